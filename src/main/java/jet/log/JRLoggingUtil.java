package jet.log;

import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.PatternLayout;

/**
 * Log set-up and the nested diagnostic context, which holds the ID of the report that the
 * current thread works for.
 */
public class JRLoggingUtil {
    /**
     * %x writes the thread's nested diagnostic context, the report ID, into each line.
     */
    private static final String LAYOUT = "%d %-5p %x %m%n";

    private JRLoggingUtil() {
    }

    /**
     * Sends the log to the given file as well.
     * @return true if the file could be opened.
     */
    public static boolean configLog(String fileName) {
        try {
            // The last argument opens the file in append mode, so an existing log is extended
            // rather than emptied.
            FileAppender appender = new FileAppender(new PatternLayout(LAYOUT), fileName, true);
            appender.setName(fileName);
            Logger root = Logger.getRootLogger();
            // The appender is named after the file, so configuring the same file twice adds it to
            // the root logger only once.
            if (root.getAppender(fileName) == null) {
                root.addAppender(appender);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String getNDC() {
        return NDC.get();
    }

    /**
     * Makes the given ID the thread's whole context.
     */
    public static void setNDC(String ndc) {
        // Clearing first drops any ID left from earlier work on this thread, so the stack holds
        // exactly this one.
        NDC.clear();
        NDC.push(ndc);
    }

    public static void removeNDC() {
        NDC.remove();
    }
}
