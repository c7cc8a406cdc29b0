package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

/**
 * A leaf relation: the records of one relation model of a data source schema, fetched by a
 * retrieval statement or traversal expression.
 */
public interface IRelationModelExpression extends IRelationExpression
{
	JRelationalSchema getRelationalSchema();

	/**
	 * The relation model whose records this leaf fetches; it is one of the models of
	 * getRelationalSchema.
	 */
	JRelationModel getRecordModel();
}
