/*
 * Marks a character position as an object plus an offset into that object's text, inside the
 * holder's paragraph, section and document tree. advance and retreat step one character within the
 * object, then to a neighboring object, then across paragraph boundaries, returning false at
 * either end of the section. getNextCharPoint and getPrevCharPoint step a copy, leaving this point
 * unchanged. getLeftCrack converts the point into a Crack, as a paragraph index plus a character
 * offset within that paragraph. getCurCharUnit reports the character or marker value found at the
 * point.
 */
package jet.textobj;

import jet.log.JRLogger;

public class CharPoint {
    private Obj obj;
    private int objPos;
    TextobjHolder owner;
    /**
     * Written by setHead.
     */
    private boolean headFlag = false;
    private static JRLogger log = JRLogger.getLogger(CharPoint.class.getName());

    private CharPoint() {
        obj = null;
        objPos = 0;
    }

    public CharPoint(TextobjHolder loc) {
        obj = null;
        objPos = 0;
        owner = loc;
    }

    public CharPoint(CharPoint cp) {
        obj = cp.obj;
        objPos = cp.objPos;
        owner = cp.owner;
    }

    public CharPoint(Obj one, int pos, TextobjHolder loc) {
        obj = one;
        objPos = pos;
        owner = loc;
    }

    void setHead(boolean f) {
        headFlag = f;
    }

    public final Obj getObj() {
        return obj;
    }

    public final int getObjPos() {
        return objPos;
    }

    void set(Obj one, int pos) {
        obj = one;
        objPos = pos;
    }

    public final TextobjHolder getOwner() {
        return owner;
    }

    /**
     * Adds up the text sizes of the objects before obj in its paragraph; e.g. obj as the second
     * object of the second paragraph, after an object of size 4 and at objPos 1, gives parIndex 1
     * and parPos 5. Throws if obj is not in the section.
     */
    public Crack getLeftCrack() {
        Crack loc = new Crack(owner);
        Obj buf = (Obj) getSec().getHead();
        loc.parIndex = 0;
        while (buf != null) {
            loc.parPos = 0;
            Obj one = (Obj) ((DLLBufable) buf).getHead();
            while (one != null) {
                if (one == obj) {
                    loc.parPos += objPos;
                    loc.locateLine();
                    return loc;
                }
                loc.parPos += one.getTextSize();
                one = (Obj) one.getNext();
            }
            buf = (Obj) buf.getNext();
            ++loc.parIndex;
        }
        throw new RuntimeException("getLeftCrack fail.");
    }

    public Crack getRightCrack() {
        Crack loc = getLeftCrack();
        // Returns null at the page tail, where there is no crack to the right.
        if (loc.isPageTail()) {
            return null;
        }
        return loc.getNextCrack();
    }

    boolean advance() {
        // Stays inside the object while objPos is before its last character; for size 3, offset 2
        // moves on to the next object at offset 0.
        if (objPos < obj.getTextSize() - 1) {
            ++objPos;
            return true;
        }

        if (obj.getNext() != null) {
            obj = (Obj) obj.getNext();
            objPos = 0;
            return true;
        }

        ParObj par = ((ParObj) obj.getOwner()) ;
        par = (ParObj) par.getNext();
        if (par != null) {
            // Crossing a paragraph lands on the head object of the next paragraph.
            obj = (Obj) par.getHead();
            objPos = 0;
            return true;
        }

        return false;
    }

    public CharPoint getNextCharPoint() {
        CharPoint ch = new CharPoint(this);
        if (ch.advance() == false) {
            return null;
        }
        return ch;
    }

    boolean retreat() {
        if (objPos > 0) {
            --objPos;
            return true;
        }

        if (obj.getPrev() != null) {
            obj = (Obj) obj.getPrev();
            // Moving back lands on the last character of the previous object, or of the previous
            // paragraph's tail object.
            objPos = obj.getTextSize() - 1;
            return true;
        }

        ParObj par = ((ParObj) obj.getOwner());
        par = (ParObj) par.getPrev();

        if (par != null) {
            obj = (Obj) par.getTail();
            objPos = obj.getTextSize() - 1;
            return true;
        }

        return false;
    }

    public CharPoint getPrevCharPoint() {
        CharPoint ch = new CharPoint(this);
        if (ch.retreat() == false) {
            return null;
        }

        return ch;
    }

    /**
     * Compares object identity and offset; taking a CharPoint parameter overloads equals rather
     * than overriding equals(Object), so hash-based collections do not call it.
     */
    public boolean equals(CharPoint cp) {
        return objPos == cp.getObjPos() && obj == cp.getObj();
    }

    /**
     * Returns a character code for text, -2 for a picture, and -1 for no object, an offset past
     * the text, or any other content. Keyword objects map two specific ids to fixed values and
     * throw on any other id.
     */
    public int getCurCharUnit() {
        if (obj == null) { return -1; }
        if (obj.isObj("kwd")) {
        	
            int kwdId = ((KwdObj)obj).getKwdId();
            switch (kwdId){
            case 630 : return 10;
            case 895 : return 9;
            default : 
            	throw new RuntimeException("unknown kwd id:" + kwdId);
            }
        }
        else {
        	Obj child = (Obj) ((DLLBufable) obj).getHead();

            if (child.isObj("pict")) {
                return -2;
            } else if (child.isObj("chars")) {
                if (objPos > ((CharsObj) child).getTextSize() -1) {
                    return -1;
                }
                return ((int) ((CharsObj) child).charAt(objPos));
            } else {
                return -1;
            }
        }
    }

    public ParObj getPar() {
        return (ParObj) obj.getOwner();
    }

    public SecObj getSec() {
        // Climbs the ownership chain from object to paragraph to section; getDoc goes one level
        // further.
        return (SecObj) obj.getOwner().getOwner();
    }

    public DocObj getDoc() {
        return (DocObj) obj.getOwner().getOwner().getOwner();
    }

    public boolean isPageHead() {
        // True only at offset 0 of the first object in the first paragraph.
        return getPar().isHead() && obj.isHead() && objPos ==0 ;
    }

    @Override
    public String toString() {
        return " CharPoint@" + hashCode() + ",OBJ:" + obj + ",OBJPOS:" + objPos;
    }

}
