/*
 * Turns a result's background properties into a FillPatternProperties value and paints that
 * background into a shape. ConvertProperties reads BackgroundType and then only the property group
 * that type needs: a plain color (0), a texture (1), a gradient (2) or an image (3). With a
 * Graphics2D, fillPattern maps the stored values onto the chart library's fill pattern classes.
 * With any other Graphics it can only fill the shape's bounding box with the plain color.
 */
package jet.export.util;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import jet.datastream.JRObjectResult;


public class FillPatternAdapter {

	private FillPatternProperties properties;

	/**
	 * All background properties are read once, here, so later changes on the result are not seen
	 * by this adapter.
	 */
	public FillPatternAdapter(JRObjectResult result) {
		this.properties = ConvertProperties(result);
	}

	public FillPatternAdapter(FillPatternProperties p) {
		this.properties = p;
	}

	/**
	 * Transparency is read for every type. A BackgroundType outside 0 to 3 leaves only the type
	 * and transparency set, and fillShape then paints nothing.
	 */
	public static FillPatternProperties ConvertProperties(JRObjectResult result) {
		FillPatternProperties sp = new FillPatternProperties();
		int backtype = CCUtil.getIntPropertyByName(result, "BackgroundType");
		sp.setFillPatternType(backtype);
		sp.setTransparency(CCUtil.getIntPropertyByName(result, "BGTransparency"));
		Object val = null;
		switch (backtype) {
			case 0 :
				val = CCUtil.getColorPropertyByName(result, "Background");
				sp.setBackgroundColor((Color) val);
				break;
			case 1 :
				int texStyle = CCUtil.getIntPropertyByName(result, "BGTextureStyle");
				Color backColor = CCUtil.getColorPropertyByName(result, "BGTextureBackground");
				Color foreColor = CCUtil.getColorPropertyByName(result, "BGTextureForeground");
				sp.setTextureProperties(texStyle, foreColor, backColor);
				break;
			case 2 :
				sp.setGradientProperties(
					CCUtil.getIntPropertyByName(result, "BGGradientStyle"),
					CCUtil.getColorPropertyByName(result, "BGGradientStartColor"),
					CCUtil.getColorPropertyByName(result, "BGGradientEndColor"),
					CCUtil.getIntPropertyByName(result, "BGGradientStartX"),
					CCUtil.getIntPropertyByName(result, "BGGradientStartY"),
					CCUtil.getIntPropertyByName(result, "BGGradientEndX"),
					CCUtil.getIntPropertyByName(result, "BGGradientEndY"));
				break;
			case 3 :
				val = CCUtil.getImagePropertyByName(result, "BGImgSrc");
				// Blocks until the image is loaded, so the stored Image can be drawn right away.
				ExportUtil.waitImage((Image) val);
				sp.setImageProperties(
					(Image) val,
					CCUtil.getIntPropertyByName(result, "BGImgLayout"),
					CCUtil.getIntPropertyByName(result, "BGImgSecX"),
					CCUtil.getIntPropertyByName(result, "BGImgSecY"),
					CCUtil.getIntPropertyByName(result, "BGImgSecW"),
					CCUtil.getIntPropertyByName(result, "BGImgSecH"));
		}

		return sp;
	}

