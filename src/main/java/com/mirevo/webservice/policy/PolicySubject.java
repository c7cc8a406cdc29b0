package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.processor.Merger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A thing that policies attach to (a WSDL element, or the key it is stored under), with the
 * normalized policies attached to it.
 */
public class PolicySubject {

    private final Object subject;
    private final Collection policies;

    public PolicySubject(Object subject, Collection policies) {
        this.subject = subject;
        // Copied, so later changes to the caller's collection do not alter this subject.
        this.policies = new ArrayList(policies);
    }

    public PolicySubject(Object subject, Policy policy) {
        this.subject = subject;
        this.policies = new ArrayList();
        // A null policy is allowed; getEffectivePolicy skips it.
        this.policies.add(policy);
    }

    public Object getSubject() {
        return subject;
    }

    /**
     * Returns the merge of the attached policies, null if none.
     *
     * @throws PolicyException if an attached policy is not in normal form
     */
    public Policy getEffectivePolicy() throws PolicyException {
        Collection normal = new ArrayList();
        for (Iterator it = policies.iterator(); it.hasNext(); ) {
            Policy p = (Policy) it.next();
            if (p == null) {
                continue;
            }
            Collection subs = p.getSubComponents();
            // Normal form is one child that is an ExactlyOne; a policy whose only child is an All
            // is rejected.
            if (subs.size() != 1 || !(subs.iterator().next() instanceof ExactlyOne)) {
                // The id may be null for an anonymous policy.
                throw new PolicyException("Policy " + p.getId() + " is not normalized");
            }
            normal.add(p);
        }
        // With no non-null policy the merger gets an empty collection.
        return Merger.getMerger().merge(normal);
    }
}
