package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Footer record: the text printed at the bottom of each page; an empty footer has no body.
 */
public class Footer extends Biff {
	BUnicode text;

	public Footer(String text) {
		setText(text);
	}

	/**
	 * Sets the text, in 16-bit characters when it needs them.
	 */
	public void setText(String text) {
		boolean wide = false;
		for (int i = 0; i < text.length(); i++) {
			// A single character above 0xff makes the whole string 16-bit.
			if (text.charAt(i) > 0xff) {
				wide = true;
			}
		}
		this.text = new BUnicode(text);
		this.text.setHighByte(wide);
		// Empty text gives a body of 0 bytes, and no string is written.
		this.length = text.length() == 0 ? 0 : this.text.getLength();
	}

	/**
	 * The text.
	 */
	public String getText() {
		return text.toString();
	}

	@Override
	public final int opcode() {
		return FOOTER;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		// A zero-length footer writes only its header.
		if (length > 0) {
			text.output(os, this);
		}
		return this.length + 4;
	}
}
