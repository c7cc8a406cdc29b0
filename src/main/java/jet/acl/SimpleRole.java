/*
 * Keeps a role as a name plus a unique list of member user names. It has no role hierarchy, so
 * every parent and sub-role operation does nothing and reports none.
 */
package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseRole;

public class SimpleRole implements BaseRole
{
	private String name = null;
	/**
	 * Holds each user name at most once, in the order first added. getSubUserNames returns this
	 * same Vector, so changes made by callers alter the role.
	 */
	private Vector subUsers = new Vector();

	public SimpleRole(String roleName)
	{
		name = roleName;
	}
    
    public void setName(String newName){
        this.name = newName;
    }
	public void addParentRole(String parentRoleName){}

	public void removeParentRole(String parentRoleName){}

	public boolean isHaveParentRole(String roleName){
		return false;
	}

	public Vector getParentRoleNames(){
		return new Vector();
	}

	public void addSubRole(String subRoleName){}

	public void removeSubRole(String subRoleName){}

	public boolean isHaveSubRole(String roleName){
		return false;
	}

	public Vector getSubRoleNames(){
		return new Vector();
	}

	public void addSubUser(String subUserName){
		if(!subUsers.contains(subUserName))
			subUsers.add(subUserName);
	}

	public void removeSubUser(String subUserName){
		subUsers.remove(subUserName);
	}

	public boolean isHaveSubUser(String subUserName){
		return subUsers.contains(subUserName);
	}
    public Vector getSubUserNames(){
        return subUsers;
    }

	public int getParentRolesCount(){
		return 0;
	}

	public int getSubUsersCount(){
		return subUsers.size();
	}

	public int getSubRolesCount(){
		return 0;
	}

	public String getName(){
		return name;
	}
	/**
	 * Returns null instead of an empty Vector.
	 */
	public Vector getGroupNames(){
		return null;
	}
}
