package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSort;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * Builds the tree of DataContainerInfo of a data container: one node for the container and one
 * for each data container inside it that reads a data set of its own, each node holding the
 * names its fields, groups, sorts and filters use. A container that inherits its data adds its
 * names to the node of the container it inherits from.
 */
public class ResourceUtil {
	/**
	 * This is null before any parse, after initialize, and after a parse with a null container.
	 */
	private DataContainerInfo rootInfo;

	/** Forgets the tree of the last parse. */
	public void initialize() {
		rootInfo = null;
	}

	/** Ends a parse; the tree built stays available through getRootInfo. */
	public void clear() {
	}

	/**
	 * @return the node of the last parse: that of the child container when one was given, else
	 *         that of the container; null when there was no container
	 */
	public DataContainerInfo getRootInfo() {
		return rootInfo;
	}

	public void parseContainer(JetRptDataContainer childContainer, JetRptDataContainer container, JetRptObject object,
			boolean nestFilter, boolean useDefalutNullValue, boolean initFilterProcessor) {
		parseContainer(null, null, childContainer, container, object, nestFilter, useDefalutNullValue, initFilterProcessor);
	}

	/**
	 * Builds the tree of the container, reading the names of the object and what it holds. With
	 * a child container other than the container, the child gets a node of its own whose parent
	 * is the container's node. With nestFilter the names the filters use count too.
	 * useDefalutNullValue and initFilterProcessor concern the later run of the filters, not the
	 * names.
	 */
	public void parseContainer(JetUUniverse universe, IReport report, JetRptDataContainer childContainer,
			JetRptDataContainer container, JetRptObject object, boolean nestFilter, boolean useDefalutNullValue,
			boolean initFilterProcessor) {
		// A null container drops the tree of an earlier parse instead of keeping it.
		if (container == null) {
			rootInfo = null;
			return;
		}
		DataContainerInfo root = newInfo(universe, report, container);
		// The root node is its own root, and every node built below gets the same root.
		root.setRoot(root);
		// A child container that is the container itself gets no second node.
		boolean separateChild = childContainer != null && childContainer != container;
		addNames(root, container, nestFilter);
		if (object != null && object != container)
			addNames(root, object);
		// The walk starts at object when one is given, else at the container. The child container
		// is skipped at any depth, so its names go only to its own node.
		collect(root, object == null ? container : object, separateChild ? childContainer : null, nestFilter, universe, report);
		rootInfo = root;
		if (separateChild) {
			DataContainerInfo child = newInfo(universe, report, childContainer);
			child.setRoot(root);
			child.setParent(root);
			root.addChild(child);
			addNames(child, childContainer, nestFilter);
			collect(child, childContainer, null, nestFilter, universe, report);
			// Once the child node is built, getRootInfo returns the child's node and not the root.
			rootInfo = child;
		}
		// Initialization always starts at the root, so a child node under it is initialized too.
		initDataContainer(root, true);
	}

	private static DataContainerInfo newInfo(JetUUniverse universe, IReport report, JetRptDataContainer container) {
		// Only when both universe and report are null is the one-argument constructor used.
		return universe == null && report == null ? new DataContainerInfo(container)
				: new DataContainerInfo(universe, report, container);
	}

