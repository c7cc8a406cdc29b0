/*
 * Finds the external files a report definition depends on and rewrites names and images inside
 * loaded report objects. collectFileResources and getReportResource load each .cls, .rpt or .clx
 * file through LoaderNoCache and walk the report tree with TreeIterater. They fill a Vector[]
 * indexed by the IRT_* constants, with a slot for each kind of resource, and leave each slot null
 * until its first entry. main uses that array, together with collectLinkedFiles and checkEnv, to
 * copy a report and its dependencies into a folder. getImgMappingTable builds a table from image
 * keys to two-element [image or path, Integer type] vectors, and setImgMappingtable embeds the
 * Image entries of such a table back into the objects. replaceMappingName renames query and column
 * references, while getReportLogicProperties and getHdsFiles answer narrower questions about one
 * report.
 */
package jet.report;

import com.mirevo.util.JRLog;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.util.json.JSONException;

import java.awt.Font;
import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.exception.InvalidParameterException;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.log.JRLogger;
import jet.naming.PropertyNameConstant;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.mode.common.RptRenderer;
import jet.report.ole.JetRptOLEObject;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.reportset.DataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUUniverse;
import jet.util.FileUtil;
import jet.util.FontSets;
import jet.util.ImageLoader;
import jet.util.NLSResourceBundle;
import jet.util.TreeIterater;
import jet.util.WildcardMatcher;

/**
 * Static-only helper class. The getInternal*, collect*Resources and isReportSetRoot methods are
 * static synchronized, so they all lock JReportUtil.class and one such traversal runs at a time
 * across the JVM.
 */
public class JReportUtil {
    /**
     * Returns three ints folded from the report name, the report home and a fixed salt string. All
     * arithmetic is plain int, so overflow wraps silently and the results are only meaningful when
     * compared with another call given the same inputs. An empty rptName leaves all three at 0.
     */
    public static int[] buildKeyRect(String rptName, boolean usePerDir, String reportHome) {
        // buf[2] also starts at 0 from the array default; the next two lines only restate that for
        // the first two slots.
        int[] buf = new int[3];
        buf[0] = 0;
        buf[1] = 0;
        // Only buf[0] depends on usePerDir. For rptName "A" (char 65) with usePerDir true, buf[0]
        // is 65 * 1234567890 = 80246912850, which wraps to 2937501522 mod 2^32 and is read as the
        // signed int -1357465774.
        int multiplier = usePerDir ? 1234567890 : 987654321;
        int factor = 237523281;
        String salt = "examplesoft";
        for (int a = 0; a < rptName.length(); a++) {
            buf[0] = buf[0] + rptName.charAt(a) * multiplier;
            char r = rptName.charAt(a);
            // When reportHome is null this loop never runs and buf[1] stays 0, so the result then
            // depends only on the name and the salt.
            if (reportHome != null) {
                for (int b = 0; b < reportHome.length(); b++) {
                    char g = reportHome.charAt(b);
                    // Each step feeds the previous buf[1] back in. The value therefore depends on
                    // the order of characters in both strings, not just on which characters they
                    // contain.
                    buf[1] = buf[1] + (buf[1] + r + g) * r * g * factor;
                }
            }
            // The salt loop runs once per name character whether or not reportHome is given, so
            // buf[2] varies with rptName alone.
            for (int c = 0; c < salt.length(); c++) {
                char g = salt.charAt(c);
                buf[2] = buf[2] + (buf[2] + r + g) * r * g * factor;
            }
        }
        return buf;
    }

    /**
     * Prints the two-argument command line that main expects, with reporthome given as a system
     * property.
     */
    private final static void printUsage() {
        System.out
                .println("Usage:  java <-Dreporthome=reporthome> jet.report.JReportUtil [reportfile] [destFolder]");
        System.out
                .println("Copy all the relative files of the report to the destination folder.");
    }

    /**
     * Command-line entry point. arg[0] is a report file or a folder of reports and arg[1] is an
     * existing destination folder. It collects resources recursively, copies them, then copies
     * files named by collectLinkedFiles (single-file case only) and the remaining catalog files
     * picked by checkEnv.
     */
    public static void main(String[] arg) {
        if (arg.length == 2) {
            Env.checkEnv(null);
            try {
                // recurse is true, so reports named in the IRT_SUBREPORT slot are also loaded and
                // scanned. baseIsDir true makes style, font and geographic lookups use the
                // environment paths rather than the report folder.
                Vector[] rs = collectFileResources(arg[0], true, true);
                String destPath = arg[1];
                // If the destination is not a folder, nothing is copied and only the usage text is
                // printed.
                if (new File(destPath).isDirectory()) {
                    if (!destPath.endsWith(File.separator)) {
                        destPath = destPath + File.separator;
                    }
                    // orgPath is the folder that relative resource names are resolved against.
                    // catalog is the report's file name, or null when arg[0] is itself a folder.
                    File orgPo = new File(arg[0]).getCanonicalFile();
                    boolean orgIsDir = orgPo.isDirectory();
                    String orgPath = orgIsDir ? orgPo.getPath() : orgPo.getParent();
                    String catalog = orgIsDir ? null : orgPo.getName();

                    if (rs != null) {
                        Vector res;
                        for (int i = 0; i < NUMOFIRT; i++) {
                            res = rs[i];
                            if (res != null) {
                                try {
                                    // The font and style-group slots hold full paths (FontSets
                                    // results, or a style directory joined with a file name), so
                                    // they are copied as given. Every other slot holds names
                                    // relative to orgPath.
                                    if (i == IRT_FONT
                                            || i == IRT_STYLEGROUP) {
                                        FileUtil.copyFiles(res, destPath);
                                    } else {
                                        FileUtil.copyFiles(orgPath, destPath, res);
                                    }
                                } catch (IOException e) {
                                    JRLog.error(2, "zipRptFile\n"
                                            + e.getMessage(), e);
                                }
                            }
                        }
                    }

                    // Linked files are only gathered for a single report file; for a folder, every
                    // report was already scanned above.
                    if (!orgIsDir) {
                        FileUtil.copyFiles(orgPath, destPath,
                                collectLinkedFiles(orgPath, catalog));
                    }
                    // With orgIsDir true, checkEnv returns every plain file in the folder.
                    // Otherwise it returns only files that are not report files, property files or
                    // .lc files.
                    Vector appFiles = checkEnv(orgPath, orgIsDir);
                    FileUtil.copyFiles(orgPath, destPath, appFiles);
                } else {
                    printUsage();
                }
            } catch (Exception e) {
                JRLog.error(2, "", e);
            }
        } else {
            printUsage();
        }
        // Exits with status 0 in every case, including after usage errors and logged exceptions.
        System.exit(0);
    }

