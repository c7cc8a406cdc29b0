/*
 * Represents one named report formula. It holds the expression text, parses it once on demand into
 * a FormulaInfo, and runs the parsed callee through a JavaFormula environment. Nearly every exec
 * method and getter reads formulainfo, so a parse must succeed before they are used. The exec
 * variants differ in where the value goes: exec writes it into this formula's cell in the current
 * record, while execConstFML and execSpec return it. Lookups of other formulas, fields,
 * parameters, measures and global variables go to the FormulaContainer given to the constructor or
 * to setDataSource.
 */
package jet.formula;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetColumn;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.Symbol;
import jet.log.JRLogger;

/**
 * The definition and execution target for Formula object.
 */

public class JetRptFormula extends JetColumn {
	public static final int NOGUI = -1;
	public static final int DETAIL = 1;
	public static final int BEFORGROUP = 2;
	public static final int AFTERGROUP = 3;

	public JetString name = new JetString(this, "Name");
	public JetString expr = new JetString(this, "Expression");
	public FormulaInfo formulainfo;
	public int GUIinfo = NOGUI;
	public String expectGroup;
	public int pass = -1;
	FormulaContainer container = null;
	String brokeGroup = null;

	/**
	 * parseDone and parsing hold the parse state. parsing is true only while fml.parse() runs, so
	 * a second parseFormula call during that time shows that the formula was reached again through
	 * its own references.
	 */
	boolean parseDone = false;
	boolean parsing = false;
	FormulatoJava formulatoJava; //set while parsing
	/**
	 * Cached column descriptor. getColDesc builds it lazily, or setColDesc supplies it, and exec
	 * refreshes its column index when a lookup by it fails.
	 */
	DbColDesc colDesc = null;
	public static String executingformula = null;

	/**
	 * execMe compares this, ignoring case, with the text of the result.
	 */
	public String expectedvalue = null;

	private static JRLogger log =JRLogger.getLogger(JetRptFormula.class.getName());
	/**
	 * execConstFML and execSpec run this instead of the supplied environment when that environment
	 * is a formula container.
	 */
	protected ExecutableJavaFormula ejf;
	
	private Hashtable nameMapping;

	public JetRptFormula() {
	}

	public JetRptFormula(String formulaName, String expression, FormulaContainer container, FormulaInfo formulainfo) {
		this(formulaName, expression, container);
		this.formulainfo = formulainfo;
	}

	public JetRptFormula(String formulaName, String expression, FormulaContainer container) {
		this.name.set(formulaName);
		this.expr.set(expression);
		this.container = container;
	}
	
	public void setExecutableJavaFormula(ExecutableJavaFormula ejf) {
		this.ejf = ejf;
	}

	/**
	 * Evaluates the callee and returns the value. An ArithmeticException becomes a
	 * RuntimeException with message FML_36, and index and number-format errors become one with
	 * FML_37.
	 */
	public DbValue execConstFML(JavaFormula env) {
		JavaFormula toexec = env;
		if (toexec.isJavaFormulaContainer()) {
			toexec = ejf;
		}
		try {
			toexec.setCurrentExecutingFormula(this);
			return toexec.schedule(formulainfo.callee);
		}
		catch(ArithmeticException ex) {
			throw new RuntimeException(JResource.getMessage("FML_36",getName()));
		}
		catch(IndexOutOfBoundsException ex) {
			throw new RuntimeException(JResource.getMessage("FML_37", getName()));
		}
		catch(NumberFormatException ex) {
			throw new RuntimeException(JResource.getMessage("FML_37", getName()));
		}
	}

	public void exec(JavaFormula env) {
		DbValue val = null;
		try {
			// The fast path finds the cell by the cached descriptor. If that throws, the cell is
			// found by the uppercased formula name, and its column index is copied into colDesc so
			// the next record takes the fast path.
			val = env.getRecord().getCell(colDesc);
		} catch (Exception ex) {
			val = env.getRecord().getCell(name.get().toUpperCase());
			colDesc.setColIndex(val.getColDesc().getColIndex());
		}
		try {
			env.setCurrentExecutingFormula(this);
			DbValue obj = env.schedule(formulainfo.callee);
			int dataType = formulainfo.formulatype.getDataType();
			// Array results are copied into the DbArray cell using the fArray's length; scalar
			// results are set directly.
			if(DataTypeDef.isArray(dataType)){
				fArray objArr = (fArray)obj; 
				((DbArray)val).setValue(objArr.getArray(dataType),objArr.value.length);
			}else
				val.set(obj);
		} catch(ArithmeticException ex) {
			throw new RuntimeException(JResource.getMessage("FML_36",getName()));
		}
		catch(IndexOutOfBoundsException ex) {
			throw new RuntimeException(JResource.getMessage("FML_37", getName()));
		}
		catch(NumberFormatException ex) {
			// Here a number-format error propagates unchanged, unlike in execConstFML.
			throw ex;
		}
	}

