/*
 * Holds a property whose value is a Vector of strings, with an empty vector as its default. The
 * isnull flag marks when the default stands in; getV() and equal() honour it, but get() and the
 * conversion methods read the stored vector directly. As text, the elements are joined by a
 * separator character: toString() joins with the same character that set(String) splits on, and
 * print() joins with '|' for display. Only set(String) fires change events; add, remove, clear and
 * set(Vector) change the value without one.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.convert.VectorInfo;
import jet.util.JStringToolKit;

public class JetVector extends JetProperty implements VectorInfo {

  public JetVector() {
    super();
    value = new Vector(3);
    defaultValue = new Vector(3);
  }

  public JetVector(JetObject EO, String name) {
    super(EO, name);
    value = new Vector(3);
    defaultValue = new Vector(3);
  }


  /**
   * Clears isnull even if the property was null, so getV() switches from the default to this
   * vector.
   */
  public void add(String string) {
    ((Vector) value).addElement(string);
    this.isnull = false;
    //public use so, when this object fixed,
    //we need call objectChanged, but here not do it.
  }

  /**
   *
   * @param string String, will be found and remove
   */
  public void remove(String string) {
    ((Vector) value).removeElement(string);
  }

  public void clear() {
    value = new Vector(3);
  }

  /**
   * Joins the elements with no trailing separator: ["a","b","c"] gives a, separator, b, separator,
   * c, and an empty vector gives "". It reads value rather than getV(), so a null property still
   * prints its stored vector.
   */
  public String toString() {
    Vector elements = new Vector();
    elements.addAll( (Vector) value);
    char sp = 0x07;
    String text = "";
    for (int i = 0, len = elements.size(); i < len; i++) {
      text += elements.elementAt(i);
      if (i != len - 1)
        text += sp;
    }
    return text;
  }

  /**
   * Joins the elements with '|'.
   */
  public String print(){
    Vector elements = new Vector();
    elements.addAll( (Vector) value);
    char sp = '|';
    String text = "";
    for (int i = 0, len = elements.size(); i < len; i++) {
      text += elements.elementAt(i);
      if (i != len - 1)
        text += sp;
    }
    return text;
  }
  public void set(Vector elements) {
    // A null or empty vector counts as null, so getV() returns the default value.
    isnull = (elements == null || elements.size() == 0);
    value = (elements == null) ? new Vector(3) : elements;
  }

  public void set(String str) {
    // Snapshot of the current elements, taken before set() replaces value, so the change event
    // carries the old list.
    Vector theValue = (Vector) ( (Vector) value).clone();
    Vector elements = new Vector(3);
    // An empty string gives an empty vector, which set(Vector) marks as null.
    if (str.length() > 0) {
      String[] Fields = JStringToolKit.splitString(str, "\7");
      for (int i = 0; i < Fields.length; i++) {
        elements.addElement(Fields[i]);
      }
    }
    set(elements);
    this.propertyChanged(new PropertyChangeEvent(this, name, theValue, value));
    this.propertyChanged();
  }

  /**
   * Returns the stored vector even while isnull holds, unlike getV().
   */
  public Vector get() {
    return (Vector) value;
  }

  public int[] toIntArray() {
    Vector elements = new Vector();
    elements.addAll( (Vector) value);
    int[] ints = new int[elements.size()];
    if (ints.length != 0) {
      for (int i = 0; i < ints.length; i++) {
        String element = (String) elements.elementAt(i);
        try {
          // Long.decode accepts decimal, hex ("0x1F") and octal forms. On failure, Double.valueOf
          // takes text such as "2.9", which intValue() truncates to 2. Text that neither accepts
          // throws NumberFormatException out of this method.
          ints[i] = java.lang.Long.decode(element).intValue();
        } catch (NumberFormatException ex) {
          ints[i] = java.lang.Double.valueOf(element).intValue();
        }
      }
    }
    return ints;
  }

  public String[] toStringArray() {
    Vector elements = new Vector();
    elements.addAll( (Vector) value);
    String[] strings = new String[elements.size()];
    if (strings.length != 0) {
      for (int i = 0; i < strings.length; i++) {
        strings[i] = (String) elements.elementAt(i);
      }
    }
    return strings;
  }

  protected Object getV() {
    return (this.isnull ? defaultValue : value);
  }

  public boolean equal(JetProperty p) {
    Object v1 = getV();
    Object v2 = p.getV();
    // Two empty vectors count as equal before the null check. Other non-null values compare by
    // their joined toString() text, so two properties holding ["a","b"] are equal.
    if (v1 == null && v2 == null) {
      return true;
    } else if (
        v1 instanceof Vector &&
        v2 instanceof Vector &&
        ( (Vector) v1).isEmpty() &&
        ( (Vector) v2).isEmpty()) {
      return true;
    } else if (v1 == null || v2 == null) {
      return false;
    } else {
      return this.toString().equals(p.toString());
    }
  }



}
