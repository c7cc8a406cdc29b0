package jet.datastream.render;

import jet.datastream.DSField;

/**
 * Renders a date input of a web report: a text field holding the date text.
 */
public class RenderDateInput extends RenderTextField {

    /**
     * All painting comes from RenderTextField; the date text is the field text.
     */
    public RenderDateInput(DSField dsField) {
        super(dsField);
    }
}
