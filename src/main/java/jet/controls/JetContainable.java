package jet.controls;

import java.util.Vector;

import jet.util.Containable;

/**
 * A JetObject that holds other JetObjects as its children.
 */
public interface JetContainable extends Containable {

    /**
     * @return the children, in order
     */
    Vector getChildren();

    /**
     * Adds a child at the end.
     *
     * @return the object added
     */
    JetObject add(JetObject obj);

    /**
     * Removes a child.
     *
     * @return the object removed
     */
    JetObject remove(JetObject obj);

    /**
     * Passes a message about obj, of the given kind, to the children.
     */
    void broadcast(JetObject obj, int msg);
}
