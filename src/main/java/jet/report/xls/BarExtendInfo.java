/*
 * Abstract base for bar-chart settings that are always built as 3D with a new Info3D. The
 * constructor turns off perspective in that Info3D and enables clustering only for the horizontal
 * or vertical normal styles, where cluster starts at 0; for all other styles it starts at 100.
 * perspective starts at 150, and TRUE3D is stored as style 0.
 */
package jet.report.xls;

public abstract class BarExtendInfo extends ChartTypeInfo {
	public static final short HNORMAL = 1;

	public static final short VNORMAL = 0;

	public static final short HSTACKED = 3;
	
	public static final short VSTACKED = 2;
	
	public static final short HF100STACKED = 7;
	
	public static final short VF100STACKED = 6;
	
	public static final short TRUE3D = 10;

	short style;
	
	short cluster;
	
	short perspective;
	
	public BarExtendInfo(short type, short style) {
		super(type, true, new Info3D());		
		if (style == HNORMAL || style == VNORMAL)
			info3D.setCluster(true);
		info3D.setPerspective(false);
		if (style == HNORMAL || style == VNORMAL)
			cluster = 0;
		else
			cluster = 100;
		perspective = 150;
		this.style = style == TRUE3D ? 0 : style;
	}

	@Override
	public abstract int getChartType();

	
	/**
	 * Returns the stored value negated, and setSpbBars negates again, so a round trip keeps the
	 * value; e.g. a stacked chart's initial cluster of 100 reads back as -100.
	 */
	public short getSpbBars() {
		return (short) -cluster;
	}

	
	public void setSpbBars(short spBars) {
		this.cluster = (short) -spBars;
	}

	
	public short getSpbCats() {
		return perspective;
	}

	
	public void setSpbCats(short spbCats) {
		this.perspective = spbCats;
	}

	public short getStyle() {
		return style;
	}

	public void setStyle(short style) {
		this.style = style;
	}

	/**
	 * Always false here, whatever the style.
	 */
	public boolean hasShadow() {
		return false;
	}
}
