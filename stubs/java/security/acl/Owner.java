/*
 * Stand-in for java.security.acl.Owner, which JDK 17 no longer has. Written from its callers
 * (jet.cs.jacl); at run time it must sit on -Xbootclasspath/a.
 */
package java.security.acl;

import java.security.Principal;

/**
 * The owners of an ACL: only an owner may change it.
 */
public interface Owner {

    /**
     * Adds an owner; the caller must be an owner. Returns false if it was one already.
     */
    boolean addOwner(Principal caller, Principal owner) throws NotOwnerException;

    /**
     * Deletes an owner; the caller must be an owner, and the last owner cannot be deleted.
     * Returns false if the principal was no owner.
     */
    boolean deleteOwner(Principal caller, Principal owner)
        throws NotOwnerException, LastOwnerException;

    /**
     * Returns true if the principal is an owner.
     */
    boolean isOwner(Principal owner);
}
