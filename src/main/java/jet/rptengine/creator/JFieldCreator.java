package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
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
	 * group, the user, the dates); a kind the snapshot leaves to others keeps its value.
	 */
	public JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		JRVisiableResult result = super.doLayout(lastTime);
		if (result instanceof DSSystemField && template instanceof JetRptSystemField) {
			try {
				DbValue value = JSysFieldCreater.getSnapShotValue(env.engine, env, (JetRptSystemField) template,
						layoutManager == null ? null : layoutManager.getCurrentRecord());
				if (value != null) {
					((DSSystemField) result).setValue(value);
				}
			} catch (NoRecordsFoundException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		return result;
	}
}
