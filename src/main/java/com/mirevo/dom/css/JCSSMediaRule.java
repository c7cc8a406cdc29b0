/*
 * A media rule that can copy itself through duplate.
 */
package com.mirevo.dom.css;

import org.w3c.dom.css.CSSMediaRule;

/**
 * A media rule.
 */
public interface JCSSMediaRule extends CSSMediaRule
{
	public JCSSMediaRule duplate();
}
