package jet.css;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.css.sac.Condition;

/**
 * What a selector asks of an element: its name ("*" for any), its conditions, and the keys of the
 * element's parent, ancestor or preceding sibling when the selector names them. A page rule's key
 * is named "@page" with its pseudo pages.
 */
class CSSRuleKey
{
	private String name = "*";
	private Condition conditions;
	private CSSRuleKey parent;
	private CSSRuleKey ancestor;
	private CSSRuleKey adjSibling;
	private Vector pseudos;

	/**
	 * @return the element name
	 */
	String getName()
	{
		return name;
	}

	/**
	 * Sets the element name. A name with pseudo parts, as "@page :first", also gives the pseudos.
	 */
	void setName(String name)
	{
		// A null name means any element.
		this.name = name == null ? "*" : name;
		// Pseudos are the parts after the first colon, split on ':' and blanks. "@page :first"
		// gives [first], and "@page :left:x" gives [left, x]; the name keeps them too.
		int colon = this.name.indexOf(':');
		// A name without a colon leaves any earlier pseudos in place.
		if (colon >= 0) {
			Vector v = new Vector();
			StringTokenizer st = new StringTokenizer(this.name.substring(colon), ": ");
			while (st.hasMoreTokens()) {
				v.add(st.nextToken());
			}
			pseudos = v;
		}
	}

	Condition getConditions()
	{
		return conditions;
	}

	void setConditions(Condition conditions)
	{
		this.conditions = conditions;
	}

	CSSRuleKey getParent()
	{
		return parent;
	}

	void setParent(CSSRuleKey parent)
	{
		this.parent = parent;
	}

	CSSRuleKey getAncestor()
	{
		return ancestor;
	}

	void setAncestor(CSSRuleKey ancestor)
	{
		this.ancestor = ancestor;
	}

	CSSRuleKey getAdjSibling()
	{
		return adjSibling;
	}

	void setAdjSibling(CSSRuleKey adjSibling)
	{
		this.adjSibling = adjSibling;
	}

	/**
	 * @return the pseudo pages, or null when the name has none
	 */
	Vector getPseudos()
	{
		return pseudos;
	}

	void setPseudos(Vector pseudos)
	{
		this.pseudos = pseudos;
	}
}
