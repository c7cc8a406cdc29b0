package chart.chart3d;

import chart.ChartCoordinatePaper;
import chart.ChartPlatform;
import chart.axis.ChartAxis;
import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.List;

/**
 * The paper of a 3D chart: a box with the categories along X, the values up Y and the series
 * along Z, turned by the paper's angles and drawn into the graph area. The graphs build their
 * solids in box coordinates (X from 0 to getLength()[0], and so on) and turn them with the
 * paper's matrix; the paper then scales and moves the turned box to the middle of the graph area
 * (up on the screen being Y up in the box), and turns points of the screen back the same way
 * when the user picks.
 */
public class Chart3DPaper extends ChartCoordinatePaper
{
	/** The value axis of the box. */
	public ChartAxis valueAxis;
	/** The rotation matrix of the box. */
	public double rm[][];

	private ChartPlatform platform;
	private ChartDataSetModel model;
	private Chart3DObject objects[] = new Chart3DObject[0];
	private ChartMatrix matrix = new ChartMatrix();
	private ChartCompass compass = new ChartCompass();
	private float length[] = new float[3];
	private float unit[] = new float[3];
	private Rectangle graphArea = new Rectangle();
	private AffineTransform toScreen = new AffineTransform();
	private int shownFace;
	/** {series, item} of the item the last getHintValue found */
	private int[] drilldownIndex;

	public Chart3DPaper(ChartPlatform platform, ChartCoordinatePaperProperties properties)
	{
		this.platform = platform;
		this.properties = properties;
		// The platform also serves as the drawing platform and the scroll helper.
		this.drawingPlatform = this.scrollHelper = platform;
	}

	public ChartPlatform getChartPlatform()
	{
		return platform;
	}

	public ChartCompass getCompass()
	{
		return compass;
	}

	/**
	 * @return the chart types of the data sets
	 */
	public int[] getIntType()
	{
		// model is set only by init. Called before it, this throws NullPointerException.
		List sets = model.getChartDataSets();
		int types[] = new int[sets.size()];
		for (int i = 0; i < types.length; i++)
			types[i] = ((ChartDataSet) sets.get(i)).getChartDataSetInfo().getChartType();
		return types;
	}

	/**
	 * @return the box's length along X (a category each unit), Y (the value axis) and Z (a
	 * series each unit)
	 */
	public float[] getLength()
	{
		// A copy, so callers cannot change the paper's box.
		return (float[]) length.clone();
	}

	/**
	 * @return the length of a category along X, of one value along Y, and of a series along Z
	 */
	public float[] getUnit()
	{
		return (float[]) unit.clone();
	}

	public float getMinAxisValue()
	{
		// The cast holds because init always makes valueAxis a ChartNumericAxis.
		return (float) ((ChartNumericAxis) valueAxis).getMin();
	}

	public float getMaxAxisValue()
	{
		return (float) ((ChartNumericAxis) valueAxis).getMax();
	}

	/**
	 * @return the height in the box of the value 0, or of the axis end nearest to it
	 */
	public float getOriginY()
	{
		return availableLength(0F);
	}

	/**
	 * @return the height (a value times the Y unit, counted from 0) as a height in the box,
	 * kept between its floor and its top
	 */
	public float availableLength(float height)
	{
		// Lifts the height so the axis minimum lands on the floor. With min -10, unit[1] 2 and
		// length[1] 100, height 0 gives 20 and height 200 is cut to 100.
		float fromFloor = height - getMinAxisValue() * unit[1];
		return Math.max(0F, Math.min(length[1], fromFloor));
	}

	/**
	 * @return the value kept inside the range of the value axis
	 */
	public float availableValue(float value)
	{
		return Math.max(getMinAxisValue(), Math.min(getMaxAxisValue(), value));
	}

	/**
	 * @return the height the bars rise from, kept inside the box
	 */
	public float availableOriginY(float base)
	{
		return Math.max(0F, Math.min(length[1], base));
	}

	/**
	 * @return the faces of the box the viewer sees, a bit each (see ChartCompass)
	 */
	public int getShownFace()
	{
		return shownFace;
	}

	//---------------------------------------------------------------------------------------
	// building and placing
	//---------------------------------------------------------------------------------------

