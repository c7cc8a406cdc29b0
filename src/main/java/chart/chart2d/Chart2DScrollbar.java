/*
 * Draws a range-selector scrollbar inside a chart: a window over a track, an arrow button on each
 * window edge, and a category label at each end. init() must run first, since it allocates every
 * vertex array and style. setBounds() then places the window from the platform's start and end
 * fractions and locks it. Each locate() applies the offsets stored by setMoveLength(), then
 * rebuilds the window path, the button rectangles, the icons and the label positions, which
 * paint(), getPosition() and getStartAndEndP() read. Setting bench switches every step from a
 * horizontal layout to a vertical one.
 */
package chart.chart2d;

import chart.ChartLabelBase;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartLabelProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class Chart2DScrollbar extends Chart2DObject
{

   /**
    * Track corners in local coordinates, clockwise from the top-left: (0,0), (w,0), (w,h), (0,h).
    * setBounds fills them; locate and isOutBounds clamp the window against them.
    */
   protected float vertex[][];

   /**
    * Filled from vertex by the layer's transform on each locate.
    */
   protected float tVertex[][];

   protected float unitX, unitY;

   protected Rectangle rec = null;

   /**
    * Window corners, changed by every locate. Horizontally the order is TL, TR, BR, BL. Vertically
    * 0 and 3 lie on the top edge and 1 and 2 on the bottom edge.
    */
   protected float scrollVertex[][];

   protected GeneralPath scrollPath = new GeneralPath();

   protected float lScrollVertex[][];

   protected float rScrollVertex[][];

   /**
    * Hit rectangles copied from lRect/rRect by syncScrollPaths. getPosition tests these, not the
    * button rectangles.
    */
   protected Rectangle lScrollPath = null;

   protected Rectangle rScrollPath = null;

   /**
    * Edge offsets set by setMoveLength and added to the window on every locate call.
    */
   float lengthStart, lengthEnd;

   boolean initialized = false;

   /**
    * While true, setBounds does nothing, so the window keeps its dragged position until
    * setLocate(false).
    */
   boolean located = false;

   ChartBackground leftBackground;

   ChartBackground rightBackground;

   ChartBackground scrollBackground;

   boolean bench;

   /**
    * Thickness of each edge button across the window edge; integer halving (7/2 = 3) centres it on
    * the edge line.
    */
   int buttonWidth = 7;

   int maxButtonLength = 20;

   protected float[][] leftMoveIcon;

   protected float[][] rightMoveIcon;

   protected GeneralPath leftMoveIconP = new GeneralPath();

   protected GeneralPath rightMoveIconP = new GeneralPath();

   protected static final int MOVEICONTYPE_TRIANGLE = 0;

   protected static final int MOVEICONTYPE_RECTANGLE = 1;

   protected ChartLabelBase startLbl;

   protected ChartLabelBase endLbl;

   protected float[] startLblPos;

   protected float[] endLblPos;

   protected Rectangle lRect;

   protected Rectangle rRect;

   /**
    * Stays -1 until setMouseLoc stores a paper-relative position.
    */
   protected int mouseX = -1;

   protected int mouseY = -1;

   protected ChartGradientPattern iconFill;

   protected ChartDataFilter labelFilter = null;

   protected ChartColorPattern spareLineC = null;

   protected ChartTextStyle textSty = null;

   public Chart2DScrollbar(ChartDataSet set, Chart2DPaper paper, Chart2DLayer layer)
   {
      super(set, paper, layer);
   }

   /**
    * Runs once, guarded by initialized. Because initIconFill reads bench, setIsBench must be
    * called before the first init for the vertical gradient to be chosen.
    */
   public void init()
   {
      if (!initialized)
      {
         vertex = new float[4][2];
         tVertex = new float[4][2];
         scrollVertex = new float[4][2];
         lScrollVertex = new float[4][2];
         rScrollVertex = new float[4][2];
         initIconFill();
         leftBackground = new ChartBackground();
         rightBackground = new ChartBackground();
         leftBackground.setPattern(iconFill);
         rightBackground.setPattern(iconFill);
         // Shared by both button backgrounds at 30% opacity. These backgrounds are painted only
         // when the Swing arrow buttons fail.
         ChartColorPattern borderColor = new ChartColorPattern(new Color(90, 90, 90));
         borderColor.setAlpha(0.3f);
         leftBackground.setBorderColor(borderColor);
         leftBackground.setBorderStyle(1);
         rightBackground.setBorderStyle(1);
         scrollBackground = new ChartBackground(null);
         rightBackground.setBorderColor(borderColor);
         scrollBackground.setBorderStyle(2);
         leftMoveIcon = new float[3][2];
         rightMoveIcon = new float[3][2];
         initialized = true;
         initLabels();
         startLblPos = new float[2];
         endLblPos = new float[2];
         lRect = new Rectangle();
         rRect = new Rectangle();
         lScrollPath = new Rectangle();
         rScrollPath = new Rectangle();
         spareLineC = new ChartColorPattern(new Color(186, 186, 186));
      }
   }

   /**
    * Builds the button gradient once; a non-null iconFill returns early. The horizontal layout
    * runs light to dark between near-corner focus points. The vertical layout swaps the colours
    * and uses a symmetric diagonal from 0.14 to 0.86.
    */
   void initIconFill()
   {
      if (iconFill != null) return;
      if (!bench)
      {
         ChartColorPattern leftColor = new ChartColorPattern(new Color(241, 241, 241));
         ChartColorPattern rightColor = new ChartColorPattern(new Color(182, 182, 182));
         Point2D.Float focus = new Point2D.Float(0.14f, 0.05f);
         Point2D.Float focus1 = new Point2D.Float(0.86f, 0.95f);
         iconFill = new ChartGradientPattern(1, true, leftColor, focus, rightColor, focus1);
      }
      else
      {
         ChartColorPattern leftColor = new ChartColorPattern(new Color(241, 241, 241));
         ChartColorPattern rightColor = new ChartColorPattern(new Color(182, 182, 182));
         Point2D.Float focus = new Point2D.Float(0.14f, 0.14f);
         Point2D.Float focus1 = new Point2D.Float(0.86f, 0.86f);
         iconFill = new ChartGradientPattern(1, true, rightColor, focus, leftColor, focus1);
      }
   }

   /**
    * Gives each label its own 10-point black style object, so setting the font or rotation on one
    * label's style does not touch the other's.
    */
   private void initLabels()
   {
      ChartLabelProperties startLblProp = new ChartLabelProperties();
      ChartLabelProperties endLblProp = new ChartLabelProperties();
      ChartTextStyle sty = new ChartTextStyle();
      ChartTextStyle sty1 = new ChartTextStyle();
      sty.setFontSize(10);
      sty.setFontColor(new ChartColorPattern(new Color(0, 0, 0)));
      sty1.setFontSize(10);
      sty1.setFontColor(new ChartColorPattern(new Color(0, 0, 0)));
      startLblProp.setTextStyle(sty);
      endLblProp.setTextStyle(sty1);
      startLbl = new ChartLabelBase("", startLblProp);
      endLbl = new ChartLabelBase("", endLblProp);
   }

   /**
    * Copies only the font name and colour from a clone of textSty, so the 10-point size from
    * initLabels stays. It does nothing until init has created the labels. A style set before init
    * is stored but not applied, because init does not call this method.
    */
   protected void resetLabelTextStyle()
   {
      if (textSty == null || startLbl == null || endLbl == null) return;
      ChartTextStyle sty = (ChartTextStyle) textSty.clone();
      if (sty.getFontName() != null)
      {
         startLbl.getChartTextStyle().setFontName(sty.getFontName());
         endLbl.getChartTextStyle().setFontName(sty.getFontName());
      }
      if (sty.getFontColor() != null)
      {
         startLbl.getChartTextStyle().setFontColor(sty.getFontColor());
         endLbl.getChartTextStyle().setFontColor(sty.getFontColor());
      }
   }

   /**
    * Places the window once, until setLocate(false). scrollbarInfo[0] and [1] are start and end
    * fractions of the track, and their difference is clamped to [0,1]. Horizontally, {0.25, 0.75}
    * on a width of 400 gives a window from x 100 to 300, inset 2 px top and bottom.
    */
   public void setBounds(Rectangle rec)
   {
      if (!located)
      {
         this.rec = rec;
         vertex[0][0] = 0;
         vertex[0][1] = 0;
         vertex[1][0] = rec.width;
         vertex[1][1] = 0;
         vertex[2][0] = rec.width;
         vertex[2][1] = rec.height;
         vertex[3][0] = 0;
         vertex[3][1] = rec.height;
         float scrollbarInfo[] = paper.drawingPlatform.getScrollbarInfo();
         float tmpUnit = (scrollbarInfo[1] - scrollbarInfo[0]);
         tmpUnit = tmpUnit < 0 ? 0 : tmpUnit;
         tmpUnit = tmpUnit > 1 ? 1 : tmpUnit;

         float xStartPoint = 0;
         float unitPx = 1;

         // Horizontal layout: the window spans the full height less a 2 px margin at the top and
         // bottom.
         if (!bench)
         {

            int sWidth = (int) (rec.width * tmpUnit);
            if (paper.getChartPlatform().getScrollbarInfo() != null)
            {
               // Without platform info, the window starts at x 0 but keeps the width from the
               // fraction difference.
               xStartPoint = (scrollbarInfo[0]) * rec.width;
               sWidth = (int) (tmpUnit * rec.width);
            }

            scrollVertex[0][0] = 0 + xStartPoint;
            scrollVertex[0][1] = 2;
            scrollVertex[1][0] = scrollVertex[0][0] + sWidth;
            scrollVertex[1][1] = 2;
            scrollVertex[2][0] = scrollVertex[0][0] + sWidth;
            scrollVertex[2][1] = vertex[2][1] - 2;
            scrollVertex[3][0] = scrollVertex[0][0];
            scrollVertex[3][1] = vertex[2][1] - 2;
         }
         else
         {
            // Vertical layout: fractions run upward from the bottom. {0.25, 0.75} on a height of
            // 400 gives a start point of (1-0.25)*400 = 300 for the bottom edge (corners 1 and 2)
            // and 300-200 = 100 for the top edge (corners 0 and 3). The window spans the full
            // width.
            int sLength = (int) (rec.height * tmpUnit);
            if (scrollbarInfo != null)
            {
               xStartPoint = (1 - scrollbarInfo[0]) * rec.height;
               sLength = (int) (tmpUnit * rec.height);
            }
            scrollVertex[1][1] = xStartPoint;
            scrollVertex[1][0] = 0;
            scrollVertex[0][1] = scrollVertex[1][1] - sLength;
            scrollVertex[0][0] = 0;
            scrollVertex[2][1] = xStartPoint;
            scrollVertex[2][0] = rec.width;
            scrollVertex[3][1] = scrollVertex[2][1] - sLength;
            scrollVertex[3][0] = rec.width;

         }
         located = true;
      }
   }

   /**
    * Returns the window's box from opposite corners 0 and 2, with abs so either corner order
    * works. Before init, scrollVertex is null and an empty rectangle comes back.
    */
   public Rectangle2D getBounds()
   {
      java.awt.geom.Rectangle2D.Float rect = new java.awt.geom.Rectangle2D.Float();
      if (scrollVertex != null)
      {
         if(!bench)
         {
            rect.x = scrollVertex[0][0] < scrollVertex[2][0] ? scrollVertex[0][0] : scrollVertex[2][0];
            rect.y = scrollVertex[0][1] < scrollVertex[2][1] ? scrollVertex[0][1] : scrollVertex[2][1];
            rect.width = Math.abs(scrollVertex[0][0] - scrollVertex[2][0]);
            rect.height = Math.abs(scrollVertex[0][1] - scrollVertex[2][1]);
         }
         else
         {
            rect.x = scrollVertex[0][0] < scrollVertex[2][0] ? scrollVertex[0][0] : scrollVertex[2][0];
            rect.y = scrollVertex[0][1] < scrollVertex[2][1] ? scrollVertex[0][1] : scrollVertex[2][1];
            rect.width = Math.abs(scrollVertex[0][0] - scrollVertex[2][0]);
            rect.height =  Math.abs(scrollVertex[0][1] - scrollVertex[2][1]);
         }
      }
      return rect;
   }

   /**
    * The scrollbar offers no per-item shapes, hint locations or search hits; these return null, or
    * 0 for searchSeries.
    */
   Shape[][] getItemShapes()
   {

      return null;
   }

   float[][] getStaticHintLocation()
   {
      return null;
   }

   public Shape getShapeByItem(int item, int category)
   {
      return null;
   }

   public Shape getShapeBySeries(int series)
   {
      return null;
   }

   public String[] search(int x, int y)
   {
      return null;
   }

   public int searchSeries(int x, int y)
   {
      return 0;
   }

   /**
    * Each call adds lengthStart/lengthEnd to the current window again, so the stored offsets must
    * be per-step deltas or be reset to 0. After the shift it rebuilds buttons, then icons, then
    * labels, because the icons read the button rectangles.
    */
   public void locate()
   {
      layer.transformPositions(vertex, tVertex);
      scrollPath.reset();

      if (!bench)
      {
         // Only the leading edge is clamped to the track's start. For window 100..300 with offsets
         // (-150, 10), the left edge becomes max(0, -50) = 0 and the right edge 310; the trailing
         // edge is left unclamped, so callers check isOutBounds first.
         scrollVertex[0][0] = scrollVertex[0][0] + lengthStart < vertex[0][0] ? vertex[0][0] : scrollVertex[0][0] + lengthStart;
         scrollVertex[0][1] = scrollVertex[0][1];
         scrollVertex[1][0] = scrollVertex[1][0] + lengthEnd;
         scrollVertex[1][1] = scrollVertex[1][1];
         scrollVertex[2][0] = scrollVertex[2][0] + lengthEnd;
         scrollVertex[2][1] = scrollVertex[2][1];
         scrollVertex[3][0] = scrollVertex[3][0] + lengthStart < vertex[0][0] ? vertex[0][0] : scrollVertex[3][0] + lengthStart;
         scrollVertex[3][1] = scrollVertex[3][1];
         scrollPath.moveTo(scrollVertex[0][0], scrollVertex[0][1]);
         scrollPath.lineTo(scrollVertex[1][0], scrollVertex[1][1]);
         scrollPath.lineTo(scrollVertex[2][0], scrollVertex[2][1]);
         scrollPath.lineTo(scrollVertex[3][0], scrollVertex[3][1]);
         scrollPath.lineTo(scrollVertex[0][0], scrollVertex[0][1]);
         scrollPath.closePath();
      }
      else
      {
         // Same as the horizontal case along y: the top corners 0 and 3 are clamped to the track
         // top, and the bottom corners move by lengthEnd.
         scrollVertex[0][1] = scrollVertex[0][1] + lengthStart < vertex[0][1] ? vertex[0][1] : scrollVertex[0][1] + lengthStart;
         scrollVertex[0][0] = scrollVertex[0][0];
         scrollVertex[1][1] = scrollVertex[1][1] + lengthEnd;
         scrollVertex[1][0] = scrollVertex[1][0];
         scrollVertex[2][1] = scrollVertex[2][1] + lengthEnd;
         scrollVertex[2][0] = scrollVertex[2][0];
         scrollVertex[3][1] = scrollVertex[3][1] + lengthStart < vertex[0][1] ? vertex[0][1] : scrollVertex[3][1] + lengthStart;
         scrollVertex[3][0] = scrollVertex[3][0];
         scrollPath.moveTo(scrollVertex[0][0], scrollVertex[0][1]);
         scrollPath.lineTo(scrollVertex[1][0], scrollVertex[1][1]);
         scrollPath.lineTo(scrollVertex[2][0], scrollVertex[2][1]);
         scrollPath.lineTo(scrollVertex[3][0], scrollVertex[3][1]);
         scrollPath.lineTo(scrollVertex[0][0], scrollVertex[0][1]);
         scrollPath.closePath();
      }
      updateButtonRects();
      updateMoveIcons();
      updateLabels();
   }

   /**
    * Builds a small triangle inside each button rectangle, pointing outward from the window. For
    * lRect with width 7 and height 15, the left icon's apex is at (x+2, y+7) and its base runs
    * along x+5 from y+4 to y+10, using integer /2 and /5.
    */
   private void updateMoveIcons()
   {
      if (lRect == null || rRect == null) return;
      leftMoveIconP.reset();
      rightMoveIconP.reset();
      if (!bench)
      {
         leftMoveIconP.moveTo(lRect.x + 2, lRect.y + lRect.height / 2);
         leftMoveIconP.lineTo(lRect.x + lRect.width - 2, lRect.y + lRect.height / 2 + lRect.height / 5);
         leftMoveIconP.lineTo(lRect.x + lRect.width - 2, lRect.y + lRect.height / 2 - lRect.height / 5);
         leftMoveIconP.closePath();
         rightMoveIconP.moveTo(rRect.x + rRect.width - 2, rRect.y + rRect.height / 2);
         rightMoveIconP.lineTo(rRect.x + 2, rRect.y + rRect.height / 2 - rRect.height / 5);
         rightMoveIconP.lineTo(rRect.x + 2, rRect.y + rRect.height / 2 + rRect.height / 5);
         rightMoveIconP.closePath();
      }
      else
      {
         leftMoveIconP.moveTo(lRect.x + lRect.width / 2, lRect.y + lRect.height - 2);
         leftMoveIconP.lineTo(lRect.x + lRect.width / 2 - lRect.width / 5, lRect.y + 2);
         leftMoveIconP.lineTo(lRect.x + lRect.width / 2 + lRect.width / 5, lRect.y + 2);
         leftMoveIconP.closePath();
         rightMoveIconP.moveTo(rRect.x + rRect.width / 2, rRect.y + 2);
         rightMoveIconP.lineTo(rRect.x + lRect.width / 2 - lRect.width / 5, rRect.y + rRect.height - 2);
         rightMoveIconP.lineTo(rRect.x + lRect.width / 2 + lRect.width / 5, rRect.y + rRect.height - 2);
         rightMoveIconP.closePath();
      }
   }

   /**
    * Returns vertices centred on (x, y): a 3-point triangle or a 4-point attr-by-attr1 rectangle.
    * Any other type returns null. rl picks the direction; ud turns it vertical. Integer attr/2
    * truncates, so with attr 10 and rl set, the points are (x+5, y-5.77), (x+5, y+5.77) and (x-5,
    * y), pointing left.
    */
   private float[][] createIconVertex(float x, float y, int type, int attr, int attr1, boolean rl, boolean ud)
   {
      float vt[][] = null;
      switch (type)
      {
         case MOVEICONTYPE_TRIANGLE:
            vt = new float[3][2];
            if (rl)
            {
               if (!ud)
               {
                  vt[0][0] = x + attr / 2;
                  vt[0][1] = y - (float) (attr / Math.sqrt(3));

                  vt[1][0] = x + attr / 2;
                  vt[1][1] = y + (float) (attr / Math.sqrt(3));

                  vt[2][0] = x - attr / 2;
                  vt[2][1] = y;
               }
               else
               {
                  vt[0][0] = x;
                  vt[0][1] = y - attr / 2;

                  vt[1][0] = x + (float) (attr / Math.sqrt(3));
                  vt[1][1] = y + attr / 2;

                  vt[2][0] = x - (float) (attr / Math.sqrt(3));
                  vt[2][1] = y + attr / 2;
               }
            }
            else
            {
               if (!ud)
               {
                  vt[0][0] = x - attr / 2;
                  vt[0][1] = y - (float) (attr / Math.sqrt(3));
                  vt[1][0] = x - attr / 2;
                  vt[1][1] = y + (float) (attr / Math.sqrt(3));
                  vt[2][0] = x + attr / 2;
                  vt[2][1] = y;
               }
               else
               {
                  vt[0][0] = x;
                  vt[0][1] = y + attr / 2;
                  vt[1][0] = x + (float) (attr / Math.sqrt(3));
                  vt[1][1] = y - attr / 2;
                  vt[2][0] = x - (float) (attr / Math.sqrt(3));
                  vt[2][1] = y - attr / 2;
               }
            }
            break;
         case MOVEICONTYPE_RECTANGLE:
            vt = new float[4][2];
            vt[0][0] = x - attr / 2;
            vt[0][1] = y - attr1 / 2;

            vt[1][0] = x + attr / 2;
            vt[1][1] = y - attr1 / 2;

            vt[2][0] = x + attr / 2;
            vt[2][1] = y + attr1 / 2;

            vt[3][0] = x - attr / 2;
            vt[3][1] = y + attr1 / 2;
            break;
      }
      return vt;
   }

   /**
    * The order sets the stacking: the edge lines first, then the buttons over them, then the
    * labels on top. It relies on locate having filled the rectangles and label positions.
    */
   public void paint(Graphics2D g)
   {
      drawScrollLines(g);
      paintArrowButtons(g);
      paintLabels(g);
   }

   /**
    * Builds fresh Swing arrow buttons on each paint, sized to the rectangles. updateUI applies the
    * current look-and-feel, and each button paints into a child Graphics whose origin is its
    * rectangle's corner, with 2 px extra clip. Any exception falls back to the gradient
    * backgrounds.
    */
   private void paintArrowButtons(Graphics2D g)
   {
      if (lRect == null || rRect == null) return;
      BasicArrowButton lButton = null;
      BasicArrowButton rButton = null;
      if (!bench)
      {
         lButton = new BasicArrowButton(SwingConstants.WEST);
         rButton = new BasicArrowButton(SwingConstants.EAST);
      }
      else
      {
         lButton = new BasicArrowButton(SwingConstants.SOUTH);
         rButton = new BasicArrowButton(SwingConstants.NORTH);
      }
      lButton.setBounds(0, 0, lRect.width, lRect.height);
      rButton.setBounds(0, 0, rRect.width, rRect.height);
      lButton.updateUI();
      rButton.updateUI();
      try
      {
         lButton.paint((Graphics2D) g.create(lRect.x, lRect.y, lRect.width + 2, lRect.height + 2));
         rButton.paint((Graphics2D) g.create(rRect.x, rRect.y, rRect.width + 2, rRect.height + 2));
      }
      catch (Exception e)
      {
         leftBackground.paintBackground(g, lRect);
         rightBackground.paintBackground(g, rRect);
      }
   }

   /**
    * Fills both icon paths from updateMoveIcons in dark grey.
    */
   private void paintMoveIcons(Graphics2D g)
   {
      java.awt.Color tmpColor = new java.awt.Color(64, 64, 64);
      g.setColor(tmpColor);
      g.fill(leftMoveIconP);
      g.fill(rightMoveIconP);
   }

   /**
    * Centres each button along its edge in the span left after reserving 15 px for the labels. For
    * a 46 px span, the length is (46-15)*0.5 = 15, capped at maxButtonLength. The offset is
    * (46-15-15)/2 = 8, so the button covers 10..25, centred in 2..33.
    */
   private void updateButtonRects()
   {
      if (scrollVertex == null) return;
      if (!bench)
      {
         int tmpLen = (int) (((int) Math.abs(scrollVertex[3][1] - scrollVertex[0][1]) - 15) * 0.5f);
         tmpLen = tmpLen > maxButtonLength ? maxButtonLength : tmpLen;
         int bLen = (int) ((Math.abs(scrollVertex[3][1] - scrollVertex[0][1]) - 15 - tmpLen) / 2);
         lRect.x = (int) scrollVertex[0][0] - buttonWidth / 2;
         lRect.y = (int) scrollVertex[0][1] + bLen;
         lRect.width = buttonWidth;
         lRect.height = tmpLen;
         rRect.x = (int) scrollVertex[1][0] - buttonWidth / 2;
         rRect.y = (int) scrollVertex[1][1] + bLen;
         rRect.width = buttonWidth;
         rRect.height = tmpLen;
      }
      else
      {
         // The vertical layout measures the window's width instead and reserves the 15 px on the
         // left, where the rotated labels sit. lRect goes on the bottom edge and rRect on the top
         // edge.
         int tmpLen = (int) (((int) Math.abs(scrollVertex[3][0] - scrollVertex[0][0]) - 15) * 0.5f);
         tmpLen = tmpLen > maxButtonLength ? maxButtonLength : tmpLen;
         int bLen = (int) ((Math.abs(scrollVertex[3][0] - scrollVertex[0][0]) - 15 - tmpLen) / 2);
         lRect.x = (int) scrollVertex[0][0] + 15 + bLen;
         lRect.y = (int) scrollVertex[1][1] - buttonWidth / 2;
         lRect.width = tmpLen;
         lRect.height = buttonWidth;
         rRect.x = (int) scrollVertex[0][0] + 15 + bLen;
         rRect.y = (int) scrollVertex[0][1] - buttonWidth / 2;
         rRect.width = tmpLen;
         rRect.height = buttonWidth;
      }
      syncScrollPaths();
   }

   /**
    * In vertical mode the hit rectangles are swapped: lScrollPath takes the top-edge rRect and
    * rScrollPath the bottom-edge lRect. Codes 0 and 1 from getPosition therefore follow the path,
    * not the button name.
    */
   private void syncScrollPaths()
   {
      if (!bench)
      {
         lScrollPath.x = lRect.x;
         lScrollPath.y = lRect.y;
         lScrollPath.width = lRect.width;
         lScrollPath.height = lRect.height;
         rScrollPath.x = rRect.x;
         rScrollPath.y = rRect.y;
         rScrollPath.width = rRect.width;
         rScrollPath.height = rRect.height;
      }
      else
      {
         lScrollPath.x = rRect.x;
         lScrollPath.y = rRect.y;
         lScrollPath.width = rRect.width;
         lScrollPath.height = rRect.height;
         rScrollPath.x = lRect.x;
         rScrollPath.y = lRect.y;
         rScrollPath.width = lRect.width;
         rScrollPath.height = lRect.height;
      }
   }

   /**
    * Draws a 1 px half-transparent black line along each window edge. Each line stops 15 px short
    * of the label strip: above the bottom when horizontal, to the right of the left side when
    * vertical.
    */
   private void drawScrollLines(Graphics2D g)
   {
      if (scrollVertex == null) return;
      ChartColorPattern pattern = new ChartColorPattern(Color.black);
      pattern.setAlpha(0.5f);
      ChartPenStyle style = new ChartPenStyle(pattern);
      style.setPenWidth(1);
      if (!bench)
      {
         style.draw(g, new Line2D.Float((int) scrollVertex[1][0], (int) scrollVertex[1][1], (int) scrollVertex[2][0], (int) scrollVertex[2][1] - 15));
         style.draw(g, new Line2D.Float((int) scrollVertex[0][0], (int) scrollVertex[0][1], (int) scrollVertex[3][0], (int) scrollVertex[3][1] - 15));
      }
      else
      {
         style.draw(g, new Line2D.Float((int) scrollVertex[1][0] + 15, (int) scrollVertex[1][1], (int) scrollVertex[2][0], (int) scrollVertex[2][1]));
         style.draw(g, new Line2D.Float((int) scrollVertex[0][0] + 15, (int) scrollVertex[0][1], (int) scrollVertex[3][0], (int) scrollVertex[3][1]));
      }
   }

   /**
    * Returns 0 or 1 for an edge button's hit rectangle, 2 for the window body, and -1 for a miss.
    */
   public int getPosition(int x, int y)
   {
      if (!bench) return hitTestNormal(x, y);
      else
         return hitTestBench(x, y);
   }

   int hitTestNormal(int x, int y)
   {
      // Horizontally, the right button is tested first, so where a narrow window makes the two
      // rectangles overlap, the right one wins.
      if (rScrollPath.contains(x, y)) return 1;
      if (lScrollPath.contains(x, y)) return 0;
      if (scrollPath.contains(x, y)) return 2;
      return -1;
   }

   int hitTestBench(int x, int y)
   {
      if (lScrollPath.contains(x, y)) return 0;
      if (rScrollPath.contains(x, y)) return 1;
      if (scrollPath.contains(x, y)) return 2;
      return -1;
   }

   /**
    * Stores offsets only; nothing moves until the next locate.
    */
   public void setMoveLength(float lengthStart, float lengthEnd)
   {
      this.lengthStart = lengthStart;
      this.lengthEnd = lengthEnd;
   }

   /**
    * Converts the window back to track fractions, reversing setBounds. Horizontally, 100..300 on
    * 400 gives {0.25, 0.75}. Vertically, corner 1 (bottom) gives p[0] and corner 0 (top) gives
    * p[1], so y 300 and 100 on 400 give {0.25, 0.75}.
    */
   public float[] getStartAndEndP()
   {
      float[] p = new float[2];
      if (!bench)
      {
         p[0] = scrollVertex[0][0] / rec.width;
         p[1] = scrollVertex[1][0] / rec.width;
      }
      else
      {
         p[1] = (rec.height - scrollVertex[0][1]) / rec.height;
         p[0] = (rec.height - scrollVertex[1][1]) / rec.height;
      }
      return p;
   }

   public void setIsBench(boolean isBench)
   {
      bench = isBench;
   }

   public void setLocate(boolean b)
   {
      located = b;
   }

   /**
    * Requires paper to be a Chart2DSimplePaper. Date position [0] is the start index and [1] is
    * used as exclusive, so the end label shows category [1]-1, or category 0 when [1] is 0. For
    * example, [1] = 10 labels category 9. A null category keeps the previous text.
    */
   void updateLabels()
   {
      Object startCategory = paper.model.getCategoryName(((Chart2DSimplePaper) paper).getDatePosition()[0]);
      if (startCategory != null)
      {
         String text = null;
         if (labelFilter != null)
            text = labelFilter.filter(startCategory, ((Chart2DSimplePaper) paper).getDatePosition()[0]);
         else
            text = startCategory.toString();
         startLbl.setLabelText(text);
      }
      Object endCategory = paper.model.getCategoryName(((Chart2DSimplePaper) paper).getDatePosition()[1] > 0 ? ((Chart2DSimplePaper) paper).getDatePosition()[1] - 1 : 0);
      if (endCategory != null)
      {
         String text = null;
         if (labelFilter != null)
            text = labelFilter.filter(endCategory, ((Chart2DSimplePaper) paper).getDatePosition()[1] > 0 ? ((Chart2DSimplePaper) paper).getDatePosition()[1] - 1 : 0);
         else
            text = endCategory.toString();
         endLbl.setLabelText(text);
      }
      ChartTextStyle sty = null;
      // Both labels are measured with the same style: the start label's when horizontal and the
      // end label's when vertical.
      if (!bench)
         sty = startLbl.getChartTextStyle();
      else
         sty = endLbl.getChartTextStyle();
      if (!bench)
      {
         // Centres the start label on the left edge, clamped at 0. The end label is centred on the
         // right edge and pulled back so it fits within the paper width: an edge at 390 with a 40
         // px label gives 370, and since 410 > 400 it becomes 360. Both labels sit 6 px above the
         // bottom.
         startLblPos[0] = (float) (scrollVertex[0][0] - sty.getDimension(startLbl.getLabelText()).getWidth() / 2);
         startLblPos[0] = startLblPos[0] < 0 ? 0 : startLblPos[0];
         startLblPos[1] = (float) (paper.getHeight() - sty.getDimension(startLbl.getLabelText()).getHeight()) - 6;
         endLblPos[0] = (float) (scrollVertex[2][0] - sty.getDimension(endLbl.getLabelText()).getWidth() / 2);
         endLblPos[0] = endLblPos[0] + sty.getDimension(endLbl.getLabelText()).getWidth() > paper.getBounds().width ? (float) (paper.getBounds().width - sty.getDimension(endLbl.getLabelText()).getWidth()) : endLblPos[0];
         endLblPos[1] = (float) (paper.getHeight() - sty.getDimension(endLbl.getLabelText()).getHeight()) - 6;
      }
      else
      {
         // Vertically, the rotated labels sit at x 6. The start label is centred on the bottom
         // edge and kept within 2 px of the paper bottom. The end label is centred on the top edge
         // and kept at least 2 px from the top.
         startLbl.getChartTextStyle().setRotation(Math.PI / 2);
         endLbl.getChartTextStyle().setRotation(Math.PI / 2);

         startLblPos[0] = 6;
         startLblPos[1] = (float) (scrollVertex[1][1] - sty.getDimension(startLbl.getLabelText()).getHeight() / 2);
         startLblPos[1] = startLblPos[1] + sty.getDimension(startLbl.getLabelText()).getHeight() > paper.getBounds().height - 2 ? (float) (paper.getBounds().height - sty.getDimension(startLbl.getLabelText()).getHeight() - 2) : startLblPos[1];
         endLblPos[0] = 6;
         endLblPos[1] = (float) (scrollVertex[0][1] - sty.getDimension(endLbl.getLabelText()).getHeight() / 2);
         endLblPos[1] = endLblPos[1] < 2 ? 2 : endLblPos[1];
      }
   }

   void paintLabels(Graphics2D g)
   {
      startLbl.paint(g, startLblPos[0], startLblPos[1]);
      endLbl.paint(g, endLblPos[0], endLblPos[1]);
   }

   /**
    * Stores the position relative to the paper's origin rather than in the caller's coordinates.
    */
   public void setMouseLoc(int x, int y)
   {
      mouseX = x - paper.getBounds().x;
      mouseY = y - paper.getBounds().y;
   }

   /**
    * Tests proposed offsets without moving anything. It reports true if the leading edge would
    * pass the track start, if the trailing edge would pass the track end, or if the window would
    * be narrower than 7 px. With window 100..300 on 0..400, offsets (-120, 0) give -20 < 0, and
    * (150, -50) give width 0; both return true.
    */
   public boolean isOutBounds(float offsetStart, float offsetEnd)
   {
      if (!bench)
      {
         if (this.scrollVertex[0][0] + offsetStart < vertex[0][0] || this.scrollVertex[1][0] + offsetEnd > this.vertex[1][0] || this.scrollVertex[1][0] + offsetEnd - (this.scrollVertex[0][0] + offsetStart) < 7)
         {
            return true;
         }
      }
      else
      {
         if (this.scrollVertex[0][1] + offsetStart < this.vertex[0][1] || this.scrollVertex[1][1] + offsetEnd > this.vertex[2][1] || this.scrollVertex[1][1] + offsetEnd - (this.scrollVertex[0][1] + offsetStart) < 7) { return true; }
      }
      return false;
   }

   public void setLabelFilter(ChartDataFilter filter)
   {
      labelFilter = filter;
   }

   /**
    * Returns the live rectangle, which each locate overwrites in place.
    */
   public Rectangle getLeftButtonBounds()
   {
      return lRect;
   }

   public Rectangle getRightButtonBounds()
   {
      return rRect;
   }

   public void setLabelTextStyle(ChartTextStyle textSty)
   {
      this.textSty = textSty;
      resetLabelTextStyle();
   }

}
