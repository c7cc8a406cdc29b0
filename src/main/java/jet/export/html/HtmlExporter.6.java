package jet.export.html;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ImageInfo;
import jet.rptengine.JCommunicator;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;

public class HtmlExporter extends AbstractExporter {
	int I = HtmlConstant.NavigatorBarHeight;
	protected String _exportFileNameHeader;
	protected String _exportPath;
	protected Map _idToStyleTable = new HashMap();
	protected Map _imgPool = new HashMap();
	protected HtmlParameter _params;
	protected int _resolution = -1;
	protected int _pageNum = 0;
	private int C = 0;
	protected CommEnumeration _ce;

	File B;

	Map HtmlBorderName = new HashMap();
	BufferedWriter D;
	ExportCache J;
	protected boolean needChartJar = false;

	private File borderStyle;
	private int convertUnitToPixel = 0;

	private Hashtable createChartDataSetModel = new Hashtable();
	private long createImage = 0;
	private int createMapLink = 0;

	private Communicator[] createTempFile = new JCommunicator[3];

	private static String[] createUserLink = { "a", "b", "c", "d", "e", "f",
			"g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
			"t", "u", "v", "w", "x", "y", "z", "aa", "bb", "cc" };

	private int currentThread = 0;

	private int deIndent = 0;

	private int delete = 0;

	private String dispose = "t0";

	Map drawBorder = new HashMap();

	String drawContainerFooter = "c";

	HashMap drawDSContainerHeader = new HashMap();

	/** whether suppress group value in header or footer. */
	boolean E = false;

	boolean drawExpandableDSContainerHeader = false;

	private int drawFirstButton = 0; // for sect508 html

	Map drawLastButton = new HashMap();

	boolean drawObjectShadow = false;

	HashMap error = new HashMap();

	int exportElement = 0;

	Hashtable exportMapArea = new Hashtable();

	/**
	 * Holds a drill-down page together with the page number it was reached from and the file name
	 * it is written to.
	 */
	class DrillDownPage {
		DSPage I;
		String Z;
		int C;
		String B;

		DrillDownPage(DSPage page, String borderWidth, int pageNum,
				String fileName) {
			this.I = page;
			this.Z = borderWidth;
			this.C = pageNum;
			this.B = fileName;
		}
	}

	private ArrayList exportMapAreaLabel = new ArrayList();

	/**
	 * Appends an href, and a target for URLs, to buf, and returns whether one was written.
	 * EnableHyperlinkOnHTML defaults to true when the property is absent.
	 */
	protected boolean createMapLink(JRVisiableResult vObj, StringBuffer buf)
			throws JRStopEngineException, IOException {
		boolean bRet = true;

		if (vObj.getPropertyByName("EnableHyperlinkOnHTML") != null)
			bRet = ((Boolean) vObj.getPropertyByName("EnableHyperlinkOnHTML")
					.getObject()).booleanValue();

		boolean hasUrl = false;

		if (bRet) {
			int anchorID = -1;
			if (_ce != null) // Communicator maybe null
				anchorID = getBottomBorderColor(
						_ce.getCurrentCommunicator(), vObj);

			// An anchor inside the report wins over a URL link. Single-file output uses a
			// fragment, and multi-file output links to the file holding the anchor.
			if (anchorID != -1) {
				// anchor
				if (!_params.IsExportToMultiFiles())
					buf.append(" href=\"#"
							+ getAnchorNameOfPage(anchorID) + "\"");
				else
					buf.append(" href=\"" + getBorderJoint(anchorID)
							+ "\"");

				hasUrl = true;
			} else if (vObj.getLinkComm() == -1) {
				String linkURL = null;
				if (_ce != null)
					linkURL = _ce.getCurrentCommunicator().getLinkedInfo(
							vObj.getLinkCondition());

				if (linkURL != null) {
					try {
						linkURL = HtmlUtil.I(linkURL);
					} catch (UnsupportedEncodingException uee) {
						if (listeners != null) {
							for (int i = 0; i < listeners.length; i++) {
								listeners[i].noteError(Thread
										.currentThread(), uee,
										1,
										"");
							}
						}
					}
					buf.append(" href=\""
							+ linkURL
							+ "\" target=\""
							+ HtmlConstant.LINKTAGET[CCUtil
									.getIntPropertyByName(vObj,
											"LinkURLTargetFrame")]
							+ "\"");
					hasUrl = true;
				}
			}
		}
		return hasUrl;
	}

