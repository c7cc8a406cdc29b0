/*
 * Holds a cube's dimension and measure arrays as the constructor receives them, and returns those
 * same arrays from its getters.
 */
package jet.rptservice.engine.accessor.cube;

import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;

/**
 * The cube of a data set: its dimensions and measures.
 */
public class CubeModel
{
	private final RptDimension[] dimensions;
	private final RptMeasure[] measures;

	/**
	 * Stores the arrays themselves rather than copies, so a later change to an element shows
	 * through both getters.
	 */
	public CubeModel(RptDimension[] dimensions, RptMeasure[] measures)
	{
		this.dimensions = dimensions;
		this.measures = measures;
	}

	public RptDimension[] getDimensions()
	{
		return dimensions;
	}

	public RptMeasure[] getMeasures()
	{
		return measures;
	}
}
