/*
 * Contract for a cursor over the positions of one edge of a cube view, built from DimensionCursor
 * objects. These can be set as a whole list or added and removed one at a time. The edge links
 * back to the CubeCursor that owns it as a page or as an ordinate, and it holds a current Segment
 * and a NavigateTotalType. It moves with ResultSet-style calls whose extent and positions are long
 * values.
 */
package jet.dataengine.api.schema.olap.cursor;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.NavigateTotalType;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;

/**
 * A cursor over the positions (tuples of members) of one edge of a cube view.
 */
public interface EdgeCursor
{
	/**
	 * Replaces the whole list of dimension cursors, while addDimensionCursor and
	 * removeDimensionCursor change one entry at a time.
	 */
	void setDimensionCursor(List dimensionCursor) throws DSException;

	List getDimensionCursor() throws DSException;

	void addDimensionCursor(DimensionCursor dimensionCursor) throws DSException;

	void removeDimensionCursor(DimensionCursor dimensionCursor) throws DSException;

	/**
	 * There are two owner links because an edge can serve its cube cursor as a page edge or as an
	 * ordinate edge, and CubeCursor.getOrdinateEdge lists the ordinate edges.
	 */
	CubeCursor getPageOwner() throws DSException;

	CubeCursor getOrdinateOwner() throws DSException;

	void setCurrentSegment(Segment segment) throws DSException;

	Segment getCurrentSegment() throws DSException;

	void setNavigateTotalType(NavigateTotalType navigateTotalType) throws DSException;

	NavigateTotalType getNavigateTotalType() throws DSException;

	boolean next() throws DSException;

	void close() throws DSException;

	void beforeFirst() throws DSException;

	void afterLast() throws DSException;

	boolean first() throws DSException;

	int getType() throws DSException;

	boolean isAfterLast() throws DSException;

	boolean isBeforeFirst() throws DSException;

	boolean isFirst() throws DSException;

	boolean isLast() throws DSException;

	boolean last() throws DSException;

	boolean previous() throws DSException;

	int getFetchDirection() throws DSException;

	void setFetchDirection(int direction) throws DSException;

	int getFetchSize() throws DSException;

	void setFetchSize(int rows) throws DSException;

	long getExtent() throws DSException;

	void setPosition(long position) throws DSException;

	long getPosition() throws DSException;

	boolean relative(int rows) throws DSException;
}
