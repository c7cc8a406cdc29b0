package jet.export.html;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.relayout.table.RectCell;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.util.RAFile;

public class HtmlExporter extends AbstractExporter {
  int I = HtmlConstant.NavigatorBarHeight;

  protected List _rstFileList = new ArrayList();
  protected Map _idToStyleTable = new HashMap();
  protected Map _styleTable = new HashMap();
  protected HtmlParameter _params;

  protected int _resolution = -1;

  private int C = 0;

  File B;
  BufferedWriter D;

  String abs = JResource.getMessage("HTML_REFRESH");
  String add = JResource.getMessage("HTML_PAGENUMBERMSG");

  String addAll = JResource.getMessage("HTML_ReportFrameTitleHead");
  String addSectionAnchor = JResource.getMessage("HTML_TocFrameTitle");

  private int arraycopy = 0;

  private String background = ".html";

  private RAFile booleanValue;

  private int convertUnitToPixel = 0;

  private int copySrc2Dex = 0;

  Map drawBorder = new HashMap();

  int exportElement = 0;

  public Rectangle getPagePrintArea(DSPage page) {
    int tmpX = 0;
    int tmpY = 0;
    int tmpWidth = 0;
    int tmpHeight = 0;
    // With no margin the whole page area is used, otherwise only the printable area; each value is
    // cut to int in report units before pixel conversion.
    if (_params.isNoMargin()) {
      tmpX = (int) page.getPageArea().getX();
      tmpY = (int) page.getPageArea().getY();
      tmpWidth = (int) page.getPageArea().getWidth();
      tmpHeight = (int) page.getPageArea().getHeight();
    } else {
      tmpX = (int) page.getPrintableArea().getX();
      tmpY = (int) page.getPrintableArea().getY();
      tmpWidth = (int) page.getPrintableArea().getWidth();
      tmpHeight = (int) page.getPrintableArea().getHeight();
    }
    return new Rectangle(convertUnitToPixel(tmpX), convertUnitToPixel(tmpY), convertUnitToPixel(tmpWidth),
        convertUnitToPixel(tmpHeight));
  }

  // prefix of generated style IDs for template-based elements
  String drawContainerFooter = "c";

  protected String getStyleID(Object obj) {
    String styleID = "";
    if (obj instanceof DSPage) {
      DSPage page = (DSPage) obj;
      // Height comes before width: a page 1056 px high and 816 px wide gives "page1056x816".
      styleID = "page" + convertUnitToPixel((int) page.getPageArea().getHeight()) + "x"
          + convertUnitToPixel((int) page.getPageArea().getWidth());
    } else if (obj instanceof JRObjectResult) {
      // An external CSS class is returned as is and not cached, so it uses no idIndex.
      String externalClassValue = getStringPropertyByName((JRObjectResult) obj, "ExternalCSSClassValue");
      if (externalClassValue != null && !externalClassValue.equals("")) {
        styleID = externalClassValue;
        return styleID;
      }
      DSTemplatible temp = ((JRObjectResult) obj).getTemplate();
      // One ID per template: all results of the same template share "c0", "c1", ... in first-seen
      // order, and hence one CSS class.
      styleID = (String) drawDSContainerHeader.get(temp);
      if (styleID == null) {
        styleID = drawContainerFooter + idIndex++;
        drawDSContainerHeader.put(temp, styleID);
      }
    } else if (obj instanceof RectCell) {
      JRObjectResult cell = ((RectCell) obj).getDSTableCell();
      String externalClassValue = getStringPropertyByName(cell, "ExternalCSSClassValue");
      if (externalClassValue != null && !externalClassValue.equals("")) {
        styleID = externalClassValue;
        return styleID;
      }
      DSTemplatible temp = cell.getTemplate();
      styleID = (String) drawDSContainerHeader.get(temp);
      if (styleID == null) {
        styleID = drawContainerFooter + idIndex++;
        drawDSContainerHeader.put(temp, styleID);
      }
    } else {
      // Types other than page, object result and table cell share one fallback ID; they are logged
      // only when trace level 2 is on.
      styleID = "DefaultStyleID";
      if (JRLog.isTrace(2)) {
        JRLog.error(2, 2400102, obj);
      }
    }
    return styleID;
  }

  protected int idIndex = 0;

  // template -> generated style ID
  HashMap drawDSContainerHeader = new HashMap();

