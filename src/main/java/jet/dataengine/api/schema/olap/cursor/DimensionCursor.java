/*
 * Contract for moving over the members of a single dimension on an edge and reading the current
 * member's values, by column index or attribute name, as a DataValue or as a plain Object. The
 * navigation and fetch methods carry the java.sql.ResultSet names, and edge start, end, extent and
 * position are long values, while relative takes an int offset.
 */
package jet.dataengine.api.schema.olap.cursor;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.DataValue;

/**
 * A cursor over the members of one dimension on an edge; it reads the values of the current member.
 */
public interface DimensionCursor
{
	DataValue getDataValue(int index) throws DSException;

	DataValue getDataValue(String attName) throws DSException;

	Object getObject(int index) throws DSException;

	boolean wasNull() throws DSException;

	long getEdgeStart() throws DSException;

	void setEdgeStart(long edgeStart) throws DSException;

	long getEdgeEnd() throws DSException;

	void setEdgeEnd(long edgeEnd) throws DSException;

	/**
	 * Links back to the edge cursor, whose getDimensionCursor list holds dimension cursors like
	 * this one.
	 */
	EdgeCursor getEdgeCursor() throws DSException;

	/**
	 * toTotal and isTotal work as a pair: the first moves to the total position and the second
	 * tells whether the cursor stands there.
	 */
	void toTotal() throws DSException;

	boolean isTotal() throws DSException;

	int getMemberCount() throws DSException;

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

	boolean relative(int rows) throws DSException;

	int getFetchDirection() throws DSException;

	void setFetchDirection(int direction) throws DSException;

	int getFetchSize() throws DSException;

	void setFetchSize(int rows) throws DSException;

	long getExtent() throws DSException;

	void setPosition(long position) throws DSException;

	long getPosition() throws DSException;
}
