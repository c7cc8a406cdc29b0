package jet.universe.webservice;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

/**
 * The JetUWSElement jet object is like the Node of Data XML metadata.When JetPackage
 * deserializes a document node,it will deserialize every element from root element recursively
 * using a JetUWSElement object.
 */
public class JetUWSElement extends JetUResourceContainer {

	/**
	 * valueType is a constant of jet property
	 */
	public static final int valueType_constant = 0;

	/**
	 * valueType is a parameter of jet property
	 */
	public static final int valueType_parameter = 1;
	
	/**
	 * valueType is a formula of jet property
	 */
	public static final int valueType_formula = 2;
	
	/**
	 * elementType is an element
	 */
	public static final int elementType_element = 10;
	
	/**
	 * elementType is an attribute
	 */
	public static final int elementType_Attribute = 11;

    /**
     * valueType property
     */
	public JetNumber valueType = new JetNumber(this,"ValueType",JetUWSElement.valueType_constant);
    /**
     * value property
     */
	public JetString value = new JetString(this,"Value");

	/**
	 *   prefix  JetUWSElement prefix
	 */
	public JetString prefix = new JetString(this,"Prefix");
   
    /**
     * localpart property
     */
	public JetString localPart= new JetString(this,"LocalPart");

    /**
     * elementType : a constant with value elementType_element or
     * elementType_Attribute which represents this element just is an element
     * or an attribute.  
     */
	public JetNumber elementType = new JetNumber(this,"ElementType");
   
	/**
	 * xsdType is XSD datatypes 
	 */
	public JetNumber xsdType = new JetNumber(this,"XSDType");
	
	/**
	 * miniOccurs is a 'minOccurs' attribute of wsdl
	 */
	public JetNumber miniOccurs = new JetNumber(this,"MiniOccurs");
	
	/**
	 * isNull
	 */
	public JetBoolean isNull = new JetBoolean(this,"IsNull",false);

	/**
	 * logger
	 */
	private static JRLogger logger = JRLogger.getLogger(JetUWSElement.class.getName());

	public JetUWSElement() {

	}
	/**
	 * Constructs a JetUWSElement object  using parameters
	 * @param localPart
	 * @param prefix
	 */
	public JetUWSElement(String localPart, String prefix) {

		setLocalPart(localPart);
		setPrefix(prefix);
	}
	/**
	 * Returns the valueType property.
	 * @return
	 */
	public JetNumber getValueType() {
		return valueType;
	}

	/**
	 * set value Type property
	 * @param valueType
	 */
	private void setValueType(int valueType) {
		this.valueType.set(valueType);
	}

	/**
	 * get element value
	 * @return
	 */
	public String getValue() {
		return value.get();
	}

	/**
	 * set value 
	 * @param value
	 */
	private void setValue(String value) {		
		this.value.set(value); 
	}
	/**
	 * set value
	 * @param value
	 * @param valueType
	 */
	public void setValue(String value, int valueType) {
		// The type is set before the value, so both always change together through this public
		// entry point.
		setValueType(valueType);
		setValue(value);
	}
	
	/**
	 * get prefix
	 * @return
	 */
	public String getPrefix() {
		return prefix.get();
	}

	/**
	 * set prefix
	 * @param prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix.set(prefix);
	}
	
	public String getLocalpart(){
		return localPart.get();
	}
	

	/**
	 * @param localPart The localpart to set.
	 */
	public void setLocalPart(String localPart) {
		this.localPart.set(localPart);
	}

	/**
	 * @return Returns elementType.
	 */
	public int getElementType() {
		return elementType.get();
	}
	/**
	 * @param elementType The elementType to set.
	 */
	public void setElementType(int elementType) {
		this.elementType.set(elementType);
	}
	/**
	 * Returns xsdType.
	 * @return
	 */
	public int getXsdType() {
		return xsdType.get();
	}
	/**
	 * Sets xsdType
	 * @param xsdType
	 */
	public void setXsdType(int xsdType) {
		this.xsdType.set(xsdType);
	}
	/**
	 * @return Returns miniOccurs.
	 */
	public int getMiniOccurs() {
		return miniOccurs.get();
	}

	/**
	 * @param miniOccurs The miniOccurs to set.
	 */
	public void setMiniOccurs(int miniOccurs) {
		this.miniOccurs.set(miniOccurs);
	}
	
	 /**
	 * @return Returns isNull.
	 */
	public boolean getIsNull() {
		return isNull.get();
	}

	/**
	 * @param isNull The isNull to set.
	 */
	public void setIsNull(boolean isNull) {
		this.isNull.set(isNull);
	}
	
	/**
	 * Returns this element as XML text, or as a name="value" pair for an attribute.
	 */
	public String toString() {
		// An attribute renders as name="value" with spaces on both sides; the value is not
		// escaped. When the prefix is empty the name is just the local part, when the local part
		// is empty it is just the prefix, and otherwise it is prefix:localPart.
		if (getElementType() == elementType_Attribute) {
			String name = "";
			if (prefix.get().equals("")) {
				name = localPart.get();
			} else if (localPart.get().equals("")) {
				name = prefix.get();				
			} else {
				name = prefix.get()+":"+localPart.get();
			}
			return " "+name+"="+"\""+value.get()+"\" ";
		} else {
			Vector children = getChildren();
			String subAttr = "";
			String subElement = "";
			
			// Every child must be a JetUWSElement or the cast throws. Attributes go inside the
			// start tag and all other children go after the value. For example, <p:a x="1"
			// >\nv<b>…</b></p:a>.
			for (int i = 0; i < children.size(); i++) {
				if (((JetUWSElement) children.get(i)).getElementType() == elementType_Attribute)
					subAttr += children.get(i).toString() + " ";
				else
					subElement += children.get(i).toString();
			}
			String name = "";
			// Unlike the attribute case, an empty local part with a prefix still gives "p:".
			if (prefix.get().equals("")) {
				name = localPart.get();
			} else {
				name = prefix.get()+":"+localPart.get();
			}
			// A line break always goes between the start tag and the value; a null value prints as
			// "null".
			return "<" + name + subAttr + ">" + "\n" + value.get() + subElement + "</"+name+">";
		}
	}

	/**
	 * Returns the children whose element type is elementType_element.
	 * @return JetUWSElement[]
	 */
	public JetUWSElement[] getElementChildren() {
		Vector children = getChildren();
		Vector eleChildren = new Vector();
		if (children != null ){
			int size = children.size();
			for(int i = 0; i < size; ++i) {
				JetObject jobj = (JetObject)children.elementAt(i);
				// Children that are not JetUWSElement, or are attributes, are left out; an element
				// whose type was never set is left out unless its stored value equals
				// elementType_element.
				if (jobj instanceof JetUWSElement) {
					
					JetUWSElement jso = (JetUWSElement)jobj;
					if(jso.getElementType() == elementType_element){
						eleChildren.add(jso);
					}
				}
			}
		}
		JetUWSElement[] childrenArray = new JetUWSElement[eleChildren.size()];
		eleChildren.toArray(childrenArray) ;
		
		return childrenArray;
	}
	
	/**
	 * @see jet.controls.JetObject#getPropertyGroups()
	 */
	public HashVector getPropertyGroups() {
		return new HashVector(0);
	}
	
	

}
