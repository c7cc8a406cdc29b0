package jet.rptengine.creator;

import jet.report.JetRptMap;

/**
 * Builds the result of a map from the data of the layout manager it is laid out in.
 */
public class MapCreator extends SimpleComponentCreator {

	/**
	 * The map adds nothing of its own; all layout comes from SimpleComponentCreator.
	 */
	public MapCreator(JetRptMap map, ExecuteEnv env) {
		super(map, env);
	}
}
