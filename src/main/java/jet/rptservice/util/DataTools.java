/*
 * Helpers that turn a dynamic query description and a universe catalog into a DataDescription, map
 * result set columns to catalog field names, join where clauses, collect join paths, format date
 * and time values as text and list the branch and group numbers from a group up to its root.
 * genDataDescription is the main entry point. For a ready result set without bind info, it calls
 * getMappingNameBindInfos, which relies on mapColumnIndexes to pair each name with a column. All
 * methods are static and share no state, so calls can come in any order.
 */
package jet.rptservice.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderFactory;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;
import jet.util.IntVector;

public class DataTools {
	static public final int ASCENDING = 0;
	static public final int DESCENDING = 1;
	static public final int NOTSORTED = 3;

	// maps each result set column (1-based) to the index of the matching name, -1 if none
	private static int[] mapColumnIndexes(final ResultSet jrs, final String[] names,
	                                      final JetUUniverse universe, final String dbName, final String ownerName) throws SQLException {
		final ResultSetMetaData jrsmd = jrs.getMetaData();
		// One slot more than the column count lets the array be indexed directly by the 1-based
		// JDBC column number; slot 0 is never matched and stays -1.
		final int[] map = new int[jrsmd.getColumnCount() + 1];
		for (int i = 0; i < map.length; i++) map[i] = -1;
		JetUJDBCConnection jCnnt = null;
		final JetUConnection cnnt = universe.getDatabase(dbName).getConnection();

		if (cnnt != null && cnnt instanceof JetUJDBCConnection) {
			jCnnt = (JetUJDBCConnection) cnnt;
		}
		// Only JDBC connections supply the qualified name pattern that the table, schema and
		// catalog matching needs. Any other connection yields null, and getMappingNameBindInfos
		// then reports an error.
		if (jCnnt == null) {
			JRLog.trace(6, "jCnnt is null.");
			return null;
		}
		// The pattern sets how much of the qualified name is compared: table and column always,
		// the schema when it is 1 or more, and the catalog as well only when it is exactly 2.
		final int qualifiedNamePattern = jCnnt.getQualifiedNamePattern();

		// for each element of View column
		String name;
		String tabName, colName, schemaName, catName;
		// Names are handled in order, and each one claims the first still-free column that fits,
		// so two names with the same column name take successive columns rather than sharing one.
		for (int i = 0; i < names.length; i++) {
			name = names[i];
			// search column information
			// Get table name and column name
			tabName = colName = schemaName = catName = null;
			JetUResourceEntity entity = null;
			// With a database name, the lookup is scoped to that database and owner; without one,
			// only the owner scopes it.
			if (dbName != null) {
				entity = universe.getResourceByName(dbName, ownerName, name);
			} else {
				entity = universe.getResourceByName(ownerName, name);
			}
			// A name not found in scope is still accepted if it is a parameter anywhere in the
			// universe; any other unknown name makes the whole mapping return null, which the
			// caller turns into an SQLException.
			if (entity == null) {
				entity = universe.getAnyResourceByName(name);
				if (entity != null && entity instanceof JetUParameter) {
					// parameters are accepted
				} else {
					JRLog.trace(6, "can't find mapping field: " + name);
					return null;
				}
			}

			// Entities that are not query fields get no column, so their index never appears in
			// the map.
			if (entity instanceof JetUQueryField) {
				final JetUQueryField queryField = (JetUQueryField) entity;
				final boolean byColumnName;
				// Computed column fields are matched on the column name alone.
				if (queryField instanceof JetUCompColQueryField) {
					byColumnName = true;
					final JetUCompColQueryField ccqField = (JetUCompColQueryField) queryField;
					colName = ccqField.colName.get();
				} else {
					// find origin table and column
					final JetUResourceEntity tmp = universe.getResourceByName(dbName, null, name);
					if (tmp != null) {
						byColumnName = false;
						// this is important for origin table
						final JetUField field = (JetUField) tmp;
						colName = field.colName.get();
						final JetUTableView table = field.getTable();
						tabName = table.tableName.get();
						schemaName = table.owner.get();
						catName = table.qualifier.get();
					} else {
						// for aggregation function
						byColumnName = true;
						final JetUResourceEntity tmpEntity = universe.getResourceByName(dbName, ownerName, name);
						final JetUFldQueryField ufqField = (JetUFldQueryField) tmpEntity;
						colName = ufqField.colName.get();
					}
				}
				// for each column of resultset
				int j;
				for (j = 1; j < map.length; j++) {
					// Skipping columns already taken keeps each column bound to at most one name.
					if (map[j] != -1) {
						continue;
					}
					if (byColumnName) {
						if (colName.equalsIgnoreCase(jrsmd.getColumnName(j))) {
							// found, find next element of View name
							map[j] = i;
							break;
						} else {
							continue;
						}
					} else {
						JRLog.trace(6, "pppppp,j=" + j);
						String str = jrsmd.getTableName(j); // sometimes returned null
						// A null or blank table, schema or catalog name from the driver counts as
						// a match, so only names the driver actually reports can reject a column.
						// For example, column AMOUNT with a null table name matches field AMOUNT
						// of table ORDERS.
						boolean matched = colName.equalsIgnoreCase(jrsmd.getColumnName(j))
								&& (str == null || str.trim().length() < 1 || tabName.equalsIgnoreCase(str));
						if (matched && qualifiedNamePattern >= 1) {
							// compare schema name
							str = jrsmd.getSchemaName(j);
							matched = str == null || str.trim().length() < 1 || schemaName.equalsIgnoreCase(str);
						}
						if (matched && qualifiedNamePattern == 2) {
							// compare catalog name
							str = jrsmd.getCatalogName(j);
							matched = str == null || str.trim().length() < 1 || catName.equalsIgnoreCase(str);
						}
						if (matched) {
							map[j] = i;
							break;
						}
					}
				}
				continue;
			}
		}
		// Example: names {ID, NAME} against result set columns NAME, ID give the map {-1, 1, 0},
		// because ID claims column 2 and NAME claims column 1.
		return map;
	}

