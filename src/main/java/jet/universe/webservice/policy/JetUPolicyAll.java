/*
 * Wraps an All policy operator. setAll records the component type and wraps its sub-components as
 * children. getAll builds a new All holding each child, converted back by its own getter. Like the
 * other operator wrappers, it carries no data beyond the inherited type and its children.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.All;
import com.mirevo.webservice.policy.PolicyComponent;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class JetUPolicyAll extends JetUPolicyComponent {
	
	public JetUPolicyAll()
	{
		super();
	}
	
	public JetUPolicyAll(All all)
	{
		super();
		this.setAll(all);
	}
	
	public All getAll()
	{
		All all = new All();
		Vector children = this.getChildren();
		for(int i=0;i<children.size();i++)
		{
			JetUPolicyComponent child = (JetUPolicyComponent) children.get(i);
			// JetUAssertionParameter must stay ahead of JetUAssertion, its superclass, or it would
			// be rebuilt as a plain Assertion; other child types are skipped.
			if(child instanceof JetUPolicyAll)
				all.addSubComponent(((JetUPolicyAll)child).getAll());
				else if(child instanceof JetUExactlyOne)
					all.addSubComponent(((JetUExactlyOne)child).getExactlyOne());
				else if(child instanceof JetUAssertionParameter)
					all.addSubComponent(((JetUAssertionParameter)child).getAssertionParam());
				else if(child instanceof JetUAssertion)
					all.addSubComponent(((JetUAssertion)child).getAssertion());
				else if(child instanceof JetUPolicy)
					all.addSubComponent(((JetUPolicy)child).getPolicy());
		}
		
		return all;
	}
	
	public void setAll(All all)
	{
		setType(all.getComponentType());
		setPolicyComponent(all);
	}
	
	/**
	 * Wraps the sub-components of each node as children, not the nodes themselves; an empty
	 * collection does nothing.
	 */
	public void setSubComponent(Collection nodes)
	{
		if (!nodes.isEmpty())
		{
			for (Iterator it = nodes.iterator(); it.hasNext(); )
			{
				PolicyComponent node = (PolicyComponent) it.next();
				setPolicyComponent(node);
			}
		}	
	}
	
	public String getInstancePrefix()
	{
		return "ALL";
	}

}
