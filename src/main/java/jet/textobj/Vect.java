package jet.textobj;

import jet.util.ObjBuf;

/**
 * An object holding a list of sub objects of one kind, such as the font table, the colour table
 * or the tab definitions of a paragraph.
 */
public class Vect extends Obj {

    ObjBuf subObjs = new ObjBuf();

    public Vect(String name) {
        super(name);
    }

    public ObjBuf getSubObjs() {
        return subObjs;
    }

    public void addProp(Obj prop) {
        // Sub objects keep the order they are added in. The colour table is read by this position.
        subObjs.add(prop);
    }

    public Obj shallowClone() {
        Vect v = (Vect) super.shallowClone();
        for (int i = 0; i < subObjs.size(); i++)
            v.subObjs.add(subObjs.objAt(i));
        return v;
    }
}