	public static MappingNameBindInfo[] getMappingNameBindInfos(final ResultSet jrs,
	                                                            final String[] names,
	                                                            final JetUUniverse universe, final String dbName,
	                                                            final String ownerName) throws
			SQLException, DSException {
		final int[] m = mapColumnIndexes(jrs, names, universe, dbName, ownerName);
		final Vector v = new Vector();
		// m is null when mapColumnIndexes gave up, which is reported as an error.
		if (m == null) {
			throw new SQLException("can't map names to result set columns");
		}
		// Each mapped column gives one bind info whose name is upper-cased and whose index is the
		// 1-based column number, in column order; the map {-1, 1, 0} gives (NAME, 1) and (ID, 2).
		for (int i = 0; i < m.length; i++) {
			JRLog.trace(6, "map[" + i + "]=" + m[i]);
			if (m[i] != -1) {
				JRLog.trace(6,
				            "generate bind info, mapping name: " + names[m[i]].toUpperCase() +
				            " indx: " + i);
				v.addElement(new MappingNameBindInfo(names[m[i]].toUpperCase(), i));
			}
		}
		return (MappingNameBindInfo[]) v.toArray(new MappingNameBindInfo[0]);
	}

	/**
	 * mapping by results
	 *
	 * @param tableColNames
	 * @param jrs
	 * @return
	 * @throws DSException
	 * @throws SQLException
	 */
	public static MappingNameBindInfo[] getMappingNameBindInfos(final String[][] tableColNames,
	                                                            final ResultSet jrs)
			throws DSException, SQLException {

		// A null table gives null rather than an empty array.
		if (tableColNames == null) {
			return null;
		}
		final Vector v = new Vector();
		String key;
		String colName;
		// Row 0 holds the bind names and row 1 the matching result set column labels, position by
		// position, so row 1 must be at least as long as row 0; findColumn throws an SQLException
		// for a label the result set lacks.
		for (int i = 0; i < tableColNames[0].length; i++) {
			key = tableColNames[0][i];
			colName = tableColNames[1][i];
			v.addElement(new MappingNameBindInfo(key, jrs.findColumn(colName)));
		}
		return (MappingNameBindInfo[]) v.toArray(new MappingNameBindInfo[0]);
	}

