/*
 * Converts a parameter's text value into a typed DbValue (integer, decimal, double, text, boolean,
 * date, time or timestamp) according to the ParamDesc it was built with. parseValue is the entry
 * point: it reads the data type and format pattern, handles empty input, then dispatches to one
 * private parser per type. Each parser uses the user pattern when one is set and locale-default
 * formats otherwise. Every parser requires the whole string to be consumed and throws
 * InvalidParameterException, with a message naming the expected format, when it is not.
 */
package jet.parameter.util;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import jet.JResource;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.util.StringTools;
import jet.exception.InvalidParameterException;
import jet.formula.DataType;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.log.JRLogger;

public class ValueParser {

	private static JRLogger logger = JRLogger.getLogger(ValueParser.class.getName());

	/**
	 * Supplies the data type, format pattern, name and null-string rule used by every parse.
	 */
	private ParamDesc paramDesc;

	/**
	 * Cached format pattern; parseValue reloads it from paramDesc on each call, and an empty
	 * pattern selects the locale-default formats in every parser.
	 */
	private String pattern;

	public ValueParser(ParamDesc paramDesc) {
		this.paramDesc = paramDesc;
		this.pattern = paramDesc.getFormat();
	}

	/**
	 * Returns a BigDecimal because setParseBigDecimal(true) is set on every format used here;
	 * parseValue casts the result to BigDecimal for decimal parameters.
	 */
	private Number parseDecimal(String valueString, Locale l)
		throws InvalidParameterException {
		DecimalFormat displayFormat;
		DecimalFormat parseFormat;

		if (!StringTools.isEmptyString(pattern)) {
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(l);
			displayFormat = new DecimalFormat(this.pattern, symbols);
			displayFormat.setParseBigDecimal(true);
			ParsePosition parsePos = new ParsePosition(0);
			Number num = (Number) displayFormat
				.parseObject(valueString, parsePos);
			// DecimalFormat stops at the first character it cannot read, so "12abc" would yield 12
			// with index 2. Comparing the index to the length rejects such partial matches.
			if (parsePos.getIndex() != valueString.length()) {
				num = null;
			}
			if (num == null) {
				throw new InvalidParameterException(
					JResource.getMessage(
						"FML_USERFORMAT",
						new Object[] {
							valueString,displayFormat.toLocalizedPattern() }));
			}
			return num;
		} else {
			// Without a pattern, the plain locale number format is tried first and the locale
			// currency format second. In a US locale "1,234.5" passes the first, while "$1,234.50"
			// stops at index 0 and is then read by the currency format.
			displayFormat = (DecimalFormat) DecimalFormat
				.getNumberInstance(l);
			parseFormat = (DecimalFormat) DecimalFormat
				.getCurrencyInstance(l);
			displayFormat.setParseBigDecimal(true);
			parseFormat.setParseBigDecimal(true);

			Number num = null;
			ParsePosition parsePos = new ParsePosition(0);
			num = displayFormat.parse(valueString, parsePos);
			// fall back to the currency format when the plain number format does not consume everything
			if (parsePos.getIndex() != valueString.length()) {
				parsePos = new ParsePosition(0);
				num = parseFormat.parse(valueString, parsePos);
				if (parsePos.getIndex() != valueString.length())
					num = null;
			}
			if (num == null) {
				throw new InvalidParameterException(
					JResource.getMessage(
						"FML_VALIDFORMAT",
						new Object[] {
							valueString,
							displayFormat.toLocalizedPattern(),
							parseFormat.toLocalizedPattern() }));
			}
			return num;
		}
	}

