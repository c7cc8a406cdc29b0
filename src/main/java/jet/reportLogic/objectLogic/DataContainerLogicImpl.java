package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.reportset.DataSet;

/**
 * Base of the logic of the objects that hold data: finds the data container an object is bound
 * to and the data set it uses, and keeps the filters and the sort container of a data container
 * among its children.
 */
abstract class DataContainerLogicImpl extends AbstractObjectLogicImpl implements DataContainerLogic, JetFilterExpLogic {
	protected BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();
	protected SimpleComponentLogic simpleComponentLogic = ObjectLogicFactory.getSimpleComponentLogic();

	/**
	 * The nearest data container that holds the object, the object itself when it is one. With
	 * onlySQL, containers without a data set of their own are passed over.
	 */
	public JetRptDataContainer getDataContainer(JetObject jetObject, boolean onlySQL) {
		Object current = jetObject;
		while (current != null) {
			if (current instanceof JetRptDataContainer) {
				JetRptDataContainer container = (JetRptDataContainer) current;
				if (!onlySQL || (!isInheritDataSet(container) && container.dataSet.getObject() != null)) {
					return container;
				}
			}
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
		IExpression old = toIExpression(getTypedFilter(dataContainer, usedType) == null ? null
				: getTypedFilter(dataContainer, usedType).getJetFilterExpression());
		try {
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

	public JetFilterExpression getBrowserJetFilterExpression(JetRptDataContainer container, int kind) {
		return getFilter(container, kind);
	}

	public void setBrowserJetFilterExpression(JetRptDataContainer container, JetFilterExpression expression, int kind) {
		setTypedFilter(container, kind, expression);
	}

	public void clearBrowserJetFilterExpression(JetRptDataContainer container, int kind) {
		setTypedFilter(container, kind, null);
	}
}
