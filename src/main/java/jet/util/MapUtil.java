package jet.util;

import java.util.StringTokenizer;

/**
 * Geometry of the areas of a map: their coordinates parsed into shapes, the largest shape of an
 * area, its centre and the point of the shape nearest that centre. Area types: 0 default (no
 * shape), 1 rectangle (x1,y1,x2,y2), 2 circle (x,y,radius), 3 polygon and 4 polygons (x,y pairs).
 */
public class MapUtil {
	private static final int RECTANGLE = 1, CIRCLE = 2;

	/**
	 * @param coordParts for several polygons, the count of numbers of each, comma separated;
	 *            without counts the numbers make one shape
	 * @return the numbers of each shape of the area, none for a default area
	 */
	public static int[][] parseAreaShapeCoordinate(int areaType, String coordinate, String coordParts) {
		// A token that is no number empties the values, so the area gets no shape.
		int[] values = parseNumbers(coordinate);
		if (areaType == 0 || values.length == 0)
			return new int[0][];
		int[] counts = parseNumbers(coordParts);
		int total = 0;
		for (int i = 0; i < counts.length; i++)
			total += counts[i];
		// Counts that are fewer than two or don't add up are ignored: counts "6,8" with 14 numbers
		// give shapes of 6 and 8, with 12 numbers one shape of 12.
		if (counts.length < 2 || total != values.length)
			return new int[][] {values};
		int[][] parts = new int[counts.length][];
		int start = 0;
		for (int i = 0; i < counts.length; i++) {
			parts[i] = new int[counts[i]];
			System.arraycopy(values, start, parts[i], 0, counts[i]);
			start += counts[i];
		}
		return parts;
	}

	private static int[] parseNumbers(String text) {
		if (text == null)
			return new int[0];
		StringTokenizer tokens = new StringTokenizer(text, ", \t\r\n");
		int[] values = new int[tokens.countTokens()];
		try {
			for (int i = 0; i < values.length; i++)
				values[i] = (int) Math.round(Double.parseDouble(tokens.nextToken()));
		} catch (NumberFormatException e) {
			return new int[0];
		}
		return values;
	}

	/**
	 * @return in [0][0] the size of the largest shape of the area, in [1] its numbers
	 */
	public static double[][] getLargestShapeResult(int areaType, String coordinate, String coordParts) {
		int[][] shapes = parseAreaShapeCoordinate(areaType, coordinate, coordParts);
		// Starting below 0 lets a shape of size 0 still be chosen.
		double best = -1;
		double[] bestShape = new double[0];
		for (int i = 0; i < shapes.length; i++) {
			double[] shape = new double[shapes[i].length];
			for (int j = 0; j < shape.length; j++)
				shape[j] = shapes[i][j];
			double size = getArea(areaType, shape);
			if (size > best) {
				best = size;
				bestShape = shape;
			}
		}
		// With no shape the size is 0 and the numbers are empty.
		return new double[][] {{Math.max(best, 0)}, bestShape};
	}

	private static double getArea(int areaType, double[] shape) {
		if (areaType == RECTANGLE && shape.length >= 4)
			return Math.abs((shape[2] - shape[0]) * (shape[3] - shape[1]));
		if (areaType == CIRCLE && shape.length >= 3)
			return Math.PI * shape[2] * shape[2];
		double twice = 0;
		for (int i = 0; i + 1 < shape.length; i += 2) {
			// Shoelace formula over x,y pairs; the modulo wraps the last point to the first and
			// drops an odd last number. Points (0,0),(4,0),(4,3) give twice = 12, size 6.
			int next = (i + 2) % (shape.length - shape.length % 2);
			twice += shape[i] * shape[next + 1] - shape[next] * shape[i + 1];
		}
		return Math.abs(twice) / 2;
	}

	/**
	 * The centre of the shape: of a rectangle or circle its middle, of a polygon its centroid.
	 *
	 * @param area the size of the shape, as getLargestShapeResult gives it
	 * @return x, y, then 1 when the centre lies in the shape and 0 when it falls outside it
	 */
	public static double[] getGeomertyCenterWithoutEmpty(int areaType, double area, double[] shape) {
		if (areaType == RECTANGLE && shape.length >= 4)
			return new double[] {(shape[0] + shape[2]) / 2, (shape[1] + shape[3]) / 2, 1};
		if (areaType == CIRCLE && shape.length >= 3)
			return new double[] {shape[0], shape[1], 1};
		// An odd last number is dropped.
		int n = shape.length / 2;
		if (n == 0)
			return new double[] {0, 0, 0};
		double cx = 0, cy = 0, twice = 0;
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			double cross = shape[2 * i] * shape[2 * j + 1] - shape[2 * j] * shape[2 * i + 1];
			twice += cross;
			cx += (shape[2 * i] + shape[2 * j]) * cross;
			cy += (shape[2 * i + 1] + shape[2 * j + 1]) * cross;
		}
		// Points on one line enclose nothing and have no centroid, so their mean is used.
		if (twice == 0) {
			for (int i = 0; i < n; i++) {
				cx += shape[2 * i];
				cy += shape[2 * i + 1];
			}
			cx /= n;
			cy /= n;
		} else {
			// The centroid is the sum over 6 times the area, and the area is twice / 2. For
			// (0,0),(4,0),(4,3): cx = 96 / 36 = 2.67, cy = 36 / 36 = 1.
			cx /= 3 * twice;
			cy /= 3 * twice;
		}
		return new double[] {cx, cy, contains(shape, cx, cy) ? 1 : 0};
	}

	/** Whether the polygon of x,y pairs holds the point, by the crossings of a ray from it. */
	private static boolean contains(double[] shape, double x, double y) {
		int n = shape.length / 2;
		boolean inside = false;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			double xi = shape[2 * i], yi = shape[2 * i + 1], xj = shape[2 * j], yj = shape[2 * j + 1];
			// An edge counts when it spans the point's height and crosses to the right of it; the
			// first test also keeps yj - yi from being 0.
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
				inside = !inside;
		}
		return inside;
	}

	/**
	 * The point of the polygon's outline nearest the centre, for a centre outside it.
	 *
	 * @return x, y, then 1
	 */
	public static double[] getNearestPointToGCenter(double[] shape, double[] center) {
		int n = shape.length / 2;
		// Without points the centre itself comes back.
		double bestX = center[0], bestY = center[1], best = Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			double ax = shape[2 * i], ay = shape[2 * i + 1], bx = shape[2 * j], by = shape[2 * j + 1];
			double dx = bx - ax, dy = by - ay, length = dx * dx + dy * dy;
			// t places the centre's projection along the edge, clamped to its ends; an edge of
			// length 0 gives its start.
			double t = length == 0 ? 0 : ((center[0] - ax) * dx + (center[1] - ay) * dy) / length;
			t = Math.max(0, Math.min(1, t));
			double px = ax + t * dx, py = ay + t * dy;
			// Squared distances order the same as distances, so no root is taken.
			double distance = (px - center[0]) * (px - center[0]) + (py - center[1]) * (py - center[1]);
			if (distance < best) {
				best = distance;
				bestX = px;
				bestY = py;
			}
		}
		return new double[] {bestX, bestY, 1};
	}
}
