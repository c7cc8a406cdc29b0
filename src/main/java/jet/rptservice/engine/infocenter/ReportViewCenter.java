package jet.rptservice.engine.infocenter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.OnScreenFilter;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.util.ReportTools;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.JEngineConditionCtrlExpander;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.exception.EngingPreinitException;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.MemoryCacheConditionCtrlExpander;
import jet.util.RuntimeInfo;

/**
 * Holds what one view of a report knows while it runs: its view engine, its original and
 * current report view, the data containers and their runtime information, the browse filters
 * and sorts, the current values of the filter controls, and the detail, linked and sub report
 * engines that hang on its components.
 */
public class ReportViewCenter implements IReportViewCenter {
	/**
	 * Depth of the undo stack of the action manager and of each navigator.
	 */
	private static final int UNDO_COUNT = 20;

	private JReportEngine engine;
	private ReportCenter rptCenter;
	private String viewName;
	private JetRptReport oriReportView;
	private JetRptReport initialView;
	private JetRptReport cachedView;
	private String engineKeyWord;
	private String styleGroup;

	private HashMap browseFilters = new HashMap();
	private HashMap rptSortContainers = new HashMap();
	private HashMap currValues = new HashMap();
	private HashMap oriValues = new HashMap();
	private Hashtable containerInfos = new Hashtable();
	private Hashtable mappingFieldContainers = new Hashtable();
	private Hashtable detailEngines = new Hashtable();
	private Hashtable linkEngines = new Hashtable();
	private Hashtable subEngines = new Hashtable();
	private Hashtable subRptSetEngines = new Hashtable();
	private Hashtable groupModels = new Hashtable();
	private Hashtable drillPathInfos = new Hashtable();

	private DataContainerNode rootDataContainer;
	private GoToInfoCenter gotoInfoCenter = new GoToInfoCenter();
	private ActionManagerForService actionManager = new ActionManagerForService(UNDO_COUNT);
	/**
	 * One slot per report view flag, so only flags 0 and 1 fit; any other flag fails with an index
	 * error.
	 */
	private NavigatorInfo[] navigatorInfos = new NavigatorInfo[2];
	private MemoryCacheConditionCtrlExpander conditionCtrlExpander;

	private ReportSetActionResult actionRst;
	private MasterDetailInfo masterDetailInfo;
	private InactiveMastDetailExecutor masterExecutor;
	private LinkRecordInfo linkRecordInfo;
	private boolean syncMasterDetail = false;

	/**
	 * Creates the center of a view and hands it to the view engine, which reaches the report and
	 * report set centers through it.
	 */
	public ReportViewCenter(JReportEngine engine, ReportCenter rptCenter, String viewName, JetRptReport oriReportView) {
		this.engine = engine;
		this.rptCenter = rptCenter;
		this.viewName = viewName;
		this.oriReportView = oriReportView;
		// Done last, so the engine is handed a center whose fields are already set.
		engine.setReportViewCenter(this);
	}

	public JReportEngine getReportViewEngine() {
		return engine;
	}

	/**
	 * Returns the engine with the given key word: this view's engine (also for no key word, or
	 * "0", the key the results of the main view take), or one of its sub report engines, searched
	 * through their own view centers.
	 * @throws JRSInvalidParameterException when none has it (220026)
	 */
	public JReportEngine getRptViewEngine(String keyWord) throws JRSInvalidParameterException {
		JReportEngine found = findRptViewEngine(keyWord);
		if (found == null)
			throw new JRSInvalidParameterException(220026, new String[] { keyWord }, null);
		return found;
	}

	private JReportEngine findRptViewEngine(String keyWord) {
		// No key word, an empty one, "0" or this view's own key word all name this engine.
		if (keyWord == null || keyWord.length() == 0 || keyWord.equals("0") || keyWord.equals(engineKeyWord))
			return engine;
		// Searches depth first through the sub engines' own centers; a sub engine without a center
		// is skipped. Hashtable order is unspecified, so if two sub engines hold the same key
		// word, either may be returned.
		for (Enumeration e = subEngines.elements(); e.hasMoreElements();) {
			JReportEngine sub = (JReportEngine) e.nextElement();
			ReportViewCenter center = sub.getReportViewCenter();
			JReportEngine found = center == null ? null : center.findRptViewEngine(keyWord);
			if (found != null)
				return found;
		}
		return null;
	}

