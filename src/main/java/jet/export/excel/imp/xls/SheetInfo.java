/*
 * Tracks one sheet either as a live Worksheet or, after flush, as a snapshot of its values plus a
 * temp file holding its saved contents. While a worksheet is attached the getters ask it directly;
 * once flush saves it and drops the reference, they return the snapshot. restore reattaches a
 * worksheet and loads it from the same temp file, so flush must come before restore, and free
 * releases both.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

/**
 * sheet信息
 *
 * @see Worksheet
 */
class SheetInfo {

    /* 把sheet中的内容写到临时文件内，需要时再读回来 */
    private RandomAccessFile racf;
    private Worksheet worksheet;
    private int sheetNumber;
    private String sheetName;
    private int position;
    private boolean flag;
    private String title;
    private boolean changed = false; // 记录该sheet是否被改动过
    private boolean modified = false;

    SheetInfo(Worksheet ws) {
        worksheet = ws;
    }

    boolean isModified() {
        return this.modified;
    }

    /**
     * Sticky: once true, changed stays true until setChanged(false).
     */
    void updateChanged() {
        this.changed = this.changed || this.worksheet.hasPending();
    }

    void setChanged(boolean changed) {
        this.changed = changed;
    }


    boolean isChanged() {
        return changed || (worksheet != null && worksheet.hasPending());
    }

    int getSheetNumber() {
        return worksheet == null ? sheetNumber : worksheet.sizeInBytes();
    }

    String getSheetName() {
        return worksheet == null ? sheetName : worksheet.getSheetName();
    }

    String getTitle() {
        return worksheet == null ? title : worksheet.getRawSheetName();
    }

    int getPosition() {
        return worksheet == null ? position : worksheet.getSheetIndex();
    }

    boolean getFlag() {
        return worksheet == null ? flag : worksheet.isPlotPending();
    }

    void flush(RandomAccessStream cacheFile, String path) throws IOException {
        // The temp file is created once and rewound on later flushes, so each save starts writing
        // at offset 0.
        if (racf == null) {
            racf = RandomAccessStream.createTempFile(path, "xlstemp", "temp",
                    "rw");
        } else {
            racf.seek(0);
        }
        // Values are captured before flushPending runs and before worksheet is cleared, because
        // the getters fall back to them afterwards.
        changed = (changed || worksheet.hasPending());
        sheetNumber = worksheet.sizeInBytes();
        sheetName = worksheet.getSheetName();
        flag = worksheet.isPlotPending();
        title = worksheet.getRawSheetName();
        position = worksheet.getSheetIndex();
        modified = worksheet.flushPending();
        worksheet.save(racf, cacheFile);
        worksheet = null;
    }

    Worksheet restore(RandomAccessStream cacheFile, Worksheet ws, int pos)
            throws IOException {
        worksheet = ws;
        // racf is set only by flush; calling restore before any flush dereferences null.
        racf.seek(0);
        worksheet.load(racf, cacheFile, pos);
        return ws;
    }

    /**
     * Both fields are nulled, so a second call does nothing.
     */
    void free() throws IOException {
        if (racf != null) {
            RandomAccessStream.releaseTempFile(racf);
            racf = null;
        }
        if (worksheet != null) {
            worksheet.clearAll();
            worksheet = null;
        }
    }
}
