package jet.formula;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The run-time side of the formulas of a report. The class that FormulatoJava writes for a set
 * of formulas extends this through ExecutableJavaFormula: each formula becomes a method, and
 * schedule(index) runs one of them. The object holds what the formulas read: the current record,
 * the aggregate values, the parameters and the system variables. The static methods are the
 * operators of the formula language that the generated code calls.
 */
public abstract class JavaFormula implements Cloneable {

	/** the record whose fields the formulas read */
	public Record rec;
	/** the source of the summary values */
	public AggObject agg;
	/** the report parameters by name */
	public Hashtable params;
	/** set when the report has no record */
	public boolean bNoRecord = false;
	/** the built-in functions the formulas call */
	public Functions formulafunctions = new Functions();

	protected JetRptFormula cef;
	protected Hashtable nameMapping;
	protected DbSecurityContext securityContext;
	protected boolean runningBursting = false;
	protected String currentBurstingSchema;
	protected String reportName;
	protected String localLanguage;
	/**
	 * Two slots: index 0 is the report scope, 1 the data container scope. Any other index throws
	 * ArrayIndexOutOfBoundsException in setScope and getScope.
	 */
	private IGlobalVariableScope[] scopes = new IGlobalVariableScope[2];

	public DbChar __sys__USERNAME = new DbChar();
	public DbDate __sys__PRINTDATE = new DbDate();
	public DbTime __sys__PRINTTIME = new DbTime();
	public DbDate __sys__FETCHDATE = new DbDate();
	public DbTime __sys__FETCHTIME = new DbTime();
	public DbDate __sys__MODIFIEDDATE = new DbDate();
	public DbTime __sys__MODIFIEDTIME = new DbTime();
	public DbBigInt __sys__RECORDNUMBER = new DbBigInt();
	public DbChar __sys__GROUPNAME = new DbChar();
	public DbBigInt __sys__GROUPNUMBER = new DbBigInt();
	public DbBigInt __sys__TOTALGROUPNUMBER = new DbBigInt();
	public DbBigInt __sys__PAGENUMBER = new DbBigInt();
	public DbBigInt __sys__TOTALPAGENUMBER = new DbBigInt();
	public DbChar __sys__SQLSTATEMENT = new DbChar();
	public DbBigInt __sys__GLOBALPAGENUMBER = new DbBigInt();
	public DbBigInt __sys__TOTALRECORDS = new DbBigInt();
	public DbBigInt __sys__TOTALFETCHEDRECORDS = new DbBigInt();

	/** Runs the formula method with the given index and returns its value. */
	public abstract DbValue schedule(int index);

	/** Makes this object the one that runs f, if it holds f's method. */
	protected abstract boolean bindJetRptFormula(JetRptFormula f);

	@Override
	public abstract Object clone();

	public boolean isJavaFormulaContainer() {
		return false;
	}

	/** Gives the target this object's state; a plain formula object has nothing more to copy. */
	public JavaFormula copyTo(JavaFormula newJavaFormula) {
		// Subclasses that hold more state override this. The base version only shares the
		// environment.
		newJavaFormula.copyEnvironment(this);
		return newJavaFormula;
	}

