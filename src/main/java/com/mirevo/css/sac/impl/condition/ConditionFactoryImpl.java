package com.mirevo.css.sac.impl.condition;

/**
 * Creates the conditions of selectors (attribute, id, class, pseudo class ...).
 */
public class ConditionFactoryImpl extends com.steadystate.css.parser.selectors.ConditionFactoryImpl
{
}
