package jet.dataengine8.olap.query.derviedattribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * An operator input that refers to a derived attribute of the dimension view. Names are the
 * owner's names plus "_DerivedAttrRef"; the derived attribute stays null until set.
 */
public class DerivedAttributeReferenceImpl extends NamedObjectSupport implements OperatorInput {
	/**
	 * Every such reference of one owner gets the same names.
	 */
	private static final String SUFFIX = "_DerivedAttrRef";
	/**
	 * It can be replaced or set back to null at any time, and nothing checks that it belongs to
	 * the owner.
	 */
	private DerivedAttribute derivedAttribute;
	private final DimensionView owner;

	public DerivedAttributeReferenceImpl(DimensionView owner) {
		// The owner must be non-null here.
		super(owner.getQualifyName() + SUFFIX, owner.getName() + SUFFIX);
		this.owner = owner;
	}

	public void setDerivedAttribute(DerivedAttribute derivedAttribute) throws DSException {
		this.derivedAttribute = derivedAttribute;
	}

	public DerivedAttribute getDerivedAttribute() throws DSException {
		return derivedAttribute;
	}

	/**
	 * The dimension view the derived attribute belongs to.
	 */
	public Ordinate getOrdinate() throws DSException {
		// Always returns the owner given at construction, whatever derived attribute is set.
		return owner;
	}
}
