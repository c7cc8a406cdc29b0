/*
 * Shows a paragraph as a container of child components. setProperty reads the bounds and per-side
 * border settings, and createChildren builds one component per visible child result. paint draws
 * the children and then the border lines over them. The border arrays are indexed top, bottom,
 * left, right, with widths in pixels. paint reads the bounds set through setActualSize, so that
 * call must come before painting.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportParagraph extends JReportContainer {

   /**
    * Set only by setActualSize. paint reads its width and height for the border and, under
    * clipToBounds, its position for the clip.
    */
   private Rectangle bounds;
   int[] borderLines = new int[4];
   int[] borderWidths = new int[4];
   Color[] borderColors = new Color[4];
   private boolean valid;
   /**
    * Starts false, so setProperty takes the component bounds from the paragraph and paint sets no
    * clip.
    */
   private boolean clipToBounds;


   public JReportParagraph() {
      this.valid = true;
      this.clipToBounds = false;
   }

   public void setProperty(PropertySetable orc) {
      super.setProperty(orc);
      DSParagraph paragraph = (DSParagraph)orc;
      if (!this.clipToBounds) {
         this.setBounds(paragraph.getBounds());
      }

      // A NullPointerException while reading border properties is logged and clears valid. paint
      // then draws no border lines, though the children still paint.
      try {
         DSContainer container = (DSContainer)orc;
         this.borderLines[0] = this.getIntPropertyByName(container, "TopLine");
         this.borderLines[1] = this.getIntPropertyByName(container, "BottomLine");
         this.borderLines[2] = this.getIntPropertyByName(container, "LeftLine");
         this.borderLines[3] = this.getIntPropertyByName(container, "RightLine");
         this.borderWidths[0] = Unit.convertUnitToPixel(this.getIntPropertyByName(container, "border-top-width"), this.resolution);
         this.borderWidths[1] = Unit.convertUnitToPixel(this.getIntPropertyByName(container, "border-bottom-width"), this.resolution);
         this.borderWidths[2] = Unit.convertUnitToPixel(this.getIntPropertyByName(container, "border-left-width"), this.resolution);
         this.borderWidths[3] = Unit.convertUnitToPixel(this.getIntPropertyByName(container, "border-right-width"), this.resolution);
         this.borderColors[0] = this.getColorPropertyByName(container, "border-top-color");
         this.borderColors[1] = this.getColorPropertyByName(container, "border-bottom-color");
         this.borderColors[2] = this.getColorPropertyByName(container, "border-left-color");
         this.borderColors[3] = this.getColorPropertyByName(container, "border-right-color");
      } catch (NullPointerException e) {
         if (JRLog.isError(2)) {
            JRLog.error(2, 2401520, orc, e);
         }

         this.valid = false;
      }

   }

   protected void setActualSize(Rectangle size) {
      this.bounds = size;
   }

   /**
    * Removes existing children first, so a repeated call rebuilds the children rather than
    * duplicating them; it works on a copy of the child list.
    */
   public void createChildren(DSContainer paragraph) {
      this.removeAll();
      List list = ViewerTools.copyList(paragraph.getChildren());
      int size = list.size();
      for(int i = 0; i < size; ++i) {
         JRObjectResult objResult = (JRObjectResult)list.get(i);
         JRObjectRender textBox = null;

         // Children marked Invisible get no component.
         if ((getBooleanPropertyByName(objResult, "Invisible"))) {
        	 continue;
         }

         try {
            textBox = this.createComponent(objResult);
         } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
               JRLog.error(2, "JRInterruptedException", e);
            }

            throw e;
         } catch (Exception e) {
            ViewerTools.logError(2401507, e);
         }

         if (textBox != null) {
            this.add((Component)textBox);
         }
      }

   }

   private void fillBackground(Graphics g) {
      Color c = this.getBackground();
      if (c != null && this.hasEraser()) {
         g.setColor(c);
         g.fillRect(0, 0, this.bounds.width, this.bounds.height);
      }

   }

   /**
    * The border is drawn after super.paint so it lies over the children, with no shadow on any
    * side.
    */
   public void paint(Graphics g) {
      if (this.clipToBounds) {
         g.setClip(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
      }

      super.paint(g);
      if (this.valid) {
         ViewerTools.drawBorderLines(g, new Dimension(this.bounds.width, this.bounds.height), this.hasEraser() ? this.getBackground() : null, this.borderLines, this.borderWidths, this.borderColors, false, false, false, false, null, 0);
      }

   }

   public void resetXY(boolean change) {}
}
