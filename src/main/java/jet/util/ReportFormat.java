/*
 * Maps SQL type codes from java.sql.Types to value formatters and format patterns for report data.
 * localizeFormatPattern and normalizeFormatPattern convert a pattern between its stored form and a
 * locale's display form by building a short-lived format object of the matching kind. getOneFormat
 * hands out format objects from three static caches that all callers share. getMoreFormat lists
 * suggested patterns per type and can localize them through localizeFormatPattern, and
 * getExampleValue builds a sample value per type. Types that are not listed pass through the two
 * converters unchanged, but getOneFormat and getExampleValue throw Error for them.
 */
package jet.util;

import java.sql.Time;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;

public class ReportFormat {

  /**
   * Type code that getOneFormat accepts but answers with null, without building or caching a
   * format.
   */
  private static final int CHAR_DESC = -26803;

  /**
   * Converts a stored pattern into the form shown for the locale. It builds a format of the kind
   * that matches the SQL type, giving numeric and date/time formats the locale's symbols, and asks
   * that format for its localized pattern. BIT and character types ignore the locale.
   */
  public static String localizeFormatPattern(String pattern, int sqlType,
      Locale locale) {
    String newPattern;
    DecimalFormatSymbols decimalFormatSymbols = null;
    DateFormatSymbols dateFormatSymbols = null;
    try {
      switch (sqlType) {
      case Types.BIT:
        newPattern = new BitFormat(pattern).getLocalizedPattern();
        break;
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.DECIMAL:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.DOUBLE:
      case Types.FLOAT:
      case Types.NUMERIC:
      case Types.REAL:
        decimalFormatSymbols = new DecimalFormatSymbols(locale);
        newPattern = new AllNumberFormat(pattern, decimalFormatSymbols)
            .getLocalizedPattern();
        break;
      case Types.CHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        newPattern = new CharBinaryFormat(pattern).getLocalizedPattern();
        break;
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
        dateFormatSymbols = new DateFormatSymbols(locale);
        newPattern = new DateTimeFormat(pattern, dateFormatSymbols)
            .getLocalizedPattern();
        break;
      default:
        newPattern = pattern;
        break;
      }
    } catch (IllegalArgumentException e) {
      // A pattern that the format class rejects is returned as given, so the caller gets no
      // exception.
      newPattern = pattern;
    }

    // a lone '#' is widened to a fixed five-digit pattern
    if (newPattern.equals("#"))
      newPattern = "#####";

    return newPattern;
  }

  /**
   * Works in the opposite direction to localizeFormatPattern. It gives an empty format object the
   * locale's symbols, applies the text as a localized pattern, then reads back the stored form.
   * Rejected patterns, unknown types and a lone '#' are handled the same way as in
   * localizeFormatPattern.
   */
  public static String normalizeFormatPattern(String pattern, int sqlType,
      Locale locale) {
    String newPattern;
    DecimalFormatSymbols decimalFormatSymbols = null;
    DateFormatSymbols dateFormatSymbols = null;
    try {
      switch (sqlType) {
      case Types.BIT:
        BitFormat bitFormat = new BitFormat();
        bitFormat.applyLocalizedPattern(pattern);
        newPattern = bitFormat.getPattern();
        break;
      case Types.TINYINT:
      case Types.BIGINT:
      case Types.DECIMAL:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.DOUBLE:
      case Types.FLOAT:
      case Types.NUMERIC:
      case Types.REAL:
        decimalFormatSymbols = new DecimalFormatSymbols(locale);
        AllNumberFormat allNumberFormat = new AllNumberFormat();
        allNumberFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        allNumberFormat.applyLocalizedPattern(pattern);
        newPattern = allNumberFormat.getPattern();
        break;
      case Types.CHAR:
      case Types.LONGVARCHAR:
      case Types.VARCHAR:
        CharBinaryFormat binaryFormat = new CharBinaryFormat();
        binaryFormat.applyLocalizedPattern(pattern);
        newPattern = binaryFormat.getPattern();
        break;
      case Types.DATE:
      case Types.TIME:
      case Types.TIMESTAMP:
        dateFormatSymbols = new DateFormatSymbols(locale);
        DateTimeFormat dateTimeFormat = new DateTimeFormat();
        dateTimeFormat.setDateFormatSymbols(dateFormatSymbols);
        dateTimeFormat.applyLocalizedPattern(pattern);
        newPattern = dateTimeFormat.getPattern();
        break;
      default:
        newPattern = pattern;
        break;
      }
    } catch (IllegalArgumentException e) {
      newPattern = pattern;
    }

    // a lone '#' is widened to a fixed five-digit pattern
    if (newPattern.equals("#"))
      newPattern = "#####";

    return newPattern;
  }

