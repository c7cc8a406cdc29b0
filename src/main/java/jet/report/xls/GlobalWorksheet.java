/*
 * Builds and writes the workbook globals substream of an XLS file as an ordered list of BIFF
 * record objects. The constructor lays down a default record sequence and keeps index markers
 * (fontpos, formatpos, xfpos, palettepos, chartpos) into that list. The font, format and XF
 * lookups reuse matching entries and insert new records at those markers, moving every later
 * marker. BoundSheet records live in a separate list that appears in records as a single entry,
 * and write() and recordsLength() both expand it in place. Inserting records changes both the byte
 * total and the sheet offsets, so every insertion has to happen before setSheets() computes
 * offsets from recordsLength().
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.util.MessageDigestMaker;

import util.RandomAccessStream;

/**
 * An XLS file is made up of a series of substreams. The very first substream is the overall or global
 * substream:
 * BOF (global)
 * INTERFACEHDR
 * MMS
 * INTERFACEEND
 * WRITEACCESS
 * CODEPAGE
 * DSF
 * TABID
 * FNGROUPCOUNT
 * WINDOWPROTECT
 * PROTECT
 * PASSWORD
 * PROT4REV
 * PROT4REVPASS
 * WINDOW1
 * BACKUP
 * HIDEOBJ
 * 1904
 * PRECISION
 * REFRESHALL
 * BOOKBOOL
 * FONT
 * FORMAT
 * XF
 * STYLE
 * PALETTE
 * USESELFS
 * BOUNDSHEET
 * COUNTRY
 * Link Table
 * SST
 * EXTSST
 * EOF (global)
 */
public class GlobalWorksheet {
    /**
     * Shared string table. addString appends to it and getString reads from it by zero-based
     * position. resetSst replaces this field with a fresh table.
     */
    Sst sst = null;

    /**
     * BoundSheet records, one per sheet. The list itself is stored as one element of records, so
     * its entries are written and measured at the place where that element sits.
     */
    protected ArrayList boundsheets = new ArrayList();
    /**
     * Indexes into records used as insertion markers: fontpos is the slot just after the last
     * font, formatpos the last FORMAT, xfpos the last XF, palettepos the last STYLE and chartpos
     * the SST. Every insertion ahead of a marker has to advance it, which is why the lookup
     * methods increment several of these together.
     */
    protected int palettepos, fontpos, numfonts, formatpos, numformats, xfpos, numxfs, chartpos;

    /**
     * Number of external-reference requests. Once it is nonzero, a SupBook record has been put
     * into records.
     */
    int supBookCount = 0;
    /**
     * Number of distinct drawings registered by getDrawingIndex. It doubles as the one-based index
     * handed back for the newest drawing.
     */
    int drawingCount = 0;

    /**
     * Ordered list of globals substream record elements
     */

    ArrayList records = new ArrayList(30);

    Prot4REV prot4Rev;
    InterfaceHDR interfaceHdr;
    Mms mms;
    WriteAccess writeAccess;
    CodePage codePage;
    Dsf dsf;
    TabId tabId;
    FngroupCount fngroupCount;
    WindowProtect windowProtect;
    Protect protect;
    BFont bFont;
    PassWord passWord;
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
    Xf lastXf;
    Palette palette = new Palette();
    DataFormat dataFormat;

    MsoDrawingGroup msoDrawingGroup;

    MessageDigestMaker digestMaker;

    /**
     * Maps a drawing's digest signature to its drawing index, so a repeated background reuses its
     * first index.
     */
    Hashtable drawingIndexes = new Hashtable();
    /**
     * Maps a custom number-format string to its assigned format number. Built-in formats never
     * enter this map.
     */
    Hashtable formatIndexes = new Hashtable();

    /**
     * xfList and xfIndexes are parallel: position k in xfList holds an XF whose record number is
     * xfIndexes[k]. Lookups match by Xf.sameAs, so equivalent XFs share one record.
     */
    private XfList xfList = new XfList(50);
    private List xfIndexes = new ArrayList(50);
    /**
     * fontList and fontIndexes are parallel in the same way. The default font occupies slot 0 with
     * font number 0.
     */
    private BFontList fontList = new BFontList();
    private List fontIndexes = new ArrayList(50);

