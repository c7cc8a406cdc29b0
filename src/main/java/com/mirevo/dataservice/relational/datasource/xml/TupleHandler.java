package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;

import jet.dataengine.api.DSException;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Makes the records of one transform rule while an XML document is read: each node the rule's
 * XPath selects starts a record, the nodes below it fill its fields by their mapping rules, and
 * the end of the node appends the record to the relation.
 * <p>
 * A node's key (for the node and ancestor key rules) is a number given to the node the first
 * time a rule asks for it, kept with the node's attributes, so the record of a node and the
 * records below it see the same key.
 */
public class TupleHandler {

	/** The name the key of a node is kept under among its attributes; no XML name can take it. */
	private static final String NODE_KEY = "#key";

	/**
	 * The counter is shared by all handlers and only increased under the class lock, so keys are
	 * distinct across handlers within one JVM run. The first key is 1.
	 */
	private static long lastKey = 0;

	private final XmlTransformToRelationRule rule;

	private final RelationPool relation;

	private final TimeZone timeZone;

	private final Locale locale;

	private final IXmlMappingRule[] mappingRules;

	/** the column (1-based) each mapping rule fills */
	private final int[] columns;

	private final int[] types;

	private final String[] values;

	private PooledRecord record;

	private boolean open = false;

	private int recordNumber = 0;

	public TupleHandler(XmlTransformToRelationRule rule, IRelationData relation, TimeZone timeZone, Locale locale)
			throws DSException {
		this.rule = rule;
		this.relation = (RelationPool) relation;
		// A null time zone or locale falls back to the JVM default.
		this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
		this.locale = locale == null ? Locale.getDefault() : locale;
		JRelationMetaData metaData = relation.getMetaData();
		int count = metaData.getColumnCount();
		types = new int[count];
		for (int i = 0; i < count; i++) {
			// types is 0-based while the metadata columns are 1-based.
			types[i] = metaData.getColumnType(i + 1);
		}
		values = new String[count];
		mappingRules = rule.getXmlMappingRules();
		columns = new int[mappingRules.length];
		for (int i = 0; i < mappingRules.length; i++) {
			// A result below 1 means the target field is not a column, and every method then skips
			// the rule.
			columns[i] = metaData.findColumn(mappingRules[i].getXmlTransformTarget().getTransformDataFieldName());
		}
	}

	/**
	 * Starts the record of the node just begun: its own key, the keys of its ancestors and the
	 * attributes of its ancestors are known now.
	 */
	public void startNewRecord(String path, Stack attributesStack, Stack levelStack) throws DSException {
		// Values are cleared so nothing from the previous record carries over. apendRecord reuses
		// the record object itself.
		Arrays.fill(values, null);
		open = true;
		int top = attributesStack.size() - 1;
		for (int i = 0; i < mappingRules.length; i++) {
			if (columns[i] < 1) {
				continue;
			}
			IXmlMappingRule mr = mappingRules[i];
			if (mr instanceof XmlNPKMappingRule) {
				// The node key rule takes the key of the record's own node, which is the top of
				// the stack.
				values[columns[i] - 1] = nodeKey(attributesStack, top);
			} else if (mr instanceof XmlNFKMappingRule) {
				// A negative depth counts as 0, which is the node's own key. A depth past the root
				// leaves the field empty. Example: top 3 and depth 2 give the key of the node at
				// index 1.
				int node = top - Math.max(((XmlNFKMappingRule) mr).getAncestorDeep(), 0);
				if (node >= 0) {
					values[columns[i] - 1] = nodeKey(attributesStack, node);
				}
			} else if (mr instanceof XmlMappingRule) {
				XmlMappingSource source = ((XmlMappingRule) mr).getXmlTransformSource();
				int node = top - source.getAncestorDeep();
				// Only ancestors' attributes can be read at the start. Depth-0 values arrive
				// through dealNode when their nodes end. The name is what follows the last '@'.
				if (source.getAncestorDeep() > 0 && source.getNodeType() == XmlMappingSource.ATTRIBUTE && node >= 0) {
					String xpath = source.getRelativeXpath();
					String name = xpath.substring(xpath.lastIndexOf('@') + 1);
					values[columns[i] - 1] = ((Attributes) attributesStack.get(node)).getValue(name);
				}
			}
		}
	}

	private static String nodeKey(Stack attributesStack, int index) {
		AttributesImpl attributes = (AttributesImpl) attributesStack.get(index);
		String key = attributes.getValue(NODE_KEY);
		if (key == null) {
			// The class lock guards the static counter shared by every handler.
			synchronized (TupleHandler.class) {
				key = String.valueOf(++lastKey);
			}
			// Stored with the node's attributes, so a later request for the same attributes object
			// returns this key instead of a new one.
			attributes.addAttribute("", NODE_KEY, NODE_KEY, "CDATA", key);
		}
		return key;
	}

