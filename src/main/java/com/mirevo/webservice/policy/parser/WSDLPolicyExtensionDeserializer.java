package com.mirevo.webservice.policy.parser;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.processor.Normalizer;
import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.woden.wsdl20.xml.DescriptionElement;

/**
 * Base of the WSDL extension deserializers that read wsp:Policy and wsp:PolicyReference
 * elements: it keeps the policies that have an id, by "baseUri#id", for references to find, and
 * normalizes the policies it hands out.
 */
public abstract class WSDLPolicyExtensionDeserializer {

    /** The WSDL element types that may hold policies; each subclass adds those of its WSDL. */
    protected static final Collection parentTypes = new ArrayList();

    /** wsp:Policy in each WS-Policy namespace. */
    protected static final Collection policyQNames = new ArrayList();

    /** wsp:PolicyReference in each WS-Policy namespace. */
    protected static final Collection policyReferenceQNames = new ArrayList();

    static {
        // Registers wsp:Policy and wsp:PolicyReference in every WS-Policy namespace, so either
        // version is recognized; a new NamespaceVersion constant adds its names here with no other
        // change.
        NamespaceVersion[] versions = NamespaceVersion.values();
        for (int i = 0; i < versions.length; i++) {
            policyQNames.add(new QName(versions[i].toString(), "Policy", "wsp"));
            policyReferenceQNames.add(new QName(versions[i].toString(), "PolicyReference", "wsp"));
        }
    }

    /** The base URI of the WSDL document being read. */
    protected String baseUri;

    /** Policies with an id, by "baseUri#id". */
    protected Map policiesWithId = new HashMap();

    /**
     * Counts per deserializer instance, so anonymous ids are unique only within one instance.
     */
    private int anonymousCount;

    /**
     * Returns the base URI of the WSDL document being read.
     */
    public String getBaseUri() {
        return baseUri;
    }

    /**
     * Keeps a policy that has an id, under "baseUri#id", unless one is kept there already.
     */
    public void addPolicyWithId(Policy p) {
        // A null baseUri gives keys starting "null#", by Java string concatenation.
        String fullId = baseUri + "#" + p.getId();
        // The first policy kept under an id wins; later ones with the same full id are dropped
        // without notice.
        if (!policiesWithId.containsKey(fullId)) {
            policiesWithId.put(fullId, p);
        }
    }

    /**
     * Returns a fresh id for a policy that has none.
     */
    protected String createAnonymousPolicyId() {
        // The counter is incremented before use, so the first id is "_anonymous_policy_1".
        return "_anonymous_policy_" + (++anonymousCount);
    }

    /**
     * Returns the normal form of the policy; references ("baseUri#id", or "#id" within this
     * document) resolve against the policies with id.
     */
    protected Policy normalize(Policy p) {
        // Works on a copy so the short "#id" aliases never enter policiesWithId.
        Map refs = new HashMap(policiesWithId);
        String local = baseUri + "#";
        for (Iterator it = policiesWithId.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            String key = (String) e.getKey();
            if (key.startsWith(local)) {
                // Also keeps the policy under its local form, e.g. baseUri "a.wsdl" and key
                // "a.wsdl#P1" add "#P1".
                refs.put(key.substring(baseUri.length()), e.getValue());
            }
        }
        return new Normalizer(refs).normalize(p);
    }

    /**
     * Collects the policies attached to the services of the description, by scope.
     */
    public abstract PolicyMap resolvePolicyAttachments(DescriptionElement root);
}
