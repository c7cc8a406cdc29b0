package jet.convert;

/**
 * Marks a property of the kind its name says for the template converters.
 */
public interface CustomerPropInfo {
}
