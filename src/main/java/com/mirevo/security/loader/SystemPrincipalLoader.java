/*
 * Loads roles, groups and users either from a local XML file or, by default, as names fetched from
 * a server through JRClient. The results go into tables keyed by name, and the PrincipalManager
 * from SecurityService receives them. preLoad fills fresh tables and records the properties, and
 * confirmLoading publishes copies and keeps a snapshot. recoverPreloadedPrincipals restores that
 * snapshot. getConfigProp returns the properties from the latest preLoad.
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

import jet.client.api.JRClient;
import jet.cs.CSUtil;

public class SystemPrincipalLoader implements PrincipalLoader {
  private Hashtable roles;
  private Hashtable groups;
  private Hashtable users;

  private Hashtable savedRoles;
  private Hashtable savedGroups;
  private Hashtable savedUsers;

  public SystemPrincipalLoader() {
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
   * Properties from the most recent preLoad, stored before any loading so they are set even if
   * loading throws; null before the first call.
   */
  private Properties elements=null;
  public void preLoad(Properties p) throws Exception
  {
    this.elements=p;
    
    // Clears current tables only; the saved snapshot is kept so a failed load can be recovered.
    roles = new Hashtable();
    groups = new Hashtable();
    users = new Hashtable();
    // Only the exact string "true" selects the local file; a missing value or "TRUE" selects the
    // server.
    String st=p.getProperty("load_from_locale");
    boolean load_from_locale=false;
    if(st!=null && st.equals("true"))
      load_from_locale=true;
                   
    if(load_from_locale)
    {
    
      String sp = p.getProperty("system_path");      
      //create and parsing xml
      InputPrincipalsXMLReader ipr = new InputPrincipalsXMLReader(1);
      ipr.ReaderFile(sp);             
      addPrincipals(2, ipr.users);
      addPrincipals(0, ipr.roles);
      addPrincipals(1, ipr.groups);      
    }
    else
    {
      // Properties.get reads only entries stored in p itself, not defaults, and a non-String value
      // fails the cast.
      String user = (String) p.get("server_user");
      
      boolean isSSL = CSUtil.getBoolean((String) p.get("server_is_ssl"));
      
      JRClient.setUser(user);
      JRClient.setPassword((String) p.get("server_password"));
      JRClient.setKeepAlive(true);
      
      StringBuffer s = new StringBuffer();
      
      String protocol = "http://";
      // When SSL is off, setSSL is not called, so only the protocol changes here.
      if(isSSL)
      {
        protocol = "https://";
        JRClient.setSSL(true);        
      }

      String host = (String) p.get("server_host");
      String port = (String) p.get("server_port");
      String servletPath = (String) p.get("server_servlet_path");

      s.append(protocol).append(host)
       .append(":").append(port)
       .append(servletPath);

      String url = s.toString();    
    
      // Each server call returns principal names, and addServerPrincipals turns every name into a
      // principal of the kind its p selects.
      Vector ar = JRClient.getAllRoles(null, url, user);
      addServerPrincipals(0,ar);
  
      ar = JRClient.getReferGroups(null, url, user);
      addServerPrincipals(1,ar);
  
      ar = JRClient.getAllUsers(null, url, user);
      addServerPrincipals(2,ar);
    }
    // Reached only when loading did not throw, so the manager gets the properties of a successful
    // load.
    PrincipalManager pm = (PrincipalManager)
        SecurityService.getInstance().getPrincipalManager();
    // Saving loading properties
    pm.setLoaderProperties(p);
  }
      
  
  // p: 0 = roles, 1 = groups, 2 = users
  private void addPrincipals(int p, Vector v) {
    // A null or empty list adds nothing; elements are cast to the type p selects, so a wrong list
    // throws ClassCastException.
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

  // v holds principal names from the server; p: 0 = roles, 1 = groups, 2 = users
  private void addServerPrincipals(int p, Vector v) {
    // Each name becomes a new principal built with the name and "Server"; a repeated name replaces
    // the earlier entry. Example: p = 0 with "admin" and "guest" puts two new JRRole objects under
    // those names.
    if (v == null || v.isEmpty()) return;
    
    String x = null;
    for (int i=0; i < v.size(); i++) {
      x = (String) v.elementAt(i);

      switch (p) {
        case 2:          
          users.put(x, new JRUser(x,"Server"));
          break;
        case 0:
          roles.put(x, new JRRole(x,"Server"));
           break;
        case 1:
          groups.put(x, new JRGroup(x,"Server"));
           break;
      }
    }    
  }  
  
  /**
   * Assigns the snapshot tables themselves, so later loads or edits change them until
   * confirmLoading clones fresh ones.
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

    // Kept apart from the manager's copies so that recoverPreloadedPrincipals can return to this
    // state.
    savedRoles = (Hashtable) roles.clone();
    savedGroups = (Hashtable) groups.clone();
    savedUsers = (Hashtable) users.clone();
  }
  
  /**
   * Returns the stored Properties object itself, or null before any preLoad.
   */
  public Properties getConfigProp(){
    return elements;    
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
