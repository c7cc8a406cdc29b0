/*
 * Implements ICacheFiles by deflate-compressing each page and keeping each entry's compressed
 * length and byte offset within its file in growable arrays. A position given to seek is a page
 * address: the bits above fileShift pick the file, and the in-file offset shifted right by
 * pageShift gives the page within it. Entry numbers therefore run in blocks of maxEntriesPerFile
 * per file. sequenceWrite appends pages in order and starts a new file after maxEntriesPerFile
 * pages. randomWrite replaces a page in place or appends it, and RandomRead inflates a page into
 * the caller's buffer.
 */
package jet.dataengine8.util.dataswap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import jet.dataengine.util.DSLog;
import jet.util.TempFile;

/**
 * Temporary cache files that store pages deflate-compressed.
 */

public class ZipCacheFiles implements ICacheFiles{

    static DSLog log = DSLog.getDSLog(CacheFiles.class.getName());
    private String tempDir;
    private String tempSuffix;
    private String tempPrefix;
    private OutputStream out;
    /**
     * fileEntryCount counts entries in the newest file and entryCount counts them across all
     * files.
     */
    long fileEntryCount = 0;
    int entryCount = 0;
    private List accessFiles;
    private final long fileLimit;
    private final int fileShift;
    private final long offsetMask;
    private final long maxEntriesPerFile;
    private long readPosition;
    private List files;
    /**
     * One-page work buffers: for compressing in sequenceWrite, for compressing in randomWrite and
     * for reading compressed bytes in RandomRead.
     */
    private final byte[] sequenceBuf;
    private final byte[] randomBuf;
    private final byte[] inflateBuf;
    /**
     * Indexed by entry number; totalBytes is the newest file's length so far and so the offset the
     * next appended entry gets.
     */
    private long[] offsets;
    private int[] lengths;
    private long totalBytes = 0;

    /**
     * Creates temporary file caches
     * 
     * @throws IOException
     */
    public ZipCacheFiles(CacheAttributes attrs) throws IOException {
    	int dps = attrs.getDataPageSize();
    	System.out.println("Each page size :"+dps+"K");
    	int pageSize = dps * 1024;
    	pageShift = computePageShift(pageSize);
        sequenceBuf = new byte[pageSize];
        randomBuf = new byte[pageSize];
        inflateBuf = new byte[pageSize];
    	
        tempPrefix = "ZipDataCache";
        tempDir = attrs.getTemFileDiskPath2();
        tempSuffix = "tem";
        fileShift = computeShift(attrs.getMaxFileLength());
        offsetMask = (1L << fileShift) - 1;
        fileLimit = 1L << fileShift;
        // How many uncompressed pages fit in one file's address range; for example, a 2^24-byte
        // range with 64 KB pages gives 256.
        maxEntriesPerFile = fileLimit / (attrs.getDataPageSize() * 1024);
        files = new ArrayList();
        accessFiles = new ArrayList();
        out = newTempFile();

        offsets = new long[1024];
        lengths = new int[1024];
    }

    private static int computeShift(long maxFileSize) {
        for (int ct = 0; ct < 62; ct++) {
            if ((1L << ct) > maxFileSize) {
                return ct - 1;
            }
        }
        return 63;
    }

    @Override
    public void sequenceWrite(byte[] bytes) throws IOException {
        if (fileEntryCount == maxEntriesPerFile) {
            startNewFile();
        }
        int length = deflate(bytes, sequenceBuf, out);
        fileEntryCount++;
        ensureCapacity(entryCount);
        // For example, after entries of 300 and 250 bytes in the same file, the next one starts at
        // offset 550.
        offsets[entryCount] = totalBytes;
        totalBytes += length;
        lengths[entryCount] = length;
        entryCount++;
    }

