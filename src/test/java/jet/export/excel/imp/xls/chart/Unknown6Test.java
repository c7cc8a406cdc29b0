/*
 * Checks that an Unknown6 chart record wrapping a Pos writes the same bytes after being read back.
 * write outputs a record into a fresh stream, checks the returned count against the stream length,
 * and returns the bytes.
 */
package jet.export.excel.imp.xls.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import jet.report.xls.chart.Pos;

import org.junit.Test;

import util.RandomAccessStream;

public class Unknown6Test {

	private static byte[] write(Unknown6 record) throws Exception {
		RandomAccessStream out = new RandomAccessStream();
		int written = record.output(out);
		out.seek(0);
		byte[] bytes = out.readByteArray(out.getLength());
		assertEquals(bytes.length, written);
		return bytes;
	}

	@Test
	public void wrappedPosIsReadBackAndWrittenAgainUnchanged() throws Exception {
		byte[] first = write(new Unknown6(new Pos((short) 2, (short) 2, 0, 0, 0, 0)));
		RandomAccessStream in = new RandomAccessStream();
		in.writeByteArray(first);
		// Reading starts after the first four bytes written, and length is set to the count of the
		// bytes that remain.
		in.seek(4);
		Unknown6 read = new Unknown6();
		read.length = first.length - 4;
		read.input(in);

		assertArrayEquals(first, write(read));
	}
}
