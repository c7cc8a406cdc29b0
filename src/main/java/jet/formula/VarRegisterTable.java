/*
 * Resolves variable names while a formula is compiled. Global variables, user objects and defining
 * formulas go to the shared VarsTable passed in, local variables go to this instance's own table,
 * and metadata fields go to a map keyed by symbol name. For metadata fields the symbol's ghost
 * value serves as a reference count.
 */
package jet.formula;

import java.util.Hashtable;

class VarRegisterTable
{
    VarsTable globalTable;
    VarsTable localTable = new VarsTable();
    Hashtable metaFields = new Hashtable();

    public VarRegisterTable(VarsTable global)
    {
        globalTable=global;
        // a new table offers the system variables; a formula's own table starts empty
        localTable.clear();
    }

    public boolean putGVar(GSymbolInfo symbol)
    {
        boolean isNew=globalTable.addGVar(symbol);
        return isNew;
    }

    public SymbolInfo getGVar(String name)
    {
        return globalTable.checkVar(name);
    }

    public boolean putUserObj(String name, String value)
    {
        // User objects are stored under the name prefixed with "~"; getUserObj adds the same
        // prefix, so callers pass the bare name.
        boolean isNew = globalTable.addUserObj("~" + name, value);
        return isNew;
    }

    public String getUserObj(String name)
    {
        return globalTable.checkUserObj("~" + name);
    }

    public boolean putLVar(SymbolInfo symbol)
    {
        boolean isNew=localTable.addLVar(symbol);
        return isNew;
    }

    public SymbolInfo getLVar(String name)
    {
        return localTable.checkVar(name);
    }

    public void putMetFld(SymbolInfo symbol)
    {
		// Registration starts the count at 1 and replaces any earlier symbol with the same name.
		symbol.setGhost(1);
        metaFields.put(symbol.getSymName(), symbol);
    }

    public SymbolInfo getMetFld(String name)
    {
        return (SymbolInfo)metaFields.get(name);
    }

    public int getFldRefCnt(String name)
    {
		// Throws NullPointerException for a name never passed to putMetFld; the inc and dec
		// methods below do the same.
		return ((SymbolInfo)metaFields.get(name)).getGhost();
    }

    public void incFldRefCnt(String name)
    {
        SymbolInfo symbol = (SymbolInfo)metaFields.get(name);
		int nRef = symbol.getGhost();
		symbol.setGhost(nRef+1);
    }

    public void decFldRefCnt(String name)
    {
        SymbolInfo symbol=(SymbolInfo)metaFields.get(name);
		int nRef=symbol.getGhost();
		symbol.setGhost(nRef-1);
    }


    public void addDefiningFormula(String formulaName, String formulaExpr){
    	this.globalTable.addDefiningFormula(formulaName,formulaExpr);
    }

    public String getDefiningFormula(String formulaName){
    	return this.globalTable.getDefiningFormula(formulaName);
    }

}
