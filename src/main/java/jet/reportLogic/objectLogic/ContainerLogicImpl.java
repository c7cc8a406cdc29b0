package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptDataContainer;

/**
 * Base of the logic of the objects that hold the components of a report, the report and its
 * views.
 */
abstract class ContainerLogicImpl {
	/**
	 * Each instance takes its own reference from the factory when it is constructed.
	 */
	protected BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic();

	/**
	 * Collects the data containers of the container that no other data container holds, in
	 * tree order. The components inside a data container are not searched.
	 */
	protected void getOutestDataContainerComponents(JetContainable container, List result) {
		Vector children = container.getChildren();
		// Without children there is nothing to add. The result is only appended to, never cleared.
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			// The data container test comes first, so a data container that is also JetContainable
			// is added and not searched into. Swapping the two tests would collect nested data
			// containers too.
			if (child instanceof JetRptDataContainer) {
				result.add(child);
			}
			else if (child instanceof JetContainable) {
				getOutestDataContainerComponents((JetContainable) child, result);
			}
		}
	}
}
