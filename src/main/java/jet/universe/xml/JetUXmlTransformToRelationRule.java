/*
 * Holds a transform-to-relation rule as a resource container: the rule's source xpath becomes a
 * string property, and each of its mapping rules becomes a JetUXmlMappingRule child. Setting a
 * rule replaces all existing children. createXmlTransformToRelationRule walks the children in
 * order and asks each one to rebuild its mapping rule.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.HashMap;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetString;
import jet.universe.JetUResourceContainer;

public class JetUXmlTransformToRelationRule extends JetUResourceContainer
{
	private static final XmlMappingRule emptyRule = null;
	public JetString transformSource_xpath = new JetString(this, "transformSource_xpath");
	/**
	 * Keeps the last rule passed to the setter; createXmlTransformToRelationRule does not read it
	 * and always builds a fresh rule.
	 */
	private XmlTransformToRelationRule transformRule;

	public JetUXmlTransformToRelationRule(XmlTransformToRelationRule tr) {

			setXmlTransformToRelationRule(tr);
	}

	public JetUXmlTransformToRelationRule() {

	}


	public void setXmlTransformToRelationRule(XmlTransformToRelationRule tr) {
		this.transformRule = tr;
		// Clears the children first, so calling the setter again does not add to the children left
		// by an earlier rule.
		removeall();
		transformSource_xpath.set(tr.getXmlTransformSource().getXpath());
		IXmlMappingRule[] mappingRules = tr.getXmlMappingRules();
		for (int i = 0; i < mappingRules.length; i++) {
			add(new JetUXmlMappingRule(mappingRules[i]));
		}
	}

	public XmlTransformToRelationRule createXmlTransformToRelationRule()
		throws JRException {
		XmlTransformToRelationRule toRelation = new XmlTransformToRelationRule(transformSource_xpath.get());
		// Children come back in the order they were added, so the rebuilt rule lists its mapping
		// rules in the original order.
		JetUXmlMappingRule[] uc_rules = getChildRules();
		for(int i = 0; i < uc_rules.length; i++) {
			toRelation.addXmlMappingRuleFromPersistent(uc_rules[i].createXmlMappingRule());
		}
		return toRelation;
	}
	
	/**
	 * toArray into a typed array throws ArrayStoreException if any child is not a
	 * JetUXmlMappingRule.
	 */
	private JetUXmlMappingRule[] getChildRules() {
		Vector vec = getChildren();
		JetUXmlMappingRule[] rules = new JetUXmlMappingRule[vec.size()];
		vec.toArray(rules);
		return rules;
	}
	
	public String getInstancePrefix(){
		
		return "XmlTransformToRelationRule" ;
	}

	/**
	 * Three property names with fixed indexes; "Description" and "Name" are not declared in this
	 * class.
	 */
	private static final HashMap indexMap = new HashMap( 3 );
	static
	{
		indexMap.put( "Description", new Integer( 0 ) );
		indexMap.put( "transformSource_xpath", new Integer( 1 ) );
		indexMap.put("Name", new Integer(2));
	}

	public HashMap getIndecialMap()
	{		
		return indexMap;
	}

	
}