	void createChartDataSetModel(DSGMap gMap) throws IOException,
			JRStopEngineException {
		Image mapImg = new JReportGoogleMap().getMapImage(gMap);
		if (mapImg != null) {
			// The TOC anchor table is built once, on the first map image in non-DHTML output.
			if (!_params.isDhtml() && !drawObjectShadow) {
				createMapLink();
				drawObjectShadow = true;
			}

			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setImage(mapImg);
			error(gMap, mapImg, imageInfo);
			StringBuffer tempHref = new StringBuffer();
			// The map name and id come from the object's hash code, so they stay tied to this one
			// object.
			tempHref.append("<map name=\"").append("map" + gMap.hashCode());
			tempHref.append("\" id=\"").append("map" + gMap.hashCode())
					.append("\">");

			tempHref.append("</map>");
			I(tempHref);
		}
	}

	void createImage(DSMap vObj) throws IOException, JRStopEngineException {
		Image objImg = new JReportMap().getMapImage(vObj);
		Vector mapAreaVector = vObj.getChildren();

		if (objImg != null) {
			if (!_params.isDhtml() && !drawObjectShadow) {
				createMapLink();
				drawObjectShadow = true;
			}

			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setImage(objImg);
			error(vObj, objImg, imageInfo);
			StringBuffer tempHref = new StringBuffer();
			tempHref.append("<map name=\"").append("map" + vObj.hashCode());
			tempHref.append("\" id=\"").append("map" + vObj.hashCode())
					.append("\">");

			for (int i = 0; i < mapAreaVector.size(); ++i) {
				JRObjectResult dsObj = (JRObjectResult) mapAreaVector
						.elementAt(i);
				// map area objects
				if (dsObj.getObjectType() == 41) {
					DSArea area = (DSArea) dsObj;
					if (!Z(area, "Invisible"))
						exportMapArea(area, tempHref);

					List mapAreaLabelList = area.getChildren();
					for (int j = 0; j < mapAreaLabelList.size(); ++j) {
						JRVisiableResult mapAreaLabel = (JRVisiableResult) mapAreaLabelList
								.get(j);
						if (!Z(mapAreaLabel, "Invisible"))
							exportMapAreaLabel(mapAreaLabel, tempHref, area);
					}
				}
			}

			tempHref.append("</map>");
			I(tempHref);
		}
	}

	private void createMapLink() {
		createTempFile(_commu.getDSTOC().getTOCNode());
	}

	/**
	 * Walks the TOC tree depth-first and records each anchor's page and pixel position under its
	 * anchor name.
	 */
	private void createTempFile(TOCNode node) {
		if (node == null)
			return;

		int pageNum = node.getPage();
		int x = convertUnitToPixel(node.getX());
		int y = convertUnitToPixel(node.getY());
		int count = node.getNodeCount();

		HtmlBorderName.put(node.getAnchor(), _imgPool(pageNum, x, y));
		if (count > 0)
			for (int i = 0; i < count; i++) {
				TOCNode subNode = (TOCNode) node.getNode(i);
				createTempFile(subNode);
			}
	}

	void createUserLink(DSNavigateButton dsNavigateButton) throws IOException,
			JRStopEngineException {
		Render render = dsNavigateButton.getRender();

		if (isInvisibleObj(dsNavigateButton))
			return;

		ExpRect rect = new ExpRect();
		String fileID = setRect(dsNavigateButton, rect, true, true);
		delete(dsNavigateButton, render, rect, fileID, 0, 0);
	}

	void currentThread(DSFilterControl dsFilterControl) throws IOException,
			JRStopEngineException {
		Render render = dsFilterControl.getRender();

		if (isInvisibleObj(dsFilterControl))
			return;

		ExpRect rect = new ExpRect();
		String fileID = setRect(dsFilterControl, rect, true, true);
		delete(dsFilterControl, render, rect, fileID, 0, 0);
	}

	void deIndent(DSField vObj) throws IOException, JRStopEngineException {
		Render render = J.getRender(vObj);

		if (isInvisibleObj(vObj))
			return;

		ExpRect rect = new ExpRect();
		String fileID = setRect(vObj, rect, true, true);
		delete(vObj, render, rect, fileID, 0, 0);
	}

