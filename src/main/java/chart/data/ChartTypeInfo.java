package chart.data;

/**
 * The chart type codes. A code holds four parts: the primary type in its low byte (0 bar, 1
 * bench, 2 line, 3 area, 4 pie, 5 radar, 6 gauge, 7 3D surface, 8 scatter, 9 bubble, 10 stock,
 * 11 bullet), the sub type (multiples of 256, for example 256 for the percent kind), the effect
 * (4096 for the 3D look) and the series type, which tells how many values a point has (0 one,
 * 65536 two, 131072 three, 196608 four).
 */
public class ChartTypeInfo
{
    /**
     * Example: V4 | 0x10A = 0x3010A splits into primary type 0x0A (stock), sub type 0x100, effect
     * 0 and series type 0x30000 (four values a point).
     */
    public static final int PRIM_MASK = 0xFF;
    public static final int SUB_MASK = 0xF00;
    public static final int EFFECT_MASK = 0xF000;
    public static final int SERIES_MASK = 0xF0000;

    /**
     * Each of these lies within one mask only, so or-ing them with a primary and sub type loses
     * nothing when the code is split again.
     */
    private static final int E3D = 0x1000;
    private static final int V2 = 0x10000;
    private static final int V3 = 0x20000;
    private static final int V4 = 0x30000;

    /** The built-in chart types, by primary type. */
    public static final int BUILTINTYPES[][] = {
        {0x200, 0x000, 0x100, E3D | 0x200, E3D | 0x000, E3D | 0x100, E3D | 0x300},
        {0x201, 0x001, 0x101, E3D | 0x201, E3D | 0x001, E3D | 0x101, E3D | 0x301},
        {0x002, 0x102, 0x302, E3D | 0x202},
        {0x003, 0x103, 0x303, E3D | 0x003, E3D | 0x103, E3D | 0x203},
        {0x004, 0x104},
        {0x005, 0x105, 0x205, E3D | 0x005, E3D | 0x105, E3D | 0x205},
        {0x006, 0x106, 0x206},
        {E3D | 0x007, E3D | 0x107, E3D | 0x207},
        {V2 | 0x008, V2 | 0x108, V2 | 0x208},
        {V3 | 0x009},
        {V4 | 0x00A, V4 | 0x10A, V4 | 0x20A},
        {0x00B}
    };

    public static int getPrimType(int type)
    {
        return type & PRIM_MASK;
    }

    public static int getSubType(int type)
    {
        return type & SUB_MASK;
    }

    public static int getEffect(int type)
    {
        return type & EFFECT_MASK;
    }

    public static int getSeriesType(int type)
    {
        return type & SERIES_MASK;
    }
}
