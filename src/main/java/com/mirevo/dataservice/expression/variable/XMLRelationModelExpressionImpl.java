package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * This class is the implementation of XMLRelationModelExpression.
 * 
 *
 */
public final class XMLRelationModelExpressionImpl extends ARelationModelExpression 
{
	/**
	 * Creates the XMLRelationModelExpressionImpl.
	 *
	 * @param name
	 *            result set nick name.
	 * @param retrievalexp
	 *            the string Xml tranverse expression. It follows an extended schema which defines
	 *            sql syntax on xml documents
	 * @param xmlDatasource
	 *            XML schema containing xml documents to be used for xml traversal
	 * @param model
	 *            the relation model containing the sql metadata.The relation model here is a
	 *            OnePassRelationModel or a TwoPassRelationModel as the underlying query continamination
	 *            expression will be traversed twice in parallel for implicit joins impact.
	 * @exception DSException
	 * @exception ConditionException
	 */
	public XMLRelationModelExpressionImpl(String name, String retrievalexp, JRelationalSchema xmlDatasource,
			JRelationModel model) throws ConditionException, DSException
	{
		// check performs no validation here, and every string rendering throws
		// UnsupportedOperationException, so this expression cannot be turned into a clause string.
		super(name, retrievalexp, xmlDatasource, model);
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
		return 229440;
	}
	
	/**
	 * Always throws; the traversal expression held by this model expression is not rendered
	 * through getStringValue.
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
