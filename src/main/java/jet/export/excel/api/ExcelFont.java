package jet.export.excel.api;

import java.awt.Color;

/**
 * The font of a cell or of a text run.
 */
public interface ExcelFont
{
	void setFontColor(Color color);

	void setIsBold(boolean bold);

	void setIsItalic(boolean italic);

	void setIsOutline(boolean outline);

	void setIsShadow(boolean shadow);

	void setIsStruckout(boolean struckout);

	void setSuperSubScript(short script);

	/**
	 * The kind of underline, as a byte code.
	 */
	void setUnderline(byte underline);
}
