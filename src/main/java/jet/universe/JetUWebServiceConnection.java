package jet.universe;

import java.security.KeyStore;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.webservice.policy.JetUPolicyMap;

/**
 * A web service connection of the catalog: the service's description (its WSDL version), the
 * security settings a call signs and authenticates with (user, password, signature and server
 * key aliases, key store), and, as its children, the policy map of the service and a connection
 * for each operation it calls (JetUWSOperationConnection).
 */
public class JetUWebServiceConnection extends JetUConnection {

	/** the key store types, by their code in keyStoreType */
	private static final String[] KEY_STORE_TYPES = { "JKS", "JCEKS", "PKCS12" };

	public JetString wsdlVersion = new JetString(this, "WsdlVersion", "1.1");
	public JetString securityUser = new JetString(this, "SecurityUser");
	public JetString securityPassword = new JetString(this, "SecurityPassword");
	public JetString signatureAliasName = new JetString(this, "SignatureAliasName");
	public JetString signatureAliasPassword = new JetString(this, "SignatureAliasPassword");
	public JetString serverKeyAliasName = new JetString(this, "ServerKeyAliasName");
	public JetString serverKeyAliasPassword = new JetString(this, "ServerKeyAliasPassword");
	public JetNumber keyStoreType = new JetNumber(this, "KeyStoreType");
	public JetString keyStorePassword = new JetString(this, "KeyStorePassword");
	public JetString keyStoreFile = new JetString(this, "KeyStoreFile");

	/**
	 * Not saved with the catalog, so a connection read from file starts with false.
	 */
	private transient boolean uptoDateSupportInfo;

	public JetUWebServiceConnection() {
		super();
	}

	/**
	 * The name of the key store type of the code type: JKS (0), JCEKS (1) or PKCS12 (2); the
	 * platform's default type for another code.
	 */
	public static String getStrKeyStoreType(int type) {
		// For example, code 3 or -1 gives KeyStore.getDefaultType(), the platform's configured key
		// store type.
		return type >= 0 && type < KEY_STORE_TYPES.length ? KEY_STORE_TYPES[type] : KeyStore.getDefaultType();
	}

	/**
	 * The version of the WSDL that describes the service: "1.1" or "2.0".
	 */
	public String getWsdlVersion() {
		return wsdlVersion.get();
	}

	/**
	 * The policy map of the service, or null when it has none.
	 */
	public JetUPolicyMap getJetUPolicyMap() {
		// The first policy map among the children is the one used.
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUPolicyMap)
				return (JetUPolicyMap) children.elementAt(i);
		}
		return null;
	}

	/**
	 * The support information kept with the connection, or null when it keeps none; a web
	 * service has no SQL of its own to describe.
	 */
	public JetUSupportInfo getSupportInfo() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUSupportInfo)
				return (JetUSupportInfo) children.elementAt(i);
		}
		return null;
	}

	/**
	 * A web service has no driver to read support information from: what the connection keeps
	 * stays, and is up to date.
	 */
	public void updateSupportInfo() {
		// Nothing is read, so the kept information is simply marked current.
		uptoDateSupportInfo = true;
	}

	public void fetchSupportInfo() {
		uptoDateSupportInfo = true;
	}

	public void setUptoDateSupportInfo(boolean uptodate) {
		uptoDateSupportInfo = uptodate;
	}

	/**
	 * A connection with the same settings, a copy of the policy map and support information,
	 * and no operations.
	 */
	public JetUConnection createNew() {
		JetUWebServiceConnection c = new JetUWebServiceConnection();
		// The properties are copied first, then the children. deepDup keeps the copy from sharing
		// the policy map or support information with this connection. Operation connections are
		// left out.
		JetObject.copyProperties(c, this);
		JetUPolicyMap map = getJetUPolicyMap();
		if (map != null)
			c.add(map.deepDup());
		JetUSupportInfo info = getSupportInfo();
		if (info != null)
			c.add(info.deepDup());
		return c;
	}

	public String getInstancePrefix() {
		return "WebServiceConnection";
	}
}
