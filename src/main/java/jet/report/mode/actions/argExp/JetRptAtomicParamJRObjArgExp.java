/*
 * An argument that refers to a report object through a qualified reference, which can be set by
 * name or by object. Its data type is 1111 and its expression type is 65539. Equality overrides
 * the base rule and compares the resolved objects by identity. The text form joins the object's
 * display and instance names.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamJRObjArgExp;

public class JetRptAtomicParamJRObjArgExp extends JetRptActomicParamValueArgExp implements AtomicParamJRObjArgExp
{
	protected JetQualifyReference value = new JetQualifyReference(this, PropertyNameConstant.getNameByID(2));

	public Object getValue()
	{
		return value.getObject();
	}

	public int getValueDataType()
	{
		return 1111;
	}

	public int getArgumentExpType()
	{
		return 65539;
	}

	public JetRptAtomicParamJRObjArgExp()
	{
		super();
	}

	public JetRptAtomicParamJRObjArgExp(String refName)
	{
		this();
		// Sets the reference by name only.
		value.set(refName);
	}

	public String valueToTexture()
	{
		Object value = this.value.getObject();
		if (value instanceof JetRptObject)
		{
			return "&" + ((JetRptObject) value).getDisplayName() + "\\@" + ((JetRptObject) value).getInstName();//$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
		}
		else if (value instanceof JetObject)
		{
			return "&\\@" + ((JetObject) value).getInstName();//$NON-NLS-1$
		}
		else
			return this.value.toString();
	}

	// JetObject implement-----------------------
	public String getInstancePrefix()
	{
		return "JRObjArgExp";//$NON-NLS-1$
	}

	protected Object clone() throws CloneNotSupportedException
	{
		JetRptAtomicParamJRObjArgExp newExp = new JetRptAtomicParamJRObjArgExp();
		// The copy points at the same referenced object.
		newExp.value.setObject(value.getObject());
		return newExp;
	}

	public void setJRValue(JetObject ref)
	{
		// Null clears the reference by name instead of storing a null object.
		if (ref == null)
		{
			value.set((String) null);
		}
		else
			value.setObject(ref);
	}

	public void clearJRValue()
	{
		value.set((String) null);
	}

	public boolean isEquals(AtomicParamArgExp argExp)
	{
		// Only another expression of type 65539 can match; values compare by identity, so two
		// expressions resolving to the same object are equal, and so are two empty ones.
		if (argExp.getArgumentExpType() == 65539)
		{
			AtomicParamJRObjArgExp valueExp = (AtomicParamJRObjArgExp) argExp;
			return valueExp.getValue() == getValue();
		}
		else
		{
			return false;
		}
	}

	// jet indecial support---------------------------------------
	private static HashMap cachedIndecialMap = null;

	/**
	 * Adds a single ARefValue entry at index n after the n superclass entries.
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
