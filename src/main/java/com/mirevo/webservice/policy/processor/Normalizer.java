/*
 * Rewrites a policy into normal form: a new policy with the input's id, name and namespace version
 * whose only child is an ExactlyOne of All alternatives. expand walks the tree breadth-first.
 * collectContent splits a component list into mandatory assertions and choice groups; groups go to
 * Combinator and each returned list is queued and split again, while a list with no groups becomes
 * a RawAlternative. Policies nested in those assertions are queued as RawPolicy objects whose
 * alternative list is the same list the owning RawAssertion reads, so both queues must drain
 * before appendAlternative and combineAssertion flatten the result.
 */
package com.mirevo.webservice.policy.processor;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.PolicyException;
import com.mirevo.webservice.policy.PolicyReference;
import com.mirevo.webservice.policy.util.Combinator;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import jet.log.JRLogger;

/**
 * This class Normalizes a given policy to a Normalized policy
 *
 */
public class Normalizer {
    /**
     * Shared by all instances; normalize writes to it only when a PolicyException ends the
     * expansion.
     */
    private static JRLogger logger = JRLogger.getLogger(Normalizer.class.getName());

    /**
     * Constructor.
     *
     * @param policyMap maps pair of <URI and Policy>,It is used in resolve policy reference
     */
    public Normalizer(Map policyMap) {
        // Stored as given and may be null, in which case every policy reference makes
        // resolveReference throw.
        this.policyMap = policyMap;
    }

    /**
     * It handles policy reference. Dereference reference if needed, returns the real policy
     */
    private Policy resolveReference(PolicyReference ref) throws PolicyException {
        Policy ret = null;
        // Lookup uses the URI's string form, so the map must be keyed by strings, not URI objects.
        String uri = ref.getReferencedPolicyUri().toString();
        ret = policyMap == null ? null : (Policy) policyMap.get(uri);
        // A null map and a missing key are handled alike, so callers never get a null policy from
        // here.
        if (ret == null) {
            throw new PolicyException("Unresolved policy reference: " + ref.getReferencedPolicyUri());
        }
        return ret;
    }

    /**
     * Scratch result of collectContent, reused by expand for every list, which is why reset runs
     * first.
     */
    private final class ContentDecomposition {

        final List alternatives = new LinkedList();
        final List assertions = new LinkedList();

        void reset() {
            alternatives.clear();
            assertions.clear();
        }
    }

    /**
     * nestedPolicies stays null until a nested policy or reference child is seen; it then becomes
     * that nested RawPolicy's alternative list and is filled when expand reaches that policy.
     */
    private final class RawAssertion {

        PolicyComponent component;
        final Collection extraComponents;
        Collection nestedPolicies = null;

        RawAssertion(PolicyComponent ac, Collection cs) {
            this.extraComponents = cs;
            this.component = ac;
        }
    }

    private final class RawAlternative {

        final List policies = new LinkedList();
        final Collection assertions = new LinkedList();

        /**
         * expand passes only the assertions list from collectContent, so every component wrapped
         * here is an assertion.
         */
        RawAlternative(Collection cs) throws PolicyException {
            Iterator iter = cs.iterator();
            while (iter.hasNext()) {
                PolicyComponent pc = (PolicyComponent) iter.next();
                RawAssertion ac = new RawAssertion(pc, new LinkedList());
                assertions.add(ac);

                Iterator iter2 = ac.component.getSubComponents().iterator();
                while (iter2.hasNext()) {
                    PolicyComponent spc = (PolicyComponent) iter2.next();
                    switch (spc.getComponentType()) {
                        // Type 1 falls through to case 7 so both share the one-nested-policy
                        // check; only how the RawPolicy is built differs.
                        case 1: // policy

                        case 7: // policy reference

                            // A second policy or reference child of the same assertion is
                            // rejected, since nestedPolicies can serve as the alternative list of
                            // one nested policy only.
                            if (ac.nestedPolicies == null) {
                                ac.nestedPolicies = new LinkedList();
                                RawPolicy p;
                                if (spc.getComponentType() == 1) {
                                    p = new RawPolicy(spc, ac.nestedPolicies);
                                } else {
                                    p = new RawPolicy(resolveReference((PolicyReference) spc), ac.nestedPolicies);
                                }
                                // Not expanded here; expand queues it in PQ and expands it later.
                                policies.add(p);
                            } else {
                                throw new PolicyException("Unexpected multiple policy child");
                            }
                            break;

                        case 6:
                            ac.extraComponents.add(spc);
                            break;

                        default:
                            throw new PolicyException("Unexpected child type: "
                                    + spc.getComponentType());
                    }
                }
            }
        }
    }

