package jet.dataengine.api.dbbuffer;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Copies records of one record model into records of another: each column of the target takes
 * the value of the source column of the same name. Target columns the source lacks keep their
 * values.
 */
public class RecordConvertor {
	// for each target column, the index of the source column of the same name, or -1
	private final int[] sourceIndexes;

	public RecordConvertor(JRecordModel source, JRecordModel target) {
		sourceIndexes = new int[target.countColumns()];
		for (int i = 0; i < sourceIndexes.length; i++) {
			// The names are looked up once per target column, so Refresh does no name search; -1
			// marks a column the source lacks.
			sourceIndexes[i] = source.indexOfCell(target.getColDesc(i).getColName());
		}
	}

	/**
	 * Copies the values of a source record into a target record.
	 */
	public void Refresh(Record source, Record target) {
		for (int i = 0; i < sourceIndexes.length; i++) {
			// A target column without a source keeps what it held. A reused target record may
			// therefore carry values from an earlier record.
			if (sourceIndexes[i] >= 0) {
				DbValue value = source.getCell(sourceIndexes[i]);
				target.getCell(i).set(value);
			}
		}
	}
}
