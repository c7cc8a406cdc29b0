package jet.dataengine8.core.queryengine.transform;

import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.security.api.WSSecurityContext;
import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Builds the WSSecurityContext of a web service call from the effective (normalized) input and
 * output policies of its endpoint and the connection's security settings (the table that
 * PrepareInfoTools.getSecurityPolicyMap makes).
 */
public class WSSecurityContextToolkit {

	/**
	 * Only static helpers; no instances.
	 */
	private WSSecurityContextToolkit() {
	}

	/**
	 * Returns the security context, or null when neither policy holds a WS-SecurityPolicy
	 * assertion, so that the call goes out unsecured. The first alternative of each policy is
	 * the one applied.
	 */
	public static WSSecurityContext buildSecurityContext(Policy inputPolicy, Policy outputPolicy,
			Hashtable securityInfos) {
		WSSecurityPolicyAssertion[] input = toAssertions(inputPolicy);
		WSSecurityPolicyAssertion[] output = toAssertions(outputPolicy);
		// Only when both directions lack assertions is the call left unsecured; if one side has
		// some, the context is built with null for the other side.
		if (input == null && output == null) {
			return null;
		}
		WSSecurityContext context = new WSSecurityContext(input, output);
		// Empty strings count as unset (see value), so a blank user or password reaches the
		// context as null.
		context.setAuthUserPaword(value(securityInfos, "authUser"), value(securityInfos, "authPaswd"));
		context.setSignUserPaword(value(securityInfos, "signUser"), value(securityInfos, "signPaswd"));
		context.setEncyptUserPaword(value(securityInfos, "encyptUser"),
				value(securityInfos, "encyptPaswd"));
		// The keystore settings are applied only when a keystore file is set; without one the
		// context gets no crypto properties at all.
		if (value(securityInfos, WSSecurityContext.KEYSTORE_FLE) != null) {
			// Each setter gets its own Properties object, so a change to one does not reach the
			// other two.
			context.setSignProp(cryptoProperties(securityInfos));
			context.setEncyptProp(cryptoProperties(securityInfos));
			context.setDecryptProp(cryptoProperties(securityInfos));
		}
		return context;
	}

	/**
	 * The WS-SecurityPolicy assertions of the policy's first alternative, null if there are none.
	 */
	private static WSSecurityPolicyAssertion[] toAssertions(Policy policy) {
		if (policy == null) {
			return null;
		}
		List result = new ArrayList();
		for (Iterator it = firstAlternative(policy).iterator(); it.hasNext(); ) {
			Assertion a = (Assertion) it.next();
			// Only assertions in the WS-SecurityPolicy namespace are kept; assertions of any other
			// namespace are dropped.
			if (SP13Constants.SP_NS.equals(a.getName().getNamespaceURI())) {
				result.add(toAssertion(a));
			}
		}
		// Null rather than an empty array, so buildSecurityContext can tell there is nothing to
		// secure.
		return result.isEmpty() ? null
				: (WSSecurityPolicyAssertion[]) result.toArray(new WSSecurityPolicyAssertion[result.size()]);
	}

	/**
	 * The assertions of the first alternative (wsp:All) of a normalized policy.
	 */
	private static List firstAlternative(Policy policy) {
		List assertions = new ArrayList();
		// A normalized policy has one top operator whose children are the alternatives; an empty
		// policy, or one with no alternative, yields an empty list.
		Iterator top = policy.getSubComponents().iterator();
		if (top.hasNext()) {
			Iterator alternatives = ((PolicyComponent) top.next()).getSubComponents().iterator();
			if (alternatives.hasNext()) {
				assertions.addAll(((PolicyComponent) alternatives.next()).getSubComponents());
			}
		}
		return assertions;
	}

	/**
	 * The assertion with its parameters and the assertions of its nested policy as
	 * sub-assertions.
	 */
	private static WSSecurityPolicyAssertion toAssertion(Assertion a) {
		WSSecurityPolicyAssertion result = new WSSecurityPolicyAssertion(a.getName(), a.getValue(),
				a.getAttributes());
		List subs = new ArrayList();
		for (Iterator it = a.getSubComponents().iterator(); it.hasNext(); ) {
			PolicyComponent c = (PolicyComponent) it.next();
			if (c instanceof Assertion) {
				subs.add(toAssertion((Assertion) c));
			} else if (c instanceof Policy) {
				// A nested policy is flattened: the assertions of its first alternative become
				// direct sub-assertions. Components that are neither assertion nor policy are
				// skipped.
				for (Iterator n = firstAlternative((Policy) c).iterator(); n.hasNext(); ) {
					subs.add(toAssertion((Assertion) n.next()));
				}
			}
		}
		// Left unset for a leaf assertion.
		if (!subs.isEmpty()) {
			result.setSubAssertions(subs);
		}
		return result;
	}

	private static String value(Hashtable infos, String key) {
		Object v = infos == null ? null : infos.get(key);
		// Values that are not strings are turned into text with toString.
		return v == null || "".equals(v) ? null : v.toString();
	}

	private static Properties cryptoProperties(Hashtable infos) {
		Properties props = new Properties();
		String[] keys = { WSSecurityContext.KEYSTORE_TYPE, WSSecurityContext.KEYSTORE_PWD,
				WSSecurityContext.KEYSTORE_FLE };
		for (int i = 0; i < keys.length; i++) {
			if (value(infos, keys[i]) != null) {
				props.put(keys[i], value(infos, keys[i]));
			}
		}
		return props;
	}
}
