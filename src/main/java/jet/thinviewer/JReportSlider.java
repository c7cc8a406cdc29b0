/*
 * Draws a slider as the image taken from its render object. On Graphics2D it waits for the image
 * to load and stretches it to the component size; on other Graphics it draws the image at natural
 * size without waiting. With no image, nothing is drawn.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import jet.datastream.DSSlider;
import jet.export.util.ExportUtil;
import jet.util.PropertySetable;

public class JReportSlider extends JReportBox {

   Image image = null;


   public void setProperty(PropertySetable orc) {
      super.setProperty(orc);
      this.image = ((DSSlider)orc).getRender().getImage();
   }

   public void paint(Graphics g) {
      if (g instanceof Graphics2D) {
         if (this.image != null) {
            Dimension d = this.getSize();
            ExportUtil.waitImage(this.image);
            g.drawImage(this.image, 0, 0, d.width, d.height, this);
         }
      } else if (this.image != null) {
         g.drawImage(this.image, 0, 0, this);
      }

   }
}
