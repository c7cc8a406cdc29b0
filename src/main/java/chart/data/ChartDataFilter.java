/*
 * Turns chart values into display strings through a configurable chain of filters. Each entry in
 * the filter list pairs a type code with a pattern string. init() compiles the entries once into
 * five lists (scale divisors, number formats, date formats, mappings and length limits), and
 * filter() reads those lists by position. A value is scaled and number-formatted or
 * date-formatted, then passed through every mapping in list order, and truncated last. The
 * compiled lists are cached, so if the filters change after filter() has run, init() must be
 * called again for the change to take effect.
 */
package chart.data;

import chart.util.ChartMath;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.util.JRInterruptedException;

/**
 * The class that is responsible for formatting values in charts.
 */
public class ChartDataFilter implements Cloneable
{
    /**
     * Type codes stored as the first element of each filter entry. Their values double as row
     * indices into BUILTIN_FILTERS and BUILTIN_PATTERNS, so those orders must stay aligned.
     */
    public static final int SCALE = 0;
    public static final int NUMBER = 1;
    public static final int DATATIME = 2;
    public static final int TEXT = 3;
    public static final int MAPPING = 4;

    /**
     * Display names for the filter types, in the same order as the type codes.
     */
    private static final String BUILTIN_FILTERS[] = {
        "Scale",
        "Number",
        "Date/Time",
        "Text",
        "Mapping"
    };

    /**
     * Pattern choices per filter type, indexed by type code. For SCALE, the position of a name is
     * the scale index that scale() switches on; for example, "Thousands" at 2 divides by 1000.
     */
    private static final String BUILTIN_PATTERNS[][] = {
        {
            "Logarithm",
            "Hundreds",
            "Thousands",
            "Millions",
            "Billions",
            "Trillions"
        },
        {
            "0",
            "#,##0",
            "#,##0;-#,##0",
            "0.00",
            "#,##0.00",
            "#,##0.00;-#,##0.00",
            "0.00E00",
            "##0.0E0",
            "$0",
            "$#,##0",
            "$#,##0;-$#,##0",
            "$0.00",
            "$#,##0.00",
            "$#,##0.00;-$#,##0.00",
            "$0.00E00",
            "$##0.0E0",
            "0%",
            "0.00%"
        },
        {
            "G",
            "yyyy",
            "yy",
            "yyyy G",
            "MM",
            "MMM",
            "MMMMMMMM",
            "dd/MM/yy",
            "dd-MMM-yy",
            "dd-MMM",
            "MMM-yy",
            "MMM yyyy",
            "dd",
            "DDD",
            "ww",
            "W",
            "EEE",
            "EEEEEE",
            "HH",
            "kk",
            "KK a",
            "hh a",
            "mm",
            "hh:mm a",
            "ss",
            "hh:mm:ss",
            "hh:mm:ss a",
            "mm:ss",
            "MMMMM dd yyyy G (EEEEEE) hh:mm:ss aa z"
        }, {
            "Default Length"
        }, {
            "One-to-One Mapping",
            "Range Mapping",
            "Text Mapping",
            "Prefix",
            "Suffix"
        }
    };

    /**
     * Holds the same rows as BUILTIN_PATTERNS except the Date/Time row, so its row indices from 2
     * on don't match the type codes.
     */
    private static final String DEFAULT_PATTERNS[][] = {
        {
            "Logarithm",
            "Hundreds",
            "Thousands",
            "Millions",
            "Billions",
            "Trillions"
        },
        {
            "0",
            "#,##0",
            "#,##0;-#,##0",
            "0.00",
            "#,##0.00",
            "#,##0.00;-#,##0.00",
            "0.00E00",
            "##0.0E0",
            "$0",
            "$#,##0",
            "$#,##0;-$#,##0",
            "$0.00",
            "$#,##0.00",
            "$#,##0.00;-$#,##0.00",
            "$0.00E00",
            "$##0.0E0",
            "0%",
            "0.00%"
        }, {
            "Default Length"
        }, {
            "One-to-One Mapping",
            "Range Mapping",
            "Text Mapping",
            "Prefix",
            "Suffix"
        }
    };

