/*
 * Reads roles, groups and users from the XML file named by the "input_path" property into three
 * tables keyed by principal name, and publishes them to the PrincipalManager from SecurityService.
 * preLoad fills fresh tables, and confirmLoading hands the manager copies and keeps a second copy
 * as a snapshot. recoverPreloadedPrincipals puts that snapshot back as the current tables. The
 * add, remove and get methods edit or read the current tables by name between those calls.
 */
package com.mirevo.security.loader;

import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRPrincipal;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;
import com.mirevo.security.control.xml.InputPrincipalsXMLReader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class InputPrincipalLoader implements PrincipalLoader {
  private Hashtable roles;
  private Hashtable groups;
  private Hashtable users;

  /**
   * Copies of the tables from the last confirmLoading; empty until the first confirm.
   */
  private Hashtable savedRoles;
  private Hashtable savedGroups;
  private Hashtable savedUsers;

  public InputPrincipalLoader() {
    resetCollections();
  }

  public Vector getUsers() {
    Vector v = new Vector();
    Enumeration e = users.elements();
    while (e.hasMoreElements()) {
      v.add( (JRUser) e.nextElement());
    }
    return v;
  }

  public Vector getRoles() {
    Vector v = new Vector();
    Enumeration e = roles.elements();
    while (e.hasMoreElements()) {
      v.add( (JRRole) e.nextElement());
    }
    return v;
  }

  public Vector getGroups() {
    Vector v = new Vector();
    Enumeration e = groups.elements();
    while (e.hasMoreElements()) {
      v.add( (JRGroup) e.nextElement());
    }
    return v;
  }

  /**
   * The key is getName(), so a role with an existing name replaces the earlier one; a null name
   * makes Hashtable.put throw NullPointerException.
   */
  public void addRole(JRRole r) throws Exception {
    String title = r.getName();
    roles.put(title, r);
  }

  /**
   * A name that is absent leaves the table unchanged; a null title throws from containsKey.
   */
  public void removeRole(String title) {
    if (roles.containsKey(title)) {
      roles.remove(title);
    }
  }

  /**
   * Returns null when no role has that name.
   */
  public JRRole getRole(String title) {
    return (JRRole) roles.get(title);
  }

  public void addGroup(JRGroup g) throws Exception {
    String title = g.getName();
    groups.put(title, g);
  }

  public void removeGroup(String title) {
    if (groups.containsKey(title)) {
      groups.remove(title);
    }
  }

  public JRGroup getGroup(String title) {
    return (JRGroup) groups.get(title);
  }

  public void addUser(JRUser u) throws Exception {
    String title = u.getName();
    users.put(title, u);
  }

  public void removeUser(String title) {
    if (users.containsKey(title)) {
      users.remove(title);
    }
  }

  public JRUser getUser(String title) {
    return (JRUser) users.get(title);
  }

  /**
   * Every load starts from empty tables; the snapshot of the last confirmed load is kept, so a
   * failed load can be recovered.
   */
  public void preLoad(Properties p) throws Exception {
    roles = new Hashtable();
    groups = new Hashtable();
    users = new Hashtable();
    String ip = p.getProperty("input_path");

    //create and parsing xml
    InputPrincipalsXMLReader ipr = new InputPrincipalsXMLReader(4);
    // If parsing throws, the exception leaves the current tables empty and setLoaderProperties
    // below is not reached; the caller can then restore the snapshot.
    ipr.ReaderFile(ip);
    // Each call fills its own table, so the order of these three calls does not change the result.
    addPrincipals(2, ipr.users);
    addPrincipals(0, ipr.roles);
    addPrincipals(1, ipr.groups);

    PrincipalManager pm = (PrincipalManager)
        SecurityService.getInstance().getPrincipalManager();
    // Saving loading properties
    pm.setLoaderProperties(p);
  }

  // p: 0 = roles, 1 = groups, 2 = users
  private void addPrincipals(int p, Vector v) {
    // A null or empty list adds nothing, and a p other than 0, 1 or 2 skips every element. Each
    // element is cast to the type p selects, so a mismatched list throws ClassCastException.
    // Example: p = 1 with groups named "a" and "b" leaves groups holding a and b under those
    // names.
    if (v == null || v.isEmpty()) return;

    JRPrincipal x = null;
    for (int i=0; i < v.size(); i++) {
      x = (JRPrincipal) v.elementAt(i);

      switch (p) {
        case 2:
          JRUser u = (JRUser) x;
          users.put(u.getName(), u);
          break;
        case 0:
          JRRole r = (JRRole) x;
          roles.put(r.getName(), r);
           break;
        case 1:
          JRGroup g = (JRGroup) x;
          groups.put(g.getName(), g);
           break;
      }
    }
  }

  /**
   * Assigns the snapshot tables themselves, not copies, so later add and remove calls edit them
   * until the next confirmLoading replaces them with fresh clones.
   */
  public void recoverPreloadedPrincipals() {
    roles = savedRoles;
    groups = savedGroups;
    users = savedUsers;
  }

  public void confirmLoading() {
    PrincipalManager pm = (PrincipalManager)
        SecurityService.getInstance().getPrincipalManager();
    pm.setRoles((Hashtable) roles.clone());
    pm.setGroups((Hashtable) groups.clone());
    pm.setUsers((Hashtable) users.clone());

    // The snapshot is cloned separately from the manager's copy, so neither shares a table with
    // the current tables.
    savedRoles = (Hashtable) roles.clone();
    savedGroups = (Hashtable) groups.clone();
    savedUsers = (Hashtable) users.clone();
  }

  /**
   * Leaves all six tables empty.
   */
  private void resetCollections() {
    roles = null;
    groups = null;
    users = null;

    savedRoles = null;
    savedGroups = null;
    savedUsers = null;

    roles = new Hashtable();
    groups = new Hashtable();
    users = new Hashtable();

    savedRoles = new Hashtable();
    savedGroups = new Hashtable();
    savedUsers = new Hashtable();
  }
}
