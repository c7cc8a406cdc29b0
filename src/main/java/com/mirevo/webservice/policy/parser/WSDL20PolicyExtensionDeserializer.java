/*
 * Turns WS-Policy content in a WSDL 2.0 description, read through the Woden extension API, into a
 * PolicyMap. During parsing, unmarshall wraps each Policy or PolicyReference child element and
 * records each named policy in the shared policiesWithId map, keyed by the document base URI plus
 * its id. Afterwards, resolvePolicyAttachments walks each service, its endpoints, their binding
 * and interface, each operation, and each message and fault reference. For every element it calls
 * collectPolicies, which gathers embedded policies, resolved references and PolicyURIs entries.
 * Any non-empty result becomes a PolicySubject under the matching scope key. References only
 * resolve if unmarshall has already run for the policies they name, so the map must be built after
 * parsing.
 */
package com.mirevo.webservice.policy.parser;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.PolicyMapKey;
import com.mirevo.webservice.policy.PolicyReference;
import com.mirevo.webservice.policy.PolicySubject;
import com.mirevo.webservice.policy.WSDL20PolicyExtensionWrapper;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.namespace.QName;

import jet.log.JRLogger;

import org.apache.woden.WSDLException;
import org.apache.woden.XMLElement;
import org.apache.woden.wsdl20.extensions.AttributeExtensible;
import org.apache.woden.wsdl20.extensions.ElementExtensible;
import org.apache.woden.wsdl20.extensions.ExtensionDeserializer;
import org.apache.woden.wsdl20.extensions.ExtensionElement;
import org.apache.woden.wsdl20.extensions.ExtensionRegistry;
import org.apache.woden.wsdl20.xml.BindingElement;
import org.apache.woden.wsdl20.xml.BindingFaultElement;
import org.apache.woden.wsdl20.xml.BindingFaultReferenceElement;
import org.apache.woden.wsdl20.xml.BindingMessageReferenceElement;
import org.apache.woden.wsdl20.xml.BindingOperationElement;
import org.apache.woden.wsdl20.xml.DescriptionElement;
import org.apache.woden.wsdl20.xml.EndpointElement;
import org.apache.woden.wsdl20.xml.InterfaceElement;
import org.apache.woden.wsdl20.xml.InterfaceFaultElement;
import org.apache.woden.wsdl20.xml.InterfaceFaultReferenceElement;
import org.apache.woden.wsdl20.xml.InterfaceMessageReferenceElement;
import org.apache.woden.wsdl20.xml.InterfaceOperationElement;
import org.apache.woden.wsdl20.xml.ServiceElement;
import org.apache.woden.xml.XMLAttr;
import org.w3c.dom.Element;

/**
 * extension deserializer of WSDL 2.0
 *
 */
