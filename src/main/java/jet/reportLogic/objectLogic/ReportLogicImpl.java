/*
 * Answers design-time questions about a report tree and makes a few edits to it. The questions
 * cover views, data fields, parameters, forms and web controls, sub-reports and linked reports,
 * group fields, chart binding and security flags. The edits cover bursting schemas and the
 * built-in filter control container. Most queries either build a DataContainerInfo over the report
 * body through DataContainerInfoFactory and delegate to it, or walk the component tree with
 * TreeIterater or basicComponentLogic and collect matches into a new Vector. Other logic objects
 * come from ObjectLogicFactory, and sub-report and link-report lookups load a report set from the
 * path of the object's root. Several body-based queries return null when the report has no body.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.formula.ParamDesc;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.lc.LCObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptForm;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.report.bursting.JetRptBurstingSchema;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.FontSets;
import jet.util.TreeIterater;

/**
 * Declares no fields of its own. Every call recomputes its answer from the tree, using the
 * basicComponentLogic it inherits and the logic objects handed out by ObjectLogicFactory.
 */
class ReportLogicImpl extends ContainerLogicImpl implements ReportLogic {
	public void setCurrentView(JetRptReport theReport, String theView) {
		// Only records the view name on the report. Nothing here checks that a view with that name
		// exists.
		theReport.setCurViewName(theView);
	}

	public JetRptView getView(JetRptReport theReport, String theView) {
		return theReport.getViewObject(theView);
	}
	
	public JetRptView getCurrentView(JetRptReport theReport) {
		return theReport.getCurrentViewObject();
	}
	
	public JetRptView addView(JetRptReport theReport, JetRptView theView) {
		// The view goes into the report's views holder rather than onto the report itself. The
		// return value is whatever basicComponentLogic.add hands back, cast to JetRptView.
		return (JetRptView)basicComponentLogic.add(theReport.getViews(), theView);
	}

	public JetRptView removeView(JetRptReport theReport, JetRptView theView) {
		// theReport is not used; the view is detached from wherever it currently sits.
		return (JetRptView)basicComponentLogic.remove(theView);
	}
	
	public JetRptView createView() {
		// Returns a detached view, which must be passed to addView before the report can see it.
		return new JetRptView();
	}
	
	/**
	 * Retrieve the db field names used in the body of theReport as a list.
	 * @param theReport
	 * @return
	 */
	
	public List getDbFields(JetRptReport theReport) {
		JetRptReportBody body;
		List result = null;
		
		// With no body there is nothing to analyse, so null is returned rather than an empty list;
		// callers must check for it.
		body = theReport.getRptBody();
		if(body == null) {
			return null;
		}else {
			// A fresh DataContainerInfo is built over the whole body on every call, so asking for
			// fields, formulas and parameters separately analyses the body several times.
			result = DataContainerInfoFactory.newInstance().createDataContainerInfo(body).getDbFields(true);
		}

		return result;
	}
	
	/**
	 * Retrieve the resource entities of the db fields used in theReport.
	 * @param theReport
	 * @return
	 */
	public List getDbFieldResources(JetRptReport theReport) {
		
		
		JetRptReportBody body;
		List result = null;
		
		body = theReport.getRptBody();
		if(body == null) {
			result = null;
		} else {
			// Same pattern as getDbFields, but it returns the resource entities behind the fields
			// instead of their names.
			result = DataContainerInfoFactory.newInstance().createDataContainerInfo(body).getEntityForDbFields(true);
		}

		return result;
		
	}
	
	
	/**
	 * Retrieve all the formula names in the theReport object, return as a list.
	 * @param theReport
	 * @return
	 */
	public List getFmlNames(JetRptReport theReport) {
		JetRptReportBody body;
		List result = null;
		
		body = theReport.getRptBody();
		if(body == null) {
			result = null;
		} else {
			// Returns null when the report has no body; otherwise the formula names come from a
			// DataContainerInfo built over the body.
			result = DataContainerInfoFactory.newInstance().createDataContainerInfo(body).getFmlNames(true);
		}

		return result;
	}
	
	/**
	 * Retrieve all the resource used as report field and query parameter from theReport,
	 * return wrapped with a vector.
	 * @param theReport
	 * @return
	 */
	public Vector getDirRefResouceNames(JetRptReport theReport) {
		Hashtable paramTable;
		Vector result;
		
		// Parameters are requested with isKeyField true and with cascading filters ignored,
		// through the three-argument overload.
		paramTable = getParameters(theReport, true);
		result = getDirRefRptDbNames(theReport);
		// Parameter names are appended without checking for duplicates, so a name that is both a
		// column and a parameter appears twice in the result.
		for(Enumeration enu = paramTable.keys(); enu.hasMoreElements();) {
			result.add(enu.nextElement());
		}
		
		return result;
	}
	
	/**
	 * Builds the distinct column names of every JetRptDBField in the report, in first-seen order.
	 * For example, fields on columns A, B, A give [A, B]. Vector.contains makes the loop quadratic
	 * in the number of fields.
	 */
	public Vector getDirRefRptDbNames(JetRptReport theReport) {
		Vector result;
		String tmpStr;
		List rptDBFields;

		result = new Vector();
		rptDBFields = getAllRptDBFields(theReport);
		for(int i = 0, size = rptDBFields.size(); i < size; i++) {
			tmpStr = ((JetRptDBField)rptDBFields.get(i)).columnName.get();
			if(result.contains(tmpStr)) {
				continue;
			}else {
				result.add(tmpStr);
			}
		}
		return result;
	}
	/**
	 * Retrieve all the parameter defined in theReport, return as a hashtable.
	 * @param theReport
	 * @return
	 */
	public Hashtable getParameters(JetRptReport theReport) {
		// Defaults to isKeyField false and, through the next overload, to ignoring cascading
		// filters.
		return getParameters(theReport, false);
	}
	
	public Vector getRtnVlParamNames(JetRptReport theReport) {
		JetRptReportBody body;
		Vector result = null;
		
		body = theReport.getRptBody();
		if(body == null) {
			result = null;
		} else {
			// Returns null when the body is missing; otherwise it returns the parameter names used
			// in return values.
			result = DataContainerInfoFactory.newInstance().createDataContainerInfo(body).getParamNamesInReturnValue(true);
		}

		return result;

	}
	
	public Hashtable getParameters(JetRptReport theReport, boolean isKeyField) {
		// Ignoring cascading filters is the default; pass false to the four-argument form to prune
		// cascading parameters instead.
		return getParameters(theReport, isKeyField, true);
	}
	
	public Hashtable getParameters(JetRptReport theReport, boolean isKeyField, 
			boolean ignoreCascadingFilter) {
		// The universe is taken from the report's report set, so the report must already belong to
		// a report set.
		return getParameters(theReport.getReportset().getUniverse(), 
				theReport, isKeyField, ignoreCascadingFilter);
	}
	
