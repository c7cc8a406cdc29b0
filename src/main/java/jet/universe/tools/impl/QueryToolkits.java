/*
 * Builds descriptive key objects (column, table, connection and query keys) from catalog entities,
 * transform models and live JDBC connections, and compares strings and collections into
 * CompareResult values. The query entry points look up a queriable by data source and query name,
 * choose or build a connection key, then branch on the queriable kind. JDBC queries start a
 * UQueryEngine to capture SQL text, while XML queries build a DataSourceQuery and turn it into a
 * relation expression. Procedures, file queries and user data sources record engine SQL plus
 * kind-specific names. Column metadata for normal queries flows through collectColumnKeys into
 * convert, which share one table map per call so columns from the same alias reuse one table key.
 */
package jet.universe.tools.impl;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import com.mirevo.dataservice.util.SFT;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbQuery;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.StringTools;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataengine8.query.DataSourceQuery;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUResourceField;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.tools.IColumnKey;
import jet.universe.tools.IConnectionKey;
import jet.universe.tools.IMappingName;
import jet.universe.tools.IQueryKey;
import jet.universe.tools.ITableKey;
import jet.universe.tools.MirevoComparable;

import toolkit.db.PsqlSelColumn;
import toolkit.db.StmtSelCol;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.gui.ConnectionsBroker;

/**
 * Holds only static helpers and no fields, so every call works on its own local objects.
 */
public class QueryToolkits {

	/**
	 * Picks the per-type builder by instanceof tests, query-field subtypes first and then
	 * resource-field subtypes; the first matching test wins, so a class that extends more than one
	 * listed type is handled by the earlier branch. A null argument matches no test and then fails
	 * with NullPointerException at getClass() while the message is built.
	 */
	public static IColumnKey create(JetUResourceEntity resourceField, Set sqlColumnSet) {
		IColumnKey ck = null;
		if (resourceField instanceof JetUQueryField) {
			if (resourceField instanceof JetUCompColQueryField) {
				ck = create((JetUCompColQueryField) resourceField);
			} else if (resourceField instanceof JetUFldQueryField) {
				ck = create((JetUFldQueryField) resourceField);
			} else if (resourceField instanceof JetUFmlQueryField) {
				ck = create((JetUFmlQueryField) resourceField);
			}
		} else if (resourceField instanceof JetUResourceField) {
			if (resourceField instanceof JetUField) {
				ck = create((JetUField) resourceField);
			} else if (resourceField instanceof JetUFileQueryField) {
				ck = create((JetUFileQueryField) resourceField);
			} else if (resourceField instanceof JetUProcField) {
				ck = create((JetUProcField) resourceField);
			} else if (resourceField instanceof JetUUDSField) {
				ck = create((JetUUDSField) resourceField);
			}
		}
		// Any resource entity outside the seven handled subtypes ends here with
		// IllegalArgumentException naming its runtime class.
		if (ck == null) {
			throw new IllegalArgumentException("Unknow Field Type["
					+ resourceField.getClass().getName() + "]");
		}
		return ck;
	}

	/**
	 * Copies catalog field metadata into a ColumnKeyImpl: name, column index from the DbColDesc,
	 * nullability, array flag, SQL type converted with Types.sqlTypeToType, precision, scale,
	 * mapping name and currency flag. The other per-field builders below repeat these steps on
	 * their own field types; the computed-column and formula builders also copy the expression.
	 */
	private static IColumnKey create(JetUField nef) {
		ColumnKeyImpl ck = new ColumnKeyImpl();
		DbColDesc dcd = nef.getColDesc();

		ck.setName(nef.getFldName());
		ck.setPosition(dcd.getColIndex());
		// applyNullableType throws for any code other than the three ResultSetMetaData constants,
		// so an unexpected nullable value aborts the whole key build.
		applyNullableType(ck, nef.getNullable());
		ck.setArray(dcd.isArray());
		if (ck.isArray()) {
			// 2003 is the JDBC ARRAY type code
			ck.setType(2003);
			// For arrays the converted field type is stored as the element (base) type while the
			// column type itself is the array code.
			ck.setBaseType(Types.sqlTypeToType(nef.getSqlType()));
		} else {
			ck.setType(Types.sqlTypeToType(nef.getSqlType()));
		}
		ck.setPrecision(nef.getPrecision());
		// Length is filled from precision as well, so both properties carry the same number.
		ck.setLength(nef.getPrecision());
		ck.setScale(nef.getScale());
		ck.setMappingName(create(nef.getResourceName()));
		ck.setCurrency(dcd.isCurrency());
		return ck;
	}

	/**
	 * Each call makes a new wrapper; map lookups keyed by these objects (as in convert) only find
	 * earlier entries if MappingNameImpl compares by the wrapped name rather than by identity.
	 */
	private static IMappingName create(String resourceName) {
		return new MappingNameImpl(resourceName);
	}

