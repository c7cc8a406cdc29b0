package jet.export.html;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.ImageTool;
import jet.ie.io.PJFDataOutput;
import jet.util.FontSets;
import jet.util.ImageLoader;
import jet.util.JRInterruptedException;
import jet.util.MessageDigestMaker;

/**
 * Writes report pages as HTML. Image files are written once per image key, and links are opened
 * before an element and closed after it.
 */
public class HtmlExporter extends AbstractExporter {

	int I = HtmlConstant.NavigatorBarHeight;
	
	protected List _rstFileList = new ArrayList();// 文件名 的数组
	protected Map _idToStyleTable = new HashMap();

	protected Map _imgPool = new HashMap(); // Map image key to its file name.

	protected HtmlParameter _params; // set of parameters that affect the html
										// output.

	protected int _resolution = -1;
	protected List _drillDownPagesOfCurrentPage = new ArrayList();
	protected int _currentProcessPageCount = 0;

	protected int _pageNum = 0;

	protected MessageDigestMaker imgKeyMaker = new MessageDigestMaker();
	
	private int C = 0;
	protected CommEnumeration _ce;

	HashMap DEFAULT_SHADOW_WIDTH = new HashMap();
	File B;
	ImageEngine F;
	private PJFDataOutput canBeDrillDown;
	
	private int convertUnitToPixel = 0;

	public String _commid = "";
	
