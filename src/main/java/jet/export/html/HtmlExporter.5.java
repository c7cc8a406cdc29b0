package jet.export.html;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.DSArea;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.ie.io.PJFDataOutput;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;
import jet.util.RAFile;

public class HtmlExporter extends AbstractExporter {
	int I = HtmlConstant.NavigatorBarHeight;
	protected HtmlParameter _params;
	  
	protected int _resolution = -1;
	
	// Current page Number
	protected int _pageNum = 0;
	private int C = 0;
	File B;
	BufferedWriter D;

    private long bgRect = 2147483648L;
    private RAFile booleanValue;
    private File borderStyle;
    private PJFDataOutput canBeDrillDown;
    /**
     * This and the following fields track per-export state; drawFirstButton is the group nesting
     * depth kept by exportElement.
     */
    private Hashtable checkFilePathExist = new Hashtable<>();
    private Hashtable checkResultFileList = new Hashtable<>();
    private Hashtable checkStop = new Hashtable<>();
    private static boolean clear = false;
    private Hashtable clearCacheRender = new Hashtable<>();
    private long contains = 0L;
    private int containsKey = 1;
    private String convertInchToPixel = ".tmp";

    private long convertPixelToUnit = 0L;

    private boolean convertUnitToInch = false;
    private int convertUnitToPixel = 0;
    private int copySrc2Dex = 0;
    private Hashtable createChartDataSetModel = new Hashtable<>();
    private long createImage = 0L;
    private int createMapLink = 0;
    private static String[] createUserLink = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
            "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "bb", "cc"};

    private int currentThread = 0;

    private int deIndent = 0;

    Map drawBorder = new HashMap<>();

    String drawContainerFooter = "c";
    private int drawFirstButton = 0;

    Map drawPageNavigator = new HashMap<>();
    private boolean drawPageNumber = false;
    int drawPriorButton = 0;

    int elementAt = -1;
    private JRVisiableResult equals;

    HashMap error = new HashMap<>();

    int exportElement = 0;

    Hashtable exportMapArea = new Hashtable<>();

    private ArrayList exportMapAreaLabel = new ArrayList<>();
    private ArrayList exportNewTableCell = new ArrayList<>();

	/**
	 * Dispatch takes the first matching branch, so reordering the tests can change which handler
	 * an object gets. Z() and B() bracket each exported element, and an early return skips both.
	 */
	protected void exportElement(JRObjectResult o)  throws IOException, JRStopEngineException
	{
		// track the group nesting level
		if ( o instanceof DSGroup )
		{
			int flag = ( ( DSGroup )o ).getFlag( );
			if ( flag == -1 )
				drawFirstButton++;
			else if ( flag == 1 )
				drawFirstButton--;
			return;
		}
		
		if ( Z( o ) )
			return;
		Z();
		writeDebugInfo( o );
		
		if (o instanceof DSNavigateButton)
			createUserLink((DSNavigateButton)o);
		else if (o instanceof DSFilterControl)
			currentThread((DSFilterControl)o);
		else if (o instanceof DSField)
			deIndent((DSField)o);
		else if (o instanceof DSParameterForm)
			I((DSContainer)o);
		else if (o instanceof DSNavigateControl)
			I((DSContainer)o);
		else if (o instanceof DSSection) {
			drawBorder((DSSection) o);
		}else if (o instanceof DSPicture)
		{
			int objectType = o.getObjectType();
			if (objectType == 128)
				drawPriorButton((DSPicture)o);
			else if (objectType == 129)
				checkResultFileList((DSPicture)o);
		}		else if (o instanceof DSColumn)
		{
			elementAt((DSColumn)o);
		}
		else if (o.getObjectType() == 4096)
			equals((JRVisiableResult)o);
		else if (o instanceof DSBarcode)
			canBeDrillDown((DSBarcode)o);
		else if (o instanceof DSTableCell)
			convertPixelToUnit((DSTableCell)o);
		else if (o instanceof DSTableRow)
			bgRect((DSTableRow)o);
		else if (o instanceof DSTextBox)
			checkStop((DSTextBox)o);
		else if (o instanceof DSMultiValueContainer)
			clear((DSMultiValueContainer)o);
		else if (o instanceof DSChartPlatform)
			drawLastButton((DSChartPlatform)o);
		else if (o instanceof DSTabularCell)
			close((DSTabularCell)o);
		else if (o instanceof DSParagraphText) {
			containsKey((DSParagraphText)o);
		}
		else if (o instanceof DSTextObj)
			drawPageNavigator((DSTextObj)o);
		else if (o instanceof DSCrossTab)
			drawNavigationHrefTag((DSCrossTab)o);
		else if (o instanceof DSTable)
			drawObjectShadow((DSTable)o);
		else if (o instanceof DSBody)
			clearCacheRender((DSBody)o);
		else if (o instanceof DSTabular)
			contains((DSTabular)o);
		else if (o instanceof DSParagraph)
			convertInchToPixel((DSParagraph)o);
		else if (o instanceof DSTableObject) {
			// An interrupt is rethrown so the export stops, while any other failure in a table
			// object is logged and the export carries on with the next element.
			try{
				getChartMapName((DSTableObject)o);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, "html JRInterruptedException", e);
				throw e;
			}catch(Exception e) {
				JRLog.error(2, e);
			}
		}else if (o instanceof DSSubReport){
			drawPageNumber((DSSubReport) o);			
		}
		else if (o instanceof DSShape){
			drawContainerFooter((DSShape) o);
		}	else if ( o instanceof DSMap)
			createImage((DSMap)o);

		
		// Sliders and geo maps are tested outside the chain above, so they may also have run one
		// of its handlers.
		if ( o instanceof DSSlider )
		{
			getCoordParts( ( DSSlider ) o);
		}
		else if ( o instanceof DSGMap)
			createChartDataSetModel( ( DSGMap ) o);
				
