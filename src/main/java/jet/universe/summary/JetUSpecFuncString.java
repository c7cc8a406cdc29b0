/*
 * Holds the settings for grouping string values. The settings are a direction (FIRST or LAST), a
 * stuff string with a single-space default, a case-sensitivity flag and a rule for comparing group
 * names. Each setting is a named JetNumber, JetString or JetBoolean property on this object.
 * getSimpleDesc describes the grouping from the direction and the interval count. isSimilar checks
 * the inherited properties and then these four, and the static index table fixes the comparison
 * order.
 */
package jet.universe.summary;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.SumrySpecKeyTool;

public class JetUSpecFuncString extends JetUSpecFuncInfo
{


    /**
     * 构造方法
     */
    public JetUSpecFuncString()
    {
        // Replaces the inherited interval count and type with "1" and 1. Type 1 matches getType.
        interNum = new JetString(this, "InterNum", "1");
        type = new JetNumber(this, "Type", 1);
    }


    /**
     * 按顺序取
     */
    public final static int FIRST = 1;

    /**
     * 按逆序取
     */
    public final static int LAST = 2;

    /**
     * 两个列的排序将按默认顺序，即首先按长度，然后按大小写。
     */
    public final static int GROUPNAME_DEFAULT = 1;

    /**
     * 两个列的排序都将转换成大写字符串后，再排序,
     */
    public final static int GROUPNAME_TOUPPERCASE = 2;

    /**
     * 两个列的排序都将转换成小写字符串后，再排序。
     */
    public final static int GROUPNAME_TOLOWERCASE = 3;

    /**
     * Expected values are FIRST (1) or LAST (2). The setter stores any int without checking it.
     */
    public JetNumber direType = new JetNumber(this, "Direction", FIRST);

    /**
     * 向用户返回前后几个字符构成的字符串
     *
     * @return
     */
    public String getStuff()
    {
        // Returns the value of the stuff field, whose initializer runs before the constructor body
        // even though it is declared further down.
        return stuff.get();
    }

    /**
     * 设定用户选中的汇总字符串，默认值为单个半角的空格字符
     *
     */
    public void setStuff(String stuff)
    {
        this.stuff.set(stuff);
    }

    /**
     * 是否区分大小写
     *
     * @return
     */
    public boolean getCaseSensitive()
    {
        return caseSensitive.get();
    }

    /**
     * 设定数据库引擎汇总时是否需要区分大小写
     *
     * @param s
     */
    public void setCaseSensitive(boolean s)
    {
        caseSensitive.set(s);
    }

    /**
     * 获取分组汇总时，对字符串列的比较规则
     *
     * @return
     */
    public int getConvertGroupName()
    {
        return conGrpName.get();
    }

    /**
     * 设定分组汇总时，对字符串列的比较规则
     *
     */
    public void setConvertGroupName(int _conGrpName)
    {
        this.conGrpName.set(_conGrpName);
    }

    /**
     * The default is String.valueOf(' '), a string holding one space.
     */
    public JetString stuff = new JetString(this, "Stuff", String.valueOf(' '));

    /**
     * Off by default, so summaries ignore case unless this is set.
     */
    public JetBoolean caseSensitive = new JetBoolean(this, "CaseSensitive", false);

    /**
     * The default is GROUPNAME_TOUPPERCASE (2), not GROUPNAME_DEFAULT. Expected values are 1 to 3.
     */
    public JetNumber conGrpName = new JetNumber(this, "ConvertGroupName", GROUPNAME_TOUPPERCASE);

    /**
     * 获取用户指定的汇总方向
     *
     * @return
     */
    public int getDirection()
    {
        return direType.get();
    }

    /**
     * 设定汇总的方向
     *
     */
    public void setDirection(int dtype)
    {
        this.direType.set(dtype);
    }


    /**
     * 获取汇总函数的类型编号
     *
     * @return
     */
    public int getType()
    {
        // A constant, kept equal to the default of the "Type" property.
        return 1;
    }

    /**
     * 获取简单的描述信息
     *
     * @return
     */
    public String getSimpleDesc()
    {
        // Only the direction and the interval count go into the description. Stuff, case
        // sensitivity and the group-name rule do not change it.
        return SumrySpecKeyTool.getStringDesc(this.getDirection(), this.getInterNum());
    }

    /**
     * 进行对象比较
     *
     * @param obj
     * @return
     */
    public boolean isSimilar(JetUSpecFuncString obj)
    {
        // Checks the inherited properties first, then direction, stuff, case sensitivity and
        // group-name rule, and returns false at the first mismatch.
        if (!super.isSimilar(obj))
        {
            return false;
        }

        if (!direType.equal(obj.direType))
        {
            return false;
        }

        if (!stuff.equal(obj.stuff))
        {
            return false;
        }

        if (!caseSensitive.equal(obj.caseSensitive))
        {
            return false;
        }

        if (!conGrpName.equal(obj.conGrpName))
        {
            return false;
        }

        return true;
    }


    //定义常量索引表
    private static final HashMap indexMap = new HashMap(7);

    /**
     * The indices do not follow the declaration order: ConvertGroupName is compared first (0) and
     * Stuff last (6). All seven property names need distinct indices.
     */
    static
    {
        indexMap.put("ConvertGroupName", new Integer(0));
        indexMap.put("Direction", new Integer(1));
        indexMap.put("Type", new Integer(2));
        indexMap.put("InterNum", new Integer(3));
        indexMap.put("OtherName", new Integer(4));
        indexMap.put("CaseSensitive", new Integer(5));
        indexMap.put("Stuff", new Integer(6));
    }

    /**
     * 获取内部属性索引表，在属性比较的时候，为了保持原来的顺序要比较，需要这个表；不同的子类必须重写这个方法
     *
     * @return
     */
    public HashMap getIndecialMap()
    {
        return indexMap;
    }

}
