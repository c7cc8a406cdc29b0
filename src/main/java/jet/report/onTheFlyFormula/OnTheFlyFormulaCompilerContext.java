/*
 * Manages on-the-fly formulas and dynamic measures for one Scope. Adding or editing a formula
 * follows a fixed order: check the name, test-compile the formula against a check-only container,
 * convert it to the UFormula form, store it in the scope's fly formula/measure set, then recompile
 * the whole set. The recompile step builds one JetRptFormula per stored fly formula, backed by an
 * OnTheFlyFormulaContainer. It replaces the set's generated class with a new one under a random
 * class name, and writes each compiled result back into its fly formula. The class also acts as
 * name convertor, turning qualified display names into mapping names, and as compiler listener,
 * turning a reported syntax error into an Error.
 */
package jet.report.onTheFlyFormula;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;
import java.util.Vector;

import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.FormulaExpressionConvertor;
import jet.formula.INameConvertor;
import jet.formula.JetRptFormula;
import jet.report.conditionalFormatting.JetRptUFormula;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.GenerateFormulasCodeException;

public class OnTheFlyFormulaCompilerContext implements INameConvertor, FormulaCompilerListener
{
	/**
	 * Package-visible and replaced by a new FormulaCompiler on every compile or check.
	 * OnTheFlyFormulaContainerForCheckOnly.getMeasure reads it, so it must hold the compiler of
	 * the check in progress.
	 */
	FormulaCompiler formulaCompiler = null;
	
	private Scope scope;
	
	/**
	 *	The variable classname must be a legal java label. 
	 */
	final public static String CLASSNAME_PREFIX = "FYC_"; 

	public OnTheFlyFormulaCompilerContext(Scope scope)
	{
		this.scope = scope;
	}
	
	public Scope getScope()
	{
		return this.scope;
	}
	
	/**
	 * Rebuilds the generated class from every fly formula now in the set. If
	 * resolveFlyFormulaMeasureSet(false) returns null, nothing is compiled and no class is removed
	 * or added.
	 */
	public synchronized void compileOnTheFlyFormulas()
	{
		JetRptFlyFormulaMeasureSet flyset = this.scope.resolveFlyFormulaMeasureSet(false);
		if (flyset == null)
			return;
			
		Vector formulas = new Vector();
			
		// The container shares the formulas vector, which the loop below fills. During
		// compilation, a lookup through the container therefore sees every formula of this batch.
		OnTheFlyFormulaContainer orc = new OnTheFlyFormulaContainer(this.scope, formulas);
		Vector flyFormulaList = flyset.getChildren();
		Hashtable map = new Hashtable();
		for (int i = 0; i < flyFormulaList.size(); i++)
		{
			Object obj = (Object) flyFormulaList.get(i);
			// Other children of the set, such as fly measures or the generated class added at the
			// end of this method, are skipped.
			if (obj instanceof JetRptFlyFormula)
			{
				JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula) obj;
				
				// Each compiled formula is named by its mapping name and built from the stored
				// UFormula expression, not from the expression the user typed.
				JetRptFormula ft = new JetRptFormula(jetRptFlyFormula.getMappingName(), jetRptFlyFormula.getJetUFormula().getExpression(), orc);
				// Remembers which compiled formula belongs to which fly formula, so results can be
				// copied back once compilation is done.
				map.put( jetRptFlyFormula, ft);
				
				formulas.add(ft);
			}
		}
		/**
		 *	Destroy the old class. 
		 */
		JetRptFlyFormulaClass jetRptFlyFormulaClass = this.scope.getJetRptFlyFormulaClass();
		// Each recompile replaces the set's generated class; removing the old one first keeps one
		// class per compile in the set.
		if (jetRptFlyFormulaClass != null)
			ObjectLogicFactory.getBasicComponentLogic().remove(jetRptFlyFormulaClass);
			
