/*
 * Holds one conditional format as a plain value: the constructor takes the condition together with
 * every image, shadow, border, font and color setting, and each getter hands back one of them as
 * stored. No method reassigns a field after construction.
 */
package jet.reportLogic.objectInfo;

import java.awt.Color;

import jet.dataengine.api.expression.IExpression;

/**
 * One conditional format of an object: the condition, and the image, shadow, borders, font and
 * colors applied where it holds.
 */
public class ConditionalFormatInfo {
	/**
	 * The condition is kept as the very expression object the constructor received, not a copy.
	 */
	private IExpression iExpression;
	/**
	 * Sizes are stored exactly as passed; no range check is made, so zero or negative values pass
	 * through unchanged.
	 */
	private int imageWidth;
	private int imageHeight;
	private int shadowWidth;
	private int shadowHeight;
	private String imageUrl;
	private String shadowImageUrl;
	/**
	 * Only stored here; nothing in this class uses it to adjust imageWidth or imageHeight.
	 */
	private boolean imageConstrainProportion;
	private int topBorder;
	private int bottomBorder;
	private int leftBorder;
	private int rightBorder;
	private String fontFace;
	private int fontSize;
	private boolean bold;
	private boolean italic;
	private boolean underline;
	/**
	 * java.awt.Color is immutable, so holding these references lets no caller change the colors
	 * through them.
	 */
	private Color fontColor;
	private Color bgColor;

	/**
	 * Parameters follow the field order, and neighbours often share a type (four int borders,
	 * three boolean styles), so swapping two of them still compiles and silently stores the wrong
	 * setting.
	 */
	public ConditionalFormatInfo(IExpression iExpression, int imageWidth, int imageHeight,
			int shadowWidth, int shadowHeight, String imageUrl, String shadowImageUrl,
			boolean imageConstrainProportion, int topBorder, int bottomBorder, int leftBorder,
			int rightBorder, String fontFace, int fontSize, boolean bold, boolean italic,
			boolean underline, Color fontColor, Color bgColor) {
		this.iExpression = iExpression;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.shadowWidth = shadowWidth;
		this.shadowHeight = shadowHeight;
		this.imageUrl = imageUrl;
		this.shadowImageUrl = shadowImageUrl;
		this.imageConstrainProportion = imageConstrainProportion;
		this.topBorder = topBorder;
		this.bottomBorder = bottomBorder;
		this.leftBorder = leftBorder;
		this.rightBorder = rightBorder;
		this.fontFace = fontFace;
		this.fontSize = fontSize;
		this.bold = bold;
		this.italic = italic;
		this.underline = underline;
		this.fontColor = fontColor;
		this.bgColor = bgColor;
	}

	public IExpression getIExpression() {
		return iExpression;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	public int getShadowWidth() {
		return shadowWidth;
	}

	public int getShadowHeight() {
		return shadowHeight;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getShadowImageUrl() {
		return shadowImageUrl;
	}

	public boolean isImageConstrainProportion() {
		return imageConstrainProportion;
	}

	public int getTopBorder() {
		return topBorder;
	}

	public int getBottomBorder() {
		return bottomBorder;
	}

	public int getLeftBorder() {
		return leftBorder;
	}

	public int getRightBorder() {
		return rightBorder;
	}

	public String getFontFace() {
		return fontFace;
	}

	public int getFontSize() {
		return fontSize;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderline() {
		return underline;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public Color getBgColor() {
		return bgColor;
	}
}
