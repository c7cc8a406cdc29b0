/*
 * Abstract base for named filter operands (references, formulas, constants, parameters and lists)
 * that adds a numeric data-type property to JetFilterExpression and requires a name getter and
 * setter. Its index map is the parent's map plus DataType at the next index, and each subclass
 * shown here builds its own map on top of this one.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;

/**
 * 变量的定义类(参数/字段/公式/常量),变量中加入数据类型
 * */
public abstract class JetVariableExpression extends JetFilterExpression
{
	protected JetNumber dataType;
	
	public JetVariableExpression()
	{
		dataType = new JetNumber(this, PropertyNameConstant.getNameByID(619));
	}
	
	public void setDataType(int dataType)
	{
		this.dataType.set(dataType);
	}
	
	public int getDataType()
	{
		return dataType.intValue();
	}
	
	/**
	 * These abstract methods are package-private, so only classes in this package can supply them.
	 */
	abstract String getName();
	abstract void   setName(String name);
	
	/**
	 * Being private, this cache is separate from the same-named caches in the subclasses, so each
	 * level stores its own map.
	 */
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
					m.put("DataType" , new Integer(i++));
					indecialMapCache      = m;
				}
			}			
		}
		return indecialMapCache;
	}	
}
