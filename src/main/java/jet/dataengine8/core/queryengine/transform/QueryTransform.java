package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import com.mirevo.dataservice.relational.formulatool.RptFormulaExecutor;

import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.atapter.QueryOptionAtapter;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;

import jet.util.HashVector;

import toolkit.db.gui.MappingSQLType;

/**
 * Turns what a report asks of a catalog into what the query engine runs: a raw data query
 * becomes its query info. While it does, it holds what the query info is made of: the query's
 * id, special fields, security context, local conditions and sort, options, formulas, the
 * attributes of its tuples with the values of its constant formulas, and for a dynamic query its
 * data description.
 */
public class QueryTransform {

	/**
	 * These fields hold the state of the last getQueryInfo call, and each call overwrites them, so
	 * one instance serves one query at a time. dataDescription and constantFormulaValues are set
	 * only for a dynamic query; any other query leaves them as they were.
	 */
	private int rawDataId;

	private SpecialFields specialFields;

	private AttributeContainer attributeContainer;

	private SecurityContext securityContext;

	private IExpression localConditionExp;

	private IExpression localSortExp;

	private QueryOption queryOption;

	private DbValue[] constantFormulaValues;

	private boolean batchRun;

	private JavaFormula javaFormula;

	private DataDescription dataDescription;

	private FetchMessage fetchMessage;

	/**
	 * The query info of a raw data query: a catalog data source or demand query reads the
	 * catalog's query (a data source query computes the catalog formulas among its mapping
	 * names, and its first-pass formulas); a dynamic query is read as its data description says.
	 * The query's filters and the conditions handed in are applied to the rows locally, the sort
	 * handed in orders them.
	 *
	 * @param conditions conditions added to the query's filters, null for none
	 * @param sorter the order of the rows, null for the order of the data source
	 * @param fetchMessage what the fetch tells of itself
	 */
	public AQueryInfo getQueryInfo(JRawDataQuery query, IExpression conditions, ISortExpression sorter,
			FetchMessage fetchMessage) throws DSException {
		// These are set before the dynamic branch because that branch hands this object, holding
		// these values, to the toolkit.
		rawDataId = query.getRawDataId();
		specialFields = query.getSpecialFields();
		securityContext = query.getSecurityContext();
		localConditionExp = query.getFilters();
		// The query's filters and the conditions handed in are joined with AND. If either one is
		// null, the other is used alone.
		if (conditions != null) {
			try {
				localConditionExp = localConditionExp == null ? conditions
						: ExpressionToolKit.buildAndExpression(localConditionExp, conditions);
			} catch (ConditionException e) {
				// A failure to build the AND is rethrown as a DSException with code 5049, keeping
				// the cause.
				throw new DSException(5049, e);
			}
		}
		localSortExp = sorter;
		queryOption = QueryOptionAtapter.getOption(query.getOption());
		batchRun = query.isBatchRun();
		javaFormula = query.getJavaFormula();
		this.fetchMessage = fetchMessage;
		if (query instanceof JDynamicQuery) {
			JDynamicQuery dynamicQuery = (JDynamicQuery) query;
			dataDescription = dynamicQuery.getDataDescription();
			attributeContainer = new DynamicQueryAttContainerParser().parseDynamicContainer(dynamicQuery);
			// This runs after the container is parsed, because the constant values come from the
			// container's formulas and parameters.
			constantFormulaValues = computeConstantFormulas(attributeContainer, specialFields, javaFormula);
			DynamicQueryInfoToolkit toolkit = new DynamicQueryInfoToolkit();
			// The option is adjusted before the query info is built, so the query info gets the
			// option as changed.
			toolkit.setMaxRows(queryOption, dynamicQuery, dataDescription);
			return toolkit.createDynamicQueryInfo(dynamicQuery, attributeContainer, this);
		}
		// A catalog query starts from an empty container. Only a data source query adds formulas
		// to it.
		attributeContainer = new AttributeContainer();
		if (query instanceof JDataSourceQuery) {
			JDataSourceQuery q = (JDataSourceQuery) query;
			DynamicQueryAttContainerParser.appendFormulas(q.getCatalog(), q.getDataSourceName(), query.getMappingNames(),
					attributeContainer);
			// the catalog's query reads the fields the first-pass formulas refer to, not the formulas
			Vector names = new Vector(Arrays.asList(query.getMappingNames()));
			// pass1 is looped over with no null check, so it must not be null.
			JetRptFormula[] pass1 = q.getPass1Formulas();
			for (int i = 0; i < pass1.length; i++) {
				String name = pass1[i].getName();
				// A first-pass formula's name is removed from the names the catalog query reads,
				// and the spelling found there is kept as its mapping name. Example: names {A, f1}
				// with first-pass formula F1 leave {A} and a mapping named f1.
				for (int j = 0; j < names.size(); j++)
					if (name.equalsIgnoreCase((String) names.elementAt(j)))
						name = (String) names.remove(j);
				FormulaMapping mapping = new FormulaMapping(name, new Formula(name, pass1[i]));
				mapping.setCaseSensitive(!pass1[i].getColDesc().isIgnoreCase());
				attributeContainer.add(mapping);
				// The fields each formula reads are added once each; Vector.contains compares with
				// equals, so case matters. Example: {A} with F1 reading A and B becomes {A, B}.
				for (int j = 0; j < pass1[i].getRefDbFld().size(); j++)
					if (!names.contains(pass1[i].getRefDbFld().elementAt(j)))
						names.addElement(pass1[i].getRefDbFld().elementAt(j));
			}
			// Null constant formula values: only a dynamic query computes them in this class. Only
			// a data source query passes a where portion.
			return new DataSourceQueryInfo(rawDataId, q.getCatalog(), q.getDataSourceName(), q.getQueryName(),
					q.getWherePortion(), (String[]) names.toArray(new String[names.size()]), query.getParameterValues(), securityContext,
					javaFormula, specialFields, attributeContainer, localConditionExp, localSortExp, queryOption,
					null, batchRun, null, fetchMessage);
		}
		if (query instanceof JDemandQuery) {
			JDemandQuery q = (JDemandQuery) query;
			// A demand query reads its mapping names as given, with an empty container and no
			// where portion.
			return new DataSourceQueryInfo(rawDataId, q.getCatalog(), q.getDataSourceName(), q.getQueryName(),
					null, query.getMappingNames(), query.getParameterValues(), securityContext, javaFormula,
					specialFields, attributeContainer, localConditionExp, localSortExp, queryOption, null, batchRun,
					null, fetchMessage);
		}
		// Any other raw data query type fails with code 2136.
		throw new DSException(2136, new Object[] { "no query engine for query type " + query.getQueryType() });
	}

