package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * 2D Scatter Graph
 */
public class Graph2DScatter extends Chart2DObject {
	// Line Style
	protected ChartPenStyle pen;
	// category and series counts
	protected int col, row;
	protected int style;

	// Series shapes
	protected Shape[] seriesShapes;
	// Item shapes
	protected Shape itemShapes[][];

	// LineNode style
	protected Graph2DLineNode lineNode;
    
	// gap of scatter
	protected int gap=5;

	// scaled data values
	protected float[][] scatters;

	// transformed positions of the data values
	protected float[][] tScatters;

	// data of original value
	protected float value[][];
    
	// units of X and Y
	protected float unitX, unitY;
    
	// the min value of X
	protected float minX;
    
	// Curve object
	protected Graph2DScatterCurve curve;

	// Scatter type, 0: lines 1: points only 2: curves
	protected int scatterType;
	private static final int TYPE_LINE = 0;
	private static final int TYPE_POINT = 1;
	private static final int TYPE_CURVE = 2;

	// half of the series count
	private int halfRowCount;
	private int reservedFlag;
	private int reservedOption;

	// Icon styles of the legend
	private int[] legendIconStyles;

	// Shapes of each series used for hit testing
	private Shape[] seriesHitShapes;

	// Hint texts of each item
	private String[][][] hintLabels;

	/**
	 * Create scatters
	 * @param dataSet ChartDataSet
	 * @param chart Chart2DPaper
	 * @param layer Chart2DLayer
	 */
	Graph2DScatter(ChartDataSet dataSet,
			Chart2DPaper chart,
			Chart2DLayer layer) {
		super(dataSet,
				chart,
				layer);
	}

	/**
	 * Initialize it
	 */
	public void init() {
		super.init();
        pen = new ChartPenStyle();
        pen.setPenWidth(objectProperties.getLineThickness());
		// Line style
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        style = objectProperties.getLineNodeStyle();
		
		// LineNode style 
		lineNode = new Graph2DLineNode();
		pen.setPenWidth(objectProperties.getLineThickness());
        
		// Legend style 
		if (paper.drawingPlatform.getChartLegend() != null)
				legendIconStyles = paper.drawingPlatform.getChartLegend().getIconStyleList();

		// Values are stored flat, one row per (series, category) pair at index series * col +
		// category; e.g. with col = 4, series 2 category 1 is row 9. Every other method relies on
		// this layout.
		int index = row * col;
		scatters = new float[index][2];
		tScatters = new float[index][2];
		value = new float[index][2];
		hintLabels = new String[row][col][4];
        
		// Shapes of scatters
		halfRowCount = row / 2;
		seriesShapes = new Shape[row];
		itemShapes = new Shape[row][col];
		
		// Hit shapes of the series
		seriesHitShapes = new Shape[row];
		
		// Initialize data of value
		unitX = layer.unitX();
		unitY = layer.unitY();

		// Initialize all the graph shape
		for (int x = 0; x < row; x++) {
			seriesShapes[x] = new GeneralPath();
			seriesHitShapes[x] = new GeneralPath();
			for (int y = 0; y < col; y++) {
				itemShapes[x][y] = new GeneralPath();
			}
		}
        StringBuffer buffer = new StringBuffer();

		// Initialize the original value
		for (int x = 0; x < row; x++) {
			for (int y = 0; y < col; y++) {
			    
				Number xValue = ((Chart2DDataSet)dataset).getX(x, y);
				// Hint when showing category and series
				if (layer.isShowCategoryAndSeries()) {
					// With category and series shown, the label array has four slots, and
					// hintLabelShowCategoryAndSeries also fills value for this item. Otherwise
					// only slots 0 (X) and 1 (Y) are set, and a slot stays null when its value is
					// missing.
					hintLabels[x][y] = hintLabelShowCategoryAndSeries(4, x, y, xValue);
				} else {
					// Hint X value
					if (xValue != null) {
					    value[x * col + y][0] = xValue.floatValue();
                        buffer.append("X: ");
                        buffer.append(dataset.getFormatedHintValue(xValue));
					    hintLabels[x][y][0] = buffer.toString();
                        // The buffer is shared across iterations, so it is cleared after each
                        // label.
                        buffer.setLength(0);
					}
                    
					// Hint Y value
					Number yValue = ((Chart2DDataSet)dataset).getY(x, y);
					if (yValue != null) {
					    value[x * col + y][1] = yValue.floatValue();
                        buffer.append("Y: ");
                        buffer.append(dataset.getFormatedHintValue(yValue));
					    hintLabels[x][y][1] = buffer.toString();
                        buffer.setLength(0);
					}
				}
			}
		}

		// Create scatters
		minX = (float)((ChartNumericAxis)layer.getAxisX()).getMin();
		for (int x = 0; x < row; x++) {
			for (int y = 0; y < col; y++) {
				scatters[x * col + y][0] = (
						layer.availableValueX(value[x * col + y][0])) * unitX;
				scatters[x * col + y][1] = (
						unitY * layer.availableValue(value[x * col + y][1]));
			}
		}
	}

