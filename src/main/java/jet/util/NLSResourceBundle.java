package jet.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.util.nls.NLSBundle;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSFontValueImpl;
import jet.util.nls.NLSValue;
import jet.util.nls.NLSValueImpl;

public class NLSResourceBundle implements NLSBundle {

    protected static final String LCNLS_FOLDER = "LCNLS";
    protected static final String DEFNLS_FOLDER = "";
    public static String PROPS_FILE_EXTENSION = ".properties";
    public static String FILENAME_CONCAT_CHAR = "_";

    public static String KEY_ENCODING = "encoding";
    protected Properties propResources = new Properties();
    /**
     * Charset named by the loaded "encoding" entry, which decodeValue uses to reinterpret older
     * files.
     */
    protected String strEncoding = null;

    protected static final String KEY_COPYRIGHT = "copyright";

    protected boolean isNewVersion = false;

    private Locale locale = null;

    /**
     * Next bundle in the fallback chain. Getters recurse into it, but isEmpty is the only other
     * method that consults it.
     */
    private NLSResourceBundle parent = null;

    protected NLSResourceBundle(Locale locale) {
        this.locale = locale;
        // Bundles built in memory count as the new format, so their values are never re-decoded.
        isNewVersion = true;
    }

    public NLSFontValue getFont(String name, double size) {
        // The size is converted with ValueToUnit and truncated to an int, so the key matches the
        // one setFont wrote for the same size.
        int pointSize = (int) (ValueToUnit.convertPointToUnit(size));
        String strv = lookup("FONT_TXT", name + "," + pointSize);
        // The stored value has the form "fontName,unitSize". Splitting at the last comma lets the
        // font name itself hold commas, and index > 0 rejects an empty font name.
        int index = (strv == null ? -1 : strv.lastIndexOf(","));
        if (index > 0) {
            try {
                String font = strv.substring(0, index);
                int dpi = Integer.parseInt(strv.substring(index + 1));
                // Converts the stored unit size back to points by going through inches and
                // multiplying by 72. A size part that is not a number falls through to the parent.
                return new NLSFontValueImpl(font, ValueToUnit.convertUnitToInch(dpi) * 72, locale);
            } catch (NumberFormatException nfe) {}
        }
        if (parent != null) {
            return parent.getFont(name, size);
        }
        // When no bundle in the chain has an entry, this result carries a null font and a size of
        // -1.
        return new NLSFontValueImpl(null, -1, locale);
    }

    public NLSValue getFormat(String name) {
        String strv = lookup("FMT_TXT", name);
        if (strv == null && parent != null) {
            return parent.getFormat(name);
        }
        // Reached with a null value only when no parent exists, so the whole chain missed.
        return new NLSValueImpl(strv, locale);
    }

    public final Locale getLocale() {
        return locale;
    }

    /**
     * @return value of resource named as <code>key</code>, holding <code>null</code> if
     *         it doesn't exist
     */
    public NLSValue getText(int type, String key) {
        String val = null;
        if (key == null || key.length() == 0) {
            val = null;
        } else {
            // Codes 2 and 4 have no case here because formats and fonts have their own getters.
            // Any unlisted code leaves val null and asks the parent, which ends in a null result.
            switch (type) {
                case 0:
                    val = lookup("LBL_TXT", key);
                    break;
                case 1:
                    val = lookup("COL_TXT", key);
                    break;
                case 5:
                    val = lookup("PARAM_PROMPTTXT", key);
                    break;
                case 6:
                    val = lookup("TOC_TXT", key);
                    break;
                case 7:
                    val = lookup("OBJ_TITLE", key);
                    break;
                case 8:
                    val = lookup("OBJ_DESCRIP", key);
                    break;
            }

            if (val == null && parent != null) {
                return parent.getText(type, key);
            }
        }
        return new NLSValueImpl(val, locale);
    }

    public boolean isEmpty() {
        int counter = propResources.size();
        if (propResources.containsKey(KEY_ENCODING)) {
            counter--;
        }
        if (propResources.containsKey(KEY_COPYRIGHT)) {
            counter--;
        }
        // A zero count means only reserved entries are left. Otherwise the keys are scanned,
        // because keys without a known prefix do not count as content.
        boolean res = counter == 0;
        if (!res) {
            res = true;
            for (Iterator it = propResources.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                if (key.startsWith("COL_TXT") || key.startsWith("FONT_TXT") || key.startsWith("FMT_TXT")
                        || key.startsWith("LBL_TXT") || key.startsWith("PARAM_PROMPTTXT")
                        || key.startsWith("TOC_TXT") || key.startsWith("OBJ_TITLE")
                        || key.startsWith("OBJ_DESCRIP")) {
                    res = false;
                    break;
                }
            }
        }
        if (res && parent != null) {
            res = parent.isEmpty();
        }
        return res;
    }