	/** Takes the record, aggregates, parameters and settings of another formula object. */
	protected void copyEnvironment(JavaFormula from) {
		rec = from.rec;
		agg = from.agg;
		params = from.params;
		bNoRecord = from.bNoRecord;
		nameMapping = from.nameMapping;
		securityContext = from.securityContext;
		runningBursting = from.runningBursting;
		currentBurstingSchema = from.currentBurstingSchema;
		reportName = from.reportName;
		localLanguage = from.localLanguage;
		// Only the scopes array is copied, so setScope on one object does not change the other.
		// The record, aggregate source, parameter table and system-variable objects stay shared by
		// reference.
		scopes = (IGlobalVariableScope[]) from.scopes.clone();
		__sys__USERNAME = from.__sys__USERNAME;
		__sys__PRINTDATE = from.__sys__PRINTDATE;
		__sys__PRINTTIME = from.__sys__PRINTTIME;
		__sys__FETCHDATE = from.__sys__FETCHDATE;
		__sys__FETCHTIME = from.__sys__FETCHTIME;
		__sys__MODIFIEDDATE = from.__sys__MODIFIEDDATE;
		__sys__MODIFIEDTIME = from.__sys__MODIFIEDTIME;
		__sys__RECORDNUMBER = from.__sys__RECORDNUMBER;
		__sys__GROUPNAME = from.__sys__GROUPNAME;
		__sys__GROUPNUMBER = from.__sys__GROUPNUMBER;
		__sys__TOTALGROUPNUMBER = from.__sys__TOTALGROUPNUMBER;
		__sys__PAGENUMBER = from.__sys__PAGENUMBER;
		__sys__TOTALPAGENUMBER = from.__sys__TOTALPAGENUMBER;
		__sys__SQLSTATEMENT = from.__sys__SQLSTATEMENT;
		__sys__GLOBALPAGENUMBER = from.__sys__GLOBALPAGENUMBER;
		__sys__TOTALRECORDS = from.__sys__TOTALRECORDS;
		__sys__TOTALFETCHEDRECORDS = from.__sys__TOTALFETCHEDRECORDS;
	}

	public synchronized void setEnvironment(Record rec) {
		this.rec = rec;
	}

	public void setRecord(Record rec) {
		this.rec = rec;
	}

	public Record getRecord() {
		return rec;
	}

	public void setAggObject(AggObject agg) {
		this.agg = agg;
	}

	public void setParameters(Hashtable params) {
		this.params = params;
	}

	public Hashtable getParameters() {
		return params;
	}

	public void setNoRecord(boolean bNoRecord) {
		this.bNoRecord = bNoRecord;
	}

	public JetRptFormula getCurrentExecutingFormula() {
		return cef;
	}

	public void setCurrentExecutingFormula(JetRptFormula cef) {
		this.cef = cef;
	}

	/** scope 0 is the report, 1 the data container */
	public void setScope(int scope, IGlobalVariableScope variableScope) {
		scopes[scope] = variableScope;
	}

	public IGlobalVariableScope getScope(int scope) {
		return scopes[scope];
	}

	/** maps the field names the formulas use to the names of the record's cells */
	public void setNameMapping(Hashtable nameMapping) {
		this.nameMapping = nameMapping;
	}

	public void setSecurityContext(DbSecurityContext sc) {
		securityContext = sc;
	}

	public void setIsRunningBursting(boolean b) {
		runningBursting = b;
	}

	public void setCurrentBurstingSchema(String currentBurstingSchema) {
		this.currentBurstingSchema = currentBurstingSchema;
	}

	public void REPORT_NAME(String reportName) {
		this.reportName = reportName;
	}

	public void LOCAL_LANGUAGE(String lang) {
		localLanguage = lang;
	}

	public void __sys__USERNAME(DbChar v) {
		__sys__USERNAME = v;
	}

	public DbChar __sys__USERNAME() {
		return __sys__USERNAME;
	}

	public void __sys__PRINTDATE(DbDate v) {
		__sys__PRINTDATE = v;
	}

	public DbDate __sys__PRINTDATE() {
		return __sys__PRINTDATE;
	}

	public void __sys__PRINTTIME(DbTime v) {
		__sys__PRINTTIME = v;
	}

	public DbTime __sys__PRINTTIME() {
		return __sys__PRINTTIME;
	}

	public void __sys__FETCHDATE(DbDate v) {
		__sys__FETCHDATE = v;
	}

	public DbDate __sys__FETCHDATE() {
		return __sys__FETCHDATE;
	}

	public void __sys__FETCHTIME(DbTime v) {
		__sys__FETCHTIME = v;
	}

	public DbTime __sys__FETCHTIME() {
		return __sys__FETCHTIME;
	}

	public void __sys__MODIFIEDDATE(DbDate v) {
		__sys__MODIFIEDDATE = v;
	}