	public int getRawDataId() {
		return rawDataId;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}

	public AttributeContainer getAttributeContainer() {
		return attributeContainer;
	}

	public SecurityContext getSecurityContext() {
		return securityContext;
	}

	public IExpression getLocalConditionExp() {
		return localConditionExp;
	}

	public IExpression getLocalSortExp() {
		return localSortExp;
	}

	public QueryOption getQueryOption() {
		return queryOption;
	}

	public DbValue[] getConstantFormulaValues() {
		return constantFormulaValues;
	}

	public boolean isBatchRun() {
		return batchRun;
	}

	public JavaFormula getJavaFormula() {
		return javaFormula;
	}

	/**
	 * @return the data description of the dynamic query, null for another query
	 */
	public DataDescription getDataDescription() {
		return dataDescription;
	}

	public FetchMessage getFetchMessage() {
		return fetchMessage;
	}

	/**
	 * The values of the container's constant formulas, each under its formula's column, computed
	 * once with the container's parameter values and the special fields.
	 */
	public static DbValue[] computeConstantFormulas(AttributeContainer container, SpecialFields specialFields,
			JavaFormula javaFormula) throws DSException {
		FormulaMapping[] constants = container.getConstantFormula();
		// With no constant formulas the result is an empty array, and the parameters are never
		// read.
		if (constants.length == 0) {
			return new DbValue[0];
		}
		Hashtable parameters = new Hashtable();
		ParameterMapping[] mappings = container.getAllParameters();
		for (int i = 0; i < mappings.length; i++) {
			// Only parameters that have a constant are handed on, keyed by their upper-cased
			// attribute name.
			if (mappings[i].getConstant() != null) {
				parameters.put(mappings[i].getAttributeName().toUpperCase(), mappings[i].getConstant());
			}
		}
		HashVector functions = new HashVector();
		for (int i = 0; i < constants.length; i++) {
			// Formulas are keyed by upper-cased name, the same way as the parameters.
			functions.put(constants[i].getFormula().getName().toUpperCase(), constants[i].getFormula().getFormula());
		}
		// hands the special fields and the parameters to the formula object
		new RptFormulaExecutor(functions, javaFormula, specialFields, parameters);
		// The executor above must be built before this loop, since it hands the special fields and
		// parameters to the formula object the formulas run with.
		DbValue[] values = new DbValue[constants.length];
		for (int i = 0; i < constants.length; i++) {
			JetRptFormula formula = constants[i].getFormula().getFormula();
			// Each value is typed after its formula's column and sits at the same index as that
			// formula in getConstantFormula.
			values[i] = DbValue.makeDbValue(formula.getColDesc());
			values[i].set(formula.execConstFML(javaFormula));
		}
		return values;
	}

	/**
	 * The SQL statement of a dynamic query as its data source runs it: the references to the
	 * catalog's formulas and queries are written out, the parameters stay for the engine to bind.
	 * The attribute container is told that its statement is given, not built from its fields.
	 */
	public static String solveSQL(JDynamicQuery query, AttributeContainer container, String sql) throws DSException {
		// This is set before any early return, so the container is marked even when the statement
		// comes back unchanged.
		container.setUserDefineSQLStatement(true);
		DataDescription description = query.getDataDescription();
		JetUUniverse catalog = description.getCatalog();
		// A null statement, no catalog, or a query the catalog does not know under that data
		// source returns the statement as given.
		if (sql == null || catalog == null
				|| catalog.getQueriableByResourceName(description.getDataSourceName(), description.getQueryName()) == null) {
			return sql;
		}
		return new ParseParametersForQuery(catalog, description.getDataSourceName(), description.getQueryName())
				.getFullString(sql);
	}

