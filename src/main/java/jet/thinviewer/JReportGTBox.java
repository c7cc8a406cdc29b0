/*
 * Draws a bordered box for a report object: setProperty reads the background, border color, border
 * width and border style, and converts the width to pixels at the object's resolution. Drawing is
 * split into an outline and an interior, and the protected getters forward property lookups to
 * CCUtil for subclasses.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * 모든 테두리를 가진 컨트롤에 적용하기 위한 컨트롤
 * 
 */
public class JReportGTBox extends TComponent implements JRObjectRender, FigurePeer {
	Color	backgroundColor;
	Color	borderColor;
	int	borderWidth;
	int	borderStyle;
	protected int resolution;
	
public void setProperty(PropertySetable setable)
{
	JRObjectResult box = (JRObjectResult)setable;
	this.resolution = box.getResolution();
	
	this.backgroundColor = getColorPropertyByName( box, "Background");
	this.borderColor = getColorPropertyByName( box, "BorderColor");
	this.borderWidth =  getIntPropertyByName( box, "BorderWidth");
	this.borderStyle = getIntPropertyByName( box, "BorderStyle");
	
	// Converted in place, so borderWidth holds pixels from here on.
	this.borderWidth = Unit.convertUnitToPixel(borderWidth , resolution) ;
	
	// Erasing is turned on only when a background color exists.
	setEraser(backgroundColor != null);
}
public void paintShape(Graphics g)
{
 	Dimension dim = getSize();
	// The outline gets a null fill, and the background is left to paintInterior.
	Painter.drawBox(g, 0, 0, dim.width, dim.height, null, borderColor, borderWidth , borderStyle);
}

public void paintInterior(Graphics g)
{
	if(backgroundColor != null)
	{
		Dimension dim = getSize();
		// Fills with the background and passes a border width and style of 0.
		Painter.drawBox(g, 0, 0, dim.width, dim.height, backgroundColor, borderColor, 0 , 0);
	}
}

/**
 * This variant ignores both the object and the record.
 */
public void setProperty( PropertySetable setable, Record rec) {
}

protected Color getColorPropertyByName(JRObjectResult obj, String property) {
	return CCUtil.getColorPropertyByName(obj, property);
}

protected boolean getBooleanPropertyByName(JRObjectResult obj, String property) {
	return CCUtil.getBooleanPropertyByName(obj, property);
}

protected int getIntPropertyByName(JRObjectResult obj, String property) {
	return CCUtil.getIntPropertyByName(obj, property);
}

protected java.awt.Image getImagePropertyByName(JRObjectResult obj, String property) {
	return CCUtil.getImagePropertyByName(obj, property);
}

protected String getStringPropertyByName(JRObjectResult obj, String property) {
	return CCUtil.getStringPropertyByName(obj, property);
}
}
