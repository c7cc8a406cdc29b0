package jet.report.filter.tuple;

/**
 * 逻辑表达式：以与、或、非连接布尔表达式。
 */
public abstract class JetLogicExpression extends JetBooleanExpression {
}
