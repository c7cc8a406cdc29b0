package jet.dataengine.listener;

import java.util.EventListener;

import jet.dataengine.api.DSException;

/**
 * An object that can be told to stop its work.
 */
public interface JCancelListener extends EventListener
{
	/**
	 * Stopping may fail with a DSException, which reaches the caller.
	 */
	void cancel(CancelEvent event) throws DSException;
}
