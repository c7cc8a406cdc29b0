/*
 * Base for calculation expressions. It holds the operator code and manages operands as child
 * nodes, whose positions are kept in the subclasses' index properties.
 */
package jet.report.filter.caculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * The base class of caculate expression, it hold operation
 */
public abstract class JetCaculateExpression extends JetFilterExpression {
	protected JetNumber operator=new JetNumber(this, PropertyNameConstant.getNameByID(1958));
	 /**
	  * Replaces the operand tracked by the given index property. An existing child at that index
	  * is removed first; otherwise the index is set to the current child count. The new expression
	  * is then added through BasicComponentLogic. For example, on a node with no children the
	  * first call records index 0.
	  */
	 protected void setExp(JetFilterExpression exp,JetNumber ExpPropertyRef){
		 BasicComponentLogic kindLogic = ObjectLogicFactory.getBasicComponentLogic();
		 JetFilterExpression preExp=getExp(ExpPropertyRef.get());
		 if(preExp!=null){
			 kindLogic.remove(preExp);
		 }else{
			 ExpPropertyRef.set(getChildren().size());
		 }		 
		 kindLogic.add(this,exp); 
	 }	
	/**
	 * Returns null for any index outside the child list, including the -1 default, instead of
	 * throwing.
	 */
	protected JetFilterExpression getExp(int exp){
		if(exp<0|| exp>=getChildren().size()) return null;
		return (JetFilterExpression )getChildren().get(exp);
	}
    /**
     * get Oprator
     * @return int
     */
	public int getOperator()
	{
		return operator.get();
	}
	 /**
     * set Oprator
     * @param value int
     */
	public void setOperator(int value)
	{
		operator.set(value);
	} 
	
    private static HashMap indecialMapCache = null;
	
	public HashMap getIndecialMap()
	{
		if( JetCaculateExpression.indecialMapCache == null )
		{
			synchronized( this.getClass() )
			{
				if( JetCaculateExpression.indecialMapCache == null )
				{
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll( superMap );
					int indecialIndex = superMap.size();

					map.put("operator", new Integer(indecialIndex++));

					JetCaculateExpression.indecialMapCache = map;
				}
			}
		}
		return JetCaculateExpression.indecialMapCache;
	}
}
