/*
 * Checks that cloning a DSTextObj copies its child field instead of sharing it. The copy's child
 * points back to the copy as parent and also appears in the copy's first line.
 */
package jet.datastream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

public class DSContainerTest {

    @Test
    public void cloneCopiesChildrenIntoTheCopy() {
        DSTextObj text = new DSTextObj();
        DSField field = new DSField();
        text.add(field);

        DSTextObj copy = (DSTextObj) text.clone();

        assertEquals(1, copy.size());
        Object child = copy.getChildren().elementAt(0);
        // A different object from the original field, so a change to the copy leaves the source
        // untouched.
        assertNotSame(field, child);
        assertSame(copy, ((DSField) child).getParent());
        // The copy's line structure holds the same cloned child as its children list.
        assertSame(child, ((Vector) copy.getLines().elementAt(0)).elementAt(0));
    }
}