  /**
   * Cache of date/time formats, keyed by locale, time-zone hash code and pattern. Entries are only
   * ever added, so it grows with each distinct key.
   */
  private static Hashtable DOUBLE_DESC = new Hashtable();

  /**
   * Cache of numeric formats, keyed by locale and pattern. Like the other caches, entries are
   * never removed.
   */
  private static Hashtable INTEGER_DESC = new Hashtable();

  /**
   * Cache shared by the BIT branch and the character/binary branch of getOneFormat, keyed by the
   * pattern string alone.
   */
  private static Hashtable formatCache = new Hashtable();

  /**
   * Gets data format through specific type, pattern, locale and time zone.
   * @param type the type value which specifies the format type
   * @param pattern the format pattern
   * @param locale the locale
   * @param timezone the time zone
   * @return data format of specific type, pattern, locale and time zone 
   */
  public static DbValueFormat getOneFormat(int type, String pattern,
      Locale locale, TimeZone timezone) {
    DbValueFormat format = null;
    switch (type) {
    // Returns null, so callers must handle a missing format for this code.
    case CHAR_DESC:
      break;
    case Types.BIT:
      format = (DbValueFormat) formatCache.get(pattern);
      if (format == null) {
        format = new BitFormat(pattern);
        // A cached format is one shared object, returned to every later caller that asks with the
        // same pattern.
        formatCache.put(pattern, format);
      }
      break;
    case Types.DECIMAL:
    case Types.DOUBLE:
    case Types.FLOAT:
    case Types.NUMERIC:
    case Types.REAL:
    case Types.BIGINT:
    case Types.INTEGER:
    case Types.SMALLINT:
    case Types.TINYINT:
      // Builds the cache key, e.g. Locale.US with "#,###" gives "en_US_#,###", and a null locale
      // gives "null_#,###".
      String localeName = locale == null ? "null" : "" + locale.toString();
      String key = localeName + "_" + pattern;
      format = (DbValueFormat) INTEGER_DESC.get(key);
      if (format == null) {
        // A null locale builds the format from the pattern alone. It is cached under a "null" key,
        // apart from any explicit locale, even if that locale matches the default.
        if (locale == null)
          format = new AllNumberFormat(pattern);
        else
          format = new AllNumberFormat(pattern, new DecimalFormatSymbols(
              locale));
        INTEGER_DESC.put(key, format);
      }
      break;
    case Types.CHAR:
    case Types.VARCHAR:
    case Types.LONGVARCHAR:
    case Types.LONGVARBINARY:
    case Types.BINARY:
    case Types.VARBINARY:
    case Types.BLOB:
    case Types.CLOB:
      format = (DbValueFormat) formatCache.get(pattern);
      if (format == null) {
        format = new CharBinaryFormat(pattern);
        formatCache.put(pattern, format);
      }
      break;
    case Types.DATE:
    case Types.TIME:
    case Types.TIMESTAMP:
      // The time zone enters the key as its hashCode, e.g. "en_US_<hash>_MM/dd/yy", and a null
      // zone is written as "null".
      String tzName = timezone == null ? "null" : "" + timezone.hashCode();
      String localeNameD = locale == null ? "null" : "" + locale.toString();
      key = localeNameD + "_" + tzName + "_" + pattern;
      format = (DbValueFormat) DOUBLE_DESC.get(key);
      if (format == null) {
        // Each of the four combinations of null and non-null locale and zone has its own
        // constructor, so a null is never passed to DateTimeFormat.
        if (locale == null) {
          if (timezone == null) {
            format = new DateTimeFormat(pattern);
          } else {
            format = new DateTimeFormat(pattern, timezone);
          }
        } else {
          if (timezone == null) {
            format = new DateTimeFormat(pattern, new DateFormatSymbols(
                locale));
          } else {
            format = new DateTimeFormat(pattern,
                new DateFormatSymbols(locale), timezone);
          }
        }

        DOUBLE_DESC.put(key, format);
      }
      break;
    default:
      // Error is not a subclass of Exception, so ordinary catch (Exception) blocks do not stop it.
      throw new Error("Unknown Data Type: " + type);
    }
    return format;
  }

