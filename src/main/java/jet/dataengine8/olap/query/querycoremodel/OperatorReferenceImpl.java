/*
 * Holds a dimension view fixed at construction and two independent operator slots: operator,
 * written by setOperator, and ordinateOperator, written by setOrdinateOperator.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.OperatorReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

public class OperatorReferenceImpl implements OperatorReference {
	private DimensionView ordinate;
	private OrdinateOperator ordinateOperator;
	private OrdinateOperator operator;

	public OperatorReferenceImpl(DimensionView ordinate) {
		this.ordinate = ordinate;
	}

	/**
	 * Despite its parameter name, this writes the operator field; the ordinateOperator field keeps
	 * its value.
	 */
	public void setOperator(OrdinateOperator ordinateOperator) throws DSException {
		this.operator = ordinateOperator;
	}

	public OrdinateOperator getOperator() throws DSException {
		return operator;
	}

	public OrdinateOperator createOrdinateOperator() throws DSException {
		throw new UnsupportedOperationException();
	}

	public Ordinate getOrdinate() throws DSException {
		return ordinate;
	}

	public void setOrdinateOperator(OrdinateOperator ordinateOperator) throws DSException {
		this.ordinateOperator = ordinateOperator;
	}

	public OrdinateOperator getOrdinateOperator() throws DSException {
		return ordinateOperator;
	}
}
