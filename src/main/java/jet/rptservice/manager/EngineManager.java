/*
 * Builds secondary report engines, linked and master-detail, that reuse the main view engine's
 * universe, data service and settings. For a link, the public createLinkedReportEngine first
 * collects per-resource connection properties into a provider. The six-argument overload then
 * optionally serialises work on the main engine's priority locker, and createLinkedEngine
 * assembles the engine. Both build paths copy common settings through addDetailReportEngine and
 * then register the finished engine with the main view's ReportViewCenter under the object name.
 */
package jet.rptservice.manager;

import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

public class EngineManager {

	/**
	 * Key for the provider built by getConnectionInfo; createLinkedEngine reads it before
	 * "connection_info_provider", so the latter wins when both are present.
	 */
	private static final String QUERY_INFO_KEY = "DYNAMIC_QUERY_INFO";
	
	/**
	 * Returns null when objectName has no LinkInfo or the linked engine cannot be created;
	 * otherwise it returns the engine already registered with the main view center.
	 */
	private static JREngine createLinkedEngine(JetRptReportSet rptSet,JReportEngine mainViewEngine,String objectName,RuntimeInfo runtimeInfo,Hashtable prepareEngineInfo,boolean autoExit){
		if( JRLog.isTrace(6) )
			JRLog.trace(6,"EngineManager.asyncronizedCreateLinkedReportEngine()..., rptSet: "+rptSet+" mainViewEngine: "+mainViewEngine+" runtimeInfo: "+runtimeInfo);
		ReportViewCenter viewCenter = mainViewEngine.getReportViewCenter();		
		JetRptObject rptObjet=(JetRptObject)viewCenter.getReportView().nameToObject(objectName);
		
		LinkInfo linkInfo=mainViewEngine.getLinkInfo(objectName);		
		if( linkInfo==null ){
			if( JRLog.isTrace(6) )
				JRLog.trace(6,"End of EngineManager.asyncronizedCreateLinkedReportEngine(), LinkInfo is null, return null.");
			return  null;			
		}		
		JRptSetEngine mainRptSetEngine=mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();
		EngineProperties engineProps=new EngineProperties(mainRptSetEngine.getUID(),mainRptSetEngine.getKey(),mainRptSetEngine.getCallerId(),mainRptSetEngine.getJdbcDriversCfg(),mainRptSetEngine.isCacheZip());
		JREngine linkedEngine = new JREngine(engineProps);
		linkedEngine.setReportSet(rptSet);
		JetUUniverse mainUni=mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		// The linked engine shares the main universe object instead of getting its own; refer() is
		// called on it before it is handed over.
		mainUni.refer();
		linkedEngine.setUniverse(mainUni);
		List assistLinkInfos=mainViewEngine.getAssistLinkInfos(objectName,rptSet);
		boolean transferStyle=linkInfo.isTransferStyle();				
		// An empty table is passed, so encoding, passwords, listeners and provider all fall back
		// to the main set engine's values; the caller's table is applied only for connection
		// providers further down.
		addDetailReportEngine(linkedEngine,mainRptSetEngine,new Hashtable());
		linkedEngine.setReportName(mainViewEngine.getRptPath()+linkInfo.getRptSetName());		
		
		Vector dbNames=mainRptSetEngine.getUniverse().getAllDatabaseNames();
		// When the main set engine is a sub set engine, the dynamic query provider comes from its
		// top-level set engine.
		JRptSetEngine engine=mainRptSetEngine instanceof JSubRptSetEngine?((JSubRptSetEngine)mainRptSetEngine).getMainRptSetEngine() : mainRptSetEngine;
		IDynamicQueryInfoProvider dynQueryInfoProvider=engine.getEngineEnv().getDynamicQueryInfoProvider();
		if( dynQueryInfoProvider!=null ){
			IDynamicQueryInfo info=null;
			String name=null;
			for( int j=0;j< dbNames.size();j++){
				name= (String)dbNames.get(j);
				info = dynQueryInfoProvider.getDynamicQueryInfo(name);
				// Type 2 sets an external query runner, 3 a connection object, 4 a URL with
				// credentials and driver plus the fetch flag; -1, a null info and any other type
				// leave that database untouched.
				if( info==null || info.getQueryType()==-1 )
					continue;
				switch( info.getQueryType()){
				case 2 :
					linkedEngine.setExternalQueryRunner(name,info.getExternalQueryRunner());
					break;
				case 3 :
					linkedEngine.setConnection(name,info.getConnection());
					break;
				case 4 :
					linkedEngine.setConnection(name,info.getUrl(),info.getUserId(),info.getPassword(),info.getJdbcDriver());
					linkedEngine.setFetchSupportInfo(info.isFetchSupportInfo());
					break;
				}				
			}
		}
		
		ConnectionInfoProvider connectionInfoProvider=(ConnectionInfoProvider)prepareEngineInfo.get(QUERY_INFO_KEY);
		if( connectionInfoProvider!=null ){
			linkedEngine.setConnectionInfoProvider(connectionInfoProvider);
		}
		connectionInfoProvider=(ConnectionInfoProvider)prepareEngineInfo.get("connection_info_provider");
		if( connectionInfoProvider!=null ){
			linkedEngine.setConnectionInfoProvider(connectionInfoProvider);
		}
		
		if( runtimeInfo!=null){
			RuntimeInfo engineRuntimeInfo=EngineRuntimeInfo.createEngineRuntimeInfo(runtimeInfo);
			// The copied runtime info has its export style group cleared; the caller's group is
			// applied instead as the engine style group, and only when the link transfers style
			// and the group is not "". For example, transferStyle true with group "g" calls
			// setStyleGroup("g").
			engineRuntimeInfo.setExportStyleGroup("");
			linkedEngine.setRuntimeInfo(linkInfo.getRptName(rptSet),engineRuntimeInfo);
			if( transferStyle && !"".equals(runtimeInfo.getExportStyleGroup()))
				linkedEngine.setStyleGroup(runtimeInfo.getExportStyleGroup());
		}
		if(!linkedEngine.createLinkedReportEngine(linkInfo,assistLinkInfos,mainViewEngine)){
			if( JRLog.isTrace(6) )
				JRLog.trace(6,"End of EngineManager.asyncronizedCreateLinkedReportEngine(), can't create linked report engine, return null.");
			return null;
		}			
		
		// The linked view engine filters the containers that its link or the assist links target.
		List linkInfos=new ArrayList(assistLinkInfos);
		// The primary link goes first, followed by the assist links.
		linkInfos.add(0,linkInfo);
		linkedEngine.getRptSetEngine().getReportViewEngine(linkInfo.getRptName(rptSet),linkInfo.getViewName(rptSet)).setLinkInfo(linkInfos);
		viewCenter.addLinkReportEngine(objectName,linkedEngine);
		// The report set is also pointed at the shared universe after creation, matching what the
		// engine was given earlier.
		linkedEngine.getReportSet().setUniverse(mainUni);	
		JRLog.trace(6,"End of EngineManager.asyncronizedCreateLinkedReportEngine().");
		return linkedEngine;		
	}
	
	
	/**
	 * Unlike the linked path, prepareEngineInfo goes straight to addDetailReportEngine, so its
	 * encoding, password, listener and provider overrides apply. On failure the engine is exited
	 * and null is returned.
	 */
	public static JREngine createDetailReportEngine(JetRptReportSet rptSet,JReportEngine mainViewEngine,String objectName,MasterDetailInfo masterDetailInfo,Hashtable prepareEngineInfo){
		JRLog.trace(6,"EngineManager.createDetailReportEngine()..., rptSet: "+rptSet+" mainViewEngine: "+mainViewEngine+" masterDetailInfo: "+masterDetailInfo);
		JRptSetEngine mainRptSetEngine=mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();		
		EngineProperties engineProps=new EngineProperties(mainRptSetEngine.getUID(),mainRptSetEngine.getKey(),
				mainRptSetEngine.getCallerId(),mainRptSetEngine.getJdbcDriversCfg(),mainRptSetEngine.isCacheZip());			
		JREngine detailRptEngine=new JREngine(engineProps);		
		detailRptEngine.setReportSet(rptSet);		
		
		JetUUniverse mainUni=mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		mainUni.refer();
		detailRptEngine.setUniverse(mainUni);		
		addDetailReportEngine(detailRptEngine,mainRptSetEngine,prepareEngineInfo);
		detailRptEngine.setReportName(mainViewEngine.getRptPath()+masterDetailInfo.getDetailRptSetName());			
		
		// Fills blank names in the caller's masterDetailInfo in place; the report name must be
		// settled first because the default view name is looked up from that report.
		if( masterDetailInfo.getDetailRptName()==null || masterDetailInfo.getDetailRptName().trim().equals("") )
			masterDetailInfo.setDetailRptName(rptSet.getCurReportId());
		if( masterDetailInfo.getDetailViewName()==null || masterDetailInfo.getDetailViewName().trim().equals("") ){
			masterDetailInfo.setDetailViewName(rptSet.getReport(masterDetailInfo.getDetailRptName()).getCurViewName());
		}
		
		// An optional RuntimeInfo under "runtime_info" is attached to the detail report name.
		RuntimeInfo ri=(RuntimeInfo)prepareEngineInfo.get("runtime_info");
		if( ri!=null )
			detailRptEngine.setRuntimeInfo(masterDetailInfo.getDetailRptName(),ri);
		if( !detailRptEngine.createDetailReportEngine(masterDetailInfo,mainViewEngine) ){			
			detailRptEngine.exit();
			return null;
		}
		JReportEngine engine=detailRptEngine.getRptSetEngine().getReportViewEngine(masterDetailInfo.getDetailRptName(),masterDetailInfo.getDetailViewName());
		// Both the detail view's center and the view engine receive the same MasterDetailInfo
		// instance.
		engine.getReportViewCenter().setMasterDetailInfo(masterDetailInfo);
		engine.setDetailInfo(masterDetailInfo);
		mainViewEngine.getReportViewCenter().addDetailReportEngine(objectName,detailRptEngine);
		JRLog.trace(6,"End of EngineManager.createDetailReportEngine()...");
		return detailRptEngine;
	}
	
