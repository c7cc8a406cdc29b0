/*
 * Builds the pieces an expression evaluator reads chart rows through. From a list of chart column
 * descriptors it derives relation metadata, a name-to-index expression context and a single
 * reusable tuple. Callers push each row with refreshRecord, and the tuple then serves typed reads
 * of that row against the metadata.
 */
package jet.dataservice.impl.adapter.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.chart.ExpressionContext;
import jet.dataservice.impl.adapter.WRecordImpl;

public class ExpressionContextImpl implements ExpressionContext {

	private IExpressionContext expressionContext = null;
	private ITuple tuple;
	private JRelationMetaData metaData;
	private AttributeContainer attrContainer;

	public ExpressionContextImpl(List chartColumns) {
		// Each descriptor's attribute becomes one metadata attribute in list order, with its SQL
		// type mapped through Types.sqlTypeToType.
		int colSize = chartColumns == null ? 0 : chartColumns.size();
		JAttribute[] attrs = new JAttribute[colSize];
		for (int i = 0; i < colSize; i++) {
			ChartColumnDesc colDesc = (ChartColumnDesc) chartColumns.get(i);
			AttributeImpl attrImpl = colDesc.getAttribute();

			int dataType = Types.sqlTypeToType(attrImpl.getDataType());

			attrs[i] = new Attribute(attrImpl.getName(), dataType, attrImpl
					.getPrecision(), attrImpl.getScale(), attrImpl.getLength(),
					attrImpl.getNullable(), attrImpl.isCurrency());

		}

		metaData = new RelationMetaData(attrs);
		expressionContext = new IExpressionContextImpl(chartColumns);

		// The tuple owns this record; refreshRecord replaces its cells for each row instead of
		// creating a new tuple.
		tuple = new ITupleImpl(metaData, new WRecordImpl());
		attrContainer = new AttributeContainer();
	}

	public IExpressionContext getRefIExpressionContext() {
		return expressionContext;
	}

	/**
	 * Must be called before each row is read through the tuple. The values are stored after a
	 * reserved first cell.
	 */
	public void refreshRecord(WDbValue[] values) {
		((ITupleImpl)tuple).refreshRecord(values);
	}

	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	public ITuple getITuple() {
		return tuple;
	}

	public AttributeContainer getAttrContainer() {
		return attrContainer;
	}

}
