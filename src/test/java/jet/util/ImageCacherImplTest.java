/*
 * Exercises the image cache's bookkeeping: renaming a catalog that has no cached images, loading
 * one file twice with an empty URL, and an image that changes size between two catalogs.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

public class ImageCacherImplTest {

    private final ImageCacherImpl cacher = new ImageCacherImpl();

    @After
    public void unregister() {
        // The cacher is registered statically on ImageLoader, so it is cleared after each test to
        // keep later tests from seeing it.
        ImageLoader.setImageCacher(null);
    }

    private static File picture(File file, int side) throws Exception {
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void catalogWithoutCachedImagesIsRenamed() throws Exception {
        // Neither file exists; the test passes as long as the rename throws nothing.
        cacher.catalogUpdated(new File("old.cls"), new File("new.cls"));
    }

    @Test
    public void imageLoadedTwiceWithoutUrlIsCachedOnce() throws Exception {
        File png = picture(File.createTempFile("pic", ".png"), 2);
        cacher.setCacheAll();
        // Both loads use the same file and an empty URL, and only one cache entry may result.
        cacher.loadAnImage("", png);
        cacher.loadAnImage("", png);
        assertEquals(1, cacher.getCachedImages().length);
    }

    @Test
    public void imageGrownPastTheCacheLeavesItsCatalogWhenAppendedFromAnother() throws Exception {
        File dir = Files.createTempDirectory("pics").toFile();
        File png = picture(new File(dir, "p.png"), 2);
        // The 2 by 2 image fits this size when first appended to catalog a.
        cacher.setCacheSize(100);
        cacher.appendAnImage(new File(dir, "a.cls"), png);
        // The file is rewritten at 20 by 20 and its modification time pushed 10 seconds ahead, so
        // the cacher sees it as changed before catalog b appends it.
        picture(png, 20).setLastModified(png.lastModified() + 10000);
        cacher.appendAnImage(new File(dir, "b.cls"), png);
        assertNull(cacher.getImageBelongedCatalog(png));
    }
}
