/*
 * Describes a chart rectangle's fill and border and turns them into a list of chart records: a
 * Frame followed by a Begin/End block that holds one LineFormat and the area format records. A
 * border or fill that was never set is replaced by default records built on each call. Subclasses
 * override isRound and getBorderOption to change the rounded flag passed to the area records and
 * the frame option.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.chart.RectInfo;
import jet.export.excel.imp.xls.BorderInfo;
import jet.export.excel.imp.xls.FillInfoImp;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.AreaFormat;
import jet.export.excel.imp.xls.chart.Frame;
import jet.export.excel.imp.xls.chart.LineFormat;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.End;

class RectInfoImp implements RectInfo {
	private FillInfoImp fillInfo;

	private BorderInfo borderInfo;

	protected GlobalWorksheet gws;

	RectInfoImp(GlobalWorksheet gws) {
		this.gws = gws;
	}

	protected boolean isRound() {
		return false;
	}

	protected short getBorderOption() {
		return 0;
	}

	public void setAreaInfo(FillInfo area) {
		// The casts require this package's FillInfoImp and BorderInfo; a null value is stored and
		// later selects the defaults.
		fillInfo = (FillInfoImp) area;
	}

	FillInfoImp getFillInfo() {
		return fillInfo;
	}

	public void setBorderInfo(LineStyle border) {
		borderInfo = (BorderInfo) border;
	}

	BorderInfo getBorderInfo() {
		return borderInfo;
	}

	/**
	 * Without a border, a new default LineFormat is built on each call instead of being cached.
	 */
	LineFormat getLineFormat() {
		BorderInfo bi = getBorderInfo();
		if (bi != null) {
			return bi.getFormat();
		} else {
			return new LineFormat(0, (short) 5, (short) -1, (short) 0x8, (short) 0x4d);
		}
	}

	/**
	 * A set fill supplies its own records for the current rounded flag; otherwise a single default
	 * AreaFormat gets the same flag.
	 */
	List getAreaFormats() {
		List al = new ArrayList<>();
		boolean isRound = isRound();
		FillInfoImp fill = getFillInfo();
		if (fill != null) {
			al.addAll(fill.getAreaRecords(isRound));
		} else {
			AreaFormat af = new AreaFormat(0xffffff, 0, (short) 1, (short) 1, (short) 0x9, (short) 8);
			af.setIsRound(isRound);
			al.add(af);
		}
		return al;
	}

	/**
	 * The order of records is fixed: Frame, Begin, line format, area formats, End. With neither
	 * fill nor border set the list holds five records.
	 */
	public List getRectInfo() {
		List<Object> al = new ArrayList<>();
		al.add(new Frame(getBorderOption(), (short) 3));
		al.add(new Begin());
		al.add(getLineFormat());
		al.addAll(getAreaFormats());
		al.add(new End());
		return al;
	}

	public void setIsShadow(boolean isShadow) {
		// not supported
	}
}
