package com.mirevo.dom.css.impl;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;

import com.mirevo.dom.css.JCSSMediaRule;
import com.steadystate.css.dom.CSSMediaRuleImpl;
import com.steadystate.css.dom.CSSStyleSheetImpl;

/**
 * A media rule: the media it applies to and the rules inside it, held by a JCSSRuleListImpl.
 */
public class JCSSMediaRuleImpl extends CSSMediaRuleImpl implements JCSSMediaRule
{
	/**
	 * Serializable through the library base class; the version is fixed by hand.
	 */
	private static final long serialVersionUID = 1L;

	public JCSSMediaRuleImpl(CSSStyleSheetImpl parentStyleSheet, CSSRule parentRule, JMediaListImpl media)
	{
		super(parentStyleSheet, parentRule, media);
		// Replaces the rule list set by the base constructor, so JLitConvertKit can cast
		// getCssRules() to JCSSRuleListImpl and add to it.
		setCssRules(new JCSSRuleListImpl());
	}

	/**
	 * @return a copy with a copy of the media and of the inner rules
	 */
	public JCSSMediaRule duplate()
	{
		// A parent sheet that is not a CSSStyleSheetImpl makes this cast throw ClassCastException;
		// a null one passes.
		JCSSMediaRuleImpl r = new JCSSMediaRuleImpl((CSSStyleSheetImpl) getParentStyleSheet(), getParentRule(),
				((JMediaListImpl) getMedia()).duplate());
		CSSRuleList rules = getCssRules();
		// Any other kind of rule list is not copied, so the copy keeps the empty list its
		// constructor set.
		if (rules instanceof JCSSRuleListImpl)
			r.setCssRules(((JCSSRuleListImpl) rules).duplate());
		return r;
	}
}
