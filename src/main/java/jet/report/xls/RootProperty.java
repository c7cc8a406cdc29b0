package jet.report.xls;

/**
 * The root entry of the compound document's directory. No mini stream is written, so its chain
 * starts at the end-of-chain mark and its size is 0.
 */
public class RootProperty extends DirectoryProperty {
	/** entry type of the root */
	public static final int ROOT = 5;

	public RootProperty() {
		super("Root Entry");
		writeBytes(TYPEOFFSET, ROOT, 1);
		// -2 is the end-of-chain mark, matching the size of 0 set next.
		writeBytes(STARTBLOCKOFFSET, -2, 4);
		writeBytes(SIZEOFFSET, 0, 4);
	}
}
