/*
 * Holds one worksheet of an xls workbook as ordered lists of records, and can write it out, save
 * it or load it back. Records that come before the cells sit in headRecords. Cells sit in per-row
 * lists in cellRows, and Row records sit in rows. Everything after the rows sits in tailRecords,
 * including drawings, charts, hyperlinks and merge regions. Cell, label and chart methods ask a
 * GlobalWorksheet for shared strings, fonts, number formats and palette colors. Pictures, shapes
 * and charts are inserted at drawingPos, so the order of those calls fixes the order of the output
 * stream. writeTo emits the stream, and saveTo and loadFrom exchange the same records plus a short
 * header through a RandomAccessFile.
 */
package jet.report.xls;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.export.excel.imp.xls.Formula;
import jet.export.excel.imp.xls.GradientInfo;
import jet.export.excel.imp.xls.HLink;
import jet.export.excel.imp.xls.Info;
import jet.export.excel.imp.xls.PatternInfo;
import jet.export.excel.imp.xls.TextureInfo;
import jet.export.excel.imp.xls.Tool;
import jet.export.excel.imp.xls.chart.Ai;
import jet.export.excel.imp.xls.chart.Area;
import jet.export.excel.imp.xls.chart.AreaFormat;
import jet.export.excel.imp.xls.chart.AttachedLabel;
import jet.export.excel.imp.xls.chart.Axcext;
import jet.export.excel.imp.xls.chart.AxesUsed;
import jet.export.excel.imp.xls.chart.AxisLineFormat;
import jet.export.excel.imp.xls.chart.AxisParent;
import jet.export.excel.imp.xls.chart.Bar;
import jet.export.excel.imp.xls.chart.BoPPoP;
import jet.export.excel.imp.xls.chart.CaterRange;
import jet.export.excel.imp.xls.chart.Chart3D;
import jet.export.excel.imp.xls.chart.Chart;
import jet.export.excel.imp.xls.chart.ChartFormat;
import jet.export.excel.imp.xls.chart.ChartLine;
import jet.export.excel.imp.xls.chart.DataFormat1;
import jet.export.excel.imp.xls.chart.DefaultText;
import jet.export.excel.imp.xls.chart.DropBar;
import jet.export.excel.imp.xls.chart.Fbi;
import jet.export.excel.imp.xls.chart.Fontx;
import jet.export.excel.imp.xls.chart.Frame;
import jet.export.excel.imp.xls.chart.GelFrame;
import jet.export.excel.imp.xls.chart.GradientDescribe;
import jet.export.excel.imp.xls.chart.Ifmt;
import jet.export.excel.imp.xls.chart.Legend;
import jet.export.excel.imp.xls.chart.Line;
import jet.export.excel.imp.xls.chart.LineFormat;
import jet.export.excel.imp.xls.chart.MarkerFormat;
import jet.export.excel.imp.xls.chart.ObjectLink;
import jet.export.excel.imp.xls.chart.PatternDescribe;
import jet.export.excel.imp.xls.chart.Text;
import jet.export.excel.imp.xls.chart.TextureDescribe;
import jet.export.excel.imp.xls.chart.Tick;
import jet.export.excel.imp.xls.chart.Unknown1;
import jet.export.excel.imp.xls.chart.Unknown2;
import jet.export.excel.imp.xls.chart.Unknown3;
import jet.export.excel.imp.xls.chart.Unknown4;
import jet.export.excel.imp.xls.chart.Unknown5;
import jet.export.excel.imp.xls.chart.Unknown6;
import jet.export.excel.imp.xls.chart.Unknown7;
import jet.export.excel.imp.xls.chart.Unknown8;
import jet.export.excel.imp.xls.chart.Unknown9;
import jet.export.excel.imp.xls.chart.ValueRange;

import jet.report.xls.chart.Axis;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.ChartDataLabelExt;
import jet.report.xls.chart.End;
import jet.report.xls.chart.Pie;
import jet.report.xls.chart.PieFormat;
import jet.report.xls.chart.PlotArea;
import jet.report.xls.chart.PlotGrowth;
import jet.report.xls.chart.Pos;
import jet.report.xls.chart.Radar;
import jet.report.xls.chart.RadarArea;
import jet.report.xls.chart.Scatter;
import jet.report.xls.chart.SerFormat;
import jet.report.xls.chart.Series;
import jet.report.xls.chart.SeriesText;
import jet.report.xls.chart.SertoCrt;
import jet.report.xls.chart.ShtProps;
import jet.report.xls.chart.SiIndex;
import jet.report.xls.chart.Surface;
import jet.report.xls.chart.Units;

import util.RandomAccessStream;

public class Worksheet
{
	/**
	 * Records written before the cells, in output order. The public constructor fills 21 of them,
	 * ending with Dimensions. ColInfo records are later inserted just ahead of Dimensions, at
	 * colInfoPos.
	 */
	ArrayList headRecords = new ArrayList(20);
	/**
	 * Maps an Integer row number to an ArrayList of cells kept sorted by column, which
	 * insertPosition relies on. Every key here also has a Row in rows, because addCell calls
	 * ensureRow before touching the list.
	 */
	Hashtable cellRows = new Hashtable();
	/**
	 * Records written after the Row records. Pictures, shapes and charts go in at drawingPos.
	 * Hyperlinks, tips and merge records go just before the last entry, and a Pane goes just after
	 * Window2.
	 */
	ArrayList tailRecords = new ArrayList(8);
	/**
	 * ColInfo entries in the same relative order as their copies in headRecords. setColumnWidth
	 * computes the headRecords position of a new entry from its index here, so the two orders must
	 * stay in step.
	 */
	ArrayList colInfos = new ArrayList(4);
	/**
	 * Maps a label's text to the cell whose text or shared index later identical labels reuse.
	 * That is the first BLabel, or the LabelSST that replaces it in this map once the text has
	 * moved to the shared table.
	 */
	Hashtable textCells = new Hashtable();
	/**
	 * Maps a BLabel already placed in a row to the shared-string index its text received when the
	 * same text appeared a second time. converLabel later replaces those cells with LabelSST
	 * records.
	 */
	Hashtable labelsToShare = new Hashtable();
	/**
	 * Index in tailRecords where the next picture, shape or chart record goes. It starts at 0, so
	 * drawings land ahead of Window2 and the other records the constructor put in tailRecords.
	 * Every insert through it moves it on by one, and saveTo and loadFrom carry it across a save.
	 */
	private int drawingPos = 0;
	/**
	 * Index in headRecords that Dimensions occupies. It grows by one with each ColInfo inserted in
	 * front of Dimensions.
	 */
	private int colInfoPos = 0;
	/**
	 * Insert point for Fbi records inside the chart stream currently being built. Only addFbi
	 * advances it.
	 */
	private int fbiPos = 0;
	/**
	 * This class only zeroes, saves and reloads this value, so it passes through unchanged.
	 */
	int sheetFlags;
	/**
	 * Sheet name without surrounding double quotes, or null until setSheetName or loadFrom sets
	 * it.
	 */
	String name = null;

	/**
	 * Zero-based position of the sheet in the workbook, set by loadFrom. It is used for the
	 * generic name Sheet(index + 1) and is passed to reserveSheets when a formula is stored.
	 */
	int sheetIndex;
	/**
	 * Milliseconds from System.currentTimeMillis at the latest change or load. Most mutators
	 * refresh it.
	 */
	long lastAccessTime;
	/**
	 * Set to true by the mutators. It is set to false at the end of loadFrom, and at the end of
	 * loadChartRecords when the file ends inside a chart.
	 */
	boolean modified;
	/**
	 * Count of drawing objects already placed. While it is 0, the next picture, shape or chart
	 * becomes firstDrawing and carries the long header. Otherwise the short header is used and
	 * firstDrawing's sizes are grown.
	 */
	int drawingCount;
	private boolean frozen = false;
	/**
	 * When a freeze is active, holds the pane top and left values actually used, at indexes 0 and
	 * 1. Otherwise it is null.
	 */
	private short[] frozenCells = null;
	public static final byte X = 0;
	public static final byte Y = 1;
	/**
	 * Maps an Integer row number to its Row record. putRow widens the row range of dimensions for
	 * every row stored here, and the writers rely on that when they scan the range.
	 */
	private Hashtable rows = new Hashtable();

	/**
	 * Each field points at a record object that is also held in headRecords or tailRecords. The
	 * setters change the written output by editing these objects in place, without touching the
	 * lists.
	 */
	CalcMode calcMode; CalcCount calcCount; RefMode refMode; Iteration iteration; Delta delta; SaveRecalc saveRecalc; PrintHeaders printHeaders; PrintGridlines printGridlines; GridSet gridSet; DefRowHeight defRowHeight; WsBool wsBool; Header headerRecord; Footer footerRecord; Hcenter hcenter; Vcenter vcenter; DefColWidth defColWidth; Dimensions dimensions; MergeCells mergeCells; Index indexRecord; Window2 window2; MsoDrawing firstDrawing;
	/**
	 * Page setup record also held in headRecords. loadFrom replaces it with the one it reads.
	 */
	private Setup setup = null;
	/**
	 * Zoom record held in tailRecords. setZoomValue writes its numerator and denominator.
	 */
	private Scl scl;

	/**
	 * Package constructor for sheets filled by the loader. No records or record fields are
	 * created, so loadFrom(RandomAccessFile, RandomAccessStream, int) must run before use.
	 */
	Worksheet()
	{
		this.sheetFlags = 0;
		this.drawingCount = 0;
	}
	/**
	 * Builds a blank sheet. headRecords holds the records before the cells, ending with Dimensions at
	 * index 20, the value of colInfoPos. tailRecords holds Window2, Scl, Selection and Eof. Eof must stay
	 * last because hyperlinks and merge records are inserted before it. The sheetName argument is
	 * not stored here.
	 */
	public Worksheet(String sheetName)
	{
		this.sheetFlags = 0;
		this.headRecords.add(new Bof((short)16, (short)3515, 193));
		this.indexRecord = new Index();
		this.headRecords.add(this.indexRecord);
		this.calcMode = new CalcMode();
		this.calcMode.mode = 1;
		this.headRecords.add(this.calcMode);
		this.calcCount = new CalcCount();
		this.calcCount.count = 100;
		this.headRecords.add(this.calcCount);
		this.refMode = new RefMode();
		this.refMode.mode = 1;
		this.headRecords.add(this.refMode);
		this.iteration = new Iteration();
		this.headRecords.add(this.iteration);
		this.delta = new Delta();
		this.delta.maxChange = 1.E-3D;
		this.headRecords.add(this.delta);
		this.saveRecalc = new SaveRecalc();
		this.saveRecalc.recalc = 1;
		this.headRecords.add(this.saveRecalc);
		this.printHeaders = new PrintHeaders();
		this.headRecords.add(this.printHeaders);
		this.printGridlines = new PrintGridlines();
		this.headRecords.add(this.printGridlines);
		this.gridSet = new GridSet();
		this.gridSet.gridSet = 1;
		this.headRecords.add(this.gridSet);
		this.headRecords.add(new Guts((short)0, (short)0, (short)0, (short)0));
		this.defRowHeight = new DefRowHeight();
		this.defRowHeight.options = 0;
		this.defRowHeight.height = 255;
		this.headRecords.add(this.defRowHeight);
		this.wsBool = new WsBool();
		this.wsBool.flags = 1217;
		this.headRecords.add(this.wsBool);
		this.headerRecord = new Header("");
		this.headRecords.add(this.headerRecord);
		this.footerRecord = new Footer("");
		this.headRecords.add(this.footerRecord);
		this.hcenter = new Hcenter();
		this.headRecords.add(this.hcenter);
		this.vcenter = new Vcenter();
		this.headRecords.add(this.vcenter);
		this.setup = new Setup((short)1, (short)100, (short)1, (short)1, (short)1, (short)2, (short)1200, (short)1200, 0.5D, 0.5D, (short)0);
		this.headRecords.add(this.setup);
		this.defColWidth = new DefColWidth();
		this.defColWidth.width = 8;
		this.headRecords.add(this.defColWidth);
		this.dimensions = new Dimensions();
		this.colInfoPos = 20;
		this.headRecords.add(this.dimensions);
		// Window2 is the first tail record of a new sheet. setFreezePane and clearFreeze look it
		// up in tailRecords by identity, because drawings inserted at drawingPos 0 push it further
		// back.
		this.window2 = new Window2((short)1718, (short)0, (short)0, 64, (short)0, (short)0);
		this.tailRecords.add(this.window2);
		this.scl = new Scl((short)1, (short)1);
		this.tailRecords.add(this.scl);
		this.tailRecords.add(new Selection((byte)3, (short)0, (short)0, (short)0, (short)1));
		this.tailRecords.add(new Eof());
		this.drawingCount = 0;
		this.lastAccessTime = System.currentTimeMillis();
		// A newly built sheet starts out marked as modified. A loaded sheet is marked unchanged by
		// loadFrom.
		this.modified = true;
	}

	/**
	 * protectedSheet is set when the name arrived wrapped in double quotes. title then keeps that
	 * quoted form, which replaceSheetNames searches for in formulas and saveTo stores.
	 */
	boolean protectedSheet = false; String title;
	/**
	 * A name wrapped in double quotes is stored without them in name. The quoted form is kept in
	 * title and protectedSheet is set, so replaceSheetNames can swap the quoted form inside formulas. A name without
	 * both quotes is stored as is.
	 */
	public void setSheetName(String sheetName)
	{
		this.name = sheetName;
		this.lastAccessTime = System.currentTimeMillis();

		// For example, the argument "Q1" wrapped in quotes leaves name as Q1, keeps the quoted
		// form in title and sets protectedSheet. A name quoted on one side only is kept as given.
		if ((this.name != null) && (this.name.startsWith("\"")) && (this.name.endsWith("\"")))
		{
			this.protectedSheet = true;
			this.title = sheetName;
			this.name = this.name.substring(1, this.name.length() - 1);
		}
		this.modified = true;
	}

	/**
	 * Ignores zero or negative values. Otherwise it clamps the zoom to 10..400 and stores it as a
	 * reduced fraction over 100. For example, 150 has gcd 50 with 100 and gives 3/2, 400 gives
	 * 4/1, and 10 gives 1/10.
	 */
	public void setZoomValue(int zoomValue)
	{
		if (zoomValue <= 0) {
			return;
		}
		if (zoomValue < 10) {
			zoomValue = 10;
		}
		if (zoomValue > 400) {
			zoomValue = 400;
		}

		int v = gcd(zoomValue, 100);

		short xv = (short)(zoomValue / v);
		short yv = (short)(100 / v);
		this.scl.numerator = xv;
		this.scl.denominator = yv;
	}

	// greatest common divisor by repeated subtraction
	private int gcd(int first, int second) {
		int larger;
		int smaller;
		if (first >= second) {
			larger = first;
			smaller = second;
		} else {
			larger = second;
			smaller = first;
		}
		// Each step replaces the larger value by the difference, so the pair shrinks until one
		// side is 0. For example, 150 and 100 become 100 and 50, then 50 and 50, then 50 and 0,
		// and 50 is returned.
		if (smaller == 0) {
			return larger;
		} else {
			return gcd(smaller, larger - smaller);
		}
	}

	public void setPrintLandscape(boolean value)
	{
		if (value)
			this.setup.setLandscape(false);
		else
			this.setup.setLandscape(true);
	}

	/**
	 * Adds a Pane record straight after Window2, wherever it sits in tailRecords. The position depends on which
	 * sides are positive: both gives mode 0, left only gives mode 1 with top 0, top only gives
	 * mode 2 with left 0. When neither is positive, 5 and 5 with mode 0 are used. Each call
	 * inserts another Pane, so clearFreeze removes only the one directly after Window2.
	 */
	public void setFreezePane(short top, short left)
	{
		this.frozenCells = new short[2];
		this.window2.setFrozen(true);
		short paneTop = top; short paneLeft = left; int mode;
		// For example, top 3 and left 0 take the third branch. That gives a Pane at 3, 0 with mode
		// 2 and frozenCells {3, 0}. Top 0 and left 0 take the last branch and freeze at 5, 5.
		if (top > 0 && left > 0) {
			mode = 0;
		} else if (top <= 0 && left > 0) {
			paneTop = 0; mode = 1;
		} else if (left <= 0 && top > 0) {
			paneLeft = 0; mode = 2;
		} else {
			paneTop = 5; paneLeft = 5; mode = 0;
		}

		// The Pane goes right after Window2, whose index is looked up in tailRecords because drawings may
		// have been inserted in front.
		this.tailRecords.add(this.tailRecords.indexOf(this.window2) + 1, new Pane(paneTop, paneLeft, (byte)mode));

		this.frozenCells[0] = paneTop;
		this.frozenCells[1] = paneLeft;
		this.frozen = true;
	}

	/**
	 * Undoes setFreezePane by removing the record straight after Window2, which is the Pane.
	 */
	public void clearFreeze()
	{
		// Does nothing when no freeze is active, so the record after Window2 is only removed while
		// setFreezePane's Pane is known to sit there.
		if (this.frozen)
		{
			this.window2.setFrozen(false);
			this.tailRecords.remove(this.tailRecords.indexOf(this.window2) + 1);
			this.frozenCells = null;
			this.frozen = false;
		}
	}

	/**
	 * Returns the field itself, so a caller that changes the array changes the stored values. The
	 * result is null when no freeze is active.
	 */
	public short[] getFrozen()
	{
		return this.frozenCells;
	}

	public String getSheetName()
	{
		return this.name;
	}

	/**
	 * Used by loadFrom for Row records read from a stream. The record is keyed by its own row
	 * number through putRow, so dimensions grows to cover it.
	 */
	private void addRow(Row row)
	{
		putRow(new Integer(row.getRowNumber()), row);
	}

	// binary search for the insert position of the cell by column within a sorted row
	int insertPosition(ArrayList cells, Blank cell) {
		// Returns -1 only for a null list; addCell calls it only with an existing list. For a list
		// that is not empty, the result is either the index of the cell with the same column,
		// which gets replaced, or the index where the new cell is inserted to keep columns
		// ascending.
		if (cells == null) {
			return -1;
		}
		int size = cells.size();
		int column = cell.col;
		// An empty list or a column at or before the first cell gives 0. A cell with the first
		// cell's column therefore replaces it in addCell, and a smaller column is inserted in
		// front.
		if (size == 0) {
			return 0;
		} else if (column <= ((Blank)cells.get(0)).col) {
			return 0;
		} else if (column > ((Blank)cells.get(size - 1)).col) {
			// Past the last column, size is returned. A cell at the last column is found by the
			// search below, so addCell replaces it.
			return size;
		} else {
			// The search starts at 1 because each probe also reads the cell before mid. It returns
			// mid when the column lies strictly between the previous cell and mid, or equals mid's
			// column. For example, with columns 1, 4, 7 and target 5, mid 1 holds 4 < 5, so low
			// becomes 2. Then mid 2 has 4 < 5 < 7, and 2 is returned.
			int low = 1;
			int high = size - 1;
			while (low <= high){
				int mid = (low + high) / 2;
				Blank midCell = (Blank)cells.get(mid);
				Blank prevCell = (Blank)cells.get(mid - 1);
				boolean between = (midCell.col > column ? true : false) & (prevCell.col < column ? true : false);
				if (between){
					return mid;
				}
				if (midCell.col > column) {
					high = mid - 1;
				} else if (midCell.col < column) {
					low = mid + 1;
				} else {
					return mid;
				}
			}
			return -1;
		}
	}
	/**
	 * A default Row is created only when none exists, so a height set earlier by setRowHeight
	 * survives later cells added to the same row.
	 */
	private void ensureRow(Integer rowNumber)
	{
		if (!this.rows.containsKey(rowNumber))
			putRow(rowNumber, new Row(rowNumber.intValue(), (short)0, (short)1, (short)255, (short)0, (short)0, (short)0));
	}

