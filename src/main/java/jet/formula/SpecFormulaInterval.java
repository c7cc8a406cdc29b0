package jet.formula;

/**
 * A special group formula that puts the values of a field into intervals.
 */
public abstract class SpecFormulaInterval extends SpecFormulaInfo {
}