	/**
	 * Translates the JDBC nullable codes columnNoNulls (0), columnNullable (1) and
	 * columnNullableUnknown (2) into the key's enum; for example 1 becomes columnNullable, while 5
	 * throws IllegalArgumentException.
	 */
	private static void applyNullableType(ColumnKeyImpl ck, int nullable) {
		switch (nullable) {
		case ResultSetMetaData.columnNoNulls:
			ck.setNullable(IColumnKey.ColumnNullableType.ColumnNoNulls);
			break;
		case ResultSetMetaData.columnNullable:
			ck.setNullable(IColumnKey.ColumnNullableType.columnNullable);
			break;
		case ResultSetMetaData.columnNullableUnknown:
			ck.setNullable(IColumnKey.ColumnNullableType.columnNullableUnknown);
			break;
		default:
			throw new IllegalArgumentException("Unknow Null able Type :["
					+ nullable + "]");
		}
	}

	/**
	 * Same mapping as the JetUField builder, applied to a file-query field.
	 */
	private static IColumnKey create(JetUFileQueryField ufqf) {
		ColumnKeyImpl ck = new ColumnKeyImpl();
		DbColDesc dcd = ufqf.getColDesc();

		ck.setName(ufqf.getFldName());
		ck.setPosition(dcd.getColIndex());
		applyNullableType(ck, ufqf.getNullable());
		ck.setArray(dcd.isArray());
		if (ck.isArray()) {
			ck.setType(2003);
			ck.setBaseType(Types.sqlTypeToType(ufqf.getSqlType()));
		} else {
			ck.setType(Types.sqlTypeToType(ufqf.getSqlType()));
		}
		ck.setPrecision(ufqf.getPrecision());
		ck.setLength(ufqf.getPrecision());
		ck.setScale(ufqf.getScale());
		ck.setMappingName(create(ufqf.getResourceName()));
		ck.setCurrency(dcd.isCurrency());
		return ck;
	}

	/**
	 * Same mapping as the JetUField builder, applied to a stored-procedure result field.
	 */
	private static IColumnKey create(JetUProcField upf) {
		ColumnKeyImpl ck = new ColumnKeyImpl();
		DbColDesc dcd = upf.getColDesc();

		ck.setName(upf.getFldName());
		ck.setPosition(dcd.getColIndex());
		applyNullableType(ck, upf.getNullable());
		ck.setArray(dcd.isArray());
		if (ck.isArray()) {
			ck.setType(2003);
			ck.setBaseType(Types.sqlTypeToType(upf.getSqlType()));
		} else {
			ck.setType(Types.sqlTypeToType(upf.getSqlType()));
		}
		ck.setPrecision(upf.getPrecision());
		ck.setLength(upf.getPrecision());
		ck.setScale(upf.getScale());
		ck.setMappingName(create(upf.getResourceName()));
		ck.setCurrency(dcd.isCurrency());
		return ck;
	}

	/**
	 * Same mapping as the JetUField builder, applied to a user-data-source field.
	 */
	private static IColumnKey create(JetUUDSField uuf) {
		ColumnKeyImpl ck = new ColumnKeyImpl();
		DbColDesc dcd = uuf.getColDesc();

		ck.setName(uuf.getFldName());
		ck.setPosition(dcd.getColIndex());
		applyNullableType(ck, uuf.getNullable());
		ck.setArray(dcd.isArray());
		if (ck.isArray()) {
			ck.setType(2003);
			ck.setBaseType(Types.sqlTypeToType(uuf.getSqlType()));
		} else {
			ck.setType(Types.sqlTypeToType(uuf.getSqlType()));
		}
		ck.setPrecision(uuf.getPrecision());
		ck.setLength(uuf.getPrecision());
		ck.setScale(uuf.getScale());
		ck.setMappingName(create(uuf.getResourceName()));
		ck.setCurrency(dcd.isCurrency());
		return ck;
	}

	/**
	 * Computed-column variant; unlike plain fields it also carries the column's expression.
	 */
	private static IColumnKey create(JetUCompColQueryField ufcf) {
		ColumnKeyImpl ck = new ColumnKeyImpl();
		DbColDesc dcd = ufcf.getColDesc();

		ck.setName(ufcf.getFldName());
		ck.setPosition(dcd.getColIndex());
		applyNullableType(ck, ufcf.getNullable());
		ck.setArray(dcd.isArray());
		if (ck.isArray()) {
			ck.setType(2003);
			ck.setBaseType(Types.sqlTypeToType(ufcf.getSqlType()));
		} else {
			ck.setType(Types.sqlTypeToType(ufcf.getSqlType()));
		}
		ck.setPrecision(ufcf.getPrecision());
		ck.setLength(ufcf.getPrecision());
		ck.setScale(ufcf.getScale());
		ck.setMappingName(create(ufcf.getResourceName()));
		ck.setCurrency(dcd.isCurrency());
		// The expression lets consumers of the key see how the computed column is derived, not
		// just its type.
		ck.setExpression(ufcf.getExpression());
		return ck;
	}

