/*
 * Holds the text export options as plain fields with getters. Every setter but setDelimiter just
 * stores its value. setDelimiter also switches delimited output on, and nothing here switches it
 * off again. forMail has no setter, so it always reads false.
 */
package jet.bean;

/**
 * The settings of an export to text: plain text laid out in characters, or delimited (SDF) text.
 */
public class TextParameter {
    private boolean normalTextFile = true;
    /**
     * Width, height and resolution all start at -1, and none of the setters checks the range of
     * its value.
     */
    private int UDCHWidth = -1;
    private int UDCHHeight = -1;
    private boolean compress;
    private int resolution = -1;
    private boolean repeat;
    private boolean useQuoteMark = true;
    private boolean hasHeadFoot = true;
    private boolean forWinExport = true;
    /**
     * There is no setter for this field, so IsForMail always returns false.
     */
    private boolean forMail;
    /**
     * The space is only a default value. useDelimiter stays false until setDelimiter is called,
     * and calling setDelimiter(' ') still switches it on.
     */
    private char delimiter = ' ';
    private boolean useDelimiter;

    public void setNormalTextFile(boolean normalTextFile) {
        this.normalTextFile = normalTextFile;
    }

    public boolean isNormalTextFile() {
        return normalTextFile;
    }

    public void setUDCHWidth(int UDCHWidth) {
        this.UDCHWidth = UDCHWidth;
    }

    public int getUDCHWidth() {
        return UDCHWidth;
    }

    public void setUDCHHeight(int UDCHHeight) {
        this.UDCHHeight = UDCHHeight;
    }

    public int getUDCHHeight() {
        return UDCHHeight;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getResolution() {
        return resolution;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setUseQuoteMark(boolean useQuoteMark) {
        this.useQuoteMark = useQuoteMark;
    }

    public boolean isUseQuoteMark() {
        return useQuoteMark;
    }

    public void setHasHeadFoot(boolean hasHeadFoot) {
        this.hasHeadFoot = hasHeadFoot;
    }

    public boolean isHasHeadFoot() {
        return hasHeadFoot;
    }

    public void setForWinExport(boolean forWinExport) {
        this.forWinExport = forWinExport;
    }

    public boolean isForWinExport() {
        return forWinExport;
    }

    public boolean IsForMail() {
        return forMail;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public boolean isUseDelimiter() {
        return useDelimiter;
    }

    /**
     * Sets the character between the fields of delimited text; the exporter uses it from then on.
     */
    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
        // After this call no method of the class can set useDelimiter back to false.
        this.useDelimiter = true;
    }
}
