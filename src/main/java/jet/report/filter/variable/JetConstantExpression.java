/*
 * Holds a constant operand for a filter: its content text, a separate string value, and a flag
 * marking special constants, each stored as a property object bound to this expression. Both
 * constructors leave the type code at 32770. getIndecialMap extends the parent's name-to-index map
 * with this class's three property names, building it once and caching it in a static field shared
 * by all instances.
 */
package jet.report.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;

/**
 * 常量表达式
 * */
public class JetConstantExpression extends JetVariableExpression
{
	protected JetString name;  //常量的内容
	protected JetString value; //如DateTime(2002-8-9)字符串值
	private JetBoolean specialField; //是否特殊常量，如Date()-1: true 如2002-8-9： false
	
	public JetConstantExpression()
	{
		name    = new JetString(this,PropertyNameConstant.getNameByID(592));
		value   = new JetString(this,PropertyNameConstant.getNameByID(1757));
		specialField = new JetBoolean(this, "IsSpecialField");
		
		setType(32770);
	}
	
	public JetConstantExpression(String name, boolean specialField)
	{
		this();
		setType(32770);
		setName(name);
		this.specialField.set(specialField);
	}
	
	public void setName(String name)
	{
		this.name.set(name);
	}
	
	public String getName()
	{
		return name.get();
	}
	
	public void setValueString(String value)
	{
		this.value.set(value);
	}
	
	public String getValueString()
	{
		return value.get();
	}	
	
	public void setSpecialField(boolean flag)
	{
		this.specialField.set(flag);
	}
	
	public boolean isSpecialField()
	{
		return specialField.get();
	}
	
	
	public String getInstancePrefix()
	{
		return "FilterVariableConstant";
	}
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		// The map is built lazily; the null check is repeated inside the lock so that a map built
		// by another thread while this one waited is reused rather than rebuilt.
		if(indecialMapCache == null)
		{
			synchronized(this.getClass())
			{
				if(indecialMapCache == null)
				{
					HashMap m = new HashMap();
					HashMap superM = super.getIndecialMap();
					m.putAll(superM);
					// New indices continue after the parent's entries: if the parent map holds 5
					// entries, ConstantName gets 5, IsSpecialField 6 and ValueString 7.
					int i = superM.size();
					m.put("ConstantName" , new Integer(i++));
					m.put("IsSpecialField",   new Integer(i++));
					m.put("ValueString"  , new Integer(i++));
					
					indecialMapCache      = m;
				}
			}			
		}
		return indecialMapCache;
	}
}
