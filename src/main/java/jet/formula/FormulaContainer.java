package jet.formula;

import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;

/**
 * What the parser asks of the object that holds a set of formulas: the other formulas, the
 * global variables, and the types of the fields, parameters and measures they refer to.
 */
public interface FormulaContainer {

	VarsTable getGVarTable();

	void parseFormulas(boolean modal) throws FormulaRingException, ParseFormulaFailedException;

	JetRptFormula getFormula(String name);

	/**
	 * Parameters and measures come back as symbols, database fields as a column description.
	 */
	SymbolInfo getParameterType(String name);

	DbColDesc getDbSQLType(String name);

	ParserOption getParserOption();

	SymbolInfo getMeasure(String name);

	/** the table, by name, of the variables the syntax trees of these formulas share */
	Hashtable getGlobalVarContainer();
}
