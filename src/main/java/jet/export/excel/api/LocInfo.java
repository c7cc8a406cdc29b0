package jet.export.excel.api;

/**
 * Where an image, shape or chart stands on a sheet: the cells of its edges and the offsets inside
 * them.
 */
public interface LocInfo
{
	int getLeft();

	void setLeft(int left);

	int getTop();

	void setTop(int top);

	int getRight();

	void setRight(int right);

	int getBottom();

	void setBottom(int bottom);

	/**
	 * Each offset places an edge inside its cell, measured from that cell's edge.
	 */
	void setLeftOffset(int offset);

	void setTopOffset(int offset);

	void setRightOffset(int offset);

	void setBottomOffset(int offset);
}