		B();
	}
	
	private void bgRect(DSTableRow resultRow) throws IOException, JRStopEngineException{
		I(resultRow);
	}

	// For the object who is reference reset the location
	JRObjectResult booleanValue( JRObjectResult obj )
	{
		JRObjectResult child = obj;
		
		// for chart, the exported chart should use the location of the reference
		boolean isAutoTitle = false;
		int y = 0;
		// The parent is read only when the first object is a reference, and that parent must be a
		// JRVisiableResult.
		if ( child.getObjectType( ) == 8192 )
		{
			y = ( ( JRVisiableResult ) child.getParent( ) ).getStartYPos( );
			isAutoTitle = true;
		}
	
		while ( child.getObjectType( ) == 8192 )
		{
			child = ( ( DSReference ) child ).getRefData( );
		}
		
		if ( child instanceof DSChartPlatform && isAutoTitle ){
			
			String key = borderStyle( child );
	        String value = String.valueOf( y );
	        
	        drawLastButton.put( key, value );
			
		}
	
		return child;
	}
	
	/**
	 * Key is page number and template index; page 3, template 7 gives "3-7".
	 */
	private String borderStyle( JRObjectResult child )
    {
        return _pageNum + "-" + child.getTemplateIndex( );
    }
	
	/**
	 * Holds the key from borderStyle, mapped to the Y start as a string.
	 */
	Map drawLastButton = new HashMap( );
	
	protected void drawContainerFooter() throws IOException {
		I();
	}


	void canBeDrillDown(DSBarcode barcode) throws IOException, JRStopEngineException {
        int bcW =  convertUnitToPixel(barcode.getWidth());
        int bcH = convertUnitToPixel(barcode.getHeight());
        Rectangle rect = getPixelBounds(barcode);
        JReportBarcode bmpBC = new JReportBarcode();
        bmpBC.setBounds(rect);
        bmpBC.setProperty(barcode);
        // BufferedImage rejects zero or negative sizes, so barcodes under one pixel are skipped.
        if(bcW < 1 || bcH < 1) {
          return;
        }
        BufferedImage bmpBuffer = new BufferedImage(bcW,bcH,BufferedImage.TYPE_INT_RGB);
        Graphics g = bmpBuffer.getGraphics();
        // A TYPE_INT_RGB buffer starts black, so the white fill gives the barcode its background.
        g.setColor(Color.WHITE);
        g.fillRect(0,0,rect.width,rect.height);
        bmpBC.paint(g);
     
       ImageInfo info = new ImageInfo();
        info.setWidth(rect.width);
        info.setHeight(rect.height);
        info.setType(0); 
        error(barcode,bmpBuffer,info);
	}

    private void checkFilePathExist(DSPicture picture, ExpRect rect ,String styleStr) throws IOException {
    	// A null style is treated as empty so the appends below do not add "null".
    	if (styleStr == null) styleStr = "";
        String imgStyle = "";
        if (isInvisibleRectSize(rect))
			return;
		drawObjectShadow(picture);
		boolean imageZoomFit = false;
		if (_params.getOverflowType() == 0)
			imageZoomFit = true;
		String desc = C(picture);
		styleStr += I(CCUtil.getStringPropertyByName(picture, "Html_style")); //image style
		_resolution(this.getStyleID(picture), rect, styleStr, imgStyle, desc, imageZoomFit);
		Z();
		DbBinary binImg = (DbBinary) picture.getRecord().getCell(CCUtil.getStringPropertyByName(picture, "ColumnName"));
		Image img = null;
		Toolkit kit = Toolkit.getDefaultToolkit();
		if (!binImg.isNull())
		{
			byte[] data = binImg.get();
			int mediaType = (Integer)picture.getPropertyByName("MediaType").getObject();
			if(data != null && data.length > 0)
			{
				// A media type of 2 is replaced by the format detected from the bytes.
				if(mediaType == 2)
					// check format type if media type is auto
					mediaType = PictureFileFormatDetector.getPictureFileType(data);
				if(mediaType == 4 || mediaType == 0)
				{
					// image
					img = kit.createImage(data);

				}
				else if(mediaType == 1)
				{
					// bitmap
			    	BitmapReader bmpReader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(data)));
					if (bmpReader != null)
					{
						img = kit.createImage(bmpReader.getMemImgSrc());

						
					}
				}
			}
			// For Section 508 output the long description is appended to the image description.
			if(_params.isSect508Html()){
                String alt_desc = I(picture,"Longdesc");
                desc += alt_desc;
            }
			
			String style = styleStr + I(CCUtil.getStringPropertyByName(picture, "Html_style")); //image style
			// When no image could be made, only the wrapper is written, and I() still closes it.
			if (img != null)
			{
				exportRender(img, 0, 0, rect.getWidth(), rect.getHeight(), mediaType, null,desc,null,style);
				
			}
		}
		I();
    }
    
    private void checkResultFileList(DSPicture picture) throws IOException {
        ExpRect rect = new ExpRect();
        String reString = setRect(picture, rect, true, true);
        checkFilePathExist(picture, rect, reString);
    }

    void checkStop(DSTextBox textBox) throws IOException, JRStopEngineException {
		I(textBox);
	}
	
	private void clear(DSMultiValueContainer multiValue) throws IOException, JRStopEngineException {
		I(multiValue);
	}
	
	private void clearCacheRender(DSBody body) throws IOException, JRStopEngineException {
		I(body);
	}
	
	private void close(DSTabularCell tabularCell) throws IOException, JRStopEngineException {
		I(tabularCell);
	}
	
	private void contains(DSTabular tabular) throws IOException, JRStopEngineException {
		I(tabular);
	}
		
	private void containsKey(DSParagraphText paragraphText) throws IOException {
		ExpRect rect = new ExpRect();
		String reString = setRect(paragraphText, rect, true, true);
		getAccesskeys(paragraphText, rect, reString);
	}

	private void convertInchToPixel(DSParagraph paragraph) throws IOException, JRStopEngineException {
		I(paragraph);
	}
	
	private void convertPixelToUnit(DSTableCell tableCell) throws IOException, JRStopEngineException {
		I(tableCell);
	}
	
	private int drawNavigationHrefTag = -1;
	private int drawNavigatorButton = 1;
	private int drawNextButton = 2;
	
    /**
     * Exports a table cell as an HTML th/td cell that wraps its children in a relatively positioned div.
     */
	public void exportDSTableCellWithHtmlTable(DSTableCell tableCell, boolean isHeader,String tableCellType, boolean isRowSpan) throws IOException, JRStopEngineException {
        ExpRect rect = new ExpRect();
        String styleString = setRect(tableCell, rect, true, true);
        String tableCellStyleID = getStyleID(tableCell);
        // Cell CSS is written only when Z(tableCell) is false; the markup below is written either
        // way.
        if (!Z(tableCell))
        	writeRectCSS(tableCellStyleID, rect, tableCellType);
        
        Z();
        if(isHeader)
        	C("<th ");
    	else
            C("<td ");
        String span_type = "colspan";
        
        if(isRowSpan)
        	span_type = "rowspan";
        
        C(span_type + "=\"" + tableCell.getColSpan() + "\" ");
        
        C(" class=\"" + tableCellStyleID + "\"");
        
        // The quote left open here is closed by the C("\" ") below, after the optional extra style
        // text.
        convertUnitToPixel(rect);
        if (styleString != null)
            C(styleString);
        C("\" ");
        
        writeTableCellAttributes(tableCell);
        
        C(">");

	    Z();
		{
			C("<div ");
			convertUnitToPixel(rect);
			// A relative div at 0,0 gives the cell's children a positioning origin inside the
			// cell.
			C("position:relative;left:0px;top:0px; \" >");
		}
	     
	    I(tableCell.getChildren());
	    D();
	    B();
        C("</div>");
        D();
		if(isHeader)
	        C("</th>"); //close table cell
		else
	        C("</td>");
		B();
	}
	
	/**
	 * Writes size and then position into the same still-open style attribute.
	 */
	private void convertUnitToInch(ExpRect rect) throws IOException {
		convertUnitToPixel(rect);
		copySrc2Dex(rect);
	}
	
	/**
	 * Opens a style attribute without closing its quote; the caller must append the closing quote.
	 * Width and height shrink by each border's width unless that border uses
	 * ExpLineStyle.borderStyle[0]; for example width 100 with 2px left and right borders gives
	 * 96px. Results below zero are clamped to 0.
	 */
	private void convertUnitToPixel(ExpRect rect) throws IOException {
		C(" style=\"overflow:hidden;");
			//consider the border width
			int width = rect.getWidth();
			int pixelWidth = rect.getLeftBorder().getLineWidth();
			if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
				width -= pixelWidth;
			
			pixelWidth = rect.getRightBorder().getLineWidth();
			if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
				width -= pixelWidth;

			int height = rect.getHeight();

			pixelWidth = rect.getTopBorder().getLineWidth();
			if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
				height -= pixelWidth;

			pixelWidth = rect.getBottomBorder().getLineWidth();
			if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
				height -= pixelWidth;
			width = (width > 0 ? width : 0);
			height = (height > 0 ? height : 0);
			C( "width:" + width + "px;" + "height:" + height + "px;");
	}
	
	private void copySrc2Dex(ExpRect rect) throws IOException {
            int left = rect.getX();
            int top = rect.getY();
            
            C(" left:" + left + "px;" +
                    "top:" + top + "px;");
	}
	
	boolean drawObjectShadow = false;
	
	protected void exportMapAreaLabel(JRVisiableResult area, StringBuffer geoMapString, DSArea ele)
		throws JRStopEngineException, IOException {
		geoMapString.append("<area ");
		createMapLink(ele, geoMapString);		
		String alt = toAttributeText(ele.getAlt());
		if(alt != null && !alt.equalsIgnoreCase("")){
			geoMapString.append(" title=\"" + alt + "\"");
			geoMapString.append(" alt=\"" + alt + "\"");
		}
		geoMapString.append(exportNewTableCell(area));
		String shape = "rect";
		// The shape attribute's quote is closed by the coords append that follows.
		geoMapString.append(" shape=\"" + shape);
		String style = "";
		Rectangle bounds = getPixelBounds(area);
		// Coords are left, top, right, bottom; bounds x=10, y=20, w=30, h=40 give "10,20,40,60".
		String coords = (bounds.x) + "," + (bounds.y) + "," 
			              + (bounds.x + bounds.width) + "," + (bounds.y + bounds.height);
		geoMapString.append("\" coords=\"" + coords + "\"/>");
	}


	/**
	 * Escapes the five characters that can end or break a quoted HTML attribute, so "a<b" becomes
	 * "a&lt;b"; null stays null.
	 */
	private static String toAttributeText(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Exports a geo map area as HTML area tags.
	 */
	protected void exportMapArea(DSArea ele, StringBuffer geoMapString)
		throws JRStopEngineException, IOException {
		final String[] shapes = new String[]{"default", "rect", "circle", "poly"};
		int typeIndex = ele.getShapeType();
		String alt = toAttributeText(ele.getAlt());
		String style = "";
		Rectangle bounds = getPixelBounds(ele);
		
		switch (typeIndex) {
			case 1:{//rect
				geoMapString.append("<area ");
				createMapLink(ele, geoMapString);
				if(alt != null && !alt.equalsIgnoreCase("")){
					geoMapString.append(" title=\"" + alt + "\"");
					geoMapString.append(" alt=\"" + alt + "\"");
				}
				geoMapString.append(exportNewTableCell(ele));
				// Shape type 4 has no entry of its own in shapes, so it is written as "poly";
				// other types index shapes directly.
				if (typeIndex == 4) {
					geoMapString.append(" shape=\"" + shapes[3]);
				} else {
					geoMapString.append(" shape=\"" + shapes[ele.getShapeType()]);
				}
				String coords = (bounds.x) + "," + (bounds.y) + "," 
			              + (bounds.x + bounds.width) + "," + (bounds.y + bounds.height);
				geoMapString.append("\" coords=\"" + coords + "\"/>");
				break;
			}
			case 2: {//circle
				geoMapString.append("<area ");
				createMapLink(ele, geoMapString);
				if(alt != null && !alt.equalsIgnoreCase("")){
					geoMapString.append(" title=\"" + alt + "\"");
					geoMapString.append(" alt=\"" + alt + "\"");
				}
				geoMapString.append(exportNewTableCell(ele));
				if (typeIndex == 4) {
					geoMapString.append(" shape=\"" + shapes[3]);
				} else {
					geoMapString.append(" shape=\"" + shapes[ele.getShapeType()]);
				}
				
				// Centre is the middle of the bounds and the radius is half the width only; bounds
				// x=10, y=20, w=40, h=30 give "30,35,20".
				String coords = (bounds.x + bounds.width / 2) + ","
								+ (bounds.y + bounds.height / 2) + ","
								+ bounds.width / 2;
				geoMapString.append("\" coords=\"" + coords + "\"/>");
				break;
			}
			case 3: {//poly
				geoMapString.append("<area ");
				createMapLink(ele, geoMapString);
				if(alt != null && !alt.equalsIgnoreCase("")){
					geoMapString.append(" title=\"" + alt + "\"");
					geoMapString.append(" alt=\"" + alt + "\"");
				}
				geoMapString.append(exportNewTableCell(ele));
				if (typeIndex == 4) {
					geoMapString.append(" shape=\"" + shapes[3]);
				} else {
					geoMapString.append(" shape=\"" + shapes[ele.getShapeType()]);
				}
				int[][] points = ele.getPolygon();
				// Polygon points are relative to the area and are offset by its pixel bounds.
				for (int j = 0; j < points.length; j++) {
					style += (bounds.x + convertUnitToPixel(points[j][0])) + ","
							+ (bounds.y + convertUnitToPixel(points[j][1])) + ",";
				}
				//finally, add the first point to coords to create closed poly
				style += (bounds.x + convertUnitToPixel(points[0][0])) + ","
							+ (bounds.y + convertUnitToPixel(points[0][1]));
							
				geoMapString.append("\" coords=\"" + style + "\"/>");
				break;
			}
			// Each part i starts at coordParts[i] and has groupPoints[i] points, so start plus
			// count must stay within the polygon length or the arraycopy throws; for example
			// coordParts {0,4} with groupPoints {4,3} yields parts 0..3 and 4..6, each written as
			// its own area with the same link and alt.
			case 4:{//group poly
				int[][] points = ele.getPolygon();
				int len = points.length;
				int[] x = new int[len];
				int[] y = new int[len];
				for (int i = 0; i< len; i++) {
					x[i] = convertUnitToPixel(points[i][0]);
					y[i] = convertUnitToPixel(points[i][1]);
				}
				
				int[] xPoints = null;
				int[] yPoints = null;
				
				int groupIndex = 0;
				int[] groupPoints = ele.getGroupPoints();
				int[] coordParts = ele.getCoordParts();
				
				int startIndex, len1;
				for (int i = 0; i < coordParts.length; i++) {
					startIndex = coordParts[i];
					len1 = groupPoints[i];
					xPoints = new int[len1];
					yPoints = new int[len1];
					System.arraycopy(x, startIndex, xPoints, 0, len1);
					System.arraycopy(y, startIndex, yPoints, 0, len1);
					
					geoMapString.append("<area ");
					createMapLink(ele, geoMapString);
					if(alt != null && !alt.equalsIgnoreCase("")){
						geoMapString.append(" title=\"" + alt + "\"");
						geoMapString.append(" alt=\"" + alt + "\"");
					}
					geoMapString.append(exportNewTableCell(ele));
					if (typeIndex == 4) {
						geoMapString.append(" shape=\"" + shapes[3]);
					} else {
						geoMapString.append(" shape=\"" + shapes[ele.getShapeType()]);
					}
					// each part gets its own coords
					style = "";
					for (int j = 0; j < xPoints.length; j++) {
						style += (bounds.x + xPoints[j]) + ","
							+ (bounds.y + yPoints[j]) + ",";
					}
					geoMapString.append("\" coords=\"" + style + "\"/>");
				}
				break;
			}
			// Shape types outside 1..4 write nothing.
			default:
				break;
		}
	}
		
}
