package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.Functions;
import jet.formula.JetRptFormula;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.util.HashVector;

/**
 * Root of a formula's syntax tree. It acts as its own scope and resolves variables only from the
 * container's global table.
 */
public class FormulaSymbol extends NonterminalSymbol {

    /** The statement list of the formula */
    private StatementList statementList = null;

    /** The variable and object table in global context */
    private FormulaContainer formulaContainer;

    /*
     * Constructor: create a formula symbol
     * param name the name of this formula
     * param statementList
     * param formulaContainer the container holding the global variable table
     */
    public FormulaSymbol(String name, StatementList statementList, FormulaContainer formulaContainer) {
        symbolType = 3;
        super.name = name;
        super.scope = this;
        this.formulaContainer = formulaContainer;
        // globalVars must be assigned before the statement list gets its context, because children
        // look up variables through getVariable.
        globalVars = formulaContainer.getGlobalVarContainer();
        this.statementList = statementList;
        this.statementList.setParent((Symbol) this);
        // Type resolution in the statements happens here, so the formula's dataType can only be
        // copied afterwards.
        this.statementList.setContext(this, this);
        super.dataType = statementList.dataType;
    }

    /** a list of formula available in the report */
    protected HashVector formulaList = null;

    /*
     * Set the list of formula
     * @param formulaList the formula list
     */
    public void setFormulaList(HashVector formulaList) {
        this.formulaList = formulaList;
    }

    /** the special variables contained in the formula */
    private Vector specialVariables = new Vector();

    /*
     * adds a special variable object to the symbol list
     * if the variable object exists in the list
     * then do nothing
     * @param the special variable object to be added
     */
    public void addSpecialVariable(Symbol spVar) {
        // Vector.contains compares with equals, so a symbol that is referenced several times is
        // kept once.
        if (!specialVariables.contains(spVar)) {
            specialVariables.add(spVar);
        }
    }

    public Vector getAllSpecialVariables() {
        return specialVariables;
    }

    /*
     * get the referenced formula from the formula list
     */
    public FormulaSymbol getReferencedFormula(String strFormulaName) {
        // Needs setFormulaList to have been called. An unknown name yields a null formula and
        // throws NullPointerException on the next call.
        JetRptFormula aFormula = (JetRptFormula) formulaList.get(strFormulaName);
        return (FormulaSymbol) aFormula.getSyntaxTree();
    }

    /*
     * get the value of the specified database field
     * @param strFieldName the name of the field want to get value
     */
    protected DbValue getDBField(String strFieldName) {
        // Always null here, and SpecialVariable passes that null back as its value.
        return null;
    }

    /*
     * get the value of the specified parameter
     * @param strParaName the name of the parameter want to get value
     */
    public DbValue getParameter(String strParaName) {
        return null;
    }

    /** Get all statements owned by the statement list */
    public ArrayList getStatements() {
        return statementList.getStatements();
    }

    /** get the Variable object with the specified name */
    @Override
    public Symbol getVariable(String strVarName) {
        // Only globals are searched. The entry must be a Variable or the cast fails.
        return (Variable) globalVars.get(strVarName);
    }

    @Override
    public String toString(boolean isPlugIn) {
        String rc = "";
        if (isPlugIn && canBePushDown) {
            //replace the plugin node
            rc = this.replacedName;
        }
        else {
            //get the string description of the statement list
            rc = this.statementList.toString(isPlugIn);
        }
        return rc;
    }

    /** Evaluate the formula */
    @Override
    public DbValue evaluate() throws ExecFormulaFailedException {
        DbValue result = statementList.evaluate();
        // A result without a column descriptor gets one from the formula's dataType, with -1 for
        // both size arguments.
        if (result.getColDesc() == null)
        {
            result.setColDesc(DataTypeDef.toDbColDesc(super.dataType, -1, -1));
        }
        return result;
    }

    @Override
    public String createJavaCode() {
        // Generates a method named after the formula.
        String str = "public DbValue " + name + "()" + "\n" + "{";
        str += statementList.createJavaCode();
        str += "\n" + "}";

        return str;
    }

    // register the UDF
    public void registerUDFClass(String fname, String className) {
        // Entries are keyed as "~" + name. The first registration for a name wins, and later
        // imports of it are ignored.
        if (formulaContainer.getGVarTable().checkUserObj("~" + fname) == null) {
            formulaContainer.getGVarTable().addUserObj("~" + fname, className);
        }
    }

    // get the class name of the UDF function!
    public String getUDFClassName(String fname) {
        // Callers must pass the name in the same case used at registration; ImportStatement
        // registers it upper-cased.
        return formulaContainer.getGVarTable().checkUserObj("~" + fname);
    }

    private String builtInClassName = Functions.class.getName();

    private Functions builtInFunctions;

    public String getBuiltInFunctionClassName() {
        return builtInClassName;
    }

    /**
     * The class name is kept in step with the instance. Until this is called, getBuiltInFunctions
     * returns null while the class name still reports Functions.
     */
    public void setBuiltInFunctions(Functions x) {
        builtInFunctions = x;
        builtInClassName = x.getClass().getName();
    }

    public Object getBuiltInFunctions() {
        return builtInFunctions;
    }

}
