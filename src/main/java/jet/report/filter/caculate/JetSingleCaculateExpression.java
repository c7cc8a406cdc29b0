/*
 * Calculation expression with a single operand, stored as a child whose index is kept in exp1 and
 * handled by the parent's setExp and getExp.
 */
package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * SingleCaculateExpression
 */
public class JetSingleCaculateExpression extends JetCaculateExpression 
{  
	/**
	 * Starts at -1, so getExpression returns null until setExpression is called.
	 */
	protected JetNumber exp1=new JetNumber(this, PropertyNameConstant.getNameByID(660),-1);
	/** 
	 * Constructor 
	 */
	public JetSingleCaculateExpression()
    {		
		super();
		// 147456 is SINGLE_CALUCATE_EXP (0x24000).
		setType(147456);
	}
	public void setExpression(JetCaculateExpression exp)
	{
		 setExp(exp,exp1);
	}
	public void setExpression(JetVariableExpression exp)
	{
		 setExp(exp,exp1);
	}	 
	public JetFilterExpression getExpression()
	{
		return getExp(exp1.intValue());
	}
	/**
	 * getInstancePrefix
	 * @return String
	 */	
    public String getInstancePrefix()
	{
		return "FilterCaculateSingle";
	} 	   
    
    private static HashMap indecialMapCache = null;
	
	/**
	 * Adds Exp1 at the next index after the entries inherited from JetCaculateExpression.
	 */
	public HashMap getIndecialMap()
	{
		if( JetSingleCaculateExpression.indecialMapCache == null )
		{
			synchronized( this.getClass() )
			{
				if( JetSingleCaculateExpression.indecialMapCache == null )
				{
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll( superMap );
					int indecialIndex = superMap.size();

					map.put("Exp1", new Integer(indecialIndex++));//The array Index

					JetSingleCaculateExpression.indecialMapCache = map;
				}
			}
		}
		return JetSingleCaculateExpression.indecialMapCache;
	}    	   
}