	public DbValue execSpec(JavaFormula env) {
		JavaFormula toexec = env;
		if (toexec.isJavaFormulaContainer()) {
			toexec = ejf;
		}
		DbValue retval = null;
		try {
			toexec.setCurrentExecutingFormula(this);
			retval = toexec.schedule(formulainfo.callee);
		} 
		catch(ArithmeticException ex) {
			throw new RuntimeException(JResource.getMessage("FML_36",getName()));
		} 
		catch(IndexOutOfBoundsException ex) {
			throw new RuntimeException(JResource.getMessage("FML_37", getName()));
		}
		catch(NumberFormatException ex) {
			// A number-format error is only logged at debug level, so the method returns null
			// instead of throwing.
			if (log.isDebugEnabled())
				log.debug(ex.getMessage(), ex);
		}
		return retval;
	}

	public VarsTable getGVarTable() {
		// Any exception, including the one a null container raises, yields null.
		try {
			return container.getGVarTable();
		} catch (Exception ex) {
			return null;
		}
	}

	public JetRptFormula getFormula(String fieldName) throws Exception {
		return container.getFormula(fieldName);
	}

	public String getRealDbFieldName(String fieldName) {
		return formulainfo.getRealDbFieldName(fieldName);
	}

	/**
	 * Parses lazily: when there is no info yet or the last parse failed, parseFormula runs first
	 * with the given translator.
	 */
	public FormulaInfo getFormulaInfo(FormulatoJava fg) throws FormulaSyntaxErrorException {
		if (formulainfo == null || formulainfo.parseOK==false) {
			parseFormula(fg);
		}
		return formulainfo;
	}

	public SymbolInfo getParameterInfo(String fieldName) {
		return container.getParameterType(fieldName);
	}

	public SymbolInfo getMeasureInfo(String fieldName) {
		return container.getMeasure(fieldName);
	}

	public SymbolInfo getDbFieldInfo(String fieldName) throws Exception {
		DbColDesc tmp = container.getDbSQLType(fieldName);
		int tp = DataTypeDef.SqlToFml(tmp.getSqlType(), tmp.isCurrency());
		// An array type is the scalar formula type plus 11; getColDesc subtracts 11 to get back
		// the scalar SQL type.
		if(tmp.isArray())
			tp = DataTypeDef.SqlToFml(tmp.getSqlType(), tmp.isCurrency())+11;
		return new SymbolInfo(fieldName, null, tp, -1, 2, -1, false);
	}

	public Vector getRefDbFld() {
		return formulainfo.refDBfield;
	}

	public Vector getRefFormuFld() {
		return formulainfo.refFormula;
	}

	public Vector getRefParamFld() {
		return formulainfo.refParameter;
	}

	public String getName() {
		return name.get();
	}

	public void setName(String formulaName) {
		name.set(formulaName);
	}

	public String getBrokeGroup() {
		return brokeGroup;
	}

	public void setDataSource(FormulaContainer dalcontainer) {
		container = dalcontainer;
	}

	public Vector getGroupByVector() {
		return formulainfo.GroupbyNames;
	}

	/**
	 * Returns the same live vector as getGroupByVector; JetRptSummary overrides this to return a
	 * new vector.
	 */
	public Vector getFullGroup() {
		return formulainfo.GroupbyNames;
	}

	public DbColDesc getColDesc() {
		// The descriptor is built once from the formula type, precision and scale, but the array
		// adjustment below is applied again on every call.
		if (colDesc == null) {
			colDesc = DataTypeDef.toDbColDesc(formulainfo.formulatype.getDataType(),
					formulainfo.formulatype.getPrecise(),
					formulainfo.formulatype.getScale());
			colDesc.setColName(getName());
		}
		if(DataTypeDef.isArray(formulainfo.formulatype.getDataType())){
			colDesc.sqlType = DataTypeDef.FmlToSql(formulainfo.formulatype.getDataType() - 11);
			colDesc.setArray(true);
		}
		return colDesc;
	}

	public void setColDesc(DbColDesc dbcd) {
		colDesc = dbcd;
		// Uppercased so that it matches the uppercase name used by the fallback lookup in exec.
		colDesc.setColName(colDesc.getColName().toUpperCase());
	}

