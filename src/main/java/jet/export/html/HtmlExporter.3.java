package jet.export.html;

import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import jet.JRStopEngineException;
import jet.JResource;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExpRect;
import jet.export.util.ExportUtil;
import jet.util.TempFile;

/**
 * Html exporter
 */
public class HtmlExporter extends AbstractExporter {

  int I = HtmlConstant.NavigatorBarHeight;
  protected StringBuffer _cssBuffer;
  protected List _rstFileList = new ArrayList<>();
  protected String _filename;
  protected String _exportFileNameHeader;
  protected String _exportPath;
  protected Map _idToStyleTable = new HashMap<>();
  protected Map _styleTable = new HashMap<>();
  protected Map _imgPool = new HashMap<>();
  protected HtmlParameter _params;
  protected String _encoding = "UTF-8";
  protected List _drillDownPagesOfCurrentPage = new ArrayList<>();
  protected int _currentProcessPageCount = 0;
  protected int _pageNum = 0;
  private int C = 0;
  protected CommEnumeration _ce;
  HtmlDrillPageExporter CYAN = null;
  HashMap DEFAULT_SHADOW_WIDTH = new HashMap<>();
  // temporary file that collects the HTML body of the current page
  File B;
  Map HtmlBorderName = new HashMap<>();
  // writer on the temporary file
  BufferedWriter D;
  /**
   * Navigator labels come from resources, and _commu may replace them from properties.
   */
  String LINKTAGET = JResource.getMessage("HTML_FIRST");
  String NavigatorBarHeight = JResource.getMessage("HTML_PREV");
  String RelativePosition = JResource.getMessage("HTML_NEXT");
  String WHITE = JResource.getMessage("HTML_LAST");
  String S = JResource.getMessage("HTML_BACK");
  String A = JResource.getMessage("HTML_SKIP");
  String abs = JResource.getMessage("HTML_REFRESH");
  String add = JResource.getMessage("HTML_PAGENUMBERMSG");
  private int arraycopy = 0;
  private File borderStyle;
  private int convertUnitToPixel = 0;
  private int createMapLink = 0;

  private int currentThread = 0;

  private int delete = 0;

  String drawContainerFooter = "c";

  protected int idIndex = 0;
  private int drawFirstButton = 0;

  Map drawLastButton = new HashMap<>();
  private int drawNavigatorButton = 1;
  private int drawNextButton = 2;

  boolean drawObjectShadow = false;

  Map drawPageNavigator = new HashMap<>();
  private boolean drawPageNumber = false;
  int drawPriorButton = 0;
  private Render exportDrillPage;

  HashMap exportDrillPages = new HashMap<>();

  int exportElement = 0;

  class DrillDownPage {
    DSPage I;
    String Z;
    int C;
    String B;

    DrillDownPage(DSPage page, String name, int index, String anchor) {
      Z = name;
      C = index;
      I = page;
      B = anchor;
    }
  }

  /**
   * A label is replaced only when its key is present. A missing key keeps the resource text. An
   * empty page-number message makes getPageNumberMessage use its default format.
   */
  void _commu(Properties properties) {
    String firstLabel = (String) properties.get("4000101");
    if (firstLabel != null)
      LINKTAGET = firstLabel;
    String prevLabel = (String) properties.get("4000102");
    if (prevLabel != null)
      NavigatorBarHeight = prevLabel;
    String nextLabel = (String) properties.get("4000103");
    if (nextLabel != null)
      RelativePosition = nextLabel;
    String lastLabel = (String) properties.get("4000104");
    if (lastLabel != null)
      WHITE = lastLabel;
    String backLabel = (String) properties.get("4000105");
    if (backLabel != null)
      S = backLabel;
    String refreshLabel = (String) properties.get("4000106");
    if (refreshLabel != null)
      abs = refreshLabel;
    String pageNumberMessage = (String) properties.get("4000107");
    if (pageNumberMessage != null)
      add = pageNumberMessage;
  }

