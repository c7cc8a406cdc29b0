/*
 * Base for the policy wrappers: it keeps the component type number and turns a library component's
 * sub-components into matching wrapper children. Each wrapper's converting constructor calls its
 * own setter, which calls setPolicyComponent again on that part's sub-components, so one call
 * mirrors the whole subtree.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.AssertionParameter;
import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyComponent;

import jet.controls.JetNumber;
import jet.dataengine.util.DSLog;
import jet.universe.JetUResourceContainer;

public class JetUPolicyComponent extends JetUResourceContainer {
	
	/**
	 * Component type number, copied from the library object by each wrapper's setter.
	 */
	public JetNumber type = new JetNumber(this, "Type");
	private static DSLog log = DSLog.getDSLog(JetUPolicyComponent.class.getName());
	
	public void setPolicyComponent(PolicyComponent pc)
	{
		// A null component leaves the children unchanged.
		if (pc == null)
		{
			return;
		}
		Object[] nodes = pc.getSubComponents().toArray();
		for (int i = 0; i < nodes.length; i++)
		{
			PolicyComponent node = (PolicyComponent) nodes[i];
			// Dispatches on the component type: 3 is cast to All, 6 to AssertionParameter, 4 to
			// Assertion, 2 to ExactlyOne and 1 to Policy. A node whose class does not match its
			// type number would throw ClassCastException.
			if(node.getComponentType() == 3)
			{
				All all = (All) node;
				this.add(new JetUPolicyAll(all));
			}
			else if(node.getComponentType() == 6)
			{
				AssertionParameter asserParam = (AssertionParameter) node;
				this.add(new JetUAssertionParameter(asserParam));
			}
			else if(node.getComponentType() == 4)
			{
				Assertion assertion = (Assertion) node;
				this.add(new JetUAssertion(assertion));
			}
			else if(node.getComponentType() == 2)
			{
				ExactlyOne exactlyOne = (ExactlyOne) node;
				this.add(new JetUExactlyOne(exactlyOne));
			}
			else if(node.getComponentType() == 1)
			{
				Policy policy = (Policy) node;
				this.add(new JetUPolicy(policy));
			}
			else
			{
				// Any other type is only logged at debug level and skipped, so that part is lost
				// without an error.
				log.debug("unknow node type " + node.getComponentType());
			}
		}
	}
	
	public int getType()
	{
		return type.get();
	}
	
	public void setType(int type)
	{
		this.type.set(type);
	}

}
