/*
 * Turns a DSArea into a clickable region whose shape is a circle, polygon, polygon group or
 * rectangle. setProperty must run first. It converts the area's points and line width to pixels
 * and rescales them when they disagree with the area bounds. It then builds the Shape that the
 * inherited contains methods test against. paint strokes the outline from the cached pixel arrays
 * before normal JComponent painting, and fillBackground fills the same outline; for polygon groups
 * both read the group layout again from the stored DSArea.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.StringTokenizer;

import jet.datastream.DSArea;
import jet.util.PropertySetable;

import util.RenderToolkit;

public class JReportArea extends JReportAreaComponent implements PainterConstants {
	private static final long serialVersionUID = 1L;
    Color fillColor = null;
    Color lineColor = null;
    int lineWidth;
    int lineStyle;    
    /**
     * Pixel coordinates of the points, filled only for polygon and polygon-group areas; a group's
     * sub-polygons lie back to back in these arrays.
     */
    int xs[], ys[];
    int pointCount;
   
    /**
     * Kept so painting can read the point counts and start offsets of a polygon group.
     */
    private DSArea area = null;
	
	public JReportArea() 
	{ 
		super(); 
		// Enables mouse events; Swing routes them here only where contains, and so the shape,
		// reports a hit.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}
	
    // shape types: 2 = circle, 3 = polygon, 4 = polygon group, others = rectangle
    public void setProperty(PropertySetable o)
    {
    	area = (DSArea)o;
        // The superclass must run before any unit conversion below, because it sets resolution
        // from the area.
        super.setProperty(area);
        Rectangle areaBounds = area.getBounds();
        double scaleFactor  = 1;
        shapeType = area.getShapeType();
        lineStyle = area.getBoundaryStyle();
        int polyGroup[][] = area.getPolygon();
        fillColor = area.getFillColorValue();
        lineColor = area.getBoundaryColorValue();
        lineWidth = Unit.convertUnitToPixel(area.getBoundaryWidth(), resolution);        
        if(shapeType == 3 || shapeType == 4) 
        {
        	if(JRLog.isTrace(5))
        		JRLog.trace(5, "Area type is polygon or polygongroup: "+shapeType);
            pointCount = polyGroup.length;
            xs = new int[pointCount];
            ys = new int[pointCount];
            for(int i = 0; i < pointCount; i++) 
            {
                xs[i] = Unit.convertUnitToPixel(polyGroup[i][0], resolution);
                ys[i] = Unit.convertUnitToPixel(polyGroup[i][1], resolution);
            }
            Polygon tPoly = new Polygon(xs, ys, pointCount);
            // Ratio of the area's bounds width to the converted polygon's width; a gap above 3%
            // rescales both axes, e.g. 220/200 gives 1.1 and multiplies every point by 1.1, while
            // 205/200 gives 1.025 and leaves the points unchanged.
            scaleFactor = (double)areaBounds.width/tPoly.getBounds().width;
            if(Math.abs(scaleFactor - 1) > 0.03) 
            {
            	for(int i = 0; i < pointCount; i++)
            	{
            		xs[i] = (int)Math.round(xs[i]*scaleFactor);
            		ys[i] = (int)Math.round(ys[i]*scaleFactor);
            	}
            }
            shape = new Polygon(xs, ys, pointCount);
        } 
        else 
        {
            // Coordinates is a comma-separated list; for circles its third value, doubled, is
            // compared with the bounds width to get the scale factor.
            int coordinates[] = parseCoordinates((String)
                                                 area.getPropertyByName("Coordinates").getObject());
            if(shapeType == 2) 
            {
            	if(JRLog.isTrace(5))
            		JRLog.trace(5, "Area type is circle: "+shapeType);
                scaleFactor = (double)areaBounds.width/(coordinates[2]*2);
                shape = new Ellipse2D.Double(areaBounds.x, areaBounds.y, areaBounds.width, areaBounds.height);
            } 
            else 
            {
            	if(JRLog.isTrace(5))
            		JRLog.trace(5, "Area type is others(rectangle or others): "+shapeType);
                // Rectangles leave scaleFactor at 1, so their line width is never rescaled below.
                shape = new Rectangle(areaBounds.x, areaBounds.y,
                                      areaBounds.width,
                                      areaBounds.height);
            }
        } 
        // The boundary width follows the same scale as the points, so the outline stays in
        // proportion.
        if(Math.abs(scaleFactor - 1) > 0.03)
        	lineWidth = (int)Math.round(lineWidth*scaleFactor);
    }
   
    protected void fillBackground(Graphics g) 
    {
		Dimension df = getSize();
        if(fillColor != null) 
        {
            g.setColor(fillColor);
            if(shapeType == 3) 
            {
                g.fillPolygon(xs, ys, pointCount);
            }  
            else if(shapeType == 4) 
            {
		        // Each sub-polygon has a point count and a start offset into xs/ys, e.g.
		        // coordParts {0, 4} with polyPoints {4, 3} fills points 0–3, then points 4–6, as
		        // two polygons.
		        int polyPoints[] = area.getGroupPoints();
		        int coordParts[] = area.getCoordParts();
		        for(int i = 0; i < coordParts.length; i++) 
		        {
		            int pointCount = polyPoints[i];
		            int tmpX[] = new int[pointCount];
		            int tmpY[] = new int[pointCount];	    
		            System.arraycopy(xs, coordParts[i], tmpX, 0, pointCount);
		            System.arraycopy(ys, coordParts[i], tmpY, 0, pointCount);
		            g.fillPolygon(tmpX, tmpY, pointCount);
		        } //end of each polygon
            }
            else if(shapeType == 2) 
            {
                g.fillOval(0, 0, df.width, df.height);
            }
			else g.fillRect(0, 0, df.width - 1, df.height - 1);
        }
    }

	public void paint(Graphics g) 
	{ 
	    Dimension df = getSize();

	    // An outline is drawn only with a positive width, a color and a style other than 0.
	    if(lineWidth > 0 && lineColor != null && lineStyle != 0)
	    {
		if(shapeType == 3) 
		{
		    // Edges join consecutive points, and then a closing edge joins the first and last
		    // points.
		    for(int i = 0; i < pointCount - 1; i++) 
		    {
			RenderToolkit.drawLine(g,  xs[i], ys[i],
					       xs[i + 1], ys[i + 1],
					       lineColor, lineWidth,
					       lineStyle);
		    }
		    RenderToolkit.drawLine(g, xs[0], ys[0],
					   xs[pointCount - 1],
					   ys[pointCount - 1],
					   lineColor, lineWidth,
					   lineStyle);
		}  
		else if(shapeType == 4) 
		{
		    int polyPoints[] = area.getGroupPoints();
		    int coordParts[] = area.getCoordParts();
		    for(int i = 0; i < coordParts.length; i++) 
		    {
			int pointCount = polyPoints[i];
			int tmpX[] = new int[pointCount];
			int tmpY[] = new int[pointCount];	    
			System.arraycopy(xs, coordParts[i], tmpX, 0, pointCount);
			System.arraycopy(ys, coordParts[i], tmpY, 0, pointCount);
			// Each polygon in a group is drawn as a closed outline.
			for(int j = 0; j < pointCount -1; j++) 
			{
			    RenderToolkit.drawLine(g,  tmpX[j], tmpY[j],
						   tmpX[j + 1], tmpY[j + 1],
						   lineColor, lineWidth,
						   lineStyle);
			}
			// The closing edge is skipped for a single-point polygon.
			if(pointCount > 1)
			    RenderToolkit.drawLine(g, tmpX[pointCount - 1], tmpY[pointCount - 1],
						   tmpX[0], tmpY[0],
						   lineColor, lineWidth,
						   lineStyle);
		    } //end of each polygon
		}
		else if(shapeType == 2) 
		{
		    RenderToolkit.drawOval(g, 0f, 0f,
					   df.width, df.height, null, 
					   lineColor, lineWidth,
					   lineStyle);
		}              
		else 
		{
		    RenderToolkit.drawBox(g, 0f, 0f,
					  df.width - 1, df.height - 1,
					  null, lineColor, 
					  lineWidth, lineStyle); 
		}
	    }
	    // Children and the rest of JComponent painting come after the outline, so they are drawn
	    // over it.
	    super.paint(g);
	}

	/**
	 * Splits on commas, trims each token and converts it from report units to pixels. A
	 * non-integer token is logged and stops parsing, and later entries stay 0, e.g. "10,x,5"
	 * yields only the first value converted.
	 */
	int[] parseCoordinates(String coordString) 
	{
		StringTokenizer stk = new StringTokenizer(coordString, new String(","));
		int num = stk.countTokens();
		int[] result = new int[num];
		try {
			for (int i = 0; i < num; i++) {
			    String token = stk.nextToken();
			    result[i] = Unit.convertUnitToPixel((new Integer(token.trim())).intValue(), 
								resolution);
			}
		} catch(NumberFormatException ne){ViewerTools.logError(2401501, ne); }
		return result;
    }

    protected void processMouseEvent(MouseEvent me)
    {
	super.processMouseEvent(me);
    }

    private boolean checkViewer() 
    {
		// Asks the enclosing viewer whether it accepts this area's data.
		return getViewer().accepts(area);
    }

    private JReportViewer getViewer() 
    {
		// Walks up the parent chain, so the component must sit inside a JReportViewer.
		Container parent = getParent();
		while (! (parent instanceof JReportViewer)) {
			parent = parent.getParent();
		}
		return (JReportViewer) parent;
    }
}
