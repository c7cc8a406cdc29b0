/*
 * Calculation expression with two operands, each kept as a child of this node. exp1 and exp2 hold
 * each operand's child index, which the parent's setExp and getExp use.
 */
package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * Binary caculate expression
 */
public class JetBinaryCaculateExpression extends JetCaculateExpression 
{  
	/**
	 * A negative index means no operand is set yet, so each getter returns null until its setter
	 * stores an index.
	 */
	protected JetNumber exp1=new JetNumber(this, PropertyNameConstant.getNameByID(660),-1);
	protected JetNumber exp2=new JetNumber(this, PropertyNameConstant.getNameByID(661),-2);
	/**Constructor*/
	public JetBinaryCaculateExpression()
	{
		super();
		// 278528 is BINARY_CALCULATE_EXP (0x44000).
		setType(278528);
	}	
	/**
	 * set Expression1
	 * @param exp JetCaculateExpression
	 */	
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
	/**
	 * set Expression2
	 * @param exp JetCaculateExpression
	 */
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
	/**
	 * getInstancePrefix
	 * @return String
	 */
    public String getInstancePrefix()
	{
		return "FilterCaculateBinary";
	}     
    private static HashMap indecialMapCache = null;
	
	/**
	 * Appends Exp2 and then Exp1 after the parent's entries, so with n inherited entries Exp2 gets
	 * n and Exp1 gets n+1.
	 */
	public HashMap getIndecialMap()
	{
		if( JetBinaryCaculateExpression.indecialMapCache == null )
		{
			synchronized( this.getClass() )
			{
				if( JetBinaryCaculateExpression.indecialMapCache == null )
				{
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll( superMap );
					int indecialIndex = superMap.size();

					map.put("Exp2", new Integer(indecialIndex++));//Array index
					map.put("Exp1", new Integer(indecialIndex++));//Array index

					JetBinaryCaculateExpression.indecialMapCache = map;
				}
			}
		}
		return JetBinaryCaculateExpression.indecialMapCache;
	}
}
