package jet.ie.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The input of result files and swapped pages; it knows the format version of what it reads, as
 * the layout of a file depends on it.
 */
public class PJFDataInput extends DataInputStream {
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

	/**
	 * Reads a time, stored as milliseconds since 1970 UTC.
	 */
	public long readUTC() throws IOException {
		return readLong();
	}
}
