/*
 * Wraps an ExactlyOne policy operator, which has no data of its own besides the inherited type and
 * its children. setExactlyOne records the component type and wraps each sub-component as a child.
 * getExactlyOne builds a fresh ExactlyOne and adds each child, converted back by its own getter.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.PolicyComponent;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class JetUExactlyOne extends JetUPolicyComponent {

	public JetUExactlyOne()
	{
		super();
	}
	
	public JetUExactlyOne(ExactlyOne one)
	{
		super();
		this.setExactlyOne(one);
	}
	
	public ExactlyOne getExactlyOne()
	{
		ExactlyOne exactly = new ExactlyOne();
		Vector children = getChildren();
		for(int i=0;i<children.size();i++)
		{
			JetUPolicyComponent child = (JetUPolicyComponent)children.get(i);
			// JetUAssertionParameter is checked before JetUAssertion, its superclass; children of
			// other types are left out of the result.
			if(child instanceof JetUPolicyAll)
				exactly.addSubComponent(((JetUPolicyAll)child).getAll());
			else if(child instanceof JetUExactlyOne)
				exactly.addSubComponent(((JetUExactlyOne)child).getExactlyOne());
			else if(child instanceof JetUAssertionParameter)
				exactly.addSubComponent(((JetUAssertionParameter)child).getAssertionParam());
			else if(child instanceof JetUAssertion)
				exactly.addSubComponent(((JetUAssertion)child).getAssertion());
			else if(child instanceof JetUPolicy)
				exactly.addSubComponent(((JetUPolicy)child).getPolicy());
		}
		
		return exactly;
	}
	
	public void setExactlyOne(ExactlyOne exactlyOne)
	{
		setType(exactlyOne.getComponentType());
		setPolicyComponent((PolicyComponent)exactlyOne);
	}
	
	/**
	 * Wraps the sub-components of every given node as children; the nodes themselves are not
	 * added.
	 */
	public void setSubComponent(Collection nodes)
	{
		if(!nodes.isEmpty())
		{
			Iterator it = nodes.iterator();
			for (;it.hasNext(); )
			{
				PolicyComponent node = (PolicyComponent) it.next();
				setPolicyComponent(node);
			}
		}	
	}
	
	public String getInstancePrefix()
	{
		return "ExactlyOne";
	}

}
