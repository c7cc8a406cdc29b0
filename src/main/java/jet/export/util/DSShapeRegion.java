package jet.export.util;

import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.Containable;

/**
 * The region, in report units, of a shape that is attached between a top and a bottom section of
 * its container. A shape whose top (or bottom) section lies in an earlier (or later) part starts
 * at the container's top (or ends at its bottom). For a line (type 22) x and y are its start
 * point and width and height the vector to its end point, so they may be negative; for the other
 * shapes the region is the box between the two attach points.
 */
public class DSShapeRegion {
	/** Pass as the second argument for a region relative to the shape's container. */
	public static final boolean RelativePosition = true;

	private DSShape shape;
	private boolean relative;

	/**
	 * @param relative true for a region relative to the shape's container, false for one relative
	 *        to the page
	 */
	public DSShapeRegion(DSShape shape, boolean relative) {
		this.shape = shape;
		this.relative = relative;
	}

	/**
	 * Returns null when the shape lies in no container or page, or an attach index does not name a
	 * section of it.
	 */
	public Rectangle getShapeRegion() {
		Containable parent = shape.getParent();
		Vector children;
		int top = 0, bottom;
		if (parent instanceof DSContainer) {
			children = ((DSContainer) parent).getChildren();
			bottom = ((DSContainer) parent).getHeight();
		} else if (parent instanceof DSPage) {
			// on a page the shape spans from the first to the last section held there
			children = ((DSPage) parent).getChildren();
			// Starting top at the largest int means top > bottom after the loop marks a page with
			// no section, and that gives no region.
			top = Integer.MAX_VALUE;
			bottom = 0;
			for (int i = 0; i < children.size(); i++) {
				if (children.elementAt(i) instanceof DSContainer) {
					DSContainer c = (DSContainer) children.elementAt(i);
					top = Math.min(top, c.getY());
					bottom = Math.max(bottom, c.getY() + c.getHeight());
				}
			}
			if (top > bottom) {
				return null;
			}
		} else {
			return null;
		}
		DSTemplatible template = shape.getTemplate();
		int leftX, topY, rightX, bottomY;

		int topIdx = shape.getTopAttachIndex();
		// Index -1 attaches to no section. x is the template's position as it stands, and y is the
		// container's top: 0, or the first section's top on a page.
		if (topIdx == -1) {
			leftX = template.getTopAttachPosX(shape);
			topY = top;
		} else {
			DSContainer sec = section(children, topIdx);
			if (sec == null) {
				return null;
			}
			leftX = sec.getX() + template.getTopAttachPosX(shape);
			// The attach y is measured from the start of the part of the section shown here, and
			// held inside that part. With startYPos 100 and height 50, an attach at 120 gives 20
			// and one at 200 gives 49.
			topY = sec.getY() + Math.min(template.getTopAttachPosY(shape) - sec.getStartYPos(), sec.getHeight() - 1);
		}

		int bottomIdx = shape.getBottomAttachIndex();
		if (bottomIdx == -1) {
			rightX = template.getBottomAttachPosX(shape);
			bottomY = bottom;
		} else {
			DSContainer sec = section(children, bottomIdx);
			if (sec == null) {
				return null;
			}
			rightX = sec.getX() + template.getBottomAttachPosX(shape);
			bottomY = sec.getY() + Math.min(template.getBottomAttachPosY(shape) - sec.getStartYPos(), sec.getHeight() - 1);
		}

		// The loop climbs only while the parent is a visible result, so the page itself adds no
		// offset.
		if (!relative) {
			// add the offsets of the containers up to the page
			for (Containable c = parent; c instanceof JRVisiableResult;
					c = ((JRObjectResult) c).getParent()) {
				JRVisiableResult v = (JRVisiableResult) c;
				leftX += v.getX();
				rightX += v.getX();
				topY += v.getY();
				bottomY += v.getY();
			}
		}

		// A line keeps its direction; every other shape becomes a box with positive sides.
		if (shape.getObjectType() == 22) {
			return new Rectangle(leftX, topY, rightX - leftX, bottomY - topY);
		}
		return new Rectangle(Math.min(leftX, rightX), Math.min(topY, bottomY),
				Math.abs(rightX - leftX), Math.abs(bottomY - topY));
	}

	private static DSContainer section(Vector children, int index) {
		// An index out of range, or one that names a child which is not a container, makes the
		// region null.
		if (index < 0 || index >= children.size() || !(children.elementAt(index) instanceof DSContainer)) {
			return null;
		}
		return (DSContainer) children.elementAt(index);
	}
}
