/*
 * Builds the common group tree for a data container, reusing an already-run query result when it
 * fits and otherwise having a GTAccessor build a new one. getCommGroupTree first looks at the
 * first query the engine lists for the container. That result is returned when it is a group query
 * over the container's shared raw data, with no component filter, whose parameter values equal
 * those in the engine's parameter buffer. Otherwise prepareContainers swaps cached or new runtime
 * infos into the container and its data-inheriting ancestors, the accessor builds the tree, and
 * the runtime infos saved before the swap are put back.
 */
package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.accessor.group.QueryBuilder;
import jet.rptservice.util.ReportTools;

public class CommGroupTreeTool {

	JReportEngine engine = null;

	GTAccessor accessor = null;
	
	/**
	 * One ContainerRuntimeInfo per container instance name, created on first use in
	 * prepareContainers and handed back on every later call for the same name.
	 */
	Hashtable runtimeInfos = new Hashtable();

	/**
	 * @param engine JReportEngine
	 */
	public CommGroupTreeTool(JReportEngine engine) {
		this.engine = engine;
		Hashtable h = engine.getRptSetEngine().getParamsBuffer();	 
		accessor = new GTAccessor(engine, h,false);
	}

	/**
	 * @param treeContainer JetRptDataContainer
	 * @exception JRScheduleException
	 * @exception JRStopEngineException
	 */
	public Group getCommGroupTree(JetRptDataContainer treeContainer)
			throws JRScheduleException, JRStopEngineException {  
		Group g = null;
		ContainerInfo dciTemp = null;
		try {
			Hashtable changeDCs=null;
			int baseId = -1;

			boolean paramsMatch = false;
			boolean orMatch = false; 
			JetRptDataContainer sstranNodeTranFrom = null;
			
			// 若baseQuery的参数与容器一致且没有条件过滤, 则可直接使用已有的查询结果
			if (engine.canGetQueryForSelf(treeContainer)) {
				sstranNodeTranFrom = treeContainer;
				
				dciTemp = engine.getContainerInfo(sstranNodeTranFrom.getInstName());
			 
				baseId = -1;
				int queryId;
				
				List list = engine.getQueryIds(sstranNodeTranFrom, false);
				
				JDataService ds = engine.getDataService();
				
				if (list != null && !list.isEmpty()) {
				
					queryId = ((Integer)list.get(0)).intValue();
					JQuery jq = ds.getQuery(queryId);
					if (jq instanceof JGroupQuery) {					
						JGroupQuery gq = (JGroupQuery) jq;
						baseId = gq.getOriginalBaseId();
						
						JComponentFilterQuery bjr =(JComponentFilterQuery) ds.getQuery(baseId);
						// Reuse needs the base filter query to descend from the same root raw
						// query as the container's shared raw data and to carry no component
						// filter; otherwise orMatch stays false.
						if (ReportTools.getRootRawQuery(bjr.getBaseId(), ds).getQueryId() == engine
								.getShareRawDataQuery(sstranNodeTranFrom).getRawDataId()
								&& bjr.getComponentFilter() == null) {
							Vector vec = new Vector();
							// The container's parameter names are the keys of its DC parameter
							// table; a missing or empty table makes paramsMatch return true.
							Hashtable dcParams = dciTemp.getDCParams();

							if (dcParams != null) {
								Enumeration eu = dcParams.keys();
								while (eu.hasMoreElements()) {
									vec.addElement(eu.nextElement());
								}
							}
							Hashtable as = engine.getRptSetEngine().getParamsBuffer();
							paramsMatch = paramsMatch(vec, as, bjr
									.getParameterValues());
							// orMatch ends true only when the base query's parameters match, the
							// group query has no after-max-record filter, and the group query's
							// parameters match as well.
							if (paramsMatch) {
								orMatch = true;
								if (gq.getAfterMaxRecordFilter() == null
										&& paramsMatch(vec, as, gq.getParameterValues())) {
									orMatch = true;
								} else 
									orMatch = false;
							}

						}

						if (orMatch) {
							g = ds.getResult(queryId);
							g.resetCursor();
						}
					}
				 

				}
			} else {
				sstranNodeTranFrom = engine.getfitDataContainerNode(treeContainer, false);
			}

			// 再次判断！！
			if (g == null) {
				// 做好共同数据容器准备工作								
				changeDCs = prepareContainers(sstranNodeTranFrom, accessor); 				
				// baseId is passed only when the base query's parameters matched, which includes
				// the case where the group query itself could not be reused; otherwise -1 is
				// passed.
				if (paramsMatch) {
					g = accessor.getCommGroupTree(sstranNodeTranFrom, baseId);					
				} else
					g = accessor.getCommGroupTree(sstranNodeTranFrom, -1);
				 
				// changeDCs holds the runtime infos each container had before prepareContainers
				// replaced them; setting them back leaves the containers as they were before this
				// build.
				Enumeration en = changeDCs.keys();
				while (en.hasMoreElements()) {
					String key = (String) en.nextElement();
					
					ContainerRuntimeInfo v = (ContainerRuntimeInfo) changeDCs .get(key);
					ContainerInfo item = engine.getContainerInfo(key);
					
					item.setRunInfo(v);
				}
				
			}
			return g;
		} catch (DSException e) {
			throw new JRScheduleException(
					225001, new String[] { " DataContainer ["
							+ treeContainer.getInstName() + "]" }, e);
		}
 
	}

