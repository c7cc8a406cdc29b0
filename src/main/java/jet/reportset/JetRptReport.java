package jet.reportset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.naming.EnumerationConstant;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportset.exportoption.ExportOption;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

import com.mirevo.util.JRLog;

/**
 * A report of a report set: the report panel with its body, its views (each view keeps its own
 * style list, CSS file and page mode), and the report-level objects that the body's objects refer
 * to: the modes and actions, the conditional formats with their formula classes and user formula
 * sets, and the measures defined on the fly. These objects are children of the report; the report
 * finds them again after loading, and creates each the first time it is asked for.
 */
public class JetRptReport extends JetRptReportPanel implements IReport {

	public JetString description;
	public JetNumber status;
	public JetBoolean isColumned;
	public JetBoolean initRptCube;
	/** the name of the Excel sheet the report is exported to */
	public JetString sheetName;
	/** the page mode of the current view, as the designer edits it */
	public JetEnumeration pageMode;
	/** the format the report is exported to (EnumerationConstant.EXPORT_FORMAT_*), None at first */
	public JetEnumeration exportFormat;

	// the style group applied for each output format, beside the report's own StyleGroup
	public JetStringList stlGrpOfDHTML;
	public JetStringList stlGrpOfHTML;
	public JetStringList stlGrpOfExcel;
	public JetStringList stlGrpOfPDF;
	public JetStringList stlGrpOfText;
	public JetStringList stlGrpOfRTF;
	public JetStringList stlGrpOfXML;
	public JetStringList stlGrpOfPS;
	public JetStringList stlGrpOfFax;
	public JetStringList stlGrpOfRST;

	private JetRptReportSet reportset;
	private String resourcePath;
	private String runtimeReportAlias;

	private JetRptActionContainer actionContainer;
	private JetRptModeContainer modeContainer;
	private JetRptConditionalFormatSet conditionalFormatSet;
	private JetRptReportFormulaClassSet formatClassSet;
	/**
	 * Keyed by data source name. Guarded by its own monitor, not by the report, so formula set
	 * lookups never wait on the report's synchronized getters.
	 */
	private HashMap uFormulaSets = new HashMap(1);
	private ConditionalFormattingManager formattingManager;

	public JetRptReport() {
		super();
		description = new JetString(this, "Description");
		// A new report starts open.
		status = new JetNumber(this, "status", JetRptView.OPEN);
		isColumned = new JetBoolean(this, "Columned", false);
		initRptCube = new JetBoolean(this, "InitRptCube", false);
		sheetName = new JetString(this, "SheetName");
		pageMode = new JetEnumeration(this, "PageMode", EnumerationConstant.ENUMTYPE_PAGEMODE);
		// A new report starts in physical page mode until a view sets another.
		pageMode.set(JetRptView.PHYSICAL_PAGE);
		exportFormat = new JetEnumeration(this, "ExportFormat", EnumerationConstant.ENUMTYPE_EXPORT_FORMAT);
		stlGrpOfDHTML = new JetStringList(this, "StyleGroupOfDHTML");
		stlGrpOfHTML = new JetStringList(this, "StyleGroupOfHTML");
		stlGrpOfExcel = new JetStringList(this, "StyleGroupOfExcel");
		stlGrpOfPDF = new JetStringList(this, "StyleGroupOfPDF");
		stlGrpOfText = new JetStringList(this, "StyleGroupOfText");
		stlGrpOfRTF = new JetStringList(this, "StyleGroupOfRTF");
		stlGrpOfXML = new JetStringList(this, "StyleGroupOfXML");
		stlGrpOfPS = new JetStringList(this, "StyleGroupOfPS");
		stlGrpOfFax = new JetStringList(this, "StyleGroupOfFax");
		stlGrpOfRST = new JetStringList(this, "StyleGroupOfRST");
	}

	public String getInstancePrefix() {
		return "Report";
	}

	/**
	 * @return the report that obj belongs to, or null
	 */
	public static JetRptReport getReport(JetObject obj) {
		// Gives obj itself when it is a report, and null when no ancestor is one.
		while (obj != null && !(obj instanceof JetRptReport))
			obj = (JetObject) obj.getParent();
		return (JetRptReport) obj;
	}

