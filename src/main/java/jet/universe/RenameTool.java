/*
 * Carries the rename of a field, table, formula, parameter, subquery, union or logical database
 * into the objects that refer to it: calculated formulas, summaries, query definitions, file
 * queries, user data source and procedure parameters, and report objects. Each update method takes
 * the holder and the old and new names and edits it in place, and most matches ignore case. The
 * query methods change the RptPsqlQuery the query holds and then pass it back through
 * setPsqlQuery. Only the database constructor builds the parser that updateFormula uses, so
 * formula renames need an instance made that way.
 */
package jet.universe;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.util.StringTools;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.SpecialVariable;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.Category;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlUnion;

public class RenameTool {
	/**
	 * Parser for formula text, used only by updateFormula; it stays null when the no-argument
	 * constructor is used.
	 */
	private SyntaxTreeCreator syntaxTreeCreator = null;
	public RenameTool( JetUDatabase db  ){
		this.syntaxTreeCreator = new SyntaxTreeCreator( db );
	}
	
	public RenameTool(){
		
	}
	
	/**
	 * 更改计算字段公式/预算公式中字段的名字
	 * @param formula:更新的formula
	 * @param oldName:修改前的字段名
	 * @param newName:修改后的字段名
	 */
	public void updateFormula( JetUFormula formula , String oldName , String newName ){
		// The formula is parsed from its resource name; on a parse error or a missing tree the
		// formula is left unchanged.
		syntaxTreeCreator.parseFormula( formula.getResourceName() );
		if( syntaxTreeCreator.hasError() )
			return;
		FormulaSymbol _tree = syntaxTreeCreator.getSyntaxTree();
		if( _tree == null )
			return;
		boolean _isUpdate = false;
		// Every special variable whose name equals oldName ignoring case is renamed in the tree,
		// e.g. oldName "price" matches a variable named "PRICE".
		Vector _vExp = _tree.getAllSpecialVariables();
		for( int i=0; i<_vExp.size(); i++ ){
			SpecialVariable _var = (SpecialVariable)_vExp.elementAt( i );
			if( oldName.equalsIgnoreCase( _var.getName() ) ){
				_var.setName( newName );
				_isUpdate = true;
			}
		}
		// The expression is regenerated from the tree with toString(false) only when at least one
		// variable changed, so untouched formulas keep their text.
		if( _isUpdate )
			formula.setExpression( _tree.toString( false ) );
	}
	
	/**
	 * 更改数据段中字段的名字
	 * @param summary:要更改的统计段句柄
	 * @param oldName:修改前的字段名
	 * @param newName:修改后的字段名
	 */
	public void updateSummary( JetUSummary summary , String oldName , String newName ){
		if( summary.getFieldName().equalsIgnoreCase( oldName ) ){
			summary.setFieldName( newName );
		}
		
		String _groupings = summary.getGroupByFld();
		// Without a group-by field there is nothing more to rename.
		if( _groupings == null ){
			return;
		}
		
		if( _groupings.equalsIgnoreCase( oldName ) ){ //简单分组中只可能引用一个表字段
			summary.setGroupByFld( newName );
		}
	}
	
	/**
	 * 更改查询的逻辑数据库的名字
	 * @param db:JetUDatabase
	 * @param newDbName:逻辑数据库名字
	 */
	public void updateQueryDBName( JetUDatabase db , String newDbName ){
		// Every JetUQuery child is pointed at the universe under the new database name; other
		// kinds of children are skipped.
		JetUUniverse _univ = db.getUniverse();
		Vector _queryV = db.getChildren();
		for( int i=0; i<_queryV.size(); i++ ){
			if( _queryV.get( i ) instanceof JetUQuery )
				((JetUQuery)_queryV.get( i )).getPsqlQuery().setUniverse( _univ, newDbName );
		}
	}

	/**
	 * 更新Query中的结构图中列的名称
	 */
	private void replaceSearchConditionNames( JetUQuery query , String oldName , String newName ){
		// vSCGrps holds groups, each a Vector of String[] conditions; elements 0 and 2 are
		// operands, and an operand starting with "@" is a name reference, so {"@OldF", x, y} with
		// oldName "oldf" becomes {"@NewF", x, y}. Element 1 is not examined.
		Vector _vSCGrps = query.psqlQuery.vSCGrps;
		if( _vSCGrps != null ){
			for( int i=0; i<_vSCGrps.size(); i++ ){
				Vector _vSC = (Vector)_vSCGrps.elementAt( i );
				for( int j=0; j<_vSC.size(); j++ ){
					String[] _s = (String[])_vSC.elementAt( j );
					String s = _s[0];
					if( s.startsWith( "@" ) && s.substring( 1 ).equalsIgnoreCase( oldName ) ){
						_s[0] = "@" + newName;
					}
					
					s = _s[2];
					if( s.startsWith( "@" ) && s.substring( 1 ).equalsIgnoreCase( oldName ) )
						_s[2] = "@" + newName;
					
					// The array was already changed in place; this stores the same array back.
					_vSC.set( j, _s );
				}
			}
		}
	}
	
