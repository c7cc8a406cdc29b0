/*
 * Represents one dimension placed in a query. It keeps the dimension, the edge it sits on, an
 * ordered list of selected objects, a list of derived attributes and at most one step manager.
 * Selected objects are built by SelectedObjectFactory with this view as owner and are inserted
 * either at the end or next to an anchor, whose position comes from getListElement in the base
 * class. Reordering removes the moved object first and then inserts it relative to the anchor.
 * EdgeViewImpl sets the edge reference when the view is added to an edge and clears it when the
 * view is removed.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.enumerations.SelectedObjectType;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.query.derviedattribute.DerivedAttribute;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.SelectedObject;
import jet.dataengine8.olap.query.derviedattribute.DerivedAttributeImpl;

public class DimensionViewImpl extends OrdinateBase implements DimensionView {
	private static final String SUFFIX = "_DimensionView";

	/**
	 * Defaults to true until setIsDistinct changes it.
	 */
	private boolean distinct = true;
	private EdgeView edgeView;
	private JDimension dimension;
	private final LinkedList selectedObjects = new LinkedList();
	private final LinkedList derivedAttributes = new LinkedList();
	private Collection dimensionStepManagers = new ArrayList(1);

	public DimensionViewImpl(JDimension dimension) {
		 // The view's name is the dimension name with "_DimensionView" appended; for example,
		 // "Time" becomes "Time_DimensionView".
		 super(dimension.getQualifyName(), dimension.getName() + SUFFIX);
		this.dimension = dimension;
	}

	public boolean getIsDistinct() throws DSException {
		return distinct;
	}

	public void setIsDistinct(boolean isDistinct) throws DSException {
		this.distinct = isDistinct;
	}

	public EdgeView getEdgeView() throws DSException {
		return edgeView;
	}

	/**
	 * Set by EdgeViewImpl.addDimensionView and cleared by removeDimensionView; while it is
	 * non-null, EdgeViewImpl refuses to add this view to another edge.
	 */
	public void setEdgeView(EdgeView edgeView) throws DSException {
		this.edgeView = edgeView;
	}

	public void setDimension(JDimension dimension) throws DSException {
		this.dimension = dimension;
	}

	public JDimension getDimension() throws DSException {
		return this.dimension;
	}

	/**
	 * The argument is copied before clearing because it may be the very list returned by
	 * getSelectedObjects; clearing first would empty the source and lose every element.
	 */
	public void setSelectedObjects(List selectedObjects) throws DSException {
		List copy = new LinkedList(selectedObjects);
		this.selectedObjects.clear();
		this.selectedObjects.addAll(copy);
	}

	public void addSelectedObject(SelectedObject so) throws DSException {
		selectedObjects.add(so);
	}

	/**
	 * Returns the live list, so changes made through it are seen by this view.
	 */
	public List getSelectedObjects() throws DSException {
		return selectedObjects;
	}

	public void removeSelectedObject(SelectedObject so) throws DSException {
		selectedObjects.remove(so);
	}

	public void moveSelectedObjectBefore(SelectedObject beforeSo, SelectedObject no)
			throws DSException {
		moveSelectedObject(beforeSo, no, 0);
	}

	public void moveSelectedObjectAfter(SelectedObject afterSo, SelectedObject no)
			throws DSException {
		moveSelectedObject(afterSo, no, 1);
	}

	private void moveSelectedObject(SelectedObject anchor, SelectedObject no, int shift)
			throws DSException {
		// The moved object is removed before the anchor is located, so the anchor's index is taken
		// from the shortened list. If the anchor is missing, the object is put back at its old
		// index before the exception propagates.
		int oldPos = selectedObjects.indexOf(no);
		if (oldPos < 0)
			throw new OLAPException(3077, new String[] { no.getName() });
		selectedObjects.remove(oldPos);
		int pos = oldPos;
		try {
			// Worked example with [A, B, C]: moving C before A removes C at index 2, finds A at 0
			// in [A, B], adds shift 0 and inserts, giving [C, A, B]. Moving A after C removes A,
			// finds C at 1 in [B, C], adds shift 1 and gives [B, C, A].
			pos = getListElement(selectedObjects, anchor, "SelectedObjects") + shift;
		} finally {
			selectedObjects.add(pos, no);
		}
	}

	public void setDerivedAttributes(List derivedAttributes) throws DSException {
		List copy = new LinkedList(derivedAttributes);
		this.derivedAttributes.clear();
		this.derivedAttributes.addAll(copy);
	}

	public List getDerivedAttributes() throws DSException {
		return derivedAttributes;
	}

	public void removeDerivedAttribute(DerivedAttribute da) throws DSException {
		derivedAttributes.remove(da);
	}

	public DimensionCursor createCursor() throws DSException {
		throw new UnsupportedOperationException();
	}

	public SelectedObject createSelectedObject(SelectedObjectType type) throws DSException {
		SelectedObject so = SelectedObjectFactory.create(type, this);
		selectedObjects.add(so);
		return so;
	}

	public SelectedObject createSelectedObjectBefore(SelectedObjectType type, SelectedObject
			selectedObject) throws DSException {
		// The new object is created before the anchor is looked up, so if the lookup fails, the
		// list is left unchanged.
		SelectedObject so = SelectedObjectFactory.create(type, this);
		int pos = getListElement(selectedObjects, selectedObject, "SelectedObjects");
		selectedObjects.add(pos, so);
		return so;
	}

	public SelectedObject createSelectedObjectAfter(SelectedObjectType type, SelectedObject
			selectedObject) throws DSException {
		SelectedObject so = SelectedObjectFactory.create(type, this);
		// Inserting at the anchor's index plus one places the object right after the anchor; after
		// the last element of [A, B], the index is 2, which appends.
		int pos = getListElement(selectedObjects, selectedObject, "SelectedObjects") + 1;
		selectedObjects.add(pos, so);
		return so;
	}

	public DerivedAttribute createDerivedAttribute() throws DSException {
		return new DerivedAttributeImpl(this);
	}

	/**
	 * Only one manager may exist per view, and a second call fails with DSException 3083. The
	 * manager is linked back to this view before it is stored.
	 */
	public DimensionStepManager createDimensionStepManager() throws DSException {
		if (dimensionStepManagers.size() > 0)
			throw new DSException(3083);
		DimensionStepManagerImpl dimensionStepManager = new DimensionStepManagerImpl();
		dimensionStepManager.setDimensionView(this);
		dimensionStepManagers.add(dimensionStepManager);
		return dimensionStepManager;
	}

	public Collection getDimensionStepManager() throws DSException {
		return dimensionStepManagers;
	}
}
