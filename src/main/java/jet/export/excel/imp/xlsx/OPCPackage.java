package jet.export.excel.imp.xlsx;

import java.awt.Image;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.PerformanceConfig;
import jet.export.excel.imp.xlsx.util.TempFilesManager;

/**
 * The zip package an xlsx workbook is written to, and what its parts share: the temp files, the
 * performance settings, the counters that number sheets, drawings and charts, and the images.
 */
public class OPCPackage {
	private PerformanceConfig pConfig;
	private TempFilesManager tempFiles;
	/**
	 * Created on first request; null after free().
	 */
	private TempFile mergeLinkTempFile;
	private ZipOutputStream zipOut;
	private OutputStream partOut;
	/**
	 * Keyed by the Image object; the value is its PicturePart.
	 */
	private Hashtable pictureParts = new Hashtable();
	private int sheetCount = 0;
	private int drawingCount = 0;
	private int chartCount = 0;

	OPCPackage(String tempDir, PerformanceConfig pConfig) {
		this.pConfig = pConfig;
		this.tempFiles = new TempFilesManager(tempDir);
	}

	public String getEncoding() {
		return "UTF-8";
	}

	PerformanceConfig getPerformanceConfig() {
		return pConfig;
	}

	TempFilesManager getTempDirectory() {
		return tempFiles;
	}

	/**
	 * The one temp file that the merges and links of all sheets spill to.
	 */
	TempFile getMergeLinkTempFile() throws XlsxDocumentException {
		// Made only when a sheet first needs to spill, so a small workbook makes no temp file.
		if (mergeLinkTempFile == null) {
			mergeLinkTempFile = new TempFile(tempFiles.createTempRAF());
		}
		return mergeLinkTempFile;
	}

	int getSheetCount() {
		return sheetCount;
	}

	void setSheetCount(int n) {
		sheetCount = n;
	}

	public int getDrawingCount() {
		return drawingCount;
	}

	public void setDrawingCount(int n) {
		drawingCount = n;
	}

	int getChartCount() {
		return chartCount;
	}

	void setChartCount(int n) {
		chartCount = n;
	}

	/**
	 * The picture part of an image; the same image gives the same part, so it is stored once.
	 */
	public PicturePart getPicturePart(Image image) {
		PicturePart part = (PicturePart) pictureParts.get(image);
		if (part == null) {
			// Numbers run from 1 in the order images are first seen: the third new image becomes
			// image3.png.
			part = new PicturePart(this, pictureParts.size() + 1, image);
			pictureParts.put(image, part);
		}
		return part;
	}

	void startOutput(OutputStream out) {
		zipOut = new ZipOutputStream(out);
		// Parts close their writers; closing must not close the zip stream.
		partOut = new FilterOutputStream(zipOut) {
			public void write(byte[] b, int off, int len) throws IOException {
				// Passes the whole block to the zip stream instead of FilterOutputStream's
				// byte-by-byte default.
				out.write(b, off, len);
			}

			public void close() throws IOException {
				flush();
			}
		};
	}

	ZipOutputStream getZipOutputStream() {
		return zipOut;
	}

	/**
	 * The stream of the current zip entry.
	 */
	OutputStream getOutputStream() {
		return partOut;
	}

	XMLStreamWriter createXMLStreamWriter() throws XMLStreamException {
		return XMLOutputFactory.newInstance().createXMLStreamWriter(partOut, getEncoding());
	}

	void finishOutput() throws IOException {
		if (zipOut != null) {
			// finish writes the zip directory but doesn't close the caller's stream.
			zipOut.finish();
			zipOut.flush();
		}
		zipOut = null;
		partOut = null;
	}

	/**
	 * Deletes the temp files.
	 */
	void free() throws XlsxDocumentException {
		// Also drops the image map, so getPicturePart afterwards starts numbering again from 1.
		mergeLinkTempFile = null;
		pictureParts.clear();
		tempFiles.deleteAllTempFiles();
	}
}
