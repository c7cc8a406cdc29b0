/*
 * Converts a report result into an RTF document by placing each exportable object at absolute twip
 * coordinates on docPage; cross tabs become RTF tables. writePage sorts a page's top-level objects
 * into shapes, line shapes, a table, sections and the rest, and draws them in a fixed layering
 * order. drawObject dispatches every other object by its type bits to a dedicated drawer. The
 * offsets stack accumulates the positions of enclosing containers: drawers read offsets.peek(),
 * and each push made while descending into sections, subreports, paragraphs, table objects or
 * cross tabs is popped before return. Template-keyed hashtables cache fonts, cell borders,
 * paddings and picture data, and the shared paragraph, text run and table cell are recycled while
 * they report canBeReuse.
 */
package jet.export.rtf;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderText;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.rtf.api.Field;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.FontEffectInfo;
import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageField;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.ObjectFactory;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.ShadeInfo;
import jet.export.rtf.api.Table;
import jet.export.rtf.api.TableCell;
import jet.export.rtf.api.TableRow;
import jet.export.rtf.api.TextField;
import jet.export.rtf.reLayout.ObjectRectInfo;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ImageEncoder;
import jet.thinviewer.JReportBarcode;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

/**
 * Absolute-position RTF exporter. Every draw method adds the current stack offset to an object's
 * position, converts report units to twips with unitToTwip, and hands fields, images, lines and
 * shapes to docPage. The template caches are instance fields, so they persist across writePage
 * calls on the same instance.
 */
class ExportToRtf extends BaseRtfExport {

    /**
     * Created lazily the first time a database picture has to be decoded, then kept for later
     * pictures.
     */
    private Toolkit toolkit;
    /**
     * Shared empty paragraph, created on the first non-empty page. It stands in for content when a
     * paragraph has no children or a field's text is null or empty.
     */
    private Paragraph blankParagraph;

    /**
     * Bottom lines of page-level sections, each an int[] {x1, y1, x2, y2} in twips. It is created
     * at the start of writePage and set to null afterwards, so drawSectionBackground must be
     * called with a null key only while writePage runs.
     */
    private List shapeLines;

    /**
     * Width passed to LineInfo.setLineWidth for section bottom lines, table borders and column
     * dividers. drawShape passes twip widths to the same setter, so this is 20 twips, one point.
     */
    private final static int LINE_WIDTH = 20;

    /**
     * Passes the communicators and the verification flag straight to the base exporter; the caches
     * are field initialisers and start empty.
     */
    ExportToRtf(Communicator[] container, boolean verifyNeeded) {
        super(container, verifyNeeded);
    }

    protected void initalValible() {
        super.initalValible();
    }

    protected void clear() {
        super.clear();
    }

    /**
     * Draws one page. Objects that are not sections, shapes or a table are drawn immediately in
     * page order. After that the table, section backgrounds, table columns, section bottom lines,
     * shape backgrounds, section children, line shapes and finally shape borders are emitted in
     * that order, so each later group comes after the earlier ones in the output.
     */
    protected void writePage(DSPage objectList, boolean start)
            throws IOException {

        // The bookmark is inserted before the empty-page check, so an empty page can still be a
        // bookmark target.
        if (start) {
            docPage.insertBookMark(getCurPageBookMark());
        }

        int iLen = objectList.size();
        // This return happens before the root offset is pushed, so no pop is needed on this path.
        if (iLen == 0) {// if no objects,return,this happen when the page is
                        // empty

            return;
        }

        if (blankParagraph == null) {
            blankParagraph = rtfObjfactory.creatBlankParagrph();
        }


        // A fresh reusable paragraph and text run are created for each page.
        // createTextParagraphInfo and createTextContent dereference these fields, so they must be
        // set before any field is drawn.
        reusableParagraph = (Paragraph)rtfObjfactory.createParagraph();
        reusableParagraph.clear();

        reusableText = (ParagraphText)rtfObjfactory.creatParagraphText();
        reusableText.clear();

        // Root offset (0,0). Every drawer adds offsets.peek() to object positions, and the
        // matching pop ends this method.
        offsets.push(new Offset(0, 0));

        // At page level both offsets stay 0; nested drawers receive their own values from their
        // containers.
        int i, offsetX = 0, offsetY = 0;
        JRObjectResult curObj = null;
        List shapes = new Vector();
        List lines = new Vector();
        List sections = new Vector();

        boolean hasTable = false;
        DSTable table = null;

        // New list for this page's section bottom lines; drawSectionBackground with a null key
        // appends here.
        shapeLines = new Vector();

        // Does not recommend to change the order of the output objects.
        for (i = 0; i < iLen; ++i) {
            curObj = getRealObject(objectList.getObject(i));

            if (!isExport(curObj)) {
                continue;
            }

            // The classification tests run in order. Bit 0x10 goes to shapes, with type 22 kept
            // apart as a line; type 16385 is cast to DSTable; bit 0x200 is cast to DSSection;
            // anything else is drawn at once. Because the 0x10 test comes first, a type with both
            // 0x10 and 0x200 set counts as a shape.
            int objtype = curObj.getObjectType();
            // shape object
            if ((objtype & 0x10) == 0x10) {
                if (objtype == 22) { // line
                    lines.add(curObj);
                } else {
                    shapes.add(curObj);
                }
            } else if (objtype == 16385) {
                hasTable = true;
                table = (DSTable) curObj;
            } else if ((objtype & 0x200) == 0x200) {
                sections.add(curObj);
            } else {
                drawObject(curObj, offsetX, offsetY);
            }
        }

        Vector children = null;
        Rectangle tableRect = null;
        // The table rectangle is returned in twips and reused by drawTableColumns, whose columns
        // are the table's children.
        if (hasTable) {
            tableRect = drawTable(table);
            children = table.getChildren();
        }

        // Draw the background of the section
        for (int j = 0; j < sections.size(); j++) {
            drawSectionBackground((DSSection) sections.get(j), offsetX,
                    offsetY, null);
        }
        // Columns are drawn after the section backgrounds, so column fills and dividers follow
        // those fills in the output.
        if (hasTable) {
            drawTableColumns(children, tableRect);
        }

        // Bottom lines collected by drawSectionBackground are emitted only now, after every fill
        // of this page. Each uses LINE_WIDTH, with no colour or style set here.
        int size = shapeLines.size();

        if (size > 0) {
            LineInfo line = new LineInfo();
            line.setLineWidth(LINE_WIDTH);
            int[] position;
            for (int k = 0; k < size; k++) {
                position = (int[]) shapeLines.get(k);
                docPage.drawLine(position[0], position[1], position[2],
                        position[3], line);
            }
        }

        // Null marks the end of the page; the next writePage call creates a new list for its own
        // lines.
        shapeLines = null;

        // Draw the background of the shape
        for (i = 0; i < shapes.size(); i++) {
            // The first shape pass (back = true) fills with the Background colour and also draws
            // any border.
            drawShape((DSShape) shapes.get(i), true);
        }

        for (i = 0; i < sections.size(); i++) {
            // Section children are drawn after shape backgrounds and before line shapes and shape
            // borders.
            drawSectionChildren((DSSection) sections.get(i), offsetX, offsetY);
        }

        // Draw the line shape
        for (i = 0; i < lines.size(); i++) {
            drawShape((DSShape) lines.get(i), true);
        }
        // Draw the border of the shape
        for (i = 0; i < shapes.size(); i++) {
            // The second pass (back = false) leaves the fill colour null, so each shape's border
            // is emitted again after the section children.
            drawShape((DSShape) shapes.get(i), false);
        }

        offsets.pop();
    }

    /**
     * Draws the table's rectangle at its offset position with the Background colour and, when
     * ShowBorder is set, a LINE_WIDTH outline. It returns that rectangle in twips. For example, a
     * table at x 10, y 20 units under offset (5, 0) yields x = unitToTwip(15) and y =
     * unitToTwip(20).
     */
    private Rectangle drawTable(DSTable table) throws IOException {

        Color color = getColorProperty(table, "Background");
        FillInfo fill = new FillInfo();
        fill.setFillColor(color);
        boolean border = getBooleanProperty(table, "ShowBorder");

        Offset peek = (Offset) offsets.peek();

        int x = unitToTwip(table.getX() + peek.dx);
        int y = unitToTwip(table.getY() + peek.dy);
        int width = unitToTwip(table.getWidth());
        int height = unitToTwip(table.getHeight());
        LineInfo lineInfo = null;
        if (border) {
            lineInfo = new LineInfo();
            lineInfo.setLineWidth(LINE_WIDTH);
        }
        // Shape code 1 is the same code drawShape passes for shapes other than types 19 and 20.
        docPage.drawShape(x, y, width, height, fill, lineInfo, 1);
        return new Rectangle(x, y, width, height);
    }

    /**
     * Per-subreport buffers of section bottom lines, keyed by the subreport template.
     * drawSubReport drains and removes the entry after its sections are filled.
     */
    private Hashtable sectionLines = new Hashtable();

    /**
     * Fills a section's area when getFillProperty yields a fill, and records its bottom line when
     * ShowBottomLine is set; nothing happens when neither applies. A null key sends the line to
     * shapeLines; any other key sends it to that key's vector, which is created on first use.
     * Example: x 100, y 200, width 5000 and height 300 twips record {100, 500, 5100, 500}.
     */
    private void drawSectionBackground(DSSection section, int offsetX,
            int offsetY, Object key) throws IOException {

        Vector currLine = null;
        if (key != null) {
            if (sectionLines.containsKey(key)) {
                currLine = (Vector) sectionLines.get(key);
            } else {
                currLine = new Vector();
                sectionLines.put(key, currLine);
            }
        }

        FillInfo fill = getFillProperty(section);

        boolean bottomLine = getBooleanProperty(section, "ShowBottomLine");

        if (fill != null || bottomLine) {

            Offset peek = (Offset) offsets.peek();
            int x, y;
            x = unitToTwip(section.getX() + peek.dx);
            y = unitToTwip(getY(section, offsetY) + peek.dy);
            int width = unitToTwip(section.getWidth());
            int height = unitToTwip(section.getHeight());
            if (fill != null) {
                docPage.fillBackGround(x, y, width, height, fill);
            }

            // The line lies along the bottom edge, y + height, and spans the full width.
            if (bottomLine) {
                y = y + height;
                if (currLine == null) {
                    shapeLines.add(new int[] { x, y, x + width, y });
                } else {
                    currLine.add(new int[] { x, y, x + width, y });
                }

            }
        }
    }

    /**
     * For each column child, paints the Background colour over the full table height. When
     * ShowBorder is set, it draws a single vertical line at the column's left edge only.
     */
    private void drawTableColumns(List columns, Rectangle r) throws IOException {

        int top = r.y;
        int height = r.height;
        Color color = null;
        DSColumn column = null;
        int left, width;
        LineInfo lineInfo = new LineInfo();
        lineInfo.setLineWidth(LINE_WIDTH);
        for (int j = 0; j < columns.size(); j++) {
            column = (DSColumn) columns.get(j);
            color = getColorProperty(column, "Background");

            // Column x is added to the table's left edge, which already holds the offset.
            left = r.x + unitToTwip(column.getX());
            width = unitToTwip(column.getWidth());

            if (color != null) {
                FillInfo fill = new FillInfo();
                fill.setFillColor(color);
                docPage.drawShape(left, top, width, height, fill, null, 1);
            }

            boolean border = getBooleanProperty(column, "ShowBorder");
            if (border) {
                docPage.drawLine(left, top, left, top + height, lineInfo);
            }
        }
    }

    /**
     * Draws a section's children relative to the section. It pushes an offset that combines the
     * current one with the section's x and resolved y, and passes section.getStartYPos() as the
     * vertical offset children resolve against. Children are visited from last to first. An empty
     * section returns before pushing, which keeps pushes and pops paired.
     */
    private void drawSectionChildren(DSSection section, int x, int y)
            throws IOException {
        List tempList = section.getChildren();

        int iLen = tempList.size();
        if (iLen == 0) {
            return;
        }

        offsets.push(new Offset((Offset) offsets.peek(), section.getX(),
                getY(section, y)));
        y = section.getStartYPos();

        for (int i = iLen - 1; i >= 0; i--) {
            drawObject(getRealObject((JRObjectResult) tempList.get(i)), x, y);
        }

        offsets.pop();
    }

    /**
     * Draws one shape from its DSShapeRegion bounds, which are converted to twips without adding
     * any stack offset. Type 18 and shapes whose region is null are skipped. Line shapes (type 22)
     * become a single line from the top-left to the bottom-right corner of the bounds. Other
     * shapes become a figure whose fill colour is Background when back is true and null otherwise.
     */
    private void drawShape(DSShape shape, boolean back) throws IOException {
        int objType = shape.getObjectType();
        if (objType == 18) {
            return;
        }

        DSShapeRegion region = new DSShapeRegion(shape, false);

        Rectangle bounds = region.getShapeRegion();
        if (bounds == null) {
            return;

        }

        int x = unitToTwip(bounds.x);
        int y = unitToTwip(bounds.y);
        int width = unitToTwip(bounds.width);
        int height = unitToTwip(bounds.height);

        if (objType == 22) {
            LineInfo line = new LineInfo();
            line.setColor(getColorProperty(shape, "LineColor"));
            setLineStyle(line, getIntProperty(shape, "LineStyle"));
            // The line width comes from the LineWidth property in units, converted to twips.
            // Bounds of (0, 0, 1440, 0) twips give a horizontal line from (0,0) to (1440,0).
            line.setLineWidth(unitToTwip(getIntProperty(shape, "LineWidth")));
            docPage.drawLine(x, y, x + width, y + height, line);
        } else {
            LineInfo borderInfo = new LineInfo();
            int shapeType = 0;
            int lineWidth = unitToTwip(getIntProperty(shape, "BorderWidth"));
            Color color = null;
            if (back) {
                color = getColorProperty(shape, "Background");
            }

            // A positive border width insets the figure by half the width on each side. With
            // BorderWidth of 40 twips, x and y grow by 20 and width and height shrink by 40. A
            // zero or negative width drops the border entirely.
            if (lineWidth > 0) {
                borderInfo.setColor(getColorProperty(shape, "BorderColor"));
                setLineStyle(borderInfo, getIntProperty(shape, "BorderStyle"));
                // when the line style is large,resize the shap region;
                x = x + (lineWidth >> 1);
                y = y + (lineWidth >> 1);
                width = width - lineWidth;
                height = height - lineWidth;
                borderInfo.setLineWidth(lineWidth);
            } else {
                borderInfo = null;
            }
            // Type 19 maps to shape code 3, type 20 to 2, and every other type to 1;
            // docPage.drawShape receives that code.
            switch (objType) {
            case 19:
                shapeType = 3;
                break;
            case 20:
                shapeType = 2;
                break;
            default:
                shapeType = 1;
                break;
            }

            FillInfo fill = new FillInfo();
            fill.setFillColor(color);

            docPage.drawShape(x, y, width, height, fill, borderInfo, shapeType);

        }
    }

