package jet.formula;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;

/**
 * The description of one report parameter: its name, type, format, prompt,
 * current value(s), default value(s), value list and the parameters it refers to
 * or is referred by.
 */
public class ParamDesc {
	/** Locale used where a parameter value is read in a fixed, locale-free form. */
	public static final Locale defaultLocale = Locale.US;

	public String name;
	private String type;
	private String prompt;
	private Vector values;
	private Vector defaultValues;
	private String pattern;
	private int sqlType;
	private int beColumn;
	private int defaultIndex;
	private String column;
	private Vector showValues;
	private Vector referedBy;
	private String binding;
	private boolean multipleValue;

	private Object value;
	private Vector multiValues = new Vector();
	private Vector importParams = new Vector();
	private boolean allSelected;
	private String rptName;
	private String rptSetId;
	private Vector columns = new Vector();

	/**
	 * @param type the name of the parameter's data type, such as "String" or "Integer"
	 * @param pattern the format its values are shown and parsed with
	 * @param sqlType its java.sql.Types code
	 */
	public ParamDesc(String name, String type, String prompt, Vector values, Vector defaultValues,
			String pattern, int sqlType, int beColumn, int defaultIndex, String column, Vector showValues,
			Vector referedBy, String binding, boolean multipleValue) {
		this.name = name;
		this.type = type;
		this.prompt = prompt;
		this.values = values;
		this.defaultValues = defaultValues;
		this.pattern = pattern;
		this.sqlType = sqlType;
		this.beColumn = beColumn;
		this.defaultIndex = defaultIndex;
		this.column = column;
		this.showValues = showValues;
		this.referedBy = referedBy;
		this.binding = binding;
		this.multipleValue = multipleValue;
	}

	public ParamDesc(String name) {
		this(name, "", name, new Vector(), new Vector(), "", 0, 0, 0, "", new Vector(), new Vector(), "", false);
	}

	public ParamDesc() {
		this("");
	}

	public String getName() { return name; }
	/** The format the values are shown and parsed with. */
	public String getFormat() { return pattern; }
	/** The name of the data type. */
	public String getType() { return type; }
	public String getPrompt() { return prompt; }
	public void setPrompt(String prompt) { this.prompt = prompt; }
	public String getColumn() { return column; }
	public String getBinding() { return binding; }
	/** The further columns the parameter's values are bound to, beside {@link #getColumn()}. */
	public Vector getColumns() { return columns; }
	public void setColumns(Vector columns) { this.columns = columns == null ? new Vector() : columns; }
	public int getBeColumn() { return beColumn; }
	public void setBeColumn(int beColumn) { this.beColumn = beColumn; }
	/**
	 * Whether the parameter is one the report groups by (bound as a column, beColumn 1): its
	 * value names the field to group on.
	 */
	public boolean isColumnCal() { return beColumn == 1; }
	public boolean isColumn() { return column != null && column.length() > 0; }
	public Vector getValues() { return values; }
	public void setShowValues(Vector showValues) { this.showValues = showValues; }
	public Vector getImportParams() { return importParams; }
	public Vector getReferedBy() { return referedBy; }
	public boolean isReferedBy() { return referedBy != null && referedBy.size() > 0; }
	public boolean isMultipleValue() { return multipleValue; }
	public boolean isAllSelected() { return allSelected; }
	public void setAllSelected(boolean allSelected) { this.allSelected = allSelected; }
	public String getRptName() { return rptName; }
	public String getRptSetId() { return rptSetId; }
	public void setDefaultIndex(int defaultIndex) { this.defaultIndex = defaultIndex; }

	/** The current value, or the default one when no value was set. */
	public Object getValue() {
		return value != null ? value : getDefaultValue();
	}

	/** The value the query takes for the parameter, as text; null when it has none. */
	public String getInternalValue() {
		return getStrValue();
	}

	public String getStrValue() {
		Object v = getValue();
		return v == null ? null : v.toString();
	}

	public String getMultiStrValue() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < multiValues.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(multiValues.elementAt(i));
		}
		return sb.toString();
	}

	/** The default value: the value list's entry at the default index, if any. */
	public Object getDefaultValue() {
		if (defaultValues != null && defaultIndex >= 0 && defaultIndex < defaultValues.size())
			return defaultValues.elementAt(defaultIndex);
		return null;
	}

	public void setDefaultValue(int index) {
		this.defaultIndex = index;
		this.value = null;
	}

	public void setValue(String value, Locale locale) {
		this.value = value;
		multiValues = new Vector();
		if (value != null)
			multiValues.addElement(value);
	}

	public void setValues(Vector values, Locale locale) {
		multiValues = values == null ? new Vector() : values;
		this.value = multiValues.isEmpty() ? null : multiValues.elementAt(0);
	}

	public void set(DbValue value) {
		this.value = value;
	}

	/** Formats a value for display with this parameter's format pattern. */
	public String getDisplayValue(Object val, Locale locale) {
		if (val == null || (val instanceof DbValue && ((DbValue) val).isNull()))
			return "";
		Locale loc = locale == null ? defaultLocale : locale;
		if (pattern != null && pattern.length() > 0) {
			if (val instanceof Date)
				return new SimpleDateFormat(pattern, loc).format((Date) val);
			if (val instanceof Number)
				return new DecimalFormat(pattern, new java.text.DecimalFormatSymbols(loc)).format(val);
		}
		return val.toString();
	}

	public String getMultiDisplayValue(Vector vals, Locale locale) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; vals != null && i < vals.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(getDisplayValue(vals.elementAt(i), locale));
		}
		return sb.toString();
	}

	/** Maps the changed parameters by upper-case name. */
	public static Hashtable changedVectorToHash(Vector params) {
		Hashtable h = new Hashtable();
		for (Enumeration en = params.elements(); en.hasMoreElements();) {
			ParamDesc pd = (ParamDesc) en.nextElement();
			h.put(pd.getName().toUpperCase(), pd);
		}
		return h;
	}

	public String toString() {
		return name + "=" + getStrValue();
	}

	/**
	 * A copy whose value lists can change apart from this one's; the values themselves are
	 * shared.
	 */
	public Object clone() {
		ParamDesc copy = new ParamDesc(name, type, prompt, copy(values), copy(defaultValues), pattern, sqlType,
				beColumn, defaultIndex, column, copy(showValues), copy(referedBy), binding, multipleValue);
		copy.value = value;
		copy.multiValues = copy(multiValues);
		copy.importParams = copy(importParams);
		copy.allSelected = allSelected;
		copy.rptName = rptName;
		copy.rptSetId = rptSetId;
		copy.columns = copy(columns);
		return copy;
	}

	private static Vector copy(Vector v) {
		return v == null ? null : (Vector) v.clone();
	}
}
