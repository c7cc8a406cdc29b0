/*
 * Keeps three x-axis options as bits of one short: AXIS_BETWEEN is set by default. Each setter ORs
 * in or masks out only its own bit, and getFlags returns the combined value.
 */
package jet.report.xls;

public class XAxisInfo extends AxisInfo {

	private static final short AXIS_BETWEEN_FLAG = 1;
	private static final short AXIS_MAX_FLAG = 2;
	private static final short REVERSE_ORDER_FLAG = 4;
	private short flags = 0x1;

	public XAxisInfo() {
	}

	public void setIsYAxisBetween(boolean isYAxisBtnCats) {
		flags = (short)(isYAxisBtnCats ? (flags | AXIS_BETWEEN_FLAG)
				: (flags & ~AXIS_BETWEEN_FLAG));
	}

	public void setIsReverseOrder(boolean isReverse) {
		flags = (short)(isReverse ? (flags | REVERSE_ORDER_FLAG)
				: (flags & ~REVERSE_ORDER_FLAG));
	}

	short getFlags() {
		return flags;
	}

	public void setIsYAxisMax(boolean isYAxisMax) {
		flags = (short)(isYAxisMax ? (flags | AXIS_MAX_FLAG) : (flags & ~AXIS_MAX_FLAG));
	}

}
