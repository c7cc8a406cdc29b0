package jet.dataengine.listener;

import java.util.EventListener;

/**
 * Listens to the grouping of a group query; group query options keep these listeners.
 */
public interface JGroupListener extends EventListener
{
}
