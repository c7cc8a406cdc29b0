package jet.dataengine.listener;

/**
 * An object, such as a query task, that query listeners are added to.
 */
public interface JListenerContainer
{
	/**
	 * The listener is told when the task completes, fails or is canceled.
	 */
	void addListener(JQueryListener listener);

	void removeListener(JQueryListener listener);
}