	/**
	 * check to find the where portion
	 *
	 * @param whereStr
	 * @param wherePortionStr
	 * @param policyOfQueryResource
	 * @return
	 */
	public static boolean hasWhereStr(final String whereStr, final String wherePortionStr,
	                                  final String policyOfQueryResource) {
		// Any one non-blank string is enough; strings holding only whitespace count as absent.
		if (whereStr != null && whereStr.trim().length() > 0) {
			return true;
		}
		if (wherePortionStr != null && wherePortionStr.trim().length() > 0) {
			return true;
		}
		if (policyOfQueryResource != null && policyOfQueryResource.trim().length() > 0) {
			return true;
		}
		return false;
	}

	public static DataDescription genDataDescription(final IDynamicQueryInfo queryInfo,
	                                                 final JetUUniverse universe,
	                                                 final CatalogKey key,
	                                                 final String dbName,
	                                                 final String ownerName,
	                                                 final String[] columnNamesUpper,
	                                                 final String userDefinedFilter,
	                                                 final String whereStr,
	                                                 final String policyOfQueryResource) throws
			SQLException,
			DSException, JRScheduleException {
		DataDescription dataDesc = null;
		// A query type outside 1 to 5 reaches the default branch and throws.
		switch (queryInfo.getQueryType()) {
			case 1: // result set
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
					            "QUERY_TYPE_RESULT_SET, resultSet: " + queryInfo.getResultSet());
				}
				// Data from a ready result set is taken as it stands, so any non-blank filter,
				// where clause or policy is rejected with error 220030.
				if (DataTools.hasWhereStr(userDefinedFilter, whereStr, policyOfQueryResource)) {
					throw new JRScheduleException(220030);
				}
				final MappingNameBindInfo[] InnerNameMaps = queryInfo.getBindInfo();
				MappingNameBindInfo[] nameMapsToUse = null;
				// Bind info that comes with the query is used as is; only when it is absent are
				// columns mapped by name, which needs the universe, database name and owner.
				if (InnerNameMaps == null) {
					nameMapsToUse = DataTools.getMappingNameBindInfos(queryInfo.getResultSet(),
					                                                  columnNamesUpper, universe, dbName,
					                                                  ownerName);
				} else {
					nameMapsToUse = InnerNameMaps;
				}
				dataDesc = DataDescription.create(queryInfo.getResultSet(), key, dbName, ownerName,
				                                  nameMapsToUse);
				break;
			case 2: // external query runner
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
					            "QUERY_TYPE_RUNNER, runner: " + queryInfo.getExternalQueryRunner());
				}
				if (DataTools.hasWhereStr(userDefinedFilter, whereStr, policyOfQueryResource)) {
					throw new JRScheduleException(220031);
				}
				dataDesc = DataDescription.create(queryInfo.getExternalQueryRunner(), key, dbName,
				                                  ownerName);
				break;
			case 3: // connection
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
					            "QUERY_TYPE_CONNECTION, connection: " + queryInfo.getConnection());
				}
				dataDesc = DataDescription.create(queryInfo.getConnection(), key, dbName, ownerName,
				                                  userDefinedFilter, whereStr,
				                                  policyOfQueryResource);
				break;
			case 4: // driver and url
				if (JRLog.isTrace(6)) {
					// The password is logged only as a mask, or as null when it is absent.
					JRLog.trace(6,
					            new StringBuffer().
				        append("QUERY_TYPE_DRIVER_URL,").append(" jdbcDriver: " + queryInfo.getJdbcDriver()).
				        append(" url: " + queryInfo.getUrl()).
				        append(" userId: " + queryInfo.getUserId()).
				        append(" passwd: " + (queryInfo.getPassword() == null ? null : "******")).toString());
				}
				// set jdbc driver, url info to data source
				final String jdbcDriverToUse = queryInfo.getJdbcDriver();
				final String urlToUse = queryInfo.getUrl();
				JetUJDBCConnection jCnntNeeded = null;
				// The universe connection is read only when the driver or the URL is missing, and
				// each missing part is filled from it separately, so a given URL can pair with the
				// universe's driver.
				if (jdbcDriverToUse == null || urlToUse == null) {
					jCnntNeeded = (JetUJDBCConnection) universe.getDatabase(dbName).getConnection();
				}
				final String jdbcDriverReal = (jdbcDriverToUse != null) ? jdbcDriverToUse :
						jCnntNeeded.getJdbcDriver();
				final String urlReal = (urlToUse != null) ? urlToUse : jCnntNeeded.getURL();

				dataDesc = DataDescription.create(jdbcDriverReal
				                                  , urlReal
				                                  , queryInfo.getUserId(), queryInfo.getPassword(),
				                                  key, dbName, ownerName, userDefinedFilter,
				                                  whereStr, policyOfQueryResource);
				break;
			case 5: // connection info provider
				final ConnectionInfoProvider infoProvider = queryInfo.getConnectionInfoProvider();
				// The provider is asked for properties under the resource name of the database's
				// connection in the universe.
				final String resourceName = universe.getDatabase(dbName).getConnection().
				                            getResourceName();
				Properties connectionInfo = null;
				// A remote failure is wrapped in a JRScheduleException, so this method throws only
				// its declared exception types.
				try {
					connectionInfo = infoProvider.getConnectionInfo(resourceName);
				} catch (RemoteException exception) {
					throw new JRScheduleException(exception);
				}
				dataDesc = DataDescription.create(connectionInfo, key, dbName, ownerName,
				                                  userDefinedFilter, whereStr, policyOfQueryResource);
				break;
			default:
				throw new JRScheduleException();
		}
		return dataDesc;
	}

	public static DataDescription genDataDescription(final Connection conn) throws DSException {
		return DataDescription.create(conn);
	}

	public static DataDescription genDataDescription(final Properties connectionInfo)
			throws DSException {
		return DataDescription.create(connectionInfo);
	}

	public static DataDescription genDataDescription(final JetUUniverse universe,
	                                                 final String dbName,
	                                                 final String jdbcDriver,
	                                                 final String url,
	                                                 final String userId, final String password) throws
			DSException {
		// missing jdbc driver or url is taken from the universe connection
		final String jdbcDriverToUse = jdbcDriver;
		final String urlToUse = url;
		JetUJDBCConnection jCnntNeeded = null;
		if (jdbcDriverToUse == null || urlToUse == null) {
			jCnntNeeded = (JetUJDBCConnection) universe.getDatabase(dbName).getConnection();
		}
		final String jdbcDriverReal = (jdbcDriverToUse != null) ? jdbcDriverToUse :
				jCnntNeeded.getJdbcDriver();
		final String urlReal = (urlToUse != null) ? urlToUse : jCnntNeeded.getURL();
		// Unlike the query-info variant, the description built here gets no catalog key, database,
		// owner, filter, where clause or policy.
		final DataDescription dataDesc = DataDescription.create(jdbcDriverReal,
		                                                        urlReal, userId, password);
		return dataDesc;
	}

	/**
	 * @param universe
	 * @param dbName
	 * @param ownerName
	 * @param fldSet
	 * @param tabSet
	 * @return
	 */
	public static String[] chkJoinPath(final JetUUniverse universe, final String dbName,
	                                   final String ownerName,
	                                   final String[] fldSet, final String[] tabSet) throws
			BLException {
		// The result is the candidate join paths given as qualified names; this finder call takes
		// fields first, while findJoinPaths in getJoins takes tables first.
		return JoinPathFinderFactory.createJoinPathFinder(universe, dbName, ownerName)
				.getCandidateJoinPathsQualifyName(fldSet, tabSet);
	}

	/**
	 * @param universe
	 * @param dbName
	 * @param ownerName
	 * @param fldSet
	 * @param tabSet
	 * @return
	 */
	public static String[] getJoins(final JetUUniverse universe, final String dbName,
	                                final String ownerName,
	                                final String[] fldSet, final String[] tabSet) throws BLException {
		final JoinPathSetAPI jPaths = JoinPathFinderFactory.createJoinPathFinder(universe, dbName, ownerName)
				.findJoinPaths(tabSet, fldSet);
		String[] joinStrs = null;
		final int secCount = jPaths.getSectionCount();
		final ArrayList joinsArr = new ArrayList();
		// collect join strings of all sections
		String[] joins;
		// Sections are numbered from 1 through the count, and their joins are joined in section
		// order; with no sections, the result is an empty array, never null.
		for (int i = 1; i <= secCount; i++) {
			joins = jPaths.getSections(i).getJoins();
			for (int j = 0; j < joins.length; j++) {
				joinsArr.add(joins[j]);
			}
		}
		joinStrs = new String[joinsArr.size()];
		joinsArr.toArray(joinStrs);
		return joinStrs;
	}

	/**
	 * return where portion string,the most simple format looks like:
	 * (whereStr) and (wherePortionStr)
	 * if either string is null or empty, the other one is returned
	 *
	 * @param whereStr
	 * @param wherePortionStr
	 * @return
	 */
	public static String getAndWhereString(final String whereStr, final String wherePortionStr) {
		// Only null and zero length count as empty here, with no trim as in hasWhereStr, so a
		// whitespace-only string is still wrapped; when both are empty, the second is returned,
		// which may be null. Example: a=1 and b=2 give (a=1) and (b=2).
		if (whereStr == null || whereStr.length() == 0) {
			return wherePortionStr;
		}
		if (wherePortionStr == null || wherePortionStr.length() == 0) {
			return whereStr;
		}
		return "(" + whereStr + ") and " + "(" + wherePortionStr + ")";
	}

	public static String parseValueToString(final DbValue value) {
		SimpleDateFormat sdf = null;
		String formatStr = null;
		// The SQL type picks both the pattern and the cast, so a value reporting DATE must be a
		// DbDate, and likewise for TIME and TIMESTAMP; HH gives a 24-hour clock, so a quarter past
		// two in the afternoon prints as 14:15:00. A new formatter per call avoids sharing
		// SimpleDateFormat, which is not thread-safe.
		if (value.getSqlType() == Types.DATE) {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			formatStr = sdf.format(((DbDate) value).getDate());
		} else if (value.getSqlType() == Types.TIME) {
			sdf = new SimpleDateFormat("HH:mm:ss");
			formatStr = sdf.format(((DbTime) value).getTime());
		} else if (value.getSqlType() == Types.TIMESTAMP) {
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			formatStr = sdf.format(((DbTimestamp) value).getTimestamp());
		} else {
			formatStr = value.toString();
		}
		return formatStr;
	}

	/**
	 * get group node array of index.the first is branch number,
	 * the second is group number.
	 *
	 * @param group
	 * @param includeTopGroup
	 * @return int[][].
	 */
	public final static int[][] getGroupNodeIndex(final Group group, final boolean includeTopGroup) {
		// A null group fails at once with a message instead of failing later in the walk.
		if (group == null) {
			throw new NullPointerException("null of group.");
		}
		final IntVector elementsB = new IntVector();
		final IntVector elementsG = new IntVector();
		Group currentGroup = group;
		// The walk climbs from the given group through its parents, collecting child-first.
		// Without includeTopGroup, the root, which is the group with no parent, is left out. For a
		// group two levels below the root, that gives the group and its parent, and the root only
		// when the flag is true.
		while (currentGroup != null) {
			if (!includeTopGroup) {
				if (currentGroup.getParent() != null) {
					elementsB.addElement(currentGroup.getBranchIdx());
					elementsG.addElement(currentGroup.groupNumber());
				}
			} else {
				elementsB.addElement(currentGroup.getBranchIdx());
				elementsG.addElement(currentGroup.groupNumber());
			}
			currentGroup = currentGroup.getParent();
		}
		// reverse so that the top group comes first
		final int elementCount = elementsG.size();
		// Row 0 holds branch indexes and row 1 group numbers, in matching columns from top to
		// bottom; a root group with includeTopGroup false gives two empty rows.
		final int[][] result = new int[2][elementCount];
		for (int i = 0; i < elementCount; i++) {
			result[0][i] = elementsB.elementAt(elementCount - 1 - i);
			result[1][i] = elementsG.elementAt(elementCount - 1 - i);
		}
		return result;
	}
}