	public DbDate __sys__MODIFIEDDATE() {
		return __sys__MODIFIEDDATE;
	}

	public void __sys__MODIFIEDTIME(DbTime v) {
		__sys__MODIFIEDTIME = v;
	}

	public DbTime __sys__MODIFIEDTIME() {
		return __sys__MODIFIEDTIME;
	}

	public void __sys__RECORDNUMBER(DbBigInt v) {
		__sys__RECORDNUMBER = v;
	}

	public DbBigInt __sys__RECORDNUMBER() {
		return __sys__RECORDNUMBER;
	}

	public void __sys__GROUPNAME(DbChar v) {
		__sys__GROUPNAME = v;
	}

	public DbChar __sys__GROUPNAME() {
		return __sys__GROUPNAME;
	}

	public void __sys__GROUPNUMBER(DbBigInt v) {
		__sys__GROUPNUMBER = v;
	}

	public DbBigInt __sys__GROUPNUMBER() {
		return __sys__GROUPNUMBER;
	}

	public void __sys__TOTALGROUPNUMBER(DbBigInt v) {
		__sys__TOTALGROUPNUMBER = v;
	}

	public DbBigInt __sys__TOTALGROUPNUMBER() {
		return __sys__TOTALGROUPNUMBER;
	}

	public void __sys__PAGENUMBER(DbBigInt v) {
		__sys__PAGENUMBER = v;
	}

	public DbBigInt __sys__PAGENUMBER() {
		return __sys__PAGENUMBER;
	}

	public void __sys__TOTALPAGENUMBER(DbBigInt v) {
		__sys__TOTALPAGENUMBER = v;
	}

	public DbBigInt __sys__TOTALPAGENUMBER() {
		return __sys__TOTALPAGENUMBER;
	}

	public void __sys__SQLSTATEMENT(DbChar v) {
		__sys__SQLSTATEMENT = v;
	}

	public DbChar __sys__SQLSTATEMENT() {
		return __sys__SQLSTATEMENT;
	}

	public void __sys__GLOBALPAGENUMBER(DbBigInt v) {
		__sys__GLOBALPAGENUMBER = v;
	}

	public DbBigInt __sys__GLOBALPAGENUMBER() {
		return __sys__GLOBALPAGENUMBER;
	}

	public void __sys__TOTALRECORDS(DbBigInt v) {
		__sys__TOTALRECORDS = v;
	}

	public DbBigInt __sys__TOTALRECORDS() {
		return __sys__TOTALRECORDS;
	}

	public void __sys__TOTALFETCHEDRECORDS(DbBigInt v) {
		__sys__TOTALFETCHEDRECORDS = v;
	}

	public DbBigInt __sys__TOTALFETCHEDRECORDS() {
		return __sys__TOTALFETCHEDRECORDS;
	}

	// ------------------------------------------------------------------
	// values read by the generated code

	/**
	 * The value of a report parameter as a value of the formula type; a parameter given as text
	 * is parsed, an unknown one gives a null value.
	 */
	protected DbValue param(String name, int type) {
		// The name is tried as given, then in upper case. "Year" finds a key "Year" or "YEAR" but
		// not "year".
		Object p = params == null ? null : params.get(name);
		if (p == null && params != null)
			p = params.get(name.toUpperCase());
		// conv always returns a new object, so a formula cannot change the stored parameter value
		// through the result.
		if (p instanceof DbValue)
			return conv((DbValue) p, type);
		// Any other object is parsed from its toString text into a fresh value of the formula
		// type.
		DbValue v = DataTypeDef.makeData(type);
		if (p != null)
			v.setValue(p.toString());
		return v;
	}

	/** the value of a summary, or a null value when there is no aggregate source */
	protected DbValue aggValue(AggDesc desc) {
		// Without an aggregate source this is Java null, not a null DbValue. arith and cmp treat
		// both alike.
		return agg == null ? null : agg.getAggValue(desc);
	}

	// ------------------------------------------------------------------
	// the operators of the formula language

