package jet.rptengine.fakeObj;

import com.mirevo.util.JRLog;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The record model of a report part that has no data: it has no columns and no groups.
 */
public class FakeRecordModel implements JRecordModel {
	private static final DbColDesc[] NO_COLUMNS = new DbColDesc[0];
	/**
	 * Null until setGroupable. It is the model's only changeable state.
	 */
	private Groupable groupable;

	@Override
	public int countColumns() {
		return 0;
	}

	@Override
	public void dump(int level) {
		// The trace level is checked first, so nothing is built when tracing is off.
		if (JRLog.isTrace(level)) {
			JRLog.trace(level, "FakeRecordModel: no columns");
		}
	}

	/** There is no column at any index. */
	@Override
	public DbColDesc getColDesc(int index) {
		// Even index 0 throws, so callers must check countColumns() before asking for a column.
		throw new ArrayIndexOutOfBoundsException(index);
	}

	@Override
	public DbColDesc[] getColDescs() {
		return NO_COLUMNS;
	}

	@Override
	public Groupable getGroupable() {
		return groupable;
	}

	@Override
	public void setGroupable(Groupable groupable) {
		this.groupable = groupable;
	}

	@Override
	public int indexOfCell(String columnName) {
		return -1;
	}
}
