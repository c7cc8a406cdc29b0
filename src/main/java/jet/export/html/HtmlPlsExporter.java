/*
 * Writes a server-paginated HTML report to a stream by copying each page's content bytes out of
 * interim .tmp files and wrapping them in absolutely positioned div blocks with navigator bars.
 * The constructor checks the output directory and takes the settings, page rectangles, view page
 * list and byte-offset table. It then runs init, which fixes the encoding, the mode flags and the
 * markup byte fragments that every write needs. exportToPlsHtml writes the header, calls
 * exportPage for one requested page in multi-file mode or for every view page otherwise, writes
 * the footer, and closes both the cached data file and the caller's stream. exportPage chains
 * writePageBlockStart, writePageData and writePageLayout, which share the output, indentLevel and
 * pageCounter fields, and it returns the vertical position for the next page.
 */
package jet.export.html;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.JResource;
import jet.export.ExpException;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;

/**
 * HtmlPlsExporter exports reports to HTML files pagination on server.
 **/

public class HtmlPlsExporter {
    /**
     * Replaced by the constructor argument; its view page list maps 1-based view positions to
     * source page numbers, and its length sets totalPages.
     */
    private HtmlPlsParameter plsParameter = new HtmlPlsParameter();

    private Hashtable settings;

    private String outputDirectory;                      
    /**
     * Maps Integer page numbers to Rectangles; keys may be sparse, since getPageRectangle falls
     * back to the nearest lower key.
     */
    private Hashtable pageRectangles = new Hashtable();  
    /**
     * True when each call renders one requested page and links point to urlPrefix; false when
     * every view page goes into one stream and links are in-document anchors.
     */
    private boolean isMultifile;               
    private boolean isSection508;
    private String encoding;
    private OutputStream output;
    /**
     * Nesting depth for writeIndent; reset to 0 for each page, and it can drop below 0.
     */
    private int indentLevel = 0;
    /**
     * Page number for the top navigator's anchor and buttons: set to the requested page in
     * multi-file mode, counted up per page in single-file mode.
     */
    private int pageCounter = 0;
    /**
     * Height of one navigator bar; exportPage advances top by it twice per page.
     */
    private int pageHeight = HtmlConstant.NavigatorBarHeight;         
    private int totalPages = 0;
    private StringBuffer styleBuffer;                               
    private String firstLabel = JResource.getMessage("HTML_FIRST");
    private String prevLabel = JResource.getMessage("HTML_PREV");
    private String nextLabel = JResource.getMessage("HTML_NEXT");
    private String lastLabel = JResource.getMessage("HTML_LAST");
    private String skipLabel = JResource.getMessage("HTML_SKIP");
    private String pageNumberFormat = JResource.getMessage("HTML_PAGENUMBERMSG");
    /** Request query*/
    private static String firstQuery = "&op=1&pg=";
    /**
     * exportQuery (Next) and flushQuery (Prior) hold the same text and get the target page
     * appended, while firstQuery and lastQuery are used with an empty pg value.
     */
    private static String exportQuery = "&op=3&pg=";
    private static String flushQuery = "&op=3&pg=";
    private static String lastQuery = "&op=2&pg=";
    /**
     * Read by writePageData and getFileName: "total" as Long, "pg_N" byte offsets as Long, "idx_0"
     * file count and "idx_1" onward page bounds as Integer.
     */
    private Hashtable pageOffsets = new Hashtable();
    /**
     * Gives interim paths like outputDirectory/interimResult_2.tmp.
     */
    private String tempSuffix = ".tmp";
    /**
     * Taken from the "total" offset entry; writePageData skips page ids above it.
     */
    private int totalBytes = 0;

    /**
     * These fragments come from settings and are written without re-encoding, so each key must be
     * present before exporting.
     */
    private byte[] headerBytes;
    private byte[] divCloseBytes;
    private byte[] footerBytes; 
    private byte[] styleTagBytes;
    private byte[] separatorBytes;
    private byte[] indentBytes;   
    private byte[] indentUnitBytes;
    private byte[] lineBreakBytes;
    private byte[] accBytes;   
    private byte[] blockStartBytes;     
    private byte[] pageNumClassBytes;
    private String fileNameHeader;