	/**
	 * Parses an integer value; parseValue takes longValue() of the result for big-integer
	 * parameters.
	 */
	private Number parseLong(String valueString, Locale l_)
		throws InvalidParameterException {
		Locale l = l_;

		DecimalFormat df;
		ParsePosition parsePos = new ParsePosition(0);
		Number num = null;

		if (!StringTools.isEmptyString(pattern)) {
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(l);
			df = new DecimalFormat(pattern, symbols);
			num = (Number) df.parseObject(valueString, parsePos);
			// A value with a fraction ("1.5") parses to a Double and is rejected, not truncated.
			if (parsePos.getIndex() != valueString.length() || num instanceof Double) {
				num = null;
			}
			if (num == null) {
				throw new InvalidParameterException(
					JResource.getMessage(
						"FML_USERFORMAT",
						new Object[] {
							valueString,
							df.toLocalizedPattern() }));
			}
			return num;
		} else {
			df = (DecimalFormat) DecimalFormat.getNumberInstance(l);
			parsePos = new ParsePosition(0);
			// Integer-only parsing stops at the decimal separator, so "1.5" ends at index 1 and
			// fails the full-length check below.
			df.setParseIntegerOnly(true);
			num = df.parse(valueString, parsePos);
			if (parsePos.getIndex() != valueString.length()) {
				num = null;
			}
			if (num == null) {
				DecimalFormatSymbols symbols = df.getDecimalFormatSymbols();
				// Builds sample formats for the error text from the locale's digit and grouping
				// symbols, e.g. "#,###" and "#####" when the digit symbol is '#'.
				String mess =
					symbols.getDigit()
						+ ""
						+ symbols.getGroupingSeparator()
						+ ""
						+ symbols.getDigit()
						+ ""
						+ symbols.getDigit()
						+ ""
						+ symbols.getDigit()
						+ "";
				char[] pad = new char[5];
				for (int i = 0; i < pad.length; i++) {
					pad[i] = symbols.getDigit();
				}
				throw new InvalidParameterException(
					JResource.getMessage(
						"FML_VALIDFORMAT",
						new String[] {
							valueString,
							mess,
							String.valueOf(pad)}));
			}
			return num;
		}
	}

	/**
	 * Same full-consumption rule as parseLong, but fractions are allowed; parseValue takes
	 * doubleValue() of the result.
	 */
	private Number parseDouble(String valueString, Locale l_)
		throws InvalidParameterException {
		Locale l = l_;
		DecimalFormat df;
		ParsePosition parsePos = new ParsePosition(0);
		Number num = null;

		if (!StringTools.isEmptyString(pattern)) {
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(l);
			df = new DecimalFormat(pattern, symbols);
			num = (Number) df.parseObject(valueString, parsePos);
			if (parsePos.getIndex() != valueString.length())
				num = null;
			if (num == null) {
				throw new InvalidParameterException(
					JResource.getMessage(
						"FML_USERFORMAT",
						new Object[] {
							valueString,
							df.toLocalizedPattern() }));
			}
			return num;
		} else {
			parsePos = new ParsePosition(0);
			df = (DecimalFormat) DecimalFormat.getNumberInstance(l);
			num = df.parse(valueString, parsePos);
			if (parsePos.getIndex() != valueString.length())
				num = null;
			if (num == null) {
				// Uses the FML_VALIDFML message with only the number pattern, unlike the other
				// default-format errors.
				throw new InvalidParameterException(JResource.getMessage("FML_VALIDFML",new Object[] { valueString, df.toLocalizedPattern()}));
			}
			return num;
		}
	}

	/**
	 * Splits a "true/false" style pattern at the first '/'. "Yes/No" gives {"Yes","No"}, "Y" gives
	 * {"Y","false"}, and "/No" gives {"","No"}.
	 */
	public String[] parseBooleanFormat(String format) {
		int index = format.indexOf("/");
		String tru = "";
		String fal = "";
		if (index != -1) {
			tru = format.substring(0, index);
			fal = format.substring(index + 1);
		} else {
			tru = format;
			fal = "false";
		}
		return new String[] { tru, fal };
	}

	/**
	 * Compares case-insensitively against the true words first, so a word present in both arrays
	 * yields true. Returns null when nothing matches.
	 */
	private Boolean matchBoolean(
		String text,
		String[] s1,
		String[] s2) {
		for (int i = 0; i < s1.length; i++) {
			if (text.equalsIgnoreCase(s1[i]))
				return new Boolean(true);
		}
		for (int i = 0; i < s2.length; i++) {
			if (text.equalsIgnoreCase(s2[i]))
				return new Boolean(false);
		}
		return null;
	}

