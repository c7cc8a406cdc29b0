package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;

/**
 * An info that is written to XML and read back: its tag, its properties with their marks, and
 * its child infos.
 */
public interface FormattedInfo {
	/**
	 * @return the version of the info's format
	 */
	double getInfoVersion();

	String getXMLTagName();

	/**
	 * @return the properties to write, by name
	 */
	Hashtable getToXMLProperties();

	/**
	 * The marks are keyed by the same names as getToXMLProperties.
	 */
	Hashtable getToXMLPropMarks();

	/**
	 * @return the child infos to write, or null for none
	 */
	List getToXMLChildren();

	/**
	 * These two setters are the read-back counterparts of the getToXML methods.
	 */
	void setXMLProperty(String name, String value, boolean notDisplay);

	void setXMLChildren(List children);
}
