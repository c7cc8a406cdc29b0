/*
 * Turns the children of a DSContainer into render components and paints them in layers.
 * createChildren picks how to build each child from its object type. Nested subreport-like
 * containers and tables build their own children recursively, and the width of the last table
 * built is kept in a field. paint draws the background first, clipped to a rounded rectangle when
 * the round border asks for it. It then draws plain components, the table's erase fill, erasing
 * figure interiors, containers, figure outlines, the table interior and finally the border. Each
 * section painted first receives the recorded table width.
 */
package jet.thinviewer;

import guitools.PainterConstants;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.export.util.BorderProperties;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExportUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.udo.JRObjectRender;

public class JReportSubReport extends JReportNewContainer {
    // width of the last table child, handed to the sections when painting; -1 if none
    int DEFAULT_SHADOW_WIDTH = -1;
    
    public JReportSubReport(){
    }

    @Override
    public void createChildren(DSContainer cont){
        // The resolution is stored first because shape views and the unit-to-pixel conversions in
        // nested children read it.
        resolution = cont.getResolution();
        // Old children are removed so that calling this again rebuilds the list instead of
        // appending to it.
        removeAll();
        List gchild = ExportUtil.getContainerChildren(cont);
        int len = gchild.size();
        for (int i = 0; i < len; ++i){
            JRObjectResult cur = (JRObjectResult)gchild.get(i);
            JRObjectRender child = null;

            int type = cur.getObjectType();
            // Type code 262182 is cast to JReportBody, so a render of any other class for that
            // code would throw ClassCastException here.
            if(type == 262182) {
            	child = (JReportBody)createComponent(cur);
            } else if( (type & 0x200) == 512 ){
            	if (!getBooleanPropertyByName(cur, "Invisible"))  
            	child = createComponent(cur);
            }else if (type == 18
                     || type == 23
                     || type == 22
                     || type == 19
                     || type == 20) {
                // These five shape codes go through ViewerTools with the current resolution
                // instead of createComponent.
                child = ViewerTools.getShapeViewObject((DSShape) cur, resolution);
            }else if (type == 33
                    || type == 37
                    || type == 45) {
                // For codes 33, 37 and 45 the render must be a JReportSubReport. Properties are
                // applied first, then bounds taken from the data, then its own children are built
                // recursively.
                child = (JReportSubReport)JReportViewer.createObjectRender(cur);
                if (child != null)
                {
                    child.setProperty(cur);
                    Rectangle rectangle = ((DSContainer) cur).getBounds();
                    ((JReportSubReport)child).setBounds(rectangle);
                    ((JReportSubReport)child).createChildren((DSContainer) cur);
                }
            } 
            else if (type == 16385){
                DSTable child1 = (DSTable)cur;
                child = JReportViewer.createObjectRender(cur);
                if (child != null){
                    child.setProperty(child1);
                    Rectangle rectangle = child1.getBounds();
                    ((JReportTable)child).setBounds(rectangle);
                    // Each table overwrites this, so with several tables the last one's width
                    // wins. The field is not reset at the top of this method, so a rebuild without
                    // a table keeps the earlier value.
                    DEFAULT_SHADOW_WIDTH=rectangle.width;
                    ((JReportTable)child).createChildren(child1);
                }
            }else {
                 child = createComponent(cur);  
            }

            // A null render, from an invisible or unsupported object, is simply not added.
            if (child != null)
                add((Component)child);
        }
    }
    