	public Hashtable getParameters(JetUUniverse theUniverse, IReport theReport, 
			boolean isKeyField, boolean ignoreCascadingFilter) {
		JetRptReportBody body;
		Hashtable result, tmpTable, unlinkedKeys;
		Vector mappingKeys;
		String tmpString;
		
		// Only a JetRptReport supplies a body. Any other IReport makes the method return null.
		body = (theReport instanceof JetRptReport) ? 
				((JetRptReport)theReport).getRptBody() : null;
		if(body == null){
			return null;
		}else {
			DataContainerInfo info = DataContainerInfoFactory.
					newInstance().createDataContainerInfo(theUniverse, theReport, 
							body, true, false, true);
			
			//singleSelectionParaTbl,该表中所存放的参数，是和BL关联的参数。
			Hashtable singleSelectionParaTbl = info.getBLRefParamters(true);
			// In this branch the merged table is returned with no cascading pruning. The merge
			// order is base parameters, then BL-linked ones, then data set ones, then each other
			// query's map. Because put replaces, a later source wins on a duplicate name.
			if(ignoreCascadingFilter) {
				result = info.getParameters(true, isKeyField);
				//将和BL关联的参数加入到结果中。
				copyEntries(result, singleSelectionParaTbl);
				
				//去掉级联参数后，我们需要找到数据集设置的参数和其他的延伸数据集设置的参数。
				copyEntries(result, info.getDataSetParameters(true));
				// Each value of this map is itself a map of parameters, and every one of them is
				// merged into the result.
				Set mapEntrySet = info.getOtherQueryParameters(true).entrySet();
				Iterator iter = mapEntrySet.iterator();
				while (iter.hasNext()) {
					Map param_map = (Map)((Map.Entry)iter.next()).getValue();			
					copyEntries(result, param_map);
				}

				return result;
			}
					
			// The three-argument form is used when cascading parameters are to be pruned. After
			// it, the same BL, data set and other-query merges run as in the branch above.
			result = info.getParameters(true, isKeyField, true);
			//将和BL关联的参数加入到结果中。
			copyEntries(result, singleSelectionParaTbl);

			//去掉级联参数后，我们需要找到数据集设置的参数和其他的延伸数据集设置的参数。
			copyEntries(result, info.getDataSetParameters(true));
			Set mapEntrySet = info.getOtherQueryParameters(true).entrySet();
			Iterator iter = mapEntrySet.iterator();
			while (iter.hasNext()) {
				Map param_map = (Map)((Map.Entry)iter.next()).getValue();			
				copyEntries(result, param_map);
			}

			// Mapping names give a cascading parameter one way to survive the pruning below.
			mappingKeys = info.getMappingNames(true);
			
			tmpTable = info.getQueryParameters(info, true);
			// unlinkedKeys ends up holding the query parameters minus the cascading ones that are
			// absent from the direct query parameters. Being a key here is the second way a
			// cascading parameter survives.
			unlinkedKeys = removeUnlinkedCascading(tmpTable, info
					.getDirectQueryParameters(info, true));

			// Non-cascading entries are always kept. A cascading entry P is dropped only when P is
			// neither a mapping name nor a key of unlinkedKeys.
			for (Enumeration enu = result.keys(); enu.hasMoreElements();) {
				tmpString = (String) enu.nextElement();
				if (((ParamDesc) result.get(tmpString)).isCascading()) {
					if (mappingKeys.contains(tmpString)
							|| unlinkedKeys.containsKey(tmpString)) {
						continue;
					}else {
						result.remove(tmpString);
					}
				}
			}
			return result;
		}	
	}
	
	/**
	 * Shallow-merges src_map into des_map, overwriting keys that already exist. It does nothing
	 * when either map is null. Keys must be Strings, and a null value would make Hashtable.put
	 * throw.
	 */
	private void copyEntries(Map des_map, Map src_map) {
		if(des_map == null || src_map == null)
			return;
		for(Iterator iter = src_map.keySet().iterator();iter.hasNext();) {
			String str = (String)iter.next();
			des_map.put(str, src_map.get(str));
		}
	}
	
	public Hashtable getQueryParameters(JetRptReport theReport) {
		// Defaults to ignoring cascading filters, which returns every query parameter unfiltered.
		return getQueryParameters(theReport, true);
	}
	
	
	public Hashtable getQueryParameters(JetRptReport theReport, boolean ignoreCascadingFilter) {
		JetRptReportBody body;
		Hashtable result, tmpTable;
		
		body = theReport.getRptBody();
		if(body == null){
			return null;
		}else {
			// Unlike getParameters, this builds the info with the single-argument factory call
			// over the body alone.
			DataContainerInfo info = DataContainerInfoFactory.
					newInstance().createDataContainerInfo(body);
			
			if (ignoreCascadingFilter) {
				return info.getQueryParameters(info, true);
			}

			tmpTable = info.getQueryParameters(info, true);
			// Keeps a cascading query parameter only if it also appears among the direct query
			// parameters.
			return removeUnlinkedCascading(tmpTable, info
					.getDirectQueryParameters(info, true));
		}	
	}
	
	/**
	 * Mutates theTable in place and returns the same object. For example, with a non-cascading A,
	 * a cascading B present in theLinkedTable and a cascading C absent from it, the table keeps A
	 * and B and loses C.
	 */
	private Hashtable removeUnlinkedCascading(Hashtable theTable, Hashtable theLinkedTable) {
		for (Enumeration iter = theTable.keys(); iter.hasMoreElements();) {
			String tmpString = (String) iter.nextElement();
			if (((ParamDesc) theTable.get(tmpString)).isCascading()
					&& !theLinkedTable.containsKey(tmpString))
				theTable.remove(tmpString);
		}
		return theTable;
	}
	
	/**
	 * Return a list which holds the data sets used in theReport.
	 * 
	 * @param theReport
	 * @return
	 */
	
	public List getUsedDataSet(JetRptReport theReport) {
		return theReport.getUsedDataSet();
	}

	/**
	 * Walks the whole tree and returns JetRptSubReport objects rather than names. Sub-reports
	 * whose set, report and view assemble to a null or empty name are skipped, and an object
	 * already collected is not added again.
	 */
	public List getAllSubReport(IReport theRpt) {
		Vector result = new Vector();

		String tmpStr;

		TreeIterater rptIter = new TreeIterater(theRpt, false);
		JetRptSubReport tmp;

		JetObject jo;
		while ((jo = (JetObject)rptIter.next()) != null) {
			if (jo instanceof JetRptSubReport) {
				tmp = (JetRptSubReport) jo;
				tmpStr = JetRptField.assembleRptName(tmp.reportSet.get(),
						tmp.report.get(), tmp.view.get());
				if (tmpStr == null || tmpStr.equals(""))
					continue;
				if (!result.contains(tmp))
					result.add(tmp);
			}
		}

		return result;
	}

	/**
	 * Returns the distinct non-empty link target names of every JetRptField, in tree order.
	 */
	public List getAllLinkReport(IReport theRpt) {
		Vector result = new Vector();

		String tmpStr;

		TreeIterater rptIter = new TreeIterater(theRpt, false);
		JetObject tmp;

		while ((tmp = (JetObject)rptIter.next()) != null) {
			if (tmp instanceof JetRptField) {
				tmpStr = ((JetRptField) tmp).getLinkProperty().getLink().rptName;
				if (tmpStr == null || tmpStr.equals(""))
					continue;
				if (!result.contains(tmpStr))
					result.add(tmpStr);
			}
		}

		return result;
	}

	/**
	 * Same walk as getAllLinkReport, but it reads each field's detailRpt name instead of its link
	 * target.
	 */
	public List getAllDetailReport(IReport theRpt) {
		Vector result = new Vector();

		String tmpStr;

		TreeIterater rptIter = new TreeIterater(theRpt, false);
		JetObject tmp;

		while ((tmp = (JetObject)rptIter.next()) != null) {
			if (tmp instanceof JetRptField) {
				tmpStr = ((JetRptField) tmp).detailRpt.get();
				if (tmpStr == null || tmpStr.equals(""))
					continue;
				if (!result.contains(tmpStr))
					result.add(tmpStr);
			}
		}

		return result;
	}

