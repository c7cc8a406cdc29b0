/*
 * Builds the component tree of a table object from the rows and cells that DrawingTable lays out.
 * Each row gets a row render, which builds its own ordinary cells. Merged cells and expanding
 * content cells are collected into two lists and handed back here. These deferred cells are then
 * created at table level, with positions taken from the row offset plus the cell offset. For each
 * row the merged cells are added first, then the content cells, then the row itself.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;

public class JReportTableObject extends JReportNewContainer
{

    public JReportTableObject()
    {
    }

    public void createChildren(DSTableObject table)
    {
        removeAll();
        DrawingTable dt = DrawingTable.getInstance(table, null, (byte) 3);
        table.getX();
        table.getY();
        while (dt.hasMoreChild()) {
            // Fresh lists are made for each row, so the deferred cells always belong to the
            // current row.
            List ccList = new ArrayList();
            List rcList = new ArrayList();
            Row r = dt.nextChild();
            // The row is built first because its createChildren is what fills rcList and ccList;
            // both lists stay empty until it returns.
            JRObjectRender ret = createRowComponent(r, rcList, ccList);
            for (int i = 0; i < rcList.size(); i++) {
                RectCell rc = (RectCell) rcList.get(i);
                // Row and cell offsets are added in report units and then converted to pixels. For
                // example, a row at x 100 and a cell at x 50 give convertUnitToPixel(150).
                int x = Unit.convertUnitToPixel(r.getX() + rc.getX(), resolution);
                int y = Unit.convertUnitToPixel(r.getY() + rc.getY(), resolution);
                int w = Unit.convertUnitToPixel(rc.getWidth(), resolution);
                int h = Unit.convertUnitToPixel(rc.getHeight(), resolution);
                JRObjectRender r2 = createComponent(rc.getDSTableCell(), x, y, w, h);
                if (r2 != null) add((Component) r2);
            }
            for (int i = 0; i < ccList.size(); i++) {
                ContentCell cc = (ContentCell) ccList.get(i);
                // A content cell's offset is its parent cell's position plus the row's position,
                // still in report units; createContentCellComponent converts them.
                JRObjectRender r2 = createContentCellComponent(cc, cc.getParent().getX() + r.getX(), cc.getParent().getY() + r.getY());
                if (r2 != null) add((Component) r2);
            }
            if (ret != null) add((Component) ret);
        }
    }

    /**
     * Follows any chain of DSReference objects to the data they point to, and returns null for
     * invisible objects. Chart renders are left without bounds here. A DSTableCell render must be
     * a JReportTableObjectCell, which then builds its own children.
     */
    protected JRObjectRender createComponent(JRObjectResult result, int x, int y, int w, int h)
    {
        while (result instanceof DSReference)
            result = ((DSReference) result).getRefData();
        if (getBooleanPropertyByName(result, "Invisible")) return null;
        JRObjectRender ret = JReportViewer.createObjectRender(result);
        if (ret != null) {
            JRVisiableResult drb = (JRVisiableResult) result;
            ret.setProperty(drb);
            drb.getBounds();
            Rectangle bounds = new Rectangle(x, y, w, h);

            if (!(ret instanceof JReportChartPlatform)) {
                ((Component) ret).setBounds(bounds);
            }
            if (result instanceof DSTableCell) {
                JReportTableObjectCell c = (JReportTableObjectCell) ret;
                c.createChildren((DSContainer) drb);
            }
        } else if (!(result instanceof DSGroup) && JRLog.isTrace(5)) JRLog.trace(5, 2401518, result);
        return ret;
    }

    /**
     * x and y are the cell origin, while cx and cy add the content offset. Paragraphs sit at the
     * content origin with the data's own size, and their actual-size rectangle holds the cell
     * origin relative to the content. For example, a content offset of 10,5 pixels gives (-10,-5).
     * Fields sit at the cell origin and store the content offset on the data. All other renders
     * use the content origin with the cell size.
     */
    private JRObjectRender createContentCellComponent(ContentCell cc, int ofx, int ofy)
    {
        int x = Unit.convertUnitToPixel(ofx + cc.getX(), resolution);
        int y = Unit.convertUnitToPixel(ofy + cc.getY(), resolution);
        int cx = Unit.convertUnitToPixel(ofx + cc.getX() + cc.getContentX(), resolution);
        int cy = Unit.convertUnitToPixel(ofy + cc.getY() + cc.getContentY(), resolution);
        int w = Unit.convertUnitToPixel(cc.getWidth(), resolution);
        int h = Unit.convertUnitToPixel(cc.getHeight(), resolution);
        JRVisiableResult simpleObject = (JRVisiableResult) cc.getSimpleObject();
        if (getBooleanPropertyByName(simpleObject, "Invisible")) return null;
        JRObjectRender ret = JReportViewer.createObjectRender(simpleObject);
        if (ret != null) {
            JRVisiableResult drb = simpleObject;
            if (ret instanceof JReportParagraph) ((JReportParagraph) ret).resetXY(true);
            ret.setProperty(drb);
            Rectangle bounds = new Rectangle(cx, cy, w, h);
            if (ret instanceof JReportParagraph) {
                Rectangle ar = new Rectangle(x - cx, y - cy, w, h);
                ((JReportParagraph) ret).setActualSize(ar);
                bounds = new Rectangle(cx, cy, drb.getBounds().width, drb.getBounds().height);
                ((Component) ret).setBounds(bounds);
            } else if (ret instanceof JReportParagraphText) ((Component) ret).setBounds(bounds);
            else if (ret instanceof JReportField) {
                int x2 = Unit.convertUnitToPixel(ofx + cc.getX(), resolution);
                int y2 = Unit.convertUnitToPixel(ofy + cc.getY(), resolution);
                bounds = new Rectangle(x2, y2, w, h);
                ((Component) ret).setBounds(bounds);
                Rectangle ar = new Rectangle(Unit.convertUnitToPixel(cc.getContentX(), resolution), Unit.convertUnitToPixel(cc.getContentY(), resolution), w, h);
                ((DSField) drb).setAutoExpandedRec(ar);
            } else if (!(ret instanceof JReportChartPlatform)) ((Component) ret).setBounds(bounds);
            // This separate check gives charts content-origin bounds, which createComponent never
            // sets for them.
            if (ret instanceof JReportChartPlatform) ((Component) ret).setBounds(bounds);
            // A render for container data must implement JReportContainerable, which builds its
            // nested children.
            if (simpleObject instanceof DSContainer) {
                JReportContainerable c = (JReportContainerable) ret;
                c.createChildren((DSContainer) drb);
            }
        } else if (JRLog.isTrace(5)) JRLog.trace(5, 2401518, simpleObject);
        return ret;
    }

    /**
     * Builds one row's render and lets it collect deferred cells into the two lists. A row reached
     * through any DSReference counts as referenced and keeps its full height.
     */
    private JRObjectRender createRowComponent(Row r, List rcList, List ccList)
    {
        JRObjectResult drb = r.getDSRow();
        boolean isNotReferenceBackground = true;
        for (; drb instanceof DSReference; drb = ((DSReference) drb).getRefData())
            isNotReferenceBackground = false;
        if (getBooleanPropertyByName(drb, "Invisible")) return null;
        JRObjectRender ret = JReportViewer.createObjectRender(drb);
        if (ret != null) {
            JRVisiableResult dsro = (JRVisiableResult) drb;
            ret.setProperty(dsro);
            final Rectangle bounds = dsro.getBounds();
            int renderDisplacementY = 0;
            // A nonzero start position marks a continued piece. For a section or subreport whose
            // parent is type 45, an embedded type 33, or a 0x200 type, the offset is its Y minus
            // the parent's start position, floored at 0. For example, 300 - 200 gives 100 units,
            // which are then converted. Every other continued piece sits at y 0.
            if (dsro.getStartYPos() != 0) {
                if ((dsro instanceof DSSection) || (dsro instanceof DSSubReport)) {
                    JRObjectResult parent = (JRObjectResult) dsro.getParent();
                    if (parent.getObjectType() == 45 || parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(dsro, "Embedded") || (parent.getObjectType() & 0x200) == 512) renderDisplacementY = Math.max(0, dsro.getY() - ((JRVisiableResult) parent).getStartYPos());
                }
                if (renderDisplacementY > 0) bounds.y = Unit.convertUnitToPixel(renderDisplacementY, resolution);
                else bounds.y = 0;
            } else {
                // For a row with no start position, the inherited startY is subtracted so the row
                // moves into this container's coordinates.
                bounds.y -= startY;
            }
            // A displaced row is capped at this container's full height. Otherwise it is capped at
            // the space left below its y: a container 500 high with the row at y 420 and height
            // 200 gives 80.
            if (isNotReferenceBackground && renderDisplacementY > 0) bounds.height = Math.min(getBounds().height, bounds.height);
            else if (isNotReferenceBackground) bounds.height = Math.min(getBounds().height - bounds.y, bounds.height);
            ((Component) ret).setBounds(bounds);
            // Only rows that still have cells get children, and the render must be a
            // JReportTableRow.
            if ((r instanceof Row) && r.hasMoreChild()) {
                JReportTableRow c = (JReportTableRow) ret;
                c.createChildren(r, rcList, ccList);
            }
        } else if (!(drb instanceof DSGroup) && JRLog.isTrace(5)) JRLog.trace(5, 2401518, drb);
        return ret;
    }
}
