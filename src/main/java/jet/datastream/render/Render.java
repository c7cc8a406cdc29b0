/*
 * Turns a report field's geometry and properties into the drawing region for its content, then
 * paints that content, its border and its background. Callers first call locate(). It shrinks the
 * field's size by padding, border gaps and shadow into a Box and stores the result as x, y, width
 * and height in report units. It then aligns that region by the layout code and, for a non-zero
 * rotation, resizes the parent field and records pixel offsets. paint() converts these values to
 * pixels at the current resolution and hands them to the subclass's paintConcreteRender, while
 * auto-fit sizes the parent field from the measured text plus the stored border gaps and shadow.
 */
package jet.datastream.render;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import jet.datastream.DSCTField;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEngine;
import jet.log.JRLogger;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

/**
 * Base for the concrete renders; x, y, width, height, padding, gaps and border width are in report
 * units, and conversion to pixels happens only when painting or building bounds.
 */
public abstract class Render
{
  // the bounds of the field
  protected int x, y, width, height;
  /**
   * Stays true in the shown code; only the getter reads it.
   */
  protected boolean isCutOff = true;

  // field padding
  protected int leftPadding, rightPadding, topPadding, bottomPadding;

  // auto fit related property
  protected boolean isAutoFit; // is auto-fit is on
  /**
   * Angle given through setRotation(double); locate() treats any non-zero value as a rotated
   * field.
   */
  private double    rotation;  // rotate degree
  private int beforeRotationX, beforeRotationY, beforeRotationWidth, beforeRotationHeight;
  /**
   * rotationOffsetX and rotationOffsetY are in pixels, set by rotation(), and shift the paint
   * origin and the border and background rectangles; rotationX and rotationY are only read and
   * written through their accessors.
   */
  private int rotationOffsetX, rotationOffsetY, rotationX, rotationY;

  /**
   * Owner of the geometry and properties; locate(), autoFit() and rotation() write new sizes back
   * into it, so it must be set through setField before locate() and is dropped by
   * clearCacheRender.
   */
  protected DSField dsField; // this render's parent
  protected int dsFieldX, dsFieldY;
  protected int dsFieldWidth, dsFieldHeight;
  
  // border info
  protected int        lGap = 0, rGap = 0, tGap = 0, bGap = 0; // gap between border line and text
  /**
   * Zero means no line on that side; 5 makes the gap three times borderWidth, any other non-zero
   * value one times.
   */
  protected int        topStyle, bottomStyle, leftStyle, rightStyle; // border line style
  protected int        borderWidth;      // border line width
  
  /**
   * Alignment code read by calculateCoordinate, which splits it into a vertical and a horizontal
   * group.
   */
  protected int layout; // text layout
  protected int         shadowWidth;      // shadow width
  protected boolean     isShadow;         // is shadow on
  
  protected String text;

  protected Font font;
  /**
   * Dots per inch used for unit-to-pixel conversion everywhere except paintFieldBorder, which asks
   * the parent field for its own resolution.
   */
  protected int  resolution = 96;
  protected boolean isRotation = false; // indicates this render use rotated box or original

  /**
   * When false, paint draws from 0,0, as getImage needs for its own image; when true it draws at
   * the computed x and y.
   */
  private boolean paintCalledByField = false;
  protected boolean isWordwrap = false;
  // image related objects
  protected ImageObserver imageObserver = null;
  /**
   * Recreated on each paint call and released by clearCacheRender.
   */
  protected ImageEngine imageEngine;
  protected int fromEncoding = -1;
  protected int toEncoding = -1;
  
  protected int type = -1;

  public void setImageObserver(ImageObserver imageObserver)
  {
    this.imageObserver = imageObserver;
  }

  /**
   * calculating field parameters
   */
  public void locate()
  {
    // The order matters: coordinates are aligned inside the padded box before rotation, and
    // rotation then reads the parent's current size.
    Box box = new Box();
    calculatePadding(box);

    // With width and height equal to the box size here, the alignment in calculateCoordinate
    // yields zero offset unless a subclass changes width or height first.
    this.x = box.x;
    this.y = box.y;
    this.width = box.width;
    this.height = box.height;

    calculateCoordinate(box);

    // Set on every call, so clearing the angle and calling locate() again turns rotation off.
    isRotation = rotation != 0;
    if (isRotation)
    {
      rotation();
    }
  }
  