	/**
	 * Copies the source set engine's settings onto dest, with a fixed priority of -1, an empty
	 * template path and report home, and no catalog bean. Entries in prepareEngineInfo override
	 * some of them: "encoding", the "convert_from_encoding"/"convert_to_encoding" pair,
	 * "user_password", "engine_error_listener" and "connection_info_provider".
	 */
	private static void addDetailReportEngine(JREngine dest,JRptSetEngine src,Hashtable prepareEngineInfo){ 
		JRLog.trace(6,"EngineManager.prepareEngineInfo()..., dest = "+dest+" src = "+src);		
		dest.setCatalogBean(null);
		dest.setDataService(src.getCatalogKey(), src.getUniverse(), src.getDataService());
		dest.setUserName(src.getUserName());
		dest.setPriority(-1);
		dest.setSingleThread(src.isSingleThread());
		dest.setLocale(src.getLocale());
		dest.setTimeZone(src.getTimeZone());
		dest.setTemplatePath("");
		dest.setReportHome("");		
		dest.setDHTML(src.isDHTML());
		dest.setIsDHtmlPipe(src.isDhtmlPipeline());
		dest.setOnDemandReport(src.isOnDemandReport());		
		Vector paramValues=src.getParamValues();
		dest.setParamValues(paramValues);
		dest.setParamFile(src.getParamFile());
		dest.setParamValueDescs(src.getParamValueDescs());
		
		String encoding=(String)prepareEngineInfo.get("encoding");
		if( encoding==null )
			dest.setEncoding(src.getEncoding());
		else
			dest.setEncoding(encoding);
		
		String encFrom=(String)prepareEngineInfo.get("convert_from_encoding");
		String encTo=(String)prepareEngineInfo.get("convert_to_encoding");
		// Both convert keys must be present to override; with only one, the source's pair is used.
		// The values are parsed with Integer.parseInt, so non-numeric text throws
		// NumberFormatException.
		if( encFrom==null || encTo==null )
			dest.setConvertEncoding(src.getConvertFromEncoding(),src.getConvertToEncoding());
		else
			dest.setConvertEncoding(Integer.parseInt(encFrom),Integer.parseInt(encTo));
		

		Map userPasswords=(Map)prepareEngineInfo.get("user_password");
		if( userPasswords!=null && !userPasswords.isEmpty() ){
			Set users=userPasswords.keySet();
			String user=null;
			String[] up=null;
			for( Iterator it = users.iterator();it.hasNext();){
				user=(String)it.next();
				// Each value is a String array read as [0] and [1], passed with its key to
				// setConnection; a shorter array throws ArrayIndexOutOfBoundsException.
				up=(String[])userPasswords.get(user);
				dest.setConnection(user,up[0],up[1]);
			}
		}
		dest.setDhtmlInteract(src.isDhtmlInteract());
		dest.setThreadPriority(src.getPriority());
		dest.setSortMemorySize(src.getSortMemorySize());
		EngineErrorListener[] listeners=(EngineErrorListener[])prepareEngineInfo.get("engine_error_listener");		
		// The null check sits in the loop condition, so a missing key adds no listeners.
		for( int i=0;listeners!=null && i< listeners.length;i++){
			dest.addEngineListener(listeners[i]);
		}
		ConnectionInfoProvider connectionInfoProvider=(ConnectionInfoProvider)prepareEngineInfo.get("connection_info_provider");
		if( connectionInfoProvider!=null ){			
			dest.setConnectionInfoProvider(connectionInfoProvider);
		}
		JRLog.trace(6,"End of EngineManager.prepareEngineInfo().");
	}
	
