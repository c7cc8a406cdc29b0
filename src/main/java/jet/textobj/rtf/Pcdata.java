/*
 * Collects text pieces in the order they arrive in one buffer and hands them back joined, as a
 * String or a CharBuf.
 */
package jet.textobj.rtf;

import jet.util.CharBuf;

/**
 * A run of text tokens, joined.
 */
public class Pcdata {

    StringBuffer text = new StringBuffer();

    public void add(String s) {
        text.append(s);
    }

    public CharBuf toCharBuf() {
        return new CharBuf(text.toString());
    }

    public String toString() {
        return text.toString();
    }
}
