package jet.universe;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.exception.InvalidParameterException;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.parameter.definition.BindColumn;
import jet.parameter.definition.ParameterDefinition;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.gui.MappingSQLType;

/**
 * A parameter of a catalog database: a value the user gives when a report runs. It has a data
 * type (String, Integer, Number, Currency, Boolean, Date, Time or DateTime), a prompt, a value
 * list and default values, and may take its values from a column of a queriable (its bound
 * column, "queriable.field"), or be bound to another parameter. A cascading parameter is one
 * level of a chain of parameters (chainID), each level bound to the one before it
 * (previousLevel) and leading to the next one (nextLevel).
 */
public class JetUParameter extends JetUResourceField {

	public JetString dataType = new JetString(this, "DataType", "String");
	public JetString engine = new JetString(this, "Engine");
	public JetString binding = new JetString(this, "Binding");
	public JetString promptText = new JetString(this, "PromptText");
	public JetString format = new JetString(this, "Format");
	public JetVector values = new JetVector(this, "Values");
	public JetVector defaultValues = new JetVector(this, "DefaultValues");
	public JetString column = new JetString(this, "Column", "");
	public JetVector columns = new JetVector(this, "Columns");
	public JetBoolean multipleValue = new JetBoolean(this, "MultipleValue", false);
	public JetBoolean distinct = new JetBoolean(this, "Distinct", true);
	public JetString securityEntry = new JetString(this, "SecurityEntry");
	public JetBoolean isCascading = new JetBoolean(this, "IsCascading", false);
	public JetString chainID = new JetString(this, "ChainID", "");
	public JetString previousLevel = new JetString(this, "PreviousLevel", "");
	public JetString nextLevel = new JetString(this, "NextLevel", "");
	public JetString cascadBindQuery = new JetString(this, "CascadBindQuery", "");
	public JetString objName = new JetString(this, "ObjName");
	public JetString objParamName = new JetString(this, "ObjParamName");

	/** the queriable created for this parameter at run time, that the database drops again */
	protected transient String runTimeRefedQueryName;

	public JetUParameter() {
		super();
	}

	/**
	 * A parameter of the given data type; bindingParam names a parameter whose value this one
	 * takes, engine the engine the parameter is meant for.
	 */
	public JetUParameter(String name, String desc, String dataType, String engine, String bindingParam) {
		super(name, desc);
		// A null or empty type is stored as "String".
		this.dataType.set(dataType == null || dataType.length() == 0 ? "String" : dataType);
		this.engine.set(engine);
		binding.set(bindingParam);
		promptText.set(name);
	}

	/**
	 * The data type of the parameter: String, Integer, Number, Currency, Boolean, Date, Time or
	 * DateTime.
	 */
	public String getType() {
		String s = dataType.get();
		// Reading applies the same default, for parameters whose stored type is empty.
		return s == null || s.length() == 0 ? "String" : s;
	}

	public int getSqlType() {
		return MappingSQLType.mergeParamTypeToSQLType(getType());
	}

	public DbColDesc getColDesc() {
		DbColDesc desc = new DbColDesc(getResourceName(), getSqlType(), 0, 0, java.sql.ResultSetMetaData.columnNullable,
				"Currency".equalsIgnoreCase(getType()));
		return desc;
	}

	/**
	 * The symbol a formula sees for this parameter: a parameter field of its formula type.
	 */
	public SymbolInfo getInfo() {
		return new SymbolInfo(getResourceName(), null, DataTypeDef.SqlToFml(getSqlType(),
				"Currency".equalsIgnoreCase(getType())), -1, SymbolInfo.PARFLD, -1, false);
	}

	/**
	 * The name of the parameter this one takes its value from, or null when it is bound to none.
	 */
	public String getBinding() {
		String s = binding.get();
		// A binding made only of whitespace counts as no binding.
		return s == null || s.trim().length() == 0 ? null : s;
	}

	public String getSecurityEntry() {
		return securityEntry.get();
	}

	/**
	 * The values the user may choose from.
	 */
	public Vector getValues() {
		Vector v = values.get();
		return v == null ? new Vector() : v;
	}

	/**
	 * The first default value, or null when the parameter has none.
	 */
	public Object getValue() {
		Vector v = defaultValues.get();
		return v == null || v.isEmpty() ? null : v.elementAt(0);
	}