	private static String[] createUserLink = new String[] { "a", "b", "c", "d",
			"e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q",
			"r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "bb", "cc" };

	private int delete = 0;

	private JRVisiableResult equals;

	/**
	 * Caches the full group value per data stream, page, record and template, so a repeated body
	 * reuses its drill-down anchor name.
	 */
	Map exportBodyToIR = new HashMap();
	private Render exportDrillPage;
	private boolean exportFieldLink = true;

	Hashtable exportMapArea = new Hashtable();

	/**
	 * A drill-down target found while writing the current page. anchorName is both the in-page
	 * anchor and the base of the target URL.
	 */
	class DrillDownPage {
		DSPage dsPage;
		String url;
		int pageNumber;
		String anchorName;

		DrillDownPage(DSPage dsPage, String url, int pageNumber,
				String anchorName) {
			this.dsPage = dsPage;
			this.url = url;
			this.pageNumber = pageNumber;
			this.anchorName = anchorName;
		}

	}

	private ArrayList exportMapAreaLabel = new ArrayList();
	private ArrayList exportNewTableCell = new ArrayList();
	public static final int SCALINGMODE_CUSTOMSIZE = 4;
	public static final int SCALINGMODE_ORIGINALSIZE = 5;
	
    /**
     * A designer-defined link takes precedence; the drill-down link is tried only when no user
     * link was opened. When true, an open <a> tag has been written and the caller must close it.
     */
    protected boolean exportFieldLink(DSField field)
			throws JRStopEngineException, IOException {
		if (createUserLink(field))
			return true;

		if (exportMapArea(field))
			return true;

		return false;
	}

	
	/**
	 * Opens a drill-down link only when drill-down files are included, the field has GotoDetail,
	 * and it sits in a section that can drill down. _pageNum of -1 turns it off.
	 */
	private boolean exportMapArea(DSField field)
			throws JRStopEngineException, IOException {
		DSSection body = field.getSection();

		if (this._params.isIncludeDrillDownFile()) {
			if (CCUtil.getBooleanPropertyByName(field, "GotoDetail")
					&& body != null) {
				DrillDownPage drillDownPage = null;

				int objectType = body.getObjectType();
				// Only these section types can carry a drill-down link.
				if ((objectType == 515 || objectType == 518) && canBeDrillDown(field)) {
					if (_pageNum != -1) {
						// Example key: sub index 2, page 5, record 7, template 0 gives "2_5_7_0".
						String key = body.getDataStream().getSubIndex()
								+ "_" + _pageNum + "_"
								+ body.getRecordIndex() + "_"
								+ body.getTemplateIndex();

						String fullValue = null;
						if (this.exportBodyToIR.get(key) == null) {
							fullValue = getFullGroupValue(body, getCell(0));
							this.exportBodyToIR.put(key, fullValue);

						} else {
							fullValue = this.exportBodyToIR.get(key)
									.toString();
						}

						String to_page = HtmlUtil
								.escapeFileName(fullValue) + _commid;

						// The page index is shifted back by delete, the same offset that
						// createUserLink adds to its link targets.
						DSPage dsPage = _commu.getDrillDownPage(body
								.getDataStream().getSubIndex(),
								_currentProcessPageCount - delete, body
										.getRecordIndex(), body
										.getTemplateIndex(), ((Integer) body
										.getTemplate().getPropertyByName(
												"BranchIdx").getObject())
										.intValue(), body);
						drillDownPage = new DrillDownPage(dsPage,
								getBottomBorderWidth(to_page), _pageNum,
								to_page);
						// The anchor is written before the link so that a detail page can link
						// back to this spot.
						C("<a name=\"" + drillDownPage.anchorName
								+ "\">&nbsp</a>");

						C("<a href=\"" + getDrillDetailUrl(drillDownPage)
								+ "\" ");
						exportMapAreaLabel(field);

						if (this._params.isOnlyExportHtmlBody())
							C(" target=\"_blank\"");

						C(">");
						// Kept so that the drill-down pages reached from this page can be
						// processed after it.
						this._drillDownPagesOfCurrentPage
								.add(drillDownPage);
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * Prefixes the configured URI when one is set. Otherwise the relative URL is used as is.
	 */
	protected String getDrillDetailUrl(DrillDownPage drillDownPage) {
		String uri = this._params.getURI();
		String url;
		if (uri == null || uri.length() == 0) {
			url = drillDownPage.url;
		} else {
			url = uri + drillDownPage.url;
		}
		return url;
	}

	
	
	// use designer properties to control the href.
	protected boolean createUserLink(JRVisiableResult obj)
			throws JRStopEngineException, IOException {
		boolean isLinked = false;
		boolean enableHyperlinkOnHTML = true;
		if(obj.getPropertyByName("EnableHyperlinkOnHTML") != null){
			enableHyperlinkOnHTML = (Boolean) obj.getPropertyByName("EnableHyperlinkOnHTML").getObject();
		}
		if (enableHyperlinkOnHTML) { 
			int linkPage;
			
			if(this._ce != null)
			     linkPage = this.getBottomBorderColor(this._ce.getCurrentCommunicator(), obj);
			else
				 linkPage = -1;

			if (linkPage != -1) {
				// A single output file links to an in-page anchor, while multi-file output links
				// to another file. Both add delete to the page number.
				if (!this._params.IsExportToMultiFiles()) {
					C("<a href=\"#" + getAnchorNameOfPage(linkPage+delete) + "\"");
				} else {
					C("<a href=\""
							+ getBorderJoint(linkPage+delete)
							+ "\"");
				}
				isLinked = true;
			} else if (obj.getLinkComm() == -1) {

				String addStr = this._ce == null ? null : this._ce.getCurrentCommunicator().getLinkedInfo(
						obj.getLinkCondition());
				
				if (addStr != null) {
					// If encoding fails, listeners are told and the unencoded string is still used
					// in the href.
					try {
						addStr = HtmlUtil.I(addStr);
					} catch (UnsupportedEncodingException e) {
						if (listeners != null) {
							for (int i = 0; i < listeners.length; i++) {
								listeners[i].noteError(Thread.currentThread(),
										e, 1,"");
							}
						}
					}
					C("<a href=\""
							+ addStr
							+ "\" target=\""
							+ HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(obj,
									"LinkURLTargetFrame")] + "\"");
					isLinked = true;
				}
			}
			
			// Attributes and the closing ">" are written only for an opened tag, so a link attempt
			// that fails leaves no output.
			if(isLinked){
				exportMapAreaLabel(obj);
				C(">");
			}
			
		}
		return isLinked;
	}

	
	private void exportMapAreaLabel(JRVisiableResult obj) throws IOException{
		String s = exportNewTableCell(obj);
		C(s);
	}
	
	/**
	 * Fields, areas and pictures read the External* property names; every other object reads the
	 * plain names.
	 */
	private String exportNewTableCell(JRVisiableResult obj) {
		StringBuffer cellstyle = new StringBuffer(100);
		
		cellstyle.append(I(obj,"HrefLang"));
		
		if((obj instanceof DSField) || (obj instanceof DSArea) || (obj instanceof DSPicture)){
			cellstyle.append(I(obj,"ExternalTitle"));
			cellstyle.append(I(obj,"ExternalAccessKey"));
			cellstyle.append(I(obj,"ExternalTabIndex"));
		}else{
			cellstyle.append(I(obj,"Title"));
			cellstyle.append(I(obj,"Accesskey"));
			cellstyle.append(I(obj,"TabIndex"));
		}
		return cellstyle.toString();
	}
	
	
	/**
	 * Returns the box an image of imgW x imgH takes in a W x H frame. Mode 1 picks fit-width (2)
	 * or fit-height (3). A positive curMaxScalingRatio caps enlargement and then shrinks the frame
	 * side to match.
	 */
	public Dimension getScalingSize(int W, int H, int imgW, int imgH,
			int curScalingMode, float curMaxScalingRatio) {
		// A zero frame side is returned unchanged, which also keeps W / H from dividing by zero.
		if (W == 0 || H == 0) {
			return new Dimension(W, H);
		}
		if (curScalingMode == SCALINGMODE_ORIGINALSIZE) {
			return new Dimension(imgW, imgH);
		}
		if (curScalingMode == SCALINGMODE_CUSTOMSIZE) {
			return new Dimension(W, H);
		}

		float w = imgW;
		float h = imgH;
		float ratio = w / h;
		// pick the side to fit by comparing the aspect ratios
		if (curScalingMode == 1) {
			if (ratio >= (float) W / H)
				curScalingMode = 2;
			else
				curScalingMode = 3;
		}

		switch (curScalingMode) {
		case 2: {
			float ratioTemp = (float) W / w;
			if (curMaxScalingRatio > 0) {
				if (ratioTemp > curMaxScalingRatio) {
					ratioTemp = curMaxScalingRatio;
					W = (int) (w * ratioTemp);
				}
			}
			// imgW / ratio equals imgH, so this scales the height by the same factor as the width.
			H = (int) (imgW / ratio * ratioTemp);
			break;
		}
		case 3: {
			float ratioTemp = (float) H / h;
			if (curMaxScalingRatio > 0) {
				if (ratioTemp > curMaxScalingRatio) {
					ratioTemp = curMaxScalingRatio;
					H = (int) (h * ratioTemp);
				}
			}
			W = (int) (h * ratio * ratioTemp);
			break;
		}
		default:
			W = (int) w;
			H = (int) h;
		}
		return new Dimension(W, H);
	}

	/**
	 * Changes imgDim in place when resolutionRatio is positive and not 1. The resolution passed on
	 * is 96 dpi times the ratio, so a ratio of 1.5 gives 144.
	 */
	public Dimension getScaledSize(Dimension imgDim, int scalingMode,
			float maxScalingRatio, int W, int H, float resolutionRatio) {
		if (resolutionRatio != 1 && resolutionRatio > 0) {
			imgDim.width = (int) (imgDim.width * resolutionRatio);
			imgDim.height = (int) (imgDim.height * resolutionRatio);
		}
		int res = (int) (resolutionRatio * 96.0F);
		return getScalingSize(W, H, Unit.convertPixelToUnit(imgDim.width, res),
				Unit.convertPixelToUnit(imgDim.height, res), scalingMode,
				maxScalingRatio);
	}

    /**
     * Reads this.equals and exportDrillPage, so getImageType must set them first. Returns true
     * when there is no image, or when the scaled image fits the object unrotated.
     */
    private boolean exportNewTableWith_2008horizontal() {
		Dimension imageSize = new Dimension();
		Dimension objectSize = new Dimension();
		double rotation = 0;
		if (this.equals instanceof DSPicture) {
			DSPicture pic = (DSPicture) this.equals;
			Image image = CCUtil.getImagePropertyByName(pic,
					"PictureName");
			if (image == null) {
				return true;
			}
			rotation = CCUtil.getIntPropertyByName(pic, "Rotation");
			int scalingMode = CCUtil.getIntPropertyByName(
					this.equals, "ScalingMode");
			float maxScalingRatio = CCUtil.getFloatPropertyByName(
					this.equals, "MaxScalingRatio");
			int w = this.equals.getWidth();
			int h = this.equals.getHeight();
			float resolutionRatio = ImageTool.getResolutionRatio(_resolution);

			imageSize = this.getScaledSize(new Dimension(image.getWidth(null),
					image.getHeight(null)), scalingMode, maxScalingRatio, w, h,
					resolutionRatio);
			int width, height;
			if (rotation == 0) {
				// Unrotated images are clipped to the object box. Rotated ones take the full box,
				// which makes the fit test below fail.
				width = imageSize.width > w ? w : imageSize.width;
				height = imageSize.height > h ? h : imageSize.height;
			} else {
				width = w;
				height = h;
			}
			objectSize = new Dimension(width, height);
		} else if (this.equals instanceof DSField) {
			Image img = exportDrillPage.getImage();
			if (img == null) {
				return true;
			}
			objectSize = new Dimension(exportDrillPage.getWidth(),
					exportDrillPage.getHeight());
			if (exportDrillPage instanceof RenderImage) {
				imageSize = ((RenderImage) exportDrillPage).getdrawSize();
				rotation = ((RenderImage) exportDrillPage).getRotation();
			} else if (exportDrillPage instanceof RenderImageButton) {
				imageSize = ((RenderImageButton) exportDrillPage).getdrawSize();
			} else if (exportDrillPage instanceof RenderRank) {
				imageSize = new Dimension(Unit.convertPixelToUnit(img.getWidth(null)), 
						Unit.convertPixelToUnit(img.getHeight(null)));
				rotation = ((RenderRank) exportDrillPage).getRotation();
			}
		}

		if (imageSize.width <= objectSize.width
				&& imageSize.height <= objectSize.height && rotation == 0)
			return true;
		else
			return false;
	}

	/**
	 * Stores result, and the render of a field, in fields that exportNewTableWith_2008horizontal
	 * reads. With checkRenderImageOption, an image that does not fit the object unrotated is given
	 * type 3.
	 */
	public int getImageType(JRVisiableResult result, boolean checkRenderImageOption) {
		equals = result;
		equals.getTemplate();
		if (result instanceof DSPicture || result instanceof DSMap
				|| result instanceof DSField) {
			Image image = null;
			if (equals instanceof DSPicture) {
				image = CCUtil.getImagePropertyByName(
						(DSPicture) equals, "PictureName");
			} else if (equals instanceof DSField) {
				this.exportDrillPage = ((DSField) equals).getRender(null);
				image = exportDrillPage.getImage();
			}

			int type = -1;
			if (checkRenderImageOption && !exportNewTableWith_2008horizontal()) {
				type = 3;
			} else {
				if (equals instanceof DSPicture) {
					type = ImageLoader.getImageType(image);
				} else if (result instanceof DSMap) {
					type = this.getOriginalImageType(this.equals);
				} else if (equals instanceof DSField) {
					type = this.getOriginalImageType(this.exportDrillPage);
				}
			}
			return type;
		}
		return -1;
	}

  	public int getOriginalImageType(Object render) {
		int imageType = -1;
		if (render instanceof RenderImage) {
			imageType = ((RenderImage) render).getImageType();
		} else if (render instanceof RenderImageButton) {
			imageType = ((RenderImageButton) render).getImageType();
		} else if (render instanceof RenderRank) {
			imageType = ((RenderRank) render).getImageType();
		} else if (render instanceof DSPicture) {
			Image image = CCUtil.getImagePropertyByName(
					(DSPicture) render, "PictureName");
			imageType = ImageLoader.getImageType(image);
		} else if (render instanceof DSMap) {
			imageType = ((DSMap) render).getImageType();
		}

		return imageType;
	}


	private void exportPage(Render render, JRVisiableResult result, int x, int y) throws IOException,
			JRStopEngineException {
		

		// Type -100 is mapped to 3 before the image is written.
		ImageInfo imageinfo = F.getImage(true, true, render);
		Image image = imageinfo.getImage();
		if (imageinfo.getType() == -100) {
			imageinfo.setType(3);
		}

		// Returns before any link is opened, so an empty image leaves no dangling <a> tag.
		if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0) {
			return;
		}
		String createHref = null;
		boolean isLinked = false;
		// Hyperlink
		if (result instanceof DSField) {
			isLinked = this.exportFieldLink((DSField) result);
		}

		if (image == null)
			return;

		createHref = "";

		// export the render to image html file.
		String attr = C(result);
		
		// add alt and title attributes
		if (render instanceof RenderRank) {
			String alt = render.getAlt();
			if (alt != null && !alt.equalsIgnoreCase("")) {
				attr += " alt=\"" + encodeAttribute(alt) + "\"";
			}
			String title = ((RenderRank) render).getImageRankTitle();
			if (title != null && !title.equalsIgnoreCase("")) {
				attr += " title=\"" + encodeAttribute(title) + "\"";
			}
		} else {
			attr += I(result, "Alt");
		}
		if (this._params.isSect508Html()) {
			attr += I(result, "LongDesc");
		}
		String externalStyle = CCUtil.getStringPropertyByName(result, "ExternalStyle");
		createHref += I(externalStyle);

		// Image renders are wrapped in an absolutely positioned div with overflow hidden, which
		// clips the image to the render bounds. Parent border widths are subtracted from both
		// offsets.
		if (render instanceof RenderImage || render instanceof RenderImageButton || render instanceof RenderRank) {
			int left = x + convertUnitToPixel(render.getX())
					- getLeftBorderWidth(render.getParent());
			int top = y + convertUnitToPixel(render.getY())
					- getTopBorderWidth(render.getParent());
			int width = convertUnitToPixel(render.getWidth());
			int height = convertUnitToPixel(render.getHeight());
			C("\n");
			C("<div style=\"position:absolute;overflow:hidden;top:"
					+ top + "px;left:" + left + "px;width:" + width
					+ "px;height:" + height + "px;z-index:2;\">");
			C("\n");
			exportRender(image,
					convertUnitToPixel(imageinfo.getX()),
					convertUnitToPixel(imageinfo.getY()),
					convertUnitToPixel(imageinfo.getWidth()),
					convertUnitToPixel(imageinfo.getHeight()),
					imageinfo.getType(), null, createHref, null, attr);
			C("\n</div>");
		} else {
			Rectangle bounds = render.getBounds();
			exportRender(image,
					x + (int) bounds.getX() - getLeftBorderWidth(render.getParent()), 
					y + (int) bounds.getY() - getTopBorderWidth(render.getParent()),
					 imageinfo.getWidth(), imageinfo.getHeight(),
					 imageinfo.getType(), null, createHref, null, attr);
		}
		if (isLinked) {
			C("</a>");
		}
	}


	/**
	 * Escapes the five characters that are special in a quoted attribute. Example: a<"b" becomes
	 * a&lt;&quot;b&quot;.
	 */
	private static String encodeAttribute(String value) {
		StringBuffer sb = new StringBuffer(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	// export image to a file and write its img tag.
	private void exportRender(Image image, int x, int y, int width,
			int height, int imageType, String style, String createHref,
			String onClickEvent, String attr) throws IOException {
		if (image == null)
			return;

		String imgkey = null;
		try {
			if (style == null) {
				imgkey = ""
						+ Math.abs((imgKeyMaker.generate(image)).intValue());

			} else {
				imgkey = style;
			}
		} catch (JRInterruptedException exception) {
		    if (JRLog.isError(2))
		       JRLog.error(2, "html JRInterruptedException", exception);
			throw exception;
		} catch (Exception e) {
			if (JRLog.isTrace(2))
			      JRLog.error(2, 2400105, image);
			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++) {
					listeners[i].noteError(Thread.currentThread(), e, 1,"");
				}
			}
			return;
		}
		if (!_imgPool.containsKey(imgkey)) {
			String filename = HtmlUtil
					.I(getFilenameHead(_currentProcessPageCount) + "_"
							+ imgkey, image, imageType);
			if (filename != null) {
				_rstFileList.add(filename);
				_imgPool.put(imgkey, HtmlUtil.getFilename(filename));
			}
		}

		C("<img border=\"0\" style=\"position:absolute;top:" + y
				+ "px;left:" + x + "px;");

		if (createHref != null) {
			C(createHref);
		}

		if (onClickEvent != null && _params.isWriteCSSInline()) {
			C(onClickEvent);
		}

		C("\" ");

		C("width=\"" + width + "px\" height=\"" + height + "px\" ");

		String filename = (String) _imgPool.get(imgkey);

		C(" src=\"");

		// HTML mail refers to the image by content id rather than by file path.
		if (this._params.isForHtmlMail()) {
			C("cid:" + filename + ".mail@mailer.example\"");
		} else {
			String uri = this._params.getURI();
			if (uri != null && uri.length() != 0) {
				C(uri);
			}
			C(filename + "\" ");
		}

		if (attr != null) {
			C(attr);
		}
		C(" />");
	}

	/**
	 * Caches the digest key per Image instance in DEFAULT_SHADOW_WIDTH, so each image is hashed
	 * only once.
	 */
	private String fill(Image img) {
		Object imgRef = this.DEFAULT_SHADOW_WIDTH.get(img);
		if (imgRef != null) {
			return "" + imgRef.toString();
		}

		if (img == null)
			return null;

		Integer md5 = imgKeyMaker.generate(img);
		String tmpd5 = "" + Math.abs(md5.intValue());
		this.DEFAULT_SHADOW_WIDTH.put(img, new Integer(Math.abs(md5.intValue())));
		return tmpd5;
	}

	// --------------export line-------------------
	private void fillColor(String style, String createHref, String onClickEvent, String attr, ExpLine line) throws IOException {
		// Only vertical or horizontal lines are drawn. A diagonal line, a missing style, a width
		// of 0 or less, or the style "none" writes nothing.
		int ls_x = line.getStartX();
		int ls_y = line.getStartY();
		int le_x = line.getEndX();
		int le_y = line.getEndY();
		if (ls_x != le_x && ls_y != le_y) {
			// error.
			return;
		}

		ExpLineStyle lineStyle = line.getLineStyle();
		if (lineStyle == null || lineStyle.getLineWidth() <= 0
				|| lineStyle.getLineStyle().equalsIgnoreCase("none")) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		// Each class is written to the style sheet only once. Its declaration text is cached so
		// that the inline-CSS option can repeat it.
		if (!this._idToStyleTable.containsKey(style)) {
			Z("\t." + style + "{");
			if (onClickEvent != null) {
				Z(onClickEvent);
			}
			if (ls_x == le_x) {
				sb.append(" border-left:");
			} else if (ls_y == le_y) {
				sb.append(" border-top:");
			}
			sb.append(get(lineStyle));
			getBgColor(sb);
			Z("}\n");
			this._idToStyleTable.put(style, sb.toString());
		} else {
			sb.append((String) this._idToStyleTable.get(style));
		}
		C("<div" + attr + " class=\"" + style
				+ "\" style=\"position:absolute;overflow:hidden;left:"
				+ line.getStartX() + "px; top:" + line.getStartY() + "px;");

		if (createHref != null) {
			C(createHref);
		}
		if (this._params.isWriteCSSInline()) {
			I(sb);
		}
		// A vertical line is as wide as the line width and spans endY - startY. A horizontal line
		// is the reverse.
		if (ls_x == le_x) {
			C(" width:" + (lineStyle.getLineWidth()) + "px; height:"
					+ (line.getEndY() - line.getStartY()) + "px;\">");
		} else if (ls_y == le_y) {
			C(" width:" + (line.getEndX() - line.getStartX()) + "px; height:"
					+ (lineStyle.getLineWidth()) + "px;\">");
		}
		I();
	}

	// ---------export rectangle------------------

	private void fillPattern() throws IOException {
		I();
	}
	
	
	/**
	 * Text styles cached per template by getTextStyle.
	 */
	HashMap exportDrillPages = new HashMap();
	/**
	 * Returns {normal, special} style text. Styles are cached per template, except when a formula
	 * changes the font or a style value. Those values can differ between results of the same
	 * template, so the cached copy could be wrong for them.
	 */
	protected String[] getTextStyle(JRVisiableResult result) {

		StringBuffer normalStyle = new StringBuffer();
		StringBuffer specialStyle = new StringBuffer();

		DSTemplatible template = result.getTemplate();

		Object styles = this.exportDrillPages.get(template);

		if (styles != null)
			return (String[]) styles;

		boolean coreFont = false;
		int coreFontWeight = Font.PLAIN;

		String tmpStr = "FontFace";

		String fontFace = this.getStringPropertyByName(result, tmpStr);

		// coreFont becomes true once any of FontFace, Bold or Italic is set by a formula, and it
		// stays true.
		coreFont = !coreFont && CCUtil.isChangeByFormularProperty(result, tmpStr) ? true : coreFont;
		tmpStr = "Bold";

		if (this.Z(result, tmpStr))
			coreFontWeight |= Font.BOLD;

		coreFont = !coreFont && CCUtil.isChangeByFormularProperty(result, tmpStr) ? true : coreFont;

		tmpStr = "Italic";

		if (this.Z(result, tmpStr))
			coreFontWeight |= Font.ITALIC;

		coreFont = !coreFont && CCUtil.isChangeByFormularProperty(result, tmpStr) ? true : coreFont;

		tmpStr = "FontSize";
		int fontSize = this.B(result, tmpStr);

		String fontFamilyStyle = "font-family:"
				+ HtmlUtil.getFontName(fontFace, coreFontWeight, fontSize)
				+ ";";

		boolean shouldCache = true;
		// A formula-driven font goes into the special style, which also stops caching.
		if (coreFont) {
			specialStyle.append(fontFamilyStyle);
			shouldCache = false;
		} else {
			normalStyle.append(fontFamilyStyle);
		}

		// font color
		tmpStr = "Foreground";

		Color fontColor = this.C(result, tmpStr);
		String colorStr = HtmlUtil.getColorString(fontColor);
		if (colorStr != null
				&& this.generate(result, normalStyle, specialStyle,
						"color:#" + colorStr + ";", tmpStr))
			shouldCache = false;

		if (this.flush(result, normalStyle, specialStyle))
			shouldCache = false;
		this.fillRect(specialStyle, normalStyle, FontSets.getTrueFontStyleForUser(fontFace, coreFontWeight), coreFont);

		normalStyle.append("font-size:" + this.I(fontSize));
		String[] styles_ = { normalStyle.toString(), specialStyle.toString() };
		if (shouldCache) {
			this.exportDrillPages.put(template, styles_);
		}
		return styles_;
	}
}