	/**
	 * Relocate the chart
	 */
	public void locate() {
		// reset graph
		for (int x = 0; x < row; x++) {
			((GeneralPath)seriesShapes[x]).reset();
			((GeneralPath)seriesHitShapes[x]).reset();
			for (int y = 0; y < col; y++) {
				((GeneralPath)itemShapes[x][y]).reset();
			}
		}

		// Relocate the figure
		layer.transformPositions(scatters, tScatters);

		// Recalculate the figure and create shapes according to the calculation 
		for (int x = 0; x < row; x++) {
			boolean prev = false;
			for (int y = 0; y < col; y++) {
				// Points missing X or Y get no shape, which leaves their item shape empty so
				// search never matches them.
				boolean present = (((Chart2DDataSet)dataset).getX(x, y) != null) &&
						(((Chart2DDataSet)dataset).getY(x, y) != null);
				if (present) {
					// Calculate the figure of scatter points
					((GeneralPath)itemShapes[x][y]).moveTo(
							tScatters[x * col + y][0] - gap, tScatters[x * col + y][1] + gap);
					((GeneralPath)itemShapes[x][y]).lineTo(
							tScatters[x * col + y][0] + gap, tScatters[x * col + y][1] + gap);
					((GeneralPath)itemShapes[x][y]).lineTo(
							tScatters[x * col + y][0] + gap, tScatters[x * col + y][1] - gap);
					((GeneralPath)itemShapes[x][y]).lineTo(
							tScatters[x * col + y][0] - gap, tScatters[x * col + y][1] - gap);
					((GeneralPath)itemShapes[x][y]).closePath();

					// Connect the point to the previous one of the series, breaking at missing values
					if (prev) {
						((GeneralPath)seriesShapes[x]).lineTo(
								tScatters[x * col + y][0], tScatters[x * col + y][1]);
					} else {
						((GeneralPath)seriesShapes[x]).moveTo(
								tScatters[x * col + y][0], tScatters[x * col + y][1]);
					}

					// Collect the item shapes of the series
					((GeneralPath)seriesHitShapes[x]).append(itemShapes[x][y], false);
				}
				prev = present;
			}
		}
	}

	/**
	 * Paint
	 */
	public void paint(Graphics2D g2D) {
		switch (scatterType) {
		case TYPE_LINE:
			for (int x = 0; x < row; x++) {
				drawLine(g2D, x);
				for (int y = 0; y < col; y++) {
					drawScatterN(g2D, x, y);
				}
			}
			break;
		case TYPE_POINT:
			// Style 9 is switched to 2 before the points are drawn, and the change is kept in the
			// field, so later paints see style 2 whatever the scatter type.
			if (style == 9) {
				style = 2;
			}
			for (int x = 0; x < row; x++) {
				for (int y = 0; y < col; y++) {
					drawScatterN(g2D, x, y);
				}
			}
			break;
		case TYPE_CURVE:
			// Create curve
			drawCurve(g2D);
			for (int x = 0; x < row; x++) {
				for (int y = 0; y < col; y++) {
					drawScatterN(g2D, x, y);
				}
			}
			break;
		}
	}

