package jet.cs.jacl;

import java.io.Serializable;

public class JPermissionImpl implements JPermission, Serializable {

  /**
   * Builds the name-only constants; type -1 makes equals compare name and type only and ignore the
   * policy.
   */
  private JPermissionImpl(JPrivilege privilege) {
    name = privilege.getName();
    type = -1;
  }

  /**
   * construct
   * 
   * @param privilege privilege
   * @param type type
   * @param policy policy
   */
  public JPermissionImpl(JPrivilege privilege, int type, JPolicy policy) {
    name = privilege.getName();
    this.type = type;
    this.jPolicy = policy;
  }

  public int getType() {
    return type;
  }

  /**
   * Set policy of permission
   * 
   * @param jPolicy jPolicy
   */
  public void setPolicy(JPolicy jPolicy) {
    this.jPolicy = jPolicy;
  }

  /**
   * Get policy of permission
   */
  public JPolicy getPolicy() {
    if (jPolicy == null) {
      return null;
    }
    // Hands out a clone, so changes to the returned policy do not reach this permission;
    // setPolicyIndividual changes the held policy itself.
    return (JPolicy) jPolicy.clone();
  }

  /**
   * Mark the policy as individual
   * 
   * @param isIndividual true or false
   */
  public void setPolicyIndividual(boolean isIndividual) {
    if (jPolicy != null) {
      jPolicy.setIndividual(isIndividual);
    }
  }

  /**
   * Get the name of permission
   */
  public String getName() {
    return name;
  }

  /**
   * Union the policy of <code>jPermission</code> into this permission
   * 
   * @param jPermission source permission
   * @return this permission
   */
  public JPermission union(JPermission jPermission)
    throws JPolicyLinkException, JPermissionLinkException {
    if (jPermission.typeEquals(this)) {
      // A type -1 permission carries no policy, so there is nothing to merge.
      if (jPermission.getType() == -1)
        return this;
      JPolicy comingPolicy = jPermission.getPolicy();
      // The policy to merge in is a clone; this permission's own policy must not be null.
      setPolicy(this.jPolicy.union(comingPolicy));
      return this;
    } else {
      // Thrown when name or type differ.
      throw new JPermissionLinkException(850001, new String[] { this.name }, null);
    }
  }

  /**
   * Intersect the policy of <code>jPermission</code> with this permission
   * 
   * @param jPermission source Permission
   * @return this permission
   */
  public JPermission intersect(JPermission jPermission)
    throws JPolicyLinkException, JPermissionLinkException {

    if (jPermission.typeEquals(this)) {
      if (jPermission.getType() == -1)
        return this;
      JPolicy comingPolicy = jPermission.getPolicy();
      setPolicy(this.jPolicy.intersect(comingPolicy));
      return this;
    } else {
      throw new JPermissionLinkException(850002, new String[] { this.name }, null);
    }

  }

  /**
   * Returns this permission unchanged.
   * 
   * @param jPermission source permission
   * @return this permission
   */
  public JPermission mutex(JPermission jPermission)
    throws JPolicyLinkException, JPermissionLinkException {
    return this;
  }

  /**
   * @param policyData data from database. The method is not
   * implemented.
   */
  public boolean calculate(Object policyData) {
    return false;
  }

  /**
   * Whether the object is equal me
   * 
   * @param obj the Object being compared
   */
  public boolean equals(Object obj) {
    // A name-only permission matches any permission with the same name and type -1, whatever its
    // policy.
    if (this.type == -1) {
      return typeEquals(obj);
    }

    if (this.typeEquals(obj)) {
      JPermission perm = (JPermission) obj;
      if (perm.getPolicy() == null) {
        // Two permissions with null policies are equal; a null on only one side is not.
        return jPolicy != null ? false : true;
      }
      if (jPolicy == null) {
        return perm.getPolicy() != null ? false : true;
      }
      // Fetches a clone of the other policy, so the policies are compared with equals and never by
      // reference.
      return jPolicy.equals(perm.getPolicy());
    } else {
      return false;
    }
  }

  /**
   * Hash code built from name and type only, matching equals
   */
  public int hashCode() {
    return 31 * (name == null ? 0 : name.hashCode()) + type;
  }

  /**
   * Whether name and type are equal, ignoring the policy
   * 
   * @param obj the object being compared
   */
  public boolean typeEquals(Object obj) {
    if (obj instanceof JPermission) {
      JPermission perm = (JPermission) obj;
      // Type is compared before name, and a null name here throws.
      if (type == perm.getType() && name.equals(perm.getName())) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  public String toString() {
    return "JPermission[" + name + " : " + type + (this.jPolicy == null ? "" : " : " + this.jPolicy.toString()) + "]";
  }

  /**
   * Jet permission for general visible
   */
  public static final JPermissionImpl VISIBLE = new JPermissionImpl(JPrivilege.VISIBLE);

  /**
   * Jet permission for general read
   */
  public static final JPermissionImpl READ = new JPermissionImpl(JPrivilege.READ);

  /**
   * Jet permission for general update
   */
  public static final JPermissionImpl WRITE = new JPermissionImpl(JPrivilege.WRITE);

  /**
   * Jet permission for general execute
   */
  public static final JPermissionImpl EXECUTE = new JPermissionImpl(JPrivilege.EXECUTE);

  /**
   * Jet permission for general schedule
   */
  public static final JPermissionImpl SCHEDULE = new JPermissionImpl(JPrivilege.SCHEDULE);

  /**
   * Jet permission for general delete
   */
  public static final JPermissionImpl DELETE = new JPermissionImpl(JPrivilege.DELETE);

  /**
   * Jet permission for general grant
   */
  public static final JPermissionImpl GRANT = new JPermissionImpl(JPrivilege.GRANT);

  /**
   * Jet permission for update status
   */
  public static final JPermissionImpl UPDATE_STATUS = new JPermissionImpl(JPrivilege.UPDATE_STATUS);

  /**
   * Jet permission for create analysis report
   */
  public static final JPermissionImpl CREATE_ANALYSIS_REPORT = new JPermissionImpl(JPrivilege.CREATE_ANALYSIS_REPORT);

  /**
   * Jet permission for deploy report
   */
  public static final JPermissionImpl DEPLOY_REPORT = new JPermissionImpl(JPrivilege.DEPLOY_REPORT);

  public static final JPermissionImpl ACCESS_ADVANCED_PROPERTIES = new JPermissionImpl(JPrivilege.ACCESS_ADVANCED_PROPERTIES);

  public static final JPermissionImpl MESSAGE_TABLE_MANIPULATION = new JPermissionImpl(JPrivilege.MESSAGE_TABLE_MANIPULATION);

  private String name;

  private int type;

  private JPolicy jPolicy;

  /**
   * JPermission class no policy type
   */
  public static final int BASIC_NULL_TYPE = -1;

  /**
   * JPermission class basic type
   */
  public static final int BASIC_TYPE = 0;

  /**
   * JPermission class row level security type
   */
  public static final int RLS_TYPE = 1;

  /**
   * JPermission class column level security type
   */
  public static final int CLS_TYPE = 2;

  public static final String BASIC_NULL_STR = "basic_null";

  public static final String BASIC_STR = "basic";

  public static final String RLS_STR = "RLS";

  public static final String CLS_STR = "CLS";

}
