package guitools.image;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class GIFTest {

    @Test
    public void encodeWritesAGifThatReadsBack() throws Exception {
        BufferedImage img = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
        int[] colors = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF};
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
}
