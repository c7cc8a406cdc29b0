/*
 * Stand-in for java.security.acl.NotOwnerException, which JDK 17 no longer has. Written from its
 * callers (jet.cs.jacl, jet.rptservice, jet.parameter); at run time it must sit on
 * -Xbootclasspath/a.
 */
package java.security.acl;

/**
 * Thrown when a principal that is no owner tries to change an ACL or its owners.
 */
public class NotOwnerException extends Exception {

    private static final long serialVersionUID = 1L;

    public NotOwnerException() {
    }
}