  void _params(String idName, ExpRect rect, String style, String bgcorlor, String att) throws IOException {
    _resolution(idName, rect, style, bgcorlor, att, false);
  }

  void _resolution(String idName, ExpRect rect, String style, String bgcorlor, String att, boolean overflowVisible)
      throws IOException {
    C("<div ");
    String cssValue = "";

    if (idName != null) {
      cssValue = writeRectCSS(idName, rect, bgcorlor);
      C(" class=\"" + idName + "\"");
    }

    if (att != null) {
      C(att);
    }

    C(" style=\"position:absolute;");

    if (overflowVisible || idName == null) {
      C(" overflow:visible;");
    } else {
      C(" overflow:hidden;");
    }

    // the div size excludes the drawn borders
    int tmpWidth = rect.getWidth();
    int borderWidth = rect.getLeftBorder().getLineWidth();
    // Borders whose style is borderStyle[0] are not subtracted, whatever their width. Example:
    // width 100 with solid left 2 and right 3 gives 95.
    if (!rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      tmpWidth -= borderWidth;
    }
    borderWidth = rect.getRightBorder().getLineWidth();
    if (!rect.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      tmpWidth -= borderWidth;
    }

    int tmpHeight = rect.getHeight();
    borderWidth = rect.getTopBorder().getLineWidth();
    if (!rect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      tmpHeight -= borderWidth;
    }
    borderWidth = rect.getBottomBorder().getLineWidth();
    if (!rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      tmpHeight -= borderWidth;
    }

    copySrc2Dex(rect);

    // Clamped so borders wider than the rect never yield a negative CSS size.
    tmpWidth = (tmpWidth > 0) ? tmpWidth : 0;
    tmpHeight = (tmpHeight > 0) ? tmpHeight : 0;

    C("width:" + tmpWidth + "px;" + "height:" + tmpHeight + "px;");
    // In inline mode only the cached class CSS from writeRectCSS is written and the style argument
    // is dropped; with a null idName that CSS is empty, so nothing is written inline.
    if (_params.isWriteCSSInline()) {
      C(cssValue);
    } else if (style != null) {
      C(style);
    }

    C("\" >");
  }

  protected String writeRectCSS(String idName, ExpRect rect, String _style) {
    String cssValue = "";
    // The first call for an id decides its class rule; later calls return the cached CSS and
    // ignore their rect and style, so per-element differences must travel in the style argument.
    // An empty rule is cached but never written.
    if (!_idToStyleTable.containsKey(idName)) {
      StringBuffer buff = new StringBuffer();
      if (_style != null) {
        buff.append(_style);
      }
      if (rect != null) {
        buff.append(HtmlUtil.getHtmlBgColorTags(rect.getBgColor()));
        buff.append(getBorderStyle(rect));
      }

      if (0 < buff.length()) {
        // The rule is written only the first time this id is seen, and only if it is nonempty.
        Z("\t." + idName + "{" + buff.toString() + "}\n");
      }
      cssValue = buff.toString();
      _idToStyleTable.put(idName, cssValue);
    } else {
      cssValue = (String) _idToStyleTable.get(idName);
    }
    return cssValue;
  }

  StringBuffer I(String identifier, ExpLineStyle expLineStyle) {
    StringBuffer sb = new StringBuffer();
    // A border rule is produced only with positive width, a color and a style other than
    // borderStyle[0]; otherwise the buffer is empty.
    if (expLineStyle != null && expLineStyle.getLineWidth() > 0 && expLineStyle.getColor() != null
        && !expLineStyle.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      sb.append(identifier).append(":");
      sb.append(get(expLineStyle));
    }
    return sb;
  }

  protected StringBuffer getBorderStyle(ExpRect rect) {

    StringBuffer buff = new StringBuffer();
    // If any flag tested here is set, the class gets no border rules at all.
    if (!rect.isChangeby_rightBorder() && !rect.isChangeby_bottomBorder() && !rect.isChangeby_leftBorder()
        && !rect.isChangeby_rightBorder()) {
      buff.append(I("border-top", rect.getTopBorder())).append(
          I("border-bottom", rect.getBottomBorder())).append(
          I("border-left", rect.getLeftBorder())).append(
          I("border-right", rect.getRightBorder()));
    }

    return buff;
  }

