package com.mirevo.css.sac.impl.selector;

/**
 * Creates the selectors of style rules.
 */
public class SelectorFactoryImpl extends com.steadystate.css.parser.selectors.SelectorFactoryImpl
{
}