	/**
	 * Same mapping as the JetUField builder, applied to a query field that refers to a catalog
	 * field.
	 */
	private static IColumnKey create(JetUFldQueryField ufqf) {
		ColumnKeyImpl ck = new ColumnKeyImpl();
		DbColDesc dcd = ufqf.getColDesc();

		ck.setName(ufqf.getFldName());
		ck.setPosition(dcd.getColIndex());
		applyNullableType(ck, ufqf.getNullable());
		ck.setArray(dcd.isArray());
		if (ck.isArray()) {
			ck.setType(2003);
			ck.setBaseType(Types.sqlTypeToType(ufqf.getSqlType()));
		} else {
			ck.setType(Types.sqlTypeToType(ufqf.getSqlType()));
		}
		ck.setPrecision(ufqf.getPrecision());
		ck.setLength(ufqf.getPrecision());
		ck.setScale(ufqf.getScale());
		ck.setMappingName(create(ufqf.getResourceName()));
		ck.setCurrency(dcd.isCurrency());
		return ck;
	}

	/**
	 * Formula-field variant; like the computed-column builder it also copies the formula's
	 * expression.
	 */
	private static IColumnKey create(JetUFmlQueryField uffqf) {
		ColumnKeyImpl ck = new ColumnKeyImpl();
		DbColDesc dcd = uffqf.getColDesc();

		ck.setName(uffqf.getFldName());
		ck.setPosition(dcd.getColIndex());
		applyNullableType(ck, uffqf.getNullable());
		ck.setArray(dcd.isArray());
		if (ck.isArray()) {
			ck.setType(2003);
			ck.setBaseType(Types.sqlTypeToType(uffqf.getSqlType()));
		} else {
			ck.setType(Types.sqlTypeToType(uffqf.getSqlType()));
		}
		ck.setPrecision(uffqf.getPrecision());
		ck.setLength(uffqf.getPrecision());
		ck.setScale(uffqf.getScale());
		ck.setMappingName(create(uffqf.getResourceName()));
		ck.setCurrency(dcd.isCurrency());
		ck.setExpression(uffqf.getExpression());
		return ck;
	}

	/**
	 * Builds a JDBC_Catalog key purely from stored connection settings without opening a
	 * connection, so catalog is left null and both driver versions are set to -1 instead of being
	 * read from a driver.
	 */
	public static IConnectionKey create(JetUJDBCConnection conn) {
		ConnectionKeyImpl ck = new ConnectionKeyImpl();
		ck.setConnectionType(IConnectionKey.ConnectionType.JDBC_Catalog);
		ck.setDriverClassName(conn.getJdbcDriver());
		ck.setURL(conn.getURL());
		ck.setUserName(conn.getUID());
		ck.setPassword(conn.getPSWD());
		ck.setCurrentCatalog((String) null);
		ck.setDriverMajorVersion(-1);
		ck.setDriverMinorVersion(-1);

		return ck;
	}

	/**
	 * Passes a null factory, which selects the URI branch of the three-argument builder.
	 */
	public static IConnectionKey create(JetUXMLConnection conn,
			ParameterValueList pvl) throws DSException {
		return create(conn, null, pvl);
	}

	/**
	 * With a factory only the connection type is recorded and no URL or instance URI is set;
	 * without one the schema URI becomes the URL and the instance URI is resolved from the XML
	 * instance source.
	 */
	public static IConnectionKey create(JetUXMLConnection conn,
			InputStreamFactory factory, ParameterValueList pvl)
			throws DSException {
		ConnectionKeyImpl ck = new ConnectionKeyImpl();

		if (factory != null) {
			ck.setConnectionType(IConnectionKey.ConnectionType.XMLDataSource_InputFactory);
		} else {
			ck.setConnectionType(IConnectionKey.ConnectionType.XMLDataSource_URI);
			MetadataContainerImpl mci = conn.getXMLMetadata();
			ck.setURL(mci.getSchemaURI());

			XMLInstanceSource xis = mci.getInstSource();
			String instURI = null;
			try {
				// The parameter list is handed to the instance source before getInstURI so the URI
				// is resolved with pvl applied.
				xis.setParamValueList(pvl);
				instURI = xis.getInstURI();
				ck.setInstanceURI(instURI);
			} catch (DSException e) {
				// A DSException while resolving the instance URI does not propagate; the key gets
				// an empty instance URI instead.
				ck.setInstanceURI("");
			}
		}
		// JDBC-only properties are cleared for both XML connection types.
		ck.setDriverClassName(null);
		ck.setUserName(null);
		ck.setPassword(null);
		ck.setCurrentCatalog((String) null);
		ck.setDriverMajorVersion(-1);
		ck.setDriverMinorVersion(-1);
		ck.setCurrentCatalog((String) null);
		return ck;
	}

	/**
	 * Maps a catalog table or view: qualifier becomes the catalog, owner becomes the schema, and
	 * no expression is attached.
	 */
	public static ITableKey create(JetUTableView tv) {
		TableKeyImpl tk = new TableKeyImpl();
		tk.setTableName(tv.getTableName());
		tk.setCatalogName(tv.getQualifier());
		tk.setMappingName(create(tv.getResourceName()));
		tk.setExpression(null);
		tk.setSchemaName(tv.getOwner());
		return tk;
	}

	/**
	 * A transform relation model supplies only its name and alias; catalog and schema are left
	 * null.
	 */
	public static ITableKey create(TransformRelationModel trm) {
		TableKeyImpl tk = new TableKeyImpl();
		tk.setTableName(trm.getName());
		tk.setCatalogName((String) null);
		tk.setMappingName(create(trm.getAliasName()));
		tk.setSchemaName(null);
		return tk;
	}

