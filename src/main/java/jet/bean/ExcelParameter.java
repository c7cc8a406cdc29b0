package jet.bean;

import jet.rptservice.api.EngineConstant;

/**
 * The settings of an export to Excel: the file format and layout, word wrap, shapes, labels and the printed header, footer and gridlines.
 */
public class ExcelParameter {
    /**
     * Only EngineConstant.EXCEL_FILE_FORMAT_XLS makes isXlsFormat true; every other value counts
     * as XLSX.
     */
    private int fileFormat;
    private int wordWrapType;
    private boolean biff8;
    private boolean newExcelLayout;
    private boolean shareLabel;
    /**
     * Only 1 exports shapes; 0, the default, and every other value leave them out.
     */
    private int param;
    private boolean printGridlines;
    private String printPageHeader;
    private String printPageFooter;

    public void setFileFormat(int fileFormat) {
        this.fileFormat = fileFormat;
    }

    public void setWordWrapType(int wordWrapType) {
        this.wordWrapType = wordWrapType;
    }

    public int getWordWrapType() {
        return wordWrapType;
    }

    public void setBiff8(boolean biff8) {
        this.biff8 = biff8;
    }

    public boolean isBiff8() {
        return biff8;
    }

    public void setNewExcelLayout(boolean newExcelLayout) {
        this.newExcelLayout = newExcelLayout;
    }

    public boolean isNewExcelLayout() {
        return newExcelLayout;
    }

    public void setShareLable(boolean shareLabel) {
        this.shareLabel = shareLabel;
    }

    public boolean isShareLabel() {
        return shareLabel;
    }

    public void setParam(int param) {
        this.param = param;
    }

    /**
     * Gridlines stay off until this is called with true.
     */
    public void setPrintGridlinesAble(boolean printGridlines) {
        this.printGridlines = printGridlines;
    }

    public boolean isPrintGridlines() {
        return printGridlines;
    }

    public String getPrintPageHeader() {
        return printPageHeader;
    }

    public String getPrintPageFooter() {
        return printPageFooter;
    }

    /**
     * Whether the file is written in the older XLS format rather than XLSX.
     */
    public boolean isXlsFormat() {
        return fileFormat == EngineConstant.EXCEL_FILE_FORMAT_XLS;
    }

    /**
     * Whether shapes are exported; a param of 1 asks for them.
     */
    public boolean isExportShape() {
        return param == 1;
    }

    /**
     * Header and footer are always set together; either may be null, which is also their start
     * value.
     */
    public void setPrintPageHeaderAndFooter(String header, String footer) {
        this.printPageHeader = header;
        this.printPageFooter = footer;
    }
}
