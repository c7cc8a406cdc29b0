package jet.cs.jacl;

import guitools.toolkit.JDebug;

import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * Title: The Implement of {@link java.security.acl }
 * </p>
 */
public class JAclImpl implements JAcl {
  /**
   * Creates a JAclImpl. You must set a name before you can use the ACL.
   */
  public JAclImpl(Principal owner, String str, SecurityData securitydata) {
    // Owner checks are on in this form; the name is then set through the owner check with the
    // owner as caller, which leaves the name null.
    owners = new JOwnerImpl(owner);
    ownerEnabled = true;
    init();
    try {
      setName(owner, null);
    }
    catch (Exception _ex) {
      // A failed owner check is logged and construction still completes.
      JDebug.WARNING(_ex);
    }
    securityData = securitydata;
  }

  /**
   * Creates a JAclImpl with the given name and without owner checks.
   */
  public JAclImpl(String str, SecurityData securitydata) {
    // With owner checks off, every mutating call that needs a caller principal accepts null or any
    // principal. The owner list starts empty.
    owners = new JOwnerImpl(null);
    ownerEnabled = false;
    init();
    name = str;
    securityData = securitydata;
  }

  private void init() {
    userGranted = new Hashtable(23);
    roleGranted = new Hashtable(23);
    groupGranted = new Hashtable(23);
    userDenied = new Hashtable(23);
    roleDenied = new Hashtable(23);
    groupDenied = new Hashtable(23);
  }

  /**
   * Sets the name of this JAclImpl.
   * 
   * @throws NotOwnerException
   *           if the principal sets the name and it is not an owner of the
   *           Acl.
   */
  public void setName(Principal principal, String str)
    throws NotOwnerException {
    // With owner checks off this test never runs, so any caller may rename.
    if (ownerEnabled && (!owners.isOwner(principal) || principal == null)) {
      throw new NotOwnerException();
    }
    else {
      name = str;
      return;
    }
  }

  /**
   * Returns the name of this ACL.
   */
  public String getName() {
    return name;
  }

  /**
   * Adds an entry to this JAclImpl. The entry is stored by the type of its
   * principal (user, role or group). If there is already an AclEntry of the
   * same type and sign for the same principal, then this method returns false.
   */
  public synchronized boolean addEntry(Principal callerPrincipal,
    AclEntry aclentry) throws NotOwnerException {

    if (aclentry == null) {
      return false;
    }

    if (ownerEnabled && (!owners.isOwner(callerPrincipal)
      || callerPrincipal == null)) {
      throw new NotOwnerException();
    }

    // Entries are keyed by principal name within one of six tables picked by principal kind and
    // sign, so one name can appear once per table.
    Hashtable hashtable = tableFor(aclentry);

    String str = aclentry.getPrincipal().getName();

    // A duplicate name in the same table is refused and the existing entry is kept.
    if (hashtable.get(str) != null) {
      return false;
    }
    else {
      hashtable.put(str, aclentry);
      return true;
    }
  }

  /**
   * Removes an entry from this JAclImpl.
   * 
   * @param caller
   *          The principal invoking this method. It must be an owner of this
   *          Acl.
   * @see jet.cs.jacl.JAclImpl#addEntry
   */
  public boolean removeEntry(Principal caller, AclEntry aclentry)
    throws NotOwnerException {
    if (aclentry == null) {
      return false;
    }

    if (ownerEnabled && (!owners.isOwner(caller) || caller == null)) {
      throw new NotOwnerException();
    }

    Hashtable hashtable = tableFor(aclentry);

    String str = aclentry.getPrincipal().getName();

    return hashtable.remove(str) != null;
  }

