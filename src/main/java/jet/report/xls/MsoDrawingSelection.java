package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * MsoDrawingSelection record: the drawing objects selected when the sheet was saved. A sheet read
 * back keeps its bytes and writes them out unchanged.
 */
public class MsoDrawingSelection extends Biff {
	byte[] data = new byte[0];

	public MsoDrawingSelection() {
	}

	@Override
	public final int opcode() {
		return MSODRAWINGSELECTION;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		// The length follows the bytes held; with no data only the header is written.
		length = data.length;
		super.output(os);
		for (int i = 0; i < data.length; i++) {
			os.writeByte(data[i]);
		}
		return length + 4;
	}

	/**
	 * The body length must be set before, from the record header.
	 */
	@Override
	public void input(RandomAccessStream is) throws IOException {
		// length must come from the record header before this; a length of 0 reads nothing.
		data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = is.readByte();
		}
	}
}
