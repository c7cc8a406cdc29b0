/*
 * Draws one chart marker centred on a point, choosing its outline by an integer style constant.
 * Closed styles build a polygon, rectangle or circle, fill it with pattern and then stroke it with
 * pen; the cross and star styles are lines only and are stroked with a copy of pen recoloured to
 * the fill's main colour. Width and height are kept as full extents, and their halves are
 * recomputed at the start of each drawNode call. Coordinates are computed into instance scratch
 * fields and a shared path, so calls on one instance share that state. setProperties copies fill,
 * size, style and border settings from a ChartNodeProperties object.
 */
package chart.chart2d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;
import chart.graphics.RoundGradientPaint;
import chart.properties.ChartNodeProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * Set the style of a line or area node.
 */

public class Graph2DLineNode
{
	// style constants

	public static final int RECTANGLE 	 	= 0;
	/**
	 * Each style value selects one case in drawNode; a value without a case prints a message and
	 * draws nothing.
	 */
	public static final int DIAMOND	 		= 1;
	public static final int TRIANGLEUP  	= 2;
	public static final int TRIANGLEDOWN 	= 3;
	public static final int TRIANGLELEFT 	= 4;
	public static final int TRIANGLERIGHT	= 5;
	public static final int CIRCLE     		= 6;
	public static final int CROSS1    		= 7;
	public static final int CROSS2     		= 8;
	public static final int NONE	     		= 9;
	public static final int STAR1     		= 10;
	public static final int STAR2 	  		= 11;
	public static final int ARROW 	  		= 12;
	public static final int ARROW1 	 		= 13;
  
	/**
	 * MAX_SIZE is the upper bound setSize accepts.
	 */
	public static final int DEFAULT_SIZE 	= 3;
	public static final int DEFAULT_STYLE = 1;
	public static final int MAX_SIZE      = 14;
	 
	/**
	 * Fill colour used by the no-argument constructor and therefore by every constructor that
	 * chains to it.
	 */
	public static final Color DEFAULT_COLOR = Color.black;

	/**
	 * Display names in the order of the style constants, so index 0 is RECTANGLE through index 11,
	 * STAR2.
	 */
	public static final String[] styleNames =
	{
		"Rectangle",
		"Diamond",
		"Triangle Up",
		"Triangle Down",
		"Triangle Left",
		"Triangle Right",
		"Circle",
		"Cross1",
		"Cross2",
		"None",
		"Star1",
		"Star2"   
	};

	// --

  // x,y coordinates

  protected int x;
  /**
   * Centre used when drawNode is called with only a Graphics.
   */
  protected int y;

  // style
    
  protected int style = NONE;

  // node size

  protected int size;

  protected int maxSize = -1;

  // outlines and fill pattern

  protected ChartPenStyle pen;
  /**
   * A null pattern skips the fill, and getForeground then returns null for the line-only styles.
   */
  protected ChartFillPattern pattern;

  // used for drawing line segments

  private GeneralPath path = new GeneralPath ();

  // pen width, node width and height, and their halves

  private int penWidth = 3;
  /**
   * Full extents; the halves used for corners follow them only after the next drawNode call.
   */
  private int width = 5;
  private int height = 5;
  private int halfWidth = 2;
  private int halfHeight = 2;
  
  // temp variables

  private int x1, y1, x2, y2, x3, y3, x4, y4, x5, y5, x6, y6, x7, x8, x9, y9;

  /**
   * Constructor
   */

  public Graph2DLineNode ()
  {
    // Defaults every other constructor starts from: a solid pen 3 wide and a black fill.
    pen = new ChartPenStyle ("Solid Line");
    pen.setPenWidth (penWidth);
    pattern = new ChartColorPattern (DEFAULT_COLOR);
  }

  /**
   * Constructor
   */

  public Graph2DLineNode (int x, int y)
  {
    this ();
    this.x = x;
    this.y = y;
  }

  /**
   * Constructor
   * @param style one of the style constants
   */

  public Graph2DLineNode (int x, int y, int style)
  {
    this (x, y);
    this.style = style;
  }

  /**
   * Constructor
   */

  public Graph2DLineNode (int style)
  {
    this ();
    this.style = style;
  }

  /**
   * Constructor
   */

