/*
 * Adapts a JetUDatabase to the FormulaContainer interface so that a formula fetched by name can be
 * parsed into a syntax tree, with every variable, parameter, column, measure and global lookup
 * passed through to the database. Call parseFormula before getSyntaxTree, because getSyntaxTree
 * reads the formula stored by the last parse. hasError reports whether that parse hit a syntax
 * error.
 */
package jet.universe;

import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.formula.syntaxtree.FormulaSymbol;

/**
 *  SyntaxTreeCreator creates formula syntax trees in the Universe environment.
 *  
 *  
 */
public class SyntaxTreeCreator implements FormulaContainer {

	private JetUDatabase database;
	private FormulatoJava formulaConverter;
	
	public SyntaxTreeCreator(JetUDatabase database ){
		this.database = database;
		this.formulaConverter = new FormulatoJava("", null);
	}
	
	private boolean error = false;
	public boolean hasError(){
		return this.error;
	}
	
	private JetRptFormula formula;
	public FormulaSymbol getSyntaxTree() {
		return (FormulaSymbol) this.formula.getSyntaxTree();
	}
	
	public void parseFormula(String formula) {
		this.formula = this.database.getFormula(formula);
		// The flag is reset before each parse so that a failure from an earlier formula does not
		// carry over.
		this.error = false; 
		try {
			this.formula.parseFormula(formulaConverter);
		} catch (FormulaSyntaxErrorException e) {
			e.printStackTrace();
			this.error = true;
		}
	}

	//----------------------inherent from FormulaContainer--------------------------
	public VarsTable getGVarTable() {
		return this.database.getGVarTable();
	}

	/**
	 * Does nothing; formulas are parsed one at a time through parseFormula.
	 */
	public void parseFormulas(boolean developmentMode) throws FormulaRingException, ParseFormulaFailedException {//empty method
	}

	public JetRptFormula getFormula(String name) {
		return this.database.getFormula(name);
	}

	public SymbolInfo getParameterType(String name) {
		return this.database.getParameterType(name);
	}

	public DbColDesc getDbSQLType(String name) {
		return this.database.getDbSQLType(name);
	}
	
	/**
	 * One default ParserOption is shared by every parse on this instance.
	 */
	private ParserOption option = new ParserOption();
	public ParserOption getParserOption() {
		return this.option;
	}

	public SymbolInfo getMeasure(String name) {
		return this.database.getMeasure(name);
	}

	public Hashtable getGlobalVarContainer() {
		return this.database.getGlobalVarContainer();
	}

}