  /**
   * Returns an enumeration of java.security.acl.Permissions specifying how the
   * user referred to by <code>principal</code> is granted/denied access to
   * resources managed by this ACL. The permissions in this enumeration
   * represent the entire set of permissions that are explicitly granted to
   * <code>principal</code> or inherited from its groups and roles.<br>
   * 
   * @param principal
   *          the user whose permissions are to be returned.
   * @return the permissions granted to <code>principal</code> and any of the
   *         groups and roles that <code>principal</code> belongs to.
   * 
   * @see jet.cs.jacl.JAclImpl#checkPermission
   */
  public synchronized Enumeration getPermissions(Principal principal) {
    if (principal == null) {
      return null;
    }

    // Only BaseUser, BaseGroup and BaseRole principals carry permissions; any other principal
    // gives null rather than an empty enumeration.
    if (!((principal instanceof BaseGroup) || (principal instanceof BaseUser) || (principal instanceof BaseRole))) {
      return null;
    }

    // get inherited from group & role
    Vector groupPerms = new Vector();
    Vector groupNegpermc = new Vector();
    // Groups are collected before roles into the same vectors, so group grants come first in the
    // inherited list.
    inheritedGroupPermissions(principal, groupPerms, groupNegpermc);
    inheritedRolePermissions(principal, groupPerms, groupNegpermc);

    // the principal's own permissions
    Vector calcedPerms = new Vector();
    Vector calcedNegperms = new Vector();
    getPermissions(principal, calcedPerms, calcedNegperms);

    // drop inherited permissions that are denied to the principal itself
    for (int i = 0; i < calcedNegperms.size(); i++) {
      Object calcedNegObj = calcedNegperms.elementAt(i);
      if (groupPerms.contains(calcedNegObj)) {
        groupPerms.removeElement(calcedNegObj);
      }
    }

    // Own grants come first, then the inherited grants that survived, so the result can contain
    // duplicates.
    for (int m = 0; m < groupPerms.size(); m++) {
      calcedPerms.addElement(groupPerms.elementAt(m));
    }
    return calcedPerms.elements();
  }

  /**
   * get role's inherited perms
   * 
   * @param principal
   * @param parentPermsStore
   * @param parentNegpermsStore
   */
  private void inheritedRolePermissions(Principal principal,
    Vector parentPermsStore, Vector parentNegpermsStore) {

    // get role's all parent roleNames
    Vector parent_rolenames = new Vector();
    // A user's and a role's parent roles come from getParentRoleNames, a group's roles from
    // getRoleNames.
    if (principal instanceof BaseRole) {

      BaseRole baserole = securityData.getRole(principal.getName());
      if (baserole == null) {
        return;
      }

      parent_rolenames = baserole.getParentRoleNames();
      if (parent_rolenames == null || parent_rolenames.size() == 0) {
        return;
      }

    }
    else if (principal instanceof BaseUser) {

      BaseUser baseuser = securityData.getUser((principal.getName()));
      if (baseuser == null) {
        return;
      }
      parent_rolenames = baseuser.getParentRoleNames();
      if (parent_rolenames == null || parent_rolenames.size() == 0) {
        return;
      }

    }
    else if (principal instanceof BaseGroup) {
      BaseGroup basegroup = securityData.getGroup((principal.getName()));
      if (basegroup == null) {
        return;
      }

      parent_rolenames = basegroup.getRoleNames();
      if (parent_rolenames == null || parent_rolenames.size() == 0) {
        return;
      }
    }

    Vector roleparentPermsStore = new Vector();
    Vector roleparentNegpermsStore = new Vector();
    // Recursion follows parent roles depth-first with no visited set, so a cycle in the role graph
    // does not end.
    for (int i = 0; i < parent_rolenames.size(); i++) {

      BaseRole baserole = securityData.getRole(((String) parent_rolenames
        .get(i)));
      if (baserole == null) {
        continue;
      }

      // get role's parent role's perms
      inheritedRolePermissions(baserole, parentPermsStore, parentNegpermsStore);

      // get role's perms
      getPermissions(baserole, roleparentPermsStore, roleparentNegpermsStore);

      for (int j = 0; j < roleparentPermsStore.size(); j++) {
        Object roleparentObj = roleparentPermsStore.elementAt(j);
        if (!parentPermsStore.contains(roleparentObj)) {
          parentPermsStore.addElement(roleparentObj);
        }
      }

      for (int n = 0; n < roleparentNegpermsStore.size(); n++) {
        Object roleparentObj = roleparentNegpermsStore.elementAt(n);
        if (!parentNegpermsStore.contains(roleparentObj)) {
          parentNegpermsStore.addElement(roleparentObj);
        }
      }

    }

    // drop permissions that are both granted and denied
    for (int k = parentPermsStore.size() - 1; k >= 0; k--) {
      Object teob = parentPermsStore.elementAt(k);
      if (parentNegpermsStore.contains(teob)) {
        parentPermsStore.removeElement(teob);
        parentNegpermsStore.removeElement(teob);
      }
    }

  }

