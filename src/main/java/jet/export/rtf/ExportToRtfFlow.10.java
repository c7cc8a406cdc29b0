package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Stack;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSTableCell;
import jet.datastream.DSTabularCell;
import jet.datastream.JRVisiableResult;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.util.CCUtil;
import jet.util.Containable;
import jet.util.Propertiable;

class ExportToRtfFlow extends BaseTool {
   private String WHITE;
   private String _colSpan;
   private PrintWriter add;
   private StringBuffer addImage;
   private StringBuffer append;
   private StringBuffer background;
   private Hashtable black;
   private Hashtable charAt;
   private int contains;
   private int containsKey;
   private int convertInchToPixel;
   private int convertPixelToUnit;
   private int convertUnitToCentimeter;
   private int dispose;
   private int dx;
   private int dy;
   private int elementAt;
   private int equalsIgnoreCase = 0;
   private BufferedOutputStream exists;
   private Stack get;
   private static final Toolkit BORDERJOINT_ROUND = Toolkit.getDefaultToolkit();
   private static final int[] C = new int[]{20, 1, 2, 3, 19, 202, 75, 24};
   public static final String[] NEWBORDERWIDTH = new String[]{"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"};
   public static final String[] NEWBORDERCOLOR = new String[]{"border-top-color", "border-left-color", "border-bottom-color", "border-right-color"};
   private static final String[] ConvertBorderProperties = new String[]{"TopLine", "LeftLine", "BottomLine", "RightLine"};
   private static final char[] FALSE = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
   private static final Hashtable SEDU = new Hashtable();

   /**
    * Writes the line properties of one shape; the line is switched on only when colour, style and
    * width are all non-zero, but dashing and width are still written either way.
    */
   private void getFamily(StringBuffer buffer, int style, int width, Color color) {
      if (color != null && style != 0 && width != 0) {
         buffer.append("{\\sp{\\sn lineColor}{\\sv ").append(getGradientStartColor(color)).append("}}").append("{\\sp{\\sn fLine}{\\sv 1}}");
      } else {
         buffer.append("{\\sp{\\sn fLine}{\\sv 0}}");
      }

      switch(style) {
      case 2:
         buffer.append("{\\sp{\\sn lineDashing}{\\sv 6}}");
         break;
      case 3:
         buffer.append("{\\sp{\\sn lineDashing}{\\sv 2}}");
         break;
      case 4:
         buffer.append("{\\sp{\\sn lineDashing}{\\sv 9}}");
         break;
      case 5:
         buffer.append("{\\sp{\\sn lineStyle}{\\sv 1}}");
      }

      // Style 5 sets lineStyle 1 and doubles the width, e.g. 12700 becomes 25400.
      if (style != 5) {
         buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(width).append("}}");
      } else {
         buffer.append("{\\sp{\\sn lineWidth}{\\sv ").append(width << 1).append("}}");
      }

   }

   private String getFillPatternType(int left, int top, int right, int bottom, Color color, int lineWidth, int lineStyle) {
      StringBuffer buffer = new StringBuffer(128);
      buffer.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
      // Shape anchored to the page (dispose 1) is shifted down by elementAt; otherwise it is
      // anchored to the margin and shifted up by equalsIgnoreCase.
      buffer.append("\\shpfhdr").append(this.convertUnitToCentimeter);
      if (this.dispose == 1) {
         buffer.append("\\shpleft").append(left).append("\\shptop").append(top + this.elementAt).append("\\shpright").append(right).append("\\shpbottom").append(bottom + this.elementAt);
         buffer.append("\\shpbxmargin\\shpbypage");
      } else {
         buffer.append("\\shpleft").append(left).append("\\shptop").append(top - this.equalsIgnoreCase).append("\\shpright").append(right).append("\\shpbottom").append(bottom - this.equalsIgnoreCase);
         buffer.append("\\shpbxmargin\\shpbymargin");
      }

      // shpz and shplid are post-incremented, so each shape written gets its own z-order and id.
      buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0").append("\\shpz").append(this.convertPixelToUnit++).append("\\shplid").append(this.convertInchToPixel++).append("{\\sp{\\sn shapeType}{\\sv ").append(C[0]).append("}}");
      if (this.dispose == 1) {
         buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
      } else {
         buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
      }

      // line width in EMU (360000 per centimeter)
      int emuWidth = (int)(Unit.convertUnitToCentimeter(lineWidth) * 360000.0D);
      this.getFamily(buffer, lineStyle, emuWidth, color);
      buffer.append("}}}");
      return buffer.toString();
   }

