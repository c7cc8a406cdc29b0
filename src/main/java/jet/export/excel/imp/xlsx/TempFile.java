package jet.export.excel.imp.xlsx;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * A temp file that holds blocks of bytes spilled from memory. write appends a block and returns
 * its id; read returns the block of an id.
 */
class TempFile {
	private RandomAccessFile raf;
	/**
	 * Indexed by block id; blocks are only appended, never replaced or freed.
	 */
	private ArrayList offsets = new ArrayList();
	private ArrayList lengths = new ArrayList();

	TempFile(RandomAccessFile raf) {
		this.raf = raf;
	}

	int write(byte[] b, int off, int len) throws IOException {
		// read moves the file pointer, so each write seeks back to the end first.
		long pos = raf.length();
		raf.seek(pos);
		raf.write(b, off, len);
		offsets.add(Long.valueOf(pos));
		lengths.add(Integer.valueOf(len));
		// Ids count up from 0 in write order.
		return offsets.size() - 1;
	}

	/**
	 * Returns null for an id that was never written.
	 */
	byte[] read(int id) throws IOException {
		if (id < 0 || id >= offsets.size()) {
			return null;
		}
		byte[] b = new byte[((Integer) lengths.get(id)).intValue()];
		raf.seek(((Long) offsets.get(id)).longValue());
		// readFully throws EOFException if the file is shorter than the recorded block.
		raf.readFully(b);
		return b;
	}
}
