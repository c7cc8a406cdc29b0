package jet.dataengine8.core.queryengine;

import jet.dataengine.listener.JCancelListener;

/**
 * The engine of a dynamic query, whose data description is given at run time. A cancel listener
 * set on it is told when the query is canceled.
 */
public interface DynamicQueryEngine extends JQueryEngine
{
	boolean isCanceled();

	void setCancelListener(JCancelListener listener);
}
