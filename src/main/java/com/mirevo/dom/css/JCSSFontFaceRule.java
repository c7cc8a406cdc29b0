package com.mirevo.dom.css;

import org.w3c.dom.css.CSSFontFaceRule;

/**
 * A font face rule.
 */
public interface JCSSFontFaceRule extends CSSFontFaceRule
{
	/**
	 * Returns a new rule under the same parents, with copied declarations.
	 */
	public JCSSFontFaceRule duplate();
}
