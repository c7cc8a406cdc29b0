/*
 * Carries the options of an HTML or DHTML export as plain fields that a caller sets and the
 * exporter reads back. No method checks a value or ties one field to another, so each setter only
 * stores its argument. JREngine.exportToHtml copies the page range and the page list of its
 * ExportInfo into this object before it exports, whenever those are given.
 */
package jet.bean;

import java.util.Properties;

/**
 * The settings of an export to HTML or DHTML: layout, links, page numbers, CSS, images and the pages to export.
 */
public class HtmlParameter {
    private boolean dhtml;
    private boolean noMargin;
    private boolean exportAppletChart;
    private boolean exportToMultiFiles;
    private boolean sect508Html;
    /**
     * Hyperlinks, page numbers and absolute font sizes are on until a caller turns them off; every
     * other flag starts off.
     */
    private boolean hasHyperlink = true;
    private boolean hasPageNumber = true;
    private boolean absoluteFontSize = true;
    private boolean includeDrillDownFile;
    /**
     * browserType, exportImageType and overflowType are plain number codes; this class names none
     * of their values and checks no range.
     */
    private int browserType;
    private String title;
    /**
     * Starts at -1 and overflowType at 1, while every other number starts at 0.
     */
    private int resolution = -1;
    private int overflowType = 1;
    private boolean embededCSS;
    private int exportImageType;
    private boolean useHtmlTable;
    private boolean useScope;
    private Properties NLSProperties;
    /**
     * Set by JREngine.exportToHtml from ExportInfo.getPageRange when that is not null, replacing
     * any earlier range; the array is stored as given, not copied.
     */
    private int[][] exportPageNumberRange;
    /**
     * Filled the same way from ExportInfo.getPageNums; when those are null the list keeps its
     * earlier value, null by default.
     */
    private int[] exportPageNumberList;
    private boolean plsExporter;
    private boolean useExtenalCSSValue;
    private boolean forHtmlMail;
    private boolean onlyExportHtmlBody;
    private boolean writeCSSInline;
    private String URI;
    private String url;
    private String lastPageURL;

    public void setDhtml(boolean dhtml) {
        this.dhtml = dhtml;
    }

    public boolean isDhtml() {
        return dhtml;
    }

    public void setIsNoMargin(boolean noMargin) {
        this.noMargin = noMargin;
    }

    public boolean isNoMargin() {
        return noMargin;
    }

    public void setIsExportAppletChart(boolean exportAppletChart) {
        this.exportAppletChart = exportAppletChart;
    }

    public boolean isExportAppletChart() {
        return exportAppletChart;
    }

    public void setIsExportToMultiFiles(boolean exportToMultiFiles) {
        this.exportToMultiFiles = exportToMultiFiles;
    }

    /**
     * The capitalised IsExportToMultiFiles is the getter paired with setIsExportToMultiFiles, so
     * callers must use that exact spelling.
     */
    public boolean IsExportToMultiFiles() {
        return exportToMultiFiles;
    }

    /**
     * Stores into sect508Html, which is read back by isSect508Html; no getter is named after the
     * table format.
     */
    public void setIsTableFormatHtml(boolean sect508Html) {
        this.sect508Html = sect508Html;
    }

    public boolean isSect508Html() {
        return sect508Html;
    }

    public void setHasHyperlink(boolean hasHyperlink) {
        this.hasHyperlink = hasHyperlink;
    }

    public boolean hasHyperlink() {
        return hasHyperlink;
    }

    public void setHasPageNumber(boolean hasPageNumber) {
        this.hasPageNumber = hasPageNumber;
    }

    public boolean hasPageNumber() {
        return hasPageNumber;
    }

    public void setIsAbsoluteFontSize(boolean absoluteFontSize) {
        this.absoluteFontSize = absoluteFontSize;
    }

    public boolean isAbsoluteFontSize() {
        return absoluteFontSize;
    }

    public void setIsIncludeDrillDownFile(boolean includeDrillDownFile) {
        this.includeDrillDownFile = includeDrillDownFile;
    }

    public boolean isIncludeDrillDownFile() {
        return includeDrillDownFile;
    }

    public void setBrowserType(int browserType) {
        this.browserType = browserType;
    }

    public int getBrowserType() {
        return browserType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getResolution() {
        return resolution;
    }

    public void setOverflowType(int overflowType) {
        this.overflowType = overflowType;
    }

    public int getOverflowType() {
        return overflowType;
    }

    public void setEmbededCSS(boolean embededCSS) {
        this.embededCSS = embededCSS;
    }

    public boolean isEmbededCSS() {
        return embededCSS;
    }

    public void setExportImageType(int exportImageType) {
        this.exportImageType = exportImageType;
    }

    public int getExportImageType() {
        return exportImageType;
    }

    public void setUseHtmlTable(boolean useHtmlTable) {
        this.useHtmlTable = useHtmlTable;
    }

    public boolean isUseHtmlTable() {
        return useHtmlTable;
    }

    public void setUseScope(boolean useScope) {
        this.useScope = useScope;
    }

    public boolean isUseScope() {
        return useScope;
    }

    /**
     * The Properties object is held by reference, so changes the caller makes after setting it are
     * seen by the export.
     */
    public void setNLSProperties(Properties NLSProperties) {
        this.NLSProperties = NLSProperties;
    }

    public Properties getNLSProperties() {
        return NLSProperties;
    }

    public void setExportPageNumberRange(int[][] exportPageNumberRange) {
        this.exportPageNumberRange = exportPageNumberRange;
    }

    public int[][] getExportPageNumberRange() {
        return exportPageNumberRange;
    }

    public void setExportPageNumberList(int[] exportPageNumberList) {
        this.exportPageNumberList = exportPageNumberList;
    }

    public int[] getExportPageNumberList() {
        return exportPageNumberList;
    }

    /**
     * The plsExporter flag is written with setisPlsExporter and read with getisPlsExporter, not
     * with an is-prefixed getter.
     */
    public void setisPlsExporter(boolean plsExporter) {
        this.plsExporter = plsExporter;
    }

    public boolean getisPlsExporter() {
        return plsExporter;
    }

    /**
     * Spelled useExtenalCSSValue in the field and in both accessors, so that exact spelling is the
     * property name.
     */
    public void setUseExtenalCSSValue(boolean useExtenalCSSValue) {
        this.useExtenalCSSValue = useExtenalCSSValue;
    }

    public boolean isUseExtenalCSSValue() {
        return useExtenalCSSValue;
    }

    public boolean isForHtmlMail() {
        return forHtmlMail;
    }

    public boolean isOnlyExportHtmlBody() {
        return onlyExportHtmlBody;
    }

    public boolean isWriteCSSInline() {
        return writeCSSInline;
    }

    public String getURI() {
        return URI;
    }

    public String getUrl() {
        return url;
    }

    public String getLastPageURL() {
        return lastPageURL;
    }
}