	/**
	 * Returns a new TableKeyImpl with no properties set.
	 */
	public static ITableKey create(JetUHDSTable hds) {
		return new TableKeyImpl();
	}

	/**
	 * Converts in the opposite direction to the catalog-field builders (Types.typeToSQLType rather
	 * than sqlTypeToType). The column is never marked as an array, position is -1 because a
	 * transform field carries no column index, and nullability is always unknown.
	 */
	public static IColumnKey create(TransformDataField tdf) {
		ColumnKeyImpl ck = new ColumnKeyImpl();
		ck.setArray(false);
		ck.setType(Types.typeToSQLType(tdf.getDataType()));
		ck.setPosition(-1);
		ck.setName(tdf.getName());
		ck.setMappingName(create(tdf.getAliasName()));
		ck.setCurrency(tdf.isCurrency());
		ck.setPrecision(tdf.getPrecision());
		ck.setLength(tdf.getLength());
		ck.setScale(tdf.getScale());
		ck.setNullable(IColumnKey.ColumnNullableType.columnNullableUnknown);
		return ck;
	}

	/**
	 * Resolves the queriable and its connection, then delegates; a non-null ikey is passed through
	 * and replaces the connection-derived key.
	 */
	public static IQueryKey create(JetUUniverse ju, String dataSourceName,
			String queryName, ParameterValueList pvl, SpecialFields sf,
			IConnectionKey ikey) throws DSException, CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError,
			CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError,
			FldNotFoundInQuery, CannotFindQuery, SubLinkError,
			LoadUserDataSourceException, JRUserDataSourceException,
			JRResultSetException, ParameterNotResolved, ConditionException {
		JetUQueriable queriable = getJetUQueriable(ju, dataSourceName,
				queryName);
		JetUConnection conn = QueryTransform.getJetUConnection(queriable);
		return create(ju, conn, queriable, dataSourceName, queryName, pvl, sf,
				ikey);
	}

	/**
	 * Same as the previous overload but passes null for the connection key, so the key is always
	 * derived from the queriable's connection.
	 */
	public static IQueryKey create(JetUUniverse ju, String dataSourceName,
			String queryName, ParameterValueList pvl, SpecialFields sf)
			throws DSException, CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery,
			CannotFindQuery, SubLinkError, LoadUserDataSourceException,
			JRUserDataSourceException, JRResultSetException, ParameterNotResolved, ConditionException {
		JetUQueriable queriable = getJetUQueriable(ju, dataSourceName,
				queryName);
		JetUConnection conn = QueryTransform.getJetUConnection(queriable);
		return create(ju, conn, queriable, dataSourceName, queryName, pvl, sf,
				null);
	}

	/**
	 * Returns the universe's lookup result unchanged; the callers above pass it on without
	 * checking it.
	 */
	public static JetUQueriable getJetUQueriable(JetUUniverse ju,
			String dataSourceName, String queryName) {
		JetUQueriable queriable = ju.getQueriableByResourceName(dataSourceName,
				queryName);
		return queriable;
	}

