/*
 * Keeps a sheet either live in worksheet or parked in a temp file with a cached summary. Each
 * getter reads from worksheet while it is set, and from the cached fields once saveToTempFile has
 * cleared it. restore takes a Worksheet and loads it from the temp file, and free releases both
 * the file and any live sheet.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.RandomAccessFile;

import util.RandomAccessStream;

class SheetInfo {
	RandomAccessFile tempFile;
	Worksheet worksheet;
	int index;
	String sheetName;
	private int sheetFlags;
	private boolean protectedSheet;
	private String title;
	private int length;

	SheetInfo(Worksheet paramWorksheet) {
		this.worksheet = paramWorksheet;
	}

	int getIndex() {
		return this.worksheet == null ? this.index : this.worksheet.getIndex();
	}

	String getSheetName() {
		return this.worksheet == null ? this.sheetName : this.worksheet
				.getSheetName();
	}

	String getTitle() {
		return this.worksheet == null ? this.title : this.worksheet.title;
	}

	/**
	 * The bytes the sheet's records take in the workbook stream.
	 */
	int getLength() {
		return this.worksheet == null ? this.length : this.worksheet.getLength();
	}

	boolean isProtected() {
		return this.worksheet == null ? this.protectedSheet : this.worksheet.protectedSheet;
	}

	// Writes the worksheet to a temp file, keeping its summary so the sheet itself can be released.
	void saveToTempFile(RandomAccessStream paramRandomAccessStream,
			String paramString) throws IOException {
		// The first save creates the file; later saves rewind and overwrite it from the start.
		if (this.tempFile == null) {
			this.tempFile = RandomAccessStream.createTempFile(paramString,
					"xlstemp", "temp", "rw");
		} else {
			this.tempFile.seek(0L);
		}
		// The summary must be copied before worksheet is cleared, because the getters fall back to
		// these fields.
		this.index = this.worksheet.getIndex();
		this.sheetName = this.worksheet.getSheetName();
		this.protectedSheet = this.worksheet.protectedSheet;
		this.title = this.worksheet.title;
		this.sheetFlags = this.worksheet.sheetFlags;
		this.length = this.worksheet.getLength();
		this.worksheet.saveTo(this.tempFile, paramRandomAccessStream);
		this.worksheet = null;
	}

	Worksheet restore(RandomAccessStream paramRandomAccessStream,
			Worksheet paramWorksheet, int paramInt) throws IOException {
		this.worksheet = paramWorksheet;
		// Requires an earlier saveToTempFile; otherwise tempFile is null and seek throws
		// NullPointerException.
		this.tempFile.seek(0L);
		// The temp file stays open after restore, so a later save reuses it.
		paramWorksheet.loadFrom(this.tempFile, paramRandomAccessStream, paramInt);
		return paramWorksheet;
	}

	void free() throws IOException {
		if (this.tempFile != null) {
			RandomAccessStream.releaseTempFile(this.tempFile);
			this.tempFile = null;
		}

		if (this.worksheet != null) {
			this.worksheet.free();
			this.worksheet = null;
		}
	}
}
