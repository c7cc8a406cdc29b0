/*
 * Plain holder for the drawing settings of one image: the image, scale mode, max scaling ratio, a
 * combined alignment code and a rotation angle in degrees. ImageEngine fills it and reads it back
 * when sizing, placing and rotating the image.
 */
package jet.export.util;

import java.awt.Image;

public class ImageProperty {
	private Image image=null;
	private int scaleMode;
	private float maxRatio;
	private int alignment;
	private double angle;
	public void setImage(Image image) {
		this.image = image;
	}
	public Image getImage() {
		return image;
	}
	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
	}
	public int getScaleMode() {
		return scaleMode;
	}
	public void setMaxRatio(float maxRatio) {
		this.maxRatio = maxRatio;
	}
	public float getMaxRatio() {
		return maxRatio;
	}
	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}
	public int getAlignment() {
		return alignment;
	}
	public void setAngle(double angle) {
		this.angle = angle;
	}
	public double getAngle() {
		return angle;
	}
	
	
	
	
}