	/**
	 * Central query-key builder: fills common properties (universe name as catalog, connection
	 * key, mapping name, data source name, parameter values) and then sets query type, SQL text
	 * and kind-specific properties according to the queriable subtype and connection type.
	 */
	public static IQueryKey create(JetUUniverse ju, JetUConnection conn,
			JetUQueriable queriable, String dataSourceName, String queryName,
			ParameterValueList pvl, SpecialFields sf, IConnectionKey ikey)
			throws DSException, CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery,
			CannotFindQuery, SubLinkError, LoadUserDataSourceException,
			JRUserDataSourceException, JRResultSetException, ParameterNotResolved, ConditionException {
        // Demand queries and HDS tables get no key at all; callers must expect null here.
        if((queriable instanceof JetUDemandQuery) || (queriable instanceof JetUHDSTable)) return null;

		QueryKeyImpl qk = new QueryKeyImpl();
		qk.setCatalogName(ju.getName());
		IConnectionKey ck = null;
		// A caller-supplied key takes precedence; otherwise the key is built from the connection,
		// and XML connections receive pvl even when it is null.
		if (ikey == null) {
			if (conn instanceof JetUXMLConnection) {
				ck = create((JetUXMLConnection) conn, pvl);
			} else if (conn instanceof JetUJDBCConnection) {
				ck = create((JetUJDBCConnection) conn);
			} else {
				throw new IllegalArgumentException("Unknow Connection Type:["
						+ conn.getClass().getName() + "]");
			}
		} else {
			ck = ikey;
		}
		qk.setConnectionKey(ck);
		qk.setMappingName(create(queriable.getResourceName()));
		qk.setDatasourceName(dataSourceName);
		qk.setParameterValues(pvl);

		// Without parameter values an empty Vector is used so the query engine always receives a
		// non-null name list.
		Vector parameterNames = null;
		if (pvl != null) {
			parameterNames = RawDataQueryTools
					.getParameterName4QueryEngine(pvl);
		} else {
			parameterNames = new Vector(0);
		}

		Vector fields = null;
		fields = RawDataQueryTools.getFieldMappigNames(queriable);

		if (queriable instanceof JetUQuery) {
			JetUQuery juq = (JetUQuery) queriable;
			RptPsqlQuery query = juq.getPsqlQuery();
			// The branch follows the connection type of the chosen key, so a supplied ikey decides
			// the path rather than the queriable's own connection.
			switch (ck.getConnectionType()) {
			case JDBC_Catalog:
			case JDBC_Object:
			case JDBC_ConnectionInfo:
			case JDBC_JNDI:{
				// The engine is started once for every JDBC sub-mode because all three read their
				// SQL text from its DbQuery.
				UQueryEngine qe = startQueryEngine(ju, queriable, dataSourceName, queryName,
						fields, pvl, parameterNames);
				// The dynamic SQL creator check comes first, so a query with both the creator flag
				// and a user-defined statement is typed as PSQLQuery_DynamicSQLCreator.
				if (juq.enableSQLStmtCreator.get()) {
					qk.setQueryType(IQueryKey.QueryType.PSQLQuery_DynamicSQLCreator);
					qk.setQueryString(qe.getDBQuery().getSqlStatement(true));
					SQLStmtCreator ssc = ju.createSQLStmtCreator(dataSourceName);
					// The creator class name is recorded only when the universe returns a creator
					// for this data source.
					if(ssc != null) {
						qk.setDynamicSQLCreatorClazzName(ssc.getClass().getName());
					}
				} else {
					// A non-blank user-defined statement yields only the query type and SQL
					// string; no column metadata, tables or filter expressions are collected.
					if (!StringTools.isEmptyStringWithTrim(query.getUserDefinedQueryStmt())) {
						qk.setQueryType(IQueryKey.QueryType.PSQLQuery_UserDefine);
						qk.setQueryString(qe.getDBQuery().getSqlStatement(true));
					} else {
						// Normal queries get the most detail: column keys (collectColumnKeys also
						// sets the tables on qk), the ignore-null-parameter flag, the full SQL,
						// the SQL without metadata and a single QBE filter expression.
						qk.setQueryType(IQueryKey.QueryType.PSQLQuery_Normal);
						Set metadatas = collectColumnKeys(ju, dataSourceName,
								queryName, qk, query, new ArrayList());
						qk.setMetadata(metadatas);
						qk.setIgnorePredicateIfParamIsNull(query.isIgnorePredicateIfParamIsNull());
						DbQuery dbq = qe.getDBQuery();
						String sql = dbq.getSqlStatement(true);
						qk.setQueryString(sql);
						String whereClause = dbq.getQueryStringWithoutMetadata();
						qk.setQueryStringWithoutMetadata(whereClause);
						List filterExps = new ArrayList();
						filterExps.add(RawDataQueryTools.getQBEConditionExpression(juq, dataSourceName, queryName, ju, pvl));
						qk.setFilterExpressions(filterExps);
					}
				}
			}
				// This break sits after the closing brace of the case block, ending all four JDBC
				// cases.
				break;
			case XMLDataSource_URI:
			// XML queries use no query engine; the relation expression comes from transforming a
			// DataSourceQuery, and mappingNamesList is filled by collectColumnKeys in
			// select-column order before it is handed to that query.
			case XMLDataSource_InputFactory:{
				qk.setQueryType(IQueryKey.QueryType.PSQLQuery_Normal);
				List mappingNamesList = new ArrayList();
				Set metadatas = collectColumnKeys(ju, dataSourceName, queryName, qk, query, mappingNamesList);
				DataSourceQuery dsQuery = (DataSourceQuery) DataEngineFactory.createDataEngine().createDataSourceQuery(1);
				dsQuery.setCatalog(ju);
				dsQuery.setDataSourceName(dataSourceName);
				dsQuery.setQueryName(queryName);
				// A failure to load the data source's Java formulas is printed and does not stop
				// key creation.
				try {
					dsQuery.setJavaFormula(ju.loadJavaFormula(dataSourceName));
				} catch (Exception jfe) {
					jfe.printStackTrace();
				}
				dsQuery.setMappingNames((String[])mappingNamesList.toArray(SFT.ZERO_STRING_ARRAY));
				dsQuery.setOption(RawDataQueryOption.defaultOption);
                dsQuery.setParameterValues(pvl);
                // Special fields are filled from one Date instance, so modified and print dates
                // and times all share the same moment.
                SpecialFields xmlSf = new SpecialFields();
                xmlSf.setUserName(new DbChar("a"));
                Date date = new Date();
                xmlSf.setModifiedDate(new DbDate(new java.sql.Date(date.getTime())));
                xmlSf.setModifiedTime(new DbTime(new Time(date.getTime())));
                xmlSf.setPrintDate(new DbDate(new java.sql.Date(date.getTime())));
                xmlSf.setPrintTime(new DbTime(new Time(date.getTime())));
                dsQuery.setSpecialFields(xmlSf);
				
				// The transform's relation expression is stored on the key, and its textual form
				// becomes the query string.
				QueryTransform qt = new QueryTransform();
				FetchMessage message = new FetchMessage();
				IExpression exp = qt.getQueryInfo(dsQuery, null, null, message).getRelationExpression(); 
				qk.setQueryExpression(exp);
				
				qk.setMetadata(metadatas);
				qk.setQueryString(exp.toExpString());
			}
				break;
			// Any connection type not listed in the cases above is rejected with
			// IllegalArgumentException.
			default:
				throw new IllegalArgumentException("Unknow Connection Type ["
						+ ck.getConnectionType() + "]");
			}
		} else if (queriable instanceof JetUProcedure) {
			JetUProcedure jup = (JetUProcedure) queriable;
			qk.setQueryType(IQueryKey.QueryType.StoreProcedure);
			UQueryEngine qe = startQueryEngine(ju, queriable, dataSourceName, queryName, fields, pvl,
					parameterNames);
			qk.setDBMSCatalogName(jup.getQualifier());
			qk.setDBMSSchemaName(jup.getOwner());
			qk.setFunctionName(jup.getProcedureName());
			qk.setQueryString(qe.getSqlStatement());
		} else if (queriable instanceof JetUFileQuery) {
			JetUFileQuery jfq = (JetUFileQuery) queriable;
			qk.setQueryType(IQueryKey.QueryType.FileQuery);
			UQueryEngine qe = startQueryEngine(ju, queriable, dataSourceName, queryName, fields, pvl,
					parameterNames);
			DbQuery dbq = qe.getDBQuery();
			qk.setQueryString(dbq.getSqlStatement(true));
			qk.setDBMSCatalogName(jfq.getQualifier());

			qk.setDatasourceName(dataSourceName);
		} else if (queriable instanceof JetUUserDataSource) {
			JetUUserDataSource juuds = (JetUUserDataSource) queriable;
			qk.setQueryType(IQueryKey.QueryType.UDS);
			String clazzName = juuds.getUDSClassName(); 
			UQueryEngine engine = startQueryEngine(ju, queriable, dataSourceName, queryName, fields, pvl,
					parameterNames);
			String sqls = engine.getSqlStatement();
			
			// The connection key assigned above is cleared, so UDS keys always carry a null
			// connection key.
			qk.setConnectionKey((IConnectionKey)null);
			qk.setUDSClazzName(clazzName);
			qk.setDatasourceName(dataSourceName);
			qk.setQueryString(sqls);
		}

		// A queriable of any other kind returns a key with only the common properties set.
		return qk;
	}

