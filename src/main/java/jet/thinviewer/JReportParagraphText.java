/*
 * Renders one run of paragraph text. setProperty reads the background and turns the data-stream
 * text into a list of ExportText entries, each with font, colour, pixel position and optional
 * underline and strikeout lines. paint fills the background and draws each entry. When a parent
 * paragraph property equals 3, the text is split into one entry per word at positions supplied by
 * the text object; otherwise one entry covers the whole text. Positions and widths are converted
 * from report units to pixels with the text's own resolution.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.export.util.CCUtil;
import jet.naming.PropertyNameConstant;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.PropertySetable;

public class JReportParagraphText extends TComponent implements JRObjectRender, PainterConstants {

   private int resolution;
   /**
    * Filled by buildExportTexts. An entry may be null, because createExportText returns null for
    * empty text, and drawText skips such entries.
    */
   private List exportTexts;


   public JReportParagraphText() {
      this.exportTexts = new ArrayList();
   }

   public void setProperty(PropertySetable orc) {
      DSParagraphText pText = (DSParagraphText)orc;
      // The resolution is read first because buildExportTexts uses it for font sizing and for
      // every unit-to-pixel conversion.
      this.resolution = pText.getResolution();
      Color bg = CCUtil.getColorPropertyByName(pText, "Background");
      // With a background colour the eraser is on and fillBackground paints it; without one,
      // nothing is filled under the text.
      if (bg != null) {
         this.setBackground(bg);
         this.setEraser(true);
      } else {
         this.setEraser(false);
      }

      // buildExportTexts adds to the current list and returns that same list.
      this.exportTexts = this.buildExportTexts(pText);
   }

   public void paint(Graphics g) {
      // Fractional font metrics follow the viewer-wide flag; other Graphics types get no hint.
      if (g instanceof Graphics2D) {
         if (JReportViewer.fractionalMetrics) {
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
         } else {
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
         }
      }

      this.fillBackground(g);

      for(int i = 0; i < this.exportTexts.size(); ++i) {
         ExportText ext = (ExportText)this.exportTexts.get(i);
         this.drawText(g, ext);
      }

   }

   /**
    * Skips entries without a colour, font or text. The baseline sits one ascent below ext.y. The
    * underline runs from x to x plus the line width and lies min((font size + 2 if bold) / 10, 2)
    * below the baseline in integer division; for example, size 12 bold gives 14/10 = 1, and size
    * 30 gives 3, which is capped to 2.
    */
   private void drawText(Graphics g, ExportText ext) {
      if (ext != null && ext.color != null) {
         g.setColor(ext.color);
         if (ext.font != null) {
            if (ext.text != null && ext.text.length() > 0) {
               g.setFont(ext.font);
               FontMetrics fm = g.getFontMetrics();
               int maxHeight = fm.getHeight();
               int maxAscent = fm.getAscent();
               int leading = fm.getLeading();
               int underlineOffset;
               int textX = ext.x;
               underlineOffset = ext.y + maxAscent;
               g.drawString(ext.text, textX, underlineOffset);
               if (ext.underline != null) {
                  // stringY holds the right-end x of the underline, not a y value.
                  int stringY = textX + ext.underline.width;
                  int crenelY = underlineOffset;
                  underlineOffset = Math.min((ext.font.getSize() + (ext.font.isBold() ? 2 : 0)) / 10, 2);
                  UnderLinePainter.paint(g, textX, crenelY + underlineOffset, stringY, crenelY + underlineOffset, ext.underline.style, ext.underline.color);
               }

               if (ext.strikeout != null) {
                  // The strikeout y is half the line height below ext.y, plus 1 when the font has
                  // leading and plus 3 otherwise; for example, y 10, height 16 and leading 0 give
                  // 10 + 8 + 3 = 21.
                  underlineOffset = ext.y + maxHeight / 2;
                  if (leading > 0) {
                     underlineOffset += 1;
                  } else {
                     underlineOffset += 3;
                  }

                  Painter.drawLine(g, textX, underlineOffset, textX + ext.strikeout.width, underlineOffset, ext.strikeout.color, 1, ext.strikeout.style);
               }

            }
         }
      }
   }

   private void fillBackground(Graphics g) {
      Dimension d = this.getSize();
      Color c = this.getBackground();
      if (c != null && this.hasEraser()) {
         g.setColor(c);
         g.fillRect(0, 0, d.width, d.height);
      }

   }

   /**
    * Adds nothing when the text is null or empty. Bold and Italic set bits 1 and 2, the values of
    * Font.BOLD and Font.ITALIC.
    */
   private List buildExportTexts(DSParagraphText pText) {
      ExportText ext = null;
      String text = pText.getText();
      if (text != null && text.length() > 0) {
         ExportLine underline = null;
         ExportLine strikeout = null;
         Color c = CCUtil.getColorPropertyByName(pText, "Foreground");
         String fontFace = CCUtil.getStringPropertyByName(pText, "FontFace");
         int fontStyle = 0;
         if (CCUtil.getBooleanPropertyByName(pText, "Bold")) {
            fontStyle |= 1;
         }

         if (CCUtil.getBooleanPropertyByName(pText, "Italic")) {
            fontStyle |= 2;
         }

         boolean isScriptFont = CCUtil.getIntPropertyByName(pText, "SupersubScript") != 0;
         float fontSize = CCUtil.getIntPropertyByName(pText, "FontSize");
         if (isScriptFont) {
            // Super- and subscript text is drawn at two thirds of its size; for example, FontSize
            // 12 becomes 8.0.
            fontSize = fontSize * 2.0F / 3.0F;
         }

         Font f = FontSets.getFont(fontFace, fontStyle, fontSize, this.resolution);
         underline = this.createUnderline(pText);
         strikeout = this.createStrikeout(pText);
         DSParagraph paragraph = (DSParagraph)pText.getParent();
         int textPosX = CCUtil.getIntPropertyByName(paragraph, PropertyNameConstant.getNameByID(979));
         // Each word's x is its word position plus the text x, converted to pixels, and all words
         // share the text y. An empty word list falls through to the whole-text entry below.
         if (textPosX == 3) {
            int wordcount = pText.getWords().size();
            if (wordcount > 0) {
               for(int i = 0; i < wordcount; ++i) {
                  ext = this.createExportText((String)pText.getWords().elementAt(i), Unit.convertUnitToPixel(pText.getWordsPosition()[i] + pText.getTextX(), this.resolution), Unit.convertUnitToPixel(pText.getTextY(), this.resolution), f, c, this.wordLine(underline, pText, i, wordcount), this.wordLine(strikeout, pText, i, wordcount));
                  this.exportTexts.add(ext);
               }

               return this.exportTexts;
            }
         }
         // A single entry for the whole text at the text origin, carrying the full-width underline
         // and strikeout.
         ext = this.createExportText(text, Unit.convertUnitToPixel(pText.getTextX(), this.resolution), Unit.convertUnitToPixel(pText.getTextY(), this.resolution), f, c, underline, strikeout);
         this.exportTexts.add(ext);
      }

      return this.exportTexts;
   }

   private ExportText createExportText(String text, int x, int y, Font f, Color c, ExportLine underline, ExportLine strikeout) {
      ExportText ext = null;
      if (text != null && text.length() > 0) {
         ext = new ExportText(text);
         ext.color = c;
         ext.font = f;
         ext.x = x;
         ext.y = y;
         ext.strikeout = strikeout;
         ext.underline = underline;
      }

      return ext;
   }

   /**
    * Copies style, colour and position, and sets a width spanning from this word's start to the
    * next word's start, or to the text width for the last word. Both ends are converted to pixels
    * before subtracting, so each segment ends exactly where the next word's x begins. For example,
    * with positions 0 and 40, width 100 and text x 10, word 0 spans the pixels of 10 to 50 and
    * word 1 those of 50 to 110.
    */
   private ExportLine wordLine(ExportLine line, DSParagraphText pText, int i, int wordcount) {
      if (line == null) {
         return null;
      }
      ExportLine wl = new ExportLine();
      wl.style = line.style;
      wl.color = line.color;
      wl.x = line.x;
      wl.y = line.y;
      wl.width = Unit.convertUnitToPixel((i + 1 < wordcount ? pText.getWordsPosition()[i + 1] : pText.getWidth()) + pText.getTextX(), this.resolution) - Unit.convertUnitToPixel(pText.getWordsPosition()[i] + pText.getTextX(), this.resolution);
      return wl;
   }

   /**
    * Returns null unless Underline is set; the width covers the whole text.
    */
   private ExportLine createUnderline(DSParagraphText pText) {
      ExportLine underline = null;
      if (CCUtil.getBooleanPropertyByName(pText, "Underline")) {
         underline = new ExportLine();
         underline.style = this.toUnderlineStyle(CCUtil.getIntPropertyByName(pText, "UnderlineStyle"));
         underline.color = CCUtil.getColorPropertyByName(pText, "UnderlineColor");
         underline.x = Unit.convertUnitToPixel(pText.getX(), this.resolution);
         underline.y = Unit.convertUnitToPixel(pText.getY(), this.resolution);
         underline.width = Unit.convertUnitToPixel(pText.getWidth(), this.resolution);
      }

      return underline;
   }

   /**
    * Values 1 to 16 pass through unchanged; any other value, such as 0 or 17, becomes 1.
    */
   private int toUnderlineStyle(int style) {
      byte underlineStyle = 1;
      switch(style) {
      case 1:
         underlineStyle = 1;
         break;
      case 2:
         underlineStyle = 2;
         break;
      case 3:
         underlineStyle = 3;
         break;
      case 4:
         underlineStyle = 4;
         break;
      case 5:
         underlineStyle = 5;
         break;
      case 6:
         underlineStyle = 6;
         break;
      case 7:
         underlineStyle = 7;
         break;
      case 8:
         underlineStyle = 8;
         break;
      case 9:
         underlineStyle = 9;
         break;
      case 10:
         underlineStyle = 10;
         break;
      case 11:
         underlineStyle = 11;
         break;
      case 12:
         underlineStyle = 12;
         break;
      case 13:
         underlineStyle = 13;
         break;
      case 14:
         underlineStyle = 14;
         break;
      case 15:
         underlineStyle = 15;
         break;
      case 16:
         underlineStyle = 16;
      }

      return underlineStyle;
   }

   private ExportLine createStrikeout(DSParagraphText pText) {
      ExportLine Strikeout = null;
      if (CCUtil.getBooleanPropertyByName(pText, "StrikeOut")) {
         Strikeout = new ExportLine();
         Strikeout.style = this.toStrikeoutStyle(CCUtil.getIntPropertyByName(pText, "StrikeoutStyle"));
         Strikeout.color = CCUtil.getColorPropertyByName(pText, "StrikeoutlineColor");
         Strikeout.x = Unit.convertUnitToPixel(pText.getX(), this.resolution);
         Strikeout.y = Unit.convertUnitToPixel(pText.getY(), this.resolution);
         Strikeout.width = Unit.convertUnitToPixel(pText.getWidth(), this.resolution);
      }

      return Strikeout;
   }

   /**
    * StrikeoutStyle 0 maps to 1 and 1 maps to 5; any other value gives 0.
    */
   private int toStrikeoutStyle(int style) {
      byte StrikeoutStyle = 0;
      switch(style) {
      case 0:
         StrikeoutStyle = 1;
         break;
      case 1:
         StrikeoutStyle = 5;
      }

      return StrikeoutStyle;
   }

   class ExportText {

      int x;
      int y;
      Font font;
      String text;
      Color color;
      ExportLine underline;
      ExportLine strikeout;


      ExportText(String s) {
         this.x = 0;
         this.y = 0;
         this.text = null;
         this.text = s;
      }
   }

   class ExportLine {

      int x;
      int y;
      int width;
      int style;
      Color color;


      ExportLine() {}
   }
}