   /**
    * Writes a filled rectangle straight to the output. Only one fill kind is used: colour wins
    * over image, image over gradient; with no FillInfo the shape has no fill properties.
    */
   private void getFillProperty(int x, int y, int width, int height, FillInfo info, boolean rounded) throws IOException {
      StringBuffer buffer = new StringBuffer(128);
      buffer.append("{\\lang1024\\langfe1024\\noproof").append("{\\shp{\\*\\shpinst");
      buffer.append("\\shpfhdr").append(this.convertUnitToCentimeter);
      if (this.dispose == 1) {
         // Right and bottom are inclusive edges: x 100 with width 50 gives shpright 149.
         buffer.append("\\shpleft").append(x).append("\\shptop").append(y + this.elementAt).append("\\shpbottom").append(y + height - 1 + this.elementAt).append("\\shpright").append(x + width - 1);
         buffer.append("\\shpbxmargin\\shpbypage");
      } else {
         buffer.append("\\shpleft").append(x).append("\\shptop").append(y - this.equalsIgnoreCase).append("\\shpbottom").append(y + height - 1 - this.equalsIgnoreCase).append("\\shpright").append(x + width - 1);
         buffer.append("\\shpbxmargin\\shpbymargin");
      }

      buffer.append("\\shpwr3\\shpwrk2\\shpfblwtxt0").append("\\shpz").append(this.convertPixelToUnit++).append("\\shplid").append(this.convertInchToPixel++).append("{\\sp{\\sn shapeType}{\\sv ");
      if (rounded) {
         buffer.append(C[2]).append("}}");
      } else {
         buffer.append(C[1]).append("}}");
      }

      if (info != null) {
         Color color = info.getColor();
         ImageInfo image = info.getImage();
         GradientInfo gradient = info.getGradient();
         if (color != null) {
            buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(getGradientStartColor(color)).append("}}").append("{\\sp{\\sn fLine}{\\sv 0}}").append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
         } else if (image != null) {
            buffer.append("{\\sp{\\sn fillType}{\\sv 3}}").append("{\\sp{\\sn fillBlip}{\\sv").append("{\\pict\\picscalex-1\\picscaley-1\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picw" + image.getImageWidth()).append("\\pich" + image.getImageHeight()).append("\\jpegblip\\bliptag1189660870{\\*\\blipuid 46e8c8c629798837d965a4b36bc28543}").append(new String(image.getBytes())).append("}}}").append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
         } else if (gradient != null) {
            Color endColor = gradient.getEndColor();
            Color startColor = gradient.getStartColor();
            // The same opacity is used for both gradient colours; the end colour is the fill
            // colour and the start colour the back colour.
            int opacity = 100 - gradient.getTransparency();
            buffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append("{\\sp{\\sn fillType}{\\sv 7}}").append("{\\sp{\\sn fillColor}{\\sv ").append(getGradientStartColor(endColor)).append("}}").append("{\\sp{\\sn fillOpacity}{\\sv ").append(this.getTradient(opacity)).append("}}");
            buffer.append("{\\sp{\\sn fillBackColor}{\\sv ").append(getGradientStartColor(startColor)).append("}}").append("{\\sp{\\sn fillBackOpacity}{\\sv ").append(this.getTradient(opacity)).append("}}");
            buffer.append("{\\sp{\\sn fillAngle}{\\sv -5898240}}").append("{\\sp{\\sn fFilled}{\\sv 1}}").append("{\\sp{\\sn fBehindDocument}{\\sv 1}}");
         }
      }

      if (this.dispose == 1) {
         buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
      } else {
         buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
      }

      buffer.append("}}}").append("\n");
      this.add.write(buffer.toString());
   }