	public List getMappingFields(JetRptReport theRpt) {
		JetRptReportBody body;
		List result = null;
		
		body = theRpt.getRptBody();
		if(body == null) {
			result = null;
		} else {
			// Returns null for a report without a body; otherwise it returns the mapping names
			// from the body's DataContainerInfo.
			result = DataContainerInfoFactory.newInstance().createDataContainerInfo(body).getMappingNames(true);
		}

		return result;
	}

	public List getAllUsedResourceNames(JetRptReport theRpt) {
		// The list from getMappingFields is extended in place. Parameter names already present in
		// it are not added a second time.
		List result = getMappingFields(theRpt);
		Hashtable table = getParameters(theRpt, true);
		String tmp;
		for(Enumeration enu = table.keys(); enu.hasMoreElements();) {
			tmp = (String)enu.nextElement();
			if(!result.contains(tmp)) {
				result.add(tmp);
			}
		}
		return result;
	}

	
	public List getAllRptDBFields(IReport theRpt) {
		Vector result = new Vector();
		
		// Collects every descendant JetRptDBField at any depth.
		basicComponentLogic.getAllPosterityComponentByClass((JetObject)theRpt, JetRptDBField.class, result);
		
		return result;
	}
	
	public List getAllForms(IReport theRpt) {
		return getAllForms(theRpt, 0);
	}
	
	/**
	 * theFormType: 0 searches the whole report, 1 the report body and the page panels,
	 * 2 the configuration.
	 */
	protected List getAllForms(IReport theRpt, int theFormType) {
		Vector result;
		JetObject theFormHolder;
		
		result = new Vector();
		// Any code other than 0, 1 or 2 falls to the empty default and yields an empty list.
		switch(theFormType) {
		case 0: {
			basicComponentLogic.getAllPosterityComponentByClass((JetObject)theRpt, JetRptForm.class, result);
			break;
		}
		case 1: {
			basicComponentLogic.getAllPosterityComponentByClass((JetObject)
					theRpt.getIRptBody(), JetRptForm.class, result);
			if(theFormType == 1
					&& theRpt instanceof JetRptReport) {
				// Page panels are searched only when they are direct children of a JetRptReport;
				// other IReport types contribute only their body in this case.
				Vector pages = ((JetRptReport)theRpt).getChildren();
				for(Object child : pages) {
					if(child instanceof JetRptPagePanel) {
						basicComponentLogic.getAllPosterityComponentByClass((JetRptPagePanel)
								child, JetRptForm.class, result);
					}
				}
			}
			break;
		}
		case 2: {
			// An IReport that is not a JetRptReport must be an LCObject here, otherwise the cast
			// throws.
			theFormHolder = (JetObject)((theRpt instanceof JetRptReport) ? 
					((JetRptReport)theRpt).getConfiguration() : ((LCObject)theRpt).getConfigration());
			basicComponentLogic.getAllPosterityComponentByClass(
					(JetObject)theFormHolder, JetRptForm.class, result);
			break;
		}
		default:
		}
		return result;
	}
	
	/**
	 * Starts from every JetRptField in the report and subtracts each field found under any form.
	 * For example, fields F1, F2 and F3, with F2 inside a form, give [F1, F3].
	 */
	public List getAllRptFieldsNotInForm(IReport theRpt) {
		List allForms = getAllForms(theRpt);
		Vector dbFields = collectFields((JetObject)theRpt);
		Vector inFormObjs = new Vector();
		Object tmpObj;
		for(int i = 0; i < allForms.size(); i ++ ) {
			inFormObjs.addAll(collectFields((JetRptForm)allForms.get(i)));
		}
		for(int i = 0; i < inFormObjs.size(); i++) {
			tmpObj = inFormObjs.elementAt(i);
			if(dbFields.contains(tmpObj)) {
				dbFields.remove(tmpObj);
			}
		}
		return dbFields;
	}
	
	/**
	 * Collects every JetRptField under theTarget, the target itself included if the iterator
	 * yields it.
	 */
	private Vector collectFields(JetObject theTarget) {
		Vector result = new Vector();
		TreeIterater formIter;
		JetObject tmp;
		
		formIter = new TreeIterater(theTarget, false);
		while((tmp = (JetObject)formIter.next()) != null) {
			if (tmp instanceof JetRptField) {
				result.add((JetRptField) tmp);
			}
		}
		
		return result;
	}
	/**
	 * Retrieve all web controls in theForm.
	 * @param theForm
	 * @return
	 */
	
	public List getAllWebControlsInForm(JetRptForm theForm) {
		// For a form, collectWebControls asks FormLogic for the form's contained objects instead
		// of walking the tree.
		return collectWebControls(theForm);
	}
	
	/**
	 * Retrieve the web controls of all the forms in theRpt.
	 * @param theRpt
	 * @return
	 */
	public List getAllWebControlsInForm(IReport theRpt) {
		return getAllWebControlsInForm(theRpt, 0);
	}
	
	/**
	 * Concatenates the controls of each form in scope. A control reported by two forms appears
	 * twice.
	 */
	public List getAllWebControlsInForm(IReport theRpt, int theFormType) {
		List allForms;
		Vector result;
		allForms = getAllForms(theRpt, theFormType);
		result = new Vector();
		for(int i = 0; i < allForms.size(); i ++ ) {
			result.addAll(collectWebControls((JetRptForm)allForms.get(i)));
		}
		return result;
	}
	
	public List getAllWebControlsNotInForm(IReport theRpt) {
		return getAllWebControlsNotInForm(theRpt, 0);
	}
	
	/**
	 * The outside controls are collected over the same scope that getAllForms uses for
	 * theFormType. Controls that any form reports are then subtracted, and finally fields sitting
	 * three levels under a JetRptParamForm are dropped.
	 */
	public List getAllWebControlsNotInForm(IReport theRpt, int theFormType) {
		List allForms;
		Vector webControls;
		Vector inFormObjs;
		Object tmpObj;
		JetObject tmpObjO;
		JetObject tmpObjOTwo;
		
		allForms = getAllForms(theRpt, theFormType);
		webControls  = collectOutsideWebControls(theRpt, theFormType);
		inFormObjs = new Vector();
		for(int i = 0; i < allForms.size(); i ++ ) {
			inFormObjs.addAll(collectWebControls((JetRptForm)allForms.get(i)));
		}
		for(int i = 0; i < inFormObjs.size(); i++) {
			tmpObj = inFormObjs.elementAt(i);
			if(webControls.contains(tmpObj)) {
				webControls.remove(tmpObj);
			}
		}
		// i advances only when nothing is removed, because Vector.remove shifts the following
		// elements down into slot i.
		for(int i = 0; i < webControls.size(); ) {
			tmpObj = webControls.elementAt(i);
			if(tmpObj instanceof JetRptField) {
				// Climbs parent, grandparent and great-grandparent, stopping at a null. Only a
				// great-grandparent that is a JetRptParamForm removes the field.
				tmpObjO = (JetObject)(((JetRptField)tmpObj).getParent());
				tmpObjO = (tmpObjO == null) ? null : (JetObject)tmpObjO.getParent();
				tmpObjOTwo = (tmpObjO == null) ? null : (JetObject)tmpObjO.getParent();
				if(tmpObjOTwo instanceof JetRptParamForm) {
					webControls.remove(tmpObj);
					continue;
				}
			}
			i++;
		}
		return webControls;
	}
	
			
	/**
	 * A form's controls come from FormLogic.getFromContainObjects. Any other target is walked with
	 * TreeIterater, and each object is filtered through isWebControl.
	 */
	private Vector collectWebControls(JetObject target) {
		Vector result;
		result = new Vector();
		if(target instanceof JetRptForm) {
			Vector allFatherForms = ObjectLogicFactory.getFormLogic().getFromContainObjects((JetRptForm)target);
			for(int i = 0; i < allFatherForms.size(); i++) {
				JetObject jo = (JetObject)allFatherForms.elementAt(i);
				if(isWebControl(jo))
					result.add(jo);
			}
		}else {
			JetObject tmp;
			TreeIterater iter = new TreeIterater(target, false);
			
			while((tmp = (JetObject)iter.next()) != null) {
				if(isWebControl(tmp)) {
					result.add(tmp);
				}
			}
		}
		return result;
	}
	
