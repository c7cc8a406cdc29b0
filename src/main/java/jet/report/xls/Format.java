package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Format record: a number format string and the index the XF records refer to it by.
 */
public class Format extends Biff {
	short index;
	BUnicode format;
	String lang;

	/**
	 * lang is the language the format was asked for; the string itself is stored as written, in
	 * 16-bit characters when it needs them.
	 */
	public Format(short index, String format) {
		this(index, format, null);
	}

	public Format(short index, String format, String lang) {
		this.index = index;
		this.lang = lang;
		boolean wide = false;
		for (int i = 0; i < format.length(); i++) {
			// A single character above 0xff makes the whole string 16-bit.
			if (format.charAt(i) > 0xff) {
				wide = true;
			}
		}
		this.format = new BUnicode(format);
		this.format.setHighByte(wide);
		// 2 bytes for the index, then the string as BUnicode measures it.
		this.length = 2 + this.format.getLength();
	}

	@Override
	public final int opcode() {
		return FORMAT;
	}

	/**
	 * lang does not go into the bytes; only the index and the string are written.
	 */
	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, index);
		format.output(os, this);
		return this.length + 4;
	}
}