  /**
   * Produces the content box: origin 0,0 and the parent's size, minus padding, border gaps and
   * shadow. Example: width 200, leftPadding 4, rightPadding 4, borderWidth 2 with leftStyle 5 and
   * rightStyle 1 gives x 10 and width 200-8-6-2 = 184 before shadow.
   */
  protected void calculatePadding(final Box box)
  {
    box.x = 0;
    box.y = 0;
    
    dsFieldWidth = dsField.getWidth();
    dsFieldHeight = dsField.getHeight();

    box.width = dsFieldWidth;
    box.height = dsFieldHeight;

    //test field type
    if (dsField.isParagraphField())
      return;

    // DSCTField instances skip this test and are always adjusted; a missing position property also
    // leads to adjustment, and a present one must hold a Number or the cast throws.
    if (!(dsField instanceof DSCTField))
    {
      // a set position other than 2 skips padding and border adjustment
      @SuppressWarnings("deprecation")
      Propertiable propertiable = dsField.getPropertyByName("position");
      if (propertiable != null && (((Number) propertiable.getObject()).intValue() != 2))
        return;
    }

    box.x += leftPadding;
    box.width -= (leftPadding + rightPadding);
    box.y += topPadding;
    box.height -= (topPadding + bottomPadding);

    // style 5 takes three times the border width
    if (leftStyle != 0)
    {
      // The gap is stored in lGap so afterAutoFitResetFieldSize can add the same amount back; a
      // side with style 0 keeps its previous gap value, which is 0 unless set earlier.
      lGap = (leftStyle == 5 ? 3 : 1) * borderWidth;
      box.x += lGap;
      box.width -= lGap;
    }

    if (topStyle != 0)
    {
      tGap = (topStyle == 5 ? 3 : 1) * borderWidth;
      box.y += tGap;
      box.height -= tGap;
    }

    // The right and bottom gaps only shrink the size, since the origin lies at the left and top.
    if (rightStyle != 0)
    {
      rGap = (rightStyle == 5 ? 3 : 1) * borderWidth;
      box.width -= rGap;
    }

    if (bottomStyle != 0)
    {
      bGap = (bottomStyle == 5 ? 3 : 1) * borderWidth;
      box.height -= bGap;
    }

    // Shadow is taken off width and height only, not the origin; nothing here stops the box size
    // from going negative when padding and borders exceed the field.
    box.width -= isShadow ? shadowWidth : 0;
    box.height -= isShadow ? shadowWidth : 0;
  }

  /**
   * Do auto fit if field setting is auto fit. If it is auto fit,
   * the calculated field size after this method should be used.
   * 
   * @param box
   */
  protected void autoFit(final Box box)
  {
    // calculateAutoSize overwrites width and height from the text, so the box takes the measured
    // size rather than the padded field size.
    calculateAutoSize();
    box.width = width;
    box.height = height;

    // Grows the parent field back out around the measured content; only the resulting sums reach
    // dsField.
    afterAutoFitResetFieldSize(box.width, box.height);
  }

  /**
   * After auto fit, reset the field size.
   * 
   * @param fieldWidth
   * @param fieldHeight
   */
  protected void afterAutoFitResetFieldSize(int fieldWidth, int fieldHeight)
  {
    // Adds back the gaps calculatePadding removed, reading the stored lGap, tGap, rGap and bGap
    // rather than recomputing them; padding is not added here. Example: content width 100 with
    // lGap 6, rGap 2 and a shadow of 3 gives a field width of 111.
    if (leftStyle != 0)
    {
      fieldWidth += lGap;
    }

    if (topStyle != 0)
    {
      fieldHeight += tGap;
    }

    if (rightStyle != 0)
    {
      fieldWidth += rGap;
    }

    if (bottomStyle != 0)
    {
      fieldHeight += bGap;
    }

    fieldWidth += (isShadow ? shadowWidth : 0);
    fieldHeight += (isShadow ? shadowWidth : 0);
    dsFieldWidth = fieldWidth;
    dsFieldHeight = fieldHeight;
    dsField.setWidth(dsFieldWidth);
    dsField.setHeight(dsFieldHeight);
  }

  // the returned size should be in unit
  protected void calculateAutoSize()
  {
    // Measures in pixels, adds 16 horizontally and 8 vertically, then converts to units; the cast
    // truncates any fraction.
    Rectangle2D bounds = RenderGraphicsToolkit.getBounds(text, font);
    // consider padding
    width = (int) Unit.convertPixelToUnit(bounds.getWidth() + (16), resolution);
    height = (int) Unit.convertPixelToUnit(bounds.getHeight() + (8), resolution);
  }

