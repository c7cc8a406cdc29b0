/*
 * Holds a policy-map key as four QName properties: service, endpoint, operation and fault message.
 * Each is kept in a JetUQName owned by this resource container. One constructor copies all four
 * parts out of a PolicyMapKey. getPolicyMapKey builds a new key from them, and the scope it picks
 * depends on which stored levels print as empty.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.PolicyMapKey;

import javax.xml.namespace.QName;

import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;

public class JetUPolicyMapKey extends JetUResourceContainer {
	/**
	 * Each level is created with this container as its owner and the given property name; the
	 * other three fields follow the same pattern.
	 */
	public JetUQName servicePolicy = new JetUQName(this, "ServicePolicy");
	public JetUQName endPointPolicy = new JetUQName(this, "EndPointPolicy");
	public JetUQName operationPolicy = new JetUQName(this, "OperationPolicy");
	public JetUQName faultMessagePolicy = new JetUQName(this, "FaultMessagePolicy");

	public JetUPolicyMapKey() {
	}

	/**
	 * pmk must not be null, because setPolicyMapkey calls its getters directly.
	 */
	public JetUPolicyMapKey(PolicyMapKey pmk) {
		setPolicyMapkey(pmk);
	}

	/**
	 * Returns null when the service QName is present and prints as empty. A null level is not
	 * treated as empty, so it does not stop the cascade. Example: service and endpoint are set and
	 * operation prints empty, so an endpoint-scope key is built from service and endpoint. If no
	 * later level is empty, the fault-message-scope key is built from all four values.
	 */
	public PolicyMapKey getPolicyMapKey() {
		PolicyMapKey pmk = null;
		String emptyStr = "";
		// the first level holding an empty name decides the scope of the key
		if (getServicePolicy() == null || !emptyStr.equals(getServicePolicy().toString())) {
			if (getEndPointPolicy() != null && emptyStr.equals(getEndPointPolicy().toString())) {
				pmk = PolicyMap.createWsdlServiceScopeKey(getServicePolicy());
			} else if (getOperationPolicy() != null && emptyStr.equals(getOperationPolicy().toString())) {
				pmk = PolicyMap.createWsdlEndpointScopeKey(getServicePolicy(), getEndPointPolicy());
			} else if (getFaultMessagePolicy() != null && emptyStr.equals(getFaultMessagePolicy().toString())) {
				pmk = PolicyMap.createWsdlOperationScopeKey(getServicePolicy(), getEndPointPolicy(),
						getOperationPolicy());
			} else {
				pmk = PolicyMap.createWsdlFaultMessageScopeKey(getServicePolicy(), getEndPointPolicy(),
						getOperationPolicy(), getFaultMessagePolicy());
			}
		}
		return pmk;
	}

	/**
	 * Overwrites all four levels in one pass.
	 */
	public void setPolicyMapkey(PolicyMapKey pmk) {
		setServicePolicy(pmk.getService());
		setEndPointPolicy(pmk.getEndpoint());
		setOperationPolicy(pmk.getOperation());
		setFaultMessagePolicy(pmk.getFaultMessage());
	}

	public QName getServicePolicy() {
		return servicePolicy.get();
	}

	public void setServicePolicy(QName value) {
		servicePolicy.set(value);
	}

	public QName getEndPointPolicy() {
		return endPointPolicy.get();
	}

	public void setEndPointPolicy(QName value) {
		endPointPolicy.set(value);
	}

	public QName getOperationPolicy() {
		return operationPolicy.get();
	}

	public void setOperationPolicy(QName value) {
		operationPolicy.set(value);
	}

	public QName getFaultMessagePolicy() {
		return faultMessagePolicy.get();
	}

	public void setFaultMessagePolicy(QName value) {
		faultMessagePolicy.set(value);
	}

	@Override
	public String getInstancePrefix() {
		return "PolicyMapKey";
	}
}
