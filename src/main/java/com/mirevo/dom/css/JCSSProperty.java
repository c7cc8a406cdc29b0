package com.mirevo.dom.css;

import org.w3c.dom.css.CSSValue;

/**
 * One declaration of a style: a property name, its value and whether it is important.
 */
public interface JCSSProperty
{
	public String getName();

	public CSSValue getValue();

	public boolean isImportant();

	/**
	 * Returns a copy of this declaration.
	 */
	public JCSSProperty duplate();
}