	/**
	 * Answers connection lookups from a fixed map of resource name to Properties; unknown names
	 * give null. Hashtable rejects null values, so addInfo throws NullPointerException if given
	 * null Properties.
	 */
	private static class ConnectionInfoProviderImpl implements ConnectionInfoProvider{
		private Hashtable infos = new Hashtable();
		
		private void addInfo(String resourceName,Properties connectionInfo){
			infos.put(resourceName, connectionInfo);
		}
		public Properties getConnectionInfo(String resourceName)
				throws RemoteException {
			return (Properties)infos.get(resourceName);
		}
		
	}
	
	/**
	 * Returns null when there is no dynamic query provider or no database yields properties; the
	 * holder is created only on the first success. Only query type 5 is used, and the properties
	 * are fetched now, keyed by each database connection's resource name.
	 */
	private static ConnectionInfoProvider getConnectionInfo(JRptSetEngine mainRptSetEngine){
		IDynamicQueryInfoProvider dynQueryInfoProvider=(mainRptSetEngine instanceof JSubRptSetEngine?((JSubRptSetEngine)mainRptSetEngine).getMainRptSetEngine() : mainRptSetEngine).getEngineEnv().getDynamicQueryInfoProvider();
		if( dynQueryInfoProvider==null )
			return null;
		ConnectionInfoProviderImpl connectionInfoProvider=null;
		JetUUniverse universe=mainRptSetEngine.getUniverse();
		Vector dbNames=universe.getAllDatabaseNames();		
		IDynamicQueryInfo info=null;
		String name=null;
		for( int i=0;i< dbNames.size();i++){
			name= (String)dbNames.get(i);
			info = dynQueryInfoProvider.getDynamicQueryInfo(name);
			if( info==null || info.getQueryType()!=5 )
				continue;
			ConnectionInfoProvider connInfoProvider=info.getConnectionInfoProvider();
			String resourceName=universe.getDatabase(name).getConnection().getResourceName();
			Properties connectionInfo=null;
			try {
				connectionInfo=connInfoProvider.getConnectionInfo(resourceName);
			} catch (RemoteException e) {
				// A RemoteException is traced at level 5 and that database is skipped; the others
				// are still tried.
				JRLog.trace(5,e);
				continue;
			}
			if( connectionInfoProvider==null)
				connectionInfoProvider=new ConnectionInfoProviderImpl();		
			connectionInfoProvider.addInfo(resourceName,connectionInfo);
		}
		return connectionInfoProvider;		
	}
	
