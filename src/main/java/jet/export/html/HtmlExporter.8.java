package jet.export.html;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.util.BorderProperties;
import jet.export.util.CCUtil;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.export.util.ImageInfo;
import jet.rptengine.JDSCrossTab;
import jet.util.FontSets;

/**
 * 本类是html格式导出类
 */
public class HtmlExporter extends AbstractExporter {
	protected int _resolution = -1; //分辨率
	int I = HtmlConstant.NavigatorBarHeight; //导航栏拥有的高度
	protected HtmlParameter _params; //储存参数类
	private int C = 0;
	File B;
	BufferedWriter D;
	String addSectionAnchor = JResource.getMessage("HTML_TocFrameTitle");
	private int convertUnitToPixel = 0;
	private static String[] createUserLink = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o",
			"p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "aa", "bb", "cc"};
	private String dispose = "t0";
	String drawContainerFooter = "c";
	HashMap drawDSContainerHeader = new HashMap();
	boolean E = false;
	boolean drawObjectShadow = false;
	int elementAt = -1; //记录的表格宽度, -1表示未记录
	HashMap exportDrillPages = new HashMap();
	int exportElement = 0;
	private int exportExpandableTableElements;

	private boolean exportFieldLink = true;

	private void equalsIgnoreCase(JRVisiableResult result, Image image,
	                          ImageInfo imginfo, Rectangle rect, int zIndex, int leftOffset, int topOffset) throws IOException, JRStopEngineException {
		//div的位置和大小
		int dx = (int) rect.getX(), dy = (int) rect.getY();
		int dw = (int) rect.getWidth(), dh = (int) rect.getHeight();
		int type = 0;
		String mapName = null, imgID = null;
		int mapID = 0;
		if (result instanceof DSMap) {
			mapName = ((DSMap) result).getName();
			type = imginfo.getType();
			mapID = ((DSMap) result).hashCode();
		} else if (result instanceof DSChartPlatform) {
			mapName = getChartMapName(image);
			type = _params.getExportImageType();
		}

		String clsName = getStyleID(result);

		C("<div style=\"position:absolute;overflow:hidden;left:" + dx + "px;top:" + dy + "px;height:" + dh + "px;width:" + dw + "px;z-index:" + zIndex + ";\">");

		boolean isHyper = false;
		if (result instanceof DSPicture) {
			isHyper = createUserLink(result);
		}
		int x;
		int y;
		if (result instanceof DSPicture) {
			image = imginfo.getImage();
			x = convertUnitToPixel(imginfo.getX());
			y = convertUnitToPixel(imginfo.getY());
			type = imginfo.getType();
			dw = convertUnitToPixel(imginfo.getWidth());
			dh = convertUnitToPixel(imginfo.getHeight());
			imgID = getDSPictureImgID(result, image);
		} else {
			Rectangle bounds = ExportUtil.getImagePos(result);
			x = convertUnitToPixel((int) bounds.getX());
			y = convertUnitToPixel((int) bounds.getY());

			/* 地图和数据图以外的图片按图像信息重新获取宽高*/
			if (!(result instanceof DSMap) && !(result instanceof DSChartPlatform) && !(result instanceof DSGMap)) {
				Dimension dimension = new Dimension(imginfo.getWidth(), imginfo.getHeight());

				dw = (int) dimension.getWidth();
				dh = (int) dimension.getHeight();
			}
		}

		String style = "class=\"" + clsName + "\"";
		if (mapName != null) {
			if (result instanceof DSChartPlatform) {
				// Charts use their own map name. A DSMap uses "Map" plus its hashCode, e.g.
				// hashCode 123 gives usemap="#Map123". No usemap is written when mapName is null.
				style += " usemap=\"#" + mapName + "\"";
			} else {
				style += " usemap=\"#" + "Map" + mapID + "\"";
			}
		}

		String styleStr = "";
		style += I(result, "Alt");
		style += C(result);
		if (_params.isSect508Html()) {
			style += I(result, "LongDesc");
		}

		styleStr += I(CCUtil.getStringPropertyByName(result, "ExternalStyle"));

		Z();
		exportRender(image, x + leftOffset, y + topOffset, dw, dh, type, imgID, styleStr, null, style);
		// A hyperlinked picture closes its link before the outer div is closed.
		if (isHyper) {
			B();
			D();
			C("</a>");
		}
		B();
		D();
		C("</div>");
	}

