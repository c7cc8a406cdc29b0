package jet.universe;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.util.DSLog;
import jet.dataengine8.util.ArrayToolkit;
import jet.formula.ParamDesc;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;

import toolkit.db.DbTools;
import toolkit.db.PsqlSelColumn;
import toolkit.db.StmtSelCol;

/**
 * Helper methods for working with a jet universe.
 */
public class UniverseToolkit {

	/**
	 * Creates a UniverseToolkit.
	 */
	public UniverseToolkit() {
		super();
	}

	/** Qualifier Type DB SQLs */
	public static int QUALIFIERTYPE_SQLS = 1;
	/** Qualifier Type Procedures */
	public static int QUALIFIERTYPE_PROCEDURES = 2;
	/** Qualifier Type Tables */
	public static int QUALIFIERTYPE_TABLES = 4;
	/** Qualifier Type DB Views */
	public static int QUALIFIERTYPE_VIEWS = 8;

	private static DSLog logger = DSLog.getDSLog(UniverseToolkit.class
			.getName());

	/**
	 * Change qualifier name for specified type in jet universe
	 *
	 * @param universe
	 *            JetUUniverse
	 * @param schema
	 *            String
	 * @param qualifierName
	 *            String
	 * @param type
	 *            int
	 */
	public static void changeQualifierName(JetUUniverse universe,
			String schema, String qualifierName, int type) {
		// An unknown schema or a database without a connection is a silent no-op.
		JetUDatabase db = universe.getDatabase(schema);
		if (db == null) {
			return;
		}
		JetUConnection con = db.getConnection();
		if (con == null) {
			return;
		}
		List conList = con.getChildren();
		for (int i = 0; i < conList.size(); i++) {
			JetObject object = (JetObject) conList.get(i);
			// The order of the instanceof tests decides which flag governs an object that matches
			// more than one class; the first matching branch wins and later branches are skipped.
			if (object instanceof JetUProcedure && hasProceduresType(type)) {
				((JetUProcedure) object).setQualifier(qualifierName);
			} else if (object instanceof JetUTable && hasSqlsType(type)) {
				((JetUTable) object).setQualifier(qualifierName);
			} else if (object instanceof JetUView && hasViewsType(type)) {
				((JetUView) object).setQualifier(qualifierName);
			} else if (object instanceof JetUTableView) {
				JetUTableView tabView = (JetUTableView) object;
				// A JetUTableView is handled by its table type: 1 follows the hasSqlsType flag and
				// 2 follows the hasViewsType flag; any other table type is left unchanged.
				if (hasSqlsType(type)
						&& tabView.getTableType() == 1) {
					tabView.setQualifier(qualifierName);
				}
				if (hasViewsType(type)
						&& tabView.getTableType() == 2) {
					tabView.setQualifier(qualifierName);
				}
			} else if (object instanceof JetUFileQuery && hasTablesType(type)) {
				((JetUFileQuery) object).setQualifier(qualifierName);
			}
		}

		// Column qualifiers are only rewritten when a non-procedure flag is set, so a
		// procedures-only type changes just the connection children.
		if (hasSqlsType(type) || hasViewsType(type)
				|| hasTablesType(type)) {
			List queries = universe.getQueriables(schema);
			for (int i = 0; i < queries.size(); i++) {
				JetUQueriable query = (JetUQueriable) queries.get(i);
				if (query instanceof JetUQuery) {
					List selColumns = ((JetUQuery) query).getPsqlQuery()
							.getSelColsVector();
					for (int j = 0; j < selColumns.size(); j++) {
						Object selColumn = selColumns.get(j);
						// Only PsqlSelColumn entries carry a qualifier field; other entries in the
						// select list are skipped.
						if (selColumn instanceof PsqlSelColumn) {
							((PsqlSelColumn) selColumn).qualifier = qualifierName;
						}
					}
				}
				if (query instanceof JetUFileQuery) {
					List columns = ((JetUFileQuery) query).getFileQuery()
							.getColumns();
					for (int j = 0; j < columns.size(); j++) {
						Object column = columns.get(j);
						if (column instanceof StmtSelCol) {
							((StmtSelCol) column).qualifier = qualifierName;
						}
					}
				}
			}
		}
	}

