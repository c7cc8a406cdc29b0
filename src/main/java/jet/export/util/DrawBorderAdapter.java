package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import jet.datastream.JRObjectResult;

/**
 * Reads the border of a report container into {@link BorderProperties} and draws it around a
 * shape, such as the rounded rectangle of a round-jointed section.
 */
public class DrawBorderAdapter {

	private BorderProperties properties;

	public DrawBorderAdapter(JRObjectResult result, int resolution) {
		this.properties = ConvertBorderProperties(result, resolution);
	}

	public DrawBorderAdapter(BorderProperties p) {
		this.properties = p;
	}

	public BorderProperties getBorderProperties() {
		return properties;
	}

	/**
	 * Reads the joint, the radius and the top border's width and color, converted from report
	 * units to pixels at the given resolution, and the line styles of the four sides.
	 */
	public static BorderProperties ConvertBorderProperties(JRObjectResult result, int resolution) {
		BorderProperties bp = new BorderProperties();
		bp.setBorderJoint(CCUtil.getIntPropertyByName(result, "BorderJoint"));
		bp.setRoundJointRadius(Unit.convertUnitToPixel(
				(double) CCUtil.getFloatPropertyByName(result, "RoundJointRadius"), resolution));
		// All four sides take the top border's width and color; only the line styles differ per
		// side.
		bp.setBorderWidth(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(result, "border-top-width"), resolution));
		bp.setBorderColor(CCUtil.getColorPropertyByName(result, "border-top-color"));
		// The order is top, bottom, left, right, and drawBorder tests index 0, the top.
		bp.setBorderStyle(new int[] {
				CCUtil.getIntPropertyByName(result, "TopLine"),
				CCUtil.getIntPropertyByName(result, "BottomLine"),
				CCUtil.getIntPropertyByName(result, "LeftLine"),
				CCUtil.getIntPropertyByName(result, "RightLine") });
		return bp;
	}

	/**
	 * Draws the outline of the shape with the border's width and color. Nothing is drawn without a
	 * color, with no width, or when the top side's style is 0 (no line). The stroke is kept inside
	 * the shape's bounds. A plain Graphics draws the bounding rectangle only.
	 */
	public void drawBorder(Graphics g, Shape shape) {
		if (properties == null || properties.getBorderColor() == null || properties.getBorderWidth() <= 0
				|| properties.getBorderStyle()[0] == 0) {
			return;
		}
		int w = properties.getBorderWidth();
		g.setColor(properties.getBorderColor());
		if (g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D) g;
			Stroke old = g2d.getStroke();
			// The stroke is centred on the outline, so it is drawn twice as wide and clipped to
			// the shape, leaving the border's width inside. A width of 3 paints 6, of which 3
			// stay.
			g2d.setStroke(new BasicStroke(w * 2));
			Shape clip = g2d.getClip();
			g2d.clip(shape);
			g2d.draw(shape);
			// The clip and the stroke are put back so the caller's Graphics is left as it was.
			g2d.setClip(clip);
			g2d.setStroke(old);
		} else {
			Rectangle r = shape.getBounds();
			for (int i = 0; i < w; i++) {
				// One rectangle is drawn per pixel of width, each inset one more. drawRect covers
				// width + 1 pixels, hence the -1.
				g.drawRect(r.x + i, r.y + i, r.width - 1 - 2 * i, r.height - 1 - 2 * i);
			}
		}
	}
}