	/**
	 * Walks the query's select columns in order: each PsqlSelColumn's mapping name is appended to
	 * mappingNames, and when the universe resolves it to a resource entity, that entity is turned
	 * into a DSDataField and folded into the table and column maps by convert. As a side effect
	 * the collected table keys are set on qk; the returned set holds the column keys.
	 */
	private static Set collectColumnKeys(JetUUniverse ju, String dataSourceName, String queryName,
			QueryKeyImpl qk, RptPsqlQuery query, List mappingNames) throws DSException {
		List list = query.getSelColsVector();
		// One Hashtable is passed to every createRdbDataField call in the loop, so all fields of
		// this query share it.
		Hashtable dataFieldMapping = new Hashtable();
		Map<IMappingName, IColumnKey> resultMapping = new Hashtable<IMappingName, IColumnKey>();
		Map<IMappingName, ITableKey> tables = new Hashtable<IMappingName, ITableKey>();
		for (int i = 0, size = list.size(); i < size; i++) {
			Object obj = list.get(i);
			if (obj instanceof PsqlSelColumn) {
				String mappingName = ((PsqlSelColumn)obj).getMappingName();
				// The name is added before the lookup, so mappingNames keeps every select column,
				// including those with no resource.
				mappingNames.add(mappingName);
				JetUResourceEntity re = ju.getResourceByName(dataSourceName, queryName, mappingName);
				// Columns whose mapping name does not resolve produce no column key and no table
				// key.
				if(re != null) {
					DSDataField ddf = QueryTransform.createRdbDataField(re, dataFieldMapping); 
					convert(ddf, tables, resultMapping);
				}
			}
		}
		// Table keys are copied into a HashSet; Hashtable iteration order is not kept.
		Collection tcol = tables.values();
		Set<ITableKey> tque = new HashSet<ITableKey>();
		Iterator<ITableKey> iterator = tcol.iterator();
		while (iterator.hasNext()) {
			tque.add(iterator.next());
		}
		qk.setTables(tque);
		Collection<IColumnKey> ccol = resultMapping.values();
		Set<IColumnKey> rs = new HashSet<IColumnKey>();
		Iterator<IColumnKey> iterator22 = ccol.iterator();
		while (iterator22.hasNext()) {
			rs.add(iterator22.next());
		}
		
		return rs;
	}