    public String resultfilename = null;
    private String urlPrefix;           //prefix of the pagination command

    public HtmlPlsExporter(String realfilepath, Hashtable settings,
                           Hashtable pageRectangles, HtmlPlsParameter plsParameter, Hashtable pageOffsets)throws ExpException, UnsupportedEncodingException {

        JRLog.indent("HtmlPlsExporter:");

        // Throws ExpException before any field is set when the target's parent is missing or not a
        // directory.
        checkFilePathExist(realfilepath);

        File outputBasePath = new File(realfilepath);
        // Interim .tmp files are opened from this directory.
        outputDirectory = outputBasePath.getParent();
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, 4400180, outputDirectory);
        }
        fileNameHeader = HtmlUtil.getHtmlFileNameHeader(outputBasePath);
        this.settings = settings;
        this.pageRectangles = pageRectangles;
        this.plsParameter = plsParameter;
        this.pageOffsets = pageOffsets;
        // The "total" entry must be a Long.
        totalBytes = ((Long)this.pageOffsets.get("total")).intValue();
        // init() must run before the header, style and label bytes are used. It also sets the
        // flags that createStyles reads.
        init();
        // Only the multi-file navigation links use this prefix.
        urlPrefix = (String) settings.get("UrlPrefix");
    }

    protected void checkFilePathExist(String filename) throws ExpException {
        File outputBasePath = new File(filename);
        File parent = outputBasePath.getParentFile();
        if (!(parent.exists() && parent.isDirectory())){
            if(JRLog.isError(2))
            {
               JRLog.error(2, 4406004, parent.getPath());
            }
            throw new ExpException(406003);
        }
    }

    /** Returns the nearest key not above watchKey that the table contains,
      or -1 if there is none.
     */
    private Object  findPageKey(int watchKey, Hashtable table){
        int i;
        // Walks down from watchKey: with keys {1, 5} and watchKey 3 it returns 1. If nothing
        // matches, i ends at -1, or stays at a negative watchKey, and that value is returned.
        for(i = watchKey; i >= 0; i--){
            if(table.containsKey(new Integer(i)))
            {
                return( new Integer (i));
            }
        }
        return( new Integer (i));
    }


    private Rectangle getPageRectangle(int i)
    {
        // A page without its own rectangle reuses the nearest lower page's; with none, the lookup
        // uses key -1 and yields null unless -1 is a key.
        Object key = findPageKey( i,  pageRectangles);
        return (Rectangle)pageRectangles.get(key);
    }

    /*init all configure options*/
    private void init()throws UnsupportedEncodingException{
        // The encoding, isMultifile and isSection508 fields belong to this exporter and are set
        // from its own settings.
        if ( settings.get("encoding")!=null)
        {
            encoding = (String) settings.get("encoding");
        } else {
            encoding = "UTF-8";
        }
        // Boolean(String) is true only for "true" in any case, so "yes" or "1" give false; the
        // setting must be present because toString is called on it.
        if (new Boolean(settings.get("isMultifile").toString()).booleanValue()) {
            isMultifile = true;
        } else {
            isMultifile = false;
        }
        if (new Boolean(settings.get("isSection508").toString()).booleanValue()) {
            isSection508 = true;
        } else {
            isSection508 = false;
        }
        // Runs after both flags are set, because createStyles reads isSection508.
        styleBuffer = createStyles();

        // totalPages counts view pages, not source pages; the page number text and the button
        // choice use it.
        totalPages = plsParameter.getplsViewPageList().length;
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, 4400181,new Integer(totalBytes));
            JRLog.trace(6, 4400182,new Integer(totalPages));
            JRLog.trace(6, 4400183,encoding);
            JRLog.trace(6, 4400184,new Boolean(isMultifile));
            JRLog.trace(6, 4400185,new Boolean(isSection508));
        }
        headerBytes =
			    (byte[]) settings.get("headerbytes");
        divCloseBytes =
			    (byte[]) settings.get("divbytes");
        footerBytes =
			    (byte[]) settings.get("htmltagbytes");
        styleTagBytes =
			    (byte[]) settings.get("styletagbyts");
        separatorBytes =
			    (byte[]) settings.get("divideBlankbyts");
        indentBytes =
			    (byte[]) settings.get("ntagbyts");
        indentUnitBytes =
			    (byte[]) settings.get("ttagbyts");
        lineBreakBytes =
			    (byte[]) settings.get("brtyts");
        accBytes =
			    (byte[]) settings.get("accbyts");
        pageNumClassBytes =
			    (byte[]) settings.get("style2tagbyts");
        blockStartBytes =
			    (byte[]) settings.get("style3tagbyts");
    }

    /**
     * Export one page , not the whole document
     * @param output
     * @param pageNo
     * @throws JRStopEngineException
     * @throws IOException
     */
       public void exportToPlsHtml(OutputStream output, int pageNo)
			    throws JRStopEngineException, IOException {
        /* Report begins */
        JRLog.indent("begin export to pls html page : ");

        int currentViewPage = pageNo;
        int pageNum = 0;
		int[] viewPages = plsParameter.getplsViewPageList(); 
		
        if (JRLog.isTrace(6))
            JRLog.trace(6, 4400188,new Integer(viewPages.length));
        // A valid 1-based pageNo maps to its source page number; otherwise only an error is logged
        // and pageNum stays 0.
        if(pageNo <= totalPages && pageNo-1 <= viewPages.length)
        {
        	pageNum = viewPages[pageNo - 1];
        }
        else
        {
        	if(JRLog.isError(2))
        	{
        		JRLog.error(2, 131091, "page :"+pageNo+";viewTotalPage: "+totalPages);
        	}
        }
        if (JRLog.isTrace(6))
        {
        	JRLog.trace(6, 4400186,new Integer(pageNo));
        	JRLog.trace(6, 4400187,new Integer(pageNum));
        }

        this.output = output;

        int top = 0;

        // Multi-file mode renders just the requested page; the else branch ignores pageNo and
        // renders every view page in order.
        if (isMultifile) {
            //如果是多文件
            pageCounter = currentViewPage;
            Rectangle rect = getPageRectangle(pageNum);
            writeHtmlFileHeader(output);
            top = exportPage(top, currentViewPage, rect);
            writeHtmlFileFooter(output);
        } else {
            writeHtmlFileHeader(output);
            for (int i = 0; i < viewPages.length; i++) {
                // Starting from 0, pageCounter runs 1..n here, so anchors page_1 onward match the
                // pageHref targets of the buttons.
                pageCounter++;
                top = exportPage(top, i+1, getPageRectangle(viewPages[i]));
            }
            this.output.flush();
            writeHtmlFileFooter(output);
        }

        // The interim file kept open across pages by writePageData is closed, so the next export
        // reopens it.
        if (this.dataFile != null) {
            this.dataFile.close();
            this.dataFile = null;
        }
        // The caller's stream is closed as well, so it cannot be written after this call.
        this.output.close();

        JRLog.indent("end export to pls html page ");
        /* Report ends*/
    }


    /** Create the necessary inline styles for the HTML document.*/
    private StringBuffer createStyles() {
        StringBuffer buffer = new StringBuffer(5 * 1024);
        // Rules for the page number bar and the centered link bar; Section 508 mode adds hover
        // highlighting and headings sized like body text.
        buffer.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
        buffer.append("\t ." + HtmlConstant.hyperlinkID + "{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");

        /*For Section508*/
        if (isSection508) {
            buffer.append("\t a:hover{background:highlight;color:highlighttext;}\n");
            buffer.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
        }
        return buffer;
    }

    protected void writeHtmlFileHeader(OutputStream output)throws UnsupportedEncodingException, IOException {
		output.write(this.headerBytes);
        output.flush();
    }
    
    protected void writeHtmlFileFooter(OutputStream output)throws UnsupportedEncodingException,IOException
	{
        // No flush here; exportToPlsHtml closes the stream right after.
        output.write(this.divCloseBytes);
        output.write(this.footerBytes);
    }

	/**
	 * Open interim file reused while consecutive pages live in the same file; dataFileName holds
	 * its name for that check.
	 */
	RandomAccessFile dataFile = null;

	private String dataFileName;

	private void writePageData(OutputStream output, int pageId) throws IOException {
		// Page ids above the "total" entry write nothing.
		if (pageId > this.totalBytes) {
			return;
		}
		// Both pg_<id> and pg_<id+1> must be present as Long; the next page's offset marks where
		// this page's bytes end.
		long position =
		    ((Long) this.pageOffsets.get("pg_" + pageId)).longValue();
        long posNext =
		    ((Long) this.pageOffsets.get("pg_" + (pageId + 1))).longValue();
		String fileName = getFileName(pageId);
		// The file is reopened only when the page lies in a differently named interim file
		// (compared ignoring case); mode "rw" creates it if absent.
		if (this.dataFile == null ||
		    !fileName.equalsIgnoreCase(this.dataFileName)) {
				if (this.dataFile != null) {
					this.dataFile.close();
				}
				this.dataFile = new RandomAccessFile(this.outputDirectory + 
				    File.separator + fileName + this.tempSuffix, "rw");
			this.dataFileName = fileName;
		}
		// A next offset of 0 means read to the end of the file.
		if (posNext == 0) {
			posNext = this.dataFile.length();
		}
        // The buffer covers the range from position up to, but not including, posNext. For example,
        // position 100 and posNext 250 read 150 bytes.
        byte[] data = new byte[(int)(posNext - position)];
		this.dataFile.seek(position);
		this.dataFile.readFully(data);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400189,new Long(pageId));
			JRLog.trace(6, 4400190,new Long(position));
			JRLog.trace(6, 4400191,new Long(posNext));
			JRLog.trace(6, 4400192,new Long(data.length));
		}
        output.write(data);
    }

 	private String getFileName(int pageNo) {
    	int idxsize = 0;
    	// idx_0 holds the interim file count; it is cast to Integer below, so it must be an
    	// Integer.
    	idxsize = new Long(this.pageOffsets.get("idx_"+0).toString()).intValue();
    	if(((Integer)this.pageOffsets.get("idx_"+0)).intValue() == 1) {
    		return "interimResult_"+1;
		}
    	// idx_i is the highest page in file i: with idx_1 = 10 and idx_2 = 20, page 15 fails 15 <=
    	// 10, passes 15 <= 20, and maps to interimResult_2.
    	for (int i = 1; i <= idxsize; i++) {
			if (pageNo <= ((Integer) this.pageOffsets.get("idx_" + i)).intValue()) {
				return "interimResult_"+ i;

			}

		}
		// Pages above every bound fall back to the first file.
		return "interimResult_1";
	}
   


    /** Export one HTML page with its navigator bars,
     * returns the top position for the next page.
     */
    protected int exportPage(int top, int pageNo, Rectangle pageRect)
			    throws IOException, JRStopEngineException {
        // pagenum is the 1-based view position used for links; pageNo1 is the source page whose
        // bytes are copied.
        int pagenum = pageNo;
        int pageNo1 = plsParameter.getplsViewPageList()[pageNo-1];       
        int width = (int) pageRect.getWidth();
        int height = (int) pageRect.getHeight();
 
        // The navigator and layout calls unindent more often than they indent, so resetting here
        // keeps the depth from drifting from page to page.
        indentLevel = 0; 
  
        writePageBlockStart(top, width, height); 
 
        writePageData(output, pageNo1);
 
        // The page body sits below the top navigator bar.
        top += pageHeight;    

        // In multi-file mode the bottom navigator gets the right edge x + width as its width and
        // top + height as its base; single-file mode draws no bottom navigator.
        if (isMultifile) {
            writePageLayout((int) pageRect.getX(), pagenum,
					    (int) pageRect.getX(),
					    (int) (width + pageRect.getX()),
					    top + height);
        } else {
            writePageLayout((int) pageRect.getX(), pagenum,
					    (int) pageRect.getX(), width, height);
        }
        // Each page takes its height plus two bar heights: from top 0 with height 800 and bar
        // height h, the next page starts at 800 + 2h.
        top += (height + pageHeight);        
        return top;
    }


    private void writePageBlockStart(int top, int width, int height)
			    throws IOException {
        indent();
        writeBytes(this.blockStartBytes);
        StringBuffer buffer = new StringBuffer();
        // Completes the tag begun by blockStartBytes with the block's top offset in pixels.
        buffer.append(top).append("px; left:0px;\">");
        writeText(buffer.toString());

        // The top navigator sits at 0 inside the block and uses pageCounter as its page number.
        drawPageNavigator(width, pageCounter, 0);
    }


    private String pageAnchorName(int pageNo) {
        // Names that drawPageNavigator writes and pageHref targets.
        return ("page_" + pageNo);
    }


    /** Navigator bar focuses on the current page*/

    protected void drawPageNavigator(int width, int pageNo, int top)
			    throws IOException {
        int pageWidth = width;
        int height = pageHeight;
        indent();
        StringBuffer buffer = new StringBuffer();
        // Outer div one bar high at the given top, holding this page's anchor and an inner
        // centered link bar with the hyperlinkID class.
        String pageStyle =
            "<div style=\"position:absolute;width:" + pageWidth +
            "px;top:" + top + "px;height:" + height + "px;\">";
        buffer.append(pageStyle);
        String link2 = "<a name=\"" + pageAnchorName(pageNo) +
                       "\"/>";
        buffer.append(link2);
        String divclas2 =
            "<div" + " class=\"" + HtmlConstant.hyperlinkID +
            " \" " +
            "style=\"z-index:1;text-align:center;position:absolute;top:0;width:" +
            pageWidth + "px;" + "\"> ";
        buffer.append(divclas2);

        // Section 508 adds a skip link with accesskey s pointing to mainContent<pageNo>, placed
        // before the buttons.
        if (isSection508) {
            String skipTo =
				    "<a href=\"#" + "mainContent" +
				    pageNo + "\" accesskey=\"s\" title=\"" +
				    skipLabel +
				    "\">" + skipLabel + "</a>" +
				    "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
            buffer.append(skipTo);
        }

        writeText(buffer.toString());
        drawNavigatorButton(pageNo);      

        // Two unindents against one indent leave indentLevel one lower than on entry; the first
        // divCloseBytes ends the link bar, the last ends the outer div after the page number.
        unindent();
        writeIndent();
        writeBytes(this.divCloseBytes);

        writeIndent();        

        drawPageNumber(pageNo, pageWidth);        

        unindent();
        writeIndent();
        writeBytes(this.divCloseBytes);
    }

    protected void drawPageNumber(int pageNo, int pageWidth) throws IOException {
        // The class attribute is left open so pageNumClassBytes follows it, and the width value
        // then ends with px;"> to close the tag.
        String pagenum = "<div class=\"pagenum" ;
        writeText(pagenum);
        writeBytes(this.pageNumClassBytes);
        writeText(pageWidth +
			      "px;\"> ");
        String pagenumRage = "";
        pagenumRage = getPageNumberMessage(pageNo, totalPages);
        writeText(pagenumRage);

        writeBytes(this.divCloseBytes);


    }

    public String getPageNumberMessage(int currentPage, int totalPage)
    {
        String ppNumber = this.pageNumberFormat;
        String currentTip = "@CurrentPageNumber;";
        String totalTip = "@TotalPageNumber;";

        String result = "";

        if(ppNumber != null && !ppNumber.equals(""))
        {
            // Only the first occurrence of each token is replaced: "Page @CurrentPageNumber; of
            // @TotalPageNumber;" with 3 and 10 gives "Page 3 of 10".
            int index = ppNumber.indexOf(currentTip);
            if(index != -1)
            {
                result = ppNumber.substring(0, index);
                result += currentPage;
                result += ppNumber.substring(index + currentTip.length());
            }
            else
            {
                result = ppNumber;
            }

            index = result.indexOf(totalTip);
            if(index != -1)
            {
                String tmpResult = result.substring(0, index);
                tmpResult += totalPage;
                tmpResult += result.substring(index + totalTip.length());
                result = tmpResult;
            }
        }
        else
        {
            // Without a format the text is, for example, 3 of 10 with non-breaking spaces around
            // each word.
            result = "&nbsp;"+ currentPage + "&nbsp;of&nbsp;" + totalPage;
        }
        return result;
    }

    protected void drawNavigatorButton(int pageNo) throws IOException {
        // A one-page report gets no buttons; page 1 gets Next and Last, the last page First and
        // Prior, others all four, with separatorBytes between. Exactly one link carries accBytes:
        // Next on page 1, First elsewhere.
        if (totalPages != 1) {
            if (pageNo == 1) {
                drawNextButton(pageNo);                                               
                writeBytes(this.separatorBytes);
                drawLastButton();
            } else if (pageNo == totalPages) {
                drawFirstButton();  
                writeBytes(this.separatorBytes);
                drawPriorButton(pageNo); 
            } else {
                drawFirstButton(); 
                writeBytes(this.separatorBytes);
                drawPriorButton(pageNo); 
                writeBytes(this.separatorBytes);
                drawNextButton(pageNo); 
                writeBytes(this.separatorBytes);
                drawLastButton();
            }
        }
    }

    protected void drawPriorButton(int pageNo) throws IOException {

        // Single-file links jump to the previous page's anchor; multi-file links append pageNo - 1
        // to urlPrefix and the query.
        if (!isMultifile) {
            drawNavigationHrefTag(prevLabel, pageHref(pageNo - 1),
					    false);
        } else {
            drawNavigationHrefTag(prevLabel,
                      urlPrefix + flushQuery + (pageNo - 1),
					    false);
        }
    }

    protected void drawLastButton() throws IOException {
        if (!isMultifile) {
            // In single-file mode Last targets anchor page_<totalPages>.
            drawNavigationHrefTag(lastLabel, pageHref(totalPages),
					    false);
        } else {
            drawNavigationHrefTag(lastLabel, urlPrefix + lastQuery, false);
        }
    }


    protected void drawNextButton(int pageNo) throws IOException {

        if (!isMultifile) {
            boolean withAcc = false;

            // Only page 1's Next carries the access key, since First, which holds it elsewhere, is
            // not drawn on page 1.
            if ((pageNo == 1)) {
                withAcc = true;
            }

            drawNavigationHrefTag(nextLabel, pageHref(pageNo + 1),
					    withAcc);
        } else {
            boolean withAcc = false;

            if ((pageNo == 1)) {
                withAcc = true;
            }

            drawNavigationHrefTag(nextLabel,
                      urlPrefix + exportQuery + (pageNo + 1),
					    withAcc);
        }
    }


    protected void drawFirstButton() throws IOException {
        if (!isMultifile) {
            drawNavigationHrefTag(firstLabel, pageHref(1), true);
        } else {
            drawNavigationHrefTag(firstLabel, urlPrefix + firstQuery, true);
        }
    }


    private String pageHref(int pageNo) {
        return "#" + pageAnchorName(pageNo);
    }


    protected void drawNavigationHrefTag(String text, String href, boolean withAcc)
			    throws IOException {
        // The label goes into both the title attribute and the link body; accBytes, when
        // requested, lands inside the opening tag before its closing >.
        writeText("<a href=\"" + href + "\" title=\"" + text + "\"");

        if (withAcc) {
            writeBytes(this.accBytes);
        }

        writeText(">" + text + "</a>");
    }

    private void writeRectStyle(ExpRect rect) throws IOException {

        // Only left and top are written; size, background and borders are left to other code.
        String stylePatn =
            " left:" + rect.getX() + "px;top:" + rect.getY() + "px;";

        writeText(stylePatn);
    }


    private String buildRectStyle(String id, ExpRect rect, String periodicStyles) {
        StringBuffer buffer = new StringBuffer();

        // Declarations are periodicStyles, then background color, then borders; a nonempty result
        // is also added to styleBuffer as a rule for class id, and the same text is returned.
        if (periodicStyles != null) {
            buffer.append(periodicStyles);
        }

        String bgcolor = HtmlUtil.getHtmlBgColorTags(rect.getBgColor());

        buffer.append(bgcolor);
        buffer.append(buildBorderStyle(rect));

        if (buffer.length() > 0) {
            appendStyle("\t." + id + "{" + buffer.toString() + "}\n");
        }

        return buffer.toString();
    }


    void appendStyle(String additional) {
        // Rules collect in the buffer that createStyles started.
        this.styleBuffer.append(additional);
    }


    private StringBuffer buildBorderStyle(ExpRect rect) {
        StringBuffer buffer = new StringBuffer();

        // Sides join in the order top, bottom, left, right; a side that fails buildBorderSide's
        // test adds nothing.
        buffer.append(buildBorderSide("border-top", rect.getTopBorder())).append(buildBorderSide(
            "border-bottom", rect.getBottomBorder())).append(buildBorderSide("border-left",
            rect.getLeftBorder())).append(buildBorderSide("border-right", rect.getRightBorder()));

        return buffer;
    }


    StringBuffer buildBorderSide(String borderID, ExpLineStyle line) {
        StringBuffer buffer = new StringBuffer();

        // A side is written only for a line that exists and has a positive width, a color, and a
        // style other than borderStyle[0], compared case-sensitively.
        if (((line != null) && (line.getLineWidth() > 0) &&
             (line.getColor() != null) && (!line.getLineStyle().equals(ExpLineStyle.borderStyle[0])))) {
                buffer.append(borderID).append(":");
                buffer.append(buildLineValue(line));
        }

        return buffer;
    }


    StringBuffer buildLineValue(ExpLineStyle line) {
        StringBuffer buffer = new StringBuffer();

        if (line.getLineStyle().equalsIgnoreCase(ExpLineStyle.borderStyle[0])) {
            return null;
        }
        // Width 2 and style solid give "2px solid", followed by " #" plus the hex color and ";",
        // or just ";" when no hex string comes back.
        buffer.append(line.getLineWidth() + "px " + line.getLineStyle());

        String hexColor = HtmlUtil.getColorString(line.getColor());

        if (hexColor != null) {
            buffer.append(" #" + hexColor + ";");
        } else {
            buffer.append(";");
        }

        return buffer;
    }


    private void writePageLayout(int x, int pageNo, int left, int width,
				 int height)
			    throws JRStopEngineException, IOException {

        // Closes the page block's div and writes lineBreakBytes before any bottom navigator.
        writeIndent();
        unindent();
        writeIndent();
        writeBytes(this.divCloseBytes);
        writeIndent();
        writeBytes(this.lineBreakBytes);
        writeIndent();

        if (isMultifile) {
            writeIndent();
            // exportPage passes top + height, so from block top 0, height 800 and bar height h
            // this bar sits at 800 + 2h.
            drawPageNavigator(width, pageNo,
					    height + pageHeight);
        }

        unindent();
        writeIndent();
        writeBytes(this.divCloseBytes);
    }


    void indent() throws IOException {
        indentLevel++;
        writeIndent();
    }

    void unindent() {
        --indentLevel;
    }

    void writeIndent() throws IOException {
        writeBytes(indentBytes);

        // At zero or negative depth the loop does not run and only indentBytes is written.
        for (int i = 0; i < indentLevel; ++i) {
            writeBytes(indentUnitBytes);
        }
    }

    void writeText(String text) throws IOException {
        // Text is encoded with this exporter's encoding, which defaults to UTF-8. The byte settings are
        // written as given, without re-encoding.
        output.write(text.getBytes(encoding));
    }

    void writeBytes(byte[] bytes) throws IOException {
        output.write(bytes);
    }
}
