package jet.export.html;

import chart.data.ChartDataSetModel;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CTGridInfo;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpRect;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.ie.io.PJFDataOutput;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.JRInterruptedException;

public class HtmlExporter extends AbstractExporter {

	int I = HtmlConstant.NavigatorBarHeight;

	protected HtmlParameter _params;

	protected int _resolution = -1;

	protected List _drillDownPagesOfCurrentPage = new ArrayList();

	private int C = 0;

	File B;

	BufferedWriter D;

	ImageEngine F;
	private PJFDataOutput canBeDrillDown;

	private boolean convertUnitToInch = false;

	private int convertUnitToPixel = 0;
	private int deIndent = 0;

	String drawContainerFooter = "c";

	HashMap drawDSContainerHeader = new HashMap();

	private int drawFirstButton = 0;

	Map drawLastButton = new HashMap();

	private int drawNavigationHrefTag = -1;

	private int drawNavigatorButton = 1;

	private int drawNextButton = 2;

	boolean drawObjectShadow = false;

	Map drawPageNavigator = new HashMap();

	private boolean drawPageNumber = false;

	int drawPriorButton = 0;

	HashMap error = new HashMap();

	class DrillDownPage {
		DSPage I;
		String Z;
		int C;
		String B;

		DrillDownPage(DSPage page, String name, int index, String label) {
			this.I = page;
			this.Z = name;
			this.C = index;
			this.B = label;
		}
	}

	void drawLastButton(DSChartPlatform platform) throws IOException,
			JRStopEngineException {
		platform.init();
		List page_name = new ArrayList();
		ChartDataSetModel dsm = platform.createChartDataSetModel();
		List cn = dsm.getCategoryNames();
		List sn = dsm.getSeriesNames();
		Rectangle rect = getPixelBounds(platform);
		if (_params.isIncludeDrillDownFile() && canBeDrillDown(platform)
				&& CCUtil.getBooleanPropertyByName(platform, "GotoDetail")) {
			if (dsm.isOneGroup()) {
				for (int j = 0, l = cn.size(); j < l; j++) {
					String category = cn.get(j).toString();
					DrillDownPage ch = drawFirstButton(category, null, platform);
					if (ch != null) {
						_drillDownPagesOfCurrentPage.add(ch);
					} else {
						page_name.add(category + "_null");
					}
				}
			} else {
				for (int i = 0, k = cn.size(); i < k; i++) {
					for (int j = 0, l = sn.size(); j < l; j++) {
						String s = sn.get(j) == null ? null : sn.get(j)
								.toString();
						String s1 = cn.get(i) == null ? null : cn.get(i)
								.toString();
						DrillDownPage ch = drawFirstButton(s1, s, platform);
						if (ch != null) {
							_drillDownPagesOfCurrentPage.add(ch);
						} else {
							page_name.add(s1 + "_" + s);
						}
					}
				}
			}
		}
		if (_params.isExportAppletChart()) {
			String prefix = null;
			if (_params.isIncludeDrillDownFile() && canBeDrillDown(platform)
					&& CCUtil.getBooleanPropertyByName(platform, "GotoDetail"))
				prefix = I(platform);

			StringBuffer tmpDiv = new StringBuffer();
			final String onclick = C(platform);
			String styleString = ""
					+ I(CCUtil.getStringPropertyByName(platform,
							"ExternalStyle"));
			tmpDiv.append("<div" + onclick + " class=\""
					+ getStyleID(platform) + "\" style=\"" + styleString
					+ "position:absolute;left:" + (int) rect.getX()
					+ "px;top:" + getY(platform) + "px;width:"
					+ (int) rect.getWidth() + "px;height:"
					+ (int) rect.getHeight() + "px" + "\">");
			String title = getStringPropertyByName(platform, "alt");
			tmpDiv.append(HtmlUtil.getAppletChartHtmlCodes(platform
					.getAppletProperties(), 0, 0, (int) rect.getWidth(),
					(int) rect.getHeight(), prefix, title));
			tmpDiv.append("</div>");
			I(tmpDiv);
			drawDSContainerHeader();
		} else {

			if (rect.width < 1 || rect.height < 1) {
				return;
			}
			Image img = new BufferedImage(rect.width, rect.height,
					BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, rect.width, rect.height);
			platform.paint(g);
			ImageInfo info = new ImageInfo();
			info.setImage(img);
			error(platform, img, info);
			Z();
			C("<map name=\"" + getChartMapName(img) + "\">");
			List l = platform.getHtmlDrilldownMap();
			for (int i = 0; i < l.size(); i++) {
				String href = "";
				HashMap map = (HashMap) l.get(i);
				String title = (String) map.get("title");
				String url = (String) map.get("hyperLink");

				if (title == null)
					title = "";

				if ((url != null) && (url != "")) {
					href = url;
				} else if (_params.isIncludeDrillDownFile()
						&& canBeDrillDown(platform)
						&& CCUtil
								.getBooleanPropertyByName(platform, "GotoDetail")) {
					String value = (String) map.get("zValue");
					if ((value != null) && (value != "")) {
						href = "_" + value;
					}

					String name = (String) map.get("xValue");
					if ((name != null) && (name != "")) {
						href = href + "_" + name;
					}
					if (page_name.contains(name + "_" + value)) {
						href = null;
					}

					String prefix = I(platform);
					if (href != null) {
						href = HtmlUtil.escapeFileName(prefix + href + ".html");
					}
				}

				Z();
				C("<area ");
				if ((href != null) && (href != ""))
					C(" href=\"" + escapeAttribute(href) + "\"");
				C(" title=\"" + escapeAttribute(title) + "\"");
				C(" alt=\"" + escapeAttribute(title) + "\"");
				C(" shape=\"" + escapeAttribute((String) map.get("shape")) + "\"");
				C(" coords=\"" + escapeAttribute((String) map.get("coords")) + "\"");
				C("/>");
				B();
			}
			B();
			Z();
			C("</map>");
			B();
		}
	}

