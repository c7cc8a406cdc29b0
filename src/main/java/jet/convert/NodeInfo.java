package jet.convert;

/**
 * Marks a node of a report template tree for the template converters.
 */
public interface NodeInfo {
}
