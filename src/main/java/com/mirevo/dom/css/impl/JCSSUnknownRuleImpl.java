/*
 * Keeps an unknown at-rule as text; duplate builds a new rule with the same sheet, parent rule and
 * text.
 */
package com.mirevo.dom.css.impl;

import org.w3c.dom.css.CSSRule;

import com.mirevo.dom.css.JCSSUnknownRule;
import com.steadystate.css.dom.CSSStyleSheetImpl;
import com.steadystate.css.dom.CSSUnknownRuleImpl;

/**
 * An at-rule the parser does not know, kept as its text.
 */
public class JCSSUnknownRuleImpl extends CSSUnknownRuleImpl implements JCSSUnknownRule
{
	private static final long serialVersionUID = 1L;

	public JCSSUnknownRuleImpl(CSSStyleSheetImpl parentStyleSheet, CSSRule parentRule, String text)
	{
		super(parentStyleSheet, parentRule, text);
	}

	public JCSSUnknownRule duplate()
	{
		// A null sheet passes the cast; a sheet of any other class throws ClassCastException.
		return new JCSSUnknownRuleImpl((CSSStyleSheetImpl) getParentStyleSheet(), getParentRule(), getText());
	}
}
