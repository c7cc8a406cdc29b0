/*
 * Holds one role's name, source, parent role names and report administrator flag as property
 * objects owned by the role, and compares two roles setting by setting through equalsTo.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseRole;

/**
 * A role of a catalog's access control: its parent roles pass their permissions on to it, and a
 * report administrator role is not limited by the list.
 */
public class JetRole extends JetPrincipal implements BaseRole {
	/**
	 * Each setting is a property object created with this role as owner and a stored property
	 * name; the getters and setters read and write through these objects rather than through plain
	 * fields.
	 */
	private JetString roleName = new JetString(this, "RoleName");
	private JetString sourceName = new JetString(this, "SourceName");
	private JetVector parentRoles = new JetVector(this, "Roles");
	private JetBoolean admin = new JetBoolean(this, "IsReportAdmin");

	public JetRole() {
	}

	public JetRole(String name) {
		roleName.set(name);
	}

	public String getName() {
		return roleName.get();
	}

	public void setName(String name) {
		roleName.set(name);
	}

	public Vector getParentRoleNames() {
		return parentRoles.get();
	}

	public void addParentRole(String roleName) {
		AclTools.addString(parentRoles, roleName);
	}

	public boolean isAdmin() {
		return admin.get();
	}

	public void setAdmin(boolean admin) {
		this.admin.set(admin);
	}

	public String getInstancePrefix() {
		return "Role";
	}

	public boolean equalsTo(JetPrincipal sample) {
		if (!(sample instanceof JetRole))
			return false;
		JetRole role = (JetRole) sample;
		// Null names and sources are compared as the text String.valueOf gives them, so two roles
		// that both lack a name match; parent roles match when their lists print alike.
		return isAdmin() == role.isAdmin() && String.valueOf(getName()).equals(String.valueOf(role.getName()))
				&& String.valueOf(sourceName.get()).equals(String.valueOf(role.sourceName.get()))
				&& parentRoles.toString().equals(role.parentRoles.toString());
	}
}
