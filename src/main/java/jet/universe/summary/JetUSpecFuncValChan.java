/*
 * Holds the settings for grouping numbers by how their values change. The constructor sets an
 * interval default of "5" and type code 3, and the class adds one boolean property, increase,
 * which defaults to true. getSimpleDesc passes the value-change flag and the increase flag to
 * SumrySpecKeyTool. isSimilar adds the increase check to the inherited comparison, and the static
 * table fixes the comparison order of the four property names.
 */
package jet.universe.summary;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.SumrySpecKeyTool;

public class JetUSpecFuncValChan extends JetUSpecFuncInfo
{

    /**
     * 构造方法
     *
     */
    public JetUSpecFuncValChan()
    {
        // Replaces the inherited interval count and type with "5" and 3. Type 3 matches getType.
        interNum = new JetString(this, "InterNum", "5");
        type = new JetNumber(this, "Type", 3);
    }

    /**
     * 是否为增值
     */
    public JetBoolean increase = new JetBoolean(this, "Increase", true);

    /**
     * 获取是否为增值
     *
     * @return
     */
    public boolean getIncrease()
    {
        return increase.get();
    }

    /**
     * 设置是否为增值
     *
     * @param increase
     */
    public void setIncrease(boolean increase)
    {
        this.increase.set(increase);
    }

    /**
     * 获取汇总函数的类型编号
     *
     * @return
     */
    public int getType()
    {
        // A constant, kept equal to the default of the "Type" property.
        return 3;
    }

    /**
     * 获取简单的描述信息
     *
     * @return
     */
    public String getSimpleDesc()
    {
        // The first argument, true, marks this as value-change grouping, unlike JetUSpecFuncNum's
        // false. The second passes the current increase setting.
        return SumrySpecKeyTool.getNumberDesc(true, getIncrease(), getInterNum());
    }

    /**
     * 进行对象比较
     * @param obj
     * @return
     */
    public boolean isSimilar(JetUSpecFuncValChan obj)
    {
        // Compares the inherited properties, then the increase flag.
        if (!super.isSimilar(obj))
        {
            return false;
        }

        if (!increase.equal(obj.increase))
        {
            return false;
        }

        return true;
    }

    //定义常量索引表
    private static final java.util.HashMap indexMap = new java.util.HashMap(4);

    /**
     * Four property names with distinct indices from 0 to 3. Increase sits between Type and
     * InterNum.
     */
    static
    {
        indexMap.put("Type", new Integer(0));
        indexMap.put("Increase", new Integer(1));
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