    /**
     * Raw filter entries, each an Object[] of an Integer type code and a String pattern, as read
     * by init().
     */
    private Vector filters;
    /**
     * Five lists built by init() in a fixed order that filter() reads by index; null until the
     * first init().
     */
    private List compiled;
    /**
     * True when the first compiled scale is "Logarithm"; init() overwrites any value set earlier
     * through setLogScale.
     */
    private boolean logScale;

    public ChartDataFilter()
    {
        filters = new Vector();
    }

    /**
     * Keeps the given vector itself, so later changes to it are seen by the next init().
     */
    public ChartDataFilter(Vector filters)
    {
        this.filters = filters;
    }

    public void setFilters(Vector filters)
    {
        this.filters = filters;
    }

    public List getFilters()
    {
        return filters;
    }

    public boolean isLogScale()
    {
        return logScale;
    }

    public void setLogScale(boolean logScale)
    {
        this.logScale = logScale;
    }

    /**
     * Maps a value into log space when logScale is on; scale() applies the inverse with power10.
     */
    public Number log10Scale(Number number)
    {
        if(logScale)
        {
            number = ChartMath.log10(number);
        }
        return number;
    }

    /**
     * In log mode the value is raised back from log10 and every listed scale is ignored. Otherwise
     * each compiled scale index divides the value in turn, so "Thousands" then "Hundreds" turns
     * 1234567 into 12.34567. Index 0 (Logarithm) and -1 (unknown name) leave it unchanged. A
     * non-null value comes back as a new Double.
     */
    public Number scale(Number value, List scales)
    {
        Number number = value;
        int i = scales.size();
        if(number == null || i < 0)
            return number;

        double d = ((Number)number).doubleValue();
        if(logScale)
        {
            d = ChartMath.power10(d);
        } else
        {
            for(int j = 0; j < i; j++)
            {
        		switch(((Integer)scales.get(j)).intValue())
                {
        		case 1:
                    d /= 100D;
                    break;

        		case 2:
                    d /= 1000D;
                    break;

        		case 3:
                    d /= 1000000D;
                    break;

        		case 4:
                    d /= 1000000000D;
                    break;

        		case 5:
                    d /= 1000000000000D;
                    break;

        		default:
                    break;
                }
            }
        }
        return new Double(d);
    }

    /**
     * Only the first compiled number format is used. Without one, fractional values come back as a
     * String with two decimals, while whole values come back unchanged as a Number so filter() can
     * print them as integers.
     */
    private Object formatNumber(Number number, List decimalFormats)
    {
        if(number == null)
            return null;

        Object def = number;

        if(decimalFormats.size() > 0)
        {
            DecimalFormat decimalFormat = (DecimalFormat)decimalFormats.get(0);
            if(decimalFormat != null)
                def = decimalFormat.format(number);
        } else
        if(isFractional(number.doubleValue()))
        {
            def = (new DecimalFormat("0.00")).format(number);
        }

        return def;
    }

    /**
     * Values within 0.00001 of a whole number count as whole, so 3.000001 is not fractional but
     * 3.0001 is.
     */
    private boolean isFractional(double value)
    {
        boolean result = true;

        if(Math.abs(value - (double)Math.round(value)) < 1.0E-005D)
            result = false;
        return result;
    }

    /**
     * Falls back to Date.toLocaleString() unless a date format was compiled; only the first one is
     * used.
     */
    private String formatDate(Date value, List dates)
    {
        if(value == null)
            return null;
        String date = value.toLocaleString();
        if(dates.size() > 0)
        {
            SimpleDateFormat dateFormat = (SimpleDateFormat)dates.get(0);
            if(dateFormat != null)
                date = dateFormat.format(value);
        }
        return date;
    }

