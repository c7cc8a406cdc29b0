package com.mirevo.dom.css.impl;

import org.w3c.dom.css.CSSValue;

import com.mirevo.dom.css.JCSSProperty;
import com.steadystate.css.dom.Property;

/**
 * One declaration: a property name, its value and whether it is important.
 */
public class JCSSPropertyImpl extends Property implements JCSSProperty
{
	private static final long serialVersionUID = 1L;

	public JCSSPropertyImpl(String name, CSSValue value, boolean important)
	{
		super(name, value, important);
	}

	/**
	 * The copy shares the value, which is not changed in place.
	 */
	public JCSSProperty duplate()
	{
		// The copy is a separate Property, so replacing it in one block leaves the other block's
		// entry as it was.
		return new JCSSPropertyImpl(getName(), getValue(), isImportant());
	}
}
