package jet.dataengine8.olap.query.derviedattribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * An attribute of a dimension view that is derived from the dimension's own attributes. Names are
 * the owner's names plus "_DerivedAttr".
 */
public class DerivedAttributeImpl extends NamedObjectSupport implements DerivedAttribute {
	/**
	 * Appended to both names, so all derived attributes of one owner share one qualify name and
	 * name.
	 */
	private static final String SUFFIX = "_DerivedAttr";
	private final DimensionView owner;

	public DerivedAttributeImpl(DimensionView owner) {
		// The owner must be non-null here.
		super(owner.getQualifyName() + SUFFIX, owner.getName() + SUFFIX);
		// Fixed at construction, so getOwner always returns this view.
		this.owner = owner;
	}

	public DimensionView getOwner() throws DSException {
		return owner;
	}
}
