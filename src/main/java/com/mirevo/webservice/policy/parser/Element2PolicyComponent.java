/*
 * Turns a DOM tree of WS-Policy 1.2 or 1.5 markup into policy components by recursive descent.
 * parsePolicy builds a Policy, and addChildren hands each child to parseComponent. For a
 * recognized namespace, that method picks Policy, ExactlyOne, All or PolicyReference by local
 * name, and sends anything else to parseAssertion. An assertion reads its attributes, its text and
 * its children, which become parameters unless they are a nested policy or reference. The optional
 * deserializer is the only outside state touched: each nested policy with an id is reported to it
 * once built.
 */
package com.mirevo.webservice.policy.parser;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.AssertionParameter;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.PolicyReference;
import com.mirevo.webservice.policy.util.IteratorUtil;
import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Reads WS-Policy 1.2 and 1.5 expressions from DOM elements into policy components.
 */
public final class Element2PolicyComponent {

    /** The namespace of wsu:Id. */
    static final String WSU_NS =
            "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";

    private Element2PolicyComponent() {
    }

    /**
     * Reads the wsp:Policy document of the stream.
     *
     * @param deserializer the WSDL deserializer the policy comes through, which learns the
     *                     nested policies that have an id; null for none
     * @throws IllegalArgumentException if the stream holds no readable policy
     */
    public static Policy parsePolicy(InputStream in, WSDLPolicyExtensionDeserializer deserializer) {
        Element root;
        try {
            // Namespace awareness is needed because every later check uses getNamespaceURI and
            // getLocalName, which a non-aware parser leaves null.
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // A policy has no document type: one (and with it any entity) is refused.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (Exception e) {
            // Every failure ends as IllegalArgumentException with the cause kept, including an I/O
            // error or a parser lacking the doctype feature.
            throw new IllegalArgumentException("cannot read policy: " + e.getMessage(), e);
        }
        return parsePolicy(root, deserializer);
    }

    /**
     * Reads a wsp:Policy element.
     *
     * @throws IllegalArgumentException if the element is no wsp:Policy
     */
    public static Policy parsePolicy(Element e, WSDLPolicyExtensionDeserializer deserializer) {
        NamespaceVersion version = NamespaceVersion.resolveVersion(e.getNamespaceURI());
        // A null version means the namespace is none of the known WS-Policy ones, so a Policy in a
        // foreign namespace is refused too.
        if (version == null || !"Policy".equals(e.getLocalName())) {
            throw new IllegalArgumentException("not a wsp:Policy: " + e.getNodeName());
        }
        // wsu:Id wins over xml:id. Each is tested by its node because getAttributeNS gives ""
        // rather than null when the attribute is missing. E.g. wsu:Id="a" with xml:id="b" gives
        // "a", and neither attribute gives null.
        String id = e.getAttributeNodeNS(WSU_NS, "Id") != null ? e.getAttributeNS(WSU_NS, "Id")
                : e.getAttributeNodeNS(XMLConstants.XML_NS_URI, "id") != null
                ? e.getAttributeNS(XMLConstants.XML_NS_URI, "id") : null;
        // Name has no namespace; hasAttribute keeps an absent Name null rather than "".
        String name = e.hasAttribute("Name") ? e.getAttribute("Name") : null;
        Policy p = new Policy(id, name, version);
        addChildren(p, e, deserializer);
        return p;
    }

    /**
     * Reads a wsp:PolicyReference element.
     *
     * @throws IllegalArgumentException if its URI attribute is no URI
     */
    public static PolicyReference parsePolicyReference(Element e,
                                                       WSDLPolicyExtensionDeserializer deserializer) {
        try {
            // A missing URI attribute reads as "", which URI accepts, so only malformed text such
            // as one holding a space reaches the catch.
            return new PolicyReference(new URI(e.getAttribute("URI")));
        } catch (URISyntaxException ex) {
            throw new IllegalArgumentException("bad policy reference: " + ex.getMessage(), ex);
        }
    }

    private static void addChildren(PolicyComponent parent, Element e,
                                    WSDLPolicyExtensionDeserializer deserializer) {
        for (Iterator it = IteratorUtil.iterator(e.getChildNodes()).iterator(); it.hasNext(); ) {
            parent.addSubComponent(parseComponent((Element) it.next(), deserializer));
        }
    }

