/*
 * Turns the pages of one or more report communicators into a single RTF document, leaving the
 * drawing of each page's content to subclasses. exportDocument waits for each communicator, forces
 * it to 96 dpi, walks its pages, builds a DocPage sized and margined in twips through the
 * subclass's factory, then calls writePage and, for evaluation data, writeEvaluation before adding
 * the page and finally writing the whole document. The protected helpers that subclasses call from
 * writePage convert units to twips, build LineInfo border descriptions from rows, cells and result
 * properties, and paint backgrounds and borders into the shared docPage. drawBackGround needs an
 * Offset on top of the offsets stack, which initalValible creates empty. The cache and document
 * buffers are released in a finally block whether or not the export succeeds.
 */
package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GradientInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.ObjectFactory;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.RTFDoc;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExportUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.ImageEngine;
import jet.util.Propertiable;

/**
 * This class exports the document for Rtf format
 *
 */
abstract class BaseRtfExport extends BaseTool {

    /**
     * Whole output document taken from the factory in exportDocument; every page is added to it,
     * and it is freed and set to null when the export ends.
     */
    private RTFDoc rtfDoc;
    /**
     * Page currently being written; replaced for each report page before writePage runs, so the
     * drawing helpers always target the page in progress.
     */
    protected DocPage docPage;
    protected ObjectFactory rtfObjfactory;
    /**
     * Property names for border styles, ordered so that each index equals the TOP, LEFT, BOTTOM
     * and RIGHT constants below.
     */
    private static final String[] BORDERLINE = {"TopLine", "LeftLine", "BottomLine", "RightLine"};
    /**
     * Per-side width property names in the same TOP, LEFT, BOTTOM, RIGHT order; if the first one
     * exists on a result, all four per-side names are read instead of the single BorderWidth and
     * BorderColor properties.
     */
    protected static final String[] NEWBORDERWIDTH = {"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"};
    protected static final String[] NEWBORDERCOLOR = {"border-top-color", "border-left-color", "border-bottom-color", "border-right-color"};

    protected ImageEngine imageEngine = null;
    /**
     * Offsets pushed by subclasses while nesting into containers; drawBackGround reads the top
     * entry, so it must not be empty when that method runs.
     */
    protected Stack offsets;

    /**
     * Shares the value 0 with TOP but is compared against style and width values, where 0 means no
     * border on that side.
     */
    protected static final int NONE_LINE = 0;
    protected static final int TOP = 0;
    protected static final int LEFT = 1;
    protected static final int BOTTOM = 2;
    protected static final int RIGHT = 3;

    /**
     * Four reusable line descriptions filled by getBorderInfo whenever canBeReuse allows it, to
     * avoid a new object per call.
     */
    private LineInfo borderInfoCache = new LineInfo();
	private LineInfo propertiesInfoCache = new LineInfo();
	private LineInfo fillColorInfo = new LineInfo();
	private LineInfo fillGradientInfo = new LineInfo();
    
    protected static final int CENTER_X = 2;
    protected static final int CENTER_Y = 1;
    protected static final int DELTA_X = 3;
    protected static final int DELTA_Y = 2;
    protected static final int TOP_LINE = 20;
    protected static final int BOTTOM_LINE = 12;
    protected static final int LINE_SPACEING = 280;


    protected static final String EVAL = "JReport Evaluation Copy";
    protected static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
    protected static final String PHONE = JResource.getMessage("SalePhone") + " / "
        +JResource.getMessage("homeURL");


    //*************************************************
    protected static final String EVALFONT = "Arial Narrow";
    /**
     * Fonts for the evaluation banner: the larger one for the title line and the smaller one for
     * the contact lines.
     */
    protected static Font FT = new Font(EVALFONT, Font.PLAIN, 20);
    protected static Font FB = new Font(EVALFONT, Font.PLAIN, 12);

    protected static final FontRenderContext FTR = new FontRenderContext(FT.getTransform(),
                                                      false,
                                                      true);
    protected static final FontRenderContext FBR = new FontRenderContext(FT.getTransform(),
                                                      false,
                                                      true);