    @Override
    public void paint(Graphics g){
        // When the clip bounds are null, the loop below skips every child, so only the background
        // and the border get drawn.
        Rectangle clipRect = g.getClipBounds();
        RectangularShape clip = null;
        Dimension size = this.getSize();
        
        // A rounded clip is used only for a round border joint. On a plain Graphics the shape is
        // still passed to fillBackground and the border code, but it is not applied as a clip.
        if (roundBorder != null && roundBorder.getBorderJoint() == BorderProperties.BORDERJOINT_ROUND) {
        	float r = roundBorder.getRoundJointRadius();
        	clip = new RoundRectangle2D.Float(0, 0, size.width, size.height, r, r);
        	if (g instanceof Graphics2D) {
        		((Graphics2D) g).clip(clip);
        	}
        }
        if (clip == null) clip = new Rectangle(0, 0, size.width, size.height);
        fillBackground(g, clip);
        
        
        int numOfComponent = this.getComponentCount();
        Vector figures = new Vector();
        Vector containers = new Vector();
        JReportTable table = null;
        // Children are visited from the highest index down, so the figure and container lists fill
        // in reverse index order. Children that are hidden or lie outside the clip are skipped.
        for(int i = numOfComponent -1; 0 <= i; i--) {
            Component comp = this.getComponent(i);
            Rectangle bounds = comp.getBounds();
            if(!comp.isVisible() || clipRect == null || !clipRect.intersects(bounds)) continue;
            
            if(comp instanceof JReportTable) {
                // Only one table is kept; with several visible tables, the lowest-indexed one is
                // visited last and wins. Its erase fill covers only the part inside the clip.
                table = (JReportTable) comp;
                if (((TransparentPeer) comp).hasEraser()) {
                    Rectangle crect = clipRect.intersection(bounds);
                    g.setColor(comp.getBackground());
                    g.fillRect(crect.x, crect.y, crect.width, crect.height);
                }
            } else if(comp instanceof JReportContainer) {
                if (comp instanceof JReportSection) {
                    FillPatternProperties fillPatternProp =((JReportSection) comp).getFillProp();
                    if(fillPatternProp != null) {
                        new FillPatternAdapter(fillPatternProp).fillPattern(g, comp.getBounds());
                    }
                    // Sections receive the table width only when createChildren built a table.
                    if(DEFAULT_SHADOW_WIDTH!=-1)
                    	((JReportSection)comp).setTableWidth(DEFAULT_SHADOW_WIDTH);
                }
               
                containers.addElement(comp);
            } else if ((comp instanceof JReportGTBox) || (comp instanceof JReportLine)) {
                figures.addElement(comp);
            } else {
                // Any other child is painted at once, before the table, figures and containers.
                ViewerTools.paintVisibleComponent(comp, g);
            }
        }
        
        if(table != null) {
            ViewerTools.paintVisibleComponent(table, g);
        }
        
        int figureSize = figures.size();
        int containerSize = containers.size();
        // A single loop covers figures first and then containers. Figures without an eraser are
        // skipped here, so every erasing figure interior is painted before any container. Each
        // child paints through a Graphics translated and clipped to its own bounds, which is
        // disposed in finally.
        for(int i = 0; i < figureSize + containerSize; i++) {
            Component comp;
            if(i < figureSize) {
                comp = (Component) figures.elementAt(i);
                if(!((TComponent) comp).hasEraser()) continue;
            } else {
                comp = (Component) containers.elementAt(i - figureSize);
            }
            Rectangle bounds = comp.getBounds();
            Graphics clipGraphics = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
            try {
                if(i < figureSize) {
                    ((FigurePeer) comp).paintInterior(clipGraphics);
                } else {
                    comp.paint(clipGraphics);
                }
            } finally {
                clipGraphics.dispose();
            }
        }
        
        // Every figure's outline, erasing or not, is drawn after the containers, so lines end up
        // on top of section contents.
        for(int i = 0; i < figureSize; i++) {
            TComponent comp = (TComponent) figures.elementAt(i);
            Rectangle bounds = comp.getBounds();
            Graphics clipGraphics = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
            try {
                ((FigurePeer) comp).paintShape(clipGraphics);
            } finally {
                clipGraphics.dispose();
            }
        }
        if(table != null && table.isVisible()) {
            Rectangle bounds = table.getBounds();
            Graphics clipGraphics = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
            try {
                table.paintInterior(clipGraphics);
            } finally {
                clipGraphics.dispose();
            }
        }
        
        if (valid) {
            if (roundBorder != null) {
                if (g instanceof Graphics2D) {
                    // With Graphics2D the border follows the clip shape, so rounded corners match
                    // the rounded background.
                    new DrawBorderAdapter(roundBorder).drawBorder(g, clip);
                } else {
                    // On a plain Graphics the round border falls back to straight lines, with the
                    // same width and color repeated on all four sides.
                    Color back = hasEraser() ? getBackground() : null;
                    // The shadow size comes from the PainterConstants constant, not from this
                    // class's field of the same name.
                    int shadowSize = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
                    int[] borderWidths = new int[] {roundBorder.getBorderWidth(), roundBorder.getBorderWidth(),
                                                    roundBorder.getBorderWidth(), roundBorder.getBorderWidth(),};
                    Color[] borderColors = new Color[] {roundBorder.getBorderColor(), roundBorder.getBorderColor(),
                                                        roundBorder.getBorderColor(), roundBorder.getBorderColor()};
                    ViewerTools.drawBorderLines(g, size, back, roundBorder.getBorderStyle(), borderWidths, borderColors,
                                                shadow, shadow, shadow, shadow, shadowColor, shadowSize);
                }
            } else {
                
                // Without a round border, the per-side lines, widths and colors of the container
                // itself are used.
                Color back = hasEraser() ? getBackground() : null;
                int shadowSize = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
                ViewerTools.drawBorderLines(g, size, back, borderLines, borderWidths, borderColors, shadow, shadow,
                                            shadow, shadow, shadowColor, shadowSize);
            }
        }
    }
    
    /**
     * Fills only when a background color exists and the eraser is on. With Graphics2D the clip
     * shape is filled, so the corners outside a rounded rectangle stay unpainted; otherwise the
     * whole rectangle is filled.
     */
    private void fillBackground(Graphics g, Shape clip) {
        Dimension size = this.getSize();
        Color background = this.getBackground();
        if(background != null && hasEraser()) {
            g.setColor(background);
            if (g instanceof Graphics2D) {
                ((Graphics2D) g).fill(clip);
            } else {
                g.fillRect(0, 0, size.width, size.height);
            }
        }
    }
}
