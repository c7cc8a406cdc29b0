/*
 * Encodes images with GIF and reads the bytes back through ImageIO, comparing sizes and each
 * pixel's colour by the low 24 bits of getRGB. The cases are a four-colour image, more than 256
 * colours spread over rows, one row of more than 256 colours, exactly 256 colours and a 4-bit
 * indexed image.
 */
package guitools.image;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Test;

public class GIFTest {

    @Test
    public void encodeWritesAGifThatReadsBack() throws Exception {
        BufferedImage img = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
        int[] colors = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF};
        // Colour (x + 2y) mod 4 gives a pattern that shifts two places per row, so pixel (1,2)
        // takes colours[1].
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 7; x++)
                img.setRGB(x, y, colors[(x + 2 * y) % 4]);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new GIF(false).encode(img, new DataOutputStream(bytes));
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(7, back.getWidth());
        assertEquals(5, back.getHeight());
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 7; x++)
                assertEquals(colors[(x + 2 * y) % 4], back.getRGB(x, y) & 0xFFFFFF);
    }

    /** An image of more than 256 colours is written as blocks of whole rows, each with its palette. */
    @Test
    public void encodeSplitsManyColoursIntoBlocks() throws Exception {
        BufferedImage img = new BufferedImage(20, 15, BufferedImage.TYPE_INT_RGB);
        // Each of the 300 pixels gets its own colour: the products rise with i and 299 times 40503
        // is 12110397, below 2^24, so no two are equal in 24 bits.
        for (int i = 0; i < 300; i++)
            img.setRGB(i % 20, i / 20, i * 40503);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new GIF(false).encode(img, new DataOutputStream(bytes));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // Twelve whole rows of 20 make 240 colours and fit a 256-entry palette, but a thirteenth
        // row would need 260. The second image therefore holds the last three rows, pixels 240 to
        // 299.
        BufferedImage second = reader.read(1);
        assertEquals(3, second.getHeight());
        // Row i / 20 of the whole image is row i / 20 - 12 of the second block.
        for (int i = 240; i < 300; i++)
            assertEquals(i * 40503 & 0xFFFFFF, second.getRGB(i % 20, i / 20 - 12) & 0xFFFFFF);
    }

    /** A row of more than 256 colours gives its further colours the nearest of its palette. */
    @Test(timeout = 10000)
    public void encodeEndsOnARowOfMoreThan256Colours() throws Exception {
        BufferedImage img = new BufferedImage(300, 2, BufferedImage.TYPE_INT_RGB);
        // From pixel 256 on, each colour is an earlier one plus 1, so each lies one step from a
        // palette entry. Pixel 266, for example, is 10 times 40503 plus 1.
        for (int x = 0; x < 300; x++)
            img.setRGB(x, 0, x < 256 ? x * 40503 : (x - 256) * 40503 + 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new GIF(false).encode(img, new DataOutputStream(bytes));
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(255 * 40503 & 0xFFFFFF, back.getRGB(255, 0) & 0xFFFFFF);
        // Pixel 266 must come back as 10 times 40503, the palette entry next to it.
        assertEquals(10 * 40503 & 0xFFFFFF, back.getRGB(266, 0) & 0xFFFFFF);
    }

    /** The 256th colour in the last pixel fills the palette and leaves no pixel for another. */
    @Test
    public void encodeWritesAnImageOf256ColoursEndingInANewOne() throws Exception {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++)
            img.setRGB(i % 16, i / 16, i * 40503);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new GIF(false).encode(img, new DataOutputStream(bytes));
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(255 * 40503 & 0xFFFFFF, back.getRGB(15, 15) & 0xFFFFFF);
    }

    @Test
    public void encodeWritesAnImageOfFewerThan8BitsPerPixel() throws Exception {
        // Palette entries 1 and 15 are white and all others are black, and the new raster holds
        // index 0 everywhere, so every pixel but (4,1) is black.
        byte[] c = {0, (byte) 255, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 255};
        BufferedImage img = new BufferedImage(6, 2, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(4, 16, c, c, c));
        img.getRaster().setSample(4, 1, 0, 15);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new GIF(false).encode(img, new DataOutputStream(bytes));
        BufferedImage back = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(0xFFFFFF, back.getRGB(4, 1) & 0xFFFFFF);
        assertEquals(0, back.getRGB(3, 1) & 0xFFFFFF);
    }
}
