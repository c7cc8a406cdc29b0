package com.mirevo.webservice.policy;

import com.mirevo.webservice.policy.processor.Merger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * The policies attached to the parts of a WSDL, by scope and key. A key may hold several
 * subjects (for an endpoint: the endpoint, its binding and its interface); the effective policy
 * of a key is the merge of all their policies.
 */
public class PolicyMap {

    /**
     * The scopes that policies attach at.
     */
    public enum ScopeType {
        /**
         * Each scope keeps its own keys, so one key can hold different subjects in different
         * scopes.
         */
        SERVICE, ENDPOINT, OPERATION, INPUT_MESSAGE, OUTPUT_MESSAGE, FAULT_MESSAGE
    }

    /**
     * Every scope is filled in the constructor, so scopes.get never returns null; LinkedHashMap
     * keeps the keys in insertion order.
     */
    private final Map scopes = new EnumMap(ScopeType.class);

    /**
     * Private; instances come from createAttachments.
     */
    private PolicyMap() {
        ScopeType[] types = ScopeType.values();
        for (int i = 0; i < types.length; i++) {
            scopes.put(types[i], new LinkedHashMap());
        }
    }

    /**
     * Returns a new, empty map.
     */
    public static PolicyMap createAttachments() {
        return new PolicyMap();
    }

    public static PolicyMapKey createWsdlServiceScopeKey(QName service) {
        // The levels below the service are left null and become empty names in the key.
        return new PolicyMapKey(service, null, null, null);
    }

    public static PolicyMapKey createWsdlEndpointScopeKey(QName service, QName endpoint) {
        return new PolicyMapKey(service, endpoint, null, null);
    }

    public static PolicyMapKey createWsdlOperationScopeKey(QName service, QName endpoint,
                                                          QName operation) {
        return new PolicyMapKey(service, endpoint, operation, null);
    }

    /**
     * The key of the input and output messages of an operation: the messages are stored under
     * the operation's key, in their own scopes.
     */
    public static PolicyMapKey createWsdlInputOutputMessageScopeKey(QName service, QName endpoint,
                                                                   QName operation) {
        // Input and output share the operation's key; only the scope (INPUT_MESSAGE,
        // OUTPUT_MESSAGE or OPERATION) tells them apart.
        return createWsdlOperationScopeKey(service, endpoint, operation);
    }

    public static PolicyMapKey createWsdlFaultMessageScopeKey(QName service, QName endpoint,
                                                             QName operation, QName fault) {
        // The only key that sets all four levels.
        return new PolicyMapKey(service, endpoint, operation, fault);
    }

    /**
     * Attaches a subject under the key in the scope.
     */
    public void putSubject(ScopeType scope, PolicyMapKey key, PolicySubject subject) {
        // A key may hold several subjects; the same subject added twice is kept twice and merged
        // twice.
        Map byKey = (Map) scopes.get(scope);
        List subjects = (List) byKey.get(key);
        if (subjects == null) {
            subjects = new ArrayList();
            byKey.put(key, subjects);
        }
        subjects.add(subject);
    }

    private Policy getEffectivePolicy(ScopeType scope, PolicyMapKey key) throws PolicyException {
        List subjects = (List) ((Map) scopes.get(scope)).get(key);
        // Null only when nothing was ever attached under the key in this scope.
        if (subjects == null) {
            return null;
        }
        Collection policies = new ArrayList();
        for (Iterator it = subjects.iterator(); it.hasNext(); ) {
            Policy p = ((PolicySubject) it.next()).getEffectivePolicy();
            // Subjects without an effective policy are skipped; if all are skipped, the merger
            // gets an empty collection and its result decides.
            if (p != null) {
                policies.add(p);
            }
        }
        return Merger.getMerger().merge(policies);
    }

    private Collection getKeys(ScopeType scope) {
        // A copy, so callers may put subjects while they iterate the keys.
        return new ArrayList(((Map) scopes.get(scope)).keySet());
    }

    /** The merged policy of the service's key, null if none is attached. */
    public Policy getServiceEffectivePolicy(PolicyMapKey key) throws PolicyException {
        return getEffectivePolicy(ScopeType.SERVICE, key);
    }

    public Policy getEndpointEffectivePolicy(PolicyMapKey key) throws PolicyException {
        return getEffectivePolicy(ScopeType.ENDPOINT, key);
    }

    public Policy getOperationEffectivePolicy(PolicyMapKey key) throws PolicyException {
        return getEffectivePolicy(ScopeType.OPERATION, key);
    }

    public Policy getInputMessageEffectivePolicy(PolicyMapKey key) throws PolicyException {
        return getEffectivePolicy(ScopeType.INPUT_MESSAGE, key);
    }

    public Policy getOutputMessageEffectivePolicy(PolicyMapKey key) throws PolicyException {
        return getEffectivePolicy(ScopeType.OUTPUT_MESSAGE, key);
    }

    public Policy getFaultMessageEffectivePolicy(PolicyMapKey key) throws PolicyException {
        return getEffectivePolicy(ScopeType.FAULT_MESSAGE, key);
    }

    public Collection getAllServiceScopeKeys() {
        return getKeys(ScopeType.SERVICE);
    }

    public Collection getAllEndpointScopeKeys() {
        return getKeys(ScopeType.ENDPOINT);
    }

    public Collection getAllOperationScopeKeys() {
        return getKeys(ScopeType.OPERATION);
    }

    public Collection getAllInputMessageScopeKeys() {
        return getKeys(ScopeType.INPUT_MESSAGE);
    }

    public Collection getAllOutputMessageScopeKeys() {
        return getKeys(ScopeType.OUTPUT_MESSAGE);
    }

    public Collection getAllFaultMessageScopeKeys() {
        return getKeys(ScopeType.FAULT_MESSAGE);
    }
}
