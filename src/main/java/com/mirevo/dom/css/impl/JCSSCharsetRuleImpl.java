/*
 * A charset rule whose duplate gives a new rule with the same parent sheet, parent rule and
 * encoding.
 */
package com.mirevo.dom.css.impl;

import org.w3c.dom.css.CSSRule;

import com.mirevo.dom.css.JCSSCharsetRule;
import com.steadystate.css.dom.CSSCharsetRuleImpl;
import com.steadystate.css.dom.CSSStyleSheetImpl;

/**
 * A charset rule.
 */
public class JCSSCharsetRuleImpl extends CSSCharsetRuleImpl implements JCSSCharsetRule
{
	private static final long serialVersionUID = 1L;

	public JCSSCharsetRuleImpl(CSSStyleSheetImpl parentStyleSheet, CSSRule parentRule, String encoding)
	{
		super(parentStyleSheet, parentRule, encoding);
	}

	public JCSSCharsetRule duplate()
	{
		// The parent sheet and parent rule are shared with the copy, not copied.
		return new JCSSCharsetRuleImpl((CSSStyleSheetImpl) getParentStyleSheet(), getParentRule(), getEncoding());
	}
}
