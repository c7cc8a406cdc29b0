package com.mirevo.css.sac.impl;

import com.steadystate.css.parser.LexicalUnitImpl;

/**
 * The lexical units of property values; its static create methods (createNumber, createIdent,
 * createComma, createRgbColor ...) chain a new unit after the one given.
 */
public class JRLexicalUnitImpl extends LexicalUnitImpl
{
	private static final long serialVersionUID = 1L;

	/**
	 * Protected: units come from the static create methods or from subclasses.
	 */
	protected JRLexicalUnitImpl()
	{
	}
}
