/*
 * Checks that a help topic number opens its page in the browser named in report.ini, with a shell
 * script standing in as browser that records the path it was given.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import html.Hyperlink;
import jet.Env;
import jet.ReportEnv;
import org.junit.Test;

public class JHelpTest {

    @Test
    public void helpLinkOpensTheTopicInTheBrowserOfReportIni() throws Exception {
        File home = Files.createTempDirectory("rhome").toFile();
        new File(home, "bin").mkdir();
        new File(home, "help").mkdir();
        File out = new File(home, "opened.txt");
        File browser = new File(home, "browser.sh");
        try (FileWriter w = new FileWriter(browser)) {
            // The script writes its first argument to opened.txt, so the test can read which path
            // the browser was handed; it needs /bin/sh.
            w.write("#!/bin/sh\necho \"$1\" > " + out.getPath() + "\n");
        }
        browser.setExecutable(true);
        try (FileWriter w = new FileWriter(new File(home, "bin/report.ini"))) {
            // Only browserPath is given a value; the other paths stay empty.
            w.write("tempPath=\ntemplatePath=\nhelpPath=\nbrowserPath=" + browser.getPath() + "\n");
        }
        try (FileWriter w = new FileWriter(new File(home, "Hyperlink.txt"))) {
            // Lines starting with # are comments; topic 140 maps to start.htm.
            w.write("# topics\n140=start.htm\n");
        }
        // checkEnv gives null on success, and it sets the ReportEnv paths used below.
        assertNull(Env.checkEnv(home.getPath()));
        // what initHelp sets up, without its window
        JHelp.hyperlinks = new Hyperlink(ReportEnv.homePath + "Hyperlink.txt");
        JHelp.hyperlinks.setDirectory(ReportEnv.helpPath);
        JHelp.setBrowser(ReportEnv.browserPath);
        JHelp.helpLink(140);
        // Waiting for the script to finish keeps the read below from seeing an empty or missing
        // file.
        JHelp.browserProcess.waitFor();
        // The canonical home is used because the temp directory may be reached through a symbolic
        // link, and the expected path is help/start.htm under it.
        assertEquals(new File(home.getCanonicalFile(), "help/start.htm").getPath(),
                new String(Files.readAllBytes(out.toPath())).trim());
    }
}
