/*
 * Parses style sheets and feeds their rules to a JCSSRuleListImpl, which merges style rules of one
 * selector and media rules of one medium list into single rules.
 */
package com.mirevo.dom.css.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleRule;

public class JCSSRuleListImplTest {

    @Test
    public void rulesOfOneSelectorMergeAndImportantStays() throws Exception {
        CSSStyleSheet sheet = JCSSDOMParser.newInstance().parseStyleSheet(new InputSource(new StringReader(
                ".a { color: blue !important; font-size: 12px } @media print { p { color: red } }"
                        + " .A { color: green; background: white }")));
        JCSSRuleListImpl merged = new JCSSRuleListImpl();
        merged.addRuleList(sheet.getCssRules(), false);

        assertEquals(2, merged.getLength());
        JCSSStyleRule rule = (JCSSStyleRule) merged.item(0);
        // The merged rule holds color, font-size and background; the later green does not replace
        // blue, because only blue is marked !important.
        assertEquals(3, rule.getDeclarations().size());
        JCSSProperty color = (JCSSProperty) rule.getDeclarations().get("color");
        assertEquals("blue", color.getValue().getCssText());
        assertTrue(color.isImportant());
        assertEquals("white", ((JCSSProperty) rule.getDeclarations().get("background")).getValue().getCssText());
    }

    @Test
    public void mediaRulesOfOneMediumMergeTheirInnerRules() throws Exception {
        CSSStyleSheet sheet = JCSSDOMParser.newInstance().parseStyleSheet(new InputSource(new StringReader(
                "@media print, screen { p { color: red } } @media print { p { margin: 0 } }"
                        + " @media print { p { color: blue } h1 { color: blue } }")));
        JCSSRuleListImpl merged = new JCSSRuleListImpl();
        merged.addRuleList(sheet.getCssRules(), false);

        assertEquals(2, merged.getLength());
        CSSRuleList print = ((CSSMediaRule) merged.item(1)).getCssRules();
        assertEquals(2, print.getLength());
        // Inside the merged print rule the two p rules join, giving color and margin, and h1 keeps
        // its place after p.
        assertEquals(2, ((JCSSStyleRule) print.item(0)).getDeclarations().size());
        assertEquals("h1", ((CSSStyleRule) print.item(1)).getSelectorText());
    }
}
