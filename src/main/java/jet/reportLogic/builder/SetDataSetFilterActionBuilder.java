package jet.reportLogic.builder;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.JetRptDataSet;

/**
 * Sets the filter of a data set, or its pre-filter. The filter the data set has must be readable,
 * since undoing the change puts it back.
 */
public class SetDataSetFilterActionBuilder extends EditingActionBuilder {
	private JetRptDataSet dataSet;
	private Object filter;
	private boolean preFilter;

	/**
	 * @param filter the new filter, an IExpression or an IExpressionInfo holding one
	 */
	public SetDataSetFilterActionBuilder(Object dataSet, Object filter) throws ConditionException {
		this(dataSet, filter, false);
	}

	/**
	 * @param preFilter whether the filter is the data set's pre-filter, given as an IExpressionInfo
	 */
	public SetDataSetFilterActionBuilder(Object dataSet, Object filter, boolean preFilter) throws ConditionException {
		this.dataSet = (JetRptDataSet) dataSet;
		this.filter = filter;
		this.preFilter = preFilter;
		// The current filter is read only so that a ConditionException shows at construction, not
		// later. The result is dropped.
		if (preFilter)
			this.dataSet.getPreIExpression(false);
		else
			this.dataSet.getIExpression();
	}

	public Action build() {
		DataSetAction action = new DataSetAction();
		// A pre-filter must be an IExpressionInfo or the cast fails. A plain filter may be either
		// kind, and an IExpressionInfo is unwrapped to its IExpression.
		if (preFilter)
			action.prepareToSetPreFilter(dataSet, (IExpressionInfo) filter);
		else
			action.prepareToSetFilter(dataSet, filter instanceof IExpressionInfo ? ((IExpressionInfo) filter).getIExp() : (IExpression) filter);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