  /**
   * Positions content of size width by height inside the box. Example: box y 10 and height 50 with
   * height 30 and layout 5 gives y = 10 + (50-30)/2 = 20, and x is centred the same way; content
   * larger than the box gives a negative offset.
   */
  protected void calculateCoordinate(final Box box)
  {
    x = box.x;
    y = box.y;
    
    // vertical alignment
    switch (layout)
    {
      // Codes 4, 5, 6 and 11 centre vertically, 7, 8, 9 and 12 align to the bottom, and all others
      // keep the box top.
      case 4:
      case 5:
      case 6:
      case 11:
        y = box.y + (box.height - height) / 2;
        break;
      case 7:
      case 8:
      case 9:
      case 12:
        y = box.y + (box.height - height);
        break;
      default:
        break;
    }

    // horizontal alignment
    switch (layout)
    {
      // Codes 2, 5 and 8 centre horizontally, 3, 6 and 9 align right, and all others, including 11
      // and 12, keep the box left edge.
      case 2:
      case 5:
      case 8:
        x = box.x + (box.width - width) / 2;
        break;
      case 3:
      case 6:
      case 9:
        x = box.x + (box.width - width);
        break;
      default:
        break;
    }
  }

  /**
   * Replaces the parent's size with the size of the rectangle RenderGraphicsToolkit.fieldRotation
   * returns for the angle, centre and size, and stores half the change, in pixels, as the painting
   * offset. Example: a width of 100 units that becomes 140 yields an X offset of 20 units
   * converted to pixels; integer division drops an odd unit.
   */
  protected void rotation()
  {
    int x = dsField.getX();
    int y = dsField.getY();
    int width = dsField.getWidth();
    int height = dsField.getHeight();

    Rectangle rect = RenderGraphicsToolkit.fieldRotation(rotation, x + width / 2, y + height / 2, width, height);

    dsFieldWidth = rect.width;
    dsFieldHeight = rect.height;
    dsField.setWidth(dsFieldWidth);
    dsField.setHeight(dsFieldHeight);

    rotationOffsetX = Unit.convertUnitToPixel((dsFieldWidth - width) / 2, resolution);
    rotationOffsetY = Unit.convertUnitToPixel((dsFieldHeight - height) / 2, resolution);
  }

  /**
   * Converts the stored unit geometry to pixels; width and height are always used, x and y only
   * when the field drives the painting.
   */
  public void paint(Graphics g)
  {
    int pixel_x = 0, pixel_y = 0;
    int pixel_width = Unit.convertUnitToPixel(width, resolution);
    int pixel_height = Unit.convertUnitToPixel(height, resolution);

    if (paintCalledByField)
    {
      pixel_x = Unit.convertUnitToPixel(x, resolution);
      pixel_y = Unit.convertUnitToPixel(y, resolution);      
    }

    // if this field is involved a rotation, then render on a box with offset correction
    if (isRotation)
    {
      // Applied in both cases, so an image from getImage is also shifted by the rotation offset.
      pixel_x += rotationOffsetX;
      pixel_y += rotationOffsetY;
    }

    // A fresh engine per paint, so no engine state carries over from a previous paint.
    imageEngine = new ImageEngine();
    paintConcreteRender(g, pixel_x, pixel_y, pixel_width, pixel_height);
  }
  
