package jet.export.html;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.RectCell;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.FillPatternAdapter;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;

public class HtmlExporter extends AbstractExporter {
	int I = HtmlConstant.NavigatorBarHeight;
	protected HtmlParameter _params;
	protected int _resolution = -1;

	private int C = 0;

	File B;
	BufferedWriter D;

	ImageEngine F;
	ExportCache J;

	private Hashtable checkFilePathExist = new Hashtable();

	private boolean convertUnitToInch = false;
	private int convertUnitToPixel = 0;
	private int copySrc2Dex = 0;

	private int delete = 0;

	private String dispose = "t0";

	String drawContainerFooter = "c";

	boolean E = false;

	boolean drawExpandableDSContainerHeader = false;
	private int drawFirstButton = 0;

	Map drawLastButton = new HashMap();

	boolean drawObjectShadow = false;
	private JRVisiableResult equals;

	HashMap equalsIgnoreCase = new HashMap();

	Map exportBodyToIR = new HashMap();
	private int exportExpandableTableElements;
	private boolean exportFieldLink = true;

	private void getColorString(RectCell cell, int xOrg, int yOrg, Color pageColor) throws IOException {
		ExpRect rect = new ExpRect();
		int x = 0, y = 0;
		JRVisiableResult obj = cell.getDSTableCell();
		int left = 0, top = 0;
		if (obj.getParent() instanceof JRVisiableResult) {
			JRVisiableResult parentObj = (JRVisiableResult) obj.getParent();
			left = getLeftBorderWidth(parentObj);
			top = getTopBorderWidth(parentObj);
		}

		x = cell.getX();
		y = cell.getY();
		int width = cell.getX() + cell.getWidth() - x;
		int height = cell.getY() + cell.getHeight() - y;
		x = xOrg + cell.getX();
		y = yOrg + cell.getY();
		if (cell.getLeftBorderStyle() != 0)
			width = width - cell.getLeftBorderWidth();
		if (cell.getRightBorderStyle() != 0)
			width = width - cell.getRightBorderWidth();
		if (cell.getTopBorderStyle() != 0)
			height = height - cell.getTopBorderWidth();
		if (cell.getBottomBorderStyle() != 0)
			height = height - cell.getBottomBorderWidth();
		rect.setRect(convertUnitToPixel(x) - left, convertUnitToPixel(y) - top, convertUnitToPixel(width), convertUnitToPixel(height));
		String htmlStyle = setRect(cell.getDSTableCell(), rect);
		String cellID = getStyleID(cell);

		reSetBorderStyle(cell, rect);
		writeRectCSS(cellID, rect, null);
		C("<div class=\"" + cellID + "\"");
		convertUnitToInch(rect);
		if (htmlStyle != null)
			C(htmlStyle);
		C("position:absolute;" + "z-index:" + getComm(cell) + ";\"");
		C(">\n");
	}

	/**
	 * A merged cell is stacked one z-index above its table cell, so it draws over the neighbours
	 * it spans.
	 */
	private int getComm(RectCell cell) {
		if (cell.isMerged()) {
			return dispose(cell.getDSTableCell()) + 1;
		} else
			return dispose(cell.getDSTableCell());
	}

	/**
	 * Width and height end up equal to the cell's own size, less each border whose style is
	 * non-zero. For example, a width of 100 with left and right borders of 2 gives 96. The
	 * parent's border widths are taken off after pixel conversion, so the div sits inside the
	 * parent's border.
	 */
	private void getContentX(int xOrg, int yOrg, ContentCell cell) throws JRStopEngineException, IOException {
		exportExpandableTableElements(cell.getSimpleObject(), xOrg, yOrg, cell);
	}

