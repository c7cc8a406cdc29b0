package jet.export.util;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;

import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Reads the properties of a report result (or template) as the viewers and exporters draw them:
 * a property changed by a field or a formula already holds that value, since the result resolves
 * it. A property the object does not have gives 0, false or null.
 */
public class CCUtil {

    private CCUtil() {
    }

    public static Propertiable getPropertiablePropertyByName(PropertySetable o, String name) {
        return o.getPropertyByName(name);
    }

    /**
     * A missing property, or one without a value, gives null, which each getter turns into its
     * default.
     */
    private static Object value(PropertySetable o, String name) {
        Propertiable p = o.getPropertyByName(name);
        return p == null ? null : p.getObject();
    }

    /** A number (a boolean as 1 or 0, a text parsed) or 0. */
    public static int getIntPropertyByName(PropertySetable o, String name) {
        Object v = value(o, name);
        // Order matters: a Color gives its ARGB as an int, so opaque white gives -1.
        if (v instanceof Number)
            return ((Number) v).intValue();
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue() ? 1 : 0;
        if (v instanceof Color)
            return ((Color) v).getRGB();
        if (v != null)
            try {
                // Text is parsed as a double and cut toward zero: "12.7" gives 12, "-3.9" gives
                // -3, and "abc" gives 0. Values past the int range stop at its limits.
                return (int) Double.parseDouble(v.toString().trim());
            } catch (NumberFormatException e) {
            }
        return 0;
    }

    public static float getFloatPropertyByName(PropertySetable o, String name) {
        Object v = value(o, name);
        if (v instanceof Number)
            return ((Number) v).floatValue();
        if (v != null)
            try {
                // Text such as "1e3" or "NaN" parses too.
                return Float.parseFloat(v.toString().trim());
            } catch (NumberFormatException e) {
            }
        return 0f;
    }

    /** A colour, or an RGB number as a colour; null when none. */
    public static Color getColorPropertyByName(PropertySetable o, String name) {
        Object v = value(o, name);
        if (v instanceof Color)
            return (Color) v;
        // An int is taken as RGB and made opaque: 0xFF0000 is red whatever its top byte holds.
        if (v instanceof Number)
            return new Color(((Number) v).intValue());
        return null;
    }

    public static boolean getBooleanPropertyByName(PropertySetable o, String name) {
        Object v = value(o, name);
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue();
        if (v instanceof Number)
            return ((Number) v).intValue() != 0;
        // Text counts as true only for "true" in any case. "1" or "yes" as text is false, and so
        // is the number 0.5.
        return v != null && Boolean.valueOf(v.toString().trim()).booleanValue();
    }

    public static String getStringPropertyByName(PropertySetable o, String name) {
        Object v = value(o, name);
        return v == null ? null : v.toString();
    }

    /** An image held by the property, made from its bytes, or read from the file it names. */
    public static Image getImagePropertyByName(PropertySetable o, String name) {
        Object v = value(o, name);
        if (v instanceof Image)
            return (Image) v;
        if (v instanceof byte[])
            return Toolkit.getDefaultToolkit().createImage((byte[]) v);
        if (v instanceof String && ((String) v).length() > 0)
            return Toolkit.getDefaultToolkit().getImage((String) v);
        return null;
    }

    /** True when a field, a formula or business logic sets the property at run time. */
    public static boolean isChangeByFormularProperty(PropertySetable o, String name) {
        Propertiable p = o.getPropertyByName(name);
        // Any of the three ways of changing the property at run time counts.
        return p != null && (p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL());
    }

    /** Whether the sub report is hidden. */
    public static boolean getSubReportInvisible(DSSubReport o, String name) {
        return getBooleanPropertyByName(o, name);
    }

    /** The binary value of the column the property names, in the object's record. */
    public static DbBinary getDbBinaryPropertyByName(JRObjectResult o, String name) {
        String column = getStringPropertyByName(o, name);
        // The column is looked up in upper case. No column name, or a value that is not binary,
        // gives an empty DbBinary, never null.
        DbValue v = column == null ? null : o.getDbValue(column.toUpperCase(), null);
        return v instanceof DbBinary ? (DbBinary) v : new DbBinary();
    }
}
