/*
 * Two relation models, orders and their items, are filled from one SAX reading of a small
 * document. Each model's rule names the element that starts a record and maps paths under it to
 * fields. A node-key rule gives every order a generated key, and a foreign-key rule on items
 * copies the key of the enclosing order, which is how rows of the two relations are linked.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.io.ByteArrayInputStream;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class SaxParseProcessTest {

	/**
	 * Ann's order has an amount and two items; Bob's has no amount element and one item, which
	 * exercises the default value and the key of a second order.
	 */
	private static final String XML = "<orders>"
			+ "<order id='1'><customer>Ann</customer><amount>12.5</amount><item sku='A'/><item sku='B'/></order>"
			+ "<order id='2'><customer>Bob</customer><item sku='C'/></order>"
			+ "</orders>";

	/**
	 * Only the path, node type, target field and default vary between mappings; every other source
	 * argument is held the same.
	 */
	private static XmlMappingRule value(String xpath, int nodeType, String field, String defaultValue) {
		return new XmlMappingRule(new XmlMappingSource(null, xpath, null, nodeType, 0, null, 0, 0, 0, 0, " ", false,
				null, defaultValue), new XmlMappingTarget(field));
	}

	/** One reading of a document fills the orders and their items, each item keyed to its order. */
	@Test
	public void recordsOfNestedNodesAreJoinedByNodeKeys() throws Exception {
		TransformRelationModel orders = new TransformRelationModel("ORDERS");
		orders.addTransformDataField(new TransformDataField("OKEY", 4, 10, 0, 1, false, 0, false));
		orders.addTransformDataField(new TransformDataField("ID", 4, 10, 0, 1, false, 2, false));
		orders.addTransformDataField(new TransformDataField("CUSTOMER", 12, 40, 0, 1, false, 2, false));
		orders.addTransformDataField(new TransformDataField("AMOUNT", 8, 10, 2, 1, false, 2, false));
		XmlTransformToRelationRule orderRule = new XmlTransformToRelationRule("/orders/order");
		orderRule.addXmlMappingRule(new XmlNPKMappingRule(new XmlMappingTarget("OKEY")));
		orderRule.addXmlMappingRule(value("/orders/order/@id", XmlMappingSource.ATTRIBUTE, "ID", null));
		orderRule.addXmlMappingRule(value("/orders/order/customer", XmlMappingSource.ELEMENT, "CUSTOMER", null));
		// Bob's row gets this default "0", since his order has no amount element.
		orderRule.addXmlMappingRule(value("/orders/order/amount", XmlMappingSource.ELEMENT, "AMOUNT", "0"));
		XmlTransformToRelation orderTransform = new XmlTransformToRelation();
		orderTransform.addTransformRule(orderRule);
		orders.setTransformToRelation(orderTransform);

		TransformRelationModel items = new TransformRelationModel("ITEMS");
		items.addTransformDataField(new TransformDataField("OKEY", 4, 10, 0, 1, false, 1, false));
		items.addTransformDataField(new TransformDataField("SKU", 12, 10, 0, 1, false, 2, false));
		XmlTransformToRelationRule itemRule = new XmlTransformToRelationRule("/orders/order/item");
		// The first argument is the path of the order records whose key fills OKEY.
		itemRule.addXmlMappingRule(new XmlNFKMappingRule("/orders/order", new XmlMappingTarget("OKEY"), -1));
		itemRule.addXmlMappingRule(value("/orders/order/item/@sku", XmlMappingSource.ATTRIBUTE, "SKU", null));
		XmlTransformToRelation itemTransform = new XmlTransformToRelation();
		itemTransform.addTransformRule(itemRule);
		items.setTransformToRelation(itemTransform);

		// Both models go to one process so the single parse fills both relations; a fixed zone and
		// locale keep the result free of the machine's defaults.
		SaxParseProcess process = new SaxParseProcess(new TransformRelationModel[] { orders, items },
				TimeZone.getTimeZone("UTC"), Locale.US);
		Map result = process.getAllRelationData(new ByteArrayInputStream(XML.getBytes("UTF-8")));

		// Columns are numbered from 1 in the order the fields were added: OKEY, ID, CUSTOMER,
		// AMOUNT.
		ARelation o = ((IRelationData) result.get(orders)).createRelation();
		assertTrue(o.next());
		// The generated key values are not fixed by the test; they are kept only to compare with
		// the items' foreign keys.
		int annKey = o.getInt(1);
		assertEquals(1, o.getInt(2));
		assertEquals("Ann", o.getString(3));
		assertEquals(12.5, o.getDouble(4), 0);
		assertTrue(o.next());
		int bobKey = o.getInt(1);
		assertEquals("Bob", o.getString(3));
		assertEquals("a missing amount takes the default", 0, o.getDouble(4), 0);
		assertFalse(o.next());

		ARelation i = ((IRelationData) result.get(items)).createRelation();
		String[] skus = { "A", "B", "C" };
		int[] keys = { annKey, annKey, bobKey };
		// Items come back in document order, so A and B carry Ann's key and C carries Bob's.
		for (int k = 0; k < 3; k++) {
			assertTrue(i.next());
			assertEquals(keys[k], i.getInt(1));
			assertEquals(skus[k], i.getString(2));
		}
		assertFalse(i.next());
		// Had both orders got the same key, the checks above would pass for any linking, so
		// distinct keys are what give them meaning.
		assertTrue(annKey != bobKey);
	}
}
