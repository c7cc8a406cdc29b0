package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.reportLogic.action.Action;

/**
 * Base of the builders that convert a data component into another kind (table, crosstab, chart):
 * they create the new component, carry over the source's settings and remove the source. The
 * conversion creates an object, so the builder type is 1.
 */
public abstract class ConvertingActionBuilder extends BuildActionService {
	/**
	 * 1 is the create code of getBuilderType.
	 */
	private int builderType = 1;
	/**
	 * One Action for each builder; build() fills it.
	 */
	private Action action = new Action();

	public int getBuilderType() {
		return builderType;
	}

	public Action getAction() {
		return action;
	}

	/**
	 * Places the new component where the source stands: the target takes the source's position.
	 * Its place among the siblings comes from inserting it at the source's index.
	 */
	protected void fillProperties(JetObject source, JetObject target) {
		// Only X and Y are copied, passed as unit strings so the value keeps its unit; a name that
		// either object lacks is skipped.
		String[] names = {"X", "Y"};
		for (int i = 0; i < names.length; i++) {
			JetProperty from = source.nameToProperty(names[i]);
			JetProperty to = target.nameToProperty(names[i]);
			if (from != null && to != null) {
				to.setUnitValue(from.toUnitString());
			}
		}
	}
}