	/**
	 * Nothing is drawn without properties. On a plain Graphics only the solid-color case is
	 * painted, and it covers the shape's bounding rectangle rather than its outline.
	 */
	public void fillPattern(Graphics g, Shape shape) {
		if (properties == null)
			return;
		if (g instanceof Graphics2D)
			fillShape((Graphics2D) g, shape);
		else {
			if (properties.getFillPatternType() == FillPatternProperties.FILL_COLOR && properties.getBackgroundColor() != null) {

				Rectangle r = shape.getBounds();
				g.setColor(properties.getBackgroundColor());
				g.fillRect(r.x, r.y, r.width, r.height);
			}
		}
	}
	private void fillShape(Graphics2D g2d, Shape shape) {
		ChartFillPattern fillPattern = null;
		switch (this.properties.getFillPatternType()) {
			case 0 :
				fillPattern = new ChartColorPattern(this.properties.getBackgroundColor());
				// Transparency is stored as a percentage, while the pattern takes a 0 to 1 alpha,
				// so 40 becomes 0.4; the other three types convert it the same way.
				fillPattern.setAlpha(this.properties.getTransparency() / 100f);
				break;
			case 1 :
				fillPattern =
					new ChartTexturePattern(
						getTextureId(this.properties.getTextureStyle()),
						new ChartColorPattern(this.properties.getTextureForeColor()),
						new ChartColorPattern(this.properties.getTextureBackColor()));
				fillPattern.setAlpha(this.properties.getTransparency() / 100f);
				break;
			case 2 :
			     fillPattern  = new ChartGradientPattern(getGradientId(this.properties.getGradientStyle()));
          		((ChartGradientPattern)fillPattern).setStartColor(new ChartColorPattern(this.properties.getGradientStartColor()));
          		((ChartGradientPattern)fillPattern).setEndColor(new ChartColorPattern(this.properties.getGradientEndColor()));
          		((ChartGradientPattern)fillPattern).setStartPoint(new Point2D.Float(this.properties.getGradientStartX() / 100f, 1.0f - (this.properties.getGradientStartY() / 100f)));
          		((ChartGradientPattern)fillPattern).setEndPoint(new Point2D.Float(this.properties.getGradientEndX() / 100f, 1.0f - (this.properties.getGradientEndY() / 100f)));
          		((ChartGradientPattern)fillPattern).setAlpha(this.properties.getTransparency() / 100f);
				break;
			case 3 :
				// Without an image no pattern is built and nothing is drawn.
				if (this.properties.getImage() != null) {
					float x = this.properties.getImageX() / 100f;
					float y = 1.0f - (this.properties.getImageY() / 100f);
					float w = this.properties.getImageWidth() / 100f;
					float h = this.properties.getImageHeight() / 100f;
					// The image section is converted the same way and then trimmed so it ends
					// inside the unit square. X 60 with width 70 gives x 0.6 and w 0.4; Y 30 with
					// height 50 gives y 0.7 and h 0.3.
					if (x + w > 1.0f)
						w = 1.0f - x;
					if (y + h > 1.0f)
						h = 1.0f - y;
					Rectangle2D.Float r = new Rectangle2D.Float(x, y, w, h);
					int layout = getLayoutType(this.properties.getImageLayout());
					float alp = this.properties.getTransparency() / 100F;
					fillPattern = new ChartCustomizedPattern(this.properties.getImage(), r, layout, alp);
				}
		}
		if (fillPattern != null)
			fillPattern.fill(g2d, shape);
	}

	/**
	 * Layouts 0, 1 and 2 pass through unchanged, and any other value maps to 0.
	 */
	private int getLayoutType(int imageLayout) {
		int layoutType = 0;
		switch (imageLayout) {
			case 0 :
				layoutType = 0;
				break;
			case 1 :
				layoutType = 1;
				break;
			case 2 :
				layoutType = 2;
				break;
		}
		return layoutType;
	}

	/**
	 * Translates a stored texture style index from 0 to 10 into the chart library's built-in
	 * texture id, looked up by name; an index outside that range yields 0.
	 */
	private int getTextureId(int texStyle) {
		int texType = 0;
		switch (texStyle) {
			case 0 :
				texType = ChartTexturePattern.getBuiltinTexture("Small Dot");
				break;
			case 1 :
				texType = ChartTexturePattern.getBuiltinTexture("Big Dot");
				break;
			case 2 :
				texType = ChartTexturePattern.getBuiltinTexture("Horizontal Line");
				break;
			case 3 :
				texType = ChartTexturePattern.getBuiltinTexture("Vertical Line");
				break;
			case 4 :
				texType = ChartTexturePattern.getBuiltinTexture("Grid");
				break;
			case 5 :
				texType = ChartTexturePattern.getBuiltinTexture("Diagonal Up");
				break;
			case 6 :
				texType = ChartTexturePattern.getBuiltinTexture("Diagonal Down");
				break;
			case 7 :
				texType = ChartTexturePattern.getBuiltinTexture("Diamond Grid");
				break;
			case 8 :
				texType = ChartTexturePattern.getBuiltinTexture("Triangle");
				break;
			case 9 :
				texType = ChartTexturePattern.getBuiltinTexture("Raised Rectangle");
				break;
			case 10 :
				texType = ChartTexturePattern.getBuiltinTexture("Blurred Diamond");
				break;
		}
		return texType;
	}
	
	/**
	 * Uses the same scheme for gradients, with style indexes 0 to 3; other values yield 0.
	 */
	private int getGradientId(int gradientstyle) {
		int  gradientId = 0;
		switch (gradientstyle) {
			case 0 :
				gradientId = ChartGradientPattern.getBuiltinGradient("Linear");
				break;
			case 1 :
				gradientId = ChartGradientPattern.getBuiltinGradient("Cyclic Linear");
				break;
			case 2 :
				gradientId = ChartGradientPattern.getBuiltinGradient("Square Radial");
				break;
			case 3 :
				gradientId = ChartGradientPattern.getBuiltinGradient("Round Radial");
				break;
		}
		return gradientId;
	}
}