	/**
	 * Mirrors the scope selection of getAllForms. An unknown type returns an empty Vector before
	 * any walk.
	 */
	private Vector collectOutsideWebControls(IReport theRpt, int theFormType) {
		Vector result;
		JetObject tmpObj = null;
		TreeIterater treeIterater;
		JetObject tmpAtom;
		
		result = new Vector();
		switch (theFormType) {
		case 0: {
			tmpObj = (JetObject) theRpt;
			break;
		}
		case 1: {
			tmpObj = (JetObject) theRpt.getIRptBody();
			break;
		}
		case 2: {
			tmpObj = (JetObject) ((theRpt instanceof JetRptReport) ? ((JetRptReport) theRpt)
					.getConfiguration()
					: ((LCObject) theRpt).getConfigration());
			break;
		}
		default:
			return result;
		}

		treeIterater = new TreeIterater(tmpObj, false);
		while ((tmpAtom = (JetObject) treeIterater.next()) != null) {
			if (isWebControl(tmpAtom)) {
				result.add(tmpAtom);
			}
		}
		// For the body scope, page panels that are direct children of a JetRptReport are walked as
		// well, so page-level controls are counted too.
		if (theFormType == 1 && (theRpt instanceof JetRptReport)) {
			Vector pages = ((JetRptReport)theRpt).getChildren();
			for(Object child : pages) {
				if(child instanceof JetRptPagePanel) {
					treeIterater = new TreeIterater((JetRptPagePanel)
							child, false);
					while ((tmpAtom = (JetObject) treeIterater.next()) != null) {
						if (isWebControl(tmpAtom)) {
							result.add(tmpAtom);
						}
					}
				}
			}
		}

		return result;
	}
	
	/**
	 * A multi-value container counts as a whole, and fields inside one are not counted separately.
	 * Each candidate needs a current renderer, and a missing renderer returns false at once,
	 * skipping the final check.
	 */
	private boolean isWebControl(JetObject theAtom) {
		if(theAtom instanceof JetRptMultiValueContainer
				|| (theAtom instanceof JetRptField && !(theAtom.getParent() instanceof JetRptMultiValueContainer))) {
			RptRenderer render = ObjectLogicFactory.getModeRendererLogic().
					getComponentCurrentRenderer(theAtom);
			if(render == null) {
				return false;
			} else {
				int type;
				
				type = render.getRenderType();
				
				// render types that always count as web controls
				if (type == 12
						|| type == 13
						|| type == 10
						|| type == 14
						|| type == 7
						|| type == 8
						|| type == 9
						|| type == 5
						|| type == 4) {
					return true;
				} else if (type == 11
						|| type == 6) {
					
					JetNumber specialId;
					// For these two types, a missing SpecialID property counts as a web control;
					// otherwise only a SpecialID of 0 does.
					specialId = (JetNumber)render.
						getRenderPropertyByName("SpecialID");
					if(specialId != null) {
						return (specialId.intValue() == 0
								|| specialId.intValue() == 0);
					}
					else {
						return true;
					}
				}
			}
		}
		// Reached for non-candidates and for candidates whose render type matched neither list.
		// Ref parameter fields and navigation items count regardless of renderer.
		if(theAtom instanceof JetRptRefParameterField
				|| theAtom instanceof JetRptNavigationItem) {
			return true;
		}
		return false;
	}

	/**
	 * A sub-report resolves through its set, report and view names; a field resolves through its
	 * link or detail report. Any other object gives null.
	 */
	public JetRptReport getReport(JetRptObject theObject) {
		if(theObject instanceof JetRptSubReport) {
			return assembleRptName((JetRptSubReport)theObject);
		}else if(theObject instanceof JetRptField) {
			return reportOfLinkField((JetRptField)theObject);
		}
		return null;
	}
	
	/**
	 * Dispatches exactly as getReport does.
	 */
	public JetRptReport getSubOrLinkReport(JetRptObject theObject) {
		if(theObject instanceof JetRptSubReport) {
			return assembleRptName((JetRptSubReport)theObject);
		}else if(theObject instanceof JetRptField) {
			return reportOfLinkField((JetRptField)theObject);
		}
		return null;	
	}
	
	/**
	 * Load the report view referenced by the sub-report theObject.
	 * @param theObject
	 * @return
	 */
	private JetRptReport assembleRptName(JetRptSubReport theObject) {
		// Loads the referenced report set from disk each call. Returns null if the root is neither
		// a report nor a report set, if its path is null, or if loading fails.
		String tmpRptSetName = theObject.reportSet.get();
		String tmpRptName = theObject.report.get();
		String tmpViewName = theObject.view.get();
		JetRptObject atom = (JetRptObject)JetObject.getRoot(theObject);
		JetRptReportSet rptSet = null;
		String path = null;
	 
		if (atom instanceof JetRptReport) {
			rptSet = ((JetRptReport) atom).getReportset();
			path = rptSet.getPath();
		} else if (atom instanceof JetRptReportSet) {
			rptSet = (JetRptReportSet) atom;
			path = rptSet.getPath();		
       }

		if (path == null)
			return null;

		JetRptReportSet loadedSet;
		try {
			// The path is concatenated directly with the set name, so it must already end with
			// whatever separator is needed. The root set's universe is passed to the loader.
			loadedSet = ReportTools.loadReportSet(path + tmpRptSetName, null, false, rptSet.getUniverse());
		} catch (ReadFailureException rfe) {
			// A read failure is traced through JRLog and turned into a null result instead of
			// propagating.
			JRLog.trace(6, 2210006, rfe);
			return null;
		}
        
		// The loaded set is given the parent's path so that lookups made from it resolve relative
		// to the same folder.
		loadedSet.setPath(path);
		return loadedSet.getReportView(tmpRptName, tmpViewName);
	}
	
