package jet.textobj;

import jet.textobj.rtf.KwdToken;

/**
 * A keyword kept in the text, such as a paragraph or section break or a tab, with a copy of the
 * formats in force where it stood.
 */
public class KwdObj extends Obj {

    public KwdObj(String name) {
        super(name);
    }

    /**
     * @return the keyword id of its "img" prop
     */
    public int getKwdId() {
        // An unset img prop throws NullPointerException before idOf is reached.
        return KwdToken.idOf(getPropValue("img").toString());
    }

    public boolean isKwd(int id) {
        return getKwdId() == id;
    }
}
