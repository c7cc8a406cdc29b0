/*
 * Models a named list of filter variables whose children are variable or calculated expressions.
 * Items are attached as children through the basic component logic, and size and lookup read from
 * getChildren. The constructor sets type code 32784, and the index map adds only ListName after
 * the parent's entries.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 变量列表定义
 * 子项为变量或计算表达式。
 * */
public class JetVariableListExpression extends JetVariableExpression
{
	protected JetString name;
	
	public JetVariableListExpression()
	{
		name = new JetString(this,PropertyNameConstant.getNameByID(1249));	
	
		setType(32784);	
	}
	
	public void setName(String listName)
	{
		name.set(listName);
	}
	
	public String getName()
	{
		return name.get();
	}
	
	public void addVariableListItem(JetVariableExpression var)
	{
		//变量列表不接受嵌套的列表和字段引用
		int type = var.getType();
		// Type 32784 is this class's own code and 32769 is the code JetReferenceExpression sets,
		// so nested lists and field references are dropped silently without an error.
		if(type == 32784 || type == 32769) return;
		
		ObjectLogicFactory.getBasicComponentLogic().add(this,var);
	}	
	
	
	public void addVariableListItem(JetCaculateExpression var)
	{	
		// Calculated expressions are added without any type check.
		ObjectLogicFactory.getBasicComponentLogic().add(this,var);
	}		
	
	public JetFilterExpression getVariableListItem(int index)
	{
		// The index is passed straight to the child list, so it must lie between 0 and
		// variableListSize() - 1.
		return (JetFilterExpression)getChildren().get(index);
	}
	
	public int variableListSize()
	{
		// A list with no children collection yet reports size 0 instead of failing.
		return getChildren()==null?0:getChildren().size();
	}

	public String getInstancePrefix()
	{
		return "FilterVariableVarList";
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
					m.put("ListName" , new Integer(i++)); 		   
					indecialMapCache      = m;
				}
			}			
		}
		return indecialMapCache;
	}
}
