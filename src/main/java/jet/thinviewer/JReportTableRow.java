/*
 * Renders one row of a table object. createChildren walks the row's cells, building ordinary cells
 * here and pushing merged cells onto the caller's list. The table builds those merged cells at
 * table level, because they span rows. Each cell is sized from the layout cell and positioned by
 * the same start-position rules the table uses for rows.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;

public class JReportTableRow extends JReportNewContainer {

    public JReportTableRow(){
        
    }
 
    
    public void createChildren(Row r, List rcList, List ccList){
        removeAll();
        RectCell rc;
        JRObjectRender child;
        while(r.hasMoreChild()){
            rc = r.nextChild();
            // Merged cells are deferred so the table can place them across rows.
            if(rc.isMerged()){
                rcList.add(rc);
            } else{
                child = createCellComponent(rc, rcList, ccList);
                if(child != null) 
                    add((Component)child);
            }           
        }
    }
   
    
    private JRObjectRender createCellComponent(RectCell rc, List rcList, List ccList){
        // The border flags come from the layout cell, so they are read before the reference walk
        // replaces drb.
        boolean lborder = rc.hasLeftBorder();
        boolean rborder = rc.hasRightBorder();
        JRObjectResult drb = rc.getDSTableCell();
        boolean isNotReferenceBackground = true;
        // Any reference in the chain marks the cell as referenced, and such a cell keeps its
        // height later.
        for(; drb instanceof DSReference; drb = ((DSReference)drb).getRefData())
            isNotReferenceBackground = false;
        
        if(getBooleanPropertyByName(drb, "Invisible")){
            return null;
        }
        JRObjectRender ret = JReportViewer.createObjectRender(drb);
        
        if(ret != null) {
            JRVisiableResult dsro =(JRVisiableResult)drb;           
            // The render must be a JReportTableObjectCell. Border colors are trimmed only after
            // setProperty has applied them.
            ret.setProperty(dsro);
            ((JReportTableObjectCell)ret).setLRBorder(lborder, rborder);
            Rectangle bounds = dsro.getBounds();
            // The data's x and y are kept, but the width and height come from the layout cell,
            // converted to pixels.
            bounds.setBounds(bounds.x, bounds.y, Unit.convertUnitToPixel(rc.getWidth(), resolution), Unit.convertUnitToPixel(rc.getHeight(), resolution));
            int renderDisplacementY = 0;
            // A continued section or subreport is offset by its Y minus the parent's start
            // position, floored at 0. This applies only when the parent is type 45, an embedded
            // type 33, or a 0x200 type. Other continued cells sit at y 0.
            if (dsro.getStartYPos() != 0) {
                if ((dsro instanceof DSSection) || (dsro instanceof DSSubReport)) {
                    JRObjectResult parent = (JRObjectResult) dsro.getParent();
                    if (parent.getObjectType() == 45
                            || ((parent.getObjectType() == 33) && CCUtil
                                    .getBooleanPropertyByName(dsro, "Embedded"))
                            || (parent.getObjectType() & 0x200) == 512) {
                        renderDisplacementY = Math.max(0, dsro.getY() - ((JRVisiableResult) parent).getStartYPos());
                    }
                }
                if (renderDisplacementY > 0) {
                    bounds.y = Unit.convertUnitToPixel(renderDisplacementY, resolution);
                } else {
                    bounds.y = 0;
                }
            } else {
                bounds.y -= startY;
            }
            // A displaced cell is capped at the row's height. Otherwise it is capped at the space
            // left below its y, e.g. a row 40 high with the cell at y 10 and height 50 gives 30.
            if (isNotReferenceBackground && renderDisplacementY > 0) {
                bounds.height = Math.min(getBounds().height, bounds.height);
            } else if (isNotReferenceBackground) {
                bounds.height = Math.min(getBounds().height - bounds.y, bounds.height);
            }
            ((Component)ret).setBounds(bounds);
            // Only cells that still hold content get children. Expanding content is pushed onto
            // ccList for the table to build.
            if(rc.hasMoreChild()){
                JReportTableObjectCell c = (JReportTableObjectCell) ret;               
                c.createChildren(rc, rcList, ccList);
            }
        } else if(!(drb instanceof DSGroup) && JRLog.isTrace(5)){
            JRLog.trace(5,2401518,drb);
        }        
        return ret;
    }
    
}
