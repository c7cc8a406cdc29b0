package jet.report.xls;

/**
 * A picture to put on a sheet: its image bytes, where it stands, its border and the picture
 * flags of its shape (0 keeps the default).
 */
public class ImgInfo {
	byte[] imageData;
	ChartLocInfo loc;
	/**
	 * 0 keeps the shape's default picture flags.
	 */
	short pictureFlags;
	/**
	 * -1 means no border color.
	 */
	int borderColor = -1;
	int borderWeight;
	short borderStyle;

	public ImgInfo(byte[] imageData, ChartLocInfo loc) {
		this.imageData = imageData;
		this.loc = loc;
	}

	/**
	 * The color is registered with the sheet so it is in the workbook color list before the
	 * drawing refers to it.
	 */
	public void setBorder(int color, int weight, short style, GlobalWorksheet sheet) {
		borderColor = color;
		borderWeight = weight;
		borderStyle = style;
		// A color of -1 means no border, so nothing is registered with the sheet.
		if (color != -1) {
			sheet.addColor(color);
		}
	}

	public void setPictureFlags(short flags) {
		pictureFlags = flags;
	}

	public int getBColor() {
		return borderColor;
	}

	public int getBWeight() {
		return borderWeight;
	}

	public short getBStyle() {
		return borderStyle;
	}
}
