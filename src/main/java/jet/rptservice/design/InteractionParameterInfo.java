/*
 * Holds a vector of values and a selected flag, starting empty and false; setValues swaps in the
 * caller's vector itself rather than copying it.
 */
package jet.rptservice.design;

import java.util.Vector;

class InteractionParameterInfo {
    Vector values = new Vector();
    boolean selected = false;

    void setSelected(boolean rdo) {
        this.selected = rdo;
    }

    Vector getValues() {
        return this.values;
    }

    void setValues(Vector values) {
        this.values = values;
    }
}
