package jet.report.paragraph.com;

/**
 * A node of the paragraph tree: the paragraph itself, a style node that covers a range of its
 * children, or a leaf (a text segment, or a replace element that stands for a report object in the
 * text flow). A leaf's length is the number of characters it takes in the paragraph text.
 */
public interface ParaNode
{
	/**
	 * @return the kind of the node
	 */
	public int getNodeType();

	/**
	 * @return the number of characters (for a leaf) or of children (for a branch) of the node
	 */
	public int length();

	/**
	 * A text segment returns -1 for its start and end; the paragraph returns 0 and length-1.
	 */
	public int getStartIndex();

	public int getEndIndex();

	public int increaseStartIndex();

	public int increaseEndIndex();

	/**
	 * Nodes that carry no range, the text segment and the paragraph, ignore these setters.
	 */
	public void setStartIndex(int startIndex);

	public void setEndIndex(int endIndex);

	public void resetSEIndex();

	/**
	 * @return whether the node covers the same range as na, with the same kind
	 */
	public boolean equal(ParaNode na);

	/**
	 * @return whether the position, counted from the right or from the left, lies in the node
	 */
	public boolean isIncludePosition(boolean fromRight, int pos);

	/**
	 * @return whether the node reaches the left end of the paragraph
	 */
	public boolean isInfiniteLeft();

	/**
	 * @return whether the node reaches the right end of the paragraph
	 */
	public boolean isInfiniteRight();

	/**
	 * @return the parent node, or null at the root
	 */
	public ParaNode parent();
}