    /**
     * Creates the workbook globals substream
     */
    GlobalWorksheet(String lang) {
    	// Delegates with shareLabel false.
    	this(lang, false);
    }
    /**
     * Creates the workbook globals substream
     */
    GlobalWorksheet(String lang, boolean shareLabel) {
        // The record order here fixes the layout. The position markers are read from
        // records.size() at the points below, so moving or adding a record in this method shifts
        // them.
        records.add(new Bof((short) 0x0005, (short) 0x10D3, 65));

        interfaceHdr = new InterfaceHDR((short) 1200);
        records.add(interfaceHdr);
        mms = new Mms();
        records.add(mms);
        records.add(new InterfaceEND());

        writeAccess = new WriteAccess(System.getProperty("user.name"));
        records.add(writeAccess);
        codePage = new CodePage((short) 1200);
        records.add(codePage);
        dsf = new Dsf();
        records.add(dsf);

        tabId = new TabId();
        // One tab for the single placeholder sheet. setSheets later rewrites this through
        // updateSheetIndexes.
        short tabindex[] = {0};
        tabId.setTabIndex(tabindex);
        records.add(tabId);
        fngroupCount = new FngroupCount((short) 0x000E);
        records.add(fngroupCount);
        windowProtect = new WindowProtect();
        records.add(windowProtect);
        protect = new Protect();
        records.add(protect);
        passWord = new PassWord();
        records.add(passWord);
        prot4Rev = new Prot4REV();
        records.add(prot4Rev);
        prot4RevPass = new Prot4REVPass();
        records.add(prot4RevPass);
        window1 = new
                Window1((short) 0x0168,
                        (short) 0x010e, (short)
                        0x3A5C, (short) 0x23BE,
                        (short) 0x0038, (short)
                        0, (short) 0, (short) 1,
                        (short) 0x0258);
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
        bFont = new BFont();
        // the default font record is written four times
        records.add(bFont);
        records.add(bFont);
        records.add(bFont);
        records.add(bFont);
        // The font is listed once for lookups, under number 0, even though four copies are
        // written.
        fontList.add(bFont);
        fontIndexes.add(new Integer(0));
        // fontpos is the slot right after the fourth font. That is where the first FORMAT goes,
        // and where getFontIndex inserts new fonts.
        fontpos = records.size();
        numfonts = 4;

        //formats
        records.add(new Format((short) 5, "\"$\"#,##0_);\\(\"$\"#,##0\\)", lang));
        records.add(new Format((short) 6, "\"$\"#,##0_);[Red]\\(\"$\"#,##0\\)", lang));
        records.add(new Format((short) 7, "\"$\"#,##0.00_);\\(\"$\"#,##0.00\\)",lang));
        records.add(new Format((short) 8, "\"$\"#,##0.00_);[Red]\\(\"$\"#,##0.00\\)",lang));
        
        records.add(new Format((short) 42, "_(\"$\"* #,##0_);_(\"$\"* \\(#,##0\\);_(\"$\"* \"-\"_);_(@_)", lang));
        records.add(new Format((short) 41, "_(* #,##0_);_(* \\(#,##0\\);_(* \"-\"_);_(@_)", lang));
        records.add(new Format((short) 44, "_(\"$\"* #,##0.00_);_(\"$\"* \\(#,##0.00\\);_(\"$\"* \"-\"??_);_(@_)", lang));
        records.add(new Format((short) 43, "_(* #,##0.00_);_(* \\(#,##0.00\\);_(* \"-\"??_);_(@_)", lang));
        
        // formatpos points at the last FORMAT just added, so getFormatIndex increments it first
        // and inserts after that record.
        formatpos = records.size() - 1;
        // Custom formats are numbered from 50 upward: the first new format string gets 50, the
        // next 51.
        numformats = 50;

        //XF

        // 0
        lastXf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) 0, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        // Each XF is appended to records, registered in xfList with its number, and numxfs is
        // advanced. The 21 blocks leave numxfs at 21, so the first XF added by getXfIndex gets
        // number 21.
        Integer xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 1
        lastXf = new Xf((short) 1, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 2
        lastXf = new Xf((short) 1, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 3
        lastXf = new Xf((short) 2, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 4
        lastXf = new Xf((short) 2, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 5
        lastXf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 6
        lastXf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 7
        lastXf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 8
        lastXf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 9
        lastXf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 10
        lastXf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 11
        lastXf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 12
        lastXf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 13
        lastXf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 14
        lastXf = new Xf((short) 0, (short) 0, (short) -11, (short) 32, (short) -3072, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 15
        lastXf = new Xf();
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 16
        lastXf = new Xf((short) 1, (short) 43, (short) -11, (short) 32, (short) -2048, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 17
        lastXf = new Xf((short) 1, (short) 41, (short) -11, (short) 32, (short) -2048, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 18
        lastXf = new Xf((short) 1, (short) 44, (short) -11, (short) 32, (short) -2048, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 19
        lastXf = new Xf((short) 1, (short) 42, (short) -11, (short) 32, (short) -2048, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // 20
        lastXf = new Xf((short) 1, (short) 9, (short) -11, (short) 32, (short) -2048, (short) 0, (short) 0, 0, (short) 8384);
        records.add(lastXf);
        xfindex = new Integer(numxfs);
        xfList.add(lastXf);
        xfIndexes.add(xfindex);
        numxfs++;

        // xfpos marks XF 20, the last default XF.
        xfpos = records.size() - 1;

        records.add(new Style((short)-32752,(byte)3,(byte)-1));
        records.add(new Style((short)-32751,(byte)6,(byte)-1));
        records.add(new Style((short)-32750,(byte)4,(byte)-1));
        records.add(new Style((short)-32749,(byte)7,(byte)-1));
        records.add(new Style((short)-32768,(byte)0,(byte)-1));
        records.add(new Style((short)-32748,(byte)5,(byte)-1));
        // palettepos marks the last STYLE record; makePalette inserts the palette right after it.
        palettepos = records.size() - 1;
        useSelfs = new UseSelfs();
        records.add(useSelfs);
        // Placeholder sheet with offset 0. setSheets renames it and sets the real offsets.
        BoundSheet boundsheet = new BoundSheet();
		boundsheet.filePosition = 0;
		boundsheet.setSheetname("new sheet");
        boundsheets.add(boundsheet);
        // The whole list is added as one entry, not its elements.
        records.add(boundsheets);
        
        country = new Country();
        records.add(country);

        // chartpos is the index of the SST about to be added. SupBook, EXTERNSHEET and
        // drawing-group records are inserted at it, which pushes the SST and everything after it
        // down.
        chartpos = records.size();
        sst = new Sst();
        records.add(sst);
        extsst = new Extsst((short) 8);
        records.add(extsst);
        records.add(new Eof());
    }

    /**
     * Resizes boundsheets to match shtinfo, names each sheet, then assigns absolute offsets: the
     * first sheet starts right after the globals, and each later one starts after the previous
     * sheet's length. For example, with 1000 bytes of globals and sheet lengths 300 and 400, the
     * offsets are 1000 and 1300, and 1700 is returned as the end of the last sheet. shtinfo must
     * not be empty, because entries 0 and count-1 are read.
     */
    int setSheets(ArrayList shtinfo, String baseDir) {
    	int sheetNum = shtinfo.size();
    	int oldSheetNum = boundsheets.size();
    	if(oldSheetNum <= sheetNum){
    		for(int i = oldSheetNum;--i >= 0;){//sheet names, don't change file size
    			setSheetName((BoundSheet)boundsheets.get(i), ((SheetInfo)shtinfo.get(i)).getSheetName(), i, baseDir);
    		}
    		for (int i = oldSheetNum; i < sheetNum; i++) {
    			BoundSheet boundsheet = new BoundSheet();
    			boundsheets.add(boundsheet);
    			setSheetName(boundsheet, ((SheetInfo)shtinfo.get(i)).getSheetName(), i, baseDir);
    		}
    	} else {
    		for(int i = sheetNum;--i >= 0;){//sheet names, don't change file size
    			setSheetName((BoundSheet)boundsheets.get(i), ((SheetInfo)shtinfo.get(i)).getSheetName(), i, baseDir);
    		}
    		// Surplus sheets are removed from the end backwards, so each index stays valid while
    		// the list shrinks.
    		for(int i = oldSheetNum;--i >= sheetNum;){//delete useless sheets
    			boundsheets.remove(i);
    		}
    	}
        
         // Tab ids have to match the new sheet count.
         updateSheetIndexes();
                
        int count = boundsheets.size();
        // Measured after sheets are added, removed and renamed, because the BoundSheet entries are
        // counted in this length.
        int base = recordsLength();
        ((BoundSheet)boundsheets.get(0)).filePosition = base;

        for(int i=0;i<count-1;i++) {
          base += ((SheetInfo)shtinfo.get(i)).getLength();
          ((BoundSheet)boundsheets.get(i+1)).filePosition = base;
        }
        base += ((SheetInfo)shtinfo.get(count-1)).getLength();
        return base;
    }

	/**
	 * A null name becomes "Sheet" plus the one-based position, so index 2 gives "Sheet3".
	 */
	void setSheetName(BoundSheet sheet, String name, int i, String baseDir){
		sheet.setSheetname(name == null ? "Sheet"+(i+1) : name);
	}

        /**
         * Update all tab indexes to maintain their relative sheet position
         */
        private void updateSheetIndexes()
         {
                // Tab ids are 0..n-1 in list order; for example, three sheets give {0, 1, 2}.
                short[] indexes = new short[boundsheets.size()];

                for(short i=0; i<indexes.length; i++){
                       indexes[i] = i;
            }
                tabId.setTabIndex(indexes);
         }
        
        
        /**
         * Built-in format strings map straight to their DataFormat number. Any other string is
         * looked up in formatIndexes and, when new, gets a FORMAT record with number numformats
         * inserted right after the last one. That insertion sits before the XF, STYLE and SST
         * entries, so xfpos, palettepos and chartpos each move up by one, while fontpos lies
         * before it and stays put. The map key is the format string alone, so the same string with
         * another lang reuses the first record.
         */
        public short getFormatIndex(String format, String lang) {
            dataFormat = new DataFormat();
            if(DataFormat.getFormat(format)!=-1) {
                return DataFormat.getFormat(format);
            } else {
                Integer formatIndex = (Integer)formatIndexes.get(format);
                if(formatIndex==null) {
                    formatpos ++;
                    xfpos ++;
                    palettepos ++;
                    chartpos ++;
                    records.add(formatpos, 
                            new Format((short)numformats, format, lang));
                    formatIndex = new Integer(numformats);
                    formatIndexes.put(format, formatIndex);
                    numformats ++;
                }
                return (short)formatIndex.intValue();
            }
        }
        
        /**
         * Returns the number of an XF that matches xf by sameAs, adding one after the last XF if
         * none matches. records receives a new Xf built from xf, while xfList keeps the argument
         * itself, and later lookups compare against that. Only xfpos, palettepos and chartpos lie
         * at or after the insertion, so only those advance.
         */
        public int getXfIndex(Xf xf) {
            int index = xfList.indexOf(xf);
            Integer xfIndex;
            if(index<0) {
                xfpos ++;
                palettepos ++;
                chartpos ++;
                records.add(xfpos, new Xf(xf));
                xfIndex = new Integer(numxfs);
                xfList.add(xf);
                xfIndexes.add(xfIndex);
                numxfs++;
            } else {
                xfIndex = (Integer)xfIndexes.get(index);
            }
            // The Integer is unboxed to int on return.
            return xfIndex;
        }

        /**
         * Adds a font record at fontpos when no match is found. Everything from the formats on
         * shifts, so formatpos, xfpos, palettepos and chartpos advance, and fontpos moves past the
         * new record so the next font lands after it. Numbering follows numfonts after the
         * increment: starting from 4, the first added font gets 5 and the next gets 6. When the
         * list is full, BFontList.indexOf never returns -1, so no record is added.
         */
        public int getFontIndex(BFont font) {
            int index = fontList.indexOf(font);
            Integer fontIndex;
            if(index<0) {
                formatpos ++;
                palettepos ++;
                xfpos ++;
                chartpos ++;
                records.add(fontpos++, new BFont(font));
                numfonts ++;
                fontIndex = new Integer(numfonts);
                fontList.add(font);
                fontIndexes.add(fontIndex);
            } else {
                fontIndex = (Integer)fontIndexes.get(index);
            }
            return fontIndex;
        }
        
        public int getColorIndex(int color){
            return palette.getPaletteIndex(color);
        }
        
        public void addColor(int color) {
            palette.addColor(color);
        }

        public void makePalette() {
            // The palette is inserted only when palette.compact() is true. It lands before the SST, so
            // chartpos moves too.
            if(palette.compact()) {
                chartpos ++;
                records.add(palettepos + 1, palette);
            }
        }

    /**
     * Inserts a new clean sst and a new extsst record before the end of the globals
     */
    void resetSst() {
        // The Extsst goes in just before EOF, then the Sst goes in at size-2, which after the
        // first insertion is the slot just before that Extsst, giving SST, EXTSST, EOF. The
        // earlier SST and EXTSST entries stay in records, and chartpos is not changed.
        sst = new Sst();
        records.add(records.size() - 1, new Extsst((short) 8));
        records.add(records.size() - 2, this.sst);
    }

    public void setUsername(String name) {
        writeAccess.setUserName(name);
    }
    
    public String getUsername() {
        return writeAccess.userName.toString();
    }       
    
    public void setDsf(short dsf) {
        this.dsf.doubleStream = dsf;
    }
    public void setFNGroupCount(short count) {
        fngroupCount.count = count;
    }
    public void setUseSelfFlag(short flag) {
        useSelfs.useSelfs = flag;
    }
    public void setDefaultCountry(short defaultcountry) {
        country.defaultCountry = defaultcountry;
    }
    public void setCurrentCountry(short currentcountry) {
        country.currentCountry = currentcountry;
    }
    public String getString(int string) {
        // The index is zero-based into the shared string table.
        return ((BUnicode)sst.strings.elementAt(string)).toString();
    }

    /**
     * Returns the table size after appending, so the first string added yields 1 and the nth
     * yields n.
     */
    int addString(BUnicode text, boolean shareLabel) {
        text.setHighByte(shareLabel);
        sst.strings.addElement(text);
        return sst.strings.size();
    }
    
    /**
     * Fixed payload for the drawing group that useExternal creates before any image is registered.
     */
    byte[] drawingGroupBytes = {15, 0, 0, -16, 82, 0, 0, 0, 0, 0, 6, -16, 24, 0, 0, 0, 2, 4, 0, 0, 2, 0, 0, 0, 2, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 51, 0, 11, -16, 18, 0, 0, 0, -65, 0, 8, 0, 8, 0, -127, 1, 9, 0, 0, 8, -64, 1, 64, 0, 0, 8, 64, 0, 30, -15, 16, 0, 0, 0, 13, 0, 0, 8, 12, 0, 0, 8, 23, 0, 0, 8, -9, 0, 0, 16};

    /**
     * The first request, when neither a SupBook nor a drawing group exists, inserts a SupBook, a
     * one-entry EXTERNSHEET and a drawing group built from drawingGroupBytes at chartpos. chartpos
     * advances after each insert, so the three stay in that order ahead of the SST, at chartpos-3,
     * -2 and -1, which addExternSheet and getDrawingIndex rely on. Later requests only increase
     * the count.
     */
    void useExternal() {
    	if(supBookCount==0 && msoDrawingGroup==null) {
            byte[] dead = new byte[] {0x01, 0x04};
            records.add(chartpos++, new SupBook((short)1, dead));
            Xti xti[] = new Xti[1];
            xti [0] = new Xti((short)0,(short)0, (short)0);
            records.add(chartpos++, new ExternSheet((short)1, xti));
            msoDrawingGroup = new MsoDrawingGroup(drawingGroupBytes);
            records.add(chartpos++, msoDrawingGroup);
            supBookCount ++;
    	} else {
            supBookCount ++;
    	}
    }

    /**
     * Keeps the largest sheet count requested.
     */
    void reserveSheets(int sheets) {
    	if(pendingSheetCount < sheets) {
            pendingSheetCount = sheets;
    	}
    }
    
    /**
     * Completes the globals before they are measured and written: the reserved EXTERNSHEET
     * entries and the compacted palette go in.
     */
    void prepare() {
        flushSheets();
        makePalette();
    }

    /**
     * Turns the reservation into EXTERNSHEET entries: reserving 2 produces 3 entries, for sheets 0
     * to 2.
     */
    void flushSheets() {
    	if(pendingSheetCount > -1) {
    		addExternSheet(pendingSheetCount + 1);
    	}
    }
    
    /**
     * Largest value passed to reserveSheets, or -1 when nothing was reserved.
     */
    private int pendingSheetCount = -1;
    /**
     * SheetInfo list read lazily by loadSheetNames. setSheetInfos must be called before
     * getSheetNames, hasLabels or getLabelFlags.
     */
    private List sheetInfos;

    private String[] sheetNames;
    
    /**
     * Builds a SupBook for the given count and an EXTERNSHEET whose entry i refers to sheet i on
     * both sides. With no SupBook yet, both go in at chartpos ahead of the SST. Otherwise the
     * records at chartpos-3 and chartpos-2 are replaced in place, leaving the drawing group at
     * chartpos-1 and chartpos unchanged.
     */
    private void addExternSheet(int sheets) {
    	byte[] dead = new byte[] {0x01, 0x04};
    	if(supBookCount==0){
            records.add(chartpos++, new SupBook((short)sheets, dead));
            Xti xti[] = new Xti[sheets];
            for(int i = 0; i < sheets; i++) {
                xti[i] = new Xti((short)0, (short)i, (short)i);
            }
            records.add(chartpos++, new ExternSheet((short)sheets, xti));
    	}else{
            records.set(chartpos - 3, new SupBook((short)sheets, dead));
            Xti xti[] = new Xti[sheets];
            for(int i = 0; i < sheets; i++) {
                xti[i] = new Xti((short)0, (short)i, (short)i);
            }
            records.set(chartpos - 2, new ExternSheet((short)sheets, xti));
    	}
    }

    /**
     * Returns a one-based drawing index for a background image; identical images, recognised by
     * their digest signature, get the same index. The first new image creates the drawing group
     * from aBoringPrototype and firstDrawing, and later new images are appended to it with
     * prototype. For example, images A, B, A return 1, 2, 1.
     */
    int getDrawingIndex(byte[] background) {
        short[] aBoringPrototype = {15, -4096, 15087, 0, 0, -4090, 24, 0, 1026, 0, 2, 0, 2, 0, 1, 0, 1, 0, 2, 0, 31, -4095, 14997, 0, 82, -4089, 14989, 0, 1285, 0, 0, 0, 0, 0, 0, 0, 0, 255, 14953, 0, 1, 0, 0, 0, 0, 174, 18080, -4067, 14945, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        short[] prototype = {82, -4089, 14989, 0, 1285, 0, 0, 0, 0, 0, 0, 0, 0, 255, 14953, 0, 1, 0, 0, 0, 0, 174, 18080, -4067, 14945, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        short[] firstDrawing = {51, -4085, 18, 0, 191, 8, 8, 385, 9, 2048, 448, 64, 2048, 64, -3810, 16, 0, 13, 2048, 12, 2048, 23, 2048, 247, 4096};
        int returnValue = 1;
        // The digest helper is created on first use and reused for every later image.
        if(digestMaker == null) {
            digestMaker = new MessageDigestMaker();
        }
        Integer signature = digestMaker.generate(background);
        Integer index = (Integer)drawingIndexes.get(signature);

        if(index == null) {
            if(drawingCount==0) {
                // A group made by useExternal sits at chartpos-1 and is replaced there, so
                // chartpos stays put.
                if(msoDrawingGroup!=null) {
                    msoDrawingGroup = new MsoDrawingGroup(aBoringPrototype, background, firstDrawing);
                    records.set(chartpos - 1, msoDrawingGroup);
                } else if(supBookCount==0) {
                    byte[] dead = new byte[] {0x01, 0x04};
                    records.add(chartpos++, new SupBook((short)1, dead));
                    Xti xti[] = new Xti[1];
                    xti [0] = new Xti((short)0,(short)0, (short)0);
                    records.add(chartpos++, new ExternSheet((short)1, xti));
                    msoDrawingGroup = new MsoDrawingGroup(aBoringPrototype, background, firstDrawing);
                    records.add(chartpos++, msoDrawingGroup);
                    supBookCount ++;
                } else {
                    msoDrawingGroup = new MsoDrawingGroup(aBoringPrototype, background, firstDrawing);
                    records.add(chartpos++, msoDrawingGroup);
                }
                drawingCount++;
            } else {
                msoDrawingGroup.appendChunk(prototype, background);
                drawingCount++;
            }
            // drawingCount already counts this image, so the stored and returned index is its
            // one-based position.
            drawingIndexes.put(signature, new Integer(drawingCount));
            return drawingCount;
        }
        return index.intValue();
    }

    private boolean shareLabel;

    public void setShareLabel(boolean shareLabel) {
    	this.shareLabel = shareLabel;
    }
    
    public boolean getShareLabel() {
    	return this.shareLabel;
    }
    
    /**
     * Used to write the content from the record list to output stream
     *
     * @param out		Output stream
     * @param stream	Buffer used to build each record
     */
    void write(OutputStream out, RandomAccessStream stream) throws IOException
	{
        // Each Biff record is built into stream from offset 0 and then copied to out. The single
        // non-Biff entry is the boundsheets list, written one BoundSheet at a time where it sits.
        // recordsLength walks the list the same way, and the two must agree for the offsets from
        // setSheets to match the bytes written.
        int size = records.size();
        for (int i = 0; i < size; i++)
		{
			Object obj = records.get(i);

			if(obj instanceof Biff)
			{
				stream.seek(0);
				// Sst is given the output stream only for this call, and its output result is not
				// passed to stream.write. out is set back to null afterwards; if output throws, out
				// stays set.
				if(obj instanceof Sst)
				{
					((Sst)obj).out = out;
					((Biff)obj).output(stream);
					((Sst)obj).out = null;
				}
				else
				{
					stream.write(((Biff)obj).output(stream), out);
				}
			}
			else
			{
				int count = boundsheets.size();
				for (int j = 0; j < count; j++)
				{
					stream.seek(0);
					stream.write(((Biff)boundsheets.get(j)).output(stream), out);
				}
			}
	    }
    }

    /**
     * Computes the total byte length of the globals records
     */
    int recordsLength()
    {
		 int ret = 0;
        int size =  records.size();
        for (int i = 0; i < size; i++)
        {
			Object obj = records.get(i);

			if(obj instanceof Biff)
			{
				ret += ((Biff)obj).getLength();
			}
			else
			{
				int count = boundsheets.size();
				for (int j = 0; j < count; j++)
				{
					ret += ((Biff)boundsheets.get(j)).getLength();
				}
			}
		}

		return ret;
    }

	/**
	 * Clears and drops the record lists and lookup tables so their contents can be collected.
	 * Afterwards, write and the font, format and XF lookups reach a null field and throw
	 * NullPointerException.
	 */
	void release()
	{
		boundsheets.clear();
		records.clear();
		formatIndexes.clear();

		boundsheets = null;
		records = null;
		if(xfList!=null){
			xfList.clear();
			xfIndexes.clear();
			xfList = null;
			xfIndexes = null;
		}
		if(fontList!=null){
			fontList.clear();
			fontIndexes.clear();
			fontList = null;
			fontIndexes = null;
		}
		formatIndexes = null;

		prot4Rev = null;
		interfaceHdr = null;
		mms = null;
		writeAccess = null;
		codePage = null;
		dsf = null;
		tabId = null;
		fngroupCount = null;
		windowProtect = null;
		protect = null;
		bFont = null;
		passWord = null;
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
		lastXf = null;
		palette = null;
		dataFormat = null;
		sst = null;
	}

	/**
	 * Growable array of XFs whose indexOf matches by Xf.sameAs.
	 */
	private class XfList {
		private transient Xf[] items;
		private int count;
		
		XfList(int iniCap){
			items = new Xf[iniCap];
		}
		
		void add(Xf xf){
			ensureCapacity(count + 1);
			items[count++] = xf;
		}
		
		private void ensureCapacity(int minCapacity) {
	        int oldCapacity = items.length;
	        if (minCapacity > oldCapacity) {
	        	Xf oldData[] = items;
	            // Grows by half plus one, so capacity goes from 50 to 76 when the 51st XF is
	            // added.
	            int newCapacity = (oldCapacity * 3)/2 + 1;
	            if (newCapacity < minCapacity)
	                newCapacity = minCapacity;
	            items = new Xf[newCapacity];
	            System.arraycopy(oldData, 0, items, 0, count);
	        }
	    }
		
		int indexOf(Xf xf){
			// A null argument matches the first null slot; otherwise sameAs decides.
			if (xf==null) {
				for (int i = 0; i < count; i++)
					if (items[i]==null)
						return i;
			} else {
				for (int i = 0; i < count; i++)
					if (xf.sameAs(items[i]))
						return i;
			}
			return -1;
		}
		
		void clear(){
			for(int i=0;i<count;i++)
				items[i] = null;//gc
			count = 0;
		}
	}
	
	/**
	 * Fixed array of 255 fonts. indexOf returns -1 only while there is room, so add is not reached
	 * through getFontIndex once the array is full.
	 */
	private class BFontList {
		private transient BFont[] items;
		private int count;
		
		BFontList(){
			items = new BFont[0xFF];
		}
		
		void add(BFont font){
			if(font!=null){
				items[count++] = font;
			}
		}
		
		int indexOf(BFont font){
			// Null maps to the default font at position 0.
			if (font==null) return 0;
			// A strict font never matches an existing one while there is room, so it always
			// gets its own record.
			if(count<0xFF&&font.strict) return -1;
			// A non-strict match is tried first. When the list is full, a second pass with
			// matches(..., true) runs, and if that also finds nothing, the default font at
			// position 0 is used.
			for (int i = 0; i < count; i++)
				if (font.matches(items[i], false))
					return i;
			if(count==0xFF){
				for (int i = 0; i < count; i++)
				if (font.matches(items[i], true))
					return i;
				return 0;
			}
			return -1;
		}
		
		void clear(){
			for(int i=0;i<count;i++)
				items[i] = null;//gc
			count = 0;
		}
	}
	
	/**
	 * Set once any sheet title is found protected. loadSheetNames only ORs into it, so it never
	 * returns to false.
	 */
	private boolean hasLabels = false;

	/**
	 * Rebuilds names and flags only when there is no cache or the sheet count has changed, so
	 * titles are read once per count. A sheet with a null title keeps a null name and a false
	 * flag.
	 */
	private void loadSheetNames() {
		if (sheetNames == null || sheetNames.length != sheetInfos.size()) {
			int size = sheetInfos.size();
			sheetNames = new String[size];
			labelFlags = new boolean[size];
			for (int i = 0; i < size; i++) {
				String name = ((SheetInfo) sheetInfos.get(i)).getTitle();
				if (name != null) {
					sheetNames[i] = name;
					labelFlags[i] = ((SheetInfo) sheetInfos.get(i)).isProtected();
					hasLabels |= labelFlags[i];
				}
			}
		}
	}

	/**
	 * Returns the cached array itself, so a caller's change to it is seen by later calls.
	 */
	String[] getSheetNames() {
		loadSheetNames();
		return sheetNames;
	}
	
	private boolean[] labelFlags;
	
	/**
	 * Stores the list by reference; loadSheetNames reads it later.
	 */
	void setSheetInfos(ArrayList sheetInfos) {
		this.sheetInfos = sheetInfos;
	}

	boolean hasLabels(){
		loadSheetNames();
		return hasLabels;
	}

	boolean[] getLabelFlags() {
		loadSheetNames();
		return labelFlags;
	}
}