	/**
	 * Creates the engine, initializes it, applies pvl and only then starts it, so the started
	 * engine runs with the parameter values already set.
	 */
	private static UQueryEngine startQueryEngine(JetUUniverse ju, JetUQueriable queriable, String dataSourceName,
			String queryName, Vector fields, ParameterValueList pvl,
			Vector parameterNames) throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery,
			CannotFindQuery, SubLinkError, LoadUserDataSourceException,
			DSException, ParameterNotResolved, JRUserDataSourceException,
			JRResultSetException {
		UQueryEngine qe = UQueryEngine.createEngine(ju, dataSourceName,
				queryName, fields, parameterNames, null, false);
		qe.initialize();
		RawDataQueryTools.setParameterToProductQueryEngine(qe, pvl);
		qe.start();
		return qe;
	}

	/**
	 * Turns one data field into a column key and, when its relation model is an RdbRelationModel
	 * whose alias is not yet in tables, into a new table key; an alias already present reuses the
	 * stored table key. Other relation models, or a null model, leave the column's table key null.
	 */
	private static void convert(DSDataField ddf, Map tables, Map result) {
		RelationModel rm = ddf.getRelationModel();
		IMappingName tkey = null;
		TableKeyImpl tk = null;
		ColumnKeyImpl ck = null;
		if (rm != null) {
			tkey = create(rm.getAliasName());
			// Because tkey is a new wrapper each time, an alias is found again only if mapping
			// names compare by value.
			if (!tables.containsKey(tkey)) {
				if (rm instanceof RdbRelationModel) {
					RdbRelationModel rrm = (RdbRelationModel) rm;
					tk = new TableKeyImpl();
					tk.setMappingName(tkey);
					tk.setCatalogName(rrm.getCatalogName());
					tk.setSchemaName(rrm.getSchemaName());
					tk.setTableName(rrm.getTableName());
					tables.put(tkey, tk);
				} 
			} else {
				tk = (TableKeyImpl) tables.get(tkey);
			}
		}
		ck = new ColumnKeyImpl();
		applyNullableType(ck, ddf.isNullable());
		// tkey is reused for the column alias once the table key is resolved, so result is keyed
		// by column alias.
		tkey = create(ddf.getAliasName());
		ck.setMappingName(tkey);
		ck.setName(ddf.getName());
		ck.setCurrency(ddf.isCurrency());
		ck.setLength(ddf.getLength());
		ck.setPrecision(ddf.getPrecision());
		ck.setScale(ddf.getScale());
		ck.setType(Types.typeToSQLType(ddf.getDataType()));
		// The type is compared after typeToSQLType conversion; only then is the array flag set and
		// the element type converted for the base type.
		if (ck.getType() == 2003) {
			ck.setArray(true);
			ck.setBaseType(Types.typeToSQLType(ddf.getBaseType()));
		}
		// Position and expression come only from RdbDataField; other data fields keep
		// ColumnKeyImpl's defaults.
		if (ddf instanceof RdbDataField) {
			RdbDataField rrdf = (RdbDataField) ddf;
			ck.setPosition(rrdf.getFieldIndex());
			ck.setExpression(rrdf.getExpression());
		}
		ck.setTableKey(tk);
		// A later field with the same column alias replaces the earlier entry.
		result.put(tkey, ck);
	}

	/**
	 * Builds a column key from a select column. Position starts at -1 and becomes the column's
	 * tableIndex only for a StmtSelCol that is neither a formula nor a computed column, because
	 * the else-if chain checks formula first, then computed column. Currency is always false, and
	 * for arrays the select column's type becomes the base type.
	 */
	private static IColumnKey create(PsqlSelColumn psc) {
		ColumnKeyImpl ck = new ColumnKeyImpl();
		ck.setArray(psc.getArray());
		ck.setType(psc.getType());
		ck.setPosition(-1);
		ck.setName(psc.name);
		ck.setMappingName(create(psc.getMappingName()));
		ck.setCurrency(false);
		ck.setPrecision(psc.getPrecision());
		ck.setLength(psc.getPrecision());
		ck.setScale(psc.getScale());
		applyNullableType(ck, psc.getNullable());
		if (ck.isArray()) {
			ck.setType(2003);
			ck.setBaseType(psc.getType());
		} else {
			ck.setType(psc.getType());
		}
		if (psc instanceof RptPsqlFormulaColumn) {
			ck.setExpression((((RptPsqlFormulaColumn) psc).getUFormulaEntity())
					.getExpression());
		} else if (psc.isCompCol()) {
			ck.setExpression(psc.getExpressionOfCompCol());
		} else if (psc instanceof StmtSelCol) {
			ck.setPosition((((StmtSelCol) psc).tableIndex));
		}
		return ck;
	}

	/**
	 * Goes from the data source name to its database entry and returns that entry's connection.
	 */
	public static JetUConnection getJetUConnection(JetUUniverse ju,
			String dataSourceName) {
		return ju.getDatabase(dataSourceName).getConnection();
	}

	/**
	 * Delegates the test to StringTools.equals with both flags set and maps the outcome to Equals
	 * or NotEquals only.
	 */
	public static MirevoComparable.CompareResult compareString(String source, String target) {
		if (StringTools.equals(source, target, true, true)) {
			return MirevoComparable.CompareResult.Equals;
		} else {
			return MirevoComparable.CompareResult.NotEquals;
		}
	}

