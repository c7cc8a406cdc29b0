package jet.export.rtf.api;

import java.awt.Color;

/**
 * A table of rows of cells, placed at a position of the page. Gaps are in twips.
 */
public interface Table {

	/**
	 * RtfTable writes this as row shading through the shared color table.
	 */
	void setBackGround(Color color);

	/** the space between the cells and their text, left and right */
	void setHgap(int gap);

	/** the space between the cells and their text, above and below */
	void setVgap(int gap);

	/** the line around the table and between its cells, or null for none */
	void setBorderInfo(LineInfo border);

	/**
	 * RtfTable writes the rows in the order they are added.
	 */
	void addRow(TableRow row);
}