	private JetRptReport reportOfLinkField(JetRptField theObject) {
		JetRptObject atom;
		String tmpRptSetName = null, tmpRptName = null, tmpViewName = null;
		String path = null;
		ReportLoader loader = null;
		JetRptReportSet localReportSet = null;
		String rptName;
		
		atom = (JetRptObject)JetObject.getRoot(theObject);
		if(atom instanceof JetRptReport) {
			path = ((JetRptReport)atom).getReportset().getPath();
		}else if(atom instanceof JetRptReportSet) {
			path = ((JetRptReportSet)atom).getPath();		
		}
		if (path == null)
			return null;
		// The link target name takes priority. The detail report name is used only when the link
		// name is null or blank, and if both are blank the result is null.
		rptName = theObject.getLinkProperty().getLink().rptName;
		if (rptName == null || rptName.trim().length() == 0) {
			rptName = theObject.detailRpt.get();
			if (rptName == null || rptName.trim().length() == 0) 
				return null;
		}

		// parseRptName yields the set, report and view names at indexes 0, 1 and 2.
		String[] tmpStrs = JetRptField.parseRptName(rptName);
		tmpRptSetName = tmpStrs[0];
		tmpRptName    = tmpStrs[1];
		tmpViewName  = tmpStrs[2];

		// Unlike assembleRptName, this loads through an editable ReportLoader and passes no
		// universe.
		loader = new ReportLoader(path, tmpRptSetName);
		loader.setEditable(true);
		localReportSet = null;
		try {
			localReportSet = (JetRptReportSet)loader.load();	
		} catch (ReadFailureException rfe) {
			JRLog.error(2, 2210007);
			return null;
		}
		// The path comes from the loader's resolved file path rather than from the caller's
		// folder.
		localReportSet.setPath(loader.getFilePath()); 
		return localReportSet.getReportView(tmpRptName, tmpViewName);
	}
	
