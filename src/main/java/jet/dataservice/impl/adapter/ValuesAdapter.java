/*
 * Fills a ValuesDataModelImpl with a page of a column's values drawn from one of several data
 * shapes. extract branches on the runtime type of data. Groups, relation data and crosstab models
 * are first turned into a JDbBufferData and then paged by collectValues. Top-N and bottom-N group
 * requests, buffer pairs and single buffers fill the model in their own branches. The page starts
 * at the 1-based "index" property and holds up to "num" records. beforeExtract always runs first;
 * afterExtract runs only when control reaches the end of extract.
 */
package jet.dataservice.impl.adapter;

import com.mirevo.dataservice.relational.IRelationData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine8.core.ValueListTool;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.WDbValue;

public final class ValuesAdapter extends AbstractAdapter {
	/**
	 * Property keys read from AdapterInfo: COLUMN names the column, and TOPN or BOTTOMN hold a
	 * record count.
	 */
	public final static String COLUMN = "column";
	public final static String TOPN = "topN";
	public final static String BOTTOMN = "bottomN";

	public ValuesAdapter() {
		super();
	}

	@Override
	public DataFragment extract(Object data, AdapterInfo adapterInfo) throws DSException {
		super.beforeExtract(adapterInfo);

		String columnStr = adapterInfo.getProperty(ValuesAdapter.COLUMN);
		JDbBufferData dbBuffer = null;
		ValuesDataModelImpl valuesData = null;
		int index = 1;
		int num = 10;

		// Both values fall back together. If "index" is "3" and "num" is absent, parseInt(null)
		// throws, so the result is index 1 and num 10.
		try {
			index = Integer.parseInt(adapterInfo.getProperty("index"));
			num = Integer.parseInt(adapterInfo.getProperty("num"));
		} catch (Exception e) {
			index = 1;
			num = 10;
		}

		valuesData = new ValuesDataModelImpl();
		if (data instanceof Group) {
			Group group = (Group) data;
			dbBuffer = GroupTool.getValueList(group, columnStr, true);

			String topN = adapterInfo.getProperty(ValuesAdapter.TOPN);

			// A TOPN property takes precedence over BOTTOMN. Either one returns at once with the
			// selected values converted, and the value list built above is not used.
			if (topN != null) {
				DbValue[] values = GroupTool.getTopNValues(Integer.parseInt(topN), columnStr, (Group) data);
				valuesData = new ValuesDataModelImpl();
				valuesData.setValues(toWDbValues(values));
				return valuesData;
			} else {
				String bottomN = adapterInfo.getProperty(ValuesAdapter.BOTTOMN);

				if (bottomN != null) {
					DbValue[] values = GroupTool.getBottomNValues(Integer.parseInt(bottomN), columnStr, (Group) data);
					valuesData = new ValuesDataModelImpl();
					valuesData.setValues(toWDbValues(values));
					return valuesData;
				}
			}
		} else if (data instanceof IRelationData) {
			dbBuffer = ValueListTool.getValueList((IRelationData) data, columnStr, true);
		} else if (data instanceof CrosstabDataModel) {
			// The crosstab model supplies its own value list and passes false where the other
			// sources pass true.
			dbBuffer = ((CrosstabDataModelImpl) data).getValueList(columnStr, false);
		} else if (data instanceof IRelationData[]) {
			dbBuffer = ValueListTool.getValueList((IRelationData[]) data, columnStr, true);
		} else if (data instanceof JDbBufferData[]) {
			// A buffer pair splits into values from the first buffer and unavailable values from
			// the second, and both are paged with the same index and num.
			JDbBufferData[] datas = (JDbBufferData[]) data;
			List v1 = collectValues(datas[0], columnStr, index, num);
			List v2 = collectValues(datas[1], columnStr, index, num);
			valuesData.setValues(v1);
			valuesData.setUnAvailableValues(v2);
			return valuesData;
		} else if (data instanceof JDbBufferData) {
			// A single buffer fills both the values and the page offsets of the available values
			// directly into valuesData.
			collectValuesWithAvailability((JDbBufferData) data, valuesData, columnStr, index, num);
		} else {
			throw new RuntimeException("Unknown value object [" + data.getClass() + "].");
		}

		// dbBuffer is set only by the group, relation and crosstab branches that fall through to
		// here.
		if (dbBuffer != null) {
			valuesData.setValues(collectValues(dbBuffer, columnStr, index, num));
		}

		super.afterExtract(adapterInfo);
		return valuesData;
	}

