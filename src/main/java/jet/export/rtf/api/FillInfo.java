package jet.export.rtf.api;

import java.awt.Color;

/**
 * The fill of a shape: a color, an image or a gradient (a color comes first, then an image, then
 * a gradient). Setting one clears the others. A fill that has been cleared can be reused
 * (canBeReuse).
 */
public class FillInfo {

	private Color color;
	private ImageInfo image;
	private GradientInfo gradient;
	private boolean cleared;

	public FillInfo() {
	}

	public void setFillColor(Color color) {
		// Clears first so only one kind of fill is held at a time.
		clearFill();
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setImage(ImageInfo image) {
		clearFill();
		this.image = image;
	}

	public ImageInfo getImage() {
		return image;
	}

	public void setGradient(GradientInfo gradient) {
		clearFill();
		this.gradient = gradient;
	}

	public GradientInfo getGradient() {
		return gradient;
	}

	/** whether there is anything to fill with */
	public boolean isFilled() {
		return color != null || image != null || gradient != null;
	}

	/** empties the fill; it may then be reused */
	public void clear() {
		clearFill();
		// Must follow clearFill, which resets this flag; swapped, a cleared fill would never be
		// reusable.
		cleared = true;
	}

	private void clearFill() {
		color = null;
		image = null;
		gradient = null;
		cleared = false;
	}

	/** whether the fill has been cleared and may be filled again */
	public boolean canBeReuse() {
		return cleared;
	}
}