	/**
	 * Returns true as soon as any sub-report has a direct JetRptSubLinkContainer child whose
	 * security string is not blank.
	 */
	public boolean hasRecSecInSubReport(JetRptReport theRpt) {
		String security;
		Vector childrens;
		List subReports = getAllSubReport(theRpt);

		for(int i = 0; i < subReports.size(); i++) {
			childrens = ((JetRptSubReport)subReports.get(i)).getChildren();
			for(int j = 0; childrens != null && j < childrens.size(); j++) {
				if(childrens.elementAt(j) instanceof JetRptSubLinkContainer) {
					security = (((JetRptSubLinkContainer)childrens.elementAt(j)).security.get());
					if(security != null && security.trim().length() != 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public Hashtable getDividedAvailableGroupFields(JetRptReport theRpt) {
		Hashtable result = new Hashtable();
		Vector tmpVec;
		
		List usedDataSets = getUsedDataSet(theRpt);
		DataSet tmpSet;
		for(int i = 0; i < usedDataSets.size(); i++) {
			tmpSet = (DataSet)usedDataSets.get(i);
			tmpVec = boundDataContainer(tmpSet);
			// Keys are whatever getParameterNames returns for each data set, so two data sets with
			// equal keys leave only the later one's fields.
			result.put(ObjectLogicFactory.
					getDataSetLogic().getParameterNames((JetRptDataSet)tmpSet), tmpVec);
		}
		return result;
	}
	
	public Vector getAvailableFieldsForGroupParameter(JetRptReport theRpt) {
		Vector result = new Vector();
		Hashtable params = getParameters(theRpt);
		DataSet tmpDSet;
		
		Vector boundDSets = new Vector();
		int i = 0;
		
		Vector groupFields = new Vector();
		basicComponentLogic.getAllPosterityComponentByClass(
				theRpt, JetRptGroupPanel.class, groupFields);
		
		// Report panels are skipped. Any other group panel whose upper-cased groupBy is a
		// parameter key contributes the data set of its data container. Parameter keys must
		// therefore be upper case to match.
		for(i = 0; i < groupFields.size(); i ++) {
			JetObject jo = (JetObject)groupFields.elementAt(i);
			if((jo instanceof JetRptReportPanel)) continue;
			
			if(params.containsKey(((JetRptGroupPanel)jo).groupBy.get().toUpperCase())) {
				DataContainerLogic datContainerLogic = ObjectLogicFactory.getDataContainerLogic();
				
				tmpDSet = datContainerLogic.getUsedDataSet(datContainerLogic.getDataContainer((JetRptGroupPanel)jo, true));
		    	// Each data set is kept once, and null data sets are ignored.
		    	if(null != tmpDSet && (!boundDSets.contains(tmpDSet)))
		    		boundDSets.add(tmpDSet);
			}
		}
		result = collectBoundDataContainers(boundDSets);
		
		return result;
	}
	
	public Vector getAvailableGroupFields(JetRptReport theRpt) {
		Vector result;
		
		List usedDataSets = getUsedDataSet(theRpt);
		// Gives the distinct resource names bound by every data set the report uses.
		result = collectBoundDataContainers(usedDataSets);
				
		return result;
	}
	
	/**
	 * Unions the name lists in first-seen order. For example, set A giving [x, y] and set B giving
	 * [y, z] produce [x, y, z].
	 */
	private Vector collectBoundDataContainers(List theDSetList) {
		Vector result = new Vector();
		DataSet tmpObj;
		Vector tmpVector;
		
		for(int i = 0; i < theDSetList.size(); i++) {
			tmpObj = (DataSet)theDSetList.get(i);
			tmpVector = boundDataContainer(tmpObj);
			for(int j = 0; j < tmpVector.size(); j++) {
				if(result.contains(tmpVector.elementAt(j))) {
					continue;
				}else {
					result.add(tmpVector.elementAt(j));
				}
			}
		}
		
		return result;
	}
	
	private Vector boundDataContainer(DataSet theDSet) {
		Vector result = new Vector();
		// A null data set yields an empty list rather than an error.
		if(theDSet == null) {
			return result;
		}
		JetUResourceEntity udbtable;
		int tmpSize;
		Vector tmp;
		String dbName = theDSet.getDataSourceName();
		String tableName = theDSet.getQueryName();		
		
		// The data set's current universe supplies the entities available for its data source and
		// query names.
		tmp = theDSet.getCurrentUniverse().getAvailableResourceEntitys(dbName, tableName);
		tmpSize = tmp.size();
		for(int i = 0; i < tmpSize; i++) {
			udbtable = (JetUResourceEntity)tmp.elementAt(i);
			// DB fields and formula query fields are always kept. Formulas are kept only when
			// canSummary is true, and other entity types are dropped.
			if(udbtable instanceof JetUDBField) {
				
				result.addElement(udbtable.getResourceName());
			}else if(udbtable instanceof JetUFmlQueryField) {
				
				result.addElement(udbtable.getResourceName());
			}else if(udbtable instanceof JetUFormula) {
				JetUFormula mbFml = (JetUFormula)udbtable;
				if(mbFml.canSummary()) {
					result.addElement(udbtable.getResourceName());	
				}
			}
		}		
		
		return result;
	}

	/**
	 * Stops at the first section object or new table that reports security.
	 */
	public boolean isSecurity(JetRptReport theRpt) {
		TreeIterater iter;
		JetObject tmp;
		
		iter = new TreeIterater(theRpt, false);		
		while((tmp = (JetObject)iter.next()) != null) {
			if(tmp instanceof JetRptSectionObject 
					&& ((JetRptSectionObject)tmp).isSecurity()) {
				return true;
			}
			if(tmp instanceof JetRptNewTable 
					&& ((JetRptNewTable)tmp).isSecurity()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the nearest JetRptReport at or above theObj, or null if there is none. Every
	 * ancestor must be a JetRptObject for the cast to hold.
	 */
	public JetRptReport getRootReport(JetRptObject theObj) {
		JetRptObject cursor;
		
		cursor = theObj;
		while(cursor != null) {
			if(cursor instanceof JetRptReport) {
				return (JetRptReport)cursor;
			}
			cursor = (JetRptObject)cursor.getParent();
		}
		return null;
	}
		
	public JetRptReport deepDupReportWithName(JetRptReport theRpt) {
		JetRptReport result;
		
		// The naming system is created on the duplicate before copyRenderProperties runs over it.
		result = (JetRptReport)theRpt.deepDupWithName();
		result.createNamingSystem();
		copyRenderProperties(result);
		
		return result;
	}
	
	/**
	 * Recurses depth-first over the whole subtree, so stack depth follows tree depth. Templates
	 * receive the properties of their mode's current renderer, and OLE objects receive their OLE
	 * parameters, as the property objects held in those tables.
	 */
	private void copyRenderProperties(JetObject theRoot) {
		if(theRoot instanceof JRObjectTemplate) {
			RptMode tmpMode;
			RptRenderer render;
			// A template with no mode, or a mode with no current renderer, gets no renderer
			// properties but still has its children visited.
			tmpMode = (RptMode)((JRObjectTemplate)theRoot).refMode.getObject();
			if(tmpMode != null) {
				render = tmpMode.getCurrentRender();
			}else {
				render	= null;
			}
			if(render != null) {
				Hashtable table = render.getRenderProperties();
				for(Enumeration enu = table.keys(); enu.hasMoreElements();) {
					theRoot.addProperty((JetProperty)table.get(enu.nextElement()));
				}
			}
		}
		if(theRoot instanceof JetRptOLEObject) {
			Hashtable table;
			
			table = ObjectLogicFactory.getOleObjectLogic().
						getOLEObjectParameters((JetRptOLEObject)theRoot);
			for(Enumeration enu = table.keys(); enu.hasMoreElements(); ) {
				theRoot.addProperty((JetProperty)table.get(enu.nextElement()));
			}
		}
		Vector children = theRoot.getChildren();
		if(children == null) {
			return;
		}
		for(int i = 0; i < children.size(); i++) {
			copyRenderProperties((JetObject)children.elementAt(i));
		}
	}

	public Stack getFontNames(JetRptReport theRpt) throws ReadFailureException {
		Stack result;
		String[] fontSets = FontSets.getAllFonts();

		// The report's own font name stack is the base that matching fonts are pushed onto.
		result = theRpt.getFontNames();
		String tmpStr;

		for (int i = 0; i < fontSets.length; i++) {
			tmpStr = fontSets[i];
			// Only fonts whose name starts with "*" are considered. Stack.search returns -1 when
			// the name is absent, so each such font is pushed at most once.
			if (tmpStr.startsWith("*")) {
				if (!(result.size() == 0))
					if (result.search(tmpStr) != -1)
						continue;
				result.push(tmpStr);
			}
		}

		return result;
	}
	
	/** 
	 * Returns the bursting schema of theRpt named theBurstingSchemeName.
	 * @param theRpt
	 * @param theBurstingSchemeName
	 * @return
	 */
	public BurstingSchema getBurstingSchema(JetRptReport theRpt,String theBurstingSchemeName) {
		// Returns null when no schema has that name.
		return burstingKeyColumns(theRpt,theBurstingSchemeName);
	}
	
	/**
	 * Find the bursting schema of theReport named theBurstingSchemeName.
	 * @param theReport
	 * @param theBurstingSchemeName
	 * @return the matching schema, or null if there is none.
	 */
	private JetRptBurstingSchema burstingKeyColumns(JetRptReport theReport,String theBurstingSchemeName){
	      // Linear search over the report's direct bursting schema children, returning the first
	      // name match. Each schema must have a non-null name; a null theBurstingSchemeName simply
	      // matches nothing.
	      List list = getBurstingSchemaList(theReport);
	      JetRptBurstingSchema burstingSchema = null;
	      //遍历该list，找到一个和theBurstingSchemeName同名的burstingSchema。
	      String tmpName = null;
	      for(int i=0;i<list.size();i++){
	      	burstingSchema = (JetRptBurstingSchema)list.get(i);
	      	tmpName = burstingSchema.getName();
	      	if(tmpName.equals(theBurstingSchemeName))
	      		return burstingSchema;
	      }
	      return null;
	}

	/**
	 * add burstingSchema to report
	 * @param theReport
	 * @param theBurstingSchema 
	 * @return the BurstingSchema
	 */
	public BurstingSchema addBurstingSchema(JetRptReport theReport, BurstingSchema theBurstingSchema) {
		if (theReport == null || theBurstingSchema == null)
			return null;

		// Acts as an upsert by name. When no schema has this name, a new one is created, named and
		// attached to the report before the copy, so both paths fill the same attached object.
		JetRptBurstingSchema burstingSchema = burstingKeyColumns(
						theReport, theBurstingSchema.getName());
		if (burstingSchema == null) {
			burstingSchema = new JetRptBurstingSchema();
			burstingSchema.setName(theBurstingSchema.getName());
			ObjectLogicFactory.getBasicComponentLogic().add(
							theReport, burstingSchema);
		}
		copyBurstingSchema(burstingSchema, theBurstingSchema);
		// Returns the report's own JetRptBurstingSchema, not the argument.
		return burstingSchema;
	}

	/**
	 * delete a bursting scheme from report
	 * @param theReport
	 * @param theBurstingSchema
	 * @return the deleted BurtingSchema
	 */
	public BurstingSchema removeBurstingSchema(JetRptReport theReport,
				BurstingSchema theBurstingSchema) {
		if (theReport == null || theBurstingSchema == null)
			return null;

		// Matching is by name, so any BurstingSchema carrying the same name removes the report's
		// schema.
		JetRptBurstingSchema burstingSchema = burstingKeyColumns(
				theReport, theBurstingSchema.getName());

		return burstingSchema == null ? null : (JetRptBurstingSchema)ObjectLogicFactory.getBasicComponentLogic().remove(burstingSchema);
	}

	/**
	 * Create a list that contains all the BurstingSchema in the report.
	 * @param theReport
	 * @return the List 
	 */
	private List getBurstingSchemaList(JetRptReport theReport) {
		// Only direct children are scanned, in child order, so schemas nested deeper are not
		// found.
		List result = new ArrayList();
		for (Object obj : theReport.getChildren()) {
			if (obj instanceof JetRptBurstingSchema)
				result.add((JetRptBurstingSchema) obj);
		}
		return result;
	}

	/**
	 * Retrieve all the bursting schemas of theReport.
	 * @param theReport
	 * @return an array which contains all of the burstingSchemas.
	 */
	public BurstingSchema[] getBurstingSchemas(JetRptReport theReport) {
		// The array is typed JetRptBurstingSchema[]; with no schemas it is empty, not null.
		return (JetRptBurstingSchema[]) getBurstingSchemaList(theReport).toArray(
				new JetRptBurstingSchema[0]);
	}
	
	/**
	 * @param theReport
	 * check for if the report support bursting
	 * @return 
	 */
	public boolean isBurstingReport(JetRptReport theReport)
	{
		// True when the report has at least one bursting schema as a direct child.
		return getBurstingSchemaList(theReport).size() > 0;
	}
	
	/**
	 * copy the BurstingSchema into the JetRptBurstingSchema
	 * @param theDesBurstingSchema 
	 * @param theSrcBurstingSchema
	 */
	private void copyBurstingSchema(JetRptBurstingSchema theDesBurstingSchema, 
			BurstingSchema theSrcBurstingSchema){
		// Null or empty data set names leave the destination completely untouched.
		if (theDesBurstingSchema == null || theSrcBurstingSchema == null)
			return;
		
		String[] burstingDataSetNames = theSrcBurstingSchema.getBurstingDataSetNames();
		if (burstingDataSetNames == null)
			return;
		int size = burstingDataSetNames.length;
		if (size == 0)
			return;
		
		// This is set before the mapping identifiers are checked. With null or empty identifiers,
		// only selectedDefaultly changes and every other field keeps its old value.
		theDesBurstingSchema.setSelectedDefaultly(
				theSrcBurstingSchema.isSelectedDefaultly());
		
		BurstingRecipientSchema burstingRecipientSchema = theSrcBurstingSchema.getBurstingRecipientSchema();
		
		RecipientMappingIdentifier[] recipientMappingIdentifiers = burstingRecipientSchema.getRecipientMappingIdentifiers();
		
		if (recipientMappingIdentifiers == null)
			return;
		int size2 = recipientMappingIdentifiers.length;
		if (size2 == 0)
			return;
		
		// The data set names replace the previous list as a whole rather than being appended to
		// it.
		Vector dataSetVector = new Vector();
		for (int i = 0;i < size;i++)
			dataSetVector.add(burstingDataSetNames[i]);
		theDesBurstingSchema.burstingDataSets.set(dataSetVector);
		
		// Key and recipient columns stay parallel by index. For example, identifiers (K1, R1) and
		// (K2, R2) give keys [K1, K2] and recipients [R1, R2].
		Vector burstingKeyColumnVector = new Vector(size2);
		Vector recipientColumnVector = new Vector(size2);
		for (int j = 0;j < size2;j++){
			burstingKeyColumnVector.add(recipientMappingIdentifiers[j].getBurstingKeyColumn());
			recipientColumnVector.add(recipientMappingIdentifiers[j].getRecipientColumn());
		}
		theDesBurstingSchema.burstingKeyColumns.set(burstingKeyColumnVector);
		theDesBurstingSchema.recipientColumns.set(recipientColumnVector);
		//set data source name
		theDesBurstingSchema.recipientDatasourceName.setUnitValue(
				burstingRecipientSchema.getDatasourceName());
		//set query name
		theDesBurstingSchema.recipientQueryName.setUnitValue(
				burstingRecipientSchema.getQueryName());
		
		theDesBurstingSchema.recipientMappingDisk.setUnitValue(
				burstingRecipientSchema.getRecipientMappingDisk());
		theDesBurstingSchema.recipientMappingFTP.setUnitValue(
				burstingRecipientSchema.getRecipientMappingFTP());
		theDesBurstingSchema.recipientMappingMail.setUnitValue(
				burstingRecipientSchema.getRecipientMappingMail());
		theDesBurstingSchema.recipientMappingServerVersionSystem.setUnitValue(
				burstingRecipientSchema.getRecipientMappingServerVersionSystem());
		
		BurstingRecipientServerInformation burstingRecipientServerInformation = 
			burstingRecipientSchema.getRecipientServerInformationGroup();
		// A missing group section resets its four fields to empty strings and false, so values
		// left by an earlier copy into the same reused schema are cleared.
		if (burstingRecipientServerInformation != null)
		{
			theDesBurstingSchema.recipientMappingGroup.setUnitValue(
					burstingRecipientServerInformation.getRecipientMapping());
			theDesBurstingSchema.userMailGroup.set(
					burstingRecipientServerInformation.isUserMail());
			theDesBurstingSchema.usePrivateFolderGroup.set(
					burstingRecipientServerInformation.isUsePrivateFolder());
			theDesBurstingSchema.privateFolderGroup.setUnitValue(
					burstingRecipientServerInformation.getPrivateFolder());
		}else
		{
			theDesBurstingSchema.recipientMappingGroup.setUnitValue("");
			theDesBurstingSchema.userMailGroup.set(false);
			theDesBurstingSchema.usePrivateFolderGroup.set(false);
			theDesBurstingSchema.privateFolderGroup.setUnitValue("");
		}
		
		BurstingRecipientServerInformation burstingRecipientServerInformation2 = 
			burstingRecipientSchema.getRecipientServerInformationRole();
		// The role section follows the same copy-or-reset rule as the group section.
		if (burstingRecipientServerInformation2 != null)
		{
			theDesBurstingSchema.recipientMappingRole.setUnitValue(
					burstingRecipientServerInformation2.getRecipientMapping());
			theDesBurstingSchema.userMailRole.set(
					burstingRecipientServerInformation2.isUserMail());
			theDesBurstingSchema.usePrivateFolderRole.set(
					burstingRecipientServerInformation2.isUsePrivateFolder());
			theDesBurstingSchema.privateFolderRole.setUnitValue(
					burstingRecipientServerInformation2.getPrivateFolder());
		}else
		{
			theDesBurstingSchema.recipientMappingRole.setUnitValue("");
			theDesBurstingSchema.userMailRole.set(false);
			theDesBurstingSchema.usePrivateFolderRole.set(false);
			theDesBurstingSchema.privateFolderRole.setUnitValue("");
		}
		
		BurstingRecipientServerInformation burstingRecipientServerInformation3 = 
			burstingRecipientSchema.getRecipientServerInformationUser();
		// The user section follows the same copy-or-reset rule as the group section.
		if (burstingRecipientServerInformation3 != null)
		{
			theDesBurstingSchema.recipientMappingUser.setUnitValue(
					burstingRecipientServerInformation3.getRecipientMapping());
			theDesBurstingSchema.userMailUser.set(
					burstingRecipientServerInformation3.isUserMail());
			theDesBurstingSchema.usePrivateFolderUser.set(
					burstingRecipientServerInformation3.isUsePrivateFolder());
			theDesBurstingSchema.privateFolderUser.setUnitValue(
					burstingRecipientServerInformation3.getPrivateFolder());
		}else
		{
			theDesBurstingSchema.recipientMappingUser.setUnitValue("");
			theDesBurstingSchema.userMailUser.set(false);
			theDesBurstingSchema.usePrivateFolderUser.set(false);
			theDesBurstingSchema.privateFolderUser.setUnitValue("");
		}
		
		
	}
	
	public Vector getBindChartDataContainerList(IReport theRpt, JetRptChartPlatform theChartPlat) {
		Vector result = new Vector();
		JetObject tmpParent;
		boolean dataInherit;
		
		// The nearest section object or new table above the chart is its enclosing container.
		// Casting it to JetRptDataContainer below requires it to be one.
		tmpParent = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(theChartPlat,
				new Class[] {JetRptSectionObject.class, JetRptNewTable.class});
		dataInherit = ObjectLogicFactory.getDataContainerLogic().isInheritDataSet(theChartPlat);
		// Inside a container, that container is the only candidate and is tested with the inherit
		// flag true, whatever dataInherit holds.
		if(tmpParent != null) {
			if(dataInherit) {
				if(ObjectLogicFactory.getChartComponentLogic().isBoundable(theChartPlat, (JetRptDataContainer)tmpParent, true))
				{
					result.add(tmpParent);
				}
			}else {
				if(ObjectLogicFactory.getChartComponentLogic().isBoundable(theChartPlat, (JetRptDataContainer)tmpParent, true)) {
					result.add(tmpParent);
				}
			}
		}else {	
			// At top level, a chart that inherits its data gets an empty list. Otherwise each
			// outermost data container of the body is tested with the inherit flag false.
			if(!dataInherit) {
				List dataContainers = getOutestDataContainers(theRpt);
				for(Object obj : dataContainers) {
					if((obj instanceof JetRptDataContainer) && ObjectLogicFactory.getChartComponentLogic().isBoundable(
							theChartPlat, (JetRptDataContainer)obj, false)) {
						result.add((JetRptDataContainer)obj);
					}
				}
			}
		}
		return result;
	}
	
	public Vector getBindChartDataContainerList(IReport theRpt,
			JetObject theChartPlat, ChartDefinition theChartDefine,
			GroupInfo theXAxisGroupInfo, GroupInfo theXAxisGroupSubInfo, boolean isInheritViewpoint,
			JetRptDataSet theDataSet, IExpression theViewPointExp,
			Vector theOtherExp, Vector theOtherUI, Vector theOtherUT) {
		Vector result = new Vector();
		JetObject tmpParent;
		boolean dataInherit;
		
		tmpParent = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(theChartPlat,
				new Class[] {JetRptSectionObject.class, JetRptNewTable.class});
		// Here the caller supplies the inheritance choice instead of reading it from the chart.
		// The chart settings in the parameters are forwarded to isBoundable, because the chart may
		// not yet hold them.
		dataInherit = isInheritViewpoint;
		if(tmpParent != null) {
			if(dataInherit) {
				if(ObjectLogicFactory.getChartComponentLogic().isBoundable(theChartPlat, theChartDefine, theXAxisGroupInfo, 
						theXAxisGroupSubInfo, isInheritViewpoint, theDataSet, theViewPointExp, 
						theOtherExp, theOtherUI, theOtherUT, (JetRptDataContainer)tmpParent, true)) {
					result.add((JetRptDataContainer)tmpParent);
				}
			}else {
				if(ObjectLogicFactory.getChartComponentLogic().isBoundable(theChartPlat, theChartDefine, theXAxisGroupInfo, 
						theXAxisGroupSubInfo, isInheritViewpoint, theDataSet, theViewPointExp, 
						theOtherExp, theOtherUI, theOtherUT, 
						(JetRptDataContainer)tmpParent, true)) {
					result.add((JetRptDataContainer)tmpParent);
				}
			}
		}else {	
			// With no enclosing container and no inheritance, the outermost data containers of the
			// body are each tested against the supplied settings.
			if(!dataInherit) {
				List dataContainers = getOutestDataContainers(theRpt);
				for(Object obj : dataContainers) {
					if((obj instanceof JetRptDataContainer)) {
						if(ObjectLogicFactory.getChartComponentLogic().isBoundable(theChartPlat, theChartDefine, 
								theXAxisGroupInfo, theXAxisGroupSubInfo, isInheritViewpoint, 
								theDataSet, theViewPointExp, theOtherExp, theOtherUI, 
								theOtherUT, (JetRptDataContainer)obj, false)) {
							result.add((JetRptDataContainer)obj);
						}
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Fills the list through the inherited getOutestDataContainerComponents, starting at the
	 * report body.
	 */
	private List getOutestDataContainers(IReport theRpt) {
		IRptBody theRptBody = theRpt.getIRptBody();
		ArrayList result = new ArrayList();		
		getOutestDataContainerComponents(theRptBody, (List) result);
		return result;
	}
	
	/**
	 * Maps each chart with a non-empty bound name to either the String name, when no object of
	 * that name exists, or the JetRptDataContainer, when it exists but the chart cannot bind to
	 * it. Callers must handle both value types.
	 */
	public Hashtable getUnmatchedChartBindDataContainerList(JetRptReport theReport) {
		List charts = new ArrayList();
		JetObject bodyGroup = JetRptReport.getRoot(theReport);
		Hashtable result = new Hashtable();
		
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(theReport, JetRptChartPlatform.class, 
				(List)charts);
		for(JetRptChartPlatform jp: (List<JetRptChartPlatform>)charts) {
			String tmpBndName = jp.boundDataContainer.get();
			if(!(tmpBndName == null || tmpBndName.equals(""))) {
				// The name is resolved through the root's naming, and whatever it finds must be a
				// data container for the cast to hold.
				JetRptDataContainer dc = (JetRptDataContainer)bodyGroup.nameToObject(tmpBndName);
				if(dc == null) {
					result.put(jp, tmpBndName);
				}else {
					// The inherit flag passed to isBoundable is true exactly when the chart sits
					// inside a section object or new table.
					boolean inherit = (ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(jp, 
							new Class[] {JetRptSectionObject.class, JetRptNewTable.class}) != null);
					if(!ObjectLogicFactory.getChartComponentLogic().isBoundable(
							jp, dc, inherit)) {
						result.put(jp, dc);
					}
				}
			}
		}
		
		return result;
	}
	
	public boolean isPortletReport(JetRptReport theReport) {
		// The report must carry a PortletReport property. It counts as a portlet only if the flag
		// is on and it uses at most one data set, so two data sets give false.
		JetBoolean pl = (JetBoolean) theReport.nameToProperty("PortletReport");
		if(!pl.booleanValue()) {
			return false;
		}
		if(theReport.getUsedDataSet().size() > 1) {
			return false;
		}
		return true;
	}
	
	public List getDatacontainerUsedSpecialDateSet(IReport theReport) {
		// Walks the tree and keeps the data containers that have their own data set, not an
		// inherited one, and whose data set reports isExtends.
		TreeIterater iter = new TreeIterater(theReport, true);
		List result = new Vector();
		JetObject cur = (JetObject)iter.next();
		DataSet dataSet;
		JetRptDataContainer dc;
		
		while(cur != null) {
			if(cur instanceof JetRptDataContainer) {
				dc = (JetRptDataContainer)cur;
				if(dc.dataInherit.get() == false) {
					dataSet = (DataSet)dc.dataSet.getObject();
					if(dataSet != null && dataSet.isExtends()) {
						result.add(dc);
					}
				}
		    	
			}
			cur = (JetObject)iter.next();
		}
		
		return result;
	}
	
	public boolean hasPageLevelSecurity(JetRptReport theReport) {
		DataContainerLogic dataContainerLogic = (DataContainerLogic)ObjectLogicFactory.getDataContainerLogic();
		// Delegates the check to DataContainerLogic over the report body.
		return dataContainerLogic.hasPageLevelSecurity(theReport.getRptBody());
	}

	public boolean appendBuildInFilterControl(JetRptReport theReport, JetRptFilterControl theBuildInFilterControl) {
		
		// Reuses the first filter control container among the report's direct children, so
		// repeated calls put every control into one container.
		Iterator iter = theReport.getChildren().listIterator();
		JetRptBnFilterCtrlContainer container = null;
		
		while (iter.hasNext()) {
			Object obj = iter.next();
			if ((obj instanceof JetRptBnFilterCtrlContainer)) {
				container =(JetRptBnFilterCtrlContainer)obj;
				break;
			}
		}
		// The container is created and attached to the report only when none exists.
		if (container == null) {
			container = new JetRptBnFilterCtrlContainer();
			basicComponentLogic.add(theReport, container);
		}
		basicComponentLogic.add(container, theBuildInFilterControl);
		
		// Always returns true; failures would surface only as exceptions from
		// basicComponentLogic.add.
		return true;
	}
}
