/*
 * Models a reference to a named field in a filter expression. It carries the referenced name and
 * attribute name plus column metadata: length, precision, scale, case sensitivity, currency and a
 * nullability code. Every value lives in a Jet property registered on this instance, so each
 * getter and setter only forwards to its property. The constructor sets the expression type code,
 * and a static table maps the thirteen property names to indices.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

public class UReferenceExpression extends UVariableExpression {
	protected JetString refName = (JetString) new JetString(this, "refName");
	protected JetString refAttrName = new JetString(this, "refAttrName");
	protected JetNumber length = new JetNumber(this, "length");
	protected JetNumber precision = new JetNumber(this, "precision");
	protected JetNumber scale = new JetNumber(this, "scale");
	protected JetBoolean caseSensitive = new JetBoolean(this, "caseSensitive");
	protected JetBoolean currency = new JetBoolean(this, "currency");
	protected JetNumber nullAble = new JetNumber(this, "nullAble");
	protected JetBoolean isQualifyName = new JetBoolean(this,"isQualifyName",false);

	public String getInstancePrefix() {
		return "UReferenceExpression";
	}

	public UReferenceExpression() {
		super();
		this.setType(32769);
	}

	public void setIsQualifyName(boolean bool){
		this.isQualifyName.set(bool);
	}
	
	public boolean isQualifyName(){
		return this.isQualifyName.get();
	}
	
	/**
	 * getName and setName read and write refName, not a property called name, so callers asking
	 * for the name get the reference name.
	 */
	public String getName() {
		return (String) this.refName.get();
	}

	public void setName(String name) {
		this.refName.set(name);
	}

	public void setAttributeName(String name) {
		this.refAttrName.set(name);
	}

	public String getAtrributeName() {
		return (String) this.refAttrName.get();
	}

	public void setLength(int len) {
		this.length.set(len);
	}

	public int getLength() {
		return this.length.intValue();
	}

	public void setPrecision(int p) {
		this.precision.set(p);
	}

	public int getPrecision() {
		return this.precision.intValue();
	}

	public void setScale(int s) {
		this.scale.set(s);
	}

	public int getScale() {
		return this.scale.intValue();
	}

	public boolean isCaseSensitive() {
		return this.caseSensitive.booleanValue();
	}

	public void setCaseSensitive(boolean b) {
		this.caseSensitive.set(b);
	}

	public boolean isCurrency() {
		return this.currency.booleanValue();
	}

	public void setCurrency(boolean b) {
		this.currency.set(b);
	}

	/**
	 * Returns the stored nullability as an int code, not a boolean, despite the is prefix.
	 */
	public int isNullable() {
		return this.nullAble.intValue();
	}

	public void setNullable(int nullAble) {
		this.nullAble.set(nullAble);
	}

	/**
	 * Thirteen entries, indices 0 to 12, each used once. Their order differs from the field
	 * declaration order, so an index has to be looked up here and cannot be inferred from field
	 * position.
	 */
	private static final HashMap PROPERTY_INDEX = new HashMap(13);

	static {
		PROPERTY_INDEX.put("datatype", new Integer(0));
		PROPERTY_INDEX.put("isQualifyName", new Integer(1));
		PROPERTY_INDEX.put("precision", new Integer(2));
		PROPERTY_INDEX.put("name", new Integer(3));
		PROPERTY_INDEX.put("length", new Integer(4));
		PROPERTY_INDEX.put("refName", new Integer(5));
		PROPERTY_INDEX.put("refAttrName", new Integer(6));
		PROPERTY_INDEX.put("nullAble", new Integer(7));
		PROPERTY_INDEX.put("scale", new Integer(8));
		PROPERTY_INDEX.put("currency", new Integer(9));
		PROPERTY_INDEX.put("type", new Integer(10));
		PROPERTY_INDEX.put("caseSensitive", new Integer(11));
		PROPERTY_INDEX.put("isParenthesized", new Integer(12));
	}

	public HashMap getIndecialMap() {
		return PROPERTY_INDEX;
	}
}