	public ReportCenter getRptCenter() {
		return rptCenter;
	}

	public String getRptName() {
		return rptCenter.getRptName();
	}

	public String getViewName() {
		return viewName;
	}

	/** The style group the view runs with; null keeps the one of the report. */
	public String getStyleGroup() {
		return styleGroup;
	}

	public void setStyleGroup(String styleGroup) {
		this.styleGroup = styleGroup;
	}

	public String getEngineKeyWord() {
		return engineKeyWord;
	}

	public void setEngineKeyWord(String keyWord) {
		this.engineKeyWord = keyWord;
	}

	/** The report view the engine runs now; the original view until the engine holds its own. */
	public JetRptReport getReportView() {
		JetRptReport report = engine.getReport();
		// Falls back to the original view while the engine holds no report of its own.
		return report == null ? oriReportView : report;
	}

	public JetRptReport getOriReportView() {
		return oriReportView;
	}

	/** Tells whether the view has a report to run. */
	public boolean isReportValid() {
		return getReportView() != null;
	}

	/** Keeps the current report view aside, so resumeCacheReportView can bring it back. */
	public void cacheReportView(boolean cache) {
		// Caching with false drops any view kept before.
		cachedView = cache ? getReportView() : null;
	}

	/** Brings back the report view kept by cacheReportView as the original view. */
	public void resumeCacheReportView(boolean resume) {
		if (resume && cachedView != null)
			oriReportView = cachedView;
		// Cleared whether or not it was resumed, so a second resume does nothing, and resuming
		// with false discards the kept view.
		cachedView = null;
	}

	public JetRptReport getInitialView() {
		// The initial view is taken on first use unless generateInitialView set it before.
		if (initialView == null)
			generateInitialView();
		return initialView;
	}

	/** Takes the report view as it stands now as the view that a reset goes back to. */
	public void generateInitialView() {
		initialView = getReportView();
	}

	// ---- data containers

	/**
	 * The tree of the view's data containers bound to data, under a root node that keeps the
	 * nodes' indexes and the report body's info, each beneath the container whose data it
	 * inherits and with its container info; a container bound to no data is merged into the node
	 * above it.
	 */
	public DataContainerNode getRootDataContainer() {
		if (rootDataContainer == null) {
			DataContainerNode root = new DataContainerNode(DataContainerNode.ROOT_NODE_NAME);
			root.createIndexTable();
			JetRptReport report = getReportView();
			// Set before the tree is filled, so a call back into this method during the build gets
			// the partial tree instead of starting another build.
			rootDataContainer = root;
			if (report != null) {
				addContainers(root, report);
				// The root carries the info of the report body, the container at the top of the
				// view.
				if (report.getRptBody() != null)
					root.setContainerInfo(getContainerInfo(report.getRptBody().getInstName()));
			}
		}
		return rootDataContainer;
	}

	/**
	 * Drops the tree of the view's data containers, so that the next use builds it from the view
	 * as it stands.
	 */
	public void resetRootDataContainer() {
		rootDataContainer = null;
	}