	public static DbValue cint(long v) {
		// The cast relies on makeData(1) giving a DbBigInt. Likewise 2 gives DbDouble, 5 DbChar
		// and 4 DbBit below.
		DbBigInt r = (DbBigInt) DataTypeDef.makeData(1);
		r.set(v);
		return r;
	}

	public static DbValue cnum(double v) {
		DbDouble r = (DbDouble) DataTypeDef.makeData(2);
		r.set(v);
		return r;
	}

	public static DbValue cstr(String v) {
		DbChar r = (DbChar) DataTypeDef.makeData(5);
		r.set(v);
		return r;
	}

	public static DbValue cbool(boolean v) {
		DbBit r = (DbBit) DataTypeDef.makeData(4);
		r.set(v);
		return r;
	}

	/** a condition holds when it is a non-null true value */
	public static boolean isTrue(DbValue v) {
		// Only a DbBit can be true, so a number 1 or the text "true" is false here.
		return v instanceof DbBit && !v.isNull() && ((DbBit) v).value;
	}

	private static BigDecimal decimal(DbValue v) {
		if (v instanceof DbDecimal)
			return ((DbDecimal) v).value;
		if (v instanceof DbBigInt)
			return BigDecimal.valueOf(((DbBigInt) v).value);
		// Going through String.valueOf keeps the short decimal form: 0.1 gives 0.1, not the binary
		// expansion new BigDecimal(0.1) would give.
		return new BigDecimal(String.valueOf(((DbNumber) v).doubleValue()));
	}

	private static long millis(DbValue v) {
		return ((DbDateTime) v).value;
	}

	/**
	 * A new value of the given type holding v: numbers convert among each other, anything
	 * converts to text, text is parsed into the other types, date and time values keep their
	 * milliseconds. A null v gives a null value of the type.
	 */
	public static DbValue conv(DbValue v, int type) {
		DbValue r = DataTypeDef.makeData(type);
		if (v == null || v.isNull())
			return r;
		// Type 0 keeps v's own class, and a value already of the target class is cloned rather
		// than rebuilt.
		if (r.getClass() == v.getClass() || (type == 0)) {
			DbValue c = (DbValue) v.clone();
			c.bNull = false;
			return c;
		}
		// Order matters: any value to text uses toString before text is parsed, and decimal is
		// tried before integer and double.
		if (r instanceof DbChar) {
			((DbChar) r).set(v.toString());
		} else if (v instanceof DbChar) {
			r.setValue(((DbChar) v).value);
		} else if (r instanceof DbDecimal && v instanceof DbNumber) {
			((DbDecimal) r).set(decimal(v));
		} else if (r instanceof DbBigInt && v instanceof DbNumber) {
			((DbBigInt) r).set(((DbNumber) v).longValue());
		} else if (r instanceof DbDouble && v instanceof DbNumber) {
			((DbDouble) r).set(((DbNumber) v).doubleValue());
		} else if (r instanceof DbDateTime && v instanceof DbDateTime) {
			((DbDateTime) r).set(millis(v));
		} else if (r instanceof fArray && v instanceof fArray) {
			// Arrays convert element by element to the element type of the target array type.
			DbValue[] src = ((fArray) v).value;
			DbValue[] dst = new DbValue[src.length];
			for (int i = 0; i < src.length; i++)
				dst[i] = conv(src[i], DataTypeDef.elementType(type));
			((fArray) r).set(dst);
		} else {
			// Any other pair of classes is left to the target's own set(DbValue).
			r.set(v);
		}
		return r;
	}

	/**
	 * 86,400,000 ms. Days here are fixed steps of this length, not calendar days.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	public static Date DateAddNum(Date d, long days) {
		return new Date(d.getTime() + days * DAY);
	}

	public static Date DateSubNum(Date d, long days) {
		return new Date(d.getTime() - days * DAY);
	}

	/** the number of days from d2 to d1 */
	public static long DateSubDate(Date d1, Date d2) {
		// Rounding lets a 23- or 25-hour gap count as one day: 23 h is 0.958, which rounds to 1.
		return Math.round((double) (d1.getTime() - d2.getTime()) / DAY);
	}

