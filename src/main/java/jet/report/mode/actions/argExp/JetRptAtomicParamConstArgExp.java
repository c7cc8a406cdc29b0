/*
 * A constant argument that stores its value as a string together with a data type code chosen from
 * the Java type it was given. The code defaults to 9002, the same code setConst gives Strings.
 * Because the value is kept as text, equality inherited from the base compares string forms and
 * type codes.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;

public class JetRptAtomicParamConstArgExp extends JetRptActomicParamValueArgExp implements AtomicParamConstArgExp
{
	protected JetString value = new JetString(this, PropertyNameConstant.getNameByID(0));
	protected JetNumber type = new JetNumber(this, PropertyNameConstant.getNameByID(1), 9002);

	public Object getValue()
	{
		return value.getObject();
	}

	public int getValueDataType()
	{
		return type.get();
	}

	public int getArgumentExpType()
	{
		return 65537;
	}

	/**
	 * Integer is tested before Number, so an Integer gets 4 while other Numbers get 8. Example: 3
	 * stores "3" with type 4, and 2.5 stores "2.5" with type 8. A null or any other type leaves
	 * both fields unchanged.
	 */
	public void setConst(Object obj)
	{
		if (obj instanceof Boolean)
		{
			type.set(9001);
			value.set(obj.toString());
		}
		else if (obj instanceof Integer)
		{
			type.set(4);
			value.set(obj.toString());
		}
		else if (obj instanceof Number)
		{
			type.set(8);
			value.set(obj.toString());
		}
		else if (obj instanceof String)
		{
			type.set(9002);
			value.set(obj.toString());
		}
	}

	public JetRptAtomicParamConstArgExp()
	{
		super();
	}

	public JetRptAtomicParamConstArgExp(Object constObj)
	{
		this();
		setConst(constObj);
	}

	public String getInstancePrefix()
	{
		return "ConstArgExp";//$NON-NLS-1$
	}

	/**
	 * Builds a fresh instance and copies the string value and type code into it.
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		JetRptAtomicParamConstArgExp newExp = new JetRptAtomicParamConstArgExp();
		newExp.value.set(value.get());
		newExp.type.set(type.get());
		return newExp;
	}

	private static HashMap cachedIndecialMap = null;

	/**
	 * With n superclass entries, AConstValueType gets n and AConstValue gets n+1.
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
					indeMap.put("AConstValueType", new Integer(index++));//$NON-NLS-1$
					indeMap.put("AConstValue", new Integer(index++));//$NON-NLS-1$
					cachedIndecialMap = indeMap;
				}
			}
		}
		return cachedIndecialMap;
	}

}
