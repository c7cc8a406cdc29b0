package com.mirevo.webservice.policy.wspolicy;

/**
 * The versions of the WS-Policy namespace, oldest first, so that compareTo orders them by age.
 * toString gives the namespace URI.
 */
public enum NamespaceVersion {

    /** WS-Policy 1.2 (2004/09). */
    v1_2("http://schemas.xmlsoap.org/ws/2004/09/policy"),

    /** WS-Policy 1.5 (W3C). */
    v1_5("http://www.w3.org/ns/ws-policy");

    private final String namespace;

    private NamespaceVersion(String namespace) {
        this.namespace = namespace;
    }

    /**
     * Returns the version whose namespace URI is given, or null if the URI is no WS-Policy
     * namespace.
     */
    public static NamespaceVersion resolveVersion(String uri) {
        // A null uri matches no version and gives null.
        NamespaceVersion[] versions = values();
        for (int i = 0; i < versions.length; i++) {
            if (versions[i].namespace.equals(uri)) {
                return versions[i];
            }
        }
        return null;
    }

    /**
     * Returns the newest version, given to policies that name none.
     */
    public static NamespaceVersion getLatestVersion() {
        // Fixed to v1_5, not taken from values(), so a newer constant must also be returned here.
        return v1_5;
    }

    /**
     * The namespace URI is used to build the wsp QNames, so changing it changes which elements are
     * recognized.
     */
    public String toString() {
        return namespace;
    }
}
