/*
 * A page rule whose declarations can be read as a table keyed by lower-case property name, and
 * which copies itself with its selector text and a re-parented copy of its block.
 */
package com.mirevo.dom.css.impl;

import java.util.Hashtable;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;

import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.steadystate.css.dom.CSSPageRuleImpl;
import com.steadystate.css.dom.CSSStyleSheetImpl;

/**
 * A page rule: its page selector and its declaration block.
 */
public class JCSSPageRuleImpl extends CSSPageRuleImpl implements JCSSPageRule
{
	private static final long serialVersionUID = 1L;

	public JCSSPageRuleImpl(CSSStyleSheetImpl parentStyleSheet, CSSRule parentRule, String pseudoPage)
	{
		super(parentStyleSheet, parentRule, pseudoPage);
	}

	public Hashtable getDeclarations()
	{
		CSSStyleDeclaration style = getStyle();
		// A block of another kind yields an empty table, not null.
		return style instanceof JCSSStyleDeclaration ? ((JCSSStyleDeclaration) style).getElements()
				: new Hashtable();
	}

	public JCSSPageRule duplate()
	{
		JCSSPageRuleImpl r = new JCSSPageRuleImpl((CSSStyleSheetImpl) getParentStyleSheet(), getParentRule(),
				getSelectorText());
		if (getStyle() instanceof JCSSStyleDeclarationImpl) {
			JCSSStyleDeclarationImpl d = ((JCSSStyleDeclarationImpl) getStyle()).duplate();
			// The block's duplate keeps the old parent rule, so the copy is pointed at the new
			// rule before it is set.
			d.setParentRule(r);
			r.setStyle(d);
		}
		return r;
	}
}
