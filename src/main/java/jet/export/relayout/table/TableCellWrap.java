package jet.export.relayout.table;

import java.awt.Color;
import java.util.List;

import jet.datastream.DSTableCell;

/**
 * TableCellWrap, a cell of a laid out table: the cell of the result, the objects it shows, its
 * place, spans, background, shadow and the borders of its four sides.
 */
public interface TableCellWrap {

	/** the cell of the result */
	public DSTableCell getDSCell();

	/** the objects the cell shows */
	public List getChildren();

	public int getPatternStyle();

	public int getX();

	public int getY();

	public int getWidth();

	public int getHeight();

	/**
	 * The spans are the number of rows and columns the cell takes in the grid.
	 */
	public int getRowSpan();

	public int getColSpan();

	public boolean isMerged();

	public Color getBackground();

	public boolean hasShadow();

	public Color getShadowColor();

	/**
	 * The border getters go by side, unlike the arrays of Tool, which run top, left, bottom,
	 * right.
	 */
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
