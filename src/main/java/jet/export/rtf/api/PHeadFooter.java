package jet.export.rtf.api;

import java.awt.Color;

/**
 * The page header or footer of a page: its height (twips), background, borders and the line
 * under it.
 */
public interface PHeadFooter {

	void setHeight(int h);

	void fill(Color background);

	void setBorderInfo(LineInfo left, LineInfo top, LineInfo right, LineInfo bottom);

	/**
	 * A LineInfo that isNoLine draws nothing under the header.
	 */
	void setBottomLine(LineInfo line);
}