	/**
	 * The description of the parameter a report run fills with the user's value.
	 */
	public ParamDesc getParamDesc() {
		String col = column.get();
		// The value list and defaults are cloned, so edits to the description do not reach the
		// parameter. A missing prompt falls back to the parameter's name.
		ParamDesc pd = new ParamDesc(getResourceName(), getType(), promptText.get() == null ? getResourceName()
				: promptText.get(), (Vector) getValues().clone(), copy(defaultValues.get()), format.get(),
				getSqlType(), col != null && col.length() > 0 ? 4 : 0, 0, col, new Vector(), new Vector(),
				getBinding(), multipleValue.get());
		pd.setColumns(copy(columns.get()));
		JetUDatabase db = getDatabase();
		pd.setDataSource(db == null ? null : db.getResourceName());
		pd.setSecurityEntry(getSecurityEntry());
		pd.setDistinct(distinct.get());
		pd.setCascading(isCascading.get(), previousLevel.get());
		// The split is at the last dot: "orders.customer" gives query "orders" and field
		// "customer". A dot at position 0, or no dot, gives no definition.
		int dot = col == null ? -1 : col.lastIndexOf('.');
		if (dot > 0)
			pd.setDefinition(new ParameterDefinition(new BindColumn(col.substring(0, dot), col.substring(dot + 1),
					fieldNames(copy(columns.get()))), null));
		return pd;
	}

	/** The field names of the "query.field" columns. */
	private static Vector fieldNames(Vector cols) {
		Vector names = new Vector();
		for (int i = 0; i < cols.size(); i++) {
			String c = String.valueOf(cols.elementAt(i));
			// A column without a dot keeps its whole name, since lastIndexOf gives -1 and the
			// substring starts at 0.
			names.addElement(c.substring(c.lastIndexOf('.') + 1));
		}
		return names;
	}

	/**
	 * Like {@link #getParamDesc()}; a value that is not in the value list is taken as well.
	 */
	public ParamDesc getNoRangeCheckParamDesc() {
		return getParamDesc();
	}

	private static Vector copy(Vector v) {
		return v == null ? new Vector() : (Vector) v.clone();
	}

	/**
	 * Checks that the parameter can be given a value: its type is a parameter type and each
	 * default value can be read as that type.
	 *
	 * @throws InvalidParameterException when it cannot
	 */
	public void checkParameter(Locale locale) throws InvalidParameterException {
		try {
			// The call is made only for its check. An IllegalArgumentException for a type it
			// cannot map is reported as an invalid parameter.
			getSqlType();
		} catch (IllegalArgumentException e) {
			throw new InvalidParameterException(getResourceName() + ": " + e.getMessage());
		}
		Vector defs = defaultValues.get();
		for (int i = 0; defs != null && i < defs.size(); i++) {
			String v = String.valueOf(defs.elementAt(i)).trim();
			// Blank defaults are skipped. Integers are parsed as long, so values beyond int range
			// pass. Other types are not checked here.
			if (v.length() == 0)
				continue;
			String t = getType();
			try {
				if (t.equalsIgnoreCase("Integer"))
					Long.parseLong(v);
				else if (t.equalsIgnoreCase("Number") || t.equalsIgnoreCase("Currency"))
					Double.parseDouble(v);
			} catch (NumberFormatException e) {
				throw new InvalidParameterException(getResourceName() + ": " + v);
			}
		}
	}

	/**
	 * The name of the queriable that holds the values of this cascading parameter, empty when
	 * it has none yet.
	 */
	public String getCascadParamBindQueryName() {
		String s = cascadBindQuery.get();
		return s == null || s.length() == 0 ? "" : s;
	}

	/**
	 * Builds the query that holds the values of the cascade whose last level is param: it
	 * selects, distinct, the catalog field each level (from the first down to param) is bound
	 * to, from the tables of those fields, and becomes the bound query of every level.
	 *
	 * @return the query, or null when the parameter is in no database or a level is bound to
	 *         no field of a table of the catalog
	 */
	public JetUParamBuildInUQuery createCascadParamRefedQuery(JetUParameter param) {
		JetUDatabase db = param.getDatabase();
		if (db == null)
			return null;
		Vector levels = new Vector();
		// The walk goes up through previousLevel, inserting each level at the front, so the list
		// runs from first level to param. For C under B under A it gives [A, B, C]. The contains
		// check stops a cycle.
		for (JetUParameter p = param; p != null && !levels.contains(p);) {
			levels.insertElementAt(p, 0);
			String prev = p.previousLevel.get();
			// A previous level that names no parameter of the database ends the chain there.
			p = notEmpty(prev) ? db.getParameterByResourceName(prev) : null;
		}
		RptPsqlQuery q = new RptPsqlQuery();
		for (int i = 0; i < levels.size(); i++) {
			JetUParameter p = (JetUParameter) levels.elementAt(i);
			JetUResourceEntity e = db.getResourceByName(p.column.get() == null ? "" : p.column.get());
			if (!(e instanceof JetUField) || ((JetUField) e).getTable() == null)
				return null;
			JetUField f = (JetUField) e;
			// Levels bound to fields of the same table share one table in the query.
			PsqlTable t = PsqlTable.getTableByName(q.vTables, null, null, f.getTable().getTableName(), false);
			if (t == null) {
				t = RptPsqlTools.UTableToPsqlTable(f.getTable(), true);
				q.vTables.addElement(t);
			}
			PsqlColumn col = t.getColumnByName(f.getFldName());
			if (col == null)
				return null;
			q.vSelCols.addElement(new PsqlSelColumn(t, col));
		}
		q.setDistinct(true);
		String chain = param.chainID.get();
		// The query name comes from the chain ID, else from the parameter's name: chain "region"
		// gives "~CascadingParameter@region". Levels are marked only after every level has
		// resolved, so a null return leaves them untouched.
		String name = "~CascadingParameter@" + (notEmpty(chain) ? chain : param.getResourceName());
		for (int i = 0; i < levels.size(); i++)
			((JetUParameter) levels.elementAt(i)).cascadBindQuery.set(name);
		q.setUniverse(db.getUniverse(), db.getResourceName());
		return new JetUParamBuildInUQuery(name, q);
	}

