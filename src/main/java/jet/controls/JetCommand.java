/*
 * Command property whose integer value is set from code and which other properties may not change.
 * allocCommand hands out ids from a static counter shared by every instance, starting at 0.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

public class JetCommand extends JetProperty {
    private Object data;
    private static int nextCommandId = 0;

    public JetCommand() {
        editorType = COMMAND_EDITOR;
        setCanChangeByOthers(false);
    }

    public JetCommand(JetObject owner, String name) {
        super(owner, name);
        editorType = COMMAND_EDITOR;
        setCanChangeByOthers(false);
    }

    /**
     * Text assignments are ignored and leave the value unchanged.
     */
    public void set(String value) {
    }

    public void set(int value) {
        setValue(value);
    }

    public void setValue(int value) {
        Object oldValue = this.value;
        this.value = new Integer(value);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldValue, this.value));
    }

    /**
     * Falls back to the default value while nothing has been set; both value and default must be
     * Numbers.
     */
    public int get() {
        return isnull ? ((Number) defaultValue).intValue() : ((Number) value).intValue();
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public static int allocCommand() {
        return nextCommandId++;
    }

    public String toString() {
        return "";
    }

    public String toUnitString() {
        return "";
    }

}
