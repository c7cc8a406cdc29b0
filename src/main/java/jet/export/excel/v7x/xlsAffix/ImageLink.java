package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.export.excel.api.CellStyle;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;

/**
 * An image to put on a sheet in place of a cell: the image, its size in pixels, the hyperlink it
 * opens (or null), the place it takes on the sheet once laid out, and the style of the cell
 * under it (or null when no cell is written under it).
 */
public class ImageLink {
	public Image img;
	public int width;
	public int height;
	private HyperLink link;
	private LocInfo loc;
	private CellStyle style;

	public ImageLink(Image img, int width, int height, HyperLink link) {
		this.img = img;
		this.width = width;
		this.height = height;
		this.link = link;
	}

	public HyperLink getLink() {
		return link;
	}

	public void setLink(HyperLink link) {
		this.link = link;
	}

	/** the place of the image on the sheet; null until it is laid out */
	public LocInfo getLoc() {
		return loc;
	}

	public void setLoc(LocInfo loc) {
		this.loc = loc;
	}

	/** the style of the cell under the image, or null */
	public CellStyle getStyle() {
		return style;
	}

	public void setStyle(CellStyle style) {
		this.style = style;
	}
}
