package com.mirevo.dom.css;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;

/**
 * A rule list that rules can be added to, merged into, inserted into and removed from.
 */
public interface JCSSRuleList extends CSSRuleList
{
	/**
	 * Returns a copy of the list, typed as a plain CSSRuleList.
	 */
	public CSSRuleList duplate();

	/**
	 * Adds the rule, merging it into a rule of the same selector or media when there is one.
	 */
	public void addAndMerge(CSSRule cssRule);

	public void add(CSSRule cssRule);

	public void addRuleList(CSSRuleList rules, boolean noMerge);

	public void insert(CSSRule cssRule, int index);

	public void delete(int index);

	public void deleteCSSRule(CSSRule cssRule);

	public boolean updateCSSRule(CSSRule oldRule, CSSRule newRule);
}
