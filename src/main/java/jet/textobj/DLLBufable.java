package jet.textobj;

/**
 * An object whose children are held in a doubly linked list.
 */
public interface DLLBufable {

    void add(Obj o);

    void insert(Obj o, int index);

    void remove(Obj o);

    int indexOf(Obj o);

    /**
     * In DLLBuf, isAdded is true exactly when this is nonzero.
     */
    int size();

    Obj getHead();

    Obj getTail();

    /**
     * @return true once something has been added
     */
    boolean isAdded();
}