	/**
	 * 更改查询中字段的名字
	 * @param query:JetUQuery
	 * @param oldName:修改前的字段名
	 * @param newName:修改后的字段名
	 */
	public void updateQueryField( JetUQuery query , String oldName , String newName ){
		// replaceFldName handles the query's own references; the loop below then rewrites
		// expressions of computed select columns, skipping plain columns and formula columns.
		query.replaceFldName( oldName , newName );   //字段在查询中出处替换
		RptPsqlQuery _pq = query.psqlQuery;
		
		/*更新查询结果中包含的字段*/
		Vector _vSelCols = _pq.vSelCols;
		for( int i=0; i<_vSelCols.size(); i++ ){
			PsqlSelColumn _pc = (PsqlSelColumn)_vSelCols.elementAt( i );
			if( !_pc.isCompCol() || _pc instanceof RptPsqlFormulaColumn )
				continue;
			_pc.sExpression = UniverseUtil.replaceName( _pc.sExpression , oldName , newName );
		}
		
		// Uppercased only after the select loop, because join matching below compares uppercased
		// names; newName keeps its case.
		oldName = oldName.toUpperCase();
		
		/*更新关联条件中引用的字段*/
		List _psqlJoins = _pq.getPsqlJoinsVector();
		for( int i=0, s=_psqlJoins.size(); i<s; i++ ){
			if( !( _psqlJoins.get( i ) instanceof PsqlJoin ) )
				continue;
			
			PsqlJoin _join = (PsqlJoin)_psqlJoins.get( i );
			IExpression _exp = _join.getJoinCondition();
			// The join condition is treated as an unchecked expression so its variables can be
			// listed and edited.
			IUnCheckedVariableExpression[] _variables = ExpressionToolKit.getUnCheckedVariableExpressions( (IUnCheckedExpression) _exp );
			int _len = _variables.length;
			for( int j = 0; j < _len ; j ++ ){
				String name = _variables[j].getValue().toUpperCase( );
				// The field part is the text after the last dot, e.g. "ORDERS.CUSTID" gives
				// "CUSTID" and the rename yields "ORDERS." + newName; with no dot lastIndexOf
				// gives -1, so the whole name is compared.
				String fieldName =  name.substring( name.lastIndexOf( '.' ) + 1 );
				if( !StringTools.isEmptyStringWithTrim( fieldName ) ){
					if( fieldName.equals( oldName ) ){
						name = name.substring( 0, name.lastIndexOf( '.' ) + 1 ) + newName;
						_variables[j].setValue( name );
					}
				}
			}
			// The edited condition is set back on the join after its variables have changed.
			_join.setJoinCondition( _exp );
		}
		
		// The changed query object is handed back through the setter so the query applies it.
		query.setPsqlQuery( query.psqlQuery );
	}

	/**
	 * 更改查询中引用的表的名字
	 * @param query:JetUQuery
	 * @param oldName:修改前的表名
	 * @param newName:修改后的表名
	 */
	public void updateQueryTable( JetUQuery query , String oldName , String newName ){
		query.replaceTabName( oldName , newName );
		query.setPsqlQuery( query.psqlQuery );
	}
	
