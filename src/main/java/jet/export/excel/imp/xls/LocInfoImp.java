package jet.export.excel.imp.xls;

import jet.export.excel.api.LocInfo;

/**
 * It is used to locate the position of an image or comment.
 * 
 * @see jet.export.excel.api.LocInfo
 */
class LocInfoImp implements LocInfo {
	private int left;
	private int right;
	private short leftOffset;
	private short rightOffset;
	private short topOffset;
	private short bottomOffset;
	private int top;
	private int bottom;

	private double leftScale;
	private double rightScale;
	private double topScale;
	private double bottomScale;

	/**
	 * Offsets and scales start at 0, so the scaled offsets return the raw values until a scale is
	 * set.
	 */
	LocInfoImp(short col1, int row1, short col2, int row2) {
		left = col1;
		right = col2;
		top = row1;
		bottom = row2;
	}

	public int getLeft() {
		return left;
	}

	public short getLeftOffset() {
		return leftOffset;
	}

	/**
	 * Get the left offset (in excel metric units) of the top-left corner of the
	 * drop area in the worksheet.
	 */
	short scaledLeftOffset() {
		// A zero scale means no scaling and also avoids a division by zero.
		if (leftScale == 0) {
			return getLeftOffset();
		}
		// else
		return (short) (1d * getLeftOffset() * 22.5 * 48.75
				/ leftScale);
	}

	public int getRight() {
		return right;
	}

	public short getRightOffset() {
		return rightOffset;
	}

	/**
	 * Get the right offset (in excel metric units) of the bottom-right corner
	 * of the drop area in the worksheet.
	 */

	short scaledRightOffset() {
		if (rightScale == 0) {
			return getRightOffset();
		}
		// else
		return (short) (1d * getRightOffset() * 22.5 * 48.75
				/ rightScale);
	}

	public int getTop() {
		return top;
	}

	public short getTopOffset() {
		return topOffset;
	}

	/**
	 * Get the top offset (in excel metric units) of the top-left corner of the
	 * drop area in the worksheet.
	 */

	short scaledTopOffset() {
		if (topScale == 0) {
			return getTopOffset();
		}
		// else
		return (short) (1d * getTopOffset() * 5.3125 * 48.75 / topScale);
	}

	public int getBottom() {
		return bottom;
	}

	public short getBottomOffset() {
		return bottomOffset;
	}

	/**
	 * Get the bottom offset (in excel metric units) of the bottom-right corner
	 * of the drop area in the worksheet.
	 */

	short scaledBottomOffset() {
		if (bottomScale == 0) {
			return getBottomOffset();
		}
		// else
		return (short) (1d * getBottomOffset() * 5.3125 * 48.75
				/ bottomScale);
	}

	public void setBottomOffset(int bottomOffset) {
		// The cast keeps only the low 16 bits, so values outside -32768..32767 wrap.
		this.bottomOffset = (short) bottomOffset;
	}

	public void setLeftOffset(int leftOffset) {
		this.leftOffset = (short) leftOffset;
	}

	public void setRightOffset(int rightOffset) {
		this.rightOffset = (short) rightOffset;
	}

	public void setTopOffset(int topOffset) {
		this.topOffset = (short) topOffset;
	}

	/**
	 * Set the specified row as the bottom anchor
	 */
	public void setBottom(int rowNumber) {
		this.bottom = rowNumber;
	}

	/**
	 * Set the specified column as the left anchor
	 */
	public void setLeft(int col) {
		this.left = col;
	}

	/**
	 * Set the specified column as the right anchor
	 */
	public void setRight(int col) {
		this.right = col;
	}

	/**
	 * Set the specified row as the top anchor
	 */
	public void setTop(int rowNumber) {
		this.top = rowNumber;
	}

	/**
	 * This checks the raw offsets, not the scaled ones.
	 */
	boolean hasOffsets() {
		return leftOffset != 0 || topOffset != 0 || rightOffset != 0
				|| bottomOffset != 0;
	}

	void setLeftScale(double val) {
		leftScale = val;
	}

	void setRightScale(double val) {
		rightScale = val;
	}

	void setTopScale(double val) {
		topScale = val;
	}

	void setBottomScale(double val) {
		bottomScale = val;
	}
}
