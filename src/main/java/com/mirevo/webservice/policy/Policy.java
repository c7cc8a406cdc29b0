package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

/**
 * A wsp:Policy: the root of a policy expression, with an optional id (wsu:Id) and name.
 */
public class Policy extends PolicyComponent {

    /**
     * Declared on the element only when a wsu:Id is written.
     */
    private static final String WSU_NS =
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

    private String id;
    private String name;
    private NamespaceVersion namespaceVersion;

    /**
     * An anonymous policy of the newest WS-Policy version.
     */
    public Policy() {
        this(null, null, null);
    }

    /**
     * A policy with the given id and name; a null version stands for the newest.
     */
    public Policy(String id, String name, NamespaceVersion version) {
        this.id = id;
        this.name = name;
        // A null version resolves here, so the version is set once and never changed.
        this.namespaceVersion = version == null ? NamespaceVersion.getLatestVersion() : version;
    }

    public int getComponentType() {
        return POLICY;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public NamespaceVersion getNamespaceVersion() {
        return namespaceVersion;
    }

    protected String getElementName() {
        return "wsp:Policy";
    }

    protected String getAttributeText() {
        // Every Policy element declares wsp itself, nested ones included, using the version's
        // string form as the namespace.
        StringBuffer sb = new StringBuffer(" xmlns:wsp=\"" + namespaceVersion + "\"");
        if (id != null) {
            // The wsu prefix is declared only when an id is written.
            sb.append(" xmlns:wsu=\"").append(WSU_NS).append("\" wsu:Id=\"").append(id)
                    .append('"');
        }
        if (name != null) {
            sb.append(" Name=\"").append(name).append('"');
        }
        return sb.toString();
    }
}
