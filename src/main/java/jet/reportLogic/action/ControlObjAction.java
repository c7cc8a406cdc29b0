/*
 * ControlObjAction builds one of three report controls (a parameter form, an on-screen filter or a
 * navigation bar), or it reformats an existing on-screen filter with undo and redo. A caller first
 * calls a prepareToCreate overload or prepareToFormatOSF, which sets controlType and controlInfo.
 * doAtomicAction then dispatches on actionType: create builds the control into result, and doEdit
 * reformats the filter held in result. doEdit saves the filter's earlier settings in
 * savedFilterInfo, so undo can reapply them and redo can reapply controlInfo. A parameter form is
 * laid out one row per parameter inside a paragraph, and its inputs are wired to a shared
 * set-parameter event action.
 */
package jet.reportLogic.action;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.ReportConstant;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.OnScreenFilter;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.navigation.JetRptNavigation;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.navigation.NavigationConstant;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ControlObjectLogic;
import jet.reportLogic.objectLogic.EventActionLogic;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.util.ValueToUnit;

public class ControlObjAction extends AtomicAction implements Creatable,
		UndoRedoable {
	/**
	 * Selects the builder that create runs and must match the runtime type of controlInfo. The
	 * default 0 matches no case, so create leaves result untouched.
	 */
	private int controlType = 0;
	/**
	 * Holds a ParamFormInfo, a FilterControlInfo or an int[] of navigation mode types, depending
	 * on controlType. Each builder casts it back to that type.
	 */
	private Object controlInfo = null;
	/**
	 * Holds the filter's settings as they were before doEdit reformatted it; undo reapplies them.
	 */
	private Object savedFilterInfo = null;
	/**
	 * Holds the object built by create, or the filter that an edit (action type 5) works on.
	 */
	private Object result;

	/**
	 * These flags change only in doEdit, undo and redo for the filter type; both stay false after
	 * a create.
	 */
	private boolean undoable = false;
	private boolean redoable = false;

	private SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();
	private ModeRendererLogic modeRendererLogic = ObjectLogicFactory.getModeRendererLogic();
	private EventActionLogic eventActionLogic = ObjectLogicFactory.getEventActionLogic();
	private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	private ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();

	public static final int CTRLOBJ_PARAMFORM = 1;
	public static final int CTRLOBJ_FILTER = 2;
	public static final int CTRLOBJ_NAVIGATION = 3;

	/**
	 * Action type 1 is the create branch of doAtomicAction.
	 */
	public ControlObjAction() {
		this(1);
	}

	public ControlObjAction(int actionType) {
		super(actionType);
	}

	private void setControl(int controlType, Object info) {
		this.controlType = controlType;
		controlInfo = info;
	}

	public void prepareToCreate(int controlType, ParamFormInfo info) {
		setControl(controlType, info);
	}

	public void prepareToCreate(int controlType, FilterControlInfo info) {
		setControl(controlType, info);
	}

	/**
	 * Each entry is used as an index into NavigationConstant.NAVIGATION_TEXTS, so it must be in
	 * range.
	 */
	public void prepareToCreate(int controlType, int[] navigationTypes) {
		setControl(controlType, navigationTypes);
	}

	/**
	 * Sets action type 5 so doAtomicAction routes to doEdit. The filter goes into result because
	 * doEdit, undo and redo all read their target from there.
	 */
	public void prepareToFormatOSF(OnScreenFilter filter,
			FilterControlInfo controlInfo) {
		controlType = CTRLOBJ_FILTER;
		actionType = 5;
		result = filter;
		this.controlInfo = controlInfo;
	}

	protected Object doAtomicAction() {
		// 1: create, 5: format an on-screen filter
		switch (actionType) {
		case 1:
			create();
			return getCreation();
		case 5:
			return doEdit();
		}
		// Any other action type returns null and does nothing.
		return null;
	}

	public void create() {
		switch (controlType) {
		case CTRLOBJ_PARAMFORM:
			result = createParamForm();
			break;
		case CTRLOBJ_FILTER:
			result = createFilter();
			break;
		case CTRLOBJ_NAVIGATION:
			result = buildNavigation();
			break;
		}
	}

	/**
	 * Every layout spacing below shares this single 0.03-inch value, converted to report units.
	 */
	private final static int SPACING = ValueToUnit.convertInchToUnit(.03);
	private final static int TOP_SPACING = SPACING;
	private final static int SIZE_CORRECTION = SPACING;
	private final static int ITEM_GAP = SPACING;
	private final static int MARGIN = SPACING;

	/**
	 * Lays the items out left to right in one row. For example, with spacing s and widths 100 and
	 * 80, the items sit at x=s and x=2s+100, and the final width is 3s+180. At least one type is
	 * required, because the height is taken from the last item.
	 */
	private JetRptNavigation buildNavigation() {
		int[] navs = (int[]) controlInfo;
		JetRptNavigation nav = new JetRptNavigation();
		nav.setEditable();
		int pos = SPACING;
		JetRptNavigationItem tmp = null;
		for (int i = 0; i < navs.length; i++) {
			tmp = createNavigationItem(navs[i]);
			tmp.x.setUnitValue(pos);
			tmp.y.setUnitValue(TOP_SPACING);
			pos += tmp.getWidth() + ITEM_GAP;

			basicComponentLogic.add(nav, tmp);
		}
		// pos already includes the gap after the last item, and that gap acts as the right margin.
		nav.width.setUnitValue(pos);
		nav.height.setUnitValue(TOP_SPACING + tmp.getHeight()
				+ SIZE_CORRECTION);
		return nav;
	}

	private JetRptNavigationItem createNavigationItem(int modeType) {
		JetRptNavigationItem navItem = new JetRptNavigationItem(modeType);
		navItem.setEditable();

		navItem.getTextProperty().set(
				NavigationConstant.NAVIGATION_TEXTS[modeType]);

		// Each item gets its own new mode object as its referenced mode.
		JetRptMode mode = (JetRptMode) modeRendererLogic.createMode(11);

		navItem.refMode.setObject(mode);
		return navItem;
	}

	private OnScreenFilter createFilter() {
		return ObjectLogicFactory.getControlObjectLogic().createOnScreenFilter((FilterControlInfo) controlInfo);
	}

	private JetRptParamForm createParamForm() {
		ParamFormInfo paramFormInfo = (ParamFormInfo) controlInfo;
		JetRptParamForm pf = null;
		// With other target reports, the form receives their names, and buildAction later makes
		// one set-parameter action per report.
		if (paramFormInfo.isTargetOthers()) {
			pf = new JetRptParamForm(paramFormInfo.getOtherTargetReports());
		} else {
			pf = new JetRptParamForm();
		}
		pf.setEditable();
		applyProperties(pf, paramFormInfo.getProperties(), paramFormInfo.getMarks());

		// If submit info is present, a single button triggers the action; otherwise each input
		// field triggers it.
		boolean isSubmit = paramFormInfo.getSubmitBtnInfo() != null;
		Map paramToDataSourceMap = paramFormInfo.getParamToDataSourceMap();
		Map paramToLabelMap = paramFormInfo.getParamToLabelMap();
		List paramOrder = paramFormInfo.getParamOrder();
		Map paramToProperties = paramFormInfo.getParamToProperties();
		// Maps each parameter name to its input field. addParamRows fills it, and buildAction and
		// the wiring below read it. As a Hashtable it rejects null names and null fields.
		Map outputFieldMap = new Hashtable(paramOrder.size());

		JetRptParagraph para = paragraphLogic.createParagraphObject();
		basicComponentLogic.add(pf, para);

		// The returned y lies just below the last row; it places the submit button and sets the
		// form height.
		int previousY = addParamRows(para, paramToDataSourceMap,
				paramToLabelMap, paramOrder, paramToProperties, outputFieldMap);

		// The action is built after the rows exist because it refers to the input fields in
		// outputFieldMap.
		RptAction eventAction = buildAction(pf, paramFormInfo,
				outputFieldMap);

		if (isSubmit) {
			JetRptField submit = simpleComponentLogic.createSimpleField("Submit",
					9, 11);
			submit.width.setUnitValue(ReportConstant.PF_SUBMIT_DEFWIDTH);
			submit.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);
			submit.position.set(new Integer(2));
			submit.y.setUnitValue(previousY);
			submit.x.setUnitValue(ReportConstant.PF_SUBMIT_DEFXPOS);
			submit.HAlignment.set(new Integer(2));
			submit.topPadding.setUnitValue(0);
			submit.bottomPadding.setUnitValue(0);
			submit.leftPadding.setUnitValue(0);
			submit.rightPadding.setUnitValue(0);
			paragraphLogic.insertReplaceElement(para, 0, submit);

			// Advancing by one more row makes the form height include the button row.
			previousY += ReportConstant.PF_FIELD_DEFHEIGHT + ReportConstant.PF_LNSPACE;

			modeRendererLogic.addEventActionToCurrentRenderer(submit,
					17,
					new int[] {}, eventAction);
		} else {
			// without a submit button each input field triggers the action itself
			Iterator szIter = outputFieldMap.values().iterator();
			// The universe may be null, in which case isBooleanParam returns false for every
			// field.
			JetUUniverse u = JetUUniverse.GetCurrentUniverse();
			int i = 0;
			while (szIter.hasNext()) {
				JetRptRefParameterField field = (JetRptRefParameterField) szIter
						.next();

				// Boolean inputs use the same event code as the submit button (17); all other
				// inputs use 16.
				if (isBooleanParam(u, field)) {
					modeRendererLogic.addEventActionToCurrentRenderer(
							field, 17,
							new int[] {}, eventAction);
				} else {
					modeRendererLogic.addEventActionToCurrentRenderer(
							field, 16,
							new int[] {}, eventAction);
				}

				i++;
			}
		}

		// The width is a fixed sum of layout constants and does not depend on the number of
		// parameters. The height comes from the rows laid out above.
		pf.width.setUnitValue(ReportConstant.PF_PARAM_DEFXPOS + ReportConstant.PF_PARAM_DEFWIDTH
				+ ReportConstant.PF_RSPACE + ReportConstant.PF_WIDTH_CORRECT);
		pf.height.setUnitValue(previousY);

		return pf;
	}

	/**
	 * Returns true only when the parameter is found through the universe, its data source database
	 * and its resource name, has no predefined values, has no bound column (null or empty) and has
	 * type exactly "Boolean". A missing universe, database or parameter gives false.
	 */
	private boolean isBooleanParam(JetUUniverse u,
			JetRptRefParameterField field) {
		String dsName = field.getDataSourceName();
		String paramName = (String) field.param.get();

		JetUDatabase db = u == null ? null : u.getDatabase(dsName);

		JetUParameter param = db == null ? null : db.getParameterByResourceName(paramName);

		return param != null && param.getValues().size() == 0 &&
			(param.column.get() == null || param.column.get().length() == 0) &&
			param.getType().equals("Boolean");
	}

	/**
	 * Adds a label and an input field at the same y for each name in paramOrder. y starts at
	 * PF_TSPACE and grows by PF_FIELD_DEFHEIGHT+PF_LNSPACE per row, so two parameters return
	 * PF_TSPACE+2*(PF_FIELD_DEFHEIGHT+PF_LNSPACE).
	 */
	private int addParamRows(JetRptParagraph para, Map paramToDataSourceMap,
			Map paramToLabelMap, List paramOrder, Map paramToProperties,
			Map outputFieldMap) {

		int previousY = ReportConstant.PF_TSPACE;

		Iterator iter = paramOrder.listIterator();
		while (iter.hasNext()) {
			String param = (String) iter.next();

			String label = (String) paramToLabelMap.get(param);

			JetRptField lbl = simpleComponentLogic.createTextField(label);
			lbl.position.set(new Integer(2));
			lbl.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);
			lbl.width.setUnitValue(ReportConstant.PF_LBL_DEFWIDTH);
			lbl.x.setUnitValue(ReportConstant.PF_LSPACE);
			lbl.y.setUnitValue(previousY);
			lbl.topPadding.setUnitValue(0);
			lbl.bottomPadding.setUnitValue(0);
			lbl.leftPadding.setUnitValue(0);
			lbl.rightPadding.setUnitValue(0);
			paragraphLogic.insertReplaceElement(para, 0, lbl);

			JetRptRefParameterField inputF = (JetRptRefParameterField) simpleComponentLogic
					.createRefParameterField(param,
							(String) paramToDataSourceMap.get(param));
			// modified is null here, so each property value is applied as a unit string.
			applyProperties(inputF, (Map) paramToProperties.get(param), null);
			inputF.position.set(new Integer(2));
			inputF.width.setUnitValue(ReportConstant.PF_PARAM_DEFWIDTH);
			inputF.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);
			inputF.x.setUnitValue(ReportConstant.PF_PARAM_DEFXPOS);
			inputF.y.setUnitValue(previousY);
			paragraphLogic.insertReplaceElement(para, 0, inputF);

			// If a name appears twice in paramOrder, it gets two rows, but the map keeps only the
			// later field.
			outputFieldMap.put(param, inputF);

			previousY += ReportConstant.PF_FIELD_DEFHEIGHT + ReportConstant.PF_LNSPACE;
		}
		return previousY;
	}

	/**
	 * Targeting other reports gives one custom action per report, setting that report's listed
	 * parameters; a report without descriptions gets an action with no parameters. Otherwise one
	 * action sets every parameter on the form.
	 */
	private RptAction buildAction(JetRptParamForm pf,
			ParamFormInfo paramFormInfo, Map outputFieldMap) {
		CustomAtomicAction[] customActions;
		RptAction ret = null;
		if (paramFormInfo.isTargetOthers()) {
			List otherTargetReports = paramFormInfo
					.getOtherTargetReports();
			Map reportsParamDescs = paramFormInfo
					.getReportsParamDescs();
			customActions = new CustomAtomicAction[otherTargetReports.size()];
			int y = 0;
			Iterator iter = otherTargetReports.iterator();
			while (iter.hasNext()) {
				String reportName = (String) iter.next();
				// Each name in pDesc is later looked up in outputFieldMap to find its input field.
				List pDesc = (List) reportsParamDescs.get(reportName);
				List paramsInThis;
				if (pDesc != null) {
					paramsInThis = new Vector(pDesc.size());
					Iterator i2 = pDesc.iterator();
					while (i2.hasNext()) {
						String pd = (String) i2.next();
						paramsInThis.add(pd);
					}
				} else {
					paramsInThis = new Vector(0);
				}
				customActions[y] = createSetParamAction(pf, reportName,
						paramsInThis, outputFieldMap);
				y++;
			}
		} else {
			// The parameters follow the Hashtable's key order, not paramOrder.
			Vector paramsA = new Vector(outputFieldMap.keySet());
			customActions = new CustomAtomicAction[1];
			customActions[0] = createSetParamAction(pf, null, paramsA,
					outputFieldMap);
		}

		ret = eventActionLogic.createAction(customActions);

		return ret;
	}

	/**
	 * Pairs each parameter name, as a constant argument, with its input field, as an object
	 * argument. The local target passes 1 with null report arguments; another target passes 0 plus
	 * the report name and an empty constant. Both branches get the function name "*Parameter".
	 */
	private CustomAtomicAction createSetParamAction(JetRptParamForm pf,
			String otherTargetReport, List outputFields, Map outputFieldMap) {
		CustomAtomicAction customAction = null;
		CustomActionParam[] params = new CustomActionParam[outputFields.size()];
		int kk = 0;
		for (Iterator iterK = outputFields.listIterator(); iterK.hasNext(); kk++) {
			String oField = (String) iterK.next();
			params[kk] = eventActionLogic.createCustomSetParamActParam(
					eventActionLogic.createConstArgExp(oField),
					eventActionLogic.createJRObjArgExp((JetObject) outputFieldMap.get(oField)));
		}

		Object jrpm = null;
		if (otherTargetReport == null) {
			customAction = eventActionLogic.createCustomAction(
					3, "", eventActionLogic.createJRObjArgExp(pf),
					1, null, null, params);
			customAction.setFunctionName("*Parameter");
		} else {
			customAction = eventActionLogic.createCustomAction(
					3, "",
					eventActionLogic.createJRObjArgExp(pf),
					0,
					eventActionLogic.createConstArgExp(otherTargetReport),
					eventActionLogic.createConstArgExp(""), params);
		}
		customAction.setFunctionName("*Parameter");

		return customAction;
	}

	/**
	 * Skips names that do not resolve to a property of the object. A key marked true in modified
	 * keeps its raw value via setChangeByObject; otherwise that value is cleared and the entry is
	 * parsed as a unit string, so unmarked values must be Strings. A null map does nothing.
	 */
	private void applyProperties(JetRptObject pf, Map properties, Map modified) {
		if (properties == null)
			return;

		Iterator iter = properties.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			JetProperty property = pf.nameToProperty((String) entry.getKey());
			if (property == null)
				continue;
			Boolean b = modified == null ? null : (Boolean) modified.get(entry
					.getKey());
			if (b != null && b.booleanValue()) {
				property.setChangeByObject(entry.getValue());
			} else {
				property.setChangeByObject(null);
				property.setUnitValue((String) entry.getValue());
			}
		}
	}

	public Object getCreation() {
		return result;
	}

	/**
	 * Acts only for filters; other types return result unchanged. The current settings are
	 * captured before formatting so that undo can restore them.
	 */
	public Object doEdit() {
		ControlObjectLogic controlObjectLogic = ObjectLogicFactory.getControlObjectLogic();
		switch (controlType) {
		case CTRLOBJ_FILTER:

			savedFilterInfo = controlObjectLogic.getOnScreenFilterInfo((OnScreenFilter) result);
			controlObjectLogic.formatOnScreenFilter((OnScreenFilter) result, (FilterControlInfo) controlInfo);

			undoable = true;
			redoable = false;
			break;
		}
		return result;
	}

	/**
	 * Relies on doEdit having filled savedFilterInfo first.
	 */
	public Object undo() {
		ControlObjectLogic controlObjectLogic = ObjectLogicFactory.getControlObjectLogic();
		switch (controlType) {
		case CTRLOBJ_FILTER:
			controlObjectLogic.formatOnScreenFilter((OnScreenFilter) result, (FilterControlInfo) savedFilterInfo);

			undoable = false;
			redoable = true;
			break;
		}
		return result;
	}

	/**
	 * Reapplies controlInfo as doEdit does, but leaves savedFilterInfo as it is.
	 */
	public Object redo() {
		ControlObjectLogic controlObjectLogic = ObjectLogicFactory.getControlObjectLogic();
		switch (controlType) {
		case CTRLOBJ_FILTER:
			controlObjectLogic.formatOnScreenFilter((OnScreenFilter) result, (FilterControlInfo) controlInfo);

			undoable = true;
			redoable = false;
			break;
		}
		return result;
	}

	/**
	 * No converse action is provided; reversal goes through undo and redo.
	 */
	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return redoable;
	}
}
