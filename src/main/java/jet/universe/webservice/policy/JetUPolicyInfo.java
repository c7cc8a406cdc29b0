/*
 * Groups the policy map entries for one scope. scopeType holds one of JetUPolicyMap's scope
 * constants, and JetUPolicyMap adds the children as pairs, each a map key followed by its policy.
 */
package jet.universe.webservice.policy;

import jet.controls.JetNumber;
import jet.universe.JetUResourceContainer;

public class JetUPolicyInfo extends JetUResourceContainer {
	
	public JetNumber scopeType = new JetNumber(this, "ScopeType");
	
	public JetUPolicyInfo()
	{
		super();
	}
	
	public JetUPolicyInfo(int type)
	{
		super();
		this.setScopeType(type);
	}
	
	public int getScopeType()
	{
		return this.scopeType.get();
	}
	
	public void setScopeType(int type)
	{
		this.scopeType.set(type);
	}
	
	public String getInstancePrefix()
	{
		return "PolicyInfo";
	}

}
