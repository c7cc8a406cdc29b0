/*
 * Abstract base for value-holding argument expressions. Subclasses supply getValue, the data type
 * and their own expression type code in place of 65536. Equality requires the same expression type
 * code, equal values and the same data type, and toString is fixed to the valueToTexture text.
 */
package jet.report.mode.actions.argExp;

import jet.report.JetRptObject;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamValueArgExp;

abstract class JetRptActomicParamValueArgExp extends JetRptObject implements AtomicParamValueArgExp
{

	public boolean canBeBrowse()
	{
		return true;
	}

	public int getArgumentExpType()
	{
		return 65536;
	}

	public boolean isEquals(AtomicParamArgExp argExp)
	{
		if (argExp.getArgumentExpType() == getArgumentExpType())
		{
			AtomicParamValueArgExp conArg = (AtomicParamValueArgExp) argExp;
			// The other expression's value is dereferenced, so a null value there raises
			// NullPointerException.
			if (conArg.getValue().equals(getValue()) && conArg.getValueDataType() == getValueDataType())
				return true;
		}
		return false;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof AtomicParamArgExp)
		{
			AtomicParamArgExp arg = (AtomicParamArgExp) obj;
			return isEquals(arg);
		}
		else
		{
			return false;
		}
	}

	public String valueToTexture()
	{
		return String.valueOf(getValue());
	}

	/**
	 * Final, so subclasses change the text only by overriding valueToTexture.
	 */
	public final String toString()
	{
		return valueToTexture();
	}

}
