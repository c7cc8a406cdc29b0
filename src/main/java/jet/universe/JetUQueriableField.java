package jet.universe;

/**
 * A field that a queriable yields: a field of a query, a file query, a procedure or a user data
 * source. Which queriable holds it, each kind of field tells itself.
 */
public interface JetUQueriableField {
}
