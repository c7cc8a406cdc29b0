package com.mirevo.webservice.policy;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A parameter of an assertion: a child element of the assertion that is no nested policy. It is
 * kept with its assertion and takes no part in normalization.
 */
public class AssertionParameter extends Assertion {

    public AssertionParameter(QName name, String value, Map attributes, boolean optional,
                              boolean ignorable) {
        super(name, value, attributes, optional, ignorable);
    }

    /**
     * Its own type code keeps it through duplicateWithParameter.
     */
    public int getComponentType() {
        return ASSERTION_PARAMETER;
    }

    protected Assertion newInstance(QName name, String value, Map attributes, boolean optional,
                                    boolean ignorable) {
        // A copy of a parameter stays a parameter, with type code 6.
        return new AssertionParameter(name, value, attributes, optional, ignorable);
    }
}
