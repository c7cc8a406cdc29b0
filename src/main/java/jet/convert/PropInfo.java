package jet.convert;

/**
 * Marks a property of a template node for the template converters.
 */
public interface PropInfo {
}
