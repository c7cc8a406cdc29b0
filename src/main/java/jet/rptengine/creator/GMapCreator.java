package jet.rptengine.creator;

import jet.report.gmap.JetRptGMap;

/**
 * Builds the result of a geographic map from the data of the layout manager it is laid out in.
 */
public class GMapCreator extends SimpleComponentCreator {

	/**
	 * Adds nothing to the simple creator; no data is loaded here, unlike ChartCreator.
	 */
	public GMapCreator(JetRptGMap map, ExecuteEnv env) {
		super(map, env);
	}
}