    /**
     * Entries are applied in list order, and each works on the result of the ones before it, so a
     * prefix placed after a mapping decorates the mapped label. The array length set by
     * parseMapping selects the kind: 3 is a category range, 2 a prefix or suffix, 4 a text
     * replacement, and any other length (the 5-slot one-to-one form) compares the category to a
     * single index. Null entries, from patterns that failed to parse, are skipped.
     */
    private Object applyFilters(Object value, int category, List filters)
    {
        Object result = value;

        int i = filters.size();
        if(i > 0)
        {
            for(int j = 0; j < i; j++)
            {
                Object filter[] = (Object[])(Object[])filters.get(j);
                if(filter != null)
                {
		    if(filter.length == 3)
		    {
		    	int startRange = ((Integer)filter[0]).intValue();
			    int endRange = ((Integer)filter[1]).intValue();
			    String mapping = (String)filter[2];
			    // An end of -1 leaves the range open upward.
			    if(endRange == -1)
				endRange = Integer.MAX_VALUE;
			    // Integer.MIN_VALUE as the category disables range mappings. The bounds may be
			    // given in either order, so {5}:{1} matches 1 through 5.
			    if(category != 0x80000000)
			    {
				    int midStart = startRange;
				    int lower = Math.min(midStart, endRange);
			    	int higher = Math.max(midStart, endRange);
		        	if(category >= lower && category <= higher)
					    result = mapping;
		        }
		    } else
		    if(filter.length == 2)
		    {
		        String type = (String)filter[0];
		        String affix = (String)filter[1];
		        // Any type other than "Pre", including a null one from an unrecognised affix
		        // label, is treated as a suffix.
		        if("Pre".equals(type))
		        	result = prefix(result, affix);
		        else
		        	result = suffix(result, affix);
		    } else if(filter.length == 4)
		    {
		    	String startText = (String)filter[0];
		    	String endText = (String)filter[1];
		    	// Matches the whole current text exactly, as left by the earlier entries in the
		    	// chain.
		    	if(startText != null && endText != null && result != null && result.toString().equals(startText))
		    	    result = endText;
		    } else
		    {
		        int startIndex = ((Integer)filter[0]).intValue();
		        String mapping = (String)filter[1];
		        if(category == startIndex)
		            result = mapping;
		    }
                }
            }

        }
        return result;
    }

    /**
     * Doubles are formatted with a default DecimalFormat and dates with toLocaleString before the
     * affix is prepended. JRInterruptedException is rethrown so interruption still propagates; any
     * other failure, such as a null value, yields the affix alone.
     */
    private String prefix(Object value, String affix)
    {
        try
        {
        	if(value instanceof Double)
        	{
        	    String s = (new DecimalFormat()).format(value);
        	    return affix + s;
        	}
        	if(value instanceof Date)
        	    return affix + ((Date)value).toLocaleString();
        	else
        	    return affix + value.toString();
        } catch (JRInterruptedException jre) {
            throw jre;
        } catch(Exception e)
        {
            return affix;
        }
    }

    /**
     * Appends the affix to a Double formatted by a default DecimalFormat, or to the value's text.
     * Failures other than JRInterruptedException yield the affix alone.
     */
    private String suffix(Object value, String affix)
    {
        try
        {
        	if(value instanceof Double)
        	{
        	    String s = (new DecimalFormat()).format(value);
        	    return s + affix;
        	}
        	if(value instanceof Date)
        	    return affix + ((Date)value).toLocaleString();
        	else
        	    return value.toString() + affix;	
        } catch (JRInterruptedException jre) {
            throw jre;
        } catch(Exception e)
        {
            return affix;
        }

    }

    /**
     * Cuts the text to the first compiled length limit; a limit at or above the text length leaves
     * it whole.
     */
    private Object truncate(Object value, List lengths)
    {
        if(value == null)
            return null;
        Object result = value;
        if(lengths.size() > 0)
        {
            int maxLength = ((Integer)lengths.get(0)).intValue();
            String rawText = result.toString();
            result = rawText.substring(0, Math.min(maxLength, rawText.length()));
        }
        return result;
    }