  /**
   * get user's or group's inherited group perms
   * 
   * @param principal
   * @param parentPermsStore
   * @param parentNegpermsStore
   */
  private void inheritedGroupPermissions(Principal principal,
    Vector parentPermsStore, Vector parentNegpermsStore) {

    // get user or group's all parent group names
    Vector parent_groupnames = new Vector();
    // Roles never belong to groups, so there is nothing to inherit here.
    if (principal instanceof BaseRole) {
      return;
    }
    else if (principal instanceof BaseUser) {

      BaseUser baseuser = securityData.getUser((principal.getName()));
      if (baseuser == null) {
        return;
      }
      parent_groupnames = baseuser.getGroupNames();
      if (parent_groupnames == null || parent_groupnames.size() == 0) {
        return;
      }

    }
    else if (principal instanceof BaseGroup) {
      BaseGroup basegroup = securityData.getGroup((principal.getName()));
      if (basegroup == null) {
        return;
      }

      parent_groupnames = basegroup.getParentGroupNames();
      if (parent_groupnames == null || parent_groupnames.size() == 0) {
        return;
      }
    }

    Vector groupparentPermsStore = new Vector();
    Vector groupparentNegpermsStore = new Vector();
    for (int i = 0; i < parent_groupnames.size(); i++) {
      String groupname = (String) parent_groupnames.get(i);

      BaseGroup basegroup = securityData.getGroup(groupname);
      if (basegroup == null) {
        continue;
      }

      // get user or group's parent group's perms
      inheritedGroupPermissions(basegroup, parentPermsStore,
        parentNegpermsStore);
      // get group's all role`s perms
      inheritedRolePermissions(basegroup, parentPermsStore, parentNegpermsStore);

      // get group's perms
      getPermissions(basegroup, groupparentPermsStore, groupparentNegpermsStore);

      for (int j = 0; j < groupparentPermsStore.size(); j++) {
        Object groupparentObj = groupparentPermsStore.elementAt(j);
        if (!parentPermsStore.contains(groupparentObj)) {
          parentPermsStore.addElement(groupparentObj);
        }
      }

      for (int n = 0; n < groupparentNegpermsStore.size(); n++) {
        Object groupparentObj = groupparentNegpermsStore.elementAt(n);
        if (!parentNegpermsStore.contains(groupparentObj)) {
          parentNegpermsStore.addElement(groupparentObj);
        }
      }
    }

    // drop permissions that are both granted and denied
    for (int k = parentPermsStore.size() - 1; k >= 0; k--) {
      Object teob = parentPermsStore.elementAt(k);
      if (parentNegpermsStore.contains(teob)) {
        parentPermsStore.removeElement(teob);
        parentNegpermsStore.removeElement(teob);
      }
    }
  }

  /**
   * get principal's permissions
   * 
   * @param principal
   * @param permsStore
   * @param negpermsStore
   */
  private void getPermissions(Principal principal, Vector permsStore,
    Vector negpermsStore) {
    // Clears both vectors first, so callers always get only this principal's own permissions.
    permsStore.removeAllElements();
    negpermsStore.removeAllElements();

    String name = null;
    Hashtable thisGranted = null;
    Hashtable thisDenied = null;

    // With roleBased set, users and groups have no tables, so only roles carry permissions.
    if (principal instanceof BaseUser && !roleBased) {
      name = principal.getName();

      BaseUser baseuser = securityData.getUser(name);
      if (baseuser == null) {
        return;
      }
      thisGranted = userGranted;
      thisDenied = userDenied;
    }
    else if (principal instanceof BaseRole) {
      name = principal.getName();

      BaseRole baserole = securityData.getRole(name);
      if (baserole == null) {
        return;
      }
      thisGranted = roleGranted;
      thisDenied = roleDenied;
    }
    else if (!roleBased) {
      name = principal.getName();

      BaseGroup basegroup = securityData.getGroup(name);
      if (basegroup == null) {
        return;
      }
      thisGranted = groupGranted;
      thisDenied = groupDenied;
    }

    // role based: users and groups have no permissions of their own
    if (thisGranted == null) {
      return;
    }

    // granted entry
    JAclEntry thisensure = (JAclEntry) (thisGranted.get(name));
    if (thisensure != null) {
      Enumeration thisenum = thisensure.permissions();
      while (thisenum.hasMoreElements()) {
        permsStore.addElement(thisenum.nextElement());
      }
    }

    // denied entry
    JAclEntry thisge = (JAclEntry) (thisDenied.get(name));
    if (thisge != null) {
      Enumeration thisgeenum = thisge.permissions();
      while (thisgeenum.hasMoreElements()) {
        negpermsStore.addElement(thisgeenum.nextElement());
      }
    }
  }