   /**
    * Draws a black line along the bottom edge and writes it at once, so it reaches the output
    * before the borders that getFont collects in its buffer.
    */
   private void getFloatPropertyByName(JRVisiableResult result, int index) {
      if (!this.getBooleanProperty(result, "ShowBottomLine")) {
         return;
      }

      Offset offset = (Offset)this.get.peek();
      int x = C(result.getX() + offset.dx);
      int y = C(this.getY(result, index) + offset.dy);
      int width = C(result.getWidth());
      int height = C(result.getHeight());
      this.add.write(this.getFillPatternType(x, y + height, x + width, y + height, Color.black, 98, 1));
   }

   /**
    * Writes up to four border lines around the result, in the order top, left, bottom, right.
    */
   private void getFont(JRVisiableResult result, int index) {
      Offset offset = (Offset)this.get.peek();
      int x = C(result.getX() + offset.dx);
      int y = C(this.getY(result, index) + offset.dy);
      int width = C(result.getWidth());
      int height = C(result.getHeight());
      int[] styles = new int[4];
      int[] widths = new int[4];
      Color[] colors = new Color[4];

      try {
         // Indexes 3 down to 0 match the top, left, bottom, right order of the property name
         // arrays.
         int side = 4;

         while(true) {
            --side;
            if (side < 0) {
               break;
            }

            // The first pass reads one shared BorderWidth and BorderColor for every side.
            styles[side] = CCUtil.getIntPropertyByName(result, ConvertBorderProperties[side]);
            widths[side] = CCUtil.getIntPropertyByName(result, "BorderWidth");
            colors[side] = CCUtil.getColorPropertyByName(result, "BorderColor");
         }
      } catch (NullPointerException e) {
         // On a NullPointerException the borders are read again from the per-side width and colour
         // properties, with the style passed through getFontInfo.
         int side = 4;

         while(true) {
            --side;
            if (side < 0) {
               break;
            }

            styles[side] = this.getFontInfo(CCUtil.getIntPropertyByName(result, ConvertBorderProperties[side]));
            widths[side] = CCUtil.getIntPropertyByName(result, NEWBORDERWIDTH[side]);
            colors[side] = CCUtil.getColorPropertyByName(result, NEWBORDERCOLOR[side]);
         }
      }

      StringBuffer buffer = new StringBuffer(256);
      // A side is drawn only when both its style and width are non-zero.
      if (styles[0] != 0 && widths[0] != 0) {
         // The line is moved inward by half its width so it stays inside the box, e.g. 4 pixels
         // wide moves it 2.
         int half = Unit.convertUnitToPixel(widths[0], 1440) / 2;
         buffer.append(this.getFillPatternType(x, y + half, x + width, y + half, colors[0], widths[0], styles[0]));
      }

      if (styles[1] != 0 && widths[1] != 0) {
         int half = Unit.convertUnitToPixel(widths[1], 1440) / 2;
         buffer.append(this.getFillPatternType(x + half, y, x + half, y + height, colors[1], widths[1], styles[1]));
      }

      // A section with ShowBottomLine gets the fixed black bottom line instead of its own bottom
      // border.
      if (result instanceof DSSection && CCUtil.getBooleanPropertyByName(result, "ShowBottomLine")) {
         this.getFloatPropertyByName(result, index);
      } else if (styles[2] != 0 && widths[2] != 0) {
         int half = Unit.convertUnitToPixel(widths[2], 1440) / 2;
         buffer.append(this.getFillPatternType(x, y + height - half, x + width, y + height - half, colors[2], widths[2], styles[2]));
      }

      if (styles[3] != 0 && widths[3] != 0) {
         int half = Unit.convertUnitToPixel(widths[3], 1440) / 2;
         buffer.append(this.getFillPatternType(x + width - half, y, x + width - half, y + height, colors[3], widths[3], styles[3]));
      }

      buffer.append("\n");
      this.add.write(buffer.toString());
   }

   /**
    * Styles 0 to 5 pass through; any other value becomes 0, which means no border is drawn.
    */
   private int getFontInfo(int style) {
      switch(style) {
      case 0:
         return 0;
      case 1:
         return 1;
      case 2:
         return 2;
      case 3:
         return 3;
      case 4:
         return 4;
      case 5:
         return 5;
      default:
         return 0;
      }
   }

