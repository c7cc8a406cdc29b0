/*
 * Stores y-axis scale values along with five "automatic" bits in autoFlags, covering min, max,
 * major, minor and cross. The value setters treat zero as "automatic": a zero max, min or cross
 * sets its flag, and any other value clears it. The flag setters OR in or mask out one bit and
 * leave the rest unchanged.
 */
package jet.report.xls;

public class YAxisInfo extends AxisInfo {

	public static final byte NONE = 0x0;
	public static final byte INSIDE = 0x1;
	public static final byte OUTSIDE = 0x2;
	public static final byte CROSS = 0x3;
	private static final short AUTO_MIN_FLAG = 1;
	private static final short AUTO_MAX_FLAG = 2;
	private static final short AUTO_MAJOR_FLAG = 4;
	private static final short AUTO_MINOR_FLAG = 8;
	private static final short AUTO_CROSS_FLAG = 16;
	double maxValue, minValue, increment, crossValue;
	short autoFlags;

	public YAxisInfo() {
		// 31 is 1+2+4+8+16, so every automatic bit starts set.
		autoFlags = 31;
	}

	public YAxisInfo(LineFormatInfo axisLine, FontInfo fontInfo,
			byte lineStyle, short textBackground, boolean isAutoText, double max,
			double min, double crossValue) {
		super(axisLine, fontInfo, lineStyle, textBackground, isAutoText);
		maxValue = max;
		minValue = min;
		this.crossValue = crossValue;
		// 12 sets only AUTO_MAJOR and AUTO_MINOR; min, max and cross become automatic below only
		// when passed as 0. For example, max=100, min=0 and cross=5 give 12|1=13.
		autoFlags = 12;
		if(max == 0){
			setAutoMax(true);
		}
		if(min == 0){
			setAutoMin(true);
		}
		if(crossValue == 0){
			setAutoCross(true);
		}
	}

	public void setMaxValue(double max) {
		maxValue = max;
		if (max == 0) {
			setAutoMax(true);
		}else{
			setAutoMax(false);
		}
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMinValue(double min) {
		minValue = min;
		if (min == 0) {
			setAutoMin(true);
		}else{
			setAutoMin(false);
		}
	}

	public double getMinValue() {
		return minValue;
	}

	public void setIncrement(double inc) {
		increment = inc;
		// A zero increment leaves AUTO_MAJOR as it was, while a nonzero one clears it; this setter
		// never sets the bit.
		if (inc != 0) {
			setAutoMajor(false);
		}
	}

	public double getIncrement() {
		return increment;
	}

	public void setCrossValue(double cross) {
		crossValue = cross;
		if (cross == 0) {
			setAutoCross(true);
		}else{
			setAutoCross(false);
		}
	}

	public double getCrossValue() {
		return crossValue;
	}
	
	public boolean isAutoMin() {
		return (autoFlags & AUTO_MIN_FLAG) == 1;
	}

	public void setAutoMin(boolean isAuto) {
		autoFlags = (short)(isAuto ? (autoFlags | AUTO_MIN_FLAG)
				: (autoFlags & ~AUTO_MIN_FLAG));
	}

	public boolean isAutoMax() {
		return (autoFlags & AUTO_MAX_FLAG) == AUTO_MAX_FLAG;
	}

	public void setAutoMax(boolean isAuto) {
		autoFlags = (short)(isAuto ? (autoFlags | AUTO_MAX_FLAG)
				: (autoFlags & ~AUTO_MAX_FLAG));
	}

	public boolean isAutoMajor() {
		return (autoFlags & AUTO_MAJOR_FLAG) == AUTO_MAJOR_FLAG;
	}

	public void setAutoMajor(boolean isAuto) {
		autoFlags = (short)(isAuto ? (autoFlags | AUTO_MAJOR_FLAG)
				: (autoFlags & ~AUTO_MAJOR_FLAG));
	}

	public boolean isAutoMinor() {
		return (autoFlags & AUTO_MINOR_FLAG) == AUTO_MINOR_FLAG;
	}

	public void setAutoMinor(boolean isAuto) {
		autoFlags = (short)(isAuto ? (autoFlags | AUTO_MINOR_FLAG)
				: (autoFlags & ~AUTO_MINOR_FLAG));
	}

	public boolean isAutoCross() {
		return (autoFlags & AUTO_CROSS_FLAG) == AUTO_CROSS_FLAG;
	}

	public void setAutoCross(boolean isAuto) {
		autoFlags = (short)(isAuto ? (autoFlags | AUTO_CROSS_FLAG)
				: (autoFlags & ~AUTO_CROSS_FLAG));		
	}
}
