/*
 * Holds one exported image with its worksheet, color style, border style object and optional
 * hyperlink, and exposes them through ExcelImageInfo getters and package setters. Objects can be
 * pooled: setReusable(true) calls reset, which clears the image and style state and hands the link
 * back for reuse but keeps the worksheet. copy makes a new instance that shares the worksheet and
 * border and duplicates the link, but it has no image until setImage is called.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.awt.Image;

import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LineStyle;

/**
 * This is an internal class. This is used to store the information of images.
 */
class ImgInfo implements ExcelImageInfo {
	public final static short SOLID = 0;
	public final static short DOT = 2;
	public final static short DASH = 6;
	public final static short DASH_DOT = 8;
	public final static short LDASH = 7;
	public final static short LDASH_DOT = 9;
	public final static short LDASH_DOT_DOT = 10;

	public final static short AUTO = 0;
	public final static short GRAY = 4;
	public final static short BW = 6;

	private Color borderColor;
	double borderWeight;
	short borderStyle;
	short color;

	private java.awt.Image image;
	private GlobalWorksheet worksheet;

	private BorderInfo border;
	private HyperLinkInfo link;
	private boolean reusable = false;

	/**
	 * The link is flagged with setCanBeReuse(true) before it is dropped; the worksheet and the
	 * reusable flag are left unchanged.
	 */
	void reset() {
		borderColor = null;
		borderWeight = 0;
		borderStyle = SOLID;
		color = AUTO;
		image = null;
		border = null;
		if (link != null) {
			link.setCanBeReuse(true);
			link = null;
		}
	}

	public ImgInfo(java.awt.Image image, GlobalWorksheet worksheet) {
		this.image = image;
		this.worksheet = worksheet;
	}

	private ImgInfo() {
	}

	public java.awt.Image getImg() {
		return image;
	}

	public short getBStyle() {
		return borderStyle;
	}

	public Color getBColor() {
		return borderColor;
	}

	public double getBWeight() {
		return borderWeight;
	}

	public short getColor() {
		return color;
	}

	void setColor(short color) {
		this.color = color;
	}

	public void setBorderStyle(LineStyle border) {
		// Both this setter and setLink cast their argument, so another LineStyle or HyperLink
		// implementation throws ClassCastException.
		this.border = (BorderInfo) border;
	}

	public void setImageColorStyle(short style) {
		setColor(style);
	}

	public void setLink(HyperLink link) {
		this.link = (HyperLinkInfo) link;
	}

	/**
	 * This is an internal method. Get the link information. It returns null if
	 * the picture does not have link information; otherwise it returns an
	 * HLink object.
	 */
	public HLink getLink() {
		// A fresh HLink is built from the stored link on each call, so callers never receive the
		// stored HyperLinkInfo itself.
		if (link != null) {
			return new HLink(link.getLinkString(), link.getType());
		} else {
			return null;
		}
	}

	ImgInfo copy() {
		ImgInfo ret = new ImgInfo();
		ret.borderColor = borderColor;
		ret.border = border;
		ret.borderStyle = borderStyle;
		ret.borderWeight = borderWeight;
		ret.color = color;
		ret.worksheet = worksheet;
		if (link != null) {
			// Duplicating the link keeps the two objects' links separate, so resetting one does
			// not flag the other's link for reuse.
			ret.link = link.copy();
		}
		return ret;
	}

	void setReusable(boolean val) {
		reusable = val;
		if (val) {
			reset();
		}
	}

	boolean isReusable() {
		return reusable;
	}

	void setImage(Image img) {
		this.image = img;
	}
}
