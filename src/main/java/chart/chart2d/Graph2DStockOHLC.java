/*
 * Builds the shapes of an open-high-low-close stock chart. init reads four values for each row and
 * column from the four-value dataset. It lays out each item in chart units as a four-corner
 * open-close bar and a two-point high-low line. locate must run after init: it transforms those
 * points to screen and fills the per-row up, down and line paths, plus small square markers for
 * each value. Points for row i and column j sit in flat arrays, four per item in stockBar and two
 * in stockLine, so both methods share the same index arithmetic.
 */
package chart.chart2d;

import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 2D Stock Open-High-Low-Close Graph.
 * @see chart.chart2d.Chart2DLayer
 * @see chart.chart2d.Graph2DStock
 */
public class Graph2DStockOHLC extends Graph2DStock {

  // Open, high, low and close values per row and column.
  private float[][][] ohlcValues;
  /**
   * Scratch path reused by locate for each bar and each high-low line. It is reset before every
   * item and appended to a row path without connecting, so each item stays a separate subpath.
   */
  private GeneralPath append;
  
  /* horizontal offset of a bar's left edge within its unit */
  private float availableValue; 
  
  /**
   * Constructor.
   * @param cds Input dataset
   * @param pp Paper
   * @param layer Layer.
   */
  Graph2DStockOHLC(ChartDataSet cds, Chart2DPaper pp, Chart2DLayer layer) {
    super(cds, pp, layer);
  }

  /**
   * Init Graph2DStockOHLC: prepares shapes and computes bar and line coordinates.
   */
  @Override
  public void init() {
    // Assigned before super.init() runs, so anything the base init reads from stockType already
    // sees 2.
    stockType = 2;
    super.init();

    append = new GeneralPath();
    // Rising bars are filled with the up colour and the others with the down colour, as locate
    // sorts them.
    stockUpBarPattern = new ChartColorPattern(objectProperties.getStockUpBarColor());
    stockDownBarPattern = new ChartColorPattern(objectProperties.getStockDownBarColor());
    //  prepare Shape objects
    stockOItemShapes = new Shape[row][col];
    stockCItemShapes = new Shape[row][col];
    stockHItemShapes = new Shape[row][col];
    stockLItemShapes = new Shape[row][col];
    upShapes = new Shape[row];
    downShapes = new Shape[row];
    stockLineShapes = new Shape[row];
    // Every row path and item path starts empty here; locate only appends to them.
    for (int i=0;i<row;++i) {
      upShapes[i] = new GeneralPath();
      downShapes[i] = new GeneralPath();
      stockLineShapes[i] = new GeneralPath();
      for (int j=0;j<col;++j) {
        stockOItemShapes[i][j] = new GeneralPath();
        stockCItemShapes[i][j] = new GeneralPath();
        stockHItemShapes[i][j] = new GeneralPath();
        stockLItemShapes[i][j] = new GeneralPath();
      }
    }

    // Each item has four corners. Index i*4*col + 4*j holds (left, open), +1 holds (right, open),
    // +2 holds (right, close) and +3 holds (left, close). For row 1 of a 3-column chart, column 2
    // starts at 1*12 + 8 = 20.
    stockBar = new float[4 * row * col][2];
    tStockBar = new float[4 * row * col][2];
    ohlcValues = new float[row][col][4];
    for (int i=0;i<row;++i) {
      for (int j=0;j<col;++j) {
        // Each value is read on its own; a null one stays 0 and locate skips what needs it.
        if (((Chart4DDataSet)dataset).getV1(i,j) != null)
        	ohlcValues[i][j][0] = ((Chart4DDataSet)dataset).getV1(i,j).floatValue();
        if (((Chart4DDataSet)dataset).getV2(i,j) != null)
        	ohlcValues[i][j][1] = ((Chart4DDataSet)dataset).getV2(i,j).floatValue();
        if (((Chart4DDataSet)dataset).getV3(i,j) != null)
        	ohlcValues[i][j][2] = ((Chart4DDataSet)dataset).getV3(i,j).floatValue();
        if (((Chart4DDataSet)dataset).getV4(i,j) != null)
        	ohlcValues[i][j][3] = ((Chart4DDataSet)dataset).getV4(i,j).floatValue();
      }
    }
    // Runs after every value is read and before any coordinate is computed, so the bars and lines
    // use the values as this call leaves them.
    shiftScrollWindow(ohlcValues);
    // Left edge of a bar that is centred in its unit. With unitX = 50 and barWidth = 1, this is 25
    // - 10 = 15. The width added below is 50*2/5 = 20, so the bar spans 15 to 35 around the centre
    // at 25.
    availableValue = unitX / 2.0f - unitX * (float)
        objectProperties.getBarWidth() / 5.0f;
    //  - 1 - : calculate stockBars (open at the first two corners, close at the last two)
    for (int i=0;i<row;++i) {
      for (int j=0;j<col;++j) {
        stockBar[i * 4 * col + 4 * j][0] = availableValue + j * unitX;
        stockBar[i * 4 * col + 4 * j][1] =
            layer.availableValue(ohlcValues[i][j][0]) * unitY;

        // The right edge is the left edge plus the bar width, 2*unitX*barWidth/5. The open corners
        // share one y and the close corners share another.
        stockBar[i * 4 * col + 4 * j + 1][0] = stockBar[i * 4 * col + 4 * j][0] +
            unitX * 2.0f * (float)objectProperties.getBarWidth() / 5.0f;
        stockBar[i * 4 * col + 4 * j + 1][1] = stockBar[i * 4 * col + 4 * j][1];
        stockBar[i * 4 * col + 4 * j + 2][0] = stockBar[i * 4 * col + 4 * j + 1][0];
        stockBar[i * 4 * col + 4 * j + 2][1] =
            layer.availableValue(ohlcValues[i][j][3]) *
            unitY;
        stockBar[i * 4 * col + 4 * j + 3][0] = stockBar[i * 4 * col + 4 * j][0];
        stockBar[i * 4 * col + 4 * j + 3][1] = stockBar[i * 4 * col + 4 * j + 2][1];
      } // end for j
    } // end for i
    //  - 2 - : calculate stockLines (high and low)
    for (int i=0; i<row; i++) {
      for (int j = 0; j < col; j++) {
        // The high-low line is vertical at the centre of unit j. Index i*2*col + 2*j holds the
        // high point and the next index holds the low point.
        stockLine[i * 2 * col + 2 * j][0] = unitX / 2.0f + j * unitX;
        stockLine[i * 2 * col + 2 * j + 1][0] = stockLine[i * 2 * col + 2 * j][0];
        stockLine[i * 2 * col + 2 * j][1] = unitY *
            layer.availableValue(ohlcValues[i][j][1]);
        stockLine[i * 2 * col + 2 * j + 1][1] =
            unitY * layer.availableValue(ohlcValues[i][j][2]);
      } // end for j
    } // end for i
  }
  
