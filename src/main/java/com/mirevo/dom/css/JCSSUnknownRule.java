package com.mirevo.dom.css;

import org.w3c.dom.css.CSSUnknownRule;

/**
 * A rule of a kind the parser does not know.
 */
public interface JCSSUnknownRule extends CSSUnknownRule
{
	public JCSSUnknownRule duplate();
}
