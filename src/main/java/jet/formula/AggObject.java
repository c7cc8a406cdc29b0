package jet.formula;

import jet.connect.DbValue;

/**
 * 保存聚集对象的类，可以通过调用方法取到该对象的聚集结果。
 * @see #getAggValue( AggDesc aggDesc ) 方法getAggValue获得聚集结果
 * @see #setFormulaValue( int code, DbValue formulaValue ) 公式结果缓存在当前聚集对象中。
 */
public interface AggObject
{

    /**
     * 根据聚集的标识号和pass来获取对应的聚集结果
     * @param name 聚集的名称
     * @param pass 聚集的pass
     * @return 聚集结果，该方法保证如果名称和pass确定的聚集是一个错误的枚举值,
     * 该方法将返回null,保证没有异常
     */
    public DbValue getAggValue(int name, int pass);

    /*
     * 根据聚集的名称获取聚集的结果
     * @param aggDesc 聚集说明，包含聚集的字段名，分组名，聚集名称
     * @return 聚集说明对应的结果
     */
    public DbValue getAggValue(AggDesc aggDesc);

    /**
     * Caches a formula result on this object under the given index.
     */
    public void setFormulaValue(int index, DbValue formulaVal);
}
