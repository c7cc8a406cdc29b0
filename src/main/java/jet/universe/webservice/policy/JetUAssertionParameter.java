/*
 * Does the same conversion as JetUAssertion, but for AssertionParameter. setAssertionParameter
 * reuses the inherited setAssertion to copy the fields and wrap the sub-components.
 * getAssertionParam builds an AssertionParameter from the inherited fields and children. Parent
 * containers call getAssertionParam on it rather than getAssertion, so the parameter type is kept.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.AssertionParameter;

import java.util.Map;
import java.util.Vector;

public class JetUAssertionParameter extends JetUAssertion
{
	
	public JetUAssertionParameter()
	{
		super();
	}
	
	public JetUAssertionParameter(AssertionParameter asserParam)
	{
		super();
		this.setAssertionParameter(asserParam);
	}

	public AssertionParameter getAssertionParam()
	{
		// Null when the attribute name and value counts differ, as in the parent class.
		Map attributes = getAttributesInfo();
		
		AssertionParameter asserParam = new AssertionParameter(getQName(), 
				getValue(), 
				attributes, 
				getOptional(), 
				getIgnorable());
		
		Vector children = this.getChildren();
		for(int i=0;i<children.size();i++)
		{
			JetUPolicyComponent child = (JetUPolicyComponent)children.get(i);
			// JetUAssertionParameter is tested before JetUAssertion, its superclass, so children
			// of this subclass are not rebuilt as plain assertions; unmatched children are
			// dropped.
			if(child instanceof JetUPolicyAll)
				asserParam.addSubComponent(((JetUPolicyAll)child).getAll());
			else if(child instanceof JetUAssertionParameter)
				asserParam.addSubComponent(((JetUAssertionParameter)child).getAssertionParam());
			else if(child instanceof JetUExactlyOne)
				asserParam.addSubComponent(((JetUExactlyOne)child).getExactlyOne());
			else if(child instanceof JetUAssertion)
				asserParam.addSubComponent(((JetUAssertion)child).getAssertion());
			else if(child instanceof JetUPolicy)
				asserParam.addSubComponent(((JetUPolicy)child).getPolicy());
		}
		
		return asserParam;
	}
	
	public void setAssertionParameter(AssertionParameter assertionParameter)
	{
		super.setAssertion(assertionParameter);
	}
	
	public String getInstancePrefix()
	{
		return "AssertionParameter";
	}
}
