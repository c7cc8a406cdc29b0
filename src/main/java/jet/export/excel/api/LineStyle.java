package jet.export.excel.api;

import java.awt.Color;

/**
 * The line of a border, shape outline or chart line.
 */
public interface LineStyle
{
	void setColor(Color color);

	/**
	 * The line width; the style itself is fixed by createLineStyle.
	 */
	void setWidth(double width);
}
