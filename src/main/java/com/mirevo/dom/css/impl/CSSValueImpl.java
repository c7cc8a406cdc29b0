package com.mirevo.dom.css.impl;

import org.w3c.css.sac.LexicalUnit;

/**
 * A property value built from its lexical units.
 */
public class CSSValueImpl extends com.steadystate.css.dom.CSSValueImpl
{
	private static final long serialVersionUID = 1L;

	public CSSValueImpl(LexicalUnit value)
	{
		super(value);
	}
}
