package jet.export.excel.api;

/**
 * A link of a cell, image or shape: its target, tool tip and kind.
 */
public interface HyperLink
{
	String getLinkString();

	String getToolTip();

	/**
	 * The kind of link, as passed to ExcelFactory.createHyperLink.
	 */
	int getType();
}
