package chart.chart2d;

import chart.ChartLabelBase;
import chart.ChartShowValueCondition;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.util.ChartHintLabel;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Graph2DPie is responsible for plotting the pie chart, arc's painting, label setting also the pieObjects heling to mouse actions
 */

public class Graph2DPie extends Chart2DObject
{
	/* The Follow four variables define the types of Pie ValueLabelType */
	public final static int LABELTYPE_VLAUE = 0;
	public final static int LABELTYPE_CATEGORYNAME = 1;
	public final static int LABELTYPE_PERCENT = 2;
	public final static int LABELTYPE_VLAUE_PERCENT = 3;

	/**
	 * paper contains the data for painting the graph, e.g. its model and properties.
	 */
	private Chart2DPaper paper;

	/**
	 * dataSet is the abstraction of the data that a specific graph need.
	 * It is read here as a Chart1DDataSet.
	 */
	private ChartDataSet dataSet;

	/**
	 * Contains all arcs of the pies, indexed by series and category.
	 */
	private Graph2DPieArc[][] arcs;

	/**
	 * The follow three variables define the category count, the series count and the current draw pass.
	 */
	private int categoryCount;
	private int seriesCount;
	private int drawPass;

	private ChartFillPattern[] fillPatterns;

    private float[] angles;

	private int containsIndex = -1;

	private float pieRadius;
	private Point2D.Double pieCenter;
	private float radius;
	private double explodeDistance;
	private double[][] vertexValues;
	private Shape[][] itemShapes;
	private int selectedSeriesIndex = -1;
	private int selectedObjectIndex = -1;
	private Shape[] seriesShapes;
	private String[][][] hintLabels;
	private ChartTextStyle hintTextStyle;


	/**
	 * Define whether the graph has contour.
	 */
	private boolean contour = false;

	/**
	 * Define whether the graph will draw pie name.
	 */
	private boolean showPieName;

	/**
	 * This variable is resnobsible for plotting the name of every pie
	 */
	private Point2D.Float[] labelPoints;
	private ChartLabelBase[] pieLabels;
    /**
     * Define the labelTextStyle of pieLabel font
     */
    private ChartTextStyle labelTextStyle;
	private Rectangle2D[] labelDimensions;
	private float maxLabelHeight;

	private int labelSpacing = 2;
	private int columns = 1;
	private int rows = 1;
	/* the gap between pies */
	private int pieGap;
	private boolean donut;


