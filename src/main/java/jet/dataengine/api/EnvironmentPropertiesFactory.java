package jet.dataengine.api;

import jet.dataengine8.EnvironmentProperties;

/**
 * Hands out the environment properties of the data engine. The data service sets its own;
 * until then the engine's defaults (the report home and its temp folder) are used.
 */
public class EnvironmentPropertiesFactory {
	private static JEnvironmentProperties properties;

	/**
	 * Gets the environment properties in use.
	 */
	public static synchronized JEnvironmentProperties getEnviromentProperties() {
		// Defaults are built lazily under the class lock, so concurrent first calls share one
		// instance.
		if (properties == null) {
			properties = new EnvironmentProperties();
		}
		return properties;
	}

	/**
	 * Sets the environment properties that the engine uses from now on.
	 */
	public static synchronized void setEnviromentPropertiesClass(JEnvironmentProperties environmentProperties) {
		// Passing null makes the next get build the defaults again.
		properties = environmentProperties;
	}
}
