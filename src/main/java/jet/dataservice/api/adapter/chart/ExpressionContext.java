package jet.dataservice.api.adapter.chart;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataservice.api.adapter.WDbValue;

/**
 * What the expressions of a chart are evaluated against: the chart's columns as relation
 * metadata, and a tuple holding the values of the current chart row.
 */
public interface ExpressionContext
{
	/**
	 * The expression context that the chart's expressions are evaluated in.
	 */
	IExpressionContext getRefIExpressionContext();

	/**
	 * Makes the values the current row of the tuple.
	 */
	void refreshRecord(WDbValue[] values);

	/**
	 * The chart's columns, described as relation metadata.
	 */
	JRelationMetaData getMetaData() throws DSException;

	/**
	 * The tuple that refreshRecord fills with the values of the current chart row.
	 */
	ITuple getITuple();

	AttributeContainer getAttrContainer();
}
