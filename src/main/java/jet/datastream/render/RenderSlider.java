/*
 * Paints a slider control into a Graphics as a background with border, a bar, value labels and
 * thumb images, sized to the pixel area it is given. Each paint reads the tick and selected values
 * from the DSSlider and resets the showAll, noValues and isDate flags. It then lays out the track,
 * bar and thumb rectangles in pixels; the draw methods read those rectangles, so layout must come
 * first. Slider type 0 gets a single-value layout with one thumb and one label. Other types get a
 * range layout, and type 1 also draws start/end labels, an "All" checkbox and a filled span
 * between the thumbs. Sizes are kept in inches and converted with the render's resolution, and
 * images are read from classpath resources each time they are needed.
 */
package jet.datastream.render;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.datastream.DSField;
import jet.datastream.DSSlider;

public class RenderSlider
  extends Render {

  /**
   * Null when the render was built from a DSField, in which case paintConcreteRender draws
   * nothing.
   */
  private DSSlider slider;
  private List tickValues; //DbValue
  private List selectedValues; //DbValue
  /**
   * Area inside the label margins where labels, bar and thumbs are placed; layoutAll rebuilds it
   * on each paint.
   */
  private Rectangle track;
  /**
   * The visible slider bar; its position and width drive every label, icon and fill position.
   */
  private Rectangle bar;
  /**
   * Always two slots, but the single slider fills only index 0 and leaves index 1 null.
   */
  private Rectangle[] thumbs;
  /**
   * Pixel size of the paint area, stored by paintConcreteRender before layout reads it.
   */
  private int pixelWidth;
  private int pixelHeight;

  private float trackHeight = 0.805f; //the height of the layout area  in inch
  private float singleBarHeight = 0.04f; //the height of the background of the slider in inch
  private float rangeBarHeight = 0.125f; //the height of the  range slider bar in inch
  private float lineWidth = 0.01f; //the line width of  the slider bar background;
  private Color barColor = new Color(0xe8eae9); // color of single slider bar
  private Color rangeBarColor = new Color(0xffffff);
  private Color lineColor = new Color(0xb0b0b0);
  private Color rangeLineColor = new Color(0x999999);
  private Color highlightColor = new Color(0xdcdad0);
  private Color gapColor = new Color(0xffb307);
  private Color bottomLineColor = new Color(0xffffff);
  private float thumbWidth = 0.1f; //the width of a slider thumb
  private float thumbHeight = 0.188f; //the height of the slider thumb
  private float thumbSize = 0.125f; // the size of a range slider thumb.
  private float extraOffset = 0.068f; //extra offset from the label to the bar in a single slider
  /**
   * Height of the label text box in inches; labels sit on its bottom edge, and the bar and thumbs
   * start below it.
   */
  private float textHeight = 0.188f;
  private float spacing = 0.052f;
  private float labelMargin = 0.1f;
  /**
   * True when fewer values are selected than the slider type needs, so the whole range is shown.
   */
  private boolean showAll = false;
  private boolean noValues = false;
  /**
   * Set when the first tick value has a DATE, TIME or TIMESTAMP SQL type; enables the calendar
   * icons beside range labels.
   */
  private boolean isDate = false;

  /**
   * Creates a render with the target DSField.
   */
  public RenderSlider(DSField dsField) {
    // The slider field stays null here, so painting through this render draws nothing.
    this.dsField = dsField;
    this.resolution = dsField.getResolution();
  }

  /**
   * Creates a render for a slider.
   *
   * @param slider The slider.
   */
  public RenderSlider(DSSlider slider) {
    this.resolution = slider.getResolution();
    this.slider = slider;
  }

  /**
   * Starts from the full slider or field size, then moves x/y in and shrinks width/height by
   * padding, borders and shadow. Example: width 200, left and right padding 4, leftStyle 5,
   * borderWidth 2, other styles 0, no shadow: lGap = 6, x = 10, width = 200 - 8 - 6 = 186.
   */
  protected void calculatePadding(Box rect) {
    rect.x = 0;
    rect.y = 0;
    if (slider != null) {
      rect.width = dsFieldWidth = slider.getWidth();
      rect.height = dsFieldHeight = slider.getHeight();
    }
    else {
      rect.width = dsFieldWidth = dsField.getWidth();
      rect.height = dsFieldHeight = dsField.getHeight();
    }
    rect.x += leftPadding;
    rect.width -= (leftPadding + rightPadding);
    rect.y += topPadding;
    rect.height -= (topPadding + bottomPadding);
    // line style 5 takes three times the border width
    if (leftStyle != 0) {
      lGap = (leftStyle == 5 ? 3 : 1) * borderWidth;
      rect.x += lGap;
      rect.width -= lGap;
    }
    if (topStyle != 0) {
      tGap = (topStyle == 5 ? 3 : 1) * borderWidth;
      rect.y += tGap;
      rect.height -= tGap;
    }
    // Right and bottom gaps only shrink the size, since they do not move the top-left corner.
    if (rightStyle != 0) {
      rGap = (rightStyle == 5 ? 3 : 1) * borderWidth;
      rect.width -= rGap;
    }
    if (bottomStyle != 0) {
      bGap = (bottomStyle == 5 ? 3 : 1) * borderWidth;
      rect.height -= bGap;
    }
    // The shadow takes room only on the right and bottom.
    rect.width -= isShadow ? shadowWidth : 0;
    rect.height -= isShadow ? shadowWidth : 0;

  }

  protected void paintConcreteRender(Graphics graphic, int offsetX, int offsetY, int width, int height) {
    if (slider == null) { // a render built from a field has no slider to draw
      return;
    }
    Color oldColor = graphic.getColor();
    this.pixelWidth = width;
    this.pixelHeight = height;
    // init must run before any draw call because it builds the track, bar and thumb rectangles
    // they use; the track is drawn before the thumbs so the thumbs cover the bar.
    init();
    drawBackground(graphic);
    drawTrack(graphic);
    drawValueLabels(graphic);
    drawThumbs(graphic);
    graphic.setColor(oldColor);
  }

  /**
   * Runs on every paint. showAll, noValues and isDate are reset and then worked out again here.
   */
  private void init() {
    showAll = false;
    noValues = false;
    isDate = false;
    // On DSException the error is logged and both lists are set empty rather than failing the
    // paint.
    try {
      tickValues = slider.getAllTicksValues();
      selectedValues = slider.getSelectedTicksValues();
    }
    catch (DSException ex) {
      if (JRLog.isError(2)) {
        JRLog.error(2,"Slider get value list error.",ex);
      }
      tickValues = Collections.EMPTY_LIST;
      selectedValues = Collections.EMPTY_LIST;
    }
    // If getting the value lists throws, both lists are empty and the slider shows no values.
    if (tickValues.isEmpty()) {
      noValues = true;
    }
    else {
      // A single slider needs one selected value and a range slider two; with fewer, the whole
      // range is shown.
      if (slider.getSliderType() == 0) { // if not one value selected, show all;
        if (selectedValues.size() < 1) {
          showAll = true;
        }
      }
      else { //if not two values selected, show all.
        if (selectedValues.size() < 2) {
          showAll = true;
        }
      }
      // The date check looks only at the first tick, taking all ticks to share one SQL type.
      int type = ((DbValue) tickValues.get(0)).getSqlType();
      if (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
        isDate = true;
      }
    }
    layoutAll();
  }

  private void layoutAll() {
    track = new Rectangle();
    bar = new Rectangle();
    thumbs = new Rectangle[2];
    layoutTrack();
    if (slider.getSliderType() == 0) {
      layoutSingleBar();
      layoutSingleThumb();
    }
    else {
      layoutRangeBar();
      layoutRangeThumbs();
    }
  }

  /**
   * Centres a box of trackHeight vertically, then insets it by labelMargin on each side. Example:
   * 100 px area height and a track height of 77 px gives y = 11; the margin is taken twice from
   * width and height but the location moves by one margin, so the box stays centred.
   */
  private void layoutTrack() {
    int trackHeightPx = (int) Unit.convertInchToPixel(trackHeight, resolution);
    int y = (pixelHeight - trackHeightPx) / 2;
    int margin = (int) Unit.convertInchToPixel(labelMargin * 2, resolution);
    int wid = pixelWidth - margin;
    int hei = trackHeightPx - margin;
    int offsetX = 0;
    int labelMarginPx = Unit.convertInchToPixel(labelMargin, resolution);
    // A range slider moves the track right by one thumb size and narrows it by two, leaving room
    // for the thumbs that hang outside the bar ends.
    if (slider.getSliderType() == 1) {
      int thumbSizePx = (int) Unit.convertInchToPixel(thumbSize, resolution);
      offsetX = offsetX + thumbSizePx;
      wid = wid - 2 * thumbSizePx;
    }
    track.setLocation(offsetX + labelMarginPx, y + labelMarginPx);
    track.setSize(wid, hei);
  }

  private void layoutSingleBar() {
    int x = track.x;
    // The extra offset puts the thin bar lower than the thumb top, so the bar runs through the
    // thumb instead of along its top edge.
    int y = track.y + (int) Unit.convertInchToPixel(textHeight + spacing + extraOffset, resolution);
    // Width is worked out the same way as the track width, so the bar spans the track.
    int wid = availableWidth();
    int hei = (int) Unit.convertInchToPixel(singleBarHeight, resolution);
    bar.setLocation(x, y);
    bar.setSize(wid, hei);
  }

  private void layoutRangeBar() {
    int x = track.x;
    // Without extraOffset the range bar top lines up with the thumbs, which layoutRangeThumbs
    // places at bar.y.
    int y = track.y + (int) Unit.convertInchToPixel(textHeight + spacing, resolution);
    int wid = availableWidth();
    int hei = (int) Unit.convertInchToPixel(rangeBarHeight, resolution);
    bar.setLocation(x, y);
    bar.setSize(wid, hei);

  }

  private void layoutSingleThumb() {
    thumbs[0] = new Rectangle();
    int x = 0;
    if ( (noValues || showAll)) {
      x = track.x;
    }
    else {
      // Splits the bar into equal slots, one per tick, and puts the thumb at the end of the
      // selected tick's slot. Example: 4 ticks over 200 px gives 50 px slots; a selected index of
      // 1 puts the thumb at track.x + 100, and the last tick lands at the bar's right end.
      float size = tickValues.size();
      float length = availableWidth();
      float itemLength = length / size;
      // indexOf returns -1 when the selected value is not in the tick list, which puts the thumb
      // at track.x.
      int index = tickValues.indexOf(selectedValues.get(0));
      x = (int) (track.x + itemLength * (index + 1));

    }
    // Shifts left by half the thumb width so the thumb is centred on the computed position.
    x = x - (int) Unit.convertInchToPixel(thumbWidth, resolution) / 2;
    int y = track.y + (int) Unit.convertInchToPixel(textHeight + spacing, resolution);
    int wid = (int) Unit.convertInchToPixel(thumbWidth, resolution);
    int hei = (int) Unit.convertInchToPixel(thumbHeight, resolution);
    thumbs[0].setLocation(x, y);
    thumbs[0].setSize(wid, hei);
  }

  private void layoutRangeThumbs() {
    thumbs[0] = new Rectangle();
    thumbs[1] = new Rectangle();
    int size = (int) Unit.convertInchToPixel(thumbSize, resolution);
    int wid = availableWidth();
    // Index 0 is the start thumb and index 1 the end thumb; both are squares of thumbSize placed
    // at the bar top.
    for (int i = 0; i < thumbs.length; i++) {
      int x = 0, y = 0;
      y = bar.y;
      if (noValues) { //if no value, show two thumbs on the two ends.
        x = track.x + (wid) * i;
      }
      else if (tickValues.size() == 1) { //if only one value, show two thumbs in the same position;
        x = track.x;
      }
      else if (showAll) { //不显示range thumb position,full width.
        x = track.x + (wid) * i;
      }
      else {
        // Otherwise the position is the bar width multiplied by the slider's scale for that thumb.
        x = (int) (track.x + (wid) * slider.getRangeThumbPosScale(i));
      }
      thumbs[i].setLocation(x, y);
      thumbs[i].setSize(size, size);
    }
    // The start thumb is moved left by its own width, so its right edge and the end thumb's left
    // edge mark the range ends. Example: no values, track.x 20, width 160, size 12: start x = 8,
    // end x = 180.
    thumbs[0].x = thumbs[0].x - (int) Unit.convertInchToPixel(thumbSize, resolution);
  }

  /**
   * Paints white first, then the Background colour, then the border and optional shadow from the
   * slider's properties.
   */
  private void drawBackground(Graphics g) {
    Color oldColor = g.getColor();
    Rectangle r = new Rectangle(0, 0, pixelWidth, pixelHeight);
    g.setColor(Color.white);
    g.fillRect(0, 0, pixelWidth, pixelHeight);
    Color backgroundColor = RenderUtil.getColorPropertyByName(slider, "Background");
    g.setColor(backgroundColor);
    g.fillRect(0, 0, pixelWidth, pixelHeight);
    Color borderColor = RenderUtil.getColorPropertyByName(slider, "BorderColor");
    int leftLine = RenderUtil.getIntPropertyByName(slider, "LeftLine");
    int rightLine = RenderUtil.getIntPropertyByName(slider, "RightLine");
    int topLine = RenderUtil.getIntPropertyByName(slider, "TopLine");
    int bottomLine = RenderUtil.getIntPropertyByName(slider, "BottomLine");
    int borderWidthValue = RenderUtil.getIntPropertyByName(slider, "BorderWidth");
    int shadowWidthValue = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);
    // A missing Shadow property means no shadow, and a missing ShadowColor passes null.
    boolean isShadow = slider.getPropertyByName("Shadow") != null ?
        ( (Boolean) slider.getPropertyByName("Shadow").getObject()).booleanValue() :
        false;
    Color shadowColor = slider.getPropertyByName("ShadowColor") != null ?
        (Color) slider.getPropertyByName("ShadowColor").getObject() :
        null;
    RenderGraphicsToolkit.drawBorder(g, r, backgroundColor, borderColor,
                                     Unit.convertUnitToPixel(borderWidthValue, resolution),
                                     topLine,
                                     bottomLine, leftLine,
                                     rightLine, isShadow, shadowColor,
                                     shadowWidthValue);
    g.setColor(oldColor);
  }

  private void drawValueLabels(Graphics g) {
    g.setColor(Color.black);
    Font oldFont = g.getFont();
    g.setFont(slider.getLabelFont());
    // Start/end labels and the All checkbox belong to type 1 only; every other type gets the
    // single label.
    if (slider.getSliderType() == 1) {
      drawTickLabels(g);
      drawAllLabel(g);
    }
    else {
      drawSingleLabel(g);
    }
    g.setFont(oldFont);
  }

  /**
   * Shows "(All)" when nothing is selected or there are no values, otherwise the formatted
   * selected value.
   */
  private void drawSingleLabel(Graphics g) {
    //如果单个滑块没有反选值，或者是只选value，就显示All
    String str = "";
    if (noValues || showAll) {
      str = "(All)";
    }
    else {
      if (selectedValues.size() > 0) {
        str = slider.formatValue((DbValue) selectedValues.get(0));
      }
    }
    int x = bar.x;
    int boxHeight = (int) Unit.convertInchToPixel(textHeight, resolution);
    int y = track.y + boxHeight;
    TextLayout layout = new TextLayout(str, g.getFont(), ((Graphics2D) g).getFontRenderContext());
    // The baseline is at the bottom of the text box and is raised by half the spare height to
    // centre the text. Example: an 18 px box and 10 px text bounds give an offset of 4, so the
    // baseline is track.y + 14.
    int offSet = (int) ( (boxHeight - layout.getBounds().getHeight()) / 2);
    y = offSet > 0 ? y - offSet : y;
    g.drawString(str, x, y);
  }

  private void drawTickLabels(Graphics g) {
    // In show-all state the labels use the highlight colour instead of the black set by
    // drawValueLabels.
    if (showAll) {
      g.setColor(highlightColor);
    }
    String[] strs = tickLabels();
    Point[] p = tickLabelPoints(strs, g);
    for (int i = 0; i < strs.length; i++) {
      g.drawString(strs[i], p[i].x, p[i].y);
    }
    if (isDate) {
      drawTickIcons(strs, p, g);
    }
  }

  /**
   * Places one calendar icon per label: the first at the left of the bar or start thumb, whichever
   * is further left, and the second right-aligned to the bar end or the end thumb's right edge,
   * whichever is further right.
   */
  private void drawTickIcons(String[] strs, Point[] p, Graphics g) {
    BufferedImage cals = calendarImage();
    if (cals == null) {
      return;
    }
    int y = 0;
    int hei = cals.getHeight();
    int textHei = 0;
    for (int i = 0; i < strs.length; i++) {
      y = 0;
      textHei = 0;
      int x = 0;
      if (i == 0) {
        x = bar.x <  (thumbs[i].x) ? bar.x: (thumbs[i].x);
      }
      else {
        x = (bar.x + bar.width > (thumbs[i].x) + Unit.convertInchToPixel(thumbSize, resolution)) ?
            bar.x + bar.width: (thumbs[i].x) + Unit.convertInchToPixel(thumbSize, resolution);
        x = x - cals.getWidth();
      }
      TextLayout layout = new TextLayout(strs[i], g.getFont(), ((Graphics2D) g).getFontRenderContext());
      textHei = (int) Math.round(layout.getBounds().getHeight());
      // Centres the icon on the text that sits above baseline p.y. Example: a 16 px icon and 10 px
      // text give top p.y - 13 and bottom p.y + 3, so both are centred on p.y - 5.
      if (hei < textHei) {
        y = (p[i].y - (textHei - hei) / 2) - hei;
      }
      else {
        y = (p[i].y + (hei - textHei) / 2) - hei;
      }
      g.translate(x, y);
      g.drawImage(cals, 0, 0, cals.getWidth(), cals.getHeight(), 0, 0, cals.getWidth(), cals.getHeight(), null);
      g.translate( -x, -y);
    }
  }

  /**
   * The first label is left-aligned and the second right-aligned to the bar end, each pushed out
   * by how far the matching thumb extends past the track.
   */
  private Point[] tickLabelPoints(String[] strs, Graphics g) {
    int marginLeft = 0;
    int marginRight = 0;
    int x = thumbs[0].x;
    if (x < track.x) {
      // Negative when the start thumb reaches left of the track, so the label starts under the
      // thumb.
      marginLeft = x - track.x;
    }
    x = thumbs[1].x + (int) Unit.convertInchToPixel(thumbSize, resolution);
    if (x > track.x + bar.width) {
      marginRight = x - (track.x + bar.width);
    }
    // With date values each label moves inward by the calendar icon width plus a 0.06 inch gap,
    // leaving room for the icon drawn by drawTickIcons.
    if (isDate) {
      BufferedImage calendar = calendarImage();
      marginLeft += calendar.getWidth();
      marginLeft += Unit.convertInchToPixel(0.06, resolution);
      marginRight -= calendar.getWidth();
      marginRight -= Unit.convertInchToPixel(0.06, resolution);
    }
    Point[] p = new Point[2];
    int boxHeight = (int) Unit.convertInchToPixel(textHeight, resolution);
    int textWidth = 0;
    int textHeight = 0;
    int x0 = 0;
    int y = 0;
    for (int i = 0; i < strs.length; i++) {
      if (strs[i].length() > 0) {
        TextLayout layout = new TextLayout(strs[i], g.getFont(), ((Graphics2D) g).getFontRenderContext());
        textWidth = (int) Math.round(layout.getBounds().getWidth());
        textHeight = (int) Math.round(layout.getBounds().getHeight());
        // x0 is still 0 only for the first label with text, which separates left alignment from
        // right alignment.
        if (x0 == 0) {
          x0 = track.x + marginLeft;
        }
        else {
          x0 = track.x + bar.width - textWidth + marginRight;
        }
        y = track.y + boxHeight;
        // Centres the text vertically in the label box the same way drawSingleLabel does.
        int offSet = Math.round( (boxHeight - textHeight) / 2);
        y = offSet > 0 ? y - offSet : y;
      }
      p[i] = new Point(x0, y);
    }
    return p;
  }

  private String[] tickLabels() {
    String[] strs = new String[2];
    // With no values both labels show placeholder text; show-all uses the first and last ticks,
    // and otherwise the first and last selected values.
    if (noValues) {
      strs[0] = "xxx...";
      strs[1] = "xxx...";
    }
    else if (showAll) {
      strs[0] = slider.formatValue((DbValue) tickValues.get(0));
      strs[1] = slider.formatValue((DbValue) tickValues.get(tickValues.size() - 1));
    }
    else {
      if (!selectedValues.isEmpty()) {
        strs[0] = slider.formatValue((DbValue) selectedValues.get(0));
        strs[1] = slider.formatValue((DbValue) selectedValues.get(selectedValues.size() - 1));
      }
    }
    return strs;
  }

  private void drawAllLabel(Graphics g) {
    int x = bar.x < (thumbs[0].x) ? bar.x: (thumbs[0].x);
    BufferedImage checkbox = null;
    if (showAll) {
      checkbox = checkedImage();
    }
    else {
      checkbox = uncheckedImage();
    }
    // The text starts after the checkbox image width plus a 0.06 inch gap.
    x = x + (checkbox == null ? 0 : checkbox.getWidth()) +
        Unit.convertInchToPixel(0.06, resolution);
    TextLayout layout = new TextLayout("All", g.getFont(), ((Graphics2D) g).getFontRenderContext());
    double textHeight = layout.getBounds().getHeight();
    int boxHeight = (int) Unit.convertInchToPixel(this.textHeight, resolution);
    // The baseline is one text box below the bar bottom plus spacing.
    int y = bar.y + bar.height + (int) Unit.convertInchToPixel(spacing, resolution) + boxHeight;
    int offSet = (int) Math.round( (boxHeight - textHeight) / 2);
    // When the text is taller than the box, the baseline moves down by the overflow instead of up.
    y = (int) (offSet > 0 ? y - offSet : y + textHeight - boxHeight);
    g.setColor(Color.black);
    g.drawString("All", x, y);
    // The icon is placed from this same baseline so it is centred on the "All" text.
    drawAllIcon(g, y);
  }

  private void drawAllIcon(Graphics g, int y) {
    BufferedImage bitmap = null;
    if (showAll) {
      bitmap = checkedImage();
    }
    else {
      bitmap = uncheckedImage();
    }
    int x = 0;
    // Left edge of the bar or start thumb, the same x at which drawAllLabel starts its text
    // offset.
    x = bar.x < (thumbs[0].x) ? bar.x: (thumbs[0].x);
    TextLayout layout = new TextLayout("All", g.getFont(), ((Graphics2D) g).getFontRenderContext());
    double textHeight = layout.getBounds().getHeight();
    int hei = bitmap.getHeight();
    // Same centring rule as drawTickIcons: the icon's vertical centre matches the centre of the
    // text above baseline y.
    if (hei < textHeight) {
      y = (int) (y - ( (textHeight - hei)) / 2) - hei;
    }
    else {
      y = (int) (y + ( (hei - textHeight)) / 2) - hei;
    }
    g.translate(x, y);
    g.drawImage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), 0, 0, bitmap.getWidth(), bitmap.getHeight(), null);
    g.translate( -x, -y);
  }

  /**
   * Images are scaled into the thumb rectangles: thumbWidth by thumbHeight for the single thumb,
   * squares of thumbSize for the start and end range images.
   */
  private void drawThumbs(Graphics g) {
    if (slider.getSliderType() == 0) {
      int hei = (int) Unit.convertInchToPixel(thumbHeight, resolution);
      int wid = (int) Unit.convertInchToPixel(thumbWidth, resolution);
      BufferedImage bitmap = singleThumbImage();
      g.translate(thumbs[0].x, thumbs[0].y);
      g.drawImage(bitmap, 0, 0, wid, hei, 0, 0, bitmap.getWidth(), bitmap.getHeight(), null);
      g.translate( -thumbs[0].x, -thumbs[0].y);
    }
    else {
      int size = (int) Unit.convertInchToPixel(thumbSize, resolution);
      int width = size;
      int height = size;
      BufferedImage[] bitmap = rangeThumbImages();
      for (int i = 0; i < thumbs.length; i++) {
        g.translate(thumbs[i].x, thumbs[i].y);
        g.drawImage(bitmap[i], 0, 0, width, height, 0, 0, bitmap[i].getWidth(), bitmap[i].getHeight(), null);
        g.translate( -thumbs[i].x, -thumbs[i].y);
      }
    }
  }

  /**
   * Fills the bar, adds the range fill for type 1, then draws four border lines inset by half the
   * line width so thick lines stay inside the bar.
   */
  private void drawTrack(Graphics g) {
    Color color = null;
    if (slider.getSliderType() == 0) {
      color = barColor;
    }
    else {
      color = rangeBarColor;
    }
    g.setColor(color);
    g.fillRect(bar.x, bar.y, bar.width, bar.height);
    if (slider.getSliderType() == 1) {
      drawRangeFill(g);
    }
    int width = (int) Unit.convertInchToPixel(lineWidth, resolution);
    int style = 1;
    if (slider.getSliderType() == 0) {
      color = lineColor;
    }
    else {
      color = rangeLineColor;
    }
    Painter.drawLine(g,
                     bar.x, bar.y + ( (width - 1) / 2),
                     bar.width - 1 + bar.x, (width - 1) / 2 + bar.y, color, width, style); //draw top line.
    Painter.drawLine(g,
                     (width - 1) / 2 + bar.x, bar.y,
                     (width - 1) / 2 + bar.x, bar.height - 1 + bar.y, color, width, style); //draw left line.
    Painter.drawLine(g,
                     bar.width - 1 - width / 2 + bar.x, bar.y, bar.width - 1 - width / 2 + bar.x,
                     bar.height - 1 + bar.y, color, width, style); //draw right line.
    // The single slider's bottom line takes its own colour; the range bar keeps rangeLineColor on
    // all four sides.
    if (slider.getSliderType() == 0) {
      color = bottomLineColor;
    }
    Painter.drawLine(g, bar.x, bar.y + bar.height - 1 - width / 2,
                     bar.width - 1 + bar.x, bar.height - 1 - width / 2 + bar.y,
                     color, width, style); //draw bottom line.
  }

  /**
   * Fills from the start thumb's right edge to the end thumb's left edge, the two positions set in
   * layoutRangeThumbs; a negative width draws nothing.
   */
  private void drawRangeFill(Graphics g) {
    int x = thumbs[0].x + (int) Unit.convertInchToPixel(thumbSize, resolution);
    int y = bar.y;
    int width = thumbs[1].x - x;
    int height = bar.height;
    if (showAll) {
      g.setColor(highlightColor);
    }
    else {
      g.setColor(gapColor);
    }
    g.fillRect(x, y, width, height);

  }

  /**
   * Pixel width less both label margins, and less two thumb sizes for a range slider, matching the
   * track layout.
   */
  private int availableWidth() {
    int margin = (int) Unit.convertInchToPixel(labelMargin, resolution);
    int wid = pixelWidth - margin * 2;
    if (slider.getSliderType() == 1) {
      wid = wid - 2 * (int) Unit.convertInchToPixel(thumbSize, resolution);
    }
    return wid;
  }

  private BufferedImage singleThumbImage() {
    BufferedImage singleThumbImage = loadImage("slider_single.png");
    return singleThumbImage;
  }

  private BufferedImage[] rangeThumbImages() {
    BufferedImage[] images = new BufferedImage[2];
    String imageUrl1 = "slider_range_start.png";
    String imageUrl2 = "slider_range_end.png";
    images[0] = loadImage(imageUrl1);
    images[1] = loadImage(imageUrl2);
    return images;
  }

  private BufferedImage calendarImage() {
    return loadImage("slider_calendar.png");
  }

  private BufferedImage checkedImage() {
    return loadImage("slider_cked_box.png");
  }

  private BufferedImage uncheckedImage() {
    return loadImage("slider_uncked_box.png");
  }

  /**
   * Reads an image from /resource/images/ on the classpath each time it is called; a missing
   * resource or a read error gives null, and the stream is closed once it has been opened.
   */
  private BufferedImage loadImage(String imageUrl) {
    BufferedImage image = null;
    InputStream stream = this.getClass().getResourceAsStream("/resource/images/" + imageUrl);
    if (stream == null) {
      return null;
    }
    try {
      image = ImageIO.read(stream);
    }
    catch (IOException e) {
      if (JRLog.isError(2)) {
          JRLog.error(2,"Slider load image error.",e);
      }
    }
    try {
      stream.close();
    }
    catch (IOException e) {
      if (JRLog.isError(2)) {
          JRLog.error(2,"Slider load image error.",e);
      }
    }
    return image;
  }


}
