package jet.datastream.render;

import jet.datastream.DSField;

/**
 * Renders the button that resets the form of a web report to its first values.
 */
public class RenderResetButton extends RenderButton {

    /**
     * Adds nothing to RenderButton's painting; only the type marks it a reset button.
     */
    public RenderResetButton(DSField dsField) {
        super(dsField);
    }
}