    /**
     * Draws a subreport. First comes its background via drawBackGround, then its zOrdered children
     * from last to first with the same grouping as writePage, then a round or rectangular border
     * on the region drawBackGround returned. Unlike writePage, ungrouped children get offsetX 0,
     * section bottom lines are buffered under the subreport template, and section borders get
     * their own pass after the section children.
     */
    private void drawSubReport(DSSubReport object, int offsetX, int offsetY)
            throws IOException {

        // region holds x, y, width and height in twips, passed in that order to the border drawer
        // at the end.
        int[] region = drawBackGround(object, offsetX, offsetY);

        List tempList = zOrder(object.getChildren());
        int iLen = tempList.size();
        if (iLen != 0) {

            Offset peek = (Offset) offsets.peek();
            offsets.push(new Offset(peek, object.getX(), getY(object, offsetY)));
            // Children resolve their y against the subreport's start position rather than the
            // caller's offset.
            offsetY = object.getStartYPos();

            List sections = new Vector();
            List shapes = new Vector();
            List lines = new Vector();

            boolean hasTable = false;
            DSTable table = null;

            for (int i = iLen - 1; i >= 0; i--) {
                JRObjectResult curObj = getRealObject((JRObjectResult) tempList
                        .get(i));

                if (!isExport(curObj)) {
                    continue;
                }
                int objtype = curObj.getObjectType();
                // shape object
                if ((objtype & 0x10) == 0x10) {
                    if (objtype == 22) { // line
                        lines.add(curObj);
                    } else {
                        shapes.add(curObj);
                    }
                } else if (objtype == 16385) {
                    hasTable = true;
                    table = (DSTable) curObj;
                } else if ((objtype & 0x200) == 0x200) {
                    sections.add(curObj);
                } else {
                    drawObject(curObj, 0, offsetY);
                }
            }

            Vector children = null;
            Rectangle tableRect = null;
            DSTemplatible template = null;
            if (hasTable) {
                tableRect = drawTable(table);
                children = table.getChildren();
            }

            // The template is the sectionLines key, so all sections of this subreport add their
            // bottom lines to one shared vector.
            template = object.getTemplate();
            // Draw the background of the sessions
            int size = sections.size();
            for (int i = 0; i < sections.size(); i++) {
                drawSectionBackground((DSSection) sections.get(i), offsetX,
                        offsetY, template);
            }

            if (hasTable) {
                drawTableColumns(children, tableRect);
            }

            // The buffered lines are drawn after the section and column fills, and then the entry
            // is removed so the next subreport with the same template starts with an empty buffer.
            if(sectionLines.containsKey(template)){
             Vector currLines = (Vector) sectionLines.get(template);
             
             size = currLines.size();
                int[] position;
                if (size > 0) {
                    LineInfo line = new LineInfo();
                    line.setLineWidth(LINE_WIDTH);
                    for (int k = 0; k < size; k++) {
                        position = (int[]) currLines.get(k);
                        docPage.drawLine(position[0], position[1], position[2],
                                position[3], line);
                    }
                }
                sectionLines.remove(template);  
            }
            

            // Draw the background of the shapes
            for (int i = 0; i < shapes.size(); i++) {
                drawShape((DSShape) shapes.get(i), true);
            }

            // Draw the children of the session
            // Avoid draw the border of the child of the session
            for (int i = 0; i < sections.size(); i++) {
                drawSectionChildren((DSSection) sections.get(i), offsetX,
                        offsetY);
            }

            // Draw the border of the session
            for (int i = 0; i < sections.size(); i++) {
                // Section borders follow the section children, so they are emitted after anything
                // those children drew.
                drawSectionBorder((DSSection) sections.get(i), offsetY);
            }

            // Draw the line shape
            for (int i = 0; i < lines.size(); i++) {
                drawShape((DSShape) lines.get(i), true);
            }

            // Draw the border of the shape
            for (int i = 0; i < shapes.size(); i++) {
                drawShape((DSShape) shapes.get(i), false);
            }

            // Popped before the border is drawn; region was computed before the push and does not
            // use the child offset.
            offsets.pop();
        }

        if (BorderIsRound(object)) {
            drawRoundBorder(object, region[0], region[1], region[2], region[3]);
        } else {
            drawBorder(object, region[0], region[1], region[2], region[3]);
        }
    }

    /**
     * Draws a section's border rectangle at its absolute twip position, resolving y with the given
     * offset as drawSectionBackground does.
     */
    private void drawSectionBorder(DSSection session, int offsetY)
            throws IOException {

        Offset peek = (Offset) offsets.peek();
        int x = unitToTwip(session.getX() + peek.dx);
        int y = unitToTwip(getY(session, offsetY) + peek.dy);
        int width = unitToTwip(session.getWidth());
        int height = unitToTwip(session.getHeight());

        drawBorder(session, x, y, width, height);
    }

    /**
     * Dispatches an exportable object to its drawer. Bit 0x20 is tested first; its switch matches
     * exact codes and falls back to drawContainer. Then come bit 0x200 (cast to DSContainer), bit
     * 0x100 (DSField), exact 71 (DSChartPlatform), bit 0x80 (DSPicture), 4096 (user-defined
     * object), bit 0x10 (DSShape) and several exact codes. The order decides which drawer wins
     * when a code has several bits set. Unmatched types are only logged, and only when advanced
     * logging is on.
     */
    private void drawObject(JRObjectResult object, int offsetX, int offsetY)
            throws IOException {
        if (!isExport(object)) {
            return;
        }
        int objType = object.getObjectType();
        if ((objType & 0x20) == 0x20) {
            switch (objType) {
            case 33:
            case 37:
            case 45:
                drawSubReport((DSSubReport) object, offsetX, offsetY);
                break;
            case 34:
                drawCrossTab((DSCrossTab) object, offsetX, offsetY);
                break;

            case 262178:
                drawParagraph((DSParagraph) object, offsetX, offsetY);
                break;
            case 262179:
                drawTableObject((DSTableObject) object, offsetX, offsetY);
                break;
            case 262184:
                drawParameterForm((DSParameterForm) object, offsetX, offsetY);
                break;
            case 262183:
                drawMultiValueContainer((DSMultiValueContainer) object,
                        offsetX, offsetY);
                break;
            case 40:
                drawMap((DSMap) object, offsetX, offsetY);
                break;
            case 33554465:
                drawGoogleMap((DSGMap) object, offsetX, offsetY);
                break;
            default:
                drawContainer((DSContainer) object, offsetX, offsetY);
                break;
            }
        } else if ((objType & 0x200) == 0x200) {
            drawContainer((DSContainer) object, offsetX, offsetY);
        } else if ((objType & 0x100) == 0x100) {
            drawTextField((DSField) object, offsetX, offsetY);
        } else if (objType == 71) {
            drawChart((DSChartPlatform) object, offsetY);
        } else if ((objType & 0x80) == 0x80) {
            drawPicture((DSPicture) object, offsetY);
        } else if (objType == 4096) {
            drawUdoObject((JRVisiableResult) object, offsetY);
        } else if ((objType & 0x10) == 0x10) {
            drawShape((DSShape) object, true);
        } else if (objType == 65541) {
            drawNavigateButton((DSNavigateButton) object, offsetX, offsetY);
        } else if (objType == 65542) {
            drawSlider((DSSlider) object, offsetX, offsetY);
        } else if (objType == 524291) {
            drawParagraphText((DSParagraphText) object, offsetX, offsetY);
        } else if (objType == 65540) {
            drawFilterControl((DSFilterControl) object, offsetX, offsetY);
        } else {
            if (JRLog.isAd()) {
                JRLog
                        .print("Export to absolute rtf, can not handle this object, its type is:("
                                + objType + ")");
            }
        }

    }

    /**
     * Draws the form's title as a text field when IsShowTitle is set, then its contents through
     * drawContainer. The title rectangle is relative to the form, so it is shifted by the form's
     * position plus the stack offset, with the caller's offsetX added to x only. The title font
     * size is converted from units to pixels at 72, and an underline, when set, uses style 0 in
     * blue.
     */
    private void drawParameterForm(DSParameterForm object, int offsetX,
            int offsetY) throws IOException {
        if (getNewBoolean(object, "IsShowTitle")) {
            Offset peek = (Offset) offsets.peek();
            Offset currOffset = new Offset(peek, object.getX(), getY(object,
                    offsetY));
            Rectangle titleRec = object.getTitleRec();
            int x = unitToTwip(titleRec.x + currOffset.dx + offsetX);
            int y = unitToTwip(titleRec.y + currOffset.dy);

            int width = unitToTwip(titleRec.width);
            int height = unitToTwip(titleRec.height);

            TextField text = rtfObjfactory.creatTextField(x, y, width, height);

            Paragraph pSept = (Paragraph) rtfObjfactory.createParagraph();

            object.getTitleFont();

            String fName;
            fName = getStringProperty(object, "TitleFontFace");

            boolean b = getBooleanProperty(object, "TitleBold");
            boolean i = getBooleanProperty(object, "TitleItalic");

            int titleSize = getNewIntProperty(object, "TitleFontSize");

            PropertyInfo fInfo = new PropertyInfo(fName,
                    Unit.convertUnitToPixel(titleSize, 72), b, i, false);
            if (getNewBoolean(object, "TitleUnderline")) {
                fInfo.setUnderline((byte) 0, Color.blue);
            }

            Color cObj = getNewColorProperty(object, "TitleForeground");
            Color cBack = getNewColorProperty(object, "TitleBackground");
            String stitle = getNewStringProperty(object, "TitleText");
            byte hal = convertNewHal(getNewIntProperty(object,
                    "TitleHorizontalAlignment"));
            text.setBackGround(cBack);
            // This local text run shadows the field of the same name, so the per-page reusable run
            // is not consumed by the title.
            ParagraphText reusableText = (ParagraphText)rtfObjfactory
            .creatParagraphText();
            reusableText.setForeColor(cObj);
            reusableText.setFont(fInfo.getFontInfo());
            reusableText.setValue(stitle);

            pSept.setAlignment(hal);
            pSept.addText(reusableText);

            text.setValue(pSept);
            docPage.addField(text);
        }
        drawContainer(object, offsetX, offsetY);
    }

    /**
     * Filter controls, sliders, navigation buttons and multi-value containers are exported as a
     * picture of their render. The object's absolute position in units seeds an offset, to which
     * addImageField adds the render's own x and y. The field size in twips is passed as maxSize,
     * so a larger image is reduced to the field size. No hyperlink is attached.
     */
    private void drawFilterControl(DSFilterControl object, int offsetX,
            int offsetY) throws IOException {
        Offset peek = (Offset) offsets.peek();
        int x = object.getX() + peek.dx;
        int y = getY(object, offsetY) + peek.dy;
        int px = unitToTwip(x);
        int py = unitToTwip(y);
        int pWidth = unitToTwip(object.getWidth());
        int pHeight = unitToTwip(object.getHeight());
        Render render = object.getRender();
        ImageField imageField = rtfObjfactory.creatImageField(px, py, pWidth,
                pHeight);
        Offset currOffset = new Offset(x, y);
        addImageField(new int[] { pWidth, pHeight }, render, imageField,
                currOffset, null);

    }

    /**
     * Exports a standalone paragraph text object as a borderless text field holding one run. The
     * Background colour is set both on the run and on the field.
     */
    private void drawParagraphText(DSParagraphText object, int offsetX,
            int offsetY) throws IOException {
        Offset peek = (Offset) offsets.peek();
        int y = getY(object, offsetY);
        int x = object.getX();
        y = unitToTwip(y + peek.dy);
        x = unitToTwip(x + peek.dx);
        int width = unitToTwip(object.getWidth());
        int height = unitToTwip(object.getHeight());

        Paragraph pRect = (Paragraph)rtfObjfactory.createParagraph();

        Color cBack = getNewColorProperty(object, "Background");

        addTextBackground(pRect, object, cBack);
        TextField text = rtfObjfactory
                .creatTextField(x, y, width, height);
        text.setBorderInfo(null, null, null, null);
        text.setBackGround(cBack);
        text.setValue(pRect);
        docPage.addField(text);
    }

