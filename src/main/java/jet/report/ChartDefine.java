package jet.report;

/**
 * What one chart shows of its data: the column of its categories (x), of its values (y) and, for
 * a 3D chart, of its series (z), whether the categories and the series are groups, and the object
 * that owns the chart.
 */
public class ChartDefine {
	public String x;
	public String y;
	public String z;
	public boolean xGroup;
	public boolean zGroup;
	public boolean b3D;
	public Object owner;

	/**
	 * Leaves every column null and every flag false, to be set field by field.
	 */
	public ChartDefine() {
	}

	public ChartDefine(String x, String y, String z, boolean xGroup, boolean zGroup, boolean b3D, Object owner) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.xGroup = xGroup;
		this.zGroup = zGroup;
		this.b3D = b3D;
		this.owner = owner;
	}
}
