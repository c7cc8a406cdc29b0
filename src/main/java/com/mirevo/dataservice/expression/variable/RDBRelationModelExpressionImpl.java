package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * This class is the implementation of RDBRelationModelExpression.
 * 
 *
 */
public final class RDBRelationModelExpressionImpl extends ARelationModelExpression 
{
	/**
	 * Creates the RDBRelationModelExpressionImpl.
	 *
	 * @param name
	 *            result set nick name.
	 * @param retrievalstmt
	 *            the statement which can be executed by RDB
	 * @param rdbDatasource
	 *            relational database datasource to be used later to get actual rdbconnecitons 
	 *            to execute the retrievalstmt. At the same time, relation model may be an
	 *            OnePassRelationModel or a TwoPassRelationModel when rdbDatasource is provided.
	 * @param model
	 *            the relation model containing the sql metadata.
	 * @exception DSException
	 * @exception ConditionException
	 */
	public RDBRelationModelExpressionImpl(String name, String retrievalstmt, JRelationalSchema rdbDatasource,
			JRelationModel model) throws ConditionException, DSException
	{
		// check performs no validation here, and every string rendering throws
		// UnsupportedOperationException, so this expression cannot be turned into a clause string.
		super(name, retrievalstmt, rdbDatasource, model);
	}

	/*
	 * 
	 * Check if the table/colums/functions involved in the expression exist in the RDB schema.
	 * 
	 */
	public void check() throws ConditionException
	{

	}
	/**
	 * Gets the expression type
	 *
	 * return the type of this expression
	 */
	public int expressionType()
	{
		return 229408;
	}
	
	/**
	 * Always throws; the statement held by this model expression is not rendered through
	 * getStringValue.
	 */
	public String getStringValue(boolean removeFormula) 
	{
		throw new UnsupportedOperationException();
	}
	
	public String getStringValue(JBusinessLogic iBL, boolean removeFormula) throws ConditionException
	{
		throw new UnsupportedOperationException();
	}

	public String getStringValue(boolean removeFormula, int mode)  throws ConditionException
	{
		throw new UnsupportedOperationException();
	}
}
