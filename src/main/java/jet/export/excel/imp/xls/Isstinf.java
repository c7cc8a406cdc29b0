package jet.export.excel.imp.xls;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Entry of the extended SST: the stream position of a string and its byte
 * count.
 */

class Isstinf {

	/**
	 * stream position of the string
	 */
	int streamPos;

	/**
	 * the byte count of the string
	 */
	short cb;

	public Isstinf(int streamPos, short cb) {
		this.streamPos = streamPos;
		this.cb = cb;
	}

	/**
	 * Each entry takes 8 bytes: a 4-byte position, a 2-byte count and 2 zero bytes, written
	 * through the parent record's writers.
	 */
	void write(RandomAccessStream outStream, Biff parent) throws IOException {
		parent.writeInt(outStream, streamPos);
		parent.writeShort(outStream, cb);
		parent.writeShort(outStream, (short) 0); // unused
	}
}