	/**
	 * Change schema setting for specified type in jet universe
	 *
	 * @param universe
	 *            universe
	 * @param schema
	 *            String
	 * @param schemaName
	 *            String
	 * @param type
	 *            int
	 */
	public static void changeSchemaName(JetUUniverse universe, String schema,
			String schemaName, int type) {
		JetUDatabase db = universe.getDatabase(schema);
		if (db == null) {
			return;
		}
		JetUConnection con = db.getConnection();
		if (con == null) {
			return;
		}
		List conList = con.getChildren();
		for (int i = 0; i < conList.size(); i++) {
			JetObject object = (JetObject) conList.get(i);
			// Unlike changeQualifierName, this has no JetUFileQuery branch among connection
			// children; file queries are updated only through their columns below.
			if (object instanceof JetUProcedure && hasProceduresType(type)) {
				((JetUProcedure) object).setOwner(schemaName);
			} else if (object instanceof JetUTable && hasSqlsType(type)) {
				((JetUTable) object).setOwner(schemaName);
			} else if (object instanceof JetUView && hasViewsType(type)) {
				((JetUView) object).setOwner(schemaName);
			} else if (object instanceof JetUTableView) {
				JetUTableView tabView = (JetUTableView) object;
				if (hasSqlsType(type)
						&& tabView.getTableType() == 1) {
					tabView.setOwner(schemaName);
				}
				if (hasViewsType(type)
						&& tabView.getTableType() == 2) {
					tabView.setOwner(schemaName);
				}
			}
		}

		// Owner rewrites on select columns follow the same flag rule as qualifier rewrites, so the
		// two methods stay consistent for the same type value.
		if (hasSqlsType(type) || hasViewsType(type)
				|| hasTablesType(type)) {
			List queries = universe.getQueriables(schema);
			for (int i = 0; i < queries.size(); i++) {
				JetUQueriable query = (JetUQueriable) queries.get(i);
				if (query instanceof JetUQuery) {
					List selColumns = ((JetUQuery) query).getPsqlQuery()
							.getSelColsVector();
					for (int j = 0; j < selColumns.size(); j++) {
						Object selColumn = selColumns.get(j);
						if (selColumn instanceof PsqlSelColumn) {
							((PsqlSelColumn) selColumn).owner = schemaName;
						}
					}
				}
				if (query instanceof JetUFileQuery) {
					List columns = ((JetUFileQuery) query).getFileQuery()
							.getColumns();
					for (int j = 0; j < columns.size(); j++) {
						Object column = columns.get(j);
						if (column instanceof StmtSelCol) {
							((StmtSelCol) column).owner = schemaName;
						}
					}
				}
			}
		}
	}

	/**
	 * has Views Type
	 * 
	 * @param type
	 *            int
	 * @return boolean
	 */
	private static boolean hasViewsType(int type) {
		// Passes only when every bit of QUALIFIERTYPE_VIEWS is set in type, so type may combine
		// several flags, e.g. 8 | 2 = 10 matches views and procedures.
		return (type & QUALIFIERTYPE_VIEWS) == QUALIFIERTYPE_VIEWS;
	}

	/**
	 * has Sqls Type
	 * 
	 * @param type
	 *            int
	 * @return boolean
	 */
	private static boolean hasSqlsType(int type) {
		// This checks the QUALIFIERTYPE_TABLES bit (4), not QUALIFIERTYPE_SQLS, so callers wanting
		// JetUTable or table-type-1 objects must pass 4.
		return (type & QUALIFIERTYPE_TABLES) == QUALIFIERTYPE_TABLES;
	}

	/**
	 * has Procedures Type
	 * 
	 * @param type
	 *            int
	 * @return boolean
	 */
	private static boolean hasProceduresType(int type) {
		return (type & QUALIFIERTYPE_PROCEDURES) == QUALIFIERTYPE_PROCEDURES;
	}