    /**
     * A policy awaiting expansion; for nested policies, alternatives is the owning assertion's
     * nestedPolicies list.
     */
    private final class RawPolicy {

        final Collection subComponents;
        final Collection alternatives;

        RawPolicy(PolicyComponent policy, Collection alternatives) {
            this.subComponents = policy.getSubComponents();
            this.alternatives = alternatives;
        }
    }

    private Collection expand(Policy policy) throws PolicyException {
        ContentDecomposition CD = new ContentDecomposition();
        Queue PQ = new LinkedList();
        Queue IQ = new LinkedList();
        final RawPolicy root = new RawPolicy(policy, new LinkedList());

        RawPolicy current = root;
        do {
            Collection cs = current.subComponents;
            // This loop drains IQ completely, so IQ is empty whenever the outer loop takes the
            // next policy from PQ.
            do {
                collectContent(cs, CD);

                // Only a list with no choice groups left becomes an alternative; e.g. All(A,
                // ExactlyOne(B, C)) gives assertions [A] and group [B, C], which go to Combinator,
                // and each list it returns comes back through IQ.
                if (CD.alternatives.isEmpty()) {
                    RawAlternative ra = new RawAlternative(CD.assertions);
                    current.alternatives.add(ra);
                    if (!ra.policies.isEmpty()) {
                        PQ.addAll(ra.policies);
                    }
                } else {
                    // The returned lists are decomposed again because group choices may be Policy
                    // or All components.
                    Collection c = Combinator.combine(CD.assertions, CD.alternatives, false);
                    if (c != null && !c.isEmpty()) {
                        IQ.addAll(c);
                    }
                }

            } while ((cs = (Collection) IQ.poll()) != null);

        } while ((current = (RawPolicy) PQ.poll()) != null);

        // Runs only after PQ is empty, so every nested alternative list is filled before
        // appendAlternative recurses into it.
        Collection alternatives = new LinkedList();
        Iterator iter2 = root.alternatives.iterator();
        while (iter2.hasNext()) {
            RawAlternative ra = (RawAlternative) iter2.next();
            alternatives.addAll(appendAlternative(ra));
        }

        return alternatives;
    }

    private void collectContent(Collection c, ContentDecomposition CD)
            throws PolicyException {
        CD.reset();

        // Breadth-first: children of Policy, All and resolved references join the queue,
        // flattening that nesting; e.g. [All(A, B), C] yields assertions [C, A, B].
        Queue Q = new LinkedList(c);
        PolicyComponent pc;
        while ((pc = (PolicyComponent) Q.poll()) != null) {
            switch (pc.getComponentType()) {
                case 1: // policy
                case 3: // all
                    Q.addAll(pc.getSubComponents());
                    break;

                case 2: // exactly one
                    CD.alternatives.add(collectSubComponents(pc.getSubComponents()));
                    break;

                case 4: { // assertion
                    Assertion ac = (Assertion) pc;
                    // An optional assertion becomes a group choosing between a mandatory copy and
                    // nothing, so it never lands in assertions.
                    if (ac.isOptional()) {
                        //1. create exactlyOne (A, Empty)
                        ExactlyOne e = new ExactlyOne();
                        All a = new All();
                        a.addSubComponent(mandatoryCopy(ac));
                        e.addSubComponent(a);
                        e.addSubComponent(new All());
                        //2. Add it to CD
                        CD.alternatives.add(collectSubComponents(e.getSubComponents()));
                    } else {
                        CD.assertions.add(pc);
                    }
                    break;
                }

                case 7: // policy reference
                    // A reference is replaced by the resolved policy's children; an unresolved one
                    // aborts the whole expansion.
                    Q.addAll(resolveReference((PolicyReference) pc).getSubComponents());
                    break;

                default:
                    throw new PolicyException("Unexpected child type: " + pc.getComponentType());
            }
        }
    }

    // A mandatory copy with all children: the original may be shared and keeps its flag.
    private static Assertion mandatoryCopy(Assertion ac) {
        Assertion required = ac.duplicateWithParameter(false);
        required.getSubComponents().clear();
        required.addSubComponent(ac.getSubComponents());
        return required;
    }

