package chart.chart2d;

import chart.ChartPlatform;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Graphics2D;

/**
 * The overview paper of a scrolling chart: the whole chart drawn small, with the scrollbar over
 * it that shows (and moves) the window of categories the chart's paper has in view.
 */
public class Chart2DSimplePaper extends Chart2DPaper
{
	private Chart2DScrollbar scrollbar;

	public Chart2DSimplePaper(ChartPlatform platform, ChartCoordinatePaperProperties properties)
	{
		super(platform, properties);
	}

	public void init()
	{
		super.init();
		// The scrollbar reads the model's first data set and works on its own layer.
		scrollbar = new Chart2DScrollbar(model.getChartDataSet(0), this, new ScrollLayer(this));
		scrollbar.init();
	}

	public Chart2DScrollbar getScrollbar()
	{
		return scrollbar;
	}

	/** Whether the scrollbar runs up and down, beside the bars of a bench chart. */
	public boolean isBench()
	{
		// isBench, getStartAndEndP and locate need init first, as the scrollbar is made there.
		return scrollbar.bench;
	}

	/**
	 * @return the start and end of the scrollbar's thumb as fractions of the bar
	 */
	public float[] getStartAndEndP()
	{
		return scrollbar.getStartAndEndP();
	}

	/** Shows on the chart the categories the scrollbar's thumb now covers. */
	public void setShowIndex()
	{
		// The platform takes the thumb's fractions and from them sets the categories in view.
		drawingPlatform.setScrollbarInfo(scrollbar.getStartAndEndP());
	}

	/**
	 * @return the first category in view and the one after the last
	 */
	public int[] getDatePosition()
	{
		return new int[] {drawingPlatform.showScrollLabelStart(), drawingPlatform.showScrollLabelEnd()};
	}

	public void locate()
	{
		super.locate();
		// Done after the paper's own locate, so the scrollbar takes the paper's final bounds.
		scrollbar.setBounds(getBounds());
		scrollbar.locate();
	}

	public void paint(Graphics2D g)
	{
		super.paint(g);
		scrollbar.paint(g);
	}

	/**
	 * The layer of the scrollbar: its points are offsets from the top left corner of the
	 * overview paper.
	 */
	private static class ScrollLayer extends Chart2DLayer
	{
		ScrollLayer(Chart2DPaper paper)
		{
			super(paper);
		}

		protected float[] transformPoint(float x, float y)
		{
			// No axis scaling: a point is just an offset, y downwards.
			return new float[] {paper.x + x, paper.y + y};
		}
	}
}
