package jet.export.util;

import java.awt.Rectangle;

import jet.datastream.DSPage;
import jet.datastream.DSShape;

/**
 * The box a shape covers, for the layouts that place shapes on a grid: the region of
 * DSShapeRegion relative to the shape's container, with a line's end points turned into a box
 * (positive width and height), and, for a shape that lies on the page itself, cut to the page
 * area.
 */
public class DSShapeLocater {

	private DSShapeLocater() {
	}

	/**
	 * Returns null when the shape has no region, or a shape on the page lies outside the page
	 * area.
	 */
	public static Rectangle getShapeBound(DSShape shape, Rectangle pageArea) {
		Rectangle r = new DSShapeRegion(shape, DSShapeRegion.RelativePosition).getShapeRegion();
		if (r == null) {
			return null;
		}
		// A line's region may have a negative width or height. For example, x 40 with width -30
		// becomes a box at x 10 of width 30.
		Rectangle box = new Rectangle(Math.min(r.x, r.x + r.width), Math.min(r.y, r.y + r.height),
				Math.abs(r.width), Math.abs(r.height));
		if (pageArea != null && shape.getParent() instanceof DSPage) {
			// A line along the area's edge has no height or width, so the cut keeps such edges.
			int left = Math.max(box.x, pageArea.x);
			int top = Math.max(box.y, pageArea.y);
			int right = Math.min(box.x + box.width, pageArea.x + pageArea.width);
			int bottom = Math.min(box.y + box.height, pageArea.y + pageArea.height);
			// The comparisons are strict, so a box that touches the area only along an edge is
			// kept with a width or height of 0.
			if (right < left || bottom < top) {
				return null;
			}
			box = new Rectangle(left, top, right - left, bottom - top);
		}
		return box;
	}
}