	private void addContainers(DataContainerNode parent, JetObject obj) {
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (!(child instanceof JetObject))
				continue;
			// A component or an unbound container leaves the parent unchanged, so everything below
			// it hangs on the nearest bound container above.
			DataContainerNode under = parent;
			if (child instanceof JetRptDataContainer) {
				JetRptDataContainer dc = (JetRptDataContainer) child;
				if (ObjectLogicFactory.getDataContainerLogic().isBindDataContainer(dc)) {
					under = new DataContainerNode(dc.getInstName());
					under.setDataSet(ReportTools.getDataSet(dc));
					parent.addChildren(under);
					under.setContainerInfo(getContainerInfo(dc.getInstName()));
				} else {
					parent.addMergedSubDcInstName(dc.getInstName());
				}
			}
			// Every child is walked, bound or not, so containers at any depth are found.
			addContainers(under, (JetObject) child);
		}
	}

	public String[] getAllDataContainerNames() {
		Vector nodes = new Vector();
		getRootDataContainer().getDescendant(nodes);
		Vector names = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			String name = ((DataContainerNode) nodes.elementAt(i)).getContainerName();
			// The root node is left out by its name.
			if (!DataContainerNode.ROOT_NODE_NAME.equals(name))
				names.addElement(name);
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * Unlike a lookup by node name, this also matches names of unbound containers merged into a
	 * node, and returns the first match depth first.
	 */
	private static DataContainerNode nodeOf(DataContainerNode node, String name) {
		if (node.getContainerName().equals(name) || node.getAllMergedSubDcInstNames().contains(name))
			return node;
		DataContainerNode[] children = node.getChildren();
		for (int i = 0; children != null && i < children.length; i++) {
			DataContainerNode found = nodeOf(children[i], name);
			if (found != null)
				return found;
		}
		return null;
	}

	public boolean containDataContainer(String name) {
		return getRootDataContainer().getNode(name) != null;
	}

	/**
	 * The names of the containers under the named one, at any depth; a container bound to no
	 * data stands for the node it is merged into.
	 */
	public String[] getDescendant(String name) {
		DataContainerNode node = nodeOf(getRootDataContainer(), name);
		Vector nodes = new Vector();
		if (node != null)
			node.getDescendant(nodes);
		Vector names = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			DataContainerNode n = (DataContainerNode) nodes.elementAt(i);
			// The named node itself is left out; names merged into the nodes below are not listed.
			if (n != node)
				names.addElement(n.getContainerName());
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** The runtime information of the named data container, made when first asked for. */
	public ContainerInfo getContainerInfo(String name) {
		ContainerInfo info = (ContainerInfo) containerInfos.get(name);
		if (info == null && name != null) {
			JetRptReport report = getReportView();
			Object obj = report == null ? null : report.nameToObject(name);
			if (obj instanceof JetRptDataContainer) {
				info = new ContainerInfo((JetRptDataContainer) obj);
				// Only names that resolve to a data container are kept; other names are looked up
				// again on every call. Kept infos outlive resetRootDataContainer.
				containerInfos.put(name, info);
			}
		}
		return info;
	}

	/**
	 * The data container whose query feeds the object: the container it is bound to, or the
	 * nearest one above that does not inherit its data.
	 */
	public JetRptDataContainer getQueryDataContainer(JetObject obj) {
		JetRptDataContainer dc = obj instanceof JetRptDataContainer ? (JetRptDataContainer) obj
				: ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj);
		// Walks up while the container inherits its data. The loop stops when the parent is no
		// JetObject, when no container is bound above, or when the lookup gives back the same
		// container, which would otherwise loop for ever.
		while (dc != null && dc.dataInherit.get() && dc.getParent() instanceof JetObject) {
			JetRptDataContainer parent = ObjectLogicFactory.getDataContainerLogic()
					.getBindDataContainer((JetObject) dc.getParent());
			if (parent == null || parent == dc)
				break;
			dc = parent;
		}
		return dc;
	}

	/** The data sets the view uses. */
	/** The data set of the report set by its name. */
	public DataSet getDataSet(String dataSetName) {
		return rptCenter.getRptSetCenter().getRptSet().getDataSet(dataSetName);
	}

	/**
	 * The dimension names of the cube of the named data set; it knows none when the data set has
	 * no cube.
	 */
	public DimensionNameManager getDimensionNameManager(String dataSetName) {
		DataSetCenter center = rptCenter.getRptSetCenter().getDataSetCenter(dataSetName);
		CubeModel cube = center == null ? null : center.getCubeModel();
		// A data set with no cube center or no cube gives a manager over null dimensions.
		return new DimensionNameManager(cube == null ? null : cube.getDimensions());
	}

	public Vector getUsedDataSet() {
		JetRptReport report = getReportView();
		List used = report == null ? null : report.getUsedDataSet();
		// A new Vector, so the caller may change it without touching the report's list.
		return used == null ? new Vector() : new Vector(used);
	}

	/** The names of the data sets the view's containers are bound to. */
	public Vector getBindedDataSet() {
		Vector used = getUsedDataSet();
		Vector names = new Vector();
		for (int i = 0; i < used.size(); i++)
			names.addElement(((DataSet) used.elementAt(i)).getName());
		return names;
	}

	/** The names of the containers directly under the named one. */
	public String[] getChildrenDataContainerNames(String name) {
		DataContainerNode node = getRootDataContainer().getNode(name);
		// An unknown name or a node with no children gives an empty array.
		DataContainerNode[] children = node == null ? null : node.getChildren();
		if (children == null)
			return new String[0];
		String[] names = new String[children.length];
		for (int i = 0; i < children.length; i++)
			names[i] = children[i].getContainerName();
		return names;
	}

	public MappingFieldContainer getMappingFieldContainer(String containerName) {
		return (MappingFieldContainer) mappingFieldContainers.get(containerName);
	}

	/**
	 * What the named container maps: its database fields (type 0) or the parameters it uses
	 * (type 1), in a new Vector; empty when the container maps nothing yet.
	 */
	public Vector getMappingFields(int type, String containerName) {
		MappingFieldContainer container = getMappingFieldContainer(containerName);
		if (container == null)
			return new Vector();
		// Any type other than 0 gives the parameter names.
		return type == 0 ? new Vector(container.getDbFieldNames()) : container.getParamNames();
	}

	/**
	 * What the view's sub reports ask of the parameters: each sub report parameter a parameter
	 * link feeds, with the sub reports it is passed to; the group fields each sub report makes
	 * available for its parameters; and the main report parameters the links pass (those of the
	 * links whose main side is no column).
	 */
	public SubRptParamInfo getSubRptParamInfo() {
		SubRptParamInfo info = new SubRptParamInfo();
		JetRptReport report = getReportView();
		List subReports = report == null ? null : ObjectLogicFactory.getReportLogic().getAllSubReport(report);
		for (int i = 0; subReports != null && i < subReports.size(); i++) {
			JetRptSubReport sub = (JetRptSubReport) subReports.get(i);
			String subName = sub.getInstName();
			HashMap avlGroups = new HashMap();
			// Keys are upper-cased so lookups ignore case; keys that differ only in case collapse
			// into one entry, and the later one wins. Each list is copied into a new Vector.
			Map mapping = sub.vAvlGrpFldsMap == null ? null : sub.vAvlGrpFldsMap.getMappingHash();
			if (mapping != null) {
				for (Iterator it = mapping.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					avlGroups.put(((String) e.getKey()).toUpperCase(), new Vector((List) e.getValue()));
				}
			}
			info.getSubRptAvlGrp().put(subName, avlGroups);
			addParamLinks(info, subName, sub);
		}
		return info;
	}

	private void addParamLinks(SubRptParamInfo info, String subName, JetObject obj) {
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptParamLink) {
				JetRptParamLink link = (JetRptParamLink) child;
				String subParam = link.sNSubColumn.toUpperCase();
				List subs = (List) info.getParamToSubRpt().get(subParam);
				if (subs == null)
					info.getParamToSubRpt().put(subParam, subs = new ArrayList());
				// A sub report is listed once per parameter even if several links pass it.
				if (!subs.contains(subName))
					subs.add(subName);
				// Only links whose main side is no column pass a main report parameter.
				if (link.getIsColumn() == 0 && link.sNMainColumn != null) {
					String mainParam = link.sNMainColumn.toUpperCase();
					if (!info.getSubRptLinkParams().contains(mainParam))
						info.getSubRptLinkParams().add(mainParam);
				}
			} else if (child instanceof JetObject && !(child instanceof JetRptSubReport)) {
				addParamLinks(info, subName, (JetObject) child);
			}
		}
	}

	/** The formula queue of the named container, or null when it has none yet. */
	public FormulaQueue getFormulaQueue(String containerName) {
		MappingFieldContainer container = getMappingFieldContainer(containerName);
		return container == null ? null : container.getFormulaQueue();
	}

	/** Parameter name (upper case) to the parameters the view's containers use. */
	public Hashtable getParameters() {
		Hashtable params = new Hashtable();
		// A parameter used by several containers appears once; which container's entry wins is
		// unspecified, as Hashtable order is.
		for (Iterator it = mappingFieldContainers.values().iterator(); it.hasNext();)
			params.putAll(((MappingFieldContainer) it.next()).getParamBuff());
		return params;
	}

	/** The runtime information the run gives the view. */
	public RuntimeInfo getRuntimeInfo() {
		return engine.getRptSetEngine().getRuntimeInfo(getRptName(), viewName);
	}

	public void setMappingFieldContainer(String containerName, MappingFieldContainer container) {
		// A null container removes the entry, so the table never holds a null.
		if (container == null)
			mappingFieldContainers.remove(containerName);
		else
			mappingFieldContainers.put(containerName, container);
	}

	public GroupModel getGroupModel(String groupName) {
		return (GroupModel) groupModels.get(groupName);
	}

	/** Tells whether a group model was built for the key, so a cube cursor can be had on it. */
	public boolean canGetCubeCursor(String kpName) {
		return groupModels.containsKey(kpName);
	}

	/**
	 * The values of a column of a component's data, number of them from the fromIndex-th on: the
	 * current values (mode 0) or those the data had before the browse actions (mode 1); null
	 * values only with includeNull.
	 * @throws JRScheduleException when the component is bound to no data container (250004) or
	 *         the values cannot be had
	 */
	public List getValueList(String compName, String colName, int fromIndex, int number, int mode, boolean includeNull)
			throws JRScheduleException {
		JetRptReport report = getReportView();
		Object obj = report == null ? null : report.nameToObject(compName);
		JetRptDataContainer dc = obj instanceof JetObject ? ReportTools.getDataContainer((JetObject) obj, false) : null;
		if (dc == null)
			throw new JRScheduleException(250004, new String[] { compName }, null);
		List values = new ArrayList();
		try {
			// Only mode 1 asks for the values from before the browse actions; every other mode
			// gives the current ones.
			JDbBufferData data = engine.getValueList(dc, colName, mode == 1, !includeNull);
			// No buffer means no values, not an error.
			if (data == null)
				return values;
			JDbBufferCursor cursor = data.createCursor();
			JRecord record = cursor.createRecord();
			// Rows before fromIndex are skipped and the loop ends once number values are kept or
			// the cursor runs out, so fromIndex 2 and number 3 give the rows at indexes 2, 3 and
			// 4, and a number of 0 or less gives an empty list.
			for (int index = 0; values.size() < number && cursor.next(); index++) {
				if (index < fromIndex)
					continue;
				// The one record is moved to each row in turn, so each cell is cloned before it is
				// kept.
				record.setPosition(cursor.getPosition());
				record.refresh();
				values.add(record.getCell(colName).clone());
			}
			cursor.close();
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(e);
		} catch (DSException e) {
			throw new JRScheduleException(e);
		}
		return values;
	}

	/** The conditional formatting formulas of the containers on the named data set, by name. */
	public Hashtable getCFFormulas(String dataSetName) {
		return getQueueFormulas(dataSetName, true);
	}

	/** The on-the-fly formulas of the containers on the named data set, by name. */
	public Hashtable getFlyFormulas(String dataSetName) {
		return getQueueFormulas(dataSetName, false);
	}

	private Hashtable getQueueFormulas(String dataSetName, boolean conditionalFormatting) {
		Hashtable formulas = new Hashtable();
		JetRptReport report = getReportView();
		for (Iterator it = mappingFieldContainers.entrySet().iterator(); report != null && it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object dc = report.nameToObject((String) e.getKey());
			DataSet ds = dc instanceof JetObject ? ReportTools.getDataSet((JetObject) dc) : null;
			FormulaQueue queue = ((MappingFieldContainer) e.getValue()).getFormulaQueue();
			// Containers bound to another data set or with no formula queue are skipped. Formulas
			// are keyed by name, so a name used in two containers keeps only one of them.
			if (ds == null || queue == null || !ds.getName().equals(dataSetName))
				continue;
			Vector v = conditionalFormatting ? queue.getCFFormulas() : queue.getFlyFormulas();
			for (int i = 0; i < v.size(); i++) {
				JetRptFormula formula = (JetRptFormula) v.elementAt(i);
				formulas.put(formula.getName(), formula);
			}
		}
		return formulas;
	}

	// ---- drill paths

	/**
	 * Builds the drill path of the named grouped data container and keeps it: its group levels
	 * from the outermost in, with the field each groups by, the level drilled to (-1 for the top)
	 * and the group values chosen on the way there (null for none).
	 * @throws JRScheduleException when the view has no data container of that name (250004)
	 */
	public InnerDrillPathInfo generateDrillPathInfo(String containerName, int level, DbValue[] values)
			throws JRScheduleException {
		JetRptReport report = getReportView();
		Object obj = report == null ? null : report.nameToObject(containerName);
		if (!(obj instanceof JetRptDataContainer))
			throw new JRScheduleException(250004, new String[] { containerName }, null);
		Vector panels = ReportTools.getGroupPanels((JetRptDataContainer) obj);
		String[] names = new String[panels.size()];
		String[] fields = new String[panels.size()];
		for (int i = 0; i < names.length; i++) {
			JetRptGroupPanel panel = (JetRptGroupPanel) panels.elementAt(i);
			names[i] = panel.getInstName();
			// A group panel from a business view groups by its business view column; any other
			// panel groups by its groupBy field.
			fields[i] = ObjectLogicFactory.getDataSetLogic().isFromBl(panel) ? panel.blColumnName.get() : panel.groupBy.get();
		}
		InnerDrillPathInfo info = new InnerDrillPathInfo(containerName, names, fields, level, values);
		// Replaces any drill path kept before for the container.
		drillPathInfos.put(containerName, info);
		return info;
	}

	/** The drill path kept for the data container, or null when it has none. */
	public InnerDrillPathInfo getDrillPathInfo(String containerName) {
		return (InnerDrillPathInfo) drillPathInfos.get(containerName);
	}

	public void removeDrillPathInfo(String containerName) {
		drillPathInfos.remove(containerName);
	}

	// ---- browse filters and sorts

	public IBooleanExpression getBrowseFilter(String reportName) {
		return (IBooleanExpression) browseFilters.get(reportName);
	}

	public HashMap getBrowseFilters() {
		return browseFilters;
	}

	public void setBrowseFilter(String reportName, IBooleanExpression browseFilter) {
		// A null filter removes the entry, so the table never holds a null.
		if (browseFilter == null)
			browseFilters.remove(reportName);
		else
			browseFilters.put(reportName, browseFilter);
	}

	/** Replaces all browse filters; null clears them. */
	public void setBrowseFiters(HashMap filters) {
		// The map is taken as it is, so the caller's later changes to it show here.
		browseFilters = filters == null ? new HashMap() : filters;
	}

	public JetRptSortContainer getBrowseSortContainer(String reportName) {
		return (JetRptSortContainer) rptSortContainers.get(reportName);
	}

	/** Drops the browse sort of the component. */
	public void removeSortContainer(String reportName) {
		rptSortContainers.remove(reportName);
	}

	public HashMap getRptSortContainers() {
		return rptSortContainers;
	}

	public void setBrowsSortContainer(String reportName, JetRptSortContainer rptSortContainer) {
		// A null sort removes the entry, so the table never holds a null.
		if (rptSortContainer == null)
			rptSortContainers.remove(reportName);
		else
			rptSortContainers.put(reportName, rptSortContainer);
	}

	/** Replaces all browse sorts; null clears them. */
	public void setRptSortContainers(HashMap sortContainers) {
		// The map is taken as it is, so the caller's later changes to it show here.
		rptSortContainers = sortContainers == null ? new HashMap() : sortContainers;
	}

	// ---- current values of the filter controls

	public void setCurrValue(String name, List values) {
		// Only the first value set under a name is kept as the original, so later sets change the
		// current value alone; removeOriValueList lets the next set become the original again. The
		// list is stored as given, not copied.
		if (!oriValues.containsKey(name))
			oriValues.put(name, values);
		currValues.put(name, values);
	}

	public List getCurrValue(String groupName) {
		return (List) currValues.get(groupName);
	}

	public void removeCurVauleList(String name) {
		currValues.remove(name);
	}

	public void removeOriValueList(String name) {
		oriValues.remove(name);
	}

	public List getFilterCtrlValue(JetRptFilterControl fc) {
		return getCurrValue(fc.getInstNameDirectly());
	}

	public List getOnScreenFilterValue(OnScreenFilter fc) {
		if (fc instanceof JetObject)
			return getCurrValue(((JetObject) fc).getInstNameDirectly());
		// A filter that is no JetObject is keyed by the filter object itself, not by a name.
		return (List) currValues.get(fc);
	}

	/** Takes the changed control values (control name to value list) as the current ones. */
	public void initializeFCValue(HashMap changedFCList) {
		// A null map leaves the values as they are.
		if (changedFCList == null)
			return;
		for (Iterator it = changedFCList.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			setCurrValue(name, (List) changedFCList.get(name));
		}
	}

	public NavigatorInfo getNavigatorInfo() {
		return getNavigatorInfo(NORMAL);
	}

	public NavigatorInfo getNavigatorInfo(int reportViewFlag) {
		// Each flag's navigator is made once and kept for the life of the center.
		if (navigatorInfos[reportViewFlag] == null)
			navigatorInfos[reportViewFlag] = createNavigatorInfo(reportViewFlag);
		return navigatorInfos[reportViewFlag];
	}

	/** Creates the navigator of the normal or the built-in view, over the current values. */
	public NavigatorInfo createNavigatorInfo(int reportViewFlag) {
		NavigatorInfo info = new NavigatorInfo() {
		};
		// Keeps as many navigation steps as the action manager keeps undo steps.
		info.setStackSize(UNDO_COUNT);
		info.setCurrentValues(currValues);
		return info;
	}

	public GoToInfoCenter getGotoInfoCenter() {
		return gotoInfoCenter;
	}

	/** The go-to position of the named data container, or null when none is set. */
	public GoToInfo getGotoInfo(String containerName) {
		return gotoInfoCenter.getGoToInfo(containerName);
	}

	public void removeGoToInfo(String containerName) {
		// Setting no info is how a container's go-to position is dropped.
		gotoInfoCenter.setGoToInfo(containerName, null);
	}

	public ActionManagerForService getActionManager() {
		return actionManager;
	}

	/** The view engine's condition control expander, made on first use, with its results cached. */
	public MemoryCacheConditionCtrlExpander getConditionCtrlExpander() {
		if (conditionCtrlExpander == null)
			conditionCtrlExpander = new MemoryCacheConditionCtrlExpander(new JEngineConditionCtrlExpander(engine));
		return conditionCtrlExpander;
	}

	// ---- action results

	public ReportSetActionResult getActionRst() {
		return actionRst;
	}

	public void setActionRst(ReportSetActionResult actionRst) {
		this.actionRst = actionRst;
	}

	public void clearActionRst() {
		actionRst = null;
	}

	// ---- master and detail, linked and sub reports

	public MasterDetailInfo getMasterDetailInfo() {
		return masterDetailInfo;
	}

	public void setMasterDetailInfo(MasterDetailInfo info) {
		this.masterDetailInfo = info;
	}

	public InactiveMastDetailExecutor getMasterExecutor() {
		return masterExecutor;
	}

	public void setMasterExecutor(InactiveMastDetailExecutor executor) {
		this.masterExecutor = executor;
	}

	public boolean isSyncMasterDetail() {
		return syncMasterDetail;
	}

	/** The view engines of the detail reports that hang on the view's components. */
	public JReportEngine[] getDetailViewEngines() {
		Vector engines = new Vector();
		for (Enumeration e = detailEngines.elements(); e.hasMoreElements();) {
			JREngine detail = (JREngine) e.nextElement();
			// A detail with no report set engine or no detail view engine is left out.
			JReportEngine engine = detail.getRptSetEngine() == null ? null : detail.getRptSetEngine().getDetailReportViewEngine();
			if (engine != null)
				engines.addElement(engine);
		}
		return (JReportEngine[]) engines.toArray(new JReportEngine[engines.size()]);
	}

	public void setSyncMasterDetail(boolean sync) {
		this.syncMasterDetail = sync;
	}

	public void setLinkRecordInfo(LinkRecordInfo info) {
		this.linkRecordInfo = info;
	}

	/** Whether the view is a detail whose master was closed: its executor no longer walks an open master. */
	public boolean hasCloseMaster() {
		// Any executor that is not an active one means the master is no longer open; no executor
		// means the view is no detail at all.
		return masterExecutor != null && !(masterExecutor instanceof ActiveMastDetailExecutor);
	}

	/** The view was closed: the detail reports hanging on its components no longer follow it. */
	public void nodifyDetailReportClose() {
		// Only the references are dropped; the detail engines themselves are not closed here.
		detailEngines.clear();
	}

	/** The named component is gone: the detail report hanging on it no longer follows the view. */
	public void nodifyDetailReportClose(String componentName) {
		removeDetailReportEngine(componentName);
	}

	/**
	 * The container's data was built anew: the detail reports whose master query it is must find
	 * the record they show again.
	 */
	public void nodifyDetailReportRefresh(JetRptDataContainer dc) {
		if (dc == null)
			return;
		JReportEngine[] details = getDetailViewEngines();
		for (int i = 0; i < details.length; i++) {
			ReportViewCenter center = details[i].getReportViewCenter();
			MasterDetailInfo info = center == null ? null : center.getMasterDetailInfo();
			// Only details whose master query comes from this container are marked out of step, so
			// they look up their record again.
			if (info != null && dc.getInstName().equals(info.getParentQueryDCName()))
				center.setSyncMasterDetail(false);
		}
	}

	public void addDetailReportEngine(String componentName, JREngine detail) {
		detailEngines.put(componentName, detail);
	}

	public JREngine getDetailReportEngine(String componentName) {
		return (JREngine) detailEngines.get(componentName);
	}

	public void removeDetailReportEngine(String componentName) {
		detailEngines.remove(componentName);
	}

	public JREngine[] getAllDetailReportEngine() {
		return (JREngine[]) detailEngines.values().toArray(new JREngine[detailEngines.size()]);
	}

	public void addLinkReportEngine(String componentName, JREngine link) {
		linkEngines.put(componentName, link);
	}

	public JREngine getLinkReportEngine(String componentName) {
		return (JREngine) linkEngines.get(componentName);
	}

	public void removeLinkReportEngine(String componentName) {
		linkEngines.remove(componentName);
	}

	public JREngine[] getAllLinkReportEngine() {
		return (JREngine[]) linkEngines.values().toArray(new JREngine[linkEngines.size()]);
	}

	public void addSubReportEngine(String subReportName, JSubReportEngine sub) {
		subEngines.put(subReportName, sub);
	}

	public JSubReportEngine getSubReportEngine(String subReportName) {
		return (JSubReportEngine) subEngines.get(subReportName);
	}

	public JSubReportEngine[] getAllSubReportEngine() {
		return (JSubReportEngine[]) subEngines.values().toArray(new JSubReportEngine[subEngines.size()]);
	}

	public void addSubRptSetEngine(String subReportName, JSubRptSetEngine sub) {
		subRptSetEngines.put(subReportName, sub);
	}

	public JSubRptSetEngine[] getAllSubRptSetEngine() {
		return (JSubRptSetEngine[]) subRptSetEngines.values().toArray(new JSubRptSetEngine[subRptSetEngines.size()]);
	}

	/** Whether the named sub report runs a report set shared with other views. */
	public boolean isShared(String subReportName) {
		JSubRptSetEngine sub = (JSubRptSetEngine) subRptSetEngines.get(subReportName);
		return sub != null && sub.isShared();
	}

	/**
	 * The view engine of a sub report that runs a shared report set, made by that set's engine on
	 * first use; null when the view shares no set under the sub report's name or the engine could
	 * not be made, in which case the report center keeps why under the set's full name.
	 */
	public JSubReportEngine getSharedSubReportEngine(JetRptSubReport subReport) {
		JSubRptSetEngine sub = (JSubRptSetEngine) subRptSetEngines.get(subReport.getInstName());
		if (sub == null) {
			return null;
		}
		try {
			return sub.initSubViewEngine(subReport, this);
		} catch (EngingPreinitException ex) {
			// The key is the report set's path followed by the sub report's report set name, the
			// name under which the report center keeps the error.
			String rptSetName = getReportViewEngine().getRptSetEngine().getReportSet().getPath() + subReport.reportSet.get();
			getRptCenter().setMissedSharedSubReportException(rptSetName, ex);
			return null;
		}
	}

	/** The sub report set engines that the view's sub reports share. */
	public JSubRptSetEngine[] getSharedSubEngines() {
		return getAllSubRptSetEngine();
	}

	/** The sub report engines that only this view runs. */
	public JSubReportEngine[] getExclusiveSubEngines() {
		return getAllSubReportEngine();
	}
}
