package jet.export.excel.imp.xlsx;

import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextBody;

/**
 * A preset shape placed on a sheet or a chart (1 line, 2 rectangle, 3 ellipse, 30 rounded
 * rectangle...), with its fill, border, shadow, text and link.
 */
public class SimpleShape implements ExcelShapeInfo {
	private int presetType;
	private FillStyle fill;
	private LineStyle border;
	private Shadow shadow;
	private TextBody textBody;
	private Link link;
	private double roundBoxCorner;

	public SimpleShape(int presetType) {
		this.presetType = presetType;
	}

	/**
	 * The fill must be null or one made by XmlFactory.
	 */
	public void setFill(FillInfo fill) {
		// Any other FillInfo implementation fails here with a ClassCastException.
		this.fill = (FillStyle) fill;
	}

	/**
	 * Stored only; no getter reads it.
	 */
	public void setRoundBoxCorner(double corner) {
		this.roundBoxCorner = corner;
	}

	public void setBorder(LineStyle border) {
		this.border = border;
	}

	public void setShadow(Shadow shadow) {
		this.shadow = shadow;
	}

	public void setTextBody(TextBody textBody) {
		this.textBody = textBody;
	}

	/**
	 * The link must be null or one made by XmlFactory.createHyperLink.
	 */
	public void setLink(HyperLink link) {
		// Any other HyperLink implementation fails here with a ClassCastException.
		this.link = (Link) link;
	}

	int getPresetType() {
		return presetType;
	}

	FillStyle getFillStyle() {
		return fill;
	}

	LineStyle getBorder() {
		return border;
	}

	Shadow getShadow() {
		return shadow;
	}

	TextBody getTextBody() {
		return textBody;
	}

	Link getLink() {
		return link;
	}
}