  /**
   * Gets data format through specific type, pattern and locale.
   * @param type the type value which specifies the format type
   * @param pattern the format pattern
   * @param locale the locale
   * @return data format of specific type, pattern and locale 
   */
  public static DbValueFormat getOneFormat(int type, String pattern,
      Locale locale) {
    return getOneFormat(type, pattern, locale, null);
  }

  /**
   * Gets data format through specific type and pattern.
   * @param type the type value which specifies the format type
   * @param pattern the format pattern
   * @return data format of specific type and pattern 
   */
  public static DbValueFormat getOneFormat(int type, String pattern) {
    // Passing null for both locale and time zone picks the pattern-only constructors and the
    // "null" parts of the cache keys.
    return getOneFormat(type, pattern, null);
  }

  public static Vector getMoreFormat(DbColDesc desc) {
    return getMoreFormat(desc, false);
  }

  public static Vector getMoreFormat(DbColDesc desc, boolean localize) {
    // Precision from the column description only matters for CHAR, where it sets the placeholder
    // length.
    return getMoreFormat(desc.getSqlType(), desc.getPrecision(), localize);
  }

  public static Vector getMoreFormat(int type, int precision) {
    return getMoreFormat(type, precision, false);
  }

  /**
   * Returns a new list of suggested patterns for the type, in a fixed order. Any type that is not
   * listed, ARRAY included, gets the single placeholder "XXXXXXXXX...".
   */
  public static Vector getMoreFormat(int type, int precision, boolean localize) {
    Vector v = new Vector();
    switch (type) {
    case Types.BIT:
      v.addElement("True/False");
      v.addElement("T/F");
      v.addElement("1/0");
      break;
    case Types.BIGINT:
    case Types.INTEGER:
    case Types.SMALLINT:
    case Types.TINYINT:
      v.addElement("#,###");
      v.addElement("#####");
      break;
    case Types.DECIMAL:
    case Types.DOUBLE:
    case Types.FLOAT:
    case Types.NUMERIC:
    case Types.REAL:
      v.addElement("#,###.00");
      v.addElement("#,###.00;(#,###.00)");
      v.addElement("#,###.##");
      v.addElement("$#,###.00");
      v.addElement("$#,###.##");
      v.addElement("$#,###.00;($#,###.00)");
      v.addElement("$#,###.##;($#,###.##)");
      v.addElement("#,###.00%");
      v.addElement("#,###.##%");
      v.addElement("#####");
      v.addElement("#,###");
      v.addElement("$#,###;($#,###)");
      v.addElement("#,###%");
      v.addElement("$#,###");
      break;
    case Types.VARCHAR:
    case Types.LONGVARCHAR:
    case Types.CLOB:
      v.addElement("XXXXXXXXX...");
      break;
    case Types.CHAR:
      // One X per character of precision, e.g. precision 4 gives "XXXX" and precision 0 gives an
      // empty pattern.
      StringBuffer buf = new StringBuffer(precision);
      for (int i = 0; i < precision; i++)
        buf.append('X');
      v.addElement(buf.toString());
      break;
    case Types.DATE:
      v.addElement("MM/dd/yy");
      v.addElement("MM/dd/yyyy");
      v.addElement("dd/MM/yy");
      v.addElement("dd/MM/yyyy");
      v.addElement("yyyy-MM-dd");
      v.addElement("yy-MM-dd");
      v.addElement("MMMMM d, yyyy");
      v.addElement("yy");
      v.addElement("yyyy");
      v.addElement("M");
      v.addElement("MMM");
      v.addElement("MMMMM");
      v.addElement("dd");
      break;
    case Types.TIME:
      v.addElement("hh:mm:ss");
      v.addElement("hh:mm a");
      v.addElement("hh:mm:ss a");
      v.addElement("HH:mm");
      v.addElement("HH");
      break;
    case Types.TIMESTAMP:
      v.addElement("MM/dd/yy");
      v.addElement("MM/dd/yyyy");
      v.addElement("dd/MM/yy");
      v.addElement("dd/MM/yyyy");
      v.addElement("yyyy-MM-dd");
      v.addElement("yy-MM-dd");
      v.addElement("MMMMM d, yyyy");
      v.addElement("hh:mm:ss");
      v.addElement("hh:mm a");
      v.addElement("hh:mm:ss a");
      v.addElement("MM/dd/yyyy hh:mm:ss a");
      v.addElement("yyyy-MM-dd hh:mm:ss");
      v.addElement("yy");
      v.addElement("yyyy");
      v.addElement("M");
      v.addElement("MMM");
      v.addElement("MMMMM");
      v.addElement("dd");
      v.addElement("HH");
      break;
    case Types.ARRAY:
      v.addElement("XXXXXXXXX...");
      break;
    default:
      v.addElement("XXXXXXXXX...");
      break;
    }

    if (localize) {
      // Localization uses the JVM's default locale, not one supplied by the caller.
      Locale locale = Locale.getDefault();
      // The list is copied, cleared and refilled, so each localized pattern keeps the position of
      // its original.
      Vector vector = (Vector) v.clone();
      v.removeAllElements();
      int size = vector.size();
      String pattern = null;
      for (int i = 0; i < size; i++) {
        pattern = (String) vector.elementAt(i);
        v.addElement(localizeFormatPattern(pattern, type, locale));
      }
    }

    return v;
  }

