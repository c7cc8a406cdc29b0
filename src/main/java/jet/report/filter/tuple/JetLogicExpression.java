package jet.report.filter.tuple;

/**
 * 逻辑表达式（非、与、或）的基类
 */
public abstract class JetLogicExpression extends JetBooleanExpression {
}
