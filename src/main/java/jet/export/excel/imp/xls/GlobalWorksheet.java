/*
 * Builds and writes the workbook-global part of an XLS (BIFF) file. The constructor lays out a
 * fixed record sequence in records. Later calls insert fonts, number formats, XF cell formats, a
 * palette, a drawing group and SUPBOOK/EXTERNSHEET records at tracked positions. The int fields
 * fontpos, formatpos, xfpos, palettepos, chartpos and supBookPos are indexes into records, so each
 * insertion advances every marker lying after its insertion point. The boundsheets list itself
 * sits in records as one placeholder, which recordsLength and writeRecords expand into one
 * BoundSheet per sheet. assignSheetOffsets measures the records as they stand, so insertions
 * belong before it and writeRecords after it; per-sheet pending formulas, charts, images and
 * shapes are parked here by sheet index until taken back.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.export.util.ImageEncoder;
import jet.report.xls.Backup;
import jet.report.xls.Biff;
import jet.report.xls.Bof;
import jet.report.xls.BookBool;
import jet.report.xls.BoundSheet;
import jet.report.xls.CodePage;
import jet.report.xls.Country;
import jet.report.xls.DataFormat;
import jet.report.xls.Date1904;
import jet.report.xls.Dsf;
import jet.report.xls.Eof;
import jet.report.xls.ExternSheet;
import jet.report.xls.FngroupCount;
import jet.report.xls.Format;
import jet.report.xls.HideOBJ;
import jet.report.xls.InterfaceHDR;
import jet.report.xls.Mms;
import jet.report.xls.PassWord;
import jet.report.xls.Precision;
import jet.report.xls.Prot4REV;
import jet.report.xls.Prot4REVPass;
import jet.report.xls.Protect;
import jet.report.xls.RefreshAll;
import jet.report.xls.SupBook;
import jet.report.xls.TabId;
import jet.report.xls.UseSelfs;
import jet.report.xls.Window1;
import jet.report.xls.WindowProtect;
import jet.report.xls.WriteAccess;
import jet.report.xls.Xti;

import util.RandomAccessStream;

public final class GlobalWorksheet {
	/**
	 * Replaced by insertSST; getString, addString and delString always act on whichever Sst this
	 * field holds.
	 */
	Sst sst = null; // shared string table
	/**
	 * The BoundSheet records; this list object is the single non-Biff entry of records.
	 */
	protected ArrayList boundsheets = new ArrayList();
	/**
	 * Index in records of the last Style record; makePalette inserts the palette at this index,
	 * and format, font and XF insertions advance it.
	 */
	protected int palettepos;

	/**
	 * Index one past the last font record; getFontIndex inserts there and then post-increments it.
	 */
	protected int fontpos;
	/**
	 * Starts at 4 for the four copies of the default font; getFontIndex increments it before using
	 * it, so the first added font gets 5.
	 */
	protected int numfonts;

	/**
	 * Index of the last Format record; getFormatIndex pre-increments it and inserts at the new
	 * value, so a new format follows the existing ones.
	 */
	protected int formatpos;
	/**
	 * Number given to the next custom format; set to 50 by the constructor, so custom formats are
	 * numbered 50, 51, and so on.
	 */
	protected int numformats;

	/**
	 * Index of the last XF record; the XFs are contiguous, so the first one sits at xfpos -
	 * (numxfs - 1).
	 */
	protected int xfpos;
	/**
	 * Count of XF records, which is also the number handed to the next new XF.
	 */
	protected int numxfs;

	/**
	 * Insertion point for the drawing group, just after Country and at the Sst; format, font, XF
	 * and palette insertions advance it.
	 */
	protected int chartpos;
	int tabCount = 0;
	int imageCount = 0;

	/**
	 * Global records in output order: Biff objects plus the boundsheets list as placeholder.
	 */
	ArrayList records = new ArrayList(30);

	Prot4REV prot4rev;
	InterfaceHDR interfaceHdr;
	Mms mms;
	WriteAccess writeAccess;
	CodePage codePage;
	Dsf dsf;
	TabId tabId;
	FngroupCount fnGroupCount;
	WindowProtect windowProtect;
	Protect protect;
	BFont bfont;
	PassWord password;
	Prot4REVPass prot4RevPass;
	Window1 window1;
	Backup backup;
	HideOBJ hideObj;
	Date1904 date1904;
	Precision precision;
	RefreshAll refreshAll;
	BookBool bookBool;
	UseSelfs useSelfs;
	Country country;
	Extsst extsst;
	Xf xf;

	//colour(defaultcolour  and table)
	private Palette palette = new Palette();

	MessageKey messageKey;
	/**
	 * Maps the digest string of an image's bytes to its 1-based image number.
	 */
	Hashtable imageHashes = new Hashtable();
	/**
	 * Custom format string to its number; only strings DataFormat does not recognise are stored.
	 */
	Hashtable formatIndexes=new Hashtable();
	/**
	 * Parallel to xfIndexes: the XF at position k in xfList has the number xfIndexes.get(k).
	 */
	private XfList xfList=new XfList(50);
	private List xfIndexes=new ArrayList(50);
	/**
	 * Parallel to fontIndexes: the default font maps to 0 and added fonts to 5, 6, and so on.
	 */
	private BFontList fontList=new BFontList();
	private List fontIndexes=new ArrayList(50);

	private boolean ready=true;
	/**
	 * Where SUPBOOK and EXTERNSHEET are inserted; starts equal to chartpos, at the Sst.
	 */
	private int supBookPos=-1;
	
	public GlobalWorksheet(boolean needPixelValue) {
		// Records are added in file order; the position fields below are snapshots of
		// records.size() taken between groups, so a record added earlier in this sequence would
		// shift them all.
		records.add(new Bof((short) 5, (short) 4307, 65));
		interfaceHdr = new InterfaceHDR((short) 1200);
		records.add(interfaceHdr);
		mms = new Mms();
		records.add(mms);
		records.add(new InterfaceEND());
		// The writer's name comes from the JVM's user.name system property.
		writeAccess = new WriteAccess(System.getProperty("user.name"));
		records.add(writeAccess);
		codePage = new CodePage((short) 1200);
		records.add(codePage);
		dsf = new Dsf();
		records.add(dsf);
		tabId = new TabId();
		short[] tabIndexes = { 0 };
		tabId.setTabIndex(tabIndexes);
		records.add(tabId);
		fnGroupCount = new FngroupCount((short) 14);
		records.add(fnGroupCount);
		windowProtect = new WindowProtect();
		records.add(windowProtect);
		protect = new Protect();
		records.add(protect);
		password = new PassWord();
		records.add(password);
		prot4rev = new Prot4REV();
		records.add(prot4rev);
		prot4RevPass = new Prot4REVPass();
		records.add(prot4RevPass);
		window1 = new Window1((short) 360, (short) 270, (short) 14940, (short) 9150, (short) 56, (short) 0, (short) 0, (short) 1, (short) 600);
		records.add(window1);
		backup = new Backup();
		records.add(backup);
		hideObj = new HideOBJ();
		records.add(hideObj);
		date1904 = new Date1904();
		records.add(date1904);
		precision = new Precision();
		precision.fullPrecision = 1;
		records.add(precision);
		refreshAll = new RefreshAll();
		records.add(refreshAll);
		bookBool = new BookBool();
		records.add(bookBool);
		// The same BFont object fills the four default font slots, but fontList gets it once,
		// mapped to index 0.
		bfont = new BFont();
		records.add(bfont);
		records.add(bfont);
		records.add(bfont);
		records.add(bfont);
		fontList.add(bfont);
		fontIndexes.add(new Integer(0));
		// Twenty-one header records occupy 0 to 20 and the fonts 21 to 24, so fontpos is 25 here.
		fontpos = records.size();
		numfonts = 4;

		records.add(new Format((short) 5, "\"$\"#,##0_);\\(\"$\"#,##0\\)"));
		records.add(new Format((short) 6, "\"$\"#,##0_);[Red]\\(\"$\"#,##0\\)"));
		records.add(new Format((short) 7, "\"$\"#,##0.00_);\\(\"$\"#,##0.00\\)"));
		records.add(new Format((short) 8, "\"$\"#,##0.00_);[Red]\\(\"$\"#,##0.00\\)"));
		records.add(new Format((short) 42, "_(\"$\"* #,##0_);_(\"$\"* \\(#,##0\\);_(\"$\"* \"-\"_);_(@_)"));
		records.add(new Format((short) 41, "_(* #,##0_);_(* \\(#,##0\\);_(* \"-\"_);_(@_)"));
		records.add(new Format((short) 44, "_(\"$\"* #,##0.00_);_(\"$\"* \\(#,##0.00\\);_(\"$\"* \"-\"??_);_(@_)"));
		records.add(new Format((short) 43, "_(* #,##0.00_);_(* \\(#,##0.00\\);_(* \"-\"??_);_(@_)"));
		// The eight Format records occupy 25 to 32, so formatpos is 32.
		formatpos = records.size() - 1;
		numformats = 50;
		// Twenty-one XF records follow at 33 to 53; each gets its running number in xfIndexes and
		// is registered in xfList so getXfIndex can reuse a matching one.
		xf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) 0, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		Integer xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 1, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 1, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 2, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 2, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0 ,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf();
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 1, (short) 43, (short) -11, (short) 32, (short) -2048, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 1, (short) 41, (short) -11, (short) 32, (short) -2048, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 1, (short) 44, (short) -11, (short) 32, (short) -2048, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 1, (short) 42, (short) -11, (short) 32, (short) -2048, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		xf = new Xf((short) 1, (short) 9, (short) -11, (short) 32, (short) -2048, (short) 0, (short) 0, 0,(short)0x20C0);
		records.add(xf);
		
		xfIndex=new Integer(numxfs);
		xfList.add(xf);
		xfIndexes.add(xfIndex);
		numxfs++;

		// xfpos is 53 here and numxfs is 21.
		xfpos = records.size() - 1;

		records.add(new Style((short) /* 0x8010 */-32752, (byte) 3, (byte) /* 0xff */-1));
		records.add(new Style((short) /* 0x8011 */-32751, (byte) 6, (byte) /* 0xff */-1));
		records.add(new Style((short) /* 0x8012 */-32750, (byte) 4, (byte) /* 0xff */-1));
		records.add(new Style((short) /* 0x8013 */-32749, (byte) 7, (byte) /* 0xff */-1));
		records.add(new Style((short) /* 0x8000 */-32768, (byte) 0, (byte) /* 0xff */-1));
		records.add(new Style((short) /* 0x8014 */-32748, (byte) 5, (byte) /* 0xff */-1));

		// The six Style records occupy 54 to 59, so palettepos is 59.
		palettepos = records.size() - 1;

		useSelfs = new UseSelfs();
		records.add(useSelfs);
		BoundSheet sheet = new BoundSheet();
		sheet.filePosition = 0;

		sheet.setSheetname("new sheet");
		boundsheets.add(sheet);
		// The list object goes in as a placeholder, so updateBoundSheets can change its contents
		// without touching records.
		records.add(boundsheets);
		country = new Country();
		records.add(country);

		// UseSelfs is at 60, the placeholder at 61 and Country at 62, so chartpos and supBookPos
		// are 63; Sst, Extsst and Eof follow at 63, 64 and 65.
		chartpos = records.size();

		// add sst & extsst
		supBookPos=chartpos;
		sst = new Sst();
		records.add(sst);
		extsst = new Extsst((short) 8);
		records.add(extsst);

		records.add(new Eof());

	}

	
	public GlobalWorksheet() {
		this(false);
	}

	/**
	 * Returns the Backup record created by the constructor.
	 */
	public Backup getBackupRecord() {
		return backup;
	}

	/**
	    * Creates new BoundSheets, removes surplus ones,
	    * and (re)names all boundsheets after the given sheets.
	    */
	void updateBoundSheets(ArrayList list) {
		int i; // loop variable
		int sizeL = list.size();
		int sizeB = boundsheets.size();
		// Names come from list entries by position, and each entry must be a SheetInfo; both
		// branches rename the sheets present in both lists.
		if (sizeB <= sizeL) {
			for (i = sizeB; --i >= 0;)
				initSheet(((BoundSheet) boundsheets.get(i)), ((SheetInfo) list.get(i)).getSheetName(), i);
			// Extra SheetInfo entries get fresh BoundSheets appended and named.
			for (i = sizeB; i < sizeL; i++) {
				BoundSheet sheet = new BoundSheet();
				boundsheets.add(sheet);
				initSheet(sheet, ((SheetInfo) list.get(i)).getSheetName(), i);
			}

		} else {
			// Surplus BoundSheets are removed from the end downward so each index stays valid;
			// with 5 boundsheets and 3 sheets, indexes 4 and then 3 are removed.
			for (i = sizeL; --i >= 0;)
				initSheet(((BoundSheet) boundsheets.get(i)), ((SheetInfo) list.get(i)).getSheetName(), i);
			// may have to remove BoundSheets
			for (i = sizeB; --i >= sizeL;)
				boundsheets.remove(i);

		}
	}

	/**
	 * Updates the sheet offsets of the boundsheets.
	 * @param   list the sheets
	 * @return  the offset just past the last sheet
	 * @see     BoundSheet
	 */
	int assignSheetOffsets(ArrayList list) {
		// Tab ids are refreshed before measuring, since TabId is one of the records whose lengths
		// recordsLength sums.
		updateTabIndex();

		int sizeB = boundsheets.size();

		// The first sheet starts right after the global records; a record inserted after this call
		// moves the real sheet positions but not the stored ones.
		int offset = recordsLength();

		((BoundSheet) boundsheets.get(0)).filePosition = offset;

		// Each later sheet starts where the previous ended, adding the previous SheetInfo's
		// getSheetNumber; globals of 2000 with sizes 500 and 300 give positions 2000 and 2500 and
		// a return of 2800.
		for (int i = 0; i < sizeB - 1; i++) {
			offset += ((SheetInfo) list.get(i)).getSheetNumber();
			((BoundSheet) boundsheets.get(i + 1)).filePosition = offset;

		}

		// Needs boundsheets to be non-empty and list to hold at least as many entries.
		return offset + ((SheetInfo) list.get(sizeB - 1)).getSheetNumber();
	}

	/**
	 * Maps each sheet's name, and its single-quoted form, to its positional name Sheet plus the
	 * 1-based position; splitFormulaRefs rewrites references with it.
	 */
	private Hashtable sheetNames = new Hashtable();//* each wsheet name
	/**
	 * Maps the same plain and quoted keys to the sheet's 0-based position.
	 */
	private Hashtable sheetIndexes = new Hashtable();
	/**
	 * Used as a set of referenced sheet indexes; every value stored is Boolean.TRUE.
	 */
	private Hashtable externSheetRefs = new Hashtable();

	/**
	 * Method initializes a BoundSheet object with the name 
	 * and registers its plain and quoted name.
	 * @param    name    a name of this BoundSheet...
	 */
	private void initSheet(BoundSheet sheet, String name, int pos) {
		// Whether or not a name is given, references map to the positional name, so pos 1 always
		// gives Sheet2 as the lookup result.
		String sheetname = "Sheet" + (pos + 1);
		sheet.setSheetname(name == null ? sheetname : name);
		String s = sheet.getSheetname();
		sheetNames.put(s, sheetname);
		Integer index = new Integer(pos);
		sheetIndexes.put(s, index);
		//init a quoted sheetname, it may be as a key when splitFormulaRef
		char[] nameArray = sheet.getSheetname().toCharArray();
		// The quoted key wraps the name in single quotes and doubles any inner quote, so Q1's
		// becomes 'Q1''s' and a reference written in quoted form also resolves.
		StringBuffer buff = new StringBuffer();
		buff.append("'");
		for (int i = 0; i < nameArray.length; i++) {
			char ch = nameArray[i];
			if (ch == '\'') {
				buff.append("''");
			} else {
				buff.append(ch);
			}
		}
		buff.append("'");
		String name1 = buff.toString();
		sheetNames.put(name1, sheetname);
		sheetIndexes.put(name1, index);
	}

	private void updateTabIndex() {
		// Tab ids become 0, 1, ..., n-1 for n boundsheets.
		short[] tabIndexes = new short[boundsheets.size()];
		for (short i = 0; i < tabIndexes.length; i++) {
			tabIndexes[i] = i;
		}
		tabId.setTabIndex(tabIndexes);
	}
	//----------------[ Export format section ]-----------

	public short getFormatIndex(String fmt) {
		// Formats DataFormat knows return its number and add no record.
		if (DataFormat.getFormat(fmt) != -1) {
			return DataFormat.getFormat(fmt);
		} else {
			Integer i = (Integer) formatIndexes.get(fmt);
			// A new string is inserted after the last Format; xfpos, palettepos, chartpos and
			// supBookPos lie after it and shift, while fontpos lies before and stays. On a fresh
			// workbook the first custom format lands at index 33 with number 50.
			if (i==null) {
				formatpos++;	
				xfpos++;
				palettepos++;
				chartpos++;				
				
				supBookPos++;
				records.add(formatpos,new Format((short)numformats, fmt));

				i=new Integer(numformats);
				formatIndexes.put(fmt,i);
				numformats++;
			}
			// A repeated string returns the cached number without another record.
			return (short)i.intValue();
		}

	}

	public int getNumExFormats() {
		return numxfs;
	}

	public Xf getExFormatAt(int index) {
		// On a fresh workbook index 0 gives 53 - 20 + 0 = 33, the first XF.
		int n = xfpos - (numxfs - 1) + index;
		return (Xf) (records.get(n));
	}

	
	//save all different xfs ,
	//by comparing to the new one with old ones,
	//allocate the save one without inserting new record..
	
	public int getXfIndex(Xf xf) {
		// Matching uses Xf.isSameAs, so formats that compare alike share one record and number.
		int k = xfList.indexOf(xf);
		Integer i;
		// A new XF goes right after the last one and the markers after it shift; fontpos and
		// formatpos lie before it. On a fresh workbook the first added XF gets number 21 at index
		// 54.
		if (k<0) {
			xfpos++;			
			palettepos++;			
			chartpos++;
			supBookPos++;
			records.add(xfpos,new Xf(xf));

			i=new Integer(numxfs);	
			xfList.add(xf);
			xfIndexes.add(i);
			numxfs++;
		} else {
			i=(Integer)xfIndexes.get(k);
		}
		return i;
	}
	public int getFontIndex(BFont font) {
		// indexOf never returns -1 once 255 fonts are listed, so a record is added only while
		// fontList has room.
		int k = fontList.indexOf(font);
		Integer i;
		if (k<0) {
			// The new font goes at fontpos, before the formats, XFs and everything later, so all
			// those markers shift.
			formatpos++;
			palettepos++;
			chartpos++;
			xfpos++;
			supBookPos++;
			records.add(fontpos++,new BFont(font));			
			// Incremented before it becomes the index: the first added font gets 5, the next 6.
			numfonts++;
			i=new Integer(numfonts);	
			fontList.add(font);
			fontIndexes.add(i);
		} else {
			i=(Integer)fontIndexes.get(k);
		}
		return i;
	}
	
	/* /////////////////////
	  	get the palette index of a colour
	 */
	public int getColorIndex(int rgb) {
		return palette.getPaletteIndex(rgb);
	}

	public void addColor(int rgb) {
		palette.registerColor(rgb);
	}
	/* /////////////////////
	   save non-default colours and make the palette records
	 */
	public void makePalette() {
		//save all colours needed..
		if (palette.compact()) {
			chartpos++;
			supBookPos++;
			records.add(palettepos, palette);
		}

	}

	/**
	 * create sst & extsst
	 */
	public void insertSST() {
		sst = new Sst();

		// The Extsst goes before the last record, then the Sst before that Extsst, giving ...,
		// Sst, Extsst, last record; the extsst field still names the constructor's Extsst, so
		// addIsstinf targets that one.
		records.add(records.size() - 1, new Extsst((short) 8));
		records.add(records.size() - 2, sst);
	}

	//----------------[ Global 1 section ]----------------

	
	public boolean getProt4REV() {
		// Boolean flags in this section are stored as 1 or 0 and read back as true only for 1.
		return prot4rev.revisionLock == 1;
	}

	public void setProt4REV(boolean x) {
		prot4rev.revisionLock = (short) (x ? 1 : 0);
	}

	public void setCodePage(short cp) {
		// The code page is kept in both InterfaceHDR and CodePage; the getter reads only the
		// InterfaceHDR copy.
		interfaceHdr.codePage = cp;
		codePage.codePage = cp;
	}

	public short getCodePage() {
		return interfaceHdr.codePage;
	}

	public void setUsername(String s) {
		writeAccess.setUserName(s);
	}

	public String getUsername() {
		return writeAccess.userName.toString();
	}

	public void setDsf(short s) {
		dsf.doubleStream = s;
	}

	public short getDsf() {
		return dsf.doubleStream;
	}

	public void setFNGroupCount(short s) {
		fnGroupCount.count = s;
	}

	public short getFNGroupCount() {
		return fnGroupCount.count;
	}

	public void setWindowProtect(boolean x) {
		windowProtect.lockWindows = (short) (x ? 1 : 0);
	}

	public boolean getWindowProtect() {
		return windowProtect.lockWindows == 1;
	}

	public void setProtect(boolean x) {
		protect.locked = (short) (x ? 1 : 0);
	}

	public boolean getProtect() {
		return protect.locked == 1;
	}

	public void setPassword(short s) {
		password.password = s;
	}

	public short getPassword() {
		return password.password;
	}

	public void setProtPassword(short s) {
		prot4RevPass.password = s;
	}

	public short getProtPassword() {
		return prot4RevPass.password;
	}

	public void setBackup(short s) {
		backup.backup = s;
	}

	public short getBackup() {
		return backup.backup;
	}

	public void setHideObj(short s) {
		hideObj.hideObjects = s;
	}

	public short getHideObj() {
		return hideObj.hideObjects;
	}

	public void setDate(short s) {
		date1904.date1904 = s;
	}

	public short getDate() {
		return date1904.date1904;
	}

	public void setFullPrecision(boolean x) {
		precision.fullPrecision = (short) (x ? 1 : 0);
	}

	public boolean getFullPrecision() {
		return precision.fullPrecision == 1;
	}

	public void setRefreshAll(boolean x) {
		refreshAll.refreshAll = (short) (x ? 1 : 0);
	}

	public boolean getRefreshAll() {
		return refreshAll.refreshAll == 1;
	}

	public void setSaveLinkValues(short s) {
		bookBool.flags = s;
	}

	public short getSaveLinkValues() {
		return bookBool.flags;
	}

	public void setUseSelfFlag(short s) {
		useSelfs.useSelfs = s;
	}

	public short getUseSelfFlag() {
		return useSelfs.useSelfs;
	}

	public void setDefaultCountry(short s) {
		country.defaultCountry = s;
	}

	public short getDefaultCountry() {
		return country.defaultCountry;
	}

	public void setCurrentCountry(short s) {
		country.currentCountry = s;
	}

	public short getCurrentCountry() {
		return country.currentCountry;
	}
	//----------------[ SST ]-----------------

	public String getString(int n) {
		// n is a 0-based position in the Sst's string vector.
		return new String(((BUnicode) sst.strings.elementAt(n)).chars);
	}

	public int addString(BUnicode s, boolean highbyte) {
		// Returns the count after appending, one more than the new string's position: the first
		// string added returns 1.
		s.setHighByte(highbyte);
		sst.strings.addElement(s);
		return sst.strings.size();
	}

	public int delString(String s, boolean highbyte) {
		// Vector.removeElement relies on BUnicode equality and drops only the first match; the
		// return is the remaining count.
		BUnicode str2del = new BUnicode(s);
		str2del.setHighByte(highbyte);
		sst.strings.removeElement(str2del);
		return sst.strings.size();
	}
	/*
			add an isstinf entry to the extsst record
	 */
	public void addIsstinf(Isstinf inf) {
		extsst.addIsstinf(inf);
	}
	/*
			add the drawing group record once,
			at the chart position
	 */
	void ensureDrawingGroup(int dggCount, int dggSize) {
		// Only the first call inserts; chartpos is post-incremented so later insertions at
		// chartpos land after the group.
		if (drawingGroup == null) {
			drawingGroup  = new MsoDrawingGroup();
			records.add(chartpos++, drawingGroup);
		}
	}
	void ensureDrawingGroupIdx(int dggCount,  int dggSize) {
		// Same behaviour as ensureDrawingGroup.
		if (drawingGroup == null) {
			drawingGroup  = new MsoDrawingGroup();
			records.add(chartpos++, drawingGroup);
		}
	}
	void setMaxIndex(int n) {
		// Keeps the largest sheet index seen; maxIndex starts at -1.
		if (maxIndex < n)
			maxIndex = n;
	}
	void insertSupBook() {
		insertExternSheet();
	}
	/*
			insert SUPBOOK & EXTERNSHEET records
			for all sheets referenced by formulas
	 */
	private void insertExternSheet() {
		int externSheetHit = externSheetRefs.size();
		// Nothing is inserted when no formula referenced a sheet.
		if (externSheetHit != 0) {
			//buid SupBook							
			byte mboj[] = { 1, 4 }; // refers to itself an add-in
			// supBookPos is post-incremented, so the EXTERNSHEET inserted below follows the
			// SUPBOOK directly.
			records.add(supBookPos++, new SupBook((short) 3, mboj));
			//build externsheet
			Xti XTIInstances[] = new Xti[externSheetHit];
			int i = 0;
			// One Xti per referenced sheet, spanning just that sheet; order follows Hashtable
			// enumeration, which is not guaranteed to follow sheet index order.
			for (Enumeration e = externSheetRefs.keys(); e.hasMoreElements();) {
				Integer sheetIndex = (Integer) e.nextElement();// sheet index
				XTIInstances[i++] = new Xti((short) 0, (short) sheetIndex.intValue(), (short) sheetIndex.intValue());
			}
			records.add(supBookPos++, new ExternSheet((short) externSheetHit, XTIInstances));
		}
	}
	private int maxIndex = -1;
	/**
	 * Created lazily by ensureDrawingGroup or addImageBytes.
	 */
	private MsoDrawingGroup drawingGroup;
	private List pending;
	void addDrawingOneRef(int drawGroupCount, int spid) {
		// The drawing group must already exist; spid is passed on reduced by one.
		drawingGroup.addOneRef(spid - 1); 
	}
	private int addImageBytes(byte[] imageBytes) {
		if (messageKey == null) {
			messageKey = new MessageKey();
		}
		byte[] key;
		// Images are deduplicated by the digest of their bytes; the key string joins the signed
		// decimal byte values.
		key = messageKey.digestOf(imageBytes);
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < key.length; i++)
			s.append(key[i]);
		String keyString = s.toString();

		Integer imageIndex = (Integer) imageHashes.get(keyString);
		// New images are numbered from 1 in insertion order; the first one also creates the
		// drawing group at chartpos.
		if (imageIndex == null) {
			if (drawingGroup == null) {
				drawingGroup = new MsoDrawingGroup();
				records.add(chartpos++, drawingGroup);
			}
			drawingGroup.addImage(key, imageBytes);
			imageCount++;
			imageHashes.put(keyString,new Integer(imageCount));
			return imageCount;
		
		
		}
		// A repeated digest returns the existing number and adds nothing.
		return imageIndex;
	}

	void writeRecords(OutputStream os, RandomAccessStream rintern) throws IOException {
		Object obj;
		Biff recObj;
		// Walks records in the same order and with the same placeholder rule as recordsLength, so
		// written sizes match the offsets computed from it.
		final int size = records.size();
		for (int i = 0; i < size; i++) {
			//for all records else than BoundSheets
			obj = records.get(i);

			if (obj instanceof Biff) {
				recObj = (Biff) obj;
				// rintern is a scratch buffer rewound before each record is encoded.
				rintern.seek(0);
				// the Sst writes itself directly to the output stream
				if (recObj instanceof Sst) {
					((Sst) recObj).out = os;
					recObj.output(rintern);
					((Sst) recObj).out = null;
				} else
					rintern.write(recObj.output(rintern), os);
			} else {
				//all boundsheets
				int len = boundsheets.size();
				// The placeholder expands to one BoundSheet record per sheet, in list order.
				for (int j = 0; j < len; j++) {
					rintern.seek(0);
					rintern.write(((Biff) boundsheets.get(j)).output(rintern), os);
				}
			}
		}
	}
	/** 
	 * @return the precomputed length of all records (called before writeRecords is called)
	 */
	int recordsLength() {
		int length = 0;
		Object obj;
		Biff recObj;
		int size = records.size();
		// Sums getLength of each record, counting the placeholder as the lengths of all
		// BoundSheets.
		for (int i = 0; i < size; i++) {
			obj = records.get(i);

			if (obj instanceof Biff) {
				recObj = (Biff) obj;

				length += recObj.getLength();
			} else {
				int n2 = boundsheets.size();
				for (int j = 0; j < n2; j++) {
					length += ((Biff) boundsheets.get(j)).getLength();
				}
			}
		}
		return length;
	}
	/** 
	 * Dispose all references to all BiffRecords, especiallly of those that
	 * that lead to the byte buffer (will hold for the heavy stuff anyway).
	 */
	void dispose() {
		// Afterwards records, boundsheets and the record fields are null, so any later call that
		// uses them throws NullPointerException.
		boundsheets.clear();
		records.clear();
		formatIndexes.clear();

		boundsheets = null;
		records = null;

		if (xfList != null) {
			xfList.clear();
			xfIndexes.clear();

			xfList = null;
			xfIndexes = null;
		}
		if (fontList != null) {
			fontList.clear();
			fontIndexes.clear();

			fontList = null;
			fontIndexes = null;
		}

		formatIndexes = null;
		prot4rev = null;
		interfaceHdr = null;
		mms = null;
		writeAccess = null;
		codePage = null;
		dsf = null;
		tabId = null;
		fnGroupCount = null;
		windowProtect = null;
		protect = null;
		bfont = null;
		password = null;
		prot4RevPass = null;
		window1 = null;
		backup = null;
		hideObj = null;
		date1904 = null;
		precision = null;
		refreshAll = null;
		bookBool = null;
		useSelfs = null;
		country = null;
		extsst = null;
		xf = null;
		palette = null;

		sst = null;
	}
	/**
	 * Growable array of XFs searched with isSameAs; positions line up with xfIndexes.
	 */
	private class XfList {
		private transient Xf[] xfs;
		private int count;
		
		XfList(int capacity){
			xfs=new Xf[capacity];
		}
		void add(Xf xf) {
			ensureCapacity(count+1);
			xfs[count++]=xf;
		}
		
		private void ensureCapacity(int minCapacity) {
		    int oldCapacity =xfs.length;		    
		    if (minCapacity > oldCapacity) {
			Xf oldData[]=xfs;
			// Grows by half plus one, so 50 becomes 76, or straight to minCapacity if that is
			// larger.
			int newCapacity=oldCapacity*3/2+1;
			if(newCapacity<minCapacity){
				newCapacity=minCapacity;
			}
			xfs=new Xf[newCapacity];
			System.arraycopy(oldData, 0, xfs, 0, count);
		    }
		}
		
		int indexOf(Xf element){
			int i;
			// A null element matches the first null slot.
			if(element==null){
				for(i=0;i<count;i++){
					if (xfs[i]==null)
						return i;
				}
			}else{
				for(i=0;i<count;i++){
					if  (element.isSameAs(xfs[i]))
						return i;
				}
			}
			return -1;
		}
		void clear(){
			for(int i=0;i<count;i++){
				xfs[i]=null;
			}
			count=0;
		}
	}
	/**
	 * Fixed at 255 slots; add skips null and never needs to grow, because getFontIndex adds only
	 * after indexOf returned -1, which happens only below 255.
	 */
	private class BFontList {
		private transient BFont[] fonts;
		private int count;
		
		BFontList(){
			fonts=new BFont[255];
		}
		void add(BFont font) {
			if(font!=null){
				fonts[count++]=font;
			}
		}		
		int indexOf(BFont font){
			int i;
			if(font==null){
				// A null font maps to position 0, the default font.
				return 0;
			}else{
				// A first pass passes false to matches and returns the first hit.
				for(i=0;i<count;i++){
					if  (font.matches(fonts[i],false))
						return i;
				}
				if(count==255){
					// list is full: fall back to a loose match
					for(i=0;i<count;i++){
						if  (font.matches(fonts[i],true))
							return i;
					}
					// With no loose match either, the default font at position 0 is used.
					return 0;
					
				}else{
					return -1;
				}
			}
			
		}
		void clear(){
			for(int i=0;i<count;i++){
				fonts[i]=null;
			}
			count=0;
		}		
	}
		
	private boolean dirty = false;
	
	void setPending(ArrayList obj) {
		pending = obj;
	}

	public short getColorIndex(Color color) {
		// Converts through Tool.getColorRGB and narrows the palette index to short.
		return (short) getColorIndex(Tool.getColorRGB(color));
	}
	private Hashtable pendingCharts = new Hashtable();

	void addPendingCharts(int index, List list) {
		int size = list.size();
		// Appends to any list already parked for that sheet index; an empty list adds nothing and
		// creates no entry.
		if (size > 0) {
			Integer key = new Integer(index);
			List oldList = (List) pendingCharts.get(key);
			if (oldList == null)
				oldList = new ArrayList(size);
			for (int i = 0; i < size; i++)
				oldList.add(list.get(i));
			pendingCharts.put(key, oldList);
		}
	}
	private Hashtable pendingFormulas = new Hashtable();

	void addPendingFormulas(int index, List list) {
		int size = list.size();
		if (size > 0) {
			Integer key = new Integer(index);
			List oldList = (List) pendingFormulas.get(key);
			if (oldList == null)
				oldList = new ArrayList(size);
			for (int i = 0; i < size; i++)
				oldList.add(list.get(i));
			pendingFormulas.put(key, oldList);
			// Formulas also raise maxIndex to this sheet index.
			setMaxIndex(index);
		}
	}
	private Hashtable pendingImages = new Hashtable();
	private Hashtable pendingShapes = new Hashtable();

	List takePendingImages(int index) {
		Integer key = new Integer(index);
		// Removes and returns the parked list, or null if none, so each batch can be taken only
		// once.
		return (List) pendingImages.remove(key);
	}
	List takePendingShapes(int index) {
		Integer key = new Integer(index);
		return (List) pendingShapes.remove(key);
	}
	void addPendingImages(int index, List aList) {
		int size = aList.size();
		if (size > 0) {
			Integer key = new Integer(index);
			List oldList = (List) pendingImages.get(key);
			if (oldList == null)
				oldList = new ArrayList(size);
			for (int i = 0; i < size; i++)
				oldList.add(aList.get(i));
			pendingImages.put(key, oldList);
		}
	}
	void addPendingShapes(int index, List aList) {
		int size = aList.size();
		if (size > 0) {
			Integer key = new Integer(index);
			List oldList = (List) pendingShapes.get(key);
			if (oldList == null)
				oldList = new ArrayList(size);
			for (int i = 0; i < size; i++)
				oldList.add(aList.get(i));
			pendingShapes.put(key, oldList);
		}
	}

	/*
			This method is used when making SupBook records.
			Replaces the sheet names referenced in the formula by
			their internal names and marks those sheets as externally referenced.
			If a referenced sheet is unknown, the formula is flagged
			and left unchanged.
	 */
	Formula splitFormulaRefs(Formula formula) {
		String formulaStr = formula.getFormulaStr();
		char[] fstr = formulaStr.toCharArray();
		// Formulas without '!' are returned untouched.
		if (containsBang(fstr)) {
			StringBuffer newFstr = new StringBuffer();
			// Tokens are split at commas; lone commas come back as separate one-character tokens.
			SplitFormlar sf = new SplitFormlar(fstr);
			while (sf.next()) {
				char[] exprStrChars = sf.nextToken();
				// A token of length 1 that is a lone comma is written back as a comma.
				if (sf.getCurLenght() == 1 && exprStrChars[0] == ',') {
					newFstr.append(",");
					continue;
				}
				StringBuffer item = new StringBuffer();
				boolean trimBlank = false;
				for (int i = 0; i < exprStrChars.length; i++) {
					char c = exprStrChars[i];
					// trimBlank turns true after the first non-blank character, so only leading
					// spaces are dropped from a token.
					if ((c == ' ')) {
						if (trimBlank) {
							item.append(c);
						}
					} else if (c == '!') {
						// The key is the text gathered since the token start or the last '(' or
						// '!', minus leading blanks, so Costs resolves while A1+Costs does not.
						String name = item.toString();
						String sheetRef = (String) sheetNames.get(name);
						// On an unknown name the formula keeps its original string, but sheets
						// resolved earlier in it stay marked in externSheetRefs.
						if (sheetRef == null) {
							//no ref is found problem occures
							formula.setFlag(true);
							return formula;
						}
						Integer sheetIndex = (Integer) sheetIndexes.get(name);
						if (sheetIndex != null) {
							externSheetRefs.put(sheetIndex, Boolean.TRUE);
						}
						newFstr.append(sheetRef);
						newFstr.append('!');
						item = new StringBuffer(); //* reset to delete the long chars for sheetname
						trimBlank = false;
					} else if (c == '(') {
						// '(' flushes the pending text, so a function name such as SUM( is copied
						// through and the sheet name after it starts a fresh key.
						item.append(c);
						newFstr.append(item.toString());
						item = new StringBuffer();
						trimBlank = false;
					} else {
						item.append(c);
						trimBlank = true;
					}

				}
				newFstr.append(item.toString());
			}
			// With sheets Sales and Costs at positions 0 and 1, SUM(Costs!A1, Sales!B2) becomes
			// SUM(Sheet2!A1,Sheet1!B2), the blank after the comma dropped as a leading blank, with
			// indexes 1 and 0 marked.
			formula.setFormulaStr(newFstr.toString());
		}
		return formula;
	}
	/*
		try not to change, if there's no Ref...
	 */
	private boolean containsBang(char[] fstr) {
		for (int i = 0; i < fstr.length; i++) {
			char c = fstr[i];
			if (c == '!')
				return true;
		}
		return false;
	}
	/**
	 * next advances pos and sets tokenLength; nextToken then copies the tokenLength chars ending
	 * at pos, so the two are called in pairs.
	 */
	class SplitFormlar {
		private int pos = 0;
		private int tokenLength = 0;
		private char[] chars;

		SplitFormlar(char[] chars) {
			this.chars = chars;
		}
		public int getCurLenght() {
			return tokenLength;
		}
		boolean next() {
			tokenLength = 0;
			// Returns false only once every char is consumed; A,,B yields A, a comma, a comma and
			// B.
			if (pos < chars.length) {
				char c;
				while (pos < chars.length) {
					c = chars[pos];

					// A comma ending a non-empty token is left unread, so the next call returns it
					// as its own token.
					if (c != ',') {
						tokenLength++;
						pos++;
					} else {
						// a lone comma is returned as a token of length 1
						if (tokenLength == 0) {
							pos++;
							tokenLength = 1;
						}
						break;
					}
				}
				return true;
			}
			return false;
		}

		char[] nextToken() {
			char[] result = new char[tokenLength];
			int startPos = pos - tokenLength;
			for (int i = 0; i < tokenLength; i++) {
				result[i] = chars[startPos++];
			}

			return result;
		}
	}
	void markExternSheet(int sheetIndex) {
		// Adds a sheet index straight to the set insertExternSheet turns into Xti entries.
		externSheetRefs.put(new Integer(sheetIndex), Boolean.TRUE);
	}

	List takePendingFormulas(int index) {
		// Returns null without a lookup when nothing is pending.
		if (pendingFormulas.size() == 0)
			return null;
		Integer key = new Integer(index);
		return (List) pendingFormulas.remove(key);
	}

	List takePendingCharts(int index) {
		if (pendingCharts.size() == 0)
			return null;
		Integer key = new Integer(index);
		return (List) pendingCharts.remove(key);
	}
	public void addColor(Color color) {
		palette.registerColor(Tool.getColorRGB(color));
	}

	/**
	 * Maps MessageKey.keyOf(image) to the image's number.
	 */
	private Hashtable imageRefs = new Hashtable();
	int imageIndex(Image image) throws IOException {
		if (messageKey == null) {
			messageKey = new MessageKey();
		}
		String key = messageKey.keyOf(image);
		Integer imageIndex = (Integer) imageRefs.get(key);

		if (imageIndex == null) {
			// A new Image is encoded to PNG and handed to addImageBytes, which dedups by byte
			// digest, so two Image objects with identical PNG output share one number.
			int i = addImageBytes(new ImageEncoder().renderImageToPNG(image));
			imageIndex = new Integer(i); // once and only
			imageRefs.put(key, imageIndex);
		}
		return imageIndex;

	}

}