	private void error(JRVisiableResult result, Image image, ImageInfo imgInfo
	) throws IOException, JRStopEngineException {
		Rectangle bounds = getPixelBounds(result);
		// The box is shifted by the values from exists and escapeFileName, each 0 when the parent
		// is not a JRVisiableResult.
		bounds.setBounds(
				(int) bounds.getX() - exists(result),
				getY(result) - escapeFileName(result),
				(int) bounds.getWidth(), (int) bounds.getHeight());
		int z = dispose(result);
		equalsIgnoreCase(result, image, imgInfo, bounds, z, 0, 0);
	}

	private int escapeFileName(JRVisiableResult result) {
		int res = 0;
		if (result.getParent() instanceof JRVisiableResult) {
			res = getLeftBorderWidth((JRVisiableResult) result.getParent());
		}
		return res;
	}

	private int exists(JRVisiableResult result) {
		int res = 0;
		if (result.getParent() instanceof JRVisiableResult) {
			res = getLeftBorderWidth((JRVisiableResult) result.getParent());
		}
		return res;
	}

	HashMap equalsIgnoreCase = new HashMap();

	protected String getDSPictureImgID(JRVisiableResult result,
	                                   Image img) {
		DSTemplatible template = result.getTemplate();

		// Picture IDs are cached per template. The ID is stored only when PictureName is not set
		// by formula, since a formula can give each instance of one template a different picture.
		Object iid = equalsIgnoreCase.get(template);

		if (iid != null) {
			return iid.toString();
		}

		String id = fill(img);

		if (!CCUtil.isChangeByFormularProperty(result, "PictureName")) {
			equalsIgnoreCase.put(template, id);
		}
		return id;
	}

	protected String getChartMapName(Image img) {
		return fill(img);
	}

	void I(DSContainer result) throws IOException, JRStopEngineException {
		// Containers with zero or negative size are skipped entirely, with no shadow, header or
		// children.
		if (result.getWidth() <= 0 || result.getHeight() <= 0) return;

		// 是否为不可见的对象
		if ((!(result instanceof DSParagraph) && isInvisibleObj(result)))
			return;
		// 是否画阴影
		if (!(result instanceof DSSection) ||
				(result instanceof DSSection && E))
			drawObjectShadow(result);
		boolean isDrillDown = false;

		{
			DrawBorderAdapter item = new DrawBorderAdapter(result, _resolution);
			// Type 45 with a round border joint takes the drill-down path. That path writes an
			// extra inner div in exportDrillPage.
			if ((result.getObjectType() == 45)
					&& (item.getBorderProperties().getBorderJoint() == BorderProperties.BORDERJOINT_ROUND)) {
				isDrillDown = exportDrillPage(result, item);
			} else {
				drawDSContainerHeader(result);
			}

			//章节等容器可能需要获得下钻页面
			if (result instanceof DSSection || result.getObjectType() == 262177) {
				getDrillDownPage(result);
			}
			exportBodyToIR(result);
			D();
			if (isDrillDown) {
				// This matches the inner div from exportDrillPage, so drawContainerFooter runs
				// twice on the drill-down path, and getDrillDetailUrl runs again with false.
				drawContainerFooter();
				getDrillDetailUrl(result, item, false);
			}
		}
		drawContainerFooter();
	}

	void exportBodyToIR(DSContainer result) throws IOException, JRStopEngineException {
		if (result instanceof DSMultiValueContainer) {
			exportRender(((DSMultiValueContainer) result).getRender(), result, 0, 0);
		} else if (result instanceof DSSubReport) {
			List list = result.getChildren();
			list = sortElements(list);
			I(list);
		} else if (result instanceof DSSection) {
			addSectionAnchor((DSSection) result);

			// When E is set, a section writes only its anchor and none of its children.
			if (E) {
				return;
			}

			List list = result.getChildren();
			int size = list.size();

			//子元素按倒序导出
			if (size > 1) {
				List reverse = new ArrayList(size);
				for (int i = 0; i < size; i++) {
					reverse.add(list.get(size - i - 1));
				}
				I(reverse);
			} else {
				I(list);
			}
		} else {
			I(result.getChildren());
		}
	}