    /**
     * Same image-field export as drawFilterControl, applied to a slider's render.
     */
    private void drawSlider(DSSlider object, int offsetX, int offsetY)
            throws IOException {
        Offset peek = (Offset) offsets.peek();
        int x = object.getX() + peek.dx;
        int y = getY(object, offsetY) + peek.dy;
        int px = unitToTwip(x);
        int py = unitToTwip(y);
        int pWidth = unitToTwip(object.getWidth());
        int pHeight = unitToTwip(object.getHeight());
        Render render = object.getRender();
        ImageField imageField = rtfObjfactory.creatImageField(px, py, pWidth,
                pHeight);
        Offset currOffset = new Offset(x, y);
        addImageField(new int[] { pWidth, pHeight }, render, imageField,
                currOffset, null);
    }

    /**
     * Same image-field export as drawFilterControl, applied to a navigation button's render.
     */
    private void drawNavigateButton(DSNavigateButton object, int offsetX,
            int offsetY) throws IOException {
        Offset peek = (Offset) offsets.peek();
        int x = object.getX() + peek.dx;
        int y = getY(object, offsetY) + peek.dy;
        int px = unitToTwip(x);
        int py = unitToTwip(y);
        int pWidth = unitToTwip(object.getWidth());
        int pHeight = unitToTwip(object.getHeight());
        Render render = object.getRender();
        ImageField imageField = rtfObjfactory.creatImageField(px, py, pWidth,
                pHeight);
        Offset currOffset = new Offset(x, y);
        addImageField(new int[] { pWidth, pHeight }, render, imageField,
                currOffset, null);
    }

    /**
     * Same image-field export as drawFilterControl, applied to a multi-value container's render.
     */
    private void drawMultiValueContainer(DSMultiValueContainer object,
            int offsetX, int offsetY) throws IOException {
        Offset peek = (Offset) offsets.peek();
        int x = object.getX() + peek.dx;
        int y = getY(object, offsetY) + peek.dy;
        int px = unitToTwip(x);
        int py = unitToTwip(y);
        int width = unitToTwip(object.getWidth());
        int height = unitToTwip(object.getHeight());
        Render render = object.getRender();
        ImageField imageField = rtfObjfactory.creatImageField(px, py, width,
                height);
        Offset currOffset = new Offset(x, y);
        addImageField(new int[] { width, height }, render, imageField,
                currOffset, null);

    }