	/**
	 * has Tables Type
	 * 
	 * @param type
	 *            int
	 * @return boolean
	 */
	private static boolean hasTablesType(int type) {
		// This checks the QUALIFIERTYPE_SQLS bit (1), not QUALIFIERTYPE_TABLES, so only type
		// values with bit 1 set reach JetUFileQuery objects.
		return (type & QUALIFIERTYPE_SQLS) == QUALIFIERTYPE_SQLS;
	}

	/**
	 * valid Formula For BC
	 * 
	 * @param universe
	 *            universe
	 * @param schema
	 *            schema
	 * @return Vector
	 */
	public static Vector validFormulaForBC(JetUUniverse universe, String schema) {
		Vector formulas = new Vector(); // the result of the method
		JetUDatabase db = universe.getDatabase(schema);
		if (db == null) {
			// An unknown schema gives an empty Vector, never null.
			return new Vector();
		}
		Vector fs = db.getFormulas();
		for (int i = 0; i < fs.size(); i++) {
			// A formula qualifies only when every database field it references resolves to a
			// JetUField; a formula with no references passes.
			boolean flag = true; // whether all referenced fields are JetUFields
			JetUFormula f = (JetUFormula) fs.get(i);
			Vector ref = f.getRefAllDbFld();
			for (int j = 0; j < ref.size(); j++) {
				JetUResourceEntity jetUR = db.getResourceByName(ref.get(j)
						.toString());
				if (!(jetUR instanceof JetUField)) {
					flag = false;
					break;
				}
			}
			if (flag) {
				formulas.add(f);
			}
		}
		return formulas;
	}

	/**
	 * get Field Resource Names
	 * 
	 * @param universe
	 *            universe
	 * @param db
	 *            db
	 * @param queriableRes
	 *            queriableRes
	 * @return Vector
	 */
	public static Vector getFieldResourceNames(JetUUniverse universe,
			String db, String queriableRes) {
		Vector fields = null;
		JetUQueriable query = universe.getQueriableByResourceName(db,
				queriableRes);
		// JetUHierDataSource and unknown classes leave fields null, so callers must handle a null
		// result; only the listed query kinds return a Vector.
		if (query instanceof JetUFileQuery) {
			fields = getFileQueryFieldNames((JetUFileQuery) query);
		} else if (query instanceof JetUHierDataSource) {// has not members
		} else if (query instanceof JetUProcedure) {
			fields = getProcedureFieldNames((JetUProcedure) query);
		} else if (query instanceof JetUQuery) {
			fields = getQueryFieldNames((JetUQuery) query);
		} else if (query instanceof JetUUserDataSource) {
			fields = getUserDataSourceFieldNames((JetUUserDataSource) query);
		} else {
			// A null query, e.g. an unknown resource name, ends up here and also returns null.
			System.out.println("Invalid query class: " + query);
		}
		return fields;
	}

	/**
	 * get File Query Field Names
	 * 
	 * @param q
	 *            q
	 * @return Vector
	 */
	private static Vector getFileQueryFieldNames(JetUFileQuery q) {
		Vector vct = q.getFields();
		Vector retVct = new Vector(); // the result of the method
		// A null field list gives an empty Vector rather than null.
		if (vct != null) {
			for (int i = 0; i < vct.size(); i++) {
				// Each element is cast to JetUFileQueryField, so a field list holding other types
				// throws ClassCastException.
				retVct.addElement(((JetUFileQueryField) vct.elementAt(i))
						.getResourceNameInUpperCase());
			}
		}
		return retVct;
	}

	/**
	 * get Procedure Field Names
	 * 
	 * @param p
	 *            p
	 * @return Vector
	 */
	private static Vector getProcedureFieldNames(JetUProcedure p) {
		Vector vct = p.getFields();
		Vector retVct = new Vector(); // the result of the method
		if (vct != null) {
			for (int i = 0; i < vct.size(); i++) {
				retVct.addElement(((JetUProcField) vct.elementAt(i))
						.getResourceNameInUpperCase());
			}
		}
		return retVct;
	}

