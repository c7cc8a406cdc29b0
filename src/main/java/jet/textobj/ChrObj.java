package jet.textobj;

import jet.util.CharBuf;

/**
 * A run of characters sharing one char format, its "chrfmt" prop.
 */
public class ChrObj extends DLLBuf {

    public ChrObj(String name) {
        super(name);
    }

    /**
     * A chr with a copy of the given format that holds the given text.
     */
    public static ChrObj newChrObj(Object chrfmt, CharBuf text) {
        ChrObj chr = (ChrObj) ObjTmpl.makeInst("chr");
        // The format is cloned, so changing the new chr's format leaves the caller's chrfmt as it
        // was.
        chr.setObjValue("chrfmt", ((Obj) chrfmt).shallowClone());
        Obj chars = ObjTmpl.makeInst("chars");
        chars.setCharsValue("chars", text);
        chars.setOwner(chr);
        chr.add(chars);
        return chr;
    }

    /**
     * @return the text of all the chars objects it holds
     */
    public String getText() {
        StringBuffer sb = new StringBuffer();
        for (Obj p = head; p != null; p = p.next) {
            // Only CharsObj children add text; other children, such as a picture, add nothing.
            if (p instanceof CharsObj)
                sb.append(((CharsObj) p).getChars());
        }
        return sb.toString();
    }
}