    protected static final Color DEF_COLOR = Color.cyan;
    /**
     * Banner sizes in twips: string bounds are measured in points, and each point is 20 twips, so
     * a bound 15 points high gives 300.
     */
    protected static final int TH = (int)(FT.getStringBounds(EVAL, FTR).getHeight() * 20);
    protected static final int BH = (int)(FB.getStringBounds(CONTACT, FBR).getHeight() * 20);
    protected static final int TW = (int)(FT.getStringBounds(EVAL, FTR).getWidth() * 20);
    /**
     * The contact and phone widths get 500 extra twips of room beyond the measured text.
     */
    protected static final int BW1 = (int)(FB.getStringBounds(CONTACT, FBR).getWidth() * 20) + 500;
    protected static final int BW2 = (int)(FB.getStringBounds(PHONE, FBR).getWidth() * 20) + 500;

    protected static final int TEXT_RENDER = 0;
    protected static final int TEXT_FIELD_RENDER = 4;
    //*************************************************

    protected RtfCache cache;
    /**
     * Communicators to export in order; a null entry is logged and skipped rather than stopping
     * the export.
     */
    private Communicator communicators[];
    private boolean withMargins;

    /**
     * noMargins is stored inverted, so margins are written unless the caller asks to drop them;
     * the image engine uses the same 96 dpi that exportDocument forces on each communicator.
     */
    BaseRtfExport(Communicator[] communicators, boolean noMargins) {
        this.communicators = communicators;
        this.withMargins = !noMargins;
        imageEngine = new ImageEngine();
        // set the resolution as 96
        imageEngine.setResolusion(96);
    }

    /**
     * Pages are counted from 1 within each communicator; pages numbered below startPage are
     * consumed and skipped, and the loop stops after the page numbered endPage.
     */
    private int startPage = -1;

    private int endPage = Integer.MAX_VALUE;

    /**
     * Set for each page from the enumeration, because a page may come from a linked sub-report
     * communicator rather than the one being enumerated.
     */
    private Communicator currentCommunicator; //communicator of the page being written