  // order: line shapes, other shapes, remaining elements reversed, tables
  protected List sortElements(Vector list) {

    List lines = new ArrayList();
    List shapes = new ArrayList();
    List others = new ArrayList();
    List tables = new ArrayList();
    Object obj;
    for (int i = 0, size = list.size(); i < size; i++) {
      obj = list.get(i);
      if (obj instanceof DSShape) {
        // Object type 22 is taken as a line; every other DSShape goes to shapes.
        if (((JRObjectResult) obj).getObjectType() == 22) {
          lines.add(obj);
        } else {
          shapes.add(obj);
        }
      } else if (obj instanceof DSTable) {
        tables.add(obj);
      } else {
        others.add(obj);
      }
    }

    List all = new ArrayList();
    all.addAll(lines);
    all.addAll(shapes);
    // Other elements go in reverse input order; lines, shapes and tables keep their input order.
    for (int i = others.size() - 1; i >= 0; i--) {
      all.add(others.get(i));
    }

    all.addAll(tables);
    return all;
  }

  boolean E = false;

  void I(List list) throws IOException, JRStopEngineException {
    // The external-CSS path keeps tables in the list and draws section borders through drawBorder;
    // the other path draws backgrounds and borders in separate passes.
    if (_params.isUseExtenalCSSValue()) {
      _styleTable(list);
    } else {
      abs(list);
    }
  }

  // when set, HTML comments describing each element are written
  boolean drawExpandableDSContainerHeader = false;
  private int drawFirstButton = 0;

  protected void writeDebugInfo(JRObjectResult obj) throws IOException {
    _rstFileList(obj, "");
  }

  private void _rstFileList(JRObjectResult obj, String type) throws IOException {
    if (drawExpandableDSContainerHeader) {
      // The "==" separator is added only for a nonempty type, so writeDebugInfo output has none.
      if (type != null && !type.equals("")) {
        type += "==";
      }
      try {
        C("<!--" + type + obj.getClass() + " templ name:" + obj.getTemplate().getInstName() + "  template id:"
            + obj.getTemplateIndex() + "-->");
      } catch (IOException ex1) {
        JRLog.error(2, ex1);
      }
      D();
    }
  }

  private void _styleTable(List list) throws IOException, JRStopEngineException {
    List sections = new ArrayList();
    List shapes = new ArrayList();
    DSTable t = null;
    // Unlike abs, tables stay in list here and are exported with the other elements; shapes are
    // still removed from the caller's list.
    for (int i = list.size(); --i >= 0;) {
      Object obj = list.get(i);
      if (obj instanceof DSSection) {
        sections.add(obj);
      } else if (obj instanceof DSShape) {
        shapes.add(obj);
        list.remove(i);
      } else if (obj instanceof DSTable) {
        t = (DSTable) obj;
      }
    }

    // E is true only while section output is written, and false again before shapes and other
    // elements.
    E = true;

    for (int i = 0, size = sections.size(); i < size; i++) {
      if (!Z((DSSection) sections.get(i))) {
        writeDebugInfo((DSSection) sections.get(i));
        drawBorder((DSSection) sections.get(i));
      }
    }

    E = false;

    for (int i = 0, size = shapes.size(); i < size; i++) {
      if (!Z((DSShape) shapes.get(i))) {
        writeDebugInfo((DSShape) shapes.get(i));
        drawContainerFooter((DSShape) shapes.get(i));
      }
    }

    Object contentObj = null;
    for (int i = list.size(); --i >= 0;) {
      contentObj = booleanValue((JRObjectResult) list.get(i));

      exportElement((JRObjectResult) contentObj);
    }

    // Section borders are written here only when a table is present.
    if (t != null) {
      E = true;
      for (int i = 0, size = sections.size(); i < size; i++) {
        if (!Z((JRObjectResult) sections.get(i))) {
          append(booleanValue((JRObjectResult) sections.get(i)));
        }
      }
      E = false;
    }

  }

  boolean Z(JRObjectResult obj) {
    return Z(obj, "Invisible");
  }

