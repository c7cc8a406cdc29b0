/*
 * Stand-in for java.security.acl.Acl, which JDK 17 no longer has. Written from its callers
 * (jet.cs.jacl); at run time it must sit on -Xbootclasspath/a.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

/**
 * An access control list: named, owned, and made of entries that grant or deny permissions to
 * principals.
 */
public interface Acl extends Owner {

    /**
     * Names this ACL; the caller must be an owner.
     */
    void setName(Principal caller, String name) throws NotOwnerException;

    /**
     * Returns the name of this ACL.
     */
    String getName();

    /**
     * Adds an entry; the caller must be an owner. Returns false if an entry of the same sign
     * already stands for that principal.
     */
    boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException;

    /**
     * Removes an entry; the caller must be an owner. Returns false if it was not there.
     */
    boolean removeEntry(Principal caller, AclEntry entry) throws NotOwnerException;

    /**
     * Returns the permissions that the principal holds through this ACL.
     */
    Enumeration getPermissions(Principal user);

    /**
     * Returns the entries of this ACL.
     */
    Enumeration entries();

    /**
     * Returns true if the principal holds the permission through this ACL.
     */
    boolean checkPermission(Principal principal, Permission permission);
}