   /**
    * Doubles the converted size, as RTF gives font sizes in half-points: 10 becomes 20.
    */
   private int getFontMetrics(int size) {
      return Unit.convertUnitToPixel(size, 72) * 2;
   }

   private int getFontName(DSField field) {
      return Unit.convertUnitToPixel(this.getIntProperty(field, "FontSize"), 72);
   }

   private int getFontRender(JRVisiableResult result) {
      return Unit.convertUnitToPixel(this.getIntProperty(result, "FontSize"), 72);
   }

   /**
    * Returns the mapped font name and adds it to the font table the first time it is seen,
    * numbering fonts in order of first use. An unmapped name, or one mapped to an empty string, is
    * used as it is.
    */
   private String getGradient(String name) {
      String mapped = (String)SEDU.get(name);
      if (mapped == null || mapped.length() == 0) {
         mapped = name;
      }

      if (this.charAt.get(mapped) == null) {
         this.charAt.put(mapped, new Integer(this.contains));
         this.append.append("{\\f").append(this.contains++).append("\\froman").append("\\charset0").append("\\fprq1 ").append(mapped).append(";}");
      }

      return mapped;
   }

   /**
    * Returns the colour table index, adding the colour the first time it is seen; null gives -1
    * and adds nothing.
    */
   private int getGradientEndColor(Color color) {
      if (color == null) {
         return -1;
      } else {
         if (this.black.get(color) == null) {
            this.black.put(color, new Integer(this.containsKey));
            this.background.append("\\red").append(color.getRed()).append("\\green").append(color.getGreen()).append("\\blue").append(color.getBlue()).append(";");
            ++this.containsKey;
         }

         return (Integer)this.black.get(color);
      }
   }

   // packs the colour as blue, green, red for RTF shape properties
   private String getGradientStartColor(Color color) {
      if (color == null) {
         color = Color.white;
      }

      int red = color.getRed();
      int green = color.getGreen();
      int blue = color.getBlue();
      return Integer.toString((blue << 16) + (green << 8) + red);
   }

   private static FontMetrics getGraphics(Font font) {
      return BORDERJOINT_ROUND.getFontMetrics(font);
   }

   /**
    * Blocks until the image has loaded; an interrupt is logged and the method returns with the
    * image possibly incomplete.
    */
   private void getGreen(Image image) {
      Container container = new Container();
      MediaTracker tracker = new MediaTracker(container);
      if (image != null) {
         tracker.addImage(image, 0);

         try {
            tracker.waitForID(0);
         } catch (InterruptedException e) {
            if (JRLog.isError(2)) {
               JRLog.error(2, 2403006, e);
            }
         }
      }

   }

   private int getGridInfo(JRVisiableResult result) {
      Propertiable property = result.getPropertyByName("display");
      return property != null ? ((Number)property.getObject()).intValue() : 0;
   }

   private int getHGap(JRVisiableResult result) {
      Propertiable property = result.getPropertyByName("float");
      return property != null ? ((Number)property.getObject()).intValue() : 0;
   }

   private int getHeaderInfo(JRVisiableResult result) {
      Propertiable property = result.getPropertyByName("position");
      return property != null ? ((Number)property.getObject()).intValue() : 2;
   }

   /**
    * The checks are ordered by precedence: section types first, then a standalone result, then dy,
    * then dx, then the position, float and display properties.
    */
   private int getHeight(JRVisiableResult result) {
      int type = result.getObjectType();
      if (result instanceof DSSection) {
         if (type == 514 || type == 517) {
            return 1;
         }

         if (type == 2562 && this.getBooleanProperty(result, "ToBottom")) {
            return 1;
         }
      }

      boolean standalone = false;
      // A result with bit 256 set counts as standalone unless its parent is a paragraph or a table
      // cell.
      if ((type & 256) == 256) {
         Containable parent = result.getParent();
         if (!(parent instanceof DSParagraph) && !(parent instanceof DSTableCell) && !(parent instanceof DSTabularCell)) {
            standalone = true;
         }
      }

      if (standalone) {
         return 1;
      } else if (this.dy > 0) {
         return 3;
      } else if (this.dx > 0) {
         return 1;
      } else {
         int position = this.getHeaderInfo(result);
         int floatValue = this.getHGap(result);
         int display = this.getGridInfo(result);
         // A missing position property defaults to 2, which returns 1; a missing float or display
         // property defaults to 0.
         if (position == 2) {
            return 1;
         } else if (floatValue != 2) {
            return 2;
         } else if (display == 1) {
            return 3;
         } else if (display == 0) {
            return 0;
         } else {
            return 1;
         }
      }
   }

