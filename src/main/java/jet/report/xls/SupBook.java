/*
 * Writes a SUPBOOK record (opcode 430) whose body is supBookIndex followed by the given bytes as
 * is; input reads nothing.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
* External workbook information
*/

public class SupBook extends Biff {
short supBookIndex;
byte[] data;

public SupBook(short supBookIndex, byte[] data) {
	this.supBookIndex = supBookIndex;
	this.data = data;
	// For example, 10 data bytes give a body of 12.
	length = 2 + data.length;
}

public final int opcode(){
	return 430;
}

public int output(RandomAccessStream stream) throws IOException{
	 super.output(stream);
	writeShort(stream, supBookIndex);
	stream.writeByteArray(data);
	return length + 4;
}

public void input(RandomAccessStream stream) throws IOException{
}
}
