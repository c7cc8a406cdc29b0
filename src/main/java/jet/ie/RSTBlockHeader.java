/*
 * Carries the header values of a streamed report. These are a tag, version and identifying
 * constants, timestamps taken at construction, export and sheet settings, encodings, a table of
 * contents, fixed-size reserved byte arrays and several hash tables.
 */
package jet.ie;

import java.util.Hashtable;

import jet.datastream.DSTOC;
import jet.rptengine.LayoutRunTimeInfo;

public class RSTBlockHeader {

	protected boolean isHighPrecision;

	/** The headerTag of the streamed Java based report object. */
	byte[] tag = PJFAux.PJF_TAG;
	/** The version of the streamed Java based report object. */
	int version = 262688;
	long magic = 1311768467294899695L;
	int blockId = 4386;
	/**
	 * Two separate clock reads, so the creation and modification times can differ by a
	 * millisecond.
	 */
	long creationTime = System.currentTimeMillis();
	long modificationTime = System.currentTimeMillis();
	boolean dirty;
	protected boolean transparent = true;
	protected int background;
	protected int excelBufSize;
	protected int rowsPerSheet;
	protected String colWidthList;
	protected boolean bPreDefineCo;
	protected String rootLabel;
	protected String embFonts = "";
	protected DSTOC toc = new DSTOC();
	protected int fromEncoding = -1;
	protected int toEncoding = -1;
	protected String excelSheetName;

	/**
	 * Java zero-fills these arrays, and their lengths stay fixed at 2, 2, 16 and 25 bytes.
	 */
	byte[] reservedShort = new byte[2];
	byte[] reservedPad = new byte[2];
	byte[] guid = new byte[16];
	byte[] reservedBytes = new byte[25];

	Hashtable attributes = new Hashtable();
	Hashtable properties = new Hashtable();
	Hashtable labels = new Hashtable();
	Hashtable extras = new Hashtable();
	LayoutRunTimeInfo layoutInfo;
}
