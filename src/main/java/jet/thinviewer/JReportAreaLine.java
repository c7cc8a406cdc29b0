/*
 * Draws an open polyline from a DSPolyLine. setProperty caches the color, the style, the line
 * width in pixels and the raw points. paintLine converts the points to pixels at paint time and
 * strokes a segment between each pair of consecutive points. setResolution must come before
 * setProperty, because the line width is converted there.
 */
package jet.thinviewer;

import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSPolyLine;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

import util.RenderToolkit;

public class JReportAreaLine extends TComponent implements JRObjectRender, FigurePeer {
	private static final long serialVersionUID = 1L;
    private DSPolyLine polyLine = null;
    private Color lineColor = null;
    int lineWidth;
    int lineStyle;
    int[][] polygon;
    /**
     * Used for both the line width and the points; setProperty's width conversion happens with
     * whatever value is set at that moment.
     */
    private int resolution = 72;
    
    public JReportAreaLine() { 
		setEraser(false);
    }
    
    public void setResolution(int res)
    {
		resolution = res;
    }
    public void setProperty(PropertySetable o)
    {
        polyLine = (DSPolyLine) o;
        lineColor = polyLine.getLineColorValue();
        lineStyle = polyLine.getLineStyle();
        lineWidth = polyLine.getLineWidth();
        lineWidth = Unit.convertUnitToPixel(lineWidth, resolution);
        polygon = polyLine.getPolygon();
    }
    
    public void paintLine(Graphics g)
    {
    	int[] x = new int[polygon.length];
    	int[] y = new int[polygon.length];
    	// Fewer than two points draw nothing; each step converts both endpoints, so inner points
    	// are converted twice.
    	for(int i = 0; i < polygon.length -1; i++)
    	{
    		x[i] = Unit.convertUnitToPixel(polygon[i][0], resolution);
    		y[i] = Unit.convertUnitToPixel(polygon[i][1], resolution);
    		x[i+1] = Unit.convertUnitToPixel(polygon[i+1][0], resolution);
    		y[i+1] = Unit.convertUnitToPixel(polygon[i+1][1], resolution);
	    	// A segment is drawn only with a positive width, a color and a style other than -1.
	    	if(lineWidth > 0 && lineColor != null 
						       && lineStyle != -1)
			{
	    		RenderToolkit.drawLine(g, x[i], y[i], x[i+1], y[i+1], lineColor, lineWidth, lineStyle);
			}
		}
    }
	/**
	 * The interior and shape passes draw nothing; all drawing happens in paintLine.
	 */
	public void paintInterior(Graphics g) {}
	public void paintShape(Graphics g) {}
}
