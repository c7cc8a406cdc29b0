package jet.export.excel.imp.xls;

import java.io.IOException;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * ExtSst record of the export writer: the report package's record, followed by the entries that
 * point at the first string of each bucket of the shared string table.
 */
class Extsst extends jet.report.xls.Extsst {
	private Vector entries = new Vector();

	Extsst(short stringsPerBucket) {
		super(stringsPerBucket);
	}

	void addIsstinf(Isstinf inf) {
		entries.addElement(inf);
		// Entries must be added before output, since the header written by super.output carries
		// this length.
		length += 8;
	}

	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		for (int i = 0; i < entries.size(); i++) {
			((Isstinf) entries.elementAt(i)).write(os, this);
		}
		// The bytes written: the body and the 4-byte header.
		return length + 4;
	}
}
