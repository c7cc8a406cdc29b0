package jet.report.xls;

/**
 * FtEnd subrecord: ends the subrecords of an Obj record; it has no body.
 */
public class FtEnd extends Biff {

	public FtEnd() {
		// A body of 0 bytes: the subrecord is its header only.
		this.length = 0;
	}

	@Override
	public final int opcode() {
		return FTEND;
	}
}
