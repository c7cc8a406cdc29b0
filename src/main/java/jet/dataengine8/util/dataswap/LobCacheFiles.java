/*
 * Stores length-prefixed byte records in a series of temporary files and reads them back by one
 * long address. Each file owns an address range of fileLimit bytes: the address bits above
 * fileShift pick the file and the low bits give the byte offset inside it. sequenceWrite appends
 * through a buffered stream to the newest file and returns the record's address. seek followed by
 * RandomRead fetches a record through a RandomAccessFile for that file, flushing the write buffer
 * when the bytes are not yet on disk. close releases every handle and deletes the files.
 */
package jet.dataengine8.util.dataswap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.util.DSLog;
import jet.util.TempFile;

/**
 * 
 * 没有压缩的cahcheFiles
 */

public class LobCacheFiles {

	static DSLog log = DSLog.getDSLog(LobCacheFiles.class.getName());

	private String tempDir;
	private String tempSuffix;
	private String tempPrefix;
	private OutputStream out;
	private List accessFiles;
	/**
	 * fileLimit is 2^fileShift, the address range each file gets; offsetMask keeps the part of an
	 * address that is an offset within its file.
	 */
	private final long fileLimit;
	private final int fileShift;
	private final long offsetMask;
	private long readPosition;
	private long writeOffset = 0;

	private List files;
	
	private final static int maxFileLength = 255;

	public LobCacheFiles(CacheAttributes attrs) throws IOException {
		tempPrefix = "LobDataCache";
		tempDir = attrs.getTemFileDiskPath1();
		tempSuffix = "tem";
		fileShift = computeShift(attrs.getMaxFileLength());
		offsetMask = (1L << fileShift) - 1;
		fileLimit = 1L << fileShift;
		files = new ArrayList();
		accessFiles = new ArrayList();
		out = newTempFile();
	}

	/**
	 * Returns the largest shift whose power of two is at most maxFileLegth; for example, 1,000,000
	 * gives 19, because 2^20 = 1,048,576 is the first power above it.
	 */
	private static int computeShift(long maxFileLegth) {
		for (int ct = 0; ct < 62; ct++) {
			if ((1L << ct) > maxFileLegth) {
				return ct - 1;
			}
		}
		return 63;
	}
	
	/**
	 * Returns the address where the record's 4-byte big-endian length header starts; the data
	 * follows the header, so writeOffset advances by the length plus 4.
	 */
	public synchronized long sequenceWrite(byte[] data) throws IOException {
		// a record never spans two files: start a new file when it would not fit
		long fileStart = (files.size() - 1) * fileLimit;
		// fileStart is the first address of the newest file; while that file is still empty it
		// takes the record even when the record exceeds fileLimit.
		if (writeOffset > fileStart && writeOffset - fileStart + data.length + 4 > fileLimit) {
			out.close();
			out = newTempFile();
		}
		long ret = writeOffset;
		int len = data.length;
		byte[] buf = new byte[4];
		buf[ 0] = (byte) (len >> 24);
		buf[ 1] = (byte) (len >> 16);
		buf[ 2] = (byte) (len >> 8);
		buf[ 3] = (byte) len;
		out.write(buf);
		out.write(data);
		writeOffset += data.length + 4L;
		return ret;
	}

	private OutputStream newTempFile() throws IOException {
		File f = new TempFile(tempDir, tempPrefix, tempSuffix).createTempFile();
        
		log.externalDebug(6025, new Object[]{" [" + f.toString() + "]"});
        
		f.deleteOnExit();
		files.add(f);
		
		// Moves the write address to the start of the new file's range; for example, the third
		// file starts at 2 * fileLimit.
		writeOffset = (files.size() -1 )* fileLimit;
		BufferedOutputStream bo = new BufferedOutputStream(
				new FileOutputStream(f));
		// A second handle on the same file serves reads; it sits in accessFiles at the same index
		// as the file in files.
		RandomAccessFile ra = new RandomAccessFile(f, "rw");
		accessFiles.add(ra);
		return bo;
	}

	public void seek(long pos) {
		readPosition = pos;
	}

	public synchronized byte[] RandomRead() throws IOException {
		// The file number and the in-file offset come from the address set by seek.
		int fno = (int) (readPosition >> fileShift);
		long offset = readPosition & offsetMask;
		RandomAccessFile ra = (RandomAccessFile) accessFiles.get(fno);
		ra.seek(offset);
		byte[] b = new byte[4];
		// the record may still be in the write buffer: flush and read again
		if (ra.read(b) != b.length) {
			out.flush();
			ra.seek(offset);
			int i = ra.read(b);
			assert i == b.length;
		}
		// Big-endian decode: the first byte keeps its sign and the other three are masked to
		// 0..255.
		int length = b[0] << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
		b = new byte[length];
		// Same flush-and-retry for the data bytes, reading again from just past the header.
		if (ra.read(b) != b.length) {
			out.flush();
			ra.seek(offset + 4);
			int i = ra.read(b);
			assert i == b.length;
		}
		
		return b;
	}

	/**
	 * Close errors are ignored, so every handle and file still gets its turn; the lists are then
	 * nulled, and any later call finds them null.
	 */
	public void close() {
		int len = accessFiles.size();
		for (int ct = 0; ct < len; ct++) {
			RandomAccessFile ra = (RandomAccessFile) accessFiles.get(ct);
			try {
				ra.close();
			} catch (IOException ioe) {
			}
		}
		try {
			out.close();
		} catch (IOException ioe) {
		}
		int fileLength = files.size();
		for (int ct = 0; ct < fileLength; ct++) {
			File f = (File) files.get(ct);
			log.externalDebug(6026, new Object[]{" [" + f.toString() + "]"});
			f.delete();
		}
		accessFiles = null;
		files = null;
		out = null;
	}

}
