/*
 * Supplies the formula compiler with symbol lookups while all fly formulas are compiled into one
 * class. Formulas, field types and parameters come from the Scope's catalog database for its data
 * source; measures come from the scope's business logic. The formula list is shared with the
 * caller, so entries added after construction are visible. Parsing does nothing here, and global
 * variables are turned off.
 */
package jet.report.onTheFlyFormula;

import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

public class OnTheFlyFormulaContainer implements FormulaContainer
{
	private final Scope scope;
	
	private final VarsTable varsTable;
	
	private final Vector formulas;

	public OnTheFlyFormulaContainer(Scope scope, Vector formulas)
	{
		this.scope = scope;
		this.varsTable = new VarsTable();
		this.varsTable.clear();
		this.formulas = formulas;
	}
	
	public OnTheFlyFormulaContainer(Scope scope)
	{
		this(scope, new Vector(0));
	}
	
	public DbColDesc getDbSQLType(String field)
	{
		DbColDesc colDesc = null;

		// Only a JetUDBField yields a column description; any other name gives null.
		JetUResourceEntity ent = scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(field);
		if( ent != null && ent instanceof JetUDBField )
		{
			colDesc = ent.getColDesc();
		}
		return colDesc;
	}

	/**
	 *	Looks up the formulas being compiled first, then the fly formulas, then the universe formulas.
	 */
	public JetRptFormula getFormula(String name)
	{
		for(int i = 0; i < this.formulas.size(); i++)
		{
			JetRptFormula ft = (JetRptFormula)this.formulas.get(i);
			// Names are matched ignoring case, so a formula in the current batch shadows a stored
			// one of the same name.
			if ( ft.name.get().equalsIgnoreCase(name) )
				return ft;
		}
			
		JetRptFlyFormula node = this.scope.getOnTheFlyFormulaByMappingName(name);
		if (node instanceof JetRptFlyFormula)
			return ((JetRptFlyFormula)node).getJetUFormula().getRptFormula();
		JetUResourceEntity ent = scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(name);
		if( ent instanceof JetUFormula )
		{
			return ((JetUFormula)ent).getRptFormula();
		}
		return null;
	}

	public VarsTable getGVarTable()
	{
		return this.varsTable;
	}

	public SymbolInfo getParameterType(String name)
	{
		JetUResourceEntity ent = scope.getCatalog().getDatabase(scope.getDataSourceName()).getResourceByName(name);
		
		// The name is cast to JetUParameter, so it must denote a parameter in the catalog.
		return ((JetUParameter)ent).getInfo();
	}

	public void parseFormulas(boolean fullparse) throws FormulaRingException, ParseFormulaFailedException
	{
	}


	public ParserOption getParserOption()
	{
		ParserOption option = new ParserOption();
		// Global variables are turned off, in line with the empty table from
		// getGlobalVarContainer.
		option.setSupportGlobal(false);
		return option;
	}

	public SymbolInfo getMeasure(String name)
	{
		/**
		 *	The name here should be the virtual qualifyName, 
		 *  because it's at compile onTheFlyFormula.
		 */
		BLNode node = this.scope.getBLNodeByBLQualifyName(name);
		if (node instanceof MeasureInfo)
		{
			DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
			// The formula type is derived from the measure's SQL type through
			// DataTypeDef.SqlToFml; the remaining constructor arguments are fixed.
			int fmlType = DataTypeDef.SqlToFml(dataSetLogic.getDataSqlType(this.scope.getCatalog(), this.scope, (MeasureInfo) node), false);
			return new SymbolInfo(name, null, fmlType, -1, 6, -1, true);
		}
		
		return null;
	}

	public Hashtable getGlobalVarContainer() {
		//Global variable is not necessary for Fly Formula,return an empty table
		return new Hashtable();
	}

}
