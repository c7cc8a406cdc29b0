package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptColAttr;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptAction;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.util.IntVector;

/**
 * Base of the logic of the objects that hold data: finds the data container an object is bound
 * to and the data set it uses, and keeps the filters and the sort container of a data container
 * among its children.
 */
class DataContainerLogicImpl extends AbstractObjectLogicImpl implements DataContainerLogic, JetFilterExpLogic {
	/**
	 * Both logics are taken from the factory when this logic is built.
	 */
	protected BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	protected SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();

	/** The resource attributes a bound container had in its data set when it left the report. */
	private final Map removedResourceAttrs = new WeakHashMap();

	/** The links last given to each container by formatDataContainerLink. */
	private final Map containerLinks = new WeakHashMap();

	/**
	 * The nearest data container that holds the object, the object itself when it is one. With
	 * onlySQL, containers without a data set of their own are passed over.
	 */
	public JetRptDataContainer getDataContainer(JetObject jetObject, boolean onlySQL) {
		Object current = jetObject;
		while (current != null) {
			// The object itself is tested first.
			if (current instanceof JetRptDataContainer) {
				JetRptDataContainer container = (JetRptDataContainer) current;
				// With onlySQL, a container is returned only if it does not inherit and has a data
				// set object.
				if (!onlySQL || (!isInheritDataSet(container) && container.dataSet.getObject() != null)) {
					return container;
				}
			}
			// The walk stops at a parent that is not a JetObject.
			current = current instanceof JetObject ? ((JetObject) current).getParent() : null;
		}
		return null;
	}

	/**
	 * The data container whose data set the object reads: the nearest data container that does
	 * not inherit its data from its parent.
	 */
	public JetRptDataContainer getBindDataContainer(JetObject jetObject) {
		JetRptDataContainer container = getDataContainer(jetObject, false);
		// This climbs while the container inherits. At the top, with no outer container, the
		// inheriting container itself is returned, so the result can still inherit.
		while (container != null && isInheritDataSet(container)) {
			JetContainable parent = container.getParent();
			if (!(parent instanceof JetObject)) {
				break;
			}
			JetRptDataContainer outer = getDataContainer((JetObject) parent, false);
			if (outer == null) {
				break;
			}
			container = outer;
		}
		return container;
	}

	public boolean isBindDataContainer(JetRptObject jetObject) {
		return jetObject instanceof JetRptDataContainer && !isInheritDataSet((JetRptDataContainer) jetObject);
	}

	public boolean isInheritDataSet(JetRptDataContainer dataContainer) {
		return dataContainer.dataInherit.get();
	}

	public DataSet getUsedDataSet(JetRptDataContainer dataContainer) {
		// For a non-null container the bound one is never null, since the search starts with the
		// container itself; its data set may still be null.
		JetRptDataContainer bound = getBindDataContainer(dataContainer);
		return bound == null ? null : (DataSet) bound.dataSet.getObject();
	}

	public boolean isBlankDataContainer(JetRptDataContainer dataContainer) {
		return getUsedDataSet(dataContainer) == null;
	}

	/**
	 * Blank without a data set, business logic when the data set reads a business logic or view,
	 * else query; mixed when a data container inside reads a data set of the other kind.
	 */
	public int getDataContainerType(JetRptDataContainer dataContainer) {
		int type = ownDataContainerType(dataContainer);
		List children = getPosterityDataContainer(dataContainer, false);
		for (int i = 0; i < children.size(); i++) {
			int childType = ownDataContainerType((JetRptDataContainer) children.get(i));
			// Blank on either side is ignored. A BL container with a query container inside is
			// mixed, while a blank container stays blank whatever is inside. Inheriting children
			// resolve to the outer data set and so match it.
			if (childType != TYPE_BLANK_DATACONTAINER && type != TYPE_BLANK_DATACONTAINER && childType != type) {
				return TYPE_MIXED_DATACONTAINER;
			}
		}
		return type;
	}

	private int ownDataContainerType(JetRptDataContainer dataContainer) {
		DataSet dataSet = getUsedDataSet(dataContainer);
		if (dataSet == null) {
			return TYPE_BLANK_DATACONTAINER;
		}
		int resourceType = dataSet.getDataResourceType();
		return resourceType == DataSet.DATA_RESOURCE_TYPE_BUSINESS_LOGIC
				|| resourceType == DataSet.DATA_RESOURCE_TYPE_BUSINESS_VIEW ? TYPE_BL_DATACONTAINER
				: TYPE_QUERY_DATACONTAINER;
	}