	String I(DSChartPlatform platform) {
		int objType = platform.getSection().getObjectType();
		// these section types use the cell value alone, others prefix it with the full group value
		if (objType == 2561 || objType == 2562
				|| objType == 513
				|| objType == 516) {
			return getCell(0);
		} else {
			return getFullGroupValue(platform.getSection(), getCell(0));
		}
	}

	void drawNavigationHrefTag(DSCrossTab dsCrossTab) throws IOException,
			JRStopEngineException {
		if (_params.isUseHtmlTable() || _params.isSect508Html()) {
			drawNavigatorButton(dsCrossTab);
		} else {
			drawNextButton(dsCrossTab);
		}
	}

	void drawNavigatorButton(DSCrossTab dsCrossTab) throws IOException,
			JRStopEngineException {
		if (Z(dsCrossTab))
			return;
		ExpRect rect = new ExpRect();
		String style = setRect(dsCrossTab, rect, true, true);
		String id = getStyleID(dsCrossTab);
		writeRectCSS(id, rect, null);
		C("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + id + "\"");
		convertUnitToInch(rect);
		if (style != null) {
			C(style);
		}
		C("position:absolute;\" ");
		C(I(dsCrossTab, "Summary"));
		C(C(dsCrossTab));
		C(">");
		List gridInfos = dsCrossTab.getGridInfos();
		for (int i = 0; i < gridInfos.size(); i++) {
			Z();
			C("<tr>");
			List sub = (List) gridInfos.get(i);
			for (int j = 0; j < sub.size(); j++) {
				CTGridInfo gridInfo = (CTGridInfo) sub.get(j);
				if (i == 0 && j == 0) {
					Z();
					C("<th colspan=\"" + gridInfo.getColSpan()
							+ "\" rowspan=\"" + gridInfo.getRowSpan()
							+ "\"></th>");
					B();
					continue;
				}
				ExpRect grect = new ExpRect(convertUnitToPixel(
						gridInfo.bgRect.x), convertUnitToPixel(gridInfo.bgRect.y),
						convertUnitToPixel(gridInfo.bgRect.width), convertUnitToPixel(
								gridInfo.bgRect.height));
				if (isInvisibleRectSize(grect)) {
					continue;
				}
				boolean hasborder = Z(dsCrossTab, "Hasborder");
				Color color = C(dsCrossTab, "BorderColor");
				if (hasborder) {
					grect.setBorderStyle(1, color, 1);
				}
				if (gridInfo.fillColor != null) {
					grect.setBgColor(gridInfo.fillColor);
				}

				String newClass = "c" + grect.getWidth() + "X"
						+ grect.getHeight()
						+ HtmlUtil.getColorString(grect.getBgColor());
				writeRectCSS(newClass, grect, null);
				Z();

				boolean isHeader = false;

				if (gridInfo.type == 1
						|| gridInfo.type == 2) {
					isHeader = true;
					C("<th ");
				} else {
					C("<td ");
				}
				if (gridInfo.getChildren().size() > 0)
					writeTableCellAttributes((JRObjectResult) gridInfo
							.getChildren().get(0));

				int colSpan = gridInfo.getColSpan();
				int rowSpan = gridInfo.getRowSpan();

				if (colSpan > 1) {
					C(" colspan=\"" + colSpan + "\" ");
				}
				if (rowSpan > 1) {
					C(" rowspan=\"" + rowSpan + "\" ");
				}
				C(" class=\"" + newClass + "\">");
				Z();
				C("<div ");
				convertUnitToPixel(grect);
				C("position:relative;left:0px;top:0px;\" >");
				Vector children = gridInfo.getChildren();
				for (int k = 0; k < children.size(); k++) {
					deIndent((DSField) children.elementAt(k));
				}
				D();
				B();
				C("</div>");
				D();
				if (isHeader)
					C("</th>");
				else
					C("</td>");
				B();
			}
			D();
			C("</tr>");
			B();
		}
		D();
		C("</table>");
		B();
	}

