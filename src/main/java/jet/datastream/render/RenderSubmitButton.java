package jet.datastream.render;

import jet.datastream.DSField;

/**
 * Renders the button that submits the form of a web report.
 */
public class RenderSubmitButton extends RenderButton {

    /**
     * Adds nothing to RenderButton's painting; only the type marks it a submit button.
     */
    public RenderSubmitButton(DSField dsField) {
        super(dsField);
    }
}
