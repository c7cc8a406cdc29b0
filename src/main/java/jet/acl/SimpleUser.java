/*
 * Holds a user as plain name, email and title strings plus a duplicate-free list of parent role
 * names. Group membership is not tracked, so getGroupNames gives null.
 */
package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseUser;

public class SimpleUser implements BaseUser
{
    private String name = null;
	private String email = null;
	private String title = null;
	/**
	 * Kept in insertion order with no repeats, because addParentRole checks contains first.
	 * getParentRoleNames hands out this same Vector, not a copy.
	 */
	private Vector parentRoles = new Vector();

    public SimpleUser(String userName, String userEmail, String userTitle){
		name = userName;
		email = userEmail;
		title = userTitle;
    }
	public void setName(String newName){
		this.name = newName;
	}
    public String getEmail() {
		return email;
	}
    public void setEmail(String email){
        this.email = email;
    }
    public void addParentRole(String parentRoleName){
        if(!parentRoles.contains(parentRoleName))
            parentRoles.add(parentRoleName);
    }

    public void removeParentRole(String parentRoleName){
        this.parentRoles.remove(parentRoleName);
    }

    public boolean isHaveParentRole(String parentRoleName){
        return parentRoles.contains(parentRoleName);
    }

    public Vector getParentRoleNames(){
        return parentRoles;
    }

    public int getParentRolesCount(){
        return parentRoles.size();
    }

    public String getName(){
        return name;
    }

	public String getTitle(){
		return title;
	}

	public void setTitle(String newTitle){
		this.title = newTitle;
	}

	/**
	 * Returns null, not an empty Vector, so callers must check before iterating.
	 */
	public Vector getGroupNames(){
		return null;
	}
}
