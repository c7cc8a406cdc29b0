package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetVector;

/**
 * The formats in which a user data source takes the values of its parameters, by parameter
 * name; a child of the user data source in the catalog, each pair kept as "name", a control
 * character and "format".
 */
public class JetUUDSParamFormatInfo extends JetObject {

	private static final String SEP = "\1";

	public JetVector nameFormats = new JetVector(this, "NameFormats");

	public JetUUDSParamFormatInfo() {
		super();
	}

	public Hashtable getNameFormatPair() {
		Hashtable h = new Hashtable();
		Vector v = nameFormats.get();
		for (int i = 0; v != null && i < v.size(); i++) {
			String s = (String) v.elementAt(i);
			int at = s.indexOf(SEP);
			// Only entries with a separator after a non-empty name count; the format after it may
			// be empty. If two entries share a name, the later one wins.
			if (at > 0)
				h.put(s.substring(0, at), s.substring(at + 1));
		}
		return h;
	}

	public void setNameFormatPair(Hashtable pairs) {
		Vector v = new Vector();
		// A null table stores an empty list and drops all pairs. The order follows the table's key
		// enumeration, not the order of insertion.
		for (Enumeration e = pairs == null ? null : pairs.keys(); e != null && e.hasMoreElements();) {
			Object name = e.nextElement();
			v.addElement(name + SEP + pairs.get(name));
		}
		nameFormats.set(v);
	}

	public String getInstancePrefix() {
		return "UDSParamFormatInfo";
	}
}