	void delete(JRVisiableResult vObj, Render render, ExpRect rect,
			String fileID, int color, int lineWidth) throws IOException,
			JRStopEngineException {
		if (render == null)
			return;

		if (render instanceof RenderHidden)
			return;

		drawObjectShadow(vObj);

		if (fileID == null)
			fileID = "";

		String fontCSS = "";
		int visor = dispose(vObj);
		String shapeCSS = fileID + "z-index:" + visor + ";";
		if (isInvisibleRectSize(rect))
			return;

		boolean extendGraph = false;

		// Overflow type 0 lets the exported graphic grow to fit its content.
		if (_params.getOverflowType() == 0)
			extendGraph = true;

		boolean TransWhileToHtml = CCUtil.getBooleanPropertyByName(vObj,
				"TransWhileToHtml");

		String styleName = getStyleID(vObj);
		// Inline font styles go on the element here, so the style ID gets a "withts" suffix to
		// keep it apart from the plain class. nowrap is only added in Section 508 mode.
		if (_params.isSect508Html() || !TransWhileToHtml) {
			String[] fontArray = getTextStyle(vObj);
			fontCSS += fontArray[0];
			shapeCSS += fontArray[1];
			if (TransWhileToHtml)
				shapeCSS += "white-space:nowrap;";
			styleName += "withts";
		}

		String handler = "";

		handler = exportElement(vObj, render);

		shapeCSS += I(CCUtil.getStringPropertyByName(
				vObj, "ExternalStyle"));

		_resolution(styleName, rect, shapeCSS, fontCSS, handler, extendGraph);
		Z();

		// The render cache is cleared right after the content is written.
		exportRender(render, vObj, color, lineWidth);
		render.clearCacheRender();

		render = null;

		B();

		D();

		fillPattern();
	}

	Map drawPageNavigator = new HashMap();

	private boolean drawPageNumber = false;
	int drawPriorButton = 0;

	/**
	 * Returns the z-index for an object from its position among its parent's children, counted
	 * from the end, so earlier siblings sit higher: with 3 children, index 0 gives 3 and index 2
	 * gives 1. The result is cached per template, so all objects from one template share a
	 * stacking level.
	 */
	private int dispose(JRVisiableResult vObj) {
		DSTemplatible dsTemplatible = vObj.getTemplate();
		Object idxCache = drawPageNavigator.get(dsTemplatible);
		if (idxCache == null) {
			int idx = 0;
			List list = vObj.getParent().getChildren();

			int size = list.size();
			for (int i = 0; i < size; i++) {
				if (list.get(i).equals(vObj)) {
					// If the object is not found among its siblings, idx stays 0 and nothing is
					// cached, so the search runs again on the next call.
					idx = size - i;
					drawPageNavigator.put(dsTemplatible, new Integer(idx));
					break;
				}
			}

			// drawPriorButton keeps the largest index seen so far. It is added as an offset when
			// drawPageNumber is set.
			if (drawPriorButton < idx)
				drawPriorButton = idx;

			if (drawPageNumber)
				return (drawPriorButton + idx);
			else
				return idx;
		} else {
			if (drawPageNumber)
				return (drawPriorButton + ((Integer) idxCache).intValue());
			else
				return ((Integer) idxCache).intValue();
		}
	}

