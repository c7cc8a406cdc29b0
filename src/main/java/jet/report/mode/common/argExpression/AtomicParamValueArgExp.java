package jet.report.mode.common.argExpression;

/**
 * An argument that carries a value, with the data type of that value.
 */
public interface AtomicParamValueArgExp extends AtomicParamArgExp
{
  Object getValue();

  /**
   * getValue returns an Object, so read the data type before casting the value.
   */
  int getValueDataType();

  /** @return the value as text */
  String valueToTexture();
}
