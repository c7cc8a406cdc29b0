/*
 * Points at one member of a dimension view and carries an optional ordinate operator. The view is
 * fixed at construction, while the member and the operator stay null until they are set.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.MemberReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

public class MemberReferenceImpl implements MemberReference {
	private JMember member;
	private DimensionView ordinate;
	private OrdinateOperator ordinateOperator;

	public MemberReferenceImpl(DimensionView ordinate) {
		this.ordinate = ordinate;
	}

	public void setMember(JMember member) throws DSException {
		this.member = member;
	}

	public JMember getMember() throws DSException {
		return member;
	}

	/**
	 * Returns the dimension view passed to the constructor, typed as an Ordinate.
	 */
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
