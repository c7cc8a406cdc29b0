package jet.report.filter.tuple;

/**
 * 条件表达式（比较、为空、区间）的基类
 */
public abstract class JetConditionExpression extends JetBooleanExpression {
}