	private boolean exportDrillPage(DSContainer result, DrawBorderAdapter item)
			throws IOException, JRStopEngineException {
		boolean isDrillDown = true;
		String bgColor = "";
		ExpRect rect = new ExpRect();
		String plusStyle = setRect(result, rect, false, false);
		String props = C(result);
		plusStyle += I(CCUtil.getStringPropertyByName(result, "ExternalStyle"));
		_resolution(null, rect, plusStyle, null, props, isDrillDown);
		getDrillDetailUrl(result, item, isDrillDown);
		int borderWidth = item.getBorderProperties().getBorderWidth();
		// The inner box is inset by the border on each side. A 100x60 rect with a 2 px border
		// gives a 96x56 div at left 2, top 2.
		int dw = rect.getWidth() - 2 * borderWidth;
		int dh = rect.getHeight() - 2 * borderWidth;
		D();
		C("<div " +
				" style=\"position:absolute; overflow:hidden;" +
				"width:" + dw + "px;" +
				"height:" + dh + "px;" +
				"left:" + borderWidth + "px;" +
				"top:" + borderWidth + "px;" +
				"\" >"
		);
		return isDrillDown;
	}

	// 章节Table名锚点
	protected void addSectionAnchor(DSSection section) throws IOException {
		String value = exportDrillPages(section);
		// An empty encoded group value writes no anchor, but D() still runs.
		if (value.length() != 0)
			C("\n<a name=\"" + value + "\" id=\"" + value + "_" + (int) (Math.random() * 100) + "\">&nbsp</a>");
		D();
	}

	private String exportDrillPages(DSSection section) {
		return HtmlUtil.HTMLEncode(getFullGroupValue(section, ""));
	}

	protected boolean isInvisibleObj(JRVisiableResult result) { //不可见对象不显示
		if (result.getWidth() <= 0 ||
				result.getHeight() <= 0)
			return true;
		else
			return false;
	}

	protected void drawObjectShadow(JRVisiableResult result) throws IOException { //给对象增加阴影
		if (hasShadow(result)) { //判断是否需要阴影
			int shadow = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
			Rectangle bounds = getPixelBounds(result);
			// The shadow box is offset right and down by the shadow width and shrunk by it. Bounds
			// (10,20,100,50) with a 4 px shadow give (14,24,96,46). It is then drawn as right and
			// bottom borders of that width.
			ExpRect rect = new ExpRect((int) bounds.getX() + shadow, getY(result) + shadow, (int) bounds.getWidth() - shadow, (int) bounds.getHeight() - shadow);
			//矩形不可见时不绘制阴影
			if (isInvisibleRectSize(rect)) {
				return;
			}
			String borderadd = null;
			// 阴影颜色可由公式改变
			String pname = "ShadowColor";
			Color color = C(result, pname);
			// A formula-driven shadow colour is also written inline, because the class style stays
			// the same for every instance.
			if (CCUtil.isChangeByFormularProperty(result, pname)) {
				borderadd = "border-right-color:#" + HtmlUtil.getColorString(color) + ";" +
						"border-bottom-color:#" + HtmlUtil.getColorString(color) + ";";
			}
			rect.setRightBorder(shadow, color, 1);

			rect.setBottomBorder(shadow, color, 1);

			_resolution("s" + getStyleID(result), rect, borderadd, null, null, false);
			fillPattern();
			D();
		}
	}

	//返回是否有阴影
	protected boolean hasShadow(JRVisiableResult result) {
		return CCUtil.getBooleanPropertyByName(result, "Shadow");
	}

	HashMap error = new HashMap();

