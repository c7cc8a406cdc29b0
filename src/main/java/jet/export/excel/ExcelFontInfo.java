package jet.export.excel;

/**
 * The Excel font family of a report font face, with the bold and italic flags that the face
 * name itself may carry (as "Arial Bold").
 */
public class ExcelFontInfo {

    private final String fontFamily;

    private final boolean bold;

    private final boolean italic;

    /**
     * ExcelCache shares one instance per face, bold and italic, so all fields are final and never
     * change.
     */
    public ExcelFontInfo(String fontFamily, boolean bold, boolean italic) {
        this.fontFamily = fontFamily;
        this.bold = bold;
        this.italic = italic;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }
}
