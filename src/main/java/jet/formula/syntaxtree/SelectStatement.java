package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class SelectStatement
    extends Statement {

  /** The variable that is limited to select values */
  private Variable selectVariable = null;
  private String variableName;

  /** The list of case statements */
  private SelectCaseList caseList = null;

  public SelectStatement(String name, SelectCaseList list) {
    super(11);
    variableName = name;
    if (list != null) {
      list.setParent( (Symbol) this);
    }
    caseList = list;
  }

  /*
   set the context for this variable  node
   param context the formula context of this variable
   param   scope  the scope of this variable
   */
  @Override
  public void setContext(Symbol context, Symbol scope) {
    this.theContext = context;
    this.scope = scope;

    selectVariable = (Variable) scope.getVariable(variableName);
    if (selectVariable != null) {
      selectVariable.setContext(context, scope);
    }

    // caseList must be non-null by this point, even though the constructor accepts null.
    caseList.setContext(context, scope);
  }

  /** Runs the case that matches the selected variable's value */
  @Override
  public DbValue evaluate() throws ExecFormulaFailedException {
    theDbValue = caseList.evaluate(selectVariable.evaluate(), selectVariable.dataType);
    return theDbValue;
  }

  @Override
  public Variable getSelectVariable() {
    return selectVariable;
  }

  @Override
  public SelectCaseList getSelectCaseList() {
    return caseList;
  }

  @Override
  public String toString(boolean isPlugIn) {
    String rc = "";
    if (isPlugIn && canBePushDown) {
      //replace the plugin node
      rc = this.replacedName;
    }
    else {
      //get the string description of the select statement
      rc = "select("
          + selectVariable.toString(isPlugIn)
          + ")\n"
          + "{"
          + caseList.toString(isPlugIn)
          + "}";
    }
    return rc;
  }
}
