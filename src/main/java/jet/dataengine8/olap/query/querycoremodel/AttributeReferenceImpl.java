/*
 * Names itself after its owner dimension view and keeps two mutable links, the selected attribute
 * and an ordinate operator, beside the owner, which is fixed at construction. getOrdinate and
 * getOwner return the same owner object, once typed as an Ordinate and once as a DimensionView, so
 * one reference serves both as a selected object and as an operator input.
 */
package jet.dataengine8.olap.query.querycoremodel;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine.api.schema.olap.query.querycoremodel.SelectedObject;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Selects an attribute of the dimension view's dimension. Names are the owner's names plus
 * "_AttributeRef"; the attribute stays null until set.
 */
public class AttributeReferenceImpl extends NamedObjectSupport implements SelectedObject, OperatorInput {
	private static final String SUFFIX = "_AttributeRef";
	private JAttribute attribute;
	private OrdinateOperator ordinateOperator;
	private final DimensionView owner;

	public AttributeReferenceImpl(DimensionView owner) {
		// The owner's names are read before the field is set, so a null owner fails here with a
		// NullPointerException.
		super(owner.getQualifyName() + SUFFIX, owner.getName() + SUFFIX);
		this.owner = owner;
	}

	public void setAttribute(JAttribute attribute) throws DSException {
		this.attribute = attribute;
	}

	public JAttribute getAttribute() throws DSException {
		return attribute;
	}

	public Ordinate getOrdinate() throws DSException {
		return owner;
	}

	/**
	 * Starts null; this setter is the only place in this class that assigns it.
	 */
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
