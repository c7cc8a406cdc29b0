package jet.lc.logic;

/**
 * The operations on library components (creating them, converting them to report sets, keeping
 * their parameter controls in step with their body).
 */
public interface LCObjectLogic {
}