    /**
     * Draws a user-defined object. The renderer class named by the UDORenderName property is
     * loaded through DynamicClassManager, instantiated and given the object's properties.
     * Hyperlink results become a text field when displayImage is null and an image field
     * otherwise. Any other object is painted as a component into an ARGB image of its bounds.
     * Class loading or instantiation failures are logged at level 2 with separate codes, and no
     * field is added.
     */
    private void drawUdoObject(JRVisiableResult object, int offsetY)
            throws IOException {
        Offset peek = (Offset) offsets.peek();
        int x = unitToTwip(object.getX() + peek.dx);
        int y = unitToTwip(getY(object, offsetY) + peek.dy);
        int width = unitToTwip(object.getWidth());
        int height = unitToTwip(object.getHeight());

        Field field = null;
        try {
            JRObjectRender reportObj = (JRObjectRender) DynamicClassManager
                    .getInstance().getClass(
                            (String) object.getPropertyByName("UDORenderName")
                                    .getObject()).newInstance();
            if (reportObj != null) {
                reportObj.setProperty(object);
                String link = null;

                Image display = null;
                if (object instanceof JHyperLinkRslt) {
                    // Only the first hyperlink of the object is used.
                    link = ((HtmlGeneratable) object).getHyperLinks()[0];
                    Propertiable displayImage = object
                            .getPropertyByName("displayImage");
                    display = (Image) displayImage.getObject();
                    if (display == null) {
                        field = rtfObjfactory.creatTextField(x, y, width,
                                height);
                        field.setBorderInfo(null, null, null, null);

                        Propertiable p = object.getPropertyByName("foreground");
                        Color foreground = (Color) p.getObject();
                        Color background = (Color) object.getPropertyByName(
                                "background").getObject();
                        ((TextField) field).setBackGround(background);

                        // firstCalc adds the font's ascent/descent figure to fontSize *
                        // fontAddedValue * 10. With a figure of 100 and font size 12 it is 100 +
                        // 120 = 220, which is passed to setAsAndDescent.
                        int fontAddedValue = 1;
                        String fName = (String) object.getPropertyByName(
                                "fontFace").getObject();
                        int style = 0;
                        boolean b = ((Boolean) object
                                .getPropertyByName("fontBold").getObject())
                                .booleanValue();
                        boolean i = ((Boolean) object
                                .getPropertyByName("fontItalic").getObject())
                                .booleanValue();
                        int fontsize = ((Integer) object.getPropertyByName(
                                "fontSize").getObject()).intValue();
                        PropertyInfo fInfo = new PropertyInfo(fName,
                                Unit.convertUnitToPixel(fontsize, 72), b, i,
                                false);
                        // Underline style 3 in blue is applied whenever link is non-null, even if
                        // the link text later proves blank.
                        if (link != null) {
                            fInfo.setUnderline((byte) 3, Color.blue);
                        }
                        float firstCalc = (fInfo.getAsCentDsCent() + fInfo
                                .getFontInfo().getFontSize()
                                * fontAddedValue * 10L);
                        byte hal = getHal(object);
                        byte val = getVal(object);
                        ((TextField) field).setHorAlignment(hal);
                        ((TextField) field).setVerAlignment(val);
                        ((TextField) field).setAsAndDescent(firstCalc);

                        String value = (String) object.getPropertyByName(
                                "displayValue").getObject();
                        // A null or empty display value becomes two spaces, so the paragraph still
                        // carries a run.
                        if (value == null || value.length() == 0) {
                            value = "  ";
                        }
                        Paragraph pRect = (Paragraph)rtfObjfactory.createParagraph();

                        // A link made only of whitespace falls through to plain text. A real link
                        // becomes a hyperlink that also carries the tooltip when that property
                        // exists.
                        if (link != null && link.trim().length() != 0) {

                            Propertiable linkInfo = object
                                    .getPropertyByName("toolTipText");
                            String toolTipText = null;
                            if (linkInfo != null) {
                                toolTipText = (String) linkInfo.getObject();
                            }
                            pRect.addHyperLink(new HyperLinkInfo(link, value,
                                    foreground, toolTipText, fInfo
                                            .getFontInfo(),
                                    (byte) 0));

                        } else {
                            ParagraphText reusableText = (ParagraphText)rtfObjfactory
                                    .creatParagraphText();
                            reusableText.setValue(value);
                            reusableText.setFont(fInfo.getFontInfo());
                            reusableText.setForeColor(foreground);
                            reusableText.setBoder(null);

                            pRect.addText(reusableText);
                        }

                        ((TextField) field).setValue(pRect);

                    } else {
                        field = rtfObjfactory.creatImageField(x, y, width,
                                height);
                        int[] wh = getImageWH(display);
                        ImageInfo info = new ImageInfo(display, wh[0], wh[1]);
                        if (link != null) {
                            Propertiable linkInfo = object
                                    .getPropertyByName("toolTipText");
                            String toolTipText = null;
                            if (linkInfo != null) {
                                toolTipText = (String) linkInfo.getObject();
                            }
                            info.setHyperLink(new HyperLinkInfo(link,
                                    toolTipText, (byte) 0));
                        }
                        ((ImageField) field).setImage(x, y, width, height,
                                info);
                        ((ImageField) field).setBorderInfo(null, null, null,
                                null);
                    }
                } else {
                    // The image has one pixel per bounds unit. Zero or negative bounds return
                    // before anything is allocated, so nothing is added for an empty object.
                    Rectangle bounds = object.getBounds();
                    ((Component) reportObj).setBounds(bounds);
                    if (bounds.width <= 0 || bounds.height <= 0)
                        return;
                    display = new BufferedImage(bounds.width, bounds.height,
                            BufferedImage.TYPE_INT_ARGB);
                    Graphics g = display.getGraphics();
                    try {
                        g.setClip(0, 0, bounds.width, bounds.height);
                        ((Component) reportObj).paint(g);
                    } finally {
                        // dispose in finally releases the graphics context even if the component's
                        // paint throws.
                        g.dispose();
                    }
                    field = rtfObjfactory.creatImageField(x, y, width, height);
                    int[] wh = getImageWH(display);
                    ((ImageField) field).setImage(x, y, width, height,
                            new ImageInfo(display, wh[0], wh[1]));
                }

                docPage.addField(field);

            }

        } catch (ClassNotFoundException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403003, e);
            }
        } catch (InstantiationException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403004, e);
            }
        } catch (IllegalAccessException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403005, e);
            }
        }

    }

    /**
     * Returns the image unchanged when both dimensions from getImageWH already fit the limits.
     * Otherwise each dimension is clamped to its limit, and the clamped twip values are converted
     * to pixels for a new RGB buffer. The original is drawn into it at the origin at its own size,
     * so anything beyond the buffer is cut off. Example: limits of 1440 x 720 twips give a 96 x 48
     * pixel buffer.
     */
    private Image scaleImage(int maxWidth, int maxHeight, Image image) {
        int[] imgSize = getImageWH(image);
        if (imgSize[0] <= maxWidth && imgSize[1] <= maxHeight) {
            return image;
        }
        int selectWidth = imgSize[0] > maxWidth ? maxWidth : imgSize[0];
        int selectHeight = imgSize[1] > maxHeight ? maxHeight : imgSize[1];

        BufferedImage scaledImg = new BufferedImage(
                twipsToPixels(selectWidth), twipsToPixels(selectHeight),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = scaledImg.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return scaledImg;
    }

    /**
     * Builds the ImageInfo for a picture, or returns null when there is no image. Type 128
     * pictures are cached per template: the first one writes its image as hex-encoded PNG to a
     * temporary file and stores the result. Later pictures with that template reuse it, including
     * whatever size limit the first call applied. Type 129 pictures are read from the current
     * record's ColumnName cell on each call and are not cached.
     */
    private ImageInfo createPictureInfo(DSPicture pictrue, int[] maxSize)
            throws IOException {
        ImageInfo imageInfo = null;
        int objType = pictrue.getObjectType();

        if (objType == 128) {
            DSTemplatible template = pictrue.getTemplate();
            imageInfo = (ImageInfo) this.imageInfoByTemplate
                    .get(template);
            if (imageInfo == null) {
                Image img = null;
                jet.export.util.ImageInfo imgInfo = imageEngine.getImage(
                        true, true, pictrue);
                img = imgInfo.getImage();
                if (img != null) {

                    // The show area starts as the image-engine size in twips and is replaced by
                    // maxSize when a limit is given.
                    int unitShowAreaX = (unitToTwip(imgInfo.getWidth()));
                    int unitShowAreaY = (unitToTwip(imgInfo.getHeight()));
                    if (maxSize != null) {
                        img = scaleImage(maxSize[0], maxSize[1], img);
                        unitShowAreaX = maxSize[0];
                        unitShowAreaY = maxSize[1];
                    }
                    int[] imgSize = getImageWH(img);
                    File tempFile = cache.getNextTemporaryFile();
                    writeHexFile(tempFile, new ImageEncoder()
                            .renderImageToPNG(img));

                    // The image engine's x and y become the offset at which drawPicture places the
                    // image inside the picture's box.
                    int unitOffsetX = unitToTwip(imgInfo.getX());
                    int unitOffsetY = unitToTwip(imgInfo.getY());
                    imageInfo = new ImageInfo(tempFile, unitOffsetX,
                            unitOffsetY, imgSize[0], imgSize[1]);
                    imageInfo.setShowArea(unitShowAreaX, unitShowAreaY);
                    imageInfoByTemplate.put(template, imageInfo);
                }
            }
        } else if (objType == 129) { // DB picture
            DbBinary dataimage = (DbBinary) pictrue.getRecord().getCell(
                    getStringProperty(pictrue, "ColumnName"));
            // A null cell yields no image; otherwise the MediaType property selects the decoder.
            if (!dataimage.isNull()) {
                byte[] dataimagebyte = dataimage.get();
                int picturetype = ((Integer) pictrue
                        .getPropertyByName("MediaType").getObject()).intValue();
                if (dataimagebyte != null) {
                    Image img = null;
                    // Media type 2 is resolved from the bytes by PictureFileFormatDetector before
                    // a decoder is chosen. Types 0 and 4 go to Toolkit.createImage and type 1 to
                    // BitmapReader.loadFromBMP; any other value leaves img null.
                    if (picturetype == 2) {
                        picturetype = PictureFileFormatDetector
                                .getPictureFileType(dataimagebyte);
                    }
                    if (toolkit == null)
                        toolkit = Toolkit.getDefaultToolkit();
                    if (picturetype == 4 || picturetype == 0) {
                        img = toolkit.createImage(dataimagebyte);
                    } else if (picturetype == 1) {
                        BitmapReader reader = BitmapReader
                                .loadFromBMP(new DataInputStream(
                                        new ByteArrayInputStream(
                                                dataimagebyte)));
                        if (reader != null)
                            img = toolkit.createImage(reader.getMemImgSrc());
                    }
                    if (img != null) {
                        prepareCellImage(img);

                        if (maxSize != null) {
                            img = scaleImage(maxSize[0], maxSize[1], img);
                        }

                        int[] wh = getImageWH(img);
                      
                        imageInfo = new ImageInfo(img, wh[0], wh[1]);
                    }
                }
            }
        }
        return imageInfo;
    }

    /**
     * Places a picture at its absolute position plus the image offset held in its ImageInfo, sized
     * by the show width and height. Pictures without an image are skipped.
     */
    private void drawPicture(DSPicture object, int offsetY) throws IOException {
        ImageInfo imageInfo = createPictureInfo(object, null);
        if (imageInfo == null) {
            return;
        }
        Offset peek = (Offset) offsets.peek();
        int x = unitToTwip(object.getX() + peek.dx);
        int y = unitToTwip(getY(object, offsetY) + peek.dy);
        int x1 = x + imageInfo.getX();
        int y1 = y + imageInfo.getY();
        int[] wh = imageInfo.getShowWH();
        int x2 = x1 + wh[0];
        int y2 = y1 + wh[1];
        docPage.writeImage(x1, y1, x2, y2, imageInfo);

    }

    /**
     * Paints the chart into an image of its bounds and stretches it over the chart's twip
     * rectangle, from x to x + width and from y to y + height.
     */
    private void drawChart(DSChartPlatform object, int offsetY)
            throws IOException {

        Offset peek = (Offset) offsets.peek();
        int x = unitToTwip(object.getX() + peek.dx);
        int y = unitToTwip(getY(object, offsetY) + peek.dy);
        int x1 = x + unitToTwip(object.getWidth());
        int y1 = y + unitToTwip(object.getHeight());

        ImageInfo info = createChartImage(object, null);
        docPage.writeImage(x, y, x1, y1, info);
    }

    /**
     * Renders the map through JReportMap and writes the resulting image over the object's twip
     * rectangle; a null image draws nothing.
     */
    private void drawMap(DSMap object, int offsetX, int offsetY)
            throws IOException {
        JReportMap dMap = new JReportMap();
        Image image = dMap.getMapImage(object);
        if (image == null)
            return;
        Offset peek = (Offset) offsets.peek();
        int x = unitToTwip(object.getX() + peek.dx);
        int y = unitToTwip(getY(object, offsetY) + peek.dy);
        int width = unitToTwip(object.getWidth());
        int height = unitToTwip(object.getHeight());
        int[] wh = getImageWH(image);
        ImageInfo imageInfo = new ImageInfo(image, wh[0], wh[1]);
        docPage.writeImage(x, y, x + width, y + height, imageInfo);
    }

    /**
     * Same as drawMap, but the image comes from JReportGoogleMap.
     */
    private void drawGoogleMap(DSGMap object, int offsetX, int offsetY)
            throws IOException {
        JReportGoogleMap dGMap = new JReportGoogleMap();
        Image image = dGMap.getMapImage(object);
        if (image == null)
            return;
        Offset peek = (Offset) offsets.peek();
        int x = unitToTwip(object.getX() + peek.dx);
        int y = unitToTwip(getY(object, offsetY) + peek.dy);
        int width = unitToTwip(object.getWidth());
        int height = unitToTwip(object.getHeight());
        int[] wh = getImageWH(image);
        ImageInfo imageInfo = new ImageInfo(image, wh[0], wh[1]);
        docPage.writeImage(x, y, x + width, y + height, imageInfo);
    }

    /**
     * Builds a paragraph's inline content and returns {commonBackground, paragraph}. Text runs,
     * fields, navigation buttons and filter controls have their backgrounds compared. When every
     * compared child has the same colour, or none has one, that colour goes in slot 0 and the runs
     * get no back colour. Example: children red, red and a picture give slot 0 red; red and blue
     * give slot 0 null and each run its own colour. A paragraph with no children returns the
     * shared blank paragraph and a null colour.
     */
    private Object[] createParagraphContent(DSParagraph object) throws IOException {
        Object[] result = new Object[] { null, null };

        Paragraph contentParagraph = null;
        Color pCr = null;
        boolean reusePCr = false;

        Vector children = object.getChildren();
        int iLen = children.size();
        if (iLen > 0) {
            contentParagraph = (Paragraph)rtfObjfactory.createParagraph();
            contentParagraph.setAlignment(alignmentCode(getNewIntProperty(object,
                    "HorizontalAlignment")));
            Object curObj;
            int type;

            ArrayList usedFieldList = new ArrayList();
            Color[] bgColors = new Color[iLen];
            boolean[] needCompare = new boolean[iLen];
            for (int j = 0; j < iLen; j++) {
                curObj = getRealObject((JRObjectResult) children.get(j));
                type = ((JRObjectResult) curObj).getObjectType();
                if (curObj instanceof DSParagraphText) {
                    bgColors[j] = getNewColorProperty((DSParagraphText) curObj,
                            "Background");
                    needCompare[j] = true;
                } else if ((type & 0x100) == 0x100) {
                    bgColors[j] = getColorProperty((JRObjectResult) curObj,
                            "Background");
                    needCompare[j] = true;
                } else if (type == 65541) {
                    bgColors[j] = getColorProperty((JRObjectResult) curObj,
                            "Background");
                    needCompare[j] = true;
                } else if (type == 65540) {
                    bgColors[j] = getColorProperty((JRObjectResult) curObj,
                            "Background");
                    needCompare[j] = true;
                } else {
                    bgColors[j] = null;
                    needCompare[j] = false;
                }
            }
            // pos is the first child whose colour is compared. When there is none, pos equals
            // iLen, the next loop does nothing and reusePCr stays false.
            int pos = 0;
            for (pos = 0; pos < iLen; pos++) {
                if (needCompare[pos]) {
                    pCr = bgColors[pos];
                    reusePCr = true;
                    break;
                }
            }

            // Any mismatch, including a null colour against a set one, ends the scan and switches
            // to per-run colours.
            for (int j = pos; j < iLen; j++) {
                if (needCompare[j]) {
                    if (pCr == null) {
                        if (bgColors[j] != null) {
                            reusePCr = false;
                            break;
                        }
                    } else {
                        if (bgColors[j] == null) {
                            reusePCr = false;
                            break;
                        }
                        if (pCr.getRGB() != bgColors[j].getRGB()) {
                            reusePCr = false;
                            break;
                        }
                    }
                }
            }

            Color backc = null;
            for (int j = 0; j < iLen; j++) {
                curObj = getRealObject((JRObjectResult) children.get(j));
                type = ((JRObjectResult) curObj).getObjectType();

                // When a common colour is used, backc stays null, so runs carry no back colour of
                // their own and the caller applies the common one.
                if (!reusePCr) {
                    backc = bgColors[j];
                }

                if (!isExport((JRObjectResult) curObj)) {
                    continue;
                }
                if (curObj instanceof DSParagraphText) {// text
                    addTextBackground(contentParagraph,
                            (DSParagraphText) curObj, backc);
                } else if (type == 71) { // chart
                    addChart(contentParagraph, (DSChartPlatform) curObj);
                } else if ((type & 0x80) == 0x80) { // image
                    addPicture(contentParagraph, (DSPicture) curObj);
                } else if ((type & 0x100) == 0x100) {
                    DSField fld = (DSField) curObj;
                    DSTemplatible tmpl = fld.getTemplate();
                    // ignore the fld that has the same template
                    if (!usedFieldList.contains(tmpl)) {
                        appendField(contentParagraph, fld, backc);
                        usedFieldList.add(tmpl);
                    }
                } else if (curObj instanceof DSMultiValueContainer) {
                    addContainerImage(contentParagraph,
                            (DSMultiValueContainer) curObj);
                } else if (curObj instanceof DSNavigateButton) {
                    addNavigateButton(contentParagraph,
                            (DSNavigateButton) curObj);
                } else if (curObj instanceof DSFilterControl) {
                    addFilterControl(contentParagraph, (DSFilterControl) curObj);
                } else if (curObj instanceof DSSlider) {
                    addSlider(contentParagraph, (DSSlider) curObj);
                } else {
                    // Unhandled children are logged at error level 2 unconditionally, unlike
                    // drawObject, which checks the log level first.
                    JRLog.error(2,
                            "To Rtf file, can not handle this object("
                                    + ((JRObjectResult) curObj).getObjectType()
                                    + ")" + (curObj));

                }
            }

        } else {
            contentParagraph = blankParagraph;
        }

        if (reusePCr) {
            result[0] = pCr;
        }
        result[1] = contentParagraph;

        return result;
    }

    /**
     * Adds the slider's rendered image as an inline picture; addRender handles a null render or
     * image.
     */
    private void addSlider(Paragraph pt, DSSlider object) throws IOException {
        Render render = object.getRender();
        addRender(pt, render);
    }

    /**
     * Appends a render's image as an inline picture whose show area is the render size in twips. A
     * null render or a null image adds nothing.
     */
    private void addRender(Paragraph pt, Render render) throws IOException {
        if (render == null) {
            return;
        }
        Image image = render.getImage();
        if (image == null) {
            return;
        }
        int[] wh = getImageWH(image);
        ImageInfo info = new ImageInfo(image, wh[0], wh[1]);
        info.setShowArea(unitToTwip(render.getWidth()), unitToTwip(render
                .getHeight()));
        pt.addImage(info);
    }

    /**
     * Adds the filter control's rendered image inline through addRender.
     */
    private void addFilterControl(Paragraph pt, DSFilterControl object)
            throws IOException {
        Render render = object.getRender();
        addRender(pt, render);

    }

    /**
     * Adds the navigation button's rendered image inline through addRender.
     */
    private void addNavigateButton(Paragraph pt, DSNavigateButton object)
            throws IOException {
        Render render = object.getRender();
        addRender(pt, render);
    }

    /**
     * Exports a paragraph. If any direct child has type bit 0x20, each child is drawn as its own
     * absolute object under an offset pushed for the paragraph, using the caller's offsetX and
     * offsetY. Otherwise the whole paragraph becomes one borderless text field holding inline
     * content from createParagraphContent, with the common background when there is one. The
     * offset pushed here is popped on both paths.
     */
    private void drawParagraph(DSParagraph object, int offsetX, int offsetY)
            throws IOException {
        Offset peek = (Offset) offsets.peek();
        int y = getY(object, offsetY);
        int x = object.getX();
        offsets.push(new Offset((Offset) offsets.peek(), x, y));
        // x and y use the peek taken before the push, so the field is placed by the parent offset
        // and the paragraph's own position is not counted twice.
        y = unitToTwip(y + peek.dy);
        x = unitToTwip(x + peek.dx);
        int width = unitToTwip(object.getWidth());
        int height = unitToTwip(object.getHeight());

        if (hasFieldChild(object)) {
            Vector children = object.getChildren();
            for (int i = 0; i < children.size(); i++) {
                drawObject(getRealObject((JRObjectResult) children.get(i)),
                        offsetX, offsetY);
            }
        } else {
            TextField text = rtfObjfactory.creatTextField(x, y, width,
                    height);
            text.setBorderInfo(null, null, null, null);
            Object[] pInfo = createParagraphContent(object);

            text.setBackGround((Color) pInfo[0]);
            text.setValue((Paragraph) pInfo[1]);
            docPage.addField(text);
        }
        offsets.pop();

    }

    /**
     * Reports whether any raw child, taken before getRealObject, has bit 0x20 in its type; this is
     * the same bit drawObject uses for its first switch.
     */
    private boolean hasFieldChild(DSParagraph object) {
        Vector children = object.getChildren();
        int len = children.size();
        for (int i = 0; i < len; i++) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            if ((child.getObjectType() & 0x20) == 0x20) {
                return true;
            }

        }
        return false;
    }

    /**
     * Appends a multi-value container's rendered image inline, sized to the render in twips; a
     * null image adds nothing.
     */
    private void addContainerImage(Paragraph pt, DSMultiValueContainer object)
            throws IOException {
        Render render = object.getRender();
        Image image = render.getImage();
        if (image == null) {
            return;
        }
        int[] wh = getImageWH(image);
        ImageInfo info = new ImageInfo(image, wh[0], wh[1]);
        info.setShowArea(unitToTwip(render.getWidth()), unitToTwip(render
                .getHeight()));
        pt.addImage(info);
    }

    /**
     * Paints the chart into an RGB buffer the size of its bounds and, when maxSize is given,
     * passes it through scaleImage.
     */
    private ImageInfo createChartImage(DSChartPlatform chart, int[] maxSize) {
        Rectangle bounds = chart.getBounds();
        Image image = new BufferedImage(bounds.width, bounds.height,
                BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        chart.paint(g);
        g.dispose();

        if (maxSize != null) {
            image = scaleImage(maxSize[0], maxSize[1], image);
        }

        int[] whs = getImageWH(image);
        ImageInfo imageInfo = new ImageInfo(image, whs[0], whs[1]);
        return imageInfo;
    }

    /**
     * Picture data per template. createPictureInfo stores its ImageInfo here, and
     * createPictureFile looks the template up here before writing a temporary file.
     */
    private Hashtable imageInfoByTemplate = new Hashtable();

    /**
     * Produces an inline picture for a paragraph. The image engine is queried with its second flag
     * false, and a null image yields null. When the template has no entry, the image is written as
     * hex PNG to a new temporary file. The returned ImageInfo points at that file with zero offset
     * and the image's size.
     */
    private ImageInfo createPictureFile(DSPicture chart) throws IOException {
        jet.export.util.ImageInfo imgInfo = imageEngine.getImage(true,
                false, chart);
        Image image = imgInfo.getImage();
        if (image == null) {
            return null;
        }

        DSTemplatible template = chart.getTemplate();
        File tempFile = (File) imageInfoByTemplate.get(template);
        if (tempFile == null) {
            tempFile = cache.getNextTemporaryFile();
            writeHexFile(tempFile, new ImageEncoder()
                    .renderImageToPNG(image));
        }

        int[] wh = getImageWH(image);
        return new ImageInfo(tempFile, 0, 0, wh[0], wh[1]);
    }

    /**
     * Lower-case hexadecimal digits, indexed by nibble value.
     */
    private static byte[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Writes data as hexadecimal text, two characters per byte with the high nibble first, so the
     * file holds twice as many bytes as the input. The mask after the shift removes sign
     * extension: byte -1 shifts to -1, masks to 15 and writes "ff", while 0x3C writes "3c".
     */
    private void writeHexFile(File file, byte[] data) throws IOException {

        int len = data.length * 2;

        FileOutputStream fos = new FileOutputStream(file);
        byte[] out = new byte[len];
        int k = 0;

        for (int i = 0; i < data.length; i++) {
            out[k++] = hex[(data[i] >> 4) & 0x0f];
            out[k++] = hex[data[i] & 0x0f];
        }

        fos.write(out);
        fos.close();
    }

    /**
     * Adds an inline chart, painted at its bounds size with no limit.
     */
    private void addChart(Paragraph pRect, DSChartPlatform object)
            throws IOException {
        ImageInfo info = createChartImage(object, null);
        pRect.addImage(info);
    }

    /**
     * Adds an inline picture via createPictureFile; nothing is added when the picture has no
     * image.
     */
    private void addPicture(Paragraph pRect, DSPicture object)
            throws IOException {
        ImageInfo info = createPictureFile(object);
        if (info != null) {
            pRect.addImage(info);
        }
    }

    /**
     * Appends a field to a paragraph. A text render becomes a run built from the legacy property
     * names (FontFace, FontSize, Bold, Italic, StrikeOut), with the given back colour and
     * underline style 1 in the foreground colour; its text is the field's toString(). Any other
     * render becomes an inline image sized to the render in twips, or nothing when it has no
     * image.
     */
    private void appendField(Paragraph pRect, DSField object, Color pCr)
            throws IOException {

        Render render = object.getRender();
        if (render instanceof RenderText) {

            Color cObj = getColorProperty(object, "Foreground");

            ParagraphText text = (ParagraphText) rtfObjfactory.creatParagraphText();
           
            text.setBackColor(pCr);

            text.setForeColor(cObj);

            boolean udla = getBooleanProperty(object, "Underline");

            PropertyInfo fInfo = new PropertyInfo(getStringProperty(object,
                    "FontFace"), fontSizePixels(object), getBooleanProperty(
                    object, "Bold"), getBooleanProperty(object, "Italic"),
                    getBooleanProperty(object, "StrikeOut"));

            if (udla) {
                fInfo.setUnderline((byte) 1, cObj);
            }

            text.setValue(object.toString());

            text.setFont(fInfo.getFontInfo());

            pRect.addText(text);

        } else {
            Image image = render.getImage();
            if (image == null) {
                return;
            }
            int[] wh = getImageWH(image);
            ImageInfo info = new ImageInfo(image, wh[0], wh[1]);
            info.setShowArea(unitToTwip(render.getWidth()), unitToTwip(render
                    .getHeight()));
            pRect.addImage(info);
        }

    }

    /**
     * Appends a paragraph text run built from the newer property accessors. The underline uses the
     * object's UnderlineStyle and UnderlineColor. Strike-out is passed to the font as false and
     * applied through a FontEffectInfo instead, together with SupersubScript 1 for superscript and
     * 2 for subscript. The effect is attached only when at least one of these applies.
     */
    private void addTextBackground(Paragraph pRect, DSParagraphText object,
            Color pCr) {
        ParagraphText text = (ParagraphText)rtfObjfactory.creatParagraphText();
        Color cObj = getNewColorProperty(object, "Foreground");
        text.setBackColor(pCr);
        text.setForeColor(cObj);

        boolean udla = getNewBoolean(object, "Underline");
        boolean strikeout = getNewBoolean(object, "StrikeOut");

        PropertyInfo fInfo = new PropertyInfo(getNewStringProperty(object,
                "FontFace"), newFontSizePixels(object), getNewBoolean(
                object, "Bold"), getNewBoolean(object, "Italic"), false);
        if (udla) {
            fInfo.setUnderline(
                    (byte) getNewIntProperty(object, "UnderlineStyle"),
                    getNewColorProperty(object, "UnderlineColor"));
        }
        FontInfo fText = fInfo.getFontInfo();
        FontEffectInfo effInfo = null;
        if (strikeout) {
            effInfo = new FontEffectInfo();
            effInfo.setStrike(true);
        }
        int SuperSubScript = getNewIntProperty(object, "SupersubScript");
        if (SuperSubScript == 1) {
            if (effInfo == null) {
                effInfo = new FontEffectInfo();
            }
            effInfo.setSupScript(true);
        }
        if (SuperSubScript == 2) {
            if (effInfo == null) {
                effInfo = new FontEffectInfo();
            }
            effInfo.setSubScript(true);
        }
        if (effInfo != null) {
            fText.setEffect(effInfo);
        }

        text.setValue(object.getText());
        text.setFont(fText);

        pRect.addText(text);
    }

    /**
     * One ShadeInfo instance shared by every cross-tab cell; fillCell sets its colour just before
     * each setShading call.
     */
    private ShadeInfo shadeInfo = new ShadeInfo();
    /**
     * Content cells flagged isExpand in the current table object. They are drawn after all rows
     * and cleared when the next table object starts.
     */
    private List expandedCells = new ArrayList();
    /**
     * Cell border segments queued by drawRectCell; they are drawn after the expanded content and
     * then cleared.
     */
    private List pendingLines = new ArrayList();

    /**
     * Draws a table object laid out by DrawingTable. First comes the table background. For each
     * row it then draws the row fill and the unmerged cells, defers merged cells, and collects the
     * row's border segments. After the rows come the row borders, the merged cells, the expanded
     * content cells, the queued cell borders and finally the table's outer border. Border arrays
     * are indexed 0 top, 1 left, 2 bottom, 3 right throughout.
     */
    private void drawTableObject(DSTableObject object, int offsetX, int offsetY)
            throws IOException {
        expandedCells.clear();
        DrawingTable dt = DrawingTable.getInstance(object, cache, (byte) 1);
        Offset peek = (Offset) offsets.peek();
        int y = getY(object, offsetY);
        int x = object.getX();
        offsets.push(new Offset((Offset) offsets.peek(), x, y));
        // unitY and unitX use the offset from before the push. Rows and cells use currOffset, the
        // pushed offset, which already includes the table position.
        int unitY = unitToTwip(y + peek.dy);
        int unitX = unitToTwip(object.getX() + peek.dx);
        int width = unitToTwip(object.getWidth());
        int height = unitToTwip(object.getHeight());

        Color bg = getColorProperty(object, "Background");

        if (bg != null) {
            FillInfo fill = new FillInfo();
            fill.setFillColor(bg);
            docPage.drawShape(unitX, unitY, width, height, fill, null, 1);
        }

        Offset currOffset = (Offset) offsets.peek();

        List expandedContents = new ArrayList();
        ArrayList lineInfos = new ArrayList();
        while (dt.hasMoreChild()) {

            Row r = dt.nextChild();
            DSTableRow dsRow = r.getDSRow();

            int x0 = unitToTwip(r.getX() + currOffset.dx);
            int y0 = unitToTwip(r.getY() + currOffset.dy);
            int width0 = unitToTwip(r.getWidth());
            int height0 = unitToTwip(r.getHeight());
            FillInfo fill = getFillProperty(dsRow);
            if (fill != null) {
                docPage.drawShape(x0, y0, width0, height0, fill, null, 1);
            }

            RectCell rc = null;

            while (r.hasMoreChild()) {
                rc = r.nextChild();

                // Merged cells are deferred so that they come after every unmerged cell and the
                // row borders in the output.
                if (rc.isMerged()) {
                    expandedContents.add(rc);
                } else {
                    drawRectCell(rc, currOffset);
                }

            }

            LineInfo[] borders = getRowBorder(r);
            if (borders[1] != null) {
                lineInfos
                        .add(new Line(x0, y0, x0, y0 + height0, borders[1]));
            }
            if (borders[0] != null) {
                lineInfos.add(new Line(x0, y0, x0 + width0, y0, borders[0]));
            }
            if (borders[3] != null) {
                lineInfos.add(new Line(x0 + width0, y0, x0 + width0, y0
                        + height0, borders[3]));
            }
            if (borders[2] != null) {
                lineInfos.add(new Line(x0, y0 + height0, x0 + width0, y0
                        + height0, borders[2]));
            }

        }

        for (int i = 0; i < lineInfos.size(); i++) {
            Line line = (Line) lineInfos.get(i);
            docPage.drawLine(line.startX, line.startY, line.endX, line.endY,
                    line.lineInfo);
        }
        lineInfos.clear();

        for (int i = 0; i < expandedContents.size(); i++) {
            RectCell rec = (RectCell) expandedContents.get(i);
            drawRectCell(rec, currOffset);
        }

        for (int i = 0; i < expandedCells.size(); i++) {
            ContentCell cc = (ContentCell) expandedCells.get(i);
            drawContentCell(cc, currOffset);
        }

        for (int i = 0; i < pendingLines.size(); i++) {
            Line line = (Line) pendingLines.get(i);
            docPage.drawLine(line.startX, line.startY, line.endX, line.endY,
                    line.lineInfo);
        }
        pendingLines.clear();

        LineInfo[] t = getBorderInfo(object);
        docPage.drawLine(unitX, unitY, unitX, unitY + height, t[1]);
        docPage.drawLine(unitX, unitY, unitX + width, unitY, t[0]);
        docPage.drawLine(unitX + width, unitY, unitX + width, unitY + height,
                t[3]);
        docPage.drawLine(unitX, unitY + height, unitX + width, unitY + height,
                t[2]);

        offsets.pop();
    }

    /**
     * One border segment in twips with its style, buffered so it can be drawn after cell content.
     */
    class Line {
        int startX, endX, startY, endY;
        LineInfo lineInfo;

        public Line(int startX, int startY, int endX, int endY,
                LineInfo lineInfo) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            this.lineInfo = lineInfo;
        }
    }

    /**
     * Draws one content cell at the row position plus rect cell plus cell position plus the table
     * offset. Fields go to drawField with the cell width in units as the cut-off width. Type
     * 262178 paragraphs become a text field that gets a background only when there is a common
     * one. Type 128 pictures and type 71 charts become image fields limited to the cell's twip
     * size, and are skipped when no image results. Other types draw nothing.
     */
    private void drawContentCell(ContentCell cell, Offset currOffset)
            throws IOException {
        RectCell rc = cell.getParent();
        Row parent0 = (Row) rc.getParent();

        int x = unitToTwip(parent0.getX() + rc.getX() + cell.getX()
                + currOffset.dx);
        int y = unitToTwip(parent0.getY() + rc.getY() + cell.getY()
                + currOffset.dy);
        int width = unitToTwip(cell.getWidth());
        int height = unitToTwip(cell.getHeight());
        JRObjectResult object = cell.getSimpleObject();

        int objType = object.getObjectType();
        if ((objType & 0x100) == 0x100) {
            int maxWidth = cell.getWidth();
            drawField(x, y, width, height, (DSField) object, maxWidth);
        } else if (objType == 262178) {
            TextField text = rtfObjfactory.creatTextField(x, y, width,
                    height);
            text.setBorderInfo(null, null, null, null);
            Object[] pInfo = createParagraphContent((DSParagraph) object);
            if (pInfo[0] != null) {
                text.setBackGround((Color) pInfo[0]);
            }
            text.setValue((Paragraph) pInfo[1]);
            docPage.addField(text);
        } else if (objType == 128) {
            ImageField imageField = rtfObjfactory.creatImageField(x, y,
                    width, height);

            int[] maxSize = new int[] { width, height };
            ImageInfo imageInfo = createPictureInfo((DSPicture) object,
                    maxSize);
            if (imageInfo != null) {
                imageField.setImage(x, y, width, height, imageInfo);
                docPage.addField(imageField);
            }
        } else if (objType == 71) {
            ImageField imageField = (ImageField) rtfObjfactory
                    .creatImageField(x, y, width, height);
            int[] maxSize = new int[] { width, height };

            ImageInfo imageInfo = createChartImage((DSChartPlatform) object,
                    maxSize);
            if (imageInfo != null) {
                imageField.setImage(x, y, width, height, imageInfo);
                docPage.addField(imageField);
            }

        }
    }

    /**
     * Draws a rect cell. It paints its background fill, then each content cell, deferring those
     * flagged isExpand to expandedCells. Finally it queues its border segments in pendingLines so
     * they are drawn after all content of the table.
     */
    private void drawRectCell(RectCell rc, Offset currOffset) throws IOException {

        Row parent0 = (Row) rc.getParent();

        int x = unitToTwip(parent0.getX() + rc.getX() + currOffset.dx);
        int y = unitToTwip(parent0.getY() + rc.getY() + currOffset.dy);
        int width = unitToTwip(rc.getWidth());
        int height = unitToTwip(rc.getHeight());

        if (rc.getBackground() != null) {
            FillInfo fill = new FillInfo();
            fill.setFillColor(rc.getBackground());
            docPage.drawShape(x, y, width, height, fill, null, 1);
        }
        ContentCell cc = null;
        while (rc.hasMoreChild()) {
            cc = rc.nextChild();
            if (cc.isExpand()) {
                expandedCells.add(cc);
            } else {
                drawContentCell(cc, currOffset);
            }

        }
        LineInfo[] infos = getCellBorder(rc);
        if (infos[1] != null) {
            pendingLines.add(new Line(x, y, x, y + height, infos[1]));
        }
        if (infos[0] != null) {
            pendingLines.add(new Line(x, y, x + width, y, infos[0]));
        }
        if (infos[3] != null) {
            pendingLines.add(new Line(x + width, y, x + width, y + height,
                    infos[3]));
        }
        if (infos[2] != null) {
            pendingLines
                    .add(new Line(x, y + height, x + width, y + height, infos[2]));
        }

    }

    /**
     * Cell alignment and borders per template, stored only when both border and alignment are free
     * of formulas. borderCheckedByTemplate records that decision so the checks run once per
     * template; a FALSE entry means the values are recomputed for every cell.
     */
    private Hashtable tableBorderByTemplate = new Hashtable();
    private Hashtable borderCheckedByTemplate = new Hashtable();

    /**
     * Puts an image into a table cell with a show area taken from imageRef's width and height; a
     * null image leaves the cell unchanged.
     */
    private void setCellImage(ObjectRectInfo imageRef, TableCell cell, Image img)
            throws IOException {
        if (img == null) {
            return;
        }
        int[] wh = getImageWH(img);
        ImageInfo info = new ImageInfo(img, wh[0], wh[1]);
        info.setShowArea(imageRef.getWidth(), imageRef.getHeight());
        cell.setImage(info);
    }

    /**
     * Integer keys 0 to 20, reused for cross-tab row and cell lookups. Hashtable compares keys
     * with equals, so a new Integer from integerOf still finds the same entry.
     */
    private static Integer[] integerCache = { new Integer(0), new Integer(1),
            new Integer(2), new Integer(3), new Integer(4), new Integer(5),
            new Integer(6), new Integer(7), new Integer(8), new Integer(9),
            new Integer(10), new Integer(11), new Integer(12), new Integer(13),
            new Integer(14), new Integer(15), new Integer(16), new Integer(17),
            new Integer(18), new Integer(19), new Integer(20) };

    /**
     * Example: integerOf(5) returns the cached object and integerOf(21) returns a new Integer(21).
     */
    private Integer integerOf(int i) {
        if (i < 21) {
            return integerCache[i];
        } else {
            return new Integer(i);
        }
    }


    /**
     * Exports a cross tab as an RTF table rather than as absolute fields. CTLayoutManager lays out
     * rows stored under Integer indexes 0..n-1, each with cells under 0..m-1. Cells are filled
     * left to right, and fillCell returns the next left edge. Gaps apply only without a border and
     * are halved for the table; for example, an HGap of 60 twips sets the table hgap to 30.
     */
    private void drawCrossTab(DSCrossTab object, int offsetX,
            int offsetY) throws IOException {

        Offset peek = (Offset) offsets.peek();
        int x = unitToTwip(object.getX() + peek.dx);
        int y = getY(object, offsetY);
        offsets.push(new Offset((Offset) offsets.peek(), object.getX(), y));
        y = unitToTwip(y + peek.dy);
        int width = unitToTwip(object.getWidth());
        int height = unitToTwip(object.getHeight());

        Color bg = null;
        Color border = null;

        boolean hasBorder = getBooleanProperty(object, "Hasborder");
        bg = getColorProperty(object, "Background");
        border = getColorProperty(object, "BorderColor");

        int hgap = 0;
        int vgap = 0;

        if (!hasBorder) {
            hgap = unitToTwip(object.getHGap());
            vgap = unitToTwip(object.getVGap());
        }

        CTLayoutManager ta = new CTLayoutManager(object);
        ta.manageLayout();
        Hashtable r = ta.getRows();

        Table table = rtfObjfactory.createTable(x, y, width, height);

        table.setBackGround(bg);
        table.setHgap(hgap / 2);
        table.setVgap(vgap / 2);

        LineInfo totalBorderInfo = null;
        jet.export.rtf.api.BorderInfo ci = null;
        // With Hasborder, BorderColor is used for the table and for every cell. Without it, the
        // colour of a grid field's visible border is used when findCellColor finds one; otherwise
        // no border info is set.
        if (hasBorder) {
            totalBorderInfo = new LineInfo();
            totalBorderInfo.setColor(border);
            ci = new jet.export.rtf.api.BorderInfo();
            ci.setColor(border);

        } else {// find cell color
            Color cellColor = findCellColor(object);
            if (cellColor != null) {
                ci = new jet.export.rtf.api.BorderInfo();
                ci.setColor(cellColor);

                totalBorderInfo = new LineInfo();
                totalBorderInfo.setColor(cellColor);
            }

        }

        table.setBorderInfo(totalBorderInfo);

        for (int i = 0; i < r.size(); i++) {
            CrossTableRow cRow = (CrossTableRow) r.get(integerOf(i));

            Hashtable cs = cRow.getCells();
            int x1 = 0;

            TableRow row = rtfObjfactory.createTableRow(i, 0);

            for (int j = 0; j < cs.size(); j++) {
                CTCell c = (CTCell) cs.get(integerOf(j));
                TableCell cell = obtainTableCell();
                if (j == 0) {
                    // Row height comes from the first cell's height minus the vertical gap.
                    row.setHeight(unitToTwip(c._height) - vgap);
                }

                x1 = fillCell(c, cell, x1, hgap, cs.size(), ci);

                row.addCell(cell);
            }

            table.addRow(row);
        }
        docPage.addTable(table);

        offsets.pop();
    }

    /**
     * Returns the colour of the first visible border side, checked in the order top, left, bottom,
     * right, of the first field met in the grid infos. The method returns as soon as it meets a
     * field, so later fields are not examined. It returns null when no field exists or the first
     * field has no visible side.
     */
    private Color findCellColor(DSCrossTab object) {
        Vector v = object.getGridInfos();
        int size = v.size();
        for (int i = 0; i < size; i++) {
            Vector col = (Vector) v.get(i);
            for (int j = 0; j < col.size(); j++) {
                CTGridInfo rowInfo = (CTGridInfo) col.get(j);
              Vector srcObject = rowInfo.getChildren();
              for(int k=0;k<srcObject.size();k++){
                    DSField field = (DSField)srcObject.get(k);
               LineInfo[] borderInfo = getBorderInfo(field);
               Color color = null;
               if (borderInfo != null) {
                   if (borderInfo[0] != null && !borderInfo[0].isNoLine()) {
                       color = borderInfo[0].getLineColor();
                   } else if (borderInfo[1] != null
                           && !borderInfo[1].isNoLine()) {
                       color = borderInfo[1].getLineColor();
                   } else if (borderInfo[2] != null
                           && !borderInfo[2].isNoLine()) {
                       color = borderInfo[2].getLineColor();
                   } else if (borderInfo[3] != null
                           && !borderInfo[3].isNoLine()) {
                       color = borderInfo[3].getLineColor();
                   }
               }
               return color;}
            }
        }

        return null;
    }


    /**
     * The first call creates and keeps a cell. Later calls return the kept cell while it reports
     * canBeReuse, and otherwise a new cell that is not kept.
     */
    private TableCell obtainTableCell(){
        if(cachedTableCell==null){
            cachedTableCell = (TableCell)rtfObjfactory.createTableCell();
            return cachedTableCell;
        }
        if(cachedTableCell.canBeReuse()){// tell it to reuse
            return cachedTableCell;
        }else{
            return (TableCell)rtfObjfactory.createTableCell();
        }
    }



    /**
     * Converts four LineInfo sides into border infos with the same colour, style and width. Sides
     * that are null or have no line stay null, and a null input returns null.
     */
    private jet.export.rtf.api.BorderInfo[] convertBorders(LineInfo[] lineInfos) {
        if (lineInfos == null) {
            return null;
        }
        jet.export.rtf.api.BorderInfo[] infos = new jet.export.rtf.api.BorderInfo[4];

        if (lineInfos[0] != null) {
            LineInfo info = lineInfos[0];
            if (!info.isNoLine()) {
                jet.export.rtf.api.BorderInfo bInfo = new jet.export.rtf.api.BorderInfo();
                bInfo.setColor(info.getLineColor());
                bInfo.setLineStyle(info.getLineStyle());
                bInfo.setLineWidth(info.getLineWidth());
                infos[0] = bInfo;
            }
        }
        if (lineInfos[1] != null) {
            LineInfo info = lineInfos[1];
            if (!info.isNoLine()) {
                jet.export.rtf.api.BorderInfo bInfo = new jet.export.rtf.api.BorderInfo();
                bInfo.setColor(info.getLineColor());
                bInfo.setLineStyle(info.getLineStyle());
                bInfo.setLineWidth(info.getLineWidth());
                infos[1] = bInfo;
            }

        }
        if (lineInfos[2] != null) {
            LineInfo info = lineInfos[2];
            if (!info.isNoLine()) {
                jet.export.rtf.api.BorderInfo bInfo = new jet.export.rtf.api.BorderInfo();
                bInfo.setColor(info.getLineColor());
                bInfo.setLineStyle(info.getLineStyle());
                bInfo.setLineWidth(info.getLineWidth());
                infos[2] = bInfo;
            }

        }
        if (lineInfos[3] != null) {
            LineInfo info = lineInfos[3];
            if (!info.isNoLine()) {
                jet.export.rtf.api.BorderInfo bInfo = new jet.export.rtf.api.BorderInfo();
                bInfo.setColor(info.getLineColor());
                bInfo.setLineStyle(info.getLineStyle());
                bInfo.setLineWidth(info.getLineWidth());
                infos[3] = bInfo;
            }

        }

        return infos;
    }

    /**
     * Fills one cross-tab cell and returns its right edge. Width subtracts this cell's share of
     * the gaps: with 3 cells and hgap 60 the share is (4 * 60) / 3 = 80, so a 1440-twip cell gets
     * 1360. Merging is applied only when the cell's parent grid has at most one child. An empty
     * cell gets border ci on all four sides, a non-exported field leaves the cell blank, and
     * render types other than 0 and 4 become an image.
     */
    private int fillCell(CTCell c, TableCell cell, int x1, int hgap,
            int cellSize, jet.export.rtf.api.BorderInfo ci) throws IOException {

        int width = unitToTwip(c._width) - (cellSize + 1) * hgap / cellSize;
        cell.setCellWidth(x1, width);
        
        if(c._parent.getChildren().size()<=1){
            if (c._rowSpan > 0) {
                if (c._isMergeHead) {
                    cell.mergeToNextRow();
                } else {
                    cell.mergeToPreceRow();
                }
            }
            if (c._colSpan > 0) {
                if (c._isMergeRowHead) {
                    cell.mergeToNextColumn();
                } else {
                    cell.mergeToPreceColumn();
                }
            }
        }

        if (c._object == null) {
            cell.setBorder(ci, ci, ci, ci);
            return x1 + width;
        }
        DSField field = c._object;
        if (!isExport(field)) {
            return x1 + width;
        }

        int renderType = getRenderType(field);

        if (renderType != 0 && renderType != 4) {
            Image image = field.getRender().getImage();
            if (image != null) {
                int[] wh = getImageWH(image);
                cell.setImage(new ImageInfo(image, wh[0], wh[1]));
            }
            return x1 + width;
        }

        DSTemplatible template = field.getTemplate();

        int[] addInfo = getPaddings(field, template);

        // getPaddings returns top, left, bottom, right, while setMargin takes left, top, right,
        // bottom.
        cell.setMargin(addInfo[1], addInfo[0], addInfo[3], addInfo[2]);
        TableCellBorderInfo cInfo;
        // Cached per-template alignment and borders are used when present. Otherwise they are
        // computed for this field and stored only if neither the borders nor the alignment depend
        // on formulas.
        if (tableBorderByTemplate.containsKey(template)) {
            cInfo = (TableCellBorderInfo) tableBorderByTemplate
                    .get(template);
        } else {
            byte val = getVal(field);
            byte hal = getHal(field);
            jet.export.rtf.api.BorderInfo[] t = convertBorders(getBorderInfo(field));
            // TableCellBorderInfo takes left, top, right, bottom, hence indexes 1, 0, 3, 2 of the
            // converted array.
            cInfo = new TableCellBorderInfo(hal, val, t[1], t[0], t[3],
                    t[2]);
            if (!borderCheckedByTemplate.containsKey(template)) {

                if (isBorderFixed(field)) {
                    if (isAlignmentFixed(field)) {
                        borderCheckedByTemplate.put(template, Boolean.TRUE);
                        tableBorderByTemplate.put(template, cInfo);
                    } else {
                        borderCheckedByTemplate
                                .put(template, Boolean.FALSE);
                    }
                } else {
                    borderCheckedByTemplate.put(template, Boolean.FALSE);
                }
            }
        }

        byte val = (byte) cInfo.verAlignment;
        byte hal = cInfo.horAlignment;
        Object[] p = createTextInfo(field, hal, getBooleanProperty(field,
                "WordWrap"), true);

        // A table-wide border (ci) overrides the field's own borders.
        if (ci != null) {
            cell.setBorder(ci, ci, ci, ci);
        } else {
            cell.setBorder(cInfo.leftBorder, cInfo.topBorder,
                    cInfo.rightBorder, cInfo.bottomBorder);
        }

        // A cell without its own Background takes the fill of the grid area that contains the
        // field.
        Color bg = getColorProperty(field, "Background");
        if (bg == null) {
            bg = findGridColor(field);
        }

        if (bg != null) {
            shadeInfo.setFilledColor(bg);
            cell.setShading(shadeInfo);
        }

        cell.setHorAlignment(hal);
        cell.setVerAlignment(val);

        if (p != null) {
            cell.addPargraph((Paragraph) p[0]);
        }

        return x1 + width;
    }

    /**
     * Returns the fill colour of the first grid whose bgRect contains the field's x and y, or
     * null. The field's parent is cast to the cross tab.
     */
    private Color findGridColor(DSField field) {
        DSCrossTab crossTab = (DSCrossTab) field.getParent();
        List gridInfos = crossTab.getGridInfos();
        for (int i = 0; i < gridInfos.size(); i++) {
            List rowInfos = (List) gridInfos.get(i);
            for (int j = 0; j < rowInfos.size(); j++) {
                CTGridInfo info = (CTGridInfo) rowInfos.get(j);
                if(info.bgRect.contains(field.getX(),field.getY())){
                    return info.fillColor;
                }
            }
        }
        return null;
    }

    /**
     * Fields with the newer HorizontalAlignment property need both horizontal and vertical
     * alignment to be free of formulas; older fields check the single Alignment property.
     */
    private boolean isAlignmentFixed(DSField object) {
        boolean result = false;
        if (object.getPropertyByName("HorizontalAlignment") != null) {
            result = !isChangeByFormularNewProperty(object,
                    "HorizontalAlignment");
            if (result) {
                result = !isChangeByFormularNewProperty(object,
                        "VerticalAlignment");
            }
        } else {
            result = !isChangeByFormularProperty(object, "Alignment");
        }
        return result;
    }

    /**
     * A border can be cached when its style, then its colour, then its width cannot change.
     * hasProperty tells the colour and width checks whether the newer border-width properties are
     * present.
     */
    private boolean isBorderFixed(DSField object) {
        boolean fixedBorder = borderStyleCanBeStrore(object);
        if (fixedBorder) {
            boolean hasProperty = false;
            if (object.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
                hasProperty = true;
            }
            fixedBorder = borderColorCanBeStore(object, hasProperty);
            if (fixedBorder) {
                fixedBorder = borderWidthCanBeStore(object, hasProperty);
            }
        }
        return fixedBorder;
    }

    /**
     * Paddings per template key, and the keys found to be formula-driven, whose paddings are
     * recomputed on every call.
     */
    private Hashtable paddingCache = new Hashtable();
    private Hashtable paddingChecked = new Hashtable();

    /**
     * Returns paddings in twips, indexed 0 top, 1 left, 2 bottom, 3 right. Without a padding-left
     * property the defaults are 43 twips top and bottom and 15 left and right, and they are
     * cached. Explicit paddings are cached unless a formula changes any side. Cached arrays are
     * returned as the same instance, so callers must not modify them.
     */
    private int[] getPaddings(DSField object, Object key) {
        if (paddingCache.containsKey(key)) {
            return (int[]) paddingCache.get(key);
        }
        int[] vals = new int[4];

        boolean defaultValue = false;
        if (object.getPropertyByName("padding-left") != null) {
            vals[1] = unitToTwip(((Integer) object.getPropertyByName(
                    "padding-left").getObject()).intValue());
            vals[0] = unitToTwip(((Integer) object.getPropertyByName(
                    "padding-top").getObject()).intValue());
            vals[3] = unitToTwip(((Integer) object.getPropertyByName(
                    "padding-right").getObject()).intValue());
            vals[2] = unitToTwip(((Integer) object.getPropertyByName(
                    "padding-bottom").getObject()).intValue());

        } else {
            vals[1] = 15;
            vals[0] = 43;
            vals[3] = 15;
            vals[2] = 43;
            defaultValue = true;

        }

        if (!paddingChecked.containsKey(key)) {
            if(defaultValue){
                paddingCache.put(key, vals);
            }else if (!((isChangeByFormularNewProperty(object, "padding-left"))
                    || (isChangeByFormularNewProperty(object, "padding-top"))
                    || (isChangeByFormularNewProperty(object, "padding-right")) || (isChangeByFormularNewProperty(
                    object, "padding-bottom")))) {
                paddingCache.put(key, vals);
            } else {
                paddingChecked.put(key, Boolean.FALSE);
            }
        }
        return vals;
    }

    /**
     * Returns {paragraph, height} for a field's text, or the blank paragraph with height 0 for
     * empty text. The paragraph path serves cross-tab cells; the other path goes through
     * createTextContent with no link and no width limit.
     */
    private Object[] createTextInfo(DSField object, byte align, boolean wordWrap, boolean isParagraph) {
        String text = object.toString();
        if (text == null || text.length() == 0) {
            return new Object[] { blankParagraph, new Float(0) };
        }
        if(isParagraph){
            return createTextParagraphInfo(object,align,wordWrap,text);
        }else{
            return createTextContent(object,(RenderText) object.getRender(),align,wordWrap,null,0);
        }

    }
    /**
     * Builds a single-run paragraph with the field's font and foreground. The font comes from
     * propertyInfoByTemplate when cached. Otherwise it is built from legacy properties and cached
     * only when no font property, nor Foreground if underlined, depends on a formula. The height
     * is the font's ascent/descent figure plus fontSize * rows * 10; with a figure of 50, size 10
     * and 3 break rows that is 350.
     */
    private Object[] createTextParagraphInfo(DSField object,byte align, boolean wordWrap,String text){
        DSTemplatible template = object.getTemplate();
        PropertyInfo fInfo;
        if (propertyInfoByTemplate.containsKey(template)) {
            fInfo = (PropertyInfo) propertyInfoByTemplate.get(template);
        } else {

            String fName = getStringProperty(object, "FontFace");
            int style = 0;
            boolean b = getBooleanProperty(object, "Bold");
            boolean i = getBooleanProperty(object, "Italic");
            boolean udla = getBooleanProperty(object, "Underline");
            fInfo = new PropertyInfo(fName,
                    fontSizePixels(object), b, i,
                    getBooleanProperty(object, "StrikeOut"));
            if (udla) {
                fInfo.setUnderline((byte) 1, getColorProperty(
                        object, "Foreground"));
            }

            if (!fontFlagByTemplate.containsKey(template)) {
                boolean noFormula = !(isChangeByFormularProperty(object,
                        "Bold"));
                noFormula = noFormula
                        && (!isChangeByFormularProperty(object, "Italic"));
                noFormula = noFormula
                        && !(isChangeByFormularProperty(object, "FontFace"));
                noFormula = noFormula
                        && (!isChangeByFormularProperty(object, "FontSize"));
                noFormula = noFormula
                        && (!isChangeByFormularProperty(object,
                                "StrikeOut"));
                noFormula = noFormula
                        && (!isChangeByFormularProperty(object,
                                "Underline"));
                if (noFormula && udla) {
                    noFormula = !(isChangeByFormularProperty(object,
                            "Foreground"));

                }
                if (noFormula) {
                    propertyInfoByTemplate.put(template, fInfo);
                    fontFlagByTemplate.put(template, Boolean.TRUE);
                } else {
                    fontFlagByTemplate.put(template, Boolean.FALSE);
                }

            }
        }
        ParagraphText reusableText;
        // Reuses the per-page run and paragraph while they report canBeReuse, and otherwise
        // creates new ones for this call.
        if(this.reusableText.canBeReuse()){
            reusableText = this.reusableText; 
        }else{
            reusableText = (ParagraphText)rtfObjfactory.creatParagraphText();
        } 
        
        Paragraph reusableP;
        if(this.reusableParagraph.canBeReuse()){
            reusableP = this.reusableParagraph;
        }else{
            reusableP =(Paragraph)rtfObjfactory.createParagraph();
        } 
        
        reusableText.setForeColor(getColorProperty(object, "Foreground"));
        
        reusableText.setFont(fInfo.getFontInfo());
        reusableText.setValue(text);
        reusableP.setAlignment(align);
        reusableP.addText(reusableText);

        
        // One row is assumed when the field has no line break positions.
        int[][] breakPos = object.getLineBreakPos();
        int rows = 1;
        if (breakPos != null) {
            rows = breakPos.length;
        }
        float row = fInfo.getAsCentDsCent()
                + fInfo.getFontInfo().getFontSize() * rows * 10L;
        return new Object[] { reusableP, new Float(row) };
    }
    /**
     * Like createTextParagraphInfo, but takes the text from the render and returns a third
     * element, the field's word-wrap flag. Without word wrap, a cut-off render has its text
     * trimmed to the available width in pixels, and wrap becomes FALSE when characters were
     * removed. A link turns the text into a hyperlink run (type 1 for report links) instead of a
     * plain aligned run. With more than 2 rows, the height is the object's height in twips instead
     * of the font figure.
     */
    private Object[] createTextContent(DSField object, RenderText render,byte align, boolean wordWrap, LinkInfo linkInfo, int width) {
        String text = render.getFieldRealString(object);
        if (text == null || text.length() == 0) {
            return new Object[] { blankParagraph, new Float(0), Boolean.TRUE };
        }
        DSTemplatible template = object.getTemplate();
        PropertyInfo fInfo;
        if (propertyInfoByTemplate.containsKey(template)) {
            fInfo = (PropertyInfo) propertyInfoByTemplate.get(template);
        } else {

            String fName = getStringProperty(object, "FontFace");
            int style = 0;
            boolean b = getBooleanProperty(object, "Bold");
            boolean i = getBooleanProperty(object, "Italic");
            boolean udla = getBooleanProperty(object, "Underline");
            fInfo = new PropertyInfo(fName,
                    fontSizePixels(object), b, i,
                    getBooleanProperty(object, "StrikeOut"));
            if (udla) {
                fInfo.setUnderline((byte) 1, getColorProperty(
                        object, "Foreground"));
            }

            if (!fontFlagByTemplate.containsKey(template)) {
                boolean noFormula = !(isChangeByFormularProperty(object,
                        "Bold"));
                noFormula = noFormula
                        && (!isChangeByFormularProperty(object, "Italic"));
                noFormula = noFormula
                        && !(isChangeByFormularProperty(object, "FontFace"));
                noFormula = noFormula
                        && (!isChangeByFormularProperty(object, "FontSize"));
                noFormula = noFormula
                        && (!isChangeByFormularProperty(object,
                                "StrikeOut"));
                noFormula = noFormula
                        && (!isChangeByFormularProperty(object,
                                "Underline"));
                if (noFormula && udla) {
                    noFormula = !(isChangeByFormularProperty(object,
                            "Foreground"));

                }
                if (noFormula) {
                    fontFlagByTemplate.put(template, Boolean.TRUE);
                    propertyInfoByTemplate.put(template, fInfo);
                } else {
                    fontFlagByTemplate.put(template, Boolean.FALSE);
                }

            }
        }
        ParagraphText reusableText;
        if(this.reusableText.canBeReuse()){
            reusableText = this.reusableText; 
        }else{
            reusableText = (ParagraphText)rtfObjfactory.creatParagraphText();
        } 
        
        Paragraph reusableP;
        if(this.reusableParagraph.canBeReuse()){
            reusableP = this.reusableParagraph;
        }else{
            reusableP =(Paragraph)rtfObjfactory.createParagraph();
        } 
        Color fontColor = getColorProperty(object, "Foreground");
        Font f = fInfo.getFont();
        FontRenderContext frc = fInfo.getFontRender();
        Boolean wrap = null;
        if (!wordWrap && render.isCutOff()) {
            int oldLen = text.length();
            text = cutText(text, f, frc, align, maxWidthPixels(
                    render, width));
            int newLen = text.length();
            if (newLen != oldLen) {
                wrap = Boolean.FALSE;
            } else {
                wrap = Boolean.TRUE;
            }
        } else {
            wrap = Boolean.TRUE;
        }

        if (linkInfo != null) {
            boolean isReport = linkInfo.isLinkReport();
            reusableP.addHyperLink(new HyperLinkInfo(linkInfo.getLink(), text,
                    null, null, fInfo.getFontInfo(),
                    isReport ? (byte) 1 : (byte) 0));
        } else {

            reusableText.setForeColor(fontColor);
            reusableText.setFont(fInfo.getFontInfo());
            reusableText.setValue(text);
            reusableP.setAlignment(align);
            reusableP.addText(reusableText);

        }
        int[][] breakPos = object.getLineBreakPos();
        int rows = 1;
        if (breakPos != null) {
            rows = breakPos.length;
        }
        float row = fInfo.getAsCentDsCent()
                + fInfo.getFontInfo().getFontSize() * rows * 10L;

	if(rows>2){
           row = unitToTwip(object.getHeight());
	}

        return new Object[] { reusableP, new Float(row), wrap };

    }

    /**
     * Draws a field into a text field or an image field, depending on whether its cached render is
     * a RenderText. Type 264 is painted by JReportBarcode into an RGB image of the field bounds
     * and added directly. Borders are set left, top, right, bottom from indexes 1, 0, 3, 2, then
     * background and shadow. The position is converted back to units for image placement.
     */
    private void drawField(int x, int y, int width, int height, DSField object,
            int maxWidth) throws IOException {
        boolean hasShadow = CCUtil.getBooleanPropertyByName(object,
                "Shadow");
        Color sdColor = CCUtil.getColorPropertyByName(object,
                "ShadowColor");

        if (object.getObjectType() == 264) {
            ImageField imgRect = (ImageField)rtfObjfactory.creatImageField(x,
                    y, width, height);
            Rectangle r = object.getBounds();
            JReportBarcode reportBc = new JReportBarcode();
            reportBc.setBounds(r);
            reportBc.setProperty(object);
            Image img = new BufferedImage(r.width, r.height,
                    BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            reportBc.paint(g);
            g.dispose();

            int[] wh = getImageWH(img);
            ImageInfo info = new ImageInfo(img, wh[0], wh[1]);
            imgRect.setImage(x, y, width, height, info);
            docPage.addField(imgRect);
            return;
        }

        Render render = cache.getRender(object);

        Field field;
        if (render instanceof RenderText) {
            field = rtfObjfactory.creatTextField(x, y, width,
                    height);
        } else {
            field = rtfObjfactory.creatImageField(x, y, width,
                    height);
        }

        LineInfo[] infos = getBorderInfo(object);
        field.setBorderInfo(infos[1], infos[0], infos[3], infos[2]);
        Color back = getColorProperty(object, "Background");
        field.setBackGround(back);
        if (hasShadow) {
            field.setHasShadow(hasShadow, sdColor);
        }
        createFieldImage(object, render, field, 0, maxWidth, new int[] { width,
                height }, new Offset(twipToUnit(x), twipToUnit(y)));

    }

    /**
     * Absolute field drawing adds the caller's offsetX, which drawContainer raises by 1 per
     * nesting level, and widens the field by one pixel at 72, converted to units.
     */
    private void drawTextField(DSField object, int offsetX, int offsetY)
            throws IOException {

        Offset peek = (Offset) offsets.peek();
        drawField(unitToTwip(object.getX() + peek.dx + offsetX),
                unitToTwip(getY(object, offsetY) + peek.dy),
                unitToTwip(object.getWidth()
                        + Unit.convertPixelToUnit(1, 72)),
                unitToTwip(object.getHeight()), object, 0);

    }

    /**
     * Field type 0 is filled as text with the field's link info. Any other type gets the render
     * image, placed via the offset and limited to maxSize.
     */
    private void createFieldImage(DSField context, Render render, Field rec,
            int pLeftWidth, int maxWidth, int[] maxSize, Offset offset)
            throws IOException {

        LinkInfo linkInfo = getLinkInfo(context);
        if (rec.getFieldType() == 0) {
            fillTextField(context, (RenderText) render, (TextField) rec, linkInfo, maxWidth);
        } else {

            addImageField(maxSize, render, (ImageField) rec, offset, linkInfo);
        }
    }

    /**
     * Assumes 96 pixels and 1440 twips per inch. Integer division truncates, so 1440 gives 96 and
     * 100 gives 6.
     */
    private int twipsToPixels(int twips) {
        return twips * 96 / 1440;
    }

    /**
     * Adds the render's image to the field, positioned at the offset plus the render's x and y.
     * Without maxSize, the field uses the render's size in twips; with it, the image goes through
     * scaleImage and its resulting size is used. A link attaches a hyperlink of type 1 for report
     * links and 0 otherwise. A null image adds nothing.
     */
    private void addImageField(int[] maxSize, Render render,
            ImageField imageField, Offset offset, LinkInfo linkInfo)
            throws IOException {
        Image image = render.getImage();
        if (image == null) {
            return;
        }

        int x = unitToTwip(offset.dx + render.getX());
        int y = unitToTwip(offset.dy + render.getY());
        int width = unitToTwip(render.getWidth());
        int height = unitToTwip(render.getHeight());

        prepareCellImage(image);
        if (maxSize != null) {
            image = scaleImage(maxSize[0], maxSize[1], image);
            int[] wh = getImageWH(image);
            width = wh[0];
            height = wh[1];
        }
        int[] wh = getImageWH(image);
        ImageInfo info = new ImageInfo(image, wh[0], wh[1]);
        if (linkInfo != null) {
            boolean isReport = linkInfo.isLinkReport();
            HyperLinkInfo hlInfo;
            if (isReport) {
                hlInfo = new HyperLinkInfo(linkInfo.getLink(), null,
                        (byte) 1);
            } else {
                hlInfo = new HyperLinkInfo(linkInfo.getLink(), null,
                        (byte) 0);
            }

            info.setHyperLink(hlInfo);
        }
        imageField.setImage(x, y, width, height, info);

        docPage.addField(imageField);
    }

    /**
     * No-op hook called before a database or render image is used.
     */
    private void prepareCellImage(Image image) {
        // nothing to prepare
    }

    /**
     * Font settings per template, stored only when fontFlagByTemplate marks the template as
     * formula-free.
     */
    private Hashtable propertyInfoByTemplate = new Hashtable();

    /**
     * TRUE or FALSE per template once its font properties have been checked for formulas, so the
     * check runs once per template.
     */
    private Hashtable fontFlagByTemplate = new Hashtable();

    /**
     * Paragraph recycled within a page while canBeReuse is true; writePage replaces it at the
     * start of each page.
     */
    private Paragraph reusableParagraph;

    private ParagraphText reusableText;
    /**
     * Table cell handed out by obtainTableCell.
     */
    private TableCell cachedTableCell;

    /**
     * Fills a text field. Borders and alignment come from the field, then createTextContent
     * supplies the paragraph, height figure and wrap flag, which are applied before the field is
     * added.
     */
    private void fillTextField(DSField context, RenderText render,
            TextField field, LinkInfo linkInfo, int width) throws IOException {

        boolean wordWrap = getBooleanProperty(context, "WordWrap");

        LineInfo[] infos = getBorderInfo(context);
        field.setBorderInfo(infos[1], infos[0], infos[3], infos[2]);

        byte val = getVal(context);
        byte hal = getHal(context);
        field.setHorAlignment(hal);
        field.setVerAlignment(val);

        Object[] infos2 = createTextContent(context, render, hal, wordWrap,
                linkInfo, width);

        if (infos2 != null) {
            field.setValue((Paragraph) infos2[0]);
            field.setAsAndDescent(((Float) infos2[1]).floatValue());
            field.setWordWrap(((Boolean) infos2[2]).booleanValue());
        }

        docPage.addField(field);
    }

    /**
     * The caller's width in units wins when positive; otherwise the render's width is used. Either
     * is converted to pixels at 72.
     */
    private int maxWidthPixels(Render render, int width) {
        int drawWidth = 0;
        if (width > 0) {
            drawWidth = width;
        } else {
            drawWidth = render.getWidth();
        }
        return Unit.convertUnitToPixel(drawWidth, 72);

    }

    /**
     * Trims text until its measured width fits maxWidth pixels. Alignment 0 or 3 removes
     * characters from the end, 2 alternates starting with the end, and anything else removes from
     * the start. The width is reduced by each removed character's own width rather than
     * remeasured. Example with alignment 2: "abcdef" loses f, then a, then e, until it fits. A
     * non-positive maxWidth or empty text is returned unchanged.
     */
    private String cutText(String text, Font f, FontRenderContext context,
            byte align, int maxWidth) {

        if (maxWidth <= 0) {
            return text;
        }
        if (text.length() == 0) {
            return text;
        }

        int width = stringWidth(f, context, text);
        if (width > maxWidth) {
            boolean cutTail = false; // which side to be cut
            boolean cutBoth = false;
            boolean headOrFoot = true;
            if (align == 0 || align == 3) {
                cutTail = true; // cut the right side
            } else if (align == 2) {
                cutBoth = true; // cut both sides in turn
            }

            while (width > maxWidth) {
                if (!cutTail && (!cutBoth || headOrFoot == false)) {
                    // Trimming from the start stops at one remaining character.
                    if (text.length() == 1) { // in case of overcut
                        return text;
                    }
                    width -= stringWidth(f, context, String.valueOf(text
                            .charAt(0)));

                    text = text.substring(1);

                } else {
                    int count = text.length() - 1;
                    if (text.length() == 0)
                        return text; // in case of overcut
                    width -= stringWidth(f, context, String.valueOf(text
                            .charAt(count)));
                    text = text.substring(0, count);

                }
                headOrFoot = (headOrFoot == false) ? true : false;
            }
        }

        return text;
    }

    /**
     * Width in the given font render context, rounded to the nearest integer.
     */
    private int stringWidth(Font currentFont, FontRenderContext frc, String value) {
        return (int) Math.round(((currentFont.getStringBounds(value, frc))
                .getWidth()));
    }

    /**
     * The legacy FontSize property in units, converted to pixels at 72.
     */
    private int fontSizePixels(DSField context) {
        return Unit.convertUnitToPixel(getIntProperty(context, "FontSize"),
                72);
    }

    /**
     * The FontSize from the newer property accessor, converted to pixels at 72.
     */
    private int newFontSizePixels(JRVisiableResult context) {
        return Unit.convertUnitToPixel(
                getNewIntProperty(context, "FontSize"), 72);
    }

    /**
     * Codes 0 to 3 pass through unchanged; any other value maps to 4.
     */
    private byte alignmentCode(int align) {
        switch (align) {

        case 0:
            return 0;

        case 1:
            return 1;

        case 2:
            return 2;

        case 3:
            return 3;

        default:

            return 4;
        }
    }

    /**
     * Draws a container: its background, then its zOrdered children from last to first under an
     * offset pushed for the container, then its border on the region drawBackGround returned.
     * offsetX grows by 1 for the children, so each nesting level adds one unit to drawTextField's
     * x.
     */
    private void drawContainer(DSContainer object, int offsetX, int offsetY)
            throws IOException {

        int[] region = drawBackGround(object, offsetX, offsetY);

        List tempList = zOrder(object.getChildren());
        int iLen = tempList.size();
        if (iLen != 0) {
            offsets.push(new Offset((Offset) offsets.peek(), object.getX(),
                    getY(object, offsetY)));
            offsetY = object.getStartYPos();
            offsetX += 1;
            for (int i = iLen - 1; i >= 0; i--) {
                drawObject(getRealObject((JRObjectResult) tempList.get(i)),
                        offsetX, offsetY);
            }

            offsets.pop();
        }

        drawBorder(object, region[0], region[1], region[2], region[3]);
    }

    /**
     * Tiles evaluation text blocks over the page, each made of three borderless fields stacked
     * around a point: the caption above, the contact text at the point and the phone text below. y
     * starts at 1 inch and steps by 2 inches while below the page height; x starts at 2 inches and
     * moves 3 inches per block, wrapping to 2 inches once past the page width. Example: a
     * 12240-twip-wide page cycles x through 2880, 7200 and 11520.
     */
    protected void writeEvaluation() throws IOException {

        int offsetX = inchToTwip(2);
        int x = offsetX;
        int y = inchToTwip(1);

        int offsetY = inchToTwip(3);
        int blankspace = inchToTwip(2);
        int pageWidth = docPage.getPageWidth();
        int pageHeight = docPage.getPageHeight();

        Paragraph pSept = (Paragraph)rtfObjfactory.createParagraph();
        ParagraphText text = (ParagraphText)rtfObjfactory.creatParagraphText();
        Paragraph pSept1 = (Paragraph)rtfObjfactory.createParagraph();
        ParagraphText text1 = (ParagraphText)rtfObjfactory.creatParagraphText();
        Paragraph pSept2 = (Paragraph)rtfObjfactory.createParagraph();
        ParagraphText text2 = (ParagraphText)rtfObjfactory.creatParagraphText();

        // Each paragraph and run is replaced at the top of the loop only when it reports that it
        // cannot be reused.
        for (; y < pageHeight; y = y + blankspace) {
            if(!pSept.canBeReuse()){
                pSept = (Paragraph)rtfObjfactory.createParagraph();
            }
          
            if(!text.canBeReuse()){
                text = (ParagraphText)rtfObjfactory.creatParagraphText();
            }
            
            if(!pSept1.canBeReuse()){
                pSept1 = (Paragraph)rtfObjfactory.createParagraph();
            }
          
            if(!text1.canBeReuse()){
                text1 = (ParagraphText)rtfObjfactory.creatParagraphText();
            }
            if(!pSept2.canBeReuse()){
                pSept2 = (Paragraph)rtfObjfactory.createParagraph();
            }
          
            if(!text2.canBeReuse()){
                text2 = (ParagraphText)rtfObjfactory.creatParagraphText();
            }

            if (x > pageWidth) {
                x = offsetX;
            }

            int pX = x - TW / 2;
            int pY = y - BH / 2 - 280;

            int pX1 = x - BW1 / 2;
            int pY1 = y;

            int pX2 = x - BW2 / 2;
            int pY2 = y + BH / 2 + 280;

            FontInfo fInfo = new FontInfo();
            fInfo.setFontName(FT.getFontName());
            fInfo.setFontSize(FT.getSize());

            text.setForeColor(DEF_COLOR);
            text.setValue("JReport Evaluation Copy");
            text.setFont(fInfo);
            pSept.addText(text);

            FontInfo fInfo2 = new FontInfo();
            fInfo2.setFontName(FB.getFontName());
            fInfo2.setFontSize(FB.getSize());
            text1.setForeColor(DEF_COLOR);

            text1.setFont(fInfo2);
            text1.setValue(CONTACT);
            pSept1.addText(text1);

            text2.setFont(fInfo2);
            text2.setForeColor(DEF_COLOR);
            text2.setValue(PHONE);
            pSept2.addText(text2);

            TextField field = (TextField)rtfObjfactory
                    .creatTextField(pX, pY, TW, TH);
            Color color = null;

            field.setBackGround(color);
            field.setBorderInfo(null, null, null, null);
            field.setValue(pSept);
            docPage.addField(field);

            TextField field1 = (TextField)rtfObjfactory
                    .creatTextField(pX1, pY1, BW1, BH);
            field1.setBackGround(color);
            field1.setBorderInfo(null, null, null, null);
            field1.setValue(pSept1);
            docPage.addField(field1);

            TextField field2 = (TextField)rtfObjfactory.creatTextField(pX2, pY2, BW2,
                    BH);

            field2.setBackGround(color);
            field2.setBorderInfo(null, null, null, null);
            field2.setValue(pSept2);
            docPage.addField(field2);

            x = x + offsetY;
        }
    }

    /**
     * Object factory bound to this exporter's cache and the version pattern.
     */
    protected void createObjFactory(String verPattern) {
        rtfObjfactory = new ObjectFactory(cache, verPattern);
    }

    /**
     * Alignment and four border sides, cached per template by fillCell; the constructor takes the
     * borders in left, top, right, bottom order.
     */
    class TableCellBorderInfo {
        byte horAlignment;
        byte verAlignment;
        jet.export.rtf.api.BorderInfo topBorder, leftBorder, rightBorder, bottomBorder;

        TableCellBorderInfo(byte horAlignment, byte verAlignment,
                jet.export.rtf.api.BorderInfo leftLine, jet.export.rtf.api.BorderInfo topLine,
                jet.export.rtf.api.BorderInfo rightLine, jet.export.rtf.api.BorderInfo bottomLine) {

            this.horAlignment = horAlignment;
            this.verAlignment = verAlignment;
            leftBorder = leftLine;
            topBorder = topLine;
            rightBorder = rightLine;
            bottomBorder = bottomLine;
        }
    }

}
