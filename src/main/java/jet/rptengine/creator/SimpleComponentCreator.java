package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Builds the result of an object that holds no other objects (a label, a line, a picture...) from
 * the record of the layout manager it is laid out in. It is done in one call.
 */
public class SimpleComponentCreator extends AbstractCreator {
	protected JRObjectTemplate template;

	public SimpleComponentCreator(JRObjectTemplate template, ExecuteEnv env) {
		this.template = template;
		this.env = env;
	}

	/**
	 * The parent's layout manager gives the record and the container of the result.
	 */
	public void init(LayoutManager parentManager) throws JRScheduleException, JRStopEngineException {
		// The parent's layout manager is shared; the component has none of its own.
		this.layoutManager = parentManager;
		// BREAKED, so the parent lays it out; one doLayout call finishes it.
		stateCode = BREAKED;
	}

	public JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		// With no layout manager, the result has no record and no parent.
		JRecord record = layoutManager == null ? null : layoutManager.getCurrentRecord();
		DSContainable parent = layoutManager == null ? null : layoutManager.currentResult;
		JRObjectResult result = JRObjectResultCreater.createJRObjectResult(env.engine, template, record, parent,
				layoutManager);
		stateCode = FINISHED;
		// The component finishes even when its result is not visible and nothing is returned.
		if (!(result instanceof JRVisiableResult)) {
			return null;
		}
		JRVisiableResult visible = (JRVisiableResult) result;
		setLinkReport(visible, env, record);
		return visible;
	}

	public JRObjectTemplate getTemplate() {
		return template;
	}
}
