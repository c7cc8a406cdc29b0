/*
 * Describes a cross table built from a base query id. It holds a cross table model, an option,
 * parameter values, a formula queue and three separately held filters. The base id, model, formula
 * queue, option and parameter setters require the query to be open and still changeable, while the
 * filter setters assign directly. setCannotBeChange freezes the query and replaces a null
 * parameter list or option with shared defaults, so after it neither getter returns null unless
 * those defaults are null.
 */
package jet.dataengine8.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.CrossTableQueryOption;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.formula.FormulaQueue;

public class CrossTableQuery extends AQuery implements JCrossTableQuery{

	public CrossTableQuery()
	{
		super();
	}
	
	public CrossTableQuery(QueryManager manager,int id)throws DSException
	{
		super("CrossTableQuery",manager,id);	
		DSLog log = this.log;
	}
	
	private int baseId;
	private CrossTableModel crossTableModel;
	private CrossTableQueryOption option;
	private ParameterValueList parameterValues;
	private FormulaQueue formulaQueue;
	private IExpression afterMaxRecordFilter;
	
	/**
	 * super freezes this query first. An existing parameter list and option are then frozen as
	 * well, while the shared NULL_ParameterList and defaultOption are only assigned, never frozen
	 * here.
	 */
	public void setCannotBeChange() {
		super.setCannotBeChange();
		if(this.parameterValues == null)
		{
			this.parameterValues = ParameterValueList.NULL_ParameterList;
		}
		else
		{
			this.parameterValues.setCannotBeChange();
		}
		if(this.option == null)
		{
			this.option = CrossTableQueryOption.defaultOption;
		}
		else
		{
			this.option.setCannotBeChange();
		}
	}
	
	/**
	 * The copy gets the base id, the same formula queue instance and its own copy of the option.
	 * The model is set to null, and parameter values and all three filters are left unset.
	 */
	public JQuery copy(int id)throws DSException
	{
		checkClose();
		CrossTableQuery ctq = new CrossTableQuery(this.manager,id);
		ctq.baseId = this.baseId;
		ctq.crossTableModel = null;
		ctq.formulaQueue = this.formulaQueue;
		if(this.option != null)
		{
			ctq.option = this.option.copy();
		}
		return ctq;
	}
	
	/**
	 * Copies the same fields as copy(int), but builds the query with the no-argument constructor
	 * instead of this query's manager and an id.
	 */
	public JQuery copy()throws DSException
	{
		checkClose();
		CrossTableQuery ctq = new CrossTableQuery();
		ctq.baseId = this.baseId;
		ctq.crossTableModel = null;
		ctq.formulaQueue = this.formulaQueue;
		if(this.option != null)
		{
			ctq.option = this.option.copy();
		}
		return ctq;
	}
	
	/**
	 * Reads the field without checkClose and may return null before setCannotBeChange; getOption
	 * returns the same value but checks close first.
	 */
	public AQueryOption getQueryOption() throws DSException
	{
		return this.option;
	}
	
	public IExpression getAfterMaxRecordFilter()
	{
		return this.afterMaxRecordFilter;
	}
	
	public int getBaseId() throws DSException {
		checkClose();
		return baseId;
	}

	public CrossTableModel getCrossTalbeModel() throws DSException {
		checkClose();
		return crossTableModel;
	}

	public FormulaQueue getFormulaQueue() throws DSException {
		checkClose();
		return formulaQueue;
	}

	public CrossTableQueryOption getOption() throws DSException {
		checkClose();
		return option;
	}

	public ParameterValueList getParameterValues() throws DSException {
		checkClose();
		return parameterValues;
	}

	/**
	 * The after-max-record, on-screen and DHTML filters are plain fields with no close or change
	 * checks, so they can still be set after the query is frozen.
	 */
	public void setAfterMaxRecordFilter(IExpression filter) throws DSException
	{
		this.afterMaxRecordFilter = filter;
	}
	
	public void setBaseId(int baseId) throws DSException {
		checkClose();
		checkCanBeChange();
		this.baseId = baseId;
	}

	public void setCrossTalbeModel(CrossTableModel crossTalbeModel) throws DSException {
		checkClose();
		checkCanBeChange();
		this.crossTableModel = crossTalbeModel;
	}

	public void setFormulaQueue(FormulaQueue formulaQueue) throws DSException {
		checkClose();
		checkCanBeChange();
		this.formulaQueue = formulaQueue;
	}

	public void setOption(CrossTableQueryOption option) throws DSException {
		checkClose();
		checkCanBeChange();
		this.option = option;
		
		// Runs setCacheZip on the base class after the new option is stored.
		super.setCacheZip();
	}

	public void setParameterValues(ParameterValueList parameterValues) throws DSException {
		checkClose();
		checkCanBeChange();
		this.parameterValues = parameterValues;
	}
	
	public void setOnScreenFilter(IExpression onScreenFilter) throws DSException
	{
		this.onScreenFilter = onScreenFilter;
	}
	
	
	public IExpression getOnScreenFilter()
	{
		return this.onScreenFilter;
	}
	
	
	
	private IExpression onScreenFilter;
	private IExpression dhtmlFilter;

	public void setDhtmlFilter(IExpression dhtmlFilter)throws DSException
	{
		this.dhtmlFilter = dhtmlFilter;
	}
	
	/*
	 * @see jet.dataengine.api.query.JCrossTableQuery#getDhtmlFilter()
	 */
	public IExpression getDhtmlFilter()
	{
		return this.dhtmlFilter;
	}
}