	/**
	 * The time zone the values of a connection's database are read in. The catalog keeps none for
	 * its connections, so it is the zone the engine runs in.
	 */
	public static TimeZone getTimeZone(JetUConnection connection) {
		// The connection is not read. Every connection gets this JVM's default zone, which follows
		// any later TimeZone.setDefault call.
		return TimeZone.getDefault();
	}

	/**
	 * The field of a query that a catalog formula gives, named after the formula and compared
	 * with case as the formula's column is; null for no formula.
	 */
	public static FormulaMapping createFormulaMapping(JetUFormula formula) {
		if (formula == null) {
			return null;
		}
		Formula rdbFormula = new Formula(formula.getResourceName(), formula);
		FormulaMapping mapping = new FormulaMapping(rdbFormula.getName(), rdbFormula);
		mapping.setCaseSensitive(!formula.getColDesc().isIgnoreCase());
		return mapping;
	}

	/**
	 * The database field a catalog field gives, under the field's mapping name; null for a
	 * formula or parameter. Fields of one table (or table alias) share one relation model, kept in
	 * relationModels by its alias name.
	 */
	public static DSDataField createRdbDataField(JetUResourceEntity entity, Hashtable relationModels)
			throws DSException {
		DSDataField field = (DSDataField) ResourceContainer.createDataField(entity);
		if (field == null || field.getRelationModel() == null) {
			return field;
		}
		RelationModel model = field.getRelationModel();
		// The first model met under an alias is kept, and later fields with that alias are pointed
		// to it, so they share one model object. A null alias name makes Hashtable throw.
		RelationModel shared = (RelationModel) relationModels.get(model.getAliasName());
		if (shared == null) {
			relationModels.put(model.getAliasName(), model);
		} else {
			field.setRelationModel(shared);
		}
		return field;
	}

	/**
	 * The column a report parameter fills, typed after the parameter's type; the precision and
	 * scale come from the catalog's parameter of that name, -1 when the catalog has none.
	 */
	public static ParameterMapping createParameterMapping(JetUUniverse catalog, String dataSourceName,
			JetUQueriable queriable, ParamDesc desc) {
		int precision = -1;
		int scale = -1;
		// A null queriable looks the parameter up with a null query name.
		JetUResourceEntity entity = catalog.getResourceByName(dataSourceName,
				queriable == null ? null : queriable.getResourceName(), desc.getName());
		// Only a catalog parameter or procedure parameter gives precision and scale. Any other
		// entity, or none, leaves both at -1.
		if (entity instanceof JetUParameter || entity instanceof JetUProcParameter) {
			DbColDesc col = entity.getColDesc();
			precision = col.getPrecision();
			scale = col.getScale();
		}
		return new ParameterMapping(desc.getName(), new NormalParameter(desc.getName(), desc.isReferedBy(),
				desc.getValue(), Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(desc.getType())),
				desc.getFormat(), precision, scale, precision, desc));
	}

	/**
	 * Whether the formula's value is known before any record is read.
	 */
	public static boolean isConstantFormula(JetUFormula formula) {
		return formula.isConstant();
	}

	/**
	 * Whether the formula is computed record by record while the records are read (the first
	 * pass): not constant, and using no summary, group and global variable.
	 */
	public static boolean isPass1Formula(JetUFormula formula) {
		return !formula.isConstant() && formula.canSummary();
	}

	/**
	 * The connection of the database that holds the queriable.
	 */
	public static JetUConnection getJetUConnection(JetUQueriable queriable) {
		return queriable.getDatabase().getConnection();
	}

	/**
	 * The SQL literal of a date, time or timestamp value, in the JDBC escape syntax that every
	 * driver turns into its database's own: {d 'yyyy-mm-dd'}, {t 'hh:mm:ss'} or
	 * {ts 'yyyy-mm-dd hh:mm:ss.f...'}.
	 *
	 * @param dataType the type of the value, a com.mirevo.api.datatypes.Types time type
	 */
	public static String convertDateString(Date date, int dataType, JetUSupportInfo supportInfo) {
		switch (dataType) {
		// The java.sql types print in this JVM's default zone, so the literal shows the local date
		// and time.
		case Types.DATE:
		case 9:
			return "{d '" + new java.sql.Date(date.getTime()) + "'}";
		case Types.TIME:
		case 10:
			return "{t '" + new java.sql.Time(date.getTime()) + "'}";
		// Every other type gives a timestamp literal. Timestamp prints its fraction, so a value on
		// a whole second ends in ".0".
		default:
			return "{ts '" + new java.sql.Timestamp(date.getTime()) + "'}";
		}
	}
}
