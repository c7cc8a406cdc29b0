/*
 * Holds one query under construction (tables, selected, grouping and ordering columns, joins,
 * WHERE and HAVING conditions, unions and option flags) and converts its search condition between
 * forms. convertASTSearchCondition2Vector turns a parsed WHERE tree into nested vectors of
 * four-element lines {left, operator, right, logic}, and scGroup2scExpression turns such vectors
 * into an unchecked IExpression. The getStringOfWPGroups overloads render either form as text and
 * can drop predicates that use null parameters. initialPsqlTables runs first to prune vTables
 * against a catalogue, so that updateSelColumns and updatePsqlJoins resolve against the pruned
 * list; join failures accumulate in errors.
 */
package toolkit.db;

import com.mirevo.dataservice.expression.unchecked.UnCheckedOperatorImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.util.DSLog;
import jet.util.SQLTraveler;

import toolkit.db.api.SQLMapInfo;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTSelectListContainer;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.ParseException;
import toolkit.db.query.parser.QueryParser;

/**
 * Serializable, but errors is transient, so a deserialized instance starts with errors == null;
 * updatePsqlJoins and getResolveErrors both allow for that.
 */
public class PsqlQuery implements Serializable {

	/**
	 * Logic words stored in element 3 of a four-element line; _getLogic may append " NOT" to them,
	 * giving "AND NOT" or "OR NOT", which combineByOperators treats as separate operators.
	 */
	public static final String LOGIC_AND = "AND"; //$NON-NLS-1$
	public static final String LOGIC_OR = "OR"; //$NON-NLS-1$
	public static final String LOGIC_NOT = "NOT";	//$NON-NLS-1$

	/**
	 * Class-wide defaults that the constructor copies into the matching instance flags; changing
	 * them affects only queries constructed afterwards, not existing ones.
	 */
	public static boolean bStateOfJoinOnForeignKeys_Def = true;
	public static boolean bStateOfJoinOnPrimaryKey_Def = true;
	public static boolean bStateOfJoinOnLikeName_Def = true;
	public static boolean bStateOfShowTableNames_Def = false;
	public static boolean bShowMappingName_Def = false;
	public static boolean bStateOfProhibitCartesianProducts_Def = true;
	public static boolean bAutoQuote_Def = false;
	public static int maxSize = 50;
	public static int pageSize	= 100;
	public static int maxCurPage = 400;
	
	private static DSLog logger = DSLog.getDSLog(PsqlQuery.class.getName());

	protected String mappingName = null;
	/**
	 * When true, a join that fails to resolve stays in vPsqlJoin and is only flagged with
	 * setNotResolved; when false, it is also removed from the list.
	 */
	protected boolean checkId = true;
	/**
	 * Resolve messages appended by updatePsqlJoins, one per line; getResolveErrors reports an
	 * empty string as null.
	 */
	protected transient String errors = ""; //$NON-NLS-1$

	public Vector vTables;
	public Vector vSelCols;
	public Vector vGroupbySelCols;
	public Vector vOrderbySelCols;
	public Vector vPsqlJoin;
	public Vector vSCGrps = null;
	/**
	 * Set by setSearchConditionGroups and rendered by getStringOfSearchConditionGroups; null
	 * renders as "".
	 */
	protected IExpression searchConditionExpression;
	public String sAndExpression = null;
	public Vector vAndExpression;
	public String sHavingExpression = null;
	public Vector vHavingExpression;
	public Vector vUnion;
	protected String sExtWhere = null;
	protected String sReplWhere = null;
	protected String altWhereClause = null;
	protected String userDefinedQueryStmt = ""; //$NON-NLS-1$
	protected String username;
	protected String password;
	protected boolean share;

	/**
	 * Not among the flags copied from the static defaults, so every new instance starts with true
	 * here.
	 */
	public boolean bStateOfUnqualifiedName = true;
	public boolean bStateOfJoinOnForeignKeys = true;
	public boolean bStateOfJoinOnPrimaryKey = true;
	public boolean bStateOfJoinOnLikeName = true;
	public boolean bStateOfShowTableNames = false;
	public boolean bShowMappingName = false;
	public boolean bStateOfProhibitCartesianProducts = true;
	public boolean bAutoQuote = false;
	public boolean bDistinct = false;
	protected boolean bIgnorePredicateIfParamIsNull = false;
	public Object objConnectInfo = null;
	/**
	 * Selects how join columns are matched in updatePsqlJoins: 0 matches by plain column name, any
	 * other value by mapping name.
	 */
	public int ver = 1;
	protected SQLMapInfo sqlMapInfo = null;
	protected boolean convertFromOldSCGroup = true;

	/**
	 * Builds empty vectors first, then copies the static defaults into the instance option flags.
	 */
	public PsqlQuery() {
		initVectors();

		bStateOfJoinOnForeignKeys = bStateOfJoinOnForeignKeys_Def;
		bStateOfJoinOnPrimaryKey = bStateOfJoinOnPrimaryKey_Def;
		bStateOfJoinOnLikeName = bStateOfJoinOnLikeName_Def;
		bStateOfShowTableNames = bStateOfShowTableNames_Def;
		bShowMappingName = bShowMappingName_Def;
		bStateOfProhibitCartesianProducts = bStateOfProhibitCartesianProducts_Def;
		bAutoQuote = bAutoQuote_Def;
	}

	/**
	 * vSCGrps is not created here and stays null; vecSelColMappingNames is created empty, so
	 * isPrepareSelColsOK is false on a new instance.
	 */
	private void initVectors() {
		vTables = new Vector();
		vSelCols = new Vector();
		vGroupbySelCols = new Vector();
		vOrderbySelCols = new Vector();
		vPsqlJoin = new Vector();

		vAndExpression = new Vector();
		vHavingExpression = new Vector();
		vUnion = new Vector();
		vecSelColMappingNames = new Vector();
	}

	public void reloadFromQueryTree(ASTQueryStatement astQueryStatement) throws ReloadQueryException {
	}
	
	// --- remove specified objects ---
	protected void removeTables() {
		vTables.removeAllElements();
	}
	public void removeJoins() {
		vPsqlJoin.removeAllElements();
	}

	/**
	 * Clears both forms of the AND condition, the vector and its string, so neither is left stale.
	 */
	public void removeAndConditions() {
		vAndExpression.removeAllElements();
		sAndExpression = null;
	}
	
	public void setMappingName(String name) {
		mappingName = name;
	}

	public String getMappingName() {
		return mappingName;
	}

	public void setExtendedWhere(String w) {
		sExtWhere = w;
	}

	public String getExtendedWhere() {
		return sExtWhere;
	}

	public void setReplacedWhere(String w) {
		sReplWhere = w;
		// Blank input is normalized to null, so callers need to test only for null; for example "
		// " trims to length 0 and is stored as null.
		if (sReplWhere != null && sReplWhere.trim().length() == 0) {
			sReplWhere = null;
		}
	}
	
	public String getReplacedWhere() {
		return sReplWhere;
	}

	public void setAltWhereClause(String w) {
		altWhereClause = w;
	}

	public String getAltWhereClause() {
		return altWhereClause;
	}

	public void setConnectInfo(Object obj) {
		objConnectInfo = obj;
	}

	public Object getConnectInfoObj() {
		return objConnectInfo;
	}

	public boolean isDistinct() {
		return bDistinct;
	}

	public void setDistinct(boolean _bDistinct) {
		bDistinct = _bDistinct;
	}

	public boolean isIgnorePredicateIfParamIsNull() {
		return bIgnorePredicateIfParamIsNull;
	}

	public void setIgnorePredicateIfParamIsNull(boolean _bIgnorePredicateIfParamIsNull) {
		bIgnorePredicateIfParamIsNull = _bIgnorePredicateIfParamIsNull;
	}

	// call after adding a new data source.
	protected void update(Vector vPsqlTables) {
		// - update selected columns
		updateSelColumns();
		// - update PSQL joins
		updatePsqlJoins();
	}

