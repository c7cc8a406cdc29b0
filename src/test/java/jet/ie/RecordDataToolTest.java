/*
 * Writes a four-byte VARBINARY value and then an INTEGER to one data stream, and reads them back
 * in the same order into new values of the same column descriptions.
 */
package jet.ie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.sql.Types;

import jet.connect.DbBinary;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;

import org.junit.Test;

public class RecordDataToolTest {

	/** A fixed-length binary value and the field after it read back as they were written. */
	@Test
	public void fixedBinaryValueReadsBack() throws Exception {
		DbBinary code = (DbBinary) DbValue.makeDbValue(new DbColDesc("CODE", Types.VARBINARY, 4, 0, 1));
		code.set(new byte[] { 1, 2, 3, 4 });
		DbInteger qty = (DbInteger) DbValue.makeDbValue(new DbColDesc("QTY", Types.INTEGER, 10, 0, 1));
		qty.set(9);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		RecordDataTool.writeDbValue(code, out);
		RecordDataTool.writeDbValue(qty, out);

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		// Targets are made from the written values' column descriptions, so each reads back as the
		// type it was written as.
		DbBinary code2 = (DbBinary) DbValue.makeDbValue(code.getColDesc());
		DbInteger qty2 = (DbInteger) DbValue.makeDbValue(qty.getColDesc());
		// QTY reading back as 9 shows that the binary read took exactly its own bytes from the
		// stream.
		RecordDataTool.readDbValue(code2, in, 262400);
		RecordDataTool.readDbValue(qty2, in, 262400);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, code2.get());
		assertEquals(9, qty2.get());
	}
}
