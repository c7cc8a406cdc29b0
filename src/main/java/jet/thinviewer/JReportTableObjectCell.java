/*
 * Renders one table cell. createChildren walks the cell's content cells, building those positioned
 * inside the cell here and pushing expanding ones onto the caller's list. The table then builds
 * those expanding cells at table level, with absolute offsets. setLRBorder clears the left or
 * right border color of a cell that lacks that side.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.RectCell;
import jet.udo.JRObjectRender;

public class JReportTableObjectCell extends JReportNewContainer {

    public JReportTableObjectCell(){
        
    }
    
    public void createChildren(RectCell rc, List rcList, List ccList){
        removeAll();
        ContentCell cc;
        JRObjectRender child;
        while(rc.hasMoreChild()){
            cc = rc.nextChild();
            // Expanding content is deferred, because its bounds can reach past this cell.
            if(cc.isExpand()){
                ccList.add(cc);
            } else {
                // Offsets are 0 because positions are relative to this cell.
                child = createComponent(cc, 0, 0);
                if(child != null) 
                    add((Component)child);
            }            
        }
    }
    
    /**
     * Paragraphs sit at the content origin (cx, cy) with the data's own size, and their
     * actual-size rectangle is the cell origin relative to the content. A content offset of 4,2
     * pixels gives (-4,-2). Fields sit at the cell origin (x, y) and keep the content offset on
     * the data. Everything else uses the content origin with the cell size.
     */
    public JRObjectRender createComponent(ContentCell cc, int ofx, int ofy){
        int x = Unit.convertUnitToPixel(ofx + cc.getX(), resolution);
        int y = Unit.convertUnitToPixel(ofy + cc.getY(), resolution);
        int cx = Unit.convertUnitToPixel(ofx + cc.getX() + cc.getContentX(), resolution);
        int cy = Unit.convertUnitToPixel(ofy + cc.getY() + cc.getContentY(), resolution);
        int w = Unit.convertUnitToPixel(cc.getWidth(), resolution);
        int h = Unit.convertUnitToPixel(cc.getHeight(), resolution);
        
        JRVisiableResult drb = (JRVisiableResult)cc.getSimpleObject();
        
        if(getBooleanPropertyByName(drb, "Invisible")){
            return null;
        }
        JRObjectRender ret = JReportViewer.createObjectRender(drb);
        if (ret != null) {
            if (ret instanceof JReportParagraph) {
                ((JReportParagraph) ret).resetXY(true);
            }
            ret.setProperty(drb);
            Rectangle bounds = new Rectangle(cx, cy, w, h);
            if(ret instanceof JReportParagraph){
                Rectangle ar = new Rectangle(x - cx, y - cy, w, h);
                ((JReportParagraph)ret).setActualSize(ar);
                bounds = new Rectangle(cx, cy, drb.getBounds().width, drb.getBounds().height);
                ((Component) ret).setBounds(bounds);
            } else if(ret instanceof JReportParagraphText){
                ((Component) ret).setBounds(bounds);
            } else if(ret instanceof JReportField){
                DSField f = (DSField)drb;
                int x2 = Unit.convertUnitToPixel(ofx + cc.getX(), resolution);
                int y2 = Unit.convertUnitToPixel(ofy + cc.getY(), resolution);
                bounds = new Rectangle(x2, y2, w, h);
                ((Component) ret).setBounds(bounds);               
                
                Rectangle ar = new Rectangle(Unit.convertUnitToPixel(cc.getContentX(), resolution), Unit.convertUnitToPixel(cc.getContentY(), resolution), w, h);
                f.setAutoExpandedRec(ar);
            } else if (!(ret instanceof JReportChartPlatform)) {
                ((Component) ret).setBounds(bounds);
            }
            // Charts are skipped by the chain above, and this check gives them the content-origin
            // bounds.
            if(ret instanceof JReportChartPlatform)
                ((Component) ret).setBounds(bounds);
            // Container data needs a JReportContainerable render to build its nested children.
            if (drb instanceof DSContainer) {
                JReportContainerable c = (JReportContainerable) ret;
                c.createChildren((DSContainer) drb);
            }
        } else if(JRLog.isTrace(5)){
            JRLog.trace(5,2401518,drb);
        }
        return ret;
    }
    
    /**
     * Index 2 is cleared when there is no left border and index 3 when there is no right border.
     * JReportTableRow calls this right after setProperty, so the colors it clears are those that
     * setProperty applied.
     */
    public void setLRBorder(boolean isLeft, boolean isRight){
        if(!isLeft){
            borderColors[2] = null;
        }
        if(!isRight)
            borderColors[3] = null;
    }
    
}
