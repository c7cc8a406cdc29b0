package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSubStream;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.NoRecordsFoundException;
import jet.exception.UserException;
import jet.report.JetRptField;
import jet.report.JetRptSystemField;
import jet.rptengine.JSysFieldCreater;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Builds the result of a field (data, formula, summary, parameter or system field) from the
 * current record.
 */
public class JFieldCreator extends SimpleComponentCreator {

	public JFieldCreator(JetRptField field, ExecuteEnv env) {
		super(field, env);
	}

	/**
	 * A system field shows the value of its kind at the current record (the group name of its
	 * group, the user, the dates); the print date and time are those of the run's stream and the
	 * page number that of the page the field is laid out on, as the formulas read them; the total
	 * page number and "page N of M" wait for the total the communicator puts when the run ends.
	 */
	public JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		JRVisiableResult result = super.doLayout(lastTime);
		if (result instanceof DSSystemField && template instanceof JetRptSystemField) {
			// The record is null when there is no layout manager.
			setValue(env, (JetRptSystemField) template, (DSSystemField) result, layoutManager == null ? null
					: layoutManager.getCurrentRecord());
		}
		return result;
	}

	/** Gives the result of a system field the value of its kind at the record (see doLayout). */
	public static void setValue(ExecuteEnv env, JetRptSystemField field, DSSystemField result, JRecord record)
			throws JRStopEngineException {
		try {
			DbValue value = JSysFieldCreater.getSnapShotValue(env.engine, env, field, record);
			int type = field.iNFieldType;
			// The snapshot value wins; these fallbacks apply only when it is null. Type 2 gets a
			// date and type 3 a time, both from the print date of stream 0.
			if (value == null && (type == 2 || type == 3)) {
				DbDateTime printed = type == 2 ? (DbDateTime) new DbDate(DbValue.DATE_DESC) : new DbTime(DbValue.TIME_DESC);
				printed.set(((DSSubStream) env.engine.communicator.getDataStream(0)).getPrintDate().getTime());
				value = printed;
			} else if (value == null && (type == 12 || type == 19)) {
				value = new DbInteger(DbValue.INTEGER_DESC);
				((DbInteger) value).set(env.engine.communicator.getCurPage().getPageNum());
			} else if (value == null && (type == 13 || type == 16 || type == 20 || type == 21)) {
				// No value is set here. The result registers an index and the current page number,
				// and types 16 and 21 also carry the field's format.
				result.setTotalPage(env.engine.communicator.registIndex(), env.engine.communicator.getCurPage()
						.getPageNum(), type == 13 || type == 20 ? null : field.getFormat(result));
			}
			if (value != null) {
				result.setValue(value);
			}
		} catch (NoRecordsFoundException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
	}
}
