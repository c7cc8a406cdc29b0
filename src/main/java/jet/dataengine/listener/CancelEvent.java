package jet.dataengine.listener;

import java.util.EventObject;

/**
 * Asks a query, a task or an engine to stop; the source is the object (or the error) that
 * caused the cancel.
 */
public class CancelEvent extends EventObject {

	/**
	 * EventObject throws IllegalArgumentException for a null source.
	 */
	public CancelEvent(Object source) {
		super(source);
	}
}
