/*
 * Stores one fill for the exporters. The fill type number and the transparency apply to every
 * type. Texture, gradient and image settings are each set together by one call and read back one
 * value at a time. Nothing ties a group of settings to the type: all three groups are kept, and a
 * caller picks one by getFillPatternType. Ints that were never set read 0, and colors and the
 * image read null.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.Image;

/**
 * The background of a report object as the exporters read it: its type (color, texture, gradient
 * or image, as the BackgroundType property numbers them), transparency in percent, and the settings
 * of that type. Points and image sections are percentages of the filled shape.
 */
public class FillPatternProperties {
	/**
	 * These are compared against getFillPatternType. A new instance has type 0, which equals
	 * FILL_COLOR.
	 */
	public static final int FILL_COLOR = 0;
	public static final int FILL_GRADIENT = 2;
	public static final int FILL_IMAGE = 3;

	private int fillPatternType;
	/**
	 * Stored as given, with no clamping to the range 0 to 100.
	 */
	private int transparency;
	private Color backgroundColor;

	private int textureStyle;
	private Color textureForeColor;
	private Color textureBackColor;

	private int gradientStyle;
	private Color gradientStartColor;
	private Color gradientEndColor;
	/**
	 * These are percentages of the shape, so 0,0 to 100,0 runs across the full width at the top
	 * edge.
	 */
	private int gradientStartX;
	private int gradientStartY;
	private int gradientEndX;
	private int gradientEndY;

	private Image image;
	private int imageLayout;
	/**
	 * The image section is in percentages and is set only through setImageProperties.
	 */
	private int imageX;
	private int imageY;
	private int imageWidth;
	private int imageHeight;

	public int getFillPatternType() {
		return fillPatternType;
	}

	public void setFillPatternType(int fillPatternType) {
		this.fillPatternType = fillPatternType;
	}

	public int getTransparency() {
		return transparency;
	}

	public void setTransparency(int transparency) {
		this.transparency = transparency;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Overwrites all three texture values at once, and null colors are stored as null.
	 */
	public void setTextureProperties(int style, Color foreColor, Color backColor) {
		this.textureStyle = style;
		this.textureForeColor = foreColor;
		this.textureBackColor = backColor;
	}

	public int getTextureStyle() {
		return textureStyle;
	}

	public Color getTextureForeColor() {
		return textureForeColor;
	}

	public Color getTextureBackColor() {
		return textureBackColor;
	}

	/**
	 * Overwrites every gradient value together, so a caller changing one point must pass the
	 * others again.
	 */
	public void setGradientProperties(int style, Color startColor, Color endColor, int startX, int startY,
			int endX, int endY) {
		this.gradientStyle = style;
		this.gradientStartColor = startColor;
		this.gradientEndColor = endColor;
		this.gradientStartX = startX;
		this.gradientStartY = startY;
		this.gradientEndX = endX;
		this.gradientEndY = endY;
	}

	public int getGradientStyle() {
		return gradientStyle;
	}

	public Color getGradientStartColor() {
		return gradientStartColor;
	}

	public Color getGradientEndColor() {
		return gradientEndColor;
	}

	public int getGradientStartX() {
		return gradientStartX;
	}

	public int getGradientStartY() {
		return gradientStartY;
	}

	public int getGradientEndX() {
		return gradientEndX;
	}

	public int getGradientEndY() {
		return gradientEndY;
	}

	/**
	 * Keeps a reference to the image, not a copy.
	 */
	public void setImageProperties(Image image, int layout, int x, int y, int width, int height) {
		this.image = image;
		this.imageLayout = layout;
		this.imageX = x;
		this.imageY = y;
		this.imageWidth = width;
		this.imageHeight = height;
	}

	public Image getImage() {
		return image;
	}

	public int getImageLayout() {
		return imageLayout;
	}

	public int getImageX() {
		return imageX;
	}

	public int getImageY() {
		return imageY;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}
}
