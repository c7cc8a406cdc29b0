/*
 * Models a constant operand of a filter expression: a string value and a special-field flag, each
 * held in a Jet property registered on this object. The constructor fixes the expression type
 * code. A static table gives each property name its index, and getIndecialMap returns that table.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;

public class UConstantExpression extends UVariableExpression{
	protected JetString value = (JetString) 	new JetString(this,"value");
	protected JetBoolean isSpecialField = (JetBoolean) new JetBoolean(this,"isSpecialField",false);
	
	public UConstantExpression(){
		super();
		this.setType(32770);
	}
	
	public void setValueString(String value){
		this.value.set(value);
	}
	
	public String getValueString(){
		return (String)this.value.get();
	}
	
	public void setIsSpecialField(boolean bool){
		this.isSpecialField.set(bool);
	}
	
	public boolean isSpecialField(){
		return this.isSpecialField.get();
	}

	public String getInstancePrefix() {
		return "UConstantExpression";
	}
	
	/**
	 * Shared by all instances, with six entries indexed 0 to 5. It also lists names not declared
	 * in this class, such as name, datatype and type.
	 */
	private static final HashMap PROPERTY_INDEX = new HashMap(6);
	static {
		PROPERTY_INDEX.put("name", new Integer(0));
		PROPERTY_INDEX.put("datatype", new Integer(1));
		PROPERTY_INDEX.put("isParenthesized", new Integer(2));
		PROPERTY_INDEX.put("isSpecialField", new Integer(3));
		PROPERTY_INDEX.put("value", new Integer(4));
		PROPERTY_INDEX.put("type", new Integer(5));
	}
	public HashMap getIndecialMap() {
		return PROPERTY_INDEX;
	}
}