	public static Time TimeAddNum(Time t, long seconds) {
		return new Time(t.getTime() + seconds * 1000);
	}

	public static Time TimeSubNum(Time t, long seconds) {
		return new Time(t.getTime() - seconds * 1000);
	}

	/** the number of seconds from t2 to t1 */
	public static long TimeSubTime(Time t1, Time t2) {
		// Integer division truncates toward zero: 1,999 ms gives 1 s and -1,500 ms gives -1 s.
		return (t1.getTime() - t2.getTime()) / 1000;
	}

	/**
	 * The arithmetic operators: 0 +, 1 -, 2 *, 3 /, 4 % (a * 100 / b), 5 ^, 6 integer division.
	 * The result has the given type: text joins the two values, a date, time or datetime moves by
	 * days, seconds or days, and two dates or times subtract to a number of days or seconds. A
	 * null operand gives a null result.
	 */
	public static DbValue arith(DbValue a, int op, DbValue b, int type) {
		DbValue r = DataTypeDef.makeData(type);
		if (a == null || b == null || a.isNull() || b.isNull())
			return r;
		// Whatever op is, two date or time operands with a numeric result type give a minus b in
		// whole days, or in seconds for times.
		if ((type == 1 || type == 2) && a instanceof DbDateTime) {
			// two dates or times subtract to whole days or seconds
			long unit = a instanceof DbTime ? 1000 : DAY;
			return conv(cint(Math.round((double) (millis(a) - millis(b)) / unit)), type);
		}
		switch (type) {
		// Text joins the two values, whatever op is.
		case 5:
		case 10:
			((DbChar) r).set(a.toString() + b.toString());
			break;
		case 1: {
			// Ops 3, 4 and any unknown op use long division, which throws ArithmeticException on a
			// zero divisor. x * 100 wraps past Long.MAX_VALUE / 100.
			long x = ((DbNumber) a).longValue(), y = ((DbNumber) b).longValue(), z;
			switch (op) {
			case 0:
				z = x + y;
				break;
			case 1:
				z = x - y;
				break;
			case 2:
				z = x * y;
				break;
			case 6:
				z = x / y;
				break;
			case 5:
				// The cast truncates: 2 ^ -1 is 0.5 and gives 0.
				z = (long) Math.pow(x, y);
				break;
			default:
				z = op == 4 ? x * 100 / y : x / y;
			}
			((DbBigInt) r).set(z);
			break;
		}
		case 2: {
			// number() lets a date operand enter as its milliseconds.
			double x = number(a), y = number(b), z;
			switch (op) {
			case 0:
				z = x + y;
				break;
			case 1:
				z = x - y;
				break;
			case 2:
				z = x * y;
				break;
			case 3:
				z = x / y;
				break;
			case 4:
				z = x * 100.0 / y;
				break;
			case 5:
				z = Math.pow(x, y);
				break;
			default:
				// Op 6 and unknown ops keep the quotient truncated toward zero, stored as a
				// double: 7 / 2 gives 3.0. A zero divisor gives infinity or NaN.
				z = (long) (x / y);
			}
			((DbDouble) r).set(z);
			break;
		}
		case 3: {
			BigDecimal x = decimal(a), y = decimal(b), z;
			switch (op) {
			case 0:
				z = x.add(y);
				break;
			case 1:
				z = x.subtract(y);
				break;
			case 2:
				z = x.multiply(y);
				break;
			case 4:
				// Scale 5 rounds half up: 1 % of 3 gives 33.33333. A zero divisor throws
				// ArithmeticException.
				z = x.multiply(BigDecimal.valueOf(100)).divide(y, 5, BigDecimal.ROUND_HALF_UP);
				break;
			case 5:
				// new BigDecimal(double) keeps the double's full binary expansion, so the result
				// can carry many digits.
				z = new BigDecimal(Math.pow(x.doubleValue(), y.doubleValue()));
				break;
			case 6:
				// Scale 0 rounds toward zero: 7 / 2 gives 3 and -7 / 2 gives -3.
				z = x.divide(y, 0, BigDecimal.ROUND_DOWN);
				break;
			default:
				// Op 3 lands here: 1 / 3 gives 0.33333.
				z = x.divide(y, 5, BigDecimal.ROUND_HALF_UP);
			}
			((DbDecimal) r).set(z);
			break;
		}
		case 6:
		case 7:
		case 8: {
			// The unit follows the operand's class, not the result type. A fractional b is
			// allowed: 1.5 days moves 129,600,000 ms. Any op other than 0 subtracts.
			long unit = a instanceof DbTime ? 1000 : DAY;
			long delta = Math.round(number(b) * unit);
			((DbDateTime) r).set(op == 0 ? millis(a) + delta : millis(a) - delta);
			break;
		}
		default:
			// Other result types take a unchanged.
			r.set(a);
		}
		return r;
	}