    /**
     * Uses category 0, so one-to-one and range mappings are matched against 0.
     */
    public String filter(Object value)
    {
        return filter(value, 0);
    }

    /**
     * Formats the passed value, applying the scale, number, date,
     * mapping and length filters.
     */
    public String filter(Object value, int category)
    {
        // Null input yields null rather than the string "null".
        if(value == null)
            return null;
        // Compiles lazily on first use; later calls reuse the cached lists.
        if(compiled == null)
            init();
        List scales = (List)compiled.get(0);
        List decimalFormats = (List)compiled.get(1);
        List dateFormats = (List)compiled.get(2);
        List mappings = (List)compiled.get(3);
        List defaultLength = (List)compiled.get(4);

        // Numbers are scaled, then formatted. The result is a String when a format applies or the
        // number is fractional, and otherwise stays a Double.
        if(value instanceof Number)
            value = formatNumber(scale((Number)value, scales), decimalFormats);
        if(value instanceof Date)
            value = formatDate((Date)value, dateFormats);
        // Reached only by a whole Double left by formatNumber. Reformatting it and parsing it as a
        // long drops the trailing ".0", so 12.0 prints as 12. If the formatted text doesn't parse,
        // the Double is kept.
        if(value instanceof Double)
        {
            DecimalFormat decimalFormat = new DecimalFormat();
            try
            {
                value = Long.valueOf(decimalFormat.format((Double)value));
            } catch (JRInterruptedException jre) {
                throw jre;
            } catch(NumberFormatException numberformatexception) { }
        }
        // Mapping runs after formatting, so text mappings must match the formatted string.
        // Truncation runs last, so affixes count toward the length limit.
        value = applyFilters(value, category, mappings);
        value = truncate(value, defaultLength);
        return value.toString();
    }

    /**
     * Each entry's type code picks the list its compiled pattern joins, and unknown codes are
     * ignored. Calling init() again discards the old lists, which is how changed filters take
     * effect. The number, date and length lists may hold several entries, but filter() uses only
     * the first of each.
     */
    public void init()
    {
        compiled = new ArrayList();
        List scales = new ArrayList();
        List decimalFormats = new ArrayList(1);
        List dateFormats = new ArrayList(1);
        List mappings = new ArrayList();
        List defaultLength = new ArrayList(1);

        compiled.add(scales);
        compiled.add(decimalFormats);
        compiled.add(dateFormats);
        compiled.add(mappings);
        compiled.add(defaultLength);

        int lower = filters.size();
        for(int i = 0; i < lower; i++)
        {
            Object filter[] = (Object[])(Object[])filters.get(i);
            int type = ((Integer)filter[0]).intValue();
            String pattern = (String)filter[1];
            switch(type)
            {
            case SCALE:
                scales.add(scaleIndex(pattern));
                break;

            case NUMBER:
                decimalFormats.add(createDecimalFormat(pattern));
                break;

            case DATATIME:
                dateFormats.add(createDateFormat(pattern));
                break;

            case TEXT:
                defaultLength.add(lengthOrMax(pattern));
                break;

            case MAPPING:
                mappings.add(parseMapping(pattern));
                break;

            default:
                break;
            }
        }

        // Logarithm is index 0 in the scale names, so log mode turns on only when it is the first
        // scale listed.
        logScale = scales.size() > 0 && ((Integer)scales.get(0)).intValue() == 0;
    }

    /**
     * Returns the position of the name in the scale row, or -1 when the name is not listed, which
     * scale() treats as no division.
     */
    private Integer scaleIndex(String scale)
    {
        int i = BUILTIN_PATTERNS[0].length;
        for(int j = 0; j < i; j++)
        {
            if(BUILTIN_PATTERNS[0][j].equals(scale))
                return new Integer(j);
        }

        return new Integer(-1);
    }

    /**
     * The limit is the number of characters in the pattern text, not a number parsed from it, so
     * "Default Length" gives 14. Null or empty gives Integer.MAX_VALUE, which disables truncation.
     */
    private Integer lengthOrMax(String length)
    {
        if(length != null && length.length() != 0)
            return new Integer(length.length());
        else
            return new Integer(0x7fffffff);
    }