  /**
   * Returns an enumeration of all entries in this ACL.
   */
  public Enumeration entries() {
    return new JAclEnumerator(this, userGranted, roleGranted, groupGranted,
      userDenied, roleDenied, groupDenied);
  }

  /**
   * Checks whether the principal holds the given permission, directly or by
   * inheritance.
   */
  public boolean checkPermission(Principal principal, Permission permission) {
    // A null principal or permission is reported as not held, without any lookup.
    if (principal == null || permission == null) {
      return false;
    }
    Permission perm;

    Enumeration enumeration = getPermissions(principal);

    // getPermissions may return null for a principal type it does not know, which is reported as
    // not held.
    if (enumeration == null) {
      return false;
    }
    while (enumeration.hasMoreElements()) {
      perm = (Permission) enumeration.nextElement();
      // Holding GRANT satisfies any requested permission.
      if (perm.equals(JPermissionImpl.GRANT))
        return true;

      // EXECUTE or SCHEDULE also satisfy a READ request.
      if ((perm.equals(JPermissionImpl.EXECUTE) || perm
        .equals(JPermissionImpl.SCHEDULE))
        && permission.equals(JPermissionImpl.READ))
        return true;

      // Goes through JPermissionImpl.equals, so the policy takes part unless the requested
      // permission has type -1.
      if (permission.equals(perm)) {
        return true;
      }
    }

    return false;
  }

  public void setRoleBased(boolean roleBased) {
    this.roleBased = roleBased;
  }

