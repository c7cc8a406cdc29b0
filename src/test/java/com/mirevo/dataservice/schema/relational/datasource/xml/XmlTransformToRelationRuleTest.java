/*
 * Checks that adding mappings to a record rule for /order/item sets each path relative to the
 * record node and how far up its ancestor lies, and that removing a field from a model also drops
 * the mapping rule that targets it.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import org.junit.Test;

public class XmlTransformToRelationRuleTest {

	private static XmlMappingSource source(String xpath) {
		// Only the path varies; node type 1 and the other arguments are the same for every source.
		return new XmlMappingSource(null, xpath, null, 1, 0, null, 0, 0, 0, 0, " ", false, null, null);
	}

	@Test
	public void relatesSourcesAndKeysToTheRecordNode() {
		XmlTransformToRelationRule rule = new XmlTransformToRelationRule("/order/item");
		XmlMappingSource below = source("/order/item/price");
		XmlMappingSource ancestor = source("/order/@id");
		rule.addXmlMappingRule(new XmlMappingRule(below, new XmlMappingTarget("price")));
		rule.addXmlMappingRule(new XmlMappingRule(ancestor, new XmlMappingTarget("orderId")));
		XmlNFKMappingRule fk = new XmlNFKMappingRule("/order", new XmlMappingTarget("fk"), -1);
		rule.addXmlMappingRule(fk);

		assertEquals("price", below.getRelativeXpath());
		// /order/@id lies one level above /order/item, so its path starts with ../ and its
		// ancestor depth is 1; the foreign-key rule for /order gets the same depth.
		assertEquals("../@id", ancestor.getRelativeXpath());
		assertEquals(1, ancestor.getAncestorDeep());
		assertEquals(1, fk.getAncestorDeep());
	}

	@Test
	public void removingAFieldDropsItsMappingRule() throws Exception {
		TransformRelationModel model = new TransformRelationModel("item");
		model.addTransformDataField(new TransformDataField("price", 3, 10, 2, 0, false, 2, true));
		XmlTransformToRelationRule rule = new XmlTransformToRelationRule("/order/item");
		rule.addXmlMappingRule(new XmlMappingRule(source("/order/item/price"), new XmlMappingTarget("price")));
		XmlTransformToRelation transform = new XmlTransformToRelation();
		transform.addTransformRule(rule);
		model.setTransformToRelation(transform);

		model.removeFieldByName("price");

		assertNull(model.getTransformDataField("price"));
		// The rule added above is the one the model holds, so its emptied list shows the mapping
		// went with the field.
		assertEquals(0, rule.getXmlMappingRules().length);
	}
}
