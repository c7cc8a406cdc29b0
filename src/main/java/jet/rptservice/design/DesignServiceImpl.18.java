package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.valuelist.ValueListLoader;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.IntVector;
import jet.util.RuntimeInfo;

public class DesignServiceImpl implements DesignService {	
	/**
	 * Drill path id mapped to the detail JREngine created for it; entries are added only after a
	 * successful go-to run.
	 */
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();

	/**
	 * Report set ids accepted by the go-to actions; it is checked before any action runs.
	 */
	private Vector NAME_TYPE_DIMENSION = new Vector();

	private static final int PARAMETER = 4;
	
    /**
     * Returns null when loading fails. Each of the four exception types is wrapped and only traced
     * at level 5, not thrown.
     */
    private DbBufferDataAdapterRelation firstElement(ValueListLoader valueListLoader) {
        DbBufferDataAdapterRelation valueSet = null;
        JRScheduleException exp = null;
        try {
            valueSet = valueListLoader.loadValueList();
        } catch (DSException e) {
        	exp = new JRScheduleException(e);
            JRLog.trace(5,exp);
        } catch (JRStopEngineException e) {
        	exp = new JRScheduleException(e);
        	JRLog.trace(5,exp);
        } catch (SQLException e) {
        	exp = new JRScheduleException(e);
        	JRLog.trace(5,exp);
        } catch (UDSDriverFormatException e) {
        	exp =new JRScheduleException(e);
        	JRLog.trace(5,exp);
        }
        return valueSet;
    }

	@Override
	public String getDataSetName(String rptSetId ,String rptName ,String engineKeyword, String dataContainerName) 
		throws JRScheduleException{
		ReportViewCenter rptViewCenter = this.charAt( rptSetId, rptName);
		rptViewCenter = checkOnTheFlyFormulaGrammar(rptViewCenter, engineKeyword );
		JetRptDataContainer dataContainer = (JetRptDataContainer)rptViewCenter.getReportViewEngine().getReport().nameToObject( dataContainerName );		
		DataSet dataSet = ReportTools.getDataSet( dataContainer );
		return dataSet == null ? null : dataSet.getName(); 
	}

