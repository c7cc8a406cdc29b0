package jet.report.filter.tuple;

/**
 * 布尔表达式：逻辑表达式与条件表达式的基类，其值为真或假。
 */
public abstract class JetBooleanExpression extends JetTupleExpression {
}
