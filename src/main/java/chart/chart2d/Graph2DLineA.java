/*
 * Builds the geometry for a multi-series line graph in which each series also gets a filled area
 * whose lower edge is the previous series' line, so the areas stack from a zero baseline upward.
 * init fills the flat lines array with untransformed points, and locate must run after it: locate
 * transforms them into tLines, builds the per-series segment shapes and marker shapes, and calls
 * setPath once per series. setPath keeps the previous series' transformed points in tlastpoint
 * between calls, so rows must be processed in ascending order starting at row 0. With depth
 * enabled, segments and markers are drawn as extruded shapes shifted back per series.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Line graph..
 */

public class Graph2DLineA extends Graph2DLine
{
  /**
   * Constructor
   */

  Graph2DLineA (final ChartDataSet dataset, final Chart2DPaper cliper, final Chart2DLayer chartLayer)
  {
  	super (dataset, cliper, chartLayer);
  }

  /**
   * Constructor
   */

  Graph2DLineA (final ChartDataSet dataset, final Chart2DPaper cliper, final Chart2DLayer chartLayer, final int xLabels)
  {
  	super (dataset, cliper, chartLayer, xLabels);
  }

  /**
   * Init
   */

  @Override
  public void init ()
  {
    super.init ();

    // Points for all series share one flat array indexed w * r + i; with w = 4, series 2 column 1
    // sits at index 9.
    final int w = getColumnCount ();

    for (int r = 0; r < row; r++)
    {
      for (int i = 0; i < w; i++)
      {
        // x starts at startX and steps by unitX per column; startX = 10, unitX = 20 gives 70 for
        // column 3.
        lines[w * r + i][0] = startX + i * unitX;
        // y is the value passed through layer.availableValue and scaled by unitY, still in chart
        // units; locate maps it to the screen.
        lines[w * r + i][1] = unitY * layer.availableValue (value[r][i]);
      }
    }
  }

  /**
   * Locate line..
   */

  @Override
  public void locate ()
  {
    super.locate ();

    // tLines is read below, so the transform must come first, and it uses the points init stored
    // in lines.
    layer.transformPoints (lines, tLines);

    final int w = getColumnCount ();

    for (int r = 0; r < row; r++)
    {
      depthPath.reset ();

      // A series with w columns has w - 1 segments, so one or zero columns produce no segment.
      for (int i = 0; i < w - 1; i++)
      {
        noDepthPath.reset ();

        // no segment when either end value is null

        if (((Chart1DDataSet) dataset).getValue (r, i) == null || ((Chart1DDataSet) dataset).getValue (r, i + 1) == null) continue;

        // In depth mode each segment becomes a quadrilateral: both offset ends plus copies shifted
        // left by offsetW / row and down by offsetH / row, one slice of the depth band for this
        // series.
        if (layer.isDepth ())
        {
          float[] p1 = seriesOffset (r, tLines[w * r + i][0] - startOffsetW, tLines[w * r + i][1] + startOffsetH, offsetW, offsetH);
          float[] p2 = seriesOffset (r, tLines[w * r + i + 1][0] - startOffsetW, tLines[w * r + i + 1][1] + startOffsetH, offsetW, offsetH);

          depthPath.moveTo (p1[0], p1[1]);
          depthPath.lineTo (p2[0], p2[1]);
          depthPath.lineTo (p2[0] - offsetW / row, p2[1] + offsetH / row);
          depthPath.lineTo (p1[0] - offsetW / row, p1[1] + offsetH / row);

          ((GeneralPath) seriesShapes[r]).append (depthPath, false);
          continue;
        }

        noDepthPath.moveTo (tLines[w * r + i][0], tLines[w * r + i][1]);
        noDepthPath.lineTo (tLines[w * r + i + 1][0], tLines[w * r + i + 1][1]);

        ((GeneralPath) seriesShapes[r]).append (noDepthPath, false);
      }

      // Runs after this series' segments and before the next row, because setPath relies on the
      // baseline left by the previous row.
      setPath (r);
    }

    // A second pass builds a marker shape around every non-null point.
    for (int r = 0; r < row; r++)
    {
      for (int i = 0; i < w; i++)
      {
      	// no item shape for a null value

      	if (((Chart1DDataSet) dataset).getValue (r, i) == null) continue;

        // In flat mode the marker is a square of side 2 * gap centred on the point.
        float p1 = tLines[w * r + i][0];
        float p2 = tLines[w * r + i][1];

        // In depth mode the marker is the front square swept back by startOffset plus offset, and
        // a short depth line is also recorded.
        if (layer.isDepth ())
        {
          ((GeneralPath) itemShapes[r][i]).moveTo (p1 - gap, p2 + gap);
          ((GeneralPath) itemShapes[r][i]).lineTo (p1 - gap - startOffsetW - offsetW, p2 + gap + startOffsetH + offsetH);
          ((GeneralPath) itemShapes[r][i]).lineTo (p1 + gap - startOffsetW - offsetW, p2 + gap + startOffsetH + offsetH);
          ((GeneralPath) itemShapes[r][i]).lineTo (p1 + gap, p2 + gap);
          ((GeneralPath) itemShapes[r][i]).lineTo (p1 + gap, p2 - gap);
          ((GeneralPath) itemShapes[r][i]).lineTo (p1 + gap - startOffsetW - offsetW, p2 - gap + startOffsetH + offsetH);
          ((GeneralPath) itemShapes[r][i]).lineTo (p1 - gap - startOffsetW - offsetW, p2 - gap + startOffsetH + offsetH);
          ((GeneralPath) itemShapes[r][i]).lineTo (p1 - gap, p2 - gap);
          ((GeneralPath) itemShapes[r][i]).lineTo (p1 - gap, p2 + gap);

          depthlines[r][i] = new Line2D.Float ();
          float[] p3 = seriesOffset (r, p1 - startOffsetW, p2 + startOffsetH, offsetW, offsetH);
          // The depth line has length offsetW / row across; offsetW = 12 with 3 series gives 4.
          depthlines[r][i].setLine (p3[0], p3[1], p3[0] - offsetW / row, p3[1] + offsetH / row);
          continue;
        }

        ((GeneralPath) itemShapes[r][i]).moveTo (p1 - gap, p2 + gap);
        ((GeneralPath) itemShapes[r][i]).lineTo (p1 + gap, p2 + gap);
        ((GeneralPath) itemShapes[r][i]).lineTo (p1 + gap, p2 - gap);
        ((GeneralPath) itemShapes[r][i]).lineTo (p1 - gap, p2 - gap);
        ((GeneralPath) itemShapes[r][i]).lineTo (p1 - gap, p2 + gap);
      }
    }
  }

