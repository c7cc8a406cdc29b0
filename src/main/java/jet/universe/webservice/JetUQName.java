package jet.universe.webservice;

import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * JetUQName jet property reflect qName which describes requirement in web service.
 */
public class JetUQName extends JetProperty {

	/**
	 * All three parts start empty, so a new property reads as unset and get() returns null.
	 */
	private String namespaceURI = "";
	private String localPart = "";
	private String prefix = "";

	public JetUQName() {
	}

	/**
	 * Constructs an object with the given <CODE>JetObject</CODE> and name.
	 * @param object the object to which this property belongs
	 * @param name the name of the property
	 */
	public JetUQName(JetObject object, String name) {
		super(object, name);

	}

	/**
	 * Returns the object represented by this property.
	 * @return the property value.
	 */
	public QName get() {
		// Unset means all three parts are empty strings; a QName whose parts are all empty cannot
		// be told apart from unset.
		if (isNull())
			return null;

		return new QName(namespaceURI, localPart, prefix);

	}

	/**
	 * Sets the specified Qname object as the value of this property.
	 * @param name the property value.
	 */
	public void set(QName name) {

		// A null name is ignored, so it cannot clear an earlier value.
		if (name != null) {
			namespaceURI = name.getNamespaceURI();
			localPart = name.getLocalPart();
			prefix = name.getPrefix();
		}
	}

	public String getNameSpaceURI() {
		return namespaceURI;
	}

	/**
	 * Sets the the namespace property
	 * @param namespaceURI The namespace to set
	 */
	public void setNameSpaceURI(String namespaceURI) {
		this.namespaceURI = namespaceURI;
	}

	/**
	 * Returns the localPart.
	 * @return Returns a String
	 */
	public String getLocalPart() {
		return localPart;
	}

	/**
	 * Sets the localPart.
	 * @param localPart The localPart to set
	 */
	public void setLocalPart(String localPart) {
		this.localPart = localPart;
	}

	/**
	 * Returns the prefix.
	 * @return Returns a String
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Sets the prefix.
	 * @param prefix The prefix to set
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public boolean isNull() {

		// Also records the result in the inherited isnull field, so every call updates that field.
		if (localPart.equals("") && prefix.equals("") && namespaceURI.equals("")) {
			isnull = true;
		} else
			isnull = false;
		return isnull;
	}

	/**
	 * Parses a string of the form prefix:localPart:namespaceURI.
	 */
	public void set(String str) {
		// Blank input leaves the current value unchanged.
		if (str == null || str.trim().isEmpty()){
			return;
		}
        
        int tempIndex = str.indexOf(":");
		
        // When the colon is at index 0 or missing, the prefix is set empty. For example, ":a:urn"
        // gives prefix "" and localPart "a".
        if (tempIndex != -1 && tempIndex != 0) {
			prefix = str.substring(0,tempIndex);
		} else {
			prefix = "";
		}
        
        // With no colon, tempIndex is -1, so the whole string is kept and parsed as
        // localPart:namespaceURI.
        String tempStr = str.substring(tempIndex+1, str.length());
        tempIndex = tempStr.indexOf(":");
        localPart = tempStr.substring(0,tempIndex);
        namespaceURI = tempStr.substring(tempIndex+1, tempStr.length());
	}

	public String toString(){
		// This is the reverse of set(String); a local part that contains a colon would not parse
		// back to the same value.
		return new String(prefix+":"+localPart+":"+namespaceURI);
	}
}