	/**
	 * Takes the value of a node that ends inside the open record: the node's text or one of its
	 * attributes, for each mapping rule whose relative XPath names the node.
	 * @param recordPath the path of the record's node
	 * @param relativePath the path of the ended node from the record's node, "." for the node itself
	 * @param attributesStack the attributes of the open nodes, the ended node's on top
	 * @param text the text of the ended node
	 */
	public void dealNode(String recordPath, String relativePath, Stack attributesStack, String text) {
		if (!open) {
			return;
		}
		for (int i = 0; i < mappingRules.length; i++) {
			if (columns[i] < 1 || !(mappingRules[i] instanceof XmlMappingRule)) {
				continue;
			}
			XmlMappingSource source = ((XmlMappingRule) mappingRules[i]).getXmlTransformSource();
			String xpath = source.getRelativeXpath();
			if (xpath == null || source.getAncestorDeep() > 0) {
				continue;
			}
			String value;
			if (source.getNodeType() == XmlMappingSource.ATTRIBUTE) {
				int at = xpath.lastIndexOf('@');
				// For "a/b/@c", at is 4 and the element is "./a/b", because the slash before '@'
				// is dropped. For "@c" alone (at 0), the element is the record's node ".".
				String element = at <= 0 ? "." : "./" + xpath.substring(0, at - 1);
				if (!element.equals(relativePath)) {
					continue;
				}
				// The ended node's attributes are on top of the stack.
				value = ((Attributes) attributesStack.peek()).getValue(xpath.substring(at + 1));
			} else {
				String element = xpath.equals(".") ? "." : "./" + xpath;
				if (!element.equals(relativePath)) {
					continue;
				}
				value = text;
			}
			if (value == null) {
				continue;
			}
			int column = columns[i] - 1;
			// The first value found wins. For a list source, later values are joined with the
			// array delimiter; for example "a" and "b" with "," give "a,b".
			if (values[column] == null) {
				values[column] = value;
			} else if (source.isList()) {
				values[column] = values[column] + source.getArrayDelim() + value;
			}
		}
	}

	/**
	 * Appends the open record: each field gets the value found for it, or else the fixed or
	 * default value of its source, converted to the type of its column.
	 */
	public void apendRecord() throws DSException {
		if (!open) {
			return;
		}
		// Closed before conversion, so a conversion failure leaves no record open, and dealNode
		// ignores nodes until the next startNewRecord.
		open = false;
		for (int i = 0; i < mappingRules.length; i++) {
			if (columns[i] >= 1 && values[columns[i] - 1] == null && mappingRules[i] instanceof XmlMappingRule) {
				XmlMappingSource source = ((XmlMappingRule) mappingRules[i]).getXmlTransformSource();
				// The fixed value takes precedence over the default, and either applies only when
				// no value was found.
				values[columns[i] - 1] = source.getFixValue() != null ? source.getFixValue() : source.getDefaultValue();
			}
		}
		if (record == null) {
			// One record object is created lazily and then passed to appendRecord for every
			// record.
			record = (PooledRecord) relation.createRecord();
		}
		for (int i = 0; i < values.length; i++) {
			put(i, values[i]);
		}
		relation.appendRecord(record);
		recordNumber++;
	}

	private void put(int column, String value) throws DSException {
		int type = types[column];
		// The value is trimmed for conversion and the null check, but the default branch stores
		// the untrimmed value.
		String v = value == null ? null : value.trim();
		// An empty value becomes null except for types 12, 1 and -1. Those types reach the default
		// branch and keep the empty string.
		if (v == null || (v.length() == 0 && type != 12 && type != 1 && type != -1)) {
			record.putNull(type);
			return;
		}
		try {
			switch (type) {
			case -7:
			case 16:
				// Only "true" in any case, or "1", is true. Any other text, such as "yes", is
				// false.
				record.putBoolean(v.equalsIgnoreCase("true") || v.equals("1"));
				return;
			case -6:
				record.putByte(Byte.parseByte(v));
				return;
			case 5:
				record.putShort(Short.parseShort(v));
				return;
			case 4:
				record.putInt(Integer.parseInt(v));
				return;
			case -5:
				record.putLong(Long.parseLong(v));
				return;
			case 6:
			case 7:
				record.putFloat(Float.parseFloat(v));
				return;
			case 8:
				record.putDouble(Double.parseDouble(v));
				return;
			case 2:
			case 3:
				record.putBigDecimal(new BigDecimal(v));
				return;
			case 91:
				record.putDate(parse(v, "yyyy-MM-dd").getTime());
				return;
			case 92:
				record.putTime(parse(v, "HH:mm:ss").getTime());
				return;
			case 93: {
				// A 'T' after the first character selects the T-separated form. The time is split
				// into whole-second millis and the nanoseconds of the rest; 1234 ms gives 1000 and
				// 234000000.
				long time = parse(v, v.indexOf('T') > 0 ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd HH:mm:ss").getTime();
				record.putTimeStamp(time - time % 1000, (int) (time % 1000) * 1000000);
				return;
			}
			default:
				record.putString(value);
			}
		} catch (NumberFormatException e) {
			throw new DSException("Value '" + value + "' of " + relation.getName() + " column " + (column + 1)
					+ " is not of the column's type: " + e.getMessage());
		}
	}

	/**
	 * Reads a date, time or date-time in the XML Schema form (the leading part the form covers) in
	 * the handler's time zone.
	 */
	private java.util.Date parse(String value, String form) throws DSException {
		// A new format is made on each call because SimpleDateFormat holds parse state and the
		// zone set on it.
		SimpleDateFormat format = new SimpleDateFormat(form, locale);
		format.setTimeZone(timeZone);
		try {
			// DateFormat.parse reads from the start of the text and ignores anything after the
			// pattern, such as fractions or a zone suffix.
			return format.parse(value);
		} catch (ParseException e) {
			throw new DSException("Value '" + value + "' of " + relation.getName() + " is not of the form " + form);
		}
	}

	public String getTableXPath() {
		return rule.getXmlTransformSource().getXpath();
	}

	public int getRecordNumber() {
		return recordNumber;
	}

	/**
	 * Drops the open record; the relation keeps the records appended.
	 */
	public void close() {
		open = false;
		Arrays.fill(values, null);
		// With the record dropped, the next apendRecord creates a fresh record object.
		record = null;
	}
}
