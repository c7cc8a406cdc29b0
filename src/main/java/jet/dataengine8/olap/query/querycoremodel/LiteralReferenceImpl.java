/*
 * Ties a constant literal and an ordinate operator to the dimension view that owns them;
 * getOrdinate and getOwner both return that owner.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.LiteralReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class LiteralReferenceImpl extends NamedObjectSupport implements LiteralReference {
	private static final String SUFFIX = "_LiteralRef";
	private Constant literal;
	private OrdinateOperator ordinateOperator;
	private DimensionView owner;

	/**
	 * Leaves the owner null, and nothing in this class sets it later, so both owner getters return
	 * null.
	 */
	public LiteralReferenceImpl() {
	}

	public LiteralReferenceImpl(DimensionView owner) {
		// Both names are derived from the owner with "_LiteralRef" appended; the owner must not be
		// null because its names are read here.
		super(owner.getQualifyName() + SUFFIX, owner.getName() + SUFFIX);
		this.owner = owner;
	}

	public void setLiteral(Constant literal) throws DSException {
		this.literal = literal;
	}

	public Constant getLiteral() throws DSException {
		return literal;
	}

	public Ordinate getOrdinate() throws DSException {
		return owner;
	}

	public void setOrdinateOperator(OrdinateOperator ordinateOperator) throws DSException {
		this.ordinateOperator = ordinateOperator;
	}

	public OrdinateOperator getOrdinateOperator() throws DSException {
		return ordinateOperator;
	}

	public DimensionView getOwner() throws DSException {
		return owner;
	}
}
