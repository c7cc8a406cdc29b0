package com.mirevo.dom.css;

import java.util.Hashtable;

import org.w3c.dom.css.CSSPageRule;

/**
 * A page rule.
 */
public interface JCSSPageRule extends CSSPageRule
{
	/**
	 * @return the declarations of the rule, keyed by property name in lower case
	 */
	public Hashtable getDeclarations();

	public JCSSPageRule duplate();
}
