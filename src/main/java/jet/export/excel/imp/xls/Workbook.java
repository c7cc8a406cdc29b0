/*
 * Keeps a bounded set of worksheets in memory and writes the whole workbook as one
 * compound-document stream. insertSheet and getSheet place sheets into a fixed array of slots.
 * When every slot is taken, recycleOldest frees the least recently modified slot by saving or
 * marking its sheet through its SheetInfo, using the shared random-access stream and temp
 * directory. That sheet is restored on a later getSheet. output replays the sheets, lets the
 * footer compute the block layout, then writes the header, global records, every sheet, padding
 * and footer in that order.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;

import util.RandomAccessStream;

class Workbook implements DataConstants, ExcelWorkBook {

    private WorkbookHeader header;
    /**
     * Worksheets currently held in memory
     */
    private Worksheet[] worksheets;
    private WorkbookFooter footer;
    /**
     * List of SheetInfo
     */
    private ArrayList sheetInfos;
    private GlobalWorksheet globalWorksheet;
    /**
     * Number of used slots in worksheets
     */
    private int worksheetCount;
    /**
     * Shared by swapping sheets out and in, and used as scratch space while writing each sheet in
     * output.
     */
    private RandomAccessStream randomAccessStream;

    /**
     * Directory used when swapping worksheets out of memory
     */
    private String tempDir;

    /**
     * constructor
     *
     */
    Workbook(int worksheetCount, String tempDir) {
        this.header = new WorkbookHeader();
        this.footer = new WorkbookFooter();
        sheetInfos = new ArrayList(4);
        this.randomAccessStream = new RandomAccessStream();
        // A non-positive count falls back to four slots, so Workbook(0, dir) keeps up to four
        // sheets in memory.
        if (worksheetCount <= 0) {
            worksheetCount = 4;
        }
        worksheets = new Worksheet[worksheetCount];
        globalWorksheet = new GlobalWorksheet();
        // The global worksheet gets the same list object, so sheets added later are visible to it.
        globalWorksheet.setPending(sheetInfos);

        this.tempDir = tempDir;
    }

    /**
     * return the object of GlobalWorksheet
     */
    GlobalWorksheet getGlobalWorksheet() {
        return globalWorksheet;
    }

    /**
     * method output of the interface ExcelWorkBook
     *
     */
    public void output(OutputStream outputstream) throws DocumentException {
        try {
            int count = sheetInfos.size();
            // An empty workbook still gets one default sheet, so the written file always has at
            // least one sheet.
            if (count == 0) // add the worksheet
            {
                insertSheet(new Worksheet(globalWorksheet));
                count = 1;
            }
            globalWorksheet.updateBoundSheets(sheetInfos);
            // Resident sheets are replayed first and their changed flag cleared, so the next loop
            // does not replay them again; the scan stops at the first empty slot because slots
            // fill from 0 upward.
            for (int j = 0; j < worksheets.length; j++) {
                Worksheet worksheet = this.worksheets[j];
                if (worksheet == null) {
                    break;
                }
                int i = worksheet.getSheetIndex();
                worksheet.replayAll();
                ((SheetInfo) sheetInfos.get(i)).setChanged(false);
            }

            // Swapped-out sheets still marked changed are restored through getSheet, which may
            // evict another slot, and then replayed.
            for (int i = 0; i < sheetInfos.size(); i++) {
                SheetInfo sheetInfo = (SheetInfo) sheetInfos.get(i);
                if (sheetInfo.getFlag()) {
                    globalWorksheet.markExternSheet(sheetInfo.getPosition());
                }
                if (sheetInfo.isChanged()) {
                    getSheet(i).replayAll();
                }
            }

            globalWorksheet.insertSupBook();
            // computeLayout fills header fields and returns the workbook stream size, so it must
            // run before the header is written.
            int i = footer.computeLayout(sheetInfos, globalWorksheet, header);

            header.writeTo(outputstream);
            globalWorksheet.writeRecords(outputstream, randomAccessStream);
            for (int j = 0; j < count; j++) {
                Worksheet worksheet = getSheet(j);
                worksheet.write(outputstream, randomAccessStream);
                // The scratch stream is rewound after each sheet, so the next sheet starts writing
                // at position 0.
                randomAccessStream.seek(0);
            }

            // The stream is padded to match the size given to the directory: below 4096 bytes
            // zeros fill up to 4096 (i=3000 gives 1096 bytes); otherwise 255 bytes fill to the
            // next 512 boundary (i=5000, 5000%512=392, gives 120 bytes).
            if (i < 4096) {
                for (int j = 0; j < 4096 - i; j++) {
                    outputstream.write(0);
                }
            } else if (i >= 4096 && (i % 512) != 0) {
                int j = 512 - i % 512;
                for (int k = 0; k < j; k++) {
                    outputstream.write(255);
                }
            }
            footer.writeTo(outputstream);
        } catch (IOException ioexception) {
            throw new DocumentException(ioexception);
        }
    }

    /**
     * method free of the interface ExcelWorkBook
     */
    public void free() throws DocumentException {
        try {
            randomAccessStream.close();
            header = null;
            globalWorksheet.dispose();
            globalWorksheet = null;

            // Every SheetInfo is freed from last to first, then each resident slot is cleared and
            // emptied.
            for (int i = sheetInfos.size(); --i >= 0;) {
                SheetInfo sheetinfo = (SheetInfo) sheetInfos.get(i);
                sheetinfo.free();
            }

            for (int j = worksheetCount; --j >= 0;) {
                worksheets[j].clearAll();
                worksheets[j] = null;
            }

            footer = null;
        } catch (IOException ioexception) {
            throw new DocumentException(ioexception);
        }
    }

    /**
     * insert the worksheet into the internal buffer
     */
    private void insertSheet(Worksheet worksheet) throws DocumentException {
        try {
            // The new index is the position its SheetInfo is about to take in the list, keeping
            // list position and sheet index in step.
            worksheet.setSheetIndex(sheetInfos.size());
            // The sheet added at position 0 gets setSelected(true).
            if (worksheet.getSheetIndex() == 0) {
                worksheet.setSelected(true);
            }
            // A free slot is used while the array has room; otherwise the oldest slot is recycled,
            // and worksheetCount stays at the array length.
            if (worksheetCount < worksheets.length) {
                worksheets[worksheetCount] = worksheet;
                sheetInfos.add(new SheetInfo(worksheet));
                worksheetCount++;
            } else {
                int i = recycleOldest();
                worksheets[i] = worksheet;
                sheetInfos.add(new SheetInfo(worksheet));
            }
        } catch (IOException ioexception) {
            throw new DocumentException(ioexception);
        }
    }

    /**
     * method getSheet of the interface ExcelWorkBook
     */
    public Worksheet getSheet(int index) throws DocumentException {
        try {
            if (index < sheetInfos.size()) {
                // Resident slots are searched first; a swapped-out sheet is restored from its
                // SheetInfo into a recycled slot. An index at or beyond the sheet count returns
                // null.
                for (int i = worksheetCount; --i >= 0;) {
                    if (worksheets[i].getSheetIndex() == index) {
                        return worksheets[i];
                    }
                }

                SheetInfo sheetinfo = (SheetInfo) sheetInfos.get(index);
                return sheetinfo.restore(randomAccessStream, worksheets[recycleOldest()], index);
            }
        } catch (IOException ioexception) {
            throw new DocumentException(ioexception);
        }
        return null;
    }

    /**
     * method getSheet of the interface ExcelWorkBook
     */
    public Worksheet getSheet(String sheetName) throws DocumentException {
        try {
            for (int i = worksheetCount; --i >= 0;) {
                // Names match case-insensitively against either the sheet name or raw name;
                // swapped-out sheets are matched through their SheetInfo name and title, and no
                // match returns null.
                if (sheetName.equalsIgnoreCase(worksheets[i].getSheetName())
                        || sheetName.equalsIgnoreCase(worksheets[i].getRawSheetName())) {
                    return worksheets[i];
                }
            }

            for (int j = 0; j < sheetInfos.size(); j++) {
                SheetInfo sheetinfo = (SheetInfo) sheetInfos.get(j);
                if (sheetName.equalsIgnoreCase(sheetinfo.getSheetName())
                        || sheetName.equalsIgnoreCase(sheetinfo.getTitle())) {
                    int k = j;
                    return ((SheetInfo) sheetInfos.get(k)).restore(randomAccessStream, worksheets[recycleOldest()], k);
                }
            }
        } catch (IOException ioexception) {
            throw new DocumentException(ioexception);
        }
        return null;
    }

    /**
     * Picks the least recently used in-memory worksheet slot, saves or
     * releases its sheet and returns the slot index
     */
    private int recycleOldest() throws IOException {
        // The slot with the largest age, measured against the current time, wins. If no age is positive, the
        // last slot is used. Ties go to the highest index, because the scan runs downward and uses
        // strict >.
        int i = worksheetCount - 1;
        long l = 0L;
        long l1 = System.currentTimeMillis();
        // Example: at time 1000 with lastModified values 400, 900, 200 in slots 0 to 2, the ages
        // are 600, 100 and 800, so slot 2 is picked.
        for (int j = worksheetCount; --j >= 0;) {
            long l2 = l1 - worksheets[j].getLastModified();
            if (l2 > l) {
                l = l2;
                i = j;
            }
        }

        Worksheet worksheet = worksheets[i];
        // When isDirty() is true the sheet is saved through SheetInfo. Otherwise only updateChanged() is called on
        // its SheetInfo.
        if (worksheet.isDirty()) {
            ((SheetInfo) sheetInfos.get(worksheet.getSheetIndex())).flush(randomAccessStream,
                    tempDir);
        } else {
            ((SheetInfo) sheetInfos.get(worksheet.getSheetIndex())).updateChanged();
        }
        // The slot still holds the old Worksheet; insertSheet overwrites it, while getSheet passes
        // it to restore.
        return i;
    }

    /**
     * method getSheetSize of the interface ExcelWorkBook
     */
    public int getSheetSize() {
        return sheetInfos.size();
    }

    /**
     * method registerColor of the interface ExcelWorkBook
     */
    public void registerColor(Color color) {
        // A null color is ignored; any other color goes to the global worksheet as an RGB value
        // for the palette.
        if (color == null) {
            return;
        } else {
            globalWorksheet.addColor(Tool.getColorRGB(color));
            return;
        }
    }

    /**
     * method addSheet of the interface ExcelWorkBook
     */
    public void addSheet(ExcelWorkSheet excelworksheet)
            throws DocumentException {
        // Only Worksheet instances are accepted; the cast throws ClassCastException for any other
        // ExcelWorkSheet.
        insertSheet((Worksheet) excelworksheet);
    }

    /**
     * method registerFinished of the interface ExcelWorkBook
     */
    public void registerFinished() {
        globalWorksheet.makePalette();
    }
}