	/**
	 * The constructor.
	 * Create PieObject according to the dataSet, paper, layer.
	 * @param dataSet
	 * @param paper
	 * @param layer
	 */
	public Graph2DPie(ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataSet, paper, layer);
		this.dataSet = dataSet;
		this.paper = paper;
	}

	/**
	 * Builds the arcs and labels of every pie.
	 */
	public void init() {
        super.init();
		categoryCount = dataSet.getCategorySize();
		seriesCount = dataSet.getSeriesSize();
		vertexValues = new double[categoryCount][5];
		hintLabels = new String[seriesCount][categoryCount][3];
		hintTextStyle = paper.getProperties().getHintTextStyle();
		hintTextStyle.setWordWrapper(false);
		fillPatterns = paper.getChartPlatform().getFillPatternByArarry(0);
		explodeDistance = paper.getProperties().getGraphProperties().getPieExplodeDistance();
		angles = new float[2];

		if (paper != null){
            angles[0] = paper.getProperties().getAngleX();
            angles[1] = paper.getProperties().getAngleY();
			contour = paper.properties.getGraphProperties().isContour();
        }
		/* shapes used for searching */
		itemShapes = new Shape[seriesCount][categoryCount];
		seriesShapes = new Shape[categoryCount];

		Number value;

		float arcSize, temp;
		float pieValue[][] = new float[seriesCount][categoryCount];
		double sum[] = new double[seriesCount];

		arcs = new Graph2DPieArc[seriesCount][categoryCount];

		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				value = ((Chart1DDataSet) dataSet).getValue(i, j);
				if (value == null) {
					// A null value becomes a zero-sized slice and leaves its hint label slots
					// null.
					temp = 0.0f;
				}
				else {
					temp = value.floatValue();
					if (layer.isShowCategoryAndSeries()) {
						ChartHintLabel label = new ChartHintLabel(this, dataSet, paper, 3);
						hintLabels[i][j] = label.hintLabelShowCategoryAndSeriesFor2d(i, j);
					}
					else {
						hintLabels[i][j][0] = dataSet.getFormatedHintValue(value);
					}
				}
				pieValue[i][j] = temp;
				// Absolute values are summed so negative values still take a share of the circle;
				// arcSize below also uses the absolute value, so the slices of one pie add up to
				// 360 degrees.
				sum[i] += Math.abs((double) temp);
			}
			// A series whose values are all zero or null sums to 0; using 1 keeps the later
			// value/sum divisions finite and gives every slice an arc size of 0.
			if (sum[i] == 0.0) {
				sum[i] = 1.0;
			}
		}
		/* The number of pies in row and column, if maxLabelHeight bigger than 0,
		 need to minus it */
		/* determine the number of columns and rows of pies */
		float sWidth = paper.getBounds().width;
		float sHeight = paper.getBounds().height;
		float min_length = Math.min(sWidth, sHeight);
		float max_length = Math.max(sWidth, sHeight);
		int max_quo = 1;
		int min_quo = 1;
		boolean isAddAPie = false;
        //if sHeight is 0, the seriesCount is not 0, we have no idea how many rows and columns, 
        //so we still set these values as before(1,1).
		if(sWidth != 0 && sHeight != 0){
			// Finds the smallest count along the long side whose grid holds every series. Example:
			// a 600 x 300 area with 3 series gives max_quo 3 and min_quo 1 at j = 3, so 3 columns
			// and 1 row.
			for (int j = 1; j <= seriesCount; j++)
			{
				max_quo = j;
				for (int i = 1; i <= (int) (max_length / (min_length / max_quo)); i++)
				{
					if (max_quo * i >= seriesCount)
					{
						min_quo = i;
						isAddAPie = true;
						break;
					}
					else
					{
						continue;
					}
				}
				if (isAddAPie)
				{
					break;
				}
				else
				{
					continue;
				}
			}
			// Converts long/short side counts into column/row counts: a wide area puts max_quo
			// across, a tall one puts it down.
			int maxQuo = sWidth >= sHeight ? min_quo : max_quo;
			int minQuo = sWidth >= sHeight ? max_quo : min_quo;

			showPieName = paper.getProperties().getGraphProperties().isShowPieName();
			Point2D.Float[] labelPoint = null;

			if (showPieName)
			{
				labelTextStyle = paper.getProperties().getAxisXProperties().getLabelTextStyle();
				/* set the label Text rotation to 0 */
				labelTextStyle.setRotation(0.0);
	            labelTextStyle.setShearing(0.0f);

				String[] radarLabels = null;
				List seriesNames = null;
				if (dataSet.getChartDataSetModel().isOneGroup())
				{
					seriesNames = new ArrayList();
					radarLabels = dataSet.getChartDataSetModel().getValuesName();
					for (int i = 0; i < radarLabels.length; i++)
					{
						seriesNames.add(radarLabels[i]);
					}
				}
				else
				{
					seriesNames = dataSet.getChartDataSetModel().getSeriesNames();
				}

				int num = seriesCount;
				labelPoints = new Point2D.Float[num];
				pieLabels = new ChartLabelBase[num];
				labelDimensions = new Rectangle2D[num];
				int len = seriesNames.size();
				maxLabelHeight = 0;
				for (int i = 0; i < num; i++)
				{
					// Names are reused cyclically through i % len when there are fewer names than
					// series; an empty name list makes the modulo throw.
					pieLabels[i] = createLabel(String.valueOf(seriesNames.get(i % len)), labelTextStyle);
					labelPoints[i] = new Point2D.Float();
					this.labelDimensions[i] = labelTextStyle.getDimension(String.valueOf(seriesNames.get(i % len)));
                    // Keeps the tallest series name height so every pie can leave room for it in
                    // its cell.
                    maxLabelHeight = maxLabelHeight > (float)labelDimensions[i].getHeight() ? maxLabelHeight : (float)labelDimensions[i].getHeight();
				}
			}

			float allPath = 0.0f;
			/* Computing the number of rows and the number of columns */

			int pie_gap = this.pieGap;
			// The configured gap only applies when there is more than one pie; a single pie keeps
			// the current pieGap and reserves no gap in the radius.
			if (seriesCount > 1)
			{
				allPath = paper.properties.getGraphProperties().getPieGap();
				pie_gap = (int) allPath;
			}
			this.columns = maxQuo;
			this.rows = minQuo;
			this.pieGap = pie_gap;
			// Half the cell height less the gap and the name height, clamped at 0 below, then
			// capped by half the cell width so the pie fits its cell both ways.
			float tmpRadius = (sHeight / minQuo / 2.0f - allPath - maxLabelHeight);
			this.pieRadius = Math.min(tmpRadius < 0 ? 0 : tmpRadius, sWidth / maxQuo / 2.0f);
			float mRadius = pieRadius / 2.0f;
			float scope = mRadius / 4;
			float maxSum = 0;
			String maxLabel = null;
			float allAngle = 8f;
			List displayLabels = dataSet.getFilterLegendSeriesLabels();
			int valueLabelType = paper.getProperties().getGraphProperties().getValueLabelType();
			ChartDataSetModel model = paper.model;
			boolean shadowContents = paper.getProperties().isShadowContents();
			ChartPenStyle contourPen = paper.getProperties().getGraphProperties().getContourPen();
			int donutWidth = paper.getProperties().getGraphProperties().getDonutWidth();

			for (int i = 0; i < seriesCount; i++)
			{
				// Series are laid out row by row; with 3 columns, series 4 goes to row 2, column 2
				// (both counted from 1).
				int currentRow = i / maxQuo + 1;
				int currentCol = i - (currentRow - 1) * maxQuo + 1;
				double start = 0;
				double end = 0;
				// Horizontal cell center, moved left by 1.5 * mRadius, which is half of the 3 *
				// mRadius arc width set below.
				float left = (currentCol * 2 - 1) * sWidth / (2 * maxQuo) - 3 * mRadius / 2;
				float top = (currentRow * 2 - 1) * sHeight / (2 * minQuo);
				if (showPieName)
				{
					top -= maxLabelHeight / 2;
					labelPoints[i].x = (float) (sWidth / maxQuo * currentCol - sWidth / maxQuo / 2 - labelDimensions[i].getWidth() / 2);
					labelPoints[i].y = top + pieRadius - paper.getProperties().getBottomMargin();
						}
				double percentILeft = 0.0f;
				for (int j = 0; j < categoryCount; j++)
				{
					arcs[i][j] = new Graph2DPieArc();
					arcs[i][j].setPattern(fillPatterns[0]);
					arcs[i][j].setIsDonut(this.donut);
                    arcs[i][j].setDonutWidth(donutWidth / 100f);
					if ( j != 0 )
					{
						// start accumulates the previous slice sizes, so each slice begins where
						// the previous one ended.
						start = start + end;
					}
					// Example: value 25 in a series summing to 100 gives a 90-degree slice.
					arcSize = Math.abs(pieValue[i][j] * 360.0f / (float) sum[i]);
					// Two copies of the same four vertices fill positions 0 to 7; locate reads
					// positions 0 and 3, and positions 8 and 9 are added next.
					for (int k = 0; k < 2; k++)
					{
						arcs[i][j].addVertex(left, top, mRadius / 3.0f);
						arcs[i][j].addVertex(0, 0, 0);
						arcs[i][j].addVertex(0, 0, 0);
						arcs[i][j].addVertex(left, top + 2 * scope, mRadius / 3.0f);
					}
					end = arcSize;
					double pieValue1 = 0.0;
        		    if (((Chart1DDataSet)dataSet).getValue(i, j) == null) {
                        // A null value keeps a tiny positive magnitude instead of zero in vertex
                        // 9.
                        pieValue1 = Float.MIN_VALUE;
        		    } else {
            		    pieValue1  = ((Chart1DDataSet)dataSet).getValue(i, j).floatValue();
			        }
					Number t = ((Chart1DDataSet) dataSet).getOriginValue(i, j);
					switch (paper.getProperties().getGraphProperties().getValueLabelType())
					{
						case LABELTYPE_PERCENT: {
							// Percent labels replace the original value with its fraction of the
							// absolute series sum.
							if (t != null) t = new Double(t.doubleValue() / sum[i]);
							break;
						}

						case LABELTYPE_VLAUE_PERCENT: {
							if (t != null) {
								// The formatted original value is kept in maxLabel before t turns
								// into a fraction, so value and percent can both be shown.
								maxLabel = dataSet.getFormatedHintValue(t);
								t = new Double(t.doubleValue() / sum[i]);
							}
							break;
						}
					}
					/* set the explanations of pie */
					String hintLabel = dataSet.getFormatedHintValue(t);
					arcs[i][j].addVertex(mRadius * 3.0f, mRadius * 3.0f, 0);
					arcs[i][j].addVertex((float) start, (float) end, (float) pieValue1);
					arcs[i][j].setAcrProperties(model, contourPen, t, String.valueOf(
							displayLabels.get(j)), valueLabelPosition,
							valueLabelType, shadowContents, angles[1], pieRadius, contour, hintLabel, maxLabel,
							hintTextStyle, paper.getProperties().getGraphProperties().isSuppressZeroLabel());
				}
			}
		}
	}

	/**
	 * settle PieObject
	 * Lays out the arcs from the view angles, then updates the labels and the shapes.
	 */
	public void locate() {
		// The tilt is capped at 85 degrees so the cosine used for the vertical axis never reaches
		// zero and flattens the pie.
		if (angles[1] >= 85.0f)
		{
			angles[1] = 85.0f;
		}
        float startX = angles[0];
		for (int i = 0; i < seriesCount; i++)
		{
			if (arcs[i][0] != null)
            {
                // Only the first slice takes the horizontal rotation; later slices chain from the
                // previous start plus extent.
                arcs[i][0].vertex[9][0] = startX;
				// Vertical diameter is the horizontal one scaled by cos(tilt), giving the ellipse
				// seen from the view angle.
				arcs[i][0].vertex[8][1] = arcs[i][0].vertex[8][0] * (float) Math.cos(angles[1] * Math.PI / 180);
				// Vertex 3 holds the top y lowered by depth * sin(tilt), the bottom face of the
				// tilted pie.
				arcs[i][0].vertex[3][1] = arcs[i][0].vertex[0][1] + arcs[i][0].vertex[0][2] * (float) Math.sin(angles[1] * Math.PI / 180);
			}
			for (int j = 1; j < categoryCount; j++)
			{
            if (arcs[i][j] != null)
			{
                arcs[i][j].vertex[9][0] = arcs[i][j-1].vertex[9][0] + arcs[i][j-1].vertex[9][1];
                arcs[i][j].vertex[8][1] = arcs[i][j].vertex[8][0] * (float) Math.cos(angles[1] * Math.PI / 180);
                arcs[i][j].vertex[3][1] = arcs[i][j].vertex[0][1] + arcs[i][j].vertex[0][2] * (float) Math.sin(angles[1] * Math.PI / 180);
                float startAngle = arcs[i][j].vertex[9][0];
                if (startAngle > 360) {
               		// Wraps the chained start angle back into range; a start of exactly 360 is
               		// kept unchanged.
               		startAngle -= (float)(Math.round(startAngle / 360) * 360);
               	}
               	arcs[i][j].vertex[9][0] = startAngle;
            }
		}
		}
		if (arcs[0][0] == null) {
			return;
		}
		// Center and radius come from the first pie only; drag and explode geometry relies on
		// these and only ever acts on series 0.
		pieCenter = arcs[0][0].getArcCenter();
		radius = (float) arcs[0][0].getArcRadius();

		// Untouched vertices are saved only for a single pie so exploding can always be computed
		// from the original position instead of compounding.
		if (seriesCount == 1) {
			for (int j = 0; j < categoryCount; j++) {
				vertexValues[j][0] = arcs[0][j].vertex[0][0];
			    vertexValues[j][1] = arcs[0][j].vertex[0][1];
				vertexValues[j][2] = arcs[0][j].vertex[3][1];
				vertexValues[j][3] = arcs[0][j].vertex[8][0];
				vertexValues[j][4] = arcs[0][j].vertex[8][1];
			}
			if (explodeDistance > 0) {
				adjustVertices(explodeDistance, true);
			}
		}
		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				arcs[i][j].setPattern(fillPatterns[j]);
				arcs[i][j].locate(0);
			}
		}
        layoutPieLabels();
        resolveLabelOverlap();
		updateShapes();
	}

