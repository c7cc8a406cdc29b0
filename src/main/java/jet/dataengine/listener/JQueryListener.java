package jet.dataengine.listener;

import java.util.EventListener;

/**
 * Listens to the end of a query task: it completed, failed or was canceled.
 */
public interface JQueryListener extends EventListener
{
	void complete(QueryEvent event);

	/**
	 * The event's getError gives the failure.
	 */
	void error(QueryEvent event);

	void cancel(QueryEvent event);
}