   private void getImage(StringBuffer buffer, int style) {
      String control;
      // Any style outside 2 to 16, including 1, gives a plain underline.
      switch(style) {
      case 1:
      default:
         control = "\\ul";
         break;
      case 2:
         control = "\\uldb";
         break;
      case 3:
         control = "\\ulth";
         break;
      case 4:
         control = "\\uld";
         break;
      case 5:
         control = "\\ulthd";
         break;
      case 6:
         control = "\\uldash";
         break;
      case 7:
         control = "\\ulthdash";
         break;
      case 8:
         control = "\\ulldash";
         break;
      case 9:
         control = "\\ulthldash";
         break;
      case 10:
         control = "\\uldashd";
         break;
      case 11:
         control = "\\ulthdashd";
         break;
      case 12:
         control = "\\uldashdd";
         break;
      case 13:
         control = "\\ulthdashdd";
         break;
      case 14:
         control = "\\ulwave";
         break;
      case 15:
         control = "\\ulhwave";
         break;
      case 16:
         control = "\\ululdbwave";
      }

      buffer.append(control);
   }

   /**
    * Turns bytes into lowercase hex, two characters per byte; the mask keeps negative bytes in
    * range, so byte -1 gives "ff". A null array gives an empty string.
    */
   private String getImageHeight(byte[] bytes) {
      StringBuffer buffer = new StringBuffer();
      if (bytes != null) {
         for(int i = 0; i < bytes.length; ++i) {
            buffer.append(FALSE[bytes[i] >> 4 & 15]).append(FALSE[bytes[i] & 15]);
         }
      }

      return buffer.toString();
   }

   /**
    * Shortens text that is wider than maxWidth. Align 0 or 3 trims from the end, align 2 trims
    * both sides in turn starting from the end, and any other value trims from the start.
    */
   private String getImageWidth(String text, Font font, FontRenderContext context, byte align, int maxWidth) {
      int width = this.getInstance(font, context, text);
      if (width > maxWidth) {
         boolean trimEnd = false;
         boolean alternate = false;
         boolean endTurn = true;
         if (align != 0 && align != 3) {
            if (align == 2) {
               alternate = true;
            }
         } else {
            trimEnd = true;
         }

         // drop characters from the start, the end, or both sides in turn until the text fits
         while(width > maxWidth) {
            if (!trimEnd && (!alternate || !endTurn)) {
               // Trimming from the start stops at one character even if it is still too wide.
               if (text.length() == 1) {
                  return text;
               }

               // The width is reduced by each removed character's own width, so the running total
               // can differ slightly from a fresh measure of the shortened text.
               width -= this.getInstance(font, context, String.valueOf(text.charAt(0)));
               text = text.substring(1);
            } else {
               int last = text.length() - 1;
               // Trimming from the end stops only when the text is empty.
               if (text.length() == 0) {
                  return text;
               }

               width -= this.getInstance(font, context, String.valueOf(text.charAt(last)));
               text = text.substring(0, last);
            }

            endTurn = !endTurn;
         }
      }

      return text;
   }

   private int getInstance(Font font, FontRenderContext context, String text) {
      // Width is rounded to the nearest whole unit.
      return (int)Math.round(font.getStringBounds(text, context).getWidth());
   }

   /**
    * Writes the header buffer first, encoded with the charset in _colSpan, then copies the
    * temporary file after it in 5120-byte chunks and deletes the file; the order keeps the header
    * ahead of the body.
    */
   private void getIntProperty() throws IOException {
      File file = new File(this.WHITE);
      RandomAccessFile input = new RandomAccessFile(file, "r");
      this.exists.write(this.addImage.toString().getBytes(this._colSpan));
      byte[] chunk = new byte[5120];

      int read;
      while((read = input.read(chunk)) != -1) {
         this.exists.write(chunk, 0, read);
      }

      input.close();
      file.delete();
   }

}
