package jet.report.mode.common.argExpression;

/**
 * An argument of an atomic action's parameter: a constant, a column, a reference, a keyword or a
 * report object, told apart by getArgumentExpType().
 */
public interface AtomicParamArgExp
{
  int getArgumentExpType();

  /**
   * isEquals, with an s, compares arguments. Actions and parameters use isEqual.
   */
  boolean isEquals(AtomicParamArgExp argExp);
}
