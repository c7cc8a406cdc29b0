/*
 * Checks that a worksheet with a frozen pane survives saving and loading. Its bytes are saved,
 * loaded into a fresh worksheet from offset 0, saved again over the same file, and the two byte
 * arrays are compared.
 */
package jet.report.xls;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;

import util.RandomAccessStream;

public class WorksheetTest {

	private static byte[] save(Worksheet sheet, File file) throws Exception {
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// Truncation matters because the second save reuses this file, so stale tail bytes
			// would otherwise be read back.
			out.setLength(0);
			sheet.saveTo(out, new RandomAccessStream());
			byte[] bytes = new byte[(int) out.length()];
			out.seek(0);
			out.readFully(bytes);
			return bytes;
		}
	}

	@Test
	public void sheetWithFrozenPaneIsSavedAndLoadedBack() throws Exception {
		Worksheet sheet = new Worksheet("s");
		sheet.setFreezePane((short) 2, (short) 1);
		File file = File.createTempFile("sheet", ".tmp");
		file.deleteOnExit();
		byte[] saved = save(sheet, file);

		Worksheet loaded = new Worksheet();
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			loaded.loadFrom(in, new RandomAccessStream(), 0);
		}

		assertArrayEquals(saved, save(loaded, file));
	}
}
