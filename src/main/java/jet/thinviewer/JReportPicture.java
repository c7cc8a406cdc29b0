/*
 * Shows a picture result and lets a single click drill into it. setProperty stores the DSPicture
 * and passes its resolution to an ImageEngine, paint hands drawing to that engine, and
 * processMouseEvent handles clicks and mouse entry.
 */
package jet.thinviewer;

import guitools.toolkit.TComponent;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.datastream.DSPicture;
import jet.export.util.ImageEngine;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportPicture extends TComponent implements JRObjectRender, ActionListener {

   DSPicture picture;
   int resolution;
   ImageEngine imageEngine = new ImageEngine();


   public JReportPicture() {
      // Mask 16 is AWTEvent.MOUSE_EVENT_MASK, so processMouseEvent receives mouse events without
      // any listener being added.
      this.enableEvents(16L);
   }

   public void setProperty(PropertySetable orc) {
      this.picture = (DSPicture)orc;
      this.resolution = this.picture.getResolution();
      this.imageEngine.setResolusion(this.resolution);
   }

   public void paint(Graphics g) {
      this.imageEngine.drawImage(g, this, this.picture);
   }

   public void setProperty(PropertySetable orc, Record parent) {}

   public void actionPerformed(ActionEvent event) {}

   protected void processMouseEvent(MouseEvent e) {
      // ID 500 is MOUSE_CLICKED and 504 is MOUSE_ENTERED. Drill-down and the hand cursor (type 12)
      // apply only when the viewer allows drill-down on this picture and is not itself a
      // JReportDrillDownViewer.
      if (e.getID() == 500) {
         if (e.getClickCount() == 1) {
            JReportViewer viewer = this.findViewer();
            if (viewer.canDrillDown(this.picture) && !(viewer instanceof JReportDrillDownViewer)) {
               try {
                  viewer.drillDown(this.picture);
               } catch (JRStopEngineException ex) {
                  ViewerTools.logError(131600, ex);
               }
            }
         }
      } else if (e.getID() == 504) {
         JReportViewer viewer = this.findViewer();
         if (viewer.canDrillDown(this.picture) && !(viewer instanceof JReportDrillDownViewer)) {
            this.setCursor(Cursor.getPredefinedCursor(12));
         }
      }

   }

   /**
    * Walks up the parent chain to the nearest JReportViewer; the component must sit inside one.
    */
   private JReportViewer findViewer() {
      Container parent;
      for(parent = this.getParent(); !(parent instanceof JReportViewer); parent = parent.getParent()) {
         ;
      }

      return (JReportViewer)parent;
   }
}
