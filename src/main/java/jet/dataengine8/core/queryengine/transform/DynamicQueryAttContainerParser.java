/*
 * Builds an AttributeContainer that describes a dynamic query's data fields, parameters and
 * formulas, choosing the route by the numeric type of the query's DataDescription. Catalog-typed
 * queries resolve each mapping name in the universe catalog. Result-set-typed queries read column
 * structure from JDBC ResultSetMetaData, which can come from a given result set, a given
 * connection, a driver URL or a JNDI data source, and bind mapping names to column indexes. The
 * connection and statement fields link createResultSetMetaData to closeStatement, so all column
 * reading must finish before closeStatement runs; buildContainer then adds the formulas the
 * outputs depend on.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.MappingSQLType;

/**
 * Each result-set parse keeps its statement and connection in instance fields, so one instance
 * handles one such parse at a time.
 */
class DynamicQueryAttContainerParser {
	// what createResultSetMetaData opens to read the columns, closed once they are read
	private Connection connection;
	private Statement statement;

	/**
	 * Dispatches on dd.getType(). One code gives an empty container, four codes take the catalog
	 * route and four others the result-set route. Code 6 takes the constant route and code 1 the
	 * unsupported route; any other code raises IllegalArgumentException. Example: a type of 139011
	 * goes to buildFromQueriable, which runs the description's SQL on the description's own
	 * connection.
	 */
	public AttributeContainer parseDynamicContainer(JDynamicQuery query) throws DSException {
		DataDescription dd = query.getDataDescription();
		if (dd.getType() == 2818)
			return new AttributeContainer();
		if (dd.getType() == 1840903
			|| dd.getType() == 1959688
			|| dd.getType() == 3933963
			|| dd.getType() == 1797) {
			return buildFromCatalog(query.getMappingNames(), query, dd);
		} else if (
			dd.getType() == 132864
				|| dd.getType() == 139011
				|| dd.getType() == 257796
				|| dd.getType() == 2232076) {
			// these types take their structure from result set meta data
			String dataSourceName = query.getDataDescription().getDataSourceName();
			JetUUniverse catalog = query.getDataDescription().getCatalog();
			String queryName = query.getDataDescription().getQueryName();
			// The queriable is used only by appendParameterMappings inside buildFromQueriable.
			JetUQueriable queriable = catalog.getQueriableByResourceName(dataSourceName, queryName);
			return buildFromQueriable(query.getMappingNames(), query, queriable, dd);
		} else if (dd.getType() == 6) {
			return buildConstantContainer(query.getMappingNames(), dd.getConstantFormulas(), query.getParameterValues());
		} else if (dd.getType() == 1) {
			return parseUnsupportedQuery(query, dd);
		}
		throw new IllegalArgumentException("dynamic query type error in DataDescription: " + dd.getType());
	}

