/*
 * Keeps, for subclasses, a relation model, the schema it belongs to and the text of its retrieval
 * expression, all fixed at construction. Callers read the schema and the model back through the
 * getters. toExpString describes the expression from its name, the model's name and the retrieval
 * text.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;

/**
 * Base of the relation model expressions: the records of one relation model of a schema, with
 * the statement or traversal expression that retrieves them.
 */
public abstract class ARelationModelExpression extends AVariableExpression implements IRelationModelExpression
{
	protected final String retrievalExpression;
	protected final JRelationalSchema schema;
	protected final JRelationModel model;

	public ARelationModelExpression(String name, String retrievalExpression, JRelationalSchema schema,
			JRelationModel model) throws ConditionException, DSException
	{
		super(name);
		this.retrievalExpression = retrievalExpression;
		this.schema = schema;
		this.model = model;
	}

	public JRelationalSchema getRelationalSchema()
	{
		return schema;
	}

	public JRelationModel getRecordModel()
	{
		return model;
	}

	public String toExpString() throws ConditionException
	{
		// With the name "orders", a model named "Order" and the retrieval text "q", this gives
		// "relation model - orders (Order) : q".
		return "relation model - " + name + " (" + model.getName() + ") : " + retrievalExpression;
	}
}
