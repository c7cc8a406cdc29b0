package jet.universe;

/**
 * The support information of an XML connection. An XML source has no driver to ask, so it keeps
 * the common defaults of JetUSupportInfo for the names its tables and fields get.
 */
public class JetUXMLSupportInfo extends JetUSupportInfo {

	/**
	 * Adds nothing to the defaults it takes from JetUSupportInfo.
	 */
	public JetUXMLSupportInfo() {
		super();
	}

	public String getInstancePrefix() {
		return "XMLSupportInfo";
	}
}