	/**
	 * Draw curves through the scatter points
	 * 
	 * @param g2D
	 */
	public void drawCurve(Graphics2D g2D) {
		float drawVal[][] = new float[col][2];
		Stroke oldStroke = g2D.getStroke();
		// Without a stroke nothing is drawn, and the caller's stroke is left unchanged because it
		// was never replaced.
		if (pen.createStroke() == null) {
			return;
		}
		g2D.setStroke(pen.createStroke());

		Object color = null;
		int length, z;
		for (int x = 0; x < row; x++) {
			if (seriesPattern[x] == null) {
				continue;
			} else {
				ChartColorPattern linePattern;
				if (seriesPattern[x] instanceof ChartColorPattern) {
				 	 linePattern = (ChartColorPattern)seriesPattern[x];
				} else if (seriesPattern[x] instanceof ChartTexturePattern) {
				 	 linePattern = ((ChartTexturePattern)seriesPattern[x]).getForeground();
				} else if (seriesPattern[x] instanceof ChartGradientPattern) {
					linePattern = ((ChartGradientPattern)seriesPattern[x]).getStartColor();
				} else {
					linePattern = new ChartColorPattern();
				}
				pen.setPenColor(linePattern);
				g2D.setColor(linePattern.getColor());
			}

			z = 0;
			for (int y = 0; y < col; y++) {
				// Last column with a value: finish the current run with this point
				if (y == col - 1
						&& z != col - 1
						&& (((Chart2DDataSet)dataset).getX(x, y) != null)
						&& (((Chart2DDataSet)dataset).getY(x, y) != null)) {

					length = z + 1;
					float scatterVal[][] = new float[length][2];

					// The closing point is read from the last category of this series, col * x +
					// col - 1, and placed after the z points already collected, so the run ends at
					// the last column.
					scatterVal[z][0] = tScatters[col * x + col - 1][0];
					scatterVal[z][1] = tScatters[col * x + col - 1][1];
					for (int m = 0; m < z; m++) {
						scatterVal[m][0] = drawVal[m][0];
						scatterVal[m][1] = drawVal[m][1];
					}
					curve.drawCurve(g2D, scatterVal);
				} else if ((((Chart2DDataSet)dataset).getX(x, y) != null)
						&& (((Chart2DDataSet)dataset).getY(x, y) != null)) {

					drawVal[z][0] = tScatters[col * x + y][0];
					drawVal[z][1] = tScatters[col * x + y][1];
					if (z == col - 1) {
						// Draw curve directly and the scatter points are full 
						curve.drawCurve(g2D, drawVal);
					}
					z++;
				} else {
					// Missing value: draw the run collected so far and start a new one
					if (z > 1) {
						length = z;
						float scatterVal[][] = new float[length][2];
						for (int m = 0; m < z; m++) {
							scatterVal[m][0] = drawVal[m][0];
							scatterVal[m][1] = drawVal[m][1];
						}
						curve.drawCurve(g2D, scatterVal);
					}
					// A fresh buffer is used so values from the previous run cannot leak into the
					// next one.
					drawVal = new float[col][2];
					z = 0;
				}
			}
		}
		g2D.setStroke(oldStroke);
	}

	/**
	 * Create lines with specified color
	 * @param g2D Graphics2D graph
	 * @param indexSeries Position of pattern in series
	 */
	public void drawLine(Graphics2D g2D, int indexSeries) {
		Object color = null;
		ChartColorPattern linePattern;
		if (seriesPattern[indexSeries] instanceof ChartColorPattern) {
		 	 linePattern = (ChartColorPattern)seriesPattern[indexSeries];
		} else if (seriesPattern[indexSeries] instanceof ChartTexturePattern) {
		 	 linePattern = ((ChartTexturePattern)seriesPattern[indexSeries]).getForeground();
		} else if (seriesPattern[indexSeries] instanceof ChartGradientPattern) {
			linePattern = ((ChartGradientPattern)seriesPattern[indexSeries]).getStartColor();
		} else {
			linePattern = new ChartColorPattern();
		}
		pen.setPenColor(linePattern);
		pen.draw(g2D, seriesShapes[indexSeries]);
	}

	/**
	 * Used to create different scatter node styles
	 */
	public void drawScatterN(Graphics2D g2D, int indexSeries, int indexCategory) {
		int type = style;
		if (legendIconStyles != null) {
			// The legend icon list is reused cyclically when there are more series than icons.
			type = paper.formatLineNode(style, 
					legendIconStyles[indexSeries % legendIconStyles.length]);
		}
		if ((((Chart2DDataSet)dataset).getX(indexSeries, indexCategory) == null)
				|| (((Chart2DDataSet)dataset).getY(indexSeries, indexCategory) == null)) {
			// Items missing X or Y are not drawn, matching the empty hit shapes built in locate.
			return; 
		} else {
			lineNode.setPenStyle(objectProperties.getLineNodePen());
			lineNode.setFillPattern(seriesPattern[indexSeries]);
			lineNode.drawNode(g2D,
					(int)tScatters[indexSeries * col + indexCategory][0],
					(int)tScatters[indexSeries * col + indexCategory][1],
					type,
					objectProperties.getLineNodeWidth(),
					objectProperties.getLineNodeHeight());
		}
	}