    /**
     * Both formats use the default locale, so symbols and month names follow the locale in effect
     * when init() runs.
     */
    private DecimalFormat createDecimalFormat(String pattern)
    {
        return new DecimalFormat(pattern, new DecimalFormatSymbols(Locale.getDefault()));
    }

    private SimpleDateFormat createDateFormat(String pattern)
    {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * Parses one mapping pattern into the array shape applyFilters dispatches on. "{1}:{5}->Low"
     * becomes {1, 5, "Low"}, and "{3}->Three" becomes a 5-slot array with 3 and "Three" in its
     * first two slots. "Prefix: $" becomes {"Pre", "$"}, and "Text: Q1~First" becomes a 4-slot
     * array starting "Q1", "First". Unparsable range or index numbers return null, which
     * applyFilters skips.
     */
    private Object[] parseMapping(String pattern)
    {
        Object mapping[] = null;

        int index = pattern.indexOf('}');
        if(index != -1 && !pattern.startsWith("Text"))
        {
            int index2 = pattern.indexOf("}:{");
            if(index2 != -1)
            {
                mapping = new Object[3];

                String rawStart = pattern.substring(1, index);
                try
                {
                    mapping[0] = Integer.valueOf(rawStart);
                } catch (JRInterruptedException jre) {
                    throw jre;
                } catch(Exception e)
                {
                    return null;
                }

                // The end number sits between "}:{" and "}->", for example at position 5 in
                // "{1}:{5}->Low".
                int spos = index2 + 3;
                int epos = pattern.indexOf("}->");
                try
                {
                    mapping[1] = Integer.valueOf(pattern.substring(spos, epos));
                } catch (JRInterruptedException jre) {
                    throw jre;
                } catch(Exception e)
                {
                    return null;
                }

                int mpos = pattern.indexOf("}->") + 3;
                epos = pattern.length();
                mapping[2] = pattern.substring(mpos, epos);
            } else
            {
                mapping = new Object[5];

                String rawStart = pattern.substring(1, index);
                try
                {
                    mapping[0] = Integer.valueOf(rawStart);
                } catch (JRInterruptedException jre) {
                    throw jre;
                } catch(Exception e)
                {
                    return null;
                }

                int spos = pattern.indexOf("}->") + 3;
                mapping[1] = pattern.substring(spos);
            }
        } else
        if(!pattern.startsWith("Text"))
        {
            mapping = new Object[2];
            // Both labels are eight characters long, so the affix starts at offset 8; an
            // unrecognised label leaves slot 0 null.
            if(pattern.substring(0, 8).equals("Prefix: "))
                mapping[0] = "Pre";
            else
            if(pattern.substring(0, 8).equals("Suffix: "))
                mapping[0] = "Suf";
            int spos = 8;
            mapping[1] = pattern.substring(spos);
        } else
        {
            mapping = new Object[4];
            // Skips the six-character "Text: " label. The text before the first '~' is matched,
            // and the text after it replaces it.
            int startTextIndex = 6;
            int endTextIndex = pattern.indexOf("~");
            String startText = pattern.substring(startTextIndex, endTextIndex);
            String endText = pattern.substring(endTextIndex + 1);
            mapping[0] = startText;
            mapping[1] = endText;
        }
        return mapping;
    }

    @Override
    public Object clone()
    {
        // Copies only the filter list, a shallow copy whose entry arrays are shared. The clone
        // builds its own compiled lists and log flag on first use.
        return new ChartDataFilter((Vector)filters.clone());
    }

    /**
     * Returns the shared array rather than a copy.
     */
    public String[] getBuiltinFilters()
    {
        return BUILTIN_FILTERS;
    }

    /**
     * Returns the shared row rather than a copy, so callers must not modify it.
     */
    public String[] getBuiltinPatterns(int type)
    {
        return BUILTIN_PATTERNS[type];
    }


}
