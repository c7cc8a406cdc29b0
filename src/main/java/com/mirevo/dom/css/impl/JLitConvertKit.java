/*
 * Converts a rule of the cssparser or another DOM model into its J counterpart. It tests the
 * rule's type in turn, builds the J rule with the same parent sheet and parent rule, and fills its
 * declarations or media through cvStyle and cvMedia. Rules already of the J model, and rules of no
 * known kind, come back unchanged.
 */
package com.mirevo.dom.css.impl;

import java.util.List;

import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSUnknownRule;
import org.w3c.dom.stylesheets.MediaList;

import com.mirevo.css.sac.impl.JRSelectorListImpl;
import com.mirevo.dom.css.JCSSCharsetRule;
import com.mirevo.dom.css.JCSSFontFaceRule;
import com.mirevo.dom.css.JCSSImportRule;
import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSUnknownRule;
import com.steadystate.css.dom.CSSStyleDeclarationImpl;
import com.steadystate.css.dom.CSSStyleRuleImpl;
import com.steadystate.css.dom.CSSStyleSheetImpl;
import com.steadystate.css.dom.Property;

/**
 * Turns a CSS rule of another object model into the rule of the J model that holds the same
 * selectors, media and declarations. A J rule is returned as it is.
 */
class JLitConvertKit
{
	static CSSRule cvCSSRule(CSSRule rule)
	{
		// A parent sheet of any other class, or none at all, leaves the new rule without a parent
		// sheet.
		CSSStyleSheetImpl sheet = rule.getParentStyleSheet() instanceof CSSStyleSheetImpl
				? (CSSStyleSheetImpl) rule.getParentStyleSheet() : null;
		CSSRule parent = rule.getParentRule();
		// This test must come before the CSSStyleRuleImpl one, because JCSSStyleRuleImpl extends
		// CSSStyleRuleImpl and a J style rule would otherwise be rebuilt.
		if (rule instanceof JCSSStyleRule || rule instanceof JCSSPageRule || rule instanceof JCSSMediaRule
				|| rule instanceof JCSSImportRule || rule instanceof JCSSCharsetRule
				|| rule instanceof JCSSFontFaceRule || rule instanceof JCSSUnknownRule) {
			return rule;
		}
		if (rule instanceof CSSStyleRuleImpl) {
			CSSStyleRuleImpl r = (CSSStyleRuleImpl) rule;
			// The selectors are wrapped in a JRSelectorListImpl, and the declarations are
			// converted with the new rule as their owner.
			JCSSStyleRuleImpl j = new JCSSStyleRuleImpl(sheet, parent, new JRSelectorListImpl(r.getSelectors()));
			j.setStyle(cvStyle(r.getStyle(), j));
			return j;
		}
		if (rule instanceof CSSPageRule) {
			CSSPageRule r = (CSSPageRule) rule;
			JCSSPageRuleImpl j = new JCSSPageRuleImpl(sheet, parent, r.getSelectorText());
			j.setStyle(cvStyle(r.getStyle(), j));
			return j;
		}
		if (rule instanceof CSSFontFaceRule) {
			JCSSFontFaceRuleImpl j = new JCSSFontFaceRuleImpl(sheet, parent);
			j.setStyle(cvStyle(((CSSFontFaceRule) rule).getStyle(), j));
			return j;
		}
		if (rule instanceof CSSMediaRule) {
			CSSMediaRule r = (CSSMediaRule) rule;
			JCSSMediaRuleImpl j = new JCSSMediaRuleImpl(sheet, parent, cvMedia(r.getMedia()));
			CSSRuleList inner = r.getCssRules();
			// Each inner rule is added to the new rule's list as it stands; the cast requires that
			// list to be a JCSSRuleListImpl.
			for (int i = 0; i < inner.getLength(); i++) {
				((JCSSRuleListImpl) j.getCssRules()).add(inner.item(i));
			}
			return j;
		}
		if (rule instanceof CSSImportRule) {
			CSSImportRule r = (CSSImportRule) rule;
			return new JCSSImportRuleImpl(sheet, parent, r.getHref(), cvMedia(r.getMedia()));
		}
		if (rule instanceof CSSCharsetRule) {
			return new JCSSCharsetRuleImpl(sheet, parent, ((CSSCharsetRule) rule).getEncoding());
		}
		if (rule instanceof CSSUnknownRule) {
			// An unknown rule keeps its full CSS text.
			return new JCSSUnknownRuleImpl(sheet, parent, rule.getCssText());
		}
		return rule;
	}

	private static JMediaListImpl cvMedia(MediaList media)
	{
		JMediaListImpl j = new JMediaListImpl();
		// A null media list gives an empty J list.
		for (int i = 0; media != null && i < media.getLength(); i++) {
			j.appendMedium(media.item(i));
		}
		return j;
	}

	private static JCSSStyleDeclarationImpl cvStyle(CSSStyleDeclaration style, CSSRule owner)
	{
		JCSSStyleDeclarationImpl j = new JCSSStyleDeclarationImpl(owner);
		// Properties are read only from a cssparser declaration, and any other declaration gives
		// an empty block still owned by the rule. Each Property is passed to addProperty in its
		// original order.
		if (style instanceof CSSStyleDeclarationImpl) {
			List props = ((CSSStyleDeclarationImpl) style).getProperties();
			for (int i = 0; i < props.size(); i++) {
				j.addProperty((Property) props.get(i));
			}
		}
		return j;
	}
}