  public Graph2DLineNode (int x, int y, int style, ChartPenStyle pen, ChartFillPattern pattern)
  {
    // Replaces the default pen and fill; a null for either makes the draw methods skip that step.
    this (x, y, style);
    this.pen = pen;
    this.pattern = pattern;
  }

  /**
   * Constructor
   */

  public Graph2DLineNode (int x, int y, int style, int width, int height)
  {
    // New extents take effect on the next drawNode call, when the halves are recomputed.
    this (x, y, style);
    this.width = width;
    this.height = height;
  }

  /**
   * Constructor
   */

  public Graph2DLineNode (int x, int y, int style, int width, int height, ChartPenStyle pen, ChartFillPattern pattern)
  {
    this (x, y, style, width, height);
    this.pen = pen;
    this.pattern = pattern;
  }

  /**
   * Draw node on the Graphics object
   */

  public void drawNode (Graphics g)
  {
    drawNode (g, x, y, style);
  }

  /**
   * Draw node on the Graphics object for changed width and height
   */

  public void drawNode (Graphics g, int x, int y, int style, int width, int height)
  {
    // The new extents are stored, so they stay in force for later calls that omit them.
    this.width = width;
    this.height = height;

    drawNode (g, x, y, style);
  }

  /**
   * Draw node on the Graphics object
   */

  public void drawNode (Graphics g, int x, int y, int newstyle)
  {
    ChartPenStyle pen = new ChartPenStyle ("Solid Line");
    pen.setPenColor (new ChartColorPattern ());

    // Integer halves round down: width 7 gives halfWidth 3, so a polygon spans x - 3 to x + 3.
    halfWidth = width / 2;
    halfHeight = height / 2;

    // NONE deliberately draws nothing.
    switch (newstyle)
    {
      case RECTANGLE:
        drawRectangle (g, x, y);
        break;

      case DIAMOND:
        drawDiamond (g, x, y);
        break;

      case TRIANGLEUP:
        drawTriangleUp (g, x, y);
        break;

      case TRIANGLEDOWN:
        drawTriangleDown (g, x, y);
        break;

      case TRIANGLELEFT:
        drawTriangleLeft (g, x, y);
        break;

      case TRIANGLERIGHT:
        drawTriangleRight (g, x, y);
        break;

      case CIRCLE:
        drawCircle (g, x, y);
        break;

      case CROSS1:
        drawCross1 (g, x, y);
        break;

      case CROSS2:
        drawCross2 (g, x, y);
        break;

      case NONE:
        break;   // do nothing

      case STAR1:
        drawStar1 (g, x, y);
        break;

      case STAR2:
        drawStar2 (g, x, y);
        break;

      case ARROW:
        drawArrow (g, x, y);
        break;

      case ARROW1:
        drawArrow1 (g, x, y);
        break;

      default:
        System.err.println ("Invalid line node style " + newstyle);
    }
  }

  /**
   * Draw Circle
   */

  private void drawCircle (Graphics g, int x, int y)
  {
    // The circle's bounding box is centred on the point and a full 360 degree arc traces its
    // outline.
    x1 = x - halfWidth;
    y1 = y - halfHeight;

    Arc2D.Float circle = new Arc2D.Float (x1, y1, width, height, 0F, 360F, Arc2D.OPEN);

    // Filling before stroking keeps the outline visible on top of the fill.
    if (pattern != null) pattern.fill ((Graphics2D) g, circle);
    if (pen != null) pen.draw ((Graphics2D) g, circle);
  }

  /**
   * Draw Triangle pointed up
   */

  private void drawTriangleUp (Graphics g, int x, int y)
  {
    // Screen y grows downward, so the base corners sit at y + halfHeight and the apex above at y -
    // halfHeight.
    x1 = x - halfWidth;
    y1 = y + halfHeight;
    x2 = x;
    y2 = y - halfHeight;
    x3 = x + halfWidth;
    y3 = y + halfHeight;

    int[] xs = {x1, x2, x3};
    int[] ys = {y1, y2, y3};

    int w = 3;

    Polygon p = new Polygon ();

    for (int i = 0; i < w; i++) p.addPoint (xs[i], ys[i]);

    if (pattern != null) pattern.fill ((Graphics2D) g, p);
    if (pen != null) pen.draw ((Graphics2D) g, p);
  }

