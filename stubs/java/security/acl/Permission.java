/*
 * Stand-in for java.security.acl.Permission, which JDK 17 no longer has. Written from its callers
 * (jet.cs.jacl, jet.rptservice); at run time it must sit on -Xbootclasspath/a.
 */
package java.security.acl;

/**
 * A permission that an ACL entry grants or denies.
 */
public interface Permission {

    /**
     * Returns true if the object passed stands for the same permission.
     */
    boolean equals(Object another);

    /**
     * Returns a printable form of this permission.
     */
    String toString();
}