	void getContentY(DSField field, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {
		ExpRect rect = new ExpRect();
		rect.setRect(convertUnitToPixel(xOrg + cell.getX()), convertUnitToPixel(yOrg + cell.getY()), convertUnitToPixel(cell.getWidth()), convertUnitToPixel(cell.getHeight()));
		String htmlStyle = setRect(field, rect);
		// Field geometry comes from the cell; the cell's content offset is passed separately in
		// pixels.
		delete(field, J.getRender(field), rect, htmlStyle, convertUnitToPixel(cell.getContentX()), convertUnitToPixel(cell.getContentY()));

	}

	private void getCoordParts(DSSlider slider) throws JRStopEngineException, IOException {
		Render render = slider.getRender();

		// An invisible slider writes nothing.
		if (isInvisibleObj(slider))
			return;
		ExpRect rect = new ExpRect();
		String htmlStyle = setRect(slider, rect, true, true);

		delete(slider, render, rect, htmlStyle, 0, 0);
	}

	protected void drawObjectShadow(JRVisiableResult obj, int x, int y, int w, int h) throws IOException {
		if (hasShadow(obj)) {
			int offsetSize = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
			Rectangle rect = getPixelBounds(obj);
			// The shadow box is shifted by the shadow width and shrunk by it, then given right and
			// bottom borders of that width. For example, with an offset of 3, x=10 and w=50 become
			// x=13 and w=47.
			ExpRect bounds = new ExpRect(x + offsetSize, y + offsetSize, w - offsetSize, h - offsetSize);
			if (isInvisibleRectSize(bounds)) {
				return;
			}
			String extraStyle = null;

			Color color = C(obj, "ShadowColor");
			bounds.setRightBorder(offsetSize, color, 1);
			bounds.setBottomBorder(offsetSize, color, 1);
			// The "s" prefix keeps the shadow's class distinct from the object's own style id.
			_resolution("s" + getStyleID(obj), bounds, extraStyle, null, null, false);
			fillPattern();
			D();
		}
	}

	protected String setRect(JRVisiableResult obj, ExpRect rect) {
		String bgColor = new String();
		Color color = C(obj, "Background");
		// A background changed by formula is written as HTML tags; otherwise it goes on the rect's
		// CSS.
		if (CCUtil.isChangeByFormularProperty(obj, "Background"))
			bgColor = HtmlUtil.getHtmlBgColorTags(color);
		else
			rect.setBgColor(color);
		// A null from getHtmlBgColorTags leaves only the rect style.
		if (bgColor == null)
			return I(obj, rect).toString();
		else
			return bgColor + I(obj, rect);
	}

	protected void exportRender(Render render, JRVisiableResult obj, int offset_x, int offset_y) throws IOException, JRStopEngineException {
		if (render instanceof RenderText) {
			getCurrentCommunicator((RenderText) render, obj, offset_x, offset_y);
		} else
			exportPage(render, obj, offset_x, offset_y); 
	}

	
	private void getCurrentCommunicator(RenderText render, JRObjectResult obj, int offset_x, int offset_y) throws IOException, JRStopEngineException {
		boolean hasLink = false;
		if (obj instanceof DSField) {
			hasLink = exportFieldLink((DSField) obj);
		}

		boolean bNowrap = CCUtil.getBooleanPropertyByName(obj, "TransWhileToHtml");

		// With TransWhileToHtml off, the whole text is written as one string and no per-line spans
		// are made. Past this check bNowrap is always true.
		if (!bNowrap) {
			C(obj.toString());
			// The closing anchor is written only when exportFieldLink returned true.
			if (hasLink)
				C(" </a>");
			return;
		}
		StringBuffer sbSpan = new StringBuffer();

		String classID = null;

		if (!_params.isSect508Html()) {
			if (bNowrap) {
				sbSpan.append("white-space:nowrap;");
			}

			if (obj instanceof JRVisiableResult) {
				String str[] = getTextStyle((JRVisiableResult) obj);
				classID = getStyleID(obj) + "rt";
				writeRectCSS(classID, null, str[0]);
				sbSpan.append(str[1]);
			}
		}

		Vector vLines = render.getVLines();
		int[][] everyLinePos = render.getEveryLinePos();
		// Each line reads everyLinePos[linenum], so everyLinePos needs at least vLines.size()
		// rows. Line positions are offset from the object's origin less its left and top border
		// widths.
		if (vLines != null && everyLinePos != null) {
			for (int linenum = 0; linenum < vLines.size(); linenum++) {
				String sLine = HtmlUtil.HTMLEncode((String) vLines.get(linenum));

				int x = offset_x + convertUnitToPixel(everyLinePos[linenum][0]) - getLeftBorderWidth((JRVisiableResult) obj);
				int y = offset_y + convertUnitToPixel(everyLinePos[linenum][1]) - getTopBorderWidth((JRVisiableResult) obj);

				if (!_params.isSect508Html()) {
					StringBuffer sb = new StringBuffer(100);
					sb.append("<span ");
					if (classID != null)
						sb.append("class=\"" + classID + "\" ");
					sb.append("style=\"");
					sb.append(sbSpan);
					if (hasLink)
						sb.append("cursor:hand;");

					sb.append("position:absolute;left:" + x + "px;top:" + y + "px;");

					// Overflow type 0 lets text spill past its span; any other value clips it.
					if (_params.getOverflowType() == 0) {
						sb.append("overflow:visible;\">");
					} else {
						sb.append("overflow:hidden;\">");
					}
					sb.append(sLine);
					sb.append("</span>");

					I(sb);
				} else {
					C(sLine);
					C("<br/>");
				}
			}
		} else {
			// With no line data, an empty full-size span is still written, keeping the cursor
			// style when there is a link.
			if (hasLink) 
				C("<span style=\"cursor:hand;");
			else
				C("<span style=\"");
			C("width:100%;height:100%;\"></span>"); 
		}
		if(hasLink) 
			C(" </a>"); 
	}

	protected void exportExpandableTableElements(JRObjectResult obj, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {
		if (obj instanceof DSGroup) {
			int group_flag = ((DSGroup) obj).getFlag();

			// Group flags -1 and 1 raise and lower a counter; other flags leave it unchanged.
			// Groups write nothing and return before any other output.
			if (group_flag == -1) {
				drawFirstButton++;
			} else if (group_flag == 1) {
				drawFirstButton--;
			}
			return;
		}

		if (Z(obj))
			return;
		Z();
		writeDebugInfo(obj);

		if (obj instanceof DSField) {

			getContentY((DSField) obj, xOrg, yOrg, cell);
		} else if (obj instanceof DSSection) {

		} else if (obj instanceof DSPicture) {
			int type = obj.getObjectType();
			if (type == 128) {
				getDSTableCell((DSPicture) obj, xOrg, yOrg, cell);
			} else if (type == 129) {
				getDefaultToolkit((DSPicture) obj, xOrg, yOrg, cell);
			}
		} else if (obj instanceof DSColumn) {

		} else if (obj instanceof DSChartPlatform) {
			drawLastButton((DSChartPlatform) obj);

		} else if (obj.getObjectType() == 4096) { 
			equals((JRVisiableResult) obj);

		} else if (obj instanceof DSBarcode) {
			getDSCell((DSBarcode) obj, xOrg, yOrg, cell);

		} else if (obj instanceof DSParagraphText) {
			getDSPictureImgID((DSParagraphText) obj, xOrg, yOrg, cell);
		} else if (obj instanceof DSParagraph) {
			getDSRow((DSParagraph) obj, xOrg, yOrg, cell);
		} else if (obj instanceof DSTableObject) {

		} else if (obj instanceof DSSubReport) {

		} else if (obj instanceof DSShape) {

		}
		B();

	}

	private void getDSCell(DSBarcode barcode, int xOrg, int yOrg, ContentCell cell) {
	}

	private void getDSPictureImgID(DSParagraphText obj, int xOrg, int yOrg, ContentCell cell) throws IOException {
		ExpRect rect = new ExpRect();

		// All offsets are summed in report units and converted once, so rounding happens a single
		// time.
		rect.setRect(convertUnitToPixel(xOrg + cell.getContentX() + cell.getX() + obj.getX()), convertUnitToPixel(yOrg + cell.getContentY() + cell.getY() + obj.getY()),
				convertUnitToPixel(obj.getWidth()), convertUnitToPixel(obj.getHeight()));
		String style = setRect(obj, rect);

		int comm = dispose(obj);
		style += "z-index:" + comm + ";";
		getAccesskeys(obj, rect, style);
	}

	private void getDSRow(DSParagraph obj, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {
		getDSTOC(obj, xOrg, yOrg, cell);
	}

	void getDSTOC(DSContainer obj, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {
		// A container with zero or negative width or height writes nothing at all.
		if (obj.getWidth() <= 0 || obj.getHeight() <= 0) {
			return;
		}

		// Paragraphs are exported even when isInvisibleObj reports them invisible.
		if (!(obj instanceof DSParagraph) && isInvisibleObj(obj))
			return;

		// Sections get a shadow only when E is set; every other container always gets one.
		if (obj instanceof DSSection) {
			if (this.E) {
				drawObjectShadow(obj);
			}
		} else {
			drawObjectShadow(obj);
		}

		drawExpandableDSContainerHeader(obj, xOrg, yOrg, cell);

		exportBodyToIR(obj);

		D();

		drawContainerFooter();

		// This runs under the same isExpand() condition under which the header opened its outer
		// div.
		if (cell.isExpand()) {
			I();
		}
	}

	protected void drawExpandableDSContainerHeader(DSContainer obj, int xOrg, int yOrg, ContentCell cell) throws IOException {
		String style = "";
		ExpRect r = new ExpRect();
		// For an expandable cell an outer div with the cell's size and overflow hidden is written
		// first. The container's rect below is then placed by content offset only, relative to
		// that div.
		if (cell.isExpand()) {
			// open cell
			int x = convertUnitToPixel(xOrg + cell.getX());
			int y = convertUnitToPixel(yOrg + cell.getY());
			int width = convertUnitToPixel(cell.getWidth());
			int height = convertUnitToPixel(cell.getHeight());
			r.setRect(x, y, width, height);

			// open div position:absolute
			C("<div style=\"position:absolute; overflow:hidden;");
			C("width:" + width + "px;" + "height:" + height + "px;");
			copySrc2Dex(r);
			C("\">\n");
		}

		r.setRect(convertUnitToPixel(cell.getContentX()), convertUnitToPixel(cell.getContentY()), convertUnitToPixel(obj.getWidth()), convertUnitToPixel(obj.getHeight()));

		String htmlStyle = setRect(obj, r);
		int comm = dispose(obj);
		htmlStyle += "z-index:" + comm + ";";
		String attachName = C(obj);
		htmlStyle += I(CCUtil.getStringPropertyByName(obj, "ExternalStyle"));
		if (obj instanceof DSParagraph) {
			_resolution(getStyleID(obj), r, htmlStyle, null, attachName, false);
		} else if (obj instanceof DSSection) {
			// When E is false a section is written without a style id.
			if (!this.E) {
				_resolution(null, r, htmlStyle, null, attachName, false);
			} else {
				_params(getStyleID(obj), r, htmlStyle, null, attachName);
			}
		} else {
			_params(getStyleID(obj), r, htmlStyle, null, attachName);
		}
	}

	void getDSTableCell(DSPicture dspicture, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {
		ImageInfo image = F.getImage(true, true, dspicture);
		Image awtImage = image.getImage();

		if (awtImage != null) {
			getDataStream(dspicture, awtImage, image, xOrg, yOrg, cell);
		} else {
			if (JRLog.isTrace(2))
				JRLog.error(2, 2400103, dspicture);
		}
	}

	private void getDataStream(JRVisiableResult obj, Image image, ImageInfo imageSize, int xOrg, int yOrg, ContentCell cell) throws IOException, JRStopEngineException {

		int x = convertUnitToPixel(xOrg + cell.getX() + cell.getContentX());
		int y = convertUnitToPixel(yOrg + cell.getY() + cell.getContentY());
		int width = convertUnitToPixel(cell.getWidth());
		int height = convertUnitToPixel(cell.getHeight());

		Rectangle rectangle = new Rectangle(x, y, width, height);

		int rectangleX = 0, rectangleY = 0;
		if (cell != null) {
			rectangleX = convertUnitToPixel(cell.getX() + cell.getContentX());
			rectangleY = convertUnitToPixel(cell.getY() + cell.getContentY());
		}

		int renderType = 3;
		equalsIgnoreCase(obj, image, imageSize, rectangle, renderType, rectangleX, rectangleY);
	}

	private void getDefaultToolkit(DSPicture obj, int xOrg, int yOrg, ContentCell cell) throws IOException {
		ExpRect rect = new ExpRect();
		rect.setRect(xOrg + cell.getX() + cell.getContentX(), yOrg + cell.getY() + cell.getContentY(), cell.getWidth(), cell.getHeight());

		String style = setRect((JRVisiableResult) cell.getSimpleObject(), rect);
		checkFilePathExist(obj, rect, style);
	}

	private void getDrillDetailUrl(DSContainer container, DrawBorderAdapter adapter, boolean drawRect) throws IOException {

		Rectangle bounds = getPixelBounds(container);
		// The image is drawn in its own coordinate space, so the origin is reset to 0,0.
		bounds.x = 0;
		bounds.y = 0;
		// BufferedImage rejects non-positive sizes, so an empty container writes nothing.
		if (bounds.width < 1 || bounds.height < 1) {
			return;
		}

		Image wrapImg = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
		Graphics g = wrapImg.getGraphics();
		float arcw = adapter.getBorderProperties().getRoundJointRadius();
		float x = bounds.width;
		float y = bounds.height;
		// The arc width and height both use the border's round joint radius.
		RoundRectangle2D.Float filledRect = new RoundRectangle2D.Float(0, 0, x, y, arcw, arcw);

		// transparent unless the background is requested
		g.setColor(new Color(0, 0, 0, 0));

		// The fill is fully transparent unless drawRect asks for the container background.
		if (drawRect) {
			g.setColor(C(container, "Background"));
		}
		((Graphics2D) g).fill(filledRect);

		// The border is drawn after the fill so it lies on top of it.
		adapter.drawBorder(g, filledRect);
		g.dispose();

		ImageInfo imgInfo = new ImageInfo();
		imgInfo.setImage(wrapImg);
		getEndX(container, imgInfo, "");
	}

	private void getDrillDownPage(JRVisiableResult container) throws JRStopEngineException, IOException {
		// BackgroundType 0 means no pattern image is made or written.
		int type = CCUtil.getIntPropertyByName(container, "BackgroundType");
		if (type != 0) {
			Rectangle bounds = getPixelBounds(container);
			bounds.x = 0;
			bounds.y = 0;
			if (bounds.width < 1 || bounds.height < 1) {
				return;
			}

			Image wrapImg = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
			Graphics g = wrapImg.getGraphics();
			DrawBorderAdapter adapter = new DrawBorderAdapter(container, _resolution);
			FillPatternAdapter fillAdapter = new FillPatternAdapter(container);
			fillAdapter.fillPattern(g, bounds);
			g.dispose();

			ImageInfo imgInfo = new ImageInfo();
			imgInfo.setImage(wrapImg);
			getEndX(container, imgInfo, "");

		}

	}

	private void getEncoding(ExpRect rect2, JRVisiableResult container) throws JRStopEngineException, IOException {
		int type = CCUtil.getIntPropertyByName(container, "BackgroundType");
		if (type != 0) {
			// The size comes from the given rect rather than the container's pixel bounds, but the
			// image is still placed with the container's bounds in getEndX.
			Rectangle bounds = new Rectangle(rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());
			bounds.x = 0;
			bounds.y = 0;
			if (bounds.width < 1 || bounds.height < 1) {
				return;
			}
			Image wrapImg = new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = wrapImg.getGraphics();
			DrawBorderAdapter adapter = new DrawBorderAdapter(container, _resolution);

			FillPatternAdapter fillAdapter = new FillPatternAdapter(container);
			fillAdapter.fillPattern(g, bounds);
			g.dispose();

			ImageInfo imgInfo = new ImageInfo();
			imgInfo.setImage(wrapImg);
			getEndX(container, imgInfo, "");
		}
	}

	private void getEndX(JRVisiableResult container, ImageInfo imgInfo, String style) throws IOException {
		Rectangle bounds = getPixelBounds(container);
		int width = (int) bounds.getWidth();
		int height = (int) bounds.getHeight();
		int renderType = 3;
		String imgUrl = null;
		String desc = null;
		String id = getStyleID(container);
		int comm = dispose(container);
		// The wrapper div is pinned at 0,0 with the container's pixel size, and overflow hidden
		// clips the image to it.
		C("<div style=\"position:absolute;overflow:hidden;left:0px;top:0px;height:" + height + "px;width:" + width + "px;" + style + "\">");
		String strClass = "class=\"" + id + "\"";
		// The attribute string joins the class, the Alt text and the attach name in that order.
		String url = strClass + I(container, "Alt");

		String attachName = C(container);
		url = url + attachName;

		String extraStyle = "";
		extraStyle += I(CCUtil.getStringPropertyByName(container, "ExternalStyle"));

		Z();
		exportRender(imgInfo.getImage(), 0, 0, width, height, renderType, imgUrl, extraStyle, desc, url);
		B();

		D();
		C("</div>");
	}

}