public class WSDL20PolicyExtensionDeserializer
        extends WSDLPolicyExtensionDeserializer
        implements ExtensionDeserializer {

    /**
     * Logs at debug level only, covering each unmarshalled element, each policy id and each
     * PolicyURIs entry that could not be fetched.
     */
    private static JRLogger LOGGER = JRLogger.getLogger(WSDL20PolicyExtensionDeserializer.class.getName());

    static {
        // Adds the WSDL 2.0 element types that may carry policy extensions to the inherited
        // parentTypes collection, once when the class loads.
        parentTypes.add(DescriptionElement.class);

        parentTypes.add(BindingElement.class);
        parentTypes.add(BindingFaultElement.class);
        parentTypes.add(BindingMessageReferenceElement.class);
        parentTypes.add(BindingFaultReferenceElement.class);
        parentTypes.add(BindingOperationElement.class);

        parentTypes.add(EndpointElement.class);
        parentTypes.add(InterfaceElement.class);

        parentTypes.add(InterfaceFaultElement.class);
        parentTypes.add(InterfaceFaultReferenceElement.class);
        parentTypes.add(InterfaceMessageReferenceElement.class);
        parentTypes.add(InterfaceOperationElement.class);
        parentTypes.add(ServiceElement.class);
    }

    public WSDL20PolicyExtensionDeserializer() {
    }

    /**
     * Called by Woden for each registered policy extension element. Returns a wrapper whose
     * extension type is the element's QName, or null when the local name is neither Policy nor
     * PolicyReference.
     */
    @Override
    public ExtensionElement unmarshall(Class parentType, Object parentElement, QName elementType,
                                       XMLElement extensionElement,
                                       DescriptionElement description,
                                       ExtensionRegistry extensionRegistry)
            throws WSDLException {
        // Parsing below works on the DOM node, so any other kind of source is rejected.
        if (!(extensionElement.getSource() instanceof Element)) {
            throw new WSDLException("Must based on w3c.Element", "");
        }
        Element e = (Element) extensionElement.getSource();
        String tns = description.getTargetNamespace().toString();
        // The base URI field is overwritten on every call. collectPolicies later reads it back to
        // expand "#id" references, so it holds the URI of the last document unmarshalled.
        baseUri = description.getDocumentBaseURI().toString();
        LOGGER.debug("Unmarshall policy: parentType=" + parentType.getName() + " extType=" + elementType + " tns=" + tns + " baseUri=" + baseUri);

        ExtensionElement pe = null;
        if ("Policy".equals(elementType.getLocalPart())) { //$NON-NLS-1$
            Policy p = Element2PolicyComponent.parsePolicy(e, this);
            pe = new WSDL20PolicyExtensionWrapper(p);
            String id = p.getId();
            LOGGER.debug("policyId=" + id);
            // A policy without an id gets a generated anonymous id and is not put in
            // policiesWithId, so nothing can reference it by URI.
            if (null == id || "".equals(id)) {
                p.setId(createAnonymousPolicyId());
            } else {
                // For example, base URI "file:/svc.wsdl" and id "P1" give the key
                // "file:/svc.wsdl#P1". That is the same form a "#P1" reference is expanded to in
                // collectPolicies.
                String fullId = baseUri + "#" + id;
                // If two policies share an id, the first one registered is kept and later ones are
                // not stored.
                if (!policiesWithId.containsKey(fullId)) {
                    policiesWithId.put(fullId, p);
                }
            }

        } else if ("PolicyReference".equals(elementType.getLocalPart())) { //$NON-NLS-1$
            PolicyReference pr = Element2PolicyComponent.parsePolicyReference(e, this);
            pe = new WSDL20PolicyExtensionWrapper(pr);
        }

        // Only set when a wrapper was built. Other local names fall through and return null.
        if (null != pe) {
            pe.setExtensionType(elementType);
        }

        return pe;
    }

    /**
     * Gathers every policy attached to one WSDL element, normalized, in this order: embedded
     * Policy elements, PolicyReference elements, then PolicyURIs entries. Returns an empty list
     * for a null element.
     */
    private Collection collectPolicies(ElementExtensible e) {
        Collection ret = new ArrayList();

        if (null == e) {
            return ret;
        }

        Collection types;
        ExtensionElement ee[] = null;
        // policies
        types = policyQNames;
        for (Iterator iter = types.iterator(); iter.hasNext(); ) {
            ee = e.getExtensionElementsOfType((QName) iter.next());
            for (int i = 0; i < ee.length; i++) {
                // The cast relies on Woden having built these extension elements through
                // unmarshall.
                WSDL20PolicyExtensionWrapper wp = (WSDL20PolicyExtensionWrapper) ee[i];
                ret.add(normalize((Policy) wp.getWrappedPolicyCompnent()));
            }
        }
        // PolicyReferences
        types = policyReferenceQNames;
        for (Iterator iter = types.iterator(); iter.hasNext(); ) {
            ee = e.getExtensionElementsOfType((QName) iter.next());
            for (int i = 0; i < ee.length; i++) {
                WSDL20PolicyExtensionWrapper pe = (WSDL20PolicyExtensionWrapper) ee[i];
                PolicyReference rawpr = (PolicyReference) pe.getWrappedPolicyCompnent();
                String puri = rawpr.getReferencedPolicyUri().toString();
                // A fragment-only URI such as "#P1" is made absolute with the base URI, so it
                // matches keys stored by unmarshall.
                if (puri.startsWith("#")) {
                    puri = getBaseUri() + puri;
                }
                Policy p = (Policy) policiesWithId.get(puri);
                ret.add(normalize(p));
            }
        }

        // PolicyURIs attribute
        XMLAttr attr = ((AttributeExtensible) e).getExtensionAttribute(POLICY_URIS);
        if (null != attr) {
            String fm = attr.toExternalForm();
            String[] seps = fm.trim().split("\\s+");
            for (int i = 0; i < seps.length; i++) {
                String key = seps[i].startsWith("#") ? getBaseUri() + seps[i] : seps[i];
                Policy p = (Policy) policiesWithId.get(key);
                if (null != p) {
                    ret.add(normalize(p));
                } else {
                    Policy rawp = null;
                    try {
                        rawp = Element2PolicyComponent.parsePolicy(new URI(key).toURL().openStream(), this);
                        ret.add(normalize(rawp));
                    } catch (Exception ex) {
                        LOGGER.debug(ex);
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Builds the attachment map from the parsed description. Keys are built from service, endpoint
     * and operation names, so policies on nested elements land in the scope of their enclosing
     * endpoint or operation.
     */
    @Override
    public PolicyMap resolvePolicyAttachments(DescriptionElement root) {
        PolicyMap map = PolicyMap.createAttachments();

        Collection policies;

        QName serviceQName = null;
        QName endpointQName = null;
        QName operationQName = null;

        String tns = root.getTargetNamespace().toString();
        // for each service
        ServiceElement[] services = root.getServiceElements();
        for (int i = 0; i < services.length; ++i) {
            ServiceElement service = services[i];
            serviceQName = service.getName();
            policies = collectPolicies(service);
            // A subject is only registered when at least one policy was collected. The same test
            // is applied at every level below.
            if (policies.size() > 0) {
                // register WSDL Service Scope Subject and PolicyMapKey
                PolicyMapKey serviceKey = PolicyMap.createWsdlServiceScopeKey(serviceQName);
                PolicySubject subject = new PolicySubject(service, policies);
                map.putSubject(PolicyMap.ScopeType.SERVICE, serviceKey, subject);
            }
            // for each wsdl 2.0 endpoint of this service
            EndpointElement[] endpoints = service.getEndpointElements();
            for (int j = 0; j < endpoints.length; ++j) {
                EndpointElement endpoint = endpoints[j];
                // register WSDL Endpoint Scope Subject and PolicyMapKey
                endpointQName = new QName(tns, endpoint.getName().toString());
                PolicyMapKey endpointKey = PolicyMap.createWsdlEndpointScopeKey(serviceQName, endpointQName);
                policies = collectPolicies(endpoint);
                if (policies.size() > 0) {
                    PolicySubject subject = new PolicySubject(endpoint, policies);
                    map.putSubject(PolicyMap.ScopeType.ENDPOINT, endpointKey, subject);
                }
                // Policies on the binding and on its interface are registered under the same
                // endpoint key and ENDPOINT scope as the endpoint's own policies.
                BindingElement binding = endpoint.getBindingElement();
                policies = collectPolicies(binding);
                if (policies.size() > 0) {
                    PolicySubject subject = new PolicySubject(binding, policies);
                    map.putSubject(PolicyMap.ScopeType.ENDPOINT, endpointKey, subject);
                }
                InterfaceElement itf = binding.getInterfaceElement();
                policies = collectPolicies(itf);
                if (policies.size() > 0) {
                    PolicySubject subject = new PolicySubject(itf, policies);
                    map.putSubject(PolicyMap.ScopeType.ENDPOINT, endpointKey, subject);
                }

                // for each operation of this endpoint
                BindingOperationElement[] operations = binding.getBindingOperationElements();
                for (int k = 0; k < operations.length; ++k) {
                    BindingOperationElement operation = operations[k];

                    // The operation key uses the interface operation's name, and policies on both
                    // the interface operation and the binding operation go under that key.
                    InterfaceOperationElement rawOperation = operation.getInterfaceOperationElement();
                    operationQName = rawOperation.getName();
                    // register WSDL Operation Scope Subject and PolicyMapKey
                    PolicyMapKey operationKey = PolicyMap.createWsdlOperationScopeKey(serviceQName, endpointQName, operationQName);
                    policies = collectPolicies(rawOperation);
                    if (policies.size() > 0) {
                        PolicySubject subject = new PolicySubject(rawOperation, policies);
                        map.putSubject(PolicyMap.ScopeType.OPERATION, operationKey, subject);
                    }
                    policies = collectPolicies(operation);
                    if (policies.size() > 0) {
                        PolicySubject subject = new PolicySubject(operation, policies);
                        map.putSubject(PolicyMap.ScopeType.OPERATION, operationKey, subject);
                    }

                    BindingMessageReferenceElement[] messages = operation.getBindingMessageReferenceElements();
                    for (int l = 0; l < messages.length; ++l) {
                        BindingMessageReferenceElement message = messages[l];

                        // register WSDL Input Message Scope Subject and PolicyMapKey
                        // register WSDL Output Message Scope Subject and PolicyMapKey
                        policies = collectPolicies(message);
                        if (policies.size() > 0) {
                            PolicySubject subject = new PolicySubject(message, policies);
                            // Direction "in", compared case-insensitively, maps to INPUT_MESSAGE.
                            // Every other direction maps to OUTPUT_MESSAGE.
                            if ("in".equalsIgnoreCase(message.getDirection().toString()))
                                map.putSubject(PolicyMap.ScopeType.INPUT_MESSAGE, operationKey, subject);
                            else
                                map.putSubject(PolicyMap.ScopeType.OUTPUT_MESSAGE, operationKey, subject);
                        }
                    }

                    // for each fault of this operation
                    BindingFaultElement[] bfes = binding.getBindingFaultElements();
                    BindingFaultReferenceElement[] bfrs = operation.getBindingFaultReferenceElements();
                    // Accumulates the policies for one fault reference. It draws on the binding
                    // fault reference, its interface fault reference, and any binding fault with
                    // the same ref together with that fault's interface fault.
                    Collection fpolicies = new ArrayList();
                    for (int m = 0; m < bfrs.length; ++m) {
                        BindingFaultReferenceElement bfr = bfrs[m];
                        fpolicies.addAll(collectPolicies(bfr));
                        InterfaceFaultReferenceElement ifr = bfr.getInterfaceFaultReferenceElement();
                        fpolicies.addAll(collectPolicies(ifr));
                        for (int fsi = 0; fsi < bfes.length; ++fsi) {
                            BindingFaultElement bfe = bfes[fsi];
                            // A binding fault is matched to this fault reference by equal non-null
                            // ref QNames.
                            if (bfe.getRef() != null && bfe.getRef().equals(bfr.getRef())) {
                                fpolicies.addAll(collectPolicies(bfe));
                                fpolicies.addAll(collectPolicies(bfe.getInterfaceFaultElement()));
                            }
                        }
                        // register WSDL Fault Message Scope Subject and PolicyMapKey
                        if (fpolicies.size() > 0) {
                            PolicySubject subject = new PolicySubject(bfr, fpolicies);
                            // The fault key adds the fault reference's ref QName to the service,
                            // endpoint and operation names.
                            PolicyMapKey faultKey = PolicyMap.createWsdlFaultMessageScopeKey(serviceQName, endpointQName, operationQName, bfr.getRef());
                            map.putSubject(PolicyMap.ScopeType.FAULT_MESSAGE, faultKey, subject);
                        }
                        // Reset so the next fault reference starts with an empty collection.
                        fpolicies.clear();
                    }
                }
            }
        }

        return map;
    }

    /**
     * QName of the wsp:PolicyURIs attribute in the WS-Policy namespace, read by collectPolicies as
     * a whitespace-separated list of policy URIs.
     */
    private static QName POLICY_URIS = new QName("http://www.w3.org/ns/ws-policy",
            "PolicyURIs", "wsp");
}
