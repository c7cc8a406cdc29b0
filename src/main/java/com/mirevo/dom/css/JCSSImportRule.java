/*
 * An import rule that can copy itself through duplate.
 */
package com.mirevo.dom.css;

import org.w3c.dom.css.CSSImportRule;

/**
 * An import rule.
 */
public interface JCSSImportRule extends CSSImportRule
{
	public JCSSImportRule duplate();
}
