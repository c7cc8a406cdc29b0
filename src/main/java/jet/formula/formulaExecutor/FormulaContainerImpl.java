package jet.formula.formulaExecutor;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.log.JRLogger;
import jet.parameter.runtime.TimeLineBasedFunctions;

import toolkit.db.version2.CallTrace;

/**
 * Holds named formulas and parses or runs them. Global variables are turned off in the parser
 * options, and the time-line built-in functions are shared by every evaluation.
 */
public class FormulaContainerImpl implements FormulaContainer {
	private static JRLogger logger = JRLogger.getLogger(FormulaContainerImpl.class.getName());
	private transient VarsTable gVarTable = new VarsTable();
	private transient HashMap formulas = new HashMap();
	private FormulatoJava formulaToJava = new FormulatoJava("", null);
	private ParserOption parserOption;
	private TimeLineBasedFunctions timeLineFunctions;
	private static final String EXPRESSION_NAME = "Expression";
	public FormulaContainerImpl() {
		parserOption = new ParserOption();
		parserOption.setSupportGlobal(false);
		// The time-line functions start from the time this object was built. Each execute call
		// that is given a provider overwrites the base line and selected date, and the new values
		// stay for later calls.
		timeLineFunctions = new TimeLineBasedFunctions(new Timestamp(System.currentTimeMillis()));
	}
	/**
	 * add a formula to this object, unless a formula with the same name exists
	 * @param formName String
	 * @param expression String
	 */
	public void addFormula(String formName, String expression) {
		JetRptFormula oldFormula = null;
		// The first formula added under a name wins, and later additions under the same name are
		// ignored.
		if ((oldFormula = (JetRptFormula) formulas.get(formName)) == null) {
			JetRptFormula curFormula = new JetRptFormula(formName, expression, this);
			formulas.put(formName, curFormula);
		}
	}
	/**
	 * get the global symbol container
	 * @return VarsTable
	 */
	@Override
	public VarsTable getGVarTable() {
		return gVarTable;
	}
	/**
	 * parse each internal formula. If there are errors in formulas,
	 * the errors will be stored in a ParseFormulaFailedException object and thrown.
	 * @param modal not used!
	 */
	@Override
	public void parseFormulas(boolean modal) throws ParseFormulaFailedException {
		this.parseFormulas();
	}
	/**
	 * parse each internal formula. If there are errors in formulas,
	 * the errors will be stored in a ParseFormulaFailedException object and thrown
	 * out.
	 */
	public void parseFormulas() throws ParseFormulaFailedException {
		Vector fmCodeVector = new Vector();
		int numFormulas = formulas.size();
		// Every formula is parsed even after one fails. All syntax errors are collected and thrown
		// together in one exception.
		JetRptFormula[] forArray = (JetRptFormula[])formulas.values().toArray(new JetRptFormula[numFormulas]);
		for (int i = 0; i < numFormulas; i++) {
			try {
				forArray[i].parseFormula(formulaToJava);
			} catch (FormulaSyntaxErrorException fseEx) {
				fmCodeVector.addElement(fseEx);
			}
		}
		
		// Throw the Exception here.
		int numerrs = fmCodeVector.size();
		if (numerrs > 0) {
			throw new ParseFormulaFailedException(fmCodeVector);
		}
	}
	/**
	 * parse the formula whose name is name. If there are some errors in
	 * formula, a ParseFormulaFailedException exception will be thrown, in which
	 * contains a formula error list, from which the errors in formula can be
	 * found. If there is no such formula in the container, then this method
	 * will return false.
	 * @return boolean
	 * @param name which formula needed to be parsed
	 */
	public boolean parseFormulaByName(String name) throws ParseFormulaFailedException {
		Vector fmCodeVector = new Vector();
		JetRptFormula curFormula = null;
		// A null or unknown name returns false instead of throwing.
		if (name != null)
			curFormula = (JetRptFormula) formulas.get(name);
		if (curFormula == null) {
			return false;
		}

		try {
			curFormula.parseFormula(formulaToJava);
		} catch (FormulaSyntaxErrorException fseEx) {
			fmCodeVector.addElement(fseEx);
		}

		// Throw the Exception here.
		int numerrs = fmCodeVector.size();
		if (numerrs > 0) {
			throw new ParseFormulaFailedException(fmCodeVector);
		}

		return true;
	}
	
