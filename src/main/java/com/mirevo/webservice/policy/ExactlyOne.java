package com.mirevo.webservice.policy;

import java.util.Iterator;

/**
 * The wsp:ExactlyOne operator: a choice, exactly one of whose components applies.
 */
public class ExactlyOne extends PolicyComponent {

    public ExactlyOne() {
    }

    public int getComponentType() {
        return EXACTLY_ONE;
    }

    /**
     * Iterates over the alternatives (the child components).
     */
    public Iterator iterator() {
        // This is the live child list, so remove through the iterator drops an alternative from
        // the tree.
        return getSubComponents().iterator();
    }

    protected String getElementName() {
        return "wsp:ExactlyOne";
    }
}