  private void _cssBuffer()
      throws ExpException, JRStopEngineException {

    int currentPageH = 0;
    B = new TempFile(ReportEnv.temporaryPath, _exportFileNameHeader + "_html").createTempFile();
    try {
      D = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(B), _encoding));
      // In DHTML mode the TOC file is written once, before any page.
      if (_params.isDhtml() == true)
        _exportFileNameHeader();
      _ce = new CommEnumeration(_commu);
      while (_ce.hasMoreElements()) {
        DSPage pg = (DSPage) _ce.nextElement();
        // The counter advances for every element, including skipped and null pages. Page indices
        // therefore follow the stream position, not the count of written pages.
        _currentProcessPageCount++;

        if (!getBackground(_currentProcessPageCount))
          continue;

        if (pg == null) {
          if (JRLog.isTrace(4))
            JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
          continue;
        }
        ExportUtil.checkStop(_commu);
        // currentPageH carries the top offset of the next page. exportPage returns 0 in multi-file
        // mode, so every file starts at the top.
        currentPageH = exportPage(pg, currentPageH);
        if (_params.IsExportToMultiFiles())
          writeHtmlFile(true, _currentProcessPageCount, currentPageH);
        exportDrillPages();
      }
      if (!_params.IsExportToMultiFiles())
        writeHtmlFile(false, _currentProcessPageCount, currentPageH);
      if (_params.IsExportToMultiFiles() && !_params.isEmbededCSS())
        getCategoryNames();

