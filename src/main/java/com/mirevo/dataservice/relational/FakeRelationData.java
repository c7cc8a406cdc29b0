/*
 * Produces synthetic relation data with a fixed row count. Each attribute gets a column descriptor
 * holding a random multiplier. Every tuple created shares those descriptors and the creation time,
 * so FakeTuple derives the same value for a given row and column from any tuple of one instance.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.util.Random;

import jet.dataengine.api.DSException;

public class FakeRelationData extends ARelationData {
	private final FakeColumn[] columns;
	private final JRelationMetaData metaData;
	public class FakeColumn {
		public static final int ID = 0;
		public static final int OTHER = 1;
		JAttribute attribute;
		int multiplier;
		long baseValue;
		int columnKind = OTHER;
		
		public FakeColumn(JAttribute attribute, int multiplier, long baseValue) {
			super();
			this.attribute = attribute;
			this.multiplier = multiplier;
			this.baseValue = baseValue;
		}

	}
	private final int maxTuples;
	private final long startTime = System.currentTimeMillis();
	public FakeRelationData(String name, int maxTuples, RelationMetaData metaData) throws DSException {
		super(name);
		// maxTuples must not be negative. It also sizes the row ids handed out by createRowID and
		// decides isEmpty.
		assert (maxTuples >= 0) : "maxTuples >= 0";
		this.maxTuples = maxTuples;
		JAttribute[] attrs = metaData.getAttributes();
		columns  = new FakeColumn[attrs.length];
		Random r = new Random(System.currentTimeMillis());
		int len = attrs.length;
		for(int i = 0; i < len; i++) {
			// 1 + nextInt(99) gives multipliers from 1 to 99, so no multiplier is zero. The seed
			// is the clock, so values differ between instances.
			columns[i] = new FakeColumn(attrs[i], 1 + r.nextInt(99), 1000);
		}
		this.metaData =  new RelationMetaData(attrs);
	}

	@Override
	protected ITuple createTupleReal() throws DSException {
		return new FakeTuple(startTime, metaData, columns);
	}

	@Override
	protected void onClose() throws DSException {
		
	}

	@Override
	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	@Override
	public IRowID createRowID() throws DSException {
		return BaseRowID.createRowID(-1, maxTuples);
	}

	@Override
	public int getType() throws DSException {
		return 0;
	}

	@Override
	public boolean isEmpty() throws DSException {
		return maxTuples == 0;
	}

	public long getIOTime() {
		return 0;
	}

	
}