	/**
	 * Builds the connection table and delegates with autoExit true.
	 */
	public static JREngine createLinkedReportEngine(JetRptReportSet rptSet,JReportEngine mainViewEngine,String objectName,RuntimeInfo runtimeInfo){
		Hashtable prepareEngineInfo=new Hashtable();
		JRptSetEngine mainRptSetEngine=mainViewEngine.getRptSetEngine();
		ConnectionInfoProvider connectionInfoProvider=getConnectionInfo(mainRptSetEngine);
		if (connectionInfoProvider != null)
			prepareEngineInfo.put(QUERY_INFO_KEY, connectionInfoProvider);
		return createLinkedReportEngine(rptSet,mainViewEngine,objectName,runtimeInfo,prepareEngineInfo,true);
	}
	public static JREngine createLinkedReportEngine(JetRptReportSet rptSet,JReportEngine mainViewEngine,String objectName,RuntimeInfo runtimeInfo,Hashtable prepareEngineInfo,boolean autoExit){
		JRptSetEngine mainRptSetEngine=mainViewEngine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();
		// In DHTML interactive mode no lock is taken; otherwise a non-null priority locker makes
		// creation run under its monitor.
		Object caller =mainRptSetEngine.isDhtmlInteract() ? null : mainRptSetEngine.getPriorityLocker();
		if(  caller!=null ){			
			return addEngineListener(rptSet,mainViewEngine,objectName,runtimeInfo,prepareEngineInfo,caller,autoExit);
		}
		return createLinkedEngine(rptSet,mainViewEngine,objectName,runtimeInfo,prepareEngineInfo,autoExit);
	}
	
	/**
	 * Runs createLinkedEngine while holding caller's monitor, so creations sharing the same locker
	 * happen one at a time.
	 */
	private static JREngine addEngineListener(JetRptReportSet rptSet,JReportEngine mainViewEngine,String objectName,RuntimeInfo runtimeInfo,Hashtable prepareEngineInfo,Object caller,boolean autoExit){
		JREngine engine = null;
		synchronized( caller ){
			engine= createLinkedEngine(rptSet,mainViewEngine,objectName,runtimeInfo,prepareEngineInfo,autoExit);
		}
		return engine;
	}
	
	
}
