/*
 * Mirrors a policy library Policy. The id, name and namespace version are stored as strings in
 * bound controls, and the policy's parts become child components. setPolicy, which the converting
 * constructor uses, copies these values and wraps the sub-components through setPolicyComponent.
 * getPolicy creates a new Policy from the stored strings, turning the version string back into a
 * NamespaceVersion, then adds each child converted back. Nested policies are handled by recursion
 * in both directions.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;
import com.mirevo.webservice.policy.wspolicy.NamespaceVersion;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetString;

public class JetUPolicy extends JetUPolicyComponent {
	
	public JetString policyId = new JetString(this, "PolicyID");
	public JetString name = new JetString(this, "Name");
	/**
	 * Holds the toString form of the version, or an empty string when the source policy had no
	 * version.
	 */
	public JetString namespaceVersion = new JetString(this, "NamespaceVersion");
	
	public JetUPolicy()
	{
		super();
	}
	
	public JetUPolicy(Policy policy)
	{
		super();
		this.setPolicy(policy);
	}
	
	public Policy getPolicy()
	{
		String policyId = getPolicyId();
		String policyName = getName();
		String namespaceVersion = this.getNamespaceVersion();
		// The stored string is passed to resolveVersion to get back the version object that the
		// Policy constructor needs.
		NamespaceVersion version = NamespaceVersion.resolveVersion(namespaceVersion);
		
		Policy policy = new Policy(policyId,policyName,version);
		
		Vector children = this.getChildren();
		for(int i=0;i<children.size();i++)
		{
			JetUPolicyComponent child = (JetUPolicyComponent)children.get(i);
			// JetUAssertionParameter is tested before JetUAssertion, its superclass; children of
			// other types are skipped.
			if(child instanceof JetUPolicyAll)
				policy.addSubComponent(((JetUPolicyAll)child).getAll());
			else if(child instanceof JetUExactlyOne)
				policy.addSubComponent(((JetUExactlyOne)child).getExactlyOne());
			else if(child instanceof JetUAssertionParameter)
				policy.addSubComponent(((JetUAssertionParameter)child).getAssertionParam());
			else if(child instanceof JetUAssertion)
				policy.addSubComponent(((JetUAssertion)child).getAssertion());
			else if(child instanceof JetUPolicy)
				policy.addSubComponent(((JetUPolicy)child).getPolicy());
		}
		
		return policy;
	}
	
	public void setPolicy(Policy policy)
	{
		setType(policy.getComponentType());
		setPolicyId(policy.getId());
		setName(policy.getName());
		NamespaceVersion version = policy.getNamespaceVersion();
		// A null version is stored as an empty string, so the control never receives null from
		// this path.
		if(version==null)
			this.setNamespaceVersion("");
		else
			this.setNamespaceVersion(version.toString());
		setPolicyComponent(policy);
	}
	
	/**
	 * Wraps the sub-components of each node as children, not the nodes themselves; an empty
	 * collection adds nothing.
	 */
	public void setSubComponent(Collection nodes)
	{
		if (!nodes.isEmpty())
			for (Iterator it = nodes.iterator(); it.hasNext(); )
			{
				PolicyComponent node = (PolicyComponent) it.next();
				setPolicyComponent(node);
			}
	}
	
	public String getPolicyId()
	{
		return this.policyId.get();
	}
	
	public void setPolicyId(String s)
	{
		this.policyId.set(s);
	}
	
	public String getName()
	{
		return this.name.get();
	}
	
	public void setName(String s)
	{
		this.name.set(s);
	}
	
	public String getNamespaceVersion()
	{
		return this.namespaceVersion.get();
	}
	
	public void setNamespaceVersion(String s)
	{
		this.namespaceVersion.set(s);
	}
	
	public String getInstancePrefix()
	{
		return "WebServicePolicy";
	}
}