    /**
     * Builds the choice list of one ExactlyOne. Policy and All stay whole, references become their
     * resolved Policy, and nested ExactlyOne children are appended as further choices, so
     * ExactlyOne(A, ExactlyOne(B, C)) gives [A, B, C].
     */
    private Collection collectSubComponents(Collection c) throws PolicyException {
        Collection subCs = new LinkedList();

        Queue Q = new LinkedList(c);
        PolicyComponent pc;
        while ((pc = (PolicyComponent) Q.poll()) != null) {
            switch (pc.getComponentType()) {
                case 1: // policy
                case 3: // all
                    subCs.add(pc);
                    break;

                case 2: // exactly one
                    Q.addAll(pc.getSubComponents());
                    break;

                case 7: // policy reference
                    subCs.add(resolveReference((PolicyReference) pc));
                    break;

                case 4: { // assertion
                    Assertion ac = (Assertion) pc;
                    if (ac.isOptional()) {
                        //1. create exactlyOne (A, Empty)
                        ExactlyOne e = new ExactlyOne();
                        All a = new All();
                        a.addSubComponent(mandatoryCopy(ac));
                        e.addSubComponent(a);
                        e.addSubComponent(new All());
                        // The recursive call returns the two All choices, which are requeued and
                        // kept by the case 3 branch, adding All(A') and an empty All.
                        Q.addAll(collectSubComponents(e.getSubComponents()));
                    } else {
                        subCs.add(pc);
                    }
                }
                break;

                default:
                    throw new PolicyException("Unexpected child type: "
                            + pc.getComponentType());
            }
        }

        return subCs;
    }

    /**
     * An assertion with a single form joins every result; one with several forms becomes a group
     * for Combinator. With no groups exactly one All is returned, empty if the alternative had no
     * assertions.
     */
    private List appendAlternative(RawAlternative ra) {
        List as = new LinkedList();
        Collection iis = new LinkedList();

        if (!ra.assertions.isEmpty()) {
            Queue Q = new LinkedList(ra.assertions);
            RawAssertion rac;
            while ((rac = (RawAssertion) Q.poll()) != null) {
                List cA = combineAssertion(rac);
                if (cA.size() == 1) {
                    as.addAll(cA);
                } else {
                    iis.add(cA);
                }
            }
        }

        List normalizedAlternatives = new LinkedList();
        if (iis.isEmpty()) {
            All all = new All();
            all.addSubComponent(as);
            normalizedAlternatives.add(all);
        } else {
            // Each collection Combinator returns becomes one All alternative.
            Collection combined = Combinator.combine(as, iis, true);
            Iterator iter = combined.iterator();
            while (iter.hasNext()) {
                All all = new All();
                Collection ic = (Collection) iter.next();
                all.addSubComponent(ic);
                normalizedAlternatives.add(all);
            }
        }

        return normalizedAlternatives;
    }

    /**
     * Returns one copy of the assertion per nested alternative, each holding
     * Policy(ExactlyOne(All)) of that alternative; e.g. two nested alternatives give two forms,
     * which appendAlternative treats as a group.
     */
    private List combineAssertion(RawAssertion ra) {
        List cACA = new LinkedList(); // + (n-ary) exactly one

        // combine nested policies
        List combinedAlternatives = new LinkedList();
        if (ra.nestedPolicies != null && !ra.nestedPolicies.isEmpty()) {
            Queue Q = new LinkedList(ra.nestedPolicies);
            RawAlternative pAlternative;
            // Each nested RawAlternative is flattened recursively, so deeper nesting is handled by
            // this same pair of methods.
            while ((pAlternative = (RawAlternative) Q.poll()) != null) {
                combinedAlternatives.addAll(appendAlternative(pAlternative));
            }
        }

        boolean rwAssertion = !combinedAlternatives.isEmpty();
        if (rwAssertion) { // re-write it as e/One(All(A', P1), ... e/One(All(A', Pm)))
            Iterator caIter = combinedAlternatives.iterator();
            while (caIter.hasNext()) {
                All nestedAlternative = (All) caIter.next();

                ExactlyOne e = new ExactlyOne();
                e.addSubComponent(nestedAlternative);
                Policy np = new Policy();
                np.addSubComponent(e);

                // Copied with the same false argument as mandatoryCopy, so each form is a separate
                // object from the original.
                Assertion assertion = ((Assertion) ra.component).duplicateWithParameter(false);
                assertion.addSubComponent(np);

                cACA.add(assertion);
            }
        } else {
            cACA.add((Assertion) ra.component);
        }

        return cACA;
    }

    /**
     * This method Normalizes a given policy
     *
     * @param policy Policy attaching with wsdl
     * @return a Normalized Policy
     */
    public Policy normalize(Policy policy) {
        // Stays null if expansion throws; the exception is only logged, so callers must handle a
        // null result.
        Policy ret = null;
        Collection alternatives;
        try {
            alternatives = expand(policy);
            ret = new Policy(policy.getId(), policy.getName(), policy
                    .getNamespaceVersion());

            ExactlyOne e = new ExactlyOne();
            e.addSubComponent(alternatives);
            ret.addSubComponent(e);
        } catch (PolicyException e) {
            logger.error(e);
        }
        return ret;
    }

    /**
     * Map from URI strings to Policy objects; only resolveReference reads it.
     */
    private Map policyMap;
}
