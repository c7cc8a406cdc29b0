/*
 * An argument that refers to a value by instance name, stored as a string. It reports data type
 * 9002 and expression type 65538. Equality comes from the base class, so two such arguments match
 * when their names are equal strings.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;

public class JetRptAtomicParamRefArgExp extends JetRptActomicParamValueArgExp implements AtomicParamRefArgExp
{
	protected JetString value = new JetString(this, PropertyNameConstant.getNameByID(2));

	public Object getValue()
	{
		return value.getObject();
	}

	public int getValueDataType()
	{
		return 9002;
	}

	public int getArgumentExpType()
	{
		return 65538;
	}

	public void setRefValue(String str)
	{
		// null or empty values leave the current value unchanged
		if (str != null && str.length() != 0)
		{
			value.set(str);
		}
	}

	public JetRptAtomicParamRefArgExp()
	{
		super();
	}

	/**
	 * Unlike setRefValue, this constructor stores the name as given, even when it is null or
	 * empty.
	 */
	public JetRptAtomicParamRefArgExp(String variantInstName)
	{
		this();
		value.set(variantInstName);
	}

	public String getInstancePrefix()
	{
		return "ReferenceArgExp";//$NON-NLS-1$
	}

	/**
	 * Builds a fresh instance and copies the stored name into it.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		JetRptAtomicParamRefArgExp newExp = new JetRptAtomicParamRefArgExp();
		newExp.value.set(value.get());
		return newExp;
	}

	private static HashMap cachedIndecialMap = null;

	/**
	 * Adds ARefValue at index n after the n superclass entries, built once per class.
	 */
	public HashMap getIndecialMap()
	{
		if (cachedIndecialMap == null)
		{
			synchronized (getClass())
			{
				if (cachedIndecialMap == null)
				{
					HashMap indeMap = new HashMap();
					HashMap superIndeMap = super.getIndecialMap();
					indeMap.putAll(superIndeMap);
					int index = superIndeMap.size();
					indeMap.put("ARefValue", new Integer(index++));//$NON-NLS-1$
					cachedIndecialMap = indeMap;
				}
			}
		}
		return cachedIndecialMap;
	}

}
