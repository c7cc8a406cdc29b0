package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * WriteAccess record: the name of the user who saved the file, padded with spaces to a body of
 * 112 bytes.
 */
public class WriteAccess extends Biff {
	public BUnicode userName;

	public WriteAccess(String name) {
		this.length = 112;
		setUserName(name == null ? "" : name);
	}

	/**
	 * Names that need 16-bit characters are stored as such; a name is cut to what fits in the
	 * 109 bytes left after the 3-byte string header.
	 */
	public void setUserName(String name) {
		boolean wide = false;
		for (int i = 0; i < name.length(); i++) {
			if (name.charAt(i) > 0xff) {
				wide = true;
			}
		}
		// 54 wide characters take 108 bytes and 109 narrow ones take 109, both within the 109
		// bytes left.
		int max = wide ? 54 : 109;
		if (name.length() > max) {
			name = name.substring(0, max);
		}
		userName = new BUnicode(name);
		userName.setHighByte(wide);
	}

	@Override
	public final int opcode() {
		return WRITEACCESS;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		int written = userName.output(os, this);
		// Pads with spaces from the bytes the name took up to the fixed 112-byte body.
		for (int i = written; i < this.length; i++) {
			os.writeByte((byte) 0x20);
		}
		return this.length + 4;
	}
}
