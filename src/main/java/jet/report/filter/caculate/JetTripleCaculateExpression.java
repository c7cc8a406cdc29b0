/*
 * Calculation expression with three operands. Each operand is a child node whose position is
 * tracked by exp1, exp2 or exp3 and reached through the parent's setExp and getExp. Each operand
 * may be a calculation or a variable expression, so nested expressions form a tree.
 */
package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * TripleCaculateExpression
 */
public class JetTripleCaculateExpression extends JetCaculateExpression
{  
	/**
	 * All three indexes start at -1, so each getter returns null until its setter runs. Whichever
	 * setter is called first records child index 0.
	 */
	protected JetNumber exp1=new JetNumber(this, PropertyNameConstant.getNameByID(660),-1);
	protected JetNumber exp2=new JetNumber(this, PropertyNameConstant.getNameByID(661),-1);
	protected JetNumber exp3=new JetNumber(this, PropertyNameConstant.getNameByID(662),-1);
	/** 
	 * Constructor 
	 */
	public JetTripleCaculateExpression()
    {
		super();
		// 540672 is TRIPLE_CALCULATE_EXP (0x84000).
		setType(540672);
	}	
	public void setExpression1(JetCaculateExpression exp)
	{
		setExp(exp,exp1);
	}	
	public void setExpression1(JetVariableExpression exp)
	{
		setExp(exp,exp1);
	}
	public JetFilterExpression getExpression1()
	{
		return getExp(exp1.intValue());
	}
	public void setExpression2(JetCaculateExpression exp)
	{
		setExp(exp,exp2);
	}
	public void setExpression2(JetVariableExpression exp)
	{
		setExp(exp,exp2);
	}	
	public JetFilterExpression getExpression2()
	{
		return getExp(exp2.intValue());
	}
	public void setExpression3(JetCaculateExpression exp)
	{
		setExp(exp,exp3);
	}
	public void setExpression3(JetVariableExpression exp)
	{
		setExp(exp,exp3);
	}
	public JetFilterExpression getExpression3()
	{
		return getExp(exp3.intValue());
	}
	/**
	 * getInstancePrefix
	 * @return String
	 */		
    public String getInstancePrefix()
	{
		return "FilterCaculateTriple";
	}    
    private static HashMap indecialMapCache = null;
                                                                                                 
	/**
	 * Entries go in reverse order, Exp3, Exp2 and then Exp1, after the inherited ones, so with n
	 * inherited entries Exp3 gets n and Exp1 gets n+2.
	 */
	public HashMap getIndecialMap()
	{
		if( JetTripleCaculateExpression.indecialMapCache == null )
		{
			synchronized( this.getClass() )
			{
				if( JetTripleCaculateExpression.indecialMapCache == null )
				{
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll( superMap );
					int indecialIndex = superMap.size();

					map.put("Exp3", new Integer(indecialIndex++));
					map.put("Exp2", new Integer(indecialIndex++));
					map.put("Exp1", new Integer(indecialIndex++));

					JetTripleCaculateExpression.indecialMapCache = map;
				}
			}
		}
		return JetTripleCaculateExpression.indecialMapCache;
	}    
}
