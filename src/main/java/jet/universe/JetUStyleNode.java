package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.controls.JetString;

/**
 * A style of a catalog's style groups: a named set of properties (font, color, border and the
 * like) that a report object takes when it uses the style. Besides its name, type and
 * description, each property of the node is one property of the style.
 */
public class JetUStyleNode extends JetUTreeNode {

	public JetString styleName = new JetString(this, "StyleName");
	public JetString styleType = new JetString(this, "StyleType");
	public JetString description = new JetString(this, "Description");

	public JetUStyleNode() {
		super();
	}

	public String getName() {
		return styleName.get();
	}

	/**
	 * The properties of the style that have a value, by name, each as its text; a new table the
	 * caller may change.
	 */
	public Hashtable getObjProperties() {
		Hashtable result = new Hashtable();
		Hashtable props = getProperties();
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			Object name = e.nextElement();
			JetProperty p = (JetProperty) props.get(name);
			// Name, type and description are properties of the node but not of the style, so they
			// are skipped, as are unset properties and ones with no text.
			if (p != null && p != styleName && p != styleType && p != description && !p.isNull() && p.toString() != null)
				result.put(name, p.toString());
		}
		return result;
	}

	public String getInstancePrefix() {
		return "StyleNode";
	}
}