	/**
	 * get Query Field Names
	 * 
	 * @param p
	 *            p
	 * @return Vector
	 */
	private static Vector getQueryFieldNames(JetUQuery p) {
		Vector vct = p.getDBFields();
		Vector retVct = new Vector(); // the result of the method
		if (vct != null) {
			for (int i = 0; i < vct.size(); i++) {
				retVct.addElement(((JetUQueryField) vct.elementAt(i))
						.getResourceNameInUpperCase());
			}
		}
		return retVct;
	}

	/**
	 * get User DataSource Field Names
	 * 
	 * @param csv
	 *            csv
	 * @return Vector
	 */
	private static Vector getUserDataSourceFieldNames(JetUUserDataSource csv) {
		Vector vct = csv.getFields();
		Vector retVct = new Vector(); // the result of the method
		if (vct != null) {
			for (int i = 0; i < vct.size(); i++) {
				vct.elementAt(i);
				retVct.addElement(((JetUUDSField) vct.elementAt(i))
						.getResourceNameInUpperCase());
			}
		}
		return retVct;
	}

	/**
	 * get Param Desc
	 * 
	 * @param para
	 *            para
	 * @param universe
	 *            universe
	 * @return ParamDesc
	 */
	public static ParamDesc getParamDesc(String para, JetUUniverse universe) {
		ParamDesc paraDesc = null;

		JetUResourceEntity e = universe.getAnyResourceByName(para);
		if (e != null && e instanceof JetUParameter) {
			paraDesc = ((JetUParameter) e).getParamDesc();
			// The returned ParamDesc is changed in place by canSummary before it is handed back.
			canSummary(paraDesc);
		}

		return paraDesc;
	}

	/**
	 * Get parameter description from specified schema, name.
	 * 
	 * @param name
	 *            name
	 * @param universe
	 *            universe
	 * @param schema
	 *            schema
	 * @return ParamDesc ParamDesc
	 */
	public static ParamDesc getParamDesc(String name, JetUUniverse universe,
			String schema) {
		JetUDatabase db = universe.getDatabase(schema);
		if (db == null) {
			return null;
		}
		ParamDesc paraDesc = null;
		JetUParameter e = db.getParameterByResourceName(name);
		// The null check is the only real test here, since the returned value is already a
		// JetUParameter.
		if (e != null && e instanceof JetUParameter) {
			paraDesc = ((JetUParameter) e).getParamDesc();
			canSummary(paraDesc);
		}
		return paraDesc;
	}

	/**
	 * set the Parameter can summary.
	 * 
	 * @param paraDesc
	 *            paraDesc
	 */
	private static void canSummary(ParamDesc paraDesc) {
		if (paraDesc != null) {
			String beColumn = paraDesc.getColumn();
			if (beColumn != null && beColumn.length() > 0) {
				// Any parameter bound to a non-empty column has its be-column set to 4; parameters
				// without a column keep their current setting.
				paraDesc.setBeColumn(4);
			}
		}
	}

	/**
	 * get available group by fields
	 * 
	 * @param universe
	 *            universe
	 * @param db
	 *            db
	 * @return Vector
	 */
	public static Vector getAvlGroupFields(JetUUniverse universe, String db) {
		Vector fields = new Vector();
		JetUDatabase jdb = universe.getDatabase(db);
		if (jdb == null) {
			return fields;
		}
		Vector rs = jdb.getQueriables();
		if (rs != null) {
			for (int i = 0; i < rs.size(); i++) {
				// Each queriable is resolved again by its resource name, and ArrayToolkit.merge
				// folds the names into one result.
				Vector vct = getAvlGroupFields(universe, db,
						((JetUQueriable) rs.elementAt(i)).getResourceName());
				if (vct != null) {
					ArrayToolkit.merge(fields, vct);
				}
			}
		}
		return fields;
	}

