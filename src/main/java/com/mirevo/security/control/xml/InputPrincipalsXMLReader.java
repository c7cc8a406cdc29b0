package com.mirevo.security.control.xml;

import java.io.File;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

/**
 * Reads users, roles and groups from an XML file: the root element holds user, role and group
 * elements, each with a name attribute, e.g.
 * <pre>
 * &lt;principals&gt;
 *   &lt;role name="Manager"/&gt;
 *   &lt;group name="Sales"/&gt;
 *   &lt;user name="admin"/&gt;
 * &lt;/principals&gt;
 * </pre>
 */
public class InputPrincipalsXMLReader {
	/** The names of the sources, by the type the loaders give: 1 system, 2 DBMS, 3 LDAP, 4 input. */
	private static final String[] SOURCES = { "", "System", "DBMS", "LDAP", "Input" };

	public Vector users = new Vector();
	public Vector roles = new Vector();
	public Vector groups = new Vector();

	private final String source;

	public InputPrincipalsXMLReader(int sourceType) {
		// A type outside the table gives its number as the source name, e.g. 7 gives "7".
		source = sourceType > 0 && sourceType < SOURCES.length ? SOURCES[sourceType] : String.valueOf(sourceType);
	}

	/**
	 * Reads the file's principals into users, roles and groups.
	 */
	public void ReaderFile(String path) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		// Reads only the direct children of the root; nested elements are never visited.
		NodeList nodes = doc.getDocumentElement().getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element e = (Element) node;
			String name = e.getAttribute("name");
			// An element without a usable name attribute is skipped.
			if (name.length() == 0) {
				continue;
			}
			// Other tag names are ignored. A repeated name is added again, not merged.
			if (e.getTagName().equals("user")) {
				users.addElement(new JRUser(name, source));
			} else if (e.getTagName().equals("role")) {
				roles.addElement(new JRRole(name, source));
			} else if (e.getTagName().equals("group")) {
				groups.addElement(new JRGroup(name, source));
			}
		}
	}
}
