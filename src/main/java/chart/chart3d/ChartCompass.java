package chart.chart3d;

/**
 * Tells which faces of a box the viewer sees once the box is turned. A box is given by the
 * screen points of its bottom corners and, four rows on, of the corners above them, both in the
 * same turn; its faces pair up as bottom (bit 0) and top (bit 1), front (bit 2) and back (bit
 * 3), left (bit 4) and right (bit 5). A face shows where its corners, as seen, run the way they
 * run on a face turned towards the viewer.
 */
public class ChartCompass
{
	private static final int FACES[][] = {
		{0, 3, 2, 1},	// bottom
		{4, 5, 6, 7},	// top
		{0, 1, 5, 4},	// front
		{2, 3, 7, 6},	// back
		{3, 0, 4, 7},	// left
		{1, 2, 6, 5}	// right
	};

	/**
	 * @param points the screen points of the box, bottom corners from offset on, then the four
	 * corners above them
	 * @return the faces shown, a bit each
	 */
	public int shownFace(float points[][], int offset)
	{
		int mask = 0;
		// With fewer than 8 points from offset, no face shows.
		if (points == null || points.length < offset + 8)
			return mask;
		for (int f = 0; f < FACES.length; f++)
			if (area(points, offset, FACES[f]) < 0)
				mask |= 1 << f;
		return mask;
	}

	/**
	 * The signed area of the face as seen (the y of the screen points grows upwards here).
	 */
	private static float area(float points[][], int offset, int face[])
	{
		float sum = 0F;
		for (int i = 0; i < face.length; i++) {
			float a[] = points[offset + face[i]];
			float b[] = points[offset + face[(i + 1) % face.length]];
			// The shoelace sum: (0,0), (1,0), (1,1), (0,1) in that order gives 1.
			sum += a[0] * b[1] - b[0] * a[1];
		}
		return sum / 2;
	}

	/**
	 * @return the corners of the face (bottom 0, top 1, front 2, back 3, left 4, right 5) among
	 * the eight corners of a box
	 */
	public static int[] getFace(int face)
	{
		// Returns the shared array, so changing it changes every later lookup.
		return FACES[face];
	}
}
