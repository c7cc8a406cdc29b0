package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.convert.BooleanInfo;

/**
 * Stored as a Boolean in value with default value; while isnull is set, reads fall back to D.
 */
public class JetBoolean extends JetProperty implements Integerable, BooleanInfo {
    static Vector choices = new Vector(2);

    static {
        choices.addElement("true");
        choices.addElement("false");
    }

    public JetBoolean() {
        setEditorType(CHOICE_EDITOR);
    }

    public JetBoolean(JetObject object, String whichS) {
        super(object, whichS);
        value = new Boolean(false);
        defaultValue = new Boolean(false);
        setEditorType(CHOICE_EDITOR);
    }

    public JetBoolean(JetObject object, String whichS, boolean defV) {
        this(object, whichS);
        setEditorType(CHOICE_EDITOR);

        // The other constructor always sets the default, so this branch always applies defV.
        if (defaultValue == null)
            setBooleanValue(false);
        else
            setBooleanValue(defV);
    }

    public void set(boolean value) {
        setBooleanValue(value);
    }

    public void set(String strVal) {
        // Only "true" and "1" give true; everything else, including "TRUE", gives false. A null
        // string throws.
        setBooleanValue(strVal.equals("true") || strVal.equals("1"));
    }

    private void setBooleanValue(boolean value) {
        Object oldval = this.value;
        this.value = new Boolean(value);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldval, this.value));
        propertyChanged();
    }

    public boolean get() {
        return isnull ? ((Boolean) defaultValue).booleanValue() : ((Boolean) value).booleanValue();
    }

    public boolean booleanValue() {
        return get();
    }

    public String toString() {
        return isnull ? defaultValue.toString() : value.toString();
    }

    public int getInt() {
        // A null value reads as 0 here even when the default value is true, unlike get().
        return isnull ? 0 : (booleanValue() ? 1 : 0);
    }

    public void setInt(int i) {
        setBooleanValue(i != 0);
    }

    public Vector getPropertyChoice() {
        return choices;
    }

    public int[] getMatchingSqlType() {
        return new int[]{
                java.sql.Types.BIT
        };
    }
}
