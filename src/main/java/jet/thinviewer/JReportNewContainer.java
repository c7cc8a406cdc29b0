/*
 * Renders a report container in the viewer. setProperty reads border, shadow and, for parameter
 * forms, title settings from the data-stream object into fields. paint then uses those fields to
 * draw the background, title bar and border lines before the superclass paints the children. The
 * four border arrays are indexed top, bottom, left, right, and the widths are already converted to
 * pixels with the container's resolution. setProperty must run before paint, because paint reads
 * the fields it fills.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import jet.datastream.DSContainer;
import jet.datastream.DSParameterForm;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.util.PropertySetable;

class JReportNewContainer extends JReportContainer {

   int[] borderLines = null;
   int[] borderWidths = null;
   Color[] borderColors = null;
   boolean shadow = false;
   Color shadowColor = null;
   /**
    * Starts true and is cleared only when reading border properties throws a NullPointerException;
    * paint then skips drawBorderLines.
    */
   boolean valid;
   /**
    * In pixels. It is set only in setProperty's border branch, so otherwise it stays 0 and
    * drawBackGround fills the full size.
    */
   int shadowWidth;
   boolean showTitle;
   DSFormParameterTtile titleProperties;
   /**
    * Holds the converted border only when it uses a round joint; while it is set, the per-side
    * border arrays are not read.
    */
   BorderProperties roundBorder;

   JReportNewContainer() {
      this.valid = true;
      this.shadowWidth = 0;
      this.showTitle = false;
      this.titleProperties = null;
      this.roundBorder = null;
   }

   public void setProperty(PropertySetable orc) {
      super.setProperty(orc);
      DSContainer section = (DSContainer)orc;
      // Only parameter forms (type 262184) carry a title. Its properties are read once here, and
      // the title is drawn on each paint only when IsShowTitle is true.
      if (section.getObjectType() == 262184) {
         DSParameterForm param = (DSParameterForm)orc;
         this.showTitle = this.getBooleanPropertyByName(section, "IsShowTitle");
         if (this.showTitle) {
            this.titleProperties = this.new DSFormParameterTtile(param);
         }
      }

      // For type 45 the border is converted up front. A round-joint result is stored in
      // roundBorder and prevents the per-side arrays below from being read; any other result is
      // dropped.
      if (section.getObjectType() == 45) {
         BorderProperties p = DrawBorderAdapter.ConvertBorderProperties(section, this.resolution);
         if (p.getBorderJoint() == BorderProperties.BORDERJOINT_ROUND) {
            this.roundBorder = p;
         }
      }

      boolean paintBorder = true;
      // A JReportBody shown in LC view gets no border arrays.
      if (this instanceof JReportBody && this.isLCView) {
         paintBorder = false;
      }

      if (paintBorder && this.roundBorder == null) {
         // Fresh arrays are allocated on each call, so values from an earlier call never mix with
         // the new ones.
         try {
            this.borderLines = new int[4];
            this.borderWidths = new int[4];
            this.borderColors = new Color[4];
            // The default shadow width is converted whatever the Shadow flag is; drawBackGround
            // subtracts it only when shadow is true.
            this.shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, this.resolution);
            this.borderLines[0] = this.getIntPropertyByName(section, "TopLine");
            this.borderLines[1] = this.getIntPropertyByName(section, "BottomLine");
            this.borderLines[2] = this.getIntPropertyByName(section, "LeftLine");
            this.borderLines[3] = this.getIntPropertyByName(section, "RightLine");
            this.borderWidths[0] = Unit.convertUnitToPixel(this.getIntPropertyByName(section, "border-top-width"), this.resolution);
            this.borderWidths[1] = Unit.convertUnitToPixel(this.getIntPropertyByName(section, "border-bottom-width"), this.resolution);
            this.borderWidths[2] = Unit.convertUnitToPixel(this.getIntPropertyByName(section, "border-left-width"), this.resolution);
            this.borderWidths[3] = Unit.convertUnitToPixel(this.getIntPropertyByName(section, "border-right-width"), this.resolution);
            this.borderColors[0] = this.getColorPropertyByName(section, "border-top-color");
            this.borderColors[1] = this.getColorPropertyByName(section, "border-bottom-color");
            this.borderColors[2] = this.getColorPropertyByName(section, "border-left-color");
            this.borderColors[3] = this.getColorPropertyByName(section, "border-right-color");
            this.shadow = this.getBooleanPropertyByName(section, "Shadow");
            this.shadowColor = this.getColorPropertyByName(section, "ShadowColor");
         } catch (NullPointerException e) {
            if (JRLog.isError(2)) {
               JRLog.error(2, 2401520, orc, e);
            }

            this.valid = false;
         }
      }

   }

   /**
    * Paints in layers: background, then title bar, then border lines, then children through
    * super.paint, so the children sit above the border.
    */
   public void paint(Graphics g) {
      // Sections draw no background here. Table rows and bodies use the fill pattern, and every
      // other container gets a solid background.
      if (!(this instanceof JReportSection)) {
         if (!(this instanceof JReportTableRow) && !(this instanceof JReportBody)) {
            this.drawBackGround(g);
         } else {
            this.fillPattern(g);
         }
      }

      if (this.showTitle && this.titleProperties != null) {
         Rectangle tsize = this.titleProperties.getTitleBounds();
         // Title bounds are stored in report units; each coordinate and size is converted to
         // pixels separately on every paint.
         Rectangle r = new Rectangle(Unit.convertUnitToPixel(tsize.x, this.resolution), Unit.convertUnitToPixel(tsize.y, this.resolution), Unit.convertUnitToPixel(tsize.width, this.resolution), Unit.convertUnitToPixel(tsize.height, this.resolution));
         // The box is filled with the title background and drawn with no border (width and style
         // 0) before the text is drawn on top.
         Painter.drawBox(g, r.x, r.y, r.width, r.height, this.titleProperties.getTitleBackground(), null, 0, 0);
         Painter.drawText(g, r, this.titleProperties.titleText, this.titleProperties.getFont(), this.titleProperties.getTitleForeground(), false, this.titleProperties.isTitleUnderline(), this.titleProperties.isTitleFlag(), this.titleProperties.getHorizontalAlignment(), true);
      }

      // The clip is saved before border and child painting and restored afterwards, so any clip
      // they set does not carry over to later painting with the same Graphics.
      Shape originalClip = g.getClip();
      if (this.valid) {
         ViewerTools.drawBorderLines(g, this.getSize(), this.hasEraser() ? this.getBackground() : null, this.borderLines, this.borderWidths, this.borderColors, this.shadow, this.shadow, this.shadow, this.shadow, this.shadowColor, this.shadowWidth);
      }

      super.paint(g);
      g.setClip(originalClip);
   }

   /**
    * Builds a FillPatternAdapter from the fill properties and fills the whole component rectangle
    * from 0,0; nothing is drawn when getFillProp returns null.
    */
   private void fillPattern(Graphics g) {
      FillPatternProperties fpp = this.getFillProp();
      if (fpp != null) {
         FillPatternAdapter adapter = new FillPatternAdapter(fpp);
         Dimension size = this.getSize();
         Rectangle borderBounds = new Rectangle(0, 0, size.width, size.height);
         adapter.fillPattern(g, borderBounds);
      }
   }

   /**
    * Fills only when a background is set and the eraser flag is on. With shadow on, the width and
    * height shrink by shadowWidth, leaving the shadow strip unfilled; for example, a 100 by 50
    * component with shadowWidth 3 gets a 97 by 47 fill at 0,0.
    */
   protected void drawBackGround(Graphics g) {
      Dimension size = this.getSize();
      Color background = this.getBackground();
      if (background != null && this.hasEraser()) {
         g.setColor(background);
         int width = size.width;
         int height = size.height;
         if (this.shadow) {
            width -= this.shadowWidth;
            height -= this.shadowWidth;
         }

         g.fillRect(0, 0, width, height);
      }

   }

   /**
    * Holds the title settings of a parameter form, read once in the constructor.
    */
   class DSFormParameterTtile {

      private DSParameterForm form;
      private Rectangle titleBounds;
      private String titleText;
      private Color titleForeground;
      private Color titleBackground;
      private Font titleFont;
      private boolean titleUnderline;
      private boolean titleFlag;
      private int horizontalAlignment;


      DSFormParameterTtile(DSParameterForm form) {
         this.form = null;
         this.titleBounds = null;
         this.titleText = null;
         this.titleForeground = null;
         this.titleBackground = null;
         this.form = form;
         this.readProperties();
      }

      /**
       * The bounds and text are always read. The font, underline, alignment and colours are read
       * only when the text is non-empty; otherwise they keep their defaults of null, false or 0.
       * titleFlag is always false.
       */
      private void readProperties() {
         this.titleBounds = this.form.getTitleRec();
         this.titleText = CCUtil.getStringPropertyByName(this.form, "TitleText");
         if (this.titleText != null && this.titleText.length() > 0) {
            this.titleFont = this.form.getTitleFont();
            this.titleUnderline = CCUtil.getBooleanPropertyByName(this.form, "TitleUnderline");
            this.titleFlag = false;
            this.horizontalAlignment = CCUtil.getIntPropertyByName(this.form, "TitleHorizontalAlignment");
            this.titleForeground = CCUtil.getColorPropertyByName(this.form, "TitleForeground");
            this.titleBackground = CCUtil.getColorPropertyByName(this.form, "TitleBackground");
         }

      }

      Font getFont() {
         return this.titleFont;
      }

      Rectangle getTitleBounds() {
         return this.titleBounds;
      }

      Color getTitleForeground() {
         return this.titleForeground;
      }

      Color getTitleBackground() {
         return this.titleBackground;
      }

      boolean isTitleUnderline() {
         return this.titleUnderline;
      }

      boolean isTitleFlag() {
         return this.titleFlag;
      }

      int getHorizontalAlignment() {
         return this.horizontalAlignment;
      }
   }
}