	/**
	 * Besides the pattern words (or "true"/"false" without a pattern), "1" and "0" are always
	 * accepted. For example, with pattern "Yes/No" the inputs "YES", "1", "no" and "0" all parse.
	 */
	private boolean parseBoolean(String valueString, Locale l)
		throws InvalidParameterException {
		String tru1 = "";
		String fal1 = "";

		if (!StringTools.isEmptyString(pattern)) {
			String[] tf = parseBooleanFormat(pattern);
			tru1 = tf[0];
			fal1 = tf[1];
		} else {
			tru1 = "true";
			fal1 = "false";
		}
		Boolean tf =
			matchBoolean(
				valueString,
				new String[] { tru1, "1" },
				new String[] { fal1, "0" });
		if (tf != null)
			return tf.booleanValue();
		if (StringTools.isEmptyString(pattern)) {
			throw new InvalidParameterException(
				JResource.getMessage(
					"FML_VALIDFORMAT",
					new String[] { valueString, "true", "false" }));
		} else {
			// Lists both accepted words in the error text, e.g. TRUE = "Yes" , FALSE = "No".
			String format = "TRUE = \"" + tru1 + "\" , FALSE = \"" + fal1 + "\"";

			throw new InvalidParameterException(
				JResource.getMessage(
					"FML_USERFORMAT",
					new Object[] { valueString, format }));
		}
	}

	/**
	 * Clears the references in the format array once parsing has finished.
	 */
	private void bNull(SimpleDateFormat[] SDF) {
		for (int i = 0; i < SDF.length; i++) {
			SDF[i] = null;
		}
	}

