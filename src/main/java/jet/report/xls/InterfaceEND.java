package jet.report.xls;

/**
 * InterfaceEnd record: closes the user interface block; it has no body.
 */
public class InterfaceEND extends Biff {

	public InterfaceEND() {
		// A body of 0 bytes: the record is its header only.
		this.length = 0;
	}

	@Override
	public final int opcode() {
		return INTERFACEEND;
	}
}
