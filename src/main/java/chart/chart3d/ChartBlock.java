package chart.chart3d;

import chart.ChartObject;

/**
 * A solid of a chart given by its corner points: vertex holds the points in chart space
 * ({x, y, z} each), tVertex the points on the screen ({x, y}) once transform has turned them. A
 * subclass makes vertex as long as it needs and fills it with addVertex, point after point; a
 * solid that does not know its size beforehand lets addVertex make and grow the arrays.
 */
public abstract class ChartBlock extends ChartObject
{
	public float vertex[][];
	public float tVertex[][];
	/** The array addVertex fills, and the next row of it. */
	private float filling[][];
	private int next;

	/**
	 * Puts the point in the next row of vertex; a vertex array made anew is filled from its
	 * first row.
	 */
	public void addVertex(float x, float y, float z)
	{
		// A vertex array the subclass assigns afresh differs from filling, so it is filled from
		// row 0. Without one, 8 rows are made.
		if (vertex == null || filling != vertex) {
			if (vertex == null)
				vertex = new float[8][3];
			filling = vertex;
			next = 0;
		}
		// Full arrays double, 8 to 16 to 32, and the old rows are carried over. tVertex is dropped
		// so transform remakes it at the new length. Rows never filled stay 0, 0, 0 and are turned
		// too.
		if (next == vertex.length) {
			// a solid whose size is known only as it is built grows its arrays
			float grown[][] = new float[vertex.length * 2][];
			System.arraycopy(vertex, 0, grown, 0, vertex.length);
			for (int i = vertex.length; i < grown.length; i++)
				grown[i] = new float[3];
			vertex = grown;
			filling = vertex;
			tVertex = null;
		}
		vertex[next][0] = x;
		vertex[next][1] = y;
		vertex[next][2] = z;
		next++;
	}

	/**
	 * Turns the points by the matrix and keeps the x and y of each as its screen point.
	 */
	public void transform(ChartMatrix matrix)
	{
		// A missing or short tVertex is remade; a longer one is kept, and the loop stops at the
		// shorter array.
		if (tVertex == null || tVertex.length < vertex.length)
			tVertex = new float[vertex.length][2];
		for (int i = 0; i < vertex.length && i < tVertex.length; i++) {
			double p[] = matrix.transform(vertex[i][0], vertex[i][1], vertex[i][2]);
			tVertex[i][0] = (float) p[0];
			tVertex[i][1] = (float) p[1];
		}
	}
}
