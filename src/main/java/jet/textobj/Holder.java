package jet.textobj;

import java.awt.Rectangle;

/**
 * A box of the laid out text of a text object: a page holds paragraphs, a paragraph lines, a line
 * its tab segments and a tab segment its text runs. Each box keeps its children in a linked list
 * and its bounds in pixels.
 */
public abstract class Holder {

    /** the pixels per inch of the text being laid out; twipToScreen converts to it */
    static int resolution = 72;

    Holder owner;
    Holder next;
    Holder head;
    Holder tail;
    Rectangle bounds = new Rectangle();

    public Holder getHead() {
        return head;
    }

    public Holder getNext() {
        return next;
    }

    /**
     * Returns a copy, so a caller cannot move the box by changing it.
     */
    public Rectangle getBounds() {
        return new Rectangle(bounds);
    }

    public void setBounds(Rectangle r) {
        bounds = new Rectangle(r);
    }

    public void setBounds(int x, int y, int width, int height) {
        bounds = new Rectangle(x, y, width, height);
    }

    void add(Holder h) {
        h.owner = this;
        if (tail == null)
            head = h;
        else
            tail.next = h;
        tail = h;
    }

    /**
     * Drops all children, and theirs.
     */
    public void removeAll() {
        for (Holder h = head; h != null;) {
            // next is read before h's links are cleared, or the walk would stop after h.
            Holder n = h.next;
            h.removeAll();
            h.owner = h.next = null;
            h = n;
        }
        head = tail = null;
    }

    /**
     * @return twips (1/1440 inch) in pixels of the resolution the text is laid out at
     */
    public static int twipToScreen(int twips) {
        // Example: 720 twips is 36 pixels at 72 pixels per inch and 48 at 96.
        return (int) Math.round(twips * (double) resolution / 1440);
    }

    /**
     * A document saved without text may lack the section, the paragraph or the paragraph mark that
     * the layout starts from; they are added, empty, in the formats of a new document.
     */
    public static void versionConvert(RtfDest rtf) {
        DLLBuf doc = child(rtf, "doc");
        DLLBuf sec = child(doc, "sec");
        DLLBuf par = child(sec, "par");
        // The paragraph mark's chrfmt is what ParaHolder measures an empty paragraph's line with.
        if (par.getHead() == null) {
            KwdObj mark = (KwdObj) ObjTmpl.makeInst("kwd");
            mark.setCharsValue("img", new jet.util.CharBuf("par"));
            mark.addProp(ObjTmpl.makeInst("chrfmt"));
            mark.setOwner(par);
            par.add(mark);
        }
    }

    private static DLLBuf child(DLLBuf owner, String name) {
        Obj o = owner.getHead();
        while (o != null && !o.isObj(name))
            o = o.getNext();
        // A missing level is made from its template with default props and put first in its owner.
        if (o == null) {
            o = ObjTmpl.makeInst(name);
            o.setOwner(owner);
            owner.insert(o, 0);
        }
        return (DLLBuf) o;
    }
}
