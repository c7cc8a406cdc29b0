package jet.formula;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * The built-in functions of the formula language. The parser registers every public method
 * whose return and parameter types are DbValue classes under its name and number of arguments;
 * a formula calls them by that name, ignoring case. A null argument gives a null result.
 */
public class Functions {

	public Functions() {
	}

	private static DbBigInt integer(long v) {
		DbBigInt r = (DbBigInt) DataTypeDef.makeData(1);
		r.set(v);
		return r;
	}

	private static DbDouble number(double v) {
		DbDouble r = (DbDouble) DataTypeDef.makeData(2);
		r.set(v);
		return r;
	}

	private static DbChar string(String v) {
		DbChar r = (DbChar) DataTypeDef.makeData(5);
		r.set(v);
		return r;
	}

	private static DbValue convert(DbValue v, int type) {
		DbValue r = DataTypeDef.makeData(type);
		if (!v.isNull())
			r.set(v);
		return r;
	}

	private static Calendar calendar(DbDateTime d) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(d.get());
		return c;
	}

	private static DbBigInt field(DbDateTime d, int field) {
		// A null date gives a null integer instead of the fields of time zero.
		if (d.isNull())
			return (DbBigInt) DataTypeDef.makeData(1);
		int v = calendar(d).get(field);
		// Calendar.MONTH counts from 0, so one is added to give January as 1 and December as 12.
		return integer(field == Calendar.MONTH ? v + 1 : v);
	}

	// ------------------------------------------------------------------
	// dates and times

	public DbBigInt Year(DbTimestamp d) {
		return field(d, Calendar.YEAR);
	}

	public DbBigInt Year(DbDate d) {
		return field(d, Calendar.YEAR);
	}

	public DbBigInt Month(DbTimestamp d) {
		return field(d, Calendar.MONTH);
	}

	public DbBigInt Month(DbDate d) {
		return field(d, Calendar.MONTH);
	}

	public DbBigInt Day(DbTimestamp d) {
		return field(d, Calendar.DAY_OF_MONTH);
	}

	public DbBigInt Day(DbDate d) {
		return field(d, Calendar.DAY_OF_MONTH);
	}

	public DbBigInt Hour(DbTimestamp d) {
		return field(d, Calendar.HOUR_OF_DAY);
	}

	public DbBigInt Hour(DbTime d) {
		return field(d, Calendar.HOUR_OF_DAY);
	}

	public DbBigInt Minute(DbTimestamp d) {
		return field(d, Calendar.MINUTE);
	}

	public DbBigInt Minute(DbTime d) {
		return field(d, Calendar.MINUTE);
	}

	public DbBigInt Second(DbTimestamp d) {
		return field(d, Calendar.SECOND);
	}

	public DbBigInt Second(DbTime d) {
		return field(d, Calendar.SECOND);
	}

	/** the day of the week, 1 for Sunday to 7 for Saturday */
	public DbBigInt DayOfWeek(DbDate d) {
		return field(d, Calendar.DAY_OF_WEEK);
	}

	public DbDate CurrentDate() {
		return new DbDate(new Date(System.currentTimeMillis()));
	}

	public DbTime CurrentTime() {
		return new DbTime(new Time(System.currentTimeMillis()));
	}

	public DbTimestamp CurrentDateTime() {
		return new DbTimestamp(new java.sql.Timestamp(System.currentTimeMillis()));
	}

	/** the date of a year, month (1 to 12) and day */
	public DbDate DateTimeToDate(DbTimestamp d) {
		return (DbDate) convert(d, 6);
	}

	public DbDate ToDate(DbBigInt year, DbBigInt month, DbBigInt day) {
		if (year.isNull() || month.isNull() || day.isNull())
			return (DbDate) DataTypeDef.makeData(6);
		Calendar c = Calendar.getInstance();
		c.clear();
		// The month is made 0-based for Calendar. Clearing first sets the time of day to midnight
		// instead of the current time. A lenient Calendar carries out-of-range parts over, so
		// month 13 becomes January of the next year.
		c.set((int) year.get(), (int) month.get() - 1, (int) day.get());
		return new DbDate(new Date(c.getTimeInMillis()));
	}

	/** the date of a text in the yyyy-[m]m-[d]d form; other text throws IllegalArgumentException */
	public DbDate ToDate(DbChar s) {
		return (DbDate) parse(s, 6);
	}

	/** the time of a text in the hh:mm:ss form; other text throws IllegalArgumentException */
	public DbTime ToTime(DbChar s) {
		return (DbTime) parse(s, 7);
	}

	/**
	 * the datetime of a text in the yyyy-[m]m-[d]d hh:mm:ss[.f...] form; other text throws
	 * IllegalArgumentException
	 */
	public DbTimestamp ToDateTime(DbChar s) {
		return (DbTimestamp) parse(s, 8);
	}

	private static DbValue parse(DbChar s, int type) {
		DbValue r = DataTypeDef.makeData(type);
		if (!s.isNull())
			r.setValue(s.get());
		return r;
	}

	// ------------------------------------------------------------------
	// numbers

	public DbBigInt Abs(DbBigInt x) {
		return x.isNull() ? x : integer(Math.abs(x.get()));
	}

	public DbDouble Abs(DbDouble x) {
		return x.isNull() ? x : number(Math.abs(x.get()));
	}

	public fCurrency Abs(fCurrency x) {
		return x.isNull() ? x : new fCurrency(x.get().abs());
	}

	/** rounds half up to the given number of decimals */
	public DbDouble Round(DbDouble x, DbBigInt places) {
		if (x.isNull() || places.isNull())
			return (DbDouble) DataTypeDef.makeData(2);
		// The BigDecimal is built from the double's decimal text, not its binary value, so 2.675
		// rounded to 2 places gives 2.68 rather than 2.67.
		return number(new BigDecimal(String.valueOf(x.get())).setScale((int) places.get(), BigDecimal.ROUND_HALF_UP)
				.doubleValue());
	}

	public DbDouble Round(DbDouble x) {
		return Round(x, integer(0));
	}

	public fCurrency Round(fCurrency x, DbBigInt places) {
		if (x.isNull() || places.isNull())
			return (fCurrency) DataTypeDef.makeData(3);
		return new fCurrency(x.get().setScale((int) places.get(), BigDecimal.ROUND_HALF_UP));
	}

	/** drops the fraction */
	public DbBigInt Truncate(DbDouble x) {
		// The cast rounds toward zero, so -2.7 gives -2.
		return x.isNull() ? (DbBigInt) DataTypeDef.makeData(1) : integer((long) x.get());
	}

	public DbDouble Sqrt(DbDouble x) {
		return x.isNull() ? x : number(Math.sqrt(x.get()));
	}

	public DbBigInt Remainder(DbBigInt x, DbBigInt y) {
		if (x.isNull() || y.isNull())
			return (DbBigInt) DataTypeDef.makeData(1);
		// The sign follows x, so -7 and 3 give -1. A y of zero throws ArithmeticException.
		return integer(x.get() % y.get());
	}

	/** the text's number, or a null number when it does not hold one */
	public DbDouble ToNumber(DbChar s) {
		DbDouble r = (DbDouble) DataTypeDef.makeData(2);
		if (!s.isNull()) {
			try {
				r.set(Double.parseDouble(s.get().trim()));
			} catch (NumberFormatException e) {
				// Text that is not a number gives a null result instead of throwing.
				r.bNull = true;
			}
		}
		return r;
	}

	// ------------------------------------------------------------------
	// text

	public DbBigInt Length(DbChar s) {
		return s.isNull() ? (DbBigInt) DataTypeDef.makeData(1) : integer(s.get().length());
	}

	public DbChar UpperCase(DbChar s) {
		return s.isNull() ? s : string(s.get().toUpperCase());
	}

	public DbChar LowerCase(DbChar s) {
		return s.isNull() ? s : string(s.get().toLowerCase());
	}

	public DbChar Trim(DbChar s) {
		return s.isNull() ? s : string(s.get().trim());
	}

	/** the first n characters, or the whole text when it is shorter */
	public DbChar Left(DbChar s, DbBigInt n) {
		if (s.isNull() || n.isNull())
			return (DbChar) DataTypeDef.makeData(5);
		String v = s.get();
		// n is clamped to 0 through the length, so a negative n gives empty text.
		return string(v.substring(0, (int) Math.max(0, Math.min(n.get(), v.length()))));
	}

	public DbChar Right(DbChar s, DbBigInt n) {
		if (s.isNull() || n.isNull())
			return (DbChar) DataTypeDef.makeData(5);
		String v = s.get();
		// The same clamp as Left applies, so n past the length gives the whole text.
		return string(v.substring(v.length() - (int) Math.max(0, Math.min(n.get(), v.length()))));
	}

	/** n characters from the 1-based position start */
	public DbChar Mid(DbChar s, DbBigInt start, DbBigInt n) {
		if (s.isNull() || start.isNull() || n.isNull())
			return (DbChar) DataTypeDef.makeData(5);
		String v = s.get();
		// This makes start 0-based. A start below 1 counts from the first character, and a start
		// past the end gives empty text. For example, "abcdef" with start 2 and n 3 gives from 1
		// and to 4, which is "bcd".
		int from = (int) Math.max(0, Math.min(start.get() - 1, v.length()));
		// to is never below from, so a negative n gives empty text instead of throwing.
		int to = (int) Math.max(from, Math.min(from + n.get(), v.length()));
		return string(v.substring(from, to));
	}

	/** the 1-based position of part in s, 0 when it is not there */
	public DbBigInt Pos(DbChar part, DbChar s) {
		if (part.isNull() || s.isNull())
			return (DbBigInt) DataTypeDef.makeData(1);
		// indexOf gives -1 when part is absent, so adding one yields 0 there and a 1-based
		// position otherwise.
		return integer(s.get().indexOf(part.get()) + 1);
	}

	public DbChar ToText(DbValue v) {
		return v.isNull() ? (DbChar) DataTypeDef.makeData(5) : string(v.toString());
	}

	// ------------------------------------------------------------------
	// any value

	public DbBit IsNull(DbValue v) {
		DbBit r = (DbBit) DataTypeDef.makeData(4);
		r.set(v == null || v.isNull());
		return r;
	}

	/** v, or the replacement when v is null */
	public DbValue IfNull(DbValue v, DbValue replacement) {
		return v == null || v.isNull() ? replacement : v;
	}

	/** the larger of two numbers */
	public DbNumber Max(DbNumber a, DbNumber b) {
		if (a.isNull())
			return b;
		if (b.isNull())
			return a;
		// The values are compared as doubles, and a tie returns a.
		return a.doubleValue() >= b.doubleValue() ? a : b;
	}

	public DbNumber Min(DbNumber a, DbNumber b) {
		if (a.isNull())
			return b;
		if (b.isNull())
			return a;
		return a.doubleValue() <= b.doubleValue() ? a : b;
	}

	// ------------------------------------------------------------------
	// the keys and names of special groups

	/** the first interval characters of the text, upper-cased when case is ignored */
	public String specKeyString(DbChar key, SpecFormulaString info) {
		String v = key.get();
		if (info.isIgnorCase())
			v = v.toUpperCase();
		return v.length() > info.getInterval() ? v.substring(0, info.getInterval()) : v;
	}

	public String specNameString(DbChar key, SpecFormulaString info) {
		return specKeyString(key, info);
	}

	/** the lower bound of the interval that holds the number */
	public DbValue specKeyNum(DbNumber key, SpecFormulaNum info) {
		double start = info.getStartPoint(), width = info.getInterval();
		// floor sends keys below start to the lower interval. With start 0 and width 10, a key of
		// 25 gives 20 and a key of -3 gives -10.
		return number(start + Math.floor((key.doubleValue() - start) / width) * width);
	}

	/** the interval as "from - to" */
	public String specNameNum(DbNumber key, SpecFormulaNum info) {
		double lo = ((DbDouble) specKeyNum(key, info)).get();
		return lo + " - " + (lo + info.getInterval());
	}

	/**
	 * The start of the interval that holds the date: interval units (year, month, week, day,
	 * hour, ...) counted from the benchmark point, in the info's time zone.
	 */
	public DbValue specKeyDateTime(DbDateTime key, SpecFormulaDateTime info) {
		Calendar c = Calendar.getInstance();
		if (info.getTimeZone() != null)
			c.setTimeZone(info.getTimeZone());
		c.setFirstDayOfWeek(info.getFirstDayOfWeek());
		c.setTimeInMillis(key.get());
		// An interval of at least 1 keeps the modulo and the size below from being zero.
		int unit = info.getUnit(), interval = Math.max(1, info.getInterval());
		switch (unit) {
		case SpecFormulaDateTime.YEAR:
		case SpecFormulaDateTime.HALFYEAR:
		case SpecFormulaDateTime.QUATER:
		case SpecFormulaDateTime.MONTH: {
			int months = unit == SpecFormulaDateTime.YEAR ? 12 : unit == SpecFormulaDateTime.HALFYEAR ? 6
					: unit == SpecFormulaDateTime.QUATER ? 3 : 1;
			// This counts months from year 0, so a group can span a year boundary. An index of 124
			// in quarters becomes 123, which is the fourth month of year 10.
			int index = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
			index -= index % (months * interval);
			c.clear();
			c.set(index / 12, index % 12, 1);
			break;
		}
		default: {
			long size;
			switch (unit) {
			case SpecFormulaDateTime.SECOND:
				size = 1000L;
				break;
			case SpecFormulaDateTime.MINUTE:
				size = 60000L;
				break;
			case SpecFormulaDateTime.HOUR:
				size = 3600000L;
				break;
			case SpecFormulaDateTime.WEEK:
				size = 7 * 86400000L;
				break;
			case SpecFormulaDateTime.BIWEEK:
				size = 14 * 86400000L;
				break;
			default:
				size = 86400000L;
			}
			size *= interval;
			long base = info.getBenchmarkPoint();
			// The key is shifted by its zone offset so that day and week groups start at local
			// midnight from the benchmark point. floorDiv puts times before the benchmark into the
			// earlier group. The offset is then taken off again.
			long offset = c.getTimeZone().getOffset(key.get());
			long t = key.get() + offset - base;
			c.setTimeInMillis(base + Math.floorDiv(t, size) * size - offset);
		}
		}
		// A clone keeps the key's own date or datetime type.
		DbDateTime r = (DbDateTime) key.clone();
		r.set(c.getTimeInMillis());
		return r;
	}

	public String specNameDateTime(DbDateTime key, SpecFormulaDateTime info) {
		return specKeyDateTime(key, info).toString();
	}

	private DbNumber changeCount;

	/**
	 * The number of the group of the record: it grows by step each time the key differs from the
	 * one of the record before, which previous keeps.
	 */
	public DbValue specKeyValueChange(DbNumber key, DbNumber step, SpecFormulaValueChange info, jet.connect.Record rec,
			DbNumber previous) {
		// On the first call the counter takes step's type and starts at zero, and previous is
		// cleared. The first record therefore always counts as a change, so the first group is
		// step. The counter lives on this instance across records.
		if (changeCount == null) {
			changeCount = (DbNumber) step.clone();
			changeCount.setValue(integer(0));
			previous.setNull();
		}
		if (previous.isNull() || !previous.equals(key)) {
			if (changeCount instanceof jet.connect.DbDecimal)
				((jet.connect.DbDecimal) changeCount).set(((jet.connect.DbDecimal) changeCount).get().add(
						new BigDecimal(String.valueOf(step.doubleValue()))));
			else if (changeCount instanceof DbBigInt)
				((DbBigInt) changeCount).set(((DbBigInt) changeCount).get() + step.longValue());
			else
				changeCount.setValue(number(changeCount.doubleValue() + step.doubleValue()));
			// The new key is kept for comparison with the next record.
			previous.setValue(key);
		}
		return changeCount;
	}
}
