package jet.exception;

import jet.JException;

/**
 * Thrown when formulas refer to each other in a ring, so none of them can be computed first.
 */
public class FormulaRingException extends JException {
}
