package com.mirevo.css.sac;

import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;

/**
 * A selector list that selectors can be added to.
 */
public interface MirevoSelectorList extends SelectorList
{
	/**
	 * Adds at the end; JRSelectorListImpl keeps the order of adding.
	 */
	public void addSelector(Selector selector);
}
