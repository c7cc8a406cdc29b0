package jet.bean;

/**
 * The settings of an export to PostScript.
 */
public class PSParameter {
    /**
     * False until setNoMargin(true) is called, so a new instance exports with the margin.
     */
    private boolean noMargin;

    /**
     * The value is only stored here; its effect rests with the PostScript exporter.
     */
    public void setNoMargin(boolean noMargin) {
        this.noMargin = noMargin;
    }

    public boolean isNoMargin() {
        return noMargin;
    }
}