/**
	 * Paints the pies. When the pie is tilted the depth layers are drawn first,
	 * one pass per pixel of depth, then the top and finally the labels.
	 * @see #drawArcs (Graphics2D)
	 * @param g
	 */
	public void paint(Graphics2D g) {
		if (categoryCount > 0 && seriesCount > 0) {
			for (int i = 0; i < seriesCount; i++) {
				ChartShowValueCondition condition = dataSet.getCondition(i, 0);
				boolean hasSubCondition = false;
				if (condition != null && condition.getConditionType() != 2 && condition.getConditionType() != 0)
					hasSubCondition = true;
				for (int j = 0; j < categoryCount; j++)
				{
					if (arcs[i][j] != null)
					{
						arcs[i][j].setPattern(fillPatterns[j]);
						arcs[i][j].locate(0);
						if (hasSubCondition) {
							arcs[i][j].setIsUseConditionalFill(true);
							arcs[i][j].setSubCondition(dataSet.getSubCondition(i, j));
							arcs[i][j].setCondition(dataSet.getCondition(i, j));
						}
					}
				}
			}
            layoutPieLabels();
            resolveLabelOverlap();
			if (angles[1] == 0.0f)
			{
				drawPass = 0;
				drawArcs(g);
			}
			else if (arcs[0][0] != null)
			{
				drawPass = 1;
				// With a tilt, the side wall is painted one layer per pixel of depth (depth *
				// sin(tilt)), then the face at pass 0; pass -1 paints last, on top.
				while (drawPass < arcs[0][0].vertex[0][2] * (float) Math.sin(angles[1] * Math.PI / 180))
				{
					drawArcs(g);
					drawPass++;
				}
				drawPass = 0;
				drawArcs(g);
			}
			drawPass = -1;
			drawArcs(g);
			if (showPieName)
			{
				for (int i = 0; i < pieLabels.length; i++)
				{
					pieLabels[i].locate();
					pieLabels[i].paint(g, labelPoints[i].x, labelPoints[i].y);
				}
			}
		}
	}

	private void drawArcs(Graphics2D g) {
		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				if (arcs[i][j] != null) {
					arcs[i][j].draw(g, drawPass);
				}
			}
		}
	}

	/**
	 * This method responds to drag events sent by the mouse controllers.
	 * With a single pie and a selection, the selected slice is exploded
	 * by the drag distance along its mid angle.
	 *
	 * @param x0 drag staring point
	 * @param y0
	 * @param dx cumulative drag distance
	 * @param dy
	 * @return new explosion distance,
	 */
	public double drag(double x0, double y0, double dx, double dy) {
		// Dragging only explodes when exactly one pie is shown and something is selected.
		if ((arcs.length == 1)
				&& (selectedObjectIndex != -1 || selectedSeriesIndex != -1))
		{
			selectionDrag(x0, y0, dx, dy);
		}
		// The returned distance is never negative and is rounded down to whole pixels.
		explodeDistance = (explodeDistance < 0) ? 0.0 : explodeDistance;
		explodeDistance = Math.floor(explodeDistance);
        return explodeDistance;
	}

	private void selectionDrag(double x0, double y0, double dx, double dy) {
		int index = (selectedSeriesIndex != -1) ? selectedSeriesIndex : selectedObjectIndex;
		double offset = computeOffset(arcs[0][index], x0, y0, dx, dy);
		offset = Math.floor(offset);
		adjustVertices(offset/2, false);
		updateShapes();
	}

	private void adjustVertices(double offset, boolean fromDrag) {
		double dx = 0;
		double dy = 0;
		double ddx, ddy;
		double rds = radius;
		// factor doubles the vertical shift and the shrink of the diameters when called from
		// locate with a preset explode distance.
		int factor = fromDrag ? 2 : 1;
		for (int i = 0; i < arcs[0].length; i++) {
			if (i == 0) {
				// For the first slice, when the offset exceeds the slack between its radius and
				// the pie radius, a smaller radius rds is derived so the exploded pie still fits;
				// later slices reuse the same rds.
				rds = offset > arcs[0][i].getArcRadius() - radius ? (arcs[0][i].getArcRadius() * radius) / (radius + offset) : radius;
				rds = rds >= radius ? radius : rds;
			}
			double[] dr = directionOf(arcs[0][i]);
			ddx = radius - rds;
			ddy = (offset + ddx) * dr[1] + (ddx) * factor;
			dx = (offset + ddx) * dr[0];
			// If the shrunk diameter still holds the full radius, the slice stays at its saved
			// position instead of moving.
			if ((vertexValues[i][3] - ddx * 2) / 2 >= radius) {
				arcs[0][i].vertex[0][0] = (float) vertexValues[i][0];
				arcs[0][i].vertex[0][1] = (float) vertexValues[i][1];
				arcs[0][i].vertex[3][1] = (float) vertexValues[i][2];
				arcs[0][i].vertex[8][0] = (float) vertexValues[i][3];
				arcs[0][i].vertex[8][1] = (float) vertexValues[i][4];
			} else{
				arcs[0][i].vertex[0][0] = (float) (vertexValues[i][0] + ddy);
				arcs[0][i].vertex[0][1] = (float) (vertexValues[i][1] + dx);
				arcs[0][i].vertex[3][1] = (float) (vertexValues[i][2] + dx);
				arcs[0][i].vertex[8][0] = (float) (vertexValues[i][3] - ddx * 2 * factor);
				arcs[0][i].vertex[8][1] = (float) (vertexValues[i][4] - ddx * 2 * factor);
			}
		}
		// The stored explode distance is rebuilt from how far the first slice's center moved,
		// halved.
		explodeDistance = pieCenter.distance(arcs[0][0].getArcCenter()) / 2;
	}

	/**
	 * This method computes the size of the displacement of this object over
	 * a drag gesture. The displacement should equal the projection of the
	 * constraint line onto a line passing through the mid angle of this pie slice.
	 *
	 * @param a segment to displace
	 * @param x11,y11
	 * @param x12,y12 constraint line end points
	 * @return the displacement of 'a'
	 */
	private double computeOffset(Graph2DPieArc a,
								 double x11,
								 double y11,
								 double x12,
								 double y12) {
		double dx;
		double dy;
		double x21;
		double y21;
		double x22;
		double y22;
		/* the middle angle of the pie arc */
		Point2D.Double pt = arcMidPoint(a);
		// When the slice midpoint lies straight above or below the center, the drag is projected
		// on the vertical line; when level with it, on the horizontal line; otherwise on a line
		// perpendicular to the mid direction.
		if (Math.round(pieCenter.x - pt.getX()) == 0) {
			x21 = pt.getX();
			y21 = y11;
			x22 = pt.getX();
			y22 = y12;

			dx = y22 - y21;
			dy = x22 - x21;
		}
		else if (Math.round(pieCenter.y - pt.getY()) == 0) {
			x21 = x11;
			y21 = pt.getY();
			x22 = x12;
			y22 = pt.getY();

			dx = x22 - x21;
			dy = y22 - y21;
		}
		else {
			double i = -(pt.getX() - pieCenter.x) / (pt.getY() - pieCenter.y);
			double m = y11 - i * x11;
			x21 = (pieCenter.x - i * m + i * pieCenter.y) / (i * i + 1);
			y21 = i * x21 + m;

			m = y12 - i * x12;
			x22 = (pieCenter.x - i * m + i * pieCenter.y) / (i * i + 1);
			y22 = i * x22 + m;

			dx = Point2D.distance(x21, y21, x22, y22);
		}
		// The sign makes a drag away from the center positive and one toward it negative.
		return ((y22 - y21) * (pieCenter.y - y21) >= 0) ? -dx : dx;
	}

	private Point2D.Double arcMidPoint(Graph2DPieArc pArc) {
		// Point on the slice ellipse at the middle of its angle range; the +90 with sin/cos maps
		// the angle so that 0 degrees points right.
		double x = (float) (Math.sin((pArc.vertex[9][0] + pArc.vertex[9][1] / 2 + 90) * Math.PI / 180) * pArc.vertex[8][0] / 2 + pArc.vertex[0][0] + pArc.vertex[8][0] / 2);
		double y = (float) (Math.cos((pArc.vertex[9][0] + pArc.vertex[9][1] / 2 + 90) * Math.PI / 180) * pArc.vertex[8][1] / 2 + pArc.vertex[0][1]);
		return new Point2D.Double(x, y);
	}

	private GeneralPath buildPath(Graph2DPieArc pArc) {
		float angleStep = 1.0f;
		double arcExtent = pArc.getArcExtendAngle();
	    // One polygon point per degree of extent, at least one, so tiny slices still form a closed
	    // wedge.
	    int numPoints = (int) (arcExtent / angleStep);
	    numPoints = numPoints == 0? 1: numPoints;
	    double midAngle = arcExtent / numPoints;
	    GeneralPath polyPath = new GeneralPath();
		Point2D.Double[] points = new Point2D.Double[numPoints + 2];
		for (int i = 0; i < points.length; i++) {
			points[i] = new Point2D.Double();
		}
		points[0] = pArc.getArcCenter();
		points[1] = pArc.getStartPoint();
		points[numPoints + 1] = pArc.getEndPoint();
		for (int i = 0; i < numPoints - 1; i++) {
			points[i + 2].x = (float) (Math.sin((pArc.vertex[9][0] + midAngle * (i + 1) + 90) * Math.PI / 180) * pArc.vertex[8][0] / 2 + pArc.vertex[0][0] + pArc.vertex[8][0] / 2);
			points[i + 2].y = (float) (Math.cos((pArc.vertex[9][0] + midAngle * (i + 1) + 90) * Math.PI / 180) * pArc.vertex[8][1] / 2 + pArc.vertex[0][1]);
		}
        polyPath.moveTo((float) points[0].x, (float) points[0].y);
        for (int i = 1; i < points.length; i++) {
        	polyPath.lineTo((float) points[i].x, (float) points[i].y);
        }
        polyPath.lineTo((float) points[0].x, (float) points[0].y);
		return polyPath;
	}

	private double[] directionOf(Graph2DPieArc pArc) {
	/* segment direction, unit length */
		double[] dr = new double[2];
		Point2D.Double pt = arcMidPoint(pArc);
		double l = Math.sqrt(Math.pow(pt.getX() - pieCenter.x, 2) + Math.pow(pt.getY() - pieCenter.y, 2));
		// x and y are swapped on purpose: dr[0] is the y component and dr[1] the x component,
		// matching how adjustVertices adds dx to y and ddy to x.
		double dx = (pt.getY() - pieCenter.y) / l;
		double dy = (pt.getX() - pieCenter.x) / l;
		dr[0] = dx;
		dr[1] = dy;
		return dr;
	}

	/**
	 * Retrieves the small data set that describes the graph item that occupies p.
	 * If no item is plotted at p, null is returned.
	 *
	 * @param x
	 * @param y search point
	 * @return small data set describing selected item.
	 */
	public String[] search(int x, int y) {
		drilldown = null;
		for (int i = 0; i < seriesCount; i++)
		{
			for (int j = 0; j < categoryCount; j++)
			{
				if (itemShapes[i][j].contains(x, y))
				{
					drilldown = new int[2];
					drilldown[0] = i;
					drilldown[1] = j;
					return hintLabels[i][j];
				}
			}
		}
		return null;
	}

	private void updateShapes() {
		buildItemShapes();
		buildSeriesShapes();
	}

	private void buildItemShapes() {
		for (int i = 0; i < seriesCount; i++) {
			for (int j = 0; j < categoryCount; j++) {
				itemShapes[i][j] = buildPath(arcs[i][j]);
			}
		}
	}

	public Shape getShapeBySeries(int series) {
		return seriesShapes[series];
    }

	public Shape getShapeByItem(int series, int item) {
		return itemShapes[series][item];
    }

	public Shape[][] getItemShapes(int type) {
		return itemShapes;
	}

	/**
	 * @param col the mouse column position
	 * @param row the mouse row position
	 * @return boolean can a search be carried out?
	 */
	public boolean contains(int col, int row) {
		return containsIndex != -1;
	}

	/**
	 * Retrieves the index of the series set located under the mouse at
	 * column col and row row.
	 *
	 * @param col mouse column
	 * @param row mouse row
	 * @return index of series set,
	 * -1 if none is found there
	 */
	public int searchSeries(int col, int row) {
		// Series shapes are indexed by category, so this scans categoryCount entries, not
		// seriesCount.
		for (int i = 0; i < categoryCount; i++) {
			if (seriesShapes[i].contains(col, row))
			{
				return i;
			}
		}
		return -1;
	}

	/**
   	 * Checks whether static hint locations should be computed. Pie objects
	 * don't need a hint location.
   	 *
   	 * @return null
   	 */
	public float[][] getStaticHintLocation() {
		return null;
	}

	Shape[][] getItemShapes() {
		return itemShapes;
    }

	/**
	 * The slices of the pie, series by item, that the paper outlines when the pie is picked.
	 */
	Shape[][] getSliceShapes() {
		return itemShapes;
	}

    /*
     * <p>Builds an Arc2D shape for every arc; a full circle is left open.</p>
     */
	Shape[][] buildArcShapes() {
 		Shape[][] arcShapes = new Shape[seriesCount][categoryCount];
        for (int i = 0; i < seriesCount; i++) {
 			for (int j = 0; j < categoryCount; j++) {
        		// An arc of 360 degrees or more is built OPEN so a full circle has no radius line
        		// to the center.
        		if(arcs[i][j].vertex[9][1] >= 360) {
        			arcShapes[i][j] = new Arc2D.Double(arcs[i][j].vertex[0][0],
        												arcs[i][j].vertex[0][1] - arcs[i][j].vertex[8][1] / 2,
        												arcs[i][j].vertex[8][0],
        												arcs[i][j].vertex[8][1],
 														arcs[i][j].vertex[9][0],
 														arcs[i][j].vertex[9][1],
 														Arc2D.OPEN);
	 			} else {
	 				arcShapes[i][j] = new Arc2D.Double(arcs[i][j].vertex[0][0],
	 													arcs[i][j].vertex[0][1] - arcs[i][j].vertex[8][1] / 2,
														arcs[i][j].vertex[8][0],
														arcs[i][j].vertex[8][1],
														arcs[i][j].vertex[9][0],
														arcs[i][j].vertex[9][1],
														Arc2D.PIE);
				}
            }
        }
        return arcShapes;
	}

 	public void setSelectedSeriesIndex(int value) {
		selectedSeriesIndex = value;
	}

	public void setSelectedObjectIndex(int value) {
		selectedObjectIndex = value;
	}

	/**
	 * Adjust (compute) the shape that make up the series area when
	 * looked at from the top.
	 */
	private void buildSeriesShapes() {
		for (int i = 0; i < categoryCount; i++) {
			seriesShapes[i] = new GeneralPath();
		}
		for (int i = 0; i < seriesCount; i++) {
			// Each category shape merges that category's slice from every pie, so one hit test
			// covers the category across all series.
			for (int j = 0; j < categoryCount; j++) {
				((GeneralPath)seriesShapes[j]).append(itemShapes[i][j], false);
			}
		}
	}

    /**
     * getter for pieCenter
     */
    public Point2D.Double getPieCenter() {
    	return this.pieCenter;
	}

	private ChartLabelBase createLabel(String text, ChartTextStyle labelTextStyle) {
		ChartLabelBase caption = null;
		if (text != null) {
			caption = new ChartLabelBase(text);
            caption.setChartTextStyle(labelTextStyle);
		}
		return caption;
	}

    public void resolveLabelOverlap() {
        // Overlap removal only runs for label position 50; layoutPieLabels handles every other
        // position, so exactly one of the two acts.
        if (valueLabelPosition != 50) {
            return;
        }
		ChartLabelBase figShape1 = null;
		ChartLabelBase figShape2 = null;
    	int lastShowValue = -1;
    	int overlapId = -1;
        Line2D.Double[] lablineBounds1 = null;
        Line2D.Double[] lablineBounds2 = null;
        for (int i = 0; i < seriesCount; i ++) {
            lastShowValue = -1;
            overlapId = -1;
            for (int j = 0; j < categoryCount; j ++) {
            	if (arcs[i][j] != null && arcs[i][j].getValueLabel() != null && arcs[i][j].getLabelPosition() != null) {
            		// The first shown label of a series is the reference; each later label is
            		// checked against the last label kept.
            		if (lastShowValue == -1) {
            			lastShowValue = j;
            			overlapId = j;
            		} else{
						lablineBounds1 = arcs[i][lastShowValue].getBefLabelBounds(arcs[i][j].labelWidth + 2, arcs[i][j].labelHeight);
						lablineBounds2 = arcs[i][j].getBefLabelBounds(arcs[i][j].labelWidth + 2,arcs[i][j].labelHeight);
            			if (lablineBounds2 != null) {
                			if (lablineBounds1 == null) {
                				lastShowValue = j;
                			} else {
           						lablineBounds1 = (lablineBounds1 == null) ? arcs[i][lastShowValue].getBefLabelBounds(arcs[i][j].labelWidth + 2,  arcs[i][j].labelHeight) : lablineBounds1;
        						boolean isoverlap = false;
	            				for (int k = 0; k < lablineBounds1.length; k ++) {
  		          					for (int m = 0; m < lablineBounds2.length; m ++) {
  		          						if (lablineBounds1[k].intersectsLine(lablineBounds2[m])) {
  		          							isoverlap = true;
  		          						}
  		          					}
  		          				}
            					if (!isoverlap) {
            						lastShowValue = j;
            					} else {
           							// A label colliding with the last kept one is hidden by
           							// clearing its position.
           							arcs[i][j].setLabelPosition(null);
           						}
                			}
                    	}
                   	}
                }
            }
            // After the loop, the last kept label is also checked against the first one, since
            // labels wrap around the circle.
            if ( overlapId != -1 && lastShowValue != overlapId) {
            	lablineBounds1 = arcs[i][overlapId].getBefLabelBounds(arcs[i][overlapId].labelWidth + 2,  arcs[i][overlapId].labelHeight);
            	lablineBounds2 = arcs[i][lastShowValue].getBefLabelBounds(arcs[i][lastShowValue].labelWidth + 2, arcs[i][lastShowValue].labelHeight);
            	boolean isoverlap = false;
   				for (int k = 0; k < lablineBounds1.length; k ++) {
          			for (int m = 0; m < lablineBounds2.length; m ++) {
						if (lablineBounds1[k].intersectsLine(lablineBounds2[m])) {
							isoverlap = true;
						}
          				}
       			}
       			if (isoverlap) arcs[i][lastShowValue].setLabelPosition(null);
           	}
        }
    }

	public void layoutPieLabels() {
        if (valueLabelPosition == 50) {
            return;
        }

		int show = 1;
    	/* arcList is used to store every pie containing every pie's arc */
		ArrayList arcList = new ArrayList();
		Rectangle paneBounds = new Rectangle(paper.getBounds());
		double containsX = -1;
		double containsY = -1;
		double containsX1 = 0;
		double containsY1 = 0;
		Point2D.Double containsPoint = null;
		int widthTemp = 0;
		int heightTemp = 0;
		// Cell size is the pane minus the gaps between cells, shared evenly; it stays 0 when the
		// pane is no larger than one gap, and then no labels are moved.
		if (paneBounds.width - pieGap > 0) {
			widthTemp = (paneBounds.width - (columns - 1) * pieGap) / columns;
		}
		if (paneBounds.height - pieGap > 0) {
			heightTemp = (paneBounds.height - (rows - 1) * pieGap) / rows;
		}
		if (widthTemp != 0 && heightTemp != 0)
		{
			/* find the center of the first pie */
			for (int i = 0; i < this.categoryCount; i++) {
				if (this.arcs[0][i] != null)
				{
					containsX = this.arcs[0][i].getArcCenter().x;
					containsY = this.arcs[0][i].getArcCenter().y;
					// Setting i past the end stops at the first non-null arc of the first series.
					i = this.categoryCount;
				}
			}
			/* in case the first pie is invisiable, use the middle of cell as the pie center */
			if(containsX < 0 && containsY < 0)
			{
				containsX = widthTemp / 2;
				containsY = heightTemp / 2;
			}
			for (int i = 0; i < seriesCount; i++) {
				boolean showAll = true;
				for (int j = 0; j < this.categoryCount; j++) {
					if (this.arcs[i][j] != null) {
						arcList.add(this.arcs[i][j]);
						showAll = false;
					}
				}
				if (!showAll)
				{
					/* calculate containsX, containsY */
					containsPoint = new Point2D.Double();
					for (int j = 0; j < this.categoryCount; j++) {
						if (this.arcs[i][j] != null) {

							containsX1 = this.arcs[i][j].getArcCenter().x;
							containsY1 = this.arcs[i][j].getArcCenter().y;
							containsPoint = this.arcs[i][j].getArcCenter();
							/*get the arcs[i][j] which contains pieCenter position */
							/* alreade get,so set j = categoryCount break next for clause，and calculate next series */
							j = this.categoryCount;
						}
					}
					/* the pie center position relative site */
					containsX1 = containsX1 - containsX;
					containsY1 = containsY1 - containsY;
					Rectangle paneBounds1 = new Rectangle((int) containsX1, (int) containsY1, widthTemp, heightTemp);
					PieLabelModification scanner = new PieLabelModification(arcList, labelSpacing, paneBounds1, radius, containsPoint, i,rows,columns);
					// Position 49 hides labels that cannot be placed without overlap and moves the
					// rest; other positions move labels outside the slice to the scanner's
					// locations.
					if (valueLabelPosition == 49) {
						boolean isLabelOverlap = scanner.islabelovrlap();
						if (isLabelOverlap) {
							ArrayList labelLocations = scanner.setLabelsLocation();
							for (int j = 0; j < this.categoryCount; j++) {
								if (labelLocations.get(j) != null) {
									/* after generating caption location information, update caption. */
                                    Point2D.Double location = (Point2D.Double) labelLocations.get(j);
	        						(this.arcs[i][j].getLabelPosition()).y = location.y;
            						this.arcs[i][j].setOverlaped();
        						} else {
                    				this.arcs[i][j].setLabelPosition(null);
            					}
							}
						}
						for (int j = 0; j < this.categoryCount; j++) {
							if (this.arcs[i][j] != null && this.arcs[i][j].getLabelPosition() != null && this.arcs[i][j].getStartPoint() != null && this.arcs[i][j].getValueLabel() != null) {
								if (!isLabelOverlap) {
								    scanner.moveSlimLegLabel(paneBounds1, this.arcs[i][j], this.arcs[i][j].getLabelPosition(), this.arcs[i][j].getValueLabel().getLabelBaseDimension().width, this.arcs[i][j].getLabelSide());
								} else {
									scanner.moveSlimLegLabel(paneBounds1, this.arcs[i][j], this.arcs[i][j].getLabelPosition(), this.arcs[i][j].getValueLabel().getLabelBaseDimension().width, this.arcs[i][j].getLabelSide(), true);
								}
							}
						}
					} else {
                        ArrayList labelLocations = scanner.adjustLabelLocation();
				 		for (int j = 0; j < this.categoryCount; j++) {
							Point2D.Double location = (Point2D.Double) labelLocations.get(j);
							if (this.arcs[i][j] != null) {
								if (!this.arcs[i][j].isLabelInSlice()) this.arcs[i][j].setLabelPosition(location);
							}
						}
					}
				}
				arcList.clear();
			}
		}
	}

	private double distanceToLine(Line2D line, Point2D.Double point) {
		double distance = 0;
		if (line != null && point != null) {
			distance = line.ptLineDist(point);
		}
		return distance;
	}

    private Point2D.Double clipSegment(Line2D line, Point2D.Double a, Point2D.Double b, double distance) {
		Point2D.Double p;
        if (a != null && b != null && !(distance <= 0)) {
            if (line != null) {
                double da = line.ptLineDist(a);
                double db = line.ptLineDist(b);
                if (da >= distance)
                    p = a;
                else {
                    // Example: da 2, db 10 and distance 6 give m 0.5, the midpoint of a to b.
                    double m = Math.abs((distance - da) / (db - da));
                    p = new Point2D.Double(a.x + m * (b.x - a.x), a.y + m * (b.y - a.y));
                }
            } else {
                p = b;
            }
        } else {
            p = b;
        }
        return p;
    }

	private boolean isOutside(double x, double y, Rectangle rectangle) {
		// A 1-pixel tolerance on every side counts points on the border as inside.
		if (x < rectangle.x - 1 || y < rectangle.y - 1 || x > (rectangle.x + rectangle.width + 1) || y > (rectangle.y + rectangle.height + 1))
			return true;
		else
			return false;
	}

	private Rectangle cellBounds(int cellNumber) {
		int w = 0;
		int h = 0;
		if (paper.getBounds().width - pieGap > 0) {
			w = (paper.getBounds().width - (columns - 1) * pieGap) / columns;
		}
		if (paper.getBounds().height - pieGap > 0) {
			h = (paper.getBounds().height - (rows - 1) * pieGap) / rows;
		}
		float columW = paper.getBounds().width / columns;
		float rowH = paper.getBounds().height / rows;
		int rowNumber = cellNumber / columns;
		int columNumber = cellNumber % columns;
		return new Rectangle((int) (columW * columNumber - columNumber * pieGap), (int) (rowH * rowNumber - rowNumber * pieGap), w, h);
	}

	public void setIsDonut(boolean isDonut) {
		this.donut = isDonut;
	}

	public boolean isDonut() {
		return this.donut;
	}

}