  @Override
  public void locate() {
  	// super.locate runs before the transforms and the shape updates below.
  	super.locate();
  	// the data set's index of the first item in view
  	int first = getFirstItem();
    // - 1 - : Transform stockLine in screen
    layer.transformPoints(stockLine, tStockLine);
    //  - 2 - : Transform stockBar in screen
    layer.transformPoints(stockBar, tStockBar);
	//  - 3 - : update Shape objects
	//  1 - : Update open-close bar shapes
	for (int i=0;i<row;++i) {
	  // Only the visible items are built. The null checks read the dataset at j + first, while
	  // ohlcValues and the point arrays are indexed by the visible position j.
	  for (int j=0;j<getVisibleCount();++j) {
	    append.reset();
	    // A bar needs both open and close. A missing value, left at 0 by init, is never drawn.
	    if(((Chart4DDataSet)dataset).getV1(i,j + first) != null && ((Chart4DDataSet)dataset).getV4(i,j + first) != null) {
			//  1.1 - : Init path
	    	append.moveTo(tStockBar[i * 4 * col + 4 * j][0], tStockBar[i * 4 * col + 4 * j][1]);
			append.lineTo(tStockBar[i * 4 * col + 4 * j + 1][0],
						  tStockBar[i * 4 * col + 4 * j + 1][1]);
			append.lineTo(tStockBar[i * 4 * col + 4 * j + 2][0],
						  tStockBar[i * 4 * col + 4 * j + 2][1]);
			append.lineTo(tStockBar[i * 4 * col + 4 * j + 3][0],
						  tStockBar[i * 4 * col + 4 * j + 3][1]);
			// The corners form a closed rectangle from the open height to the close height. Open <
			// close sends it to the up path. Equal or falling values go to the down path.
			append.closePath();
			//  rising bars (open below close) go to the up shape, others to the down shape
			if (ohlcValues[i][j][0] < ohlcValues[i][j][3])
			  ((GeneralPath)upShapes[i]).append(append, false);
			else ((GeneralPath)downShapes[i]).append(append, false);
	    }
 	  }
	}
	//  2 - : Update HL lines
	for (int i=0;i<row;++i) {
	  for (int j=0;j<getVisibleCount();++j) {
		append.reset();
		// A line needs both high and low. The H and L markers built below are 10-pixel squares,
		// plus or minus 5 around the transformed high and low points.
		if(((Chart4DDataSet)dataset).getV2(i,j + first) != null && ((Chart4DDataSet)dataset).getV3(i,j + first) != null) {
 		  //  2.1 - : Init path
		  append.moveTo(tStockLine[i * 2 * col + 2 * j][0],
						tStockLine[i * 2 * col + 2 * j][1]);
		  append.lineTo(tStockLine[i * 2 * col + 2 * j + 1][0],
						tStockLine[i * 2 * col + 2 * j + 1][1]);
		  //  2.2 - : Append path to Shape
		  ((GeneralPath)stockLineShapes[i]).append(append, false);
		  //  3 - : Update HL Item Shapes
		  ((GeneralPath)stockHItemShapes[i][j]).moveTo(
			  tStockLine[i * 2 * col + 2 * j][0] - 5f
			  , tStockLine[i * 2 * col + 2 * j][1] + 5f);
		  ((GeneralPath)stockHItemShapes[i][j]).lineTo(
			  tStockLine[i * 2 * col + 2 * j][0] + 5f
			  , tStockLine[i * 2 * col + 2 * j][1] + 5f);
		  ((GeneralPath)stockHItemShapes[i][j]).lineTo(
			  tStockLine[i * 2 * col + 2 * j][0] + 5f
			  , tStockLine[i * 2 * col + 2 * j][1] - 5f);
		  ((GeneralPath)stockHItemShapes[i][j]).lineTo(
			  tStockLine[i * 2 * col + 2 * j][0] - 5f
			  , tStockLine[i * 2 * col + 2 * j][1] - 5f);
		  ((GeneralPath)stockHItemShapes[i][j]).closePath();
		  ( (GeneralPath)stockLItemShapes[i][j]).moveTo(
			  tStockLine[i * 2 * col + 2 * j + 1][0] - 5f
			  , tStockLine[i * 2 * col + 2 * j + 1][1] + 5f);
		  ( (GeneralPath)stockLItemShapes[i][j]).lineTo(
			  tStockLine[i * 2 * col + 2 * j + 1][0] + 5f
			  , tStockLine[i * 2 * col + 2 * j + 1][1] + 5f);
		  ( (GeneralPath)stockLItemShapes[i][j]).lineTo(
			  tStockLine[i * 2 * col + 2 * j + 1][0] + 5f
			  , tStockLine[i * 2 * col + 2 * j + 1][1] - 5f);
		  ( (GeneralPath)stockLItemShapes[i][j]).lineTo(
			  tStockLine[i * 2 * col + 2 * j + 1][0] - 5f
			  , tStockLine[i * 2 * col + 2 * j + 1][1] - 5f);
		  ( (GeneralPath)stockLItemShapes[i][j]).closePath();
		}
	  }
	}
	//  4 - : Update OC item shapes
	for (int i=0;i<row;++i) {
	  for (int j=0;j<getVisibleCount();++j) {
		// The open marker is a 10-pixel square centred unitX/10 right of the bar's left edge at
		// open height. The close marker is the same square at corner 3 (left, close). With unitX =
		// 50, each marker spans from the left edge to 10 pixels right of it.
		if(((Chart4DDataSet)dataset).getV1(i,j + first) != null && ((Chart4DDataSet)dataset).getV4(i,j + first) != null) {
		  //  4.1 - : Build path
		  ((GeneralPath)stockOItemShapes[i][j]).moveTo(
			  tStockBar[i * 4 * col + 4 * j][0] + unitX / 10f - 5f
			  , tStockBar[i * 4 * col + 4 * j][1] + 5f);
		  ((GeneralPath)stockOItemShapes[i][j]).lineTo(
			  tStockBar[i * 4 * col + 4 * j][0] + unitX / 10f + 5f
			  , tStockBar[i * 4 * col + 4 * j][1] + 5f);
		  ((GeneralPath)stockOItemShapes[i][j]).lineTo(
			  tStockBar[i * 4 * col + 4 * j][0] + unitX / 10f + 5f
			  , tStockBar[i * 4 * col + 4 * j][1] - 5f);
		  ((GeneralPath)stockOItemShapes[i][j]).lineTo(
			  tStockBar[i * 4 * col + 4 * j][0] + unitX / 10f - 5f
			  , tStockBar[i * 4 * col + 4 * j][1] - 5f);
		  ((GeneralPath)stockOItemShapes[i][j]).closePath();
		  ((GeneralPath)stockCItemShapes[i][j]).moveTo(
			  tStockBar[i * 4 * col + 4 * j + 3][0] + unitX / 10f - 5f
			  , tStockBar[i * 4 * col + 4 * j + 3][1] + 5f);
		  ((GeneralPath)stockCItemShapes[i][j]).lineTo(
			  tStockBar[i * 4 * col + 4 * j + 3][0] + unitX / 10f + 5f
			  , tStockBar[i * 4 * col + 4 * j + 3][1] + 5f);
		  ((GeneralPath)stockCItemShapes[i][j]).lineTo(
			  tStockBar[i * 4 * col + 4 * j + 3][0] + unitX / 10f + 5f
			  , tStockBar[i * 4 * col + 4 * j + 3][1] - 5f);
		  ((GeneralPath)stockCItemShapes[i][j]).lineTo(
			  tStockBar[i * 4 * col + 4 * j + 3][0] + unitX / 10f - 5f
			  , tStockBar[i * 4 * col + 4 * j + 3][1] - 5f);
		  ((GeneralPath)stockCItemShapes[i][j]).closePath();
		}
	  }
	}
  }
}
