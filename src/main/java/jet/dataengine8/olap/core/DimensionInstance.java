/*
 * Collects the distinct members of one cube dimension from relation rows and serves them as
 * ordered references. The constructor resolves the key column and each detail column to relation
 * indexes, types, scales and precisions, and picks a member generator from the key description's
 * type. During loading, lookupMemberKey is called per row and gives each new key value a 1-based
 * key in first-seen order. sealMembers then freezes the members into a list and drops the lookup
 * map, so all lookups must come before sealing. getMemberRefs later returns 0-based member refs in
 * normal or value-sorted order, building the sorted order once under a lock.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.ANamedObject;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFunctionKey;
import jet.dataengine.api.query.SpecialOrderKey;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.util.DSLog;

/**
 * The members of one dimension, collected from the rows of a relation.
 */
public class DimensionInstance extends ANamedObject {

	/**
	 * Stands in for a null key value in memberMap, so every row whose key value is null maps to
	 * one shared member.
	 */
	private static final Object NULL_KEY = new Object();

	private static final String LOG_NAME = "DimensionInstance";

	private final DimensionImpl dimensionImpl;

	/**
	 * Relation column index per attribute: slot 0 is the dimension key column, and slots 1..n
	 * follow the detail names in order.
	 */
	final int[] columnIndexes;

	final int attributeCount;

	/**
	 * Column types as exposed to callers; equal to columnTypes except that slot 0 becomes VARCHAR
	 * for a range key.
	 */
	final int[] attributeTypes;

	private final int[] scales;

	private final int[] precisions;

	private final ReadRecordValue recordValueReader = new ReadRecordValue();

	final int[] columnTypes;

	/**
	 * Maps a key value to its DimensionMember during loading; null after sealMembers.
	 */
	private Map memberMap;

	/**
	 * 0 is a normal key, 1 a range key (SpecialOrderKey) and 2 a special function key; any other
	 * value fails construction.
	 */
	private final int keyType;

	private DimensionMemberGenerator memberGenerator;

	/**
	 * For range keys, false makes rows that the generator reports as other stay out of the
	 * members, and lookupMemberKey returns -1 for them.
	 */
	private boolean keepOrder = true;

	private List members = null;

	/**
	 * The order that sortedRefs holds; any other non-NORMAL request gets a reversed copy.
	 */
	private SortType sortType = SortType.ASCENDING;

	/**
	 * Refs 0..n-1 into members, built by sealMembers.
	 */
	private int[] normalRefs;

	/**
	 * Refs of the members sorted by their slot-0 value, built on first request and guarded by
	 * lock.
	 */
	private int[] sortedRefs;

	private DSLog logger;

	private Object lock = new Object();

	DimensionInstance(JDimension dimension, ARelation relation)
		throws DSException {
		super(dimension.getName());

		this.logger = DSLog.getDSLog(this.getClass().getName());

		dimensionImpl = (DimensionImpl) dimension;

		keyType = this.dimensionImpl.getDimensionKeyDescription().getType();

		// key type 1: range key
		if (keyType == 1) {
			keepOrder = ((SpecialOrderKey) this.dimensionImpl.getDimensionKeyDescription())
				.isKeepOrder();
		}

		JRelationMetaData metaData = relation.getMetaData();

		String[] details = this.dimensionImpl.getDetails();

		// One attribute for the key plus one per detail column; for example, two details give an
		// attributeCount of 3.
		attributeCount = details.length + 1;

		this.columnIndexes = new int[attributeCount];

		this.columnTypes = new int[attributeCount];

		this.scales = new int[attributeCount];

		this.precisions = new int[attributeCount];

		JAttribute att;

		att = dimension.getDefaultAttribute();
		// The key attribute is located by its alias name, while detail columns are located
		// directly by their names.
		columnIndexes[0] = metaData.findColumn(att.getAliasName());
		columnTypes[0] = att.getDataType();
		scales[0] = att.getScale();
		precisions[0] = att.getPrecision();

		for (int i = 0, size = details.length; i < size; i++) {
			columnIndexes[i + 1] = metaData.findColumn(details[i]);
			columnTypes[i + 1] = metaData.getColumnType(this.columnIndexes[i + 1]);
			scales[i + 1] = metaData.getScale(this.columnIndexes[i + 1]);
			precisions[i + 1] = metaData.getPrecision(this.columnIndexes[i + 1]);
		}

		// Only the key column's type is checked; detail columns may have any type.
		this.checkColumnType(columnTypes[0]);

		this.memberMap = new HashMap();

		this.attributeTypes = new int[this.columnTypes.length];
		System.arraycopy(this.columnTypes, 0, this.attributeTypes, 0, this.columnTypes.length);

		switch (keyType) {
			case 0:
				memberGenerator = new NormalMemberGenerator(columnIndexes[0], columnTypes[0]);
				break;
			case 1:
				memberGenerator = new RangeMemberGenerator(columnIndexes[0], columnTypes[0],
					(SpecialOrderKey) this.dimensionImpl.getDimensionKeyDescription());
				// The range generator's value replaces the raw column value in slot 0, so that
				// slot is reported as VARCHAR.
				this.attributeTypes[0] = Types.VARCHAR;
				break;
			case 2:
				memberGenerator = new SpecialMemberGenerator(columnIndexes[0], columnTypes[0],
					((SpecialFunctionKey) this.dimensionImpl.getDimensionKeyDescription())
						.getSpecialFunction());
				break;
			default:
				throw new DSException(3018);
		}

	}

