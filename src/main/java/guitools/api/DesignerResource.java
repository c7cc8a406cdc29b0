/*
 * Keeps a static, shared table of dialog bounds for the designer, keyed by dialog name, with
 * values stored as comma-separated "x,y,width,height" strings. Callers put entries with
 * saveDialogBounds and read them back as Rectangles through getDialogBounds, which parses on each
 * call. saveHsBoundsToFile writes the whole table as key=value lines to a properties file under
 * the report home path. It also holds file-name constants, a help-link pass-through and a Java
 * version check.
 */
package guitools.api;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.util.JHelp;

/**
 * 保存设计器用到的一些资源, 如对话框的位置和大小.
 */
public class DesignerResource extends ReportEnv {

    /**
     * The ".properties" suffix is added at save time, and the path is resolved against
     * ReportEnv.homePath.
     */
    public final static String dialogBoundFile = "bin/DialogBound";
    public final static String TplExtension = ".tpl";
    public final static String ClxExtension = ".clx";
    public final static String XctExtension = ".xct";
    public final static String TxtExtension = ".txt";   //ex text file
    public final static String RtfExtension = ".rtf";   //ex rtf file
    public final static String CatXMLExtension = ".cat.xml";
    public final static String ClsXMLExtension = ".cls.xml";
    public final static String configFile = "config.xml";
    public final static String toolbarFile = "toolbarSettings.xml";
    public final static String templateFile = "template.xml";
    public final static String TEMP_CFGFILE = "temp_cfg.ini";

    private static Hashtable bounds = new Hashtable(20);
    private static JRLogger logger = JRLogger.getLogger(DesignerResource.class.getName());

    /**
     * Returns null when the key is absent or its value has fewer than four fields.
     */
    public static Rectangle getDialogBounds(String dialogKey) {
        String bound = null;
        bound = (String) bounds.get(dialogKey);
        return parseBounds(bound);
    }

    /**
     * Returns the live table rather than a copy, so edits through it are what saveHsBoundsToFile
     * writes.
     */
    public static Hashtable getHsBound() {
        return bounds;
    }

    public static void saveDialogBounds(String dialogKey, String boundProperties) {
        bounds.put(dialogKey, boundProperties);
    }

    /**
     * 保存dialogbound hashtable 至bin/DialogBound.properties中
     */
    public static void saveHsBoundsToFile() {
        File boundfile = null;
        FileWriter writer = null;
        BufferedWriter bw = null;
        try {
            boundfile = new File(ReportEnv.homePath + DesignerResource.dialogBoundFile + ".properties");
            // FileWriter truncates the file, so it ends up holding exactly the table's current
            // entries.
            writer = new FileWriter(boundfile);
            writer.flush();
            bw = new BufferedWriter(writer);
            Enumeration enu = getHsBound().keys();
            // Hashtable key order is unspecified, so line order can differ between saves.
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();
                String bound = (String) getHsBound().get(key);
                bw.write(key + "=" + bound);
                bw.newLine();
            }
            bw.close();
            writer.close();
        } catch (Exception ex) {
            if (logger.isErrorEnabled()) {
                logger.error("", ex);
            }
        }
    }

    private static Rectangle parseBounds(String bound) {
        Rectangle rect = null;
        if (bound != null) {
            StringTokenizer st = new StringTokenizer(bound, ",");
            String strpts[] = new String[st.countTokens()];
            int pos = 0;
            for (; pos < strpts.length; pos++) {
                strpts[pos] = st.nextToken();
            }
            // pos equals the token count. For example, "10, 20, 300, 200" yields
            // Rectangle(10,20,300,200), and any extra fields are ignored. A non-numeric field
            // throws NumberFormatException to the caller.
            if (pos > 3) {
                int x = Integer.parseInt(strpts[0].trim());
                int y = Integer.parseInt(strpts[1].trim());
                int width = Integer.parseInt(strpts[2].trim());
                int height = Integer.parseInt(strpts[3].trim());
                rect = new Rectangle(x, y, width, height);
            }
        }
        return rect;
    }

    public static void helpLink(int viewid) {
        JHelp.helpLink(viewid);
    }

    public static boolean isJDK14() {
        String version = System.getProperty("java.version");
        // This is a plain string comparison, so "1.3.1" gives false and "1.6.0" gives true.
        return (version.compareTo("1.4.0") >= 0);
    }
}