	/**
	 * 更改查询中引用的 Formula/Parameter/Subquery 的名字
	 * @param query:JetUQuery
	 * @param oldName:修改前的名字
	 * @param newName:修改后的名字
	 */
	public void updateQueryFPQ( JetUQuery query , String oldName , String newName ){
		RptPsqlQuery psqlQuery = query.psqlQuery;
		Vector _vSelCols = psqlQuery.vSelCols;
		
		/*更新查询结果中的字段与计算字段*/
		for( int i=0; i<_vSelCols.size(); i++ ){
			PsqlSelColumn _pc = (PsqlSelColumn)_vSelCols.elementAt( i );
			/*更新分组字段/统计/排序中引用*/
			Vector conds = _pc.getConditionsVector();
			if( conds != null ){
				for( int j=0; j<conds.size(); j++ ){
					String _ccc = (String)conds.elementAt( j );
					if( _ccc != null ){
						int _atIdx = _ccc.indexOf( "@" );
						if( _atIdx >= 0 && _ccc.substring( _atIdx + 1 ).equalsIgnoreCase( oldName ) ){
							String _s1 = _ccc.substring( 0 , _atIdx + 1 );
							conds.set( j , _s1 + newName );
						}
					}
				}
			}
			
			// Formula columns are renamed by name and mapping name; other computed columns get the
			// name replaced inside their expression; plain columns are left as they are.
			if( _pc instanceof RptPsqlFormulaColumn ){
				if( _pc.name.equalsIgnoreCase( oldName ) ){
					_pc.mappingName = newName;
					_pc.name = newName;
				}
			}else if( _pc.isCompCol() ){//自定义字段
				_pc.sExpression = UniverseUtil.replaceName( _pc.sExpression , oldName , newName );
			}
		}
		
		/*更新查询结构图与刷选条件中的F/P/Q*/
		replaceSearchConditionNames( query , oldName , newName );
		// Both the String[] condition vectors and the search-condition expression tree are
		// updated, so the two stay in step.
		ExpressionToolKit.replaceAllName( (IUnCheckedExpression)psqlQuery.getSearchConditionGroups( ), oldName, newName);

		query.setPsqlQuery( query.psqlQuery );
	}
	
	/**
	 * Formulas, parameters and subqueries are referenced the same way in a query, so all three
	 * wrappers share updateQueryFPQ.
	 */
	public void updateQueryFormula( JetUQuery query , String oldName , String newName ){
		updateQueryFPQ(query, oldName, newName);
	}
	
	public void updateQueryParameter( JetUQuery query , String oldName , String newName ){
		updateQueryFPQ(query, oldName, newName);
	}
	
	public void updateQuerySubquery( JetUQuery query , String oldName , String newName ){
		updateQueryFPQ(query, oldName, newName);
	}
	
	public void updateQueryUnion( JetUQuery query , String oldName , String newName ){
		// Each union entry whose union query name equals oldName ignoring case is switched to
		// newName.
		Vector _vu = query.psqlQuery.getUnionVector();
		for( int i=0; i<_vu.size(); i++ ){
			PsqlUnion _pu = (PsqlUnion)_vu.elementAt( i );
			if( _pu.getUnionQuery().equalsIgnoreCase( oldName ) )
				_pu.setUnionQuery( newName );
		}
		query.setPsqlQuery( query.psqlQuery );
	}
	
	protected String replaceParamName( String source , String oldName , String newName , String preString ){
		String _s = source;
		String _s1 = "";
		int _idx = -1;
		for( _idx = _s.indexOf( preString ); _idx >= 0; ){
			_s1 += _s.substring( 0 , _idx + 1 );
			_s = _s.substring( _idx + 1 );
			// When the text after the marker is shorter than oldName no match is possible, so
			// scanning stops and the remainder is appended below.
			if( _s.length() < oldName.length() ) //被括的字面长度不足
				break;
			if( _s.substring( 0 , oldName.length() ).equalsIgnoreCase( oldName ) ){//被括的字面相同
				if( _s.length() == oldName.length() ){
					_s1 += newName;
					_s = "";
				}else{
					char cc = _s.charAt( oldName.length() );
					if( (cc >= 'a' && cc <= 'z') || (cc >= 'A' && cc <= 'Z') || cc == '_' || (cc >= '0' && cc <= '9') ){
						
					}else{
						_s1 += newName;
						_s = _s.substring( oldName.length() );
					}
				}
			}
			_idx = _s.indexOf( preString );
		}
		
		// Adds the part of the source not yet copied.
		if( _s != null )
			_s1 += _s;
		return _s1;
	}
	
	/**
	 * 更改表达式查询中引用的参数、占位符、第一行是否是字段名的名字
	 * @param query:JetUFileQuery
	 * @param oldName:修改前的参数
	 * @param newName:修改后的参数
	 */
	public void updateFileQuery( JetUFileQuery query , String oldName , String newName ){
		// FileQuery.update runs first; the statement text is then taken from the original
		// statement, falling back to the current one when that is null or empty, and names after
		// both "@" and ":" are renamed.
		FileQuery _q = query.fileQuery;
		_q.update( oldName , newName );
		
		String _s = _q.getOriginalStatement();
		if( _s == null || _s.length() == 0 )
			_s = _q.getStatement();
		
		_s = replaceParamName( _s , oldName , newName , "@" );
		_s = replaceParamName( _s , oldName , newName , ":" );
		_q.setStatement( _s );
		query.setFileQuery( _q );
	}

