/*
 * Holds one image prepared for export together with its position and size, as filled in by
 * ImageEngine. getType returns a format that was set explicitly. If none was set, the first call
 * derives one from the original image through ImageLoader and keeps it.
 */
package jet.export.util;

import java.awt.Image;

import jet.util.ImageLoader;

/**
 * @description  此对象包含了从DS到Jet的图形信息
 */
public class ImageInfo {
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * -1 means not yet known, and getType returns any other value as it is.
	 */
	private int type=-1;
	private Image image;
	private Image originalImage;
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public void setOriginalImage(Image originalImage){
		this.originalImage=originalImage;
	}
	
	public int getType() {
		if (type==-1){			
			type=ImageLoader.getImageType(originalImage);			
		}
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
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

	public static final int IMAGETYPE_JPG = 0;
	public static final int IMAGETYPE_PNG = 3;
	public static final int IMAGETYPE_GIF = 4;	
	
}