	/**
	 * Makes a copy with the same dimension settings: the dimension metadata is duplicated through
	 * copy(), the member generator object is shared, and the index, type, scale and precision
	 * arrays are copied. Members, refs and the lookup map are not carried over.
	 */
	DimensionInstance(DimensionInstance d)
		throws DSException {
		super(d.getName());

		dimensionImpl = (DimensionImpl) d.dimensionImpl.copy();
		keyType = d.keyType;
		memberGenerator = d.memberGenerator;
		keepOrder = d.keepOrder;
		attributeCount = d.attributeCount;
		columnIndexes = new int[attributeCount];
		System.arraycopy(d.columnIndexes, 0, columnIndexes, 0, attributeCount);

		columnTypes = new int[attributeCount];

		// Sized from columnTypes, which therefore has to be allocated first.
		this.attributeTypes = new int[this.columnTypes.length];

		System.arraycopy(d.columnTypes, 0, columnTypes, 0, attributeCount);

		System.arraycopy(d.attributeTypes, 0, this.attributeTypes, 0, this.attributeTypes.length);

		scales = new int[attributeCount];

		precisions = new int[attributeCount];

		System.arraycopy(d.scales, 0, scales, 0, attributeCount);

		System.arraycopy(d.precisions, 0, precisions, 0, attributeCount);

		memberMap = null;
	}

	public JDimension getDimension() {
		return this.dimensionImpl;
	}

	/**
	 * Requires that sealMembers has run, since members is null until then.
	 */
	public int getMemberCount() {
		return members.size();
	}

	/**
	 * NORMAL returns the shared normalRefs array. Any other type sorts a copy of members by slot-0
	 * value, nulls first, once and caches each member's key minus one. For example, keys 1:B, 2:A,
	 * 3:C give sortedRefs [1, 0, 2]; a request matching sortType (ASCENDING) gets that cached
	 * array, and any other type gets the reversed copy [2, 0, 1].
	 */
	public int[] getMemberRefs(SortType sortType)
		throws DSException {

		if (sortType == SortType.NORMAL) {
			return normalRefs;
		}

		synchronized (lock) {
			if (sortedRefs == null) {
				DimensionMemberComparator comparator = new DimensionMemberComparator(0,
					this.attributeTypes[0]);

				List list = new ArrayList(this.members.size());
				list.addAll(this.members);
				Collections.sort(list, comparator);
				sortedRefs = new int[list.size()];
				for (int i = 0, size = list.size(); i < size; i++) {
					DimensionMember m = (DimensionMember) list.get(i);
					// Turns the 1-based member key into a 0-based ref.
					sortedRefs[i] = m.getKey() - 1;
				}
				list.clear();
			}
		}

		if (this.sortType == sortType) {
			return sortedRefs;
		}

		int[] refs = new int[this.sortedRefs.length];

		jet.dataengine8.util.ArraysUtil.reverse(this.sortedRefs, refs);
		return refs;
	}

	/**
	 * Must run once, after every lookupMemberKey call. It moves the map's members into a list
	 * sorted by DimensionMemberKeyComparator, gives normalRefs the values 0..n-1 and releases the
	 * map.
	 */
	void sealMembers() {
		this.members = new ArrayList(this.memberMap.size());

		this.members.addAll(this.memberMap.values());

		DimensionMemberKeyComparator comparator = new DimensionMemberKeyComparator();

		Collections.sort(this.members, comparator);

		this.normalRefs = new int[this.members.size()];

		for (int i = 0, size = this.members.size(); i < size; i++) {
			this.normalRefs[i] = i;
		}
		this.memberMap.clear();
		this.memberMap = null;
	}

