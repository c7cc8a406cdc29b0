package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetObject;

/**
 * Whether a query's data model is shared: the property that lets the reports that run on one
 * query share its fetched data instead of each fetching it anew.
 */
public class JetShare extends JetBoolean {

	public JetShare() {
		super();
	}

	/**
	 * Adds the flag to object as its property called name, starting at defaultValue.
	 */
	public JetShare(JetObject object, String name, boolean defaultValue) {
		super(object, name, defaultValue);
	}
}
