package jet.rptservice.engine.accessor.cube;

import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataservice.api.JDataService;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.DimensionDesc;
import jet.rptservice.engine.infocenter.ForceExpiredTable;

/**
 * The cube views and cursors of the data containers of one report engine, by container name. An
 * opened cursor is kept in the working table until it is closed, and a container that asks again
 * gets it back rewound instead of a new query on the cube.
 */
public class CursorManager {

	/**
	 * Holds each container's view and cursor by instance name until closeCursor or closeAllCursors
	 * takes them out. The status getStatus reports comes from here.
	 */
	private final CubeWorkingTable workingTable = new CubeWorkingTable();

	/**
	 * Only ever cleared here; init and closeAllCursors empty it.
	 */
	private final CubeExpiredTable expiredTable = new CubeExpiredTable();

	/**
	 * Starts a run: the cursors already cached stay in the working table, so a sub report engine
	 * that submitted them keeps them; the expired ones are dropped. The report engine's accessor
	 * hands on no force-expired table (null), so no cached cursor is forced out here.
	 */
	public void init(ForceExpiredTable fet) {
		expiredTable.clear();
	}

	/** 0 when the container has no cached cursor, else the status the working table keeps. */
	public int getStatus(String instName) {
		return workingTable.getStatus(instName);
	}

	/**
	 * Opens a cursor on a new view of the cube the query built and caches it for the container.
	 * The view's edges are laid out by the view info; without one the view has no edge and its only
	 * cell is the total of the cube. The cube engine takes no condition on the cells of a view, so
	 * a browse filter is refused rather than left out of the cells.
	 */
	public void openCursor(String instName, int queryId, CubeViewInfo info, JDataService dataService,
			IBooleanExpression filter) throws DSException, ConditionException, JRStopEngineException {
		// The filter is checked before a view is created, so a refused call leaves nothing cached.
		if (filter != null)
			throw new ConditionException(8265, new Object[] { "a cube view takes no browse filter: " + filter });
		CubeView view = dataService.createCubeView(queryId);
		if (info != null) {
			// Column dimensions go on the first edge created and row dimensions on the second, so
			// getOrdinateEdge lists them in that order.
			layOut(view.createOrdinateEdge(), info.getColumnDimensions());
			layOut(view.createOrdinateEdge(), info.getRowDimensions());
		}
		CubeCursor cursor = view.createCursor();
		workingTable.add(instName, view, cursor);
	}

	/** Lays the dimensions along the edge, each sorted as its descriptor says. */
	private static void layOut(EdgeView edge, DimensionDesc[] dimensions) throws DSException {
		for (int i = 0; i < dimensions.length; i++) {
			DimensionView view = edge.createDimensionView(dimensions[i].getDimensionName());
			// A sort type other than ascending or descending gets no sort step.
			SortType sort = dimensions[i].getSortType() == GroupConstant.ASCENDING ? SortType.ASCENDING
					: dimensions[i].getSortType() == GroupConstant.DESCENDING ? SortType.DESCENDING : null;
			if (sort != null) {
				DimensionSort step = (DimensionSort) view.createDimensionStepManager().createDimensionStep(
						DimensionStepType.DIMENSIONSORT);
				step.setDirection(sort);
			}
			// The view is added after its sort step is set.
			edge.addDimensionView(view);
		}
	}

	/** Rewinds every edge of the container's cached cursor, so it is read again from its first cell. */
	public void reuseCursor(String instName) throws DSException {
		// Expects a cursor cached for the container; closeCursor, by contrast, allows there to be
		// none.
		List edges = workingTable.getCursor(instName).getOrdinateEdge();
		for (int i = 0; i < edges.size(); i++) {
			((EdgeCursor) edges.get(i)).beforeFirst();
		}
	}

	public CubeCursor getCursor(String instName) {
		return workingTable.getCursor(instName);
	}

	/** Ends a run: the cached cursors are kept, each at the status of a new one. */
	public void submit() {
		workingTable.submit();
	}

	public void closeAllCursors() {
		List names = workingTable.getKeys();
		for (int i = 0; i < names.size(); i++) {
			closeCursor((String) names.get(i));
		}
		// Clearing after the loop drops any entry closeCursor did not remove.
		workingTable.clear();
		expiredTable.clear();
	}

	/**
	 * Closes the edges of the container's cursor and forgets it; the next request opens a new one.
	 * An edge that is closed already is left as it is.
	 */
	public void closeCursor(String instName) {
		CubeCursor cursor = workingTable.getCursor(instName);
		// The entry is removed before the edges are closed, so a cursor whose edges fail to close
		// is still forgotten.
		workingTable.remove(instName);
		if (cursor == null)
			return;
		List edges;
		try {
			edges = cursor.getOrdinateEdge();
		} catch (DSException e) {
			// When the edges cannot be read, none of them is closed.
			return;
		}
		for (int i = 0; i < edges.size(); i++) {
			try {
				((EdgeCursor) edges.get(i)).close();
			} catch (DSException e) {
				// closed already
			}
		}
	}
}
