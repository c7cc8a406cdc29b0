package jet.controls;

/**
 * A property that names a column of a query.
 */
public interface JetColumnable {
}
