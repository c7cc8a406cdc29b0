package jet.thinviewer;

import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderCreator;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * The view of a result drawn in a box: its background, its four border lines (in pixels at the
 * result's resolution) and its shadow. The fields, pictures and controls of the viewer draw their
 * content inside it.
 */
public class JReportBox extends TComponent implements JRObjectRender {
	/**
	 * Used only until setProperty takes the result's own resolution.
	 */
	protected int resolution = Unit.getResolution();
	protected Color backgroundColor;
	protected Color borderColor;
	protected Color shadowColor;
	/** border width in pixels */
	protected int borderWidth;
	/** line style of each side; 0 draws no line */
	protected int topStyle, bottomStyle, leftStyle, rightStyle;
	protected boolean drawShadow;
	/** shadow width in pixels */
	protected int shadowWidth;

	public void setProperty(PropertySetable setable) {
		JRObjectResult box = (JRObjectResult) setable;
		// The resolution must be read first, since the pixel widths below are converted with it.
		resolution = box.getResolution();
		backgroundColor = getColorPropertyByName(box, "Background");
		borderColor = getColorPropertyByName(box, "BorderColor");
		shadowColor = getColorPropertyByName(box, "ShadowColor");
		borderWidth = Unit.convertUnitToPixel(getIntPropertyByName(box, "BorderWidth"), resolution);
		topStyle = getIntPropertyByName(box, "TopLine");
		bottomStyle = getIntPropertyByName(box, "BottomLine");
		leftStyle = getIntPropertyByName(box, "LeftLine");
		rightStyle = getIntPropertyByName(box, "RightLine");
		drawShadow = getBooleanPropertyByName(box, "Shadow");
		// The shadow width is always the default one; the result gives none of its own.
		shadowWidth = Unit.convertUnitToPixel(RenderCreator.DEFAULT_SHADOW_WIDTH, resolution);
		// Without a Background colour the component keeps the background it already has.
		if (backgroundColor != null)
			setBackground(backgroundColor);
	}

	/** Draws the background, the border lines and the shadow. */
	public void paint(Graphics g) {
		Dimension d = getSize();
		// drawBorder may change the colour; it is put back so later painting with this Graphics
		// keeps the caller's colour.
		Color c = g.getColor();
		// The border and shadow are drawn within the whole component, from its top left corner.
		RenderGraphicsToolkit.drawBorder(g, new Rectangle(0, 0, d.width, d.height), backgroundColor, borderColor,
				borderWidth, topStyle, bottomStyle, leftStyle, rightStyle, drawShadow, shadowColor, shadowWidth);
		g.setColor(c);
	}

	protected Color getColorPropertyByName(JRObjectResult o, String s) {
		return CCUtil.getColorPropertyByName(o, s);
	}

	protected boolean getBooleanPropertyByName(JRObjectResult o, String s) {
		return CCUtil.getBooleanPropertyByName(o, s);
	}

	protected int getIntPropertyByName(JRObjectResult o, String s) {
		return CCUtil.getIntPropertyByName(o, s);
	}

	protected String getStringPropertyByName(JRObjectResult o, String s) {
		return CCUtil.getStringPropertyByName(o, s);
	}
}
