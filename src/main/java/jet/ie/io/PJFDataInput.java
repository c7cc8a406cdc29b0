package jet.ie.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import jet.util.VersionControlable;

/**
 * The input of result files and swapped pages; it knows the format version of what it reads, as
 * the layout of a file depends on it.
 */
public class PJFDataInput extends DataInputStream implements VersionControlable {
	/**
	 * 0 until setVersion is called, so the major and minor versions both read 0.
	 */
	private int version;

	public PJFDataInput(InputStream in) {
		super(in);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/** The high half of the format version. */
	public int getMajorVersion() {
		// The unsigned shift keeps the major version positive even when the top bit is set. For
		// 131073 (0x20001) the major version is 2 and the minor is 1.
		return version >>> 16;
	}

	/** The low half of the format version. */
	public int getMinorVersion() {
		return version & 0xFFFF;
	}

	/**
	 * Reads a time, stored as milliseconds since 1970 UTC.
	 */
	public long readUTC() throws IOException {
		return readLong();
	}
}
