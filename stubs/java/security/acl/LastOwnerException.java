/*
 * Stand-in for java.security.acl.LastOwnerException, which JDK 17 no longer has. Written from its
 * callers (jet.cs.jacl); at run time it must sit on -Xbootclasspath/a.
 */
package java.security.acl;

/**
 * Thrown when the last owner of an ACL would be deleted.
 */
public class LastOwnerException extends Exception {

    private static final long serialVersionUID = 1L;

    public LastOwnerException() {
    }
}