      D.close();
    } catch (IOException ex) {
      treatIOException(ex, _filename, true);
    } finally {
      // The temporary file is deleted whether export succeeds or fails. Every result file has
      // already been copied out of it by then.
      B.delete();
    }
  }

  /**
   * Writes the buffered HTML source of the current page to a result HTML file.
   */
  protected String writeHtmlFile(boolean hasCssFile, int pageIndex, int height)
      throws IOException {
    String htmlFileName = getBytes(pageIndex);
    String cssFileName = _exportFileNameHeader + ".css";
    String title = getBooleanPropertyByName(pageIndex);

    // CSS is written inline in a style block for single-file output or embedded CSS. Otherwise the
    // file links to the shared header.css file.
    if (!hasCssFile || _params.isEmbededCSS())
      writeHtmlFile(htmlFileName, null, _cssBuffer, title, height);
    else
      writeHtmlFile(htmlFileName, cssFileName, null, title, height);

    // With embedded CSS, the CSS buffer and both style tables start over after each file. Each
    // file then carries only the styles its own content registered.
    if (_params.isEmbededCSS()) {
      _cssBuffer = getBounds();
      _styleTable = new HashMap();
      _idToStyleTable = new HashMap();
    }
    // The returned name is built by Z, the same way TOC links build it at line 649.
    return Z(pageIndex);
  }

  /**
   * Writes the HTML source of a page to a real function HTML file
   */
  protected void writeHtmlFile(String htmlFileName, String cssFileName, StringBuffer cssBuffer, String title, int height)
      throws IOException {
    // The writer is closed first so its buffered text reaches the temporary file before that file
    // is read back. Line 229 then reopens it with a truncating stream, so each result file gets
    // only the body written since the previous call.
    D.close();
    BufferedOutputStream output = getOutputStream(htmlFileName);
    BufferedInputStream input = new BufferedInputStream(new FileInputStream(B));
    if (!_params.isOnlyExportHtmlBody()) {
      StringBuffer cssContent = I(title, _encoding, cssFileName, cssBuffer);
      output.write(cssContent.toString().getBytes(_encoding));
      output.flush();
    }
    // Page content inside is absolutely positioned and gives this div no height. The explicit
    // height keeps anything after it below the page. A width is added only for body-only output,
    // taken from the last exported page width.
    StringBuffer startDiv = new StringBuffer("<div style=\"position:relative;top:0;left:0;height:");
    startDiv.append(height).append("px;");
    if (_params.isOnlyExportHtmlBody())
      startDiv.append("width:").append(arraycopy).append("px;");
    startDiv.append("\">\n");
    output.write(startDiv.toString().getBytes(_encoding));

    HtmlUtil.copySrc2Dex(input, output);

    output.write(("</div>").getBytes(_encoding));
    if (!_params.isOnlyExportHtmlBody())
      output.write("\n</body>\n</html>".getBytes(_encoding));
    input.close();
    output.close();
    D = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(B), _encoding));
  }

  protected BufferedOutputStream getOutputStream(String s)
      throws IOException {
    // Every file is recorded in the result list before it is opened, including a file whose
    // opening then fails.
    _rstFileList.add(s);
    return new BufferedOutputStream(new FileOutputStream(s));
  }

  StringBuffer I(String titleBarName, String encoding, String cssFileName, StringBuffer cssBuffer) {
    StringBuffer str = new StringBuffer(256);

    str.append(
        "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
    str.append("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");

    str.append(getAlt());
    str.append("\n\t<title>").append(titleBarName).append("</title>");
    if (cssFileName != null)
      str.append("\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(cssFileName).append("\" />");
    if (cssBuffer != null) {
      str.append("\n<style type=\"text/css\">\n<!--\n");
      str.append(cssBuffer);
      str.append("-->\n</style>");
    }
    str.append("\n</head>\n<body>\n");

    return str;
  }

  /**
   * Generates the resulting HTML file on the specified page
   */

  protected int exportPage(DSPage page, int currentPageH)
      throws IOException, JRStopEngineException {
    _pageNum = delete + page.getPageNum();

    int drillDownPagesOfCurrentPageCount = _currentProcessPageCount;
    Rectangle box = page.getPageArea();
    Rectangle rect = new Rectangle(convertUnitToPixel((int) box.getX()),
        convertUnitToPixel((int) box.getY()),
        convertUnitToPixel((int) box.getWidth()),
        convertUnitToPixel((int) box.getHeight()));
    int pageWidth = (int) rect.getWidth();
    // Kept for the body-only width at line 217.
    arraycopy = pageWidth;
    int pageHeight = (int) rect.getHeight();
    exportElement = 0;

    _currentProcessPageCount(currentPageH, pageWidth, pageHeight);
    _pageNum(page);

    // Content starts below the top navigator bar of height I. For an incoming offset of 0, a page
    // height of 800 px and I = 30, anchors are placed from top 30, and in single-file mode the
    // next page starts at 0 + 30 + 830 = 860.
    int totalPageH = currentPageH + I;

    Rectangle validArea = getPagePrintArea(page);
    int pageShift = (int) validArea.getX();
    _drillDownPagesOfCurrentPage(pageShift, drillDownPagesOfCurrentPageCount, (int) rect.getX(), pageWidth, pageHeight);

    currentPageH = pageHeight + I;

    // TOC anchors are written at totalPageH, before it is advanced, so they line up with this
    // page's content.
    if (_params.isDhtml() || drawObjectShadow == true)
      _encoding(_currentProcessPageCount, totalPageH);

    if (!_params.IsExportToMultiFiles())
      totalPageH += currentPageH;
    else
      totalPageH = 0;

    getBorderWidth(_currentProcessPageCount);
    // The shadow map holds entries for one page only.
    DEFAULT_SHADOW_WIDTH.clear();

    return totalPageH;
  }

  /**
   * Obtains the drill-down pages of the current page and expands them.
   */
  protected void exportDrillPages()
      throws ExpException, IOException, JRStopEngineException {
    // Each drill-down page receives the running idIndex and hands it back, so ids keep increasing
    // across drill pages and the main pages. The list is cleared afterwards, so each page's drill
    // pages are expanded once.
    int size = _drillDownPagesOfCurrentPage.size();
    for (int index = 0; index < size; index++) {
      ExportUtil.checkStop(_commu);
      CYAN.idIndex = idIndex;
      exportDrillPage(index);
      idIndex = CYAN.idIndex;
    }
    _drillDownPagesOfCurrentPage.clear();
  }

  /**
   * Expands the specified drill-down page.
   */
  protected void exportDrillPage(int i)
      throws ExpException, IOException, JRStopEngineException {
    CYAN.exportDrillPage((DrillDownPage) _drillDownPagesOfCurrentPage.get(i), _pageNum);
  }

  /**
   * Writes the page start, the top navigator bar and the page frame.
   */
  private void _currentProcessPageCount(int y, int pageWidth, int pageHeight)
      throws IOException {
    Z();
    C("<div style=\"position:absolute;overflow:visible;width:100%; top:" + y + "px; \">");
    drawPageNavigator(pageWidth, _currentProcessPageCount, 0);
    ExpRect drect = new ExpRect(0, I, pageWidth, pageHeight);
    drect.setBgColor(_commu.getHeaderInfo(0).background);
    D();
    _params("pageFrame", drect, "position:absolute;", null, null);
    String name = "mainContent" + _currentProcessPageCount;
    // This anchor is the target of the Section 508 skip link written at line 392, which uses the
    // same mainContent + page number id.
    if (_params.isSect508Html() && _params.hasHyperlink()) {
      Z();
      C("<a id=\"" + name + "\" name=\"mainContent\" style=\"width:25px;\"></a>");
      B();
    }
  }

  /**
   * Closes the page frame, writes the bottom navigator bar and closes the page.
   */
  private void _drillDownPagesOfCurrentPage(int printAreaShiftX, int pageIndex, int pageX, int pageWidth, int pageHeight)
      throws IOException, JRStopEngineException {
    D();

    B();
    D();
    drawContainerFooter();
    D();

    C("<br />");
    D();

    // In single-file output only the last page gets a bottom navigator bar. Every page gets a top
    // bar at line 333. createMapLink is used as the total page count, as in line 417.
    if (_params.IsExportToMultiFiles() || pageIndex == createMapLink) {
      D();
      // The bottom bar sits below the top bar and the page body.
      drawPageNavigator(pageWidth, pageIndex, pageHeight + I);
    }

    int type = ((DataStream) _commu.getDataStream(0)).ie();
    if (type == 1)
      getBorderProperties(pageX, printAreaShiftX);

    B();
    D();
    C("</div>");
  }

  protected void drawPageNavigator(int pageWidth, int drillDownPagesOfCurrentPageCount, int top)
      throws IOException {
    int width = pageWidth;
    int barHeight = I;
    Z();
    {
      C("<div style=\"position:absolute;width:" + width + "px;top:" + top + "px;height:" + barHeight + "px;\">");

      Z();
      C("<a name=\"" + getAnchorNameOfPage(drillDownPagesOfCurrentPageCount) + "\">&nbsp</a>");
      // skip link
      if (_params.hasHyperlink()) {
          D();
        C("<div class=\"" + HtmlConstant.hyperlinkID + " \" " + "style=\"z-index:1;text-align:center;"
            + "position:absolute;" + "top:0;width:" + width + "px;\"> ");
        Z();
        if (_params.isSect508Html()) {
          C("<a href=\"#mainContent" + drillDownPagesOfCurrentPageCount + "\" accesskey=\"s\" title=\"" + A
              + "\">" + A + "</a>"
              + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        }

        drawNavigatorButton(drillDownPagesOfCurrentPageCount, "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        B();
          D();
        I();
      }

      if (_params.hasPageNumber()) {
          D();
        drawPageNumber(drillDownPagesOfCurrentPageCount, width);
      }

      B();
        D();
      I();
    }
  }

  protected void drawPageNumber(int drillDownPagesOfCurrentPageCount, int width)
      throws IOException {
    C("<div class=\"pagenum\" style=\"text-align:right;position:absolute;" + "top:0;width:" + width + "px;\"> ");
    C(getPageNumberMessage(drillDownPagesOfCurrentPageCount, createMapLink));
    I();
  }

  public String getPageNumberMessage(int pageNumber, int totalPages) {
    String message = this.add;
    String currentTag = "@CurrentPageNumber;";
    String totalTag = "@TotalPageNumber;";
    if (message != null && !message.equals("")) {
      int currentIndex = message.indexOf(currentTag);
      if (currentIndex != -1)
        message = message.substring(0, currentIndex) + pageNumber + message.substring(currentIndex + currentTag.length());
      int totalIndex = message.indexOf(totalTag);
      if (totalIndex != -1)
        message = message.substring(0, totalIndex) + totalPages + message.substring(totalIndex + totalTag.length());
    } else {
      message = "&nbsp;" + pageNumber + "&nbsp;of&nbsp;" + totalPages;
    }
    return message;
  }

  protected void drawNavigatorButton(int pageNumber, String separator)
      throws IOException {
    // A report of one page gets no buttons. The first page gets next and last, the last page gets
    // first and prior, and any other page gets all four, with the separator between them.
    if (createMapLink != 1) {
      if (pageNumber == 1) {
        drawNextButton(pageNumber);
        C(separator);
        drawLastButton();
      } else if (pageNumber == createMapLink) {
        drawFirstButton();
        C(separator);
        drawPriorButton(pageNumber);
      } else {
        drawFirstButton();
        C(separator);
        drawPriorButton(pageNumber);
        C(separator);
        drawNextButton(pageNumber);
        C(separator);
        drawLastButton();
      }
    }
  }

  /**
   * Writes an anchor for every TOC node that points into the given page.
   */
  private void _encoding(int pageIndex, int pageTop)
      throws IOException {
    DSTOC dstoc = _commu.getDSTOC();
    if (dstoc != null) {
      List nodes = getBorderStyle(dstoc.getTOCNode(), pageIndex);
      int size = nodes.size();
      for (int index = 0; index < size; index++) {
        TOCNode node = (TOCNode) nodes.get(index);
        int x = convertUnitToPixel(node.getX());
        int y = convertUnitToPixel(node.getY());
        // This anchor name has the same format as the one _exportPath maps and links to, so TOC
        // entries jump to these anchors.
        String anchorName = _imgPool(pageIndex, x, y);
        int top = y + pageTop;
        D();
        C("<div class=\"anchor\" style=\"position:absolute;left:" + x + "px; top:" + top
            + "px;width:1px;height:1px;\"><a name=\"" + anchorName + "\">&nbsp</a></div>");
      }
    }
  }

  /**
   * Writes the HTML file holding the TOC tree.
   */
  private void _exportFileNameHeader()
      throws IOException {
    getAnchor();
    Writer writer = getBrowserType(getAppletProperties());
    exportElement = 0;
    DSTOC dstoc = _commu.getDSTOC();
    String[] tocStyle = getTextStyle(dstoc);
    writer.write(
        "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
    writer.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
    writer.write(getAlt());
    writer.write("\n<style type=\"text/css\">");
    writer.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
    writer.write("\n\t.tocNode{" + tocStyle[0] + "}\n");
    writer.write("</style>");
    // The fold script is omitted for Section 508 output. Line 555 adds the matching onclick only
    // in the same case.
    if (!_params.isSect508Html()) {
      writer.write("\n<script type=\"text/javascript\">");
      writer.write("\n\tfunction fold(obj){");
      writer.write("\n\t\t if(obj.style.display==\"none\"){");
      writer.write("\n\t\t obj.style.display=\"block\";");
      writer.write("\n\t\t }else {");
      writer.write("\n\t\t obj.style.display=\"none\"");
      writer.write("\n\t\t }");
      writer.write("\n\t }");
      writer.write("\n</script>");
    }
    writer.write("\n<title>JReport " + _exportFileNameHeader + " TOC tree</title>");
    writer.write("\n</head>");
    writer.write("\n<body style=\"margin:0;\" ");
    String bgColor = null;
    if (dstoc != null)
      bgColor = HtmlUtil.getColorString(C(dstoc, "Background"));
    if (bgColor != null)
      writer.write("bgcolor=\"#" + bgColor + "\"");
    writer.write(">");
    String[] styles = {"a", "b"};
    writer.write("\n\t<div style=\"" + styles[0] + "\">");
    if (dstoc != null)
      _exportPath(dstoc.getTOCNode(), writer, dispose, dstoc);
    writer.write("\n\t</div>");
    writer.write("\n</body>\n</html>");
    writer.close();
  }

  private String dispose = "t0";

  /**
   * Writes a TOC node and its children.
   */
  private void _exportPath(TOCNode node, Writer writer, String id, DSTOC dstoc)
      throws IOException {
    if (node != null) {
      String displayValue = HtmlUtil.HTMLEncode(node.getNodeDisplayValue());
      // Node page numbers are shifted by currentThread, in the same way page numbers are shifted
      // by delete at line 265.
      int pageIndex = currentThread + node.getPage();
      int x = convertUnitToPixel(node.getX());
      int y = convertUnitToPixel(node.getY());
      int nodeCount = node.getNodeCount();
      String link = _idToStyleTable(pageIndex, x, y);
      HtmlBorderName.put(node.getAnchor(), _imgPool(pageIndex, x, y));
      writer.write("\n\t<div class=\"tocNode\" ");
      // Only the root node, id t0, takes the TOC FontSize. Deeper nodes use 1em, so nested nodes
      // keep the root size.
      if (id.equalsIgnoreCase(dispose)) {
        String fontSize = I(B(dstoc, "FontSize"));
        writer.write("style=\"font-size:" + fontSize + "\"");
      } else {
        writer.write("style=\"font-size:1em;\"");
      }
      writer.write(">");
      String icon = _filename(node.getObjType());
      writer.write("<img src=\"" + icon + "\"");
      if (nodeCount > 0 && !_params.isSect508Html())
        writer.write(" onclick=\"fold(" + id + ");return false;\"");
      writer.write(" alt=\"" + displayValue + "\" />");
      writer.write("<a href=\"" + link + "\" target=\"content\" title=\"" + displayValue + "\">" + displayValue + "</a>");
      if (nodeCount > 0) {
        // Child ids extend the parent id with the child index, for example t0_2_1. Every div that
        // fold can hide therefore has its own id.
        writer.write("<div id=\"" + id + "\">");
        for (int index = 0; index < nodeCount; index++)
          _exportPath((TOCNode) node.getNode(index), writer, id + "_" + index, dstoc);
        writer.write("</div>");
      }
      writer.write("</div>");
    }
  }

  Map drawBorder = new HashMap<>();

  /**
   * Returns the icon of a TOC node type and copies the icon to the export path the first time.
   */
  private String _filename(int objType)
      throws IOException {
    // Icons are cached per object type. Each icon file is copied to the export path and added to
    // the result list only the first time its type appears.
    String icon = (String) drawBorder.get(new Integer(objType));
    if (icon == null) {
      switch (objType) {
        case 33:
          icon = "subreport13.gif";
          break;
        case 34:
          icon = "crosstab13.gif";
          break;
        case 40:
          icon = "map_13.gif";
          break;
        case 44:
          icon = "group13.gif";
          break;
        case 45:
          icon = "sectionobject13.gif";
          break;
        case 46:
          icon = "tabular13.gif";
          break;
        case 47:
          icon = "tabularcell13.gif";
          break;
        case 128:
          icon = "image13.gif";
          break;
        case 257:
          icon = "textfiled13.gif";
          break;
        case 258:
          icon = "label.gif";
          break;
        case 260:
          icon = "specialfields13.gif";
          break;
        case 265:
        case 266:
        case 16777216:
          icon = "label.gif";
          break;
        case 512:
          icon = "section13.gif";
          break;
        case 16385:
        case 262179:
          icon = "table13.gif";
          break;
        case 262177:
          icon = "reportbody13.gif";
          break;
        case 262178:
          icon = "detailinfo13.gif";
          break;
        case 262181:
          icon = "textbox13.gif";
          break;
        // Unknown types fall back to label.gif. Because of the cache, the error is logged at most
        // once per type.
        default:
          icon = "label.gif";
          if (JRLog.isTrace(2))
            JRLog.error(2, 2400101, new Integer(objType));
          break;
      }
      drawBorder.put(new Integer(objType), icon);
      String resource = "resource/images/" + icon;
      String target = _exportPath + File.separatorChar + icon;
      HtmlUtil.I(resource, target);
      _rstFileList.add(target);
    }
    return icon;
  }

  private String _idToStyleTable(int pageIndex, int x, int y) {
    String fileName = Z(pageIndex);
    String anchorName = _imgPool(pageIndex, x, y);
    return fileName + "#" + anchorName;
  }

  private String _imgPool(int pageIndex, int x, int y) {
    // Example: page 3 at 120, 45 px gives a3_120x45. Two nodes at the same page and position share
    // one anchor.
    return "a" + pageIndex + "_" + x + "x" + y;
  }

  void _pageNum(DSPage page)
      throws IOException, JRStopEngineException {
    ExpRect rect = new ExpRect(getPagePrintArea(page));
    // The page area is skipped only when its width or height is negative. A zero-sized area is
    // still written.
    if (isInvisibleRectSize(rect))
      return;
    rect.setBgColor(_commu.getHeaderInfo(0).background);
    Z();
    _params(getStyleID(page), rect, null, null, null);
    I(sortElements(page.getChildren()));
    D();
    drawContainerFooter();
    B();
  }

  protected boolean isInvisibleRectSize(ExpRect rect) {
    if (rect.getHeight() >= 0 && rect.getWidth() >= 0)
      return false;
    return true;
  }
}
