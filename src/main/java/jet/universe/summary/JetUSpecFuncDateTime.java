/*
 * Holds the settings for grouping summary values by date and time. Each setting (unit, bench
 * point, zone offset, first day of week) is a JetNumber or JetString property registered on this
 * object under a string name. The constructor also replaces the inherited interval count and type
 * with this kind's defaults. getSimpleDesc passes the unit and interval count to SumrySpecKeyTool
 * for a text description. isSimilar and the static name-to-index table both work over the same set
 * of property names.
 */
package jet.universe.summary;

import java.util.Calendar;
import java.util.TimeZone;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SumrySpecKeyTool;

/**
 * Unit codes 1, 2, 5, 10, 12 and 13 are the same numbers as java.util.Calendar's YEAR, MONTH,
 * DATE, HOUR, MINUTE and SECOND fields. Codes 20 to 24 lie outside that range.
 */
public class JetUSpecFuncDateTime extends JetUSpecFuncInfo
{

    /** 年 */
    public final static int YEAR = 1;

    /** 月 */
    public final static int MONTH = 2;

    /** 日 */
    public final static int DATE = 5;

    /** 时 */
    public final static int HOUR = 10;

    /** 分 */
    public final static int MINUTE = 12;

    /** 秒 */
    public final static int SECOND = 13;

    /** 半年 */
    public final static int HALFYEAR = 20;

    /** 半月 */
    public final static int HALFMONTH = 21;

    /** 季度 */
    public final static int QUATER = 22;

    /**
     * Unit code for a two-week period.
     */
    public final static int BIWEEK = 23;

    /** 自然周 */
    public final static int WEEK = 24;


    /**
     * 星期天
     */
    public final static int SUNDAY = Calendar.SUNDAY;

    /**
     * 星期一
     */
    public final static int MONDAY = Calendar.MONDAY;

    /**
     * 星期二
     */
    public final static int TUESDAY = Calendar.TUESDAY;

    /**
     * 星期三
     */
    public final static int WEDNESDAY = Calendar.WEDNESDAY;

    /**
     * 星期四
     */
    public final static int THURSDAY = Calendar.THURSDAY;

    /**
     * 星期五
     */
    public final static int FRIDAY = Calendar.FRIDAY;

    /**
     * 星期六
     */
    public final static int SATURDAY = Calendar.SATURDAY;


    /**
     * 普通构造方法
     */
    public JetUSpecFuncDateTime()
    {
        // These override the inherited interval count and type. The default interval is "1" and
        // the type code is 2, the same value getType returns.
        interNum = new JetString(this, "InterNum", "1");
        type = new JetNumber(this, "Type", 2);
    }

    /**
     * 单位: 年, 自然季度等
     */
    public JetNumber unit = new JetNumber(this, "Unit", JetUSpecFuncDateTime.SECOND);

    /**
     * 时间基准点
     */
    public JetString bechPoint = new JetString(this, "BenchPoint", Long.toString(-2206339552000L));

    /**
     * 用户指定的时区间差
     */
    public JetNumber zoneOffset = new JetNumber(this, "ZoneOffset", 0);


    /**
     * 对与自然星期，指定第一天是那一天
     */
    public JetNumber firstDayOfWeek = new JetNumber(this, "firstDayOfWeek", SUNDAY);

    /**
     * 获取汇总到的时间单位
     * @return 时间单位
     */
    public int getUnit()
    {
        // Returns the stored unit code, which defaults to SECOND (13).
        return unit.get();
    }

    /**
     * @param unit the unit to set
     */
    public void setUnit(int unit)
    {
        this.unit.set(unit);
    }

    /**
     * 获取计算基准点
     * @return 基准点时间
     */
    public String getBenchPoint()
    {
        // Returns the stored bench point string without parsing or checking it.
        return bechPoint.get();
    }

    /**
     * @param bechPoint the bechPoint to set
     */
    public void setBenchPoint(String bechPoint)
    {
        this.bechPoint.set(bechPoint);
    }


    /**
     * 客户端时间时区设置信息
     * @return 分钟
     */
    public int getZoneOffset()
    {
        // The offset comes from the JVM default time zone, not from the zoneOffset property.
        // getRawOffset gives milliseconds without daylight saving, so UTC+8 gives 28800000 / 1000
        // / 60 = 480 minutes.
        TimeZone tz = TimeZone.getDefault();
        return (int) (tz.getRawOffset() / 1000 / 60);
    }

    /**
     * 设置时区间差
     * @param zoneOffset
     */
    public void setZoneOffset(int zoneOffset)
    {
        this.zoneOffset.set(zoneOffset);
    }

    public void setfirstDayOfWeek(int firstDayOfWeek)
    {
        this.firstDayOfWeek.set(firstDayOfWeek);
    }

    public int getfirstDayOfWeek()
    {
        return firstDayOfWeek.get();
    }


    /**
     * 获取汇总函数的类型编号
     *
     * @return
     */
    public int getType()
    {
        // A constant, kept equal to the default of the "Type" property set in the constructor.
        return 2;
    }



    /**
     * 获取简单的描述信息
     * @return
     * @throws DSException
     */
    public String getSimpleDesc() throws DSException
    {
        // May throw DSException from SumrySpecKeyTool. The description depends only on the unit
        // and the interval count.
        return SumrySpecKeyTool.getDateDesc(getUnit(), getInterNum());
    }


    /**
     * 进行对象比较
     * @param obj
     * @return
     */
    public boolean isSimilar(JetUSpecFuncDateTime obj)
    {
        // The inherited properties are checked first, then each date-specific property. The first
        // mismatch returns false, so a new property must be added both here and to indexMap.
        if (!super.isSimilar(obj))
        {
            return false;
        }

        if (!unit.equal(obj.unit))
        {
            return false;
        }

        if (!bechPoint.equal(obj.bechPoint))
        {
            return false;
        }

        if (!zoneOffset.equal(obj.zoneOffset))
        {
            return false;
        }

        if (!firstDayOfWeek.equal(obj.firstDayOfWeek))
        {
            return false;
        }

        return true;
    }

    //定义常量索引表
    private static final java.util.HashMap indexMap = new java.util.HashMap(7);

    /**
     * The indices give the fixed order in which properties are compared. Every property name
     * registered on this class, including the inherited "Type", "InterNum" and "OtherName", needs
     * an entry with a distinct index from 0 to 6.
     */
    static
    {
        indexMap.put("Type", new Integer(0));
        indexMap.put("Unit", new Integer(1));
        indexMap.put("firstDayOfWeek", new Integer(2));
        indexMap.put("ZoneOffset", new Integer(3));
        indexMap.put("InterNum", new Integer(4));
        indexMap.put("BenchPoint", new Integer(5));
        indexMap.put("OtherName", new Integer(6));
    }

    /**
     * 获取内部属性索引表，在属性比较的时候，为了保持原来的顺序要比较，需要这个表；不同的子类必须重写这个方法
     * @return
     */
    public java.util.HashMap getIndecialMap()
    {
        // Returns the shared static map, so a caller that changes it changes it for every instance
        // of this class.
        return indexMap;
    }

}