	protected void writeTableCellAttributes(JRObjectResult result)
			throws IOException {
		C(C(result));
		C(I(result, "Scope"));
		C(I(result, "Abbr"));
		C(I(result, "Axis"));
		C(I(result, "Headers"));
	}

	void drawNextButton(DSCrossTab dsCrossTab) throws IOException,
			JRStopEngineException {
		drawDSContainerHeader(dsCrossTab);
		boolean hasborder = Z(dsCrossTab, "Hasborder");
		Color borderColor = C(dsCrossTab, "BorderColor");
		List gridInfos = dsCrossTab.getGridInfos();
		for (int i = 0; i < gridInfos.size(); i++) {
			Z();
			List sub = (List) gridInfos.get(i);
			for (int j = 0, l = sub.size(); j < l; j++) {
				CTGridInfo gridInfo = (CTGridInfo) sub.get(j);
				if (i == 0 && j == 0 && gridInfo.getChildren().size() == 0) {
					continue;
				}
				if (!hasborder && gridInfo.fillColor == null) {
					continue;
				}
				ExpRect grect = new ExpRect(convertUnitToPixel(
						gridInfo.bgRect.x), convertUnitToPixel(gridInfo.bgRect.y),
						convertUnitToPixel(gridInfo.bgRect.width), convertUnitToPixel(
								gridInfo.bgRect.height));
				if (isInvisibleRectSize(grect)) {
					continue;
				}
				if (hasborder && borderColor != null) {
					grect.setBorderStyle(1, borderColor, 1);
				}
				if (gridInfo.fillColor != null) {
					grect.setBgColor(gridInfo.fillColor);
				}
				_params("c" + grect.getWidth() + "X" + grect.getHeight()
						+ HtmlUtil.getColorString(grect.getBgColor()), grect,
						null, null, null);
				drawContainerFooter();
			}
			B();
		}
		Vector children = dsCrossTab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			deIndent((DSField) children.elementAt(i));
		}
		drawContainerFooter();
	}

	protected void drawCrosDSContainerHeader(DSContainer dsBand)
			throws IOException, JRStopEngineException {
		String styleString = "";
		ExpRect rect = new ExpRect();
		String style = setRect(dsBand, rect, true, true);
		String onclick = C(dsBand);
		styleString = "z-index:" + (drawPriorButton + 1) + ";";
		_params(getStyleID(dsBand), rect, style + styleString, null, onclick);
	}

	int elementAt = -1;

	private JRVisiableResult equals;

	public final static int IMAGETYPE_JPG = 0;

	public final static int IMAGETYPE_PNG = 3;

	public final static int IMAGETYPE_GIF = 4;

	public final static int IMAGETYPE_ERROR = -1;

	void drawObjectShadow(DSTable dsTable) throws IOException, JRStopEngineException {
		I(dsTable);
	}


	void drawPageNavigator(DSTextObj dsTextObj) throws IOException,
			JRStopEngineException {
		I(dsTextObj);
	}

	void drawPageNumber(DSSubReport dsSubReport) throws IOException,
			JRStopEngineException {
		if (isInvisibleSubReport(dsSubReport))
			return;
		I(dsSubReport);
	}

	void drawPriorButton(DSPicture dsPic) throws IOException, JRStopEngineException {
		ImageInfo info = F.getImage(true, true, dsPic);
		Image img = info.getImage();
		if (img != null) {
			error(dsPic, img, info);
		} else {
			if (JRLog.isTrace(2))
				JRLog.error(2, 2400103, dsPic);
		}

	}

	private void elementAt(DSColumn dsColumn) throws IOException {
		ExpRect rect = new ExpRect();
		String style = setRect(dsColumn, rect, true, true);
		if (isInvisibleRectSize(rect)) {
			return;
		}
		_resolution(getStyleID(dsColumn), rect, style, null, null, false);
		fillPattern();
	}


	void equals(JRVisiableResult result) throws IOException {
		boolean isHtm = result instanceof HtmlGeneratable;
		String htmlValue = null;
		if (isHtm) {
			htmlValue = ((HtmlGeneratable) result).toHTML();
		}
		Rectangle rect = getPixelBounds(result);
		ExpRect expRect = new ExpRect((int) rect.getX(), getY(result), (int) rect.getWidth(),
				(int) rect.getHeight());
		if (isInvisibleRectSize(expRect)) {
			return;
		}
		String toolTip = getStringPropertyByName(result, "toolTipText");
		String tt = "";
		if (toolTip != null && !toolTip.equals("")) {
			tt = " title=\"" + escapeAttribute(toolTip) + "\" ";
		}
		String style = null;
		if (isHtm) {
			if (htmlValue != null) {
				int fontSize = B(result, "fontSize");
				style = "font-size:" + I(fontSize);
				style = style + ((HtmlGeneratable) result).getStyle();
				_params(getStyleID(result), expRect, style, null, tt);
				Z();
				C(htmlValue);
			} else {
				_params(getStyleID(result), expRect, null, null, tt);
				Z();
			}
		} else {
			String onclick = C(result);
			style = "";
			style += I(CCUtil.getStringPropertyByName(result,
					"ExternalStyle"));
			_params(getStyleID(result), expRect, style, null, onclick);
			Z();
		}
		String[] hyperLinks = null;
		String[] hrefLangs = null;
		String[] accessKeys = null;
		Rectangle[] hyperLinkAreas = null;
		if (htmlValue == null) {
			String alt = I(result, "Alt");
			try {
				JRObjectRender render = (JRObjectRender) DynamicClassManager
						.getInstance().getClass(
								(String) result.getPropertyByName("UDORenderName")
										.getObject()).newInstance();
				if (render != null) {
					render.setProperty(result);
					((Component) render).setBounds(rect);
					if (rect.width < 1 || rect.height < 1) {
						return;
					}
					Image img = new BufferedImage(rect.width, rect.height,
							BufferedImage.TYPE_INT_ARGB);
					Graphics g = img.getGraphics();
					((Component) render).paint(g);
					g.dispose();

					final String onclick = C(result);

					String tooltip = onclick + " usemap=\"#" + getStyleID(result)
							+ "_" + result.hashCode() + "\"";

					String addition = "";

					addition = tooltip + alt;
					if (_params.isSect508Html())
						addition = addition + I(result, "Longdesc");

					String styString = "";
					styString += I(CCUtil
							.getStringPropertyByName(result, "ExternalStyle"));

					exportRender(img, 0, 0, rect.width, rect.height, IMAGETYPE_PNG,
							null, styString, null, addition);

					if (isHtm) {
						hyperLinkAreas = ((HtmlGeneratable) result)
								.getHyperLinkAreas();
						boolean enableHyperlink = true;
						if (result.getPropertyByName("EnableHyperlinkOnHTML") != null)
							enableHyperlink = ((Boolean) result.getPropertyByName(
									"EnableHyperlinkOnHTML").getObject())
									.booleanValue();
						if (enableHyperlink) {
							hyperLinks = ((HtmlGeneratable) result)
									.getHyperLinks();
							if (result instanceof JHyperLinkRslt) {
								hrefLangs = ((JHyperLinkRslt) result)
										.getHreflangs();
								accessKeys = ((JHyperLinkRslt) result)
										.getAccesskeys();
							}
						}
					}
				}
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2,
							"html JRInterruptedException", e);
				}
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2400104, result, e);
				if (listeners != null) {
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].noteError(Thread.currentThread(), e, 1, "");
					}
				}
			}
			StringBuffer usemapSb = new StringBuffer();
			if (hyperLinkAreas != null && hyperLinks != null) {
				D();
				I(usemapSb.append("<map name=\"").append(
						getStyleID(result) + "_" + result.hashCode()).append("\">"));
				for (int i = 0; i < hyperLinkAreas.length
						&& i < hyperLinks.length; i++) {
					StringBuffer linkSb = new StringBuffer();
					Z();
					linkSb.append("<area ");
					String temp = hyperLinks[i];
					if (temp != "" && temp.length() > 0) {
						linkSb.append("href=\"").append(escapeAttribute(hyperLinks[i])).append(
								"\"");
					}
					if (hrefLangs != null && hrefLangs.length > 0) {
						String lang = hrefLangs[i];
						if (lang != null && !lang.equals("")) {
							linkSb.append(" hreflang=\"").append(escapeAttribute(lang)).append(
									"\" ");
						}
					}

					if (accessKeys != null && accessKeys.length > 0) {
						String key = accessKeys[i];
						if (key != null && !key.equals("")) {
							linkSb.append(" accesskey=\"").append(escapeAttribute(key)).append(
									"\" ");
						}
					}

					linkSb.append(" title=\"").append(escapeAttribute(hyperLinks[i]));

					if (toolTip == "" || toolTip == null
							|| toolTip.length() == 0) {
						linkSb.append("\"" + alt + " ");
					} else {
						linkSb.append("\" alt=\"").append(escapeAttribute(toolTip) + "\" ");

					}
					linkSb.append(" shape=\"rect\" coords=\"").append(
							hyperLinkAreas[i].x).append(',').append(
							hyperLinkAreas[i].y).append(',').append(
							hyperLinkAreas[i].x + hyperLinkAreas[i].width - 1)
							.append(',').append(
									hyperLinkAreas[i].y
											+ hyperLinkAreas[i].height - 1).append(
									"\" target=\"_").append(
									result.getPropertyByName("target").getObject()).append(
									"\">");
					I(linkSb);
					B();
					D();
				}
				C("</map>");
			}
		}
		B();
		D();
		drawContainerFooter();
	}

	public boolean isRotation(Object result) {
		double rotation = 0;
		if (result instanceof DSPicture)
			rotation = CCUtil.getIntPropertyByName((DSPicture) result,
					"Rotation");
		else if (result instanceof RenderImage)
			rotation = ((RenderImage) result).getRotation();
		else if (result instanceof RenderRank)
			rotation = ((RenderRank) result).getRotation();

		if (rotation != 0)
			return true;
		else
			return false;
	}

	private static String escapeAttribute(String value) {
		if (value == null)
			return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
