/*
 * A font-name property whose choices come from the installed fonts. getList() builds the choice
 * list from FontSets: it maps legacy names to logical ones, drops duplicates and adds "Default".
 * setValue() maps each incoming name the same way. It accepts the name only if it is in that list,
 * starts with "*", or is "Default". Each constructor sets editorType and then calls
 * applyDefault().
 */
package jet.controls;

import java.util.Vector;

import jet.util.FontSets;

public class JetFont extends JetStringList {

    public JetFont() {
        super();

        editorType = CHOICE_EDITOR;
        applyDefault();
    }

    public JetFont(JetObject object, String whichS) {
        super(object, whichS);

        editorType = CHOICE_EDITOR;
        applyDefault();
    }

    public JetFont(JetObject object,
                   String whichS, String D) {
        super(object, whichS, D);

        editorType = CHOICE_EDITOR;
        applyDefault();
    }

    private void applyDefault() {
        set("SansSerif");
    }

    public Vector getList() {
        String[] fontNames = FontSets.getAllFonts();

        Vector nfNames;
        if (fontNames != null) {
            nfNames = new Vector(fontNames.length);
            for (int i = 0, len = fontNames.length; i < len; i++) {
                String fontname = mapFontName(fontNames[i]);
                // Mapping before the contains check collapses aliases: Helvetica and SansSerif
                // both yield one SansSerif entry.
                if (!nfNames.contains(fontname))
                    nfNames.addElement(fontname);
            }
        } else
            nfNames = new Vector();

        if (!nfNames.contains("Default")) {
            // "Default" is always offered so the fallback in setValue() is always a valid choice.
            nfNames.add("Default");
        }
        return nfNames;
    }

    public Vector getPropertyChoice() {
        return getList();
    }

    /**
     * TimesRoman, Helvetica and Courier, ignoring case, become Serif, SansSerif and Monospaced;
     * other names pass through unchanged.
     */
    private String mapFontName(String fontname) {
        String newname = fontname;
        if (fontname.equalsIgnoreCase("TimesRoman")) {
            newname = "Serif";
        } else if (fontname.equalsIgnoreCase("Helvetica")) {
            newname = "SansSerif";
        } else if (fontname.equalsIgnoreCase("Courier")) {
            newname = "Monospaced";
        }
        return newname;
    }

    void setValue(String value) {
        Vector list = getList();
        if (value != null && list != null) {
            String newname = mapFontName(value);
            if (list.contains(newname) || newname.startsWith("*") || newname.equals("Default")) {
                super.setValue(newname);
            } else {
                // An unlisted name with an unlisted current font resets the value to "Default".
                if (!list.contains(get())) {
                    super.setValue("Default");
                }
            }
        }
        //if v==null, or v is an invalid font name while the current font is valid, the current font name is kept
    }
}