	/**
	 * Returns the pixel top of an object relative to its container, never negative for sections
	 * with a start offset or for tables.
	 */
	protected int getY(JRVisiableResult vObj) {
		int y = (int) (getPixelBounds(vObj).getY());
		// An object with a start offset only keeps a position when it is a section directly under
		// object type 45, or under an embedded type 33. Every other such object is placed at 0.
		if (vObj.getStartYPos() != 0) {
			int value = 0;
			DSSection section = null;

			if (vObj instanceof DSSection) {
				section = (DSSection) vObj;
				JRObjectResult parent = (JRObjectResult) section.getParent();

				if (parent.getObjectType() == 45
						|| (parent.getObjectType() == 33 &&
						CCUtil.getBooleanPropertyByName(vObj, "Embedded")))
					value = Math.max(0, ((DSSection) vObj).getY()
							- ((DSSubReport) parent).getStartYPos());
			}

			value = convertUnitToPixel(value);

			if (value > 0)
				y = value;
			else
				y = 0;
		} else {
			if (vObj instanceof DSTable)
				y = (y > 0) ? y : 0;
			else if (vObj instanceof DSChartPlatform) {
				String borderStyle = borderStyle(vObj);
				// The value stored for this border style must be an integer string; otherwise
				// Integer.valueOf throws.
				String lastHeight = (String) drawLastButton.get(borderStyle);
				if (lastHeight != null && !lastHeight.equals(""))
					y -= convertUnitToPixel(Integer.valueOf(lastHeight)
							.intValue());
				else {
					if (vObj.getParent() instanceof JRVisiableResult) {
						y -= convertUnitToPixel(((JRVisiableResult) vObj
								.getParent()).getStartYPos());
					}
				}
			} else {
				if (vObj.getParent() instanceof JRVisiableResult) {
					y -= convertUnitToPixel(((JRVisiableResult) vObj
							.getParent()).getStartYPos());
				}
			}
		}

		return y;
	}

	void drawBorder(DSSection vObj) throws IOException, JRStopEngineException {
		// In Section 508 output, type 519 sections are wrapped in a paragraph. Type 515 sections
		// are wrapped in a heading of level drawFirstButton, but only when that level is positive.
		if (_params.isSect508Html()) {
			if (vObj.getObjectType() == 519)
				C("\t<p>");
			else if (drawFirstButton > 0 && vObj.getObjectType() == 515)
				C("\t<h" + drawFirstButton + ">");
		}

		I(vObj);

		if (_params.isSect508Html()) {
			if (vObj.getObjectType() == 519)
				C("\t</p>");
			else if (drawFirstButton > 0 && vObj.getObjectType() == 515)
				C("\t</h" + drawFirstButton + ">");
		}

		// Group values are written unless group value suppression is on.
		if (!E)
			getFullGroupValue(vObj, _exportFileNameHeader + "_group");
	}

	void drawContainerFooter(DSShape dsShape) throws IOException {
		int objectType = dsShape.getObjectType();

		// line (22) or rectangle (23)
		if ((objectType == 22)
				|| (objectType == 23)) {
			String cmoption = "";
			DSShapeRegion ssRegion = new DSShapeRegion(dsShape,
					DSShapeRegion.RelativePosition);
			Rectangle bounds = ssRegion.getShapeRegion();
			if (bounds == null)
				return;

			String styleName = getStyleID(dsShape);

			int x = convertUnitToPixel((int) bounds.getX());
			int y = convertUnitToPixel((int) bounds.getY());
			int width = convertUnitToPixel((int) bounds.getWidth());
			int height = convertUnitToPixel((int) bounds.getHeight());
			// Negative extents are flipped so the box starts at its top-left corner: x=100 with
			// width=-30 becomes x=70 with width=30.
			if (width < 0) {
				x += width;
				width = Math.abs(width);
			}

			if (height < 0) {
				y += height;
				height = Math.abs(height);
			}

			String style = C(dsShape);
			cmoption += I(CCUtil.getStringPropertyByName(
					dsShape, "ExternalStyle"));

			ExpRect rect = new ExpRect(x, y, width, height);
			boolean bExisted = _idToStyleTable.containsKey(styleName);
			boolean isCreate = !bExisted;

			if (objectType == 22) {
				ExpLine line = null;
				Color color = null;

				int lineWidth = convertUnitToPixel(B(
						dsShape, "LineWidth"));
				color = C(dsShape, "LineColor");
				int ls = B(dsShape, "LineStyle");
				ExpLineStyle st = new ExpLineStyle(lineWidth, color, ls);

				if (CCUtil.isChangeByFormularProperty(dsShape,
						"LineWidth"))
					cmoption = "border-width:" + convertUnitToPixel(B(dsShape, "LineWidth"))
							+ "px;";

				if (CCUtil.isChangeByFormularProperty(dsShape,
						"LineColor"))
					cmoption = "border-color:#" + C(dsShape, "LineColor") + ";";

				if (CCUtil.isChangeByFormularProperty(dsShape,
						"LineStyle"))
					cmoption = "border-style:" + ExpLineStyle.borderStyle[B(dsShape, "LineStyle")] + ";";

				line = new ExpLine(rect.getX(), rect.getY(), rect.getX()
						+ rect.getWidth(), rect.getY() + rect.getHeight());

				line.setLineStyle(st);
				fillColor(styleName, cmoption, null, style, line);
			} else if (objectType == 23) {
				Color borderColor, bgColor;

				if (isInvisibleRectSize(rect))
					return;

				// A rectangle's full border and background are set only the first time its style
				// ID appears. Later shapes sharing that ID only carry inline overrides for
				// properties changed by formula.
				if (isCreate) {
					borderColor = C(dsShape,
							"BorderColor");
					bgColor = C(dsShape, "Background");
					int bs = B(dsShape, "BorderStyle");
					rect.setBorderStyle(convertUnitToPixel(B(dsShape, "BorderWidth")), borderColor, bs);

					rect.setBgColor(bgColor);
				} else {
					if (CCUtil.isChangeByFormularProperty(dsShape,
							"BorderWidth"))
						cmoption = "border-width:" + convertUnitToPixel(B(dsShape, "BorderWidth"))
								+ "px;";

					if (CCUtil.isChangeByFormularProperty(dsShape,
							"BorderColor"))
						cmoption = "border-color:#" + C(dsShape, "BorderColor") + ";";

					if (CCUtil.isChangeByFormularProperty(dsShape,
							"BorderStyle"))
						cmoption = "border-style:" + ExpLineStyle.borderStyle[B(dsShape, "BorderStyle")] + ";";

					if (CCUtil.isChangeByFormularProperty(dsShape,
									"Background"))
						cmoption = HtmlUtil.getHtmlBgColorTags(C(dsShape, "Background"));
				}

				_resolution(styleName, rect, cmoption, null, style, false);
				fillPattern();
			}
		}
	}

