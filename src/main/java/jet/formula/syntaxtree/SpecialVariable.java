package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A reference written as @"name" to another formula, a database field or a parameter. type picks
 * which one evaluate resolves.
 */
public class SpecialVariable
    extends NonterminalSymbol {

  /** indicate this is a formula not any referenced variable or object*/
  public static final int FORMULA = 0;

  /** indicate this is a database field not any referenced variable or object*/
  public static final int DBFIELD = 1;

  /** indicate this is a pararmeter not any referenced variable or object*/
  public static final int PARAMETER = 2;

  /** indicate this is a measure not any referenced variable or object*/
  public static final int MEASURE = 3;

  /*
   Constructor
   param dbFieldName the name of the variable
   */

  public SpecialVariable(String dbFieldName) {
    symbolType = 14;
    name = dbFieldName;
  }

  /** Set the name of the variable */
  public void setName(String varName) {
    name = varName;
  }

  /** Set the type of the variable */
  public void setType(int varType) {
    type = varType;
  }

  /** Set the data type of the variable */
  public void setDatatype(int varDatatype) {
    dataType = varDatatype;
  }

  /*
   set the context for this statement node
   param context the formula context of this symbol
   param   scope  the scope of this symbol
   */
  @Override
  public void setContext(Symbol context, Symbol scope) {
    this.theContext = context;
    this.scope = scope;
    FormulaSymbol owner = (FormulaSymbol) this.theContext;
    owner.addSpecialVariable(this);
  }

  /** Evaluate the special variable */
  @Override
  public DbValue evaluate() throws ExecFormulaFailedException {
    DbValue result = null;

    FormulaSymbol context = (FormulaSymbol) theContext;
    switch (type) {
      case FORMULA:
        // The referenced formula is evaluated again on every call; no result is cached.
        FormulaSymbol fs = context.getReferencedFormula(name);
        result = fs.evaluate();
        break;

      case DBFIELD:
        result = context.getDBField(name);
        break;

      case PARAMETER:
        result = context.getParameter(name);
        break;
    }

    return result;
  }

  @Override
  public String toString(boolean isPlugIn) {
    // Prints the reference form @"name", with the name unescaped.
    return "@\"" + name + "\"";
  }

  @Override
  public String createJavaCode() {
    return "";
  }
}
