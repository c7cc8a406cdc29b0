/*
 * Reduces a Color's packed ARGB value to its low 24 RGB bits.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

/**
 * 内部工具类
 */
public class Tool {



    public static int getColorRGB( Color c ) {
        return c.getRGB() & 0xFFFFFF;
    }

}