	/**
	 * Stores a text cell. Identical strings are looked up in textCells so repeated text reuses one
	 * shared-string index. globalws.addString returns a 1-based position, hence the -1. The limit
	 * is 513 when the low bit of the label's flags is set and 258 otherwise. Longer text always goes to the shared
	 * table.
	 */
	public void addLabel(BLabel label, GlobalWorksheet globalws)
	{
		int seglen = label.label.getLength();
		String str = label.label.toString();
		// old is the cell already recorded for this exact text, or null when this sheet has not
		// seen the text before.
		Blank old = (Blank)this.textCells.get(str);

		// When the workbook shares labels, every label becomes a LabelSST right away, whatever its length.
		if (globalws.getShareLabel())
		{
			// In shared mode both length branches do the same work, except that the longer branch
			// first makes sure the workbook's shared table exists. In both, the first copy
			// registers the string and stores its LabelSST in textCells, and later copies reuse
			// that LabelSST's index.
			if (seglen <= ((label.label.flags & 0x1) == 1 ? 513 : 258))
			{
				if (old == null)
				{
					int index = globalws.addString(label.label.copy(), true) - 1;
					LabelSST sst = new LabelSST(label.row, label.col, label.ixfe, index);
					this.textCells.put(str, sst);
					addCell(sst);
				}
				else
				{
					int index = ((LabelSST)old).index;
					addCell(new LabelSST(label.row, label.col, label.ixfe, index));
				}
			}
			else
			{
				if (old == null)
				{
					if (globalws.sst == null) {
						globalws.resetSst();
					}
					int index = globalws.addString(label.label.copy(), true) - 1;
					LabelSST sst = new LabelSST(label.row, label.col, label.ixfe, index);
					this.textCells.put(str, sst);
					addCell(sst);
				}
				else
				{
					int index = ((LabelSST)old).index;
					addCell(new LabelSST(label.row, label.col, label.ixfe, index));
				}
			}
		}
		else if (seglen <= ((label.label.flags & 0x1) == 1 ? 513 : 258))
		{
			if (old == null)
			{
				this.textCells.put(str, label);
				addCell(label);
			}
			else if ((old instanceof BLabel))
			{
				if (globalws.sst == null) {
					globalws.resetSst();
				}
				int index = globalws.addString(((BLabel)old).label.copy(), true) - 1;
				this.labelsToShare.put(old, new Integer(index));
				LabelSST sst = new LabelSST(label.row, label.col, label.ixfe, index);
				this.textCells.put(str, sst);
				addCell(sst);
			}
			else if ((old instanceof LabelSST))
			{
				int index = ((LabelSST)old).index;
				addCell(new LabelSST(label.row, label.col, label.ixfe, index));
			}
		}
		else
		{
			if (old == null)
			{
				if (globalws.sst == null) {
					globalws.resetSst();
				}
				int index = globalws.addString(label.label.copy(), true) - 1;
				LabelSST sst = new LabelSST(label.row, label.col, label.ixfe, index);
				this.textCells.put(str, sst);
				addCell(sst);
			}
			else if ((old instanceof LabelSST))
			{
				int index = ((LabelSST)old).index;
				addCell(new LabelSST(label.row, label.col, label.ixfe, index));
			}

		}

		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	/**
	 * Hyperlink and tip records go just before the last entry of tailRecords, which must stay the Eof
	 * record.
	 */
	public void addHyperLink(HLink link)
	{
		this.tailRecords.add(this.tailRecords.size() - 1, link);
		Tip tip = link.getTip();
		if (tip != null)
		{
			this.tailRecords.add(this.tailRecords.size() - 1, tip);
		}
	}

	/**
	 * Places the link record ahead of Eof and makes sure the linked cell exists. With bfont, the
	 * cell style is the Xf index for a new Xf using that font. Without it, style 15 is used. An
	 * existing cell at the link position keeps its content and gets the style only when formatize
	 * is false. A missing cell is created as a label showing link.getValue() and goes through
	 * addLabel, so its text can be shared.
	 */
	public void addHyperLink(HLink link, GlobalWorksheet globalws, String alias, BFont bfont, boolean formatize)
	{
		int row = link.getRowF();
		short col = link.getColF();
		int ixfe = 15;

		this.tailRecords.add(this.tailRecords.size() - 1, link);

		if (bfont != null)
		{
			// The font is registered first so its index can go into the Xf, and getXfIndex then
			// gives the style index for that Xf.
			int index = globalws.getFontIndex(bfont);
			Xf xf = new Xf();
			xf.setFontIndex((short)index);
			ixfe = globalws.getXfIndex(xf);
		}

		Integer i = new Integer(row);
		ArrayList list = (ArrayList)this.cellRows.get(i);
		BLabel label;
		if (list != null)
		{
			int find = 0;
			int listsize = list.size();
			for (int a = 0; a < listsize; a++)
			{
				Blank b = (Blank)list.get(a);
				if (b.col == col)
				{
					if (!formatize)
					{
						b.setIxfe(ixfe);
					}

					find = 1;
					break;
				}
			}

			if (find == 0)
			{
				label = new BLabel(row, col, ixfe, link.getValue(), alias);
				addLabel(label, globalws);
			}
		}
		else
		{
			label = new BLabel(row, col, ixfe, link.getValue(), alias);
			addLabel(label, globalws);
		}

		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	/**
	 * Replaces each plain BLabel recorded in labelsToShare with a LabelSST that uses the shared index
	 * assigned when its text was seen again. The match is by row and column, so this must run
	 * before those cells are moved or replaced. The row list must still exist for every key.
	 */
	public void converLabel()
	{
		Enumeration enumx = this.labelsToShare.keys();
		while (enumx.hasMoreElements())
		{
			// Keys are the original BLabel objects. The cell is found again by row and column, and
			// any BLabel at that column in the row is replaced, whether or not it is the same
			// object.
			BLabel key = (BLabel)enumx.nextElement();
			int row = key.row;
			ArrayList list = (ArrayList)this.cellRows.get(new Integer(row));
			for (int a = 0; a < list.size(); a++)
			{
				Blank cell = (Blank)list.get(a);
				if (((cell instanceof BLabel)) && 
				  (key.col == cell.col))
				{
					int sst = ((Integer)this.labelsToShare.get(key)).intValue();
					list.set(a, new LabelSST(cell.row, cell.col, cell.ixfe, sst));
					this.cellRows.put(new Integer(row), list);
				}

			}

		}

		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	/**
	 * Adds or replaces a cell in its row's sorted list and makes sure a Row exists for it. A cell
	 * whose column matches an existing cell replaces it. The position checks below rely on insertPosition never
	 * returning -1 for an existing list.
	 */
	public void addCell(Blank blank)
	{
		Integer i = new Integer(blank.row);
		// ensureRow runs before the list is touched, so every row holding cells also has a Row
		// record. writeTo and saveTo emit a row's cells only when its Row exists.
		ensureRow(i);
		ArrayList b = (ArrayList)this.cellRows.get(i);
		if (b == null)
		{
			b = new ArrayList(28);
			b.add(blank);
			this.cellRows.put(i, b);
		}
		else
		{
			// For example, in a row with cells at columns 2 and 5, adding column 5 gets index 1
			// and replaces that cell. Column 3 gets index 1 and is inserted there. Column 9 gets
			// 2, which equals the size, so it is appended.
			int index = insertPosition(b, blank);
			if (b.size() == index)
			{
				b.add(index, blank);
			}
			else if (((Blank)b.get(index)).col != blank.col)
			{
				b.add(index, blank);
			}
			else
			{
				b.set(index, blank);
			}
		}

		// Dimensions fields firstColumn and lastColumn track the lowest and highest column seen, and they only ever
		// widen. Removing cells never shrinks them.
		if (this.dimensions.firstColumn > blank.col)
		{
			this.dimensions.firstColumn = (short)blank.col;
		}

		if (this.dimensions.lastColumn < blank.col)
		{
			this.dimensions.lastColumn = (short)blank.col;
		}
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	/**
	 * Adds a formula cell, compiling its text when no token bytes are present, and returns the
	 * compiler's error and warning text. It returns null for precompiled tokens and a fixed
	 * message when input is refused. Exactly one of tokens and text must be set: text alone is
	 * compiled after sheet names are rewritten, tokens alone are stored as they are, and both or
	 * neither is refused. When compiling fails or an Error is thrown, a number cell holding the
	 * formula's value is stored at that position instead.
	 */
	public StringBuffer addFormula(Formula f, GlobalWorksheet globalws)
			throws IOException
	{
		StringBuffer buf = null;
		try
		{
			boolean success = false;
			boolean exception = false;
			if ((f.getTokens() == null) && (f.getFormulaStr() != null))
			{
				Script s = new Script();
				// Sheet names are rewritten before compiling, so quoted or flagged names reach the
				// compiler in the generic SheetN form.
				f.setFormulaStr(replaceSheetNames(f.getFormulaStr(), globalws.getSheetNames(), globalws.getLabelFlags(), globalws.hasLabels()));
				// setTokens also keeps the byte length of the code, 0 when compiling gave no code.
				f.setTokens(s.compile(f.getFormulaStr(), f));
				buf = s.getErrors();
				buf.append(s.getWarnnings().toString());
				// Success needs both zero errors and a non-null token result. Warnings are only
				// added to the returned text and do not make the formula fail.
				if ((s.errorCount == 0) && (f.getTokens() != null))
				{
					success = true;
				}
				else
				{
					exception = true;
				}

			}
			else if ((f.getTokens() != null) && (f.getFormulaStr() == null))
			{
				success = true;
				buf = null;
			}
			else
			{
				exception = true;
				buf = new StringBuffer("Please Input the formula expression");
			}

			if (success)
			{
				globalws.reserveSheets(this.sheetIndex);
				addCell(f);
			}
			if (exception)
			{
				// The log text is built only when that error level is enabled, so a disabled log
				// costs no string building.
				if (JRLog.isError(2))
				{
					String sbf = formulaError(buf, f, null);
					JRLog.error(2, sbf);
				}
				addCell(new BNumber(f.getRow(), f.getCol(), f.getIxfe(), f.getValue()));
			}
		}
		catch (Error e)
		{
			// Only Error is caught here, not Exception, so an IOException still reaches the
			// caller. An Error thrown while compiling falls back to the same number cell as a
			// failed compile.
			if (JRLog.isTrace(5))
			{
				String sbf = formulaError(buf, f, e);
				JRLog.error(5, sbf);
			}
			addCell(new BNumber(f.getRow(), f.getCol(), f.getIxfe(), f.getValue()));
		}

		return buf;
	}

	/**
	 * Builds the log text. The sheet is named by name, or by "sheet" and sheetIndex + 1 when
	 * unnamed. The row and column come from the formula cell.
	 */
	private String formulaError(StringBuffer errors, Formula f, Error e) {
		String info = "Parse the formular ";
		if (this.name != null) {
			info = info + this.name;
		} else {
			info = info + "sheet" + (this.sheetIndex + 1);
		}
		info = info + "r(" + f.getRow() + ")c(" + f.getCol() + " error";
		if (errors != null) {
			info = info + ":" + errors.toString();
		}
		if (e != null) {
			info = info + e.getMessage();
		}
		return info;
	}

	// replaces quoted or flagged sheet names in the formula with the generic "SheetN" names
	private String replaceSheetNames(String formulaString, String[] names, boolean[] columns, boolean template)
	{
		// Nothing is rewritten unless the workbook has flagged labels or this sheet's own name was
		// quoted. This sheet's quoted title is rewritten first, using its own index. names and
		// columns are parallel arrays, and each flagged entry i turns names[i] into Sheet(i + 1).
		// For example, a flag at index 2 rewrites that name to Sheet3.
		if ((template) || (this.protectedSheet))
		{
			if (this.protectedSheet)
			{
				formulaString = replaceAll(formulaString, this.title, "Sheet" + (this.sheetIndex + 1));
			}

			if (template)
			{
				for (int i = 0; i < columns.length; i++)
				{
					if (columns[i])
					{
						formulaString = replaceAll(formulaString, names[i], "Sheet" + (i + 1));
					}
				}

			}

		}
		return formulaString;
	}

	/**
	 * Replaces every occurrence of str in key with dest. Each pass rebuilds the string around the
	 * first match and then searches again from the start. A null or empty str or dest returns key
	 * unchanged. For example, key 'Q'!A1+'Q'!B1 with str 'Q' and dest Sheet2 gives
	 * Sheet2!A1+Sheet2!B1 after two passes.
	 */
	private String replaceAll(String key, String str, String dest)
	{
		if ((str == null) || (str.length() == 0))
			return key;
		if ((dest == null) || (dest.length() == 0))
			return key;
		int loc = key.indexOf(str);
		while (loc != -1)
		{
			StringBuffer resultBuf = new StringBuffer();
			resultBuf.append(key.substring(0, loc));

			resultBuf.append(dest);

			resultBuf.append(key.substring(loc + str.length()));

			key = resultBuf.toString();

			loc = key.indexOf(str);
		}
		return key;
	}

	/**
	 * Header array for the first drawing of a sheet when that drawing is a chart. Its entries at
	 * indexes 2 and 14, which are 192 and 168, equal the starting values of dgContainerLength and
	 * spgrContainerLength on the next line.
	 */
	short[] chartHeader = { 15, -4094, 192, 0, 16, -4088, 8, 0, 2, 0, 1025, 0, 15, -4093, 168, 0, 15, -4092, 40, 0, 1, -4087, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, -4086, 8, 0, 1024, 0, 5, 0, 15, -4092, 112, 0, 3218, -4086, 8, 0, 1025, 0, 2560, 0, 147 };
	/**
	 * Running sizes that modifyMsoDrawing writes back into firstDrawing. addPicture and addShapes
	 * reload them from the first drawing's header. The chart writers leave them at their current
	 * values. saveTo and loadFrom carry them across a save.
	 */
	int dgContainerLength = 192; int spgrContainerLength = 168;
	/**
	 * Header array for each later chart drawing. Every later chart grows the running sizes by 120
	 * through modifyMsoDrawing.
	 */
	short[] nextChartHeader = { 15, -4092, 112, 0, 3218, -4086, 8, 0, 1026, 0, 2560, 0, 147 };
	/**
	 * Byte block passed to every MsoDrawing this class builds or reads.
	 */
	byte[] clientData = { 0, 0, 17, -16, 0, 0, 0, 0 };
	byte[] getDspGrid = { 0, 0, 25, -15, 16, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 4, 0, 0, 1, 4, 0, 0 };

	/**
	 * Inserts 13 chart records at start in tailRecords and returns the index after the last one,
	 * so the caller continues from there. scaleUnit is written into one byte of the fifth record,
	 * so only its low 8 bits are kept. For example, 3 is stored as 3, and 259 is also stored as 3.
	 */
	int addScaleUnitRecords(int start, int scaleUnit)
			throws IOException
	{
		byte[] data1 = { 80, 8, 0, 0, 9, 9, 1, 0, 80, 8, 90, 8 };
		this.tailRecords.add(start++, new Unknown2(data1));

		byte[] data2 = { 82, 8, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0 };
		this.tailRecords.add(start++, new Unknown3(data2));

		byte[] data3 = { 82, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		this.tailRecords.add(start++, new Unknown3(data3));

		byte[] data4 = { 82, 8, 0, 0, 4, 0, 0, 0, 1, 0, 0, 0 };
		this.tailRecords.add(start++, new Unknown3(data4));

		byte[] data5 = { 87, 8, 0, 0, (byte)scaleUnit, 0, 0, 0, 0, 0, 0, 0, 89, 64, 1, 0 };
		this.tailRecords.add(start++, new Unknown9(data5));

		byte[] data6 = { 84, 8, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0 };
		this.tailRecords.add(start++, new Unknown7(data6));
		this.tailRecords.add(start++, new Unknown6(new Text((byte)2, (byte)2, (short)1, 0, -21, -32, 0, 0, (short)208, (short)77, (short)16, (short)0)));
		this.tailRecords.add(start++, new Unknown6(new Begin()));
		this.tailRecords.add(start++, new Unknown6(new Pos((short)2, (short)2, 0, 0, 0, 0)));
		this.tailRecords.add(start++, new Unknown6(new Ai((byte)0, (byte)1, (short)0, (short)0, null)));
		this.tailRecords.add(start++, new Unknown6(new ObjectLink((short)12, (short)0, (short)0)));
		this.tailRecords.add(start++, new Unknown6(new End()));

		byte[] data7 = { 85, 8, 0, 0, 16, 0 };
		this.tailRecords.add(start++, new Unknown8(data7));
		return start;
	}

	/**
	 * Grows both running sizes by length and writes them into firstDrawing's header. A size that
	 * fits in 16 bits goes into one slot, and a larger one is split over two slots, low half
	 * first. For example, 40000 is stored as the short -25536, whose bits are still 40000. 70000
	 * becomes 4464 in slot 2 and 1 in slot 3.
	 */
	public void modifyMsoDrawing(int length)
	{
		// firstDrawing must already be set, which happens when drawingCount is 0 on the first drawing.
		// Only later drawings call this method.
		this.dgContainerLength += length;
		this.spgrContainerLength += length;
		if (this.dgContainerLength <= 65535)
			this.firstDrawing.msoDw1[2] = (short)this.dgContainerLength;
		else {
			this.firstDrawing.msoDw1[2] = (short)(this.dgContainerLength & 0xFFFF);
			this.firstDrawing.msoDw1[3] = (short)(this.dgContainerLength >>> 16 & 0xFFFF);
		}
		if (this.spgrContainerLength <= 65535)
			this.firstDrawing.msoDw1[14] = (short)this.spgrContainerLength;
		else {
			this.firstDrawing.msoDw1[14] = (short)(this.spgrContainerLength & 0xFFFF);
			this.firstDrawing.msoDw1[15] = (short)(this.spgrContainerLength >>> 16 & 0xFFFF);
		}

		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	/**
	 * Inserts one DataFormat1 block for series seriesIndex at start and returns the next free
	 * index. Chart types 10, 11 and 12 each get their own Unknown1 value and all other types get
	 * 0, as in the default blocks addChart writes. A missing border, area or marker falls back to
	 * fixed records. serFormat and labelType add their records only when non-zero. A marker size
	 * is multiplied by 20, so size 3 gives 60, the same as the default marker.
	 */
	int addSeriesFormat(int start, int seriesIndex, int chartType, SeriesPattern pattern, GlobalWorksheet globalws)
	{
		this.tailRecords.add(start++, new DataFormat1(pattern.type, (short)seriesIndex, (short)seriesIndex, (short)0));
		this.tailRecords.add(start++, new Begin());

		if (chartType == 10)
			this.tailRecords.add(start++, new Unknown1((short)1));
		else if (chartType == 11)
			this.tailRecords.add(start++, new Unknown1((short)257));
		else if (chartType == 12)
			this.tailRecords.add(start++, new Unknown1((short)256));
		else {
			this.tailRecords.add(start++, new Unknown1((short)0));
		}

		if (pattern != null)
		{
			LineFormatInfo border = pattern.getSeriesBorder();
			if (border != null) {
				this.tailRecords.add(start++, new LineFormat(border.lineColor, border.pattern, border.weight, border.flags, colorIndex(globalws, border.lineColor)));
			}
			else {
				this.tailRecords.add(start++, new LineFormat(0, (short)0, (short)0, (short)1, (short)79));
			}

			AreaFormatInfo area = pattern.getSeriesArea();
			if (area != null) {
				start = addAreaFill(start, area, globalws);
			}
			else {
				this.tailRecords.add(start++, new AreaFormat(0, 16777215, (short)1, (short)1, (short)77, (short)78));
			}

			this.tailRecords.add(start++, new PieFormat((short)0));

			if (pattern.serFormat != 0) {
				this.tailRecords.add(start++, new SerFormat(pattern.serFormat));
			}
			MarkerFormatInfo marker = pattern.getMarkerInfo();
			if (marker != null) {
				this.tailRecords.add(start++, new MarkerFormat(marker.foreColor, marker.backColor, marker.type, marker.flags, colorIndex(globalws, marker.foreColor), colorIndex(globalws, marker.backColor), marker.size * 20));
			}
			else {
				this.tailRecords.add(start++, new MarkerFormat(0, 0, (short)2, (short)1, (short)77, (short)77, 60));
			}

			if (pattern.labelType != 0) {
				this.tailRecords.add(start++, new AttachedLabel(pattern.labelType));
			}

		}

		this.tailRecords.add(start++, new End());
		return start;
	}

	public void addPicture(GlobalWorksheet globalws, String chartID, ImgInfo img) {
		addPicture(globalws, chartID, img, null);
	}
	/**
	 * Inserts an image drawing and its Obj at drawingPos. The image is registered with the
	 * workbook through getDrawingIndex, and that index goes into props. With a hyperlink, a longer
	 * props array and two changed header entries are used, and the link is attached to the
	 * drawing. Border color, weight, style and picture flags each overwrite one props slot, and
	 * only when set.
	 */
	public void addPicture(GlobalWorksheet globalws, String chartID, ImgInfo img, HLink hyper)
	{
		short[] header = { 15, -4094, 242, 0, 16, -4088, 8, 0, 2, 0, 1025, 0, 15, -4093, 218, 0, 15, -4092, 40, 0, 1, -4087, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, -4086, 8, 0, 1024, 0, 5, 0, 15, -4092, 162, 0, 1202, -4086, 8, 0, 1025, 0, 2560, 0, 147 };
		short[] nextHeader = { 15, -4092, 152, 0, 1202, -4086, 8, 0, 1027, 0, 2560, 0, 147 };
		int index = globalws.getDrawingIndex(img.imageData);
		short[] props = { 16644, (short)index, 0, -16123, 80, 0, 319, 0, 6, 447, 0, 17, 448, 10, 2048, 459, 9525, 0, 462, 0, 0, 511, 0, 8, 959, 0, 8 };
		// The index edits below work for both props arrays because their first 24 entries are the
		// same.
		if (hyper != null)
		{
			header[52] = 163;
			nextHeader[12] = 163;
			props = new short[] { 16644, (short)index, 0, -16123, 80, 0, 319, 0, 6, 447, 0, 17, 448, 10, 2048, 459, 9525, 0, 462, 0, 0, 511, 0, 8, -15486, (short)hyper.length, 0, 959, 8, 8 };
		}
		int color = img.getBColor();
		if (img.getBColor() != -1) {
			props[22] = (short)globalws.getColorIndex(color);
		}
		int weight = img.getBWeight();
		// The weight is scaled by 4 * 3175 and split into low and high 16-bit halves. For example,
		// weight 6 gives 76200, stored as 10664 and 1.
		if (weight != 0)
		{
			props[16] = (short)(weight * 4 * 3175 & 0xFFFF);
			props[17] = (short)((weight * 4 * 3175 & 0xFFFF0000) >> 16);
		}
		short style = img.getBStyle();
		if (style != 0) {
			props[19] = style;
		}
		if (img.pictureFlags != 0) {
			props[7] = img.pictureFlags;
		}
		if (this.drawingCount == 0) {
			// The first drawing on a sheet carries the long header and becomes firstDrawing. Its
			// size fields at indexes 2 and 14 seed the counters that modifyMsoDrawing later grows.
			this.firstDrawing = new MsoDrawing(header, this.clientData, img.loc, new PicPath(props, chartID), 3);
			if (hyper != null) {
				this.firstDrawing.setHLink(hyper);
			}
			this.dgContainerLength = this.firstDrawing.msoDw1[2];
			this.spgrContainerLength = this.firstDrawing.msoDw1[14];
			this.tailRecords.add(this.drawingPos++, this.firstDrawing);
		} else {
			MsoDrawing drawing = new MsoDrawing(nextHeader, this.clientData, img.loc, new PicPath(props, chartID), 3);
			if (hyper != null) {
				drawing.setHLink(hyper);
			}
			this.tailRecords.add(this.drawingPos++, drawing);
			// A later picture is inserted first, and then its own length is added to the running
			// sizes held in firstDrawing.
			modifyMsoDrawing(drawing.length);
		}
		++this.drawingCount;
		// The Obj must directly follow its MsoDrawing in tailRecords. Both are inserted at drawingPos, which
		// is advanced after each insert.
		this.tailRecords.add(this.drawingPos++, new Obj(new FtCmo((short)8, (short)1, (short)24593), new FtEnd(), new FtCf((short)-1), new FtPioGrbit((short)1)));
	}

	/**
	 * Inserts a shape drawing and its Obj, with the shape type used as the Obj type. Types 2, 3
	 * and 4 change one entry in each header. Type 1 swaps in a different props block. Type 30
	 * changes several header entries and uses a longer props block. Color, background, line
	 * weight, line style and corner are then written into props.
	 */
	public void addShapes(GlobalWorksheet globalws, ShapesInfo info)
	{
		int shapeType = info.getType();
		short[] header = { 15, -4094, 192, 0, 16, -4088, 8, 0, 2, 0, 1025, 0, 15, -4093, 168, 0, 15, -4092, 40, 0, 1, -4087, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, -4086, 8, 0, 1024, 0, 5, 0, 15, -4092, 112, 0, 322, -4086, 8, 0, 1025, 0, 2560, 0, 147 };
		short[] nextHeader = { 15, -4092, 112, 0, 322, -4086, 8, 0, 1026, 0, 2560, 0, 147 };
		short[] props = { 191, 8, 8, 385, 9, 2048, 386, -32768, 0, 447, 0, 17, 448, 64, 2048, 459, 9525, 0, 462, 0, 0, 511, 8, 8, 959, 0, 8 };
		switch (shapeType)
		{
		case 1:
			props = new short[] { 191, 8, 8, 324, 4, 0, 383, 0, 1, 447, 0, 17, 448, 64, 2048, 459, 9525, 0, 462, 0, 0, 511, 16, 16, 959, 0, 8 };
			break;
		case 2:
			header[44] = 18;
			nextHeader[4] = 18;
			break;
		case 3:
			header[44] = 50;
			nextHeader[4] = 50;
			break;
		case 4:
			header[44] = 306;
			nextHeader[4] = 306;
			break;
		case 30:
			header[2] = 198;
			header[14] = 174;
			header[42] = 118;
			header[52] = 163;
			nextHeader[2] = 118;
			nextHeader[12] = 163;
			header[44] = 34;
			nextHeader[4] = 34;
			// This block has three extra entries at indexes 3 to 5, so each slot the later edits
			// share with the default block sits three higher here. For example, the line color is
			// at 16 instead of 13, and the style is at 22 instead of 19.
			props = new short[] { 191, 8, 8, 327, 10800, 0, 385, 9, 2048, 386, -32768, 0, 447, 0, 17, 448, 64, 2048, 459, 9525, 0, 462, 0, 0, 511, 8, 8, 959, 0, 8 };
			break;
		default:
			break;
		}

		ChartLocInfo loc = info.getShapeLoc();
		if (info.color != -1)
		{
			if (shapeType == 30)
				props[16] = (short)globalws.getColorIndex(info.color);
			else
				props[13] = (short)globalws.getColorIndex(info.color);
		}
		// Type 1 is skipped because its props block holds different values in the slots the
		// background edit would overwrite.
		if ((info.bgColor != -1) && (shapeType != 1))
		{
			if (shapeType == 30)
			{
				props[7] = (short)globalws.getColorIndex(info.bgColor);
				props[13] = 16;
			}
			else
			{
				props[4] = (short)globalws.getColorIndex(info.bgColor);
				props[10] = 16;
			}
		}
		// The line width is in the same units as in addPicture. For example, weight = 1.5 gives 1.5 * 4
		// * 3175 = 19050, all of it in the low half.
		if (info.weight != 0.0F)
		{
			if (shapeType == 30)
			{
				props[19] = (short)((int)(info.weight * 4.0F * 3175.0F) & 0xFFFF);
				props[20] = (short)(((int)(info.weight * 4.0F * 3175.0F) & 0xFFFF0000) >> 16);
			} else {
				props[16] = (short)((int)(info.weight * 4.0F * 3175.0F) & 0xFFFF);
				props[17] = (short)(((int)(info.weight * 4.0F * 3175.0F) & 0xFFFF0000) >> 16);
			}
		}

		// Without a style, the slot three places after the style slot is cleared instead. That is
		// 22 for the default block and 25 for type 30.
		if (info.style != -1)
		{
			if (shapeType == 30)
				props[22] = info.style;
			else
				props[19] = info.style;
		} else {
			if (shapeType == 30)
				props[25] = 0;
			else {
				props[22] = 0;
			}

		}

		// corner is a fraction scaled by 10800. For example, 0.5 gives 5400.
		if ((info.corner != -1.0) && (shapeType == 30))
		{
			props[4] = (short)(int)(info.corner * 10800.0);
		}

		// The first shape marks the workbook through useExternal and seeds the running sizes from
		// its own header, so modifyMsoDrawing starts from the right totals.
		if (this.drawingCount == 0)
		{
			globalws.useExternal();
			this.firstDrawing = new MsoDrawing(header, this.clientData, loc, new PicPath(props), 2);
			this.tailRecords.add(this.drawingPos++, this.firstDrawing);
			this.dgContainerLength = this.firstDrawing.msoDw1[2];
			this.spgrContainerLength = this.firstDrawing.msoDw1[14];
		}
		else
		{
			// Later shapes grow the running sizes before their drawing is inserted. Type 30 adds
			// 126 and every other type adds 120.
			if (shapeType == 30)
			{
				modifyMsoDrawing(126);
			} else {
				int length = 120;
				modifyMsoDrawing(length);
			}
			this.tailRecords.add(this.drawingPos++, new MsoDrawing(nextHeader, this.clientData, loc, new PicPath(props), 2));
		}

		this.tailRecords.add(this.drawingPos++, new Obj(new FtCmo((short)shapeType, (short)1, (short)24593), new FtEnd(), null, null));
		this.drawingCount += 1;
	}

	// bar/line combination chart with a second value axis
	private void addBarLineChart(ChartInfo chart, GlobalWorksheet globalws, String chartID) throws IOException
	{
		// Writes a bar and line chart with a secondary axis group. It inserts the drawing, the Obj
		// and then a complete chart stream from Bof to Eof, all at drawingPos. Series below
		// getFirstAxisSeriesNumber go to axis group 0 and the rest to group 1. paper is cast to
		// ChartPaper2DInfo for the second group, and also to ChartPaper3DInfo when is3D is set.
		short[] props = { 127, 260, 260, 191, 8, 8, 385, 78, 2048, 387, 77, 2048, 447, 16, 17, 448, 77, 2048, 511, 8, 8, 575, 0, 2, 959, 0, 8 };
		int chartType = 0;

		Bar_LineInfo typeInfo = (Bar_LineInfo)chart.getChartTypeInfo();
		ChartLocInfo loc = chart.getChartLocInfo();
		ChartAreaInfo area = chart.getChartAreaInfo();
		ChartPaperInfo paper = chart.getPaperInfo();

		if (typeInfo != null) {
			chartType = typeInfo.getChartType();
		}
		// The first chart marks the workbook through useExternal and becomes firstDrawing. Later
		// charts grow the running sizes by 120.
		if (this.drawingCount == 0) {
			globalws.useExternal();
			this.firstDrawing = new MsoDrawing(this.chartHeader, this.clientData, loc, new PicPath(props), 1);
			this.tailRecords.add(this.drawingPos++, this.firstDrawing);
		} else {
			this.tailRecords.add(this.drawingPos++, new MsoDrawing(this.nextChartHeader, this.clientData, loc, new PicPath(props), 1));
			modifyMsoDrawing(120);
		}
		// An Obj built with 5 here is the type loadFrom treats as followed by a chart stream, so
		// the records inserted after it must form a complete one.
		this.tailRecords.add(this.drawingPos++, new Obj(new FtCmo((short)5, (short)1, (short)24593), new FtEnd(), null, null));

		// The chart's own Bof opens a nested stream that the Eof at the end of this method closes.
		// The Header, Footer, Setup and Scl in it are new objects, separate from the sheet's
		// record fields.
		this.tailRecords.add(this.drawingPos++, new Bof((short)32, (short)6319, 16585));

		this.tailRecords.add(this.drawingPos++, new Header(""));
		this.tailRecords.add(this.drawingPos++, new Footer(""));
		this.tailRecords.add(this.drawingPos++, new Hcenter());
		this.tailRecords.add(this.drawingPos++, new Vcenter());
		this.tailRecords.add(this.drawingPos++, new Setup((short)0, (short)18, (short)1, (short)1, (short)1, (short)4, (short)0, (short)2264, 0.5D, 0.5D, (short)15));
		this.tailRecords.add(this.drawingPos++, new Unknown((short)3));

		int[] fonts = new int[2];

		BFont bfont = new BFont();
		// The two Fbi font records are inserted at fbiPos by addFbi, which moves fbiPos
		// but not drawingPos. drawingPos is therefore stepped here once per font.
		this.fbiPos = this.drawingPos;
		for (short i = 0; i < 2; i = (short)(i + 1))
		{
			fonts[i] = addFbi(bfont, globalws, i);
			this.drawingPos += 1;
		}
		this.tailRecords.add(this.drawingPos++, new Protect());

		this.tailRecords.add(this.drawingPos++, new Units());
		// Chart takes the position and size fields straight from ChartInfo.
		this.tailRecords.add(this.drawingPos++, new Chart(chart.x, chart.y, chart.width, chart.height));
		this.tailRecords.add(this.drawingPos++, new Begin());
		this.tailRecords.add(this.drawingPos++, new Scl((short)1, (short)1));
		this.tailRecords.add(this.drawingPos++, new PlotGrowth(35661, 55120));

		this.drawingPos = addFrame(this.drawingPos, area, globalws);

		int seriesSize = typeInfo.getSeriesSize();
		int axisNumber = typeInfo.getFirstAxisSeriesNumber();
		for (int i = 0; i < seriesSize; i++)
		{
			SeriesInfo seriesInfo = typeInfo.getSeries(i);
			int a = 1;
			if (i == 0) {
				a = 3;
			}
			// chart.getCategoryCount() sets the value count when positive. Otherwise each series' own count is
			// used.
			short quantity = (short)chart.getCategoryCount();
			if (quantity <= 0) {
				quantity = (short)seriesInfo.getNum();
			}
			this.tailRecords.add(this.drawingPos++, new Series((short)a, (short)1, (short)seriesInfo.getNum(), quantity, (short)1, (short)0));

			this.tailRecords.add(this.drawingPos++, new Begin());
			if (seriesInfo.getName() == null) {
				this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));
			} else {
				this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)2, (short)0, (short)0, seriesInfo.getName()));
			}

			if (seriesInfo.getText() != null) {
				this.tailRecords.add(this.drawingPos++, new SeriesText((short)0, seriesInfo.getText()));
			}

			// Without inline values, the value Ai points at the series' value reference, and the
			// category Ai uses the category reference when there is one. With inline values, the
			// value Ai carries no reference, and the numbers are written as cached cells after the
			// SiIndex records at the end of the stream.
			if (seriesInfo.getValues() == null)
			{
				this.tailRecords.add(this.drawingPos++, new Ai((byte)1, (byte)2, (short)0, (short)0, seriesInfo.getValueRef()));
				if (typeInfo.getCatNameRef() != null)
				{
					this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)2, (short)0, (short)0, typeInfo.getCatNameRef()));
				}
				else
				{
					this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)1, (short)0, (short)0, null));
				}
				this.tailRecords.add(this.drawingPos++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
			}
			else
			{
				this.tailRecords.add(this.drawingPos++, new Ai((byte)1, (byte)1, (short)0, (short)0, null));
				// When there is no category reference, only series 0 passes 1 as the category Ai's
				// second argument, and later series pass 0.
				int v = 0;
				if (i == 0) {
					v = 1;
				}
				if (typeInfo.getCatNameRef() != null)
				{
					this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)2, (short)0, (short)0, typeInfo.getCatNameRef()));
				}
				else
				{
					this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)v, (short)0, (short)0, null));
				}
				this.tailRecords.add(this.drawingPos++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
			}
			// Each pattern adds its own DataFormat1 block through addSeriesFormat. Without
			// patterns, a minimal block with Unknown1 0 is written for the series.
			SeriesPattern[] patterns = seriesInfo.getSeriesPatterns();
			if (patterns != null)
			{
				for (int x = 0; x < patterns.length; x++)
				{
					this.drawingPos = addSeriesFormat(this.drawingPos, i, chartType, patterns[x], globalws);
				}
			}
			else
			{
				this.tailRecords.add(this.drawingPos++, new DataFormat1((short)-1, (short)i, (short)i, (short)0));
				this.tailRecords.add(this.drawingPos++, new Begin());
				this.tailRecords.add(this.drawingPos++, new Unknown1((short)0));
				this.tailRecords.add(this.drawingPos++, new End());
			}
			// For example, with 5 series and getFirstAxisSeriesNumber 3, series 0 to 2 get
			// SertoCrt 0 and series 3 and 4 get 1.
			if (i < axisNumber) {
				this.tailRecords.add(this.drawingPos++, new SertoCrt((short)0));
			} else {
				this.tailRecords.add(this.drawingPos++, new SertoCrt((short)1));
			}
			this.tailRecords.add(this.drawingPos++, new End());
		}

		this.tailRecords.add(this.drawingPos++, new ShtProps((short)11, (short)0));

		// Two DefaultText blocks, 2 and 3, each point through Fontx at one of the two Fbi font
		// indexes collected above.
		for (int i = 0; i < 2; i++)
		{
			this.tailRecords.add(this.drawingPos++, new DefaultText((short)(2 + i)));
			this.tailRecords.add(this.drawingPos++, new Text((byte)2, (byte)2, (short)1, 0, -161, 63, 0, 0, (short)177, (short)77, (short)8320, (short)0));

			this.tailRecords.add(this.drawingPos++, new Begin());
			this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 0, 0, 0, 0));

			this.tailRecords.add(this.drawingPos++, new Fontx((short)fonts[i]));

			this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));
			this.tailRecords.add(this.drawingPos++, new End());
		}

		// AxesUsed 2 matches the two AxisParent blocks this method writes: 0 here and 1 further
		// down.
		this.tailRecords.add(this.drawingPos++, new AxesUsed((short)2));

		this.tailRecords.add(this.drawingPos++, new AxisParent((short)0, 1069, 1084, 1853, 2263));
		this.tailRecords.add(this.drawingPos++, new Begin());
		this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 603, 1084, 2793, 2263));
		this.tailRecords.add(this.drawingPos++, new Axis((short)0));
		this.tailRecords.add(this.drawingPos++, new Begin());
		AxisInfo axisInfo = paper.getXAxis();
		LineFormatInfo lineFormatInfo = paper.getGridX();
		AreaFormatInfo areaFormatInfo = paper.getWall();
		if (axisInfo != null) {
			// An XAxisInfo supplies its own flags for the category range. Any other axis info uses
			// 1.
			if ((Object)axisInfo instanceof XAxisInfo) {
				XAxisInfo x = (XAxisInfo)(Object)axisInfo;
				this.tailRecords.add(this.drawingPos++, new CaterRange((short)1, x.nTick, (short)1, x.getFlags()));
			} else {
				this.tailRecords.add(this.drawingPos++, new CaterRange((short)1, axisInfo.nTick, (short)1, (short)1));
			}
			this.tailRecords.add(this.drawingPos++, new Axcext((short)0, (short)0, (short)1, (short)0, (short)1, (short)0, (short)0, (short)0, (short)239));
			FontInfo fontInfo = axisInfo.getLabelInfo();
			LineFormatInfo axisLineInfo = axisInfo.getAxisLine();
			if (chart.getXIfmt() != -1)
			{
				this.tailRecords.add(this.drawingPos++, new Ifmt((short)chart.getXIfmt()));
			}
			if (fontInfo != null)
			{
				int color = fontInfo.getColor();
				int colorIndex = globalws.getColorIndex(color);
				// When labels are shown, the label argument is 1 for chart type 5 and 3 otherwise.
				// Hidden labels give 0.
				this.tailRecords.add(this.drawingPos++, new Tick(axisInfo.tickType, (byte)0, axisInfo.showLabel ? chartType == 5 ? (byte)1 : (byte)3 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, fontInfo.rotation));
				int fontIndex = fontIndexOf(new BFont(fontInfo.fontHeight, fontInfo.styleFlags, (short)colorIndex, fontInfo.boldweight, fontInfo.superSubScript, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), globalws);
				// The combo axis records go between Tick and Fontx, and they are written even when
				// the axis has no label font or no axis info at all.
				this.drawingPos = addComboAxisRecords(this.drawingPos);
				this.tailRecords.add(this.drawingPos++, new Fontx((short)fontIndex));
			}
			else
			{
				this.drawingPos = addComboAxisRecords(this.drawingPos);
			}
			if (axisLineInfo != null)
			{
				this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
				this.tailRecords.add(this.drawingPos++, new LineFormat(axisLineInfo.lineColor, axisLineInfo.pattern, axisLineInfo.weight, axisLineInfo.flags, colorIndex(globalws, axisLineInfo.lineColor)));
			}
		} else {
			this.drawingPos = addComboAxisRecords(this.drawingPos);
		}
		if (lineFormatInfo != null)
		{
			this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)1));
			this.tailRecords.add(this.drawingPos++, new LineFormat(lineFormatInfo.lineColor, lineFormatInfo.pattern, lineFormatInfo.weight, lineFormatInfo.flags, colorIndex(globalws, lineFormatInfo.lineColor)));
		}

		// 3D charts get a wall line and wall area here, taken from paper.getWall() when present.
		// Flat charts get an Unknown4 record instead.
		if (typeInfo.is3D)
		{
			this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)3));
			this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)0, (short)-1, (short)8, (short)77));
			if (areaFormatInfo != null) {
				this.drawingPos = addAreaFill(this.drawingPos, areaFormatInfo, globalws);
			}
			else {
				this.tailRecords.add(this.drawingPos++, new AreaFormat(16777215, 0, (short)1, (short)1, colorIndex(globalws, 16777215), colorIndex(globalws, 0)));
			}

		} else
		{
			byte[] data = { 83, 8, 0, 0, 4, 0 };
			this.tailRecords.add(this.drawingPos++, new Unknown4(data));
		}

		this.tailRecords.add(this.drawingPos++, new End());
		YAxisInfo yInfo = paper.getYAxis();
		LineFormatInfo gridY = paper.getGridY();
		this.tailRecords.add(this.drawingPos++, new Axis((short)1));
		this.tailRecords.add(this.drawingPos++, new Begin());
		// A scale unit replaces the ValueRange on this axis. In that case neither yInfo's range
		// nor the default range is written.
		if (chart.getYScaleUnit() != -1)
		{
			this.drawingPos = addScaleUnitRecords(this.drawingPos, chart.getYScaleUnit());
		}
		else if (yInfo != null)
		{
			this.tailRecords.add(this.drawingPos++, new ValueRange(yInfo.minValue, yInfo.maxValue, yInfo.increment, 0.0D, yInfo.crossValue, yInfo.autoFlags));
		}
		else
		{
			// Without axis info, a zero range with flags 31 is written, followed by a black axis
			// line registered in the palette.
			this.tailRecords.add(this.drawingPos++, new ValueRange(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, (short)31));

			this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
			this.tailRecords.add(this.drawingPos++, new LineFormat(Color.BLACK.getRGB(), (short)5, (short)-1, (short)8, colorIndex(globalws, Color.BLACK.getRGB())));
		}
		if (chart.getYIfmt() != -1)
		{
			this.tailRecords.add(this.drawingPos++, new Ifmt((short)chart.getYIfmt()));
		}
		if (yInfo != null)
		{
			FontInfo fontInfo = yInfo.getLabelInfo();
			if (fontInfo != null)
			{
				int color = fontInfo.getColor();
				int colorIndex = globalws.getColorIndex(color);

				// When labels are shown, the label argument is 3 for chart type 6 and 1 otherwise.
				// Hidden labels give 0.
				this.tailRecords.add(this.drawingPos++, new Tick(yInfo.tickType, (byte)0, yInfo.showLabel ? chartType == 6 ? (byte)3 : (byte)1 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, fontInfo.rotation));
				int fontIndex = fontIndexOf(new BFont(fontInfo.fontHeight, fontInfo.styleFlags, (short)colorIndex, fontInfo.boldweight, fontInfo.superSubScript, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), globalws);
				this.tailRecords.add(this.drawingPos++, new Fontx((short)fontIndex));
			}
			LineFormatInfo axisLineInfo = yInfo.getAxisLine();
			if (axisLineInfo != null)
			{
				this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
				this.tailRecords.add(this.drawingPos++, new LineFormat(axisLineInfo.lineColor, axisLineInfo.pattern, axisLineInfo.weight, axisLineInfo.flags, colorIndex(globalws, axisLineInfo.lineColor)));
			}
		}

		if (gridY != null)
		{
			this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)1));
			this.tailRecords.add(this.drawingPos++, new LineFormat(gridY.lineColor, gridY.pattern, gridY.weight, gridY.flags, colorIndex(globalws, gridY.lineColor)));
		}

		if (typeInfo.is3D)
		{
			this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)3));
			this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));
			AreaFormatInfo floor = ((ChartPaper3DInfo)paper).getFloor();
			if (floor != null) {
				this.drawingPos = addAreaFill(this.drawingPos, floor, globalws);
			}
			else {
				this.tailRecords.add(this.drawingPos++, new AreaFormat(16777215, 0, (short)1, (short)1, colorIndex(globalws, 16777215), colorIndex(globalws, 0)));
			}

		}

		this.tailRecords.add(this.drawingPos++, new End());

		// The z axis block is written only for 3D charts. Without zInfo, its category range uses 1
		// and no Tick or line records follow.
		if (typeInfo.is3D)
		{
			AxisInfo zInfo = ((ChartPaper3DInfo)paper).getZAxis();
			LineFormatInfo zGrid = ((ChartPaper3DInfo)paper).getGridZ();
			this.tailRecords.add(this.drawingPos++, new Axis((short)2));
			this.tailRecords.add(this.drawingPos++, new Begin());

			this.tailRecords.add(this.drawingPos++, new CaterRange((short)0, zInfo == null ? (short)1 : zInfo.nTick, (short)1, (short)0));

			if (chart.getZIfmt() != -1)
			{
				this.tailRecords.add(this.drawingPos++, new Ifmt((short)chart.getZIfmt()));
			}
			if (zInfo != null)
			{
				FontInfo fontInfo = zInfo.getLabelInfo();
				LineFormatInfo axisLineInfo = zInfo.getAxisLine();

				if (fontInfo != null)
				{
					int color = fontInfo.getColor();
					int colorIndex = globalws.getColorIndex(color);
					this.tailRecords.add(this.drawingPos++, new Tick(zInfo.tickType, (byte)0, zInfo.showLabel ? (byte)3 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, fontInfo.rotation));
					int fontIndex = fontIndexOf(new BFont(fontInfo.fontHeight, fontInfo.styleFlags, (short)colorIndex, fontInfo.boldweight, fontInfo.superSubScript, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), globalws);
					this.tailRecords.add(this.drawingPos++, new Fontx((short)fontIndex));
				}
				if (axisLineInfo != null)
				{
					this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
					this.tailRecords.add(this.drawingPos++, new LineFormat(axisLineInfo.lineColor, axisLineInfo.pattern, axisLineInfo.weight, axisLineInfo.flags, colorIndex(globalws, axisLineInfo.lineColor)));
				}
			}
			if (zGrid != null)
			{
				this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)1));
				this.tailRecords.add(this.drawingPos++, new LineFormat(zGrid.lineColor, zGrid.pattern, zGrid.weight, zGrid.flags, colorIndex(globalws, zGrid.lineColor)));
			}

			this.tailRecords.add(this.drawingPos++, new End());
		}
		// Axis names become text blocks whose ObjectLink gets 3 for x, 2 for y and 7 for z. These
		// are the values addLabelText receives as fontType.
		if (chart.xAxisName != null) {
			this.drawingPos = addLabelText(chart.xAxisName, this.drawingPos, (short)3, globalws);
		}
		if (chart.yAxisName != null) {
			this.drawingPos = addLabelText(chart.yAxisName, this.drawingPos, (short)2, globalws);
		}
		if (chart.zAxisName != null) {
			this.drawingPos = addLabelText(chart.zAxisName, this.drawingPos, (short)7, globalws);
		}

		// PlotArea is followed by the frame of the paper area. A null area gives addFrame's fixed
		// default frame.
		if (paper != null)
		{
			this.tailRecords.add(this.drawingPos++, new PlotArea());

			this.drawingPos = addFrame(this.drawingPos, paper.getPaperArea(), globalws);
		}
		this.tailRecords.add(this.drawingPos++, new ChartFormat(chart.chartFormat, (short)0));

		this.tailRecords.add(this.drawingPos++, new Begin());
		this.tailRecords.add(this.drawingPos++, new Bar(typeInfo.getSpbBars(), typeInfo.getSpbCats(), typeInfo.getStyle()));

		// Type 7 never gets a Chart3D record, even when is3D is set.
		if (typeInfo.is3D && chartType != 7)
		{
			Info3D t3D = typeInfo.getInfo3D();
			this.tailRecords.add(this.drawingPos++, new Chart3D(t3D.rotation, t3D.elevation, t3D.distance, t3D.height, t3D.depth, t3D.gap, t3D.flags));
		}
		LegendInfo legendInfo = chart.getLegendInfo();
		if (legendInfo != null)
		{
			this.tailRecords.add(this.drawingPos++, new Legend(legendInfo.x, legendInfo.y, legendInfo.width, legendInfo.height, legendInfo.type, legendInfo.flags));

			this.tailRecords.add(this.drawingPos++, new Begin());
			// Only legend type 7 passes its width and height to Pos. Every other type passes 0 for
			// both.
			if (legendInfo.type != 7) {
				this.tailRecords.add(this.drawingPos++, new Pos((short)5, (short)2, legendInfo.x, legendInfo.y, 0, 0));
			}
			else {
				this.tailRecords.add(this.drawingPos++, new Pos((short)5, (short)1, legendInfo.x, legendInfo.y, legendInfo.width, legendInfo.height));
			}
			FontInfo fontInfo = legendInfo.getFontInfo();
			if (fontInfo != null)
			{
				int color = fontInfo.getColor();
				short colorIndex = (short)globalws.getColorIndex(color);
				int fontIndex = fontIndexOf(new BFont(fontInfo.fontHeight, fontInfo.styleFlags, colorIndex, fontInfo.boldweight, fontInfo.superSubScript, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), globalws);
				this.tailRecords.add(this.drawingPos++, new Text(fontInfo.hAlign, fontInfo.vAlign, (short)1, color, -54, -97, 0, 0, (short)176, colorIndex, (short)0, fontInfo.rotation));
				this.tailRecords.add(this.drawingPos++, new Begin());
				this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 0, 0, 0, 0));
				this.tailRecords.add(this.drawingPos++, new Fontx((short)fontIndex));
			}
			else
			{
				this.tailRecords.add(this.drawingPos++, new Text((byte)2, (byte)2, (short)1, 0, -54, -97, 0, 0, (short)177, (short)77, (short)0, (short)0));
				this.tailRecords.add(this.drawingPos++, new Begin());
				this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 0, 0, 0, 0));
			}
			this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));

			this.tailRecords.add(this.drawingPos++, new End());
			if (legendInfo.getLegendArea() != null) {
				this.drawingPos = addFrame(this.drawingPos, legendInfo.getLegendArea(), globalws);
			}
			this.tailRecords.add(this.drawingPos++, new End());
		}

		// The default DataFormat1 block closes the first ChartFormat. Its End closes the block,
		// the next End closes the ChartFormat begun above, and after Unknown4 the third End closes
		// axis group 0.
		this.tailRecords.add(this.drawingPos++, new DataFormat1((short)0, (short)0, (short)-3, (short)0));

		this.tailRecords.add(this.drawingPos++, new Begin());
		this.tailRecords.add(this.drawingPos++, new Unknown1((short)0));
		this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)0, (short)-1, (short)9, (short)77));
		this.tailRecords.add(this.drawingPos++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)78, (short)77));
		this.tailRecords.add(this.drawingPos++, new PieFormat((short)0));

		SerFormat serFormat = new SerFormat();
		if (typeInfo.hasShadow()) {
			serFormat.setShadow(true);
		}
		this.tailRecords.add(this.drawingPos++, serFormat);
		this.tailRecords.add(this.drawingPos++, new MarkerFormat(0, 0, typeInfo.getMarkStyle(), (short)1, (short)77, (short)77, 60));
		if (typeInfo != null) {
			this.tailRecords.add(this.drawingPos++, new AttachedLabel(typeInfo.getDataLabel()));
		}

		this.tailRecords.add(this.drawingPos++, new End());
		this.tailRecords.add(this.drawingPos++, new End());

		byte[] endData = { 83, 8, 0, 0, 0, 0 };
		this.tailRecords.add(this.drawingPos++, new Unknown4(endData));
		this.tailRecords.add(this.drawingPos++, new End());
		// Axis group 1 holds the secondary axes. Its category axis is fixed, and only its value
		// axis reads y2Info.
		this.tailRecords.add(this.drawingPos++, new AxisParent((short)1, 724, 1585, 1578, 1159));
		this.tailRecords.add(this.drawingPos++, new Begin());
		this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 0, 0, 0, 0));
		this.tailRecords.add(this.drawingPos++, new Axis((short)0));
		this.tailRecords.add(this.drawingPos++, new Begin());
		this.tailRecords.add(this.drawingPos++, new CaterRange((short)1, (short)1, (short)1, (short)3));
		this.tailRecords.add(this.drawingPos++, new Axcext((short)0, (short)0, (short)1, (short)0, (short)1, (short)0, (short)0, (short)0, (short)111));
		byte[] data1 = { 82, 8, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0 };
		this.tailRecords.add(this.drawingPos++, new Unknown3(data1));
		byte[] data2 = { 82, 8, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0 };
		this.tailRecords.add(this.drawingPos++, new Unknown3(data2));
		byte[] data3 = { 86, 8, 0, 0, 100, 0, 2, 0, 120, -65 };
		this.tailRecords.add(this.drawingPos++, new Unknown5(data3));
		this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
		this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));
		byte[] data4 = { 83, 8, 0, 0, 4, 0 };
		this.tailRecords.add(this.drawingPos++, new Unknown4(data4));
		this.tailRecords.add(this.drawingPos++, new End());
		YAxisInfo y2Info = ((ChartPaper2DInfo)paper).getY2Axis();
		this.tailRecords.add(this.drawingPos++, new Axis((short)1));
		this.tailRecords.add(this.drawingPos++, new Begin());
		if (y2Info != null)
			this.tailRecords.add(this.drawingPos++, new ValueRange(y2Info.minValue, y2Info.maxValue, y2Info.increment, 0.0D, 0.0D, y2Info.autoFlags));
		else {
			this.tailRecords.add(this.drawingPos++, new ValueRange(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, (short)31));

			this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
			this.tailRecords.add(this.drawingPos++, new LineFormat(Color.BLACK.getRGB(), (short)5, (short)-1, (short)8, colorIndex(globalws, Color.BLACK.getRGB())));
		}
		// On the secondary axis the scale unit records come after the ValueRange rather than
		// replacing it.
		if (chart.getY2ScaleUnit() != -1)
			this.drawingPos = addScaleUnitRecords(this.drawingPos, chart.getY2ScaleUnit());
		if (chart.getY2Ifmt() != -1)
			this.tailRecords.add(this.drawingPos++, new Ifmt((short)chart.getY2Ifmt()));
		if (y2Info != null)
		{
			FontInfo font2Info = y2Info.getLabelInfo();
			if (font2Info != null)
			{
				int color2 = font2Info.getColor();
				int colorIndex = globalws.getColorIndex(color2);
				this.tailRecords.add(this.drawingPos++, new Tick(y2Info.tickType, (byte)0, y2Info.showLabel ? (byte)3 : (byte)0, (byte)1, color2, (short)0, (short)colorIndex, font2Info.rotation));
				int fontIndex = fontIndexOf(new BFont(font2Info.fontHeight, font2Info.styleFlags, (short)colorIndex, font2Info.boldweight, font2Info.superSubScript, font2Info.underline, (byte)0, (short)0, font2Info.fontName), globalws);
				this.tailRecords.add(this.drawingPos++, new Fontx((short)fontIndex));
			}
			LineFormatInfo line2Info = y2Info.getAxisLine();
			if (line2Info != null)
			{
				this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
				this.tailRecords.add(this.drawingPos++, new LineFormat(line2Info.lineColor, line2Info.pattern, line2Info.weight, line2Info.flags, colorIndex(globalws, line2Info.lineColor)));
			}
		}
		this.tailRecords.add(this.drawingPos++, new End());
		if (typeInfo.x1AxisName != null) {
			this.drawingPos = addLabelText(typeInfo.x1AxisName, this.drawingPos, (short)3, globalws);
		}
		if (typeInfo.y1AxisName != null) {
			this.drawingPos = addLabelText(typeInfo.y1AxisName, this.drawingPos, (short)2, globalws);
		}
		// ChartFormat with 1 as its second argument starts the line part of the combination,
		// inside axis group 1.
		this.tailRecords.add(this.drawingPos++, new ChartFormat((short)0, (short)1));

		this.tailRecords.add(this.drawingPos++, new Begin());
		this.tailRecords.add(this.drawingPos++, new Line(typeInfo.getLineStyle()));

		this.tailRecords.add(this.drawingPos++, new DataFormat1((short)0, (short)0, (short)-3, (short)0));

		this.tailRecords.add(this.drawingPos++, new Begin());
		this.tailRecords.add(this.drawingPos++, new Unknown1((short)0));
		this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)0, (short)2, (short)9, (short)77));
		this.tailRecords.add(this.drawingPos++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)78, (short)77));
		this.tailRecords.add(this.drawingPos++, new PieFormat((short)0));
		this.tailRecords.add(this.drawingPos++, new MarkerFormat(0, 0, typeInfo.getMarkStyle(), (short)1, (short)77, (short)77, 60));

		this.tailRecords.add(this.drawingPos++, new End());
		this.tailRecords.add(this.drawingPos++, new End());
		byte[] endData2 = { 83, 8, 0, 0, 0, 0 };
		this.tailRecords.add(this.drawingPos++, new Unknown4(endData2));
		this.tailRecords.add(this.drawingPos++, new End());
		// The title is optional on this path and nothing is written without one. addChart writes a
		// blank title instead.
		ChartLabelInfo title = chart.getChartTitle();
		if (title != null)
			this.drawingPos = addLabelText(title, this.drawingPos, (short)1, globalws);
		// Percent labels are numbered across both groups. For example, with 2 first-axis series
		// and 3 second-axis series, indexes 0 to 4 are used.
		if (chart.isFirstPercentLabel())
		{
			for (int i = 0; i < chart.getFirstAxisSeriesSize(); i++) {
				addPercentLabel(i, globalws);
			}
		}
		if (chart.isLastPercentLabel())
		{
			int seriesLen = chart.getFirstAxisSeriesSize();
			for (int i = 0; i < chart.getSecondSeriesSize(); i++)
			{
				addPercentLabel(seriesLen, globalws);
				seriesLen++;
			}
		}
		if ((chartType == 15) || (chartType == 16) || (chartType == 17))
		{
			byte[] data = { 83, 8, 0, 0, 4, 0 };
			this.tailRecords.add(this.drawingPos++, new Unknown4(data));
		}
		this.tailRecords.add(this.drawingPos++, new End());

		// Sized from the series count and the first series' value count. For example, 3 series of
		// 12 values give 0, 2, 0, 11.
		this.tailRecords.add(this.drawingPos++, new Dimensions(0, typeInfo.getSeriesSize() - 1, (short)0, (short)(typeInfo.getSeries(0).getNum() - 1)));
		this.tailRecords.add(this.drawingPos++, new SiIndex((short)2));
		// Category names are written as cached labels for the first two series only. When category
		// names exist and the type is not 7, at least two series must exist, and getCatName() must
		// have getNum() entries for each of them.
		if (typeInfo.catNames != null && chartType != 7)
		{
			for (int i = 0; i < 2; i++)
			{
				SeriesInfo si = typeInfo.getSeries(i);
				for (int k = 0; k < si.getNum(); k++) {
					this.tailRecords.add(this.drawingPos++, new BLabel(k, i, 0, typeInfo.getCatName()[k], chartID));
				}
			}
		}

		// Cached values are written as cells at row k, column i. They are grouped under SiIndex
		// records: 2 before the categories, 1 before the first values and 3 before the next.
		if (chartType == 7)
		{
			if (typeInfo.getStyle() == 0)
			{
				for (int i = 0; i < seriesSize; i++)
				{
					double[] values = ((Series2VInfo)typeInfo.getSeries(i)).getValues();
					if (values != null)
					{
						for (int k = 0; k < values.length; k++) {
							this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values[k]));
						}
					}
				}
				this.tailRecords.add(this.drawingPos++, new SiIndex((short)1));
				for (int i = 0; i < seriesSize; i++)
				{
					double[] values1 = ((Series2VInfo)typeInfo.getSeries(i)).getValues1();
					if (values1 != null)
					{
						for (int k = 0; k < values1.length; k++) {
							this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values1[k]));
						}
					}
				}
				this.tailRecords.add(this.drawingPos++, new SiIndex((short)3));
			}
			else
			{
				for (int i = 0; i < seriesSize; i++)
				{
					double[] values = ((Series3VInfo)typeInfo.getSeries(i)).getValues();
					if (values != null)
					{
						for (int k = 0; k < values.length; k++) {
							this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values[k]));
						}
					}
				}
				this.tailRecords.add(this.drawingPos++, new SiIndex((short)1));
				for (int i = 0; i < seriesSize; i++)
				{
					double[] values1 = ((Series3VInfo)typeInfo.getSeries(i)).getValues1();
					if (values1 != null)
					{
						for (int k = 0; k < values1.length; k++) {
							this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values1[k]));
						}
					}
				}
				this.tailRecords.add(this.drawingPos++, new SiIndex((short)3));
				for (int i = 0; i < seriesSize; i++)
				{
					double[] values2 = ((Series3VInfo)typeInfo.getSeries(i)).getValues2();
					if (values2 != null)
					{
						for (int k = 0; k < values2.length; k++) {
							this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values2[k]));
						}
					}
				}
			}
		}
		else
		{
			this.tailRecords.add(this.drawingPos++, new SiIndex((short)1));
			for (int i = 0; i < seriesSize; i++)
			{
				SeriesInfo tsi = typeInfo.getSeries(i);
				double[] values = tsi.getValues();
				if (values != null)
				{
					for (int k = 0; k < tsi.getNum(); k++) {
						this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values[k]));
					}
				}
			}
			this.tailRecords.add(this.drawingPos++, new SiIndex((short)3));
		}

		// This Eof closes the chart stream. The sheet's own Eof stays at the end of tailRecords
		// because drawingPos points before it.
		this.tailRecords.add(this.drawingPos++, new Eof());

		this.drawingCount += 1;
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	/**
	 * Inserts a Text block showing series x as a percentage, using the workbook number format
	 * #,###.00% in its Ai record. The ObjectLink gets 4, x and 65535, which is -1 as a short.
	 */
	private void addPercentLabel(int x, GlobalWorksheet globalws)
			throws IOException
	{
		this.tailRecords.add(this.drawingPos++, new Text((byte)2, (byte)2, (short)1, 0, -41, -75, 0, 0, (short)149, (short)77, (short)7424, (short)0));
		this.tailRecords.add(this.drawingPos++, new Begin());
		this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 0, 0, 0, 0));

		int fmtIndex = 0;
		String format = "#,###.00%";
		String encoding = "UTF-8";
		fmtIndex = globalws.getFormatIndex(format, encoding);
		this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)1, (short)1, (short)fmtIndex, null));

		int objLinkIndex = 65535;

		this.tailRecords.add(this.drawingPos++, new ObjectLink((short)4, (short)x, (short)objLinkIndex));
		this.tailRecords.add(this.drawingPos++, new End());
	}

	/**
	 * Builds a chart as a drawing, an Obj of type 5 and a full chart record stream ending in Eof,
	 * all inserted into tailRecords at drawingPos. Type 15 is handed to addBarLineChart. Types 15 to 17 add
	 * a second axis group. The order of inserts is the order of the stream, so blocks must not be
	 * moved.
	 */
	public void addChart(ChartInfo chart, GlobalWorksheet globalws, String chartID)
			throws IOException
	{
		// A combined bar and line chart moves its bar series first, once, before it is written.
		if (chart.getChartTypeInfo() instanceof Bar_LineInfo) {
			((Bar_LineInfo)chart.getChartTypeInfo()).convert();
		}
		ChartTypeInfo typeInfo = chart.getChartTypeInfo();
		if (chart.getChartTypeInfo().getChartType() == 15)
		{
			addBarLineChart(chart, globalws, chartID);
			return;
		}

		// Same drawing properties for every chart on this path. Only loc changes where the drawing
		// is placed.
		short[] props = { 127, 260, 260, 191, 8, 8, 385, 78, 2048, 387, 77, 2048, 447, 16, 17, 448, 77, 2048, 511, 8, 8, 575, 0, 2, 959, 0, 8 };
		int chartType = 0;

		ChartLocInfo loc = chart.getChartLocInfo();
		ChartAreaInfo area = chart.getChartAreaInfo();
		ChartPaperInfo paper = chart.getPaperInfo();

		if (typeInfo != null) {
			chartType = typeInfo.getChartType();
		}
		// On the first chart, the running sizes are not reloaded from firstDrawing. They keep
		// their current values, which start equal to chartHeader[2] and chartHeader[14].
		if (this.drawingCount == 0) {
			globalws.useExternal();
			this.firstDrawing = new MsoDrawing(this.chartHeader, this.clientData, loc, new PicPath(props), 1);
			this.tailRecords.add(this.drawingPos++, this.firstDrawing);
		} else {
			this.tailRecords.add(this.drawingPos++, new MsoDrawing(this.nextChartHeader, this.clientData, loc, new PicPath(props), 1));
			int lengthOfMsoDrawing = 120;
			modifyMsoDrawing(lengthOfMsoDrawing);
		}
		this.tailRecords.add(this.drawingPos++, new Obj(new FtCmo((short)5, (short)1, (short)24593), new FtEnd(), null, null));

		this.tailRecords.add(this.drawingPos++, new Bof((short)32, (short)6319, 16585));

		this.tailRecords.add(this.drawingPos++, new Header(""));
		this.tailRecords.add(this.drawingPos++, new Footer(""));
		this.tailRecords.add(this.drawingPos++, new Hcenter());
		this.tailRecords.add(this.drawingPos++, new Vcenter());
		this.tailRecords.add(this.drawingPos++, new Setup((short)0, (short)18, (short)1, (short)1, (short)1, (short)4, (short)0, (short)2264, 0.5D, 0.5D, (short)15));
		this.tailRecords.add(this.drawingPos++, new Unknown((short)3));

		int[] fonts = new int[2];

		BFont bfont = new BFont();
		this.fbiPos = this.drawingPos;
		for (short i = 0; i < 2; i = (short)(i + 1))
		{
			fonts[i] = addFbi(bfont, globalws, i);
			this.drawingPos += 1;
		}
		this.tailRecords.add(this.drawingPos++, new Protect());

		this.tailRecords.add(this.drawingPos++, new Units());
		this.tailRecords.add(this.drawingPos++, new Chart(chart.x, chart.y, chart.width, chart.height));
		this.tailRecords.add(this.drawingPos++, new Begin());
		this.tailRecords.add(this.drawingPos++, new Scl((short)1, (short)1));
		this.tailRecords.add(this.drawingPos++, new PlotGrowth(65536, 65536));

		// The chart area frame follows PlotGrowth directly. A null area gives addFrame's fixed
		// default frame.
		this.drawingPos = addFrame(this.drawingPos, area, globalws);

		int seriesSize = typeInfo.getSeriesSize();
		// combination charts use a second axis group
		boolean twoAxes = false;
		if ((chartType == 15) || (chartType == 16) || (chartType == 17)) {
			twoAxes = true;
		}

		if (twoAxes)
		{
			for (int i = 0; i < seriesSize; i++)
			{
				SeriesInfo seriesInfo = typeInfo.getSeries(i);
				short quantity = (short)chart.getCategoryCount();
				if (quantity <= 0) {
					quantity = (short)seriesInfo.getNum();
				}
				this.tailRecords.add(this.drawingPos++, new Series((short)3, (short)1, quantity, (short)seriesInfo.getNum(), (short)1, (short)0));
				this.tailRecords.add(this.drawingPos++, new Begin());
				if (seriesInfo.getName() == null) {
					this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));
				} else {
					this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)2, (short)0, (short)0, seriesInfo.getName()));
				}

				if (seriesInfo.getText() != null) {
					this.tailRecords.add(this.drawingPos++, new SeriesText((short)0, seriesInfo.getText()));
				}

				if (seriesInfo.getValues() == null)
				{
					this.tailRecords.add(this.drawingPos++, new Ai((byte)1, (byte)2, (short)0, (short)0, seriesInfo.getValueRef()));
					if (typeInfo.getCatNameRef() != null)
					{
						this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)2, (short)0, (short)0, typeInfo.getCatNameRef()));
					}
					else
					{
						this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)1, (short)0, (short)0, null));
					}
					this.tailRecords.add(this.drawingPos++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
				}
				else
				{
					this.tailRecords.add(this.drawingPos++, new Ai((byte)1, (byte)1, (short)0, (short)0, null));
					if (typeInfo.getCatNameRef() != null)
					{
						this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)2, (short)0, (short)0, typeInfo.getCatNameRef()));
					}
					else
					{
						this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)1, (short)0, (short)0, null));
					}
					this.tailRecords.add(this.drawingPos++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
				}
				SeriesPattern[] patterns = seriesInfo.getSeriesPatterns();
				if (patterns != null)
				{
					for (int x = 0; x < patterns.length; x++)
					{
						this.drawingPos = addSeriesFormat(this.drawingPos, i, chartType, patterns[x], globalws);
					}
				}
				else
				{
					this.tailRecords.add(this.drawingPos++, new DataFormat1((short)-1, (short)i, (short)i, (short)0));
					this.tailRecords.add(this.drawingPos++, new Begin());
					this.tailRecords.add(this.drawingPos++, new Unknown1((short)0));
					this.tailRecords.add(this.drawingPos++, new End());
				}
				// the first half of the series goes to the primary axis
				this.tailRecords.add(this.drawingPos++, new SertoCrt(i < seriesSize / 2 + seriesSize % 2 ? (short)0 : (short)1));

				this.tailRecords.add(this.drawingPos++, new End());
			}
		}
		else
		{
			for (int i = 0; i < seriesSize; i++)
			{
				SeriesInfo seriesInfo = typeInfo.getSeries(i);
				short quantity = (short)chart.getCategoryCount();
				if (quantity <= 0) {
					quantity = (short)seriesInfo.getNum();
				}

				// Type 7 with a non-zero style passes the value count for both counts and as the
				// last argument. All other types pass quantity, and their first argument is 1 for
				// type 7 and 3 otherwise.
				if ((chartType == 7) && (typeInfo.getStyle() != 0)) {
					this.tailRecords.add(this.drawingPos++, new Series((short)1, (short)1, (short)seriesInfo.getNum(), (short)seriesInfo.getNum(), (short)1, (short)seriesInfo.getNum()));
				}
				else {
					this.tailRecords.add(this.drawingPos++, new Series(chartType == 7 ? (short)1 : (short)3, (short)1, quantity, (short)seriesInfo.getNum(), (short)1, (short)0));
				}

				this.tailRecords.add(this.drawingPos++, new Begin());
				if (seriesInfo.getName() == null) {
					this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));
				} else {
					this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)2, (short)0, (short)0, seriesInfo.getName()));
				}

				if (seriesInfo.getText() != null) {
					this.tailRecords.add(this.drawingPos++, new SeriesText((short)0, seriesInfo.getText()));
				}

				// For type 7, getValueRef1 fills Ai slot 1 and getValueRef fills slot 2, and
				// getValueRef2 fills slot 3 only when the style is non-zero. The series must be a
				// Series2VInfo for style 0 and a Series3VInfo otherwise, because of the casts.
				if (seriesInfo.getValueRef() != null)
				{
					if (chartType == 7)
					{
						if (typeInfo.getStyle() == 0)
						{
							this.tailRecords.add(this.drawingPos++, new Ai((byte)1, (byte)2, (short)0, (short)0, ((Series2VInfo)seriesInfo).getValueRef1()));

							this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)2, (short)0, (short)0, ((Series2VInfo)seriesInfo).getValueRef()));

							this.tailRecords.add(this.drawingPos++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
						}
						else
						{
							this.tailRecords.add(this.drawingPos++, new Ai((byte)1, (byte)2, (short)0, (short)0, ((Series3VInfo)seriesInfo).getValueRef1()));

							this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)2, (short)0, (short)0, ((Series3VInfo)seriesInfo).getValueRef()));

							this.tailRecords.add(this.drawingPos++, new Ai((byte)3, (byte)2, (short)0, (short)0, ((Series3VInfo)seriesInfo).getValueRef2()));
						}

					}
					else
					{
						this.tailRecords.add(this.drawingPos++, new Ai((byte)1, (byte)2, (short)0, (short)0, seriesInfo.getValueRef()));
						if (typeInfo.getCatNameRef() != null)
						{
							this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)2, (short)0, (short)0, typeInfo.getCatNameRef()));
						}
						else
						{
							this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)1, (short)0, (short)0, null));
						}

						this.tailRecords.add(this.drawingPos++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
					}

				}
				else
				{
					this.tailRecords.add(this.drawingPos++, new Ai((byte)1, (byte)1, (short)0, (short)0, null));
					if (typeInfo.getCatNameRef() != null) {
						this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)2, (short)0, (short)0, typeInfo.getCatNameRef()));
					}
					else if ((chartType == 7) && (seriesInfo.getValues() == null)) {
						// A type 7 series with neither values nor a reference passes 0 as the
						// category Ai's second argument.
						this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)0, (short)0, (short)0, null));
					}
					else {
						this.tailRecords.add(this.drawingPos++, new Ai((byte)2, (byte)1, (short)0, (short)0, null));
					}

					this.tailRecords.add(this.drawingPos++, new Ai((byte)3, (byte)1, (short)0, (short)0, null));
				}

				SeriesPattern[] patterns = seriesInfo.getSeriesPatterns();
				if (patterns != null)
				{
					for (int x = 0; x < patterns.length; x++)
					{
						this.drawingPos = addSeriesFormat(this.drawingPos, i, chartType, patterns[x], globalws);
					}
				}
				else
				{
					this.tailRecords.add(this.drawingPos++, new DataFormat1((short)-1, (short)i, (short)i, (short)0));
					this.tailRecords.add(this.drawingPos++, new Begin());
					if (chartType == 10)
						this.tailRecords.add(this.drawingPos++, new Unknown1((short)1));
					else if (chartType == 11)
						this.tailRecords.add(this.drawingPos++, new Unknown1((short)257));
					else if (chartType == 12)
						this.tailRecords.add(this.drawingPos++, new Unknown1((short)256));
					else {
						this.tailRecords.add(this.drawingPos++, new Unknown1((short)0));
					}
					this.tailRecords.add(this.drawingPos++, new End());
				}
				// Without a second axis group, every series goes to group 0.
				this.tailRecords.add(this.drawingPos++, new SertoCrt((short)0));

				this.tailRecords.add(this.drawingPos++, new End());
			}
		}

		this.tailRecords.add(this.drawingPos++, new ShtProps((short)10, (short)0));

		for (int i = 0; i < 2; i++)
		{
			this.tailRecords.add(this.drawingPos++, new DefaultText((short)(2 + i)));
			this.tailRecords.add(this.drawingPos++, new Text((byte)2, (byte)2, (short)1, 0, -161, 63, 0, 0, (short)177, (short)77, (short)8320, (short)0));

			this.tailRecords.add(this.drawingPos++, new Begin());
			this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 0, 0, 0, 0));

			this.tailRecords.add(this.drawingPos++, new Fontx((short)fonts[i]));

			this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));
			this.tailRecords.add(this.drawingPos++, new End());
		}

		if (twoAxes) {
			this.tailRecords.add(this.drawingPos++, new AxesUsed((short)2));
		}
		else {
			this.tailRecords.add(this.drawingPos++, new AxesUsed((short)1));
		}

		this.tailRecords.add(this.drawingPos++, new AxisParent((short)0, 1069, 1084, 1853, 2263));
		this.tailRecords.add(this.drawingPos++, new Begin());
		this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 603, 1084, 2793, 2263));
		// Type 1, written as a Pie below, has no axis section at all. Its axes, walls, floor and
		// axis names are all skipped.
		if (chartType != 1)
		{
			this.tailRecords.add(this.drawingPos++, new Axis((short)0));
			this.tailRecords.add(this.drawingPos++, new Begin());
			AxisInfo axisInfo = paper.getXAxis();
			LineFormatInfo lineFormatInfo = paper.getGridX();
			AreaFormatInfo areaFormatInfo = paper.getWall();
			if (axisInfo != null)
			{
				// nTick is set to 1 on the caller's axis object, so this change stays visible to
				// anything else holding that object.
				axisInfo.nTick = 1;
				// For type 7 the first axis gets a ValueRange, so axisInfo must be a YAxisInfo
				// here.
				if (chartType == 7) {
					this.tailRecords.add(this.drawingPos++, new ValueRange(((YAxisInfo)axisInfo).minValue, ((YAxisInfo)axisInfo).maxValue, ((YAxisInfo)axisInfo).increment, 0.0D, ((YAxisInfo)axisInfo).crossValue, ((YAxisInfo)axisInfo).autoFlags));
				}
				else if (twoAxes)
				{
					if ((Object)axisInfo instanceof XAxisInfo) {
						XAxisInfo x = (XAxisInfo)(Object)axisInfo;
						this.tailRecords.add(this.drawingPos++, new CaterRange((short)1, axisInfo.nTick, (short)1, x.getFlags()));
					} else {
						this.tailRecords.add(this.drawingPos++, new CaterRange((short)1, axisInfo.nTick, (short)1, (short)1));
					}
					this.tailRecords.add(this.drawingPos++, new Axcext((short)0, (short)0, (short)1, (short)0, (short)1, (short)0, (short)0, (short)0, (short)239));
				}
				else
				{
					addCategoryRange(axisInfo.nTick, axisInfo);
				}
				FontInfo fontInfo = axisInfo.getLabelInfo();
				LineFormatInfo axisLineInfo = axisInfo.getAxisLine();
				if (chart.getXIfmt() != -1)
				{
					this.tailRecords.add(this.drawingPos++, new Ifmt((short)chart.getXIfmt()));
				}
				if (fontInfo != null)
				{
					int color = fontInfo.getColor();
					int colorIndex = globalws.getColorIndex(color);
					this.tailRecords.add(this.drawingPos++, new Tick(axisInfo.tickType, (byte)0, axisInfo.showLabel ? chartType == 5 ? (byte)1 : (byte)1 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, fontInfo.rotation));
					int fontIndex = fontIndexOf(new BFont(fontInfo.fontHeight, fontInfo.styleFlags, (short)colorIndex, fontInfo.boldweight, fontInfo.superSubScript, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), globalws);
					if ((chartType == 15) || (chartType == 16) || (chartType == 17)) {
						this.drawingPos = addComboAxisRecords(this.drawingPos);
					}
					this.tailRecords.add(this.drawingPos++, new Fontx((short)fontIndex));
				} else if ((chartType == 15) || (chartType == 16) || (chartType == 17))
				{
					this.drawingPos = addComboAxisRecords(this.drawingPos);
				}
				if (axisLineInfo != null)
				{
					this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
					this.tailRecords.add(this.drawingPos++, new LineFormat(axisLineInfo.lineColor, axisLineInfo.pattern, axisLineInfo.weight, axisLineInfo.flags, colorIndex(globalws, axisLineInfo.lineColor)));
				}
			}
			else if ((chartType == 15) || (chartType == 16) || (chartType == 17))
			{
				this.drawingPos = addComboAxisRecords(this.drawingPos);
			}

			if (lineFormatInfo != null)
			{
				this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)1));
				this.tailRecords.add(this.drawingPos++, new LineFormat(lineFormatInfo.lineColor, lineFormatInfo.pattern, lineFormatInfo.weight, lineFormatInfo.flags, colorIndex(globalws, lineFormatInfo.lineColor)));
			}

			if (typeInfo.is3D)
			{
				this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)3));
				this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)0, (short)-1, (short)8, (short)77));

				if (areaFormatInfo != null) {
					this.drawingPos = addAreaFill(this.drawingPos, areaFormatInfo, globalws);
				}
				else {
					this.tailRecords.add(this.drawingPos++, new AreaFormat(16777215, 0, (short)1, (short)1, colorIndex(globalws, 16777215), colorIndex(globalws, 0)));
				}

			} else if ((chartType == 15) || (chartType == 16) || (chartType == 17))
			{
				byte[] data = { 83, 8, 0, 0, 4, 0 };
				this.tailRecords.add(this.drawingPos++, new Unknown4(data));
			}

			this.tailRecords.add(this.drawingPos++, new End());

			YAxisInfo yInfo = paper.getYAxis();
			LineFormatInfo gridY = paper.getGridY();
			this.tailRecords.add(this.drawingPos++, new Axis((short)1));
			this.tailRecords.add(this.drawingPos++, new Begin());
			if (chart.getYScaleUnit() != -1) {
				this.drawingPos = addScaleUnitRecords(this.drawingPos, chart.getYScaleUnit());
			}
			else if (yInfo != null)
			{
				this.tailRecords.add(this.drawingPos++, new ValueRange(yInfo.minValue, yInfo.maxValue, yInfo.increment, 0.0D, yInfo.crossValue, yInfo.autoFlags));
			}
			else
			{
				this.tailRecords.add(this.drawingPos++, new ValueRange(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, (short)31));
			}

			if (chart.getYIfmt() != -1) {
				this.tailRecords.add(this.drawingPos++, new Ifmt((short)chart.getYIfmt()));
			}
			if (yInfo != null)
			{
				FontInfo fontInfo = yInfo.getLabelInfo();
				if (fontInfo != null)
				{
					int color = fontInfo.getColor();
					int colorIndex = globalws.getColorIndex(color);
					this.tailRecords.add(this.drawingPos++, new Tick(yInfo.tickType, (byte)0, yInfo.showLabel ? chartType == 6 ? (byte)3 : (byte)1 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, fontInfo.rotation));
					int fontIndex = fontIndexOf(new BFont(fontInfo.fontHeight, fontInfo.styleFlags, (short)colorIndex, fontInfo.boldweight, fontInfo.superSubScript, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), globalws);
					this.tailRecords.add(this.drawingPos++, new Fontx((short)fontIndex));
				}
				LineFormatInfo axisLineInfo = yInfo.getAxisLine();
				if (axisLineInfo != null)
				{
					this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
					this.tailRecords.add(this.drawingPos++, new LineFormat(axisLineInfo.lineColor, axisLineInfo.pattern, axisLineInfo.weight, axisLineInfo.flags, colorIndex(globalws, axisLineInfo.lineColor)));
				}
			}
			if (gridY != null)
			{
				this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)1));
				this.tailRecords.add(this.drawingPos++, new LineFormat(gridY.lineColor, gridY.pattern, gridY.weight, gridY.flags, colorIndex(globalws, gridY.lineColor)));
			}

			if (typeInfo.is3D)
			{
				this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)3));
				this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));

				AreaFormatInfo floor = ((ChartPaper3DInfo)paper).getFloor();
				if (floor != null) {
					this.drawingPos = addAreaFill(this.drawingPos, floor, globalws);
				}
				else {
					this.tailRecords.add(this.drawingPos++, new AreaFormat(16777215, 0, (short)1, (short)1, colorIndex(globalws, 16777215), colorIndex(globalws, 0)));
				}

			}

			this.tailRecords.add(this.drawingPos++, new End());

			if (typeInfo.is3D)
			{
				AxisInfo zInfo = ((ChartPaper3DInfo)paper).getZAxis();
				LineFormatInfo zGrid = ((ChartPaper3DInfo)paper).getGridZ();
				this.tailRecords.add(this.drawingPos++, new Axis((short)2));
				this.tailRecords.add(this.drawingPos++, new Begin());

				this.tailRecords.add(this.drawingPos++, new CaterRange((short)0, zInfo == null ? (short)1 : zInfo.nTick, (short)1, (short)0));

				if (chart.getZIfmt() != -1) {
					this.tailRecords.add(this.drawingPos++, new Ifmt((short)chart.getZIfmt()));
				}
				if (zInfo != null)
				{
					FontInfo fontInfo = zInfo.getLabelInfo();
					LineFormatInfo axisLineInfo = zInfo.getAxisLine();

					if (fontInfo != null)
					{
						int color = fontInfo.getColor();
						int colorIndex = globalws.getColorIndex(color);
						this.tailRecords.add(this.drawingPos++, new Tick(zInfo.tickType, (byte)0, zInfo.showLabel ? (byte)3 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, fontInfo.rotation));
						int fontIndex = fontIndexOf(new BFont(fontInfo.fontHeight, fontInfo.styleFlags, (short)colorIndex, fontInfo.boldweight, fontInfo.superSubScript, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), globalws);
						this.tailRecords.add(this.drawingPos++, new Fontx((short)fontIndex));
					}
					if (axisLineInfo != null)
					{
						this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
						this.tailRecords.add(this.drawingPos++, new LineFormat(axisLineInfo.lineColor, axisLineInfo.pattern, axisLineInfo.weight, axisLineInfo.flags, colorIndex(globalws, axisLineInfo.lineColor)));
					}
				}

				if (zGrid != null)
				{
					this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)1));
					this.tailRecords.add(this.drawingPos++, new LineFormat(zGrid.lineColor, zGrid.pattern, zGrid.weight, zGrid.flags, colorIndex(globalws, zGrid.lineColor)));
				}

				this.tailRecords.add(this.drawingPos++, new End());
			}
			// Type 6, written as Radar or RadarArea below, gets no axis name texts.
			if (chartType != 6)
			{
				if (chart.xAxisName != null) {
					this.drawingPos = addLabelText(chart.xAxisName, this.drawingPos, (short)3, globalws);
				}
				if (chart.yAxisName != null) {
					this.drawingPos = addLabelText(chart.yAxisName, this.drawingPos, (short)2, globalws);
				}
				if (chart.zAxisName != null) {
					this.drawingPos = addLabelText(chart.zAxisName, this.drawingPos, (short)7, globalws);
				}
			}

		}

		if (paper != null)
		{
			this.tailRecords.add(this.drawingPos++, new PlotArea());

			this.drawingPos = addFrame(this.drawingPos, paper.getPaperArea(), globalws);
		}
		this.tailRecords.add(this.drawingPos++, new ChartFormat(chart.chartFormat, (short)0));
		this.tailRecords.add(this.drawingPos++, new Begin());
		switch (chartType)
		{
		case 1:
		{
			Pie pie = new Pie(((PieInfo)typeInfo).getAnStart(), ((PieInfo)typeInfo).getPcDonut(), typeInfo.getStyle());
			pie.setShowLdrLines(true);
			this.tailRecords.add(this.drawingPos++, pie);
			break;
		}
		case 2:
			this.tailRecords.add(this.drawingPos++, new Bar(((BarInfo)typeInfo).getSpbBars(), ((BarInfo)typeInfo).getSpbCats(), typeInfo.getStyle()));
			break;
		case 3:
		case 15:
			this.tailRecords.add(this.drawingPos++, new Bar(((ColumnInfo)typeInfo).getSpbBars(), ((ColumnInfo)typeInfo).getSpbCats(), typeInfo.getStyle()));
			break;
		case 4:
		case 16:
			this.tailRecords.add(this.drawingPos++, new Line(typeInfo.getStyle()));
			break;
		case 5:
		case 17:
			this.tailRecords.add(this.drawingPos++, new Area(typeInfo.getStyle()));
			break;
		case 6:
			if (((RadarInfo)typeInfo).isFilled()) {
				this.tailRecords.add(this.drawingPos++, new RadarArea(typeInfo.getStyle()));
			}
			else {
				this.tailRecords.add(this.drawingPos++, new Radar(typeInfo.getStyle()));
			}

			break;
		case 7:
			this.tailRecords.add(this.drawingPos++, new Scatter(((ScatterInfo)typeInfo).getBubbleRatio(), ((ScatterInfo)typeInfo).getBubbleSize(), typeInfo.getStyle()));

			break;
		case 8:
			this.tailRecords.add(this.drawingPos++, new Surface(typeInfo.getStyle()));
			break;
		case 9:
			this.tailRecords.add(this.drawingPos++, new BoPPoP((byte)typeInfo.getStyle(), ((BoPPoPInfo)typeInfo).autoSplit, ((BoPPoPInfo)typeInfo).getSplitType(), ((BoPPoPInfo)typeInfo).splitPos, ((BoPPoPInfo)typeInfo).splitPercent, ((BoPPoPInfo)typeInfo).pie2Size, ((BoPPoPInfo)typeInfo).gap, ((BoPPoPInfo)typeInfo).splitValue, ((BoPPoPInfo)typeInfo).shadow));

			break;
		case 10:
			this.tailRecords.add(this.drawingPos++, new Bar(((CylinderInfo)typeInfo).getSpbBars(), ((CylinderInfo)typeInfo).getSpbCats(), typeInfo.getStyle()));

			break;
		case 11:
			this.tailRecords.add(this.drawingPos++, new Bar(((ConeInfo)typeInfo).getSpbBars(), ((ConeInfo)typeInfo).getSpbCats(), typeInfo.getStyle()));

			break;
		case 12:
			this.tailRecords.add(this.drawingPos++, new Bar(((PyramidInfo)typeInfo).getSpbBars(), ((PyramidInfo)typeInfo).getSpbCats(), typeInfo.getStyle()));

			break;
		case 13:
		case 14:
			this.tailRecords.add(this.drawingPos++, new Line((short)0));
			break;
		default:
			break;
		}
		if (typeInfo.is3D)
		{
			if (chartType != 7)
			{
				Info3D t3D = typeInfo.getInfo3D();
				this.tailRecords.add(this.drawingPos++, new Chart3D(t3D.rotation, t3D.elevation, t3D.distance, t3D.height, t3D.depth, t3D.gap, t3D.flags));
			}
		}
		LegendInfo legendInfo = chart.getLegendInfo();
		if (legendInfo != null)
		{
			this.tailRecords.add(this.drawingPos++, new Legend(legendInfo.x, legendInfo.y, legendInfo.width, legendInfo.height, legendInfo.type, legendInfo.flags));

			this.tailRecords.add(this.drawingPos++, new Begin());
			if (legendInfo.type != 7)
				this.tailRecords.add(this.drawingPos++, new Pos((short)5, (short)2, legendInfo.x, legendInfo.y, 0, 0));
			else
				this.tailRecords.add(this.drawingPos++, new Pos((short)5, (short)1, legendInfo.x, legendInfo.y, legendInfo.width, legendInfo.height));
			FontInfo fontInfo = legendInfo.getFontInfo();
			if (fontInfo != null)
			{
				int color = fontInfo.getColor();
				short colorIndex = (short)globalws.getColorIndex(color);
				int fontIndex = fontIndexOf(new BFont(fontInfo.fontHeight, fontInfo.styleFlags, colorIndex, fontInfo.boldweight, fontInfo.superSubScript, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), globalws);
				this.tailRecords.add(this.drawingPos++, new Text(fontInfo.hAlign, fontInfo.vAlign, (short)1, color, -54, -97, 0, 0, (short)176, colorIndex, (short)0, fontInfo.rotation));
				this.tailRecords.add(this.drawingPos++, new Begin());

				this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 0, 0, 0, 0));
				this.tailRecords.add(this.drawingPos++, new Fontx((short)fontIndex));
			}
			else
			{
				this.tailRecords.add(this.drawingPos++, new Text((byte)2, (byte)2, (short)1, 0, -54, -97, 0, 0, (short)177, (short)77, (short)0, (short)0));
				this.tailRecords.add(this.drawingPos++, new Begin());

				this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 0, 0, 0, 0));
			}

			this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));

			this.tailRecords.add(this.drawingPos++, new End());
			if (legendInfo.getLegendArea() != null) {
				this.drawingPos = addFrame(this.drawingPos, legendInfo.getLegendArea(), globalws);
			}
			this.tailRecords.add(this.drawingPos++, new End());
		}

		// The pie label flags choose an optional ChartDataLabelExt and whether a DefaultText 1
		// block is written. Percent with category, but neither value nor series name, uses width
		// 22705 and no extension record. Category with value but no percent uses width 181 and Ai
		// arguments 0, 0. A series name alone adds the extension right away and no block.
		if (chartType == 1)
		{
			PieInfo pieInfo = (PieInfo)typeInfo;
			short sizeOfXml = 0;
			int wid = 4273;
			int hei = 10320;
			ChartDataLabelExt dataLable = null;

			int x = 1;
			int y = 9;

			// Every combination that includes percent sets sizeOfXml, including percent alone,
			// which writes the block without an extension record.
			if (pieInfo.isShowPercent())
			{
				sizeOfXml = 1;
				if (pieInfo.isShowCategoryName())
				{
					if (pieInfo.isShowValue())
					{
						wid = 4273;
						dataLable = new ChartDataLabelExt();

						dataLable.setShowValue(true);
						dataLable.setShowPercent(true);
						dataLable.setShowCatgeory(true);
						if (pieInfo.isShowSeriesName()) {
							dataLable.setShowSeries(true);
						}
					}
					else if (pieInfo.isShowSeriesName()) {
						wid = 4273;
						dataLable = new ChartDataLabelExt();

						dataLable.setShowPercent(true);
						dataLable.setShowCatgeory(true);

						dataLable.setShowSeries(true);
					}
					else {
						wid = 22705;
					}
				}
				else if (pieInfo.isShowValue())
				{
					dataLable = new ChartDataLabelExt();

					dataLable.setShowValue(true);
					dataLable.setShowPercent(true);
					if (pieInfo.isShowSeriesName()) {
						dataLable.setShowSeries(true);
					}
				}
				else if (pieInfo.isShowSeriesName()) {
					dataLable = new ChartDataLabelExt();

					dataLable.setShowSeries(true);
					dataLable.setShowPercent(true);
				}
			}
			else if (pieInfo.isShowCategoryName())
			{
				if (pieInfo.isShowValue())
				{
					sizeOfXml = 1;
					wid = 181;
					dataLable = new ChartDataLabelExt();

					dataLable.setShowValue(true);
					dataLable.setShowCatgeory(true);

					x = 0;
					y = 0;
				}
			}
			else if (pieInfo.isShowSeriesName()) {
				dataLable = new ChartDataLabelExt();

				dataLable.setShowSeries(true);
				if (dataLable != null) {
					this.tailRecords.add(this.drawingPos++, dataLable);
				}
			}

			if (sizeOfXml == 1)
			{
				this.tailRecords.add(this.drawingPos++, new DefaultText((short)1));
				// hei is always 10320 here. wid depends on the branch taken above.
				this.tailRecords.add(this.drawingPos++, new Text((byte)2, (byte)2, (short)1, 0, -41, -75, 0, 0, (short)wid, (short)77, (short)hei, (short)0));

				this.tailRecords.add(this.drawingPos++, new Begin());
				this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 0, 0, 0, 0));

				this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)1, (short)x, (short)y, null));

				this.tailRecords.add(this.drawingPos++, new ObjectLink((short)4, (short)0, (short)0));
				if (dataLable != null) {
					this.tailRecords.add(this.drawingPos++, dataLable);
				}

				this.tailRecords.add(this.drawingPos++, new End());
			}
		}

		// Type 14 gets two DropBar blocks, whose AreaFormat fore and back colors are swapped
		// between the two, before its ChartLine. Type 13 gets only the ChartLine.
		if (chartType == 13)
		{
			this.tailRecords.add(this.drawingPos++, new ChartLine(typeInfo.getStyle()));
			this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)0, (short)-1, (short)0, (short)79));
		}
		if (chartType == 14)
		{
			this.tailRecords.add(this.drawingPos++, new DropBar());
			this.tailRecords.add(this.drawingPos++, new Begin());
			this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)0, (short)-1, (short)1, (short)79));
			this.tailRecords.add(this.drawingPos++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)9, (short)8));
			this.tailRecords.add(this.drawingPos++, new End());
			this.tailRecords.add(this.drawingPos++, new DropBar());
			this.tailRecords.add(this.drawingPos++, new Begin());
			this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)0, (short)-1, (short)1, (short)79));
			this.tailRecords.add(this.drawingPos++, new AreaFormat(0, 16777215, (short)1, (short)1, (short)8, (short)9));
			this.tailRecords.add(this.drawingPos++, new End());
			this.tailRecords.add(this.drawingPos++, new ChartLine(typeInfo.getStyle()));
			this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)0, (short)-1, (short)0, (short)79));
		}
		this.tailRecords.add(this.drawingPos++, new DataFormat1((short)0, (short)0, (short)-3, (short)0));
		this.tailRecords.add(this.drawingPos++, new Begin());
		if (chartType == 10)
			this.tailRecords.add(this.drawingPos++, new Unknown1((short)1));
		else if (chartType == 11)
			this.tailRecords.add(this.drawingPos++, new Unknown1((short)257));
		else if (chartType == 12)
			this.tailRecords.add(this.drawingPos++, new Unknown1((short)256));
		else {
			this.tailRecords.add(this.drawingPos++, new Unknown1((short)0));
		}

		// A type 7 chart with style 0 and no line gets pattern 5 with flags 8. Every other chart
		// gets pattern 0 with flags 9.
		if ((chartType == 7) && (typeInfo.getStyle() == 0) && (!((ScatterInfo)typeInfo).hasLine())) {
			this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));
		}
		else {
			this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)0, (short)-1, (short)9, (short)77));
		}

		this.tailRecords.add(this.drawingPos++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)78, (short)77));

		// Only type 1 passes its exploded percentage. All other types use 0.
		if (chartType == 1)
			this.tailRecords.add(this.drawingPos++, new PieFormat(((PieInfo)typeInfo).getExplodedPercent()));
		else {
			this.tailRecords.add(this.drawingPos++, new PieFormat((short)0));
		}

		SerFormat serFormat = new SerFormat();

		if (typeInfo.hasShadow()) {
			serFormat.setShadow(true);
		}

		// setBubble3D needs is3D and a non-zero style. setSmoothedLine needs style 0 and
		// isSmoothLine. Shadow applies to any type.
		if (chartType == 7)
		{
			if ((typeInfo.is3D) && (typeInfo.getStyle() != 0)) {
				serFormat.setBubble3D(true);
			}
			else if ((typeInfo.getStyle() == 0) && (((ScatterInfo)typeInfo).isSmoothLine())) {
				serFormat.setSmoothedLine(true);
			}
		}
		this.tailRecords.add(this.drawingPos++, serFormat);

		// Types 4 and 16 take the marker style from LineInfo, and types 13 and 15 from their own
		// info classes. All others use 2.
		if ((chartType != 4) && (chartType != 16))
		{
			if (chartType == 13)
				this.tailRecords.add(this.drawingPos++, new MarkerFormat(0, 0, ((StockInfo)typeInfo).getMarkStyle(), (short)1, (short)77, (short)77, 60));
			else if (chartType == 15)
				this.tailRecords.add(this.drawingPos++, new MarkerFormat(0, 0, ((Bar_LineInfo)typeInfo).getMarkStyle(), (short)1, (short)77, (short)77, 60));
			else {
				this.tailRecords.add(this.drawingPos++, new MarkerFormat(0, 0, (short)2, (short)1, (short)77, (short)77, 60));
			}
		}
		else {
			this.tailRecords.add(this.drawingPos++, new MarkerFormat(0, 0, ((LineInfo)typeInfo).getMarkStyle(), (short)1, (short)77, (short)77, 60));
		}

		if (typeInfo != null) {
			this.tailRecords.add(this.drawingPos++, new AttachedLabel(typeInfo.getDataLabel()));
		}
		this.tailRecords.add(this.drawingPos++, new End());
		this.tailRecords.add(this.drawingPos++, new End());

		if (twoAxes)
		{
			byte[] data = { 83, 8, 0, 0, 0, 0 };
			this.tailRecords.add(this.drawingPos++, new Unknown4(data));
		}

		this.tailRecords.add(this.drawingPos++, new End());
		// The second axis group follows the same order as in addBarLineChart: a fixed category
		// axis, a value axis from y2Info, the axis names from the combination info class, then a
		// second ChartFormat.
		if (twoAxes)
		{
			this.tailRecords.add(this.drawingPos++, new AxisParent((short)1, 724, 1585, 1578, 1159));
			this.tailRecords.add(this.drawingPos++, new Begin());
			this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 0, 0, 0, 0));
			this.tailRecords.add(this.drawingPos++, new Axis((short)0));
			this.tailRecords.add(this.drawingPos++, new Begin());
			this.tailRecords.add(this.drawingPos++, new CaterRange((short)1, (short)1, (short)1, (short)3));
			this.tailRecords.add(this.drawingPos++, new Axcext((short)0, (short)0, (short)1, (short)0, (short)1, (short)0, (short)0, (short)0, (short)111));
			byte[] data1 = { 82, 8, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0 };
			this.tailRecords.add(this.drawingPos++, new Unknown3(data1));
			data1[4] = 4;
			data1[8] = 0;
			this.tailRecords.add(this.drawingPos++, new Unknown3(data1));
			byte[] data2 = { 86, 8, 0, 0, 100, 0, 2, 0, 120, -65 };
			this.tailRecords.add(this.drawingPos++, new Unknown5(data2));
			this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
			this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));
			byte[] data3 = { 83, 8, 0, 0, 4, 0 };
			this.tailRecords.add(this.drawingPos++, new Unknown4(data3));
			this.tailRecords.add(this.drawingPos++, new End());
			YAxisInfo y2Info = ((ChartPaper2DInfo)paper).getY2Axis();
			this.tailRecords.add(this.drawingPos++, new Axis((short)1));
			this.tailRecords.add(this.drawingPos++, new Begin());
			if (y2Info != null)
				this.tailRecords.add(this.drawingPos++, new ValueRange(y2Info.minValue, y2Info.maxValue, y2Info.increment, 0.0D, 0.0D, y2Info.autoFlags));
			else {
				this.tailRecords.add(this.drawingPos++, new ValueRange(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, (short)31));
			}
			if (chart.getY2ScaleUnit() != -1)
				this.drawingPos = addScaleUnitRecords(this.drawingPos, chart.getY2ScaleUnit());
			if (chart.getY2Ifmt() != -1) {
				this.tailRecords.add(this.drawingPos++, new Ifmt((short)chart.getY2Ifmt()));
			}
			if (y2Info != null)
			{
				FontInfo fontInfo = y2Info.getLabelInfo();
				if (fontInfo != null)
				{
					int color = fontInfo.getColor();
					int colorIndex = globalws.getColorIndex(color);
					this.tailRecords.add(this.drawingPos++, new Tick(y2Info.tickType, (byte)0, y2Info.showLabel ? (byte)3 : (byte)0, (byte)1, color, (short)0, (short)colorIndex, fontInfo.rotation));
					int fontIndex = fontIndexOf(new BFont(fontInfo.fontHeight, fontInfo.styleFlags, (short)colorIndex, fontInfo.boldweight, fontInfo.superSubScript, fontInfo.underline, (byte)0, (short)0, fontInfo.fontName), globalws);
					this.tailRecords.add(this.drawingPos++, new Fontx((short)fontIndex));
				}
				LineFormatInfo axisLineInfo = y2Info.getAxisLine();
				if (axisLineInfo != null)
				{
					this.tailRecords.add(this.drawingPos++, new AxisLineFormat((short)0));
					this.tailRecords.add(this.drawingPos++, new LineFormat(axisLineInfo.lineColor, axisLineInfo.pattern, axisLineInfo.weight, axisLineInfo.flags, colorIndex(globalws, axisLineInfo.lineColor)));
				}
			}
			this.tailRecords.add(this.drawingPos++, new End());
			if (chartType == 15)
			{
				if (((Bar_LineInfo)typeInfo).x1AxisName != null) {
					this.drawingPos = addLabelText(((Bar_LineInfo)typeInfo).x1AxisName, this.drawingPos, (short)3, globalws);
				}
				if (((Bar_LineInfo)typeInfo).y1AxisName != null) {
					this.drawingPos = addLabelText(((Bar_LineInfo)typeInfo).y1AxisName, this.drawingPos, (short)2, globalws);
				}
			}
			else if (chartType == 16)
			{
				if (((Line_LineInfo)typeInfo).x1AxisName != null) {
					this.drawingPos = addLabelText(((Line_LineInfo)typeInfo).x1AxisName, this.drawingPos, (short)3, globalws);
				}
				if (((Line_LineInfo)typeInfo).y1AxisName != null)
					this.drawingPos = addLabelText(((Line_LineInfo)typeInfo).y1AxisName, this.drawingPos, (short)2, globalws);
			}
			else {
				if (((Bar_AreaInfo)typeInfo).x1AxisName != null) {
					this.drawingPos = addLabelText(((Bar_AreaInfo)typeInfo).x1AxisName, this.drawingPos, (short)3, globalws);
				}
				if (((Bar_AreaInfo)typeInfo).y1AxisName != null) {
					this.drawingPos = addLabelText(((Bar_AreaInfo)typeInfo).y1AxisName, this.drawingPos, (short)2, globalws);
				}
			}
			this.tailRecords.add(this.drawingPos++, new ChartFormat((short)0, (short)1));
			this.tailRecords.add(this.drawingPos++, new Begin());

			if (chartType == 15) {
				this.tailRecords.add(this.drawingPos++, new Line(((Bar_LineInfo)typeInfo).getLineStyle()));
			}
			else if (chartType == 16) {
				this.tailRecords.add(this.drawingPos++, new Line(((Line_LineInfo)typeInfo).getLineStyle()));
			} else {
				// Type 17 writes its second group with Bar. A bar style of 0 gives 0 as the first
				// argument, and any other style gives -100.
				this.tailRecords.add(this.drawingPos++, new Bar((short)(((Bar_AreaInfo)typeInfo).getBarStyle() == 0 ? 0 : -100), (short)150, ((Bar_AreaInfo)typeInfo).getBarStyle()));

			}

			this.tailRecords.add(this.drawingPos++, new DataFormat1((short)0, (short)0, (short)-3, (short)0));
			this.tailRecords.add(this.drawingPos++, new Begin());
			this.tailRecords.add(this.drawingPos++, new Unknown1((short)0));
			this.tailRecords.add(this.drawingPos++, new LineFormat(0, (short)0, (short)2, (short)9, (short)77));
			this.tailRecords.add(this.drawingPos++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)78, (short)77));
			this.tailRecords.add(this.drawingPos++, new PieFormat((short)0));
			if (chartType == 15)
			{
				this.tailRecords.add(this.drawingPos++, new MarkerFormat(0, 0, ((Bar_LineInfo)typeInfo).getMarkStyle(), (short)1, (short)77, (short)77, 60));
			}
			else if (chartType == 16)
				this.tailRecords.add(this.drawingPos++, new MarkerFormat(0, 0, ((Line_LineInfo)typeInfo).getMarkStyle2(), (short)1, (short)77, (short)77, 60));
			this.tailRecords.add(this.drawingPos++, new AttachedLabel(typeInfo.getDataLabel()));
			this.tailRecords.add(this.drawingPos++, new End());
			this.tailRecords.add(this.drawingPos++, new End());
			byte[] data4 = { 83, 8, 0, 0, 0, 0 };
			this.tailRecords.add(this.drawingPos++, new Unknown4(data4));
			this.tailRecords.add(this.drawingPos++, new End());
		}

		// A missing title is replaced by a one-space text at 0, 0 with zero size, font height 10
		// and Arial. Every chart on this path therefore gets a title block.
		ChartLabelInfo title = chart.getChartTitle();
		if (title == null)
		{
			title = new ChartLabelInfo();
			title.setX(0);
			title.setY(0);
			title.setWidth(0);
			title.setHeight(0);
			title.setText(" ");
			FontInfo font = new FontInfo();
			font.setFontHeight((short)10);
			font.setColor(Color.black.getRGB() & 0xFFFFFF, globalws);
			font.setFontName("Arial");
			title.setFontInfo(font);
		}
		this.drawingPos = addLabelText(title, this.drawingPos, (short)1, globalws);
		if (chart.isFirstPercentLabel())
		{
			for (int i = 0; i < chart.getFirstAxisSeriesSize(); i++) {
				addPercentLabel(i, globalws);
			}
		}
		if (chart.isLastPercentLabel())
		{
			int seriesLen = chart.getFirstAxisSeriesSize();
			for (int i = 0; i < chart.getSecondSeriesSize(); i++)
			{
				addPercentLabel(seriesLen, globalws);
				seriesLen++;
			}
		}
		if ((chartType == 15) || (chartType == 16) || (chartType == 17))
		{
			byte[] data = { 83, 8, 0, 0, 4, 0 };
			this.tailRecords.add(this.drawingPos++, new Unknown4(data));
		}

		// A type 1 chart that shows only percentages gets one more Text block, whose Ai uses the
		// workbook format #,###.00% and whose ObjectLink ends with -1.
		if (chartType == 1)
		{
			PieInfo pieInfo = (PieInfo)typeInfo;
			if ((pieInfo.isShowPercent()) && (!pieInfo.isShowCategoryName()) && (!pieInfo.isShowValue()) && (!pieInfo.isShowSeriesName()))
			{
				short sizeOfXml = 0;
				int wid = 4273;
				int hei = 10320;
				ChartDataLabelExt dataLable = null;

				int x = 1;
				int y = 9;

				String format = "#,###.00%";
				String encoding = "UTF-8";
				short formatId = globalws.getFormatIndex(format, encoding);

				Text t = new Text((byte)2, (byte)2, (short)1, 0, -41, -75, 0, 0, (short)wid, (short)77, (short)hei, (short)0);
				t.setDlp((short)1);
				this.tailRecords.add(this.drawingPos++, t);

				this.tailRecords.add(this.drawingPos++, new Begin());
				this.tailRecords.add(this.drawingPos++, new Pos((short)2, (short)2, 0, 0, 0, 0));

				this.tailRecords.add(this.drawingPos++, new Ai((byte)0, (byte)1, (short)x, formatId, null));

				this.tailRecords.add(this.drawingPos++, new ObjectLink((short)4, (short)0, (short)-1));
				this.tailRecords.add(this.drawingPos++, new End());
			}
		}
		this.tailRecords.add(this.drawingPos++, new End());
		this.tailRecords.add(this.drawingPos++, new Dimensions(0, typeInfo.getSeriesSize() - 1, (short)0, (short)(typeInfo.getSeries(0).getNum() - 1)));
		this.tailRecords.add(this.drawingPos++, new SiIndex((short)2));
		// All of getCatName() is written once for each series, each series in its own column.
		if (typeInfo.catNames != null)
		{
			if (chartType != 7)
			{
				for (int i = 0; i < seriesSize; i++)
				{
					typeInfo.getSeries(i);
					String[] categories = typeInfo.getCatName();

					for (int k = 0; k < categories.length; k++) {
						this.tailRecords.add(this.drawingPos++, new BLabel(k, i, 0, categories[k], chartID));
					}
				}
			}
		}
		if (chartType == 7)
		{
			if (typeInfo.getStyle() == 0)
			{
				for (int i = 0; i < seriesSize; i++)
				{
					SeriesInfo seriesInfo = typeInfo.getSeries(i);
					double[] values = ((Series2VInfo)seriesInfo).getValues();
					if (values != null)
					{
						for (int k = 0; k < values.length; k++) {
							this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values[k]));
						}
					}
				}
				this.tailRecords.add(this.drawingPos++, new SiIndex((short)1));

				for (int i = 0; i < seriesSize; i++)
				{
					SeriesInfo seriesInfo = typeInfo.getSeries(i);
					double[] values1 = ((Series2VInfo)seriesInfo).getValues1();
					if (values1 != null)
					{
						for (int k = 0; k < values1.length; k++) {
							this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values1[k]));
						}
					}
				}
				this.tailRecords.add(this.drawingPos++, new SiIndex((short)3));
			}
			else
			{
				for (int i = 0; i < seriesSize; i++)
				{
					SeriesInfo seriesInfo = typeInfo.getSeries(i);
					double[] values = ((Series3VInfo)seriesInfo).getValues();
					if (values != null)
					{
						for (int k = 0; k < values.length; k++) {
							this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values[k]));
						}
					}
				}
				this.tailRecords.add(this.drawingPos++, new SiIndex((short)1));

				for (int i = 0; i < seriesSize; i++)
				{
					SeriesInfo seriesInfo = typeInfo.getSeries(i);
					double[] values1 = ((Series3VInfo)seriesInfo).getValues1();
					if (values1 != null)
					{
						for (int k = 0; k < values1.length; k++) {
							this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values1[k]));
						}
					}
				}
				this.tailRecords.add(this.drawingPos++, new SiIndex((short)3));

				for (int i = 0; i < seriesSize; i++)
				{
					SeriesInfo seriesInfo = typeInfo.getSeries(i);
					double[] values2 = ((Series3VInfo)seriesInfo).getValues2();
					if (values2 != null)
						for (int k = 0; k < values2.length; k++) {
							this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values2[k]));
						}
				}
			}
		}
		else {
			this.tailRecords.add(this.drawingPos++, new SiIndex((short)1));

			for (int i = 0; i < seriesSize; i++)
			{
				SeriesInfo seriesInfo = typeInfo.getSeries(i);
				double[] values = seriesInfo.getValues();
				if (values != null)
				{
					// values must hold at least getNum() entries, because the loop runs to
					// getNum() rather than values.length.
					for (int k = 0; k < seriesInfo.getNum(); k++) {
						this.tailRecords.add(this.drawingPos++, new BNumber(k, i, 0, values[k]));
					}
				}
			}
			this.tailRecords.add(this.drawingPos++, new SiIndex((short)3));
		}

		// This Eof closes the chart stream begun by the Bof above. drawingCount then counts the
		// chart, so the next drawing takes the short header.
		this.tailRecords.add(this.drawingPos++, new Eof());
		this.drawingCount += 1;
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	/**
	 * Inserts the category axis range and its fixed companion records at drawingPos and advances
	 * it. x is used only when axisInfo is not an XAxisInfo, since an XAxisInfo supplies its own
	 * nTick and flags. Four fixed byte records follow the Axcext.
	 */
	private void addCategoryRange(short x, AxisInfo axisInfo) {
		if ((Object)axisInfo instanceof XAxisInfo) {
			XAxisInfo a = (XAxisInfo)(Object)axisInfo;
			this.tailRecords.add(this.drawingPos++, new CaterRange((short)1, axisInfo.nTick, (short)1, a.getFlags()));
		}
		else {
			this.tailRecords.add(this.drawingPos++, new CaterRange((short)1, x, (short)1, (short)1));
		}
		this.tailRecords.add(this.drawingPos++, new Axcext((short)0, (short)0, (short)1, (short)0, (short)1, (short)0, (short)0, (short)0, (short)239));

		byte[] data1 = { 80, 8, 0, 0, 9, 9, 1, 0, 80, 8, 90, 8 };
		byte[] data2 = { 82, 8, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0 };
		byte[] data3 = { 82, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		byte[] data4 = { 82, 8, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0 };
		this.tailRecords.add(this.drawingPos++, new Unknown2(data1));
		this.tailRecords.add(this.drawingPos++, new Unknown3(data4));
		byte[] data5 = { 86, 8, 0, 0, 100, 0, 2, 0, 120, -65 };
		this.tailRecords.add(this.drawingPos++, new Unknown5(data5));
		byte[] data6 = { 83, 8, 0, 0, 4, 0 };
		this.tailRecords.add(this.drawingPos++, new Unknown4(data6));
	}

	/**
	 * Inserts a text block at startPoint and returns the index after it. Without a font, a default
	 * Arial font with height 400 and weight 400 is registered and color 0 is used. Otherwise the
	 * label's font and color are registered. fontType becomes the first ObjectLink argument:
	 * callers pass 1 for the chart title, 3 for the x axis name, 2 for y and 7 for z.
	 */
	int addLabelText(ChartLabelInfo chartLabel, int startPoint, short fontType, GlobalWorksheet globalws) throws IOException {
		FontInfo chartFont = chartLabel.getFontInfo();
		int color = 0;
		short colorIndex = (short)globalws.getColorIndex(color);
		int fontIndex;
		if (chartFont == null)
		{
			fontIndex = fontIndexOf(new BFont((short)400, (short)0, colorIndex, (short)400, (short)0, (byte)0, (byte)0, (short)0, "Arial"), globalws);
			this.tailRecords.add(startPoint++, new Text((byte)2, (byte)2, (short)1, color, chartLabel.x, chartLabel.y, chartLabel.width, chartLabel.height, (short)128, colorIndex, (short)0, (short)0));
		}
		else
		{
			int fontColor = chartFont.getColor();
			short fontColorIndex = (short)globalws.getColorIndex(fontColor);
			fontIndex = fontIndexOf(new BFont(chartFont.fontHeight, chartFont.styleFlags, fontColorIndex, chartFont.boldweight, chartFont.superSubScript, chartFont.underline, (byte)0, (short)0, chartFont.fontName), globalws);
			this.tailRecords.add(startPoint++, new Text(chartFont.hAlign, chartFont.vAlign, (short)1, fontColor, chartLabel.x, chartLabel.y, chartLabel.width, chartLabel.height, (short)128, fontColorIndex, (short)0, chartFont.rotation));
		}

		this.tailRecords.add(startPoint++, new Begin());
		this.tailRecords.add(startPoint++, new Pos((short)2, (short)2, 0, 0, 0, 0));
		this.tailRecords.add(startPoint++, new Fontx((short)fontIndex));
		this.tailRecords.add(startPoint++, new Ai((byte)0, (byte)1, (short)0, (short)0, null));

		this.tailRecords.add(startPoint++, new SeriesText((short)0, chartLabel.text));

		// A label area adds a frame inside the block, between the SeriesText and the ObjectLink.
		if (chartLabel.getLabelAreaInfo() != null) {
			startPoint = addFrame(startPoint, chartLabel.getLabelAreaInfo(), globalws);
		}
		this.tailRecords.add(startPoint++, new ObjectLink(fontType, (short)0, (short)0));

		this.tailRecords.add(startPoint++, new End());
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
		return startPoint;
	}

	/**
	 * Inserts a Frame block at start and returns the next free index. With an area, its border
	 * format and fill are used, so both must be non-null. Without one, a fixed border and a fill
	 * with fore color 0xFFFFFF and back color 0 are written.
	 */
	int addFrame(int start, ChartAreaInfo a, GlobalWorksheet arg) {
		if (a != null)
		{
			this.tailRecords.add(start++, new Frame(a.getBorder(), (short)3));
			this.tailRecords.add(start++, new Begin());

			LineFormatInfo border = a.getBorderFormat();
			AreaFormatInfo areaInfo = a.getAreaFormat();

			this.tailRecords.add(start++, new LineFormat(border.lineColor, border.pattern, border.weight, border.flags, colorIndex(arg, border.lineColor)));

			start = addAreaFill(start, areaInfo, arg);
		}
		else
		{
			this.tailRecords.add(start++, new Frame((short)0, (short)3));
			this.tailRecords.add(start++, new Begin());
			this.tailRecords.add(start++, new LineFormat(0, (short)5, (short)-1, (short)8, (short)77));
			this.tailRecords.add(start++, new AreaFormat(16777215, 0, (short)1, (short)1, (short)9, (short)8));
		}

		this.tailRecords.add(start++, new End());
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
		return start;
	}

	/**
	 * Adds the fill records for an area and returns the next free index. fillType selects the kind: 0
	 * plain, 1 gradient, 2 texture, 3 pattern. Any other value adds nothing. The 29-entry arrays
	 * are the property blocks the describe records take.
	 */
	int addAreaFill(int start, AreaFormatInfo areaInfo, GlobalWorksheet globalws) {
		if (areaInfo.fillType == 0)
		{
			this.tailRecords.add(start++, new AreaFormat(areaInfo.foreColor, areaInfo.backColor, areaInfo.pattern, areaInfo.flags, colorIndex(globalws, areaInfo.foreColor), colorIndex(globalws, areaInfo.backColor)));
		}
		else if (areaInfo.fillType == 1)
		{
			// Gradient, pattern and texture blocks all set entries 2, 4 and 5 the same way. Each
			// fill type then sets its own kind at index 0 and fills in the rest.
			int[] gradient = new int[29];
			gradient[2] = 65536;
			gradient[4] = 65536;
			gradient[5] = 268435700;
			gradient[10] = 1;

			GradientInfo g = areaInfo.getGradientInfo();
			// Shading styles 0 to 3 share kind 7 and differ only in entry 11. Style 4 uses kind 5,
			// and style 5 uses kind 6 with entries 13 to 16 set to 32768. Any other style leaves
			// kind 0.
			switch (g.getShadingStyle())
			{
			case 0:
				gradient[0] = 7;
				break;
			case 1:
				gradient[0] = 7;
				gradient[11] = -5898240;
				break;
			case 2:
				gradient[0] = 7;
				gradient[11] = -8847360;
				break;
			case 3:
				gradient[0] = 7;
				gradient[11] = -2949120;
				break;
			case 4:
				gradient[0] = 5;
				break;
			case 5:
				gradient[0] = 6;
				gradient[13] = 32768; gradient[14] = 32768; gradient[15] = 32768; gradient[16] = 32768;
			}

			gradient[12] = g.getVariant();

			if (g.getType() == 1)
			{
				AreaFormat af = new AreaFormat(Tool.getColorRGB(g.getColor1()), Tool.getColorRGB(g.getColor2()), areaInfo.pattern, areaInfo.flags, colorIndex(globalws, Tool.getColorRGB(g.getColor1())), colorIndex(globalws, Tool.getColorRGB(g.getColor2())));
				this.tailRecords.add(start++, af);
				// Palette indexes are stored added to 134217728 (0x08000000). For example, palette
				// index 8 gives 134217736.
				gradient[1] = (134217728 + af.getIcvFore());
				gradient[3] = (134217728 + af.getIcvBack());
				gradient[28] = 1073741827;
			}
			// A one-color gradient uses color1 for both AreaFormat colors. The second gradient
			// entry is built from the degree and isDark instead of a second color.
			if (g.getType() == 0)
			{
				AreaFormat af = new AreaFormat(Tool.getColorRGB(g.getColor1()), Tool.getColorRGB(g.getColor1()), areaInfo.pattern, areaInfo.flags, colorIndex(globalws, Tool.getColorRGB(g.getColor1())), colorIndex(globalws, Tool.getColorRGB(g.getColor1())));
				this.tailRecords.add(start++, af);
				gradient[1] = (134217728 + af.getIcvFore());
				// + binds tighter than <<, so this is (4096 + degree) << 16. For example, degree 0
				// gives 268435456, before 496 or 752 is added depending on g.isDark().
				gradient[3] = ((4096 + g.getDegree() << 16));
				if (g.isDark())
					gradient[3] += 496;
				else {
					gradient[3] += 752;
				}
				gradient[28] = 1073741835;
			}
			this.tailRecords.add(start++, new GradientDescribe(gradient));
		}
		else if (areaInfo.fillType == 3)
		{
			int[] pattern = new int[29];
			pattern[0] = 1;
			pattern[2] = 65536;
			pattern[4] = 65536;
			pattern[5] = 268435700;
			pattern[6] = 105;

			PatternInfo patternInfo = areaInfo.getPatternInfo();

			int fore = Tool.getColorRGB(patternInfo.getColor1());
			int back = Tool.getColorRGB(patternInfo.getColor2());
			AreaFormat af = new AreaFormat(fore, back, areaInfo.pattern, areaInfo.flags, colorIndex(globalws, fore), colorIndex(globalws, back));
			this.tailRecords.add(start++, af);

			int patternType = patternInfo.getType();
			// patternType indexes PatternInfo.patterns directly, so it must be inside that table.
			Info p = PatternInfo.patterns[patternType];
			pattern[7] = p.getType();
			pattern[1] = (134217728 + af.getIcvFore());
			pattern[3] = (134217728 + af.getIcvBack());
			pattern[28] = 1073741827;
			this.tailRecords.add(start++, new PatternDescribe(pattern, p.getId(), p.getDescribe(), p.getName()));
		}
		else if (areaInfo.fillType == 2)
		{
			int[] texture = new int[29];
			texture[0] = 2;
			texture[2] = 65536;
			texture[4] = 65536;
			texture[5] = 268435700;
			texture[6] = 14953;
			texture[7] = 70;
			texture[8] = 2;
			TextureInfo t = areaInfo.getTextureInfo();
			// Texture fills use a fixed AreaFormat. Only the texture data and name come from
			// TextureInfo.
			AreaFormat af = new AreaFormat(16777215, 0, (short)1, (short)0, colorIndex(globalws, 16777215), colorIndex(globalws, 0));
			this.tailRecords.add(start++, af);
			texture[1] = (134217728 + af.getIcvFore());
			texture[3] = (134217728 + af.getIcvBack());

			texture[28] = 1073741827;
			this.tailRecords.add(start++, new TextureDescribe(texture, t.getData(), t.getName()));
		}
		return start;
	}

	/**
	 * Registers bfont in strict mode, inserts an Fbi record at fbiPos and advances only fbiPos.
	 * Both chart writers pass the same bfont twice, with grbit 0 and then 1. Each returned index
	 * feeds the matching DefaultText block's Fontx.
	 */
	int addFbi(BFont bfont, GlobalWorksheet globalws, short grbit) {
		bfont.setStrict(true);
		int fontIndex = globalws.getFontIndex(bfont);
		this.tailRecords.add(this.fbiPos++, new Fbi((short)5550, (short)3105, bfont.fontHeight, grbit, (short)fontIndex));
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
		return fontIndex;
	}

	/**
	 * Only looks up or registers the font in the workbook and returns its index. Nothing is added
	 * to tailRecords.
	 */
	int fontIndexOf(BFont bfont, GlobalWorksheet globalws)
	{
		int fontIndex = globalws.getFontIndex(bfont);
		return fontIndex;
	}

	/**
	 * Inserts five fixed chart records at start and returns start + 5. The chart writers place
	 * them between an axis Tick and its Fontx, or on their own when there is no label font.
	 */
	int addComboAxisRecords(int start) {
		byte[] data1 = { 80, 8, 0, 0, 9, 9, 1, 0, 80, 8, 90, 8 };
		this.tailRecords.add(start++, new Unknown2(data1));
		byte[] data2 = { 82, 8, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0 };
		this.tailRecords.add(start++, new Unknown3(data2));
		byte[] data3 = { 82, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		this.tailRecords.add(start++, new Unknown3(data3));
		byte[] data4 = { 82, 8, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0 };
		this.tailRecords.add(start++, new Unknown3(data4));
		byte[] data5 = { 86, 8, 0, 0, 100, 0, 2, 0, 120, -65 };
		this.tailRecords.add(start++, new Unknown5(data5));
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
		return start;
	}

	/**
	 * Each setter below edits a record object already held in headRecords or tailRecords, so the
	 * change reaches the output without touching the lists.
	 */
	public void setCalcMode(short mode)
	{
		this.calcMode.mode = mode;
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public short getCalcMode()
	{
		return this.calcMode.mode;
	}

	public void setRefMode(short mode)
	{
		this.refMode.mode = mode;
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public short getRefMode()
	{
		return this.refMode.mode;
	}

	public void setIteration(boolean iflag)
	{
		this.iteration.iteration = (short)(iflag ? 1 : 0);
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public boolean isIteration()
	{
		return this.iteration.iteration == 1;
	}

	public void setMaxChange(double value)
	{
		this.delta.maxChange = value;
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public double getMaxChange()
	{
		return this.delta.maxChange;
	}

	public void setRecalc(boolean rflag)
	{
		this.saveRecalc.recalc = (short)(rflag ? 1 : 0);
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public boolean getRecalc()
	{
		return this.saveRecalc.recalc == 1;
	}

	public void setPrintHeaders(boolean pflag)
	{
		this.printHeaders.print = (short)(pflag ? 1 : 0);
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public boolean getPrintHeaders()
	{
		return this.printHeaders.print == 1;
	}

	public void setPrintGridlines(boolean pflag)
	{
		this.printGridlines.print = (short)(pflag ? 1 : 0);
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public boolean getPrintGridlines()
	{
		return this.printGridlines.print == 1;
	}

	public void setGridset(boolean flag)
	{
		this.gridSet.gridSet = (short)(flag ? 1 : 0);
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public boolean getGridset()
	{
		return this.gridSet.gridSet == 1;
	}

	/**
	 * These two setters mark the sheet changed but leave the timestamp lastAccessTime alone, unlike the other
	 * setters.
	 */
	public void setPageBreak(boolean pageBreak)
	{
		this.window2.setSLV(pageBreak);
		this.modified = true;
	}

	public boolean getPageBreak()
	{
		return this.window2.getSLV();
	}

	public void setGridLine(boolean isgridLine)
	{
		this.window2.setDspGrid(isgridLine);
		this.modified = true;
	}

	public boolean getGridLine()
	{
		return this.window2.getDspGrid();
	}

	/**
	 * Also calls setIncompatible(true) on the record, which setDefaultRowHeightOptions does not
	 * do.
	 */
	public void setDefaultRowHeight(short rowHeight)
	{
		this.defRowHeight.height = rowHeight;
		this.defRowHeight.setIncompatible(true);
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public short getDefaultRowHeight()
	{
		return this.defRowHeight.height;
	}

	public void setDefaultRowHeightOptions(short op)
	{
		this.defRowHeight.options = op;
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public short getDefaultRowHeightOptions()
	{
		return this.defRowHeight.options;
	}

	public void setWSBool(short bool)
	{
		this.wsBool.flags = bool;
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public short getWSBool()
	{
		return this.wsBool.flags;
	}

	public void setHeader(String startText)
	{
		this.headerRecord.setText(startText);
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public String getHeader()
	{
		return this.headerRecord.getText();
	}

	public void setFooter(String startText)
	{
		this.footerRecord.setText(startText);
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public String getFooter()
	{
		return this.footerRecord.getText();
	}

	public void setHCenter(boolean Hcenter)
	{
		this.hcenter.center = (short)(Hcenter ? 1 : 0);
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public boolean getHCenter()
	{
		return this.hcenter.center == 1;
	}

	public void setVCenter(boolean vcenter)
	{
		this.vcenter.center = (short)(vcenter ? 1 : 0);
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public boolean getVCenter()
	{
		return this.vcenter.center == 1;
	}

	public void setDefColWidth(short width)
	{
		this.defColWidth.width = width;
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	public short getDefColWidth()
	{
		return this.defColWidth.width;
	}

	/**
	 * Returns the width of the first ColInfo the loop accepts. When none is accepted or colInfos
	 * is empty, it returns the sheet default from getDefColWidth.
	 */
	public short getColumnWidth(short columnIndex)
	{
		ColInfo ci = null;
		int index = 0;
		int size = 0;

		if (this.colInfos != null)
		{
			size = this.colInfos.size();
			for (; index < size; index++)
			{
				ci = (ColInfo)this.colInfos.get(index);
				if ((ci.lastColumn <= columnIndex) && (ci.firstColumn >= columnIndex))
				{
					break;
				}
				ci = null;
			}
		}

		short width = ci != null ? ci.width : getDefColWidth();
		return width;
	}

	/**
	 * Sets one column's width. A range entry with exactly that column is changed in place. If the
	 * column sits at either end of a range, the range is shrunk by one and a single-column entry
	 * is inserted before it. A column covered by no entry gets a new entry at the end of colInfos.
	 */
	public void setColumnWidth(short columnIndex, short width)
	{
		ColInfo ci = null;
		int index = 0; int size = 0;
		if (this.colInfos == null) {
			this.colInfos = new ArrayList();
		}
		for (index = 0; index < this.colInfos.size(); index++)
		{
			ci = (ColInfo)this.colInfos.get(index);
			if ((ci.lastColumn <= columnIndex) && (ci.firstColumn >= columnIndex))
			{
				break;
			}
			ci = null;
		}

		// An entry that already has the requested width is left alone, and no record is added.
		if (ci != null)
		{
			if (ci.width != width)
			{
				if ((ci.lastColumn == columnIndex) && (ci.firstColumn == columnIndex))
				{
					ci.width = width;
				}
				else if ((ci.lastColumn == columnIndex) || (ci.firstColumn == columnIndex))
				{
					if (ci.lastColumn == columnIndex) {
						ci.lastColumn = ((short)(columnIndex + 1));
					} else {
						ci.firstColumn = ((short)(columnIndex - 1));
					}
					ColInfo newCi = new ColInfo((short)0, (short)0, (short)8, (short)15, (short)6);
					newCi.lastColumn = columnIndex;
					newCi.firstColumn = columnIndex;
					newCi.xfIndex = ci.xfIndex;
					newCi.options = ci.options;
					newCi.width = width;
					this.colInfos.add(index, newCi);

					// ColInfo records must sit in headRecords just before Dimensions. colInfoPos starts
					// at 20, the index Dimensions has after the constructor, and grows with each
					// insert. For example, the first new column gives 0 + 1 + 20 - 1 = 20, placing
					// it before Dimensions, and colInfoPos becomes 21.
					this.headRecords.add(index + 1 + this.colInfoPos - this.colInfos.size(), newCi);
					this.colInfoPos += 1;
				}
			}
		}
		else {
			// The new entry is appended. After the loop, index equals the old size of colInfos, so
			// the headRecords position works out to colInfoPos, directly before Dimensions.
			ColInfo newCi = new ColInfo((short)0, (short)0, (short)8, (short)15, (short)6);
			newCi.lastColumn = columnIndex;
			newCi.firstColumn = columnIndex;
			newCi.width = width;
			this.colInfos.add(index, newCi);

			this.headRecords.add(index + 1 + this.colInfoPos - this.colInfos.size(), newCi);
			this.colInfoPos += 1;
		}
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	/**
	 * Merge regions are held in MergeCells records placed just before the last entry of tailRecords. Once
	 * the current record holds 1023 regions, a new record is started. The returned index counts
	 * only within the current record.
	 */
	public int addMergeRegion(Region rg)
	{
		if (this.mergeCells == null) {
			this.mergeCells = new MergeCells();

			this.tailRecords.add(this.tailRecords.size() - 1, this.mergeCells);
		}

		// For example, once the current record holds 1023 regions, region 1024 starts a second
		// MergeCells record and gets index 0.
		if (getNumMergeRegions() == 1023) {
			this.mergeCells = new MergeCells();

			this.tailRecords.add(this.tailRecords.size() - 1, this.mergeCells);
		}

		this.mergeCells.regions.add(rg);
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
		return this.mergeCells.regions.size() - 1;
	}

	/**
	 * Removes from the newest MergeCells record only. An emptied record is taken out of tailRecords.
	 */
	public void removeMergeRegion(int regionIndex)
	{
		this.mergeCells.regions.remove(regionIndex);
		if (this.mergeCells.regions.size() == 0) {
			this.tailRecords.remove(this.mergeCells);
			this.mergeCells = null;
		}
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = true;
	}

	/**
	 * Reads from the newest MergeCells record only. mergeCells is null before the first
	 * addMergeRegion and after the last region is removed.
	 */
	public Region getMergeRegionAt(int index) {
		return (Region)this.mergeCells.regions.get(index);
	}

	public int getNumMergeRegions()
	{
		return this.mergeCells.regions.size();
	}

	/**
	 * Sets a row's height, creating a default Row first if none exists. The row is marked unsynced
	 * before the height is set. lastAccessTime is not refreshed here.
	 */
	public void setRowHeight(int rowNumber, short Height)
	{
		Integer i = new Integer(rowNumber);
		Row row = (Row)this.rows.get(i);
		if (row == null) {
			row = new Row((short)rowNumber, (short)0, (short)1, (short)255, (short)0, (short)0, (short)0);

			putRow(i, row);
		}
		row.setUnsynced(true);
		row.setHeight(Height);
		this.modified = true;
	}

	/**
	 * Stores the row and widens the row range of dimensions to include it. writeTo and saveTo only
	 * visit rows inside that range, so every row must be stored through here.
	 */
	private void putRow(Integer index, Row row)
	{
		this.rows.put(index, row);
		int rowNumber = index.intValue();
		if (this.dimensions.firstRow > rowNumber) {
			this.dimensions.firstRow = rowNumber;
		}
		if (this.dimensions.lastRow < rowNumber) {
			this.dimensions.lastRow = rowNumber;
		}
		this.modified = true;
	}

	/**
	 * Emits the sheet as a record stream. headRecords comes first, then the cells of each row in
	 * ascending row order, then the Row records, then tailRecords. tailRecords must still end with the Eof record.
	 */
	void writeTo(OutputStream out, RandomAccessStream rnd) throws IOException
	{
		// rnd is a scratch buffer reused for every record. It is rewound, the record writes itself
		// into it and returns its byte count, and that many bytes are copied to out.
		int datalen = this.headRecords.size();
		for (int a = 0; a < datalen; a++)
		{
			rnd.seek(0);
			int data = ((Biff)this.headRecords.get(a)).output(rnd);
			rnd.write(data, out);
		}
		// datalen now counts the stored rows and is reused as the length of rArray below. The two
		// match because putRow keeps every stored row inside the dimensions range.
		datalen = this.rows.size();

		List rArray = new ArrayList();
		// Rows are visited by number from firstRow to lastRow, so output comes in row order even
		// though rows is a Hashtable. Missing numbers are skipped; for example, rows 2 and 5 give
		// misses at 3 and 4.
		for (int a = this.dimensions.firstRow; a <= this.dimensions.lastRow; a++)
		{
			Integer row_index = new Integer(a);
			Object current_row = this.rows.get(row_index);
			if (current_row != null)
			{
				rArray.add(current_row);
				ArrayList cells = (ArrayList)this.cellRows.get(row_index);
				if (cells != null)
				{
					for (int k = 0; k < cells.size(); k++)
					{
						rnd.seek(0);
						Biff bfcell = (Biff)cells.get(k);
						// A label streams its text directly to out through outputStream during
						// output, and outputStream is cleared after the call. Only the remainder left in rnd is written
						// here.
						if ((bfcell instanceof BLabel)) {
							((BLabel)bfcell).outputStream = out;
							bfcell.output(rnd);
							((BLabel)bfcell).outputStream = null;
							int newblength = rnd.getPointer();
							if (newblength > 0)
								rnd.write(newblength, out);
						}
						else {
							int data = bfcell.output(rnd);
							rnd.write(data, out);
						}
					}
				}
			}
		}
		for (int a = 0; a < datalen; a++)
		{
			rnd.seek(0);
			int data = ((Biff)rArray.get(a)).output(rnd);
			rnd.write(data, out);
		}
		datalen = this.tailRecords.size();
		for (int a = 0; a < datalen; a++)
		{
			rnd.seek(0);
			int data = ((Biff)this.tailRecords.get(a)).output(rnd);
			rnd.write(data, out);
		}
	}

	/**
	 * Writes the header fields that the loader reads back, then the records in the same order as
	 * the stream writer. The header holds the name with a presence flag, the original quoted name
	 * with a presence flag, protectedSheet, drawingPos, dgContainerLength, spgrContainerLength and sheetFlags. Changing this
	 * order breaks reading of stored sheets.
	 */
	void saveTo(RandomAccessFile out, RandomAccessStream rnd) throws IOException {
		int datalen = this.headRecords.size();

		if (this.name == null) {
			out.writeBoolean(false);
		}
		else {
			out.writeBoolean(true);
			out.writeUTF(this.name);
		}
		if (this.title == null) {
			out.writeBoolean(false);
		}
		else {
			out.writeBoolean(true);
			out.writeUTF(this.title);
		}

		out.writeBoolean(this.protectedSheet);

		out.writeInt(this.drawingPos);

		out.writeInt(this.dgContainerLength);

		out.writeInt(this.spgrContainerLength);

		out.writeInt(this.sheetFlags);
		for (int a = 0; a < datalen; a++) {
			rnd.seek(0);

			int data = ((Biff)this.headRecords.get(a)).output(rnd);
			rnd.write(data, out);
		}

		List rArray = new ArrayList();

		for (int a = this.dimensions.firstRow; a <= this.dimensions.lastRow; a++) {
			Integer row_index = new Integer(a);

			Object current_row = this.rows.get(row_index);
			if (current_row != null) {
				rArray.add(current_row);

				ArrayList cells = (ArrayList)this.cellRows.get(row_index);
				if (cells != null) {
					for (int k = 0; k < cells.size(); k++)
					{
						rnd.seek(0);

						Biff bfcell = (Biff)cells.get(k);
						// A BLabel writes its text straight to the target through raFile while output
						// runs. raFile is cleared afterwards so the label keeps no reference to the
						// file. Only the bytes left in rnd, counted by getPointer, are then
						// written.
						if ((bfcell instanceof BLabel)) {
							((BLabel)bfcell).raFile = out;
							bfcell.output(rnd);
							((BLabel)bfcell).raFile = null;
							int newblength = rnd.getPointer();
							if (newblength > 0)
								rnd.write(newblength, out);
						}
						else {
							int data = ((Biff)cells.get(k)).output(rnd);
							rnd.write(data, out);
						}
					}
				}
			}
		}
		// Here the Row count comes from rArray itself rather than from rows.
		datalen = rArray.size();
		for (int a = 0; a < datalen; a++)
		{
			rnd.seek(0);
			int data = ((Biff)rArray.get(a)).output(rnd);
			rnd.write(data, out);
		}

		datalen = this.tailRecords.size();
		for (int a = 0; a < datalen; a++)
		{
			rnd.seek(0);
			int data = ((Biff)this.tailRecords.get(a)).output(rnd);
			rnd.write(data, out);
		}
	}

	/**
	 * Rebuilds this sheet from the layout written by saveTo(RandomAccessFile, RandomAccessStream). The
	 * header fields are read in the same order they were written: name flag and name, quoted-name
	 * flag and name, protectedSheet, drawingPos, dgContainerLength, spgrContainerLength, sheetFlags. The records follow until
	 * end of file. All collections are cleared first so a reused instance holds no earlier cells,
	 * rows or merge regions.
	 */
	void loadFrom(RandomAccessFile in, RandomAccessStream rnd, int index)
		throws IOException
	{
		this.sheetIndex = index;

		this.headRecords.clear();
		this.cellRows.clear();
		this.rows.clear();
		this.tailRecords.clear();
		this.textCells.clear();
		this.labelsToShare.clear();
		// Walks the chart record stream that follows a chart Obj and appends every record to tailRecords. It
		// returns as soon as the Eof record is read, so the caller resumes reading worksheet
		// records after the chart. Each record starts with a two-byte little-endian type. For
		// example, bytes 0x33 0x10 give 51 + (16 << 8) = 4147, a Begin record.
		this.colInfos.clear();
		// Record fields are created here so an instance from the package constructor or free()
		// can be loaded. The records read below fill them in.
		this.indexRecord = new Index(); this.calcMode = new CalcMode(); this.calcCount = new CalcCount(); this.refMode = new RefMode(); this.iteration = new Iteration(); this.delta = new Delta(); this.saveRecalc = new SaveRecalc(); this.printHeaders = new PrintHeaders(); this.printGridlines = new PrintGridlines(); this.gridSet = new GridSet();
		this.defRowHeight = new DefRowHeight(); this.wsBool = new WsBool(); this.headerRecord = new Header(""); this.footerRecord = new Footer(""); this.hcenter = new Hcenter(); this.vcenter = new Vcenter(); this.defColWidth = new DefColWidth();
		this.window2 = new Window2((short)1718, (short)0, (short)0, 64, (short)0, (short)0);

		this.name = null;
		this.title = null;
		// setSheetName is used instead of assigning name directly, so a quoted stored name is
		// stripped again and protectedSheet and title are set. The stored title then
		// overwrites title on the next line.
		if (in.readBoolean()) {
			setSheetName(in.readUTF());
		}
		if (in.readBoolean()) {
			this.title = in.readUTF();
		}

		this.protectedSheet = in.readBoolean();

		this.drawingPos = in.readInt();

		this.dgContainerLength = in.readInt();

		this.spgrContainerLength = in.readInt();

		this.sheetFlags = in.readInt();

		// drawingCount counts drawing objects. It is reset so the first MsoDrawing met below becomes
		// firstDrawing, which holds the size fields later adjusted by modifyMsoDrawing.
		this.drawingCount = 0;
		// The loop ends when read returns -1 at end of file. After the two type bytes, two more
		// bytes give the body length, and rnd.read loads that many bytes into rnd and returns the
		// count. For example, bytes 0x09 0x08 give 2057, which is read as Bof.
		int low = in.read();
		while (low != -1) {
			int type = low + (in.read() << 8);
			rnd.seek(0);

			Biff biff;
			switch (type)
			{
			// Cell records are read in full here and go through addCell, so they land in the
			// per-row cell lists rather than in headRecords or tailRecords. The next type byte is read before
			// continue, because the shared tail at the bottom is skipped.
			case 6:
			{
				Formula formula = new Formula();
				formula.length = rnd.read(in.read() + (in.read() << 8), in);
				formula.input(rnd);
				low = in.read();
				addCell(formula);
				continue;
			}
			case 10:
				// The sheet's own Eof goes to tailRecords. Reading then goes on until the end of
				// the file.
				biff = new Eof();
				this.tailRecords.add(biff);
				break;
			case 12:
				// Records that have a matching field are read into that field's object, so the
				// getters and setters work on the loaded values.
				biff = this.calcCount;
				this.headRecords.add(biff); break;
			case 13:
				biff = this.calcMode;
				this.headRecords.add(biff); break;
			case 15:
				biff = this.refMode;
				this.headRecords.add(biff); break;
			case 16:
				biff = this.delta;
				this.headRecords.add(biff); break;
			case 17:
				biff = this.iteration;
				this.headRecords.add(biff); break;
			case 20:
				biff = this.headerRecord;
				this.headRecords.add(biff); break;
			case 21:
				biff = this.footerRecord;
				this.headRecords.add(biff); break;
			case 29:
				biff = new Selection();
				this.tailRecords.add(biff);
				break;
			case 42:
				biff = this.printHeaders;
				this.headRecords.add(biff); break;
			case 43:
				biff = this.printGridlines;
				this.headRecords.add(biff); break;
			case 65:
				biff = new Pane();
				this.tailRecords.add(biff);
				break;
			case 85:
				biff = this.defColWidth;
				this.headRecords.add(biff); break;
			// An Obj whose FtCmo type is 5 is a chart, and its record stream follows it directly.
			// loadChartRecords reads that stream up to and including its Eof. drawingCount is counted for every Obj so
			// later MsoDrawings are treated as follow-ups.
			case 93:
			{
				Obj obj = new Obj();
				obj.length = rnd.read(in.read() + (in.read() << 8), in);
				obj.input(rnd);
				this.tailRecords.add(obj);

				// an object of type 5 is a chart followed by its own record stream
				if (obj.cmo.objectType == 5)
				{
					loadChartRecords(in, rnd);
				}
				this.drawingCount += 1;
				low = in.read();
				continue;
			}
			case 95:
				biff = this.saveRecalc;
				this.headRecords.add(biff); break;
			// ColInfo is added to both lists in the same order, as setColumnWidth expects.
			case 125:
				biff = new ColInfo();
				this.headRecords.add(biff);
				this.colInfos.add(biff);
				break;
			case 128:
				biff = new Guts();
				this.headRecords.add(biff);
				break;
			case 129:
				biff = this.wsBool;
				this.headRecords.add(biff);
				break;
			case 130:
				biff = this.gridSet;
				this.headRecords.add(biff); break;
			case 131:
				biff = this.hcenter;
				this.headRecords.add(biff);
				break;
			case 132:
				biff = this.vcenter;
				this.headRecords.add(biff);
				break;
			case 160:
				// A new Scl replaces the field, so setZoomValue edits the record that was read.
				this.scl = new Scl();
				biff = this.scl;
				this.tailRecords.add(biff);
				break;
			case 161:
				biff = this.setup = new Setup();
				this.headRecords.add(biff);
				break;
			case 229:
				// Each MergeCells read replaces the field, so mergeCells ends up as the last one
				// in the stream. That is the record later merge calls add to and remove from.
				this.mergeCells = new MergeCells();
				biff = this.mergeCells;
				this.tailRecords.add(biff);
				break;
			// The first drawing gets the 53-entry header and is kept as firstDrawing, matching
			// how addPicture, addShapes and addChart build it. Later drawings use the 13-entry
			// header.
			case 236:
				if (this.drawingCount == 0) {
					this.firstDrawing = new MsoDrawing(new short[53], new byte[8]);
					biff = this.firstDrawing;
				} else {
					biff = new MsoDrawing(new short[13], new byte[8]);
				}
				this.tailRecords.add(biff);
				break;
			case 237:
				biff = new MsoDrawingSelection();
				this.tailRecords.add(biff);
				break;
			case 253:
			{
				LabelSST labelsst = new LabelSST();
				labelsst.length = rnd.read(in.read() + (in.read() << 8), in);
				labelsst.input(rnd);
				low = in.read();
				addCell(labelsst);
				continue;
			}
			case 440:
				biff = new HLink();
				this.tailRecords.add(biff);
				break;
			case 512:
				biff = this.dimensions = new Dimensions();
				// colInfoPos takes the index Dimensions is about to get, so later ColInfo inserts
				// from setColumnWidth land just ahead of it.
				this.colInfoPos = this.headRecords.size();
				this.headRecords.add(biff);
				break;
			case 513:
			{
				Blank blank = new Blank();
				blank.length = rnd.read(in.read() + (in.read() << 8), in);
				blank.input(rnd);
				low = in.read();
				addCell(blank);
				continue;
			}
			case 515:
			{
				BNumber numCell = new BNumber();
				numCell.length = rnd.read(in.read() + (in.read() << 8), in);
				numCell.input(rnd);
				low = in.read();
				addCell(numCell);
				continue;
			}
			case 516:
			{
				BLabel blabel = new BLabel();
				blabel.length = rnd.read(in.read() + (in.read() << 8), in);
				// raFile is set only while input runs, so the label can use the file during input,
				// and it is cleared right after.
				blabel.raFile = in;
				blabel.input(rnd);
				blabel.raFile = null;
				low = in.read();
				addCell(blabel);
				continue;
			}
			case 517:
			{
				BoolErr boolerr = new BoolErr();
				boolerr.length = rnd.read(in.read() + (in.read() << 8), in);
				boolerr.input(rnd);
				low = in.read();
				addCell(boolerr);
				continue;
			}
			case 520:
				// Row records are read like the others below and then passed to addRow, not added
				// to headRecords or tailRecords.
				biff = new Row();
				break;
			case 523:
				biff = this.indexRecord;
				this.headRecords.add(biff);
				break;
			case 549:
				biff = this.defRowHeight;
				this.headRecords.add(biff);
				break;
			case 574:
				biff = this.window2;
				this.tailRecords.add(biff);
				break;
			case 2048:
				biff = new Tip();
				this.tailRecords.add(biff);
				break;
			case 2057:
				biff = new Bof();
				this.headRecords.add(biff);
				break;
			default:
				biff = null;
			}

			biff.length = rnd.read(in.read() + (in.read() << 8), in);
			biff.input(rnd);

			if (type == 520) {
				addRow((Row)biff);
			}
			low = in.read();
		}
		this.lastAccessTime = System.currentTimeMillis();
		// modified is cleared after loading so the freshly read sheet counts as unchanged. Every mutator
		// below sets it back to true.
		this.modified = false;
	}

	/**
	 * Reads the records of one chart stream into tailRecords in file order. This includes the
	 * chart's cached BNumber and BLabel cells, which stay out of the cell lists. Header, Footer,
	 * Setup, Scl and Dimensions are created as new objects here, so the sheet's own record fields
	 * are not replaced. The timestamp and modified updates at the end run only when the file ends
	 * before an Eof.
	 */
	void loadChartRecords(RandomAccessFile in, RandomAccessStream rnd)
		throws IOException
	{
		for (int low = in.read(); low != -1; 
				low = in.read())
		{
			int type = low + (in.read() << 8);
			rnd.seek(0);
			Biff biff = null;
			boolean rword = true;
			switch (type)
			{
			case 10:
				biff = new Eof();
				this.tailRecords.add(biff);
				biff.length = rnd.read(in.read() + (in.read() << 8), in);
				biff.input(rnd);
				return;
			case 18:
				biff = new Protect();
				this.tailRecords.add(biff);
				break;
			case 20:
				biff = new Header("");
				this.tailRecords.add(biff);
				break;
			case 21:
				biff = new Footer("");
				this.tailRecords.add(biff);
				break;
			case 51:
				biff = new Unknown();
				this.tailRecords.add(biff);
				break;
			case 131:
				biff = new Hcenter();
				this.tailRecords.add(biff);
				break;
			case 132:
				biff = new Vcenter();
				this.tailRecords.add(biff);
				break;
			case 160:
				biff = new Scl();
				this.tailRecords.add(biff);
				break;
			case 161:
				biff = new Setup();
				this.tailRecords.add(biff);
				break;
			case 512:
				biff = new Dimensions();
				this.tailRecords.add(biff);
				break;
			case 515:
				biff = new BNumber();
				this.tailRecords.add(biff);
				break;
			case 516:
				biff = new BLabel();
				this.tailRecords.add(biff);
				break;
			case 2057:
				biff = new Bof();
				this.tailRecords.add(biff);
				break;
			case 2129:
				biff = new Unknown6();
				this.tailRecords.add(biff);
				break;
			case 2128:
				biff = new Unknown2();
				this.tailRecords.add(biff);
				break;
			case 2130:
				biff = new Unknown3();
				this.tailRecords.add(biff);
				break;
			case 2131:
				biff = new Unknown4();
				this.tailRecords.add(biff);
				break;
			case 2132:
				biff = new Unknown7();
				this.tailRecords.add(biff);
				break;
			case 2133:
				biff = new Unknown8();
				this.tailRecords.add(biff);
				break;
			case 2134:
				biff = new Unknown5();
				this.tailRecords.add(biff);
				break;
			case 2135:
				biff = new Unknown9();
				this.tailRecords.add(biff);
				break;
			case 2155:
				biff = new ChartDataLabelExt();
				this.tailRecords.add(biff);
				break;
			case 4097:
				biff = new Units();
				this.tailRecords.add(biff);
				break;
			case 4098:
				biff = new Chart();
				this.tailRecords.add(biff);
				break;
			case 4099:
				biff = new Series();
				this.tailRecords.add(biff);
				break;
			case 4102:
				biff = new DataFormat1();
				this.tailRecords.add(biff);
				break;
			case 4103:
				biff = new LineFormat();
				this.tailRecords.add(biff);
				break;
			case 4105:
				biff = new MarkerFormat();
				this.tailRecords.add(biff);
				break;
			case 4106:
				biff = new AreaFormat();
				this.tailRecords.add(biff);
				break;
			case 4107:
				biff = new PieFormat();
				this.tailRecords.add(biff);
				break;
			case 4108:
				biff = new AttachedLabel();
				this.tailRecords.add(biff);
				break;
			case 4109:
				biff = new SeriesText();
				this.tailRecords.add(biff);
				break;
			case 4116:
				biff = new ChartFormat();
				this.tailRecords.add(biff);
				break;
			case 4117:
				biff = new Legend();
				this.tailRecords.add(biff);
				break;
			case 4119:
				biff = new Bar();
				this.tailRecords.add(biff);
				break;
			case 4120:
				biff = new Line();
				this.tailRecords.add(biff);
				break;
			case 4121:
				biff = new Pie();
				this.tailRecords.add(biff);
				break;
			case 4122:
				biff = new Area();
				this.tailRecords.add(biff);
				break;
			case 4123:
				biff = new Scatter();
				this.tailRecords.add(biff);
				break;
			case 4124:
				biff = new ChartLine();
				this.tailRecords.add(biff);
				break;
			case 4125:
				biff = new Axis();
				this.tailRecords.add(biff);
				break;
			case 4126:
				biff = new Tick();
				this.tailRecords.add(biff);
				break;
			case 4127:
				biff = new ValueRange();
				this.tailRecords.add(biff);
				break;
			case 4128:
				biff = new CaterRange();
				this.tailRecords.add(biff);
				break;
			case 4129:
				biff = new AxisLineFormat();
				this.tailRecords.add(biff);
				break;
			case 4132:
				biff = new DefaultText();
				this.tailRecords.add(biff);
				break;
			case 4133:
				biff = new Text();
				this.tailRecords.add(biff);
				break;
			case 4134:
				biff = new Fontx();
				this.tailRecords.add(biff);
				break;
			case 4135:
				biff = new ObjectLink();
				this.tailRecords.add(biff);
				break;
			case 4146:
				biff = new Frame();
				this.tailRecords.add(biff);
				break;
			case 4147:
				biff = new Begin();
				this.tailRecords.add(biff);
				break;
			case 4148:
				biff = new End();
				this.tailRecords.add(biff);
				break;
			case 4149:
				biff = new PlotArea();
				this.tailRecords.add(biff);
				break;
			case 4154:
				biff = new Chart3D();
				this.tailRecords.add(biff);
				break;
			case 4157:
				biff = new DropBar();
				this.tailRecords.add(biff);
				break;
			case 4158:
				biff = new Radar();
				this.tailRecords.add(biff);
				break;
			case 4159:
				biff = new Surface();
				this.tailRecords.add(biff);
				break;
			case 4160:
				biff = new RadarArea();
				this.tailRecords.add(biff);
				break;
			case 4161:
				biff = new AxisParent();
				this.tailRecords.add(biff);
				break;
			case 4164:
				biff = new ShtProps();
				this.tailRecords.add(biff);
				break;
			case 4165:
				biff = new SertoCrt();
				this.tailRecords.add(biff);
				break;
			case 4166:
				biff = new AxesUsed();
				this.tailRecords.add(biff);
				break;
			case 4174:
				biff = new Ifmt();
				this.tailRecords.add(biff);
				break;
			case 4175:
				biff = new Pos();
				this.tailRecords.add(biff);
				break;
			case 4177:
				biff = new Ai();
				this.tailRecords.add(biff);
				break;
			case 4189:
				biff = new SerFormat();
				this.tailRecords.add(biff);
				break;
			case 4191:
				biff = new Unknown1();
				this.tailRecords.add(biff);
				break;
			case 4192:
				biff = new Fbi();
				this.tailRecords.add(biff);
				break;
			case 4193:
				biff = new BoPPoP();
				this.tailRecords.add(biff);
				break;
			case 4194:
				biff = new Axcext();
				this.tailRecords.add(biff);
				break;
			case 4196:
				biff = new PlotGrowth();
				this.tailRecords.add(biff);
				break;
			case 4197:
				biff = new SiIndex();
				this.tailRecords.add(biff);
				break;
			case 4198:
				// A GelFrame is built from the buffer by getInstance instead of input. Its length
				// is therefore read first, and rword is cleared so the shared read below is
				// skipped.
				int length = rnd.read(in.read() + (in.read() << 8), in);
				biff = (Biff)GelFrame.getInstance(rnd);
				biff.length = length;
				this.tailRecords.add(biff);
				rword = false;
				break;
			default:
				biff = null;
			}

			if (rword)
			{
				biff.length = rnd.read(in.read() + (in.read() << 8), in);
				biff.input(rnd);
			}
		}
		this.lastAccessTime = System.currentTimeMillis();
		this.modified = false;
	}

	/**
	 * Sums record lengths in the same groups the writers emit: headRecords, all cell lists, one Row
	 * length per stored row, then tailRecords. Every Row is assumed to have the length of a freshly built
	 * Row.
	 */
	int getLength()
	{
		int length = 0;
		int datalen = this.headRecords.size();
		for (int a = 0; a < datalen; a++)
		{
			length += ((Biff)this.headRecords.get(a)).getLength();
		}
		// Every cell list is summed in whatever order the Hashtable gives, since only the total
		// matters.
		Enumeration e = this.cellRows.elements();
		while (e.hasMoreElements()) {
			ArrayList cels = (ArrayList)e.nextElement();
			for (int a = 0; a < cels.size(); a++)
			{
				Biff cel = (Biff)cels.get(a);
				length += cel.getLength();
			}
		}
		int rnum = this.rows.size();
		if (rnum != 0) {
			length += new Row().getLength() * rnum;
		}
		datalen = this.tailRecords.size();
		for (int a = 0; a < datalen; a++) {
			Biff biff = (Biff)this.tailRecords.get(a);
			length += biff.getLength();
		}
		return length;
	}

	/**
	 * Registers the color with the workbook palette and returns its palette index, as the chart
	 * format records take it.
	 */
	private short colorIndex(GlobalWorksheet globalws, int color) {
		globalws.addColor(color);
		return (short)globalws.getColorIndex(color);
	}

	int getIndex() {
		return this.sheetIndex;
	}

	/**
	 * Drops every record and all record fields. After this the sheet cannot be written or edited
	 * until it is loaded again, because dimensions and the other fields are null.
	 */
	void free() {
		this.headRecords.clear();
		this.cellRows.clear();
		this.rows.clear();
		this.tailRecords.clear();
		this.textCells.clear();
		this.labelsToShare.clear();
		this.colInfos.clear();

		this.calcMode = null; this.calcCount = null; this.refMode = null; this.iteration = null; this.delta = null; this.saveRecalc = null; this.printHeaders = null; this.printGridlines = null; this.gridSet = null; this.defRowHeight = null; this.wsBool = null; this.headerRecord = null; this.footerRecord = null; this.hcenter = null; this.vcenter = null; this.defColWidth = null; this.dimensions = null; this.mergeCells = null; this.indexRecord = null;
	}
}
