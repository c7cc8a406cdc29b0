package jet.export.excel.type1;

/**
 * Where an image lies along one direction of a sheet (columns or rows): the cell it starts in and
 * its offset into that cell, the cell it ends in and its offset into that one. An image is first
 * placed by its start; its end is set once the cells are known.
 */
public class ImageLocInfo {
	private int startCell;
	private int startOffset;
	private int endCell;
	private int endOffset;

	public ImageLocInfo(int startCell, int startOffset) {
		this(startCell, startOffset, startCell, startOffset);
	}

	public ImageLocInfo(int startCell, int startOffset, int endCell, int endOffset) {
		this.startCell = startCell;
		this.startOffset = startOffset;
		this.endCell = endCell;
		this.endOffset = endOffset;
	}

	public int getStartCell() {
		return startCell;
	}

	public void setStartCell(int startCell) {
		this.startCell = startCell;
	}

	public int getStartOffset() {
		return startOffset;
	}

	public int getEndCell() {
		return endCell;
	}

	public void setEndCell(int endCell) {
		this.endCell = endCell;
	}

	public int getEndOffset() {
		return endOffset;
	}

	public void setEndOffset(int endOffset) {
		this.endOffset = endOffset;
	}
}
