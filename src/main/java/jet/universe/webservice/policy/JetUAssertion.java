/*
 * Mirrors a policy library Assertion as an editable container. The QName, the value, the optional
 * and ignorable flags and the attributes live in bound controls, and nested policy parts become
 * child components. setAssertion, which the converting constructor calls, copies an Assertion in
 * and wraps its sub-components as children through setPolicyComponent. getAssertion builds a new
 * Assertion from the stored fields and converts each child back by recursion. Attributes are kept
 * as two parallel vectors, names as QName strings and values as strings, and both must have the
 * same length to be read back.
 */
package jet.universe.webservice.policy;

import com.mirevo.webservice.policy.Assertion;
import com.mirevo.webservice.policy.PolicyComponent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.universe.webservice.JetUQName;

public class JetUAssertion extends JetUPolicyComponent
{
	public JetUQName qName = new JetUQName(this, "QName");
	public JetString value = new JetString(this, "Value");
	public JetBoolean optional = new JetBoolean(this, "Optional");
	public JetBoolean ignorable = new JetBoolean(this, "Ignorable");
	/**
	 * Attribute QName strings and their values, matched by position: getAttributesInfo pairs entry
	 * i of this vector with entry i of attributesValue.
	 */
	public JetVector attributesQName = new JetVector(this, "AttributesQName");
	public JetVector attributesValue = new JetVector(this, "AttributesValue");
	
	public JetUAssertion()
	{
		super();
	}
	
	public JetUAssertion(Assertion assertion)
	{
		super();
		setAssertion(assertion);
	}
	
	public Assertion getAssertion()
	{
		// Null when the two attribute vectors differ in length, and it is then passed to the
		// Assertion constructor as it is.
		Map attributes = getAttributesInfo();
		
		Assertion asser = new Assertion(getQName(), 
				getValue(), 
				attributes, 
				getOptional(), 
				getIgnorable());
		Vector children = getChildren();
		for(int i=0;i<children.size();i++)
		{
			JetUPolicyComponent child = (JetUPolicyComponent)children.get(i);
			// JetUAssertionParameter is tested before JetUAssertion because it is a subclass and
			// would otherwise be rebuilt as a plain Assertion; children of any other type are
			// skipped.
			if(child instanceof JetUPolicyAll)
				asser.addSubComponent(((JetUPolicyAll)child).getAll());
			else if(child instanceof JetUExactlyOne)
				asser.addSubComponent(((JetUExactlyOne)child).getExactlyOne());
			else if(child instanceof JetUAssertionParameter)
				asser.addSubComponent(((JetUAssertionParameter)child).getAssertionParam());
			else if(child instanceof JetUAssertion)
				asser.addSubComponent(((JetUAssertion)child).getAssertion());
			else if(child instanceof JetUPolicy)
				asser.addSubComponent(((JetUPolicy)child).getPolicy());
		}
		
		return asser;
	}
	
	public void setAssertion(Assertion assertion)
	{
		setType(assertion.getComponentType());
		setQName(assertion.getName());
		setOptional(assertion.isOptional());
		setIgnorable(assertion.isIgnorable());
		setValue(assertion.getValue());
		addAttributes(assertion.getAttributes());
		// Wraps each sub-component of the assertion as a child of this container; the assertion
		// itself is not added as a child.
		setPolicyComponent(assertion);
	}
	
	/**
	 * Wraps the sub-components of each given node as children, not the nodes themselves; an empty
	 * collection adds nothing.
	 */
	public void setSubComponent(Collection nodes)
	{
		if (nodes.size() == 0)
			return;
		
		for (Iterator it = nodes.iterator(); it.hasNext(); )
		{
			PolicyComponent node = (PolicyComponent) it.next();
			setPolicyComponent(node);
		}
	}
	
	private void addAttributes(Map map)
	{
		if(!map.isEmpty())
		{
			// Keys and values are read in two separate passes, so pairing them by position depends
			// on keySet and values of the same map iterating in matching order; a null map throws
			// on isEmpty.
			Set keys = map.keySet();
			for(Iterator it = keys.iterator();it.hasNext();)
			{
				QName key = (QName)it.next();
				JetUQName objKey = new JetUQName();
				objKey.set(key);
				setAttributesQName(objKey.toString());
			}
			
			Collection values = map.values();
			for(Iterator it = values.iterator();it.hasNext();)
			{
				String value = (String) it.next();
				setAttributesValue(value);
			}
		}
	}
	
	protected Map getAttributesInfo()
	{
		// Returns null rather than guess pairs when the counts differ, for example 2 names and 1
		// value; with 2 names and 2 values, entries 0 and 1 become two map entries.
		int size = getAttributesQName().size();
		if (size != getAttributesValue().size())
			return null;
		
		Map map = new HashMap();
		for(int i=0;i<size;i++)
		{
			String qName = (String)getAttributesQName().get(i);
			JetUQName obj = new JetUQName();
			// Parses the stored string back into a QName; if two entries give the same QName, the
			// HashMap keeps the later value.
			obj.set(qName);
			map.put(obj.get(), getAttributesValue().get(i).toString());
		}
		return map;
	}
	
	public QName getQName()
	{
		return qName.get();
	}

	public void setQName(QName notation)
	{
		qName.set(notation);
	}

	public String getValue()
	{
		return this.value.get();
	}

	public void setValue(String value)
	{
		this.value.set(value);
	}
	
	public boolean getOptional()
	{
		return this.optional.get();
	}

	public void setOptional(boolean optional)
	{
		this.optional.set(optional);
	}

	public boolean getIgnorable()
	{
		return this.ignorable.get();
	}

	public void setIgnorable(boolean ignorable)
	{
		this.ignorable.set(ignorable);
	}
	
	public Vector getAttributesQName()
	{
		return this.attributesQName.get();
	}

	public void setAttributesQName(String attributesQName)
	{
		this.attributesQName.set(attributesQName);
	}
	
	public Vector getAttributesValue()
	{
		return this.attributesValue.get();
	}

	public void setAttributesValue(String attributesValue)
	{
		this.attributesValue.set(attributesValue);
	}
	
	public String getInstancePrefix()
	{
		return "Assertion";
	}

}
