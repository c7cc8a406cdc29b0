package com.mirevo.webservice.policy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * A policy assertion: a named requirement with an optional text value and attributes. Its
 * children are assertion parameters and at most one nested policy (or policy reference).
 */
public class Assertion extends PolicyComponent {

    private final QName name;
    private final String value;
    /**
     * Kept as passed except that null becomes a new map, so getAttributeText can iterate without a
     * null check.
     */
    private final Map attributes;
    /**
     * Optional can change through setOptional; ignorable is fixed at construction.
     */
    private boolean optional;
    private boolean ignorable;

    /**
     * @param attributes the attributes, QName to String; null stands for none
     */
    public Assertion(QName name, String value, Map attributes, boolean optional, boolean ignorable) {
        this.name = name;
        this.value = value;
        this.attributes = attributes == null ? new HashMap() : attributes;
        this.optional = optional;
        this.ignorable = ignorable;
    }

    public int getComponentType() {
        return ASSERTION;
    }

    public QName getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the attributes, QName to String, without wsp:Optional and wsp:Ignorable.
     */
    public Map getAttributes() {
        return attributes;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public boolean isIgnorable() {
        return ignorable;
    }

    /**
     * Returns a copy of this assertion (name, value, attributes, ignorable) that keeps its
     * assertion parameters but not its nested policy, so that a normalized nested policy can be
     * added in its place.
     *
     * @param optional whether the copy is optional
     */
    public Assertion duplicateWithParameter(boolean optional) {
        // The attribute map is copied, so the two maps are independent; the parameter objects are
        // shared between both trees, not copied.
        Assertion copy = newInstance(name, value, new HashMap(attributes), optional, ignorable);
        for (Iterator it = getSubComponents().iterator(); it.hasNext(); ) {
            PolicyComponent c = (PolicyComponent) it.next();
            // Nested Policy and PolicyReference children are left out; only type code 6 children
            // are carried over.
            if (c.getComponentType() == ASSERTION_PARAMETER) {
                copy.addSubComponent(c);
            }
        }
        return copy;
    }

    /**
     * Creates an assertion of this class, for duplicateWithParameter.
     */
    protected Assertion newInstance(QName name, String value, Map attributes, boolean optional,
                                    boolean ignorable) {
        // Subclasses override this so the copy keeps their class and type code.
        return new Assertion(name, value, attributes, optional, ignorable);
    }

    protected String getElementName() {
        String prefix = name.getPrefix();
        // A name {urn:x}a with prefix "sp" gives "sp:a".
        return prefix == null || prefix.length() == 0
                ? name.getLocalPart() : prefix + ":" + name.getLocalPart();
    }

    protected String getAttributeText() {
        StringBuffer sb = new StringBuffer();
        // The assertion declares its own namespace on its element; an empty prefix makes it the
        // default namespace, e.g. " xmlns=\"urn:x\"".
        if (name.getNamespaceURI().length() > 0) {
            String prefix = name.getPrefix();
            sb.append(prefix.length() == 0 ? " xmlns" : " xmlns:" + prefix)
                    .append("=\"").append(name.getNamespaceURI()).append('"');
        }
        for (Iterator it = attributes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            QName qn = (QName) e.getKey();
            sb.append(' ');
            if (qn.getPrefix().length() > 0) {
                sb.append(qn.getPrefix()).append(':');
            }
            // Values are escaped; a null value is written as the text "null".
            sb.append(qn.getLocalPart()).append("=\"").append(escape(String.valueOf(e.getValue())))
                    .append('"');
        }
        // Written only when true, with the wsp prefix that the enclosing Policy declares.
        if (optional) {
            sb.append(" wsp:Optional=\"true\"");
        }
        if (ignorable) {
            sb.append(" wsp:Ignorable=\"true\"");
        }
        return sb.toString();
    }

    protected String getText() {
        // A null value stays null, so an assertion with neither value nor children is self-closed.
        return escape(value);
    }

    /**
     * Works character by character, so an existing "&amp;" becomes "&amp;amp;"; e.g. a<"b" gives
     * a&lt;&quot;b&quot;.
     */
    private static String escape(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
