package com.mirevo.dom.css;

import java.util.Hashtable;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * A declaration block made of JCSSProperty objects.
 */
public interface JCSSStyleDeclaration extends CSSStyleDeclaration
{
	public void addProperty(JCSSProperty property);

	/**
	 * @return the properties, keyed by their names in lower case
	 */
	public Hashtable getElements();

	/**
	 * Puts the properties of the other block into this one; a property of the same name is
	 * replaced unless it is important and the new one is not.
	 */
	public void appendDeclarations(CSSStyleDeclaration other);

	/**
	 * Must be reset when a block is copied to a new rule, as the font face copy does.
	 */
	public void setParentRule(CSSRule parentRule);
}
