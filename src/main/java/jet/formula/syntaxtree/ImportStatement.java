package jet.formula.syntaxtree;

public class ImportStatement
    extends Statement {

  /** The symbol name of the import statement for user selecting */
  private String udfName = null;

  /** The class for this udf function */
  private String udfClass = null;

  public ImportStatement(String strImportType, String strImportName) {
    super.type = 0;
    udfName = strImportType;
    udfClass = strImportName;
  }

  @Override
  public String toString(boolean isPlugIn) {
    String rc = "";
    // Renders back to the source form "import name from class".
    rc = "import " + udfName + " from " + udfClass;
    return rc;
  }

  @Override
  public String createJavaCode() {
    return "";
  }

  @Override
  public void setContext(Symbol context, Symbol scope) {
    this.theContext = context;
    this.scope = scope;
    FormulaSymbol owner = (FormulaSymbol) theContext;
    owner.registerUDFClass(udfName.toUpperCase(), udfClass);
  }

}
