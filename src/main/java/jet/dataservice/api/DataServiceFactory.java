package jet.dataservice.api;

import jet.dataengine.api.DSException;
import jet.dataservice.impl.DataServiceImpl;

/**
 * Creates data services.
 */
public class DataServiceFactory {

	/**
	 * Creates a data service with its own data engine, set up by a configuration.
	 */
	public static JDataService createDataSerivce(DataServiceConfig config) throws DSException {
		// Each call builds a new service from the given configuration.
		return new DataServiceImpl(config);
	}
}
