package jet.report.xls;

/**
 * A stream entry of the compound document's directory: its name, and its size in bytes. The
 * stream starts at the first sector.
 */
public class DocumentProperty extends Property {
	/** entry type of a stream */
	public static final int STREAM = 2;

	public DocumentProperty(String name, int size) {
		super(name);
		writeBytes(DirectoryProperty.TYPEOFFSET, STREAM, 1);
		writeBytes(NODECOLOROFFSET, NODE_BLACK, 1);
		// The stream starts at sector 0.
		writeBytes(STARTBLOCKOFFSET, 0, 4);
		// size is the stream's length in bytes.
		writeBytes(SIZEOFFSET, size, 4);
	}
}
