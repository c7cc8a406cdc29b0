package com.mirevo.webservice.policy;

/**
 * The wsp:All operator: one policy alternative, all of whose components apply together.
 */
public class All extends PolicyComponent {

    public All() {
    }

    public int getComponentType() {
        return ALL;
    }

    /**
     * The wsp prefix is declared on the enclosing Policy element.
     */
    protected String getElementName() {
        return "wsp:All";
    }
}
