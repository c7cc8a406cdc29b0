package com.mirevo.webservice.policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A node of a WS-Policy expression: a policy, an operator (ExactlyOne, All), an assertion, an
 * assertion parameter or a policy reference. The component types are 1 Policy, 2 ExactlyOne,
 * 3 All, 4 Assertion, 6 AssertionParameter and 7 PolicyReference.
 */
public abstract class PolicyComponent {

    /**
     * Components are told apart by these codes with ==, so each must stay distinct.
     */
    public static final int POLICY = 1;
    public static final int EXACTLY_ONE = 2;
    public static final int ALL = 3;
    public static final int ASSERTION = 4;
    public static final int ASSERTION_PARAMETER = 6;
    public static final int POLICY_REFERENCE = 7;

    /**
     * Children keep insertion order, which is the order they are written in.
     */
    private final List subComponents = new ArrayList();

    /**
     * Returns the type of this component, one of the constants above.
     */
    public abstract int getComponentType();

    /**
     * Returns the child components, in document order; the collection is live.
     */
    public Collection getSubComponents() {
        return subComponents;
    }

    /**
     * Appends a child component.
     */
    public void addSubComponent(PolicyComponent component) {
        subComponents.add(component);
    }

    /**
     * Appends each component of the collection as a child.
     */
    public void addSubComponent(Collection components) {
        subComponents.addAll(components);
    }

    /**
     * The XML element name this component is written as.
     */
    protected abstract String getElementName();

    /**
     * Attributes written on the element, each with a leading blank; none by default.
     */
    protected String getAttributeText() {
        return "";
    }

    /**
     * Text content written when the component has no children; none by default.
     */
    protected String getText() {
        return null;
    }

    /**
     * Writes the component as the XML of its policy expression.
     */
    public String toString() {
        // An All with no children gives "<wsp:All/>"; an element is self-closed only when it has
        // neither text nor children.
        StringBuffer sb = new StringBuffer();
        // The attribute text is appended right after the name, hence the leading blank rule.
        sb.append('<').append(getElementName()).append(getAttributeText());
        String text = getText();
        if (subComponents.isEmpty() && text == null) {
            return sb.append("/>").toString();
        }
        sb.append('>');
        // Text goes before the children when both are present.
        if (text != null) {
            sb.append(text);
        }
        for (Iterator it = subComponents.iterator(); it.hasNext(); ) {
            // Each child writes itself through its own toString, so the whole tree is serialized
            // recursively.
            sb.append(it.next());
        }
        return sb.append("</").append(getElementName()).append('>').toString();
    }
}
