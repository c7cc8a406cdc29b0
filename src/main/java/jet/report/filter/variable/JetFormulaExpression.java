/*
 * Represents a formula operand in a filter: a referenced name, which serves as this variable's
 * name, a formula name, and the query the formula belongs to. The constructor sets type code
 * 32772. getIndecialMap adds formulaName and refName after the parent's entries, followed by the
 * seven query properties.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 * Formula对象
 * */

public class JetFormulaExpression extends JetVariableExpression
{
	protected JetString refName;    							//引用的计算公式名   JetString
	protected JetString formulaName;							//计算公式名 JetString
	protected JetFilterQueryInfoProperty queryInfo;
	
	public JetFormulaExpression()
	{
		refName     = new JetString(this, PropertyNameConstant.getNameByID(1978));
		formulaName = new JetString(this, PropertyNameConstant.getNameByID(1918));	
		queryInfo = new JetFilterQueryInfoProperty(this);
		
		setType(32772);
	}
	
	
	/**
	 * Returns refName, not formulaName; both setName and getName work on the referenced name.
	 */
	public String getName()
	{
		return refName.get();
	}
	
	public void setName(String refName)
	{
		this.refName.set(refName);
	}
	
	
	public String getFormulaName()
	{
		return formulaName.get();
	}
	
	public void setFormulaName(String formulaName)
	{
		this.formulaName.set(formulaName);
	}
	
	public String getInstancePrefix()
	{
		return "FilterVariableFormula";
	}


	public JetFilterQueryInfoProperty getQueryInfoProperty()
	{
		return queryInfo;
	}

	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if(indecialMapCache == null)
		{
			synchronized(this.getClass())
			{
				if(indecialMapCache == null)
				{
					HashMap m = new HashMap();
					HashMap superM = super.getIndecialMap();
					m.putAll(superM);
					int i    = superM.size();

					m.put("formulaName" , new Integer(i++));					
					m.put("refName", new Integer(i++));   
					// The returned next index is not needed here. With a parent map of size n,
					// formulaName is n, refName is n+1, and the query properties take n+2 to n+8.
					JetFilterQueryInfoProperty.fillPropsToIndecialMap(m, i);
					indecialMapCache = m;
				}
			}			
		}
		return indecialMapCache;
	}
}
