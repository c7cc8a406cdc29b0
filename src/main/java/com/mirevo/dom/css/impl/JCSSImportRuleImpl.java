package com.mirevo.dom.css.impl;

import org.w3c.dom.css.CSSRule;

import com.mirevo.dom.css.JCSSImportRule;
import com.steadystate.css.dom.CSSImportRuleImpl;
import com.steadystate.css.dom.CSSStyleSheetImpl;

/**
 * An import rule: the address of the imported sheet and the media it applies to.
 */
public class JCSSImportRuleImpl extends CSSImportRuleImpl implements JCSSImportRule
{
	private static final long serialVersionUID = 1L;

	public JCSSImportRuleImpl(CSSStyleSheetImpl parentStyleSheet, CSSRule parentRule, String href,
			JMediaListImpl media)
	{
		super(parentStyleSheet, parentRule, href, media);
	}

	public JCSSImportRule duplate()
	{
		// The media list is copied so the two rules do not share it. The parents and href are
		// shared.
		return new JCSSImportRuleImpl((CSSStyleSheetImpl) getParentStyleSheet(), getParentRule(), getHref(),
				((JMediaListImpl) getMedia()).duplate());
	}
}