  /**
   * Builds a sample value for previewing a format. It gives true for BIT, 1000 for integer types,
   * 100.0 for decimal types, a fixed word for character types and the time 12:12:12 for date/time
   * types. Binary, LOB and other types throw Error, even though getOneFormat accepts some of them.
   */
  public static DbValue getExampleValue(int type) {
    DbValue value = null;
    switch (type) {
    case Types.BIT:
      value = new DbBit(new DbColDesc("", Types.BIT, 30, 0, 2));
      ((DbBit) value).set(true);
      break;
    case Types.TINYINT:
    case Types.INTEGER:
    case Types.BIGINT:
    case Types.SMALLINT:
      value = new DbInteger(DbValue.INTEGER_DESC);
      ((DbInteger) value).set(1000);
      break;
    case Types.DECIMAL:
    case Types.REAL:
    case Types.FLOAT:
    case Types.DOUBLE:
    case Types.NUMERIC:
      value = new DbDouble(DbValue.DOUBLE_DESC);
      ((DbDouble) value).set(100D);
      break;
    case Types.CHAR:
    case Types.VARCHAR:
    case Types.LONGVARCHAR:
      value = new DbChar(DbValue.CHAR_DESC);
      ((DbChar) value).set("mirevo");
      break;
    case Types.DATE:
    case Types.TIME:
    case Types.TIMESTAMP:
      value = new DbTime(DbValue.TIME_DESC);
      ((DbTime) value).setTime(new Time(12, 12, 12));
      break;
    default:
      throw new Error("Unknown Data Type: " + type);
    }
    return value;
  }
}
