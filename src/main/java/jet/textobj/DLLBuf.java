/*
 * Keeps children in order through their prev and next links, with head, tail and a size count kept
 * in step. Operations by index or by object walk the list from head, so they cost time in
 * proportion to position. Adding always goes through insert at the current size.
 */
package jet.textobj;

/**
 * An object holding its children in a doubly linked list, through their prev and next links.
 */
public class DLLBuf extends Obj implements DLLBufable {

    Obj head;
    Obj tail;
    int size;

    public DLLBuf(String name) {
        super(name);
    }

    public void add(Obj o) {
        insert(o, size);
    }

    public void insert(Obj o, int index) {
        Obj after = null;
        Obj before = head;
        // An index past the end stops at the tail, so the object is appended. A negative index
        // makes it the new head. For example, index 5 in a two-child list appends after the second
        // child.
        for (int i = 0; i < index && before != null; i++) {
            after = before;
            before = before.next;
        }
        o.prev = after;
        o.next = before;
        if (after == null)
            head = o;
        else
            after.next = o;
        if (before == null)
            tail = o;
        else
            before.prev = o;
        size++;
    }

    public void remove(Obj o) {
        // An object not in this list is left untouched, which keeps another list's links safe.
        if (indexOf(o) < 0)
            return;
        if (o.prev == null)
            head = o.next;
        else
            o.prev.next = o.next;
        if (o.next == null)
            tail = o.prev;
        else
            o.next.prev = o.prev;
        // Clearing its links lets the removed object be inserted into any list again.
        o.prev = o.next = null;
        size--;
    }

    public int indexOf(Obj o) {
        int i = 0;
        for (Obj p = head; p != null; p = p.next, i++) {
            if (p == o)
                return i;
        }
        return -1;
    }

    /**
     * @return the child at index, or null past the end
     */
    public Obj objAt(int index) {
        Obj p = head;
        for (int i = 0; i < index && p != null; i++)
            p = p.next;
        return p;
    }

    public int size() {
        return size;
    }

    public Obj getHead() {
        return head;
    }

    public Obj getTail() {
        return tail;
    }

    public boolean isAdded() {
        return size != 0;
    }

    /**
     * Each child copy is given the new buffer as owner and appended, keeping the original order.
     */
    public Obj deepClone() {
        DLLBuf o = (DLLBuf) shallowClone();
        for (Obj p = head; p != null; p = p.next) {
            Obj c = p.deepClone();
            c.setOwner(o);
            o.add(c);
        }
        return o;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(name).append('[');
        for (Obj p = head; p != null; p = p.next)
            sb.append(p).append(p.next == null ? "" : ", ");
        return sb.append(']').toString();
    }
}
