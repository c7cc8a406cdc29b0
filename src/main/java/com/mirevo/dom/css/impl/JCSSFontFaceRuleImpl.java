/*
 * A font face rule that copies itself with a copy of its declaration block, re-parented to the new
 * rule.
 */
package com.mirevo.dom.css.impl;

import org.w3c.dom.css.CSSRule;

import com.mirevo.dom.css.JCSSFontFaceRule;
import com.steadystate.css.dom.CSSFontFaceRuleImpl;
import com.steadystate.css.dom.CSSStyleSheetImpl;

/**
 * A font face rule and its declaration block.
 */
public class JCSSFontFaceRuleImpl extends CSSFontFaceRuleImpl implements JCSSFontFaceRule
{
	private static final long serialVersionUID = 1L;

	public JCSSFontFaceRuleImpl(CSSStyleSheetImpl parentStyleSheet, CSSRule parentRule)
	{
		super(parentStyleSheet, parentRule);
	}

	public JCSSFontFaceRule duplate()
	{
		JCSSFontFaceRuleImpl r = new JCSSFontFaceRuleImpl((CSSStyleSheetImpl) getParentStyleSheet(), getParentRule());
		// Only a JCSSStyleDeclarationImpl block is copied; a block of any other kind is not
		// carried over.
		if (getStyle() instanceof JCSSStyleDeclarationImpl) {
			JCSSStyleDeclarationImpl d = ((JCSSStyleDeclarationImpl) getStyle()).duplate();
			// The copied block still names this rule as parent, since its duplate keeps the parent
			// rule, so it is pointed at the new rule here.
			d.setParentRule(r);
			r.setStyle(d);
		}
		return r;
	}
}
