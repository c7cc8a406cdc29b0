/*
 * Tests how a PolicyMap merges the policy subjects stored under a scope key into one effective
 * policy. Each test fills a map made by createAttachments through putSubject, then asks it for an
 * effective policy. Merging needs normalized policies: choice builds them, and the second test
 * leaves normalization out on purpose.
 */
package com.mirevo.webservice.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mirevo.webservice.policy.processor.Normalizer;

import javax.xml.namespace.QName;

import org.junit.Test;

public class PolicyMapTest {

    private static final QName SERVICE = new QName("urn:s", "Sales");
    private static final QName PORT = new QName("urn:s", "SalesPort");

    /** A policy of one ExactlyOne holding the given assertions as alternatives. */
    private static Policy choice(String... names) {
        // Each name becomes one alternative of the ExactlyOne, so choice("A", "B") yields a policy
        // with two alternatives once normalized.
        ExactlyOne one = new ExactlyOne();
        for (int i = 0; i < names.length; i++) {
            one.addSubComponent(new Assertion(new QName("urn:sp", names[i]), null, null, false, false));
        }
        Policy p = new Policy();
        p.addSubComponent(one);
        return new Normalizer(null).normalize(p);
    }

    /** The subjects of one endpoint key merge: 2 x 2 alternatives; other keys have none. */
    @Test
    public void endpointSubjectsMerge() throws Exception {
        PolicyMap map = PolicyMap.createAttachments();
        PolicyMapKey key = PolicyMap.createWsdlEndpointScopeKey(SERVICE, PORT);
        map.putSubject(PolicyMap.ScopeType.ENDPOINT, key, new PolicySubject("endpoint", choice("A", "B")));
        // A fresh key with the same service and port lands under the same endpoint, so both
        // subjects merge. Their 2 times 2 alternatives give the 4 checked below, and the key set
        // stays at one.
        map.putSubject(PolicyMap.ScopeType.ENDPOINT, PolicyMap.createWsdlEndpointScopeKey(SERVICE, PORT),
                new PolicySubject("binding", choice("C", "D")));
        Policy effective = map.getEndpointEffectivePolicy(key);
        ExactlyOne alternatives = (ExactlyOne) effective.getSubComponents().iterator().next();
        assertEquals(4, alternatives.getSubComponents().size());
        assertEquals(1, map.getAllEndpointScopeKeys().size());
        // Only the endpoint scope was filled, so the service scope has no effective policy at all.
        assertNull(map.getServiceEffectivePolicy(PolicyMap.createWsdlServiceScopeKey(SERVICE)));
        assertEquals("", key.getOperation().toString());
    }

    @Test
    public void rawPolicyIsRefused() {
        PolicyMap map = PolicyMap.createAttachments();
        PolicyMapKey key = PolicyMap.createWsdlServiceScopeKey(SERVICE);
        Policy raw = new Policy();
        // The assertion sits straight under Policy with no ExactlyOne or All around it, so the
        // policy is not in normal form.
        raw.addSubComponent(new Assertion(new QName("urn:sp", "A"), null, null, false, false));
        map.putSubject(PolicyMap.ScopeType.SERVICE, key, new PolicySubject(key, raw));
        try {
            map.getServiceEffectivePolicy(key);
            fail("raw policy merged");
        } catch (PolicyException e) {
            // expected: only normalized policies merge
        }
    }
}
