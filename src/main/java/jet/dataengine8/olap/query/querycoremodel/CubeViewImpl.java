/*
 * Builds a query view over one cube instance. The constructor indexes the cube's dimension
 * instances by dimension name and keeps its measure members, and that index later resolves and
 * validates dimension views that are requested by name. Ordinate and page edges are created here,
 * appended to their own lists and told which cube view owns them; the edges then call back into
 * findDimensionView and checkDimensionView. The name "Measure" is handled apart from the index and
 * yields a measure view. createCursor hands this view together with the cube to a new cursor.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculationRelationship;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.cursor.CubeCursorImpl;

public class CubeViewImpl extends QueryObjectBase implements CubeView {
	private static final String SUFFIX = "_CubeView";
	private LinkedList ordinateEdges = new LinkedList();
	private LinkedList pageEdges = new LinkedList();
	private CubeInstance cube = null;
	private DimensionInstance[] dimensionInstances;
	private MeasureMember[] measureMembers;
	/**
	 * Keyed by dimension name; if two instances share a name, the later one in the array replaces
	 * the earlier, so lookups see only the later one.
	 */
	private Map dimensionInstanceMap = new HashMap();

	public CubeViewImpl(CubeInstance cube) throws DSException {
		super("", "");
		this.cube = cube;

		dimensionInstances = this.cube.getDimensionInstances();
		measureMembers = this.cube.getMeasureMembers();
		int len = dimensionInstances.length;
		for (int i = 0; i < len; i++) {
			dimensionInstanceMap.put(dimensionInstances[i].getDimension().getName(),
					dimensionInstances[i]);
		}

	}

	/**
	 * Each call builds a new DimensionViewImpl, so asking twice for "Region" gives two distinct
	 * views that can sit on different edges. Real dimensions are checked first, so "Measure"
	 * yields a measure view only when the cube has no dimension by that name; any other unknown
	 * name raises DSException 3011 carrying the name.
	 */
	DimensionView findDimensionView(String name) throws DSException {
		Object obj = dimensionInstanceMap.get(name);
		if (obj != null) {
			DimensionView dimensionView = new DimensionViewImpl(
					((DimensionInstance) obj).getDimension());
			return dimensionView;
		} else {
			if (name.equals("Measure")) {
				return new MeasureViewImpl(measureMembers);
			}
			throw new DSException(3011, new String[] { name });
		}
	}

	public void setOrdinateEdge(List list) throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the live list, not a copy; adding or removing through it bypasses the owner
	 * bookkeeping done by createOrdinateEdge and removeOrdinateEdge.
	 */
	public List getOrdinateEdge() throws DSException {
		return ordinateEdges;
	}

	/**
	 * The edge's owner is cleared even when the edge was not in the list. The edge must be an
	 * EdgeViewImpl for the cast; once its owner is cleared, it can no longer create dimension
	 * views through this cube view.
	 */
	public void removeOrdinateEdge(EdgeView edge) throws DSException {
		ordinateEdges.remove(edge);
		((EdgeViewImpl) edge).setOrdinateOwner(null);
	}

	public void moveOrdinateEdgeBefore(EdgeView edge, EdgeView beforeEdge) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void moveOrdinateEdgeAfter(EdgeView edge, EdgeView afterEdge) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void setPageEdge(List list) throws DSException {
		throw new UnsupportedOperationException();
	}

	public List getPageEdge() throws DSException {
		return pageEdges;
	}

	/**
	 * Works like removeOrdinateEdge, but on the page list: the edge's page owner is cleared, which
	 * also stops it resolving dimension names through this view.
	 */
	public void removePageEdge(EdgeView edge) throws DSException {
		pageEdges.remove(edge);
		((EdgeViewImpl) edge).setPageOwner(null);
	}

	public void setDefaultOrdinatePrecedence(Collection dimensionViews) throws DSException {
		throw new UnsupportedOperationException();
	}

	public List getDefaultOrdinatePrecedence() throws DSException {
		throw new UnsupportedOperationException();
	}

	public void addDefaultOrdinatePrecedence(Ordinate ordinate) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void removeDefaultOrdinatePrecedence(Ordinate ordinate) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void addDefaultOrdinatePrecedenceBefore(Ordinate no, Ordinate before)
			throws DSException {
		throw new UnsupportedOperationException();
	}

	public void addDefaultOrdinatePrecedenceAfter(Ordinate no, Ordinate after) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void moveDefaultOrdinatePrecedenceBefore(Ordinate no, Ordinate before)
			throws DSException {
		throw new UnsupportedOperationException();
	}

	public void moveDefaultOrdinatePrecedenceAfter(Ordinate no, Ordinate after) throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The cursor is given this view, carrying the edges configured so far, and the cube instance
	 * it reads from.
	 */
	public CubeCursor createCursor() throws DSException {
		logger.debug("CubeViewImpl:createCursor()");
		CubeCursorImpl cubeCursorImpl = new CubeCursorImpl(this, cube);
		logger.debug("CubeViewImpl:createCursor() end");
		return cubeCursorImpl;
	}

	/**
	 * The edge takes this view's names and gets only its ordinate owner set, leaving the page
	 * owner null; that back-reference is what lets the edge validate and create dimension views.
	 */
	public EdgeView createOrdinateEdge() throws DSException {
		EdgeViewImpl edgeView = new EdgeViewImpl(theQualifyName, theName);
		ordinateEdges.add(edgeView);
		edgeView.setOrdinateOwner(this);
		return edgeView;
	}

	/**
	 * Mirrors createOrdinateEdge: only the page owner is set, so the new edge resolves names
	 * through this view as a page edge.
	 */
	public EdgeView createPageEdge() throws DSException {
		EdgeViewImpl edgeView = new EdgeViewImpl(theQualifyName, theName);
		pageEdges.add(edgeView);
		edgeView.setPageOwner(this);
		return edgeView;
	}

	public EdgeView createPageEdgeBefore(EdgeView edgeView) throws DSException {
		throw new UnsupportedOperationException();
	}

	public EdgeView createPageEdgeAfter(EdgeView edgeView) throws DSException {
		throw new UnsupportedOperationException();
	}

	public CalculationRelationship createCalculationRelationship() throws DSException {
		throw new UnsupportedOperationException();
	}

	public void pivot(DimensionView dimensionView, EdgeView sourceEdgeView,
			EdgeView destinationEdgeView) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void pivot(DimensionView dimensionView, EdgeView sourceEdgeView,
			EdgeView destinationEdgeView, int position) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void rotate(EdgeView edgeView1, EdgeView edgeView2) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void setLogicView(Object logicView) {
		throw new UnsupportedOperationException();
	}

	public Object getLogicView() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Only the dimension's name is checked: it must match a dimension instance of this cube or be
	 * "Measure", otherwise DSException 3012 carries the name. A view made for another cube passes
	 * if a dimension with the same name exists here.
	 */
	void checkDimensionView(DimensionView dimensionView) throws DSException {

		String dname = dimensionView.getDimension().getName();
		if (dimensionInstanceMap.get(dname) == null) {
			if (!dname.equals("Measure"))
				throw new DSException(3012, new String[] { dname });
		}

	}
}
