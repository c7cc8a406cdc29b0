/*
 * Stand-in for java.security.acl.AclEntry, which JDK 17 no longer has. Written from its callers
 * (jet.cs.jacl); at run time it must sit on -Xbootclasspath/a.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

/**
 * One entry of an ACL: the permissions granted, or if it is negative denied, to one principal.
 */
public interface AclEntry {

    /**
     * Returns the principal this entry stands for.
     */
    Principal getPrincipal();

    /**
     * Returns true if this entry denies its permissions rather than grants them.
     */
    boolean isNegative();

    /**
     * Returns the permissions of this entry.
     */
    Enumeration permissions();
}