  /**
   * Draws the border from the parent's properties rather than the style fields of this render, so
   * it needs locate() only for the rotation offset and flag.
   */
  public void paintFieldBorder(Graphics g)
  {
    Color c = null;

    // Shadows the resolution field with the parent's value for every conversion in this method.
    int resolution = dsField.getResolution();
    Rectangle rec = null;
    if (isRotation)
      rec = new Rectangle(rotationOffsetX,
                          rotationOffsetY,
                          Unit.convertUnitToPixel(dsField.getWidth(), resolution),
                          Unit.convertUnitToPixel(dsField.getHeight(), resolution));
    else
      rec = new Rectangle(0,
                          0,
                          Unit.convertUnitToPixel(dsField.getWidth(), resolution),
                          Unit.convertUnitToPixel(dsField.getHeight(), resolution));
    // An auto-expanded rectangle replaces only the width; the height stays the field height.
    Rectangle subRec = dsField.getAutoExpandedRec();
    if (subRec != null)
      rec.width = subRec.width;

    Color background = RenderUtil.getColorPropertyByName(dsField, "Background");
    Color borderColor = RenderUtil.getColorPropertyByName(dsField, "BorderColor");
    Color frameColor = RenderUtil.getColorPropertyByName(dsField, "ShadowColor");

    int ls = RenderUtil.getIntPropertyByName(dsField, "LeftLine");
    // When drawLeftBorder is false the left line style is forced to 0, whatever the property says.
    if (!drawLeftBorder)
      ls = 0;
    int rs = RenderUtil.getIntPropertyByName(dsField, "RightLine");
    int ts = RenderUtil.getIntPropertyByName(dsField, "TopLine");
    int bs = RenderUtil.getIntPropertyByName(dsField, "BottomLine");
    int borderWidthTemp = RenderUtil.getIntPropertyByName(dsField, "BorderWidth");
    // The shadow width comes from the default constant, not from the shadowWidth field.
    int shadowWidthTemp = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);
    boolean shadowTemp = RenderUtil.getBooleanPropertyByName(dsField, "Shadow");

