/*
 * Turns the web service input element tree and security policies of one data source into the SOAP
 * response text that the web service call returns. getSoapRespond first collects every formula
 * name that the element tree and the connection's security policy refer to, then turns those names
 * into formula mappings and parameter names. It evaluates the formulas, all of which must be
 * constant, into a value map keyed by upper-case name. It builds one DOM element per input element
 * through WSElementToolkit and gathers the security infos and the policy map.
 * getSoapRespondForWebService then merges the effective policies for each endpoint into a security
 * context and hands everything to SOAPMessageProcessor.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.expression.executor.SOAPMessageProcessor;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.util.JRLog;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyException;
import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.PolicyMapKey;
import com.mirevo.webservice.policy.processor.Merger;
import com.mirevo.webservice.security.api.WSSecurityContext;

import java.sql.Time;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InstanceSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.webservice.JetUWSElement;
import jet.universe.webservice.policy.JetUPolicyMap;

import org.w3c.dom.Element;

/**
 * this class is used to generate SOAPRespond
 */

public class SoapRespondToolkit {

    /**
     * Used here only to debug-log a parser configuration failure while DOM elements are built.
     */
    private static JRLogger logger;


    /**
     * Builds the SOAP response for the operation connection baseConn of data source
     * dataSourceName. The input element tree and the SOAP info both come from the same instance
     * source. All formula values and parameter descriptions needed by the elements are prepared
     * before any element is built, because WSElementToolkit only looks values up and never
     * evaluates them.
     */
    public String getSoapRespond(JetUUniverse universe, String dataSourceName, JetUWSOperationConnection baseConn) throws DSException {
        Element[] elements = null;
        String result = null;

        try {
            XMLInstanceSource instSource = baseConn.getXMLMetadata().getInstSource();
            //step1. create soap envelope and soap body. Will be used as web service parameter.
            JetUWSElement[] jetUSOAPElements = instSource.getWSElement();
            //collect the names of the formulas referenced by the elements
            Vector allDependentRefFormularNames = new Vector();
            // A source with no input elements still goes on, with no formula names from elements,
            // and later produces an empty element array.
            if (jetUSOAPElements != null) {
                for (int i = 0; i < jetUSOAPElements.length; i++) {
                    WSElementToolkit.getDependentRefFormulaNames(jetUSOAPElements[i], allDependentRefFormularNames);
                }
            }
            // The security policy formulas, the security infos and the policy map are all read
            // from a JetUWebServiceConnection, so any other connection type is rejected here.
            JetUConnection connection = universe.getDatabase(dataSourceName).getConnection();
            if (!(connection instanceof JetUWebServiceConnection))
                throw new java.lang.IllegalArgumentException("Error. The dataSource[" + dataSourceName + "]" + " connection should be JetUWebServiceConnection. However, connection is " + connection);

            JetUWebServiceConnection wsConnection = (JetUWebServiceConnection) connection;
            // Adds the formula names used by the security policy to the same vector, so they are
            // resolved, checked for constancy and evaluated together with the element formulas.
            PrepareInfoTools.collectionFmlsInSecurityPolicy(wsConnection, allDependentRefFormularNames);

            //collect the formula mappings and the parameter names they reference
            Vector parameterNames = new Vector();
            Vector mappings = new Vector();
            String refNames[] = (String[]) (allDependentRefFormularNames.toArray(new String[0]));

            // mappings and parameterNames are passed in empty and filled by this call;
            // parameterNames drives both the parameter value list and the parameter mappings
            // below.
            FormulaMapping[] refFormulas = PrepareInfoTools.getRefMappingNameFromFormulas(refNames,universe, dataSourceName,
                    null,null,mappings,parameterNames);

            //2. build the parameterValueList --- parameterDescriptions--for EL building
            ParameterValueList parameterValueList = new ParameterValueList();

            // Each collected name must resolve to a JetUParameter in the catalog. Any other
            // result, including no match, throws, and the outer catch wraps that in a DSException.
            for (int i = 0; i < parameterNames.size(); i++) {
                String paraName = (String) parameterNames.elementAt(i);

                JetUResourceEntity finded = universe.getMaterialByName(dataSourceName, paraName);
                if (!(finded instanceof JetUParameter))
                    throw new java.lang.IllegalArgumentException(" Error. Can not find parameter [" + paraName + "] in catalog!" + " datasourceName is " + dataSourceName);
                parameterValueList.addParameterValue(((JetUParameter) finded).getParamDesc());
            }

            Hashtable htFormulaValueMap = new Hashtable();
            // build the htFormulaValueMap ---formulaName-> DbValue --for EL
            if (refFormulas != null && refFormulas.length != 0) {
                FormulaMapping mapping;
                JetRptFormula formula;
                // Every referenced formula is checked before any is evaluated, because they are
                // all computed once here as constants. One non-constant formula aborts the whole
                // request.
                for (int i = 0; i < refFormulas.length; i++) {
                    mapping = refFormulas[i];
                    formula = mapping.getFormula().getFormula();
                    //the referenced formulas must be constant
                    if (!formula.isConstant())
                        throw new java.lang.IllegalArgumentException(" Error. The formula [" + formula.getName() + "] (used in input element or security policy) should be constant formula.");
                }
                // The container holds the parameter mappings first and then the formula mappings,
                // so constant formulas that use parameters can be computed. Parameters for which
                // createParameterMapping returns null are left out.
                AttributeContainer attrContainer = new AttributeContainer();
                for (int i = 0; i < parameterNames.size(); i++) {
                    String paraName = (String) parameterNames.elementAt(i);
                    ParameterMapping paramMapping = PrepareInfoTools.createParameterMapping(universe, dataSourceName, paraName);
                    if (paramMapping != null)
                        attrContainer.add(paramMapping);
                }
                for (int i = 0; i < refFormulas.length; i++) {
                    attrContainer.add(refFormulas[i]);
                }
                // The special fields get an empty user name. The modified date and the modified
                // time both come from the single millisecond value now, so the two always describe
                // the same instant.
                SpecialFields specialFields = new SpecialFields();
                specialFields.setUserName(new DbChar(""));
                Long now = new Date().getTime();
                specialFields.setModifiedDate(new DbDate(new java.sql.Date(now.longValue())));
                specialFields.setModifiedTime(new DbTime(new Time(now.longValue())));

                // computeConstantFormulas returns one DbValue per computed formula, each carrying
                // its column description, whose column name becomes the map key below.
                DbValue[] values = QueryTransform.computeConstantFormulas(attrContainer,
                        specialFields, universe.loadJavaFormula(dataSourceName));

                // Keys are upper-cased because WSElementToolkit looks values up by
                // name.toUpperCase(). For example, a formula named Rate is stored under "RATE" and
                // found by an element whose text is "@Rate" or "@rate". Names that differ only in
                // case overwrite each other, and the last one wins.
                for (int i = 0; i < values.length; i++) {
                    htFormulaValueMap.put(values[i].getColDesc().getColName().toUpperCase(), values[i]);
                }
            }

            // jetUSOAPElements may be null (checked earlier); a null array yields an empty
            // element list.
            elements = new Element[jetUSOAPElements == null ? 0 : jetUSOAPElements.length];
            // The builder only reads the formula value map and the parameter value list filled
            // above. It uses the web service connection to format values as text.
            WSElementToolkit wsElementBuilder = new WSElementToolkit(htFormulaValueMap, parameterValueList, wsConnection);
            // elements[i] comes from jetUSOAPElements[i]. A null entry, or a root whose element
            // type is not 10, leaves null in that slot rather than shortening the array.
            for (int i = 0; i < elements.length; i++) {
                try {
                    elements[i] = wsElementBuilder.createW3CElement(jetUSOAPElements[i]);
                } catch (javax.xml.parsers.ParserConfigurationException e) {
                    // The exception is rethrown after the debug log, so one failing element aborts
                    // the whole response through the outer catch.
                    if (logger.isDebugEnabled())
                    {
                        logger.debug(e.getMessage(), e);
                    }
                    throw e;
                }
            }

            //step2. get the security infos used to build the security contexts
            //get HashTable WSSecurityInfo
            Hashtable htSecurityInfos = PrepareInfoTools.getSecurityPolicyMap(wsConnection, htFormulaValueMap);

            // A connection without a policy map leaves policyMap null, and every endpoint then
            // gets a security context built from null input and output policies.
            JetUPolicyMap jetUPolicyMap = wsConnection.getJetUPolicyMap();
            PolicyMap policyMap = null;
            if (jetUPolicyMap != null) {
                policyMap = jetUPolicyMap.getPolicyMap();
            }

			String wsdlVersion = wsConnection.getWsdlVersion();

            InstanceSOAPInfo soapInfo = instSource.getSOAPInfo();
			result = getSoapRespondForWebService(soapInfo, elements, policyMap, htSecurityInfos, wsdlVersion);
            // The trace at level 5 prints the service and operation names followed by the full
            // response text.
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, "%%%%%%%%\t\t" + "SoapRespondToolkit: Print soap respond for the instance source: "
                    + "ServiceQName = " + soapInfo.getServiceQName() + ", OperationQName = " + soapInfo.getInterfaceOperationQName());

                JRLog.trace(5, "%%%%%%%%\t\t" + result);
            }

        } catch (Throwable e) {
            // Every failure is rethrown as DSException 4185 with the original as its cause,
            // including argument checks and parser errors. This is the only exception type callers
            // see.
            throw new DSException(4185, e);
        }
        return result;
    }

    /**
     * Resolves the effective input and output policy for each endpoint, builds one security
     * context per endpoint and passes the operation name, binding URIs, elements, contexts,
     * binding styles, WSDL version and SOAP action URIs to SOAPMessageProcessor.getResult. It is
     * static and can be called with elements built elsewhere.
     */
    public static String getSoapRespondForWebService(InstanceSOAPInfo soapInfo, Element[] elements, PolicyMap policyMap, Hashtable htSecurityInfos, String wsdlVersion) throws DSException {
        QName serviceQName = soapInfo.getServiceQName();
        QName interfaceOperationQName = soapInfo.getInterfaceOperationQName();

        Vector bingStyles = soapInfo.getBingStyles();
        Element[] elements1 = elements;
        // Each Vector from the SOAP info is copied into a String array, the form getResult takes.
        // An empty Vector gives a zero-length array.
        String[] uris = (String[]) (soapInfo.getBingURIs().toArray(new String[0]));
        String[] soapActionURIs = (String[]) (soapInfo.getSoapActionURIs().toArray(new String[0]));
        String[] styles = (String[]) (bingStyles.toArray(new String[0]));

        Merger merger = Merger.getMerger();

        Policy inputPolicy;
        Policy outputPolicy;
        Vector finalEndpoints = soapInfo.getEndPoint();
        // The context array has one slot per endpoint in getEndPoint() order, so
        // securityContexts[i] belongs to finalEndpoints.elementAt(i). With no endpoints, no
        // context is built.
        WSSecurityContext[] securityContexts = new WSSecurityContext[finalEndpoints.size()];
        PolicyMapKey wsdlOperationScopeKey;
        PolicyMapKey wsdlOperationInputMessageScopeKey = null;
        PolicyMapKey wsdlOperationOutputMessageScopeKey = null;
        PolicyMapKey wsdlServiceScopeKey;
        PolicyMapKey wsdlEndPointScopeKey;
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "\t\tCreate securityContexts....\t");
        }

        for (int i = 0; i < securityContexts.length; i++) {
            if (policyMap == null) {
                inputPolicy = outputPolicy = null;
            } else try {
                // The message-scope key combines the service, the endpoint at index i and the
                // interface operation. The same key is used to look up both the input and the
                // output message policy.
                PolicyMapKey wsdlOperationInputOutputMessageScopeKey = PolicyMap.createWsdlInputOutputMessageScopeKey(serviceQName, (QName) finalEndpoints.elementAt(i), interfaceOperationQName);
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, "\t\tfor endPoints.element[" + i + "] = " + (QName)finalEndpoints.elementAt(i) + ", mapKey = " + wsdlOperationInputOutputMessageScopeKey);
                }
                // policyMap is non-null here; a connection without a policy map is handled
                // above with null policies.
                inputPolicy = policyMap.getInputMessageEffectivePolicy(wsdlOperationInputOutputMessageScopeKey);
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, "  \t***  inputmessage policy= " + inputPolicy);
                }
                outputPolicy = policyMap.getOutputMessageEffectivePolicy(wsdlOperationInputOutputMessageScopeKey);
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, "\t\t ***  outputmessage policy= " + outputPolicy);
                }

                // The service key does not depend on i, but it is rebuilt on every pass of the
                // loop.
                wsdlServiceScopeKey = PolicyMap.createWsdlServiceScopeKey(serviceQName);
                Policy servicePolicy = policyMap.getServiceEffectivePolicy(wsdlServiceScopeKey);
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, "\t\t ***  mapKey = " + wsdlServiceScopeKey +
                            ", service policy= " + servicePolicy);
                }
                // Policies are layered in a fixed order: message, then service, then endpoint,
                // then operation, each merged onto the running result for input and for output
                // separately. For example, an endpoint with only a service policy and an operation
                // policy ends with merge(merge(merge(message, service), null-endpoint),
                // operation).
                inputPolicy = merger.merge(inputPolicy, servicePolicy);
                outputPolicy = merger.merge(outputPolicy, servicePolicy);
                // Endpoint scope is keyed by service and endpoint only, so all operations on that
                // endpoint share the same endpoint policy.
                wsdlEndPointScopeKey = PolicyMap.createWsdlEndpointScopeKey(serviceQName, (QName) finalEndpoints.elementAt(i));
                Policy endpointPolicy = policyMap.getEndpointEffectivePolicy(wsdlEndPointScopeKey);
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, "  \t***  mapKey = " + wsdlEndPointScopeKey +
                            ", endpoint policy= " + endpointPolicy);
                }
                inputPolicy = merger.merge(inputPolicy, endpointPolicy);
                outputPolicy = merger.merge(outputPolicy, endpointPolicy);

                // Operation scope adds the interface operation to the service and endpoint, which
                // makes it the most specific layer and the last one merged.
                wsdlOperationScopeKey = PolicyMap.createWsdlOperationScopeKey(serviceQName,
                        (QName) finalEndpoints.elementAt(i), interfaceOperationQName);
                Policy operationPolicy = policyMap.getOperationEffectivePolicy(wsdlOperationScopeKey);
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, "\t\t ***  mapKey = " + wsdlOperationScopeKey +
                            ", Operation policy= " + operationPolicy);
                }
                inputPolicy = merger.merge(inputPolicy, operationPolicy);
                outputPolicy = merger.merge(outputPolicy, operationPolicy);
            } catch (PolicyException ex) {
                // A PolicyException at any lookup or merge drops the partly merged result for this
                // endpoint only. The endpoint then gets null policies and the loop goes on to the
                // next one.
                inputPolicy = outputPolicy = null;
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, ex.getMessage(), ex);
                }
            }

            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                        " \t *** buildSecurityContext: inputPolicy = " + inputPolicy +
                                ", outputPolicy = " + outputPolicy + ", htSecurityInfos = " + htSecurityInfos);
            }

            // A context is built for every endpoint, even when both policies are null. The
            // security infos are the same for all endpoints; only the policies differ.
            securityContexts[i] = WSSecurityContextToolkit.buildSecurityContext(inputPolicy, outputPolicy, htSecurityInfos);
        }

        // Everything inside this block only traces the arguments that are about to be passed to
        // getResult; none of it changes them.
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, "  \t" + "getAllResultSets() for instanceSource, " +
                    "serviceQName = " + serviceQName + ", " +
                    "operationQName = " + interfaceOperationQName +
                    ", wsdlVersion = " + wsdlVersion + "");

            JRLog.trace(5, "\t" + "Print elements info: elements = " + elements1);
            if (elements1 != null) {
                for (int i = 0; i < elements1.length; i++) {
                    JRLog.trace(5, "\t" + "********** elements[" + i + "] = " + elements1[i]);
                }
            }
            JRLog.trace(5, "\t" + "Print binding URIs info: uris = " + uris);
            if (uris != null) {
                for (int i = 0; i < uris.length; i++) {
                    JRLog.trace(5, "\t" + "********** uris[" + i + "] = " + uris[i]);
                }
            }
            JRLog.trace(5, "\t" + "Print binding styles info: styles = " + styles);
            if (styles != null) {
                for (int i = 0; i < styles.length; i++) {
                    JRLog.trace(5, "\t" + "********** styles[" + i + "] = " + styles[i]);
                }
            }
            JRLog.trace(5, "\t" + "Print soapActionUris info: soapActionUris = " + soapActionURIs);
            if (soapActionURIs != null) {
                for (int i = 0; i < soapActionURIs.length; i++) {
                    JRLog.trace(5, "\t" + "********** soapActionUris[" + i + "] = " + soapActionURIs[i]);
                }
            }
            JRLog.trace(5, "\t" + "Print securityContexts info: securityContexts = " + securityContexts);
            if (securityContexts != null) {
                for (int i = 0; i < securityContexts.length; i++) {
                    JRLog.trace(5, "\t" + "********** securityContexts[" + i + "] = " + securityContexts[i]);
                }
            }
        }
        // The final response text comes from SOAPMessageProcessor; this method adds only the
        // per-endpoint security contexts to what soapInfo and the caller supply.
        return SOAPMessageProcessor.getResult(interfaceOperationQName, uris, elements1,
                securityContexts, styles, wsdlVersion, soapActionURIs);
    }
}
