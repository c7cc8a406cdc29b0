package jet.export.excel.tool;

/**
 * A span on one axis: its starting point and its dimension (a column's x and width, or a row's
 * y and height). PDTable keeps one PD for each distinct span.
 */
public class PD {
	private int point;
	private int dimension;

	public PD(int point, int dimension){
		this.point = point;
		this.dimension = dimension;
	}

	public int getPoint(){
		return point;
	}

	public int getDimension(){
		return dimension;
	}

	/**
	 * Tells whether this span starts at point and has the given dimension.
	 */
	public boolean isSpan(int point, int dimension){
		return this.point == point && this.dimension == dimension;
	}
}
