package jet.report.filter.tuple;

/**
 * 条件表达式：以比较运算连接变量或计算表达式。
 */
public abstract class JetConditionExpression extends JetBooleanExpression {
}
