package jet.dataengine.api.expression.calculate.op;

import jet.formula.SpecFormulaInfo;

/**
 * A special function (a summary or a date function) used as a calculate operator.
 */
public interface ISpecialFunc extends ISingleCalculateOperator
{
	/**
	 * Gets the formula information of the summary or date function.
	 */
	SpecFormulaInfo getSpecFmlInfo();
}
