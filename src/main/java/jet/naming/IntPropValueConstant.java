package jet.naming;

/**
 * The integer codes of property values; EnumerationConstant holds them.
 */
public interface IntPropValueConstant {
}