	//导出element
	String exportElement(JRVisiableResult result, Render render) {
		Object str = null;
		DSTemplatible template = result.getTemplate();
		// Cached per template only when none of ExternalDir, ExternalID, Lang or ExternalTitle is
		// formula-driven and the render is not a RenderRank. Otherwise the string is rebuilt for
		// every instance.
		str = error.get(template);
		if (str != null) {
			return (String) str;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(I(result, "ExternalDir"));
		if (!(render instanceof RenderRank)) {
			buffer.append(I(result, "ExternalTitle"));
		}
		buffer.append(I(result, "ExternalID"));
		buffer.append(I(result, "Lang"));
		if (!CCUtil.isChangeByFormularProperty(result, "ExternalDir")
				&& !CCUtil.isChangeByFormularProperty(result, "ExternalID")
				&& !CCUtil.isChangeByFormularProperty(result, "Lang")
				&& !(render instanceof RenderRank)
				) {
			if (!CCUtil.isChangeByFormularProperty(result, "ExternalTitle")) {
				error.put(template, buffer.toString());
			}
		}

		return buffer.toString();
	}

	//画通用属性
	String C(JRObjectResult result) {
		StringBuffer buffer = new StringBuffer();
		if (!(result instanceof DSContainer)) {
			if (!(result instanceof DSPicture)) {
				if (!(result instanceof DSShape)) {
					buffer.append(I(result, "ExternalDir"));
				}
				if (!(result instanceof DSField) || (!(((DSField) result).getRender() instanceof RenderRank))) {
					buffer.append(I(result, "ExternalTitle"));
				}
			} else {
				buffer.append(I(result, "Title"));
			}
		}
		if (result instanceof DSMultiValueContainer) {
			buffer.append(I(result, "ExternalTitle"));
		}
		buffer.append(I(result, "ExternalID"));
		buffer.append(I(result, "Lang"));

		return buffer.toString();
	}

	protected void drawDSContainerHeader(DSContainer result) throws IOException, JRStopEngineException {
		String bgColor = "";
		ExpRect rect = new ExpRect();
		String plusStyle = setRect(result, rect, true, true);
		String props = C(result);
		plusStyle += I(CCUtil.getStringPropertyByName(result, "ExternalStyle"));
		if (result instanceof DSParagraph) {
			// Paragraphs let their content overflow and get no background colour from the rect.
			plusStyle += "overflow:visible;";
			rect.setBgColor(null);
			_resolution(getStyleID(result), rect, plusStyle, null, props, false);
		} else if (result instanceof DSSection && !E) {

			_resolution(null, rect, plusStyle, null, props, false);
		} else if (result.getObjectType() == 262184) {
			// Object type 262184 is cast to DSParameterForm below, so that type must always be a
			// DSParameterForm.
			boolean isShowTitle = Z(result, "IsShowTitle");
			_params(getStyleID(result), rect, plusStyle, null, props);
			if (isShowTitle) {
				this.exportExpandableTableElements((DSParameterForm) result);
			}
		} else {
			_params(getStyleID(result), rect, plusStyle, null, props);
		}
	}

	/**
	 * 画出参数表单的标题
	 */
	private void exportExpandableTableElements(DSParameterForm df) throws IOException, JRStopEngineException {
		int zIndex = dispose(df);
		String plusStyle = "z-index:" + zIndex + ";";
		ExpRect rect = new ExpRect();
		plusStyle += setRect(df, rect, true, true);
		// When the title rect is invisible, nothing of the title is written.
		if (isInvisibleRectSize(rect)) { //标题矩形不可见时退出
			return;
		}
		boolean isOverflow = _params.getOverflowType() == 0 ? true : false;
		_resolution(getStyleID(df) + "title", rect, plusStyle, null, null, false);
		exportFieldLink(df);
		fillPattern();
	}

	private void exportFieldLink(DSParameterForm df) throws IOException, JRStopEngineException {
		// 下面导出文本
		String[] strs = getTextStyle(df);
		//得到最终的style的字符串
		String name = getStyleID(df) + "titletext";

		writeRectCSS(name, null, strs[0]);

		int x = convertUnitToPixel(df.getTitleXY()[0]);
		int y = convertUnitToPixel(df.getTitleXY()[1]);

		C("<span class=\"" + name + "\"" + " style=\"");
		C("position:absolute;");
		C(strs[1]);
		// Overflow type 0 lets the title text overflow; any other value clips it.
		if (_params.getOverflowType() == 0) { //如果有溢出,
			C("overflow:visible;left:" + x + "px;top:" + y + "px;\">");
		} else {
			C("overflow:hidden;left:" + x + "px;top:" + y + "px;\">");
		}
		C(getStringPropertyByName(df, "TitleText"));
		C("</span>");
	}

	/**
	 * Returns {class style, inline style}. Properties changed by formula go to the inline part,
	 * because the class is shared.
	 */
	protected String[] getTextStyle(DSParameterForm obj) {
		StringBuffer style = new StringBuffer();
		StringBuffer anotherStyle = new StringBuffer();
		boolean allIsChange = false;
		//得到字体家族名
		String fontName = getStringPropertyByName(obj, "TitleFontFace");
		if (allIsChange || CCUtil.isChangeByFormularProperty(obj, "TitleFontFace")) {
			allIsChange = true;
		}

		int fontStyle = 0;
		if (Z(obj, "TitleBold")) {
			fontStyle = fontStyle | Font.BOLD;
		}
		if (allIsChange || CCUtil.isChangeByFormularProperty(obj, "TitleBold")) {
			allIsChange = true;
		}
		if (Z(obj, "TitleItalic")) {
			fontStyle = fontStyle | Font.ITALIC;
		}
		if (allIsChange || CCUtil.isChangeByFormularProperty(obj, "TitleItalic")) {
			allIsChange = true;
		}

		int fontSize = B(obj, "TitleFontSize");
		String finallyName = HtmlUtil.getFontName(fontName, fontStyle, fontSize);
		// Here italic holds allIsChange, not the italic setting. Once the face, bold or italic is
		// formula-driven, font-family moves to the inline style.
		boolean italic = allIsChange;
		String fontFamily = "font-family:" + finallyName + ";";
		if (italic) {
			anotherStyle.append(fontFamily);
		} else {
			style.append(fontFamily);
		}
		String objectName = "TitleForeground";
		Color thecolor = C(obj, objectName);
		String color;
		if ((color = HtmlUtil.getColorString(thecolor)) != null) {
			generate(obj, style, anotherStyle, "color:#" + color + ";", objectName);
		}
		objectName = "TitleUnderline";
		if (Z(obj, objectName)) {
			String underline = "text-decoration:underline;";
			if (CCUtil.isChangeByFormularProperty(obj, objectName)) {
				anotherStyle.append(underline);
			} else {
				style.append(underline);
			}
		}

		fillRect(anotherStyle, style, FontSets.getTrueFontStyleForUser(fontName, fontStyle), italic);
		style.append("font-size:" + this.I(fontSize));

		return new String[]{style.toString(), anotherStyle.toString()};
	}

	protected String setRect(DSParameterForm obj, ExpRect rect, boolean needBackGroundColor, boolean needStyle) {
		// Always returns an empty string; only rect is filled here.
		String bgColor = "";
		Rectangle bounds = new Rectangle(convertUnitToPixel(obj.getTitleRec().x),
				convertUnitToPixel(obj.getTitleRec().y),
				convertUnitToPixel(obj.getTitleRec().width),
				convertUnitToPixel(obj.getTitleRec().height));
		rect.setRect(bounds.x, bounds.y, bounds.width, bounds.height);
		rect.setBgColor(C(obj, "TitleBackground"));
		return bgColor;
	}

	/**
	 * 得到对象的像素边界
	 *
	 * @param result
	 * @return
	 */
	protected Rectangle getPixelBounds(JRVisiableResult result) {
		// The bounds are returned as given by the result, with no unit conversion.
		return result.getBounds();
	}

	protected String setRect(JRVisiableResult result, ExpRect rect, boolean needBackGroundColor, boolean needStyle) {
		String bgColor = "";

		int leftBorderWidth = 0;
		int topBorderWidth = 0;

		if (result.getParent() instanceof JRVisiableResult) {
			JRVisiableResult parent = (JRVisiableResult) result.getParent();
			leftBorderWidth = getLeftBorderWidth(parent);
			topBorderWidth = getTopBorderWidth(parent);
		}

		int shaDelim = 0;
		if (hasShadow(result)) {
			shaDelim = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
		}

		Rectangle bounds = getPixelBounds(result);

		int x = 0;
		int y = 0;
		// Children of a cross tab are not shifted by the parent's border widths.
		if (result.getParent() instanceof JDSCrossTab) {
			x = (int) bounds.getX();
			y = getY(result);
		} else {
			x = (int) bounds.getX() - leftBorderWidth;
			y = getY(result) - topBorderWidth;
		}

		// For HTML-table or Section 508 output, the grid background offset is removed so that
		// cross-tab fields are placed relative to their grid.
		if ((result instanceof DSCTField) &&
				(_params.isUseHtmlTable() || _params.isSect508Html())) { //以表格输出时去掉交叉表网格的偏移量
			DSCTField field = (DSCTField) result;
			Rectangle offset = field.getParentGridInfo().bgRect.getBounds();
			x -= convertUnitToPixel((int) offset.getX());
			y -= convertUnitToPixel((int) offset.getY());
		}

		int width = 0;
		int height = 0;
		//rect的宽高都去掉了阴影宽度
		height = (int) bounds.getHeight() - shaDelim;
		int nativeWidth = (int) bounds.getWidth();
		//章节使用记录的表格宽度
		if (result instanceof DSSection && elementAt != -1) {
			width = elementAt;
		} else {
			width = nativeWidth - shaDelim;
		}

		// Table rows and table objects take their height from getHeight, without the shadow
		// subtraction.
		if ((result instanceof DSTableRow) || (result instanceof DSTableObject)) {
			height = convertUnitToPixel(result.getHeight());
		}

		rect.setRect(x, y, width, height);

		if (result instanceof DSTable) { //记录表格的宽度
			elementAt = (int) bounds.getWidth() - shaDelim;
		}

		if (needBackGroundColor) {
			Color bgcolor = C(result, "Background");
			// 背景颜色由公式改变时输出到标签上，不输出到css里面
			if (CCUtil.isChangeByFormularProperty(result, "Background")) {
				bgColor = HtmlUtil.getHtmlBgColorTags(bgcolor);
			} else {
				rect.setBgColor(bgcolor);
			}
		}
		if (needStyle) {
			if (!((Object) result instanceof JDSCrossTab)) {
				if (bgColor == null) {
					bgColor = I(result, rect).toString();
				} else {
					bgColor += I(result, rect);
				}
			}
		}
		return bgColor;
	}

	Map escapeFileName = new HashMap();

	/**
	 * The top border width is cached per template. A border whose line style is borderStyle[0]
	 * counts as 0. The cached value is reused for every instance of that template, even if its
	 * border differs.
	 */
	protected int getTopBorderWidth(JRVisiableResult result) {

		int res = 0;
		if (result != null) {
			DSTemplatible key = result.getTemplate();
			if (escapeFileName.get(key) == null) {
				ExpRect rect = new ExpRect();
				I(result, rect);
				if (!(rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])))
					res = rect.getTopBorder().getLineWidth();
				escapeFileName.put(key, new Integer(res));
			} else {
				res = ((Integer) escapeFileName.get(key)).intValue();
			}
		}
		return res;
	}

	Map exists = new HashMap();

	/**
	 * The left border width is cached per template in the same way as the top width. A
	 * borderStyle[0] line counts as 0.
	 */
	protected int getLeftBorderWidth(JRVisiableResult result) {

		int res = 0;
		if (result != null) {
			DSTemplatible key = result.getTemplate();
			if (exists.get(key) == null) {
				ExpRect rect = new ExpRect();
				I(result, rect);
				if (!(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])))
					res = rect.getLeftBorder().getLineWidth();

				exists.put(key, new Integer(res));
			} else {
				res = ((Integer) exists.get(key)).intValue();
			}
		}
		return res;
	}

	Map exportBodyToIR = new HashMap();
	private Render exportDrillPage;

	public static final int SCALINGMODE_ACTUALSIZE = 0;
	public static final int SCALINGMODE_FITIMAGE = 1;
	public static final int SCALINGMODE_FITWIDTH = 2;
	public static final int SCALINGMODE_FITHEIGHT = 3;
}
