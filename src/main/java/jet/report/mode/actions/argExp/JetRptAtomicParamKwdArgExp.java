/*
 * An argument holding a keyword id as an int, which defaults to Integer.MIN_VALUE until it is set.
 * It reports data type 2 and expression type 65540. Equality comes from the base class and
 * compares the boxed Integer values.
 */
package jet.report.mode.actions.argExp;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.report.mode.common.argExpression.AtomicParamKeywordArgExp;

public class JetRptAtomicParamKwdArgExp extends JetRptActomicParamValueArgExp implements AtomicParamKeywordArgExp
{

	/**
	 * The property name is written literally and matches the KeyWordID key in the map below.
	 */
	protected JetNumber kwdId = new JetNumber(this, "KeyWordID", Integer.MIN_VALUE);//$NON-NLS-1$

	public Object getValue()
	{
		// Boxing lets the base isEquals compare keywords with Integer.equals.
		return Integer.valueOf(kwdId.intValue());
	}

	public int getKeywordInt()
	{
		return kwdId.intValue();
	}

	public int getValueDataType()
	{
		return 2;
	}

	public int getArgumentExpType()
	{
		return 65540;
	}

	public JetRptAtomicParamKwdArgExp()
	{
		super();
	}

	public JetRptAtomicParamKwdArgExp(int kwd)
	{
		this();
		kwdId.set(kwd);
	}

	public String getInstancePrefix()
	{
		return "KeywordArgExp";//$NON-NLS-1$
	}

	private static HashMap cachedIndecialMap = null;

	/**
	 * Adds KeyWordID at index n after the n superclass entries, built once per class.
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
					indeMap.put("KeyWordID", new Integer(index++));//$NON-NLS-1$
					cachedIndecialMap = indeMap;
				}
			}
		}
		return cachedIndecialMap;
	}

}