		/**
		 *	Create the formula compiler and compile the formula. 
		 */
		formulaCompiler = new FormulaCompiler(this);
		/**
		 *	We make a classname and classcode. 
		 */
		String uuid = UUID.randomUUID().toString();
		// Hyphens cannot appear in a Java identifier, so a UUID of the form xxxxxxxx-xxxx-...
		// becomes FYC_xxxxxxxx_xxxx_...; the random part gives each recompile a distinct class
		// name.
		String classname = CLASSNAME_PREFIX + uuid.replace('-', '_');
		
		String clsString = null;
		
		try
		{
			// Only code-generation failures arrive here and are rethrown as Error. Syntax errors
			// are reported through translateComplete.
			clsString = formulaCompiler.compileFormulas(formulas, classname, orc);
		}	
		catch(GenerateFormulasCodeException e)
		{
			throw new Error("OnTheFlyFormula Compile Formula Error: " + e.getMessage(), e);
		}
		
		/**
		 *	Save the info about the formulas. 
		 */
		for (Enumeration keys = map.keys(); keys.hasMoreElements(); )
		{
			JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula) keys.nextElement();
			JetRptFormula ft = (JetRptFormula) map.get(jetRptFlyFormula);
			/**
			 *	Save the result. 
			 */
			JetRptUFormula jetUFormula = (JetRptUFormula) jetRptFlyFormula.getJetUFormula();
			// The parse info bytes, parse flag, SQL type and precision of the compiled formula are
			// stored on the fly formula's UFormula, so later readers need not recompile.
			jetUFormula.formulainfo.setByteArray( ft.formulainfo.toByteArray() );
			jetUFormula.setParsedOK(ft.formulainfo.parseOK);
			jetRptFlyFormula.getJetUFormula().setSqlType(ft.getColDesc().sqlType);
			jetRptFlyFormula.getJetUFormula().setPrecision(ft.getColDesc().precision);
		}
		
		/**
		 *	Generate a new FlyFormulaClass.
		 */
		JetRptFlyFormulaClass  flyFormulaClass = new  JetRptFlyFormulaClass (classname, clsString);
		/**
		 *	Add this FlyFormulaClass to the FlyFormulaMeasureSet.
		 */
		ObjectLogicFactory.getBasicComponentLogic().add(flyset, flyFormulaClass);
	}

	/**
	 * Resolves a business-logic node by display name and returns the field mapping name it refers
	 * to. A missing name raises IllegalArgumentException; the result is cast to DataElementInfo.
	 */
	public String convertDbFieldName(String qualifiedName)
	{
		DataElementInfo dataElementInfo = 
			(DataElementInfo) scope.getBusinessLogic().getByDisplayName(qualifiedName);
		if (dataElementInfo == null)
			throw new IllegalArgumentException("Can't find the DataElementInfo which name is: " + qualifiedName);
		
		return dataElementInfo.getRefMappingName();
	}

	public String convertFormulaName(String qualifiedName)
	{
		JetRptFlyFormulaMeasureSet set = this.scope.resolveFlyFormulaMeasureSet(false);
		JetRptFlyFormula jetRptFlyFormula = set.getFlyFormulaByQualifiedDisplayName(qualifiedName);
		if ( jetRptFlyFormula == null)
			throw new IllegalArgumentException("Can't find the JetRptFlyFormula which name is: " + qualifiedName);
		// The mapping name is the name under which compileOnTheFlyFormulas compiles this formula,
		// so references resolve to the generated code.
		return jetRptFlyFormula.getMappingName();
	}

	public String convertMeasureName(String qualifiedName)
	{
		BLNode blNode = this.scope.getBLNodeByQualifiedDisplayName(qualifiedName);
		if (blNode instanceof MeasureInfo)
		{
			// Returns the BL qualify name, which OnTheFlyFormulaContainer.getMeasure later
			// resolves through getBLNodeByBLQualifyName.
			return ((MeasureInfo)blNode).getBLQualifyName();
		}
		else
			throw new IllegalArgumentException("Can't find the Measure which name is: " + qualifiedName);
	}

	public void translateComplete(Vector errors)
	{
		// The loop throws on the first error, so only that error's text reaches the caller. An
		// empty vector returns normally.
		for (int i = 0; i < errors.size(); i++)
		{
			FormulaSyntaxErrorException e = (FormulaSyntaxErrorException) errors.get(i);
			throw new Error("OnTheFlyFormula Compile Formula Error: " + e.getErrorStr());
		}
	}
	/**
	 *	Checks a single formula against the current fly formulas. 
	 **/
	private void checkFormula(JetRptFormula jetRptFormula) throws ParseFormulaFailedException
	{
		/**
		 *	Create a container for the formula. 
		 */
		OnTheFlyFormulaContainerForCheckOnly orc = new OnTheFlyFormulaContainerForCheckOnly(this);
		
		// Copies of every existing fly formula are named by qualified display name and built from
		// the typed expression, so the checked formula can refer to them as a user writes them.
		Vector flyFormulaList = this.scope.getOnTheFlyFormulaList();
		Vector formulas = new Vector();
		for(Iterator it = flyFormulaList.iterator(); it.hasNext(); )
		{
			JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula) it.next();
			JetRptFormula ft = new JetRptFormula(jetRptFlyFormula.getQualifiedDisplayName(), jetRptFlyFormula.getFormulaExpression(), orc);
			
			formulas.add(ft);
		}
		orc.setFlyRptFormulas(formulas);
		
		// The formula is rebound to this container, whatever container it was built with, so its
		// references resolve against the copies above.
		jetRptFormula.setDataSource(orc);
		
		/**
		 *	Creates the formula compiler and compile the formula. 
		 */
		formulaCompiler = new FormulaCompiler(this);
		/**
		 *	The check needn't the classname and classcode. 
		 */
		Vector vector = new Vector(3);
		// Only the formula under test is compiled; the others are reached through the container
		// when referenced.
		vector.add(jetRptFormula);
		formulaCompiler.checkFormulas(vector);
	}
	public void checkOnTheFlyFormulaGrammar(String formula, String formulaName) throws ParseFormulaFailedException
	{
		/**
		 *	Create a container for the formula. 
		 */
		OnTheFlyFormulaContainerForCheckOnly orc = new OnTheFlyFormulaContainerForCheckOnly(this);
		
		Vector flyFormulaList = this.scope.getOnTheFlyFormulaList();
		Vector formulas = new Vector();
		for(Iterator it = flyFormulaList.iterator(); it.hasNext(); )
		{
			JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula) it.next();
			JetRptFormula ft = new JetRptFormula(jetRptFlyFormula.getQualifiedDisplayName(), jetRptFlyFormula.getFormulaExpression(), orc);
			
			formulas.add(ft);
		}
		orc.setFlyRptFormulas(formulas);
		/**
		 *	Determine the compile or modify.
		 */
		JetRptFormula jetRptFormula = null;
		// With a non-blank name, the named copy gets the new text and is checked in place of the
		// stored version. With a blank or null name, a new formula named CHECK is added to the
		// list and checked.
		if (formulaName != null && formulaName.trim().length() > 0)
		{
			JetRptFormula formu = orc.getFormula(formulaName);
			if (formu != null)
			{
				jetRptFormula = formu;
				// Only the copy built in the loop above receives the new text; the stored fly
				// formula is not touched here.
				jetRptFormula.setExpression(formula);
			}
		}
		else
		{
			/**
			 *	Creates the formula object and saves the dataSource. 
			 */
			jetRptFormula = new JetRptFormula("CHECK", formula, orc);
			formulas.add(jetRptFormula);
		}
		/**
		 *	Creates the formula compiler and compile the formula. 
		 */
		formulaCompiler = new FormulaCompiler(this);
		/**
		 *	The check needn't the classname and classcode. 
		 */
		Vector vector = new Vector(3);
		vector.add(jetRptFormula);
		formulaCompiler.checkFormulas(vector);
	}

	public JetRptFlyMeasure addDynamicMeasure(
		String name,
		String qualifiedDisplayName,
		String baseQualifiedDisplayName)
		throws DisplayNameAlreadyExistsException
	{
		/**
		 * Exclusively check validity.
		 */
		if (this.scope.checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(qualifiedDisplayName)) {
			throw new DisplayNameAlreadyExistsException(qualifiedDisplayName);
		}

		/**
		 *	1. Find the BLNode.
		 */
		BLNode baseBLNode = this.scope.getBLNodeByQualifiedDisplayName(baseQualifiedDisplayName);
		String mappingName = null;
		// A fly formula can be the base only if it references no measure. Its mapping name then
		// comes from convertFormulaName; any other base is treated as a data element.
		if ( baseBLNode instanceof JetRptFlyFormula )
		{
			String refMeasure = this.scope.getReferencedMeasure((JetRptFlyFormula)baseBLNode);
			if (refMeasure != null )
			{
				throw new Error(baseQualifiedDisplayName + " is a fly-formula which reference at least one measure(" + 
					refMeasure + "), can't be used to generate fly-measure");
			}
			mappingName = this.convertFormulaName(baseQualifiedDisplayName);
		}
		else
		{
			mappingName = this.convertDbFieldName(baseQualifiedDisplayName);
		}
		/**
		 *	Create the fly measure object.
		 */
		JetRptFlyMeasure jetRptFlyMeasure =
			new JetRptFlyMeasure(name, qualifiedDisplayName, baseQualifiedDisplayName, mappingName);
		/**
		 *	Add the fly measure object to the FlyFormulaMeasureSet.
		 */
		ObjectLogicFactory.getBasicComponentLogic().add(this.scope.resolveFlyFormulaMeasureSet(true), jetRptFlyMeasure);

		return jetRptFlyMeasure;
	}

	public synchronized JetRptFlyFormula addOnTheFlyFormula(String qualifiedDisplayName, String formula)
		throws DisplayNameAlreadyExistsException, ParseFormulaFailedException
	{
		/**
		 * Exclusively check validity.
		 */
		if (this.scope.checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(qualifiedDisplayName)) {
			throw new DisplayNameAlreadyExistsException(qualifiedDisplayName);
		}

		JetRptFlyFormulaMeasureSet flyset = this.scope.resolveFlyFormulaMeasureSet(true);
		/**
		 *	Creates the formula object and saves the dataSource. 
		 */
		JetRptFormula jetRptFormula = new JetRptFormula(qualifiedDisplayName, formula, new OnTheFlyFormulaContainerForCheckOnly(this));
		/**
		 *	Compile single formula to determine the validity.
		 */
		this.checkFormula(jetRptFormula);
		
		/**
		 *	Formula is ok and convert it to UFormula format. 
		 */
		FormulaExpressionConvertor expConvert = new FormulaExpressionConvertor(this); 
		// The convertor receives this context as its INameConvertor, so the convert methods above
		// supply the names written into the UFormula text.
		String uformula = expConvert.convert(jetRptFormula);
		/**
		 *	setting it to object FlyFormula...
		 */
		JetRptFlyFormula jetRptFlyFormula = new JetRptFlyFormula(this.scope, qualifiedDisplayName, formula, uformula);
		/**
		 *	Add the formula object to the FlyFormulaMeasureSet.
		 */
		ObjectLogicFactory.getBasicComponentLogic().add(flyset, jetRptFlyFormula);
		/**
		 *	Calculates the rptformulas related with the onTheFlyFormula entity. 
		 */
		this.compileOnTheFlyFormulas();
		
		return jetRptFlyFormula;
	}

	public synchronized JetRptFlyFormula modifyFlyFormula(String oldQualifiedDisplayName, String qualifiedDisplayName, String formula)
		throws DisplayNameAlreadyExistsException, ParseFormulaFailedException
	{
		/**
		 * Exclusively check validity.
		 */
		if (!oldQualifiedDisplayName.equalsIgnoreCase(qualifiedDisplayName) && 
			this.scope.checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(qualifiedDisplayName)) {
			throw new DisplayNameAlreadyExistsException(qualifiedDisplayName);
		}

		JetRptFlyFormulaMeasureSet flyset = this.scope.resolveFlyFormulaMeasureSet(false);
		/**
		 *	Get the original object. 
		 */
		JetRptFlyFormula jetRptFlyFormula = flyset.getFlyFormulaByQualifiedDisplayName(oldQualifiedDisplayName);
		/**
		 *	If the formula is modified, we need recompile the formula. 
		 */
		if (!jetRptFlyFormula.getFormulaExpression().equalsIgnoreCase(formula))
		{
			/**
			 *	Creates the formula object and saves the dataSource. 
			 */
			JetRptFormula jetRptFormula = new JetRptFormula(qualifiedDisplayName, formula, new OnTheFlyFormulaContainerForCheckOnly(this));
			
			this.checkFormula(jetRptFormula);
			
			/**
			 *	Formula is ok and convert it to the UFormula format. 
			 */
			FormulaExpressionConvertor expConvert = new FormulaExpressionConvertor(this);
			String uformula = expConvert.convert(jetRptFormula);
			
			jetRptFlyFormula.modify(qualifiedDisplayName, formula, uformula);
		}
		else if (!oldQualifiedDisplayName.equalsIgnoreCase(qualifiedDisplayName))
		{
			// Rename only: both the typed and the converted expression are kept.
			jetRptFlyFormula.modify(qualifiedDisplayName, jetRptFlyFormula.getFormulaExpression(), jetRptFlyFormula.getJetUFormula().getExpression());
		}
		else
			return jetRptFlyFormula;
		/**
		 *	Calculates the rptformulas related with the onTheFlyFormula entity. 
		 */
		this.compileOnTheFlyFormulas();
		
		return jetRptFlyFormula;
	}

	public synchronized void delFlyFormulaByQualifiedDisplayName(String qualifiedDisplayName)
	{
		JetRptFlyFormulaMeasureSet flyset = this.scope.resolveFlyFormulaMeasureSet(false);
		/**
		 *	Remove the object from the businesslogic model. 
		 */
		ObjectLogicFactory.getBasicComponentLogic().remove(flyset.getFlyFormulaByQualifiedDisplayName(qualifiedDisplayName));
		/**
		 *	Calculates the rptformulas related with the onTheFlyFormula entity. 
		 */
		this.compileOnTheFlyFormulas();
	}

	public JetRptFlyMeasure modifyDynamicMeasure(
		String name,
		String oldQualifiedDisplayName,
		String qualifiedDisplayName,
		String baseQualifiedDisplayName)
		throws DisplayNameAlreadyExistsException
	{
		/**
		 * Exclusively check validity.
		 */
		if (!oldQualifiedDisplayName.equalsIgnoreCase(qualifiedDisplayName) && 
			this.scope.checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(qualifiedDisplayName)) {
			throw new DisplayNameAlreadyExistsException(qualifiedDisplayName);
		}

		// The old name must resolve to a JetRptFlyMeasure, as the cast requires.
		JetRptFlyMeasure jetRptFlyMeasure = (JetRptFlyMeasure)this.scope.getBLNodeByQualifiedDisplayName(oldQualifiedDisplayName);
		/**
		 *	1. Find the object. 
		 */
		BLNode baseBLNode = this.scope.getBLNodeByQualifiedDisplayName(baseQualifiedDisplayName);
		String mappingName = null;
		if ( baseBLNode instanceof JetRptFlyFormula )
			mappingName = this.convertFormulaName(baseQualifiedDisplayName);
		else
			mappingName = this.convertDbFieldName(baseQualifiedDisplayName);
		/**
		 *	Set to the jetRptFlyMeasure object. 
		 */
		jetRptFlyMeasure.modify(name, qualifiedDisplayName, baseQualifiedDisplayName, mappingName);

		return jetRptFlyMeasure;
	}

	public synchronized void delDynamicMeasureByQualifiedDisplayName(String qualifiedDisplayName)
	{
		JetRptFlyFormulaMeasureSet flyset = this.scope.resolveFlyFormulaMeasureSet(false);
		/**
		 *	Remove the object from the businesslogic model. 
		 */
		ObjectLogicFactory.getBasicComponentLogic().remove(flyset.getDynamicMeasureByQualifiedDisplayName(qualifiedDisplayName));
	}

}
