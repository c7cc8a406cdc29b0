package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.ie.ZipToolkit;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.RAFile;

/**
 * The stream of pages of the main report. The engine adds its pages here: the latest cacheSize
 * pages stay in memory, older ones are written to a temporary file and read back when asked for.
 * A stream that holds no page of its own (a result read from a file) asks its communicator.
 */
public class DataStream extends DSSubStream {
	/** pages in memory, by page number */
	protected IntKeyHashtable cachedPages = new IntKeyHashtable();
	/** page numbers in memory, the most recently used first */
	protected IntVector LRU = new IntVector();
	/**
	 * Used when no fetch size above 0 is given.
	 */
	protected int cacheSize = 10;
	protected RAFile bufFile;
	protected FileBlockOutputStream out;
	/** offset and length in bufFile of each page written there */
	protected IntKeyHashtable pageEntries = new IntKeyHashtable();
	protected IntKeyHashtable pageLengthes = new IntKeyHashtable();
	private File tempFile;
	private boolean cacheZip;
	private boolean finished;

	public DataStream() {
	}

	public DataStream(Communicator c) {
		super(c, 0);
	}

	/**
	 * @param fetchSize how many pages stay in memory
	 */
	public DataStream(Communicator c, int fetchSize) {
		super(c, 0);
		// A fetch size of zero or below keeps the default of 10.
		if (fetchSize > 0)
			cacheSize = fetchSize;
	}

	public boolean isCacheZip() {
		return cacheZip;
	}

	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip;
	}

	/** The file offset (a Long) of a page written to the temporary file, or null. */
	public Object getPageEntry(int pageNum) {
		return pageEntries.get(pageNum);
	}

	protected void createTempFile() throws IOException {
		tempFile = File.createTempFile("jrds", ".tmp");
		// Also deleted in clearMem; deleteOnExit removes the file when the VM exits if clearMem is
		// never called.
		tempFile.deleteOnExit();
		bufFile = new RAFile(tempFile, "rw");
		out = new FileBlockOutputStream(bufFile);
	}

	public void addPage(DSPage page) {
		try {
			cachePage(page);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	}

	protected void cachePage(DSPage page) throws IOException {
		int pn = page.getPageNum();
		cachedPages.put(pn, page);
		// Removing first keeps each page number in the list only once, with the latest at the
		// front.
		LRU.removeElement(pn);
		LRU.insertElementAt(pn, 0);
	}

	public boolean isInMemory(int pageNum) {
		return cachedPages.containsKey(pageNum);
	}

	/**
	 * The page of that number (from 1): from memory, else from the temporary file, else from the
	 * communicator when this stream holds no page of its own.
	 */
	public DSPage getPage(int pageNum) throws IOException, JRStopEngineException {
		DSPage page = (DSPage) cachedPages.get(pageNum);
		if (page != null) {
			LRU.removeElement(pageNum);
			LRU.insertElementAt(pageNum, 0);
			return page;
		}
		Long entry = (Long) pageEntries.get(pageNum);
		if (entry != null) {
			// pageLengthes must hold a length for every page that has an offset in pageEntries, or
			// this throws NullPointerException.
			page = readPage(pageNum, entry.longValue(), ((Integer) pageLengthes.get(pageNum)).intValue());
			cachePage(page);
			return page;
		}
		// Only a stream with no page in memory or on file asks the communicator. One that holds
		// some pages returns null for a page it lacks.
		if (cachedPages.isEmpty() && pageEntries.isEmpty() && communicator != null)
			return communicator.getPage(pageNum);
		return null;
	}

	/**
	 * Synchronized so that a seek and the read after it on the shared file are not interleaved
	 * with another read.
	 */
	private synchronized DSPage readPage(int pageNum, long offset, int length) throws IOException, JRStopEngineException {
		byte[] buf = new byte[length];
		bufFile.seek(offset);
		bufFile.readFully(buf);
		// Pages are gzipped on the file when cacheZip is on, so the flag must not change between
		// writing pages and reading them back.
		if (cacheZip)
			buf = ZipToolkit.UnGZip(buf);
		DSPage page = new DSPage(this, pageNum);
		page.read(new PJFDataInput(new ByteArrayInputStream(buf)));
		return page;
	}

	/** Takes the changed page in place of the one held; it is written again when it leaves memory. */
	public void update(DSPage page) throws IOException {
		int pn = page.getPageNum();
		// The file entry is dropped, so getPage no longer reads the old bytes, and the copy in
		// memory is the one that counts.
		pageEntries.remove(pn);
		pageLengthes.remove(pn);
		cachePage(page);
	}

	/**
	 * Keeps a page that was changed after it was written to the temporary file: it is taken back
	 * into memory, so that it is written again with its changes.
	 */
	public void savePageIfInDisk(int pageNum, DSPage page) {
		// Acts only for a page that is on file and not in memory.
		if (page == null || isInMemory(pageNum) || pageEntries.get(pageNum) == null)
			return;
		try {
			update(page);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	}

	/**
	 * Memory only: no file read, no change to the LRU order, and null when the page is not in
	 * memory.
	 */
	public DSPage getFastPassPage(int pageNum) {
		return (DSPage) cachedPages.get(pageNum);
	}

	/** The engine has added its last page. */
	public void finish() {
		// Set even when the flush fails.
		finished = true;
		try {
			if (out != null)
				out.flush();
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	}

	public boolean isFinished() {
		return finished;
	}

	/** The evaluation flag of the report's header: 1 for a run without a verified licence. */
	public int ie() {
		// Needs a communicator; a stream made with the no-argument constructor has none.
		return communicator.getHeaderInfo(subIdx).getie();
	}

	public Rectangle getPageArea() {
		return communicator.getHeaderInfo(subIdx).getPaperArea();
	}

	public Rectangle getPrintableArea() {
		return communicator.getHeaderInfo(subIdx).getPrintableArea();
	}

	public void clearMem() {
		super.clearMem();
		cachedPages.clear();
		LRU.removeAllElements();
		pageEntries.clear();
		pageLengthes.clear();
		// bufFile is only set together with tempFile, so tempFile is not null here.
		if (bufFile != null) {
			try {
				bufFile.close();
			} catch (IOException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
			// Cleared so that a second clearMem skips the close and the delete.
			bufFile = null;
			out = null;
			tempFile.delete();
		}
	}
}
