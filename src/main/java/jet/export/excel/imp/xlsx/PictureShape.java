package jet.export.excel.imp.xlsx;

import java.awt.Image;

import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LineStyle;

/**
 * A picture placed on a sheet or a chart: its image, link, border and color style (4 grayscale,
 * 6 black and white, others as is).
 */
public class PictureShape implements ExcelImageInfo {
	private Image image;
	private Link link;
	private jet.export.excel.imp.xlsx.shapeprops.LineStyle border;
	private short colorStyle;

	public PictureShape(Image image) {
		this.image = image;
	}

	/**
	 * The style must be null or one made by XmlFactory.createLineStyle.
	 */
	public void setBorderStyle(LineStyle style) {
		// Another LineStyle implementation fails here with a ClassCastException.
		this.border = (jet.export.excel.imp.xlsx.shapeprops.LineStyle) style;
	}

	/**
	 * The link must be null or one made by XmlFactory.createHyperLink.
	 */
	public void setLink(HyperLink link) {
		// Any other HyperLink implementation fails here with a ClassCastException.
		this.link = (Link) link;
	}

	public void setImageColorStyle(short style) {
		this.colorStyle = style;
	}

	Image getPictureData() {
		return image;
	}

	Link getLink() {
		return link;
	}

	jet.export.excel.imp.xlsx.shapeprops.LineStyle getBorder() {
		return border;
	}

	short getColorStyle() {
		return colorStyle;
	}
}
