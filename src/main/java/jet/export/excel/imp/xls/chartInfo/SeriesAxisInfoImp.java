/*
 * Series axis settings: label and tick-mark intervals with range checks, and reverse order kept as
 * one bit in the inherited op option word.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

class SeriesAxisInfoImp extends AxisInfoImp implements SeriesAxisInfo {
	private static final short REVERSE_ORDER_BIT = 0x0004;

	private int labelInterval = 1;

	private int tickMarkInterval = 1;

	SeriesAxisInfoImp(GlobalWorksheet worksheet) {
		super(worksheet);
	}

	public void setLabelInterval(int interval) {
		// Values of 1 or less, or above 0x7CFF, are ignored and the previous interval kept: 0
		// leaves 1, while 40 is stored. The bound keeps the short cast in the getter exact.
		if (interval <= 1 || interval > 0x7CFF) {
			return;
		}
		labelInterval = interval;
	}

	short getLabelInterval() {
		return (short) labelInterval;
	}

	public void setTickMarkInterval(int interval) {
		if (interval <= 1 || interval > 0x7CFF) {
			return;
		}
		tickMarkInterval = interval;
	}

	short getTickMarkInterval() {
		return (short) tickMarkInterval;
	}

	public void setIsReverseOrder(boolean switchOrder) {
		if (switchOrder) {
			// Only bit 0x0004 is set or cleared; the other option bits keep their values.
			op |= REVERSE_ORDER_BIT;
		} else {
			op &= ~REVERSE_ORDER_BIT;
		}
	}
}
