package chart.chart3d;

import chart.ChartObject;
import chart.data.ChartDataSet;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Graphics2D;

/**
 * The graph of one data set on a 3D paper: it builds its solids in the paper's box, turns them
 * with the paper's rotation, paints them and tells what lies under a point.
 */
public abstract class Chart3DObject extends ChartObject
{
	protected ChartDataSet dataset;
	protected Chart3DPaper paper;
	protected ChartCoordinatePaperProperties properties;
	/** The series the user has picked, -1 for none. */
	protected int selectedSeriesIndex = -1;
	/** The series and item last picked, or null. */
	protected int drilldown[];
	/** 1 while the graph is picked, 0 otherwise. */
	protected int status;

	public Chart3DObject(ChartDataSet dataset, Chart3DPaper paper)
	{
		this.dataset = dataset;
		this.paper = paper;
		this.properties = paper.getProperties();
	}

	public ChartDataSet getChartDataSet()
	{
		return dataset;
	}

	public int[] getDrilldown()
	{
		return drilldown;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getSelectedSeriesIndex()
	{
		return selectedSeriesIndex;
	}

	/**
	 * Builds the solids in the paper's box.
	 */
	public abstract void init();

	/**
	 * Chart3DPaper.locate calls init, then transform, then locate on each graph every time it lays
	 * out.
	 */
	public abstract void locate();

	/**
	 * Turns the solids by the paper's rotation.
	 */
	abstract void transform(ChartMatrix matrix);

	/**
	 * The paper has already put its box-to-screen transform on g, so the graph draws in turned box
	 * coordinates.
	 */
	public abstract void paint(Graphics2D g);

	/**
	 * @return the hint of the item under the point (in turned coordinates), or null
	 */
	public abstract String[] search(int x, int y);
}
