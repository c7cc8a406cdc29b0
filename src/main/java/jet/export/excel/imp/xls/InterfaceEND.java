package jet.export.excel.imp.xls;

/**
 * Adds nothing to Biff except the record opcode 0xE2.
 */
public class InterfaceEND extends Biff {
	public InterfaceEND() {
	}

	public final int opcode() {
		return 0xE2;
	}
}