	public boolean isDataContainerComponent(final Object object) {
		return object instanceof JetRptDataContainer;
	}

	/**
	 * The data containers inside the given one, each level in tree order; with onlyFirstLevel the
	 * containers inside those are left out.
	 */
	public List getPosterityDataContainer(JetRptDataContainer dataContainer, final boolean onlyFirstLevel) {
		List result = new ArrayList();
		collectDataContainers(dataContainer, onlyFirstLevel, result);
		return result;
	}

	private void collectDataContainers(JetContainable container, boolean onlyFirstLevel, List result) {
		Vector children = container.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptDataContainer) {
				result.add(child);
				// With onlyFirstLevel a container's inside is skipped, but other children are
				// still searched, so containers nested in panels are found.
				if (onlyFirstLevel) {
					continue;
				}
			}
			if (child instanceof JetContainable) {
				collectDataContainers((JetContainable) child, onlyFirstLevel, result);
			}
		}
	}

	public String getUsedDatasourceName(JetRptDataContainer dataContainer) {
		DataSet dataSet = getUsedDataSet(dataContainer);
		return dataSet == null ? null : dataSet.getDataSourceName();
	}

	public String getUsedQueryName(JetRptDataContainer dataContainer) {
		DataSet dataSet = getUsedDataSet(dataContainer);
		return dataSet == null ? null : dataSet.getName();
	}

	public String getUsedCatalogName(JetRptDataContainer dataContainer) {
		DataSet dataSet = getUsedDataSet(dataContainer);
		return dataSet == null ? null : dataSet.getCatalogName();
	}

	/**
	 * The data containers directly inside the given one that read a data set of their own.
	 */
	public List getChildBindableDataContainer(JetRptDataContainer dataContainer) {
		List result = new ArrayList();
		List children = getPosterityDataContainer(dataContainer, true);
		for (int i = 0; i < children.size(); i++) {
			if (isBindDataContainer((JetRptObject) children.get(i))) {
				result.add(children.get(i));
			}
		}
		return result;
	}

	public List getUsedMappingNamesInIExpression(JetRptDataContainer dataContainer) {
		return usedNames(dataContainer, getJetFilterExpression(dataContainer));
	}

	public List getUsedMappingNamesInDrillIExpression(JetRptDataContainer dataContainer) {
		return usedNames(dataContainer, getDrillJetFilterExpression(dataContainer));
	}

	public List getUsedMappingNamesInBrowserIExpression(JetRptDataContainer dataContainer) {
		return usedNames(dataContainer, getBrowserJetFilterExpression(dataContainer, IEXPRESSION_BROWSER_FILTER));
	}

	/**
	 * The formulas, fields and parameters that the filter names, mapped through the container's
	 * data set; empty when there is no filter.
	 */
	private List usedNames(JetRptDataContainer dataContainer, JetFilterExpression filter) {
		if (filter == null) {
			return new ArrayList();
		}
		return JetFilterExpressionToolKit.getFilterResourceList(getUsedDataSet(dataContainer), filter);
	}

	/**
	 * Replaces the container's message-to-action items by the given ones, which are moved from
	 * the list into the container in their order.
	 */
	public void resetMessageToActionItems(JetRptDataContainer dataContainer, List messageElements) {
		List old = dataContainer.getAllMessageToItemList();
		for (int i = 0; i < old.size(); i++) {
			basicComponentLogic.remove((JetObject) old.get(i));
		}
		// The caller's list is emptied as its items move into the container, first item first.
		while (!messageElements.isEmpty()) {
			basicComponentLogic.add(dataContainer, (JetObject) messageElements.remove(0));
		}
	}

	public JetRptSortContainer getSortContainer(JetRptDataContainer dataContainer) {
		Vector children = dataContainer.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptSortContainer) {
				return (JetRptSortContainer) children.elementAt(i);
			}
		}
		return null;
	}

	public JetRptSortContainer setSortContainer(JetRptDataContainer datacontainer, JetRptSortContainer sortcontainer) {
		// a data container holds one sort container at most
		removeSortContainer(datacontainer);
		return (JetRptSortContainer) basicComponentLogic.add(datacontainer, sortcontainer);
	}

	public JetRptSortContainer removeSortContainer(JetRptDataContainer datacontainer) {
		JetRptSortContainer sortContainer = getSortContainer(datacontainer);
		return sortContainer == null ? null : (JetRptSortContainer) basicComponentLogic.remove(sortContainer);
	}

	public IExpression getIExpression(JetRptDataContainer dataContainer) throws ConditionException {
		JetFilterExpression filter = getJetFilterExpression(dataContainer);
		return filter == null ? null : JetFilterExpressionToolKit.convertToIExpression(filter);
	}

	/**
	 * @return the expression that was replaced, or null when there was none
	 */
	public IExpression setIExpression(JetRptDataContainer dataContainer, IExpression expression) {
		return replaceIExpression(dataContainer, JetRptTypedFilterExpression.EXP_TYPE_NORMAL, expression);
	}

	public IExpression clearIExpression(JetRptDataContainer dataContainer) {
		return replaceIExpression(dataContainer, JetRptTypedFilterExpression.EXP_TYPE_NORMAL, null);
	}

	public IExpression getDrillIExpression(JetRptDataContainer dataContainer) {
		return toIExpression(getDrillJetFilterExpression(dataContainer));
	}

	public IExpression setDrillIExpression(JetRptDataContainer dataContainer, IExpression expression) {
		return replaceIExpression(dataContainer, JetRptTypedFilterExpression.EXP_TYPE_DRILLFILTER, expression);
	}

	public IExpression clearDrillIExpression(JetRptDataContainer dataContainer) {
		return replaceIExpression(dataContainer, JetRptTypedFilterExpression.EXP_TYPE_DRILLFILTER, null);
	}

	public IExpression getBrowserIExpression(JetRptDataContainer dataContainer, int nodeIndex) {
		return toIExpression(getBrowserJetFilterExpression(dataContainer, nodeIndex));
	}

	public IExpression setBrowserIExpression(JetRptDataContainer dataContainer, IExpression expression, int nodeIndex) {
		return replaceIExpression(dataContainer, nodeIndex, expression);
	}

	public IExpression clearBrowserIExpression(JetRptDataContainer dataContainer, int nodeIndex) {
		return replaceIExpression(dataContainer, nodeIndex, null);
	}

	private IExpression toIExpression(JetFilterExpression filter) {
		try {
			return filter == null ? null : JetFilterExpressionToolKit.convertToIExpression(filter);
		}
		catch (ConditionException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * Puts the expression, converted, in place of the container's filter of that use type; a null
	 * expression only removes the old one.
	 */
	private IExpression replaceIExpression(JetRptDataContainer dataContainer, int usedType, IExpression expression) {
		// The old filter is converted before anything changes. A failure there throws
		// IllegalStateException and leaves the filter as it was.
		IExpression old = toIExpression(getTypedFilter(dataContainer, usedType) == null ? null
				: getTypedFilter(dataContainer, usedType).getJetFilterExpression());
		try {
			// The new expression is converted before setTypedFilter runs, so a ConditionException
			// from it leaves the old filter in place.
			setTypedFilter(dataContainer, usedType,
					expression == null ? null : JetFilterExpressionFactory.createFromIExression(expression));
		}
		catch (ConditionException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		return old;
	}

	private JetRptTypedFilterExpression getTypedFilter(JetRptDataContainer container, int usedType) {
		Vector children = container.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptTypedFilterExpression
					&& ((JetRptTypedFilterExpression) child).isSearchedType(usedType)) {
				return (JetRptTypedFilterExpression) child;
			}
		}
		return null;
	}

	private JetFilterExpression getFilter(JetRptDataContainer container, int usedType) {
		JetRptTypedFilterExpression typed = getTypedFilter(container, usedType);
		return typed == null ? null : typed.getJetFilterExpression();
	}

	/**
	 * Replaces the filter of that use type by a new typed holder around the expression; a null
	 * expression only removes the old holder.
	 */
	private void setTypedFilter(JetRptDataContainer container, int usedType, JetFilterExpression expression) {
		// The old holder goes before the new one comes, so filters set here keep one holder per
		// use type. Only the first matching holder is removed.
		JetRptTypedFilterExpression old = getTypedFilter(container, usedType);
		if (old != null) {
			basicComponentLogic.remove(old);
		}
		if (expression != null) {
			JetRptTypedFilterExpression typed = new JetRptTypedFilterExpression();
			typed.setUsedType(usedType);
			typed.add(expression);
			basicComponentLogic.add(container, typed);
		}
	}

	public JetFilterExpression getJetFilterExpression(JetRptDataContainer container) {
		return getFilter(container, JetRptTypedFilterExpression.EXP_TYPE_NORMAL);
	}

	public void setJetFilterExpresstion(JetRptDataContainer container, JetFilterExpression expression) {
		setTypedFilter(container, JetRptTypedFilterExpression.EXP_TYPE_NORMAL, expression);
	}

	public void clearJetFilterExpression(JetRptDataContainer container) {
		setTypedFilter(container, JetRptTypedFilterExpression.EXP_TYPE_NORMAL, null);
	}

	public JetFilterExpression getDrillJetFilterExpression(JetRptDataContainer container) {
		return getFilter(container, JetRptTypedFilterExpression.EXP_TYPE_DRILLFILTER);
	}

	public void setDrillJetFilterExpression(JetRptDataContainer container, JetFilterExpression expression) {
		setTypedFilter(container, JetRptTypedFilterExpression.EXP_TYPE_DRILLFILTER, expression);
	}

	public void clearDrillJetFilterExpression(JetRptDataContainer container) {
		setTypedFilter(container, JetRptTypedFilterExpression.EXP_TYPE_DRILLFILTER, null);
	}

	/**
	 * For browser filters the kind is used directly as the holder's use type.
	 */
	public JetFilterExpression getBrowserJetFilterExpression(JetRptDataContainer container, int kind) {
		return getFilter(container, kind);
	}

	public void setBrowserJetFilterExpression(JetRptDataContainer container, JetFilterExpression expression, int kind) {
		setTypedFilter(container, kind, expression);
	}

	public void clearBrowserJetFilterExpression(JetRptDataContainer container, int kind) {
		setTypedFilter(container, kind, null);
	}

	private DataContainerInfo getDataContainerInfo(JetRptDataContainer dataContainer) {
		return DataContainerInfoFactory.newInstance().createDataContainerInfo(dataContainer);
	}

	/** Adds to the list the names it does not hold yet, keeping their order. */
	private static List addNew(List names, Collection more) {
		// Duplicates within more are dropped as well. The list is changed in place and returned.
		for (Iterator it = more.iterator(); it.hasNext();) {
			Object name = it.next();
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return names;
	}

	public List getUsedMappingNames(JetRptDataContainer dataContainer, final boolean includeChild) {
		return getUsedMappingNames(dataContainer, includeChild, false);
	}

	public List getUsedMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks) {
		// This form includes the parameters, while the three-argument getUsedFormulaMappingNames
		// leaves them out.
		return getUsedMappingNames(dataContainer, includeChild, includeLinks, true);
	}

	/**
	 * The DB fields, then the formulas, then (with includeParams) the parameters the container
	 * uses, each name once.
	 */
	public List getUsedMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks, final boolean includeParams) {
		// DB fields come before formulas and parameters, and a name already listed is not added
		// again.
		List names = getUsedDBMappingNames(dataContainer, includeChild, includeLinks);
		return addNew(names, getUsedFormulaMappingNames(dataContainer, includeChild, includeLinks, includeParams));
	}

	/**
	 * The DB fields the container uses; with includeLinks also the columns its sub links name.
	 */
	public List getUsedDBMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks) {
		DataContainerInfo info = getDataContainerInfo(dataContainer);
		List names = addNew(new ArrayList(), info.getDbFields(includeChild));
		if (includeLinks && info.getSubLinkMappingNames() != null) {
			addNew(names, info.getSubLinkMappingNames());
		}
		return names;
	}

	public List getUsedFormulaMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks) {
		return getUsedFormulaMappingNames(dataContainer, includeChild, includeLinks, false);
	}

	/**
	 * The formulas the container uses; with includeParams also its parameters, upper-cased as the
	 * data set maps them.
	 */
	public List getUsedFormulaMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks, final boolean includeParams) {
		List names = addNew(new ArrayList(), getDataContainerInfo(dataContainer).getFmlNames(includeChild));
		if (includeParams) {
			for (Iterator it = getUsedParameterMappingNames(dataContainer, includeChild, includeLinks).keySet().iterator(); it.hasNext();) {
				// Parameters are upper-cased before the check, so a parameter named like an
				// upper-case formula is listed once.
				String name = String.valueOf(it.next()).toUpperCase();
				if (!names.contains(name)) {
					names.add(name);
				}
			}
		}
		return names;
	}

	/**
	 * The parameters the container uses; with includeLinks also those of the queries it reads.
	 */
	public Hashtable getUsedParameterMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks) {
		return getDataContainerInfo(dataContainer).getParameters(includeChild, includeLinks);
	}

	/**
	 * The names used by each type the list asks for: DB fields, parameters, and formulas for any of
	 * the formula types.
	 */
	public List getUsedMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, IntVector types) {
		List names = new ArrayList();
		boolean formulas = false;
		for (int i = 0; i < types.size(); i++) {
			int type = types.elementAt(i);
			// The order of the types list decides the order of the names. Any type other than DB
			// field and parameter counts as a formula type, and the formulas are added once
			// however many such types there are. Links are never included here.
			if (type == FIELD_TYPE_DBFIELD) {
				addNew(names, getUsedDBMappingNames(dataContainer, includeChild, false));
			} else if (type == FIELD_TYPE_PARAMETER) {
				addNew(names, getUsedParameterMappingNames(dataContainer, includeChild, false).keySet());
			} else if (!formulas) {
				formulas = true;
				addNew(names, getUsedFormulaMappingNames(dataContainer, includeChild, false, false));
			}
		}
		return names;
	}

	public List getResourceNamesForRLFilter(JetRptDataContainer dataContainer, final boolean includeChild) {
		return getResourceNamesForRLFilter(dataContainer, includeChild, false);
	}

	/**
	 * The resources a record-level filter of the container may name: all it uses, its business
	 * logic columns when it reads one, and with isCubeable the dimensions and measures.
	 */
	public List getResourceNamesForRLFilter(JetRptDataContainer dataContainer, final boolean includeChild, final boolean isCubeable) {
		DataContainerInfo info = getDataContainerInfo(dataContainer);
		List names = addNew(new ArrayList(), info.getAllResourcNames(includeChild));
		// The BL columns are added only when the container's type is BL, not when it is mixed.
		if (getDataContainerType(dataContainer) == TYPE_BL_DATACONTAINER) {
			addNew(names, info.getAllBLRefResourcNames(includeChild));
		}
		if (isCubeable) {
			addNew(names, info.getDimensionNames(includeChild));
			addNew(names, info.getMeasureNames(includeChild));
		}
		return names;
	}

	/**
	 * Each resource the container uses, mapped to the name its data set knows it by: the name
	 * itself for a query resource, the mapping name for a business logic column.
	 */
	public Map getUsedResouceNames(JetRptDataContainer dataContainer, boolean includeSubContainers) {
		DataContainerInfo info = getDataContainerInfo(dataContainer);
		Map names = new HashMap();
		List used = info.getAllResourcNames(includeSubContainers);
		for (int i = 0; i < used.size(); i++) {
			names.put(used.get(i), used.get(i));
		}
		DataSet dataSet = getUsedDataSet(dataContainer);
		List blNames = info.getAllBLRefResourcNames(includeSubContainers);
		// Without a data set, BL names are not mapped and do not appear. A BL name that is also a
		// plain resource is overwritten with its mapping, and one without a mapping maps to
		// itself.
		for (int i = 0; dataSet != null && i < blNames.size(); i++) {
			String mapped = dataSet.getRefMappingName((String) blNames.get(i));
			names.put(blNames.get(i), mapped == null ? blNames.get(i) : mapped);
		}
		return names;
	}

	/**
	 * Gives the container the three link lists, sub links, parameter links and return values, in
	 * the order of the DATACONTAINER_LINK_ kinds.
	 *
	 * @return the three lists it held before, each empty when it had none
	 */
	public Object[] formatDataContainerLink(JetRptDataContainer dataContainer, List components, List componentsInFDPs, List compsNotInMastenLinks) {
		// This only records the lists. The first call for a container returns three empty lists.
		// The lists must not be null; copies are kept, so the caller may change its own lists
		// afterward.
		Object[] old = (Object[]) containerLinks.get(dataContainer);
		if (old == null) {
			old = new Object[] {new Vector(), new Vector(), new Vector()};
		}
		containerLinks.put(dataContainer, new Object[] {new Vector(components), new Vector(componentsInFDPs),
				new Vector(compsNotInMastenLinks)});
		return old;
	}

	/**
	 * A container that reads its data through an outer one is linked to it; one with a data set of
	 * its own has no link target.
	 */
	public JetRptDataContainer getDataContainerLinkTarget(JetRptDataContainer dataContainer) {
		// The target is the container the parent reads through, which may itself inherit when
		// nothing is above it.
		if (!isInheritDataSet(dataContainer) || !(dataContainer.getParent() instanceof JetObject)) {
			return null;
		}
		return getBindDataContainer((JetObject) dataContainer.getParent());
	}

	/**
	 * A data container that inherits its data is controlled by its parent, one with a data set of
	 * its own by itself; other objects are not cared about.
	 */
	public int getDataControlType(JetRptObject jetObject, String name) {
		if (!(jetObject instanceof JetRptDataContainer)) {
			return DCT_UNCARED;
		}
		return isInheritDataSet((JetRptDataContainer) jetObject) ? DCT_CONTROlEDBY_PARENT : DCT_CONTROlEDBY_SELF;
	}

	public int getDataControlType(JetRptObject jetObject, int resourceType) {
		// The resource type plays no part, just as the name plays none in the other form.
		return getDataControlType(jetObject, (String) null);
	}

	/**
	 * Whether the container is a parallel detail or group panel, one that lies beside the others of
	 * its parent instead of inside them.
	 */
	public boolean isParallel(JetRptDataContainer dataContainer) {
		// The container is widened to Object so the instanceof tests compile whatever the panels'
		// relation to JetRptDataContainer.
		Object container = dataContainer;
		return container instanceof JetRptParallelDetailPanel || container instanceof JetRptParallelGroupPanel;
	}

	/**
	 * The columns the sort container of the container sorts by, in sort order.
	 */
	public List getUsedMappingNamesInSortContainer(JetRptDataContainer dataContainer) {
		List names = new ArrayList();
		JetRptSortContainer sortContainer = getSortContainer(dataContainer);
		for (int i = 0; sortContainer != null && i < sortContainer.size(); i++) {
			Object sort = sortContainer.elementAt(i);
			// Entries that are not sorts or have no column are skipped, and each column is listed
			// once.
			if (sort instanceof JetRptSort && ((JetRptSort) sort).column.get() != null
					&& !names.contains(((JetRptSort) sort).column.get())) {
				names.add(((JetRptSort) sort).column.get());
			}
		}
		return names;
	}

	/**
	 * The resources a condition formula of the field may name: those its data container uses, or
	 * their business logic columns.
	 */
	public List getAvailableRscListForConditionFM(JetRptField fgf, boolean isWhereCondition) {
		JetRptDataContainer container = getBindDataContainer(fgf);
		if (container == null) {
			// This returns null, not an empty list, when the field lies in no data container.
			return null;
		}
		DataContainerInfo info = getDataContainerInfo(container);
		// Where conditions get the BL columns and others the plain resources; either way the
		// result is a new Vector.
		return new Vector(isWhereCondition ? info.getAllBLRefResourcNames(true) : info.getAllResourcNames(true));
	}

	/**
	 * Whether a group panel in the container is secured by page.
	 */
	public boolean hasPageLevelSecurity(JetRptDataContainer dataContainer) {
		return hasSecuredGroup(dataContainer);
	}

	private boolean hasSecuredGroup(JetContainable container) {
		Vector children = container.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			// A secured group at any depth counts, and an unsecured group is searched inside too.
			if (child instanceof JetRptGroupPanel && ((JetRptGroupPanel) child).isSecurity()
					|| child instanceof JetContainable && hasSecuredGroup((JetContainable) child)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the kind of the data set the container binds itself, DataSet.DATA_QUERY or
	 *         DataSet.DATA_MODELING being no special kind; DataSet.DATA_MODELING when it binds none
	 */
	public int boundedSpecialDataset(JetRptDataContainer dataContainer) {
		if (!isBindDataContainer(dataContainer) || dataContainer.dataSet.getObject() == null) {
			return DataSet.DATA_MODELING;
		}
		int type = ((DataSet) dataContainer.dataSet.getObject()).getDatasetType();
		// A plain query data set counts as no special kind and is reported as
		// DataSet.DATA_MODELING, the same as having no data set.
		return type == DataSet.DATA_QUERY ? DataSet.DATA_MODELING : type;
	}

	/**
	 * A container bound to a special data set gives it up, and reads its data from its parent.
	 */
	public void removeboundedSpecialDataSet(JetRptDataContainer dataContainer) {
		if (boundedSpecialDataset(dataContainer) != DataSet.DATA_MODELING) {
			// Once its data set is gone, the container is made to inherit, as formatCrosstab does
			// for a null data set.
			dataContainer.dataSet.setObject(null);
			dataContainer.dataInherit.set(true);
		}
	}

	/**
	 * Takes the resource attributes the container keeps in its data set out of it, to give them
	 * back by addResourceAttrsBack.
	 */
	public void removeResourceAttrs(JetRptDataContainer dataContainer) {
		// The data set may belong to an outer container, found through inheritance. Without one,
		// or without a display name for the container, nothing is stashed.
		DataSet dataSet = getUsedDataSet(dataContainer);
		if (dataSet == null || !dataSet.hasDisplayName(dataContainer)) {
			return;
		}
		// A copy is walked, so removing attributes from the data set cannot disturb the loop, and
		// that copy is what gets stashed.
		Vector attrs = new Vector(dataSet.getResourceAttrs(dataContainer));
		for (int i = 0; i < attrs.size(); i++) {
			dataSet.removeResourceAttr(dataContainer, (JetRptColAttr) attrs.elementAt(i));
		}
		// A second call before addResourceAttrsBack replaces the stash. The weak keys keep no
		// container alive for the stash's sake.
		removedResourceAttrs.put(dataContainer, attrs);
	}

	/**
	 * @return whether attributes taken out by removeResourceAttrs were given back
	 */
	public boolean addResourceAttrsBack(JetRptDataContainer dataContainer) {
		// The stash is taken out first, so it is gone even when false is returned.
		Vector attrs = (Vector) removedResourceAttrs.remove(dataContainer);
		DataSet dataSet = getUsedDataSet(dataContainer);
		if (attrs == null || attrs.isEmpty() || dataSet == null) {
			return false;
		}
		for (int i = 0; i < attrs.size(); i++) {
			dataSet.addResourceAttr(dataContainer, (JetRptColAttr) attrs.elementAt(i));
		}
		return true;
	}

	/**
	 * The actions that the container's message-to-action items use leave the report's action
	 * container; each item keeps a copy of its own.
	 */
	public void removeAllActionInMtoAItemFromActionContainer(JetRptDataContainer dataContainer) {
		JetRptActionContainer actionContainer = getActionContainer(dataContainer);
		List items = dataContainer.getAllMessageToItemList();
		for (int i = 0; i < items.size(); i++) {
			JetRptMsgToActionItem item = (JetRptMsgToActionItem) items.get(i);
			RptAction action = item.getRefAction();
			if (action != null) {
				// The copy is made before the removal, so the item never refers to an action that
				// has left the container.
				item.resetRefAction(action.cloneThis());
				ObjectLogicFactory.getEventActionLogic().removeActionFromActionContainer(actionContainer, action);
			}
		}
	}

	/**
	 * The actions of the container's message-to-action items join the report's action container;
	 * each item then uses the action the container holds.
	 */
	public void appendAllActionInMtoAItemToActionContainer(JetRptDataContainer dataContainer) {
		JetRptActionContainer actionContainer = getActionContainer(dataContainer);
		// Outside a report there is no action container and nothing changes.
		if (actionContainer == null) {
			return;
		}
		List items = dataContainer.getAllMessageToItemList();
		for (int i = 0; i < items.size(); i++) {
			JetRptMsgToActionItem item = (JetRptMsgToActionItem) items.get(i);
			if (item.getRefAction() != null) {
				// The item then refers to the action the container returns for it.
				item.resetRefAction(ObjectLogicFactory.getEventActionLogic().addActionToActionContainer(actionContainer,
						item.getRefAction()));
			}
		}
	}

	private JetRptActionContainer getActionContainer(JetRptDataContainer dataContainer) {
		IReport report = basicComponentLogic.getIReportOf(dataContainer);
		// Null when the container is not in a report.
		return report == null ? null : report.getActionContainer();
	}
}
