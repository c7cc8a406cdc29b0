/*
 * Checks that once a prefix has been loaded and then removed, loading five more bundles and then a
 * sixth prefix, which has no file, leaves every bundle the caller still holds with its own
 * property value.
 */
package jet.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Test;

public class JFieldValueNLSManagerTest {

    @Test
    public void evictionAfterARemoveLeavesHeldBundlesTheirValues() throws Exception {
        File dir = Files.createTempDirectory("nls").toFile();
        JFieldValueNLSManager manager = JFieldValueNLSManager.getFieldValueNLSManager(dir.getPath(), Locale.ENGLISH);
        manager.getFieldValueContentUsePrefix("gone");
        manager.removeFileValueContentUsePrefix("gone");
        // Each bundle is kept by the test, so its content is checked after the manager may have
        // dropped it from its own store.
        NLSResourceBundle[] held = new NLSResourceBundle[5];
        for (int i = 0; i < 5; i++) {
            Files.write(new File(dir, "n" + i + "_en.properties").toPath(), ("k=v" + i).getBytes());
            held[i] = manager.getFieldValueContentUsePrefix("n" + i);
        }
        // No file is written for n5; this request only makes the manager take in one more prefix.
        manager.getFieldValueContentUsePrefix("n5");
        for (int i = 0; i < 5; i++) {
            assertEquals("v" + i, held[i].propResources.getProperty("k"));
        }
    }
}
