package com.mirevo.webservice.policy;

import java.net.URI;

/**
 * A wsp:PolicyReference: stands for the policy that its URI names.
 */
public class PolicyReference extends PolicyComponent {

    private final URI uri;

    /**
     * Kept as given; a relative URI such as "#p1" is not resolved here.
     */
    public PolicyReference(URI uri) {
        this.uri = uri;
    }

    public int getComponentType() {
        return POLICY_REFERENCE;
    }

    /**
     * Returns the URI of the referenced policy, such as "#id" or an absolute URI.
     */
    public URI getReferencedPolicyUri() {
        return uri;
    }

    protected String getElementName() {
        return "wsp:PolicyReference";
    }

    protected String getAttributeText() {
        return " URI=\"" + uri + "\"";
    }
}
