package jet.export.excel.api;

/**
 * An image placed on a sheet, with its border and link.
 */
public interface ExcelImageInfo
{
	void setBorderStyle(LineStyle style);

	/**
	 * The image's own link, apart from any cell link.
	 */
	void setLink(HyperLink link);

	void setImageColorStyle(short style);
}