	@Override
	public String[] getAllAvailableBLColNamesForRsd(
			String rptSetId, String rptName, String engineKeyword, String dataSetName) 
		throws JRScheduleException{
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "DesignServiceImpl.getAllAvailableBLColNamesForRsd()..., rptSetId " + rptSetId + " rptName: " + rptName  + " engineKeyword: " + engineKeyword + " dataSetName: " + dataSetName);
		}
		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);	
		rptViewCenter = checkOnTheFlyFormulaGrammar( rptViewCenter, engineKeyword );
		DataSetCenter dataSetCenter = rptViewCenter.getReportViewEngine().getRptSetEngine().getReportSetCenter().getDataSetCenter( dataSetName );
		if( dataSetCenter == null){
			Tools.logTrace( 6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), dataSetCenter is null, return null.");
			return null;
		}

		String[][] refArrs =dataSetCenter.getBindInfo();
		if( refArrs == null){
			Tools.logTrace( 6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), bindInfo is null, return null.");
			return null;
		}
		Vector allBlColumnNamesVec = new Vector();
		JBusinessLogic businessLogic = this.getBusinessLogic( rptSetId ,rptName ,engineKeyword , dataSetName );
		// Only the first row of the bind info is read. An empty row gives an empty array, and
		// names matched by several references may appear more than once.
		for( int i = 0; i < refArrs[0].length; i++){
			Vector blColNamesVec = format( dataSetCenter.getDataSet() ,businessLogic ,refArrs[0][i]);		
			allBlColumnNamesVec.addAll( blColNamesVec );
		}

		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), return: " + allBlColumnNamesVec);
		}
		return (String[])allBlColumnNamesVec.toArray(new String[allBlColumnNamesVec.size()]);
	}

	private Vector format( DataSet dataSet, JBusinessLogic businessLogic , String refName ){
	    Vector blColNamesVec = new Vector();//此次数据集的所有blQualifyName
	    DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
	    // The valid resource names are computed again on every call, even for the same data set.
	    Vector formulainfo = formulainfo( dataSet, businessLogic , true);
	    // An unknown reference name yields an empty vector.
	    if( formulainfo.contains( refName)){		
	       	//得到此次Bl中所有的dataElementInfo实例
	       	Vector allBlNodesVec = datasetLogic.getAllBlNodes( businessLogic);
	        for(int p = 0; p < allBlNodesVec.size(); p++){
	           	DataElementInfo dataElementInfo = (DataElementInfo)allBlNodesVec.elementAt( p );
	           	// Reference mapping names are matched ignoring case.
	           	if(dataElementInfo.getRefMappingName().equalsIgnoreCase( refName )){
	           		blColNamesVec.add( dataElementInfo.getBLQualifyName());	
	           	}   
	         }
	    }
	    return blColNamesVec;
	}
	/**
	 * get all available resources from current universe 
	 */
	private Vector formulainfo( DataSet dataSet, JBusinessLogic businessLogic , boolean allAvaliable ){
		Vector formulainfoVec = new Vector();
		DataSetLogic datasetLogic = ObjectLogicFactory.getDataSetLogic();
		Vector refMappingNames = new Vector();
		// With allAvaliable set, candidates are the reference mapping names of all business-logic
		// nodes; otherwise they are the data set's resource names, and the data set must be a
		// JetRptDataSet.
		if( allAvaliable){
			//得到此次Bl中所有的dataElementInfo实例
			Vector allBlNodesVec = datasetLogic.getAllBlNodes( businessLogic);
	        for(int p = 0; p < allBlNodesVec.size(); p++){
	        	DataElementInfo dataElementInfo = (DataElementInfo)allBlNodesVec.elementAt( p );
	        	refMappingNames.add( dataElementInfo.getRefMappingName());
	        } 			
		}else{
			refMappingNames = datasetLogic.getResourceNames( (JetRptDataSet)dataSet );	
		}
		Hashtable validResources = ResourceTool.classfyResourceNames( dataSet.getCurrentUniverse() ,dataSet.getDataSourceName() ,
				dataSet.getQueryName(), false, refMappingNames);
		Vector dbfields = (Vector)validResources.get( ResourceTool.DBFIELD );
		// The result lists db fields first, then parameters, then the formula names filed under
		// key 104; absent groups are skipped.
		for( int i = 0; dbfields != null && i < dbfields.size(); i++ ){
			formulainfoVec.add( dbfields.elementAt(i) );
		}
		
		Vector parameters = (Vector)validResources.get( ResourceTool.PARAMETER );
		for( int i = 0; parameters != null && i < parameters.size(); i++ ){
			formulainfoVec.add( parameters.elementAt(i) );
		}
		
		Vector formulas = (Vector)validResources.get( ResourceTool.FORMULA );
		
		Hashtable validFormulaRefs = ResourceTool.classfyFmlNames(dataSet.getCurrentUniverse() ,dataSet.getDataSourceName(), 
				dataSet.getQueryName(), false, formulas );
		Vector formulainfos = (Vector)validFormulaRefs.get(new Integer( 104 ));		
		
		for( int i = 0; formulainfos != null && i < formulainfos.size(); i++ ){
			formulainfoVec.add( formulainfos.elementAt(i) );
		}
		return formulainfoVec;
	}

	/**
	 * 始终返回null.
	 */
	public BrowseInfo[] getPhysicalRootGroup( String rptSetId, String rptName, String engineKeyword, String sectionName){
		return null;
	}
	
	/**
	 * 取得指定section的逻辑根group及其兄弟group, 对于结果所返回group的详细信息，参见JCommunicator.getGroup()
	 */
	@Override
	public BrowseInfo[] getLogicRootGroup( String rptSetId, String rptName, String engineKeyword ,String sectionName , int sessionType) throws JRScheduleException{
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "DesignService.getLogicRootGroup()..., rptSetId: " + rptSetId + " rptName: " + rptName  + " sectionName: " + sectionName);
		}
		ReportViewCenter rptViewCenter = this.charAt(rptSetId, rptName);
		ReportViewCenter engineViewCenter = checkOnTheFlyFormulaGrammar( rptViewCenter, engineKeyword );
		JetRptDataContainer dataContainer = (JetRptDataContainer)engineViewCenter.getReportViewEngine().getReport().nameToObject( sectionName );
		
		Group rootGroup = ((JCommunicator)rptViewCenter.getReportViewEngine().getCommunicator()).getGroup( dataContainer ,sessionType );
		Vector rootGroups = new Vector();
		// The root group comes first, followed by its siblings in their order. The container is
		// resolved through the keyword view center, but the group is read through the base view
		// center's communicator.
		rootGroups.addElement( new BrowseInfo(rootGroup.getGroupModel().getGroupIndex(), rootGroup.getGroupByName(), rootGroup.getBranchIdx(), this.free( rootGroup),rootGroup.getGroupValue()));
		Vector siblingGroups = rootGroup.getSiblings();
		int siblingSize = 0;
		// With no siblings, only the root is returned.
		if( siblingGroups != null){
			siblingSize = siblingGroups.size();
			for( int i = 0; i < siblingSize; i++ ){
				Group siblingGroup = (Group)siblingGroups.elementAt( i );
				rootGroups.addElement( new BrowseInfo(siblingGroup.getGroupModel().getGroupIndex(), siblingGroup.getGroupByName(),siblingGroup.getBranchIdx(),this.free(siblingGroup),siblingGroup.getGroupValue()));
			}
		}
		BrowseInfo[] browseInfos = (BrowseInfo[])rootGroups.toArray(new BrowseInfo[rootGroups.size()]);
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "End of DesignService.getLogicRootGroup()..., return: " + Tools.toString(browseInfos));
		}
		return browseInfos;
	}

	/**
	 * 从根到当前group依次收集branchIdx(第0行)和groupNumber(第1行).
	 */
	private int[][] free(Group group) {
		Group parent = group;
		IntVector branchIdxes = new IntVector();
		IntVector groupNumbers = new IntVector();
		while (parent != null) {
			// Inserting at index 0 while climbing to the parent keeps the root first.
			branchIdxes.insertElementAt(parent.getBranchIdx(), 0);
			groupNumbers.insertElementAt(parent.groupNumber(), 0);
			parent = parent.getParent();
		}
		int[][] idxes = new int[2][branchIdxes.size()];
		for (int i = 0; i < branchIdxes.size(); i++) {
			idxes[0][i] = branchIdxes.elementAt(i);
			idxes[1][i] = groupNumbers.elementAt(i);
		}
		return idxes;
	}

	/**
	 * 保存RSD
	 */
	@Override
	public void saveRSD(String reportId, boolean saveAll, String outputFileName)
		throws JRScheduleException {
		
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "DesignService.saveRSD()..., rptSetId: " + reportId + " compress: " + saveAll+ " fileName: " + outputFileName);
		}

		JREngine engine = getJREngine( reportId );		
		if( engine == null ){
			if (JRLog.isTrace(6)) { 
				JRLog.trace(6, "End of DesignService.saveRSD(), invalid report id: " + reportId);
			}
			// An unknown report id fails with code 250001 before anything is saved.
			throw new JRScheduleException(250001, new String[]{reportId}, null);
		}
		engine.saveRunnableResult( outputFileName,saveAll);
		Tools.logTrace(6, "End of DesignService.saveRSD().");
	}
	
	/**获得rptSetEngine的AccessController*/
	private AccessController fromBl( JRptSetEngine rptSetEngine ){
		return rptSetEngine.getAccessController();
	}
	
	@Override
	public ReportRst goToDetail(String rptSetId, String rptName, String engineKeyword,String instName, int groupTreeId, int[] branchGroupNums, DbValue[] groupValues, Properties props, EngineErrorListener[] engineErrListeners) {
		return this.genDataContainerActionResults(4, rptSetId, rptName, engineKeyword, instName, groupTreeId, branchGroupNums, groupValues, props, engineErrListeners);
	}
	
	@Override
	public ReportRst goTo(String rptSetId, String rptName, String engineKeyword,String instName, int groupTreeId, int[] branchGroupNums, DbValue[] groupValues, Properties props, EngineErrorListener[] engineErrListeners) {
		return this.genDataContainerActionResults(1, rptSetId, rptName, engineKeyword,instName, groupTreeId, branchGroupNums, groupValues, props, engineErrListeners);
	}
	
	@Override
	public ReportRst goUp(String rptSetId, String rptName, String engineKeyword,String instName, int groupTreeId, int[] branchGroupNums, DbValue[] groupValues, Properties props, EngineErrorListener[] engineErrListeners) {
		return this.genDataContainerActionResults(2, rptSetId, rptName, engineKeyword,instName, groupTreeId, branchGroupNums, groupValues, props, engineErrListeners);
	}
		
	@Override
	public ReportRst goDown(String rptSetId, String rptName, String engineKeyword, String instName, int groupTreeId, int[] branchGroupNums, DbValue[] groupValues, Properties props, EngineErrorListener[] engineErrListeners) {
		return this.genDataContainerActionResults(3, rptSetId, rptName, engineKeyword,instName, groupTreeId, branchGroupNums, groupValues, props, engineErrListeners);
	}
	
	/**
	 * 对DataContainer Action(goto, goup, godown, gotodetail)进行服务实现方法.
	 * */
	private ReportRst genDataContainerActionResults(int actionType,String rptSetId ,String rptName ,String engineKeyword,String instName ,int groupTreeId, int[] branchGroupNums, DbValue[] groupValues, Properties props, EngineErrorListener[] engineErrListeners){
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "DesignService.goToAction()..., actionType: " + actionType + " rptSetId: " + rptSetId + " rptName: " + rptName  + " engineKeyword: " + engineKeyword + " compName: " + instName
				+ " groupTreeIndex: " + groupTreeId + " groupIndexes: " + Tools.toString(branchGroupNums) + " values: " + Tools.toString(groupValues) + " props: " + props + " engineErrListeners: " + Tools.toString(engineErrListeners));
		}
		ReportViewCenter rptViewCenter = null;
		ReportViewCenter baseViewCenter = null;
		// Go-to actions run only for report set ids already registered in NAME_TYPE_DIMENSION; a
		// null id is rejected before the lookup.
		if( rptSetId == null || !NAME_TYPE_DIMENSION.contains( rptSetId)){//参数不合法不进行运行
			ReportRst rst = new ReportRst(rptSetId, rptName, null,
					3, new JRScheduleException(250001, new String[]{rptSetId}, null), null);
			if (JRLog.isTrace(6)) { 
				JRLog.trace(6, "invalid report set id: " + rptSetId);
				JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
			}
			return rst;
		}
		JRScheduleException jre = null;
		try{
			baseViewCenter =this.charAt( rptSetId, rptName);
			rptViewCenter = checkOnTheFlyFormulaGrammar( baseViewCenter,engineKeyword);
		}catch (JRSInvalidParameterException e) {
			// The caught exception is replaced by one with code 250004 whose single argument joins
			// the set id, report name and engine keyword with commas.
			e = new JRSInvalidParameterException(250004,new String[]{rptSetId + "," + rptName + "," + engineKeyword}, null);
			ReportRst rst = new ReportRst(rptSetId, rptName, null,3, e, this);
			if (JRLog.isTrace(6)) { 				
				JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
			}
			return rst;
		}
			
		JREngine engine =getJREngine( rptSetId);
		JRptSetEngine rsdEngine = engine.getRptSetEngine();
		rsdEngine.getReportSet();
		JRptSetEngine sourcersdEngine = rptViewCenter.getReportViewEngine().getRptSetEngine();
		JetRptReportSet reportSet = sourcersdEngine.getReportSet();
		JetRptDataContainer sourceContainer = ReportTools.getDataContainer( (JetRptObject)rptViewCenter.getReportView().nameToObject(instName ), true );
		//将源rptSet中的数据全部去掉，只保留当前选中的Group中的数据
		String[] keepDataContainers = rptViewCenter.getChildrenDataContainerNames(sourceContainer.getInstName());//只要Goto的DataContainer加载数据，其子容器也加载
		JetRptReportSet createReportSet = ReportTools.createReportSet( rsdEngine.getUniverse(),reportSet, rptViewCenter.getReportView(),sourceContainer.getInstName(), keepDataContainers);

		/**根据System Properties来确定是否需要保存模板*/
		if(System.getProperty( "saveTemplate" )!=null && System.getProperty( "saveTemplate" ).equals("true")){
			saveTemplate(createReportSet,"reportset_before_gotoaction_"+actionType+"_");
		}

		JetRptObject currentReportObject = null;
		// goTo, goUp and goDown (1 to 3) resolve the group panel from the last element of
		// branchGroupNums, so that array must not be empty. goToDetail (4) takes instName directly
		// from the original view.
		if( actionType ==  1 || actionType == 2 || actionType == 3){
			try {
				currentReportObject = genDataSetActionResults( rptViewCenter, sourceContainer ,groupTreeId ,branchGroupNums[(branchGroupNums.length - 1)] );
			} catch (JRScheduleException e) {
				ReportRst rst = new ReportRst(rptSetId, rptName, null,3, e, this);
				if (JRLog.isTrace(6)) { 
					JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
				}
				return rst;
			} 						
		}else{
			currentReportObject = (JetRptObject)rptViewCenter.getOriReportView().nameToObject( instName );
		}	
		// onDemande is false only for goTo; goUp, goDown and goToDetail request the result set on
		// demand.
		boolean onDemande = false;
		switch (actionType) {
			case 1:
				ReportTools.doGoTo( createReportSet.getCurReport(), currentReportObject.getInstName());
				onDemande = false;
				break;
			case 2:
				ReportTools.doGoUp( createReportSet.getCurReport(), currentReportObject.getInstName());
				onDemande = true;
				break;
			case 3:
				ReportTools.doGoDown( createReportSet.getCurReport(), currentReportObject.getInstName());
				onDemande = true;
				break;
			case 4:
				ReportTools.doGoToDetail( createReportSet.getCurReport(), currentReportObject.getInstName());
				onDemande = true;
				break;
			// Any action type other than 1 to 4 returns error 250033 with status -1.
			default:{
				jre = new JRScheduleException(250033);//不支持此goto Action
				ReportRst rst = new ReportRst(rptSetId, rptName, null,
						-1, jre, null);
				if (JRLog.isTrace(6)) { 
					JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
				}
				return rst;
			}
		}
		//把源RSD文件中的一些信息复制到生成的JEngine中去
		EngineProperties engineProps = engine.getEngineProperties();		
		/** 开始运行报表引擎 */
		ResultSet resultSet = null;
		try {
		    // The result set is fetched from the source report set engine before the detail engine
		    // is built. Any failure here returns a result with status -1 and no engine is created.
		    resultSet = new DataHelper( sourcersdEngine).getGoToActionResultSet(rptViewCenter.getRptCenter().getRptName(), rptViewCenter.getViewName(),sourceContainer.getInstName(),groupTreeId, branchGroupNums, groupValues, onDemande);
		} catch (DSException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);
		} catch (JRScheduleException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);
		} catch (JRStopEngineException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);		
		}

		JREngine detailJREngine = new JREngine(engineProps);
		try {
			this.generateDrillPathInfo(detailJREngine, rsdEngine, createReportSet, rptName, baseViewCenter.getViewName(), resultSet, engineErrListeners ,rptViewCenter.getReportViewEngine() ,sourceContainer.getInstName() ,groupTreeId);
		} catch (DSException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);		
		} catch (JRScheduleException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);	
		} catch (JRStopEngineException e) {
			return new ReportRst(rptSetId, rptName, null,
					-1, e, null);		
		}
		// Only the thread error is checked after the run. If there is one, nothing is stored and
		// the result carries no report name.
		detailJREngine.runReport(false);
		
		Throwable t = detailJREngine.getThreadError();
		if( t != null ){
			Tools.logTrace(5, "run report failed.");
			Tools.logTrace( 5, t);
			return new ReportRst(rptSetId, null, null,-1, t , null);
		}		

		String drillPathId = getReportId();
		// The detail engine is registered under a new drill path id only after its run succeeded.
		NAME_TYPE_DETAILINFO.put(drillPathId, detailJREngine);

		String[] detailReportNames = ReportTools.getCurrentReportName( createReportSet );
		String detailReportName = detailReportNames[0];
		String detailSectionName = detailReportNames[1];
	
		String[] rptNames = new String[]{detailReportName};
		Vector[] sectionNames = new Vector[]{new Vector()};
		sectionNames[0].addElement( detailSectionName );
		JRptSetEngine rsdEngine2 = detailJREngine.getRptSetEngine();
		ReportRst rst = this.PARAMETER(drillPathId, detailReportName, detailSectionName);
		dataInherit(rsdEngine2, rptNames, sectionNames);

		//非DHTML管道且非按需报表时才执行
		if(!rsdEngine2.isDhtmlPipeline() && !rsdEngine2.isOnDemandReport()){
			compareToIgnoreCase( rsdEngine2, rptNames, sectionNames);
		}
		if (JRLog.isTrace(6)) { 
			JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
		}

		/**根据System Properties来确定是否需要保存模板*/
		if(System.getProperty( "saveTemplate" )!=null && System.getProperty( "saveTemplate" ).equals("true")){
			try {
				ReportTools.saveToXml( createReportSet ,Env.temporaryPath+"reportset_gotoaction_" + actionType+".rpt");
			} catch ( Exception ex ) {
				JRLog.error(2, ex.getMessage(), ex );
			}
			/**当前运行的模板个数*/
			int templateNumber = 10;
			if(System.getProperty( "templateNum" )!=null){
				String tmpNumString = System.getProperty( "templateNum" );
				try {
					templateNumber = Integer.parseInt( tmpNumString );
				}catch (Exception ex) {
				}
			}
		}
		return rst;
	}	
	
	private JetRptGroupPanel genDataSetActionResults(ReportViewCenter rptViewCenter ,JetRptDataContainer sourceContainer ,int groupTreeId ,int groupIndex) throws JRScheduleException{
		JReportEngine reportViewEngine = rptViewCenter.getReportViewEngine();
		/**获得【Group树】*/
		Group gr = null;
		try {
			gr = reportViewEngine.getGroupTree(sourceContainer, groupTreeId);
		} catch (JRScheduleException e) {
			// Both exception types are rethrown with code 250004 and the argument "0", not the
			// requested index.
			throw new JRSInvalidParameterException(250004,new String[]{"0"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250004,new String[]{"0"}, e);
		}

		GroupModel gm = gr.getGroupModel();
		if(gm==null){
			throw new JRSInvalidParameterException(250004,new String[]{"0"}, null);
		}
		// Walks the chain of group models through nextToMe() until one has the requested group
		// index. If no model matches, gm ends as null.
		while(gm!=null){
			if(gm.getGroupIndex()==groupIndex)break;
			gm = gm.nextToMe();
		}
		if (gm == null) {
			throw new JRSInvalidParameterException(250004,new String[]{groupIndex+""}, null);
		}		
		JetRptGroupPanel panel =(JetRptGroupPanel)gm.getModelCreater();
		// The panel is looked up by instance name in the original report view; a missing panel is
		// reported with the group index.
		JetRptGroupPanel currentReportObject =(JetRptGroupPanel) rptViewCenter.getOriReportView().nameToObject( panel.getInstName() );		
		if( currentReportObject == null){
			throw new JRSInvalidParameterException( 250004,new String[]{groupIndex+""}, null);
		}		
		return currentReportObject;
	}
	
	/**
	 * 从源JRptSetEngine中拷贝运行时所需的一些属性到新的JREngine
	 * */
	private void generateDrillPathInfo(
		JREngine sourceEngine,
		JRptSetEngine detailRsdEngine,
		JetRptReportSet detailReportSet,
		String reportName,
		String sectionName,
		ResultSet rs,
		EngineErrorListener[] engineErrListeners,
		JReportEngine reportEngine,
		String dataContainerName,
		int groupTreeIndex
	) throws DSException, JRScheduleException, JRStopEngineException {

		// The first argument is the new engine that receives the settings. The second is the
		// report set engine they are copied from.
		sourceEngine.setCatalogBean(null);
		sourceEngine.setUniverse( detailRsdEngine.getUniverse() );
		sourceEngine.setReportSet( detailReportSet );
		sourceEngine.setAllowFFP(detailRsdEngine.isAllowFFP());
		sourceEngine.setLimitedRecNum(detailRsdEngine.getLimitedRecNum());
		sourceEngine.setSecurityContext( detailRsdEngine.getSecurityContext());
		sourceEngine.setPriority( detailRsdEngine.getPriority());
		sourceEngine.setSingleThread( detailRsdEngine.isSingleThread());
		sourceEngine.setLocale( detailRsdEngine.getLocale());
		sourceEngine.setEncoding( detailRsdEngine.getEncoding());
		sourceEngine.setConvertEncoding( detailRsdEngine.getFromEncoding(), detailRsdEngine.getToEncoding());
		sourceEngine.setTimeZone( detailRsdEngine.getTimeZone());
		sourceEngine.setClientName( detailRsdEngine.getClientName());
		sourceEngine.setServerInfo( detailRsdEngine.getServerInfo());
		for( int i = 0; engineErrListeners != null && i < engineErrListeners.length; i++){
			sourceEngine.addEngineListener( engineErrListeners[i] );
		}
		RuntimeInfo runtimeInfo = detailRsdEngine.getRuntimeInfo( reportName, sectionName);
		if (runtimeInfo != null) {
			// Only the high-precision flag is carried over; every other runtime setting keeps its
			// default.
			RuntimeInfo ri = EngineRuntimeInfo.createDefaultRuntimeInfo();
			ri.setHighPrecision( runtimeInfo.isHighPrecision());
			sourceEngine.setRuntimeInfo( ri );
		}
	
		sourceEngine.setDHTML(true);
		sourceEngine.setIsDHtmlPipe( detailRsdEngine.isDhtmlPipeline() );
		sourceEngine.setDhtmlInteract(true);
		sourceEngine.setOnDemandReport(detailRsdEngine.isOnDemandReport());
		sourceEngine.setUserName(detailRsdEngine.getUserName());				
		sourceEngine.setUserResultSet(rs);
		sourceEngine.setEngineType( 3);
		
		//需要设置下钻引擎的最大可排序数目
		sourceEngine.setSortMemorySize(detailRsdEngine.getSortMemorySize());
		
		//把参数值和描述信息添加进去
		Map validParamValues = detailRsdEngine.getValidParamValues();
		HashMap tmpParamDesc = new HashMap();
		if( validParamValues != null){
			// Values from the go-to action are added after the valid parameter values, so they win
			// on equal keys.
			tmpParamDesc.putAll( validParamValues);
		}
		Map extraParamDesc = this.getGoToParamValues(reportEngine ,dataContainerName ,groupTreeIndex);
		if(extraParamDesc != null ){
			tmpParamDesc.putAll( extraParamDesc);
		}
		// An empty map is not passed on, and the engine keeps its own parameter descriptions.
		if( !tmpParamDesc.isEmpty()){
			sourceEngine.setParamValueDescs( tmpParamDesc);
		}
	}

}
