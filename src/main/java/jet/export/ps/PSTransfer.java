/*
 * Renders every page of a report communicator to a PostScript printer by laying each page out in
 * this viewer component and painting it onto the printer. publish switches the main communicator
 * to 72 dpi, waits for it to finish, and derives one page size and one printable area from all
 * pages. It then sizes the component, the printer page and the clip to match, and for each page
 * starts a printer page, goes to the page, paints it and then disposes and resets the printer.
 * setPrinter must be called before publish or publishBackground, since both use the printer field
 * without a null check.
 */
package jet.export.ps;

import com.mirevo.awt.ps.PSPrinter;
import com.mirevo.util.JRLog;

import guitools.toolkit.DoingObject;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.bean.PSParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.export.util.ExportUtil;
import jet.thinviewer.JReportViewer;

public class PSTransfer extends JReportViewer implements DoingObject 
{
    Rectangle pageBounds;
    PSPrinter printer;
    /**
     * Copied from the parameter at construction; when set, the printable area is placed at the
     * origin instead of at its own offset.
     */
    boolean noMargin;
    /**
     * Resolution in dpi that the communicators are switched to while painting; also the target of
     * every unit-to-pixel conversion.
     */
    private int printResolution = 72;
    /**
     * Divisor that turns pixel sizes into the printer's page size; at the default values a page
     * 612 pixels wide gives 612 / 72 = 8.5.
     */
    private double unitScale = 72.0;

    public PSTransfer(Communicator comm, PSParameter param)
    {
        super(comm);
        this.noMargin = param.isNoMargin();
    }

    public void setPrinter(PSPrinter printer) 
    {
        this.printer = printer;
    }

    public Graphics getGraphics() 
    {
        return super.getGraphics();
    }
				  

    public void publish() throws IOException, JRStopEngineException{
        long start = System.currentTimeMillis();
        boolean isTrace = JRLog.isTrace(4);
        if (isTrace) {
            JRLog.indent("Export to PS, build comm:" + mainComm + " to PS file");
        }

        setIsForPS(true);

        // The main communicator's resolution is saved here and restored after the page loop.
        int oldRes = mainComm.getResolution();
        mainComm.setResolution(printResolution);
        res = printResolution;

        // Waits for the communicator to finish before the data stream and page areas are read.
        mainComm.waitFinished();
        
        add(viewerClient);

        dataStream = (DataStream) mainComm.getDataStream(0);

        // Index 0 holds the page area and index 1 the printable area, each combined over all
        // pages.
        Rectangle[] areas = computeAreas(mainComm);
        pageBounds = areas[0];

        pageBounds.width = Unit.convertUnitToPixel(pageBounds.width,printResolution);
        pageBounds.height = Unit.convertUnitToPixel(pageBounds.height,printResolution);

        setBounds(0, 0, pageBounds.width, pageBounds.height);

        int curWidth = pageBounds.width;
        int curHeight = pageBounds.height;

        printer.setPageSize((double)curWidth / unitScale, (double)curHeight / unitScale);
        printer.setClip(0, 0, pageBounds.width, pageBounds.height);

        Rectangle printArea = areas[1];

        // With no margin only x and y become zero; width and height still come from the largest
        // printable area.
        if (noMargin)
        {
            printArea.x = Unit.convertUnitToPixel(0, printResolution);
            printArea.y = Unit.convertUnitToPixel(0, printResolution);
        }
        else
        {
            printArea.x = Unit.convertUnitToPixel(printArea.x, printResolution);
            printArea.y = Unit.convertUnitToPixel(printArea.y ,printResolution);
        }

        printArea.width = Unit.convertUnitToPixel(printArea.width,printResolution);
        printArea.height = Unit.convertUnitToPixel(printArea.height,printResolution);

        viewerClient.setBounds(printArea);

        // Page numbers passed to gotoPage are 1-based, while the loop counter i is 0-based.
        int curPage = 1;
        int totalPageNum = getTotalPageNumber();

        for (int i = 0; i < totalPageNum; i++)
        {
            ExportUtil.checkStop(curComm);

            printer.startPage();
            doSaveUndoRedoInfo = false;
            gotoPage(curPage, false);
            doSaveUndoRedoInfo = true;

            // The current communicator's resolution is saved, set to 72 dpi for this page, and
            // restored after painting.
            int num6 = curComm.getResolution();
            curComm.setResolution(printResolution);
            addChild();

            try 
            {
                paint(printer);
                getCurrentPage().paintEvaluation(printer);
	        } 
            finally 
            {
                // Disposing in finally releases the printer graphics even if painting throws;
                // reset is reached only when painting succeeds.
                printer.dispose();
            }
            printer.reset();

            curPage ++;
            curComm.setResolution(num6);
            // Drops the children added for this page so the next page is laid out into an empty
            // client.
            viewerClient.removeAll();
        }

        mainComm.setResolution(oldRes);

        if (isTrace)
        {
            long now = System.currentTimeMillis();
            JRLog.trace(4, "Export to PS, build comm:" + mainComm + " ELAPSED:" + (now - start));
            JRLog.deIndent("Export to PS, build comm:" + mainComm + " to PS file");
        }

    }

    public Component getContent()
    {
        return this;
    }

    public void doing()  throws Exception
    {
        publishBackground();
    }

    public void cancel()
    {

    }


    /**
     * Always reports true, whatever the component's actual visibility.
     */
    public boolean isShowing()
    {
        return true;
    }

    public void publishBackground() throws IOException, JRStopEngineException
    {
        addNotify();
        setFont(new Font("Default", 0, 12));
        publish();
    }

    /**
     * Takes the largest width and height and the smallest x and y over all pages, separately for
     * page and printable areas. For example, page areas (0,0,600,800) and (10,5,800,600) give
     * (0,0,800,800). With no pages, x and y stay Integer.MAX_VALUE and width and height stay 0.
     */
    private Rectangle[] computeAreas(Communicator comm)
    {
        Rectangle[] areas = new Rectangle[2];
        
        Object obj = null;
        int pageWidth = 0;
        int pageHeight = 0;
        int printWidth = 0;
        int printHeight = 0;
        int pageX = Integer.MAX_VALUE;
        int pageY = Integer.MAX_VALUE;
        int printOffX = Integer.MAX_VALUE;
        int printOffY = Integer.MAX_VALUE;

        CommEnumeration ce = new CommEnumeration(comm);
        while (ce.hasMoreElements())
        {
            DSPage page = (DSPage)ce.nextElement();
            Rectangle pageArea = page.getPageArea();

            if(pageArea.width > pageWidth){
                pageWidth = pageArea.width;
            }

            if(pageArea.height > pageHeight){
                pageHeight = pageArea.height;
            }

            if(pageArea.x < pageX){
                pageX = pageArea.x;
            }

            if(pageArea.y < pageY){
                pageY = pageArea.y;
            }

            Rectangle printArea = page.getPrintableArea();

            if(printArea.width > printWidth){
                printWidth = printArea.width;
            }

            if(printArea.height > printHeight){
                printHeight = printArea.height;
            }

            if(printArea.x < printOffX){
                printOffX = printArea.x;
            }

            if(printArea.y < printOffY){
                printOffY = printArea.y;
            }
        }

        areas[0] = new Rectangle(pageX,pageY, pageWidth,pageHeight);
        areas[1] = new Rectangle(printOffX,printOffY, printWidth,printHeight);
        return areas;
    }

}
