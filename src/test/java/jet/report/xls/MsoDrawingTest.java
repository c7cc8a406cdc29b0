package jet.report.xls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import util.RandomAccessStream;

public class MsoDrawingTest {

	// The drawing header, shape properties and client data of a sheet's first picture, as
	// Worksheet.addPicture builds them.
	private static short[] header() {
		return new short[] { 15, -4094, 242, 0, 16, -4088, 8, 0, 2, 0, 1025, 0, 15, -4093, 218, 0,
				15, -4092, 40, 0, 1, -4087, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, -4086, 8, 0, 1024, 0,
				5, 0, 15, -4092, 162, 0, 1202, -4086, 8, 0, 1025, 0, 2560, 0, 147 };
	}

	private static final short[] PROPS = { 16644, 1, 0, -16123, 80, 0, 319, 0, 6, 447, 0, 17,
			448, 10, 2048, 459, 9525, 0, 462, 0, 0, 511, 0, 8, 959, 0, 8 };

	/**
	 * Reads the whole stream from its start, wherever the current position is.
	 */
	private static byte[] bytes(RandomAccessStream s) throws Exception {
		int n = s.getLength();
		s.seek(0);
		return s.readByteArray(n);
	}

	@Test
	public void pictureIsWrittenWithItsLengthAndReadBackUnchanged() throws Exception {
		ChartLocInfo loc = new ChartLocInfo((short) 1, (short) 10, 2, (short) 20, (short) 4,
				(short) 30, 70000, (short) 40);
		MsoDrawing drawing = new MsoDrawing(header(), new byte[] { 0, 0, 17, -16, 0, 0, 0, 0 }, loc,
				new PicPath(PROPS, "chart1"), MsoDrawing.PICOBJ);
		RandomAccessStream out = new RandomAccessStream();
		// The count that output returns has to match both the bytes written and getLength.
		int written = drawing.output(out);
		byte[] first = bytes(out);

		assertEquals(first.length, written);
		assertEquals(first.length, drawing.getLength());
		// the record's length field counts the body after the 4-byte header
		assertEquals(first.length - 4, (first[2] & 0xff) | ((first[3] & 0xff) << 8));
		// the picture's container lengths in the header follow the record length
		assertEquals(first.length - 4 - 8, drawing.msoDw1[2]);

		// Zero-filled arrays of the written sizes, for input to fill from the stream.
		MsoDrawing read = new MsoDrawing(new short[header().length], new byte[8]);
		RandomAccessStream in = new RandomAccessStream();
		in.writeByteArray(first);
		// input starts after the 4-byte record header that output wrote.
		in.seek(4);
		read.input(in);
		// The length is taken from the written drawing, so the rewrite uses the same length as the
		// first write.
		read.length = drawing.length;
		RandomAccessStream again = new RandomAccessStream();
		read.output(again);
		// Identical bytes show that reading back loses nothing that output writes.
		assertArrayEquals(first, bytes(again));
	}
}