    /**
     * Runs the export in a fixed order: cache, encoding, factory, document, offsets, then the
     * pages of each communicator; output goes to os only after every page is built.
     */
    void exportDocument(BufferedOutputStream os, File cacheDir) throws
        java.io.IOException, JRStopEngineException, ExpException {

		initCache(cacheDir);
		
        // Only the first communicator's encoding is used for the whole document; a null or blank
        // value falls back to UTF-8.
        String encoding = communicators[0].getEncoding();
        if (encoding == null || encoding.trim().length() == 0) {
            encoding = "UTF-8";
        }
        createObjFactory(encoding);
        rtfDoc = rtfObjfactory.getDoc();
        initalValible();
        try {
            for (int m = 0; m < communicators.length; ++m) {
                Communicator communicator = communicators[m];
                if (communicator == null) {
                    logCommunicatorNullInfo(m);
                    continue;
                }

                //wait until comm generation completed
                waitForCommunicator(communicator);

                // The original resolution is restored in the finally below even when a page fails,
                // so the communicator is left as it was found.
                int temp_resolution = communicator.getResolution();

                try {
                    communicator.setResolution(96);

                    boolean isEval = ((DataStream)communicator.getDataStream(0)).ie() == (1);
                    CommEnumeration enumeration = new CommEnumeration(
                        communicator);
                    // The margins stay 0 when margins are disabled; page_no restarts at 0 for each
                    // communicator because it is declared inside the loop.
                    int top = 0, left = 0, right = 0, bottom = 0, page_no = 0;

                    //init the communicator stack
                    Stack communicatorStack = new Stack();
                    communicatorStack.push(communicator);

                    Color header_bg = communicator.getHeaderInfo(0).background;
                    int offset = 0;

                    while (enumeration.hasMoreElements()) {
                        ExportUtil.checkStop(communicator);
                        page_no++;

                        // Skipped pages still call nextElement so the enumeration advances;
                        // without it the loop would never end.
                        if (page_no < startPage) {
                            enumeration.nextElement();
                            continue;
                        }

                        currentCommunicator = enumeration.getCurrentCommunicator();

                        //check current communitor for bookmarks link
                        boolean isNewPageGroup = false;
                        if (!currentCommunicator.equals(communicatorStack.peek())) {
                            communicatorStack.push(currentCommunicator);
                            isNewPageGroup = true;
                        }

                        
                        DSPage dmPage = (DSPage)enumeration.nextElement();
                        Rectangle pageRect = dmPage.getPageArea();
                        Rectangle printableRect = dmPage.getPrintableArea();
                        // Margins are the gaps between the page area and the printable area; for a
                        // page 100 units wide with a printable area at x 10 and 80 wide, left is
                        // 10 and right is 100 - (10 + 80) = 10, both then converted to twips.
                        if (withMargins) {
                            left = unitToTwip(printableRect.x);
                            top = unitToTwip(printableRect.y);
                            right = unitToTwip(pageRect.width - (printableRect.x + printableRect.width));
                            bottom = unitToTwip(pageRect.height - (printableRect.y + printableRect.height));
                        }

                        int dmPageWidth = unitToTwip(pageRect.width);
                        int dmPageHeight = unitToTwip(pageRect.height);

                        PageInfo pageinfo = new PageInfo(dmPageWidth, dmPageHeight,
                            left, top, right, bottom, header_bg);
                        docPage = rtfObjfactory.createPage(pageinfo);

                        writePage(dmPage, isNewPageGroup);

                        if (isEval) {
                            writeEvaluation();
                        }

                        rtfDoc.addPage(docPage);

                        // Checked after the page is added, so endPage itself is included in the
                        // output.
                        if (page_no == endPage) {
                            break;
                        }
                    }
                } finally {
                    communicator.setResolution(temp_resolution);
                }
            }
            // Output happens once, after all communicators are processed, so nothing reaches the
            // stream if any page throws.
            rtfDoc.output(os);
            os.flush();
        } finally {
            // Runs on success and failure alike, freeing the document buffer and the temporary
            // cache.
            if (rtfDoc != null) {
                rtfDoc.free(); //free buffer
                rtfDoc = null;
            }
            clear();
        }
    }

