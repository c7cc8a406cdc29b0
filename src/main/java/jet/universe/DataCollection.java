package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.common.api.JdbcDriversConfig;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;

import toolkit.db.gui.ConnectionsBroker;

/**
 * Reads the value lists of parameters bound to columns of a catalog's queries: each bound
 * column's query is run over the JDBC connection of its data source, as the catalog holds it.
 */
public class DataCollection {

	private JdbcDriversConfig config;

	/**
	 * @param config the fetch sizes of the JDBC drivers; null keeps each driver's own
	 */
	public DataCollection(JdbcDriversConfig config) {
		this.config = config;
	}

	/**
	 * The values of a column, and the values of the first display column beside them.
	 *
	 * @param column the bound column, "query.field"
	 * @param columns the display columns, "query.field" each, of the same query; may be empty
	 * @param distinct whether a value is listed once only
	 * @param format the format of dates and numbers; null or empty for their plain text
	 * @return the values, and the display values when there is a display column
	 */
	public Vector[] getResultSet(JetUUniverse universe, String dsName, String column, Vector columns,
			boolean distinct, String format) throws SQLException, ClassNotFoundException, InvalidParameterException {
		return read(universe, dsName, column, columns, distinct, format, null, null);
	}

	/**
	 * The values of a parameter that refers to others: the rows of its bound column's query
	 * whose columns bound to the referred parameters hold the values those parameters have in
	 * params.
	 *
	 * @param params the parameters by upper-case name
	 */
	public Vector[] getResultSet(JetUUniverse universe, ParamDesc param, Hashtable params)
			throws SQLException, ClassNotFoundException, InvalidParameterException {
		Vector names = new Vector(param.getImportParams());
		// A cascading parameter also filters by its previous level, which is added once if not
		// already imported.
		if (param.isCascading() && param.getPreviousLevel().length() > 0 && !names.contains(param.getPreviousLevel()))
			names.addElement(param.getPreviousLevel());
		Vector filterColumns = new Vector();
		Vector filterValues = new Vector();
		for (int i = 0; i < names.size(); i++) {
			// Looked up by upper-case name, as params is keyed.
			ParamDesc referred = (ParamDesc) params.get(((String) names.elementAt(i)).toUpperCase());
			// A referred parameter that is missing, not bound to a column or without a value
			// filters nothing.
			if (referred == null || !referred.isColumn() || referred.getValue() == null)
				continue;
			filterColumns.addElement(referred.getColumn());
			// Kept as text, to be compared with the column's string value.
			filterValues.addElement(referred.getValue().toString());
		}
		return read(universe, param.getDataSource(), param.getColumn(), param.getColumns(), param.isDistinct(),
				param.getFormat(), filterColumns, filterValues);
	}

	private Vector[] read(JetUUniverse universe, String dsName, String column, Vector columns, boolean distinct,
			String format, Vector filterColumns, Vector filterValues)
			throws SQLException, ClassNotFoundException, InvalidParameterException {
		JetUDatabase db = universe.getDatabase(dsName);
		JetUQuery query = queryOf(db, column);
		// Only the first display column is read.
		String display = columns == null || columns.isEmpty() ? null : String.valueOf(columns.elementAt(0));
		JetUConnection uConn = db.getConnection();
		if (!(uConn instanceof JetUJDBCConnection))
			throw new InvalidParameterException("The data source " + dsName + " has no JDBC connection");
		JetUJDBCConnection jdbc = (JetUJDBCConnection) uConn;
		// Taken from the broker and given back in the finally below, even when the query fails.
		Connection conn = ConnectionsBroker.getConnection(jdbc.getURL(), jdbc.getUID(), jdbc.getPSWD(),
				jdbc.getJdbcDriver(), jdbc.getTransactionIsolation(), jdbc.getReadOnly());
		Vector values = new Vector();
		Vector shown = new Vector();
		try {
			Statement stmt = conn.createStatement();
			try {
				setFetchSize(conn, stmt);
				// The whole query runs; the filters are applied row by row below, not in the SQL.
				ResultSet rs = stmt.executeQuery(query.getSQLString());
				int index = rs.findColumn(fieldName(query, column));
				// -1 marks that there is no display column.
				int showIndex = display == null ? -1 : rs.findColumn(fieldName(query, display));
				int[] filters = new int[filterColumns == null ? 0 : filterColumns.size()];
				for (int i = 0; i < filters.length; i++)
					filters[i] = rs.findColumn(fieldName(query, (String) filterColumns.elementAt(i)));
				rows: while (rs.next()) {
					for (int i = 0; i < filters.length; i++) {
						// A null in a filter column never equals the filter value, so it drops the
						// row.
						if (!String.valueOf(filterValues.elementAt(i)).equals(rs.getString(filters[i])))
							continue rows;
					}
					String v = text(rs.getObject(index), format);
					String s = showIndex < 0 ? null : text(rs.getObject(showIndex), format);
					// Distinct compares the formatted text, so values that format alike are listed
					// once, with the display value of their first row.
					if (distinct && values.contains(v))
						continue;
					values.addElement(v);
					// shown stays parallel to values, one display value for each value.
					if (showIndex >= 0)
						shown.addElement(s);
				}
				rs.close();
			} finally {
				stmt.close();
			}
		} finally {
			ConnectionsBroker.freeConnection(conn);
		}
		return display != null ? new Vector[] { values, shown } : new Vector[] { values };
	}

	/**
	 * The query of a bound column "query.field" in the database.
	 */
	private static JetUQuery queryOf(JetUDatabase db, String column) throws InvalidParameterException {
		// The query name is all before the last dot, so it may itself hold dots.
		int dot = column == null ? -1 : column.lastIndexOf('.');
		JetUQueriable queriable = db == null || dot < 0 ? null : db.getQueriableByResourceName(column.substring(0, dot));
		if (!(queriable instanceof JetUQuery))
			throw new InvalidParameterException("No query holds the bound column " + column);
		return (JetUQuery) queriable;
	}

	/**
	 * The name of the database column behind a bound column "query.field" of the query.
	 */
	private static String fieldName(JetUQuery query, String column) throws InvalidParameterException {
		// The field name is the part after the last dot.
		JetUResourceEntity field = query.getFieldByResourceName(column.substring(column.lastIndexOf('.') + 1));
		if (!(field instanceof JetUDBField))
			throw new InvalidParameterException("The query " + query.getResourceName() + " has no column " + column);
		return ((JetUDBField) field).getFldName();
	}

	private static String text(Object value, String format) {
		if (value == null)
			return null;
		if (format != null && format.length() > 0) {
			// A new format is made for each value; a pattern that is not valid throws
			// IllegalArgumentException.
			if (value instanceof java.util.Date)
				return new SimpleDateFormat(format).format((java.util.Date) value);
			if (value instanceof Number)
				return new DecimalFormat(format).format(value);
		}
		return value.toString();
	}

	/**
	 * The fetch size the drivers' configuration gives this connection's driver, if any.
	 */
	private void setFetchSize(Connection conn, Statement stmt) throws SQLException {
		if (config == null)
			return;
		DatabaseMetaData md = conn.getMetaData();
		int size = config.getFetchSize(md.getDriverName(), md.getDriverVersion());
		// DISABLE_FETCHSIZE leaves the driver's own fetch size.
		if (size != JdbcDriversConfig.DISABLE_FETCHSIZE)
			stmt.setFetchSize(size);
	}
}
