/*
 * Models an edge of a cube query: an ordered list of dimension views plus a back-reference to the
 * cube view that owns it, either as a page edge or as an ordinate edge. Adding a dimension view
 * first checks that it is not already on an edge and then lets the owning cube view validate its
 * dimension name; after that, the view records this edge. New dimension views are obtained by name
 * from the owner, with the page owner preferred when it is set. CubeViewImpl sets the owner fields
 * when it creates edges and clears them when it removes edges.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.query.edgefilters.CurrentEdgeMember;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.MeasureView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;

public class EdgeViewImpl extends OrdinateBase implements EdgeView {
	private static final String SUFFIX = "_EdgeView";
	private CubeViewImpl pageOwner;
	private CubeViewImpl ordinateOwner;
	private LinkedList dimensionViews = new LinkedList();
	private LinkedList edgeViews = new LinkedList();

	public EdgeViewImpl(String qualifyName, String name) {
		// The edge name is the given name with "_EdgeView" appended.
		super(qualifyName, name + SUFFIX);
	}

	public CubeView getPageOwner() throws DSException {
		return pageOwner;
	}

	/**
	 * The page owner and the ordinate owner are separate fields; CubeViewImpl sets one of them on
	 * creation and nulls it on removal.
	 */
	public void setPageOwner(CubeViewImpl pageOwnwer) throws DSException {
		this.pageOwner = pageOwnwer;
	}

	public CubeView getOrdinateOwner() throws DSException {
		return ordinateOwner;
	}

	public void setOrdinateOwner(CubeViewImpl ordinateOwner) throws DSException {
		this.ordinateOwner = ordinateOwner;
	}

	public void setDimensionView(List dimensionViews) throws DSException {
		throw new UnsupportedOperationException();
	}

	public List getDimensionView() throws DSException {
		return dimensionViews;
	}

	/**
	 * Validation comes before the append, so a rejected view leaves the list untouched. Recording
	 * this edge on the view afterwards makes a second add of the same view fail with OLAPException
	 * 3078. The view must be a DimensionViewImpl for the cast.
	 */
	public void addDimensionView(DimensionView dimensionView) throws DSException {
		checkDimensionView(dimensionView);
		dimensionViews.add(dimensionView);
		((DimensionViewImpl) dimensionView).setEdgeView(this);
	}

	/**
	 * Clearing the view's edge reference lets the view be added to another edge later; the
	 * reference is cleared even if the view was not in this list.
	 */
	public void removeDimensionView(DimensionView dimensionView) throws DSException {
		dimensionViews.remove(dimensionView);
		((DimensionViewImpl) dimensionView).setEdgeView(null);
	}

	public void addDimensionViewBefore(DimensionView dimensionView, DimensionView beforeDimensionView)
			throws DSException {
		throw new UnsupportedOperationException();
	}

	public void addDimensionViewAfter(DimensionView dimensionView, DimensionView afterDimensionView)
			throws DSException {
		throw new UnsupportedOperationException();
	}

	public void moveDimensionViewBefore(DimensionView dimensionView, DimensionView
			beforeDimensionView) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void moveDimensionViewAfter(DimensionView dimensionView, DimensionView afterDimensionView)
			throws DSException {
		throw new UnsupportedOperationException();
	}

	public void setSegment(Collection segments) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Collection getSegment() throws DSException {
		throw new UnsupportedOperationException();
	}

	public void removeSegment(Segment segment) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void setTuple(Collection tuples) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Collection getTuple() throws DSException {
		throw new UnsupportedOperationException();
	}

	public void removeTuple(Tuple tuple) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Tuple createTuple() throws DSException {
		throw new UnsupportedOperationException();
	}

	public EdgeCursor createCursor() throws DSException {
		throw new UnsupportedOperationException();
	}

	public Segment createSegment() throws DSException {
		throw new UnsupportedOperationException();
	}

	public Segment createSegmentBefore(Segment segment) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Segment createSegmentAfter(Segment segment) throws DSException {
		throw new UnsupportedOperationException();
	}

	public CurrentEdgeMember createCurrentEdgeMember() throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Each owner that is set is consulted, so a view must pass the name check of every owning cube
	 * view.
	 */
	void checkDimensionView(DimensionView dimensionView) throws DSException {
		if (dimensionView.getEdgeView() != null)
			throw new OLAPException(3078);
		if (pageOwner != null)
			pageOwner.checkDimensionView(dimensionView);
		if (ordinateOwner != null)
			ordinateOwner.checkDimensionView(dimensionView);
	}

	public DimensionView createDimensionView(String dimensionName) throws DSException {
		// The edge must still have an owner. An edge that was never attached, or was removed from
		// its cube view, has both fields null, and the call then fails with a
		// NullPointerException.
		CubeViewImpl cubeViewImpl = pageOwner != null ? pageOwner : ordinateOwner;
		return cubeViewImpl.findDimensionView(dimensionName);
	}

	public MeasureView createMeasreView() throws DSException {
		// The cast holds only when findDimensionView returns a MeasureViewImpl, which happens when
		// the owning cube has no real dimension named "Measure".
		return (MeasureView) createDimensionView("Measure");
	}
}
