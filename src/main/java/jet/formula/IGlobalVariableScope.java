package jet.formula;

/**
 * The report (0) or data container (1) scope a formula object is set to run in; the engine hands
 * one of each to the formula objects of a report.
 */
public interface IGlobalVariableScope {
}
