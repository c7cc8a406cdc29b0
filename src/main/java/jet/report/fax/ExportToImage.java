/*
 * Rasterizes report pages one at a time for fax output. The constructor blocks until the
 * Communicator has finished and records its page count. getImage takes a zero-based index,
 * switches the Communicator to this object's resolution, paints that page through a JReportViewer
 * onto a white RGB image sized from the page area, and then restores the previous resolution.
 */
package jet.report.fax;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.thinviewer.JReportViewer;

public class ExportToImage implements JRImageProducer
{
    private Communicator communicator;
    /**
     * Stays -1 until init runs, and is refreshed from the viewer on each render.
     */
    private int pageNumber = -1;
    private int w = 1728;
    private int h = 2387;
    private int resolution = 72;
    /**
     * Holds the Communicator's resolution so it can be restored after a page is painted.
     */
    int clearMem;
    private JReportViewer jb = null;
    public ExportToImage(Communicator comm) {
        init(comm);
    }
    private void init(Communicator comm) {
        this.communicator = comm;
        this.communicator.waitFinished();
        pageNumber = this.communicator.getNumberOfPages();
    }
    /**
     * Index 0 maps to page 1 of the Communicator and the viewer; null is returned when either call
     * throws JRStopEngineException.
     */
    private Image getPageImage(int pageIndex) {
      clearMem = communicator.getResolution();
      communicator.setResolution(resolution);
      jb = new JReportViewer(communicator);
      jb.setUsingThread(false);
      pageNumber = jb.getTotalPageNumber();

        Image pageImage = null;
        Communicator cc = null;

        DSPage dp = null;
        try {
            dp = communicator.getPage(pageIndex + 1);
        } catch (JRStopEngineException e) {
            return null;
        }
        Rectangle r = dp.getPageArea();

        w = Unit.convertUnitToPixel(r.width, resolution);
        h = Unit.convertUnitToPixel(r.height, resolution);


        pageImage = new BufferedImage(w, h,
                                      BufferedImage.TYPE_INT_RGB);
        Graphics g = pageImage.getGraphics();
        if (g instanceof Graphics2D) {
          Graphics2D g2 = (Graphics2D)g;
          g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                      RenderingHints.VALUE_ANTIALIAS_ON);
          g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
          g = g2;
        }
        g.setColor(Color.white);
        g.fillRect(0, 0, w, h);
        g.clipRect(0, 0, w, h);
        try {
          jb.gotoPage(pageIndex+1);
        } catch (JRStopEngineException ex) {
          return null;
        }

        jb.paint(g);
        communicator.setResolution(clearMem);
        g.dispose();
     return pageImage;
   }
    public int getPageNumber() {
      return pageNumber;
   }
    public Image getImage(int index) {
      return getPageImage(index);
   }
    /**
     * Releases the last viewer; the next getImage creates a new one anyway.
     */
    public void clear() {
      if (jb != null) {
        jb.clearMem();
        jb = null;
      }
    }
    /**
     * Changes the pixel size of pages rendered afterwards; the default is 72.
     */
    public void setDPI(int dpi) {
      resolution = dpi;
   }
}
