package jet.datastream.render;

import java.awt.Color;
import java.awt.Image;

import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Reads the typed property values that renders paint with, and maps alignments to their codes.
 */
public class RenderUtil {
	/** The value of the object's property, or null when it has none. */
	public static Object getPropertyByName(PropertySetable obj, String name) {
		Propertiable p = obj.getPropertyByName(name);
		return p == null ? null : p.getObject();
	}

	public static Color getColorPropertyByName(PropertySetable obj, String name) {
		return (Color) getPropertyByName(obj, name);
	}

	/** The number value of the property; 0 when it has none. */
	public static int getIntPropertyByName(PropertySetable obj, String name) {
		Object v = getPropertyByName(obj, name);
		// A value that is not a Number fails the cast.
		return v == null ? 0 : ((Number) v).intValue();
	}

	public static boolean getBooleanPropertyByName(PropertySetable obj, String name) {
		Object v = getPropertyByName(obj, name);
		// A missing property reads as false.
		return v != null && ((Boolean) v).booleanValue();
	}

	public static String getStringPropertyByName(PropertySetable obj, String name) {
		Object v = getPropertyByName(obj, name);
		return v == null ? null : v.toString();
	}

	/**
	 * The combined alignment code (EnumerationConstant.ALIGNMENT_*: 1 left top to 9 right bottom
	 * by rows, 10 to 12 justified top, center and bottom) of a horizontal alignment (0 left,
	 * 1 right, 2 center, 3 justify) and a vertical one (0 center, 1 top, 2 bottom).
	 */
	public static int parseAlignment(int horizontal, int vertical) {
		// Top is row 0, center row 1, and any other vertical value row 2.
		int row = vertical == 1 ? 0 : vertical == 0 ? 1 : 2;
		if (horizontal == 3)
			return 10 + row;
		// Left is column 0, center 1, and any other value 2. Center and center give 1 * 3 + 1 + 1
		// = 5; justify and bottom give 10 + 2 = 12.
		int column = horizontal == 0 ? 0 : horizontal == 2 ? 1 : 2;
		return row * 3 + column + 1;
	}

	/**
	 * The size an image of width x height keeps inside a box of boxWidth x boxHeight: each side
	 * is cut to the box. The image, scale mode and ratio decided width and height already.
	 */
	public static int[] getClipScaleRect(int width, int height, int boxWidth, int boxHeight, Image image,
			int scaleMode, float maxRatio) {
		// Each side is cut on its own, so the ratio is not kept: 200 x 100 in a 150 x 120 box
		// gives 150 x 100.
		return new int[] { Math.min(width, boxWidth), Math.min(height, boxHeight) };
	}
}
