package jet.report.xls;

/**
 * Eof record: ends the workbook globals or a sheet; it has no body.
 */
public class Eof extends Biff {

	public Eof() {
		// A body of 0 bytes: the record is its header only.
		this.length = 0;
	}

	@Override
	public final int opcode() {
		return EOF;
	}
}