	/**
	 * (non-Javadoc)
	 * @see chart.chart2d.Chart2DObject#getStaticHintLocation()
	 */
	float[][] getStaticHintLocation() {
		return null;
	}

	/**
	 * Get the shape of a single series
	 * @param indexSeries A row to be inquired
	 * @return Shape
	 */
	public Shape getShapeBySeries(int indexSeries) {
		return seriesHitShapes[indexSeries];
	}

	/**
	 * Get shape of scatter points
	 * @param indexSeries A row where item is in
	 * @param indexItem item num
	 * @return Shape
	 */
	public Shape getShapeByItem(int indexSeries, int indexItem) {
		return itemShapes[indexSeries][indexItem];
	}

	/**
	 * Get shapes
	 * @return Shape[][]
	 */
	public Shape[][] getItemShapes() {
		return itemShapes;
	}
    
    /* (non-Javadoc)
     * @see chart.chart2d.Chart2DObject#search(int, int)
     */
    public String[] search(int xPos, int yPos) {
        // drilldown is cleared first so a miss leaves no stale selection; on a hit it holds
        // {series, item}.
        drilldown = null;
        for (int indexSeries = 0; indexSeries < row; indexSeries++) {
             for (int indexItem = 0; indexItem < col; indexItem++) {
                 if (itemShapes[indexSeries][indexItem].contains(
                     xPos, yPos)) {
                     drilldown = new int[2];
                     drilldown[0] = indexSeries;
                     drilldown[1] = indexItem;
                     // The first matching item in series-then-category order wins where squares
                     // overlap.
                     return hintLabels[indexSeries][indexItem];
                 }
             }
        }
        return null;
    }
    
    public boolean contains(int x, int y) {
        return false;
    }    

    /**
     * Find the series shape that contains the point and return the index of 
     * the series
     * @param xPos
     * @param yPos
     * @return Index of the series shape which contains the point, or -1
     */
    public int searchSeries(int xPos, int yPos) {
        // Returns the lowest series index whose point squares contain the position.
        for (int n = 0; n < seriesHitShapes.length; n++) {
            if (seriesHitShapes[n].contains(xPos, yPos)) {
                return n;
            }
        }
        return -1;
    }

	/**
	 * Build the hint labels showing category, series and values
	 * @param arraySize
	 * @param indexSeries Index of row
	 * @param indexCategory Index of column
	 * @param xValue Value of X
	 */
	public String[] hintLabelShowCategoryAndSeries(int arraySize,
			int indexSeries,
			int indexCategory,
			Number xValue) {

		StringBuffer buffer = new StringBuffer();
		String[] drawLabel = new String[arraySize];

		// Category name and value
		buffer.append(paper.model.getCategoryNmae() + ": ");
		buffer.append(dataset.getFormatedHintCategoryValue(paper.model.getCategoryName(
			indexCategory), indexCategory));
		drawLabel[0] = buffer.toString();
		buffer.setLength(0);

		if (paper.model.getSeriesN() != null) {
			buffer.append(paper.model.getSeriesN() + ": ");
			buffer.append(dataset.getFormatedHintSeriesValue(paper.model.getSeriesName(
					 indexSeries % paper.model.getSeriesNames().size()),
					 indexSeries % paper.model.getSeriesNames().size()));
		    drawLabel[1] = buffer.toString();
			buffer.setLength(0);
		} else {
			// With no series title, slot 1 gets whatever the buffer holds, which is empty after
			// the category label was cleared.
			drawLabel[1] = buffer.toString();
			buffer.setLength(0);
		}

		// Hint X value
		if (xValue != null) {
			// Also writes the raw value into value, so init must call this before scatters are
			// computed.
			value[indexSeries * col + indexCategory][0] = xValue.floatValue();
			buffer.append("X: ");
            buffer.append(dataset.getFormatedHintValue(xValue));
			drawLabel[2] = buffer.toString();
			buffer.setLength(0);
			
		}

		// Hint Y value
		Number yValue = ((Chart2DDataSet)dataset).getY(
				indexSeries,
				indexCategory);
		if (yValue != null) {
			value[indexSeries * col + indexCategory][1] = yValue.floatValue();
			buffer.append("Y: ");
            buffer.append(dataset.getFormatedHintValue(yValue));
			drawLabel[3] = buffer.toString();
			buffer.setLength(0);
			
		}
		return drawLabel;
	}
}
