/*
 * Converts a policy library PolicyMap to and from a tree of containers. setPolicyMap walks the six
 * scope kinds and asks the map for each key's effective policy. For each scope with at least one
 * result it adds a JetUPolicyInfo whose children alternate between key wrapper and JetUPolicy.
 * getPolicyMap reverses this: it creates an attachments map and puts one subject per key/policy
 * pair under the scope named by the info's scopeType. The rebuilt map is cached in pm, so it is
 * built from the children only once.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyException;
import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.PolicyMapKey;
import com.mirevo.webservice.policy.PolicySubject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jet.dataengine.util.DSLog;
import jet.universe.JetUResourceContainer;

public class JetUPolicyMap extends JetUResourceContainer {
    
	/**
	 * Scope codes stored in JetUPolicyInfo.scopeType; getPolicyMap turns each code back into the
	 * matching PolicyMap.ScopeType value.
	 */
	public final static int service = 1;
	public final static int endpoint = 2;
	public final static int operation = 3;
	public final static int input_message = 4;
	public final static int output_message = 5;
	public final static int fault_message = 6;
	
	/**
	 * Cache for getPolicyMap, null until the first call. The constructor that takes a PolicyMap
	 * leaves it null, so that map is rebuilt from the children rather than returned.
	 */
	protected PolicyMap pm = null;
	
	private static DSLog log = DSLog.getDSLog(JetUPolicyMap.class.getName());
	
	public JetUPolicyMap()
	{
		super();
	}
	
	public JetUPolicyMap (PolicyMap policyMap) 
	{
		super();
		setPolicyMap(policyMap);
	}

	public PolicyMap getPolicyMap()
	{
	    // The map is built only on the first call, so children added after that are not reflected
	    // in the returned map.
	    if(pm == null)
	    {
			pm = PolicyMap.createAttachments();
			
			Vector children = this.getChildren();
			for(int i=0;i<children.size();i++)
			{
				// Every direct child is cast to JetUPolicyInfo, so only such containers may be
				// added directly to this one.
				JetUPolicyInfo child = (JetUPolicyInfo) children.get(i);
				int scopeType = child.getScopeType();
				Vector info_children = child.getChildren();
				// children come in pairs: a map key followed by its policy
				for(int j=0;j<info_children.size();j++)
				{
					JetUPolicyMapKey child_key = (JetUPolicyMapKey) info_children.get(j);
					PolicyMapKey key = child_key.getPolicyMapKey();
					// Moves to the policy half of the pair. The children must alternate key then
					// policy, with an even count, as the add methods write them; otherwise get(j)
					// runs past the end or a cast fails.
					j++;
					JetUPolicy child_policy = (JetUPolicy) info_children.get(j);
					Policy policy = child_policy.getPolicy();
					
					// Example: an info with scopeType 3 and four children gives two subjects under
					// OPERATION, one for each key.
					PolicySubject subject = new PolicySubject(key, policy);
					if(scopeType == service)
					{
						pm.putSubject(PolicyMap.ScopeType.SERVICE, key, subject);
					}
					else if(scopeType == endpoint)
					{
						pm.putSubject(PolicyMap.ScopeType.ENDPOINT, key, subject);
					}
					else if(scopeType == operation)
					{
						pm.putSubject(PolicyMap.ScopeType.OPERATION, key, subject);
					}
					else if(scopeType == input_message)
					{
						pm.putSubject(PolicyMap.ScopeType.INPUT_MESSAGE, key, subject);
					}
					else if(scopeType == output_message)
					{
						pm.putSubject(PolicyMap.ScopeType.OUTPUT_MESSAGE, key, subject);
					}
					else if(scopeType == fault_message)
					{
						pm.putSubject(PolicyMap.ScopeType.FAULT_MESSAGE, key, subject);
					}
					else
					{
						// An unrecognised scope code drops the pair and writes only a debug log
						// entry.
						log.debug("Unknow policy type " + scopeType);
					}
				}
			}
	    }

		return pm;
	}
	
	public void setPolicyMap (PolicyMap policyMap) 
	{
		// A null map leaves this container unchanged.
		if(policyMap != null)
		{
			// Scopes are added in the order service, endpoint, operation, fault, input, output,
			// which becomes the order of the JetUPolicyInfo children; this differs from the
			// numeric order of the constants.
			Collection nodes = policyMap.getAllServiceScopeKeys();
			addServicePolicies(nodes, policyMap, service);
			
			nodes = policyMap.getAllEndpointScopeKeys();
			addEndpointPolicies(nodes, policyMap, endpoint);
			
			nodes = policyMap.getAllOperationScopeKeys();
			addOperationPolicies(nodes, policyMap, operation);
			
			nodes = policyMap.getAllFaultMessageScopeKeys();
			addFaultMessagePolicies(nodes, policyMap, fault_message);
			
			nodes = policyMap.getAllInputMessageScopeKeys();
			addInputMessagePolicies(nodes, policyMap, input_message);
			
			nodes = policyMap.getAllOutputMessageScopeKeys();
			addOutputMessagePolicies(nodes, policyMap, output_message);
		}
	}
	
	/**
	 * Adds one JetUPolicyInfo for the given scope, holding key and effective policy pairs. Keys
	 * whose lookup throws PolicyException or returns null are skipped, and nothing is added when
	 * no key had a policy. The five methods below follow the same steps with a different lookup.
	 */
	private void addServicePolicies(Collection nodes, PolicyMap pmap, int type)
	{
		if (nodes != null)
		{
			JetUPolicyInfo PolicyInfo = new JetUPolicyInfo(type);
			for (Iterator it = nodes.iterator(); it.hasNext(); )
			{
				PolicyMapKey node = (PolicyMapKey) it.next();
				JetUPolicyMapKey PolicyMapKey = new JetUPolicyMapKey(node);		
				Policy policy = null;
				try{
					policy = pmap.getServiceEffectivePolicy(node);
				}catch(PolicyException pe){
					// A failed lookup is logged at debug level and leaves policy null, so only
					// this key is skipped instead of ending the whole conversion.
					log.debug("Get service effective policy error."+pe);
				}
				
				if (policy != null)
				{
					JetUPolicy pl = new JetUPolicy(policy);
					// Key and policy are added together only when a policy exists, which keeps the
					// key-then-policy pairing that getPolicyMap reads.
					PolicyInfo.add(PolicyMapKey);
					PolicyInfo.add(pl);		
				}		
			}
			// An empty scope leaves no empty info container behind.
			if (!PolicyInfo.getChildren().isEmpty())
			{
				this.add(PolicyInfo);	
			}		
		}	
	}
	
	private void addEndpointPolicies(Collection nodes, PolicyMap pmap, int type) 
	{
		if (nodes != null)
		{
			JetUPolicyInfo PolicyInfo = new JetUPolicyInfo(type);
			for (Iterator it = nodes.iterator(); it.hasNext(); )
			{
				PolicyMapKey node = (PolicyMapKey) it.next();
				JetUPolicyMapKey PolicyMapKey = new JetUPolicyMapKey(node);
				
				Policy policy = null;
				try{
					// Uses the endpoint-scope effective policy, with the same skipping rules as
					// the service scope.
					policy = pmap.getEndpointEffectivePolicy(node);
				}catch(PolicyException pe){
					log.debug("Get end point effective policy error."+pe);
				}
				
				if (policy != null)
				{
					JetUPolicy pl = new JetUPolicy(policy);
					PolicyInfo.add(PolicyMapKey);
					PolicyInfo.add(pl);		
				}		
			}
			if (!PolicyInfo.getChildren().isEmpty())
			{
				this.add(PolicyInfo);	
			}				
		}
	}
	
	private void addOperationPolicies(Collection nodes, PolicyMap pmap, int type) 
	{
		if (nodes != null)
		{
			JetUPolicyInfo PolicyInfo = new JetUPolicyInfo(type);
			for (Iterator it = nodes.iterator(); it.hasNext(); )
			{
				PolicyMapKey node = (PolicyMapKey) it.next();
				JetUPolicyMapKey PolicyMapKey = new JetUPolicyMapKey(node);
				
				Policy policy = null;
				try{
					// Uses the operation-scope effective policy; keys that fail or give null are
					// skipped.
					policy = pmap.getOperationEffectivePolicy(node);
				}catch(PolicyException pe){
					log.debug("Get operation effective policy error."+pe);
				}
				
				if (policy != null)
				{
					JetUPolicy pl = new JetUPolicy(policy);
					PolicyInfo.add(PolicyMapKey);
					PolicyInfo.add(pl);		
				}		
			}
			if (!PolicyInfo.getChildren().isEmpty())
			{
				this.add(PolicyInfo);	
			}				
		}		
	}
	
	private void addFaultMessagePolicies(Collection nodes, PolicyMap pmap, int type) 
	{
		if (nodes != null)
		{
			JetUPolicyInfo PolicyInfo = new JetUPolicyInfo(type);
			for (Iterator it = nodes.iterator(); it.hasNext(); )
			{
				PolicyMapKey node = (PolicyMapKey) it.next();
				JetUPolicyMapKey PolicyMapKey = new JetUPolicyMapKey(node);
				
				Policy policy = null;
				try{
					// Uses the fault-message effective policy; keys that fail or give null are
					// skipped.
					policy = pmap.getFaultMessageEffectivePolicy(node);
				}catch(PolicyException pe){
					log.debug("Get fault message effective policy error."+pe);
				}
				
				if (policy != null)
				{
					JetUPolicy pl = new JetUPolicy(policy);
					PolicyInfo.add(PolicyMapKey);
					PolicyInfo.add(pl);		
				}		
			}
			if (!PolicyInfo.getChildren().isEmpty())
			{
				this.add(PolicyInfo);	
			}				
		}			
	}
	
	private void addInputMessagePolicies(Collection nodes, PolicyMap pmap, int type) 
	{
		if (nodes != null)
		{
			JetUPolicyInfo PolicyInfo = new JetUPolicyInfo(type);
			for (Iterator it = nodes.iterator(); it.hasNext(); )
			{
				PolicyMapKey node = (PolicyMapKey) it.next();
				JetUPolicyMapKey PolicyMapKey = new JetUPolicyMapKey(node);
				
				Policy policy = null;
				try{
					// Uses the input-message effective policy; keys that fail or give null are
					// skipped.
					policy = pmap.getInputMessageEffectivePolicy(node);
				}catch(PolicyException pe){
					log.debug("Get input message effective policy error."+pe);
				}
				if (policy != null)
				{
					JetUPolicy pl = new JetUPolicy(policy);
					PolicyInfo.add(PolicyMapKey);
					PolicyInfo.add(pl);		
				}		
			}
			if (!PolicyInfo.getChildren().isEmpty())
			{
				this.add(PolicyInfo);	
			}				
		}			
	}
	
	private void addOutputMessagePolicies(Collection nodes, PolicyMap pmap, int type) 
	{
		if (nodes != null)
		{
			JetUPolicyInfo PolicyInfo = new JetUPolicyInfo(type);
			for (Iterator it = nodes.iterator(); it.hasNext(); )
			{
				PolicyMapKey node = (PolicyMapKey) it.next();
				JetUPolicyMapKey PolicyMapKey = new JetUPolicyMapKey(node);
				
				Policy policy = null;
				try{
					// Uses the output-message effective policy; keys that fail or give null are
					// skipped.
					policy = pmap.getOutputMessageEffectivePolicy(node);
				}catch(PolicyException pe){
					log.debug("Get output message effective policy error."+pe);
				}
				if (policy != null)
				{
					JetUPolicy pl = new JetUPolicy(policy);
					PolicyInfo.add(PolicyMapKey);
					PolicyInfo.add(pl);		
				}		
			}
			if (!PolicyInfo.getChildren().isEmpty())
			{
				this.add(PolicyInfo);	
			}				
		}				
	}
	
	public String getInstancePrefix() {
		return "PolicyMap";
	}

}
