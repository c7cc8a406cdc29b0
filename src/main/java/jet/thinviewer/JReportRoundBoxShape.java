/*
 * Draws a rounded rectangle over the component bounds. paintShape draws the outline, and
 * paintInterior fills the background at zero border width; the fill is skipped when no background
 * colour is set.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportRoundBoxShape extends JReportGTBox {

   int cornerRadius;


   public void setProperty(PropertySetable orc) {
      super.setProperty(orc);
      // CornerFactor is read in report units and converted to pixels with the box resolution, and
      // both paint methods use the pixel value as the corner radius.
      this.cornerRadius = this.getIntPropertyByName((JRObjectResult)orc, "CornerFactor");
      this.cornerRadius = Unit.convertUnitToPixel(this.cornerRadius, this.resolution);
   }

   public void paintShape(Graphics g) {
      Dimension compSize = this.getSize();
      Painter.drawRoundBox(g, 0, 0, compSize.width, compSize.height, null, this.borderColor, this.borderWidth, this.borderStyle, this.cornerRadius);
   }

   public void paintInterior(Graphics g) {
      if (this.backgroundColor != null) {
         Dimension compSize = this.getSize();
         Painter.drawRoundBox(g, 0, 0, compSize.width, compSize.height, this.backgroundColor, this.borderColor, 0, 0, this.cornerRadius);
      }

   }
}
