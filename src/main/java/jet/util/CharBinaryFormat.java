package jet.util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

/**
 * This class is used to convert the CLOB & BLOB data to the presentation format.
 */
public class CharBinaryFormat implements DbValueFormat {

	/**
	 * Charachter format constructor
	 */
	public CharBinaryFormat() {}

	/**
	 * Creates character format with the given default pattern.
	 * A pattern starting with X marks a hex representation of a binary value.
	 *
	 * @param pattern default pattern.
	 */
	public CharBinaryFormat(String pattern) {
		this.pattern = pattern;
		// The pattern must not be null; the flags are set here but format does not read them.
		notX = !this.pattern.startsWith("X");
		utf8 = this.pattern.startsWith("UTF8");
	}

	/**
	 * Formats the specified value to the string.
	 *
	 * @param value
	 * @return formatted value
	 */
	@Override
	public synchronized String format(DbValue value) {
		// Every value goes through its string form and is returned unchanged.
		return format(value.toString());
	}

	/**
	 * Formats each element of an array value and joins them with the delimiter.
	 * @param value array database value
	 * @param delim delimiter between the elements
	 * @return String returns the formated sting, null for an empty array
	 */
	@Override
	public synchronized String format(DbValue value, String delim) {

		String frmt = null;
		DbArray dba = (DbArray) value;
		// The value must be a DbArray holding a String array; otherwise a ClassCastException is
		// thrown.
		String [] array = (String[])dba.getValue();
		// An empty array leaves frmt null.
		for (int ii = 0; ii < array.length; ++ii) {
			if (ii == 0) {
				frmt = format(array[ii]);
			}
			else {
				frmt += delim;
				frmt += format(array[ii]);
			}
		}

		return frmt;
	}

	/**
	 * Formats the specified string applying default pattern.
	 *
	 * @param val formatted string.
	 * @return String
	 */
	public synchronized String format(String val) {
		return val;
	}

	@Override
	public String getPattern() {
		return pattern;
	}

	@Override
	public String getLocalizedPattern() {
		return pattern;
	}

	@Override
	public void applyPattern(String pattern) {
		this.pattern = pattern;
		notX = !this.pattern.startsWith("X");
		utf8 = this.pattern.startsWith("UTF8");
	}

	@Override
	public void applyLocalizedPattern(String pattern) {
		this.pattern = pattern;
		notX = !this.pattern.startsWith("X");
		utf8 = this.pattern.startsWith("UTF8");
	}

	@Override
	public void parse(DbValue value, String source) throws ParseException {
		value.setValue(source);
	}

	@Override
	public void parse(DbValue value, String source, String delim) throws ParseException, SQLException {
		// Empty tokens are dropped, so consecutive delimiters produce no empty elements.
		StringTokenizer tok = new StringTokenizer(source, delim);
		Vector v = new Vector();
		while (tok.hasMoreTokens()) {
			v.addElement(tok.nextToken());
		}
		ArrayImpl arr = new ArrayImpl();
		arr.setBaseType(value.getSqlType());
		arr.setValue(v);
		DbArray dba = (DbArray) value;
		dba.set(arr);
	}

	private boolean notX;
	private boolean utf8;

	private String pattern;
}
