package jet.textobj;

import jet.util.CharBuf;

/**
 * A piece of text, held in its "chars" prop.
 */
public class CharsObj extends Obj {

    public CharsObj(String name) {
        super(name);
    }

    public CharBuf getChars() {
        return (CharBuf) getPropValue("chars");
    }

    /**
     * Throws NullPointerException when the chars prop is unset, as getChars then gives null.
     */
    public int getTextSize() {
        return getChars().length();
    }

    public char charAt(int pos) {
        return getChars().charAt(pos);
    }
}
