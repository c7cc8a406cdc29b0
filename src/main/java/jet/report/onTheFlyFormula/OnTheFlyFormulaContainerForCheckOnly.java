/*
 * Used only while validating a single new or edited fly formula; it resolves every name as a
 * qualified display name through the context's Scope. The context fills the formula list after
 * construction with temporary copies of the existing fly formulas; until then getFormula returns
 * null. A field type is taken from the catalog entry a data element maps to and is renamed to the
 * display name. Measure lookups for fly measures first parse the base formula with the context's
 * current compiler. Parameters never resolve, and parsing does nothing.
 */
package jet.report.onTheFlyFormula;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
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
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 *	This is a special container, it's destination is only to check the onTheFlyFormula. 
 */
public class OnTheFlyFormulaContainerForCheckOnly implements FormulaContainer
{
	private final OnTheFlyFormulaCompilerContext context;

	private final VarsTable varsTable;

	/**
	 * Not final: it is set after construction through setFlyRptFormulas.
	 */
	private Vector formulas;
	
	public OnTheFlyFormulaContainerForCheckOnly(OnTheFlyFormulaCompilerContext context)
	{
		this.context = context;
		this.varsTable = new VarsTable();
		this.varsTable.clear();
	}
	
	public void setFlyRptFormulas(Vector formulas)
	{
		this.formulas = formulas;
	}

	public DbColDesc getDbSQLType(String qualifiedDisplayName)
	{
		BLNode blNode = this.context.getScope().getBLNodeByQualifiedDisplayName(qualifiedDisplayName);
		DbColDesc colDesc = null;
	
		/**
		 *	Currently do not support the flyformula. 
		 */
		if (blNode == null || blNode instanceof JetRptFlyFormula || blNode instanceof MeasureInfo)
			return null;
		
		DataElementInfo dataElementInfo = (DataElementInfo) blNode;
	
		String fieldName = dataElementInfo.getRefMappingName();
	
		JetUResourceEntity ent = this.context.getScope().getCatalog().getDatabase(this.context.getScope().getDataSourceName()).getResourceByName(fieldName);
		if( ent != null )
		{
			// The if guards only the clone line. For an entity that is neither a field nor a
			// formula, colDesc stays null and null is returned.
			if ( (ent instanceof JetUDBField) || (ent instanceof JetUFormula) )
			colDesc = (DbColDesc)ent.getColDesc().clone();
			if (colDesc != null)
				colDesc.setColName(qualifiedDisplayName);
		}
		return colDesc;
	}

	public JetRptFormula getFormula(String name)
	{
		if (this.formulas == null)
			return null;
			
		for (Iterator it = this.formulas.iterator(); it.hasNext();)
		{
			JetRptFormula ft = (JetRptFormula)it.next();
			// Names are matched ignoring case, against the qualified display names the copies were
			// built with.
			if (ft.name.get().equalsIgnoreCase(name))
				return ft;
		}

		return null;
	}

	public VarsTable getGVarTable()
	{
		return this.varsTable;
	}

	public SymbolInfo getParameterType(String name)
	{
		/**
		 *	Should never been used..			
		 */
		return null;
	}

	public void parseFormulas(boolean fullparse) throws FormulaRingException, ParseFormulaFailedException
	{
	}


	public ParserOption getParserOption()
	{
		ParserOption option = new ParserOption();
		option.setSupportGlobal(false);
		return option;
	}

	public SymbolInfo getMeasure(String qualifiedDisplayName)
	{
		BLNode blNode = this.context.getScope().getBLNodeByQualifiedDisplayName(qualifiedDisplayName);
		if (blNode instanceof MeasureInfo)
		{
			DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
			// For a fly measure, the base formula is parsed first with the context's current
			// compiler. A syntax error there makes the measure unknown (null), so the checked
			// formula fails to resolve it.
			if (blNode instanceof JetRptFlyMeasure)
			{
				try
				{
					JetRptFlyMeasure jetRptFlyMeasure = (JetRptFlyMeasure) blNode;
					// The base field name is looked up among the temporary copies; a base that is
					// not a fly formula gives null and the parse step is skipped.
					JetRptFormula jetRptFormula = this.getFormula(jetRptFlyMeasure.getBasedFieldName());
					if (jetRptFormula != null)
						jetRptFormula.getFormulaInfo(this.context.formulaCompiler.getFormulatoJava());
				}
				catch (FormulaSyntaxErrorException e)
				{
					return null;
				}
			}
			
			// The formula type comes from the measure's SQL type, as in
			// OnTheFlyFormulaContainer.getMeasure, but the symbol keeps the display name.
			int fmlType = DataTypeDef.SqlToFml(dataSetLogic.getDataSqlType(this.context.getScope().getCatalog(), this.context.getScope(), (MeasureInfo) blNode), false);
			return new SymbolInfo(qualifiedDisplayName, null, fmlType, -1, 6, -1, true);
		}
		
		return null;
	}

	public Hashtable getGlobalVarContainer() {
		//Global variable is not necessary for Fly Formula,return an empty table
		return new Hashtable();
	}

}
