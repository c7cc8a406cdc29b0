package jet.bean;

/**
 * The settings of an export to RTF.
 */
public class RtfParameter {
    /**
     * False until setNoMargin(true) is called, so a new instance exports with the margin.
     */
    private boolean noMargin;

    /**
     * The value is only stored here; its effect rests with the RTF exporter.
     */
    public void setNoMargin(boolean noMargin) {
        this.noMargin = noMargin;
    }

    public boolean isNoMargin() {
        return noMargin;
    }
}
