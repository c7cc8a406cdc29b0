/*
 * Enumerates all entries of an ACL by chaining six hashtable enumerations, draining each in turn
 * before moving to the next. The ACL is kept so that nextElement can lock on it while taking an
 * element.
 */
package jet.cs.jacl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

final class JAclEnumerator implements Enumeration {

  JAclEnumerator(JAcl JAcl, Hashtable userGranted,
    Hashtable roleGranted, Hashtable groupGranted, Hashtable userDenied,
    Hashtable roleDenied, Hashtable groupDenied) {
    acl = JAcl;
    // Slots are read in index order, so entries come out user-granted, group-granted, role-denied,
    // role-granted, user-denied, then group-denied.
    elements = new Enumeration[6];
    elements[0] = userGranted.elements();
    elements[1] = groupGranted.elements();
    elements[2] = roleDenied.elements();
    elements[3] = roleGranted.elements();
    elements[4] = userDenied.elements();
    elements[5] = groupDenied.elements();
  }

  public boolean hasMoreElements() {
    Enumeration aenumeration[] = elements;
    int i = 0;
    for (int j = aenumeration.length; i < j; i++) {
      Enumeration enumeration2 = aenumeration[i];
      if (enumeration2.hasMoreElements()) {
        return true;
      }
    }

    return false;
  }

  public Object nextElement() {
    // Once all six enumerations are empty, execution falls out of the loop and throws
    // NoSuchElementException.
    synchronized (acl) {
      Enumeration aenumeration[] = elements;
      int i = 0;
      for (int j = aenumeration.length; i < j; i++) {
        Enumeration enumeration2 = aenumeration[i];
        if (enumeration2.hasMoreElements()) {
          return enumeration2.nextElement();
        }
      }
    }
    throw new NoSuchElementException("Acl Enumerator");
  }

  JAcl acl;
  Enumeration elements[];
}