    public void setFont(String name, double size, String font, double val) {
        int pointSize = (int) (ValueToUnit.convertPointToUnit(size));
        int pointVal = (int) (ValueToUnit.convertPointToUnit(val));
        // Both sizes go through the same point-to-unit conversion as getFont. For example, a name
        // "title" stores under "FONT_TXT_title,<unit size>", since commas are not escaped by
        // convertKey.
        put("FONT_TXT", name + "," + pointSize, font + "," + pointVal, true);
    }

    public void setFormat(String name, String val) {
        // A null name or an empty value leaves the map untouched.
        if (name == null || val.length() == 0) {
            return;
        }
        put("FMT_TXT", name, val, true);
    }

    /**
     * Uses the same type codes as getText and overwrites any existing entry. An empty or null key,
     * or an unlisted code, stores nothing.
     */
    public void setText(int type, String key, String val) {
        if (key == null || key.length() == 0) {
            return;
        }
        switch (type) {
            case 0:
                put("LBL_TXT", key, val, true);
                break;
            case 1:
                put("COL_TXT", key, val, true);
                break;
            case 5:
                put("PARAM_PROMPTTXT", key, val, true);
                break;
            case 6:
                put("TOC_TXT", key, val, true);
                break;
            case 7:
                put("OBJ_TITLE", key, val, true);
                break;
            case 8:
                put("OBJ_DESCRIP", key, val, true);
                break;
        }
    }

    public void setEncoding(String encoding) {
        strEncoding = encoding;
    }

    public String getEncoding() {
        return strEncoding;
    }

    /**
     * The copy gets its own Properties holding the same entries, while the parent reference is
     * shared, so later writes to either bundle do not reach the other.
     */
    public NLSBundle duplicate() {
        NLSResourceBundle bundle = new NLSResourceBundle(locale);
        bundle.propResources.putAll(this.propResources);
        bundle.isNewVersion = this.isNewVersion;
        bundle.strEncoding = this.strEncoding;
        bundle.parent = this.parent;
        return bundle;
    }