	public String getRunTimeRefedQueryName() {
		return runTimeRefedQueryName;
	}

	public void setRunTimeRefedQueryName(String name) {
		runTimeRefedQueryName = name;
	}

	/**
	 * A parameter refers to other parameters when it is bound to one, or when it is a level of
	 * a cascade below the first.
	 */
	public boolean isReferPara() {
		return getBinding() != null || (isCascading.get() && notEmpty(previousLevel.get()));
	}

	private static boolean notEmpty(String s) {
		return s != null && s.trim().length() > 0;
	}

	/**
	 * Puts into result, by name, every parameter this one refers to, directly or through the
	 * parameters it refers to: the parameter it is bound to and the levels of its cascade above
	 * it. queryName is the query the parameters are taken for, if any.
	 */
	public void getAllReferP(JetUUniverse universe, String dataSourceName, String queryName, Hashtable result) {
		Vector names = new Vector();
		if (getBinding() != null)
			names.add(getBinding());
		if (isCascading.get() && notEmpty(previousLevel.get()))
			names.add(previousLevel.get());
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			// The result also serves as the set of visited names: a name already in it is not
			// followed again, which ends cycles of bindings.
			if (result.containsKey(name))
				continue;
			JetUResourceEntity e = universe == null ? null : universe.getMaterialByName(dataSourceName, name);
			if (e instanceof JetUParameter) {
				result.put(name, e);
				((JetUParameter) e).getAllReferP(universe, dataSourceName, queryName, result);
			}
		}
	}

	/**
	 * Fills pd's value list with the distinct values of the parameter's bound column, read over
	 * con: the column's queriable is run as it stands in the catalog.
	 *
	 * @throws SQLException when the bound column cannot be found or read
	 */
	public void bindQueryToParameter(ParamDesc pd, Connection con) throws SQLException {
		String col = column.get();
		int dot = col == null ? -1 : col.lastIndexOf('.');
		JetUDatabase db = getDatabase();
		// A column without a dot, or a parameter outside a database, ends in the SQLException
		// below.
		JetUQueriable queriable = db == null || dot < 0 ? null : db.getQueriableByResourceName(col.substring(0, dot));
		if (!(queriable instanceof JetUQuery))
			throw new SQLException("Parameter " + getResourceName() + " has no bound column: " + col);
		JetUQuery query = (JetUQuery) queriable;
		JetUResourceEntity field = query.getFieldByResourceName(col.substring(dot + 1));
		if (!(field instanceof JetUDBField))
			throw new SQLException("Parameter " + getResourceName() + " has no bound column: " + col);
		Statement stmt = con.createStatement();
		try {
			// The query's whole statement runs, and the bound column is picked out of its result.
			// Closing the statement in finally also closes the result set if reading fails.
			ResultSet rs = stmt.executeQuery(query.getSQLString());
			int index = rs.findColumn(((JetUDBField) field).getFldName());
			Vector vals = pd.getValues();
			// The description's list is replaced, not extended.
			vals.removeAllElements();
			while (rs.next()) {
				String v = rs.getString(index);
				// With distinct set, repeated values are kept once, in first-seen order.
				if (!distinct.get() || !vals.contains(v))
					vals.addElement(v);
			}
			rs.close();
		} finally {
			stmt.close();
		}
	}

	public String getInstancePrefix() {
		return "Parameter";
	}
}