	/**
	 * Reads the names under the object into the node; a data container reading a data set of its
	 * own gets a child node. skip is left out: it has a node of its own.
	 */
	private void collect(DataContainerInfo node, Object object, JetRptDataContainer skip, boolean nestFilter,
			JetUUniverse universe, IReport report) {
		// An object that cannot hold children ends this branch of the walk.
		if (!(object instanceof JetContainable))
			return;
		Vector children = ((JetContainable) object).getChildren();
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			// skip is compared by identity.
			if (child == skip)
				continue;
			// A bound container gets its own node, and the names of its subtree go there instead
			// of to node.
			if (child instanceof JetRptDataContainer && logic.isBindDataContainer((JetRptDataContainer) child)) {
				DataContainerInfo childNode = newInfo(universe, report, (JetRptDataContainer) child);
				childNode.setRoot(node.getRoot());
				childNode.setParent(node);
				node.addChild(childNode);
				addNames(childNode, (JetRptDataContainer) child, nestFilter);
				collect(childNode, child, skip, nestFilter, universe, report);
				continue;
			}
			// An unbound container adds its filter and sort names to the enclosing node.
			if (child instanceof JetRptDataContainer)
				addNames(node, (JetRptDataContainer) child, nestFilter);
			addNames(node, child);
			collect(node, child, skip, nestFilter, universe, report);
		}
	}

	/**
	 * The names the container's filters and sort container use; a chart's also its category, its
	 * series and the fields of its show values (a calculated one, type 1, names none).
	 */
	private static void addNames(DataContainerInfo node, JetRptDataContainer container, boolean nestFilter) {
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		if (container instanceof JetRptChartPlatform) {
			chart.ChartDefinition def = ((JetRptChartPlatform) container).getChartDefinition();
			addMappingName(node, def.getCategory());
			addMappingName(node, def.getSeries());
			List values = def.getAllShowValues();
			for (int i = 0; i < values.size(); i++) {
				// Each entry is a String array: [0] is the type and [2] is the field name.
				if (!"1".equals(((String[]) values.get(i))[0]))
					addMappingName(node, ((String[]) values.get(i))[2]);
			}
		}
		// Filter and drill expression names are read only with nestFilter; sort container names
		// are always read.
		if (nestFilter) {
			addMappingNames(node, logic.getUsedMappingNamesInIExpression(container));
			addMappingNames(node, logic.getUsedMappingNamesInDrillIExpression(container));
		}
		addMappingNames(node, logic.getUsedMappingNamesInSortContainer(container));
	}

	/**
	 * The names one report object uses: those its properties are bound to (upper-cased, as
	 * JetRptObject.getNeededColumns gives them; a conditional format's formula too), a field's
	 * column, a group's, a sort's and a crosstab aggregation's columns.
	 */
	private static void addNames(DataContainerInfo node, Object object) {
		// An object that is not a JetObject has no properties, so this loop does not run.
		for (Enumeration props = object instanceof JetObject ? ((JetObject) object).getProperties().elements() : null; props != null && props.hasMoreElements();) {
			JetProperty prop = (JetProperty) props.nextElement();
			// When both apply, change-by-other wins over a conditional format.
			if (prop.isChangeByOther())
				addMappingName(node, prop.getChangeByObjectName().toUpperCase());
			else if (prop.isChagneByFmtt())
				addMappingName(node, String.valueOf(prop.getChangeByFmtt()).toUpperCase());
		}
		if (object instanceof JetRptDBField) {
			JetRptDBField field = (JetRptDBField) object;
			// a template loaded for a run holds the column only as its primary property
			addMappingName(node, field.columnName != null ? field.columnName.get() : field.getFldName());
			addBlColumnName(node, field.blColumnName.get());
		} else if (object instanceof JetRptParameterField) {
			addMappingName(node, ((JetRptParameterField) object).param.get());
		} else if (object instanceof JetRptGroupPanel) {
			JetRptGroupPanel group = (JetRptGroupPanel) object;
			addMappingName(node, group.groupBy.get());
			addBlColumnName(node, group.blColumnName.get());
			addMappingNames(node, group.sortBy.get());
		} else if (object instanceof JetRptSort) {
			addMappingName(node, ((JetRptSort) object).column.get());
		} else if (object instanceof JetRptCTAggInfo) {
			addMappingName(node, ((JetRptCTAggInfo) object).field.get());
			addBlColumnName(node, ((JetRptCTAggInfo) object).blColumnName.get());
		}
	}

	private static void addMappingNames(DataContainerInfo node, List names) {
		for (int i = 0; names != null && i < names.size(); i++) {
			// Null entries are skipped; the others are added through toString.
			if (names.get(i) != null)
				addMappingName(node, names.get(i).toString());
		}
	}

	private static void addMappingName(DataContainerInfo node, String name) {
		// Blank names and exact duplicates are dropped, so each name reaches the data set at most
		// once per node. The duplicate check is case-sensitive.
		if (name == null || name.trim().length() == 0 || node.mappingFlds.contains(name))
			return;
		node.mappingFlds.add(name);
		DataSet dataSet = node.getDataSet();
		// A node without a data set keeps the name in mappingFlds only.
		if (dataSet != null)
			node.addDataSetMappingName(dataSet, name);
	}

	private static void addBlColumnName(DataContainerInfo node, String name) {
		// The same blank and duplicate rules apply here, but these names are not passed to the
		// data set.
		if (name != null && name.trim().length() > 0 && !node.blColumnNames.contains(name))
			node.blColumnNames.add(name);
	}

	/**
	 * Parses the names kept in the node, and with includeChildren those of the nodes under it.
	 */
	public void initDataContainer(DataContainerInfo info, boolean includeChildren) {
		// A null node is allowed and does nothing.
		if (info == null)
			return;
		info.initialize();
		Vector children = info.getChildren();
		for (int i = 0; includeChildren && i < children.size(); i++)
			initDataContainer((DataContainerInfo) children.elementAt(i), true);
	}
}
