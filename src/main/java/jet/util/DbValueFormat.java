package jet.util;

import java.sql.SQLException;
import java.text.ParseException;

import jet.connect.DbValue;

/**
 * Formats the values of database fields by a pattern.
 */
public interface DbValueFormat {
	/**
	 * The text of the value by the current pattern.
	 */
	public String format(DbValue value);

	/**
	 * Formats the value, with the delimiter between the parts of a multiple value.
	 */
	public String format(DbValue value, String delim);

	/**
	 * The pattern is the one last applied, in either its plain or localized form.
	 */
	public String getPattern();

	public String getLocalizedPattern();

	/**
	 * Later calls to format and parse use this pattern.
	 */
	public void applyPattern(String pattern);

	public void applyLocalizedPattern(String pattern);

	/**
	 * Sets the value from its formatted text.
	 */
	public void parse(DbValue value, String text) throws ParseException;

	/**
	 * Sets an array value from the formatted texts of its items, separated by the delimiter.
	 */
	public void parse(DbValue value, String text, String delim) throws ParseException, SQLException;
}
