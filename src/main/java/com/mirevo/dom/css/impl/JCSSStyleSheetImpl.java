package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.steadystate.css.dom.CSSStyleSheetImpl;

/**
 * A style sheet whose rules are held by a JCSSRuleListImpl; the rest of the CSS object model is
 * that of the cssparser library.
 */
public class JCSSStyleSheetImpl extends CSSStyleSheetImpl implements JCSSStyleSheet
{
	private static final long serialVersionUID = 1L;

	public JCSSStyleSheetImpl()
	{
		// Starts with a JCSSRuleListImpl so code that casts the rule list finds that type.
		setCssRules(new JCSSRuleListImpl());
	}

	public void setRuleList(JCSSRuleList rules)
	{
		// Replaces the whole list; the old rules are dropped from this sheet.
		setCssRules(rules);
	}
}