	/**
	 * Copies chart.jar into the export folder at most once. Nothing is copied if the library copy
	 * is missing or the target already exists, but needChartJar is set either way.
	 */
	void drawDSContainerHeader() throws IOException {
		needChartJar = true;

		// copy chart.jar from the library path into the export path
		String fn = Env.libPath + "chart.jar";
		File from = new File(fn);
		File to = new File(_exportPath, "chart.jar");
		if (from.exists() && !to.exists()) {
			FileInputStream in = new FileInputStream(from);
			FileOutputStream out = new FileOutputStream(to);
			try {
				byte[] buf = new byte[100 * 1024];
				int size;
				while ((size = in.read(buf)) != -1)
					out.write(buf, 0, size);
			} catch (IOException e) {
				throw e;
			} finally {
				in.close();
				out.close();
			}
		}
	}

	DSPage drawExpandableDSContainerHeader(String objectName,
			String sectionName, DSSection curSec) throws JRStopEngineException {
		// A page number of -1 means there is no page to drill down from.
		if (_pageNum == -1)
			return null;

		// The template must have an Integer BranchIdx property.
		return _commu.getDrillDownPage(curSec.getDataStream().getSubIndex(),
				_pageNum, curSec.getRecordIndex(),
				curSec.getTemplateIndex(),
				((Integer) curSec.getTemplate().getPropertyByName("BranchIdx")
						.getObject()).intValue(), curSec
						.getObjectType(), objectName, sectionName, curSec);
	}

	/**
	 * Returns null when no drill-down page exists. Otherwise the file name is chart name, optional
	 * section, and subreport joined by "_": chart "c1", section "s" and subreport "r" give
	 * "c1_s_r" before escaping.
	 */
	DrillDownPage drawFirstButton(String subReportName, String sectionName,
			DSChartPlatform dsChart) throws JRStopEngineException {
		DSPage drillDownPage = drawExpandableDSContainerHeader(sectionName,
				subReportName, dsChart.getSection());
		if (drillDownPage == null)
			return null;

		String fileName = null;
		if (sectionName == null)
			fileName = subReportName;
		else
			fileName = sectionName + "_" + subReportName;

		String dsChartName = I(dsChart);
		fileName = HtmlUtil.escapeFileName(dsChartName + "_" + fileName);
		return new DrillDownPage(drillDownPage,
				getBottomBorderWidth(fileName), _pageNum, fileName);
	}

}
