package jet.rptservice.design;

import java.util.Hashtable;

import jet.exception.InvalidParameterException;

/**
 * An action the design service runs: its op code (EngineConstant) and the parameters it was
 * asked with. The report set, report, view and engine it runs on are read from the parameters
 * "rpt_set_id", "rpt_name", "view_name" and "engine_keyword".
 */
public class ActionParameter {

	private int op;
	private Hashtable properties;
	/**
	 * Off unless a caller sets it after construction.
	 */
	private boolean restartUndoRedo = false;

	/**
	 * @throws InvalidParameterException when there are no parameters, or they name no report set
	 */
	public ActionParameter(int op, Hashtable properties) throws InvalidParameterException {
		if (properties == null) {
			throw new InvalidParameterException("action " + op + ": no parameters");
		}
		// instanceof is false for null as well, so a missing id and a non-text id fail alike; the
		// cast in getRptSetId then always succeeds.
		if (!(properties.get("rpt_set_id") instanceof String)) {
			throw new InvalidParameterException("action " + op + ": rpt_set_id is not given");
		}
		this.op = op;
		this.properties = properties;
	}

	public int getOp() {
		return op;
	}

	public Hashtable getProperties() {
		return properties;
	}

	public String getRptSetId() {
		return (String) properties.get("rpt_set_id");
	}

	public String getRptName() {
		// Null when the parameters name no report; a value that is not a String makes the cast
		// throw, as it does for the view name and engine keyword.
		return (String) properties.get("rpt_name");
	}

	public String getViewName() {
		return (String) properties.get("view_name");
	}

	public String getEngineKeyWord() {
		return (String) properties.get("engine_keyword");
	}

	/** Whether the undo and redo stacks are cleared once a combined action has run. */
	public boolean isRestartUndoRedo() {
		return restartUndoRedo;
	}

	public void setRestartUndoRedo(boolean restartUndoRedo) {
		this.restartUndoRedo = restartUndoRedo;
	}
}
