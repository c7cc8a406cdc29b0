package jet.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * Resolves the URI of a hierarchical data source, which may be built from parameters: the URI
 * is one or more parts joined by '+', each a text in double quotes, or a parameter reference
 * <code>@name</code>. A URI that has no part in quotes and no parameter reference stands for
 * itself.
 */
public class URIParameterResolver {

	private String uri;

	public URIParameterResolver() {
	}

	public URIParameterResolver(String uri) {
		this.uri = uri;
	}

	public void setURI(String uri) {
		this.uri = uri;
	}

	/**
	 * The parts of the URI: for a text its content (String), for a parameter its name wrapped
	 * in a one-element array (String[]).
	 */
	private Vector parts() {
		Vector v = new Vector();
		String s = uri == null ? "" : uri.trim();
		// A plain URI such as "file:/a.xml" is one text part, taken whole; a '+' or an '@' inside
		// it stays literal.
		if (s.indexOf('"') < 0 && !s.startsWith("@")) {
			v.addElement(s);
			return v;
		}
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (c == '"') {
				int end = s.indexOf('"', i + 1);
				// An unclosed quote takes the rest of the URI as text.
				if (end < 0)
					end = s.length();
				v.addElement(s.substring(i + 1, end));
				i = end + 1;
			} else if (c == '@') {
				int end = i + 1;
				// A name runs over letters, digits and '_'; an '@' with none of these after it
				// gives an empty name.
				while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_'))
					end++;
				v.addElement(new String[] { s.substring(i + 1, end) });
				i = end;
			} else {
				i++;
			}
		}
		return v;
	}

	/**
	 * The names of the parameters the URI refers to, in order.
	 */
	public Vector getParameterNames() {
		Vector names = new Vector();
		Vector parts = parts();
		for (int i = 0; i < parts.size(); i++) {
			if (parts.elementAt(i) instanceof String[])
				names.addElement(((String[]) parts.elementAt(i))[0]);
		}
		return names;
	}

	/**
	 * The URI with each parameter replaced by its value, the parameters' descriptions
	 * (ParamDesc) given by name, as it stands or in upper case; a parameter with no value gives
	 * no text.
	 */
	public String resolve(Hashtable params) {
		StringBuffer sb = new StringBuffer();
		Vector parts = parts();
		for (int i = 0; i < parts.size(); i++) {
			Object p = parts.elementAt(i);
			if (p instanceof String) {
				sb.append((String) p);
				continue;
			}
			String name = ((String[]) p)[0];
			Object desc = params == null ? null : params.get(name);
			if (desc == null && params != null)
				desc = params.get(name.toUpperCase());
			// An entry that is not a ParamDesc, or one whose value is null, adds nothing.
			String value = desc instanceof ParamDesc ? ((ParamDesc) desc).getStrValue() : null;
			if (value != null)
				sb.append(value);
		}
		return sb.toString();
	}
}
