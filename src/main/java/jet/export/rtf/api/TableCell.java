package jet.export.rtf.api;

import java.io.IOException;

/**
 * A cell of a table row. Positions, sizes and margins are in twips; alignment as in Paragraph
 * (horizontal) and TextField (vertical).
 */
public interface TableCell {

	/** the left edge of the cell from the left of the row, and its width */
	void setCellWidth(int x, int width);

	/** the first cell of cells merged down */
	void mergeToNextRow();

	/** a cell merged into the cell above */
	void mergeToPreceRow();

	/** the first cell of cells merged to the right */
	void mergeToNextColumn();

	/** a cell merged into the cell on its left */
	void mergeToPreceColumn();

	/**
	 * Sides come left, top, right, bottom, the same order as setMargin.
	 */
	void setBorder(BorderInfo left, BorderInfo top, BorderInfo right, BorderInfo bottom);

	void setMargin(int left, int top, int right, int bottom);

	void setShading(ShadeInfo shade);

	/**
	 * Horizontal codes follow Paragraph (0 left to 4 distributed); vertical ones follow TextField
	 * (0 top, 1 middle, 2 bottom).
	 */
	void setHorAlignment(byte alignment);

	void setVerAlignment(byte alignment);

	void addPargraph(Paragraph paragraph);

	void setImage(ImageInfo image) throws IOException;

	/** whether the cell is free; a free cell starts afresh */
	boolean canBeReuse();
}
