package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Country record: the default country of the program and the country of the system settings
 * (1 is the United States).
 */
public class Country extends Biff {
	public short defaultCountry = 1;
	public short currentCountry = 1;

	public Country() {
		this.length = 4;
	}

	@Override
	public final int opcode() {
		return COUNTRY;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		// Default country first, then current; input reads them in the same order.
		writeShort(os, this.defaultCountry);
		writeShort(os, this.currentCountry);
		// Returns 8: the 4-byte record header plus 2 shorts.
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		this.defaultCountry = readShort(is);
		this.currentCountry = readShort(is);
	}
}