	public boolean isDatetimeConstant(String constant) {
		return this.timeLineFunctions.IsDateTime(new DbChar(constant)).value;
	}
	
	public boolean parseFormulaByExp(String strExpression) throws ParseFormulaFailedException {
		Vector fmCodeVector = new Vector();

		// A null expression is logged here, and then reported as a syntax error in the try block
		// below.
		if( null == strExpression )
			logger.error("Call parseFormulaByExp(..) with wrong argument: strExpression = null!",new toolkit.db.version2.CallTrace());
		JetRptFormula curFormula = new JetRptFormula(EXPRESSION_NAME, strExpression, this);

		try {
			if ( null == strExpression )
				throw new FormulaSyntaxErrorException("", "Expression should not be null!");

			curFormula.parseFormula(formulaToJava);
		} catch (FormulaSyntaxErrorException fseEx) {
			fmCodeVector.addElement(fseEx);
		}

		// Throw the Exception here.
		int numerrs = fmCodeVector.size();
		if (numerrs > 0) {
			throw new ParseFormulaFailedException(fmCodeVector);
		}

		return true;
	}

	public DbValue executeFormulaByName(String formName, ExternalInfoProvider timeLineProvider)
		throws ParseFormulaFailedException, ExecFormulaFailedException {
		JetRptFormula curFormula = null;
		if (formName != null)
			curFormula = (JetRptFormula) formulas.get(formName);
		if (curFormula == null)
			return null;
			
		int numerrs;
		Vector fmCodeVector = new Vector();
		try{
			// A syntax error surfaces as ParseFormulaFailedException. Errors raised while
			// evaluating are wrapped as ExecFormulaFailedException, unless they already are one.
			FormulaSymbol syntaxTree =(FormulaSymbol)curFormula.getFormulaInfo(formulaToJava).getSyntaxTree();
			if( null != timeLineFunctions){
				if( null != timeLineProvider){
					timeLineFunctions.setTimeBaseLine(timeLineProvider.getTimeBaseLine());
					timeLineFunctions.setSelectedDate(timeLineProvider.getSelectedDate());
				}
				syntaxTree.setBuiltInFunctions(timeLineFunctions);
			}
			return syntaxTree.evaluate();
		}catch (FormulaSyntaxErrorException e) {
			fmCodeVector.addElement(e);
			numerrs = fmCodeVector.size();
			if (numerrs > 0) {
				throw new ParseFormulaFailedException(fmCodeVector);
			}
		}catch(ExecFormulaFailedException ee){
			throw ee;
		}catch(Throwable t){
			throw new ExecFormulaFailedException(76304,
				new Object[]{curFormula.getExpression()}, t);
		}
		return null;

	}

	/**
	 * This runs the formula without a time-line provider, so the base line and selected date from
	 * the last call that had one are kept.
	 */
	public DbValue executeFormulaByName(String formNanme)
		throws ParseFormulaFailedException, ExecFormulaFailedException {
		return this.executeFormulaByName(formNanme, null);
	}
	
	public DbValue executeFormulaByExp(String strExpression)
		throws ParseFormulaFailedException, ExecFormulaFailedException {
		return this.executeFormulaByExp(strExpression, null);
	}
	