    /**
     * Allocates the NUMOFIRT-slot result and delegates to collectPathResources. Callers must
     * null-check each slot, because one stays null until a resource of that kind is found.
     * printerPaths is passed through unchanged to collectReportResources, which reads its first
     * three entries.
     */
    private static final Vector[] collectFileResources(String catalog,
                                                       boolean baseIsDir, boolean recurse, String... printerPaths) throws ReadFailureException,
            IOException, NoSuchFieldException, IllegalAccessException, InstantiationException {
        long time = System.currentTimeMillis();
        Vector[] rs = new Vector[NUMOFIRT];
        collectPathResources(catalog, baseIsDir, recurse, rs, printerPaths);
        // The elapsed time is measured only to be traced, and each slot is logged separately at
        // trace level 6.
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "JReportUtil: return from method: getReportResource(String rptFullPath,boolean useEnv, boolean deepSearch), cost: "
                            + (System.currentTimeMillis() - time));
            for (int j = 0; j < rs.length; j++) {
                JRLog.trace(6, rs[j]);
            }
        }
        return rs;
    }

    /**
     * Dispatches on what catalog names on disk. An .xsd file is recorded by name without being
     * loaded. Any other file is loaded as a report. A folder has its report files scanned one at a
     * time, and a path that is neither a file nor a folder adds nothing.
     */
    private final static void collectPathResources(String catalog,
                                                   boolean baseIsDir, boolean recurse, Vector[] rs, String... printerPaths)
            throws ReadFailureException, IOException, NoSuchFieldException, IllegalAccessException, InstantiationException {
        long time = System.currentTimeMillis();
        File f = new File(catalog);
        if (f.isFile()) {
            String fn = f.getName();
            // Only the file name is stored, not its folder, matching the relative-name convention
            // of the other non-font, non-style slots.
            if (fn.endsWith(".xsd")) {
                if (rs[IRT_XSDRES] == null) {
                    rs[IRT_XSDRES] = new Vector();
                }
                rs[IRT_XSDRES].add(fn);
            } else {
                collectResourceFile(f, recurse, rs, baseIsDir, printerPaths);
            }
        } else if (f.isDirectory()) {
            // The separator is added so that new File(catalog, name) below and string joins on
            // catalog both yield a path inside the folder.
            if (!catalog.endsWith(File.separator)) {
                catalog = catalog + File.separator;
            }
            // The folder listing is not recursive; reports in subfolders are not visited.
            String[] reportFiles = f.list(new WildcardMatcher("*.cls;*.rpt;*.clx", true, 2));
            for (int i = 0; i < reportFiles.length; i++) {
                collectResourceFile(new File(catalog, reportFiles[i]), recurse,
                        rs, baseIsDir, printerPaths);
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "JReportUtil: return from method: getReportResource(String rptFullPath,\tboolean useEnv, boolean deepSearch, Vector[] ret), cost: "
                            + (System.currentTimeMillis() - time));
        }
    }

    /**
     * Collects resources for one loaded report panel. Reports with national-language support get
     * the general scan plus the property files matching the report's own base name. Other reports
     * get only the general scan, so their base-name property files are not added.
     */
    private final static void collectPanelFileResources(JetRptReportPanel reportRoot,
                                                        File baseFile, Vector[] rs, boolean baseIsDir, String[] propFiles,
                                                        String... printerPaths)
            throws ReadFailureException, IOException, NoSuchFieldException,
            IllegalAccessException, InstantiationException {

        // A folder has no single report to attach resources to, so nothing is collected.
        if (baseFile.isDirectory()) {
            return;
        }
        String catalog = baseFile.getAbsoluteFile().getParent();
        String baseFileName = baseFile.getName();

        if (rs[IRT_SUBREPORT] == null) {
            new Vector(1);
        }

        // propFiles was listed once from the report's folder by collectResourceFile and is reused
        // here for both the field mapping files and the base-name match.
        if (isNationalLanguageSupport(reportRoot)) {
            collectReportResources(reportRoot, catalog, baseIsDir, rs, propFiles, printerPaths);
            String simpleName = stripReportExtension(baseFileName);
            collectMatchingResources(simpleName, propFiles, rs);
        } else {
            // collectPanelResources lists the folder's property files again, and only field
            // data-mapping files can add entries from that list.
            collectPanelResources(reportRoot, catalog, baseIsDir, rs, printerPaths);
        }
    }

    /**
     * Collects resources for a report set file, scanning every report view it contains.
     */
    private final static void collectSetFileResources(JetRptReportSet reportSet,
                                                      File baseFile, Vector[] rs, boolean baseIsDir, String[] propFiles,
                                                      String... printerPaths)
            throws ReadFailureException, IOException, NoSuchFieldException,
            IllegalAccessException, InstantiationException {

        if (baseFile.isDirectory()) {
            return;
        }
        String catalog = baseFile.getAbsoluteFile().getParent();
        String baseFileName = baseFile.getName();

        // The set's own base-name property files are collected unconditionally, before any view is
        // checked for national-language support.
        String simpleName = stripReportExtension(baseFileName);
        collectMatchingResources(simpleName, propFiles, rs);

        String[] viewNames = reportSet.getAllReportsName();

        for (int i = 0; i < viewNames.length; i++) {
            // A view that getReportView cannot resolve is skipped without error.
            JetRptReport reportView = reportSet.getReportView(viewNames[i], null);
            if (reportView != null) {
                if (isNationalLanguageSupport(reportView)) {
                    collectReportResources(reportView, catalog, baseIsDir, rs, propFiles, printerPaths);
                } else {
                    collectPanelResources(reportView, catalog, baseIsDir, rs, printerPaths);
                }
            }
        }
    }

    /**
     * Loads one report file, collects its resources into resourcesRet, and, when collectLinked is
     * true, recurses into the reports named in the IRT_SUBREPORT slot. Each recursive call shares
     * resourcesRet, so all results accumulate in the same array.
     */
    private final static void collectResourceFile(File baseFile,
                                                  boolean collectLinked, Vector[] resourcesRet, boolean baseIsDir,
                                                  String... printerPaths)
            throws ReadFailureException, IOException, NoSuchFieldException,
            IllegalAccessException, InstantiationException {

        String catalog = baseFile.getAbsoluteFile().getParent();
        // The property-file list comes from the report's own folder and is used for both base-name
        // and data-mapping matches.
        String[] propFiles = listPropertyFiles(catalog);

        JetObject jr = loadReportObject(baseFile.getAbsolutePath());
        if (jr != null) {
            Vector linked = resourcesRet[IRT_SUBREPORT];
            if (linked == null) {
                linked = new Vector(1);
            }
            // Objects that are neither a report set nor a report panel contribute nothing but are
            // still released below.
            if (jr instanceof JetRptReportSet) {
                collectSetFileResources((JetRptReportSet) jr, baseFile, resourcesRet, baseIsDir,
                        propFiles, printerPaths);
            } else if (jr instanceof JetRptReportPanel) {
                collectPanelFileResources((JetRptReportPanel) jr, baseFile, resourcesRet, baseIsDir,
                        propFiles, printerPaths);
            }

            // follow the reports linked from this one that were not known before
            if (collectLinked) {
                Vector innerLinked = resourcesRet[IRT_SUBREPORT];
                if (innerLinked != null && innerLinked.size() > 0) {
                    for (int i = 0; i < innerLinked.size(); i++) {
                        if (!linked.contains(innerLinked.get(i))) {
                            // Linked names are resolved in the same folder as the current report,
                            // so only same-folder references can be followed.
                            collectResourceFile(new File(catalog,
                                    (String) innerLinked.get(i)), true,
                                    resourcesRet, baseIsDir, printerPaths);
                        }
                    }
                }
            }
            ((JetRootable) jr).clearMem();
            jr = null;
        }
    }

    /**
     * Packs major, minor and dot3 into one int as ((major << 4) | minor) << 1 | dot3 and compares
     * it with 2320. For example, 5, 3, 1 gives ((80 | 3) << 1) | 1 = 167, which is below 2320. The
     * fields stay separate only while minor is under 16 and dot3 is 0 or 1.
     */
    private static boolean isVersionAtLeast2320(JetRptReportSet rs){
        int ver = (rs.major.intValue() << 4) | rs.minor.intValue();
        ver = (ver << 1) | rs.dot3.intValue();
        if (ver >= 2320) {
            return true;
        }
        return false;
    }

    /**
     * A report counts as language-enabled if it belongs to a report set at or past the version
     * threshold, or if its own nationalLanguageSupport boolean property is set. The cast assumes
     * that property exists and is a JetBoolean.
     */
    private final static boolean isNationalLanguageSupport(JetRptReportPanel rpt) {
        boolean jetver = false;
        if(rpt instanceof JetRptReport){
            if (((JetRptReport)rpt).getReportset() != null) {
                jetver = isVersionAtLeast2320(((JetRptReport)rpt).getReportset());
            }
        }

        return jetver
                || ((JetBoolean) rpt.nameToProperty("nationalLanguageSupport"))
                .get();
    }

    /**
     * Lists plain files in dir ending with the property-file extension. A null dir gives an empty
     * array. File.list returns null for a path that is not a readable folder, which is why
     * collectReportResources checks propFiles for null before use.
     */
    private final static String[] listPropertyFiles(String dir) {
        if (dir == null) {
            return new String[0];
        }
        return new File(dir).list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return new File(dir, name).isDirectory() ? false : name
                        .endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
            }
        });
    }

    /**
     * Strips only the .cls and .rpt suffixes, case-sensitively. For example "sales.cls" becomes
     * "sales", while "sales.clx" and "SALES.RPT" come back unchanged.
     */
    private final static String stripReportExtension(String file) {
        if (file.endsWith(".cls")) {
            return file.substring(0, file.length()
                    - ".cls".length());
        }
        if (file.endsWith(".rpt")) {
            return file.substring(0, file.length()
                    - ".rpt".length());
        }
        return file;
    }

    /**
     * Adds to IRT_NLSPROP each property file named after baseFileName, either exactly or followed
     * by the concat string and an ISO language code with an optional further suffix. It is used
     * for report base names and for field data-mapping file names alike, and it skips names
     * already present.
     */
    private final static void collectMatchingResources(String baseFileName,
                                                       String[] propFiles, Vector[] resourcesRet) {
        // A blank base would prefix-match every property file, so it is rejected first. A null
        // baseFileName is not handled here and would throw.
        if (baseFileName.trim().length() == 0) {
            return;
        }

        for (int i = 0; i < propFiles.length; i++) {
            // The prefix test alone is not enough. With base "sales", "salesreport" plus the
            // extension gives a concatFlag of "report", which is neither empty nor starts with the
            // concat string, so it is skipped.
            if (propFiles[i].startsWith(baseFileName)) {
                String concatFlag = propFiles[i].substring(baseFileName.length(),
                        propFiles[i].length() - NLSResourceBundle.PROPS_FILE_EXTENSION.length());

                // An empty concatFlag means the file is exactly the base name plus the extension,
                // which is the default bundle.
                if (concatFlag.length() == 0) {
                    if (resourcesRet[IRT_NLSPROP] == null) {
                        resourcesRet[IRT_NLSPROP] = new Vector(1);
                    }
                    if (!resourcesRet[IRT_NLSPROP].contains(propFiles[i])) {
                        resourcesRet[IRT_NLSPROP].addElement(propFiles[i]);
                    }
                } else if (concatFlag
                        .startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR)) {
                    String country = "";
                    // The search starts at index 1 to skip the leading concat string, so
                    // posCountry is the start of a second suffix if one exists.
                    int posCountry = concatFlag.indexOf(
                            NLSResourceBundle.FILENAME_CONCAT_CHAR, 1);
                    String language;
                    if (posCountry > 0) {
                        language = concatFlag.substring(1, posCountry);
                    } else {
                        language = concatFlag.substring(1);
                    }

                    // Only the language part is validated; any country suffix after it is accepted
                    // as it is.
                    if (isIsoLanguage(language)) {
                        if (resourcesRet[IRT_NLSPROP] == null) {
                            resourcesRet[IRT_NLSPROP] = new Vector(1);
                        }
                        if (!resourcesRet[IRT_NLSPROP]
                                .contains(propFiles[i])) {
                            resourcesRet[IRT_NLSPROP]
                                    .addElement(propFiles[i]);
                        }
                    }
                }
            }

        }
    }

    /**
     * Compares case-insensitively against Locale.getISOLanguages, so "EN" matches "en". An empty
     * or unknown code returns false.
     */
    private static boolean isIsoLanguage(String language) {
        String[] isoLanguages = Locale.getISOLanguages();
        for (int i = 0; i < isoLanguages.length; i++) {
            if (isoLanguages[i].equalsIgnoreCase(language)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the style file of the report's main style group and, for a JetRptReport, of each
     * per-format group (DHTML, HTML, Excel, PDF, Text, RTF, XML, PS, Fax, RST). Duplicates are
     * removed by appendStyleFile.
     */
    private final static void addStyleFiles(JetRptReportPanel reportRoot,
                                            boolean baseIsDir, String catalog, String styleRoot, Vector styleFiles) {
        appendStyleFile(reportRoot.stlGroup, baseIsDir, catalog, styleRoot,
                styleFiles);

        if (reportRoot instanceof JetRptReport) {
            appendStyleFile(((JetRptReport) reportRoot).stlGrpOfDHTML,
                    baseIsDir, catalog, styleRoot, styleFiles);
            appendStyleFile(((JetRptReport) reportRoot).stlGrpOfHTML, baseIsDir,
                    catalog, styleRoot, styleFiles);
            appendStyleFile(((JetRptReport) reportRoot).stlGrpOfExcel,
                    baseIsDir, catalog, styleRoot, styleFiles);
            appendStyleFile(((JetRptReport) reportRoot).stlGrpOfPDF, baseIsDir,
                    catalog, styleRoot, styleFiles);
            appendStyleFile(((JetRptReport) reportRoot).stlGrpOfText, baseIsDir,
                    catalog, styleRoot, styleFiles);
            appendStyleFile(((JetRptReport) reportRoot).stlGrpOfRTF, baseIsDir,
                    catalog, styleRoot, styleFiles);
            appendStyleFile(((JetRptReport) reportRoot).stlGrpOfXML, baseIsDir,
                    catalog, styleRoot, styleFiles);
            appendStyleFile(((JetRptReport) reportRoot).stlGrpOfPS, baseIsDir,
                    catalog, styleRoot, styleFiles);
            appendStyleFile(((JetRptReport) reportRoot).stlGrpOfFax, baseIsDir,
                    catalog, styleRoot, styleFiles);
            appendStyleFile(((JetRptReport) reportRoot).stlGrpOfRST, baseIsDir,
                    catalog, styleRoot, styleFiles);
        }
    }

    /**
     * Turns a style-group name into a path to its style file and adds it once. A null, blank or
     * "None" (any case) name adds nothing.
     */
    private final static void appendStyleFile(JetStringList stlGroup,
                                              boolean baseIsDir, String catalog, String styleRoot, Vector styleFiles) {
        String styleName = stlGroup.get();
        boolean add = styleName != null && styleName.trim().length() > 0
                && !styleName.trim().equalsIgnoreCase("None");
        if (add) {
            // The untrimmed name is used to build the file name even though the checks above
            // trimmed it. For example, style "Blue" becomes "Blue_stl.xsd".
            String cssname = stlGroup.get() + "_stl.xsd";
            // The directory and file name are joined without a separator, so catalog must already
            // end with one. collectReportResources appends it in non-design mode.
            String cssname_path = baseIsDir ? ReportEnv.stylePath : catalog;
            cssname_path += cssname;
            // With catalog "/r/" and style "Blue", the first choice is "/r/Blue_stl.xsd". If that
            // does not exist and styleRoot is "/s", the path becomes "/s/Blue_stl.xsd", which is
            // added whether or not it exists.
            if (!new File(cssname_path).exists() && styleRoot != null && styleRoot.length() > 0) {
                if (styleRoot.endsWith(File.separator)) {
                    cssname_path = styleRoot + cssname;
                } else {
                    cssname_path = styleRoot + File.separator + cssname;
                }
            }
            if (!styleFiles.contains(cssname_path)) {
                styleFiles.addElement(cssname_path);
            }
        }
    }

    /**
     * Non-recursive variant: collectLinked is false, so subreport names are listed but not loaded.
     */
    public static Vector[] getReportResource(String reportFullPath,
                                             boolean baseIsDir, String... printerPaths) throws ReadFailureException, IOException,
            NoSuchFieldException, IllegalAccessException, InstantiationException {
        return collectFileResources(reportFullPath, baseIsDir, false, printerPaths);
    }

    /**
     * Same as above with baseIsDir true, so environment style, font and geographic paths are used.
     */
    public static final Vector[] getReportResource(String reportFullPath,
                                                   String... printerPaths) throws ReadFailureException, IOException,
            NoSuchFieldException, IllegalAccessException, InstantiationException {
        return getReportResource(reportFullPath, true, printerPaths);
    }

    /**
     * Adds the files an embedded OLE object refers to. Objects with one fixed class id contribute
     * their archive, or their Code class name when no archive is set. All others contribute their
     * archive and each literal extra parameter that looks like a file name.
     */
    private static void collectOleResources(JetRptOLEObject ole, Vector res) {
        if (ole.classid.get().equals("CAFEEFAC-0014-0001-0000-ABCDEFFEDCBA")) {
            String appletCls = ((JetString) ole.nameToProperty("Code")).get();
            String jarArchive = ole.archive.get();
            if (jarArchive != null && jarArchive.length() > 0) {
                // These names bypass addLocalFile, so URLs and absolute paths are recorded here as
                // given.
                res.add(jarArchive);
            } else {
                res.add(appletCls);
            }
        } else {
            addLocalFile(ole.archive.get(), res);
            int ps = ole.getExtraParamSize();
            for (int i = 0; i < ps; i++) {
                JetString extraParam = ole.getExtraParamToJetString(i);
                // Parameters flagged by isChangeByOther are skipped, so only literal parameter
                // values are examined.
                if (!extraParam.isChangeByOther()) {
                    String pv = extraParam.get();
                    // A value counts as a file when its last dot comes after its last separator.
                    // With "/" as separator, "img/logo.png" (dot 8, slash 3) is added, while
                    // "v1.2/data" (dot 2, slash 4) and a dotless "plain" (-1 vs -1) are not.
                    if (pv.lastIndexOf('.') > (pv.lastIndexOf(File.separator))) {
                        addLocalFile(pv, res);
                    }
                }
            }
        }
    }


    /**
     * Scans an already loaded report panel without reading any file. desDir is the report's folder
     * and designMode selects environment paths over desDir.
     */
    public static synchronized Vector[] getInternalResource(JetRptReportPanel report, String desDir, boolean designMode, String... printerPaths) {
        long time = System.currentTimeMillis();

        Vector[] rs = new Vector[NUMOFIRT];
        collectPanelResources(report, desDir, designMode, rs, printerPaths);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JReportUtil"
                    + ": return from method: getInternalResource(JetRptReportPanel root, String rptFolder, boolean useEnv), cost: "
                    + (System.currentTimeMillis() - time));
            JRLog.trace(6, rs);
        }
        return rs;
    }

    /**
     * Report-set counterpart of the method above; it scans every report in the set and merges the
     * results into one array.
     */
    public static synchronized Vector[] getInternalResource(JetRptReportSet report, String desDir, boolean designMode, String... printerPaths) {
        long time = System.currentTimeMillis();

        Vector[] rs = new Vector[NUMOFIRT];
        collectSetResources(report, desDir, designMode, rs, printerPaths);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "JReportUtil"
                    + ": return from method: getInternalResource(JetRptReportPanel root, String rptFolder, boolean useEnv), cost: "
                    + (System.currentTimeMillis() - time));
            JRLog.trace(6, rs);
        }
        return rs;
    }

    /**
     * The defaults are desDir null and designMode true, so only environment paths and the
     * printerPaths fallbacks are consulted.
     */
    public static Vector[] getInternalResource(JetRptReportPanel report, String... printerPaths) {
        return getInternalResource(report, null, true, printerPaths);
    }

    public static Vector[] getInternalResource(JetRptReportSet report, String... printerPaths) {
        return getInternalResource(report, null, true, printerPaths);
    }

    /**
     * Checks the top of the object tree, so any node inside a report set answers true, not only
     * the set itself.
     */
    private static synchronized boolean isReportSetRoot(JetObject root) {
        return JetObject.getRoot(root) instanceof JetRptReportSet;
    }

    /**
     * Lists the property files of desDir (empty when desDir is null) and hands them to
     * collectReportResources.
     */
    private final static synchronized void collectPanelResources(
            JetRptReportPanel root, String desDir, boolean designMode,
            Vector[] rs, String... printerPaths) {
        collectReportResources(root, desDir, designMode, rs,
                listPropertyFiles(desDir), printerPaths);
    }

    /**
     * Lists the property files once and shares them across all reports in the set.
     */
    private final static synchronized void collectSetResources(
            JetRptReportSet set, String desDir, boolean designMode, Vector[] rs,
            String... printerPaths) {
        String[] names = set.getAllReportsName();
        String[] propFiles = listPropertyFiles(desDir);

        for (int i = 0; i < names.length; i++) {
            collectReportResources(set.getReport(names[i]),
                    desDir, designMode, rs, propFiles, printerPaths);
        }
    }

    /**
     * Core traversal. It visits every node under root, classifies nodes and their properties, and
     * appends the files they reference to the matching IRT_* slot, creating each slot on first use
     * and skipping duplicates. It then adds the style-group files, so IRT_STYLEGROUP is non-null
     * on return.
     */
    private final static synchronized void collectReportResources(
            JetRptReportPanel root, String desDir, boolean designMode,
            Vector[] rs, String[] propFiles, String... printerPaths) {
        // printerPaths is read by position: [0] is a fallback folder for user fonts, [1] a
        // fallback root for style files, and [2] the folder for geographic data outside design
        // mode. Missing entries are treated as null.
        String desDir_Printer = (printerPaths != null && printerPaths.length >= 1) ? printerPaths[0]
                : null;
        String styleRootDir = printerPaths != null && printerPaths.length >= 2 ? printerPaths[1]
                : null;
        String geoDir = (printerPaths != null && printerPaths.length >= 3) ? printerPaths[2]
                : null;
        boolean isReportSet = isReportSetRoot(root);

        // In non-design mode desDir is later joined directly with file names, so it needs a
        // trailing separator. Design mode uses environment paths instead.
        if (!designMode && desDir != null && !desDir.endsWith(File.separator)) {
            desDir = desDir + File.separator;
        }

        TreeIterater ti = new TreeIterater(root, false);
        JetObject jr = null;
        // propFilesFound guards the mapping-file matching, so a null or empty listing adds no
        // property files.
        boolean propFilesFound = propFiles != null && propFiles.length > 0;
        while ((jr = (JetObject) ti.next()) != null) {
            // Inside a report set the subreport name comes from its reportSet property; otherwise
            // it comes from sNReport. Blank and repeated names are dropped.
            if (jr instanceof JetRptSubReport) {
                if (rs[IRT_SUBREPORT] == null) {
                    rs[IRT_SUBREPORT] = new Vector(1);
                }
                String relyName;
                if (isReportSet) {
                    relyName = ((JetRptSubReport) jr).reportSet.get();
                } else {
                    relyName = ((JetRptSubReport) jr).sNReport;
                }
                if (relyName != null && relyName.trim().length() > 0
                        && !rs[IRT_SUBREPORT].contains(relyName)) {
                    rs[IRT_SUBREPORT].addElement(relyName);
                }

                // A subreport node's own properties are not scanned, but the iterator still visits
                // its children.
                continue;
            } else if (jr instanceof JetRptOLEObject) {
                if (rs[IRT_IMAGE] == null) {
                    rs[IRT_IMAGE] = new Vector();
                }
                collectOleResources((JetRptOLEObject) jr, rs[IRT_IMAGE]);
                // skipBranch stops the iterator from descending into the OLE object, so its
                // children contribute nothing.
                ti.skipBranch();

                continue;
            } else if (jr instanceof JetRptGMap) {
                if (rs[IRT_GMAPGEO] == null) {
                    rs[IRT_GMAPGEO] = new Vector();
                }
                // In design mode the file is looked up under Env.gisinfoPath; otherwise it is
                // looked up under printerPaths[2], or desDir when that entry is missing. Only an
                // existing regular file is stored, by absolute path.
                File gf = new File(designMode ? Env.gisinfoPath : (geoDir == null ? desDir
                        : geoDir), ((JetRptGMap) jr).getGeographicdata());
                if (gf.exists() && gf.isFile()
                        && !rs[IRT_GMAPGEO].contains(gf.getAbsolutePath())) {
                    rs[IRT_GMAPGEO].add(gf.getAbsolutePath());
                }
                continue;
            }

            // The property table is read here so that the field and picture checks and the
            // property loop below work from the same table.
            Hashtable jp = jr.getProperties();

            if (jr instanceof JetRptField) {
                if (rs[IRT_FONT] == null) {
                    rs[IRT_FONT] = new Vector(1);
                }

                // Bold is counted only when bFBold is false and bNBold is true, and italic
                // likewise. The resulting AWT style picks the styled font file in
                // collectFontFiles.
                int style = 0;
                if (!((JetRptField) jr).bFBold && ((JetRptField) jr).bNBold) {
                    style |= Font.BOLD;
                }
                if (!((JetRptField) jr).bFItalic
                        && ((JetRptField) jr).bNItalic) {
                    style |= Font.ITALIC;
                }
                collectFontFiles(((JetRptField) jr).sNFontFace, style,
                        designMode, desDir, desDir_Printer,
                        rs[IRT_FONT]);

                // A DB or parameter field's data-mapping file name is used as a base name, so its
                // default and per-language property files are collected.
                if (propFilesFound && jr instanceof JetRptDBField) {
                    collectMatchingResources(
                            ((JetRptDBField) jr).dataMappingFile.get(),
                            propFiles, rs);
                } else if (propFilesFound
                        && jr instanceof JetRptParameterField) {
                    collectMatchingResources(
                            ((JetRptParameterField) jr).dataMappingFile.get(),
                            propFiles, rs);
                }
            } else if (jr instanceof JetRptPicture) {
                // An embedded picture carries its own data; only a non-embedded picture name is a
                // file to deploy.
                if (!((JetRptPicture) jr).bEmbed.booleanValue()) {
                    if (rs[IRT_IMAGE] == null) {
                        rs[IRT_IMAGE] = new Vector(1);
                    }
                    addLocalFile(((JetRptPicture) jr).sNPictureName,
                            rs[IRT_IMAGE]);
                }
            }

            // Charts keep linked reports inside JSON link definitions in hyperlink and xhyperlink,
            // which addLinkedReport parses.
            if (jr instanceof JetRptChartPlatform) {
                if (rs[IRT_SUBREPORT] == null) {
                    rs[IRT_SUBREPORT] = new Vector(1);
                }
                addLinkedReport(((JetRptChartPlatform) jr).hyperlink.get(),
                        rs[IRT_SUBREPORT]);
                addLinkedReport(((JetRptChartPlatform) jr).xhyperlink.get(),
                        rs[IRT_SUBREPORT]);
            }

            Enumeration e = jp.keys();
            while (e.hasMoreElements()) {
                JetProperty p = (JetProperty) jp.get(e.nextElement());

                // Properties flagged by isChangeByOther hold a reference in getChangeByObject (as
                // replaceMappingName shows), not a literal value, so they contribute no files.
                if (p.isChangeByOther()) {
                    continue;
                }

                // The branches are tested in order and at most one applies to each property. For
                // example, an image property named "StyleFile" would be treated only as an image.
                if (p instanceof JetImgProperty) {
                    if (!((JetImgProperty) p).isImageEmbed()) {
                        if (rs[IRT_IMAGE] == null) {
                            rs[IRT_IMAGE] = new Vector(1);
                        }
                        addLocalFile(((JetImgProperty) p).get(),
                                rs[IRT_IMAGE]);
                    }
                } else if (p instanceof JetFont) {
                    if (rs[IRT_FONT] == null) {
                        rs[IRT_FONT] = new Vector(1);
                    }

                    // Bold and italic are read from the same object's "Bold" and "Italic"
                    // properties, ignoring any that are missing or flagged by isChangeByOther.
                    int style = 0;
                    JetBoolean prop = (JetBoolean) jp.get("Bold");
                    if (prop != null && !prop.isChangeByOther()
                            && prop.booleanValue()) {
                        style |= Font.BOLD;
                    }
                    prop = (JetBoolean) jp.get("Italic");
                    if (prop != null && !prop.isChangeByOther()
                            && prop.booleanValue()) {
                        style |= Font.ITALIC;
                    }
                    collectFontFiles(((JetFont) p).get(), style, designMode,
                            desDir, desDir_Printer,
                            rs[IRT_FONT]);
                } else if (p instanceof JetLink
                        && (((JetLink) p).getLinkType() == 0 || ((JetLink) p)
                        .getLinkType() == 2)) {
                    // Only link types 0 and 2 are followed; other link types add no report names.
                    String relyName = ((JetLink) p).getReportName();
                    if (rs[IRT_SUBREPORT] == null) {
                        rs[IRT_SUBREPORT] = new Vector(1);
                    }
                    if (relyName != null && relyName.trim().length() > 0) {
                        if (isReportSet) {
                            // Inside a report set only the first element returned by parseRptName
                            // is kept as the report name.
                            relyName = JetRptField.parseRptName(relyName)[0];
                        }
                        if (relyName.trim().length() > 0
                                && !rs[IRT_SUBREPORT].contains(relyName)) {
                            rs[IRT_SUBREPORT].addElement(relyName);
                        }
                    }
                } else if (p instanceof JetImgVector) {
                    if (!((JetImgVector) p).isEmbed()) {
                        Vector nameList = ((JetImgVector) p).getImgNameList();
                        if (rs[IRT_IMAGE] == null) {
                            rs[IRT_IMAGE] = new Vector(1);
                        }
                        for (int k = 0; k < nameList.size(); k++) {
                            addLocalFile((String) nameList.elementAt(k),
                                    rs[IRT_IMAGE]);
                        }
                    }
                } else if (p.getName().equals("StyleFile")) {
                    if (rs[IRT_STYLEGROUP] == null) {
                        rs[IRT_STYLEGROUP] = new Vector(1);
                    }
                    String name = ((JetString) p).get();
                    // Blank names and names ending in "*.css" (compared in lower case) are not
                    // added.
                    boolean add = name != null && name.trim().length() > 0
                            && !name.toLowerCase().endsWith("*.css");
                    if (add) {
                        String s_file = ((JetString) p).get();
                        // In design mode the file comes from ReportEnv.stylePath; otherwise it
                        // comes from desDir. If that file is missing and printerPaths[1] is set,
                        // the path under that root is used instead, without checking that it
                        // exists.
                        String path = (designMode ? ReportEnv.stylePath
                                : desDir) + s_file;
                        if (!new File(path).exists() && styleRootDir != null && styleRootDir.length() > 0) {
                            if (styleRootDir.endsWith(File.separator)) {
                                path = styleRootDir + s_file;
                            } else {
                                path = styleRootDir + File.separator + s_file;
                            }
                        }
                        if (!rs[IRT_STYLEGROUP].contains(path)) {
                            rs[IRT_STYLEGROUP].addElement(path);
                        }
                    }
                } else if (p.getName().equals("StyleList")) {
                    if (rs[IRT_STYLEGROUP] == null) {
                        rs[IRT_STYLEGROUP] = new Vector(1);
                    }
                    // Each listed style is looked for in the style folder first. When it is
                    // missing there, it is taken from printerPaths[1] if that is set, and
                    // otherwise dropped.
                    Vector sl = ((JetVector) p).get();
                    // A separator is added here because in design mode the environment style path
                    // may lack one.
                    String dir = (designMode ? ReportEnv.stylePath : desDir);
                    if (!dir.endsWith(File.separator)) {
                        dir = dir + File.separator;
                    }
                    for (int i = 0; i < sl.size(); i++) {
                        String stylePath = dir + sl.get(i);
                        if (new File(stylePath).exists()) {
                            if (!rs[IRT_STYLEGROUP]
                                    .contains(stylePath)) {
                                rs[IRT_STYLEGROUP]
                                        .addElement(stylePath);
                            }
                        } else if (styleRootDir != null && styleRootDir.length() > 0) {
                            if (styleRootDir.endsWith(File.separator)) {
                                stylePath = styleRootDir + sl.get(i);
                            } else {
                                stylePath = styleRootDir + File.separator + sl.get(i);
                            }
                            if (!rs[IRT_STYLEGROUP]
                                    .contains(stylePath)) {
                                rs[IRT_STYLEGROUP]
                                        .addElement(stylePath);
                            }
                        }
                    }
                } else if (p.getName().equals("DetailReport")) {
                    // Detail report names go to their own slot. Inside a report set they are
                    // reduced to the trimmed first element of parseRptName.
                    String name = ((JetString) p).get();
                    if (name != null && name.trim().length() > 0) {
                        if (isReportSet) {
                            name = JetRptField.parseRptName(name)[0].trim();
                        }
                        if (rs[IRT_DETAILREPORT] == null) {
                            rs[IRT_DETAILREPORT] = new Vector(1);
                        }

                        if (name != null && name.length() > 0
                                && !rs[IRT_DETAILREPORT].contains(name)) {
                            rs[IRT_DETAILREPORT].addElement(name);
                        }
                    }
                } else if (p.getName().equals("FontFace")
                        && jr instanceof JetRptParaTextSegment) {
                    if (rs[IRT_FONT] == null) {
                        rs[IRT_FONT] = new Vector(1);
                    }
                    // Paragraph text segments keep their font in a plain string property, so they
                    // get the same bold and italic lookup as a JetFont property.
                    int style = 0;
                    JetBoolean prop = (JetBoolean) jp.get("Bold");
                    if (prop != null && !prop.isChangeByOther()
                            && prop.booleanValue()) {
                        style |= Font.BOLD;
                    }
                    prop = (JetBoolean) jp.get("Italic");
                    if (prop != null && !prop.isChangeByOther()
                            && prop.booleanValue()) {
                        style |= Font.ITALIC;
                    }
                    collectFontFiles(((JetString) p).get(), style, designMode,
                            desDir, desDir_Printer,
                            rs[IRT_FONT]);
                }
            }

        }

        // The slot is created even when no style is found, so callers of this method can read
        // IRT_STYLEGROUP without a null check.
        if (rs[IRT_STYLEGROUP] == null) {
            rs[IRT_STYLEGROUP] = new Vector(1);
        }
        addStyleFiles(root, designMode, desDir, styleRootDir,
                rs[IRT_STYLEGROUP]);
        // Logs the complete resource array for this report at trace level 6.
        JRLog.trace(6, "getReportResource" + "\n" + "   Report ["
                + root.getInstName() + "] at [" + desDir + "]" + " base Enviroment " + designMode + ":"
                + JRLogger.ary("Internal Resource", rs));
    }

    /**
     * Reads a report file without the loader's cache, so every call parses the file again; callers
     * release the result with clearMem.
     */
    private static JetObject loadReportObject(String completeFileName) throws ReadFailureException {
        return new LoaderNoCache(completeFileName).loadObject(false);
    }

    /**
     * Adds path only if it is non-blank, not a URL, not absolute and not a directory. The original
     * untrimmed string is stored, and duplicates are checked against that form.
     */
    private static void addLocalFile(String path, Vector resPath) {
        if (path != null && path.trim().length() != 0) {
            try {
                new URL(path);
                JRLog.trace(5, "Deploy " + path + " Failed, it is a URL.");
            } catch (MalformedURLException e) {
                File f = new File(path.trim());
                // "/img/a.png" is absolute and is logged and skipped; "img/a.png" is relative and
                // is added.
                if (f.isAbsolute() || f.isDirectory()) {
                    JRLog.trace(5, "Deploy " + path + " Failed, it is a absolute.");
                } else if (!resPath.contains(path)) {
                    resPath.add(path);
                }
            }
        }
    }

    /**
     * Adds up to two font files: the one mapped for the given bold and italic style, and the plain
     * one for the same face. Fonts whose name does not start with "*" resolve to nothing and add
     * no entry.
     */
    private static void collectFontFiles(String font, int style, boolean useEnv, String rptPath, String printPath, Vector resPath) {
        String fontPath = findFontPathWithStyle(font, style, useEnv, rptPath, printPath);
        boolean add = fontPath != null && fontPath.trim().length() > 0;
        if (add && !resPath.contains(fontPath)) {
            resPath.addElement(fontPath);
        }

        fontPath = findFontPath(font, useEnv, rptPath, printPath);
        add = fontPath != null && fontPath.trim().length() > 0;
        if (add && !resPath.contains(fontPath)) {
            resPath.addElement(fontPath);
        }
    }

    /**
     * Resolves a font whose name starts with "*". With useEnv it asks FontSets.getFontPath with
     * the full name. Otherwise it looks under rptPath with the "*" removed, falling back to
     * printPath when that gives nothing. For example, "*MyFont" with rptPath "/r/" calls
     * getUserFontPath("/r/", "MyFont").
     */
    private static String findFontPath(String font, boolean useEnv, String rptPath, String printPath) {
        String fontPath = null;
        if (font != null && font.startsWith("*")) {
            if (useEnv) {
                fontPath = FontSets.getFontPath(font);
            } else if (rptPath != null) {
                fontPath = FontSets.getUserFontPath(rptPath, font.substring(1));
            }

            // An empty or null result from the first lookup triggers the printPath lookup,
            // including in environment mode.
            if (fontPath == null || fontPath.length() == 0) {
                if (printPath != null) {
                    fontPath = FontSets.getUserFontPath(printPath, font.substring(1));
                }
            }
        }
        return fontPath;
    }

    /**
     * The styled name from getMapFontNameForUser is passed to findFontPath, so it yields a path
     * only if that mapped name also starts with "*".
     */
    private static String findFontPathWithStyle(String font, int style, boolean useEnv, String rptPath, String printPath) {
        if (font != null && font.startsWith("*")) {
            String name = FontSets.getMapFontNameForUser(font, style);
            return findFontPath(name, useEnv, rptPath, printPath);
        }
        return null;
    }

    /**
     * Only links starting with "{" are parsed as JSON link definitions. A parse error is ignored,
     * and blank or repeated report names are not added.
     */
    private static void addLinkedReport(String link, Vector reports) {
        if (link.startsWith("{")) {
            try {
                String linkedReportName = LinkDef.parse(link).getLinkedReportName();
                if (linkedReportName != null && linkedReportName.trim().length() > 0
                        && !reports.contains(linkedReportName)) {
                    reports.add(linkedReportName);
                }
            } catch (JSONException e) {
                // not a link definition, nothing to collect
            }
        }
    }

    /**
     * Builds a table from image key to a two-element Vector holding the loaded Image (or a path
     * when nothing is loaded) and its Integer image type. Only non-embedded images are included.
     */
    public static Hashtable getImgMappingTable(JetRootable root) {
        Hashtable h = new Hashtable();
        collectImageMappings(h, root);
        return h;
    }

    /**
     * All roots write into one table, so an image shared by several roots gets one entry.
     */
    public static Hashtable getImgMappingTable(JetRootable[] roots) {
        Hashtable h = new Hashtable();
        for (int i = 0; i < roots.length; i++) {
            collectImageMappings(h, roots[i]);
        }
        return h;
    }

    /**
     * Visits every object in the root's naming table. Pictures, maps and fields have dedicated
     * handling and skip the generic property scan. Every other object contributes all of its image
     * properties.
     */
    private static void collectImageMappings(Hashtable res,
                                             JetRootable root) {
        for (Map.Entry entry : (Set<Map.Entry>) root.getNamingTable().entrySet()) {
            JetObject jo = (JetObject) entry.getValue();
            if (jo instanceof JetRptPicture) {
                JetRptPicture pic = (JetRptPicture) jo;
                // A picture is loaded by collectImageEntry unless it is embedded; bFPictureName is
                // passed on, and when true no entry is made.
                if (pic.bEmbed.get()) {
                    continue;
                } else {
                    collectImageEntry(pic.getPath(), pic.sNPictureName,
                            pic.bFPictureName, res);
                    continue;
                }

            } else if (jo instanceof JetRptMap) {
                JetRptMap map = (JetRptMap) jo;
                // Maps whose isData or bEmbed flag is set contribute nothing; otherwise their src
                // image property is collected.
                if (map.isData.get() || map.bEmbed.get()) {
                    continue;
                }
                collectImageProperty(map.src, res);
                continue;
            } else if (jo instanceof JetRptField) {
                JetRptField field = (JetRptField) jo;
                // A field without a report mode has no renderer to inspect.
                if (field.getJetRptMode() == null) {
                    continue;
                }
                RptRenderer renderer = field.getJetRptMode().getCurrentRender();
                // Render type 1 keeps parallel name, value and type lists in property 1061. Each
                // name with a non-null value is added unless the key is already present, and
                // property 622 is collected after that.
                if (renderer.getRenderType() == 1) {
                    JetImgVector imgList = (JetImgVector) renderer.getRenderPropertyByName(PropertyNameConstant.getNameByID(1061));
                    if (imgList.isEmbed()) {
                        continue;
                    }
                    List dataList = imgList.getImgNameList();
                    List valueList = (List) imgList.getObject();
                    List typeList = imgList.getImageTypeVec();
                    for (int j = 0; j < dataList.size(); j++) {
                        if (!res.containsKey(dataList.get(j)) && valueList.get(j) != null) {
                            Vector img = new Vector();
                            img.add(valueList.get(j));
                            img.add(typeList.get(j));
                            res.put(dataList.get(j), img);
                        }
                    }
                    JetImgProperty src = (JetImgProperty) renderer.getRenderPropertyByName(PropertyNameConstant.getNameByID(622));
                    collectImageProperty(src, res);
                } else if ((renderer.getRenderType() == 3 || renderer.getRenderType() == 10)
                        && ((JetBoolean) renderer.getRenderPropertyByName(PropertyNameConstant.getNameByID(813))).get()) {
                    // Render types 3 and 10 contribute property 1581 only when boolean property
                    // 813 is true.
                    JetImgProperty scrProperty = (JetImgProperty) renderer.getRenderPropertyByName(PropertyNameConstant.getNameByID(1581));
                    collectImageProperty(scrProperty, res);
                }
                continue;
            }
            // The generic scan takes each image property, with collectImageProperty doing its own
            // filtering.
            for (JetProperty jp : (Collection<JetProperty>) jo.getProperties().values()) {
                if (jp instanceof JetImgProperty) {
                    collectImageProperty((JetImgProperty) jp, res);
                }
            }

        }
    }

    /**
     * Adds one image property to res, skipping properties flagged by isChangeByOther and embedded
     * images. Existing keys are never replaced, so the first object that names an image decides
     * its entry.
     */
    private static void collectImageProperty(JetImgProperty p,
                                             Hashtable res) {
        if (p.isChangeByOther()) {
            return;
        }

        if (p.isImageEmbed()) {
            return;
        }

        String key = p.get();
        String catalog = "";

        Vector img = new Vector<>();

        // For file-format images the entry is keyed by the property value, and the URL, falling
        // back to that value, locates the file. A blank URL or a directory adds nothing.
        if (ImageLoader.isFileFormat(key)) {
            String url = p.getURL();
            if (url == null) {
                url = key;
            }
            if (url == null || url.length() == 0) {
                return;
            }

            File f = new File(url);
            if (f.isDirectory()) {
                return;
            }
            // For an absolute path the stored value is the property's loaded object, or the path
            // itself when none is loaded.
            if (f.isAbsolute()) {
                if (res.containsKey(key)) {
                    return;
                }
                Object val = p.getObject();
                Integer type = new Integer(p.getImageType());
                img.add(val == null ? url : val);
                img.add(type);
            } else {
                if (res.containsKey(key)) {
                    return;
                }

                // For a relative path the fallback value is the path resolved against the
                // property's document path by ImageLoader.getFilePath.
                String aKey = ImageLoader.getFilePath(p.getPath(), url);
                Object val = p.getObject();
                Integer type = new Integer(p.getImageType());
                img.add(val == null ? aKey : val);
                img.add(type);
            }
        } else {
            // Other images are keyed by their URL (or value when no URL is set), not by the value,
            // and the fallback stored value is that URL.
            String url = p.getURL();
            if (url == null) {
                url = key;
            }
            if (url == null || url.length() == 0) {
                return;
            }
            if (res.containsKey(url)) {
                return;
            }
            Object val = p.getObject();
            Integer type = new Integer(p.getImageType());
            img.add(val == null ? url : val);
            img.add(type);
            // The key is switched so the put below uses the same key that the containsKey check
            // above used.
            key = url;
        }

        res.put(key, img);
    }

    /**
     * Loads a picture's image immediately and stores [Image, Integer type] under its name. Unlike
     * collectImageProperty, it overwrites any existing entry for the same name.
     */
    private static void collectImageEntry(String docPath, String nameKey,
                                          boolean flag, Hashtable res) {
        // A true flag or an empty name means there is no file name to load.
        if (flag || nameKey.length() == 0) {
            return;
        }
        Vector img = new Vector<>();
        if (ImageLoader.isFileFormat(nameKey)) {
            File f = new File(nameKey);
            if (f.isDirectory()) {
                return;
            }

            // An absolute file name is loaded with an empty document path, so it is not resolved
            // against the report folder.
            docPath = f.isAbsolute() ? "" : docPath;
            Image tmpImage = (Image) new ImageLoader(docPath, nameKey)
                    .loadNoCache();
            int type = ImageLoader.getImageType(tmpImage);
            Object val = tmpImage;
            if (img == null) {
                val = ImageLoader.getFilePath(docPath, nameKey);
            }
            img.add(val);
            img.add(new Integer(type));
        } else {
            Image tmpImage = (Image) new ImageLoader(docPath, nameKey)
                    .loadNoCache();
            int type = ImageLoader.getImageType(tmpImage);
            Object val = tmpImage;
            if (img == null) {
                val = ImageLoader.getFilePath(docPath, nameKey);
            }
            img.add(val);
            img.add(new Integer(type));
        }
        // The table key is the raw picture name, which setImgMappingtable looks up again through
        // sNPictureName.
        res.put(nameKey, img);
    }

    /**
     * Writes images from a table built like getImgMappingTable's back into the objects of root as
     * embedded data. Only entries whose first element is an Image are used, and objects without a
     * matching entry are left unchanged.
     */
    public static void setImgMappingtable(JetRootable root, Hashtable printIns) {
        for (Map.Entry entry : (Set<Map.Entry>) root.getNamingTable().entrySet()) {
            JetObject jo = (JetObject) entry.getValue();
            if (jo instanceof JetRptPicture) {
                JetRptPicture pic = (JetRptPicture) jo;
                // Embedded pictures and pictures with bFPictureName set are skipped, mirroring the
                // filters in collectImageMappings.
                if (pic.bEmbed.get() || pic.bFPictureName) {
                    continue;
                }
                String keyImage = pic.sNPictureName;
                if (keyImage == null) {
                    continue;
                }
                List p = (List) printIns.get(keyImage);
                if (p == null || !(p.get(0) instanceof Image)) {
                    continue;
                }
                // Pictures and maps store the image as bytes converted with the entry's type,
                // while image properties receive the Image object and type directly.
                pic.setEmbedImage(imageToByte((Image) p.get(0), ((Integer) p
                        .get(1)).intValue()));
                continue;
            } else if (jo instanceof JetRptMap) {
                JetRptMap map = (JetRptMap) jo;
                // Maps are skipped under the same conditions collectImageMappings and
                // collectImageProperty use, so only maps that produced an entry are updated.
                if (map.isData.get() || map.bEmbed.get()
                        || map.src.isChangeByOther()
                        || map.src.isImageEmbed()) {
                    continue;
                }
                String keyImage = map.src.get();

                if (keyImage == null) {
                    continue;
                }
                List p = (List) printIns.get(keyImage);
                if (p == null || !(p.get(0) instanceof Image)) {
                    continue;
                }
                map.setEmbedImage(imageToByte((Image) p.get(0), ((Integer) p.get(1))
                        .intValue()));
                continue;
            } else if (jo instanceof JetRptField) {
                JetRptField field = (JetRptField) jo;
                if (field.getJetRptMode() == null) {
                    continue;
                }
                RptRenderer renderer = field.getJetRptMode().getCurrentRender();
                if (renderer.getRenderType() == 1) {
                    JetImgVector imgList = (JetImgVector) renderer.getRenderPropertyByName(PropertyNameConstant.getNameByID(1061));
                    if (imgList.isEmbed()) {
                        continue;
                    }
                    List dataList = imgList.getImgNameList();
                    List tmpImage = new Vector(dataList.size());
                    List typeList = new Vector(dataList.size());
                    List tmpImg = null;
                    // The image and type lists are kept index-aligned with the name list. A name
                    // with no Image in the table gets a null image and type -100 in its slot.
                    for (int j = 0; j < dataList.size(); j++) {
                        tmpImg = (List) printIns.get(dataList.get(j));
                        if ((tmpImg != null) && (tmpImg.get(0) instanceof Image)) {
                            tmpImage.add(tmpImg.get(0));
                            typeList.add(tmpImg.get(1));
                        } else {
                            tmpImage.add(null);
                            typeList.add(new Integer(-100));
                        }
                    }
                    imgList.setObject(tmpImage, typeList);
                    JetImgProperty src = (JetImgProperty) renderer.getRenderPropertyByName(PropertyNameConstant.getNameByID(622));
                    if (!src.isChangeByOther() && !src.isImageEmbed()) {
                        // The lookup key is the URL when present and otherwise the property value.
                        String keyImage = src.getURL();
                        if (keyImage == null) {
                            keyImage = src.get();
                        }
                        if (keyImage == null) {
                            continue;
                        }
                        tmpImg = (List) printIns.get(keyImage);
                        if ((tmpImg != null) && (tmpImg.get(0) instanceof Image)) {
                            src.setEmbedImage((Image) tmpImg.get(0));
                            src.setEmbedImageType((Integer) tmpImg.get(1));
                        }
                    }
                } else if ((renderer.getRenderType() == 3 || renderer.getRenderType() == 10)
                        && ((JetBoolean) renderer.getRenderPropertyByName(PropertyNameConstant.getNameByID(813))).get()) {
                    JetImgProperty scrProperty = (JetImgProperty) renderer.getRenderPropertyByName(PropertyNameConstant.getNameByID(1581));
                    // The same key rule applies to property 1581 of render types 3 and 10 when
                    // boolean property 813 is true.
                    if (!scrProperty.isChangeByOther() && !scrProperty.isImageEmbed()) {
                        String keyImage = scrProperty.getURL();
                        if (keyImage == null) {
                            keyImage = scrProperty.get();
                        }
                        if (keyImage == null) {
                            continue;
                        }
                        List tmpImg = (List) printIns.get(keyImage);
                        if ((tmpImg != null) && (tmpImg.get(0) instanceof Image)) {
                            scrProperty.setEmbedImage((Image) tmpImg.get(0));
                            scrProperty.setEmbedImageType((Integer) tmpImg.get(1));
                        }
                    }
                }
                continue;
            }
            // The generic pass embeds each image property that is not flagged by isChangeByOther
            // and not already embedded, provided the table holds an Image for it.
            for (JetProperty jp : (Collection<JetProperty>) jo.getProperties().values()) {
                if (!(jp instanceof JetImgProperty)) {
                    continue;
                }
                JetImgProperty p = (JetImgProperty) jp;
                if (p.isChangeByOther()) {
                    continue;
                }
                if (p.isImageEmbed()) {
                    continue;
                }
                String keyImage = p.getURL();
                if (keyImage == null) {
                    keyImage = p.get();
                }
                if (keyImage == null) {
                    continue;
                }
                Image realImage = null;
                List tmpImg = (List) printIns.get(keyImage);
                if ((tmpImg != null) && (tmpImg.get(0) instanceof Image)) {
                    realImage = (Image) tmpImg.get(0);
                    p.setEmbedImage(realImage);
                    p.setEmbedImageType((Integer) tmpImg.get(1));
                }
            }
        }
    }

    /**
     * Applies one table to every root in turn.
     */
    public static void setImgMappingtable(JetRootable[] roots, Hashtable printIns) {
        for (int i = 0; i < roots.length; i++) {
            setImgMappingtable(roots[i], printIns);
        }
    }

    /**
     * Delegates to JetImgProperty's conversion with an explicit image type.
     */
    public static byte[] imageToByte(Image img, int type) {
        return JetImgProperty.imageToByte(img, type);
    }

    public static byte[] imageToByte(Image img) {
        return JetImgProperty.imageToByte(img);
    }

    /**
     * Renames query and column references in a report using two tables keyed by upper-case old
     * names. namingTable maps query names and mappingName maps column names; either may be null to
     * skip that kind. Lookups upper-case the current value, so a mappingName of "CUST_ID" to
     * "CustomerId" rewrites a column "cust_id".
     */
    public final static void replaceMappingName(JetRptReportPanel root,
                                                Hashtable mappingName, Hashtable namingTable) {
        TreeIterater ti = new TreeIterater(root, false);

        // For a JetRptReport, the data sets of its report set are renamed first. This assumes
        // getReportset is non-null for such a report.
        if (root instanceof JetRptReport) {
            List list = ((JetRptReport) root).getReportset().getDataSets().getChildren();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                Object obj = list.get(i);
                if (obj instanceof DataSet) {
                    DataSet dataset = (DataSet) obj;
                    if (namingTable != null) {
                        String v = dataset.getQueryName();
                        if (v != null) {
                            String newRes = (String) namingTable.get(v.toUpperCase());
                            if (newRes != null) {
                                dataset.setQueryName(newRes);
                            }
                        }
                    }
                    if (mappingName != null) {
                        List names = dataset.getAdditionalNames();
                        int size1 = names.size();
                        for (int j = 0; j < size1; j++) {
                            String v = (String) names.get(j);
                            if (v != null) {
                                String newRes = (String) mappingName.get(v.toUpperCase());
                                if (newRes != null) {
                                    // Inserting at j and then removing j + 1 replaces the name in
                                    // place, keeping both the list size and the loop indices
                                    // valid.
                                    names.add(j, newRes);
                                    names.remove(j + 1);
                                }
                            }
                        }
                    }
                }
            }
        }

        JetObject jr = null;
        boolean isReportSet = isReportSetRoot(root);
        while ((jr = (JetObject) ti.next()) != null) {
            // Standalone reports keep the query on JetRptDataSource.uQueryName, while report sets
            // keep it on JetRptQueryDataSet. The branch is chosen by whether the tree's root is a
            // report set.
            if (!isReportSet && jr instanceof JetRptDataSource && namingTable != null) {
                String newRes = (String) namingTable.get(((JetRptDataSource) jr).uQueryName.getInspValue().toUpperCase());
                if (newRes != null) {
                    ((JetRptDataSource) jr).uQueryName.set(newRes);
                }
            }
            if (isReportSet && jr instanceof JetRptQueryDataSet && namingTable != null) {
                String newRes = (String) namingTable.get(((JetRptQueryDataSet) jr).getQueryName().toUpperCase());
                if (newRes != null) {
                    ((JetRptQueryDataSet) jr).setQueryName(newRes);
                }
            }
            // Without a column table there is nothing more to rename on this node.
            if (mappingName == null) {
                continue;
            }
            Hashtable jp = jr.getProperties();
            Enumeration e = jp.keys();
            while (e.hasMoreElements()) {
                JetProperty p = (JetProperty) jp.get(e.nextElement());
                // A property flagged by isChangeByOther has its referenced name renamed; its own
                // value is left as it is.
                if (p.isChangeByOther()) {
                    String newRes = (String) mappingName.get(((String) p.getChangeByObject()).toUpperCase());
                    if (newRes != null) {
                        p.setChangeByObject(newRes);
                    }
                } else if (p instanceof JetColumnable) {
                    // Column-name properties are renamed as a whole; column vectors are renamed
                    // element by element in place, using each element's toString.
                    if (p instanceof JetColumnName) {
                        String newRes = (String) mappingName.get(p.getInspValue().toUpperCase());
                        if (newRes != null) {
                            p.set(newRes);
                        }
                    } else if (p instanceof JetVector) {
                        Vector vec = ((JetVector) p).get();
                        for (int i = 0; i < vec.size(); i++) {
                            String newRes = (String) mappingName.get(vec
                                    .elementAt(i).toString().toUpperCase());
                            if (newRes != null) {
                                vec.setElementAt(newRes, i);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the rename to each report of the set in turn.
     */
    public final static void replaceMappingName(JetRptReportSet set,
                                                Hashtable mappingName, Hashtable namingTable) {
        String[] names = set.getAllReportsName();
        for (int i = 0; i < names.length; i++) {
            replaceMappingName(set.getReport(names[i]), mappingName,
                    namingTable);
        }
    }

    /**
     * Returns names of files in path that belong with reportName or with the reports it links to.
     * These are the report file itself and its property files, plus property files and exact
     * file-name matches for each subreport or followed link. Throws InvalidParameterException when
     * path is not a folder.
     */
    private static Vector collectLinkedFiles(String path, String reportName)
            throws InvalidParameterException, ReadFailureException,
            IOException {
        Vector res = new Vector(3);

        File dir = new File(path );
        if (!dir.isDirectory()) {
            throw new InvalidParameterException(path + " is invalid file path!");
        }

        String completeFileName = dir.getCanonicalPath() + File.separator + reportName;

        JetObject report = loadReportObject(completeFileName);
        boolean isReportSet = isReportSetRoot(report);
        if (report != null) {
            TreeIterater ti = new TreeIterater(report, false);
            JetObject jr = null;
            // base_res maps the lower-case base name of each linked report to the name as written,
            // so folder entries can be matched case-insensitively.
            Hashtable base_res = new Hashtable(6);
            while ((jr = (JetObject) ti.next()) != null) {
                if (jr instanceof JetRptSubReport) {
                    String relyName;
                    if (isReportSet) {
                        relyName = ((JetRptSubReport) jr).reportSet.get();
                    } else {
                        relyName = ((JetRptSubReport) jr).sNReport;
                    }
                    if (relyName != null && relyName.trim().length() > 0
                            && !base_res.contains(relyName)) {
                        base_res.put(baseFileName(relyName).toLowerCase(), relyName);
                    }
                }
                Hashtable jp = jr.getProperties();
                Enumeration e = jp.keys();
                while (e.hasMoreElements()) {
                    JetProperty p = (JetProperty) jp.get(e.nextElement());
                    if (p instanceof JetLink
                            && (((JetLink) p).getLinkType() == 0 || ((JetLink) p)
                            .getLinkType() == 2)) {
                        String relyName = ((JetLink) p).getReportName();
                        if (isReportSet) {
                            relyName = JetRptField.parseRptName(relyName)[0];
                        }
                        if (relyName != null && relyName.trim().length() > 0
                                && !base_res.contains(relyName)) {
                            base_res.put(baseFileName(relyName).toLowerCase(), relyName);
                        }
                    }
                }
            }

            // Only plain files are listed: those for which Env.getFileName(name, 6) is non-null,
            // and property files.
            String[] base_names = dir
                    .list(new FilenameFilter() {
                        public boolean accept(File dir, String name) {
                            return new File(dir, name).isDirectory() ? false
                                    : Env.getFileName(name, 6) != null
                                    || name.toLowerCase().endsWith(
                                    NLSResourceBundle.PROPS_FILE_EXTENSION);
                        }
                    });
            String baseFile = baseFileName(reportName);
            String type = extensionOf(reportName);
            for (int i = 0; (base_names != null && i < base_names.length); i++) {
                String f = baseFileName(base_names[i]);
                // A file sharing the report's base name is taken if it has the report's extension
                // or the property extension. For example, "sales.cls" keeps "SALES.cls" and the
                // sales property files.
                if (f.equalsIgnoreCase(baseFile)) {
                    if (base_names[i].toLowerCase().endsWith(type.toLowerCase())) {
                        res.add(base_names[i]);
                    } else if (extensionOf(base_names[i]).equalsIgnoreCase(NLSResourceBundle.PROPS_FILE_EXTENSION)) {
                        res.add(base_names[i]);
                    }
                } else if (base_res.containsKey(f.toLowerCase())) {
                    if (extensionOf(base_names[i]).equalsIgnoreCase(NLSResourceBundle.PROPS_FILE_EXTENSION)) {
                        res.add(base_names[i]);
                    } else if (new File(base_names[i]).getName().equalsIgnoreCase((String) base_res.get(f.toLowerCase()))) {
                        res.add(base_names[i]);
                    }
                }
            }

            ((JetRootable) report).clearMem();
        }
        return res;
    }

    /**
     * Public form of checkEnv with baseIsDir false: plain files in path that are not report files,
     * property files or .lc files.
     */
    public static Vector getRelaCatalFiles(String path)
            throws InvalidParameterException {
        return checkEnv(path, false);
    }

    /**
     * Lists files in path as a Vector of names, throwing InvalidParameterException when path is
     * not a folder. baseIsDir chooses between all plain files and only the non-report leftovers.
     */
    private static Vector checkEnv(String path, boolean baseIsDir)
            throws InvalidParameterException {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            throw new InvalidParameterException(path + " is invalid file path!");
        }
        String[] baseNames;
        if (!baseIsDir) {
            // A file is kept only when Env.getFileName(name, 6) is null and the name ends neither
            // with the property extension nor ".lc".
            baseNames = dir.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return new File(dir, name).isDirectory() ? false : (Env
                            .getFileName(name, 6) == null
                            && !name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION)
                            && !name.endsWith(".lc") ? true : false);
                }
            });
        } else {
            baseNames = dir.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return new File(dir, name).isFile();
                }
            });
        }
        int size = baseNames.length;

        Vector fileNames = new Vector(size);
        for (int j = 0; j < size; j++) {
            fileNames.addElement(baseNames[j]);
        }
        return fileNames;
    }

    public static Vector getHdsFiles(JetUUniverse uv, JetRptReportPanel rpt) {
        long time = System.currentTimeMillis();
        Vector files = new Vector(1);
        boolean isReportSet = isReportSetRoot(rpt);
        try {
            if (rpt != null) {
                if (isReportSet) {
                    // Inside a report set the data set comes from ReportTools and must be a
                    // JetRptQueryDataSet; the data source is looked up by its data-source name and
                    // query name.
                    DataSet dataSet = ReportTools.getDataSet(rpt);
                    if (dataSet != null && (dataSet instanceof JetRptQueryDataSet)) {
                        JetUHierDataSource hierDataSetObject = uv.getDatabase(((JetRptQueryDataSet) dataSet).getDsName())
                                .getHierDataSourceByResourceName(((JetRptQueryDataSet) dataSet).getQueryName());
                        if (hierDataSetObject != null) {
                            String uriFileName = hierDataSetObject.getURIValue();
                            if (uriFileName.trim().length() > 0 &&
                                    uriFileName.indexOf(File.separator) <= -1
                                    && !files.contains(uriFileName)
                                    && uriFileName.indexOf("://") <= -1) {
                                files.add(uriFileName);
                            }
                            String xsdFileName = hierDataSetObject.getXSDValue();
                            if (xsdFileName.trim().length() > 0 &&
                                    xsdFileName.indexOf(File.separator) <= -1
                                    && !files.contains(xsdFileName)
                                    && xsdFileName.indexOf("://") <= -1) {
                                files.add(xsdFileName);
                            }
                        }
                    }
                } else {
                    // A standalone report uses its own data source's sourceName and uQueryName for
                    // the same lookup.
                    JetRptDataSource dataSource = rpt.getDataSource();
                    if (dataSource != null) {
                        JetUHierDataSource hierDataSetObject = uv.getDatabase(dataSource.sourceName.get())
                                .getHierDataSourceByResourceName(dataSource.uQueryName.get());
                        if (hierDataSetObject != null) {
                            String uriFileName = hierDataSetObject.getURIValue();
                            if (uriFileName.trim().length() > 0 &&
                                    uriFileName.indexOf(File.separator) <= -1
                                    && !files.contains(uriFileName)
                                    && uriFileName.indexOf("://") <= -1) {
                                files.add(uriFileName);
                            }
                            String xsdFileName = hierDataSetObject.getXSDValue();
                            if (xsdFileName.trim().length() > 0 &&
                                    xsdFileName.indexOf(File.separator) <= -1
                                    && !files.contains(xsdFileName)
                                    && xsdFileName.indexOf("://") <= -1) {
                                files.add(xsdFileName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A null database from getDatabase also ends up here as an exception, leaving files
            // with whatever was added before.
            JRLog.error(3, e);
        }
        JRLog.trace(
                6,
                "JReportUtil: return from method: getHdsFiles(JetUUniverse unv, JetRptReportPanel rpt), cost: "
                        + (System.currentTimeMillis() - time));
        JRLog.trace(6, files);
        return files;
    }

    /**
     * Report-set counterpart of the method above, using the set's data set from ReportTools; it
     * follows the same file-name rules and error handling.
     */
    public static Vector getHdsFiles(JetUUniverse uv, JetRptReportSet rpt) {
        long time = System.currentTimeMillis();
        Vector files = new Vector(1);
        try {
            if (rpt != null) {
                DataSet dataSet = ReportTools.getDataSet(rpt);
                if (dataSet != null && (dataSet instanceof JetRptQueryDataSet)) {
                    JetUHierDataSource hierDataSetObject = uv.getDatabase(((JetRptQueryDataSet) dataSet).getDsName())
                            .getHierDataSourceByResourceName(((JetRptQueryDataSet) dataSet).getQueryName());
                    if (hierDataSetObject != null) {
                        String uriFileName = hierDataSetObject.getURIValue();
                        if (uriFileName.trim().length() > 0 &&
                                uriFileName.indexOf(File.separator) <= -1
                                && !files.contains(uriFileName)
                                && uriFileName.indexOf("://") <= -1) {
                            files.add(uriFileName);
                        }
                        String xsdFileName = hierDataSetObject.getXSDValue();
                        if (xsdFileName.trim().length() > 0 &&
                                xsdFileName.indexOf(File.separator) <= -1
                                && !files.contains(xsdFileName)
                                && xsdFileName.indexOf("://") <= -1) {
                            files.add(xsdFileName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            JRLog.error(3, e);
        }
        JRLog.trace(
                6,
                "JReportUtil: return from method: getHdsFiles(JetUUniverse unv, JetRptReportSet rpt), cost: "
                        + (System.currentTimeMillis() - time));
        JRLog.trace(6, files);
        return files;
    }

    /**
     * Returns a file name without folder or extension, after Env.delXMLExt. Property files also
     * lose up to two trailing locale suffixes, so a report and all its language bundles share one
     * base name.
     */
    private static String baseFileName(String file) {
        String fileBaseName = Env.delXMLExt(new File(file).getName());
        int dotPos = fileBaseName.lastIndexOf('.');
        if (dotPos > -1) {
            if (fileBaseName.substring(dotPos).equalsIgnoreCase(NLSResourceBundle.PROPS_FILE_EXTENSION)) {
                fileBaseName = fileBaseName.substring(0, dotPos);
                // strip up to two short locale suffixes (language, country)
                int localeFlagPos = fileBaseName.lastIndexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR);
                // A suffix counts as a locale part when the concat string and what follows it are
                // shorter than 4 characters. With a one-character concat string, "sales" + c +
                // "en" + c + "US" + extension reduces to "sales". Other files lose only their last
                // extension: "report.v2.cls" gives "report.v2".
                if (localeFlagPos > -1 && fileBaseName.length() - localeFlagPos < 4) {
                    fileBaseName = fileBaseName.substring(0, localeFlagPos);
                    localeFlagPos = fileBaseName.lastIndexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR);
                    if (localeFlagPos > -1 && fileBaseName.length() - localeFlagPos < 4) {
                        fileBaseName = fileBaseName.substring(0, localeFlagPos);
                    }
                }
            } else {
                fileBaseName = fileBaseName.substring(0, dotPos);
            }
        }
        return fileBaseName;
    }

    /**
     * Returns the last extension with its dot, such as ".cls" for "sales.cls", or "" when there is
     * no dot, after Env.delXMLExt.
     */
    private static String extensionOf(String file) {
        String fileExt = Env.delXMLExt(file);
        int dotPos = fileExt.lastIndexOf(".");
        if (dotPos > -1) {
            fileExt = fileExt.substring(dotPos);
        } else {
            fileExt = "";
        }
        return fileExt;
    }


    /**
     * Counter for numbering the IRT_* slots. It must stay declared above them, since static
     * initializers run in textual order and a forward reference here would not compile.
     */
    private static int resourceTypeCounter = 0;

    /**
     * Slot indices are assigned 0, 1, 2 and onward in declaration order. Inserting a new one
     * renumbers everything after it and raises NUMOFIRT.
     */
    public static final int IRT_SUBREPORT = resourceTypeCounter++;

    public static final int IRT_IMAGE = resourceTypeCounter++;

    public static final int IRT_FONT = resourceTypeCounter++;

    public static final int IRT_STYLEGROUP = resourceTypeCounter++;

    public static final int IRT_NLSPROP = resourceTypeCounter++;

    public static final int IRT_XSDRES = resourceTypeCounter++;

    public static final int IRT_DETAILREPORT = resourceTypeCounter++;

    public static final int IRT_GMAPGEO = resourceTypeCounter++;

    /**
     * NUMOFIRT is read after the last increment, so it equals the number of slots (8) and sizes
     * every resource array.
     */
    public static final int NUMOFIRT = resourceTypeCounter;

    /**
     * These two indices address the array returned by getReportLogicProperties.
     */
    public static final int IRP_BOOL_NLSSUPPORT = 0;

    public static final int IRP_BOOL_LIVEREPORT = 1;

    /**
     * Returns two Booleans: whether the report uses national-language support, and whether it
     * needs data resources. A missing file gives false for both. A read failure gives false for
     * the first and a name-only decision for the second.
     */
    public static Object[] getReportLogicProperties(String reportFile) {
        Boolean[] result = new Boolean[] { Boolean.FALSE, Boolean.FALSE };
        File f = new File(reportFile);
        if (!f.exists()) {
            return result;
        }
        String baseFileName = f.getName().toLowerCase();
        JetObject reportNode = null;
        try {
            reportNode = loadReportObject(reportFile);
            result[IRP_BOOL_NLSSUPPORT] = isNationalLanguageObject(reportNode);
            result[IRP_BOOL_LIVEREPORT] = needsDataResources(baseFileName, reportNode);
        } catch (ReadFailureException e) {
            // With no loaded report, needsDataResources can only decide from the ".wls" file name.
            JRLog.error(2, "read failture:", e);
            result[IRP_BOOL_LIVEREPORT] = needsDataResources(baseFileName, null);
        } finally {
            // The finally block releases the loaded tree on both the success and failure paths.
            if (reportNode instanceof JetRootable) {
                ((JetRootable) reportNode).clearMem();
                reportNode = null;
            }
        }
        return result;
    }

    /**
     * A report panel uses its own support check. A report set is enabled by its version, or else
     * by the first of its reports that is enabled. Any other object gives false.
     */
    private static boolean isNationalLanguageObject(JetObject reportNode) {
        boolean supportNLS = false;
        if (reportNode instanceof JetRptReportPanel) {
            supportNLS = isNationalLanguageSupport((JetRptReportPanel) reportNode);
        }
        else if (reportNode instanceof JetRptReportSet) {
            supportNLS = isVersionAtLeast2320((JetRptReportSet) reportNode);
            String[] names = ((JetRptReportSet) reportNode).getAllReportsName();
            // The loop stops as soon as one report reports support, so the remaining reports are
            // not checked.
            for (int i = 0; !supportNLS && i < names.length; i++) {
                supportNLS = supportNLS
                        || isNationalLanguageSupport(((JetRptReportSet) reportNode).getReport(names[i]));
            }
        }
        return supportNLS;
    }

    /**
     * A name ending in ".wls" (already lower-cased by the caller) always counts. A report set
     * counts when any of its used data sets has resource type 1 or 2. Anything else, including a
     * null node, gives false.
     */
    private static boolean needsDataResources(String baseFileName,
                                              JetObject reportNode) {
        if (baseFileName.endsWith(".wls")) {
            return true;
        }
        else if (reportNode instanceof JetRptReportSet) {
            DataSet[] dSets = ((JetRptReportSet) reportNode).getUsedDataSet();
            for (DataSet ds : dSets) {
                int type = ds.getDataResourceType();
                if (type == 1
                        || type == 2) {
                    return true;
                }
            }
        }
        return false;
    }
}
