/*
 * A charset rule that can copy itself through duplate.
 */
package com.mirevo.dom.css;

import org.w3c.dom.css.CSSCharsetRule;

/**
 * A charset rule.
 */
public interface JCSSCharsetRule extends CSSCharsetRule
{
	public JCSSCharsetRule duplate();
}
