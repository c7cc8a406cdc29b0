package jet.export.excel.api;

import java.awt.Color;

/**
 * A gradient fill, built from its color stops.
 */
public interface GradientInfo extends FillInfo
{
	/**
	 * Adds a stop of the given color; position is the place of the stop along the gradient, in
	 * percent.
	 */
	void addGradientStop(Color color, double transparency, double position);
}