	/**
	 * bCollect is the caller's strict flag. In strict mode with a pattern, only that pattern is
	 * tried. Otherwise the locale's standard styles for the data type are tried in order, and the
	 * first full match wins.
	 */
	private Date parseDateTime(
		String valueString,
		int dataType,
		Locale loc,
		boolean bCollect)
		throws InvalidParameterException {

		Date parsee = null;
		if (bCollect && !StringTools.isEmptyString(pattern)) {
			ParsePosition parsePos = new ParsePosition(0);
			DateFormatSymbols symbols = new DateFormatSymbols(loc);
			// The user pattern keeps SimpleDateFormat's default leniency, unlike the fallback
			// formats below, which are made non-lenient.
			SimpleDateFormat localFormat =
				new SimpleDateFormat(this.pattern, symbols);
			parsee = (Date) localFormat.parseObject(valueString, parsePos);
			if ((parsee != null) && (parsePos.getIndex() != valueString.length()))
				parsee = null;
			if (parsee == null) {
				String mess =
					JResource.getMessage(
						"FML_USERFORMAT",
						new Object[] {
							valueString,
							localFormat.toLocalizedPattern() });
				InvalidParameterException ex = new InvalidParameterException(mess);
				logger.fatal(mess, ex);
				throw ex;
			}
		} else {
			SimpleDateFormat[] SDF = null;
			switch (dataType) {
				case 6 : // date
					SDF = new SimpleDateFormat[5];
					SDF[0] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateInstance(
							DateFormat.SHORT,
							loc);
					SDF[1] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateInstance(
							DateFormat.MEDIUM,
							loc);
					SDF[2] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateInstance(
							DateFormat.LONG,
							loc);
					SDF[3] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateInstance(
							DateFormat.FULL,
							loc);
					// Last date fallback is a fixed year-month-day form with an optional-looking
					// zone field, built with ParamDesc.defaultLocale rather than the request
					// locale.
					SDF[4] = new SimpleDateFormat("yyyy-MM-dd z", ParamDesc.defaultLocale);
					break;
				case 7 : // time
					SDF = new SimpleDateFormat[4];
					SDF[0] =
						(SimpleDateFormat) SimpleDateFormat
							.getTimeInstance(
							DateFormat.SHORT,
							loc);
					SDF[1] =
						(SimpleDateFormat) SimpleDateFormat
							.getTimeInstance(
							DateFormat.MEDIUM,
							loc);
					SDF[2] =
						(SimpleDateFormat) SimpleDateFormat
							.getTimeInstance(
							DateFormat.LONG,
							loc);
					SDF[3] =
						(SimpleDateFormat) SimpleDateFormat
							.getTimeInstance(
							DateFormat.FULL,
							loc);
					break;
				case 8 : // timestamp
					// Sixteen entries cover every date-style by time-style combination
					// (SHORT..FULL each), plus one fixed millisecond pattern at index 16.
					SDF = new SimpleDateFormat[17];
					SDF[0] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.SHORT,
							DateFormat.SHORT,
							loc);
					SDF[1] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.SHORT,
							DateFormat.MEDIUM,
							loc);
					SDF[2] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.SHORT,
							DateFormat.LONG,
							loc);
					SDF[3] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.SHORT,
							DateFormat.FULL,
							loc);
					SDF[4] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.MEDIUM,
							DateFormat.SHORT,
							loc);
					SDF[5] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.MEDIUM,
							DateFormat.MEDIUM,
							loc);
					SDF[6] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.MEDIUM,
							DateFormat.LONG,
							loc);
					SDF[7] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.MEDIUM,
							DateFormat.FULL,
							loc);
					SDF[8] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.LONG,
							DateFormat.SHORT,
							loc);
					SDF[9] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.LONG,
							DateFormat.MEDIUM,
							loc);
					SDF[10] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.LONG,
							DateFormat.LONG,
							loc);
					SDF[11] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.LONG,
							DateFormat.FULL,
							loc);
					SDF[12] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.FULL,
							DateFormat.SHORT,
							loc);
					SDF[13] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.FULL,
							DateFormat.MEDIUM,
							loc);
					SDF[14] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.FULL,
							DateFormat.LONG,
							loc);
					SDF[15] =
						(SimpleDateFormat) SimpleDateFormat
							.getDateTimeInstance(
							DateFormat.FULL,
							DateFormat.FULL,
							loc);
					SDF[16] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", ParamDesc.defaultLocale);
					if (!bCollect) {
						// In the non-strict path the fixed timestamp pattern is read as GMT,
						// matching the GMT pattern that parseValue tries first.
						SDF[16].setTimeZone(TimeZone.getTimeZone("GMT"));
					};
					break;
			}
			// The loop exits as soon as one format yields a full-length match, so earlier styles
			// take priority over later ones.
			for (int iPos = 0; ((parsee == null && iPos < SDF.length)); iPos++) {
				// Non-lenient parsing rejects out-of-range fields such as month 13 instead of
				// rolling them over into the next year.
				SDF[iPos].setLenient(false);
				DateFormatSymbols dfs =
					(DateFormatSymbols) SDF[iPos].getDateFormatSymbols();
				// drop zone names so that time zone text is not matched
				dfs.setZoneStrings(new String[][] {});
				SDF[iPos].setDateFormatSymbols(dfs);
				ParsePosition parsePos = new ParsePosition(0);
				parsee = SDF[iPos].parse(valueString.trim(), parsePos);
				if ((parsee != null)
					&& (parsePos.getIndex() != valueString.length()))
					parsee = null;
			}
			if (parsee == null) {
				String us = JResource.getMessage("FML_VALIDFML1", new String[] { valueString });
				// The error message names the parameter and locale, then lists every pattern that
				// was tried, one per line.
				String used =
					"Parameter: "
						+ this.paramDesc.name
						+ "; locale: "
						+ loc
						+ '\n'
						+ us;
				for (int i = 0; i < SDF.length; i++)
					used += "\n    " + SDF[i].toLocalizedPattern();
				bNull(SDF);
				if (logger.isFatalEnabled()) {
					logger.fatal(used, new InvalidParameterException(used));
				}
				throw new InvalidParameterException(used);
			}
			bNull(SDF);
		}
		if (logger.isDebugEnabled()) {
			String strDebug =
				"Parse Date Time Parameter with Format\n"
					+ "Value: "
					+ valueString
					+ '\n'
					+ "DataType: "
					+ dataType
					+ '\n'
					+ "Locale: "
					+ loc
					+ '\n'
					+ "Return: "
					+ parsee;
			logger.debug(strDebug);
		}
		return parsee;
	}

	/**
	 * Parse value
	 */
	public DbValue parseValue(String value, Locale locale, boolean strict)
		throws InvalidParameterException {
		int dataType = this.paramDesc.getInfo().getDataType();
		pattern = paramDesc.getFormat();
		// Array types are encoded as the element type plus 11; subtracting 11 parses each value as
		// its element type.
		if (DataTypeDef.isArray(dataType))
			dataType -= 11;
		// Not trim for char type
		if (dataType != 5)
			value = value.trim();
		DbValue val = DataTypeDef.makeData(dataType);
		val.setColDesc(DataType.toDbColDesc(dataType, -1, -1));
		// Empty input becomes a null value for every non-text type. Text becomes null only when
		// isStringNull is set; otherwise it falls through and stores "".
		if (value.equalsIgnoreCase(""))
			if ((dataType != 5) || (dataType == 5 && this.paramDesc.isStringNull))
			{
			val.bNull = true;
			return val;
		}
		switch (dataType) {
			case 1 : // big integer
				DbBigInt ibig = (DbBigInt) val;
				ibig.value = parseLong(value, locale).longValue();
				break;
			case 3 : // decimal
				DbDecimal idec = (DbDecimal) val;
				idec.value = (BigDecimal) parseDecimal(value, locale);
				break;
			case 2 : // double
				DbDouble iperc2 = (DbDouble) val;
				iperc2.value = parseDouble(value, locale).doubleValue();
				break;
			case 5 : // char
				DbChar iTxt = (DbChar) val;
				iTxt.value = value;
				if (paramDesc.type.equalsIgnoreCase("Parameters")){
					// For a "Parameters" type, each comma-separated token must start with '@'
					// after trimming. StringTokenizer skips empty tokens, so "@a,,@b" is accepted.
					StringTokenizer st = new StringTokenizer(value,",");
					int count = st.countTokens();
					for (int i = 0 ; i< count;i++){
						String token = st.nextToken();
						if (!token.trim().startsWith("@")){
							throw new InvalidParameterException("Invalid parameter value: " + value + ". Parameter name must start with'@' and separate by ','.");
						}
					}
				}
				break;
			case 4 : // bit
				DbBit bit = (DbBit) val;
				bit.value = parseBoolean(value, locale);
				break;
			case 6 : // date
				Date dt = null;
				if (!strict) {
					try {
						// Non-strict date order: the "yyyy-MM-dd z" form in the default locale
						// first, then java.sql.Date.valueOf ("2020-1-5" style), then the locale
						// formats through parseDateTime.
						SimpleDateFormat sdf =
							new SimpleDateFormat("yyyy-MM-dd z");
						DateFormatSymbols dfs =
							(DateFormatSymbols) sdf.getDateFormatSymbols();
						dfs.setZoneStrings(new String[][] {});
						sdf.setDateFormatSymbols(dfs);
						// parse(String) throws ParseException when no date is found; the catch
						// turns that into null so the next form is tried.
						dt = sdf.parse(value);
					} catch (Exception e) {
						dt = null;
					}
					if (dt == null) {
						try {
							dt = java.sql.Date.valueOf(value);
						} catch (IllegalArgumentException ex) {
							dt = null;
						}
					}
				}
				if (dt == null) {
					dt = parseDateTime(value, dataType, locale, strict);
				}
				DbDate dbDate = (DbDate) val;
				dbDate.value = dt.getTime();
				break;

			case 7 : // time
				java.sql.Time time = null;
				if (!strict) {
					try {
						// Time.valueOf accepts only hh:mm:ss and throws IllegalArgumentException
						// otherwise, which is logged at debug level and triggers the locale
						// fallback.
						time = Time.valueOf(value);
					} catch (Exception e) {
						if (logger.isDebugEnabled())
							logger.debug("Parse Time Parameter\n" + value + '\n' + e.getMessage());
						time = null;
					}
				}
				if (time == null) {
					time = new Time(parseDateTime(value, dataType, locale, strict).getTime());
				}
				DbTime dbtmps = (DbTime) val;
				dbtmps.value = time.getTime();
				break;

			case 8 : // timestamp
				java.sql.Timestamp tmps = null;
				if (!strict) {
					try {
						SimpleDateFormat sdf =
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
						// The fixed timestamp form is read as GMT, so "2020-01-05 10:00:00.000"
						// maps to the same instant on any server.
						sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
						tmps = new Timestamp(sdf.parse(value).getTime());
					} catch (Exception e) {
						if (logger.isDebugEnabled())
							logger.debug("Parse Time Parameter\n" + value + '\n' + e.getMessage());
						tmps = null;
					}
				}
				if (tmps == null) {
					tmps = new Timestamp(parseDateTime(value, dataType, locale, strict).getTime());
				}
				DbTimestamp dbtmp = (DbTimestamp) val;
				dbtmp.set(tmps);
				break;
			default :
				throw new InvalidParameterException("Invalid parameter type " + paramDesc.type + "!");
		}
		val.bNull = false;
		return val;
	}

	public static String[] splitValue(String sValue) {
		StringTokenizer st = new StringTokenizer(sValue,"@");
		String v[] = new String[st.countTokens()];
		for (int i=0;i<v.length; i++){
			String token = st.nextToken().trim();
			if (token.endsWith(",")) token = token.substring(0,token.length() - ",".length());
			v[i] = token;
		}
		return v;
	}
	
	/**
	 * Prints the split of a sample value, one piece per line.
	 */
	public static void main (String[] args){
		String [] v = splitValue("p,123,@p2");
		for (String s:v) System.out.println(s);
	}
}
