package jet.datasource;

/**
 * Thrown by a user data source when it can not hand out its data.
 */
public class JRUserDataSourceException extends Exception {

	public JRUserDataSourceException(String message) {
		super(message);
	}
}
