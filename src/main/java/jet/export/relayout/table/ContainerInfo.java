package jet.export.relayout.table;

import java.awt.Color;

/**
 * ContainerInfo, a box of a drawn table (a row or a cell): its place and size in report units,
 * background, shadow and the borders of its four sides.
 */
public interface ContainerInfo {

	/**
	 * The place of the box; the objects of a cell are placed relative to the cell's box, not to
	 * the table.
	 */
	public int getX();

	public int getY();

	public int getWidth();

	public int getHeight();

	/**
	 * For a row this comes from the tool's getBackGround, which may give null.
	 */
	public Color getBackground();

	public boolean hasShadow();

	public Color getShadowColor();

	public boolean hasLeftBorder();

	public int getLeftBorderStyle();

	public int getLeftBorderWidth();

	public Color getLeftBorderColor();

	public boolean hasTopBorder();

	public int getTopBorderStyle();

	public int getTopBorderWidth();

	public Color getTopBorderColor();

	public boolean hasRightBorder();

	public int getRightBorderStyle();

	public int getRightBorderWidth();

	public Color getRightBorderColor();

	public boolean hasBottomBorder();

	public int getBottomBorderStyle();

	public int getBottomBorderWidth();

	public Color getBottomBorderColor();
}