	/**
	 * Binds the report-level objects read from a template to the report.
	 */
	public void afterInit() {
		// Without this scan the lazy getters below would find their fields null and add a second
		// container beside the one read from the template. When two children have the same type,
		// the later one wins; for user formula sets, the later one of the same data source wins.
		for (Iterator it = getChildren().iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof JetRptActionContainer)
				actionContainer = (JetRptActionContainer) child;
			else if (child instanceof JetRptModeContainer)
				modeContainer = (JetRptModeContainer) child;
			else if (child instanceof JetRptConditionalFormatSet)
				conditionalFormatSet = (JetRptConditionalFormatSet) child;
			else if (child instanceof JetRptReportUFormulaSet)
				uFormulaSets.put(((JetRptReportUFormulaSet) child).getDataSourceName(), child);
			else if (child instanceof JetRptReportFormulaClassSet)
				formatClassSet = (JetRptReportFormulaClassSet) child;
		}
		super.afterInit();
	}

	// ---------------------------------------------------------------- report set

	/** the report set the report is in: the one set on it, else the root of its tree */
	public JetRptReportSet getReportset() {
		// A report set given with setReportset wins; otherwise only a root that is a report set
		// counts, and anything else gives null.
		if (reportset == null) {
			JetObject root = getRoot(this);
			if (root instanceof JetRptReportSet)
				return (JetRptReportSet) root;
		}
		return reportset;
	}

	public void setReportset(JetRptReportSet reportset) {
		this.reportset = reportset;
	}

	/** the universe of the report set, or null */
	public JetUUniverse getUniverse() {
		JetRptReportSet set = getReportset();
		return set == null ? null : set.getUniverse();
	}

	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(String path) {
		resourcePath = path;
	}

	public String getDescription() {
		return description.get();
	}

	public void setDescription(String text) {
		description.set(text);
	}

	/**
	 * @return the container of the report's built-in filter controls, made the first time it is
	 *         asked for
	 */
	public synchronized JetRptBnFilterCtrlContainer getBuildInFilterCtrlContainer() {
		// Synchronized so that two first callers cannot both add a container.
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptBnFilterCtrlContainer)
				return (JetRptBnFilterCtrlContainer) children.elementAt(i);
		}
		JetRptBnFilterCtrlContainer container = new JetRptBnFilterCtrlContainer();
		ObjectLogicFactory.getBasicComponentLogic().add(this, container);
		return container;
	}

	/**
	 * @return the built-in filter controls (JetRptFilterControl) of the report
	 */
	public List getBuildInFilterControls() {
		// A new list each call, so changing it leaves the container as it is; calling this also
		// creates the container when it is missing.
		List controls = new Vector();
		Vector children = getBuildInFilterCtrlContainer().getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptFilterControl)
				controls.add(children.elementAt(i));
		}
		return controls;
	}

	/**
	 * Releases what the report holds, as clearMem does; a copy of a report that is no longer used
	 * is cleared so.
	 */
	public void clearReport() {
		clearMem();
	}

	/** @return JetRptView.OPEN or JetRptView.CLOSE */
	public int getStatus() {
		return status.intValue();
	}

	public void setStatus(int s) {
		status.set(s);
	}

	/** the name the report runs under, when it is run under another one */
	public String getRuntimeReportAlias() {
		return runtimeReportAlias;
	}

	public void setRuntimeReportAlias(String alias) {
		runtimeReportAlias = alias;
	}

	// ---------------------------------------------------------------- body

	/** the body of the report, or null before it has one */
	public JetRptReportBody getRptBody() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptReportBody)
				return (JetRptReportBody) children.elementAt(i);
		}
		return null;
	}

	public IRptBody getIRptBody() {
		return getRptBody();
	}

	/** the data sets the body's data containers use */
	public List getUsedDataSet() {
		JetRptReportBody body = getRptBody();
		return body == null ? new Vector() : body.getUsedDataSet();
	}

	// ---------------------------------------------------------------- views

	/** the views of the report; an empty container is added the first time */
	public synchronized JetRptViews getViews() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptViews)
				return (JetRptViews) children.elementAt(i);
		}
		JetRptViews views = new JetRptViews();
		ObjectLogicFactory.getBasicComponentLogic().add(this, views);
		return views;
	}

	public JetRptView getCurrentViewObject() {
		return getViews().getCurRptView();
	}

	public String getCurViewName() {
		return getViews().getCurViewName();
	}

	/**
	 * Makes the view of the given name current; an unknown name changes nothing.
	 */
	public void setCurViewName(String name) {
		JetRptViews views = getViews();
		Vector children = views.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (((JetRptView) children.elementAt(i)).getInstName().equals(name)) {
				((JetNumber) views.nameToProperty("CurViewId")).set(i);
				return;
			}
		}
	}

	public JetRptView getViewObject(String name) {
		return getViews().getRptView(name);
	}

	public String[] getAllViewName() {
		return getViews().getAllViewNames();
	}

	public String[] getOpenedViewNames() {
		return getViews().getOpenedViewNames();
	}

	/**
	 * The report as seen through the named view, which becomes current. An unknown or empty name
	 * gives the current view when defaultValue is set, else null.
	 *
	 * @param viewType the kind of view asked for; every view of a report serves every kind
	 */
	public JetRptReport getView(String viewName, String viewType, boolean defaultValue) {
		// A null name skips the lookup. The report itself is always returned; the only effect of
		// the call is the change of current view.
		JetRptView view = viewName == null ? null : getViewObject(viewName);
		if (view == null) {
			if (!defaultValue)
				return null;
			view = getCurrentViewObject();
		}
		if (view != null)
			setCurViewName(view.getInstName());
		return this;
	}

	/** the page mode of the current view; physical pages when there is none */
	public String getPageMode() {
		JetRptView view = getCurrentViewObject();
		return view == null ? JetRptView.PHYSICAL_PAGE : view.getPageMode();
	}

	// ---------------------------------------------------------------- IReport

	public synchronized JetRptActionContainer getActionContainer() {
		// Made editable and added as a child so that it is stored with the report and bound again
		// by afterInit on the next load.
		if (actionContainer == null) {
			actionContainer = new JetRptActionContainer();
			actionContainer.setEditable();
			ObjectLogicFactory.getBasicComponentLogic().add(this, actionContainer);
		}
		return actionContainer;
	}

	public synchronized JetRptModeContainer getModeContainer() {
		if (modeContainer == null) {
			modeContainer = new JetRptModeContainer();
			modeContainer.setEditable();
			ObjectLogicFactory.getBasicComponentLogic().add(this, modeContainer);
		}
		return modeContainer;
	}

	public synchronized JetRptConditionalFormatSet getConditionalFormatSet() {
		if (conditionalFormatSet == null) {
			conditionalFormatSet = new JetRptConditionalFormatSet();
			ObjectLogicFactory.getBasicComponentLogic().add(this, conditionalFormatSet);
		}
		return conditionalFormatSet;
	}

	public synchronized JetRptReportFormulaClassSet getConditionalFormatClassSet() {
		if (formatClassSet == null) {
			formatClassSet = new JetRptReportFormulaClassSet();
			ObjectLogicFactory.getBasicComponentLogic().add(this, formatClassSet);
		}
		return formatClassSet;
	}

	/**
	 * @return the user formulas defined on the data source, created empty the first time
	 */
	public JetRptReportUFormulaSet getUFormulaSet(String dataSource) {
		// Only the map's lock is taken here. removeAllJetUFormulaAndClass takes the report's lock
		// and then this one, one after the other and never nested.
		synchronized (uFormulaSets) {
			JetRptReportUFormulaSet set = (JetRptReportUFormulaSet) uFormulaSets.get(dataSource);
			if (set == null) {
				set = new JetRptReportUFormulaSet(dataSource);
				ObjectLogicFactory.getBasicComponentLogic().add(this, set);
				uFormulaSets.put(dataSource, set);
			}
			return set;
		}
	}

	/**
	 * Takes away the formula classes and every user formula set of the report.
	 */
	public void removeAllJetUFormulaAndClass() {
		synchronized (this) {
			if (formatClassSet != null) {
				ObjectLogicFactory.getBasicComponentLogic().remove(formatClassSet);
				formatClassSet = null;
			}
		}
		synchronized (uFormulaSets) {
			for (Iterator it = uFormulaSets.values().iterator(); it.hasNext();)
				ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) it.next());
			// Cleared so that the next getUFormulaSet creates a new set instead of giving back one
			// already removed.
			uFormulaSets.clear();
		}
	}

	/**
	 * The run-time manager of the conditional formats, built on first use: each format list is
	 * compiled against the data source of the object it is defined on.
	 */
	public synchronized ConditionalFormattingManager getConditionalFormattingManager() {
		// Built once and cached; after the formats change, clearConditionalFormattingManager must
		// be called, or the old compile units stay in use.
		if (formattingManager == null) {
			formattingManager = new ConditionalFormattingManager(this);
			Vector lists = getConditionalFormatSet().getChildren();
			for (int i = 0; i < lists.size(); i++) {
				JetRptConditionalFormatList list = (JetRptConditionalFormatList) lists.get(i);
				// Each format list needs at least one referenced object, and only the first one
				// decides the data source.
				ConditionalFormatable formatData = (ConditionalFormatable) list.getRefObjects().get(0);
				JetRptDataSet dataSet = formatData.getDataSet();
				if (dataSet != null)
					formattingManager.addCompileUnit(formatData, dataSet.getDataSourceName(), list);
				else if (JRLog.isError(3))
					JRLog.error(3, "[ConditionalFormat]" + formatData
							+ " do not has dataset, so skip conditional formatting defined on it.");
			}
			// Asking for the class set creates it when absent. A recompile is forced only when
			// formula classes exist.
			if (getConditionalFormatClassSet().getChildren().size() > 0)
				formattingManager.forceRecompile(false);
		}
		return formattingManager;
	}

	/** The manager is built afresh on next use, after the formats have changed. */
	public synchronized void clearConditionalFormattingManager() {
		formattingManager = null;
	}

	/**
	 * @return the measures defined on the fly for the resource, or null
	 */
	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(String objName, String dsName, String rcName,
			String queryName, int dsType) {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptFlyFormulaMeasureSet) {
				JetRptFlyFormulaMeasureSet set = (JetRptFlyFormulaMeasureSet) child;
				// Names compare ignoring case and the type compares exactly; the first matching
				// child wins.
				if (set.getRCName().equalsIgnoreCase(rcName) && set.getQueryName().equalsIgnoreCase(queryName)
						&& set.getDatasourceName().equalsIgnoreCase(dsName) && set.getDataSourceType() == dsType)
					return set;
			}
		}
		return null;
	}

	public void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set) {
		ObjectLogicFactory.getBasicComponentLogic().add(this, set);
	}

	/** A set that is not a child of the report is left alone. */
	public void removeFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set) {
		// Checked so that a set of another report is never removed through this one.
		if (getChildren().contains(set))
			ObjectLogicFactory.getBasicComponentLogic().remove(set);
	}

	// ---------------------------------------------------------------- export

	/** @return the export format, EnumerationConstant.EXPORT_FORMAT_DEFAULT when none is set */
	public int getExportFormat() {
		return exportFormat.intValue();
	}

	/**
	 * @return the options of the export format, the report's ExportOption child, or null when no
	 *         format is set
	 */
	public ExportOption getExportOption() {
		// The first ExportOption child is the one returned.
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof ExportOption)
				return (ExportOption) children.elementAt(i);
		}
		return null;
	}

	/**
	 * The object that holds the report's configuration: a report keeps its forms and settings
	 * among its own children, so it is the report itself.
	 */
	public JetObject getConfiguration() {
		return this;
	}

	/**
	 * @return true if the report has views, whose render properties are merged into a copy
	 */
	public boolean isViewReport() {
		Vector children = getChildren();
		// A views container without views does not count. Unlike getViews, this never adds the
		// container.
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptViews)
				return ((JetRptViews) children.elementAt(i)).getChildren().size() > 0;
		}
		return false;
	}
}
