package jet.naming;

/**
 * Marks a class that holds the integer codes of enumerated property values, such as
 * EnumerationConstant.
 */
public interface IntPropValueConstant {
}