    /**
     * Blocks until the communicator has finished generating, then traces the wait time in
     * milliseconds when trace level 4 is on.
     */
    private void waitForCommunicator(Communicator com) throws ExpException {
        long t1 = System.currentTimeMillis();
        com.waitFinished();
        long t2 = System.currentTimeMillis();
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 4406005, new Long(t2 - t1));
        }
    }

    /**
     * Bookmark name for the current page's communicator; getLinkInfo builds sub-report link
     * targets the same way, so links and bookmarks match.
     */
    protected String getCurPageBookMark() {
        return "mark" + currentCommunicator.hashCode();
    }

    /**
     * Returns a link to a sub-report bookmark when the field has a linked communicator id,
     * otherwise a local bookmark looked up from the field's link condition, or null when neither
     * exists.
     */
    protected LinkInfo getLinkInfo(DSField field) {
        LinkInfo rValue;
        int commLinkID = field.getLinkComm();
        if (commLinkID != -1) { // link to sub-report
            Communicator comm = currentCommunicator.getLinkedComm(commLinkID);
            rValue = new LinkInfo("mark" + comm.hashCode(), true);
        } else { //link to local bookmark
            String bookmark = currentCommunicator.getLinkedInfo(field.getLinkCondition());
            if (bookmark != null) {
                rValue = new LinkInfo(bookmark, false);
            } else {
                rValue = null;
            }
        }
        return rValue;
    }


    protected abstract void createObjFactory(String encoding);
    protected abstract void writeEvaluation() throws IOException;
    protected abstract void writePage(DSPage dmPage,boolean isReport)throws IOException;

     /**
     * initial valible
     */
    protected void initalValible(){
        offsets = new Stack();
    }

    /**
     * clear the temp file
     */
    protected void clear() {
        if (cache != null) {
            cache.clear();
            cache = null;
        }
    }

    /**
     * Deletes a file or a whole directory tree; children go first because a directory cannot be
     * deleted while it still holds files.
     */
    protected void deleteFile(File file) {
        if (file != null) {
            if (file.isFile() && file.exists()) {
                file.delete();
            } else if (file.isDirectory() && file.exists()) {
                File files[] = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
                file.delete();
            }
        }
    }

	/**
	 * Temporary storage under cacheDir; clear releases it when the export ends.
	 */
	private void initCache(File cacheDir){
		cache = new RtfCache(cacheDir, "rtf");
	}    
    
    /**
     *convert jreport unit to rtf twip
	 * @param unit jreport unit
     */
    protected int unitToTwip(int unit){
        return Unit.convertUnitToPixel(unit,1440);
    }

	protected int inchToTwip(int inch){
		return Unit.convertInchToPixel(inch,1440);
	}
	
    /**
     *convert twip to jReport unit
     * @param twip twip(1/1440inch)
     */
    protected int twipToUnit(int twip){
        return Unit.convertPixelToUnit(twip,1440);
    }

    /**
     * Get current row's borders info
	 * @param row the row which is expanded
	 * @return current row's border info
     */
    protected LineInfo[] getRowBorder(Row row){
        LineInfo[] lineinfos = new LineInfo[4];
        LineInfo line = null;
        if(row.hasLeftBorder()){
            line = new LineInfo();
			line.setColor(row.getLeftBorderColor());
			setLineStyle(line,row.getLeftBorderStyle());
			line.setLineWidth(unitToTwip(row.getLeftBorderWidth()));
			lineinfos[LEFT] = line;
        }
        if(row.hasTopBorder()){
			line = new LineInfo();
			line.setColor(row.getTopBorderColor());
			setLineStyle(line,row.getTopBorderStyle());
			line.setLineWidth(unitToTwip(row.getTopBorderWidth()));
            lineinfos[TOP] = line;
        }
        if(row.hasRightBorder()){
			line = new LineInfo();
			line.setColor(row.getRightBorderColor());
			setLineStyle(line,row.getRightBorderStyle());
			line.setLineWidth(unitToTwip(row.getRightBorderWidth()));
            lineinfos[RIGHT] = line;
        }
        if(row.hasBottomBorder()){
            line = new LineInfo();
			line.setColor(row.getBottomBorderColor());
			setLineStyle(line,row.getBottomBorderStyle());
			line.setLineWidth(unitToTwip(row.getBottomBorderWidth()));
            lineinfos[BOTTOM] = line;
		}
        
        return lineinfos;
    }

    /**
     * Get current cell's borders info
	 * @param cell the cell which is expanded
	 * @return current cell's border info
     */
    protected LineInfo[] getCellBorder(RectCell cell){
        LineInfo[] lineinfos = new LineInfo[4];
        LineInfo line = null;
        if(cell.hasLeftBorder()){
			line = new LineInfo();			
            line.setColor(cell.getLeftBorderColor());
			setLineStyle(line,cell.getLeftBorderStyle());
			line.setLineWidth(unitToTwip(cell.getLeftBorderWidth()));
            lineinfos[LEFT] = line;
        }
        if(cell.hasTopBorder()){
			line = new LineInfo();           
            line.setColor(cell.getTopBorderColor());
			setLineStyle(line,cell.getTopBorderStyle());
			line.setLineWidth(unitToTwip(cell.getTopBorderWidth()));
            lineinfos[TOP] = line;
        }
        if(cell.hasRightBorder()){
			line = new LineInfo();
            line.setColor(cell.getRightBorderColor());
			setLineStyle(line,cell.getRightBorderStyle());
			line.setLineWidth(unitToTwip(cell.getRightBorderWidth()));
            lineinfos[RIGHT] = line;
        }
        if(cell.hasBottomBorder()){
			line = new LineInfo();
            line.setColor(cell.getBottomBorderColor());
			setLineStyle(line,cell.getBottomBorderStyle());
			line.setLineWidth(unitToTwip(cell.getBottomBorderWidth()));
            lineinfos[BOTTOM] = line;
        }
        return lineinfos;
    }

    /**
     * Get the info for draw border
     * @param result container object
     * @return the border line infos indexed by TOP, LEFT, BOTTOM and RIGHT
     */
    protected LineInfo[] getBorderInfo(JRVisiableResult result){
        int[] styles = getBorderStyle(result);
		int[] width;
		Color[] color;
		if (result.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
			width = getBorderWidth(result, true);
			color = getBorderColor(result, true);
		} else {
			width = getBorderWidth(result, false);
			color = getBorderColor(result, false);
		}
        // When canBeReuse allows, the cached instance itself is filled and returned, so a later
        // call may overwrite it; callers should use the result before asking again.
        LineInfo tmp = borderInfoCache.canBeReuse() ? borderInfoCache : new LineInfo();
        LineInfo fColor = fillColorInfo.canBeReuse() ? fillColorInfo : new LineInfo();
        LineInfo oth = propertiesInfoCache.canBeReuse() ? propertiesInfoCache : new LineInfo();
        LineInfo fGradient = fillGradientInfo.canBeReuse() ? fillGradientInfo : new LineInfo();
		
        setLineStyle(tmp, styles[LEFT]);
        setLineStyle(oth, styles[TOP]);
        setLineStyle(fColor, styles[RIGHT]);
        setLineStyle(fGradient, styles[BOTTOM]);

        tmp.setColor(color[LEFT]);
        oth.setColor(color[TOP]);
        fColor.setColor(color[RIGHT]);
        fGradient.setColor(color[BOTTOM]);
			
		tmp.setLineWidth(unitToTwip(width[LEFT]));
		oth.setLineWidth(unitToTwip(width[TOP]));
		fColor.setLineWidth(unitToTwip(width[RIGHT]));
		fGradient.setLineWidth(unitToTwip(width[BOTTOM]));
		
        LineInfo[] lineInfos = new LineInfo[4];

        // A side whose width is 0 twips is left null, which callers take to mean no border on that
        // side.
        if (tmp.getLineWidth() > 0) {
            lineInfos[LEFT] = tmp;
        }
        if(oth.getLineWidth() > 0){
            lineInfos[TOP] = oth;
        }
        if(fColor.getLineWidth() > 0){
            lineInfos[RIGHT] = fColor;
        }
        if(fGradient.getLineWidth() > 0){
            lineInfos[BOTTOM] = fGradient;
        }       
        return lineInfos;
    }

    /**
     * get the four direction border's style
     * @param result result object
     * @return the four direction border's style
     */
    protected int[] getBorderStyle(JRVisiableResult result){
		int[] bStyle = new int[4];
		for (int i = 0; i < 4; i++) {
			bStyle[i] = getIntProperty(result, BORDERLINE[i]);
		}
		return bStyle;
    }
	
	/**
	 * check border style, if any border style is changed by a formula return false, else return true
	 */
	protected boolean borderStyleCanBeStrore(JRVisiableResult result) {
		for (int i = 0; i < 4; i++) {
			if (isChangeByFormularProperty(result, BORDERLINE[i]))
				return false;
		}
		return true;
	}

	protected boolean isChangeByFormularProperty(JRObjectResult result, String name) {
		return CCUtil.isChangeByFormularProperty(result, name);
	}	

	/**
	 * Looks at the template's property rather than the result's own value, and treats a missing
	 * property as not changed.
	 */
	protected boolean isChangeByFormularNewProperty(JRObjectResult result, String name) {
		Propertiable property = result.getTemplate().getPropertyByName(name);
		if (property != null && property.isChangeByOther()) {
			return true;
		}
		return false;
	}

    /**
     * get the four direction border's width
     * @param result result object
	 * @return the four direction border's width
     */
    protected int[] getBorderWidth(JRVisiableResult result, boolean isNew){
        int[] bWidth = new int[4];
		if (isNew) {
			for (int i = 0; i < 4; i++) {
				bWidth[i] = getNewIntProperty(result, NEWBORDERWIDTH[i]);
			}
		} else {
			int width = getIntProperty(result, "BorderWidth");
			for (int i = 0; i < 4; i++) {
				bWidth[i] = width;
			}
        }
        return bWidth;
	}

	/**
	 * according to the border properties, check the result whether it can be store in result template.
	 */
	protected boolean borderWidthCanBeStore(JRVisiableResult result, boolean isNew) {
		if (isNew) {
			for (int i = 0; i < 4; i++) {
				if (isChangeByFormularNewProperty(result, NEWBORDERWIDTH[i]))
					return false;
			}
			return true;
		} else {
			return !isChangeByFormularProperty(result, "BorderWidth");
		}
	}

	/**
     * get the four direction border's color
     * @param result result object
	 * @return the four direction border's color
     */
    protected Color[] getBorderColor(JRVisiableResult result, boolean isNew){
        Color[] color = new Color[4];
		if (isNew) {
			for (int i = 0; i < 4; i++) {
				color[i] = getNewColorProperty(result, NEWBORDERCOLOR[i]);
			}
		} else {
			Color oldColor = getColorProperty(result, "BorderColor");
			for (int i = 0; i < 4; i++) {
				color[i] = oldColor;
			}
        }
        return color;
	}

	/**
	 * check border color, if any border color is changed by a formula return false, else return true;
	 */
	protected boolean borderColorCanBeStore(JRVisiableResult result, boolean isNew) {
		if (isNew) {
			for (int i = 0; i < 4; i++) {
				if (isChangeByFormularNewProperty(result, NEWBORDERCOLOR[i]))
					return false;
			}
			return true;
		} else {
			return !isChangeByFormularProperty(result, "BorderColor");
		}
    }

    /**
     * given the draw line,choose style
     * @param line  linedraw object
     * @param style line style
     */
    protected void setLineStyle(LineInfo line,int style) {
        switch (style) {
            case 1:
                line.setLineStyle((byte) 1);
                line.setDashed((byte) 6);
                break;
            case 2:
                line.setLineStyle((byte) 1);
                line.setDashed((byte) 9);
                break;
            case 3:
                line.setLineStyle((byte) 1);
                line.setDashed((byte) 8);
                break;
            case 4:
                line.setLineStyle((byte) 1);
                line.setDashed((byte) 10);
                break;
            case 5:
                line.setLineStyle((byte) 2);
                line.setDashed((byte) 6);
                break;
            default:
                line.setLineStyle((byte) 0);
                break;
        }
    }

    /**
     * Draw the container's background
     * @param container container object
     * @param level offset in twips added to the x position
     * @param padding value passed to getY for the y position
     * @return Container's real size and position
     * @throws IOException
     */
    protected int[] drawBackGround(DSContainer container, int level, int padding) throws IOException {
        // The x position adds level after conversion, so level is already in twips while the
        // container offsets are in report units.
        Offset offset = (Offset) this.offsets.peek();
        int oldX = unitToTwip(container.getX() + offset.dx) + level;
        int oldY = unitToTwip(getY(container, padding) + offset.dy);
        int oldWidth = unitToTwip(container.getWidth());
        int oldHeight = unitToTwip(container.getHeight());
        // A null fill means no background color, so nothing is painted, but the computed rectangle
        // is still returned for drawBorder.
        FillInfo fillInfo = getFillProperty(container);
        if(fillInfo != null){
			// 45: round box result
			if (container.getObjectType() == 45
				&& BorderIsRound(container)) {
				docPage.fillRoundBoxBackGround(oldX, oldY, oldWidth, oldHeight, fillInfo);
			} else {
				docPage.fillBackGround(oldX, oldY, oldWidth, oldHeight, fillInfo);
			}
		}
        // Returned as x, y, width, height in twips, the same order drawBorder takes.
        return new int[]{oldX, oldY, oldWidth, oldHeight};
	}

	/**
	 * Reads the border joint through DrawBorderAdapter and reports whether it is round.
	 */
	protected boolean BorderIsRound(JRVisiableResult result) {
		BorderProperties borderProperties = DrawBorderAdapter.ConvertBorderProperties(result, 72);
		boolean isRound = false;
		if (borderProperties.getBorderJoint() == BorderProperties.BORDERJOINT_ROUND) {
			isRound = true;
		}
		return isRound;
	}

    /**
     * Get the property value of the object
     * @param result result object
     * @return Filled Style, or null if there is no background color
     * @throws IOException
     */
    protected FillInfo getFillProperty(JRVisiableResult result) throws IOException {
        // Picks the fill type: a solid color, an image, a gradient built from start and end
        // colors, transparency and style, or an image for any other pattern.
        FillPatternProperties fillProperties = FillPatternAdapter.ConvertProperties(result);

        FillInfo fillInfo = new FillInfo();

        int fillPatternType = fillProperties.getFillPatternType();
		// A color fill with no background color means the object has no background, and the null
		// return tells drawBackGround to skip painting.
		if (fillPatternType == FillPatternProperties.FILL_COLOR && fillProperties.getBackgroundColor() == null) {
			return null;
		}

        if(fillPatternType == FillPatternProperties.FILL_COLOR){
			fillInfo.setFillColor(fillProperties.getBackgroundColor());
		} else if(fillPatternType == FillPatternProperties.FILL_IMAGE) {
			fillInfo.setImage(getGroundImage(result));
		} else if(fillPatternType == FillPatternProperties.FILL_GRADIENT){
			Color gStartColor = fillProperties.getGradientStartColor();
			Color gEndColor = fillProperties.getGradientEndColor();
			int transparency = fillProperties.getTransparency();
			int gStyle = fillProperties.getGradientStyle();
			fillInfo.setGradient(new GradientInfo(gStartColor, gEndColor, transparency, gStyle));
		} else {
			//others are treat as image
			fillInfo.setImage(getGroundImage(result));
		}

        return fillInfo;
    }

    /**
     * Paint the fill pattern of the result into a background image
     * @param result result object
     * @throws IOException
     */
    protected ImageInfo getGroundImage(JRVisiableResult result) throws
        IOException {
            // Paints the fill pattern into a transparent image the size of the result's bounds; a
            // zero width or height makes BufferedImage throw IllegalArgumentException.
            Rectangle rec = result.getBounds();

            Image image = new BufferedImage((int)rec.getWidth(), (int)rec.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics g = image.getGraphics();

            FillPatternAdapter adapter = new FillPatternAdapter(result);
            adapter.fillPattern(g, new Rectangle(0, 0, rec.width, rec.height));
            g.dispose();

            int[] widthAndHeight = getImageWH(image);

            return new ImageInfo(image, widthAndHeight[0], widthAndHeight[1]);
	}

    /**
     * Get Image's Width and Height
     * @param img
     * @return int[0]:width int[1]:height
     */
    protected int[] getImageWH(Image img) {
        // Pixel size is turned into report units and then into twips, so the image keeps its
        // displayed size in the document.
        int pWidth = Unit.convertPixelToUnit(img.getWidth(null));
        int pHeight = Unit.convertPixelToUnit(img.getHeight(null));
        int twipWidth = unitToTwip(pWidth);
        int twipHeight = unitToTwip(pHeight);
        int[] wh = {twipWidth, twipHeight};
        return wh;
    }

    /**
     * Draw the container's Bounds
     * @param container container object
     * @param oldX x position
     * @param oldY y position
     * @param oldWidth width
     * @param oldHeight height
     * @throws IOException
     */
    protected void drawBorder(DSContainer container, int oldX, int oldY, int oldWidth, int oldHeight) throws IOException {

        // Reads style, width and color the same way as getBorderInfo, then draws each side as a
        // separate line with one shared LineInfo.
        int[] bStyle = getBorderStyle(container);
		int[] bWidth;
		Color[] bColor;
		if (container.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
			bWidth = getBorderWidth(container, true);
			bColor = getBorderColor(container, true);
		} else {
			bWidth = getBorderWidth(container, false);
			bColor = getBorderColor(container, false);
		}

        LineInfo borderInfo = new LineInfo();

        //treat top border
        if (bStyle[TOP] != NONE_LINE && bWidth[TOP] != NONE_LINE) {
            int tmp = bWidth[TOP];
            tmp = unitToTwip(tmp);
            // The line is moved inward by half its width so the whole stroke stays inside the box;
            // a 40-twip top border is drawn at oldY + 20 and covers oldY to oldY + 40.
            int offsety = tmp / 2;
            borderInfo.setLineWidth(tmp);
            borderInfo.setColor(bColor[TOP]);
            setLineStyle(borderInfo, bStyle[TOP]);
            docPage.drawLine(oldX, (oldY + offsety),
                             (oldX + oldWidth), (oldY + offsety), borderInfo);
        }

        //treat left border
        if (bStyle[LEFT] != NONE_LINE && bWidth[LEFT] != NONE_LINE) {
			int tmp = bWidth[LEFT];
			tmp = unitToTwip(tmp);			
            int offsetx = tmp / 2;
			borderInfo.setLineWidth(tmp);
            borderInfo.setColor(bColor[LEFT]);
            setLineStyle(borderInfo, bStyle[LEFT]);
            docPage.drawLine((oldX + offsetx), oldY,
							 (oldX + offsetx), (oldY + oldHeight),
							 borderInfo);
        }

        //treat bottom border
        if (bStyle[BOTTOM] != NONE_LINE && bWidth[BOTTOM] != NONE_LINE) {
            // Bottom and right borders are moved inward from the far edge, subtracting the half
            // width instead of adding it.
            int tmp = bWidth[BOTTOM];
			tmp = unitToTwip(tmp);
            int offsety = tmp / 2;
			borderInfo.setLineWidth(tmp);
            borderInfo.setColor(bColor[BOTTOM]);
            setLineStyle(borderInfo, bStyle[BOTTOM]);
            docPage.drawLine(oldX, (oldY + oldHeight - offsety),
                             (oldX + oldWidth), (oldY + oldHeight - offsety),
                             borderInfo);
        }

        //treat right border
        if (bStyle[RIGHT] != NONE_LINE && bWidth[RIGHT] != NONE_LINE) {
			int tmp = bWidth[RIGHT];
			tmp = unitToTwip(tmp);
            int offsetx = tmp / 2;
			borderInfo.setLineWidth(tmp);
            borderInfo.setColor(bColor[RIGHT]);
            setLineStyle(borderInfo, bStyle[RIGHT]);
            docPage.drawLine((oldX + oldWidth - offsetx), oldY,
							 (oldX + oldWidth - offsetx), (oldY + oldHeight),
							 borderInfo);
        }
	}
	
	/**
	 * Draws the whole border as one round shape using the top side's line description, and draws
	 * nothing when the top side has no width.
	 */
	public void drawRoundBorder(DSContainer container, int oldX, int oldY, int oldWidth, int oldHeight) throws IOException{
		LineInfo lineInfo = getBorderInfo(container)[0];
		if (lineInfo != null) {
			docPage.drawShape(oldX, oldY, oldWidth, oldHeight, null, lineInfo, 2);
		}
	}

    /**
     * A link target name, plus whether it points to a sub-report's bookmark rather than a local
     * one.
     */
    class LinkInfo {
        private String link;
        private boolean linkReport;

        public LinkInfo(String link, boolean linkReport) {
            this.link = link;
            this.linkReport = linkReport;
        }

        public boolean isLinkReport() {
            return linkReport;
        }

        public String getLink() {
            return link;
        }
    }
}