	/**
	 * 更改表达式查询中字段的名字
	 * @param query:JetUFileQuery
	 * @param oldName:修改前的字段名
	 * @param newName:修改后的字段名
	 */
	public void updateFileQueryField( JetUFileQuery query , String oldName , String newName ){
		// Each file query field whose resource name equals oldName ignoring case is renamed.
		Vector _vFlds = query.getFields();
		for( int i=0; i<_vFlds.size(); i++ ){
			JetUFileQueryField _fldObj = (JetUFileQueryField)_vFlds.elementAt( i );
			if( _fldObj.getResourceName().equalsIgnoreCase( oldName ) )
				_fldObj.setResourceName( newName );
		}
	}
	
	/**
	 * 更新用户数据源参数的名字
	 * @param uds:JetUUserDataSource
	 * @param oldName:修改前的参数
	 * @param newName:修改后的参数
	 */
	public void updateUDSParameter( JetUUserDataSource uds , String oldName , String newName ){
		// The parameter string is rewritten for "@"-prefixed references only.
		String _para = uds.getParameter();
		_para = replaceParamName( _para , oldName , newName , "@" );
		uds.setParameter( _para );
	}
	
	/**
	 * 更新存储过程参数的名字
	 * @param up:JetUProcedure
	 * @param oldName:修改前的参数
	 * @param newName:修改后的参数
	 */
	public void updateProcedureParameter( JetUProcedure up , String oldName , String newName ){
		// Each procedure parameter whose resource name equals oldName ignoring case is renamed.
		Vector _vPs = up.getParameters();
		for( int i=0; i<_vPs.size(); i++ ){
			JetUProcParameter _ps = (JetUProcParameter)_vPs.elementAt( i );
			if( _ps.getResourceName().equalsIgnoreCase( oldName ) )
				_ps.setResourceName( newName );
		}
	}
	
	/**
	 * 更改jet报表对象中的包含参数
	 * @param oJetObject:jet报表对象
	 * @param isCaseSensitive:是否大小写敏感
	 * @param sourceText:要被替换的字符串
	 * @param replaceText:替换的字符串
	 */
	public void replace( JetObject oJetObject , Boolean isCaseSensitive, String sourceText , String replaceText ){
		// Delegates to Replacement with a null argument and the fixed "Name_" value, passing the
		// case flag as a primitive.
		Replacement replacement = new Replacement();
		replacement.replace(oJetObject , null, "Name_" , sourceText , replaceText , isCaseSensitive.booleanValue());
	}
	
	/**
	 * Reads the report from fileName and writes the result back to the same file name, which is
	 * why both failure exceptions are declared.
	 */
	public void replace( String fileName , Boolean isCaseSensitive, String sourceText , String replaceText ) throws ReadFailureException, WriteFailureException{
		Replacement replacement = new Replacement();
		replacement.replace(fileName, fileName, null, "Name_" , sourceText , replaceText , isCaseSensitive);
	}
	
	/**
	 * 更新报表对象中的字段名
	 * @param oJetObject:jet报表对象
	 * @param sourceText:字段原名
	 * @param replaceText:字段修改后的名字
	 */
	public void updateReportDBField( JetObject oJetObject , String sourceText , String replaceText ){
		// Field, parameter and formula renames in report objects all go through replace with case
		// sensitivity off.
		this.replace( oJetObject , Boolean.valueOf( false ) , sourceText , replaceText );
	}
	
	public void updateReportParameter( JetObject oJetObject , String sourceText , String replaceText ){
		this.replace( oJetObject , Boolean.valueOf( false ) , sourceText , replaceText );
	}
	
	public void updateReportFormula( JetObject oJetObject , String sourceText , String replaceText ){
		this.updateReportDBField( oJetObject , sourceText , replaceText );
	}
	
	/**
	 * The category is renamed directly by setting its name to newName.
	 */
	public void updateCategory(Category category, String oldName, String newName) throws Exception{
		category.setName(newName);
	}

	public void updateBusinessLogic(BusinessLogic businessLogic, String oldName, String newName) throws Exception{
		businessLogic.setName(newName);
	}
}
