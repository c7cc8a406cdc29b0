/*
 * Tests Env.checkEnv against a throwaway report home whose bin/report.ini it writes. A well-formed
 * ini sets the static path fields, while an empty one is reported through a returned message.
 */
package jet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

public class EnvTest {

    @Test
    public void checkEnvReadsReportIniUnderTheHome() throws Exception {
        File home = Files.createTempDirectory("rhome").toFile();
        new File(home, "bin").mkdir();
        try (FileWriter w = new FileWriter(new File(home, "bin/report.ini"))) {
            // tempPath and templatePath are left empty, while helpPath is given in full.
            w.write("tempPath=\ntemplatePath=\nhelpPath=" + home.getPath() + File.separator + "doc\nbrowserPath=/usr/bin/x-www-browser\n");
        }
        // checkEnv answers null on success. The paths it sets end with the separator: the home
        // path is canonical, and the helpPath is kept as written.
        assertNull(Env.checkEnv(home.getPath()));
        String root = home.getCanonicalPath() + File.separator;
        assertEquals(root, Env.homePath);
        assertEquals(root + "temp" + File.separator, ReportEnv.temporaryPath);
        // With tempPath empty, the temporary folder defaults to temp under the home and is
        // created.
        assertTrue(new File(Env.temporaryPath).isDirectory());
        assertEquals(home.getPath() + File.separator + "doc" + File.separator, Env.helpPath);
        assertEquals("/usr/bin/x-www-browser", Env.browserPath);
        assertEquals(root + "style" + File.separator, Env.stylePath);
    }

    @Test
    public void checkEnvNamesACorruptIni() throws Exception {
        File home = Files.createTempDirectory("rhome").toFile();
        new File(home, "bin").mkdir();
        new File(home, "bin/report.ini").createNewFile();
        String message = Env.checkEnv(home.getPath());
        assertTrue(message, message.endsWith("is corrupted. Make sure it's in correct format."));
    }
}
