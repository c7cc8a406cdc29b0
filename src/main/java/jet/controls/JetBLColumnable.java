package jet.controls;

/**
 * A property that names a column of a business view; ColumnableMapping pairs it with the
 * JetColumnable property of the same object.
 */
public interface JetBLColumnable {
}