	// extract psql tables and columns from the query graph
	public void initialPsqlTables(Vector vPsqlTables) {
		// Walks from the last index down, so removeElementAt(i) shifts only elements that have
		// already been visited.
		int iEnd = vTables.size() - 1;
		PsqlTable psqlTbl = null;
		PsqlTable mappedPsqlTbl = null;

		for (int i = iEnd; i >= 0; i--) {
			// get psql table
			psqlTbl = (PsqlTable) vTables.elementAt(i);
			if (psqlTbl == null) {
				vTables.removeElementAt(i);
			} else {
				// traverse getting mapped psql table from vector
				mappedPsqlTbl = PsqlTable.getTableByName(vPsqlTables, psqlTbl.getQualifier(), psqlTbl.getOwner(), psqlTbl.getName(), false);

				if (mappedPsqlTbl == null) {
					// psql table not found
					vTables.removeElementAt(i);
				} else {
					// copy psql columns
					psqlTbl.newVectors();
					// The table's vectors are reset first and then given the catalogue table's
					// column list, so later column lookups see the catalogue's columns.
					psqlTbl.setColumns(mappedPsqlTbl.getColumns());
				}
			}
		}
	}

	// update PSQL selected columns
	public void updateSelColumns() {
		// get length of selected columns
		int iEnd = vSelCols.size() - 1;
		PsqlSelColumn selCol = null;

		// Backward walk for the same reason as in initialPsqlTables: removals never skip an
		// unvisited column.
		for (int i = iEnd; i >= 0; i--) {
			selCol = (PsqlSelColumn) vSelCols.elementAt(i);
			// Computed columns and null entries have no source table, so they are left untouched.
			if (selCol != null && !selCol.isCompCol()) {
				// get columns source
				selCol.table = PsqlTable.getTableByName(vTables, selCol.getQualifier(), selCol.getOwner(), selCol.getTableName(), false);
				if (selCol.table == null) {	// psql table not found
					vSelCols.removeElementAt(i);
				}
			}
		}
	}

