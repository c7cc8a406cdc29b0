package jet.universe;

import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRException;
import jet.universe.xml.JetUXmlTransformToRelationRule;

/**
 * The stored form of how the records of a transform relation model are made from an XML
 * document (XmlTransformToRelation): each of its rules is a JetUXmlTransformToRelationRule
 * child, in rule order.
 */
public class JetUTransformToRelation extends JetUResourceContainer {

	public JetUTransformToRelation() {
		super();
	}

	public JetUTransformToRelation(XmlTransformToRelation transform) {
		// Unlike a model, the transform gets no resource name.
		super();
		XmlTransformToRelationRule[] rules = transform.getXmlTransformRules();
		for (int i = 0; i < rules.length; i++) {
			// Rules are added in the order the transform lists them, which keeps the rule order on
			// rebuild.
			add(new JetUXmlTransformToRelationRule(rules[i]));
		}
	}

	/**
	 * A new XmlTransformToRelation with the stored rules.
	 */
	public XmlTransformToRelation createXmlTransformToRelation() throws JRException {
		List rules = new ArrayList();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			// Only rule children count, in child order; with none, the transform gets an empty
			// rule list.
			if (children.get(i) instanceof JetUXmlTransformToRelationRule)
				rules.add(((JetUXmlTransformToRelationRule) children.get(i)).createXmlTransformToRelationRule());
		}
		XmlTransformToRelation transform = new XmlTransformToRelation();
		transform.setTransformRules(rules);
		return transform;
	}

	public String getInstancePrefix() {
		return "TransformToRelation";
	}
}
