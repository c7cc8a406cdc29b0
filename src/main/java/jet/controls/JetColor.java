package jet.controls;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.beans.PropertyChangeEvent;

import jet.convert.ColorInfo;
import jet.util.MiscTools;

public class JetColor extends JetProperty implements ColorInfo {
    boolean nullEnabled = true;

    public JetColor() {

    }

    public JetColor(JetObject object, String whichS) {
        this(object, whichS, Color.lightGray, false);
    }

    public JetColor(JetObject object, String whichS, Color defColor) {
        this(object, whichS, defColor, false);
    }

    /**
     * Construct a new JetColor Property
     * @param object property's owner
     * @param whichS the name of this property
     * @param defColor the initial color; <code>null</code> is replaced by the default color
     * unless null values are enabled.
     * @param nullEnabled is assigning null value to this instance allowed
     */
    public JetColor(JetObject object, String whichS, Color defColor, boolean nullEnabled) {
        super(object, whichS);
        // The default is set before setColor so a null defColor can fall back to it when nulls are disabled.
        defaultValue = Color.lightGray;
        this.nullEnabled = nullEnabled;
        setColor(defColor);
        editorType = COLOR_EDITOR;
    }

    public boolean isNullEnabled() {
        return nullEnabled;
    }


    public void set(Color pColor) {
        setColor(pColor);
    }

    public void set(String errorStr) {
        setFromString(errorStr);
    }

    public Color get() {
        return isnull ? (Color) defaultValue : (Color) value;
    }


    public String toString() {
        return MiscTools.mapColorToString(get());
    }

    void setColor(Color pColor) {
        Object oldval = value;
        // With nulls disabled, null is ignored once a color is set and only replaces a still-unset
        // value with the default.
        if (pColor == null && !nullEnabled) {
            if (value != null) return; //would not change
            pColor = (Color) defaultValue;

        }
        value = pColor;
        // isnull is cleared even when a null color is stored, so get() then returns null, not the default.
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldval, value));
        propertyChanged();
    }

    void setFromString(String errorStr) {
        try {
            setColor(MiscTools._mapStringToColor(errorStr));
        } catch (NumberFormatException e) {
            setColor((Color) defaultValue);
            // Logs the rejected text and the default actually applied.
            String D1String = defaultValue == null ? "Transparent" : defaultValue.toString();
            JRLog.error(2, 2200015, new String[]{errorStr, D1String});
        }
    }

    public int[] getMatchingSqlType() {
        return new int[]{
                java.sql.Types.CHAR,
                java.sql.Types.VARCHAR
        };
    }
}
