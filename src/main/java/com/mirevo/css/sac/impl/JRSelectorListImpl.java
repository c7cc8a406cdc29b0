package com.mirevo.css.sac.impl;

import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;

import com.mirevo.css.sac.MirevoSelectorList;
import com.steadystate.css.parser.SelectorListImpl;

/**
 * The selectors of a rule, in the order they were added.
 */
public class JRSelectorListImpl extends SelectorListImpl implements MirevoSelectorList
{
	private static final long serialVersionUID = 1L;

	public JRSelectorListImpl()
	{
	}

	/**
	 * A list of the selectors of list.
	 */
	public JRSelectorListImpl(SelectorList list)
	{
		// Adds the same selector objects in list's order; later changes to list do not reach this
		// one.
		for (int i = 0; i < list.getLength(); i++) {
			add(list.item(i));
		}
	}

	public void addSelector(Selector selector)
	{
		// Appends after the selectors already held.
		add(selector);
	}
}