  private void abs(List list) throws IOException, JRStopEngineException {
    List sections = new ArrayList();
    List shapes = new ArrayList();
    DSTable table = null;
    // Shapes and tables are removed from the caller's list, so the later loop over list exports
    // only the other elements. Walking from the end keeps removal indexes valid and fills sections
    // and shapes in reverse list order. If several tables exist, only the one with the lowest
    // index is kept.
    for (int i = list.size(); --i >= 0;) {
      Object obj = list.get(i);
      if (obj instanceof DSSection) {
        sections.add(obj);
      } else if (obj instanceof DSShape) {
        shapes.add(obj);
        list.remove(i);
      } else if (obj instanceof DSTable) {
        table = (DSTable) obj;
        list.remove(i);
      }
    }

    // The table background is written before any section background.
    if (table != null) {
      Z();
      I(booleanValue((JRObjectResult) table));
      B();
    }

    E = true;

    JRObjectResult contentObj = null;
    int size = sections.size();
    for (int i = 0; i < size; i++) {
      contentObj = booleanValue((JRObjectResult) sections.get(i));
      I(contentObj);
    }
    if (table != null) {
      addSectionAnchor(table);
    }
    for (int i = 0, size2 = shapes.size(); i < size2; i++) {
      // Only type 23 shapes get a background here; line shapes are written at the very end.
      int ot = ((DSShape) shapes.get(i)).getObjectType();
      if (ot == 23 && !Z((DSShape) shapes.get(i))) {
        contentObj = booleanValue((JRObjectResult) shapes.get(i));
        addAll((DSShape) contentObj);
      }
    }
    E = false;

    for (int i = list.size(); --i >= 0;) {
      contentObj = booleanValue((JRObjectResult) list.get(i));

      exportElement(contentObj);
    }

    for (int i = 0, size2 = sections.size(); i < size2; i++) {
      append(booleanValue((JRObjectResult) sections.get(i)));
    }

    if (table != null) {
      append(booleanValue((JRObjectResult) table));
    }

    for (int i = 0, size2 = shapes.size(); i < size2; i++) {
      int ot = ((DSShape) shapes.get(i)).getObjectType();
      if (ot == 23 && !Z((DSShape) shapes.get(i))) {
        contentObj = booleanValue((JRObjectResult) shapes.get(i));
        add((DSShape) contentObj);
      }
    }

    // Line shapes are written last; absolutely positioned divs without z-index paint in document
    // order, so lines land above content and borders.
    for (int i = 0, size2 = shapes.size(); i < size2; i++) {
      if (((DSShape) shapes.get(i)).getObjectType() == 22) {
        contentObj = booleanValue((JRObjectResult) shapes.get(i));

        exportElement(contentObj);
      }

    }
  }

  // writes the border div of a rectangle shape
  private void add(DSShape shape) throws IOException {
    int ot = shape.getObjectType();
    // Type 22 passes this check but draws nothing; only type 23 writes a div.
    if (!(ot == 22 || ot == 23)) {
      return;
    }

    String fixedStyle = "";
    Rectangle bounds = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
    if (bounds == null)
      return;
    String lineStyleId = getStyleID(shape);
    int tmpX = convertUnitToPixel((int) bounds.getX());
    int tmpY = convertUnitToPixel((int) bounds.getY());
    int tmpWidth = convertUnitToPixel((int) bounds.getWidth());
    int tmpHeight = convertUnitToPixel((int) bounds.getHeight());

    // normalize negative sizes
    if (tmpWidth < 0) {
      tmpX += tmpWidth;
      tmpWidth = Math.abs(tmpWidth);
    }
    if (tmpHeight < 0) {
      tmpY += tmpHeight;
      tmpHeight = Math.abs(tmpHeight);
    }
    ExpRect rect = new ExpRect(tmpX, tmpY, tmpWidth, tmpHeight);

    // If this ID already has a class, its rule came from the first shape of the same template, so
    // only border properties changed by formula are written per element, as fixedStyle.
    boolean defaultOutput = !_idToStyleTable.containsKey(lineStyleId);

    if (ot == 23) {
      if (isInvisibleRectSize(rect)) {
        return;
      }
      if (defaultOutput) {
        Color c = C(shape, "BorderColor");
        int lineStyle = B(shape, "BorderStyle");
        int width = B(shape, "BorderWidth");

        // The border width is in report units and is converted like the bounds.
        rect.setBorderStyle(convertUnitToPixel(width), c, lineStyle);
      } else {
        if (CCUtil.isChangeByFormularProperty(shape, "BorderWidth")) {
          int width = B(shape, "BorderWidth");
          fixedStyle += "border-width:" + convertUnitToPixel(width) + "px;";
        }

        if (CCUtil.isChangeByFormularProperty(shape, "BorderColor")) {
          Color c = C(shape, "BorderColor");
          fixedStyle += "border-color:#" + c + ";";
        }

        if (CCUtil.isChangeByFormularProperty(shape, "BorderStyle")) {
          int s = B(shape, "BorderStyle");
          fixedStyle += "border-style:" + ExpLineStyle.borderStyle[s] + ";";
        }
      }
      Z();
      writeDebugInfo(shape);
      _resolution(lineStyleId + "sbd", rect, fixedStyle, null, null, false);

      fillPattern();
      B();
    }

  }

