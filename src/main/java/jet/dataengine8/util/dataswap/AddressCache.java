/*
 * Maps record numbers from 1 to long addresses in a table. count is the highest number put.
 * hibernate writes entries 1 to count as longs to a temporary file in path 2 and drops the table.
 * active reads them back into a new table with 1024 spare slots and deletes the file. The table is
 * null between those two calls, so hibernate and active must alternate with no put or get in
 * between.
 */
package jet.dataengine8.util.dataswap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Arrays;

import jet.util.TempFile;

/**
 * The memory cache address of each record number (from 1). Hibernate moves the table to a
 * temporary file and active reads it back.
 */
class AddressCache {

	private final CacheAttributes attrs;

	private long[] addresses = new long[1024];

	private int count = 0;

	private File swapFile;

	AddressCache(CacheAttributes attrs) {
		this.attrs = attrs;
	}

	void putAddress(int index, long address) {
		if (index >= addresses.length) {
			// The table grows by half or straight to the needed index, whichever is larger. For
			// example, length 1024 with index 1024 becomes 1536, while index 5000 makes it 5001.
			addresses = Arrays.copyOf(addresses, Math.max(index + 1, addresses.length * 3 / 2));
		}
		addresses[index] = address;
		// count only ever rises. Slot 0 is never read, since getAddress rejects any index below 1.
		if (index > count) {
			count = index;
		}
	}

	long getAddress(int index) {
		if (index < 1 || index > count) {
			throw new IndexOutOfBoundsException("record " + index + " of " + count);
		}
		return addresses[index];
	}

	void close() {
		addresses = null;
		if (swapFile != null) {
			swapFile.delete();
			swapFile = null;
		}
	}

	void hibernate() {
		try {
			swapFile = new TempFile(attrs.getTemFileDiskPath2(), "AddressCache", "tem").createTempFile();
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(swapFile)));
			try {
				for (int i = 1; i <= count; i++) {
					out.writeLong(addresses[i]);
				}
			} finally {
				out.close();
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		addresses = null;
	}

	void active() {
		long[] table = new long[count + 1024];
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(swapFile)));
			try {
				for (int i = 1; i <= count; i++) {
					table[i] = in.readLong();
				}
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		swapFile.delete();
		swapFile = null;
		addresses = table;
	}
}
