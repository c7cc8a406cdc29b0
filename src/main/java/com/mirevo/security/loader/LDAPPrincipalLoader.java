/*
 * Follows the PrincipalLoader cycle with the PrincipalManager from SecurityService. preLoad only
 * records the loader properties with the manager, and recoverPreloadedPrincipals has no work.
 * confirmLoading publishes clones of the three principal tables. The getters return those tables'
 * values as new Vectors.
 */
package com.mirevo.security.loader;

import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class LDAPPrincipalLoader implements PrincipalLoader {
  /**
   * Created empty in the constructor and read by the getters and confirmLoading.
   */
  private Hashtable roles;
  private Hashtable groups;
  private Hashtable users;

  public LDAPPrincipalLoader() {
    roles = new Hashtable();
    groups = new Hashtable();
    users = new Hashtable();
  }

  /**
   * Returns a new Vector of the table's values, in Hashtable enumeration order.
   */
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

  public void preLoad(Properties p) throws Exception {
    PrincipalManager pm = (PrincipalManager)
      SecurityService.getInstance().getPrincipalManager();
    // Saving loading properties
    pm.setLoaderProperties(p);
  }

  public void recoverPreloadedPrincipals() {
    // nothing to do here
  }

  public void confirmLoading() {
    PrincipalManager pm = (PrincipalManager)
      SecurityService.getInstance().getPrincipalManager();
    // Shallow clones: the manager gets separate tables but the same principal objects.
    pm.setRoles((Hashtable) roles.clone());
    pm.setGroups((Hashtable) groups.clone());
    pm.setUsers((Hashtable) users.clone());
  }
}