  /**
   * Draw Rectangle
   */

  private void drawRectangle (Graphics g, int x, int y)
  {
    // Rectangle takes full width and height from its corner; width 5 spans x - 2 to x + 3.
    x1 = x - halfWidth;
    y1 = y - halfHeight;

    Rectangle rectangle = new Rectangle (x1, y1, width, height);

    if (pattern != null) pattern.fill ((Graphics2D) g, rectangle);
    if (pen != null) pen.draw ((Graphics2D) g, rectangle);
  }

  /**
   * Draw Cross1
   */

  private void drawCross1 (Graphics g, int x, int y)
  {
    // A horizontal and a vertical stroke through the centre; nothing is filled.
    x1 = x - halfWidth;
    y1 = y;
    x2 = x + halfWidth;
    y2 = y;
    x3 = x;
    y3 = y - halfHeight;
    x4 = x;
    y4 = y + halfHeight;

    // drawStyledLine clones pen, so line-only styles are drawn only when a pen exists.
    if (pen != null)
    {
			drawStyledLine (g, x1, y1, x2, y2);
      drawStyledLine (g, x3, y3, x4, y4);
    }
  }

  /**
   * Draw Triangle pointed down
   */

  private void drawTriangleDown (Graphics g, int x, int y)
  {
    x1 = x - halfWidth;
    y1 = y - halfHeight;
    x2 = x;
    y2 = y + halfHeight;
    x3 = x + halfWidth;
    y3 = y - halfHeight;

    int[] xs = {x1, x2, x3};
    int[] ys = {y1, y2, y3};

    int w = 3;

    Polygon p = new Polygon ();

    for (int i = 0; i < w; i++) p.addPoint (xs[i], ys[i]);

    if (pattern != null) pattern.fill ((Graphics2D) g, p);
    if (pen != null) pen.draw ((Graphics2D) g, p);
  }

  /**
   * Draw Cross2
   */

  private void drawCross2 (Graphics g, int x, int y)
  {
    // Two diagonal strokes from corner to corner of the node box.
    x1 = x - halfWidth;
    y1 = y - halfHeight;
    x2 = x + halfWidth;
    y2 = y + halfHeight;
    x3 = x - halfWidth;
    y3 = y + halfHeight;
    x4 = x + halfWidth;
    y4 = y - halfHeight;

    if (pen != null)
    {
			drawStyledLine (g, x1, y1, x2, y2);
			drawStyledLine (g, x3, y3, x4, y4);
    }
  }

  /**
   * Draw Diamond
   */

  private void drawDiamond (Graphics g, int x, int y)
  {
    // Vertices in order top, left, bottom, right around the centre.
    x1 = x;
    y1 = y - halfHeight;
    x2 = x - halfWidth;
    y2 = y;
    x3 = x;
    y3 = y + halfHeight;
    x4 = x + halfWidth;
    y4 = y;

    int[] xs = {x1, x2, x3, x4};
    int[] ys = {y1, y2, y3, y4};

    int w = 4;

    Polygon p = new Polygon ();

    for (int i = 0; i < w; i++) p.addPoint (xs[i], ys[i]);

    if (pattern != null) pattern.fill ((Graphics2D) g, p);
    if (pen != null) pen.draw ((Graphics2D) g, p);
  }

  /**
   * Draw Triangle pointed left
   */

  private void drawTriangleLeft (Graphics g, int x, int y)
  {
    // Tip at the left middle, base along the right edge.
    x1 = x - halfWidth;
    y1 = y;
    x2 = x + halfWidth;
    y2 = y - halfHeight;
    x3 = x + halfWidth;
    y3 = y + halfHeight;

    int[] xs = {x1, x2, x3};
    int[] ys = {y1, y2, y3};

    int w = 3;

    Polygon p = new Polygon ();

    for (int i = 0; i < w; i++) p.addPoint (xs[i], ys[i]);

    if (pattern != null) pattern.fill ((Graphics2D) g, p);
    if (pen != null) pen.draw ((Graphics2D) g, p);
  }

  /**
   * Draw Triangle pointed right
   */

