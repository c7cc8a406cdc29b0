/*
 * Holds a group's name, source name and the names of its parent groups and roles as properties.
 * addParentGroup and addRole add each name only once, and equalsTo compares all four values by
 * their string forms.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseGroup;

/**
 * A group of a catalog's access control: its parent groups and its roles pass their permissions
 * on to it, and it passes them on to its users.
 */
public class JetGroup extends JetPrincipal implements BaseGroup {
	private JetString groupName = new JetString(this, "GroupName");
	private JetString sourceName = new JetString(this, "SourceName");
	private JetVector parentGroups = new JetVector(this, "Groups");
	private JetVector roles = new JetVector(this, "Roles");

	public JetGroup() {
	}

	/**
	 * JetAclEntry.getPrincipal builds a group this way from the name an entry holds.
	 */
	public JetGroup(String name) {
		groupName.set(name);
	}

	public String getName() {
		return groupName.get();
	}

	public Vector getParentGroupNames() {
		return parentGroups.get();
	}

	public Vector getRoleNames() {
		return roles.get();
	}

	/**
	 * AclTools.addString skips a name the list already holds, so adding the same parent twice
	 * keeps one.
	 */
	public void addParentGroup(String groupName) {
		AclTools.addString(parentGroups, groupName);
	}

	public void addRole(String roleName) {
		AclTools.addString(roles, roleName);
	}

	public String getInstancePrefix() {
		return "Group";
	}

	public boolean equalsTo(JetPrincipal sample) {
		if (!(sample instanceof JetGroup))
			return false;
		JetGroup group = (JetGroup) sample;
		// String.valueOf turns a null name or source into "null", so two groups with neither value
		// set compare equal instead of failing.
		return String.valueOf(getName()).equals(String.valueOf(group.getName()))
				&& String.valueOf(sourceName.get()).equals(String.valueOf(group.sourceName.get()))
				&& parentGroups.toString().equals(group.parentGroups.toString())
				&& roles.toString().equals(group.roles.toString());
	}
}
