/*
 * Plain settings for one drawn shape: location, shape type, line style, color, background color,
 * line weight and corner. The shorter constructors fill in defaults down the chain: weight comes
 * in as an int, bgColor becomes -1 and corner becomes -1.0.
 */
package jet.report.xls;

public class ShapesInfo {
	public static final int LINE = 1;
	public static final int RECTANGLE = 2;
	public static final int OVAL = 3;
	public static final int ARC = 4;
	public static final int ROUNDBOX = 30;
	public static final short SOLID = 0;
	public static final short DOT = 2;
	public static final short DASH = 6;
	public static final short DASH_DOT = 8;
	public static final short LDASH = 7;
	public static final short LDASH_DOT = 9;
	public static final short LDASH_DOT_DOT = 10;
	public static final short NONE = -1;
	ChartLocInfo shapeLoc;
	int type;
	int color;
	int bgColor;
	float weight;
	short style;
	/**
	 * -1.0 is the default whenever no corner is passed, including in the no-argument constructor.
	 */
	double corner = -1.0D;

	public ShapesInfo() {
	}

	/**
	 * Note the order: style comes before color, and weight comes before bgColor.
	 */
	public ShapesInfo(ChartLocInfo paramChartLocInfo, int paramInt1,
			short paramShort, int paramInt2, float paramFloat, int paramInt3,
			double paramDouble) {
		this.shapeLoc = paramChartLocInfo;
		this.type = paramInt1;
		this.style = paramShort;
		this.color = paramInt2;
		this.weight = paramFloat;
		this.bgColor = paramInt3;
		this.corner = paramDouble;
	}

	public ShapesInfo(ChartLocInfo paramChartLocInfo, int paramInt1,
			short paramShort, int paramInt2, float paramFloat, int paramInt3) {
		this(paramChartLocInfo, paramInt1, paramShort, paramInt2, paramFloat,
				paramInt3, -1.0D);
	}

	public ShapesInfo(ChartLocInfo paramChartLocInfo, int paramInt1,
			short paramShort, int paramInt2, int paramInt3) {
		// The last int becomes weight, not bgColor, and bgColor is set to -1.
		this(paramChartLocInfo, paramInt1, paramShort, paramInt2, paramInt3, -1);
	}

	public ChartLocInfo getShapeLoc() {
		return this.shapeLoc;
	}

	public void setShapeLoc(ChartLocInfo paramChartLocInfo) {
		this.shapeLoc = paramChartLocInfo;
	}

	public void setCorner(double paramDouble) {
		this.corner = paramDouble;
	}

	public double getCorner() {
		return this.corner;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int paramInt) {
		this.type = paramInt;
	}

	public short getStyle() {
		return this.style;
	}

	public void setStyle(short paramShort) {
		this.style = paramShort;
	}

	public int getColor() {
		return this.color;
	}

	public void setColor(int paramInt) {
		this.color = paramInt;
	}

	public int getBgColor() {
		return this.bgColor;
	}

	public void setBgColor(int paramInt) {
		this.bgColor = paramInt;
	}

	/**
	 * Truncates the stored float, e.g. 1.5 passed to the full constructor reads back as 1.
	 */
	public int getWeight() {
		return (int) this.weight;
	}

	public void setWeight(int paramInt) {
		// Stores a whole number, so a fraction given through a constructor is lost once this is
		// called.
		this.weight = paramInt;
	}
}
