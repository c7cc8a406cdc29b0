package jet.datastream;

import java.awt.Color;

import jet.connect.Record;

/**
 * The template of a result object as the result sees it: each value is read for one result (and
 * a record), since a property may be changed by a field of the record the result shows.
 */
public interface DSEntry extends DSTemplatible {
	/**
	 * Every getter takes the result because one template serves many results, and a property can
	 * take a different value for each result.
	 */
	public boolean getInvisible(JRObjectResult result);

	public Color getBackground(JRObjectResult result);

	public int getGroupNumber(JRObjectResult result);

	public boolean getShowBorder(JRObjectResult result);

	public boolean getUnderlay(JRObjectResult result);

	public String getFormat(JRObjectResult result);

	/**
	 * This overload reads the value for the given record instead of the result's own.
	 */
	public String getFormat(JRObjectResult result, Record record);

	public String getDisplayNull(JRObjectResult result);

	public String getDisplayNull(JRObjectResult result, Record record);

	public boolean getSuppressedIfNull(JRObjectResult result, Record record);

	public String getText(JRObjectResult result);

	public String getLabel(JRObjectResult result);

	public int getFieldType(JRObjectResult result);

	public String getFontFace(JRObjectResult result);

	public int getFontSize(JRObjectResult result);

	public boolean getBold(JRObjectResult result);

	public boolean getItalic(JRObjectResult result);

	public boolean getShadow(JRObjectResult result);

	public int getBorderWidth(JRObjectResult result);

	public int getTopLine(JRObjectResult result);

	public int getBottomLine(JRObjectResult result);

	public int getLeftLine(JRObjectResult result);

	public int getRightLine(JRObjectResult result);
}