  /**
   * Offset
   */

  float[] seriesOffset (int series, float x, float y, float offsetW, float offsetH)
  {
    // Shifts a point back by the series index times one per-series step; offsetW = 30, 3 series
    // and series 2 move x left by 20 and y by two thirds of offsetH.
    float[] ps = new float[2];

    ps[0] = x - offsetW / row * series;
    ps[1] = y + offsetH / row * series;

    return ps;
  }

  /**
   * Set path
   */

  void setPath (int row)
  {
    final int w = getColumnCount ();

    // Only row 0 starts from a baseline at value 0; later rows reuse the points copied from the
    // series before.
    if (row == 0)
    {
      for (int i = 0; i < w; i++)
      {
        lastpoint[i][0] = startX + i * unitX;
        lastpoint[i][1] = layer.availableValue (0F) * unitY;
      }

      layer.transformPoints (lastpoint, tlastpoint);
    }

    // baseline points, walked backwards
    for (int i = w - 1; i >= 0; i--)
    {
      // The baseline is walked from the rightmost point leftward, so the first point visited opens
      // the subpath.
      if (i == w - 1)    // move to line last point, so don't use lineTo here
      {
        ((GeneralPath) seriesAreaShapes[row]).moveTo (tlastpoint[i][0], tlastpoint[i][1]);
        continue;
      }

      ((GeneralPath) seriesAreaShapes[row]).lineTo (tlastpoint[i][0], tlastpoint[i][1]);
    }

    // line points of this series
    for (int i = 0; i < w; i++)
    {
      // Recomputes this series' untransformed points, the same as init stores for this row.
      point[i][0] = startX + i * unitX;
      point[i][1] = unitY * layer.availableValue (value[row][i]);
    }

    layer.transformPoints (point, tpoint);

    // outer line points
    for (int i = 0; i < w; i++)
    {
      ((GeneralPath) seriesAreaShapes[row]).lineTo (tpoint[i][0], tpoint[i][1]);
    }

	  // close back to the last baseline point
    if (w > 0) ((GeneralPath) seriesAreaShapes[row]).lineTo (tlastpoint[w - 1][0], tlastpoint[w - 1][1]);

    // this series' line points become the baseline of the next series
    for (int i = 0; i < w; i++)
    {
      // Copying the line points makes them the lower edge of the next series' area.
      tlastpoint[i][0] = tpoint[i][0];
      tlastpoint[i][1] = tpoint[i][1];
    }
  }
}
