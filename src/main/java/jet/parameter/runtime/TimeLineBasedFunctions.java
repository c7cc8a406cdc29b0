package jet.parameter.runtime;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.formula.Functions;

/**
 * The built-in functions for formulas that give parameter values: the current date and time are
 * those of a time base line set by the caller rather than of the clock, and a selected date can
 * be given too. It also tells whether a text is a date, time or datetime constant.
 */
public class TimeLineBasedFunctions extends Functions {

	/** the constant forms, longest first: date and time, date, time */
	private static final String[] CONSTANT_FORMS = { "yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d", "H:m:s", "H:m" };

	private Timestamp timeBaseLine;
	private Timestamp selectedDate;

	public TimeLineBasedFunctions(Timestamp timeBaseLine) {
		this.timeBaseLine = timeBaseLine;
	}

	public void setTimeBaseLine(Timestamp timeBaseLine) {
		this.timeBaseLine = timeBaseLine;
	}

	public void setSelectedDate(Timestamp selectedDate) {
		this.selectedDate = selectedDate;
	}

	public Timestamp getSelectedDate() {
		return selectedDate;
	}

	private long now() {
		// With no base line, the functions fall back to the system clock.
		return timeBaseLine == null ? System.currentTimeMillis() : timeBaseLine.getTime();
	}

	@Override
	public DbDate CurrentDate() {
		// All three functions read the same base line, so while one is set, the date, time and
		// datetime agree.
		return new DbDate(new Date(now()));
	}

	@Override
	public DbTime CurrentTime() {
		return new DbTime(new Time(now()));
	}

	@Override
	public DbTimestamp CurrentDateTime() {
		return new DbTimestamp(new Timestamp(now()));
	}

	/**
	 * True when the whole text is a date (2001-1-4), a time (12:12 or 12:12:12) or both
	 * (2001-1-4 12:12:12).
	 */
	public DbBit IsDateTime(DbChar constant) {
		// A null constant is tested as the empty text, which no form matches, so the result is
		// false.
		String s = constant.isNull() ? "" : constant.get().trim();
		for (int i = 0; i < CONSTANT_FORMS.length; i++) {
			// SimpleDateFormat is not thread-safe, so a new one is made for each form and each
			// call.
			SimpleDateFormat f = new SimpleDateFormat(CONSTANT_FORMS[i]);
			// Strict parsing rejects fields that are out of range, such as 2001-13-4, 2001-2-30 or
			// 25:00.
			f.setLenient(false);
			ParsePosition p = new ParsePosition(0);
			// parse stops where the pattern ends, so the index check rejects trailing text. For
			// example, "2001-1-4x" parses as yyyy-M-d up to index 8, but its length is 9, so it
			// does not match.
			if (f.parse(s, p) != null && p.getIndex() == s.length())
				return new DbBit(true);
		}
		return new DbBit(false);
	}
}