	private static double number(DbValue v) {
		if (v instanceof DbDateTime)
			return millis(v);
		return ((DbNumber) v).doubleValue();
	}

	/** -v, or v itself for +v (op 1) */
	public static DbValue unary(DbValue v, int op) {
		// For op 1 and for a null operand, the same object comes back, not a copy. Classes other
		// than the three numeric ones come back as an unchanged clone.
		if (op == 1 || v == null || v.isNull())
			return v;
		DbValue r = (DbValue) v.clone();
		if (r instanceof DbBigInt)
			((DbBigInt) r).set(-((DbBigInt) v).value);
		else if (r instanceof DbDouble)
			((DbDouble) r).set(-((DbDouble) v).value);
		else if (r instanceof DbDecimal)
			((DbDecimal) r).set(((DbDecimal) v).value.negate());
		return r;
	}

	/**
	 * Compares two values: 0 &gt;, 1 &lt;, 2 ==, 3 !=, 4 &gt;=, 5 &lt;=. Numbers compare by value
	 * whatever their kind, text ignoring nothing, dates by time. A null value equals only null and
	 * is neither greater nor less than anything.
	 */
	public static DbValue cmp(DbValue a, int op, DbValue b) {
		boolean an = a == null || a.isNull(), bn = b == null || b.isNull();
		if (an || bn) {
			boolean same = an && bn;
			// With a null operand, >, <, >= and <= are false even when both operands are null. !=
			// is true only when exactly one is null.
			return cbool(op == 2 ? same : op == 3 ? !same : false);
		}
		int c = compare(a, b);
		boolean r;
		switch (op) {
		case 0:
			r = c > 0;
			break;
		case 1:
			r = c < 0;
			break;
		case 2:
			r = c == 0;
			break;
		case 3:
			r = c != 0;
			break;
		case 4:
			r = c >= 0;
			break;
		default:
			r = c <= 0;
		}
		return cbool(r);
	}

	private static int compare(DbValue a, DbValue b) {
		if (a instanceof DbNumber && b instanceof DbNumber) {
			// When either side is decimal, both compare as BigDecimal with no double rounding.
			// compareTo ignores scale, so 1.0 equals 1.00.
			if (a instanceof DbDecimal || b instanceof DbDecimal)
				return decimal(a).compareTo(decimal(b));
			// Double.compare puts NaN above everything and -0.0 below 0.0.
			return Double.compare(((DbNumber) a).doubleValue(), ((DbNumber) b).doubleValue());
		}
		if (a instanceof DbDateTime && b instanceof DbDateTime)
			return Long.compare(millis(a), millis(b));
		if (a instanceof DbBit && b instanceof DbBit)
			return Boolean.compare(((DbBit) a).value, ((DbBit) b).value);
		// Mixed kinds fall back to case-sensitive text order, so "10" sorts before "9".
		return a.toString().compareTo(b.toString());
	}