	@Override
	public DataFragment buildDummyData(AdapterInfo info) {
		// This adapter builds no dummy data and always returns null.
		return null;
	}

	/**
	 * Collects column values.
	 * 
	 * @param dbBuffer
	 *            db buffer which contains column values.
	 * @param propName
	 *            column property name.
	 * @param index
	 *            the record index to collection value.
	 * @param num
	 *            the record num to be fetched.
	 * @throws DSException
	 */
	private List collectValues(JDbBufferData dbBuffer, String propName, int index, int num) throws DSException {
		// When the cursor reports isNoRecord() as 2, the empty list is returned before any record
		// is created.
		List v = new ArrayList();
		JDbBufferCursor cursor = dbBuffer.createCursor();

		try {
			if (cursor.isNoRecord() == 2) {
				return v;
			}
		} catch (SQLException e) {
			throw new DSException(e.getMessage());
		}
		JRecord record = cursor.createRecord();
		int recordPosition = index;
		int cursorSize = cursor.size();

		// Record positions are 1-based and the loop stops after num values or after the last
		// record. With index 8, num 10 and 12 records it reads positions 8 to 12, which is five
		// values.
		for (int i = 0; i < num && recordPosition - 1 < cursorSize; i++, recordPosition++) {
			record.setPosition(recordPosition);
			record.refresh();
			v.add(DataKit.createWDbValue(record.getCell(propName)));
		}
		return v;
	}

	private void collectValuesWithAvailability(JDbBufferData dbBuffer, ValuesDataModelImpl valuesData, String propName, int index, int num)
			throws DSException {
		// Pages records the same way as collectValues and also notes which rows in the page are
		// flagged available.
		List<WDbValue> v = new ArrayList<WDbValue>();
		List<Integer> availableIndexs = new ArrayList<Integer>();
		JDbBufferCursor cursor = dbBuffer.createCursor();
		try {
			if (cursor.isNoRecord() == 2) {
				// An empty cursor leaves valuesData untouched rather than setting empty lists.
				return;
			}
		} catch (SQLException e) {
			throw new DSException(e.getMessage());
		}
		JRecord record = cursor.createRecord();
		int recordPosition = index;
		int cursorSize = cursor.size();

		// The last column of the record model is read as the DbBit availability flag for each row.
		int availableColumn = dbBuffer.getRecordModel().getColDescs().length - 1;
		for (int i = 0; i < num && recordPosition - 1 < cursorSize; i++, recordPosition++) {
			record.setPosition(recordPosition);
			record.refresh();

			v.add(DataKit.createWDbValue(record.getCell(propName)));
			if (((DbBit) record.getCell(availableColumn)).get()) {
				// The stored index is the loop offset i within the page, not the record position.
				// With index 5, a flagged record at position 6 is stored as 1.
				availableIndexs.add(i);
			}
		}
		valuesData.setValues(v);
		valuesData.setAvailableIndexs(availableIndexs);
	}

	private List toWDbValues(DbValue[] values) {
		// A null array gives an empty list, and null elements become wrappers flagged null.
		List r = new ArrayList();

		int length = values == null ? 0 : values.length;
		for (int j = 0; j < length; j++) {
			r.add(DataKit.createWDbValue(values[j]));
		}

		return r;
	}
}