    /**
     * Compresses bytes whole into out, through buf one buffer at a time; returns the compressed
     * length.
     */
    private static int deflate(byte[] bytes, byte[] buf, OutputStream out) throws IOException {
        Deflater deflater = new Deflater();
        deflater.setInput(bytes);
        deflater.finish();
        int length = 0;
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            out.write(buf, 0, n);
            length += n;
        }
        deflater.end();
        return length;
    }

    private OutputStream newTempFile() throws IOException {
        File f = new TempFile(tempDir, tempPrefix, tempSuffix).createTempFile();
        log.externalDebug(6023, new Object[]{" [" + f.toString() + "]"});
        f.deleteOnExit();
        files.add(f);
        FileOutputStream fo = new FileOutputStream(f);
        RandomAccessFile ra = new RandomAccessFile(f, "rw");
        accessFiles.add(ra);
        return fo;
    }

    /**
     * Closes the current file and continues in a new one, with no entries and no bytes yet.
     */
    private void startNewFile() throws IOException {
        out.close();
        out = newTempFile();
        fileEntryCount = 0;
        totalBytes = 0;
    }

    @Override
    public void seek(long pos) {
        readPosition = pos;
    }

    /**
     * Compresses bytes and stores them as the entry for the position set by seek. An entry whose
     * new form is no larger than the old one is overwritten at its old offset. A larger entry in
     * the newest file is appended through out, and one in an older file is appended at that file's
     * current end.
     */
    @Override
    public void randomWrite(byte[] bytes) throws IOException {
        int fno = (int) (readPosition >> fileShift);
        if (fno >= accessFiles.size()) {
        	startNewFile();
        }
        RandomAccessFile ra = (RandomAccessFile) accessFiles.get(fno);
        int entry = entryIndex(readPosition);
        ensureCapacity(entry);
        ByteArrayOutputStream deflated = new ByteArrayOutputStream(randomBuf.length);
        deflate(bytes, randomBuf, deflated);
        byte[] data = deflated.toByteArray();
        int length = data.length;
        // overwrite in place when it fits, else append at the end of the page's own file
        if (length <= lengths[entry]) {
        	// The shorter length is recorded, so the leftover tail of the longer old version is
        	// never read.
        	lengths[entry] = length;
            ra.seek(offsets[entry]);  
            ra.write(data, 0, length);
        } else if (fno == accessFiles.size() - 1) {
        	out.write(data, 0, length);
        	offsets[entry] = totalBytes;
            totalBytes += length;
            lengths[entry] = length;
        } else {
            long end = ra.length();
            ra.seek(end);
            ra.write(data, 0, length);
            offsets[entry] = end;
            lengths[entry] = length;
        }
        
    }

    /**
     * Reads lengths[entry] compressed bytes from the entry's offset and inflates them into bytes;
     * a DataFormatException becomes an IOException, and the Inflater is ended on both paths.
     */
    @Override
    public void RandomRead(byte[] bytes) throws IOException {
        RandomAccessFile ra = (RandomAccessFile) accessFiles
                .get((int) (readPosition >> fileShift));
        int entry = entryIndex(readPosition);
        int length = lengths[entry];
        // inflateBuf is reused unless the compressed form is longer than a page, which deflate can
        // produce for input that does not compress.
        byte[] buf = length > inflateBuf.length ? new byte[length] : inflateBuf;
        ra.seek(offsets[entry]);
        ra.read(buf, 0, length);
        Inflater inflater = new Inflater();
        inflater.setInput(buf, 0, length);
        try {
            inflater.inflate(bytes);
        } catch (DataFormatException dfe) {
            inflater.end();
            throw new IOException(dfe.getMessage());
        }
        inflater.end();
    }

    /**
     * Close errors are ignored, so every handle and file still gets its turn.
     */
    @Override
    public void close() {
        int length = accessFiles.size();
        for (int ct = 0; ct < length; ct++) {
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
            log.externalDebug(6025, new Object[]{" [" + f.toString() + "]"});
            f.delete();
        }
        accessFiles = null;
        files = null;
        out = null;
    }

    private int pageShift;
    /**
     * Same rule as MemoryCache uses: the smallest exponent of at least 10 whose power of two
     * reaches pageSize.
     */
    private static int computePageShift(int pageSize) {
        for (int ct = 10; ct < 32; ct++) {
            if ((1 << ct) >= pageSize) {
                return ct;
            }
        }
        return 31;
    }

    /**
     * For example, with maxEntriesPerFile 256, pageShift 16 and fileShift 24, position 2^24 + 3 *
     * 65536 is file 1, page 3, which is entry 259.
     */
    private int entryIndex(long pos) {
        return (int) ((pos >> fileShift) * maxEntriesPerFile + ((pos & offsetMask) >> pageShift));
    }
    
    /**
     * Grows both arrays to 1.5 times plus one, or to minRecordCount if that is larger, and copies
     * the old entries across; for example, 1024 becomes 1537.
     */
    public void ensureCapacity(int minRecordCount) {
        int oldSize = offsets.length;
        if (minRecordCount >= oldSize) {
            long[] old_offset = offsets;
            int[] old_lengths = lengths;
            int newSize = oldSize * 3 / 2 + 1;
            if (newSize < minRecordCount) {
                newSize = minRecordCount;
            }
            offsets = new long[newSize];
            lengths = new int[newSize];
            System.arraycopy(old_offset, 0, offsets, 0, old_offset.length);
            System.arraycopy(old_lengths, 0, lengths, 0, old_lengths.length);
        }
    }

}