  private void drawTriangleRight (Graphics g, int x, int y)
  {
    // Base along the left edge, tip at the right middle.
    x1 = x - halfWidth;
    y1 = y - halfHeight;
    x2 = x - halfWidth;
    y2 = y + halfHeight;
    x3 = x + halfWidth;
    y3 = y;

    int[] xs = {x1, x2, x3};
    int[] ys = {y1, y2, y3};

    int w = 3;

    Polygon p = new Polygon ();

    for (int i = 0; i < w; i++) p.addPoint (xs[i], ys[i]);

    if (pattern != null) pattern.fill ((Graphics2D) g, p);
    if (pen != null) pen.draw ((Graphics2D) g, p);
  }

  /**
   * Draw Arrow
   */

  private void drawArrow (Graphics g, int x, int y)
  {
    // Fixed size that ignores width and height; at (50, 50) the points are (42, 58), (50, 42),
    // (58, 58) and a notch at (50, 51).
    int arrowSize = 4;

    x2 = x - 2 * arrowSize;
    x3 = x;
    x4 = x + 2 * arrowSize;
    x5 = x;
    y2 = y + 2 * arrowSize;
    y3 = y - 2 * arrowSize;
    y4 = y + 2 * arrowSize;
    y5 = y + 1;

    int[] xs = {x2, x3, x4, x5};
    int[] ys = {y2, y3, y4, y5};

    int w = 4;

    Polygon p = new Polygon ();

    for (int i = 0; i < w; i++) p.addPoint (xs[i], ys[i]);

    if (pattern != null) pattern.fill ((Graphics2D) g, p);
    if (pen != null) pen.draw ((Graphics2D) g, p);
  }

  /**
   * Draw Arrow1
   */

  private void drawArrow1 (Graphics g, int x, int y)
  {
    // Fixed-size triangle that ignores width and height; at (50, 50) the points are (45, 60), (55,
    // 60) and (50, 40).
    int arrowSize = 5;

    x2 = x - arrowSize;
    x3 = x + arrowSize;
    x4 = x;
    y2 = y + 2 * arrowSize;
    y3 = y + 2 * arrowSize;
    y4 = y - 2 * arrowSize;

    int[] xs = {x2, x3, x4};
    int[] ys = {y2, y3, y4};

    int w = 3;

    Polygon p = new Polygon ();

    for (int i = 0; i < w; i++) p.addPoint (xs[i], ys[i]);

    if (pattern != null) pattern.fill ((Graphics2D) g, p);
    if (pen != null) pen.draw ((Graphics2D) g, p);
  }

  /**
   * Draw Star1
   */

  private void drawStar1 (Graphics g, int x, int y)
  {
    // Both diagonals plus a vertical stroke, six spokes in all.
    x1 = x - halfWidth;
    y1 = y - halfHeight;
    x2 = x + halfWidth;
    y2 = y + halfHeight;
    x3 = x - halfWidth;
    y3 = y + halfHeight;
    x4 = x + halfWidth;
    y4 = y - halfHeight;
    x5 = x;
    y5 = y - halfHeight;
    x6 = x;
    y6 = y + halfHeight;

    if (pen != null)
    {
			drawStyledLine (g, x1, y1, x2, y2);
			drawStyledLine (g, x3, y3, x4, y4);
			drawStyledLine (g, x5, y5, x6, y6);
    }
  }

  /**
   * Draw Star2
   */

  private void drawStar2 (Graphics g, int x, int y)
  {
    // Adds a horizontal stroke to STAR1; x8 carries that stroke's starting y.
    x1 = x - halfWidth;
    y1 = y - halfHeight;
    x2 = x + halfWidth;
    y2 = y + halfHeight;
    x3 = x - halfWidth;
    y3 = y + halfHeight;
    x4 = x + halfWidth;
    y4 = y - halfHeight;
    x5 = x;
    y5 = y - halfHeight;
    x6 = x;
    y6 = y + halfHeight;
    x7 = x - halfWidth;
    x8 = y;
    x9 = x + halfWidth;
    y9 = y;

    if (pen != null)
    {
			drawStyledLine (g, x1, y1, x2, y2);
			drawStyledLine (g, x3, y3, x4, y4);
			drawStyledLine (g, x5, y5, x6, y6);
			drawStyledLine (g, x7, x8, x9, y9);
    }
  }

