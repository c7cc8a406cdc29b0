package jet.ie.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class RAStreamInputTest {

	/** A stream whose length is not known (0) is still read from. */
	@Test
	public void readsAStreamOfUnknownLength() throws Exception {
		RAStreamInput in = new RAStreamInput(new ByteArrayInputStream(new byte[] { 0, 0, 1, 2, 7 }), 0);
		assertEquals(258, in.readInt());
		assertEquals(7, in.readUnsignedByte());
		in.close();
	}

	/** A read into a buffer larger than what is left gives the bytes that remain. */
	@Test
	public void readGivesTheBytesLeft() throws Exception {
		RAStreamInput in = new RAStreamInput(new ByteArrayInputStream(new byte[] { 1, 2, 3 }), 3);
		byte[] b = new byte[8];
		assertEquals(3, in.read(b, 0, 8));
		assertEquals(3, b[2]);
		in.close();
	}
}