    // c is always null, so a field without a Background property passes a null fill colour.
    RenderGraphicsToolkit.drawBorder(g,
                                     rec,
                                     background != null ? background : c,
                                     borderColor,
                                     Unit.convertUnitToPixel(borderWidthTemp, resolution),
                                     ts,
                                     bs,
                                     ls,
                                     rs,
                                     shadowTemp,
                                     frameColor,
                                     shadowWidthTemp);
    // Runs after drawing, so the parent's cached record is cleared each time the border is
    // painted.
    dsField.clearCacheRecord();
  }

  /**
   * paint background pattern
   * 
   * @param g
   */
  public void paintFieldBackground(Graphics g)
  {
    // Unlike paintFieldBorder, this method converts with the render's own resolution field.
    Color c = null;
    Rectangle rec = null;
    if (isRotation)
      rec = new Rectangle(rotationOffsetX,
                          rotationOffsetY,
                          Unit.convertUnitToPixel(dsField.getWidth(), resolution),
                          Unit.convertUnitToPixel(dsField.getHeight(), resolution));
    else
      rec = new Rectangle(0,
                          0,
                          Unit.convertUnitToPixel(dsField.getWidth(), resolution),
                          Unit.convertUnitToPixel(dsField.getHeight(), resolution));

    Rectangle subRec = dsField.getAutoExpandedRec();
    if (subRec != null)
      rec.width = subRec.width;

    Color background = RenderUtil.getColorPropertyByName(dsField, "Background");
    if (background != null)
    {
      // fill the background first
      g.setColor(background);
      // The fill stops short of the shadow on the right and bottom edges; the pattern below still
      // spans the whole rectangle and is drawn even without a background colour.
      int shad = Unit.convertUnitToPixel(shadowWidth, resolution);
      g.fillRect(rec.x, rec.y, rec.width - shad, rec.height - shad);
    }

    Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
    int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
    RenderGraphicsToolkit.drawPattern(g, rec, patternColor, patternStyle);
  }

  protected abstract void paintConcreteRender(final Graphics g, int pixel_x, int pixel_y, int pixel_widht, int pixel_height);

  /**
   * Renders the content alone into a new RGB image of the current pixel size on a white ground.
   */
  public Image getImage()
  {
    // Forces drawing at 0,0 so the content lands at the image origin, and leaves the flag false
    // afterwards.
    this.paintCalledByField = false;
    // A zero width or height would make the BufferedImage constructor throw, so null is returned
    // and the case logged instead.
    if (width == 0 || height == 0)
    {
      logger.error("BufferedImage can not be generated for its size is zero.");
      return null;
    }
    BufferedImage bf =
        new BufferedImage(Unit.convertUnitToPixel(width, resolution), Unit.convertUnitToPixel(height, resolution), BufferedImage.TYPE_INT_RGB);
    Graphics g = bf.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, Unit.convertUnitToPixel(width, resolution), Unit.convertUnitToPixel(height, resolution));
    this.paint(g);
    return bf;
  }

  public int getHeight()
  {
    return height;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  public int getWidth()
  {
    return width;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public int getX()
  {
    return x;
  }

  public void setX(int x)
  {
    this.x = x;
  }

  public int getY()
  {
    return y;
  }

  public void setY(int y)
  {
    this.y = y;
  }

  /**
   * Same conversion as paint uses when paintCalledByField is set, but without the rotation offset.
   */
  public Rectangle getBounds()
  {
    return new Rectangle(Unit.convertUnitToPixel(x, resolution),
                         Unit.convertUnitToPixel(y, resolution),
                         Unit.convertUnitToPixel(width, resolution),
                         Unit.convertUnitToPixel(height, resolution));
  }

  /**
   * Mutable region passed through calculatePadding, calculateCoordinate and autoFit; its fields
   * start at 0.
   */
  class Box // one box means one region
  {
    int x, y, width;
    int height           = 0;
  }

  public DSField getParent()
  {
    return this.dsField;
  }

  public int getBeforeRotaionHeight()
  {
    return beforeRotationHeight;
  }

  public void setBeforeRotaionHeight(int beforeResizeHeight)
  {
    this.beforeRotationHeight = beforeResizeHeight;
  }

  public int getBeforeRotationWidth()
  {
    return beforeRotationWidth;
  }

  public void setBeforeRotationWidth(int beforeResizeWidth)
  {
    this.beforeRotationWidth = beforeResizeWidth;
  }

  public int getBeforeRotationX()
  {
    return beforeRotationX;
  }

  public void setBeforeRotationX(int beforeRotationX)
  {
    this.beforeRotationX = beforeRotationX;
  }
  public int getBeforeRotationY()
  {
    return beforeRotationY;
  }
  public void setBeforeRotationY(int beforeRotationY)
  {
    this.beforeRotationY = beforeRotationY;
  }
  public void setBorderWidth(int borderWidth)
  {
    this.borderWidth = borderWidth;
  }
  public void setBottomStyle(int bottomStyle)
  {
    this.bottomStyle = bottomStyle;
  }
  public Font getFont()
  {
    return font;
  }
  public void setFont(Font font)
  {
    this.font = font;
  }
  public boolean isAutoFit()
  {
    return isAutoFit;
  }
  public void setAutoFit(boolean isAutoFit)
  {
    this.isAutoFit = isAutoFit;
  }
  public boolean isPaintCalledByField()
  {
    return paintCalledByField;
  }
  public void setPaintCalledByField(boolean paintCalledByField)
  {
    this.paintCalledByField = paintCalledByField;
  }
  public boolean isShadow()
  {
    return isShadow;
  }
  public void setShadow(boolean isShadow)
  {
    this.isShadow = isShadow;
  }
  public boolean isWordwrap()
  {
    return isWordwrap;
  }
  public void setWordwrap(boolean isWordwrap)
  {
    this.isWordwrap = isWordwrap;
  }
  public void setLayout(int layout)
  {
    this.layout = layout;
  }
  public void setLeftStyle(int leftStyle)
  {
    this.leftStyle = leftStyle;
  }
  public void setRightStyle(int rightStyle)
  {
    this.rightStyle = rightStyle;
  }
  public double getRotation()
  {
    return rotation;
  }
  public void setRotation(double rotation)
  {
    this.rotation = rotation;
  }
  public int getShadowWidth()
  {
    return shadowWidth;
  }
  public void setShadowWidth(int shadowWidth)
  {
    this.shadowWidth = shadowWidth;
  }
  public String getText()
  {
    return text;
  }
  public void setText(String text)
  {
    this.text = text;
  }
  public void setTopStyle(int topStyle)
  {
    this.topStyle = topStyle;
  }
  public int getRotationOffsetX()
  {
    return rotationOffsetX;
  }
  public void setRotationOffsetX(int rotationOffsetX)
  {
    this.rotationOffsetX = rotationOffsetX;
  }
  public int getRotationOffsetY()
  {
    return rotationOffsetY;
  }
  public int getRotationX()
  {
    return rotationX;
  }
  public void setRotationX(int rotationX)
  {
    this.rotationX = rotationX;
  }
  public int getRotationY()
  {
    return rotationY;
  }
  public void setRotationY(int rotationY)
  {
    this.rotationY = rotationY;
  }
  public void setRotationOffsetY(int rotationOffsetY)
  {
    this.rotationOffsetY = rotationOffsetY;
  }
  public boolean isRotation()
  {
    return isRotation;
  }
  public void setRotation(boolean isRotation)
  {
    this.isRotation = isRotation;
  }
  /**
   * Default: no alternative text.
   */
  public String getAlt()
  {
    return null;
  }
  public void setResolution(int resolution)
  {
    this.resolution = resolution;
  }
  public int getBottomPadding()
  {
    return bottomPadding;
  }
  public void setBottomPadding(int bottomPadding)
  {
    this.bottomPadding = bottomPadding;
  }
  public int getLeftPadding()
  {
    return leftPadding;
  }
  public void setLeftPadding(int leftPadding)
  {
    this.leftPadding = leftPadding;
  }
  public int getRightPadding()
  {
    return rightPadding;
  }
  public void setRightPadding(int rightPadding)
  {
    this.rightPadding = rightPadding;
  }
  public int getTopPadding()
  {
    return topPadding;
  }
  public void setTopPadding(int topPadding)
  {
    this.topPadding = topPadding;
  }
  
  /**
   * indicates this render shoud catch after read cache or not
   */
  public boolean canBeCatch()
  {
    // Default: the render is not kept after a cache read.
    return false;
  }

  // does nothing by default
  public void updateRender(DSField f)
  {
  }

  public void setField(DSField field)
  {
    this.dsField = field;
  }

  /**
   * Drops references to the parent and image helpers; the render needs a field again through
   * setField before locate or painting.
   */
  public void clearCacheRender()
  {
    this.dsField = null;
    this.imageObserver = null;
    this.imageEngine = null;
  }

  /**
   * Size estimate: a fixed 136 plus 4, plus the text's UTF length when text is set.
   */
  public int memoryLength()
  {
    int len = 0;
    len += 136; // object head and fields
    len += 4;
    if (this.text != null)
      len += JRObjectResult.UTFLength(this.text);
    return len;
  }
  
  public boolean isCutOff()
  {
    return isCutOff;
  }
  
  /**
   * gets the part of the field's string between its start line and end line
   */
  public String getFieldRealString(DSField field)
  {
    // The full string is returned unchanged when the field has no end line, no line-break table,
    // no start line or an end line before its start.
    String fieldrealStr = field.toString();

    if (field.getEndLine() < 1)
      return fieldrealStr;
    String realStr = null;
    int[][] linBr = field.getLineBreakPos();
    int startL = field.getStartLine();
    int endL = field.getEndLine();
    if (linBr == null || startL == -1 || endL < startL)
      return fieldrealStr;

    // Slicing below uses the adjusted string, not the raw field text.
    fieldrealStr = Painter.adjustString(fieldrealStr);
    int startPos = linBr[startL][0];
    try
    {
      realStr = fieldrealStr.substring(startPos, linBr[endL][0] + linBr[endL][1]);
    }
    catch (JRInterruptedException e)
    {
      // Caught before the general Exception handler, which would otherwise absorb it; it is logged
      // and rethrown.
      if (JRLog.isError(2))
        JRLog.error(2, "get JRInterruptedException ", e);
      throw e;
    }
    catch (Exception e)
    {
      // If the end offset is out of range, the slice ends at the next line's start or, on the last
      // line, at the end of the string; an invalid start offset still throws here.
      if (linBr.length > endL + 1)
        realStr = fieldrealStr.substring(startPos, linBr[endL + 1][0]);
      else
        realStr = fieldrealStr.substring(startPos);
    }
    return realStr;
  }
  
  /**
   * gets the bounding box of the rendered image
   * 
   * @return
   */
  public Rectangle getBox()
  {
    return null;
  }

  public void clipString()
  {
  }

  /**
   * overflow for text that is not left-to-right
   * @return
   */
  public int getRightOverflow()
  {
	  return 0;
  }
  
  public int getLeftOverflow()
  {
	  return 0;
  }
  
  /**
   * Read by paintFieldBorder; true leaves the left line as the property sets it.
   */
  private boolean drawLeftBorder = true;

  public boolean isDrawLeftBorder()
  {
    return drawLeftBorder;
  }

  public void setDrawLeftBorder(boolean isDrawLeftBorder)
  {
    this.drawLeftBorder = isDrawLeftBorder;
  }
  
  /**
   * whether typing into this field is allowed
   */
  protected boolean allowTypeIn = false;
  
  public boolean isAllowTypeIn()
  {
    return this.allowTypeIn;
  }
  
  public void setAllowTypeIn(boolean allow)
  {
    this.allowTypeIn = allow;
  }
  
  public int getType()
  {
    return type;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }

  /**
   * Shared logger for all renders; getImage reports the zero-size case through it.
   */
  public static final JRLogger logger = JRLogger.getLogger(Render.class);
}
