package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * ExtSst record: the count of strings in each bucket of the shared string table's index. Readers
 * find a string by its SST index alone, so the bucket offsets are left out and the record holds
 * the count only.
 */
public class Extsst extends Biff {
	short stringsPerBucket;

	public Extsst(short stringsPerBucket) {
		// The body is the 2-byte bucket count alone; no bucket offsets follow.
		this.length = 2;
		this.stringsPerBucket = stringsPerBucket;
	}

	@Override
	public final int opcode() {
		return EXTSST;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, stringsPerBucket);
		return this.length + 4;
	}
}