	/**
	 * Execute a formula specified by expression string(strExpression) and
	 * return the value of the formula.
	 * If there are some syntax errors in formula,
	 * the formula error list will be stored in a ParseFormulaFailedException
	 * object and thrown out. Errors during evaluation are thrown as an
	 * ExecFormulaFailedException.
	 * @return DbValue the value for formula if there is no error.
	 * @param strExpression the expression of the formula
	 * @param timeLineProvider supplies the time base line and selected date, may be null
	 */
	public DbValue executeFormulaByExp(String strExpression, ExternalInfoProvider timeLineProvider)
		throws ParseFormulaFailedException, ExecFormulaFailedException {
		if( null == strExpression )
			logger.error("Call executeFormulaByExp(..) with wrong argument: strExpression = null!",new toolkit.db.version2.CallTrace());
		// Each call builds a new formula object, so the expression is parsed again every time.
		JetRptFormula curFormula = new JetRptFormula(EXPRESSION_NAME, strExpression, this);

		Vector fmCodeVector = new Vector();
		try {
			if ( null == strExpression )
				throw new FormulaSyntaxErrorException("", "Expression should not be null!");

			FormulaSymbol syntaxTree =(FormulaSymbol)curFormula.getFormulaInfo(formulaToJava).getSyntaxTree();
			if( null != timeLineFunctions){
				if( null != timeLineProvider){
					timeLineFunctions.setTimeBaseLine(timeLineProvider.getTimeBaseLine());
					timeLineFunctions.setSelectedDate(timeLineProvider.getSelectedDate());
				}
				syntaxTree.setBuiltInFunctions(timeLineFunctions);
			}
			return syntaxTree.evaluate();
		} catch (FormulaSyntaxErrorException fseEx) {
			fmCodeVector.addElement(fseEx);
			int numerrs = fmCodeVector.size();
			if (numerrs > 0) {
				throw new ParseFormulaFailedException(fmCodeVector);
			}
		}catch(ExecFormulaFailedException ee){
			throw ee;
		}catch(Throwable t){
			throw new ExecFormulaFailedException(225020, new Object[]{strExpression}, t);
		}
		return null;
	}

	public DbValue executeFormulaByExp(String strExpression,ExternalInfoProvider timeLineProvider, String returnType)
	throws ParseFormulaFailedException, ExecFormulaFailedException {
		
		// For Date, DateTime and Time the result is converted into a new date value of that kind.
		// Any other return type gives the raw result back. A null returnType throws
		// NullPointerException.
		DbValue returnValue = this.executeFormulaByExp(strExpression, timeLineProvider);
		DbDateTime dateValue = null;

		// data types: 6 date, 8 datetime, 7 time
		if (returnType.equalsIgnoreCase("Date")) 
			dateValue=(DbDateTime)DataTypeDef.makeData(6);
		else if (returnType.equalsIgnoreCase("DateTime")) 
			dateValue=(DbDateTime)DataTypeDef.makeData(8);
		else if (returnType.equalsIgnoreCase("Time")) 
			dateValue=(DbDateTime)DataTypeDef.makeData(7);
		else 
			return(returnValue);

		dateValue.set(returnValue);

		return(dateValue);
	}	

	@Override
	public JetRptFormula getFormula(String formName) {
		return (JetRptFormula) formulas.get(formName);
	}

	@Override
	public SymbolInfo getParameterType(String ParameterName) {
		return null;
	} 

	@Override
	public DbColDesc getDbSQLType(String dbfieldName) {
		return null;
	} 

	@Override
	public ParserOption getParserOption() {
		return parserOption;
	}

	@Override
	public SymbolInfo getMeasure(String name) {
		return null;
	}
	
	/**
	 * This table is what getGlobalVarContainer() hands out. It is the same instance on every call.
	 */
	Hashtable error = new Hashtable();
	@Override
	public Hashtable getGlobalVarContainer() {
		return error;
	}
	
	public static void main(String[] args){
		FormulaContainerImpl formulaContainerImpl = new FormulaContainerImpl();
		String[] values = new String[] {
			"",
			"1",
			"2001-1-1",
			"2001-1-4 12:12:12",
			"s",
			"12:12:12",
			"12:12"
		};
		for( int i = 0; i < values.length; ++i)
			System.out.println(values[i]+": " +formulaContainerImpl.isDatetimeConstant(values[i]));
	}

}
