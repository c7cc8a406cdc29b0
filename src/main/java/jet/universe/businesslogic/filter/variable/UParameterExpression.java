/*
 * Models a parameter reference inside a filter expression: a vector of parameter value strings and
 * a flag for whether the reference is direct. Both live in Jet properties owned by this object.
 * The constructor sets the expression type code, and a static table maps each property name to its
 * index.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;

public class UParameterExpression extends UVariableExpression{
	protected JetVector paraValue = (JetVector)new JetVector(this,"paraValue");
	protected JetBoolean refDirect = (JetBoolean) new JetBoolean(this,"refDirect",false);
	public UParameterExpression(){
		super();
		this.setType(32776);
	}

	public String getInstancePrefix() {
		return "UParameterExpression";
	}
	
	public Vector getParaValue(){
		return (Vector)this.paraValue.get();
	}
	
	/**
	 * Appends each entry of the given vector to the parameter values.
	 *
	 * @param paraName
	 */
	public void setParaValue(Vector paraName){
		// A null vector counts as empty, so nothing changes. Values already held are kept: calling
		// with ["a"] and then with ["b"] leaves both entries. Each element is cast to String, so a
		// non-string entry throws ClassCastException.
		int size = paraName == null ? 0 : paraName.size();
		for(int i = 0;  i < size; i++){
			String name = (String) paraName.get(i);
			this.paraValue.add(name);
		}
	}
	
	public boolean isDirectRef(){
		return this.refDirect.booleanValue();
	}
	
	public void setDirectRef(boolean direct){
		this.refDirect.set(direct);
	}
	
	
	private static final HashMap PROPERTY_INDEX = new HashMap(6);
	static {
		PROPERTY_INDEX.put("name", new Integer(0));
		PROPERTY_INDEX.put("refDirect",new Integer(1));
		PROPERTY_INDEX.put("datatype", new Integer(2));
		PROPERTY_INDEX.put("isParenthesized", new Integer(3));
		PROPERTY_INDEX.put("paraValue", new Integer(4));
		PROPERTY_INDEX.put("type", new Integer(5));
	}
	public HashMap getIndecialMap() {
		return PROPERTY_INDEX;
	}
}
