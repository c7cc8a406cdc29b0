/*
 * Holds the settings for grouping numbers into fixed-size ranges. The constructor sets an interval
 * default of "5" and type code 4, and the class adds one integer start point property. isSimilar
 * extends the inherited comparison with the start point. The static index table fixes the order
 * for comparing the four properties.
 */
package jet.universe.summary;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.SumrySpecKeyTool;

public class JetUSpecFuncNum extends JetUSpecFuncInfo
{

    /**
     * 构造方法
     *
     */
    public JetUSpecFuncNum()
    {
        // Replaces the inherited interval count and type with this kind's defaults, "5" and 4.
        // Type 4 matches getType.
        interNum = new JetString(this, "InterNum", "5");
        type = new JetNumber(this, "Type", 4);
    }

    /**
     * 起始点的设定
     */
    public JetNumber startPoint = new JetNumber(this, "StartPoint", 0);

    /**
     * 获取起始点
     *
     * @return
     */
    public int getStartPoint()
    {
        return startPoint.get();
    }

    /**
     * 设置起始点
     *
     * @param startPoint
     */
    public void setStartPoint(int startPoint)
    {
        this.startPoint.set(startPoint);
    }

    /**
     * 获取汇总函数的类型编号
     *
     * @return
     */
    public int getType()
    {
        // A constant, kept equal to the default of the "Type" property.
        return 4;
    }

    /**
     * 获取简单的描述信息
     *
     * @return
     */
    public String getSimpleDesc()
    {
        // Both flags are false here, whereas JetUSpecFuncValChan passes true plus its increase
        // flag. That is how SumrySpecKeyTool tells plain ranges from value-change grouping.
        return SumrySpecKeyTool.getNumberDesc(false, false, getInterNum());
    }

    /**
     * 进行对象比较
     * @param obj
     * @return
     */
    public boolean isSimilar(JetUSpecFuncNum obj)
    {
        // The start point is compared only after the inherited properties match.
        if (!super.isSimilar(obj))
        {
            return false;
        }

        if (!startPoint.equal(obj.startPoint))
        {
            return false;
        }

        return true;
    }

    //定义常量索引表
    private static final java.util.HashMap indexMap = new java.util.HashMap(4);

    /**
     * Each of the four property names needs a distinct index from 0 to 3. The map's initial
     * capacity, 4, equals the number of entries.
     */
    static
    {
        indexMap.put("Type", new Integer(0));
        indexMap.put("StartPoint", new Integer(1));
        indexMap.put("InterNum", new Integer(2));
        indexMap.put("OtherName", new Integer(3));
    }

    /**
     * 获取内部属性索引表，在属性比较的时候，为了保持原来的顺序要比较，需要这个表；不同的子类必须重写这个方法
     * @return
     */
    public java.util.HashMap getIndecialMap()
    {
        return indexMap;
    }

}
