package com.mirevo.dom.css.impl;

import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;

import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.steadystate.css.dom.CSSStyleDeclarationImpl;
import com.steadystate.css.dom.Property;

/**
 * A declaration block of JCSSPropertyImpl objects. A property name stands once in a block.
 */
public class JCSSStyleDeclarationImpl extends CSSStyleDeclarationImpl implements JCSSStyleDeclaration
{
	private static final long serialVersionUID = 1L;

	public JCSSStyleDeclarationImpl(CSSRule parentRule)
	{
		super(parentRule);
	}

	/**
	 * Puts the property in place of one of the same name (ignoring case), or at the end.
	 */
	public void addProperty(JCSSProperty property)
	{
		// The base class list holds Property objects, and the loops below cast to Property, so any
		// other JCSSProperty is rebuilt as a JCSSPropertyImpl.
		Property p = property instanceof Property ? (Property) property
				: new JCSSPropertyImpl(property.getName(), property.getValue(), property.isImportant());
		List props = getProperties();
		// Replacing in place keeps the property at its first position in the block.
		for (int i = 0; i < props.size(); i++) {
			if (((Property) props.get(i)).getName().equalsIgnoreCase(p.getName())) {
				props.set(i, p);
				return;
			}
		}
		props.add(p);
	}

	/**
	 * A plain Property is wrapped first, so the block ends up holding JCSSProperty objects.
	 */
	public void addProperty(Property property)
	{
		addProperty(toJ(property));
	}

	public Hashtable getElements()
	{
		Hashtable t = new Hashtable();
		List props = getProperties();
		for (int i = 0; i < props.size(); i++) {
			Property p = (Property) props.get(i);
			// Lower-cased keys match the case-insensitive uniqueness of names. A non-J entry is
			// wrapped only in the table; the list itself is left as it is.
			t.put(p.getName().toLowerCase(), toJ(p));
		}
		return t;
	}

	private static JCSSProperty toJ(Property p)
	{
		return p instanceof JCSSProperty ? (JCSSProperty) p
				: new JCSSPropertyImpl(p.getName(), p.getValue(), p.isImportant());
	}

	public void appendDeclarations(CSSStyleDeclaration other)
	{
		append(other, false);
	}

	/**
	 * Like appendDeclarations, but a new property replaces one of the same name even when that one
	 * is important.
	 */
	public void appendDeclarationsIngoreImportant(CSSStyleDeclaration other)
	{
		append(other, true);
	}

	private void append(CSSStyleDeclaration other, boolean ignoreImportant)
	{
		// A declaration of any other implementation adds nothing.
		if (!(other instanceof CSSStyleDeclarationImpl))
			return;
		List props = ((CSSStyleDeclarationImpl) other).getProperties();
		for (int i = 0; i < props.size(); i++) {
			Property p = (Property) props.get(i);
			Property old = getPropertyDeclaration(p.getName());
			// The incoming property wins unless only the old one is important. For example, old
			// "color: red !important" and new "color: blue" keeps red, and with ignoreImportant it
			// gives blue.
			if (old == null || ignoreImportant || p.isImportant() || !old.isImportant())
				addProperty(toJ(p));
		}
	}

	/**
	 * @return a copy with copies of the properties, under the same parent rule
	 */
	public JCSSStyleDeclarationImpl duplate()
	{
		// The copy keeps the same parent rule; a caller attaching it to another rule must call
		// setParentRule.
		JCSSStyleDeclarationImpl d = new JCSSStyleDeclarationImpl(getParentRule());
		List props = getProperties();
		for (int i = 0; i < props.size(); i++) {
			d.addProperty(toJ((Property) props.get(i)).duplate());
		}
		return d;
	}
}
