package jet.ie;

/**
 * The page layout stored in a result file: the page size, orientation and margins, and the number
 * of pages of the block.
 */
public class PageDecl {
	/**
	 * All fields are public and kept as read; nothing here checks their ranges.
	 */
	public int width;
	public int height;
	public int pageOrient;
	public int leftmargin;
	public int rightmargin;
	public int topmargin;
	public int bottommargin;
	public int pageCount;
}
