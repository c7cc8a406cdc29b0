/*
 * Turns CSS text into a style sheet object model by listening to the events of a CSS 2.1 SAC
 * parser. parseStyleSheet builds a fresh parser and handler for each call, plugs in the engine's
 * selector and condition factories, runs the parse and returns the sheet the handler filled. The
 * handler keeps two pieces of state across events. A stack of open media rules decides which rule
 * list a new rule joins. The declaration block of the rule whose body is being read receives the
 * properties. Each rule joins its list at its start event, before its body is parsed.
 */
package com.mirevo.css.sac.impl.parser;

import java.io.IOException;
import java.util.Stack;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.DocumentHandler;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Parser;
import org.w3c.css.sac.SACMediaList;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

import com.mirevo.css.sac.impl.JRSelectorListImpl;
import com.mirevo.css.sac.impl.condition.ConditionFactoryImpl;
import com.mirevo.css.sac.impl.selector.SelectorFactoryImpl;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.impl.CSSValueImpl;
import com.mirevo.dom.css.impl.JCSSFontFaceRuleImpl;
import com.mirevo.dom.css.impl.JCSSImportRuleImpl;
import com.mirevo.dom.css.impl.JCSSMediaRuleImpl;
import com.mirevo.dom.css.impl.JCSSPageRuleImpl;
import com.mirevo.dom.css.impl.JCSSPropertyImpl;
import com.mirevo.dom.css.impl.JCSSRuleListImpl;
import com.mirevo.dom.css.impl.JCSSStyleDeclarationImpl;
import com.mirevo.dom.css.impl.JCSSStyleRuleImpl;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;
import com.mirevo.dom.css.impl.JCSSUnknownRuleImpl;
import com.mirevo.dom.css.impl.JMediaListImpl;
import com.steadystate.css.parser.SACParserCSS21;

/**
 * Parses CSS text into the J CSS object model (JCSSStyleSheetImpl and its rules). The SAC parser
 * of the cssparser library reads the text; this class builds the sheet from its events.
 */
public class JCSSDOMParser
{
	public static JCSSDOMParser newInstance()
	{
		return new JCSSDOMParser();
	}

	/**
	 * @return the sheet; rules the parser cannot read are left out
	 */
	public CSSStyleSheet parseStyleSheet(InputSource source) throws IOException
	{
		// A new parser and handler for each call means no state is carried from one sheet to the
		// next; the two factories make the selectors and conditions the engine's own types.
		Parser parser = new SACParserCSS21();
		parser.setSelectorFactory(new SelectorFactoryImpl());
		parser.setConditionFactory(new ConditionFactoryImpl());
		Handler handler = new Handler();
		parser.setDocumentHandler(handler);
		parser.parseStyleSheet(source);
		// Holds the rules added before the parser returned; a text with no rules gives a sheet
		// with an empty rule list.
		return handler.sheet;
	}

	/**
	 * Builds the sheet: rules go into the rule list of the innermost open media rule, or of the
	 * sheet; properties go into the declaration block of the open style, page or font face rule.
	 */
	private static class Handler implements DocumentHandler
	{
		JCSSStyleSheetImpl sheet = new JCSSStyleSheetImpl();
		/**
		 * Only media rules are pushed, by startMedia, and endMedia pops them, so the depth of the
		 * stack equals the current media nesting.
		 */
		private Stack nodes = new Stack();
		/**
		 * The block of the open style, page or font-face rule; it is null outside such a rule, so
		 * property events are dropped there.
		 */
		private JCSSStyleDeclarationImpl style;

		private CSSRule parentRule()
		{
			// Searches from the top of the stack, so nested media rules resolve to the innermost.
			// For @media print { @media screen { p {} } }, the rule for p goes into the screen
			// rule's list.
			for (int i = nodes.size() - 1; i >= 0; i--) {
				if (nodes.get(i) instanceof JCSSMediaRuleImpl)
					return (CSSRule) nodes.get(i);
			}
			return null;
		}

		private void addRule(CSSRule rule)
		{
			CSSRule parent = parentRule();
			JCSSRuleList list = (JCSSRuleList) (parent == null ? sheet.getCssRules()
					: ((JCSSMediaRuleImpl) parent).getCssRules());
			list.add(rule);
		}

		public void startDocument(InputSource source) throws CSSException
		{
		}

		public void endDocument(InputSource source) throws CSSException
		{
		}

		public void comment(String text) throws CSSException
		{
		}

		public void ignorableAtRule(String atRule) throws CSSException
		{
			// An unknown at-rule keeps its text and its place in the rule order.
			addRule(new JCSSUnknownRuleImpl(sheet, parentRule(), atRule));
		}

		public void namespaceDeclaration(String prefix, String uri) throws CSSException
		{
		}

		public void importStyle(String uri, SACMediaList media, String defaultNamespaceURI)
				throws CSSException
		{
			addRule(new JCSSImportRuleImpl(sheet, parentRule(), uri, new JMediaListImpl(media)));
		}

		public void startMedia(SACMediaList media) throws CSSException
		{
			// The media rule is added to the enclosing list before it is pushed, so it lands in
			// the outer list and not inside itself.
			JCSSMediaRuleImpl rule = new JCSSMediaRuleImpl(sheet, parentRule(), new JMediaListImpl(media));
			addRule(rule);
			nodes.push(rule);
		}

		public void endMedia(SACMediaList media) throws CSSException
		{
			// Pops without looking at the argument, so each endMedia must pair with a preceding
			// startMedia.
			nodes.pop();
		}

		public void startPage(String name, String pseudoPage) throws CSSException
		{
			// Name "cover" with pseudo page "first" gives "cover:first"; a null name gives the
			// pseudo page alone, which may itself be null.
			JCSSPageRuleImpl rule = new JCSSPageRuleImpl(sheet, parentRule(), name == null ? pseudoPage
					: (pseudoPage == null ? name : name + ":" + pseudoPage));
			style = new JCSSStyleDeclarationImpl(rule);
			rule.setStyle(style);
			addRule(rule);
		}

		public void endPage(String name, String pseudoPage) throws CSSException
		{
			// Clearing the block means properties after the closing brace can no longer land in
			// this rule.
			style = null;
		}

		public void startFontFace() throws CSSException
		{
			JCSSFontFaceRuleImpl rule = new JCSSFontFaceRuleImpl(sheet, parentRule());
			style = new JCSSStyleDeclarationImpl(rule);
			rule.setStyle(style);
			addRule(rule);
		}

		public void endFontFace() throws CSSException
		{
			style = null;
		}

		public void startSelector(SelectorList selectors) throws CSSException
		{
			// Copies the parser's selectors into the engine's list type, keeping their order.
			JCSSStyleRuleImpl rule = new JCSSStyleRuleImpl(sheet, parentRule(), new JRSelectorListImpl(selectors));
			style = new JCSSStyleDeclarationImpl(rule);
			rule.setStyle(style);
			addRule(rule);
		}

		public void endSelector(SelectorList selectors) throws CSSException
		{
			style = null;
		}

		public void property(String name, LexicalUnit value, boolean important) throws CSSException
		{
			// Properties are added in the order the parser reports them, each with its important
			// flag.
			if (style != null)
				style.addProperty((JCSSProperty) new JCSSPropertyImpl(name, new CSSValueImpl(value), important));
		}
	}
}