	/** 0 and, 1 or, 2 not (b unused); a null operand counts as false */
	public static DbValue logic(DbValue a, int op, DbValue b) {
		switch (op) {
		case 0:
			// A null operand counts as false, so "not null" is true.
			return cbool(isTrue(a) && isTrue(b));
		case 1:
			return cbool(isTrue(a) || isTrue(b));
		default:
			return cbool(!isTrue(a));
		}
	}

	/** x in an array (equal to an element) or in a range (between the bounds, both included) */
	public static DbValue in(DbValue x, DbValue set) {
		if (x == null || x.isNull() || set == null || set.isNull())
			return cbool(false);
		// The set must be an fArray; anything else throws ClassCastException.
		fArray a = (fArray) set;
		if (a.isAll())
			return cbool(true);
		if (a instanceof fRange)
			return cbool(compare(x, a.value[0]) >= 0 && compare(x, a.value[1]) <= 0);
		for (int i = 0; i < a.value.length; i++) {
			// Null elements are skipped, so a null element never matches.
			if (a.value[i] != null && !a.value[i].isNull() && compare(x, a.value[i]) == 0)
				return cbool(true);
		}
		return cbool(false);
	}

	/** an array (type 12 to 22) or a range (23 to 33) of the items, each converted to the element type */
	public static DbValue array(int type, DbValue[] items) {
		int element = DataTypeDef.elementType(type);
		DbValue[] values = new DbValue[items.length];
		for (int i = 0; i < items.length; i++)
			values[i] = conv(items[i], element);
		fArray r = (fArray) DataTypeDef.makeData(type);
		r.set(values);
		return r;
	}

	/** the element at a 1-based index */
	public static DbValue elem(DbValue array, DbValue index) {
		fArray a = (fArray) array;
		// The index is 1-based and cut to int. An out-of-range index throws instead of giving a
		// null value.
		int i = (int) ((DbNumber) index).longValue();
		if (a.isNull() || i < 1 || i > a.value.length)
			throw new IndexOutOfBoundsException("index " + i + " of " + a);
		return a.value[i - 1];
	}

	/**
	 * The elements between two 1-based indexes; kind is one of the FormulatoJava.RANGE...
	 * constants and says which bounds are included or which side is open.
	 */
	public static DbValue subRange(DbValue array, DbValue from, DbValue to, int kind, int type) {
		fArray a = (fArray) array;
		// A null array counts as length 0, so the result is empty.
		int length = a.isNull() ? 0 : a.value.length;
		int lo = (int) ((DbNumber) from).longValue();
		int hi = (int) ((DbNumber) to).longValue();
		switch (kind) {
		// Each open side moves its bound inward by one: from 2 to 5 with RANGE_TO takes elements 3
		// to 5.
		case FormulatoJava.RANGE_TO:
			lo++;
			break;
		case FormulatoJava.RANGETO_:
			hi--;
			break;
		case FormulatoJava.RANGE_TO_:
			lo++;
			hi--;
			break;
		case FormulatoJava.RANGEUPFROM:
			hi = length;
			break;
		case FormulatoJava.RANGEUPFROM_:
			lo++;
			hi = length;
			break;
		case FormulatoJava.RANGEUPTO:
			lo = 1;
			break;
		case FormulatoJava.RANGEUPTO_:
			lo = 1;
			hi--;
			break;
		}
		// Bounds past either end are clipped, and hi below lo gives an empty array rather than an
		// exception: length 4, from 3 to 9 takes 3 to 4.
		lo = Math.max(lo, 1);
		hi = Math.min(hi, length);
		DbValue[] part = new DbValue[Math.max(hi - lo + 1, 0)];
		for (int i = 0; i < part.length; i++)
			part[i] = a.value[lo - 1 + i];
		fArray r = (fArray) DataTypeDef.makeData(type);
		r.set(part);
		return r;
	}

