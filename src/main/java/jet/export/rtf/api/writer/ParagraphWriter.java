package jet.export.rtf.api.writer;

import jet.export.rtf.api.Paragraph;

/**
 * A paragraph that writes itself as RTF.
 */
public interface ParagraphWriter extends Paragraph {

	/** the paragraph, closed with \par */
	String getContents();

	/** the paragraph still open, to be closed by a table cell (\cell) */
	String getNoEndContents();

	/**
	 * Set before writing, to mark the paragraph as inside a table cell.
	 */
	void setIsInTable(boolean isInTable);
}
