package jet.dataengine.api.datasource.xml;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

import jet.dataengine.api.DSException;

/**
 * Checks that a value given for a schema node (a default or fixed value) can be read with the
 * node's pattern: a date pattern for the date and time types, a number pattern for the number
 * types.
 */
public class DataValueCheck {

	/**
	 * Checks a value against a pattern.
	 * @param xsdType the type number of XSDTypes.
	 * @param value the value.
	 * @param pattern the pattern; an empty pattern accepts every value.
	 * @param patternType 1 when the pattern is the user's own; other pattern types are not checked.
	 * @param locale the locale the value is written in.
	 * @return true when the value fits.
	 * @throws DSException 4122 when the value does not fit the pattern.
	 */
	public static boolean checkValue(int xsdType, String value, String pattern, int patternType,
			Locale locale) throws DSException {
		// No check is made, and true is returned, unless the pattern type is 1 and both value and
		// pattern are present.
		if (patternType != 1 || value == null || pattern == null || pattern.trim().length() == 0) {
			return true;
		}
		if (locale == null) {
			// A null locale falls back to the JVM default locale.
			locale = Locale.getDefault();
		}
		// Spaces around the value are ignored, but the end check below measures the trimmed text.
		String text = value.trim();
		ParsePosition pos = new ParsePosition(0);
		boolean fits;
		switch (XsdToDsDataTypeMap.getBestMatchType(xsdType)) {
		case java.sql.Types.DATE:
		case java.sql.Types.TIME:
		case java.sql.Types.TIMESTAMP: {
			SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
			// Strict parsing rejects out-of-range fields, such as month 13, rather than rolling
			// them over.
			format.setLenient(false);
			fits = format.parse(text, pos) != null;
			break;
		}
		// String, boolean and binary types are never checked against a pattern.
		case java.sql.Types.VARCHAR:
		case java.sql.Types.BIT:
		case java.sql.Types.VARBINARY:
			return true;
		// Every other type is read as a number.
		default: {
			DecimalFormat format = new DecimalFormat(pattern, new DecimalFormatSymbols(locale));
			// With BigDecimal parsing, NaN and infinity come back as Double, so the instanceof
			// test rejects them.
			format.setParseBigDecimal(true);
			fits = format.parse(text, pos) instanceof BigDecimal;
		}
		}
		// The parse must use the whole text: with pattern "#", "12abc" stops after "12" and fails.
		if (!fits || pos.getIndex() != text.length()) {
			// Arguments go to message 4122 in this order: type number, untrimmed value, pattern.
			throw new DSException(4122, new Object[] { String.valueOf(xsdType), value, pattern });
		}
		return true;
	}
}