	// update PSQL joins
	public void updatePsqlJoins() {
		// Each join names its two tables by index into vTables and its columns by name; this
		// method turns those into object references or records why it could not.
		int iEnd = 0;
		PsqlTable psqlTableFrom = null;
		PsqlTable psqlTableTo = null;
		PsqlColumn psqlCol = null;
		PsqlColumn psqlColTo = null;
		int idx = 0;
		int idxColFrom = -1;
		int idxFrom = -1;

		// get length of psql tables
		iEnd = vTables.size();

		// get length of psql joins
		int jEnd = vPsqlJoin.size() - 1;
		// errors is transient and is null after deserialization, so it is reset before the +=
		// appends below.
		if (errors == null) errors = ""; //$NON-NLS-1$

		// traverse PSQL joins
		PsqlJoin psqlJoin = null;
		// Backward walk so that removals when checkId is false do not shift joins still to be
		// visited; messages number joins from 1, so j = 2 is reported as join 3.
		for (int j = jEnd; j >= 0; j--) {
			psqlJoin = (PsqlJoin) vPsqlJoin.elementAt(j);

			// get table 'from' first
			idxFrom = psqlJoin.getIndexOfTableFrom();
			if (idxFrom >= iEnd) {
				// Messages are appended to errors and never cleared here, so repeated calls
				// accumulate text.
				errors += JResource.getMessage("CAT_PSQL_10", String.valueOf(j + 1)) + "\n"; // index error //$NON-NLS-1$ //$NON-NLS-2$
				// Every failure branch follows the same pattern: append a message, remove the join
				// only when checkId is false, then mark the join unresolved.
				if (checkId == false) {
					vPsqlJoin.removeElementAt(j);
				}
				psqlJoin.setNotResolved();
			} else {
				psqlTableFrom = (PsqlTable) vTables.elementAt(idxFrom);
				if (psqlTableFrom == null) {
					errors += JResource.getMessage("CAT_PSQL_11", String.valueOf(j + 1)) + "\n"; // null table error //$NON-NLS-1$ //$NON-NLS-2$
					if (checkId == false) {
						vPsqlJoin.removeElementAt(j);
					}
					psqlJoin.setNotResolved();
				} else {
					// set table 'from' first
					psqlJoin.setTableFrom(psqlTableFrom);

					idxColFrom = idxFrom;

					// get table 'to' second
					idx = psqlJoin.getIndexOfTableTo();
					if (idx >= iEnd) { // index error
						errors += JResource.getMessage("CAT_PSQL_12", String.valueOf(j + 1)) + "\n"; // index error //$NON-NLS-1$ //$NON-NLS-2$
						if (checkId == false) {
							vPsqlJoin.removeElementAt(j);
						}
						psqlJoin.setNotResolved();
					} else {
						psqlTableTo = (PsqlTable) vTables.elementAt(idx);
						if (psqlTableTo == null) { // null table error
							errors += JResource.getMessage("CAT_PSQL_13", String.valueOf(j + 1)) + "\n"; // null table error //$NON-NLS-1$ //$NON-NLS-2$
							if (checkId == false) {
								vPsqlJoin.removeElementAt(j);
							}
							psqlJoin.setNotResolved();
						} else {
							// set table 'to' second
							psqlJoin.setTableTo(psqlTableTo);

							// get column 'from' first
							if (psqlJoin.getColumnFrom() == null) {
								// join condition is read from file,
								// columns need to be assigned.
								if (ver == 0) {
									// use plain name
									psqlCol = psqlTableFrom.getColumnByName(psqlJoin.sColFrom);
								} else {
									// use mappingName
									psqlCol = psqlTableFrom.getColumnByMappingName(psqlJoin.sColFrom);
								}
							} else {
								// join condition is created while creating,
								// columns are assigned.
								if (ver == 0) {
									// use plain name
									psqlCol = psqlTableFrom.getColumnByName(psqlJoin.getColumnFrom().getName());
								} else {
									// use mappingName
									psqlCol = psqlTableFrom.getColumnByMappingName(psqlJoin.getColumnFrom().getMappingName());
								}
							}
							if (psqlCol == null) { // null column error
								errors += JResource.getMessage("CAT_PSQL_14", new Object[] { String.valueOf(j + 1), //$NON-NLS-1$
										psqlJoin.sColFrom }) + "\n"; // null column error //$NON-NLS-1$
								if (checkId == false) {
									vPsqlJoin.removeElementAt(j);
								}
								psqlJoin.setNotResolved();
							} else {

								// set column 'from' first
								psqlJoin.setColumnFrom(psqlCol);
								// Stores the column's position in the table's column list
								// alongside the object reference.
								psqlJoin.idxColFrom = psqlTableFrom.getColumns().indexOf(psqlCol);

								// get column 'to' second
								if (psqlJoin.getColumnTo() == null) {
									// join condition is read from file,
									// column needs to be assigned
									if (ver == 0) {
										// use plain name
										psqlColTo = psqlTableTo.getColumnByName(psqlJoin.sColTo);
									} else {
										// use mappingName
										psqlColTo = psqlTableTo.getColumnByMappingName(psqlJoin.sColTo);
									}
								} else {
									// join condition is created while creating, column
									// is assigned.
									if (ver == 0) {
										// use plain name
										psqlColTo = psqlTableTo.getColumnByName(psqlJoin.getColumnTo().getName());
									} else {
										// use mappingName
										psqlColTo = psqlTableTo.getColumnByMappingName(psqlJoin.getColumnTo().getMappingName());
									}
								}
								if (psqlColTo == null) { // null column error
									errors += JResource.getMessage("CAT_PSQL_15", new Object[] { String.valueOf(j + 1), //$NON-NLS-1$
											psqlJoin.sColTo }) + "\n"; // null column error //$NON-NLS-1$
									if (checkId == false) {
										vPsqlJoin.removeElementAt(j);
									}
									psqlJoin.setNotResolved();
								} else {

									// After a successful resolve, sColFrom and sColTo hold plain
									// column names whatever ver is; later runs use the column
									// objects for lookup, since these are now assigned.
									if (ver != 0) {
										// use plain name from now
										psqlJoin.sColFrom = psqlCol.getName();
										psqlJoin.sColTo = psqlColTo.getName();
									}

									// set column 'to' second
									psqlJoin.setColumnTo(psqlColTo);
									psqlJoin.idxColTo = psqlTableTo.getColumns().indexOf(psqlColTo);

									// setup join condition
									if (psqlJoin.getJoinCondition() == null) {
										// A join condition is built only when none exists, so an
										// existing condition survives re-resolution unchanged.
										psqlJoin.setJoinCondition(PsqlJoin.createJoinCondition(psqlJoin));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public Vector getPsqlTablesVector() {
		return vTables;
	}

	public Vector getSelColsVector() {
		return vSelCols;
	}

	/**
	 * Lists, per table, the columns not yet selected; the work is done on the objects returned by
	 * getCopy, so the removals below act on those and not on vTables itself.
	 */
	public Vector getTablesForUnselectedCols() {
		int iEnd = 0;
		PsqlTable psqlTbl = null;
		PsqlSelColumn psqlSelCol = null;
		PsqlColumn psqlCol = null;

		// collect used tables (return a copy)
		Vector usedTables = new Vector();
		iEnd = vTables.size();
		for (int i = 0; i < iEnd; i++) {
			usedTables.addElement(((PsqlTable) vTables.elementAt(i)).getCopy());
		}

		// exclude selected columns
		iEnd = vSelCols.size();
		for (int i = 0; i < iEnd; i++) {
			psqlSelCol = (PsqlSelColumn) vSelCols.elementAt(i);
			// Selected columns without a source table, such as computed ones, are skipped.
			if (psqlSelCol.table != null) {
				// The lookup includes the correlation name, so two aliases of the same table are
				// treated as different tables here.
				psqlTbl = PsqlTable.getTableByName(usedTables, psqlSelCol.table.getQualifier(), psqlSelCol.table.getOwner(), psqlSelCol
						.table.getName(), psqlSelCol.table.getCorrelationName(), false);
				if (psqlTbl != null) {
					psqlCol = psqlTbl.getColumnByName(psqlSelCol.getName());
					if (psqlCol != null) {
						psqlTbl.columns.removeElement(psqlCol);
					}
				}
			}
		}

		return usedTables;
	}

	public Vector getGroupbyColsVector() {
		return vGroupbySelCols;
	}

	public Vector getOrderbyColsVector() {
		return vOrderbySelCols;
	}

	public Vector getPsqlJoinsVector() {
		return vPsqlJoin;
	}
	
	/**
	 * Get All Search Conditions Group/Predicate as IExpression.
	 * 
	 * @return IExpression of AllWhereClauses
	 */
	public IExpression getSearchConditionGroups() {
    	return searchConditionExpression;
    }

	/**
	 * Get All Search Conditions Group/Predicate as a string.
	 * 
	 * @return a string of WPGroups
	 */
	public String getStringOfSearchConditionGroups() {
    	return getStringOfWPGroups(searchConditionExpression, null);
    }

	public String getStringOfSearchConditionGroups(Vector nullParameter) {
    	return getStringOfWPGroups(searchConditionExpression, nullParameter);
    }

	/**
	 * Renders the expression as text, parses it as a WHERE clause and converts the tree into
	 * nested groups. A null expression gives an empty vector. If rendering or parsing fails, the
	 * result is a one-element vector holding the raw text, which is null when rendering itself
	 * failed. A conversion error also gives an empty vector.
	 */
	public static Vector convertExpression2Vector(IExpression expression) {
		if (expression != null) {
			String s = null;
			ASTQueryStatement qs = null;
			try {				
				s = expression.getStringValue(true);
				// The fixed prefix turns the condition into a full statement the parser accepts;
				// the table name t plays no part in the result.
				qs = QueryParser.parse("select * from t where " + s); //$NON-NLS-1$
			} catch (ParseException e) {
			} catch (ConditionException e) {
			}
			if (qs == null) {
				Vector v = new Vector();
				v.add(s);
				return v;
			}
			for (int i = 0; i < qs.jjtGetNumChildren(); ++i) {
				Node node = (Node) qs.jjtGetChild(i);
				if (node instanceof ASTWhereClause) {
					ASTWhereClause wc = (ASTWhereClause) node;
					// The where clause's first child is the search condition that holds the whole
					// condition tree.
					ASTSearchCondition sc = (ASTSearchCondition) wc.jjtGetChild(0);
					try {
						return convertASTSearchCondition2Vector(sc);
					} catch (ReloadQueryException e) {
					}
				}
			}
		}
		return new Vector();
	}
	
    /**
     * A search condition's children are boolean terms joined by OR, and each term's children are
     * boolean factors joined by AND. Every factor adds one new group to result. A predicate, an
     * explicit boolean, or a parenthesized condition with a postfix becomes a group holding one
     * four-element line. A parenthesized condition without a postfix becomes a nested group filled
     * by recursion, with parentBf set so its lines use the nested logic rules of _getLogic.
     */
    private static Vector collectGroups(ASTSearchCondition sc, ASTBooleanFactor parentBf, Vector result) throws ReloadQueryException {
    	int i1, j1, k1, i2;
    	ASTBooleanTerm bt;
    	ASTBooleanFactor bf;
    	Node child;
    	Vector groups;
    	
    	j1 = sc.jjtGetNumChildren();
    	for (i1 = 0; i1 < j1; ++i1) {	// for each boolean term
        	bt = (ASTBooleanTerm) sc.jjtGetChild(i1);
        	k1 = bt.jjtGetNumChildren();
        	for (i2 = 0; i2 < k1; ++i2) {	// for each boolean factor
        		bf = (ASTBooleanFactor) bt.jjtGetChild(i2);
        		child = bf.jjtGetChild(0);
        		// Here the factor is a leaf or a condition with a postfix, so it is kept as one
        		// line; state 2 marks lines inside a nested group and state 1 marks top-level
        		// ones.
        		if (child instanceof ASTExplicitBoolean || child instanceof ASTPredicate || (child instanceof ASTSearchCondition && bf.getPostfix() != null)) {
        			groups = new Vector();
        			result.add(groups);
        			if (parentBf != null) {
        				groups.add(_makeAndLine(bf, child, _getLogic(bf, 2)));
        			} else {
        				groups.add(_makeAndLine(bf, child, _getLogic(bf, 1)));
        			}
        		} else if (child instanceof ASTSearchCondition && bf.getPostfix() == null) {
        			groups = new Vector();
        			result.add(groups);
        			collectGroups((ASTSearchCondition) child, bf, groups);
        		} else {
        			// Any other node type cannot be expressed as a line, so conversion stops with
        			// an exception that the callers turn into an empty or fallback result.
        			throw new ReloadQueryException("Unexpected node '"+child.getClass().getName()+"' in search condition!"); //$NON-NLS-1$ //$NON-NLS-2$
        		}
        	}
    	}
        return result;
    }
    
    /**
     * Builds {left, operator, right, logic}, with nulls replaced by "". Prefix text goes before
     * element 0. Postfix text goes after element 2 for a predicate, and after element 0 for a
     * boolean or a parenthesized condition, whose whole text sits in element 0. For example, the
     * predicate a > 5 with logic "AND" gives {"a", ">", "5", "AND"}.
     */
    protected static final String[] _makeAndLine(ASTBooleanFactor bf, 
    																							Node predi,
    																							String logic) throws ReloadQueryException
    {
    	String[] group = {"", "", "", ""}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    	if (predi instanceof ASTExplicitBoolean) {
    		ASTExplicitBoolean et = (ASTExplicitBoolean) predi;
    		if (bf.getPrefix() != null) {
    			group[0] = bf.getPrefix()+" "+et.getValue(); //$NON-NLS-1$
    		} else {
    			group[0] = et.getValue();
    		}
    		if (bf.getPostfix() != null) {
    			group[0] += " "+bf.getPostfix(); //$NON-NLS-1$
    		}
    	} else if (predi instanceof ASTPredicate) {
    		ASTPredicate p = (ASTPredicate) predi;
    		if (bf.getPrefix() != null) {
    			group[0] = bf.getPrefix()+" "+(p.getLeftExpression()==null?"":p.getLeftExpression()); //$NON-NLS-1$ //$NON-NLS-2$
    		} else {
    			group[0] = (p.getLeftExpression()==null?"":p.getLeftExpression()); //$NON-NLS-1$
    		}
    		group[1] = p.getOperator()==null?"":p.getOperator(); //$NON-NLS-1$
    		if (bf.getPostfix() != null) {
    			group[2] = (p.getRightExpression()==null?"":p.getRightExpression())+" "+bf.getPostfix(); //$NON-NLS-1$ //$NON-NLS-2$
    		} else {
    			group[2] = p.getRightExpression()==null?"":p.getRightExpression(); //$NON-NLS-1$
    		}
    	} else if (predi instanceof ASTSearchCondition) {
    		ASTSearchCondition sc = (ASTSearchCondition) predi;
    		if (bf.getPrefix() != null) {
    			group[0] = bf.getPrefix()+" "+(sc.getExpression()==null?"":sc.getExpression()); //$NON-NLS-1$ //$NON-NLS-2$
    		} else {
    			group[0] = sc.getExpression()==null?"":sc.getExpression(); //$NON-NLS-1$
    		}
    		if (bf.getPostfix() != null) {
    			group[0] += " "+bf.getPostfix(); //$NON-NLS-1$
    		}
    	} else {
			throw new ReloadQueryException("Unexpected node '"+predi.getClass().getName()+"' in search condition!"); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	group[3] = logic;
		return group;
    }

    
    /**
     * Climbs from the factor toward the where clause and returns the operator that links the
     * factor's subtree to the next sibling. Under a search condition that operator is OR, and
     * under a boolean term it is AND. state counts the search-condition levels still eligible.
     * Each search condition passed without a sibling lowers it, so the last line of a nested group
     * (state 2) carries the operator that joins the whole group to what follows. If nothing
     * follows within range, the result is AND.
     */
    protected static final String _getLogic(ASTBooleanFactor bf, int state) throws ReloadQueryException {
    	Node prev, next;
    	Node node = bf;
    	int idx;
    	while (!(node instanceof ASTWhereClause)) {
    		prev = node;
    		node = node.jjtGetParent();
    		idx = node.jjtIndexOf(prev);
    		// Only an ancestor where the climbed-from child has a later sibling can supply a
    		// connecting operator.
    		if (idx < node.jjtGetNumChildren()-1) {	// has more children
    			if (state == 1) {
    				if (node instanceof ASTSearchCondition) {
    					next = node.jjtGetChild(idx+1);
    					next = next.jjtGetChild(0);
    					// For top-level lines, when the next item is a bare parenthesized
    					// condition with a prefix, " NOT" is appended; for example "a = 1 OR NOT
    					// (b = 2 AND c = 3)" gives a = 1 the logic "OR NOT".
    					if (next.jjtGetChild(0) instanceof ASTSearchCondition && ((ASTBooleanFactor) next).getPostfix() == null) {
    						return LOGIC_OR+(((ASTBooleanFactor) next).getPrefix()==null?"":" "+LOGIC_NOT); //$NON-NLS-1$ //$NON-NLS-2$
    					} else {
    						return LOGIC_OR;
    					}
    				} else if (node instanceof ASTBooleanTerm) {
    					next = node.jjtGetChild(idx+1);
    					if (next.jjtGetChild(0) instanceof ASTSearchCondition && ((ASTBooleanFactor) next).getPostfix() == null) {
    						return LOGIC_AND+(((ASTBooleanFactor) next).getPrefix()==null?"":" "+LOGIC_NOT); //$NON-NLS-1$ //$NON-NLS-2$
    					} else {
    						return LOGIC_AND;
    					}
    				} else {
    					
    					throw new ReloadQueryException("Brench in other node '"+node.getClass().getName()+"'!"); //$NON-NLS-1$ //$NON-NLS-2$
    				}
    			} else if (state == 2) {
    				if (node instanceof ASTSearchCondition) {
    					return LOGIC_OR;
    				} else if (node instanceof ASTBooleanTerm) {
    					return LOGIC_AND;
    				} else {
    					throw new ReloadQueryException("Brench in other node '"+node.getClass().getName()+"'!"); //$NON-NLS-1$ //$NON-NLS-2$
    				}
    			}
    		}
    		// Leaving a search condition means the next level up is one nesting step further away,
    		// so fewer levels remain eligible.
    		if (node instanceof ASTSearchCondition) {	// if jump to upper level ASTSearchCondition
    			--state;
    		}
    	}
    	return LOGIC_AND;
    }
    
    
    /**
	 * Get SearchCondition expression vector from a search condition node.
	 * 
	 * @param sc
	 *            search condition node of the where clause
	 * @return Vector of WhereClause/Expression
	 */
    public static Vector convertASTSearchCondition2Vector(ASTSearchCondition sc) throws ReloadQueryException {
    	// Strips redundant outer parentheses first: while the condition has a single term with a
    	// single factor that wraps another search condition, it moves into that inner condition.
    	// For example ((a = 1 OR b = 2)) is reduced to the condition holding the two terms.
    	Node child = sc;
    	for (;;) {
    		int num = child.jjtGetNumChildren();
    		// Several terms or factors at this level mean the condition is not just a wrapper, so
    		// descent stops here.
    		if (num > 1) {
    			break;
    		} else if (num == 0) {
    			throw new ReloadQueryException("No child in search condition node!"); //$NON-NLS-1$
    		}
    		child = child.jjtGetChild(0);
    		if (child.jjtGetNumChildren() > 1) {
    			break;
    		} else if (child.jjtGetNumChildren() == 0) {
    			throw new ReloadQueryException("No child in boolean term node!"); //$NON-NLS-1$
    		}
    		child = child.jjtGetChild(0);
    		if (child.jjtGetChild(0) instanceof ASTSearchCondition) {
    			sc = (ASTSearchCondition) child.jjtGetChild(0);
    		} else {
    			break;
    		}
    		child = sc;
    	}
    	
		Vector result = new Vector();
		Vector r = collectGroups(sc, null, result);
		// Nested recursion can leave empty group vectors, which are removed before the result is
		// returned.
		removeEmptyGroups(r);
		return r;
    }
    
    /**
     * Removes empty Vector entries at every depth and leaves String[] lines alone; after a removal
     * the index steps back so the element shifted into that slot is checked too.
     */
    private static void removeEmptyGroups(Vector groups) {
    	int index;
    	for (index = 0; index < groups.size(); ++index) {
    		Object o = groups.get(index);
    		if (o instanceof Vector) {
    			Vector g = (Vector) o;
    			if (g.size() == 0) {
    				groups.remove(index);
    				--index;
    			} else {
    				removeEmptyGroups(g);
    			}
    		}
    	}
    }
    
	public Vector getAndExpressionVector() {
		return vAndExpression;
	}

	public String getAndExpressionString() {
		return sAndExpression;
	}

	public Vector getHavingExpressionVector() {
		return vHavingExpression;
	}

	public String getHavingExpressionString() {
		return sHavingExpression;
	}

	public Vector getUnionVector() {
		return vUnion;
	}

	// General option - states
	public boolean getStateOfUnqualifiedName() {
		return bStateOfUnqualifiedName;
	}

	public boolean getStateOfJoinOnForeignKeys() {
		return bStateOfJoinOnForeignKeys;
	}

	public boolean getStateOfJoinOnPrimaryKey() {
		return bStateOfJoinOnPrimaryKey;
	}

	public boolean getStateOfJoinOnLikeName() {
		return bStateOfJoinOnLikeName;
	}

	public boolean getStateOfShowTableNames() {
		return bStateOfShowTableNames;
	}

	public boolean getStateOfProhibitCartesianProducts() {
		return bStateOfProhibitCartesianProducts;
	}

	public boolean getStateOfAutoQuote() {
		return bAutoQuote;
	}

	public boolean isShowMappingName() {
		return bShowMappingName;
	}

	public void setShowMappingName(boolean _bShowMappingName) {
		bShowMappingName = _bShowMappingName;
	}

	public boolean hasCompCols() {
		// Delegates to DbTools to check the selected-column list for computed columns.
		return DbTools.hasCompCols(vSelCols);
	}

	// for psql validation
	public void setPsqlJoinsVector(Vector vPsqlJoins) {
		// Replaces the join list outright; a following updatePsqlJoins resolves the supplied joins
		// against vTables.
		vPsqlJoin = vPsqlJoins;
	}

	// for psql validation
	public String getResolveErrors() {
		// Returns null rather than an empty string when no resolve error has been recorded.
		if (errors == null || errors.length() == 0) {
			return null;
		} else {
			return errors;
		}
	}
	
	// for psql validation
	public void setCheckId(boolean checkId) {
		this.checkId = checkId;
	}
	
	/**
	 * Combine SearchConditionGroups to a string.
	 * 
	 * @param groups
	 * 				SearchConditionGroups Vector
	 * @return a combined string
	 */
	public static String getStringOfWPGroups(Vector groups) {
		// Renders groups without dropping anything for null parameters.
		return getStringOfWPGroups(groups, null);
	}
	
	public static String getStringOfWPGroups(IExpression expression) {
		return getStringOfWPGroups(expression, null, true);
	}
	
	public static String getStringOfWPGroups(IExpression expression, Vector nullParameters) {
		return getStringOfWPGroups(expression, nullParameters, true);
	}
	
	/**
	 * A null expression gives "". When null-parameter names are supplied, only unchecked
	 * expressions are handled: predicates using those names are removed from a clone, and if
	 * nothing is left the result is "". Any ConditionException during rendering also gives "", so
	 * callers never receive null.
	 */
	public static String getStringOfWPGroups(IExpression expression, Vector nullParameters, boolean statementCorrect) {
		if (expression == null)
			return ""; //$NON-NLS-1$
		
		if (nullParameters != null && nullParameters.size() != 0) {
			if (expression instanceof IUnCheckedExpression == false)
				return ""; //$NON-NLS-1$
			
			IUnCheckedExpression exp = (IUnCheckedExpression) expression;
			try {
				IUnCheckedExpression cloneExp = removeExp4NullParameter(exp, nullParameters);
				if (cloneExp == null) {
					return ""; //$NON-NLS-1$
				} else {
					return cloneExp.getStringValue(true);
				}
			} catch (ConditionException e) {
				return ""; //$NON-NLS-1$
			}
		} else {
			try {
				return expression.getStringValue(true);
			} catch (ConditionException e) {
			}
		}
		
		return ""; //$NON-NLS-1$
	}

	/**
	 * Combine SearchConditionGroups to a string.
	 * 
	 * @param groups
	 * 				SearchConditionGroups Vector
	 * @param scGroups
	 * 				names of the parameters whose value is null; predicates using any of them are left out.
	 * @return a combined string
	 */
	public static String getStringOfWPGroups(Vector groups, Vector scGroups) {
		String str = null;
		
		if(groups == null)
			return str;

		int size = groups.size();
		String temp = null;
		int i;

		Vector aGroup = null;
		int aSize = 0;
		int j;
		String[] predicate;

		if(scGroups == null || scGroups.size() == 0) {
			StringBuffer buffer = new StringBuffer();
			for(i = 0; i < size; ++i) {
				aGroup = (Vector)groups.elementAt(i);
				aSize = aGroup.size();
				buffer.append("("); //$NON-NLS-1$
				for(j = 0; j < aSize; ++j) {
					predicate = (String[])aGroup.elementAt(j);
					buffer.append(predicate[0]);
					buffer.append(" "); //$NON-NLS-1$
					buffer.append(predicate[1]);
					buffer.append(" "); //$NON-NLS-1$
					buffer.append(predicate[2]);

					// The last line's logic is not printed inside the group; it is kept in temp
					// and used as the connector after the closing parenthesis.
					if(j == aSize - 1) {
						temp = predicate[3];
					} else {
						buffer.append(" "); //$NON-NLS-1$
						buffer.append(predicate[3]);
						buffer.append(" "); //$NON-NLS-1$
					}
				}
				buffer.append(")"); //$NON-NLS-1$
				if(i < size - 1) {
					buffer.append(" ");	//$NON-NLS-1$
					buffer.append(temp);
					buffer.append(" ");	//$NON-NLS-1$
				}
			}
			str = buffer.toString();
			return str;
		}

		// split the groups by OR into nested lists: OR groups -> AND groups -> OR parts -> AND predicates
		Vector orGroups = new Vector(size);
		Vector aaVector = new Vector(size);
		Vector group;
		Vector aVector;

		for(i = 0; i < size; ++i) {
			aGroup = (Vector)groups.elementAt(i);
			aSize = aGroup.size();
			group = new Vector(aSize);
			aVector = new Vector(aSize);
			for(j = 0; j < aSize; ++j) {
				predicate = (String[])aGroup.elementAt(j);

				aVector.addElement(predicate);

				if(j < aSize - 1) {
					// Inside a group only an exact "OR" starts a new run; any other connector is
					// rendered below as AND.
					if(predicate[3].equals(LOGIC_OR)) {
						group.addElement(aVector);
						aVector = new Vector(aSize - j);
					}
				} else {

					temp = predicate[3];
					group.addElement(aVector);
				}//end if j < aSize - 1
			}//end for j
			aaVector.addElement(group);

			if(i < size - 1) {
				// Between groups, any logic starting with OR, including "OR NOT", starts a new OR
				// run.
				if(temp.startsWith(LOGIC_OR)) {
					orGroups.addElement(aaVector);
					aaVector = new Vector(size - i);
				}
			} else {
				orGroups.addElement(aaVector);
			}
		}//end for i

		StringBuffer predicateBuffer = new StringBuffer();
		StringBuffer twGroup = new StringBuffer();
		StringBuffer andGroup = new StringBuffer();
		StringBuffer andPredicate = new StringBuffer();
		// a NOT operator seen at the end of a group applies to the next group only
		boolean notSeen = false;
		boolean isNot = false;
		boolean hasAndPredicate = false;
		boolean hasOrPredicate = false;
		boolean hasAndGroup = false;
		boolean hasTWGroup = false;
		int tgroupSize = orGroups.size();
		for(i = 0; i < tgroupSize; i++) {
			aaVector = (Vector)orGroups.elementAt(i);
			twGroup.setLength(0);
			hasAndGroup = false;
			// orNot and isNot take the NOT seen at the end of the previous run or group, so NOT is
			// printed on the connector that comes before the next one.
			boolean orNot = notSeen;

			for(j = 0, aSize = aaVector.size(); j < aSize; ++j) {
				isNot = notSeen;
				notSeen = false;
				group = (Vector)aaVector.elementAt(j);
				andGroup.setLength(0);
				andGroup.append('(');
				hasOrPredicate = false;

				for(int k = 0, gSize = group.size(); k < gSize; ++k) {
					aVector = (Vector)group.elementAt(k);
					andPredicate.setLength(0);
					hasAndPredicate = false;

					for(int m = 0, bSize = aVector.size(); m < bSize; ++m) {
						predicate = (String[])aVector.elementAt(m);

						if(predicate[3].endsWith(LOGIC_NOT))
							notSeen = true;

						// A predicate referencing any null parameter is skipped; for example, if a
						// = 1 uses one in the group (a = 1 AND b = 2), the output is (b = 2).
						if(scGroups == null || !hasNullValueParamInThisPredicate(predicate, scGroups)) {
							if(hasAndPredicate) {
								andPredicate.append(" ").append(LOGIC_AND).append(" "); //$NON-NLS-1$ //$NON-NLS-2$
							}
							andPredicate.append(predicate[0]).append(" ").append(predicate[1]).append(" ").append(predicate[2]); //$NON-NLS-1$ //$NON-NLS-2$
							hasAndPredicate = true;
						}
					}
					if(andPredicate.length() > 0) {
						if(hasOrPredicate) {
							andGroup.append(" ").append(LOGIC_OR).append(" "); //$NON-NLS-1$ //$NON-NLS-2$
						}
						andGroup.append(andPredicate);
						hasOrPredicate = true;
					}
				}
				// Only the opening parenthesis means every predicate in the group was dropped, so
				// the group is emptied and no connector is written for it.
				if(andGroup.length() > 1) {
					andGroup.append(")"); //$NON-NLS-1$
				} else {
					andGroup.setLength(0);
				}

				if(andGroup.length() > 0) {
					if(hasAndGroup) {
						twGroup.append(" ").append(LOGIC_AND).append((isNot) ? " NOT" : "").append(" ");	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
					twGroup.append(andGroup);

					hasAndGroup = true;
				}
			}
			if(twGroup.length() > 0) {
				if(hasTWGroup) {
					predicateBuffer.append(" ").append(LOGIC_OR).append((orNot) ? " NOT" : "").append(" ");	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				predicateBuffer.append(twGroup);

				hasTWGroup = true;
			}
		}
		str = predicateBuffer.toString();
		return str;
	}

	public String getUserDefinedQueryStmt() {
    	return userDefinedQueryStmt;
    }

    public void setUserDefinedQueryStmt(String userDefinedQueryStmt) {
    	if(logger.isDebugEnabled()) {
    		logger.debug(toName() + "setUserDefinedQueryStmt ... s = " + userDefinedQueryStmt); //$NON-NLS-1$
    	}
    	// null is stored as "", so getUserDefinedQueryStmt never returns null.
    	this.userDefinedQueryStmt = (userDefinedQueryStmt == null) ? "" : userDefinedQueryStmt; //$NON-NLS-1$
    }

    public String getUsername() {
    	return username;
    }

    public String getPassword() {
    	return password;
    }

    public boolean getShare() {
    	return share;
    }
    
    public void setUsername(String username) {
    	this.username = username;
    }
    
    public void setPassword(String password) {
    	this.password = password;
    }
    
    public void setShare(boolean share) {
    	this.share = share;
    }
    
    public boolean hasUnion() {
    	// True when at least one union entry exists.
    	return vUnion.size() != 0;
    }
    
    public void setSQLMapInfo(SQLMapInfo sqlMapInfo) {
    	this.sqlMapInfo = sqlMapInfo;
    }
    
    /**
     * Get SQLMapInfo.
     * 
     */
    public SQLMapInfo getSQLMapInfo() {
    	return sqlMapInfo;
    }
    
    /**
	   * Check whether there are NULL parameters in this predicate, return true if any one of parameters is NULL. 
	   */
	  protected static boolean hasNullValueParamInThisPredicate(String[] predicate, Vector nullParameter) {
    	String params;
    	Vector positions;
    	SQLTraveler.Position position;
			
    	for (int k = 0; k < predicate.length; ++k)
    	{
    		params = predicate[k];
    		positions = SQLTraveler.find(params);
				
    		if (positions == null || positions.size() == 0)
    			continue;
				
    		for (int m = 0; m < positions.size(); ++m)
    		{
    			position = (SQLTraveler.Position) positions.elementAt(m);
    			if (nullParameter.contains(params.substring(position.start, position.end).toUpperCase())) {
    				return true;
    			}
    		}
    	}	   	
			
    	return false;
    }
	 
      public void setSearchConditionGroups(IExpression expression) {
		  this.searchConditionExpression = expression;
	  }
      
      /**
       * 将用户编辑的SearchCondition Group 转换成 IExpression
       */
      public static IExpression scGroup2scExpression(Vector scGroup)
      {
    	  // Returns null for null input or when there are no lines at all.
    	  if (scGroup == null) {
    		  return null;
    	  }
    	  // The full condition text is built here only for the fallback below, on copies, because
    	  // flattenGroups writes parentheses into the caller's own arrays.
    	  String sc = buildConditionString(scGroup);
    	  if (sc == null) {
    		  return null;
    	  }
    	  //将Group变成多个四个元素集合的集合.
    	  Vector predicates = flattenGroups(scGroup);
    	  try {
    		  ExpWithLastOP expWithLastOP = convertPredicates(predicates);
    		  if (expWithLastOP == null)
    			  return null;
    		  return expWithLastOP.getExp();
    	  } catch (RuntimeException e) {
    		  // fall back to the whole condition text as one unchecked expression
    		  try {
    			  IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
    			  IUnCheckedVariableExpression expLeft = factory.createUnCheckedVariableExpression(sc);
    			  return factory.createUnCheckedBinaryExpression(new UnCheckedOperatorImpl(""), expLeft, //$NON-NLS-1$
    					  factory.createUnCheckedVariableExpression("")); //$NON-NLS-1$
    		  } catch (ConditionException e1) {
    			  e1.printStackTrace();
    			  return null;
    		  }
    	  }
      }
  
      /**
    	 * 把四个元素集合的集合转换成一个String.
    	 */
      private static String buildConditionString(Vector o) {
		// Joins every copied line's four elements with spaces, then keeps only the text between
		// the first "(" and the last ")", which are the pair flattenCopyGroups adds. For example
		// [{a,=,1,AND},{b,=,2,OR}] gives "(a = 1 AND b = 2) OR " and returns "a = 1 AND b = 2";
		// the trailing logic word is dropped.
		Vector vectorsArray = flattenCopyGroups(o);
		String quality = "";
		int size = vectorsArray.size();
		if (size == 0) {
			return null;
		}
		for(int i=0;i<size;i++) {
			String[] fourElementsGroup = (String[])vectorsArray.elementAt(i);			
			quality += fourElementsGroup[0]+" "+fourElementsGroup[1]+" "+fourElementsGroup[2]+" "+fourElementsGroup[3]+" ";
		}
		//指出quality中最左面左括号的位置和最右面右括号的位置，并把它们里面的内容返回.
		int first = quality.indexOf('(');
		int last = quality.lastIndexOf(')');
		String queryCondition = quality.substring(first+1, last);
		return queryCondition;
	}
	/**
		 * 把所有的四个元素集合复制并变成一个集合.
		 */
	private static Vector flattenCopyGroups(Vector o) {
			// Recursively collects copies of every String[] line, depth first, so the caller's
			// arrays stay unchanged.
			Vector result = new Vector();
			int size = o.size();
			Object o1;
			for(int i=0;i<size;i++) {
				o1 = o.elementAt(i);
				if(o1 instanceof Vector) {
					result.addAll(flattenCopyGroups((Vector)o1));
				} else if(o1 instanceof String[]) {
					String[] tempO = new String[4];
					String[] s = (String[])o1;
					tempO[0] = s[0];
					tempO[1] = s[1];
					tempO[2] = s[2];
					tempO[3] = s[3];
					result.add(tempO);
				}
			}
			//给最左面左括号与最右面右括号留位置.
			if (result.size() > 0) {
				String[] temp = (String[])result.get(0);
				temp[0] = "("+temp[0];
				temp = (String[])result.get(result.size()-1);
				temp[2] = temp[2]+")";
			}
			return result;
		}
	/**
	 * 把所有的四个元素集合变成一个集合(不复制).
	 */
	private static Vector flattenGroups(Vector o) {
		// Collects the caller's own line arrays depth first; the edits below therefore change
		// scGroup itself.
		Vector result = new Vector();
		int size = o.size();
		Object o1;
		for(int i=0;i<size;i++) {
			o1 = o.elementAt(i);
			if(o1 instanceof Vector) {
				result.addAll(flattenGroups((Vector)o1));
			} else if(o1 instanceof String[]) {
				result.add(o1);
			}
		}
		//给最左面左括号与最右面右括号留位置.
		if (result.size() > 1) {
			String[] temp = (String[])result.get(0);
			temp[0] = "("+temp[0];
			temp = (String[])result.get(result.size()-1);
			temp[2] = temp[2]+")";
		}
		return result;
	}

	/**
	 * Walks the flat lines left to right. A line whose parentheses balance alone becomes a leaf
	 * expression tagged with its logic word. An unbalanced line starts collecting until the
	 * collected lines balance; that run then has its outer pair stripped and is converted
	 * recursively. Leftover unbalanced lines or no result at all throw; a ConditionException gives
	 * null.
	 */
	private static ExpWithLastOP convertPredicates(Vector predicates) {
		try {
			List ops = new ArrayList();
			Vector v = new Vector();
			int size = predicates.size();
			for (int i = 0; i < size; ++i) {
				Object o = predicates.elementAt(i);
				if (!(o instanceof String[])) {
					throw new IllegalArgumentException("the Four element group is wrong"); //$NON-NLS-1$
				}
				String[] predicate = (String[]) o;
				ExpWithLastOP expWithLastOp;
				if (v.size() != 0) {
					v.add(predicate);
					if (!isParenthesisBalanced(v)) {
						continue;
					}
					// the collected predicates form one parenthesized sub group
					expWithLastOp = convertPredicates(stripOuterParentheses(v));
					v.clear();
				} else {
					if (countParenthesisBalance(predicate) != 0) {
						v.add(predicate);
						continue;
					}
					IUnCheckedExpression exp = createPredicateExpression(predicate);
					String oldlogStr = predicate[3];
					// ExpWithLastOP is an inner class, so each instance is created through a fresh
					// PsqlQuery, whose constructor runs every time.
					expWithLastOp = (new PsqlQuery()).new ExpWithLastOP(exp, oldlogStr);
				}
				if (expWithLastOp != null) {
					ops.add(expWithLastOp);
				}
			}

			if (v.size() != 0 || ops.isEmpty()) {
				throw new RuntimeException("Convert four element group to IExpression failed!, parenthesis is not matched."); //$NON-NLS-1$
			}
			return combineByOperators(ops);
		} catch (ConditionException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Pairs an expression with the logic word of its last line; combineByOperator reads that word
	 * to decide what the expression joins with next.
	 */
	class ExpWithLastOP {
		private final IUnCheckedExpression exp;
		private final String lastLogicOp;

		public ExpWithLastOP(IUnCheckedExpression exp, String lastLogicOp) {
			this.exp = exp;
			this.lastLogicOp = lastLogicOp;
		}

		public IUnCheckedExpression getExp() {
			return exp;
		}

		public String getLastLogicOperator() {
			return lastLogicOp;
		}
	}

	/**
	 * Applies precedence in four passes, AND NOT, then AND, then OR NOT, then OR, each merging
	 * runs linked by that operator. For a AND, b OR, c: the AND pass gives AND(a,b) tagged OR, and
	 * the OR pass gives OR(AND(a,b), c). Any other logic word leaves more than one item, which
	 * throws.
	 */
	private static ExpWithLastOP combineByOperators(List<ExpWithLastOP> expList) throws ConditionException {
		if (expList.size() == 0)
			return null;
		
		ExpWithLastOP[] ops = new ExpWithLastOP[expList.size()];
		expList.toArray(ops);
		
		ops = combineByOperator(ops, LOGIC_AND + " " + LOGIC_NOT); 	//$NON-NLS-1$
		ops = combineByOperator(ops, LOGIC_AND); 		
		ops = combineByOperator(ops, LOGIC_OR + " " + LOGIC_NOT); 	//$NON-NLS-1$
		ops = combineByOperator(ops, LOGIC_OR);

		if (ops.length != 1) {
			throw new RuntimeException("Convert four element group to IExpression failed! unkonw logic operatior: " + ops[0].getLastLogicOperator()); //$NON-NLS-1$
		}
		return ops[0];
	}
	
	private static ExpWithLastOP[] combineByOperator(ExpWithLastOP[] ops, String dest) throws ConditionException {
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		List results = new ArrayList();
		List bak = new ArrayList();
		for (int loop = 0; loop < ops.length; loop++) {
			// The last item's operator is ignored because it only links to whatever follows the
			// whole list, so a run always ends at the final item.
			if (ops[loop].getLastLogicOperator().equalsIgnoreCase(dest) && loop != ops.length - 1) {
				bak.add(ops[loop].getExp());
			} else if (bak.isEmpty()) {
				results.add(ops[loop]);
			} else {
				bak.add(ops[loop].getExp());

				IUnCheckedExpression[] wps = new IUnCheckedExpression[bak.size()];
				bak.toArray(wps);
				// A run of two or more items linked by dest becomes one multi expression, tagged
				// with the operator of the run's last item.
				IUnCheckedMultiExpression multiExp = factory.createUnCheckedMultiExpression(new UnCheckedOperatorImpl(dest), wps);
				bak.clear();

				results.add(new PsqlQuery().new ExpWithLastOP(multiExp, ops[loop].getLastLogicOperator()));
			}
		}
		
		ExpWithLastOP[] ret = new ExpWithLastOP[results.size()];
		results.toArray(ret);
		return ret;
	}

	/**
	 * Removes the first "(" from element 0 of the first line and the last ")" from element 2 of
	 * the last line, or from element 0 when element 2 has none, as for a parenthesized condition
	 * stored in element 0. The arrays are edited in place; the returned vector holds the same
	 * arrays.
	 */
	private static Vector stripOuterParentheses(Vector predicateGroup) {
		Vector newv = new Vector();
		int size = predicateGroup.size();
		for (int j = 0; j < size; j++) {
			Object ele = predicateGroup.get(j);
			if (j == 0) {
				String[] data = (String[]) ele;
				String cond = data[0];
				int index = cond.indexOf('(');
				data[0] = cond.substring(0, index) + cond.substring(index + 1);
			}
			if (j == size - 1) {
				String[] data = (String[]) ele;
				String cond = data[2];
				int index = cond.lastIndexOf(')');
				if (index != -1) {
					data[2] = cond.substring(0, index) + cond.substring(index + 1);
				} else {
					cond = data[0];
					index = cond.lastIndexOf(')');
					data[0] = cond.substring(0, index) + cond.substring(index + 1);
				}
			}
			newv.add(ele);
		}
		return newv;
	}

	/**
	 * Counts "(" minus ")" across elements 0 and 2 only, including any inside literals; for
	 * example "(a" with "2" gives 1, and "b" with "2)" gives -1.
	 */
	private static int countParenthesisBalance(String[] predicate) {
		int flag = 0;
		String value = predicate[0] + predicate[2];
		char[] charvalue = value.toCharArray();
		for (int j = 0; j < charvalue.length; j++) {
			if (charvalue[j] == '(') {
				flag++;
			} else if (charvalue[j] == ')') {
				flag--;
			}
		}
		return flag;
	}

	/**
	 * True when the parenthesis counts of all collected lines add up to zero, meaning the run
	 * closes its own parentheses.
	 */
	private static boolean isParenthesisBalanced(Vector predicateGroup) {
		int leftWrapping = 0;
		int size = predicateGroup.size();
		for (int j = 0; j < size; j++) {
			String[] predicate = (String[]) predicateGroup.get(j);
			leftWrapping += countParenthesisBalance(predicate);
		}
		return leftWrapping == 0;
	}
	
	/**
	 * 转换成IExpression这里是做Predicate级的.
	 * @param predicate
	 * 				four element group of one predicate
	 * @return the unchecked expression of the predicate
	 * @throws ConditionException
	 */
	private static IUnCheckedExpression createPredicateExpression(String[] predicate) throws ConditionException {
		IUnCheckedExpression exp = null;
		
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		
		// Operators are matched case-insensitively; IS NULL forms have no right side and become
		// single-operand expressions.
		if (predicate[1].equalsIgnoreCase("is null") || predicate[1].equalsIgnoreCase("is not null")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			IUnCheckedVariableExpression expLeft = factory.createUnCheckedVariableExpression(predicate[0]);
	
			exp = factory.createUnCheckedSingleExpression(new UnCheckedOperatorImpl(predicate[1]), expLeft);
		}
		else if (predicate[1].equalsIgnoreCase("between") || predicate[1].equalsIgnoreCase("not between") ) { //$NON-NLS-1$ //$NON-NLS-2$
			// Splits the BETWEEN bounds on a whole word "and", then "AND", then "And"; a split that
			// finds nothing returns the whole string as element 0. If no separator is found, the
			// upper bound becomes an empty variable. Other mixed cases, such as "aNd", are not
			// recognised.
			String[] tempStr = predicate[2].split("\\band\\b");
			// tempStr[0] equals the whole input when the split found no match, which is how each
			// spelling is tested in turn. For "1 and 10" the result is ["1 ", " 10"], spaces kept.
			if (tempStr[0].equals(predicate[2])) {//考虑大小写问题.
				tempStr = predicate[2].split("\\bAND\\b");
				if (tempStr[0].equals(predicate[2])) {
					tempStr = predicate[2].split("\\bAnd\\b");
				}
			}
			IUnCheckedVariableExpression expLeft = factory.createUnCheckedVariableExpression(predicate[0]);
			UnCheckedOperatorImpl operator = new UnCheckedOperatorImpl(predicate[1]);
			IUnCheckedVariableExpression expRightLeft = factory.createUnCheckedVariableExpression(tempStr[0]);
			IUnCheckedVariableExpression expRightRight = null;
			
			if(tempStr.length == 1) {
				expRightRight = factory.createUnCheckedVariableExpression("");
			} else {
				expRightRight = factory.createUnCheckedVariableExpression(tempStr[1]);
			}

            exp = factory.createUnCheckedTripleExpression(operator, expLeft, expRightLeft, expRightRight);
		} else {
			IUnCheckedVariableExpression expLeft = factory.createUnCheckedVariableExpression(predicate[0]);
			IUnCheckedVariableExpression expRight = factory.createUnCheckedVariableExpression(predicate[2]);

			exp = factory.createUnCheckedBinaryExpression(new UnCheckedOperatorImpl(predicate[1]), expLeft, expRight);
		}
		return exp;		
	}
	
	//处理PSQLQuery中的空参数问题.
	public static IUnCheckedExpression removeExp4NullParameter(IUnCheckedExpression express, Vector nullParameter) throws ConditionException {
		// A null expression or an empty name list returns the original object itself, without
		// cloning.
		if (express == null)
			return express;
		
		if (nullParameter == null || nullParameter.size() == 0) {
			return express;
		}
		
		// Works on a compressed clone, so the caller's expression is never modified by the nulling
		// below.
		IUnCheckedExpression clone = (IUnCheckedExpression) ExpressionToolKit.compressExpression((IUnCheckedExpression) ExpressionToolKit.cloneExpression(express));
		if (ExpressionToolKit.isMultiExp(clone.expressionType())) {
			IUnCheckedMultiExpression multiExpression = (IUnCheckedMultiExpression) clone;
			IUnCheckedExpression[] subs = multiExpression.getExpressions();
			for (int loop = 0; loop < subs.length; ++ loop) {
				markNullParameterExpressions(loop, subs[loop], clone, nullParameter);
			}
		} else {
			String value = clone.getStringValue(true);
			if (PsqlQuery.hasNullValueParamInThisPredicate(new String[] { value }, nullParameter)) {
				return null;
			} else {
				return clone;
			}
		}
		// clean the empty value of the operatorExpression.
		
		IUnCheckedExpression compressedClone = removeNullExpressions(clone);
		return compressedClone;
	}
	
	/**
	 * Rebuilds a multi expression without null slots, recursing into nested multi expressions. Two
	 * or more survivors stay in it; a single survivor replaces it; none gives null. For example
	 * AND(a, b) with a nulled reduces to b. Input that is not a multi expression returns null.
	 */
	private static IUnCheckedExpression removeNullExpressions(IUnCheckedExpression clone) {
		// clean the empty value of the operatorExpression.
		IUnCheckedExpression result = null;
		if (ExpressionToolKit.isMultiExp(clone.expressionType())) {
			IUnCheckedMultiExpression ume = (IUnCheckedMultiExpression) clone;
			IUnCheckedExpression[] exps = ume.getExpressions();
			List newExp = new ArrayList();
			for (int i = 0; i < exps.length; i++) {
				if (exps[i] != null) {
					if (ExpressionToolKit.isMultiExp(exps[i].expressionType())) {
						IUnCheckedExpression temp = removeNullExpressions(exps[i]);
						if (temp != null) {
							newExp.add(temp);
						}
					} else {
						newExp.add(exps[i]);
					}
				}
			}
			if (newExp.size() >= 2) {
				ume.setExpressions((IUnCheckedExpression[]) newExp.toArray(new IUnCheckedExpression[0]));
				result = ume;
			} else if (newExp.size() == 1) {
				result = (IUnCheckedExpression) newExp.get(0);
			} else {
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Sets to null every leaf expression that uses a null parameter.
	 * 
	 * @param modifyIndex
	 * 				index of modifyExp in the parent's expressions
	 * @param modifyExp
	 * 				the expression to check
	 * @param parent
	 * 				the multi expression holding modifyExp
	 * @param nullParameter
	 * 				names of the parameters whose value is null
	 * @throws ConditionException
	 */
	private static void markNullParameterExpressions(int modifyIndex, IUnCheckedExpression modifyExp, IUnCheckedExpression parent, Vector nullParameter) throws ConditionException
	{
		// Recurses through nested multi expressions, passing each level's own index and parent.
		if (ExpressionToolKit.isMultiExp(modifyExp.expressionType())) {
			IUnCheckedMultiExpression multiExpression = (IUnCheckedMultiExpression) modifyExp;
			IUnCheckedExpression[] subs = multiExpression.getExpressions();
			for (int loop = 0; loop < subs.length; ++ loop) {
				markNullParameterExpressions(loop, subs[loop], modifyExp, nullParameter);
			}
		} else {
			String value = modifyExp.getStringValue(true);
			if (PsqlQuery.hasNullValueParamInThisPredicate(new String[] { value }, nullParameter)) {
				// Nulls the leaf's slot in the array returned by the parent's getExpressions;
				// removeNullExpressions then drops such slots.
				IUnCheckedExpression[] subs = ((IUnCheckedMultiExpression) parent).getExpressions();
				subs[modifyIndex] = null;
			}
		}
	}
	
	public void setUserDefinedQueryStmt(String s, ASTSelectListContainer aSTSelectListContainer) {
		if (logger.isDebugEnabled()) {
			logger.debug(toName() + " SetUserDefinedQueryStmt...begin.  aSTSelectListContainer = " //$NON-NLS-1$
					+ aSTSelectListContainer
					+ " , the userDefinedQueryStmt is: " + s); //$NON-NLS-1$
		}
		
		if (logger.isDebugEnabled()) {

			logger.debug(toName() + " SetUserDefinedQueryStmt...end.   vecSelColMappingNames = " + vecSelColMappingNames); //$NON-NLS-1$
		}
	}
	
	 protected Vector vecSelColMappingNames = null;
	 public boolean isPrepareSelColsOK() {
 		// True only when mapping names are present and at least one has been collected.
 		return vecSelColMappingNames != null && vecSelColMappingNames.size() > 0;
 	}
	 
	 public Vector getSelColMappingNamesFromParse() {
		 return vecSelColMappingNames;
	}
	 
	 public String toName() {
		 String className = getClass().getName();
		 // Prefix for debug lines; with no mapping name set it reads
		 // "...PsqlQuery(/mappingName:null):".
		 return className + "(/mappingName:" + this.mappingName + "):"; //$NON-NLS-1$ //$NON-NLS-2$
	 }
		
	 
}
