package jet.dataengine.api;

import jet.dataengine8.core.DataEngineImpl;

/**
 * Creates data engines.
 */
public class DataEngineFactory {

	/**
	 * Creates a data engine with the default options.
	 */
	public static JDataEngine createDataEngine() {
		// Each call builds a new engine with fresh default options, so options are never shared
		// between engines.
		return new DataEngineImpl(new DataEngineOption());
	}
}
