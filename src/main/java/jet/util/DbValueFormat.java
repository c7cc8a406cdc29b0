package jet.util;

import jet.connect.DbValue;

/**
 * Formats the values of database fields by a pattern.
 */
public interface DbValueFormat {
	public String format(DbValue value);

	/**
	 * Formats the value, with the delimiter between the parts of a multiple value.
	 */
	public String format(DbValue value, String delim);

	public String getPattern();
}
