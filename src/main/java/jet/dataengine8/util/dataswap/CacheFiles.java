/*
 * Keeps pages in one temporary file in path 2. sequenceWrite appends at the current end of the
 * file. seek only records a position, which the next randomWrite or RandomRead uses. Writes and
 * reads are synchronized, but seek is not, so a caller must keep a seek and the call that follows
 * it together.
 */
package jet.dataengine8.util.dataswap;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import jet.dataengine.util.DSLog;
import jet.util.TempFile;

/**
 * Temporary cache file that stores pages uncompressed at their own position.
 */
class CacheFiles implements ICacheFiles {

	static DSLog log = DSLog.getDSLog(CacheFiles.class.getName());

	private final File file;

	private RandomAccessFile ra;

	private long readPosition;

	CacheFiles(CacheAttributes attrs) throws IOException {
		file = new TempFile(attrs.getTemFileDiskPath2(), "DataCache", "tem").createTempFile();
		log.externalDebug(6023, new Object[]{" [" + file.toString() + "]"});
		ra = new RandomAccessFile(file, "rw");
	}

	public synchronized void sequenceWrite(byte[] bytes) throws IOException {
		// The file is seeked to its end on each append, because a random access may have moved the
		// file pointer.
		ra.seek(ra.length());
		ra.write(bytes);
	}

	public void seek(long pos) {
		readPosition = pos;
	}

	public synchronized void randomWrite(byte[] bytes) throws IOException {
		ra.seek(readPosition);
		ra.write(bytes);
	}

	/**
	 * A page past the end of the file reads as zeros.
	 */
	public synchronized void RandomRead(byte[] bytes) throws IOException {
		ra.seek(readPosition);
		int n = 0;
		// Loops because read may return fewer bytes than asked. At end of file the rest of the
		// page is zero-filled; for example, 100 bytes left for a 4096-byte page leaves 3996 zeros.
		while (n < bytes.length) {
			int r = ra.read(bytes, n, bytes.length - n);
			if (r < 0) {
				java.util.Arrays.fill(bytes, n, bytes.length, (byte) 0);
				break;
			}
			n += r;
		}
	}

	public synchronized void close() {
		try {
			// A failing close is ignored so that the file is still deleted.
			ra.close();
		} catch (IOException ioe) {
		}
		log.externalDebug(6025, new Object[]{" [" + file.toString() + "]"});
		file.delete();
	}
}