  // writes the background div of a rectangle shape
  private void addAll(DSShape shape) throws IOException {
    int ot = shape.getObjectType();
    if (!(ot == 22 || ot == 23)) {
      return;
    }

    String fixedStyle = "";
    Rectangle bounds = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
    if (bounds == null)
      return;
    String lineStyleId = getStyleID(shape);

    int tmpX = convertUnitToPixel((int) bounds.getX());
    int tmpY = convertUnitToPixel((int) bounds.getY());
    int tmpWidth = convertUnitToPixel((int) bounds.getWidth());
    int tmpHeight = convertUnitToPixel((int) bounds.getHeight());

    // normalize negative sizes
    if (tmpWidth < 0) {
      tmpX += tmpWidth;
      tmpWidth = Math.abs(tmpWidth);
    }
    if (tmpHeight < 0) {
      tmpY += tmpHeight;
      tmpHeight = Math.abs(tmpHeight);
    }
    ExpRect rect = new ExpRect(tmpX, tmpY, tmpWidth, tmpHeight);

    // As in add, a known ID gets only a formula-changed background as per-element style.
    boolean defaultOutput = !_idToStyleTable.containsKey(lineStyleId);

    if (ot == 23) {
      if (isInvisibleRectSize(rect)) {
        return;
      }
      if (defaultOutput) {
        Color c = C(shape, "Background");
        rect.setBgColor(c);
      } else if (CCUtil.isChangeByFormularProperty(shape, "Background")) {
        fixedStyle = HtmlUtil.getHtmlBgColorTags(C(shape, "Background"));
      }
      Z();
      // Written with the "bd" tag although this div is the background; the ID suffix is "bg".
      _rstFileList(shape, "bd");
      _resolution(lineStyleId + "bg", rect, fixedStyle, null, null, false);

      fillPattern();
      B();
    }

  }

  private void addSectionAnchor(DSTable table) throws IOException, JRStopEngineException {

    ExpRect rect = new ExpRect();
    String style = setRect((JRVisiableResult) table, rect, false, false);
    _resolution("table", rect, style, null, null, false);
    I(table.getChildren());
    I();

  }

  private void append(JRObjectResult contentObj) throws IOException {
    if (Z(contentObj)) {
      return;
    }
    ExpRect rect = new ExpRect();
    String style = setRect((JRVisiableResult) contentObj, rect, false, true);

    // && binds tighter than ||: the border div is skipped when the size is invisible, or when no
    // border is drawn and there is no style.
    if (isInvisibleRectSize(rect) || arraycopy(rect) && (style == null || style.equals(""))) {
      return;
    }
    Z();
    _rstFileList(contentObj, "bd");
    _resolution(getStyleID(contentObj) + "bd", rect, style, null, null, false);
    I();
    B();
  }

  void I(JRObjectResult obj) throws IOException {
    if (Z(obj)) {
      return;
    }
    ExpRect bd = new ExpRect();
    String bgcorlor;
    bgcorlor = setRect((JRVisiableResult) obj, bd, true, false);

    // Skipped when there is neither a background color on the rect nor a style string.
    if (isInvisibleRectSize(bd) || (bd.getBgColor() == null && (bgcorlor == null || bgcorlor.equals("")))) {
      return;
    }
    Z();
    _rstFileList(obj, "bg");
    _resolution(getStyleID(obj) + "bg", bd, bgcorlor, null, null, false);
    I();
    B();
  }

  // true if none of the four borders is drawn
  private boolean arraycopy(ExpRect bd) {
    if (background(bd.getTopBorder()) && background(bd.getRightBorder()) && background(bd.getLeftBorder())
        && background(bd.getBottomBorder())) {
      return true;
    }
    return false;
  }

  /**
   * A border counts as not drawn when its style is borderStyle[0], its color is null or its width
   * is 0.
   */
  private boolean background(ExpLineStyle style) {
    if (style.getLineStyle() == ExpLineStyle.borderStyle[0]) {
      return true;
    }
    if (style.getColor() == null) {
      return true;
    }
    if (style.getLineWidth() == 0) {
      return true;
    }
    return false;
  }
}
