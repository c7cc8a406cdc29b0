/*
 * Represents a user principal whose name, email, title, source name, roles, groups and admin flag
 * live in named property objects bound to this instance, not in plain fields. Role and group lists
 * are edited through AclTools helpers on the JetVector properties. The source type is a plain int
 * that is mirrored into the SourceName property. The static name-to-index map lists the same seven
 * property names that initProperties registers, so the two must change together. After the
 * properties are filled, afterInit turns the stored source name back into sourceType.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseUser;

public class JetUser extends JetPrincipal implements BaseUser
{
    private JetString userName;
    private JetString email;
    private JetString title;
    private JetString sourceName;
    private JetVector parentRoles;
    private JetVector groups;
    private JetBoolean admin;
    /**
     * Stays -1 until it is set or derived in afterInit; isFromServer is true only for 1.
     */
    private int sourceType = -1;

    public JetUser() {
        // The properties must exist before any getter or setter runs, because every accessor
        // delegates to them.
        initProperties();
    }
    public JetVector getPropertyRoles() {
        return parentRoles;
    }
    public JetVector getGroupsProperty() {
        return groups;
    }

    public String getName() {
		return userName.get();
	}
    public void setName(String name) {
        userName.set(name);
    }

	public String getEmail() {
		return email.get();
	}
    public void setEmail(String email) {
        this.email.set(email);
    }
	public void addParentRole(String roleName) {
        AclTools.addString(parentRoles, roleName);
	}
	public void removeParentRole(String roleName) {
        AclTools.removeString(parentRoles, roleName);
	}

	public boolean isHaveParentRole(String roleName) {
        return AclTools.isHaveString(parentRoles, roleName);
	}
	public Vector getParentRoleNames() {
        return (Vector) parentRoles.get();
	}

    public int getParentRolesCount() {
        Vector vParentRole = (Vector) parentRoles.get();
        // An unset roles vector counts as zero instead of failing.
        return (vParentRole == null) ? 0 : vParentRole.size();
    }

    public void addGroup(String groupName) {
        AclTools.addString(groups, groupName);
    }
    public void removeGroup(String groupName) {
        AclTools.removeString(groups, groupName);
    }
    public boolean isHaveGroup(String groupName) {
        return AclTools.isHaveString(groups, groupName);
    }
	public Vector getGroupNames() {
        return (Vector) groups.get();
    }

    public int getGroupsCount() {
        return AclTools.getLength(groups);
    }

    public boolean isFromServer() {
        return getSourceType() == 1;
    }
    public String getTitle() {
        return title.get();
    }
    public void setTitle(String title) {
        this.title.set(title);
    }
    public int getSourceType() {
        return sourceType;
    }
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
        // Sets both the int and its name form, so the SourceName property stays in step for
        // afterInit to read back.
        this.sourceName.set(this.getSourceName(sourceType));
    }
    public boolean isAdmin() {
        return admin.get();
    }
    public void setAdmin(boolean admin) {
        this.admin.set(admin);
    }

	public Vector getRoles() {
		return (Vector)parentRoles.get();
	}
	public void setRoles(Vector roles) {
        AclTools.setStrings(parentRoles, roles);
    }
	public Vector getGroups() {
		return (Vector)groups.get();
	}
	public void setGroups(Vector groups) {
        AclTools.setStrings(this.groups, groups);
	}
    public String getInstancePrefix() {
        return "User";
    }

    public void afterInit() {
        super.afterInit();
        // Calls the String overload of getSourceType, which works in the opposite direction to the
        // int-to-name step in setSourceType.
        sourceType = getSourceType( sourceName.get() );
    }
    /**
     * Builds a new user through the public setters, so the copy gets its own property objects. The
     * source type goes through setSourceType so that its name is set as well.
     */
    public Object clone() {
        JetUser target = new JetUser();
        target.setName(getName());
        target.setEmail(getEmail());
        target.setTitle(getTitle());
        target.setSourceType(getSourceType());
        target.setAdmin(isAdmin());
        target.setRoles(getRoles());
        target.setGroups(getGroups());
        return target;
    }
    public JetUser copy() {
        return (JetUser)clone();
    }

    public boolean equalsTo(JetPrincipal sample) {
        if (!(sample instanceof JetUser)) return false;
        if (this.isAdmin() != ((JetUser)sample).isAdmin()) return false;
        if (!this.getName().equals(((JetUser)sample).getName())) return false;
        if (!this.getEmail().equals(((JetUser)sample).getEmail())) return false;
        if (this.getSourceType() != ((JetUser)sample).getSourceType()) return false;
        if (!this.getTitle().equals(((JetUser)sample).getTitle())) return false;
        // Roles and groups are compared by the string forms of the property objects.
        if (!this.parentRoles.toString().equals(((JetUser)sample).getPropertyRoles().toString())) return false;
        if (!this.getGroupsProperty().toString().equals(((JetUser)sample).getGroupsProperty().toString())) return false;
        return true;
    }
    /**
     * Fixed indices 0 to 6 in insertion order: Email 0, Roles 1, IsReportAdmin 2, Title 3,
     * UserName 4, Groups 5, SourceName 6.
     */
    private static final HashMap indexMap = new HashMap(7);
    static {
        int index = 0;
        indexMap.put("Email", new Integer(index ++ ));
        indexMap.put("Roles", new Integer(index ++ ));
        indexMap.put("IsReportAdmin", new Integer(index ++ ));
        indexMap.put("Title", new Integer(index ++ ));
        indexMap.put("UserName", new Integer(index ++ ));
        indexMap.put("Groups", new Integer(index ++ ));
        indexMap.put("SourceName", new Integer(index ++ ));
    }
    public HashMap getIndecialMap() {
        return indexMap;
    }
    /**
     * Each property is registered on this user under the same name that indexMap uses as a key.
     */
    private void initProperties() {
        this.userName = new JetString(this, "UserName");
        this.email = new JetString(this, "Email");
        this.title = new JetString(this, "Title");
        this.sourceName = new JetString(this, "SourceName");
        this.parentRoles = new JetVector(this, "Roles");
        this.groups = new JetVector(this, "Groups");
        this.admin = new JetBoolean(this, "IsReportAdmin");
    }

}
