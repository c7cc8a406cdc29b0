package jet.datastream.render;

import jet.datastream.DSField;

/**
 * Renders a date input of a web report that offers its dates in a drop-down list.
 */
public class RenderDateInputDropdown extends RenderDropDownList {

    /**
     * All painting comes from RenderDropDownList.
     */
    public RenderDateInputDropdown(DSField dsField) {
        super(dsField);
    }
}
