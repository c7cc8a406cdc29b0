/*
 * Holds a CSS style rule of the J model on top of the cssparser rule, adding a Hashtable view of
 * its declarations and a copy with a declaration block of its own.
 */
package com.mirevo.dom.css.impl;

import java.util.Hashtable;

import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;

import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.steadystate.css.dom.CSSStyleRuleImpl;
import com.steadystate.css.dom.CSSStyleSheetImpl;

/**
 * A style rule: its selectors and its declaration block.
 */
public class JCSSStyleRuleImpl extends CSSStyleRuleImpl implements JCSSStyleRule
{
	private static final long serialVersionUID = 1L;

	public JCSSStyleRuleImpl(CSSStyleSheetImpl parentStyleSheet, CSSRule parentRule, SelectorList selectors)
	{
		super(parentStyleSheet, parentRule, selectors);
	}

	public Hashtable getDeclarations()
	{
		CSSStyleDeclaration style = getStyle();
		// A rule whose block is not a JCSSStyleDeclaration yields a new empty table rather than
		// its elements.
		return style instanceof JCSSStyleDeclaration ? ((JCSSStyleDeclaration) style).getElements()
				: new Hashtable();
	}

	/**
	 * @return a copy with the same selectors and a copy of the declarations
	 */
	public JCSSStyleRule duplate()
	{
		JCSSStyleRuleImpl r = new JCSSStyleRuleImpl((CSSStyleSheetImpl) getParentStyleSheet(), getParentRule(),
				getSelectors());
		// Only a J declaration block is copied and re-parented to the copy; for any other kind the
		// copy keeps the block its constructor gave it.
		if (getStyle() instanceof JCSSStyleDeclarationImpl) {
			JCSSStyleDeclarationImpl d = ((JCSSStyleDeclarationImpl) getStyle()).duplate();
			d.setParentRule(r);
			r.setStyle(d);
		}
		return r;
	}
}