  /**
   * @param principal
   *          the user whose permissions are to be returned
   * @param permName
   *          permission name
   * @param permType
   *          type of permission
   * @return the matching permission with its merged policy, or null
   * @throws JPermissionLinkException
   * @throws JPolicyLinkException
   */
  public JPermission getPolicyPermission(Principal principal, String permName,
    int permType) throws JPermissionLinkException, JPolicyLinkException {
    if (principal == null || permName == null) {
      return null;
    }

    // get principal inherited group & role perms
    Vector ig_perms = new Vector();
    Vector ig_npermsc = new Vector();
    inheritedGroupPermissions(principal, ig_perms, ig_npermsc);
    inheritedRolePermissions(principal, ig_perms, ig_npermsc);

    // principal's perms
    Vector perms = new Vector();
    Vector npermsc = new Vector();
    getPermissions(principal, perms, npermsc);

    // drop inherited permissions that are denied to the principal itself
    for (int i = 0; i < npermsc.size(); i++) {
      Object calcedNegObj = npermsc.elementAt(i);
      if (ig_perms.contains(calcedNegObj)) {
        ig_perms.removeElement(calcedNegObj);
      }
    }

    // mark the principal's own policies as individual
    Enumeration ownPerms = perms.elements();
    // Only the principal's own permissions are marked individual; this changes their policies
    // inside the stored entries.
    while (ownPerms.hasMoreElements()) {
      ((JPermissionImpl) ownPerms.nextElement()).setPolicyIndividual(true);
    }

    // principal's permissions
    for (int i = 0; i < ig_perms.size(); i++) {
      perms.addElement(ig_perms.elementAt(i));
    }

    Enumeration enumeration = perms.elements();
    // Returns null when the principal has no permissions at all, own or inherited.
    if (enumeration == null || enumeration.hasMoreElements() == false) {
      return null;
    }

    Hashtable uniquePermsTable = new Hashtable();
    Hashtable uniquePolicyTable = new Hashtable();
    while (enumeration.hasMoreElements()) {

      Object object = enumeration.nextElement();
      if (object instanceof JPermission) {
        JPermission perm = (JPermission) object;

        int type = perm.getType();
        String name = perm.getName();

        // Name and type are joined with no separator, so name "a1" with type 2 and name "a" with
        // type 12 share the key "a12".
        String mappingKey = name + type;

        // get unique perms
        if (!uniquePermsTable.containsKey(mappingKey)) {
          // The first permission seen for a key wins, so an own permission is preferred over an
          // inherited one.
          uniquePermsTable.put(mappingKey, perm);
        }

        // get unique policy
        if (permType != -1) {
          if (!uniquePolicyTable.containsKey(mappingKey)) {
            Vector uniqueVector = new Vector();
            uniqueVector.add(perm.getPolicy());
            uniquePolicyTable.put(mappingKey, uniqueVector);
          }
          else {
            ((Vector) uniquePolicyTable.get(mappingKey)).add(perm.getPolicy());
          }
        }

      }
    }

    Enumeration permsKeyEnumeration = uniquePolicyTable.keys();
    while (permsKeyEnumeration.hasMoreElements()) {
      String permsKey = (String) permsKeyEnumeration.nextElement();
      Vector policys = (Vector) uniquePolicyTable.get(permsKey);
      JPolicy JPolicy = null;
      if (policys.isEmpty() == false) {
        // Skips leading null policies; the first non-null one becomes the base for the union.
        while (JPolicy == null && policys.size() >= 1) {
          JPolicy = (JPolicy) policys.get(0);
          policys.remove(0);
        }
        Enumeration policysEnumeration = policys.elements();
        if (JPolicy != null && policysEnumeration.hasMoreElements()) {
          JPolicy = JPolicy.unionJPolicies(policysEnumeration);
        }
      }
      JPermission perm = (JPermission) uniquePermsTable.get(permsKey);
      // Writes the merged policy back onto the stored permission object, changing the entry held
      // in the ACL.
      perm.setPolicy(JPolicy);
    }

    // The lookup uses the same name+type concatenation as the keys above.
    Object JPermissionObj = uniquePermsTable.get(permName + permType);
    if (JPermissionObj != null && JPermissionObj instanceof JPermission) {
      return (JPermission) JPermissionObj;
    }
    else {
      return null;
    }
  }

  /**
   * @param principal
   * @param ispositive
   *          type of the entry ,true - positve
   * @return the entry, or null
   */
  public JAclEntry getJAclEntry(Principal principal, boolean ispositive) {
    // Throws on a null principal; an unknown principal type gives null.
    String name = principal.getName();
    if (principal instanceof BaseUser) {
      if (ispositive)
        return findEntry(name, userGranted);
      return findEntry(name, userDenied);
    }
    if (principal instanceof BaseRole) {
      if (ispositive)
        return findEntry(name, roleGranted);
      return findEntry(name, roleDenied);
    }
    if (principal instanceof BaseGroup) {
      if (ispositive)
        return findEntry(name, groupGranted);
      return findEntry(name, groupDenied);
    }
    return null;
  }

  private JAclEntry findEntry(String name, Hashtable table) {
    return (JAclEntry) (table.get(name));
  }

  /**
   * remove JAclEntry
   * 
   * @param principalType
   *          the principal
   * @param isPositive
   *          type of the entry ,true - positve
   */
  public void removeJAclEntry(Principal principalType, boolean isPositive) {
    String name = principalType.getName();
    if (principalType instanceof BaseUser) {
      if (isPositive)
        userGranted.remove(name);
      else
        userDenied.remove(name);
    }
    else if (principalType instanceof BaseRole) {
      if (isPositive)
        roleGranted.remove(name);
      else
        roleDenied.remove(name);
    }
    else if (principalType instanceof BaseGroup) {
      if (isPositive)
        groupGranted.remove(name);
      else
        groupDenied.remove(name);
    }
  }

  /**
   * remove JAclEntry
   * 
   * @param name
   *          name of principal
   * @param principaltype
   *          type of principal
   */
  public void removeJAclEntry(String name, int principaltype) {

    // Codes 1, 2 and 3 stand for user, role and group; any other value changes nothing.
    if (principaltype == 1) {
      userGranted.remove(name);
      userDenied.remove(name);
    }
    else if (principaltype == 2) {
      roleGranted.remove(name);
      roleDenied.remove(name);
    }
    else if (principaltype == 3) {
      groupGranted.remove(name);
      groupDenied.remove(name);
    }
  }

