package com.mirevo.dom.css;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * A style sheet whose rules are a JCSSRuleList.
 */
public interface JCSSStyleSheet extends CSSStyleSheet
{
	/**
	 * Replaces the rules of the sheet with this list.
	 */
	public void setRuleList(JCSSRuleList rules);
}
