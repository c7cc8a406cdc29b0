/*
 * Each test builds a barcode with the same narrow width, quiet zone and white background, paints
 * it into an image and decodes that image with the ZXing reader, so the checks cover what the bars
 * encode rather than the object's fields. read calls calculateWidth before it asks for the
 * preferred size and paints.
 */
package barcode.linearBarcode;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;

public class BarcodeConstraintsTest {

	private static BarcodeConstraints barcode(int symbology, String message) {
		BarcodeConstraints bc = new BarcodeConstraints();
		bc.setUnit(96);
		bc.setBarSymbology(symbology);
		bc.setBarMessage(message);
		bc.setBarNarrowWidth((short) 2);
		bc.setBarQuietZone((short) 18);
		bc.setBackground(Color.white);
		return bc;
	}

	/** Paints the barcode as RenderBarCode does, centred on a translated origin, and reads it back. */
	private static Result read(BarcodeConstraints bc, BarcodeFormat format) throws Exception {
		bc.calculateWidth();
		Dimension d = bc.getPreferredSize();
		BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		// Without this shift, the part of the symbol left of and above the origin would fall
		// outside the image and the decode would fail.
		g.translate(d.width / 2, d.height / 2);
		bc.paint(g);
		int[] pixels = image.getRGB(0, 0, d.width, d.height, null, 0, d.width);
		Map hints = new HashMap();
		// Limiting the reader to the one expected format makes a misreading as another symbology
		// fail the test instead of passing it.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(format));
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(d.width, d.height, pixels))), hints);
	}

	@Test
	public void drawsCode128ThatReadsBack() throws Exception {
		assertEquals("Report 42", read(barcode(5, "Report 42"), BarcodeFormat.CODE_128).getText());
	}

	@Test
	public void addsCheckDigitsAndSupplement() throws Exception {
		Result ean = read(barcode(2, "590123412345"), BarcodeFormat.EAN_13);
		// The check digit comes from weights 1 and 3 alternating over the twelve digits:
		// 5+27+0+3+2+9+4+3+2+9+4+15 = 83, and 10 - 3 = 7.
		assertEquals("5901234123457", ean.getText());

		BarcodeConstraints withSupplement = barcode(2, "590123412345");
		withSupplement.setBarSupplement("52495");
		ean = read(withSupplement, BarcodeFormat.EAN_13);
		assertEquals("52495", ean.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION));

		BarcodeConstraints code39 = barcode(4, "CODE39");
		code39.setBarCheckEnable(true);
		code39.setBarRatio(3);
		// The reader gets no Code 39 check hint, so the appended check character stays in the
		// text: C12+O24+D13+E14+3+9 = 75, 75 mod 43 = 32, which is W.
		assertEquals("CODE39W", read(code39, BarcodeFormat.CODE_39).getText());
	}

	@Test
	public void refusedMessageDrawsNoBars() {
		BarcodeConstraints bc = barcode(3, "ABC");
		bc.setBarHRDisplay(false);
		try {
			// The catch is empty, so the test goes on whether or not calculateWidth throws; only
			// the width left afterwards is checked.
			bc.calculateWidth();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(2 * 24, bc.getPreferredSize().width);
	}
}
