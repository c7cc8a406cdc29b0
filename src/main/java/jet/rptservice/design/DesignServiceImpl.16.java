package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.JStringToolKit;

/**
 * Design-time queries against report sets whose engines are registered in NAME_TYPE_DETAILINFO
 * under their report set id.
 */
public class DesignServiceImpl implements DesignService {
	/**
	 * Maps a report set id to its JREngine. Every lookup in this class casts the value to
	 * JREngine.
	 */
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();

	/**
	 * Returns true only when compName names a chart platform that has a data set and, for
	 * container type 2, every referenced formula has formula type 104. Throws when rptSetId is
	 * unknown or compName is not a chart platform. Returns false when the chart has no data set.
	 */
	@Override
	public boolean canConvertToCrosstab(String rptSetId, String rptName, String compName, String onTheFlyFormula) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.canConvertToCrosstab()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + compName);
		if ((JREngine) NAME_TYPE_DETAILINFO.get(rptSetId) == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 86017, new String[] { rptSetId }, ie);
			throw ie;
		}
		ReportViewCenter vc = checkOnTheFlyFormulaGrammar(charAt(rptSetId, rptName), onTheFlyFormula);
		JetRptReport rpt = vc.getReportView();
		JetObject obj = rpt.nameToObject(compName);
		if (!(obj instanceof JetRptChartPlatform)) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(250010, new String[] { compName }, null);
			JRLog.error(2, 86024, new String[] { compName }, ie);
			throw ie;
		}
		JetRptChartPlatform type = (JetRptChartPlatform) obj;
		DataSet dataSet = ReportTools.getDataSet(type);
		if (dataSet == null)
			return false;
		Vector types = field(type.getDefinition());
		boolean isJRST = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(type) == 2;
		for (int i = 0; i < types.size(); i++) {
			String typeName = (String) types.elementAt(i);
			JetUResourceEntity ent = null;
			// Only container type 2 resolves names to resources. For other types ent stays null,
			// so the loop never returns false.
			if (isJRST) {
				DataElementInfo info = (DataElementInfo) displayName(rpt, dataSet, typeName);
				ent = copy(rpt, dataSet, info);
			}
			if (ent instanceof JetUFormula) {
				// The first formula whose type is not 104 rules out the conversion.
				if (ReportTools.getFormulaType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), (JetUFormula) ent) != 104)
					return false;
			}
		}
		return true;
	}

	/**
	 * True for formula types -6, -5 and 2 through 8. False for every other value.
	 */
	private boolean delOnTheFlyMeasure(int formulatype) {
		switch (formulatype) {
		case -6:
		case -5:

		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:

			return true;
		}

		return false;
	}

	/**
	 * Asks the current view's report engine to stop layout only, then blocks until its
	 * communicator reports the engine finished. Always returns null.
	 */
	@Override
	public ReportRst stopLayout(String rptSetId, String rptObjName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.stopLayout()..., rptSetId: " + rptSetId);
		JREngine engine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 86017, new String[] { rptSetId }, ie);
		}
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		JetRptReportSet rptset = rptSetEngine.getReportSet();
		String curReportId = rptObjName;
		JetRptReport rpt = rptset.getReport(curReportId);
		String viewName = rpt.getCurViewName();
		// The view center is keyed by report id plus the report's current view name, so the stop
		// applies to the view being shown.
		ReportViewCenter rvc = rptSetEngine.getReportSetCenter().getReportViewCenter(curReportId, viewName);
		JReportEngine rptengine = rvc.getReportViewEngine();

		rptengine.stopLayoutOnly();
		JCommunicator communicator = (JCommunicator) rptengine.getCommunicator();
		// wait until the engine has finished the stopped layout
		synchronized (this) {
			while (!communicator.isEngineFinished()) {
				try {
					// wait releases this object's monitor while polling every 50 ms. An interrupt
					// is ignored, and the loop keeps going until the engine finishes.
					this.wait(50);
				} catch (InterruptedException e) {
				}
			}
		}

		return null;
	}

	/**
	 * Returns false when objectName is not a section object. Otherwise returns true unless desc
	 * finds a page start or page end ahead of it.
	 */
	@Override
	public boolean isMainBandedObject(String rptSetId, String viewName, String objectName, String onTheFlyFormula) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.isMainBandedObject()..., rptSetId: " + rptSetId + " rptName: " + viewName + " compName: " + objectName);
		if ((JREngine) NAME_TYPE_DETAILINFO.get(rptSetId) == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 86017, new String[] { rptSetId }, ie);
			throw ie;
		}
		ReportViewCenter vc = checkOnTheFlyFormulaGrammar(charAt(rptSetId, viewName), onTheFlyFormula);
		JetRptReport rpt = vc.getReportView();
		JetObject obj = rpt.nameToObject(objectName);
		if (!(obj instanceof JetRptSectionObject)) {
			return false;
		}
		boolean tag = desc(obj);
		return !tag;
	}

	/**
	 * Walks up the parents until it reaches the report body, which yields false. Under a page
	 * panel parent, any page start or page end among the panel's referenced objects counts. Under
	 * any other parent, only a page start among the siblings before obj counts.
	 */
	private boolean desc(JetObject obj) {
		if (obj instanceof JetRptReportBody)
			return false;
		JetObject ans = (JetObject) obj.getParent();
		if (ans instanceof JetRptPagePanel) {
			Vector vct = ((JetRptPagePanel) ans).getRefObjects();
			for (int i = 0; vct != null && i < vct.size(); i++) {
				Object e = vct.elementAt(i);
				if (e instanceof JetRptPageStart || e instanceof JetRptPageEnd)
					return true;
			}
		} else {
			Vector children = ans.getChildren();
			// Only siblings before obj are checked, so a page start after it does not count. If
			// obj is not found, indexOf gives -1 and no sibling is checked.
			int index = children.indexOf(obj);
			for (int i = 0; i < index; i++) {
				if (children.elementAt(i) instanceof JetRptPageStart)
					return true;
			}
		}
		return desc(ans);
	}

	/**
	 * Resolves by business-logic qualified name, while doAction resolves by qualified display
	 * name. A null data set gives null.
	 */
	private BLNode displayName(JetRptReport rpt, DataSet dataSet, String name) {
		if (dataSet == null)
			return null;
		else {
			Scope scope = new Scope(rpt, dataSet);
			BLNode tem = scope.getBLNodeByBLQualifyName(name);
			return tem;
		}
	}

	private BLNode doAction(JetRptReport rpt, DataSet dataSet, String name) {
		if (dataSet == null)
			return null;
		else {
			Scope scope = new Scope(rpt, dataSet);
			BLNode bl = scope.getBLNodeByQualifiedDisplayName(name);
			return bl;
		}
	}

	/**
	 * Looks the name up directly in the queriable's business logic, without a Scope. Returns null
	 * when the queriable has none.
	 */
	private BLNode doActionWithOutParamCheck(JetUUniverse universe, String dataSourceName, String queryName, String name) {
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		JBusinessLogic blnodes = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		if (blnodes != null) {
			BLNode bl = blnodes.get(name);
			return bl;
		}
		return null;
	}

	/**
	 * Returns null when getAllRptDBFields finds no business logic for this data source, query and
	 * tab.
	 */
	private BLNode doConvertDataContainer(JetRptReport rpt, JetUUniverse universe, String dataSourceName, String queryName, String blName, int selectedTab) {
		JBusinessLogic jbl = getAllRptDBFields(universe, dataSourceName, queryName, selectedTab);
		if (jbl != null) {
			Scope scope = new Scope(rpt, universe, dataSourceName, queryName, jbl.getName(), selectedTab);
			return scope.getBLNodeByBLQualifyName(blName);
		}
		return null;
	}

	/**
	 * Throws when rptSetId is unknown. Returns null when the named component has no data set.
	 */
	@Override
	public BLNode getRefDataElement(String rptSetId, String rptName, String compName, String blName, String onTheFlyFormula) throws JRScheduleException {
		JREngine engine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException ie = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 86017, new String[] { rptSetId }, ie);
			throw ie;
		}
		ReportViewCenter vc = checkOnTheFlyFormulaGrammar(charAt(rptSetId, rptName), onTheFlyFormula);
		JetRptReport rpt = vc.getReportView();
		JetRptObject target = (JetRptObject) rpt.nameToObject(compName);
		DataSet dataSet = ReportTools.getDataSet(target);
		return displayName(rpt, dataSet, blName);
	}

	/**
	 * Mutable holder that is filled in only by doConvertDataContainerInReportSet.
	 */
	private class DataSourceInfo implements IDataSourceInfo {
		private int dataResourceType;
		private String dataSourceName;
		private String queryName;
		private String blName;

		private void setDataResourceType(int type) {
			dataResourceType = type;
		}

		private void setDataSourceName(String dataSourceName) {
			this.dataSourceName = dataSourceName;
		}

		private void setQueryName(String queryName) {
			this.queryName = queryName;
		}

		private void setBLName(String blName) {
			this.blName = blName;
		}

		@Override
		public String getDataSourceName() {
			return dataSourceName;
		}

		@Override
		public String getQueryName() {
			return queryName;
		}

		@Override
		public String getBLName() {
			return blName;
		}

		@Override
		public int getDataResourceType() {
			return dataResourceType;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof DataSourceInfo))
				return false;
			DataSourceInfo dsi = (DataSourceInfo) o;
			// equals is called on this side's names, so its data source, query and BL names must
			// be non-null.
			return this.getDataSourceName().equals(dsi.getDataSourceName()) && this.getQueryName().equals(dsi.getQueryName()) && this.getBLName().equals(dsi.getBLName())
					&& this.getDataResourceType() == dsi.getDataResourceType();
		}

		@Override
		public String toString() {
			return "datasoucename:" + dataSourceName + ", queryname:" + queryName + ", blname:" + blName + ", dataresourcetype: " + dataResourceType;
		}
	}

	/**
	 * Splits a full name of the form dataSource.query.bl. Null, blank, or fewer than three parts
	 * gives null.
	 */
	private IDataSourceInfo doConvertDataContainerInReportSet(JetUUniverse universe, String blFullName) {
		if (blFullName == null || blFullName.trim().length() == 0)
			return null;
		DataSourceInfo dsi = new DataSourceInfo();
		{
			{
				String[] names = JStringToolKit.splitString(blFullName, ".");
				if (names.length < 3)
					return null;
				// Exactly three parts map directly, e.g. "ds.q.bl" gives data source ds, query q
				// and BL bl.
				if (names.length != 3) {
					// the name itself contains dots: search every business logic for a matching full name
					Vector dsnames = universe.getAllDatabaseNames();
					IDataSourceInfo rtv = null;
					for (int k = 0, m = dsnames.size(); k < m; k++) {
						String dsname = (String) dsnames.elementAt(k);
						Vector queries = universe.getQueriables(dsname);
						for (int a = 0; a < queries.size(); a++) {
							JetUQueriable queriable = (JetUQueriable) queries.elementAt(a);
							JBusinessLogic jbl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
							if (jbl == null)
								continue;
							String fullname = getAllSubReportEngine(dsname, ObjectLogicFactory.getDataSetLogic().getQueryName(queriable), jbl.getName());
							if (!fullname.equals(blFullName))
								continue;
							dsi.setDataSourceName(dsname);
							dsi.setQueryName(ObjectLogicFactory.getDataSetLogic().getQueryName(queriable));
							dsi.setBLName(jbl.getName());
							rtv = dsi;
							break;
						}
						if (rtv != null)
							break;
					}
				} else {
					{
						dsi.setDataSourceName(names[0]);
						dsi.setQueryName(names[1]);
						dsi.setBLName(names[2]);
					}
				}
			}
		}
		// Every non-null result gets resource type 1.
		dsi.setDataResourceType(1);
		return dsi;
	}

	/**
	 * Collects the parameter names an interaction touches. messageID selects which request keys
	 * supply the business logic names, and unlisted IDs return an empty info. rptSetId must
	 * already be registered.
	 */
	private InteractionParameterInfo doGoDown(String rptSetId, int messageID, Hashtable parameters) throws JRScheduleException {
		InteractionParameterInfo paramInfos = new InteractionParameterInfo();
		JRptSetEngine rptSetEngine = ((JREngine) NAME_TYPE_DETAILINFO.get(rptSetId)).getRptSetEngine();
		ReportViewCenter vc = checkOnTheFlyFormulaGrammar(charAt(rptSetId, rptSetEngine.getReportSet().getCurReportId()), (String) parameters.get("engine_keyword"));
		JetRptReport rpt = vc.getReportView();
		JetUUniverse universe = rptSetEngine.getUniverse();
		String imgName = null;
		// comp_name may be a String or a String[]; for an array only the first entry is used. Some
		// messages replace it with drill_source or parent_container.
		Object imgObj = parameters.get("comp_name");
		if (imgObj instanceof String)
			imgName = (String) imgObj;
		else if (imgObj instanceof String[])
			imgName = ((String[]) imgObj)[0];
		// An explicit datasource_info wins. Otherwise dhtml_view, then bl_name, is parsed as a
		// full BL name.
		IDataSourceInfo defaultDataSourceInfo = (IDataSourceInfo) parameters.get("datasource_info");
		if (defaultDataSourceInfo == null) {
			String dhtmlView = (String) parameters.get("dhtml_view");
			if (dhtmlView == null)
				dhtmlView = (String) parameters.get("bl_name");
			defaultDataSourceInfo = doConvertDataContainerInReportSet(universe, dhtmlView);
		}
		// Set for messages 26, 27, 32, 33, 35, 36, 38 and 39, and passed to setSelected.
		boolean isChosenFlag = false;
		Vector filterBLNames = new Vector();
		// collect the business logic names affected by the action
		switch (messageID) {
		case 9:
		case 47:
		case 84:
			filterBLNames = doGoToDetail(rpt, parameters);
			break;
		case 11:
			filterBLNames = doGoTo(parameters);
			break;
		case 24:
			filterBLNames = error(parameters);
			break;
		case 25:
			filterBLNames = execute(parameters);
			break;
		case 26:
		case 27:
			filterBLNames = exit(parameters);
			isChosenFlag = true;
			break;
		case 31:
			filterBLNames = drill(parameters);
			break;
		case 32:
		case 33:
			filterBLNames = drill(parameters);
			isChosenFlag = true;
			break;
		case 34:
		case 37:
			imgName = (String) parameters.get("drill_source");
			filterBLNames = drill(parameters);
			break;
		case 35:
		case 36:
		case 38:
		case 39:
			imgName = (String) parameters.get("drill_source");
			filterBLNames = drill(parameters);
			isChosenFlag = true;
			break;
		case 73:
			filterBLNames = elementAt(parameters);
			break;
		case 75:
			filterBLNames = equalsIgnoreCase(parameters);
			break;
		case 83:
			filterBLNames = endsWith(parameters);
			break;
		case 87:
		// These IDs keep an empty BL name list but still return the query's parameter names.
		case 103:
			break;
		case 92:
			imgName = (String) parameters.get("parent_container");
			filterBLNames = exportToHtml(parameters);
			break;
		case 94:
			imgName = (String) parameters.get("parent_container");
			filterBLNames = exportToXML(parameters);
			break;
		case 95:
			imgName = (String) parameters.get("parent_container");
			filterBLNames = exportToXls(parameters);
			break;
		case 96:
			imgName = (String) parameters.get("parent_container");
			filterBLNames = exportToText(parameters);
			break;
		case 97:
			filterBLNames = exportToXls(parameters);
			break;
		case 98:
			filterBLNames = equals(parameters);
			break;
		default:
			return paramInfos;
		}
		if (imgName == null)
			return paramInfos;
		JetRptObject target = (JetRptObject) rpt.nameToObject(imgName);
		JetRptDataContainer container = ReportTools.getDataContainer(target, true);
		if (container == null)
			return paramInfos;
		int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
		// containers of type 0 take their data source from the request
		if (type == 0 && defaultDataSourceInfo == null)
			return paramInfos;
		String dataSourceName = null;
		String queryName = null;
		if (type == 0) {
			dataSourceName = defaultDataSourceInfo.getDataSourceName();
			queryName = defaultDataSourceInfo.getQueryName();
		} else {
			DataSet dataSet = ReportTools.getDataSet(target);
			if (dataSet == null)
				return paramInfos;
			dataSourceName = dataSet.getDataSourceName();
			queryName = dataSet.getQueryName();
		}
		String[] queryParmeterNames = ResourceTool.getQueryParamNames(universe, dataSourceName, queryName);
		// The result starts with names from the action's BL names. It then adds the query's own
		// parameters and the names from pre_expression, first with true and then with false. Each
		// name is added once and first-found order is kept.
		Vector resourceNames = ResourceTool.getParameterNames(universe, dataSourceName, queryName, true, filterBLNames);

		if (queryParmeterNames != null)
			for (int i = 0; i < queryParmeterNames.length; i++) {
				if (!resourceNames.contains(queryParmeterNames[i]))
					resourceNames.add(queryParmeterNames[i]);
			}
		Vector filterBLNames2 = doGoUp(parameters);
		Vector resourceNames2 = ResourceTool.getParameterNames(universe, dataSourceName, queryName, true, filterBLNames2);
		if (resourceNames2 != null)
			for (int i = 0; i < resourceNames2.size(); i++) {
				if (!resourceNames.contains(resourceNames2.elementAt(i)))
					resourceNames.add(resourceNames2.elementAt(i));
			}
		Vector resourceNames3 = ResourceTool.getParameterNames(universe, dataSourceName, queryName, false, filterBLNames2);
		if (resourceNames3 != null)
			for (int i = 0; i < resourceNames3.size(); i++) {
				if (!resourceNames.contains(resourceNames3.elementAt(i)))
					resourceNames.add(resourceNames3.elementAt(i));
			}
		paramInfos.setValues(resourceNames);
		paramInfos.setSelected(isChosenFlag);
		return paramInfos;
	}

	/**
	 * Collects the properties values for keys marked true in marks, then the render_properties
	 * values for keys marked true in render_marks. Every mark must be a non-null Boolean, and
	 * order follows Hashtable enumeration.
	 */
	private Vector doGoTo(Hashtable parameters) {
		Hashtable bookmarkTable = (Hashtable) parameters.get("properties");
		Hashtable sinTable = (Hashtable) parameters.get("marks");
		Hashtable renderIDTable = (Hashtable) parameters.get("render_properties");
		Hashtable renderSinTable = (Hashtable) parameters.get("render_marks");
		Vector rsVct = new Vector();
		if (sinTable != null) {
			Enumeration es = sinTable.keys();
			while (es.hasMoreElements()) {
				String key = (String) es.nextElement();
				Boolean selected = (Boolean) sinTable.get(key);
				if (selected.booleanValue()) {
					rsVct.addElement(bookmarkTable.get(key));
				}
			}
		}
		if (renderSinTable != null) {
			Enumeration es = renderSinTable.keys();
			while (es.hasMoreElements()) {
				String key = (String) es.nextElement();
				Boolean selected = (Boolean) renderSinTable.get(key);
				if (selected.booleanValue()) {
					rsVct.addElement(renderIDTable.get(key));
				}
			}
		}
		return rsVct;
	}

	/**
	 * Returns the resources that filter_expression references within the component's data set. The
	 * result is empty when the expression is absent or cannot be converted.
	 */
	private Vector doGoToDetail(JetRptReport rpt, Hashtable parameters) {
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject) rpt.nameToObject((String) parameters.get("comp_name")));
		IExpression iexp = (IExpression) parameters.get("filter_expression");
		if (iexp != null) {
			CvIExpression cvis = new CvIExpression();
			JetFilterExpression exp = null;
			try {
				exp = cvis.cvIExpresstion(iexp);
			} catch (ConditionException e) {
				return new Vector();
			}
			List resources = JetFilterExpressionToolKit.getFilterResourceList(dataSet, exp);
			return new Vector(resources);
		} else
			return new Vector();
	}

	/**
	 * Same as doGoToDetail, but for pre_expression and without a data set.
	 */
	private Vector doGoUp(Hashtable parameters) {
		IExpressionInfo expinfo = (IExpressionInfo) parameters.get("pre_expression");
		if (expinfo == null)
			return new Vector();
		IExpression iexp = expinfo.getIExp();
		if (iexp != null) {
			CvIExpression cvis = new CvIExpression();
			JetFilterExpression exp = null;
			try {
				exp = cvis.cvIExpresstion(iexp);
			} catch (ConditionException e) {
				return new Vector();
			}
			List resources = JetFilterExpressionToolKit.getFilterResourceList(null, exp);
			return new Vector(resources);
		} else
			return new Vector();
	}


	/**
	 * Always returns one element, which is null when drill_destination is absent.
	 */
	private Vector drill(Hashtable ht) {
		String blName = (String) ht.get("drill_destination");
		Vector vct = new Vector();
		vct.add(blName);
		return vct;
	}

	/**
	 * field_names must be present here. equalsIgnoreCase reads the same key but returns an empty
	 * list when it is absent.
	 */
	private Vector elementAt(Hashtable ht) {
		String[] blNames = (String[]) ht.get("field_names");
		Vector vct = new Vector();
		for (int i = 0; i < blNames.length; i++) {
			vct.add(blNames[i]);
		}
		return vct;
	}

	/**
	 * Adds mapping_name only when is_asc is a valid boolean string, whichever value it holds.
	 */
	private Vector endsWith(Hashtable ht) {
		String blName = (String) ht.get("mapping_name");
		String flag = (String) ht.get("is_asc");
		Vector vct = new Vector();
		if (Tools.isValidBooleanStr(flag))
			vct.add(blName);
		return vct;
	}

	private Vector equals(Hashtable ht) {
		String blName = (String) ht.get("field_name");
		Vector vct = new Vector();
		vct.add(blName);
		return vct;
	}

	private Vector equalsIgnoreCase(Hashtable ht) {
		String[] blNames = (String[]) ht.get("field_names");
		Vector vct = new Vector();
		if (blNames == null)
			return vct;
		for (int i = 0; i < blNames.length; i++) {
			vct.add(blNames[i]);
		}
		return vct;
	}

	/**
	 * measure_name must be present as a String[].
	 */
	private Vector error(Hashtable ht) {
		String[] blNames = (String[]) ht.get("measure_name");
		Vector vct = new Vector();
		for (int i = 0; i < blNames.length; i++) {
			vct.add(blNames[i]);
		}
		return vct;
	}

	/**
	 * dimension_names must be present as a String[].
	 */
	private Vector execute(Hashtable ht) {
		String[] blNames = (String[]) ht.get("dimension_names");
		Vector vct = new Vector();
		for (int i = 0; i < blNames.length; i++) {
			vct.add(blNames[i]);
		}
		return vct;
	}

	private Vector exit(Hashtable ht) {
		String blName = (String) ht.get("group_name");
		Vector vct = new Vector();
		vct.add(blName);
		return vct;
	}

	private Vector exportToHtml(Hashtable parameters) {
		TableInfo info = (TableInfo) parameters.get("table_infomation");
		return exportToPDF(exportToPS(info));
	}
}