  public void removeJAclEntry(int principaltype) {

    if (principaltype == 1) {
      userGranted.clear();
      userDenied.clear();
    }
    else if (principaltype == 2) {
      roleGranted.clear();
      roleDenied.clear();
    }
    else if (principaltype == 3) {
      groupGranted.clear();
      groupDenied.clear();
    }
  }

  /**
   * @param principal
   *          the user whose permissions are to be returned
   * @param _securityData
   *          the securityData
   * @param permName
   *          permission name
   * @param permType
   *          type of permission
   * @return the matching permission with its merged policy, or null
   * @throws JPermissionLinkException
   * @throws JPolicyLinkException
   */
  public JPermission getPolicyPermission(Principal principal,
    SecurityData _securityData, String permName, int permType)
    throws JPermissionLinkException, JPolicyLinkException {
    // A non-null securityData replaces the stored one for all later calls, not only this one.
    if (_securityData != null) {
      securityData = _securityData;
    }
    return getPolicyPermission(principal, permName, permType);
  }

  /**
   * check permission
   * 
   * @param principal
   * @param _securityData
   * @param permission
   *          JPermission
   * @return whether the principal holds the permission
   */
  public boolean checkPermission(Principal principal,
    SecurityData _securityData, JPermission permission) {
    // A non-null securityData replaces the stored one for all later calls, not only this one.
    if (_securityData != null) {
      securityData = _securityData;
    }
    return checkPermission(principal, permission);
  }

  /**
   * Returns true if the principal passed in is an owner of this ACL.
   * 
   * @param principal
   *          the principal to be checked for ownership
   */
  public boolean isOwner(Principal principal) {
    return owners.isOwner(principal);
  }

  /**
   * Adds an owner to this Acl. Must be already one of the current owners to
   * perform this action.
   * 
   * @param caller
   *          the principal making this request. <code>caller</code> must be an
   *          owner of the ACL in order to invoke this method.
   * @param owner
   *          the owner that is added to the list of owners.
   * 
   * @see jet.cs.jacl.JAclImpl#isOwner
   */
  public boolean addOwner(Principal caller, Principal owner)
    throws NotOwnerException {
    return owners.addOwner(caller, owner);
  }

  /**
   * Deletes an owner from this Acl. Must be already one of the current owners
   * to perform this action. If <code>owner</code> is the last owner in the
   * owner list, the <code>LastOwnerException</code> is thrown,
   * 
   * 
   * @param caller
   *          the principal making this request. <code>caller</code> must be an
   *          owner of the ACL in order to invoke this method.
   * @param owner
   *          the owner that is deleted from the list of owners.
   * 
   * @see jet.cs.jacl.JAclImpl#isOwner
   */
  public boolean deleteOwner(Principal caller, Principal owner)
    throws NotOwnerException, LastOwnerException {
    return owners.deleteOwner(caller, owner);
  }

  private Hashtable tableFor(AclEntry aclentry) {
    Hashtable hashtable = null;
    Principal principal = aclentry.getPrincipal();

    if (principal instanceof BaseRole) {
      if (aclentry.isNegative())
        hashtable = roleDenied;
      else
        hashtable = roleGranted;

    }
    else if (principal instanceof BaseUser) {
      if (aclentry.isNegative())
        hashtable = userDenied;
      else
        hashtable = userGranted;

    }
    else if (aclentry.isNegative())
      hashtable = groupDenied;
    else
      hashtable = groupGranted;

    return hashtable;
  }

  public void removeAllEntries() {
    userGranted.clear();
    roleGranted.clear();
    groupGranted.clear();
    userDenied.clear();
    roleDenied.clear();
    groupDenied.clear();
  }

  private String name;
  private boolean ownerEnabled;
  private JOwnerImpl owners;
  private SecurityData securityData;

  private Hashtable userGranted; // granted user
  private Hashtable roleGranted; // granted role
  private Hashtable groupGranted; // granted group
  private Hashtable userDenied; // denied user
  private Hashtable roleDenied; // denied role
  private Hashtable groupDenied; // denied group

  private boolean roleBased = false; // whether role

}
