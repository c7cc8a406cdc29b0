package jet.formula;

import jet.exception.InvalidParameterException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExternalInfoProvider;
import jet.formula.formulaExecutor.FormulaContainerImpl;
import jet.parameter.UserInput;
import jet.parameter.definition.ParameterDefinition;
import jet.parameter.runtime.ParameterRuntime;
import jet.parameter.util.ValueListItemUtil;
import jet.parameter.util.ValueParser;

/**
 * The description of one report parameter: its name, type, format, prompt,
 * current value(s), default value(s), value list and the parameters it refers to
 * or is referred by.
 */
public class ParamDesc {
	/** Locale used where a parameter value is read in a fixed, locale-free form. */
	public static final Locale defaultLocale = Locale.US;

	public String name;
	/** the name of the data type; "Parameters" for a parameter whose values name other parameters */
	public String type;
	/** the prompt shown for the parameter */
	public String promptText;
	/** whether an empty value of a String parameter stands for null rather than "" */
	public boolean isStringNull;
	private Vector values;
	private Vector defaultValues;
	private String pattern;
	private int sqlType;
	/**
	 * 1 makes the parameter a group-by column (isColumnCal), and 4 binds its value list to a
	 * column (needLoadValueList).
	 */
	private int beColumn;
	/**
	 * Index into defaultValues. Negative or past the end means there is no default.
	 */
	private int defaultIndex;
	private String column;
	private Vector showValues;
	private Vector referedBy;
	private String binding;
	private boolean multipleValue;

	/**
	 * Null means no value has been set; getValue then falls back to the default.
	 */
	private DbValue value;
	private ParameterRuntime parameterRuntime;
	/**
	 * The parameters the value list query uses. Never null here or in a clone.
	 */
	private Vector importParams = new Vector();
	private boolean allSelected;
	private String rptName;
	private String rptSetId;
	private Vector columns = new Vector();

	private String dataSource;
	private ParameterDefinition definition = new ParameterDefinition(null, null);
	private String securityEntry;
	private boolean distinct = true;
	private boolean cascading;
	/**
	 * Empty when there is no level above; setCascading keeps it from being null.
	 */
	private String previousLevel = "";
	private boolean setAsParameter;
	private boolean allowAll;
	private boolean useCurrentDate;
	private boolean useCurrentDateWhenBlank;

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
		this.promptText = prompt;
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
		// The prompt is the name, the type is empty, the SQL type is 0 and the parameter takes a
		// single value.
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
	public String getPrompt() { return promptText; }
	public void setPrompt(String prompt) { this.promptText = prompt; }
	public String getColumn() { return column; }
	public String getBinding() { return binding; }
	/** The further columns the parameter's values are bound to, beside {@link #getColumn()}. */
	public Vector getColumns() { return columns; }
	/**
	 * Null is replaced by an empty vector so getColumns never returns null.
	 */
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

	/** The name of the data source (catalog database) the parameter belongs to. */
	public String getDataSource() { return dataSource; }
	public void setDataSource(String dataSource) { this.dataSource = dataSource; }
	/** The column the value list is bound to and how it is sorted; never null. */
	public ParameterDefinition getDefinition() { return definition; }
	public void setDefinition(ParameterDefinition definition) {
		this.definition = definition == null ? new ParameterDefinition(null, null) : definition;
	}
	/** The security entry whose row-level policy filters the value list; null or empty for none. */
	public String getSecurityEntry() { return securityEntry; }
	public void setSecurityEntry(String securityEntry) { this.securityEntry = securityEntry; }
	/** Whether the value list keeps each value once. */
	public boolean isDistinct() { return distinct; }
	public void setDistinct(boolean distinct) { this.distinct = distinct; }
	/** Whether the parameter is a level of a cascade; {@link #getPreviousLevel()} names the level above. */
	public boolean isCascading() { return cascading; }
	public String getPreviousLevel() { return previousLevel; }
	public void setCascading(boolean cascading, String previousLevel) {
		this.cascading = cascading;
		this.previousLevel = previousLevel == null ? "" : previousLevel;
	}
	/** Whether a cascading parameter is also asked for in its own right. */
	public boolean isSetAsParameter() { return setAsParameter; }
	public void setSetAsParameter(boolean setAsParameter) { this.setAsParameter = setAsParameter; }
	/** Whether a multiple-value parameter offers the choice of all values. */
	public boolean isAllowAll() { return allowAll; }
	public void setAllowAll(boolean allowAll) { this.allowAll = allowAll; }
	/** Whether the parameter takes the current date, always or when left blank. */
	public boolean isUseCurrentDate() { return useCurrentDate; }
	public boolean isUseCurrentDateWhenBlank() { return useCurrentDateWhenBlank; }
	public void setUseCurrentDate(boolean always, boolean whenBlank) {
		this.useCurrentDate = always;
		this.useCurrentDateWhenBlank = whenBlank;
	}

