/*
 * Holds the elements of a parenthesized row value in their order and prints them separated by
 * commas.
 */
package toolkit.db.sql;

import java.util.Vector;

/**
 * The elements of a row value in parentheses.
 */
public class RowValueConstructorList {

    public Vector<RowValueConstructorElement> elements = new Vector<RowValueConstructorElement>();

    public void addElement(RowValueConstructorElement element) {
        elements.addElement(element);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // No parentheses are added here, since RowValueConstructor of type 1 wraps this text; an
        // empty list prints as an empty string.
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(elements.elementAt(i));
        }
        return sb.toString();
    }
}