	/**
	 * Runs the formula and prints a line to standard output when the result text differs from
	 * expectedvalue; any exception is logged, not thrown.
	 */
	public void execMe(JavaFormula env) {
		try {
			env.setCurrentExecutingFormula(this);
			DbValue result = env.schedule(formulainfo.callee);
			if (!result.toString().equalsIgnoreCase(expectedvalue)) {
				System.out.println("FORMULA " + getName() + " ERROR!!!  result=" + result.toString() + "; expected=" + expectedvalue);
			}
		} catch (Exception ex) {
			if (log.isErrorEnabled())
				log.error("", ex);
		}
	}

	public void parseFormula(FormulatoJava fg) throws FormulaSyntaxErrorException {
		if (parseDone == true)
			return;
		// Getting here while parsing is still true means the formula was entered again during its
		// own parse, which is reported as a syntax error with FML_38.
		if (parsing == true) {
			String errMsg = JResource.getMessage("FML_38", getName());
			throw new FormulaSyntaxErrorException(getName(), errMsg);
		}

		formulatoJava = fg;
		try {
			formula fml = new formula(this, fg);
			// The flag is raised just before parse(), so a call that re-enters from inside it hits
			// the check above.
			parsing = true;
			fml.parse();
			parseDone = true;
			parsing = false;
			formulatoJava = null;
		} catch (FormulaSyntaxErrorException ex) {
			parsing = false;
			// A failure that holds only warnings still counts as parsed, so later calls skip
			// parsing again; the exception is rethrown in either case.
			if (ex.onlyHasWarning()) {
				parseDone = true;
			}
			formulatoJava = null;
			throw ex;
		}
	}

	public String getExpression() {
		return expr.get();
	}

	public void setExpression(String expression) {
		expr.set(expression);
		// Clearing both flags makes the next parseFormula call parse the new text.
		parseDone = false;
		parsing = false;
	}

	@Override
	public String getPrefix() {
		return "formula";
	}

	public boolean isGroupBy(String fldname) {
		// The argument is uppercased before the lookup, so only uppercase entries in GroupbyNames
		// can match.
		return formulainfo.GroupbyNames.contains(fldname.toUpperCase());
	}

	/**
	 * To get whether this formula isgroupby/sum.
	 *
	 * @return boolean
	 */
	public boolean isGroupBy() {
		return formulainfo.GroupbyNames.size() != 0;
	}

	/**
	 * To get whether this formula includes global formula.
	 *
	 * @return boolean
	 */
	public boolean isGlobal() {
		return formulainfo.isGlobal;
	}

	@Override
	public String getFullName(boolean qualified) {
		return name.get();
	}

	public boolean isparsedOK() {
		if (formulainfo == null) {
			return false;
		}
		return formulainfo.parseOK;
	}

	public void setParseStatus(boolean parseOK) {
		parseDone = parseOK;
		parsing = false;
	}

	public boolean isSumFormula() {
		return formulainfo.formulatype.IsSum();
	}

	public boolean isConstant() {
		return formulainfo.formulatype.getAttr() == 9;
	}

	public void setFormulaInfo(FormulaInfo formulainfo) {
		this.formulainfo = formulainfo;
	}

	public SqlwNode getSqlWhere() throws Exception {
		// Fails when the parse built no SQL where-clause tree.
		if (formulainfo.root == null) {
			throw new Exception("cannot be translated into sql statement");
		}
		return formulainfo.root;
	}
	
	/**
	 * This overloads Object.equals rather than overriding it, so collections such as Vector still
	 * compare formulas by identity; only direct calls with a JetRptFormula compare names,
	 * case-sensitively.
	 */
	public boolean equals(JetRptFormula element){
		return getName().equals(element.getName());
	}

    public boolean useSysVars() {
        return formulainfo.isSysVar();
    }
    
    public boolean isNextPrev() {
      return formulainfo.isNextPrev();
    }

    public boolean usePageVars() {
        return formulainfo.isUsePageVar();
    }

    /**
     * determine whether this formula is no record be called
     */
    public boolean isNoRecordCalled() {
    	return formulainfo.isNoRecordCalled();
    }
    
    public Symbol getSyntaxTree(){
    	return formulainfo.getSyntaxTree();
    }
    
    public FormulaContainer getFormulaContainer(){
    	return container;
    }
    
    public Vector getUDFPrototypes(){
    	return formulainfo.getUDFPrototypes();
    }
    public Vector getImportInfo(){
    	return formulainfo.getImportInfo();
    }

	public void setNameMapping(Hashtable mapping) {
		nameMapping = mapping;
	}
	
	public String getDynamicName(String originalName) {
		// Returns null both when no mapping was set and when the name has no entry.
		if (nameMapping==null)
			return null;
		return (String)nameMapping.get(originalName);
	}

	public Vector getRefMeasure() {
		return formulainfo.refMeasure;
	}

}