	/** Whether the parameter's values name other parameters (its type is "Parameters"). */
	public boolean IsParameters() {
		return "Parameters".equalsIgnoreCase(type);
	}

	public DbColDesc getColDesc() {
		return new DbColDesc(name, sqlType, 0, 0, java.sql.ResultSetMetaData.columnNullable,
				"Currency".equalsIgnoreCase(type));
	}

	/** The symbol a formula sees for the parameter: a parameter field, an array when it takes several values. */
	public SymbolInfo getInfo() {
		// A basic type t maps to its array type t + 11: type 1 gives 12.
		int t = DataTypeDef.SqlToFml(sqlType, "Currency".equalsIgnoreCase(type));
		if (multipleValue && DataTypeDef.isBasic(t))
			t += 11;
		return new SymbolInfo(name, null, t, -1, SymbolInfo.PARFLD, -1, false);
	}

	/** The current value as text, empty when there is none. */
	public String getValueMeaning() {
		String s = getStrValue();
		return s == null ? "" : s;
	}

	/**
	 * The pattern dates of this parameter are shown with: its own format, else the locale's
	 * default for its date, time or date-time type.
	 */
	public String getDefaultDateFormat(Locale locale) {
		if (pattern != null && pattern.length() > 0)
			return pattern;
		Locale loc = locale == null ? defaultLocale : locale;
		DateFormat f;
		// Any other SQL type, including 0, uses the date-time format.
		if (sqlType == java.sql.Types.DATE)
			f = DateFormat.getDateInstance(DateFormat.DEFAULT, loc);
		else if (sqlType == java.sql.Types.TIME)
			f = DateFormat.getTimeInstance(DateFormat.DEFAULT, loc);
		else
			f = DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, loc);
		// Fixed pattern used when the locale's format is not a SimpleDateFormat.
		return f instanceof SimpleDateFormat ? ((SimpleDateFormat) f).toPattern() : "yyyy-MM-dd HH:mm:ss";
	}

	/**
	 * Whether the value list is bound to a column and has not been fetched yet.
	 */
	public boolean needLoadValueList() {
		// An empty list counts as not fetched, so a list that came back empty is fetched again.
		return beColumn == 4 && (values == null || values.isEmpty());
	}

	/** Whether the parameter takes its values through other parameters: it imports some, or is a lower cascade level. */
	public boolean isReferOther() {
		return !importParams.isEmpty() || (cascading && previousLevel.length() > 0);
	}

	/** The names of the parameters this one refers to: those it imports and the cascade level above it. */
	private Vector referredNames() {
		Vector names = new Vector(importParams);
		// The level above is added only once, even when it is also imported.
		if (cascading && previousLevel.length() > 0 && !names.contains(previousLevel))
			names.addElement(previousLevel);
		return names;
	}

	/** Whether this parameter refers to the one named. */
	private boolean refersTo(String paramName) {
		Vector names = referredNames();
		for (int i = 0; i < names.size(); i++)
			if (paramName.equalsIgnoreCase((String) names.elementAt(i)))
				return true;
		return false;
	}

	/**
	 * Adds to vsortParams the names of the parameters this one refers to, directly or through
	 * others of allParams, that params (keyed by upper-case name) lacks.
	 */
	public void addReferParamToVsortParams(Hashtable allParams, Hashtable params, Vector vsortParams) {
		Vector names = referredNames();
		for (int i = 0; i < names.size(); i++) {
			String n = (String) names.elementAt(i);
			// params is checked by upper-case key, vsortParams by exact name. A name is added
			// before recursing, so a cycle of references ends once a name is already there.
			if (params.get(n.toUpperCase()) != null || vsortParams.contains(n))
				continue;
			vsortParams.addElement(n);
			// An unknown name is still added but not followed.
			ParamDesc referred = allParams == null ? null : (ParamDesc) allParams.get(n.toUpperCase());
			if (referred != null)
				referred.addReferParamToVsortParams(allParams, params, vsortParams);
		}
	}

	/** Whether one parameter of params (keyed by upper-case name) refers to another of them. */
	public static boolean hasNestedPara(Hashtable params) {
		for (Enumeration en = params.elements(); en.hasMoreElements();) {
			Vector names = ((ParamDesc) en.nextElement()).referredNames();
			for (int i = 0; i < names.size(); i++)
				if (params.containsKey(((String) names.elementAt(i)).toUpperCase()))
					return true;
		}
		return false;
	}

	/** The parameters of params that refer to another of them. */
	public static Vector getReferPara(Hashtable params) {
		Vector result = new Vector();
		for (Enumeration en = params.elements(); en.hasMoreElements();) {
			ParamDesc pd = (ParamDesc) en.nextElement();
			Vector names = pd.referredNames();
			for (int i = 0; i < names.size(); i++) {
				if (params.containsKey(((String) names.elementAt(i)).toUpperCase())) {
					result.addElement(pd);
					// The break keeps each parameter in the result once.
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Adds to result the parameters of params that refer to parent directly: those shown next
	 * once parent has taken the value userInput.
	 */
	public static void getFirstShowParamDescs(Hashtable params, Vector result, ParamDesc parent, String userInput) {
		for (Enumeration en = params.elements(); en.hasMoreElements();) {
			ParamDesc pd = (ParamDesc) en.nextElement();
			// Names match ignoring case. The parent itself and parameters already in result are
			// left out.
			if (pd != parent && pd.refersTo(parent.getName()) && !result.contains(pd))
				result.addElement(pd);
		}
	}

	/** The parameters of params that refer directly to parent, which has taken the value userInput. */
	public static Vector getFirstLevelRelatedParamByValue(Hashtable params, ParamDesc parent, String userInput) {
		Vector result = new Vector();
		getFirstShowParamDescs(params, result, parent, userInput);
		return result;
	}

	/**
	 * The current value, or the default one when no value was set, or the parameter's null value
	 * when it has neither (null when the default cannot be read); an array value (fArray) for a
	 * multiple-value parameter.
	 */
	public DbValue getValue() {
		if (value != null)
			return value;
		String def = getDefaultValue();
		try {
			// The default is read in US form, whatever the caller's locale. Without a default, ""
			// is parsed, and a multiple-value parameter gets an empty array.
			return parse(def == null ? new String[0] : new String[] { def }, defaultLocale);
		} catch (InvalidParameterException e) {
			// An unreadable default gives null rather than an exception, so getStrValue then gives
			// null too.
			return null;
		}
	}

	/** The value the query takes for the parameter, as text; null when it has none. */
	public String getInternalValue() {
		return getStrValue();
	}

	public String getStrValue() {
		DbValue v = getValue();
		return v == null || v.isNull() ? null : v.toString();
	}

	/** The values of a multiple-value parameter as text, one a value. */
	public String[] getMultiStrValue() {
		DbValue v = getValue();
		if (v == null || v.isNull())
			return new String[0];
		// A single value comes back as one text.
		if (!(v instanceof fArray))
			return new String[] { v.toString() };
		DbValue[] items = ((fArray) v).value;
		String[] s = new String[items.length];
		for (int i = 0; i < items.length; i++)
			s[i] = items[i].toString();
		return s;
	}

	/** The default value: the default values' entry at the default index, if any. */
	public String getDefaultValue() {
		if (defaultValues != null && defaultIndex >= 0 && defaultIndex < defaultValues.size()) {
			Object d = defaultValues.elementAt(defaultIndex);
			return d == null ? null : d.toString();
		}
		return null;
	}

	public void setDefaultValue(int index) {
		this.defaultIndex = index;
		// The value is cleared so getValue falls back to the new default.
		this.value = null;
	}

	/**
	 * Sets the value from the text the user gave, read with the parameter's type and format.
	 *
	 * @throws InvalidParameterException when the text cannot be read as the parameter's type
	 */
	public void setValue(String value, Locale locale) throws InvalidParameterException {
		setValue(new String[] { value }, locale);
	}

	/**
	 * Sets the values of a multiple-value parameter; a single-value one takes the first.
	 *
	 * @throws InvalidParameterException when a text cannot be read as the parameter's type
	 */
	public void setValue(String[] values, Locale locale) throws InvalidParameterException {
		this.value = parse(values, locale);
		// Every setValue clears allSelected, since explicit values replace the choice of all.
		allSelected = false;
	}

	/**
	 * Sets the value from a value of the data, as a link hands on a field's value; an array value
	 * gives the values of a multiple-value parameter. A value of the parameter's SQL type is taken
	 * as it is, any other is read from its text with the parameter's type and format.
	 *
	 * @throws InvalidParameterException when a text cannot be read as the parameter's type
	 */
	public void setValue(DbValue value, Locale locale) throws InvalidParameterException {
		DbValue[] items = value instanceof fArray ? ((fArray) value).value : new DbValue[] { value };
		ValueParser parser = new ValueParser(this);
		Locale loc = locale == null ? defaultLocale : locale;
		DbValue[] taken = new DbValue[items == null ? 0 : items.length];
		for (int i = 0; i < taken.length; i++) {
			DbValue item = items[i];
			// An item is kept as it is only when it has a column description and the parameter's
			// SQL type. Any other is parsed from its text with the caller's locale, and a null
			// item is parsed as "".
			if (item != null && item.getColDesc() != null && item.getSqlType() == sqlType)
				taken[i] = item;
			else
				taken[i] = parser.parseValue(item == null || item.isNull() ? "" : item.toString(), loc, false);
		}
		// With no items, a single-value parameter parses "" and a multiple-value one gets an empty
		// array.
		this.value = multipleValue ? toArray(taken) : taken.length > 0 ? taken[0] : parser.parseValue("", loc, false);
		allSelected = false;
	}

	/** Reads texts as the parameter's value: an array for a multiple-value parameter. */
	private DbValue parse(String[] texts, Locale locale) throws InvalidParameterException {
		ValueParser parser = new ValueParser(this);
		Locale loc = locale == null ? defaultLocale : locale;
		if (!multipleValue)
			return parser.parseValue(texts.length == 0 || texts[0] == null ? "" : texts[0], loc, false);
		DbValue[] items = new DbValue[texts.length];
		for (int i = 0; i < texts.length; i++)
			items[i] = parser.parseValue(texts[i] == null ? "" : texts[i], loc, false);
		return toArray(items);
	}

	/**
	 * Sets the value from what the user gave: a text read with the parameter's type and format, or
	 * an expression (such as a date template) evaluated at the time base line (now when null).
	 *
	 * @throws InvalidParameterException when a text cannot be read or an expression fails
	 */
	public void setValue(UserInput input, Timestamp timeBaseline, Locale locale) throws InvalidParameterException {
		setValue(new UserInput[] { input }, timeBaseline, locale);
	}

	/**
	 * Sets the values of a multiple-value parameter from what the user gave; a single-value one
	 * takes the first.
	 *
	 * @throws InvalidParameterException when a text cannot be read or an expression fails
	 */
	public void setValue(UserInput[] inputs, Timestamp timeBaseline, Locale locale) throws InvalidParameterException {
		ValueParser parser = new ValueParser(this);
		Locale loc = locale == null ? defaultLocale : locale;
		DbValue[] items = new DbValue[inputs.length];
		for (int i = 0; i < inputs.length; i++) {
			// Expression inputs are evaluated, other inputs parsed. A null input, or one with no
			// text, is parsed as "".
			if (inputs[i] != null && inputs[i].isExpression())
				items[i] = evaluate(inputs[i], timeBaseline);
			else
				items[i] = parser.parseValue(inputs[i] == null || inputs[i].getUserInput() == null ? ""
						: inputs[i].getUserInput(), loc, false);
		}
		this.value = multipleValue ? toArray(items) : items.length > 0 ? items[0] : parser.parseValue("", loc, false);
		allSelected = false;
	}

	/** The value of an expression the user gave, run with the time base line and the date picked. */
	private DbValue evaluate(UserInput input, final Timestamp timeBaseline) throws InvalidParameterException {
		// The picked date is copied into a Timestamp, so later changes to the input's date object
		// do not reach the provider.
		final Timestamp selected = input.getSelectedDate() == null ? null : new Timestamp(input.getSelectedDate().getTime());
		return (DbValue) ValueListItemUtil.toValueListItem(input, rptName, new FormulaContainerImpl(),
				new ExternalInfoProvider() {
					public Timestamp getTimeBaseLine() { return timeBaseline; }
					public Timestamp getSelectedDate() { return selected; }
				});
	}

	private fArray toArray(DbValue[] items) {
		// The array type comes from getInfo, so it is the array type of the parameter's SQL type.
		fArray array = fArray.getInstance(getInfo().getDataType(), getColDesc());
		array.set(items);
		return array;
	}

	/**
	 * What the parameter needs at run time: the parameters its value list query uses (its import
	 * parameters) and the fetcher of its value list.
	 */
	public ParameterRuntime getParameterRuntime() {
		// Created on the first call and reused afterwards.
		if (parameterRuntime == null) {
			parameterRuntime = new ParameterRuntime(this);
			parameterRuntime.setParamsUsedInQuery(importParams);
		}
		return parameterRuntime;
	}

	/** Sets the values the user may choose from. */
	public void setValues(Vector values, Locale locale) throws InvalidParameterException {
		// Null becomes an empty vector.
		this.values = values == null ? new Vector() : values;
	}

	public void set(DbValue value) {
		// The value is stored without parsing, and allSelected is left as it was.
		this.value = value;
	}

	/** Formats a value for display with this parameter's format pattern. */
	public String getDisplayValue(Object val, Locale locale) {
		if (val == null || (val instanceof DbValue && ((DbValue) val).isNull()))
			return "";
		// Dates become java.util.Date and numbers become double before formatting, so decimal
		// digits beyond double precision are lost.
		if (val instanceof DbDateTime)
			val = ((DbDateTime) val).toUtilDate();
		else if (val instanceof DbNumber)
			val = Double.valueOf(((DbNumber) val).doubleValue());
		Locale loc = locale == null ? defaultLocale : locale;
		// Without a pattern, and for text or boolean values, the value's toString is shown.
		if (pattern != null && pattern.length() > 0) {
			if (val instanceof Date)
				return new SimpleDateFormat(pattern, loc).format((Date) val);
			if (val instanceof Number)
				return new DecimalFormat(pattern, new java.text.DecimalFormatSymbols(loc)).format(val);
		}
		return val.toString();
	}

	/** The display text of each value of an array value. */
	public String[] getMultiDisplayValue(fArray vals, Locale locale) {
		if (vals == null || vals.isNull() || vals.value == null)
			return new String[0];
		String[] s = new String[vals.value.length];
		for (int i = 0; i < s.length; i++)
			s[i] = getDisplayValue(vals.value[i], locale);
		return s;
	}

	/** Maps the changed parameters by upper-case name. */
	public static Hashtable changedVectorToHash(Vector params) {
		Hashtable h = new Hashtable();
		for (Enumeration en = params.elements(); en.hasMoreElements();) {
			ParamDesc pd = (ParamDesc) en.nextElement();
			// Names differing only in case share a key, so the later one wins.
			h.put(pd.getName().toUpperCase(), pd);
		}
		return h;
	}

	public String toString() {
		// Shows "name=null" when there is no value.
		return name + "=" + getStrValue();
	}

	/**
	 * A copy whose value lists can change apart from this one's; the values themselves are
	 * shared.
	 */
	public Object clone() {
		ParamDesc copy = new ParamDesc(name, type, promptText, copy(values), copy(defaultValues), pattern, sqlType,
				beColumn, defaultIndex, column, copy(showValues), copy(referedBy), binding, multipleValue);
		copy.value = value;
		copy.importParams = copy(importParams);
		copy.allSelected = allSelected;
		copy.rptName = rptName;
		copy.rptSetId = rptSetId;
		copy.columns = copy(columns);
		copy.isStringNull = isStringNull;
		copy.dataSource = dataSource;
		// The definition object is shared with the copy, not copied.
		copy.definition = definition;
		copy.securityEntry = securityEntry;
		copy.distinct = distinct;
		copy.cascading = cascading;
		copy.previousLevel = previousLevel;
		copy.setAsParameter = setAsParameter;
		copy.allowAll = allowAll;
		copy.useCurrentDate = useCurrentDate;
		copy.useCurrentDateWhenBlank = useCurrentDateWhenBlank;
		if (parameterRuntime != null) {
			// The runtime is copied for the copy and given the copy's own import list, so the two
			// runtimes do not share that vector.
			copy.parameterRuntime = parameterRuntime.copy(copy);
			copy.parameterRuntime.setParamsUsedInQuery(copy.importParams);
		}
		return copy;
	}

	private static Vector copy(Vector v) {
		// Shallow: the elements are shared, and null stays null.
		return v == null ? null : (Vector) v.clone();
	}
}