    /**
     * Copies raw stored keys, the reserved entries included. Without overwrite, only keys that
     * this bundle lacks are added, and this bundle's encoding and version flag stay as they are.
     */
    public final void mergeWith(NLSResourceBundle rb, boolean overwrite) {
        for (Iterator it = rb.propResources.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (overwrite) {
                this.propResources.put(entry.getKey(), entry.getValue());
            } else if (!this.propResources.containsKey(entry.getKey())) {
                this.propResources.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Reads only this bundle's own entries, never the parent's. An unknown code gives an empty map
     * rather than null.
     */
    public Map getReplaceMapping(int type) {
        Map mp = null;
        switch (type) {
            case 0:
                mp = getReplaceMapping("LBL_TXT");
                break;
            case 1:
                mp = getReplaceMapping("COL_TXT");
                break;
            case 2:
                mp = getReplaceMapping("FMT_TXT");
                break;
            case 4:
                mp = getReplaceMapping("FONT_TXT");
                break;
            case 5:
                mp = getReplaceMapping("PARAM_PROMPTTXT");
                break;
            case 6:
                mp = getReplaceMapping("TOC_TXT");
                break;
            case 7:
                mp = getReplaceMapping("OBJ_TITLE");
                break;
            case 8:
                mp = getReplaceMapping("OBJ_DESCRIP");
                break;
            default:
                mp = new Hashtable();
        }
        return mp;
    }

    protected final Map getReplaceMapping(String prefix) {
        Map mp = new Hashtable();
        for (Iterator it = this.propResources.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            if (key.startsWith(prefix)) {
                // Skipping prefix.length()+1 drops the prefix and its separator underscore. For
                // example, "LBL_TXT_a_sb" becomes "a_sb", which decodeKey turns into "a b", and
                // the value goes through decodeValue.
                mp.put(decodeKey(key.substring(prefix.length() + 1)), decodeValue((String) entry
                        .getValue()));
            }
        }

        return mp;
    }

    public final void setReplaceMapping(int type, Map map) {
        setReplaceMapping(type, map, true);
    }

    /**
     * With isOverride, the category is emptied and then replaced by the map. Without it, the map's
     * entries are added only where a key is missing. Unlisted codes do nothing.
     */
    public void setReplaceMapping(int type, Map map, boolean isOverride) {
        switch (type) {
            case 0:
                setReplaceMapping("LBL_TXT", map, isOverride);
                break;
            case 1:
                setReplaceMapping("COL_TXT", map, isOverride);
                break;
            case 2:
                setReplaceMapping("FMT_TXT", map, isOverride);
                break;
            case 4:
                setReplaceMapping("FONT_TXT", map, isOverride);
                break;
            case 5:
                setReplaceMapping("PARAM_PROMPTTXT", map, isOverride);
                break;
            case 6:
                setReplaceMapping("TOC_TXT", map, isOverride);
                break;
            case 7:
                setReplaceMapping("OBJ_TITLE", map, isOverride);
                break;
            case 8:
                setReplaceMapping("OBJ_DESCRIP", map, isOverride);
                break;
        }
    }


    public void clearReplaceMapping(int type) {
        switch (type) {
            case 0:
                clearReplaceMapping("LBL_TXT");
                break;
            case 1:
                clearReplaceMapping("COL_TXT");
                break;
            case 2:
                clearReplaceMapping("FMT_TXT");
                break;
            case 4:
                clearReplaceMapping("FONT_TXT");
                break;
            case 5:
                clearReplaceMapping("PARAM_PROMPTTXT");
                break;
            case 6:
                clearReplaceMapping("TOC_TXT");
                break;
            case 7:
                clearReplaceMapping("OBJ_TITLE");
                break;
            case 8:
                clearReplaceMapping("OBJ_DESCRIP");
                break;
        }
    }


    protected final void setReplaceMapping(String prefix, Map map, boolean isOverride) {
        if (isOverride) {
            clearReplaceMapping(prefix);
        }
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            put(prefix, (String) entry.getKey(), (String) entry.getValue(), isOverride);
        }
    }


    protected final void put(String prefix, String key, String value, boolean isOverride) {
        // Escapes the caller's key so that separator characters cannot break the properties file
        // format. For example, prefix "COL_TXT" with key "x:y" gives "COL_TXT_x_cy".
        key = prefix + "_" + convertKey(key);
        if (isOverride) {
            propResources.put(key, value);
        } else if (!propResources.containsKey(key)) {
            propResources.put(key, value);
        }
    }

    protected final void clearReplaceMapping(String prefix) {
        // Takes a snapshot of the keys first, so that removing entries does not disturb iteration
        // over the live key set.
        List all = new Vector(propResources.keySet());
        List lst = new Vector(all.size());
        for (Iterator it = all.listIterator(); it.hasNext();) {
            String key = (String) it.next();
            if (key.startsWith(prefix)) {
                lst.add(key);
            }
        }
        for (Iterator it = lst.listIterator(); it.hasNext();) {
            propResources.remove(it.next());
        }
    }


    protected final void resetParent(NLSResourceBundle parent) {
        this.parent = parent;
    }

    protected final void resetLocale(Locale loc) {
        locale = loc;
    }

    protected void load(InputStream in) throws IOException {
        if (in == null) {
            return;
        }

        // Properties.load(InputStream) reads bytes as ISO 8859-1, so non-Latin text written as raw
        // bytes arrives here as one char per byte until decodeValue reinterprets it.
        propResources.load(in);

        strEncoding = propResources.getProperty(KEY_ENCODING);
        if (strEncoding == null) {
            // Falls back to ISO 8859-1 when the file declares no encoding, which makes the later
            // re-decoding leave the text unchanged.
            strEncoding = "8859_1";
        }

        // The marker is compared ignoring case. Files without it are treated as the older format,
        // whose values are re-decoded on each read.
        isNewVersion = propResources.getProperty(KEY_COPYRIGHT) != null &&
                propResources.getProperty(KEY_COPYRIGHT).equalsIgnoreCase(COPYRIGHT_VALUE);
    }

    public void store(OutputStream stream) throws IOException {
        // This local shadows the field and only names the writer's charset. It does not affect
        // what the file declares.
        String strEncoding = "8859_1";
        OutputStreamWriter out = new OutputStreamWriter(stream, strEncoding);
        PrintWriter pw = new PrintWriter(out, true);

        // store locale
        if (locale != null) {
            // PrintWriter was created with autoflush, so this header reaches the stream before
            // Properties.store writes to the same stream below.
            pw.println(HEADER_PREFIX + locale);
        }

        // store rc string map
        propResources.store(stream, STORE_COMMENTS);

        // add encoding note
        pw.println(HEADER_RULE_TOP);
        pw.println(HEADER_NOTE);
        pw.println(HEADER_RULE_BOTTOM);

        // Declares the platform's default file encoding. If the map already holds an encoding
        // entry, this line comes later in the file, and Properties.load keeps the last value for a
        // repeated key.
        pw.println(KEY_ENCODING + KEY_VALUE_SEPARATOR + System.getProperty("file.encoding"));

        if (isNewVersion) {
            pw.println(KEY_COPYRIGHT + KEY_VALUE_SEPARATOR + COPYRIGHT_VALUE);
        }
    }

    /**
     * Looks up this bundle only, using the same key escaping as put. A missing key gives null,
     * which decodeValue passes through.
     */
    final String lookup(String pre, String key) {
        return decodeValue(propResources.getProperty(pre + "_" + convertKey(key)));
    }

    /**
     * Splits at the first comma. For example, "Arial,12" gives {"Arial", "12"}.
     */
    public static String[] parseFontValueTexts(String value) {
        int index = value.indexOf(FONTINFO_END_SPLIT_CHAR);
        String[] font = new String[2];

        font[0] = value.substring(0, index);
        font[1] = value.substring(index + FONTINFO_END_SPLIT_CHAR.length());

        return font;
    }

    /**
     * Inverse of parseFontValueTexts when fontValue has no comma in it.
     */
    public static String buildFontValueText(String fontValue, String fontStyleUnit) {
        return fontValue + FONTINFO_END_SPLIT_CHAR + fontStyleUnit;
    }

    protected final String decodeValue(String value) {
        if (isNewVersion) {
            return value;
        }
        // A char above this limit cannot have come from a single ISO 8859-1 byte, which means the
        // value is already decoded and is returned as is.
        final int maxpage = 256;
        if (value != null) {
            for (int i = 0, n = value.length(); i < n; i++) {
                if (value.charAt(i) > maxpage) {
                    return value;
                }
            }
            try {
                // Turns each char back into its original byte and decodes the bytes with the
                // declared charset. For example, two chars taken from a UTF-8 sequence become one
                // char when the encoding is UTF-8. An unsupported charset leaves the value
                // unchanged.
                value = new String(value.getBytes("8859_1"), strEncoding);
            } catch (UnsupportedEncodingException ex) {}
        }
        return value;
    }

    /**
     * Doubling '_' keeps the encoding reversible, so "a_b" is stored as "a__b" and a single
     * underscore always starts an escape.
     */
    protected final String convertKey(String key) {
        int len = key.length();
        StringBuffer sb = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            char c = key.charAt(i);
            if (c == '=') {
                sb.append('_');
                sb.append('e');
            } else if (c == ':') {
                sb.append('_');
                sb.append('c');
            } else if (c == ' ') {
                sb.append('_');
                sb.append('s');
            } else if (c == '_') {
                sb.append('_');
                sb.append('_');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reverses convertKey by reading two chars at each underscore. An unknown escape keeps its
     * underscore and moves on by one char, and a trailing underscore is copied unchanged.
     */
    protected final String decodeKey(String key) {
        int index = key.indexOf('_');
        if (index < 0 || index == key.length() - 1) {
            return key;
        }
        StringBuffer sb = new StringBuffer();
        do {
            sb.append(key.substring(0, index));
            char c = key.charAt(index + 1);
            if (c == '_') {
                sb.append('_');
                key = key.substring(index + 2);
            } else if (c == 's') {
                sb.append(' ');
                key = key.substring(index + 2);
            } else if (c == 'e') {
                sb.append('=');
                key = key.substring(index + 2);
            } else if (c == 'c') {
                sb.append(':');
                key = key.substring(index + 2);
            } else {
                sb.append(key.charAt(index));
                key = key.substring(index + 1);
            }
            index = key.indexOf('_');
        } while (index >= 0 && index < key.length() - 1);
        sb.append(key);
        return sb.toString();
    }

    public void clear() {
        propResources.clear();
        if (strEncoding != null) {
            propResources.put(KEY_ENCODING, strEncoding);
        }
        propResources.put(KEY_COPYRIGHT, COPYRIGHT_VALUE);
    }

    /**
     * The marker that load compares against, ignoring case, and that store and clear write out.
     */
    private static final String COPYRIGHT_VALUE = "Example Vendor";
    private static final String FONTINFO_END_SPLIT_CHAR = ",";
    private static String STORE_COMMENTS = null;
    private static String HEADER_PREFIX = "#JReport Resources of ";
    private static String HEADER_RULE_TOP = "# ---------------------------------------------------------- #";
    private static String HEADER_NOTE = "# " +
            "Note: You must provide correct encoding after 'encoding='. #";
    private static String HEADER_RULE_BOTTOM = "# ---------------------------------------------------------- #";
    private static String KEY_VALUE_SEPARATOR = "=";
}