  /**
   * Set Pen Style
   */

  public void setPenStyle (ChartPenStyle pen)
  {
    this.pen = pen;
  }

  /**
   * Set Fill Pattern
   */

  public void setFillPattern (ChartFillPattern pattern)
  {
    this.pattern = pattern;
  }

  /**
   * Get Fill Pattern
   */

  public ChartFillPattern getFillPattern ()
  {
    return pattern;
  }

  /**
   * Set node size; values outside 0..MAX_SIZE are ignored.
   */

  public void setSize (int size)
  {
    // Bounds are inclusive, 0 to MAX_SIZE; any other value leaves the stored size as it was.
    if (size >= 0 && size <= MAX_SIZE)
    {
      this.size = size;
    }
    else
    {
      size = DEFAULT_SIZE;
    }
  }

  /**
   * Draw line
   */

  private void drawLine (Graphics g, int x1, int y1, int x2, int y2)
  {
    path.reset ();
    path.moveTo (x1, y1);
    path.lineTo (x2, y2);

    if (pen != null) pen.draw ((Graphics2D) g, path);
  }

  /**
   * Draw styled line
   */

  private void drawStyledLine (Graphics g, int x1, int y1, int x2, int y2)
  {
    // The shared path is reset so earlier strokes are not redrawn.
    path.reset ();
    path.moveTo (x1, y1);
    path.lineTo (x2, y2);

    // Working on a clone keeps the node's own pen colour unchanged.
    ChartPenStyle p = (ChartPenStyle) pen.clone ();

    p.setPenColor (getForeground ());

    p.draw ((Graphics2D) g, path);
  }

  /**
   * Return border pen
   */

  public ChartPenStyle getBorderPen ()
  {
    return pen;
  }

  /**
   * Set line node width
   */

  public void setWidth (int width)
  {
    // The half width used for drawing changes on the next drawNode call.
    this.width = width;
  }

  /**
   * Set line node height
   */

  public void setHeight (int height)
  {
    // The half height used for drawing changes on the next drawNode call.
    this.height = height;
  }

  /**
   * Set line node location
   */

  public void setLoc (int x, int y)
  {
    this.x = x;
    this.y = y;
  }

  /**
   * Get line node style
   */

  public int getStyle ()
  {
    return style;
  }

  /**
   * Set line node style
   */

  public void setStyle (int style)
  {
    this.style = style;
  }

  /**
   * Return foreground color of fill pattern
   */
  
  ChartColorPattern getForeground ()
  {
    // Reduces each fill kind to one colour: a gradient's start colour, a texture's foreground, a
    // plain colour itself, a round gradient's point colour. Checks run in this order and the first
    // match wins; any other kind yields a new default ChartColorPattern.
    if (pattern == null) return null;
    if (pattern instanceof ChartGradientPattern) return ((ChartGradientPattern) pattern).getStartColor ();
    if (pattern instanceof ChartTexturePattern) return ((ChartTexturePattern) pattern).getForeground ();
    if (pattern instanceof ChartColorPattern) return (ChartColorPattern) pattern;
    if (pattern instanceof RoundGradientPaint) return ((RoundGradientPaint) pattern).getPointColor ();

    return new ChartColorPattern ();
  }

  /**
   * Set properties
   */

  public void setProperties (ChartNodeProperties np)
  {
    if (np != null)
    {
      // Properties always replace the fill with a plain colour, with transparency given in
      // percent: 50 becomes alpha 0.5.
      ChartColorPattern fg = new ChartColorPattern (np.getNFillClr ());

      fg.setAlpha (np.getNFillClrTrans () / 100F);

      setFillPattern (fg);

      setWidth (np.getShapeWidth ());
      setHeight (np.getShapeHeight ());

      setStyle (np.getShapeStyle ());

      // Border settings are applied only when a pen exists, again converting percent transparency
      // to a fraction.
      if (getBorderPen () != null)
      {
        getBorderPen ().setPenWidth (np.getBorderThickness ());
        getBorderPen ().setPenColor (new ChartColorPattern (np.getBorderClr ()));
        getBorderPen ().setDashPattern (np.getBorderStyle ());

        getBorderPen ().setTransparency (np.getBorderClrTrans () / 100F);
      }
    }
  }
}
