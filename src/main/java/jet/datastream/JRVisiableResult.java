package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * A result object that takes room on the page. Its position and size are kept in units (see
 * guitools.toolkit.Unit); getBounds gives them in pixels at the object's resolution.
 */
public class JRVisiableResult extends JRObjectResult {
	protected int x, y, width, height;
	/** where the object starts inside its parent across page splits, in units */
	protected int startXPos, startYPos;
	/** the place and size the layout gave the contents, -1 where unset */
	protected int innerX = -1, innerY = -1, innerWidth = -1, innerHeight = -1;
	/** whether the object still has to be fitted into its parent's part on the page */
	private boolean needAd = true;
	/** the bookmark name of the object, for those that are targets of links */
	protected String anchor;
	/** the section around this object, looked up once */
	protected DSSection cachedSection;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getStartXPos() {
		return startXPos;
	}

	public void setStartXPos(int pos) {
		startXPos = pos;
	}

	public int getStartYPos() {
		return startYPos;
	}

	public void setStartYPos(int pos) {
		startYPos = pos;
	}

	public int getInnerWidth() {
		return innerWidth;
	}

	public void setInnerWidth(int w) {
		innerWidth = w;
	}

	public int getInnerHeight() {
		return innerHeight;
	}

	public void setInnerHeight(int h) {
		innerHeight = h;
	}

	public Rectangle getInnerBounds() {
		return new Rectangle(innerX, innerY, innerWidth, innerHeight);
	}

	public boolean isNeedAd() {
		return needAd;
	}

	public void setAd(boolean needAd) {
		this.needAd = needAd;
	}

	/** True while the layout has not given the object another height than its template's. */
	public boolean noChangedHeight() {
		// -1 is the unset mark that setInnerHeight replaces once the layout gives the contents a
		// height.
		return innerHeight == -1;
	}

	public void setUnitBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle getUnitBounds() {
		return new Rectangle(x, y, width, height);
	}

	public void setBounds(Rectangle r) {
		// Only the four numbers of r are copied, so later changes to r do not move this object.
		setUnitBounds(r.x, r.y, r.width, r.height);
	}

	/**
	 * The bounds in pixels; the far edges are converted, so that neighbours meet without gaps.
	 */
	public Rectangle getBounds() {
		// Both far edges are converted and the near pixel is subtracted, rather than converting
		// width and height themselves. If x converts to 10 and x + width to 25, the pixel width is
		// 15. A neighbour starting at x + width then starts at pixel 25, with no rounding gap
		// between the two.
		int res = getResolution();
		int px = Unit.convertUnitToPixel(x, res);
		int py = Unit.convertUnitToPixel(y, res);
		return new Rectangle(px, py, Unit.convertUnitToPixel(x + width, res) - px,
				Unit.convertUnitToPixel(y + height, res) - py);
	}

	/** Paints the object at the origin of g, which the caller has moved to getBounds(). */
	public void paint(Graphics g) {
	}

	/**
	 * Reads the same six ints, in the same order, that writeProperties writes after the
	 * superclass's properties.
	 */
	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		x = in.readInt();
		y = in.readInt();
		width = in.readInt();
		height = in.readInt();
		startXPos = in.readInt();
		startYPos = in.readInt();
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(x);
		out.writeInt(y);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(startXPos);
		out.writeInt(startYPos);
	}

	protected int propLength() {
		// writeProperties writes six ints of four bytes each: 6 * 4 = 24.
		return super.propLength() + 24;
	}

	public Object clone() {
		return dup(new JRVisiableResult());
	}

	/**
	 * Copies the bounds, start positions and inner bounds into r and returns it; clone passes a
	 * new object.
	 */
	public JRVisiableResult dup(JRVisiableResult r) {
		super.dup(r);
		r.x = x;
		r.y = y;
		r.width = width;
		r.height = height;
		r.startXPos = startXPos;
		r.startYPos = startYPos;
		r.innerX = innerX;
		r.innerY = innerY;
		r.innerWidth = innerWidth;
		r.innerHeight = innerHeight;
		return r;
	}
}