	private AttributeContainer parseUnsupportedQuery(JDynamicQuery query, DataDescription dd) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Each constant formula must match a mapping name, ignoring case, or a RuntimeException names
	 * it. The first match wins, and the mapping takes the mapping name's spelling. Example:
	 * formula "Total" with mapping names {"TOTAL"} yields a FormulaMapping named "TOTAL". Mapping
	 * names with no formula are allowed.
	 */
	private AttributeContainer buildConstantContainer(
		String[] mappingNames,
		JetRptFormula[] formulas,
		ParameterValueList paramValues)
		throws DSException {
		assert (formulas != null && mappingNames != null) : "constant formulas were null";
		AttributeContainer ac = new AttributeContainer();
		boolean find;
		for (int i = 0; i < formulas.length; i++) {
			find = false;
			for (int j = 0; j < mappingNames.length; j++) {
				if (formulas[i].getName().equalsIgnoreCase(mappingNames[j])) {
					find = true;
					FormulaMapping mapping = new FormulaMapping(mappingNames[j],
						new Formula(formulas[i].getName(), formulas[i]));
					mapping.setCaseSensitive(!formulas[i].getColDesc().isIgnoreCase());
					ac.add(mapping);
					break;
				}
			}
			if (!find) {
				throw new RuntimeException("can not found constant formula in mapping names : " + formulas[i].getName());
			}
		}
		// paramValues is required here; it is read with no null check. Each description's SQL type
		// name is turned into an int and then into an engine type.
		ParamDesc[] paramDescs = paramValues.getParameterDescriptions();
		for (int i = 0; i < paramDescs.length; i++) {
			ac.add(
				new ParameterMapping(
					paramDescs[i].getName(),
					new NormalParameter(
						paramDescs[i].getName(),
						paramDescs[i].isReferedBy(),
						paramDescs[i].getValue(),
						Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(paramDescs[i].getType())),
						paramDescs[i].getFormat(),
						-1,
						-1,
						-1,
						paramDescs[i])));
		}
		ac.setDisplayMappingNames(mappingNames);
		return ac;
	}

	/**
	 * The metadata is read first. Bound fields and filter-dependent fields are added while the
	 * statement is open, and the finally block closes it even when binding fails. The later steps
	 * work only from the catalog and the query. A null bind info array raises DSException 5031
	 * before any SQL runs.
	 */
	private AttributeContainer buildFromQueriable(
		String[] mappingNames,
		JDynamicQuery query,
		JetUQueriable queriable,
		DataDescription dd)
		throws DSException {
		MappingNameBindInfo[] bindInfo = query.getDataDescription().getMappingNameBindInfos();
		if (bindInfo == null)
			throw new DSException(5031, new Object[] { "MappingNameBindInfo was empty" });

		// structure is based on raw rs meta data
		ResultSetMetaData meta = createResultSetMetaData(query, dd);
		AttributeContainer ac = new AttributeContainer();
		try {
			appendBoundFormulas(query.getDataDescription().getCatalog(), query.getDataDescription().getDataSourceName(), bindInfo, meta, ac);
			appendDependentFields(query.getFilters(),meta,ac, query.getDataDescription().getCatalog(),query.getDataDescription().getDataSourceName(),query.getDataDescription().getQueryName());
		} finally {
			closeStatement();
		}
		// Parameters, mapped formulas, filter formulas and report formulas need no open statement,
		// so they come after it is closed.
		appendParameterMappings(query, queriable, ac);
		appendFormulas(query.getDataDescription().getCatalog(), query.getDataDescription().getDataSourceName(), mappingNames, ac);
		appendFilterFormulas(query,ac);
		appendReportFormulas(query,ac);
		ac.setDisplayMappingNames(mappingNames);

		return buildContainer(query.getDataDescription().getCatalog(), query.getDataDescription().getDataSourceName(), ac, mappingNames,
			bindInfo, query);
	}

	/**
	 * Adds a data field for each name the filter refers to that is not yet in the container by
	 * alias and that the catalog turns into a data field. Its index is the metadata column whose
	 * name matches ignoring case, or -1 when none does. Example: a filter on "city" with columns
	 * ID and CITY gives index 2. A null filter, a null name list or an unknown name adds nothing.
	 */
	private void appendDependentFields(
		IExpression expr,
		ResultSetMetaData meta,
		AttributeContainer ac,
		JetUUniverse catalog,
		String dataSourceName,
		String queryName)
		throws DSException {
		Hashtable map = new Hashtable();
		String[] need = null;
        if (expr != null) { 
            need = ExpressionToolKit.getDependentRefNames(expr,catalog,dataSourceName,queryName);
            if (need != null) {
                int length = need.length;
                JetUResourceEntity r = null;
                for (int i = 0; i < length; i++) {
                    if(ac.getElementByAliasName(need[i])==null){
                        r = catalog.getResourceByName(dataSourceName,null,need[i]);
                        if(r!=null){
							DSDataField dsField = QueryTransform.createRdbDataField(r,map);
							if(dsField!=null){
								// locate the column by name, -1 when absent
								int fieldIndex = -1;
								try {
									int size = meta.getColumnCount();
									// JDBC columns are numbered from 1, so the loop runs from 1 to
									// the column count inclusive.
									for(int k = 1;k<size+1;k++){
										if(need[i].equalsIgnoreCase(meta.getColumnName(k))){
											fieldIndex = k;
											break;
										}
									}
				
									dsField.setFieldIndex(fieldIndex);
									ac.add(dsField);							
								}
								catch (Exception ex) {
									// Metadata errors become a DSException carrying only the
									// cause's message.
									throw new DSException(ex.getMessage());
								}							
							}
                        }
                    }
                }
            }
        }
	}

	/**
	 * Adds one RdbDataField per bind info, in bind order, after checking that its column index
	 * lies within the metadata. A name the catalog resolves to a constant formula is skipped,
	 * since it has no column. Its index is still checked.
	 */
	private void appendBoundFormulas(
		JetUUniverse catalog,
		String dataSourceName,
		MappingNameBindInfo[] infos,
		ResultSetMetaData meta,
		AttributeContainer ac)
		throws DSException {
		RdbDataField field;
		JetUResourceEntity r = null;
		boolean isCaseSensitive = true;
		int fieldIndex = -1;
		for (int i = 0; i < infos.length; i++) {
			fieldIndex = infos[i].getFieldIndex();
			checkColumnIndex(fieldIndex, meta);

			r = catalog.getResourceByName(dataSourceName,null,infos[i].getMappingName());

            // constant formulas are not bound to a column
            if(r==null||!(r instanceof JetUFormula)||!((JetUFormula)r).isConstant()) {
                // Reset on each pass so the previous entity's setting does not carry over to a
                // name with no catalog entity.
                isCaseSensitive = true;
                if(r!=null){
                    isCaseSensitive = !r.getColDesc().isIgnoreCase();
                }                
                field = createBoundField(infos[i], meta, fieldIndex, i);
                field.setCaseSensitive(isCaseSensitive);
                ac.add(field);
            }
		}
	}

	/**
	 * Reads the name, SQL type, nullability, precision and scale of column i from the metadata;
	 * both length and precision come from getPrecision. The alias is the mapping name, so the
	 * container finds the field by mapping name while its name stays the column's. Any
	 * SQLException becomes DSException 5033.
	 */
	private RdbDataField createBoundField(MappingNameBindInfo info, ResultSetMetaData meta, int i, int realIndex)
		throws DSException {
		try {
			String name = meta.getColumnName(i);
			String alias = info.getMappingName();
			int type = meta.getColumnType(i);
			int nullable = meta.isNullable(i);
			int displayLen = meta.getPrecision(i);
			int precision = meta.getPrecision(i);
			int scale = meta.getScale(i);
			RdbDataField field = new RdbDataField(name);
			field.setAliasName(alias);
			field.setFieldIndex(i);
			// The java.sql.Types code from the driver is turned into the engine's own type code.
			field.setDataType(Types.sqlTypeToType(type));
			field.setIsNullable(nullable);
			field.setLength(displayLen);
			field.setPrecision(precision);
			field.setScale(scale);
			field.setFieldIndex(info.getFieldIndex());
			return field;
		} catch (SQLException e) {
			throw new DSException(5033, new Object[] { "can not found collum : " + e.getMessage()}, e);
		}
	}
    
	/**
	 * @param i
	 * @param meta
	 * @throws DSException
	 */
	private void checkColumnIndex(int i, ResultSetMetaData meta) throws DSException {
		// Valid indexes run from 1 to the column count. Example: with 5 columns, 0 and 6 raise
		// DSException 5035 while 5 passes. Failing to read the count raises 5036 instead, and the
		// SQLException is not attached.
		try {
			if (i < 1 || i > meta.getColumnCount()) {
				throw new DSException(5035, new Object[] { "col index out of bounds : " + i });
			}
		} catch (SQLException e) {
			throw new DSException(5036, new Object[] { "can't get column count" });
		}
	}

	/**
	 * Returns null for any type that is not one of the four result-set kinds handled here.
	 */
	private ResultSetMetaData createResultSetMetaData(JDynamicQuery query, DataDescription dd) throws DSException {
		ResultSetMetaData meta = null;
		// Each null check throws IllegalArgumentException, which the generic catch wraps as
		// DSException 5030 after closing whatever was opened; a DSException passes through
		// unwrapped. The JNDI branch reads the data source name, user and password from the
		// description's JNDI properties.
		try {
			if (dd.getType() == 132864) {
				// The result set belongs to the caller; only its metadata is read and nothing is
				// opened.
				meta = query.getDataDescription().getResultSet().getMetaData();
			} else if (dd.getType() == 139011) {
				if(dd.getConnection()==null)
					throw new IllegalArgumentException("DataDescription getConnection was null");
				if(dd.getSql()==null)
					throw new IllegalArgumentException("DataDescription getSql was null");
				// Runs the full SQL just to read its structure; the statement and result set are
				// closed by closeStatement, the given connection stays open.
				statement = dd.getConnection().createStatement();
				meta = statement.executeQuery(dd.getSql()).getMetaData();
			} else if (dd.getType() == 257796) {
				if(dd.getDriver()==null)
					throw new IllegalArgumentException("DataDescription getDriver was null");
				if(dd.getURL()==null)
					throw new IllegalArgumentException("DataDescription getURL was null");
				if(dd.getUsername()==null)
					throw new IllegalArgumentException("DataDescription getUsername was null");
				if(dd.getPassword()==null)
					throw new IllegalArgumentException("DataDescription getPassword was null");
				if(dd.getSql()==null)
					throw new IllegalArgumentException("DataDescription getSql was null");
				// loads and registers the JDBC driver
				Class.forName(dd.getDriver()).newInstance();
				// Kept in the field so closeStatement closes this connection, and its statement
				// with it.
				connection = DriverManager.getConnection(dd.getURL(), dd.getUsername(), dd.getPassword());
				statement = connection.createStatement();
				meta = statement.executeQuery(dd.getSql()).getMetaData();
			} else if (dd.getType() == 2232076) {
				// a connection of the JNDI data source, closed by closeStatement as the driver one
				connection = ConnectionsBroker.getJNDIConnection(dd.getJNDI().getProperty("jrs.jndi_datasource"),
					dd.getJNDI().getProperty("jrs.ds_user"), dd.getJNDI().getProperty("jrs.ds_pswd"));
				statement = connection.createStatement();
				meta = statement.executeQuery(dd.getSql()).getMetaData();
			}
			return meta;
		} catch (DSException e) {
			throw e;
		} catch (Exception e) {
			closeStatement();
			throw new DSException(5030, new Object[] { "SQLException : " + e.getMessage()}, e);
		}
	}

	/**
	 * Closes the statement, with its result set, and the connection opened for a driver or JNDI query;
	 * a connection the data description holds stays open.
	 */
	private void closeStatement() {
		try {
			// closing the connection closes its statement too
			if (connection != null)
				connection.close();
			else if (statement != null)
				statement.close();
		} catch (SQLException e) {
			// nothing here uses the statement again, so a failed close is not passed on
		}
	}

	/**
	 * Every mapping name must resolve in the catalog, or appendDataFields throws. Then parameters,
	 * mapped formulas and report formulas are added. No bind infos go to buildContainer, so the
	 * dependent db-field check is skipped on this route.
	 */
	private AttributeContainer buildFromCatalog(String[] mappingNames, JDynamicQuery query, DataDescription dd) throws DSException {
		AttributeContainer ac = new AttributeContainer();
		JetUQueriable queriable;
		String dataSourceName = query.getDataDescription().getDataSourceName();
		JetUUniverse catalog = query.getDataDescription().getCatalog();
		String queryName = query.getDataDescription().getQueryName();
		queriable = catalog.getQueriableByResourceName(dataSourceName, queryName);
		appendDataFields(mappingNames, dataSourceName, catalog, ac);
		appendParameterMappings(query, queriable, ac);
		appendFormulas(query.getDataDescription().getCatalog(), query.getDataDescription().getDataSourceName(), mappingNames, ac);
		appendReportFormulas(query,ac);
		finish(ac);
		ac.setDisplayMappingNames(mappingNames);

		return buildContainer(query.getDataDescription().getCatalog(), query.getDataDescription().getDataSourceName(), ac, mappingNames,
			null, query);
	}

	/**
	 * FormulaEnvTools is built from the container's output function mapping names and a fetcher
	 * over the catalog and the report's own formulas. It yields the db fields and formulas those
	 * outputs need. The db-field check runs before formula mappings are added, so a missing bound
	 * field fails before any formula is fetched.
	 */
	private AttributeContainer buildContainer(
		JetUUniverse catalog,
		String dataSourceName,
		AttributeContainer ac,
		String[] mappingNames,
		MappingNameBindInfo[] bindInfos,
		JDynamicQuery query)
		throws DSException {
		FormulaEnvTools tools = new FormulaEnvTools(
			ac.getOutputFunctionMappingNames(),
			new FormulaFetcher4Universe(catalog, dataSourceName,RawDataQueryTools.getReportDefineJetRptFormulas(query)));
		checkDbFieldMappings(bindInfos, tools);
		fillFormulaMappings(catalog,dataSourceName, ac, tools);
		return ac;
	} 
	
    /**
     * Adds a FormulaMapping for each needed name that the catalog resolves to a formula. Names
     * that resolve to nothing or to another kind of entity are skipped.
     */
    private void fillFormulaMappings(
        JetUUniverse catalog,
        String dataSourceName,
        AttributeContainer ac,
        FormulaEnvTools tools)
        throws DSException {
        String[] formulaMappingNames = tools.getAllNeedFormulaMappingNames();
        JetUResourceEntity r;
        FormulaMapping mapping;
        for (int i = 0; i < formulaMappingNames.length; i++) {
            r = catalog.getResourceByName(dataSourceName,null,formulaMappingNames[i]);
            if (r instanceof JetUFormula) {
                mapping = QueryTransform.createFormulaMapping((JetUFormula) r);
                mapping.dump();
                ac.add(mapping);
            }
        }
    }    
    
	/**
	 * Each needed db field name must match a bind info's mapping name, ignoring case, or
	 * IllegalArgumentException names it. Null bind infos, as on the catalog route, mean nothing is
	 * checked.
	 */
	private void checkDbFieldMappings(MappingNameBindInfo[] bindInfos, FormulaEnvTools tools) {
		String[] mappings = tools.getAllNeedDbFieldMappingNames();
		boolean find;
		if (bindInfos != null) {
			for (int i = 0; i < mappings.length; i++) {
				find = containsMappingName(bindInfos, mappings[i]);
				if (!find)
					throw new IllegalArgumentException("dependent db field not contained in mapping names : " + mappings[i]);
			}
		}
	}

	/**
	 * A linear scan comparing names ignoring case; an empty array returns false.
	 */
	private boolean containsMappingName(MappingNameBindInfo[] bindInfo, String name) {
		for (int i = 0; i < bindInfo.length; i++) {
			if (bindInfo[i].getMappingName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	private void finish(AttributeContainer ac) {}

	/**
	 * A null or empty parameter list adds nothing. Otherwise each description becomes a parameter
	 * mapping, resolved against the catalog, the data source and the queriable.
	 */
	private void appendParameterMappings(JDynamicQuery query, JetUQueriable queriable, AttributeContainer ac) throws DSException {
		ParamDesc[] pds;
		ParameterValueList pvl = query.getParameterValues();
		if (pvl != null && pvl.size() > 0) {
			pds = pvl.getParameterDescriptions();
			int length = pds.length;
			for (int i = 0; i < length; i++) {
				ParameterMapping pm =
					QueryTransform.createParameterMapping(
						query.getDataDescription().getCatalog(),
						query.getDataDescription().getDataSourceName(),
						queriable,
						pds[i]);
				ac.add(pm);
			}
		}
	}

	/**
	 * Only mapping names that resolve to a catalog formula become formula mappings. Data fields
	 * and unknown names are skipped here and raise no error. dump is called on each mapping before
	 * it is added.
	 */
	public static void appendFormulas(JetUUniverse catalog, String dataSourceName, String[] mappingNames, AttributeContainer ac)
		throws DSException {    
		FormulaMapping mapping;
		JetUResourceEntity r;
		for (int i = 0; i < mappingNames.length; i++) {
            r = catalog.getResourceByName(dataSourceName,null,mappingNames[i]);
			if (r instanceof JetUFormula) {
				mapping = QueryTransform.createFormulaMapping((JetUFormula) r);
				mapping.dump();
				ac.add(mapping);
			}
		}
	}
	
	/**
	 * Unlike appendFormulas, an unknown name raises IllegalArgumentException naming it and the
	 * data source. Names for which createRdbDataField returns null are skipped. A fresh Hashtable
	 * is passed for each name.
	 */
	private void appendDataFields(String[] mappingNames, String dataSourceName, JetUUniverse catalog, AttributeContainer ac)
		throws DSException {
		JetUResourceEntity r;
        DSDataField field;
		for (int i = 0; i < mappingNames.length; i++) {
			r = catalog.getResourceByName(dataSourceName,null,mappingNames[i]);
            if(r==null)
                throw new IllegalArgumentException("can not found resource entity : [" + mappingNames[i] + "] in database: [" + dataSourceName + "]");
			field = QueryTransform.createRdbDataField(r,new Hashtable());
            if(field!=null)
                ac.add(field);
		}
	}	

	/**
	 * Adds a formula mapping for each formula name the filter refers to, as listed by
	 * getDependentForNames. Names already in the container by alias and names that are not catalog
	 * formulas are skipped. A null filter or a null name list adds nothing.
	 */
	private void appendFilterFormulas(
		JDynamicQuery query,
		AttributeContainer ac)
		throws DSException {
        JetUUniverse catalog = query.getDataDescription().getCatalog();
        String dataSourceName = query.getDataDescription().getDataSourceName();
		IExpression expr = query.getFilters();
		   String[] need = null;
		   if (expr != null) {     
		       need = ExpressionToolKit.getDependentForNames(expr);
		       if (need != null) {
		           int length = need.length;
                   JetUResourceEntity r;
		           for (int i = 0; i < length; i++) {                   
		               if(ac.getElementByAliasName(need[i])==null){                  
						   r = catalog.getResourceByName(dataSourceName,null,need[i]);
						   if(r instanceof JetUFormula){
							   ac.add(QueryTransform.createFormulaMapping((JetUFormula)r));
						   }
		               } 
			       }
			   }
		}
	}
    
    /**
     * Only report formulas that QueryTransform classes as constant or pass-1 are added. Every
     * value in the report formula map must be a JetUFormula, or the cast throws
     * ClassCastException.
     */
    private void appendReportFormulas(
        JRawDataQuery query,
        AttributeContainer ac)
        throws DSException {
       JetUFormula formula = null;
		for(Iterator it = query.getReportFormulas().values().iterator();it.hasNext();){
			formula = (JetUFormula)it.next();
            if(QueryTransform.isConstantFormula(formula)||QueryTransform.isPass1Formula(formula)){
                ac.add(QueryTransform.createFormulaMapping(formula));
            }
		}
    }    
}
