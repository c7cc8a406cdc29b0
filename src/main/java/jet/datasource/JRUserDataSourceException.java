package jet.datasource;

/**
 * Thrown by a user data source when it can not hand out its data; unchecked, as the sources
 * throw it from their parameter preparation, which declares only the JDBC and format errors.
 */
public class JRUserDataSourceException extends RuntimeException {

	/**
	 * Carries only a message; the cause of the failure is not kept with it.
	 */
	public JRUserDataSourceException(String message) {
		super(message);
	}
}