	/**
	 * get available group by fields
	 * 
	 * @param universe
	 *            universe
	 * @param db
	 *            db database
	 * @param queriableRes
	 *            queriableRes
	 * @return Vector
	 */
	private static Vector getAvlGroupFields(JetUUniverse universe, String db,
			String queriableRes) {
		Vector fields = new Vector();
		Vector tmpRes = universe
				.getAvailableResourceEntitys(db, queriableRes);
		JetUResourceEntity tmpEntry;
		int count = tmpRes.size();
		for (int index = 0; index < count; index++) {
			tmpEntry = (JetUResourceEntity) tmpRes.elementAt(index);
			if (tmpEntry instanceof JetUDBField) {
				fields.addElement(tmpEntry.getResourceName());
			} else if (tmpEntry instanceof JetUFmlQueryField) {
				fields.addElement(tmpEntry.getResourceName());
			} else if (tmpEntry instanceof JetUFormula) {
				if (((JetUFormula) tmpEntry).canSummary()) {
					fields.addElement(tmpEntry.getResourceName());
				}
			}
		}
		return fields;
	}

	/**
	 * Judge whether the query is suitable for creating quick report design
	 * 
	 * @param universe
	 *            universe
	 * @param schema
	 *            schema
	 * @param queriableRes
	 *            queriableRes
	 * @return boolean
	 */
	public static boolean validQueryForCRD(JetUUniverse universe,
			String schema, String queriableRes) {
		JetUDatabase db = universe.getDatabase(schema);
		if (db == null) {
			return false;
		}
		JetUQueriable query = universe.getQueriableByResourceName(schema,
				queriableRes);
		if (query == null) {
			return false;
		}
		// Hierarchical resource
		if (query instanceof JetUHierDataSource) {
			return false;
		}

		if (query instanceof JetUFileQuery) {
			String sql = ((JetUFileQuery) query).getSQLString();
			if (sql == null) {
				return false;
			}
			// File queries whose SQL mentions @UserName are rejected, as is a file query with no
			// SQL.
			if (sql.indexOf("@UserName") != -1) {
				return false;
			}
		} else if (query instanceof JetUQuery) {
			JetUQuery q = (JetUQuery) query;
			// Queries built with the SQL statement creator are rejected before the search
			// conditions are inspected.
			if (q.enableSQLStmtCreator.get()) {
				return false;
			}
			// Stored Procedure
			if (ExpressionToolKit.checkSPFieldInExp(q.getPsqlQuery()
					.getSearchConditionGroups())) {
				return false;
			}
		} else if (query instanceof JetUUserDataSource) {
			JetUUserDataSource q = (JetUUserDataSource) query;
			// reject parameters that are not special fields
			StringBuffer resourceName = new StringBuffer();
			StringBuffer expression = new StringBuffer(q.getParameter());
			String tmp = null;
			// Each parameter name in the expression is taken in turn; if DbTools.isSpecialField
			// returns 0 for any of them, the whole query is rejected.
			while ((tmp = DbTools
					.getFirstParameterNameInString(expression, resourceName)) != null) {
				switch (DbTools.isSpecialField(tmp)) {
				case 0:
					return false;
				default:
					break;
				}
			}
		}

		return true;
	}

	/**
	 * Judge whether the parameter is suitable for creating quick report design
	 * 
	 * @param universe
	 *            universe
	 * @param schema
	 *            schema
	 * @param parameter
	 *            parameter
	 * @return boolean
	 */
	public static boolean validParamForCRD(JetUUniverse universe,
			String schema, String parameter) {
		JetUDatabase db = universe.getDatabase(schema);
		if (db == null) {
			return false;
		}
		JetUParameter param = db.getParameterByResourceName(parameter);
		if (param == null) {
			logger.debug("Parameter: " + parameter + " can't be found.");
			return false;
		} else {
			String securityEntry = param.getSecurityEntry();
			// A parameter with a non-empty security entry is never suitable.
			if (securityEntry != null && !"".equals(securityEntry)) {
				logger.debug("Parameter: " + parameter
						+ " has security entry.");
				return false;
			}
			// manual cascading parameter
			if (!param.isCascading.get()
					&& param.getParamDesc().getImportParams().size() != 0) {
				logger.debug("Parameter: " + parameter
						+ " is manual cascading parameter .");
				return false;
			}
			return true;
		}
	}