    private static PolicyComponent parseComponent(Element e,
                                                  WSDLPolicyExtensionDeserializer deserializer) {
        if (NamespaceVersion.resolveVersion(e.getNamespaceURI()) != null) {
            String local = e.getLocalName();
            if ("Policy".equals(local)) {
                Policy nested = parsePolicy(e, deserializer);
                // Only nested policies are reported, never the root one. Since parsePolicy
                // recurses first, policies inside this one are reported before it.
                if (deserializer != null && nested.getId() != null) {
                    deserializer.addPolicyWithId(nested);
                }
                return nested;
            } else if ("ExactlyOne".equals(local)) {
                ExactlyOne one = new ExactlyOne();
                addChildren(one, e, deserializer);
                return one;
            } else if ("All".equals(local)) {
                All all = new All();
                addChildren(all, e, deserializer);
                return all;
            } else if ("PolicyReference".equals(local)) {
                return parsePolicyReference(e, deserializer);
            }
        }
        // Everything else becomes a top-level assertion, including an element in a policy
        // namespace with another local name, such as wsp:all in lower case.
        return parseAssertion(e, false, deserializer);
    }

    /**
     * An assertion, or a parameter of one: its child policies stay policies, every other child
     * element is a parameter.
     */
    private static Assertion parseAssertion(Element e, boolean parameter,
                                            WSDLPolicyExtensionDeserializer deserializer) {
        // Keyed by QName. Optional and Ignorable from a policy namespace stay out of the map and
        // become flags.
        Map attributes = new HashMap();
        boolean optional = false;
        boolean ignorable = false;
        for (Iterator it = IteratorUtil.iterator(e.getAttributes()).iterator(); it.hasNext(); ) {
            Attr a = (Attr) it.next();
            String ns = a.getNamespaceURI();
            if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(ns)) {
                continue;
            }
            if (NamespaceVersion.resolveVersion(ns) != null && "Optional".equals(a.getLocalName())) {
                // The value must trim to exactly "true", so "TRUE" or "1" gives false. A later
                // Optional in attribute order overrides an earlier one.
                optional = "true".equals(a.getValue().trim());
            } else if (NamespaceVersion.resolveVersion(ns) != null
                    && "Ignorable".equals(a.getLocalName())) {
                ignorable = "true".equals(a.getValue().trim());
            } else {
                String local = a.getLocalName() == null ? a.getName() : a.getLocalName();
                // QName refuses a null prefix, so an absent namespace or prefix is written as "".
                attributes.put(new QName(ns == null ? "" : ns, local,
                        a.getPrefix() == null ? "" : a.getPrefix()), a.getValue());
            }
        }
        // Text is taken only from an element with no child the iterator yields; an element with
        // children gets null text.
        boolean hasChildren = IteratorUtil.iterator(e.getChildNodes()).iterator().hasNext();
        String text = hasChildren ? null : e.getTextContent().trim();
        QName name = new QName(e.getNamespaceURI() == null ? "" : e.getNamespaceURI(),
                e.getLocalName(), e.getPrefix() == null ? "" : e.getPrefix());
        // Whitespace-only text counts as none: <sp:X> </sp:X> trims to "" and passes null.
        Assertion a = parameter
                ? new AssertionParameter(name, text == null || text.length() == 0 ? null : text,
                        attributes, optional, ignorable)
                : new Assertion(name, text == null || text.length() == 0 ? null : text,
                        attributes, optional, ignorable);
        // Only wsp:Policy and wsp:PolicyReference stay components, going through parseComponent so
        // a nested policy with an id still reaches the deserializer. A wsp:All or wsp:ExactlyOne
        // under an assertion becomes a parameter.
        for (Iterator it = IteratorUtil.iterator(e.getChildNodes()).iterator(); it.hasNext(); ) {
            Element child = (Element) it.next();
            boolean policyNs = NamespaceVersion.resolveVersion(child.getNamespaceURI()) != null;
            if (policyNs && ("Policy".equals(child.getLocalName())
                    || "PolicyReference".equals(child.getLocalName()))) {
                a.addSubComponent(parseComponent(child, deserializer));
            } else {
                // With parameter set to true, every element below a parameter is a parameter too,
                // except policies and references.
                a.addSubComponent(parseAssertion(child, true, deserializer));
            }
        }
        return a;
    }
}