	public void init()
	{
		model = platform.getDataSetModel();
		List sets = model.getChartDataSets();
		// min and max start at 0, so the axis always covers 0. Sets from 5 to 40 get an axis from
		// 0 to 40.
		double min = 0;
		double max = 0;
		for (int i = 0; i < sets.size(); i++) {
			ChartDataSet set = (ChartDataSet) sets.get(i);
			min = Math.min(min, set.getMin());
			max = Math.max(max, set.getMax());
		}
		valueAxis = new ChartNumericAxis(properties.getAxisYProperties(), min, max);
		valueAxis.setFilter(model.getPrimFilter());
		valueAxis.init();
		objects = new Chart3DObject[sets.size()];
		for (int i = 0; i < objects.length; i++) {
			ChartDataSet set = (ChartDataSet) sets.get(i);
			// Only prim type 7 becomes a surface; every other type is drawn as bars.
			if (ChartTypeInfo.getPrimType(set.getChartDataSetInfo().getChartType()) == 7)
				objects[i] = new Graph3DSurface(set, this);
			else
				objects[i] = new Graph3DBarSi(set, this);
		}
		// The rotation is rebuilt from no rotation each time, so angles never add up over calls. X
		// is applied to a point first, then Y, then Z.
		matrix.unit();
		matrix.xrot(properties.getAngleX());
		matrix.yrot(properties.getAngleY());
		matrix.zrot(properties.getAngleZ());
		rm = matrix.getMatrix();
	}

	/**
	 * Sizes the box to the graph area, lets the graphs build and turn their solids, and works
	 * out where the turned box stands on the screen.
	 */
	public void locate()
	{
		Rectangle core = getCoreArea();
		// Width and height are kept at 1 or more so the box and the scale never reach zero.
		graphArea = new Rectangle(core.x + properties.getLeftMargin(), core.y + properties.getTopMargin(),
			Math.max(1, core.width - properties.getLeftMargin() - properties.getRightMargin()),
			Math.max(1, core.height - properties.getTopMargin() - properties.getBottomMargin()));
		// Counts of at least 1 keep the divisions below off zero.
		int categories = Math.max(1, model.getCategoryCount());
		int series = Math.max(1, model.getSeriesCount());
		float side = Math.min(graphArea.width, graphArea.height);
		// Scales under 0.1 are taken as 0.1.
		length[0] = side * Math.max(0.1F, properties.getScaleX());
		length[1] = side * Math.max(0.1F, properties.getScaleY());
		// Depth follows the series-to-category ratio plus 0.2, capped at 1. With 2 series and 10
		// categories it is 0.4 of the side.
		length[2] = side * Math.max(0.1F, properties.getScaleZ()) * Math.min(1F, series / (float) categories + 0.2F);
		unit[0] = length[0] / categories;
		// The 1e-12 floor keeps an axis with equal ends from dividing by zero.
		unit[1] = (float) (length[1] / Math.max(1e-12, getMaxAxisValue() - getMinAxisValue()));
		unit[2] = length[2] / series;

		float box[][] = new float[8][2];
		float corners[][] = {
			{0, 0, 0}, {length[0], 0, 0}, {length[0], 0, length[2]}, {0, 0, length[2]},
			{0, length[1], 0}, {length[0], length[1], 0}, {length[0], length[1], length[2]}, {0, length[1], length[2]}};
		float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < 8; i++) {
			double p[] = matrix.transform(corners[i][0], corners[i][1], corners[i][2]);
			box[i][0] = (float) p[0];
			box[i][1] = (float) p[1];
			minX = Math.min(minX, box[i][0]);
			maxX = Math.max(maxX, box[i][0]);
			minY = Math.min(minY, box[i][1]);
			maxY = Math.max(maxY, box[i][1]);
		}
		// Rows 0 to 3 are the bottom corners and 4 to 7 those above, the order ChartCompass
		// expects.
		shownFace = compass.shownFace(box, 0);
		// Fits the turned box's bounds into the graph area, keeping its aspect. The 1e-6 floor
		// covers a box seen edge on.
		double scale = Math.min(graphArea.width / Math.max(1e-6, maxX - minX), graphArea.height / Math.max(1e-6, maxY - minY));
		toScreen = new AffineTransform();
		// The steps act on a point last to first: centre the box on the origin, scale and flip y
		// so box Y points up the screen, then move to the area's centre.
		toScreen.translate(x + graphArea.getCenterX(), y + graphArea.getCenterY());
		toScreen.scale(scale, -scale);
		toScreen.translate(-(minX + maxX) / 2, -(minY + maxY) / 2);