	/**
	 * 为其绑定数据容器以替换
	 * @param dc JetRptDataContainer
	 * @param qa GTAccessor
	 * @return Hashtable
	 * @exception JRScheduleException
	 */
	private Hashtable prepareContainers(JetRptDataContainer dc, GTAccessor qa)
			throws JRScheduleException {	 
		
		String containerId = dc.getInstName();
		ContainerInfo containerInfo = null;
		containerInfo = engine.getContainerInfo(containerId);
 
		
		ContainerInfo container = containerInfo;
		JetRptDataContainer sstranNodeTranFrom=dc;
		ContainerInfo  containerInfoTranFrom=null;
		Object obj =null;
		
		Hashtable holdTemp = new Hashtable();  // 保存一下被改变的纪录
		
		Vector holdKeys = new Vector();
		 
		// Walks up the parent chain while the current container inherits real data, saving each
		// ancestor's current runtime info under its instance name before it is replaced below.
		while (ReportTools.isRealDataInherit(sstranNodeTranFrom)) {
			obj = container.getParentContainer();
			sstranNodeTranFrom = (JetRptDataContainer) obj;
			containerInfoTranFrom = engine.getContainerInfo(sstranNodeTranFrom.getInstName()); 
			String key =sstranNodeTranFrom.getInstName();
			holdTemp.put(key, containerInfoTranFrom.getRunInfo());
			holdKeys.addElement(key);
			container = containerInfoTranFrom;
		}
		
		// 加入当前TABLE
		String key =dc.getInstName(); 
	
		holdTemp.put(key, containerInfo.getRunInfo());
		holdKeys.addElement(key);

		// 对表参数作处理
		String dataSourceName = containerInfo.getDataSourceName();
		Hashtable dsInfos = engine.getRuntimeDataSourceInfo();
		// The first time a data source name is seen, its Java formula class and a new global
		// variable scope are registered, so later calls with that name skip the formula load.
		if (dataSourceName != null
				&& !dsInfos.containsKey(dataSourceName)) {
			// 第一次初始化
			Object jf = engine.loadJavaFormula(dataSourceName);
			Class formulaClass = jf.getClass();
			RuntimeDataSourceInfo rt = new RuntimeDataSourceInfo(
					dataSourceName);
			rt.setIGlobalVariableScope(new IGlobalVariableScopeImpl());
			rt.setJavaFormulaClass(formulaClass);
			dsInfos.put(dataSourceName, rt);
		}
		
		// 处理容器
		 for (int i = 0; i < holdKeys.size(); i++) {
			// Keys come in the order they were saved: ancestors nearest first, then the container
			// itself; each gets its cached or new runtime info before its query is prepared.
			key = (String) holdKeys.elementAt(i);			
			containerInfo = engine.getContainerInfo(key);
			ContainerRuntimeInfo runtimeInfo = null;
			if (containerInfo != null) {
				if(!runtimeInfos.containsKey(key)){
					runtimeInfo = new ContainerRuntimeInfo();
					 runtimeInfos.put(key, runtimeInfo);
				}else 
					runtimeInfo = (ContainerRuntimeInfo)runtimeInfos.get(key);
			 
				containerInfo.setRunInfo(runtimeInfo);
			}
			
			engine.prepareQuery(key, false);
			// A group model is built only when the key is not the same String object as
			// containerId and the container can get its own query.
			if (key!=containerId && containerInfo.canGetQuery()) {
				QueryBuilder qer = new QueryBuilder(qa);
				GroupModel groupModel = qer.createGroupModel(containerInfo);
				containerInfo.setGroupModel(groupModel);
			}

		}
		return holdTemp;		
	}

	 

	/**
	 * 判断共同层次树是否符合现有参数
	 * @param dcParamNames
	 * @param dbParams
	 * @param vQueryParams
	 * @return
	 */
	private boolean paramsMatch(Vector dcParamNames, Hashtable dbParams,
			ParameterValueList vQueryParams) {
		// No container parameters means a match; otherwise a missing parameter buffer or query
		// parameter list means no match.
		boolean b = false;
		if (dcParamNames == null || dcParamNames.size() == 0)
			b = true;
		else if (dbParams == null || vQueryParams == null)
			b = false;
		else {
			ParamDesc[] params = vQueryParams.getParameterDescriptions();			 
			Hashtable t = new Hashtable();
			String item = null;
			
			b = true;

			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					t.put(params[i].getName().toUpperCase(), params[i]);
				}
			}

			ParamDesc pd;
			DbValue dv = null;
			DbValue dbv = null; // 缓存的
			for (int i = 0; i < dcParamNames.size(); i++) {
				// 比较实际存储内容是否相同,仅参数
				item = (String) dcParamNames.elementAt(i);
				pd = (ParamDesc) t.get(item);
				dv = pd.getValue();
				if (dbParams.get(item) != null)
					dbv = ((ParamDesc) dbParams.get(item)).getValue();
				// The first value that is null in the buffer or differs from the query's ends the
				// loop: with a query value of 5, a buffered 5 keeps the result true and a buffered
				// 6 makes it false.
				if (dbv == null || (!dv.equals(dbv))) {
					b = false;
					break;
		}
	}
		}
		return b;
	}

	public void closeAllQuerysNonReUsedForCommGT() {
		accessor.closeAllQuerysNonReUsedForCommGT();
	}
}
