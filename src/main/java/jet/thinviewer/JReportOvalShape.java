/*
 * Draws an oval filling the component bounds. paintShape draws only the outline with the border
 * colour, width and style. paintInterior fills the oval with the background colour at zero border
 * width and is skipped when no background is set.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

public class JReportOvalShape extends JReportGTBox {

   public void paintShape(Graphics g) {
      Dimension compSize = this.getSize();
      Painter.drawOval(g, 0, 0, compSize.width, compSize.height, null, this.borderColor, this.borderWidth, this.borderStyle);
   }

   public void paintInterior(Graphics g) {
      if (this.backgroundColor != null) {
         Dimension compSize = this.getSize();
         Painter.drawOval(g, 0, 0, compSize.width, compSize.height, this.backgroundColor, this.borderColor, 0, 0);
      }

   }
}
