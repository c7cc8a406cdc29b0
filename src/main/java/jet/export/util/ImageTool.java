package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

import jet.naming.EnumerationConstant;

/**
 * Geometry of a picture in its box: the size it is drawn at for a scaling mode, where it stands
 * for an alignment, and how its pixels relate to the resolution of the output.
 */
public class ImageTool {
	/** The scaling mode of a picture shown at its original size, whatever mode it has. */
	public static final int SCALINGMODE_ORIGINALSIZE = 5;

	public ImageTool() {
	}

	/**
	 * How many pixels of the output one pixel of an image (made for the screen) takes at the
	 * resolution: 1 at the screen's own.
	 */
	public static float getResolutionRatio(int resolution) {
		// A resolution of 0 or less counts as the screen's own. Twice the screen's resolution
		// gives 2.
		return resolution <= 0 ? 1f : (float) resolution / Unit.getResolution();
	}

	/**
	 * The size, in report units, of an image of the given pixels once scaled by the ratio: its
	 * pixels at ratio times the screen's resolution.
	 */
	public static Dimension getImageSize(int width, int height, float ratio) {
		int resolution = Math.round(ratio * Unit.getResolution());
		return new Dimension(Unit.convertPixelToUnit(Math.round(width * ratio), resolution),
				Unit.convertPixelToUnit(Math.round(height * ratio), resolution));
	}

	/**
	 * The size an image of imageWidth x imageHeight is drawn at in a box of width x height, by
	 * the scaling mode of EnumerationConstant: actual (and original) size keeps the image's;
	 * fit image fills the box keeping the proportions, no larger than ratio times the image
	 * when ratio is above 0; fit width and fit height match that side of the box keeping the
	 * proportions; custom scales the image by ratio.
	 */
	public static Dimension getScalingSize(int width, int height, int imageWidth, int imageHeight, int scaleMode, float ratio) {
		// An empty image gives 0 x 0, which also keeps the divisions below from dividing by zero.
		if (imageWidth <= 0 || imageHeight <= 0) {
			return new Dimension(0, 0);
		}
		double scale;
		switch (scaleMode) {
			case EnumerationConstant.SCALINGMODE_FITIMAGE:
				scale = Math.min((double) width / imageWidth, (double) height / imageHeight);
				// Fit image may enlarge the picture, and a positive ratio caps that. A 50 x 50
				// image in a 200 x 100 box scales by 2; with ratio 1.5 it is drawn at 75 x 75.
				if (ratio > 0 && scale > ratio) {
					scale = ratio;
				}
				break;
			// Only this one side is matched, so the other side may overflow the box.
			case EnumerationConstant.SCALINGMODE_FITWIDTH:
				scale = (double) width / imageWidth;
				break;
			case EnumerationConstant.SCALINGMODE_FITHEIGHT:
				scale = (double) height / imageHeight;
				break;
			case EnumerationConstant.SCALINGMODE_FITCUSTOM:
				// A custom ratio of 0 or less draws the image at its own size.
				scale = ratio > 0 ? ratio : 1;
				break;
			// Actual size, original size and any unknown mode keep the image's size.
			default:
				scale = 1;
				break;
		}
		return new Dimension((int) Math.round(imageWidth * scale), (int) Math.round(imageHeight * scale));
	}

	/**
	 * The ALIGNMENT_ position (LeftTop 1 to RightBottom 9) of a vertical alignment (center 0,
	 * top 1, bottom 2) and a horizontal one (left 0, right 1, center 2).
	 */
	public static int transAlignment(int verticalAlign, int horizontalAlign) {
		int row;
		switch (verticalAlign) {
			case EnumerationConstant.ALIGNMENT_VER_TOP:
				row = 0;
				break;
			case EnumerationConstant.ALIGNMENT_VER_BOTTOM:
				row = 2;
				break;
			default:
				row = 1;
				break;
		}
		int column;
		switch (horizontalAlign) {
			case EnumerationConstant.ALIGNMENT_HOR_RIGHT:
				column = 2;
				break;
			case EnumerationConstant.ALIGNMENT_HOR_CENTER:
				column = 1;
				break;
			default:
				column = 0;
				break;
		}
		// For example, bottom and right give row 2 and column 2, the ninth position,
		// ALIGNMENT_LEFTTOP + 8.
		return EnumerationConstant.ALIGNMENT_LEFTTOP + row * 3 + column;
	}

	/**
	 * Where the image starts in the area for the ALIGNMENT_ position; an image larger than the
	 * area starts before it (a negative offset) on that side.
	 */
	public static Point getAlignPosition(Dimension area, Dimension image, int position) {
		// A position outside the range is taken as left top.
		int index = position >= EnumerationConstant.ALIGNMENT_LEFTTOP && position <= EnumerationConstant.ALIGNMENT_RIGHTBOTTOM
				? position - EnumerationConstant.ALIGNMENT_LEFTTOP : 0;
		int column = index % 3;
		int row = index / 3;
		// Centring halves the difference, truncated toward zero. Area 101 with image 50 gives 25;
		// area 50 with image 101 gives -25.
		int x = column == 0 ? 0 : column == 1 ? (area.width - image.width) / 2 : area.width - image.width;
		int y = row == 0 ? 0 : row == 1 ? (area.height - image.height) / 2 : area.height - image.height;
		return new Point(x, y);
	}

	/** A canvas of the size, with an alpha channel when it is to stay transparent. */
	public static BufferedImage creatBufferedImage(boolean transparent, int width, int height) {
		// BufferedImage rejects a width or height of 0, so each is made at least 1.
		return new BufferedImage(Math.max(width, 1), Math.max(height, 1), transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
	}
}