	/**
	 * Returns a new list over the same member objects; getMemberValueReference returns the live
	 * list instead.
	 */
	public List getMemberValue() {

		List lst = new ArrayList(this.members.size());
		lst.addAll(this.members);

		return lst;
	}

	public List getMemberValueReference() {
		return this.members;
	}

	/**
	 * Slot 0 is the dimension's qualified name. Detail names get the container's qualified name
	 * and a dot as a prefix, or no prefix when there is no container; for example, detail CITY in
	 * container T gives T.CITY.
	 */
	public String[] getAttributeQualifyNameCopy()
		throws DSException {
		String[] attributeNames = new String[this.attributeCount];

		// 第一个
		attributeNames[0] = this.dimensionImpl.getQualifyName();

		String table = null;
		if (this.dimensionImpl.getContainer() != null) {
			table = this.dimensionImpl.getContainer().getQualifyName();
		}
		String qualifyName = table == null ? "" : table + ".";

		String[] details = this.dimensionImpl.getDetails();

		for (int i = 0, size = details.length; i < size; i++) {
			attributeNames[i + 1] = qualifyName + details[i];
		}

		return attributeNames;
	}

	public String[] getAttributeNameCopy()
		throws DSException {

		String[] attributeNames = new String[this.attributeCount];

		// 第一个
		attributeNames[0] = this.dimensionImpl.getName();

		String[] details = this.dimensionImpl.getDetails();
		System.arraycopy(details, 0, attributeNames, 1, details.length);

		return attributeNames;
	}

	/**
	 * Returns the internal array, not a copy; the type, scale and precision getters do the same.
	 */
	public int[] getAttributeColumnIndex() {

		return this.columnIndexes;
	}

	public int[] getAttributeType() {
		return this.attributeTypes;
	}

	/**
	 * Returns the member key for the accessor's current row and creates the member the first time
	 * its key value appears; for example, key values A, B, A, null give keys 1, 2, 1, 3. For a
	 * range key without keepOrder, a row the generator reports as other gets -1.
	 */
	int lookupMemberKey(JRelationAccessor accessor)
		throws DSException {

		Object dimensionValue = null;

		Object index0Value = null;

		dimensionValue = memberGenerator.getDimensionValue(accessor);

		if (!keepOrder && memberGenerator.wasOther()) {
			return -1;
		}

		Object key = (dimensionValue == null) ? (Object) NULL_KEY : (Object) dimensionValue;

		DimensionMember m = (DimensionMember) memberMap.get(key);

		if (m == null) {
			// The key is the map size plus one, so keys run from 1 to n in first-seen order.
			m = new DimensionMember(this.memberMap.size() + 1, this.attributeCount);

			int ii = 0;

			m.setValue(ii, dimensionValue);
			ii++;

			// Detail values are read only from the row that creates the member; later rows with
			// the same key value do not change them.
			for (; ii < this.attributeCount; ii++) {

				m.setValue(ii, recordValueReader.readObject(accessor, columnIndexes[ii],
					columnTypes[ii]));
			}

			memberMap.put(key, m);
		}

		return m.getKey();
	}

	/**
	 * Logs the members through getMemberValue, so it needs sealed members; each indent is matched
	 * by a deIndent.
	 */
	@Override
	public void dump() {
		logger.indent(LOG_NAME);
		logger.debug("Dimension instance");
		logger.indent(LOG_NAME);
		logger.debug("dimension:" + this.dimensionImpl.getQualifyName() + "\nid:"
			+ this.dimensionImpl.getId());
		logger.debug("dimension member:");
		logger.indent(LOG_NAME);

		List lst = this.getMemberValue();
		DimensionMember m;
		for (Iterator iter = lst.iterator(); iter.hasNext();) {
			m = (DimensionMember) iter.next();
			logger.debug(m.toString());

		}

		logger.deIndent(LOG_NAME);
		logger.deIndent(LOG_NAME);
		logger.debug("end dimension instance");
		logger.deIndent(LOG_NAME);
	}

	/**
	 * The key column may only have one of the listed numeric, character, date and time JDBC types;
	 * any other type raises OLAPException 3060.
	 */
	private void checkColumnType(int dataType)
		throws DSException {
		switch (dataType) {
			case Types.BIT:
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.DECIMAL:
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.VARCHAR:
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				break;
			default:
				throw new OLAPException(3060);
		}
	}

	public int[] getScale() {
		return this.scales;
	}

	public int[] getPrecision() {
		return this.precisions;
	}
}
