package com.mirevo.dom.css;

import java.util.Hashtable;

import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;

/**
 * A style rule with its parsed selectors.
 */
public interface JCSSStyleRule extends CSSStyleRule
{
	/**
	 * The parsed form of the rule's selector text.
	 */
	public SelectorList getSelectors();

	public void setStyle(CSSStyleDeclaration style);

	/**
	 * @return the declarations of the rule, keyed by property name in lower case
	 */
	public Hashtable getDeclarations();

	public JCSSStyleRule duplate();
}