	/**
	 * Finds the public method of a class with the given name for the arguments: one whose
	 * parameter classes accept every argument as it is, or else the first whose parameters are
	 * formula types the arguments can be converted to.
	 */
	public static Method findMethod(Class cls, String name, DbValue[] args) throws NoSuchMethodException {
		// Class.getMethods returns methods in no set order, so when several overloads only
		// convert, which one is chosen depends on that order.
		Method[] all = cls.getMethods();
		Method fallback = null;
		for (int i = 0; i < all.length; i++) {
			Class[] p = all[i].getParameterTypes();
			if (!all[i].getName().equals(name) || p.length != args.length)
				continue;
			boolean exact = true, convertible = true;
			for (int j = 0; j < p.length; j++) {
				// A null argument counts as matching any parameter class.
				if (args[j] == null || p[j].isInstance(args[j]))
					continue;
				exact = false;
				// A mismatch is convertible only to a DbValue parameter class with a non-zero
				// formula type code.
				if (!DbValue.class.isAssignableFrom(p[j]) || DataTypeDef.ClassToDataType(p[j]) == 0)
					convertible = false;
			}
			if (exact)
				return all[i];
			if (convertible && fallback == null)
				fallback = all[i];
		}
		if (fallback == null)
			throw new NoSuchMethodException(cls.getName() + "." + name);
		return fallback;
	}

	/**
	 * Calls a built-in or user-defined function: the method of the target with the given name
	 * that takes the arguments, each converted to the class its parameter declares when needed.
	 */
	public static DbValue call(Object target, String name, DbValue[] args) {
		try {
			Method m = findMethod(target.getClass(), name, args);
			Class[] p = m.getParameterTypes();
			Object[] a = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				DbValue v = args[i];
				// Only mismatched arguments are converted; nulls pass on as null.
				if (v != null && !p[i].isInstance(v))
					v = conv(v, DataTypeDef.ClassToDataType(p[i]));
				a[i] = v;
			}
			return (DbValue) m.invoke(target, a);
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			// A function's own runtime exception reaches the caller unchanged; checked ones are
			// wrapped.
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			throw new RuntimeException(t);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean inrng(long v, DbValue[] range) {
		return isTrue(in(cint(v), range(range)));
	}

	public static boolean inrng(double v, DbValue[] range) {
		return isTrue(in(cnum(v), range(range)));
	}

	public static boolean inrng(BigDecimal v, DbValue[] range) {
		return isTrue(in(new fCurrency(v), range(range)));
	}

	public static boolean inrng(boolean v, DbValue[] range) {
		return isTrue(in(cbool(v), range(range)));
	}

	public static boolean inrng(String v, DbValue[] range) {
		return isTrue(in(cstr(v), range(range)));
	}

	public static boolean inrng(java.util.Date v, DbValue[] range) {
		return isTrue(in(datetime(v), range(range)));
	}

	public static boolean inary(long v, DbValue[] array) {
		return isTrue(in(cint(v), array(array)));
	}

	public static boolean inary(double v, DbValue[] array) {
		return isTrue(in(cnum(v), array(array)));
	}

	public static boolean inary(BigDecimal v, DbValue[] array) {
		return isTrue(in(new fCurrency(v), array(array)));
	}

	public static boolean inary(boolean v, DbValue[] array) {
		return isTrue(in(cbool(v), array(array)));
	}

	public static boolean inary(String v, DbValue[] array) {
		return isTrue(in(cstr(v), array(array)));
	}

	public static boolean inary(java.util.Date v, DbValue[] array) {
		return isTrue(in(datetime(v), array(array)));
	}

	private static DbValue datetime(java.util.Date v) {
		DbDateTime r = (DbDateTime) DataTypeDef.makeData(8);
		r.set(v.getTime());
		return r;
	}

	private static fArray range(DbValue[] bounds) {
		// Only the first two entries are read, as lower and upper bound.
		return new fRange(bounds[0], bounds[1]);
	}

	private static fArray array(DbValue[] values) {
		// The values are kept as given, not converted. compare still matches numbers and dates by
		// kind.
		fArray a = new fStrArray();
		a.set(values);
		return a;
	}
}