	/**
	 * Find all the Business Views contained in the universe
	 * 
	 * @param universe
	 *            the universe
	 * @return all the Business View names.
	 */
	public static Vector getBusinessViews(JetUUniverse universe) {
		Vector bv = new Vector();
		// A null universe gives null, while a universe with no business views gives an empty
		// Vector.
		if (universe == null) {
			return null;
		}

		Vector dbNames = universe.getAllDatabaseNames();
		for (int i = 0; i < dbNames.size(); i++) {
			Vector queriables = universe.getQueriables(dbNames.get(i)
					.toString());
			for (int j = 0; j < queriables.size(); j++) {
				// With isBl false the result comes from getBV, and it is cast to JBusinessView.
				JBusinessView bvM = (JBusinessView) getBLofQuery(
						(JetUQueriable) queriables.get(j), false);
				if (bvM != null) {
					bv.add(bvM.getName());
				}
			}
		}
		return bv;
	}

	/**
	 * Find all the Business Component and Roles contained in the universe
	 * 
	 * @param universe
	 *            the universe
	 * @return all the Business Component and Role names.
	 */
	public static Vector getBCRCs(JetUUniverse universe) {
		Vector bc = new Vector();
		if (universe == null) {
			return null;
		}

		Vector dbNames = universe.getAllDatabaseNames();
		for (int i = 0; i < dbNames.size(); i++) {
			Vector queriables = universe.getQueriables(dbNames.get(i)
					.toString());
			for (int j = 0; j < queriables.size(); j++) {
				JBusinessLogic bcM = getBLofQuery(
						(JetUQueriable) queriables.get(j), true);
				if (bcM != null) {
					bc.add(bcM.getName());
				}
			}
		}
		return bc;
	}

	/**
	 * Get a query's Business View or Business Logic.
	 * 
	 * @param query
	 *            query A JetUQueriable object.
	 * @param isBl
	 *            isBl If true, the method returns the Business Logic.
	 *            Otherwise, the method returns the Business View.
	 * @return the Business Logic, or the Business View.
	 */
	@SuppressWarnings("deprecation")
	public static JBusinessLogic getBLofQuery(JetUQueriable query, boolean isBl) {
		if (query == null) {
			return null;
		}
		// Classes not listed below, such as JetUHierDataSource, fall through and give null in
		// either mode.
		if (isBl) {
			if (query instanceof JetUQuery) {
				return ((JetUQuery) query).getBL();
			}
			if (query instanceof JetUProcedure) {
				return ((JetUProcedure) query).getBL();
			}
			if (query instanceof JetUFileQuery) {
				return ((JetUFileQuery) query).getBL();
			}
			if (query instanceof JetUUserDataSource) {
				return ((JetUUserDataSource) query).getBL();
			}
		} else {
			if (query instanceof JetUQuery) {
				return ((JetUQuery) query).getBV();
			}
			if (query instanceof JetUProcedure) {
				return ((JetUProcedure) query).getBV();
			}
			if (query instanceof JetUFileQuery) {
				return ((JetUFileQuery) query).getBV();
			}
			if (query instanceof JetUUserDataSource) {
				return ((JetUUserDataSource) query).getBV();
			}
		}
		return null;
	}

	/**
	 * Judge whether all selected resources are constant formulas
	 * 
	 * @param universe
	 *            universe The universe.
	 * @param schema
	 *            schema The schema.
	 * @param resource
	 *            resource The queriable or directory resource.
	 * @param names
	 *            names The resource names to check.
	 * @return True for yes else False.
	 */
	public static boolean isAllConstantFormula(JetUUniverse universe,
			String schema, String resource, String names[]) {
		// Unlike the other methods there is no null check on db, so an unknown schema throws
		// NullPointerException when names is non-empty.
		JetUDatabase db = universe.getDatabase(schema);
		for (int i = 0; i < names.length; i++) {
			JetUResourceEntity uResource = db.getResourceByName(resource,
					names[i]);
			// An unresolved name yields null, which is not a JetUFormula, so the method returns
			// false; an empty names array returns true.
			if (!(uResource instanceof JetUFormula)) {
				return false;
			}
			if (!((JetUFormula) uResource).isConstant()) {
				return false;
			}
		}
		return true;
	}
}
