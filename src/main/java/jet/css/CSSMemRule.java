package jet.css;

import java.util.Hashtable;

/**
 * A style rule as CSSHandler keeps it in memory: the key its selector gives, its declarations
 * (normal and important, by property name) and its priority (the counts of ids, of classes and
 * attributes, and of element names).
 */
class CSSMemRule
{
	private CSSRuleKey key;
	private Hashtable decls = new Hashtable();
	private Hashtable importantDecls = new Hashtable();
	/**
	 * Index 0 counts ids, 1 classes and attributes, 2 element names.
	 */
	private int[] prioty = new int[3];
	/** whether the declarations of the universal rules have been added to this rule */
	private boolean addUniDec;

	CSSRuleKey getKey()
	{
		return key;
	}

	void setKey(CSSRuleKey key)
	{
		this.key = key;
	}

	Hashtable getDecls()
	{
		// Returns the rule's own table, so callers change the rule's declarations through it.
		return decls;
	}

	Hashtable getImportantDecls()
	{
		return importantDecls;
	}

	int[] getPrioty()
	{
		return prioty;
	}

	void setPrioty(int[] prioty)
	{
		this.prioty = prioty;
	}

	boolean isAddUniDec()
	{
		return addUniDec;
	}

	void setAddUniDec(boolean addUniDec)
	{
		this.addUniDec = addUniDec;
	}
}