		// The graphs are rebuilt after length and unit are set, and before the paper paints.
		for (int i = 0; i < objects.length; i++) {
			objects[i].init();
			objects[i].transform(matrix);
			objects[i].locate();
		}
	}

	public void paint(Graphics2D g)
	{
		background = properties.getBackground();
		super.paint(g);
		AffineTransform old = g.getTransform();
		g.transform(toScreen);
		paintFloor(g);
		for (int i = 0; i < objects.length; i++)
			objects[i].paint(g);
		// The old transform is restored before the border, so the border is drawn in screen
		// coordinates.
		g.setTransform(old);
		paintBorder(g);
	}

	/**
	 * Fills the floor of the box in the floor fill, where the properties show it.
	 */
	private void paintFloor(Graphics2D g)
	{
		if (!properties.isShowFloor())
			return;
		// The same four bottom corners as the box in locate.
		float corners[][] = {{0, 0, 0}, {length[0], 0, 0}, {length[0], 0, length[2]}, {0, 0, length[2]}};
		GeneralPath floor = new GeneralPath();
		for (int i = 0; i < corners.length; i++) {
			double p[] = matrix.transform(corners[i][0], corners[i][1], corners[i][2]);
			if (i == 0)
				floor.moveTo((float) p[0], (float) p[1]);
			else
				floor.lineTo((float) p[0], (float) p[1]);
		}
		floor.closePath();
		if (properties.getFloorProperties() != null && properties.getFloorProperties().getPattern1() != null)
			properties.getFloorProperties().getPattern1().fill(g, floor);
		else
			new ChartColorPattern(Color.lightGray).fill(g, floor);
	}

	/**
	 * @return the hint of the item under the screen point, or null
	 */
	public String[] getHintValue(int userX, int userY)
	{
		Point2D p;
		try {
			p = toScreen.inverseTransform(new Point2D.Float(userX, userY), null);
		}
		catch (NoninvertibleTransformException e) {
			return null;
		}
		// Cleared first so a miss leaves no drilldown from an earlier search.
		drilldownIndex = null;
		// Later graphs paint over earlier ones, so the search runs backwards and the topmost item
		// wins.
		for (int i = objects.length - 1; i >= 0; i--) {
			String hint[] = objects[i].search((int) Math.round(p.getX()), (int) Math.round(p.getY()));
			if (hint != null) {
				selectedSeriesIndex = objects[i].getSelectedSeriesIndex();
				drilldownIndex = objects[i].getDrilldown();
				return hint;
			}
		}
		return null;
	}

	public int[] getDrilldown()
	{
		return drilldownIndex;
	}

	/**
	 * @return {series, category} names of the item the last getHintValue found (the series
	 * alone, in the category slot, when X and Z are turned); empty when none was found
	 */
	public String[] getDrilldownGroup()
	{
		String[] group = new String[2];
		if (drilldownIndex == null)
			return group;
		Object series = model.getSeriesName(drilldownIndex[0] % model.getSeriesCount());
		String seriesName = series == null ? null : model.mapRowName(series.toString());
		// With X and Z turned, group[0] stays null.
		if (model.isTurnedXZ()) {
			group[1] = seriesName;
		}
		else {
			Object category = model.getCategoryName(drilldownIndex[1]);
			group[0] = seriesName;
			group[1] = category == null ? null : category.toString();
		}
		return group;
	}

	/**
	 * @return null: the axes of the 3D paper are not searched for labels to drill on
	 */
	public String getXDim()
	{
		return null;
	}

	//---------------------------------------------------------------------------------------
	// what the image map reads
	//---------------------------------------------------------------------------------------

	public Rectangle getGraphArea()
	{
		return graphArea;
	}

	/**
	 * @return the outlines of the bars of the data set on the screen, series by item; none for
	 * a surface
	 */
	public Shape[][] getItemShapes(int index)
	{
		// Out of range or a surface gives an empty array.
		if (index < 0 || index >= objects.length || !(objects[index] instanceof Graph3DBarSi))
			return new Shape[0][0];
		Shape shapes[][] = ((Graph3DBarSi) objects[index]).getItemShapes(0);
		for (int i = 0; i < shapes.length; i++)
			for (int j = 0; j < shapes[i].length; j++)
				shapes[i][j] = toScreen.createTransformedShape(shapes[i][j]);
		return shapes;
	}

	public String[] getXLabels()
	{
		String labels[] = new String[model.getCategoryCount()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = String.valueOf(model.getCategoryName(i));
		return labels;
	}

	public String[] getYLabels()
	{
		return valueAxis.getLabels();
	}

	public String[] getY2Labels()
	{
		return new String[0];
	}

	public String[] getZLabels()
	{
		String labels[] = new String[model.getSeriesCount()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = String.valueOf(model.getSeriesName(i));
		return labels;
	}

	/** A 3D paper writes no axis labels of its own, so none has a shape. */
	public Shape[] getAxisXShapes()
	{
		return new Shape[0];
	}

	public Shape[] getAxisYShapes()
	{
		return new Shape[0];
	}

	public Shape[] getAxisY2Shapes()
	{
		return new Shape[0];
	}

	public Shape[] getAxisZShapes()
	{
		return new Shape[0];
	}

	public int getAxisXLabelStep()
	{
		return 1;
	}
}
