package toolkit.db.query.parser;

/**
 * A name of the report written into a query, after a marker character such as '@'.
 */
public interface JRName {

	/** @return the marker character */
	char getPrefix();
}