	/**
	 * Reads catalog, URL, driver name and user name from a live connection, typed JDBC_Object. No
	 * password is read, and the connection stays open; closing it is left to the caller.
	 */
	public static IConnectionKey create(Connection con) throws SQLException {
		ConnectionKeyImpl ck = new ConnectionKeyImpl();
		ck.setConnectionType(IConnectionKey.ConnectionType.JDBC_Object);
		DatabaseMetaData dmd = con.getMetaData();

		ck.setCurrentCatalog(con.getCatalog());
		ck.setURL(dmd.getURL());
		ck.setDriverClassName(dmd.getDriverName());
		ck.setUserName(dmd.getUserName());
		return ck;
	}

	/**
	 * The broker takes its arguments in the order driver, UID, PSWD, URL, which differs from this
	 * method's parameter order. The connection is used only to read metadata, then closed after
	 * the type is changed to JDBC_ConnectionInfo and the password supplied by the caller is added.
	 */
	public static IConnectionKey create(String jdbcDriver, String URL, String UID,
			String PSWD) throws SQLException, ClassNotFoundException {
		Connection con = ConnectionsBroker
				.getConnection(jdbcDriver, UID, PSWD, URL);
		ConnectionKeyImpl ck = (ConnectionKeyImpl) create(con);
		ck.setConnectionType(IConnectionKey.ConnectionType.JDBC_ConnectionInfo);
		ck.setPassword(PSWD);
		ck.setDriverMajorVersion(-1);
		ck.setDriverMinorVersion(-1);
		con.close();
		return ck;
	}

	public static IConnectionKey create(Properties properties)
			throws NamingException, SQLException {
		// Uses the jrs.jndi_datasource, jrs.ds_user and jrs.ds_pswd properties. The connection
		// obtained here is closed once its metadata has been read.
		Connection con = ConnectionsBroker
				.getJNDIConnection(
						(String) properties
								.get("jrs.jndi_datasource"),
						(String) properties.get("jrs.ds_user"),
						(String) properties.get("jrs.ds_pswd"));
		ConnectionKeyImpl ck;
		try {
			// The finally block closes the connection even if reading its metadata throws.
			ck = (ConnectionKeyImpl) create(con);
		} finally {
			con.close();
		}
		// These settings override what create(Connection) read: the type becomes JDBC_JNDI, the
		// driver name is cleared, and user name and password come from the properties instead of
		// the metadata.
		ck.setConnectionType(IConnectionKey.ConnectionType.JDBC_JNDI);
		ck.setDriverClassName(null);
		ck
				.setJNDIDataSourceName((String) properties
						.get("jrs.jndi_datasource"));
		ck.setUserName((String) properties.get("jrs.ds_user"));
		ck.setPassword((String) properties.get("jrs.ds_pswd"));
		ck.setDriverMajorVersion(-1);
		ck.setDriverMinorVersion(-1);
		return ck;
	}

	/**
	 * Dispatches on connection type; unlike the main query builder, this path rejects a null
	 * parameter list for XML connections before building the key.
	 */
	public static IConnectionKey create(JetUConnection conn,
			ParameterValueList pvl) throws DSException {
		IConnectionKey key = null;
		if (conn instanceof JetUJDBCConnection) {
			key = create((JetUJDBCConnection) conn);
		} else if (conn instanceof JetUXMLConnection) {
			if (pvl == null)
				throw new IllegalArgumentException(
						"ParameterValueList can not be null!");
			key = create((JetUXMLConnection) conn, pvl);
		} else {
			throw new IllegalArgumentException("Unknow Connecion type ["
					+ conn.getClass().getName() + "]");
		}
		return key;
	}

	/**
	 * Compares by containment and size: equal sizes with every element of collection1 in
	 * collection2 give Equals; a smaller collection1 fully contained in collection2 gives SubSet;
	 * a larger collection1 containing all of collection2 gives SuperSet; anything else gives
	 * NotEquals. For example [a,b] against [a,b,c] is SubSet and [a,b,c] against [a,d] is
	 * NotEquals. Two empty collections are Equals, and an empty collection1 against a non-empty
	 * one is SubSet.
	 */
	public static MirevoComparable.CompareResult compareTo(Collection collection1,
			Collection collection2) {
		// Sizes count duplicates, so the lists [a,a] and [a,b] have equal size; each element of
		// the first is contained in the second, so this branch returns Equals for them.
		if (collection1.size() == collection2.size()) {
			Iterator iterator = collection1.iterator();
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				if (collection2.contains(obj)) {
					continue;
				} else {
					return MirevoComparable.CompareResult.NotEquals;
				}
			}
			return MirevoComparable.CompareResult.Equals;
		} else if (collection1.size() < collection2.size()) {
			Iterator iterator = collection1.iterator();
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				if (collection2.contains(obj)) {
					continue;
				} else {
					return MirevoComparable.CompareResult.NotEquals;
				}
			}
			return MirevoComparable.CompareResult.SubSet;
		} else {
			Iterator iterator = collection2.iterator();
			while (iterator.hasNext()) {
				Object obj = iterator.next();
				if (collection1.contains(obj)) {
					continue;
				} else {
					return MirevoComparable.CompareResult.NotEquals;
				}
			}
			return MirevoComparable.CompareResult.SuperSet;
		}
	}

}
