/*
 * Holds the fill settings of a chart area: either fore and back colors with a pattern and flag
 * bits, or a gradient, texture or pattern fill object. fillType records which fill is active: 0
 * for plain colors, 1 for gradient, 2 for texture and 3 for pattern. Choosing any fill object
 * resets pattern to 1 and clears every flag. Color setters register each color they accept with
 * the GlobalWorksheet passed in.
 */
package jet.report.xls;

import jet.export.excel.imp.xls.GradientInfo;
import jet.export.excel.imp.xls.PatternInfo;
import jet.export.excel.imp.xls.TextureInfo;

public class AreaFormatInfo
{
    public static final short NONE = 0;
    public static final short AUTOFORMAT = 1;
    private static final short ROUND = 2;
    short pattern;
    /**
     * Bit 1 is AUTOFORMAT and bit 2 is ROUND.
     */
    short flags;
    /**
     * -1 means no fore color has been set; setForeColor ignores -1, so the field stays -1 until a
     * real color arrives.
     */
    int foreColor = -1;
    int backColor;
    int fillType = 0;
    GradientInfo gradientInfo;
    PatternInfo patternInfo;
    TextureInfo textureInfo;
    public AreaFormatInfo()
    {
        pattern = 1;
    }
    /**
     * @param foreColor int
     * @param backColor int
     * @param pattern short
     * @param flags short
     * @param work GlobalWorksheet
     */
    public AreaFormatInfo(int foreColor,int backColor,short pattern,short flags,GlobalWorksheet work)
    {
        // setForeColor may clear AUTOFORMAT, but the flags argument assigned afterwards replaces
        // all bits, so the caller's flags win. The back color is registered even when it is -1,
        // unlike in setBackColor.
        setForeColor(foreColor,work);
        this.backColor = backColor;
        work.addColor(backColor);
        this.pattern = pattern;
        this.flags = flags;
    }

        public AreaFormatInfo(GradientInfo info){
            fillType = 1;
            gradientInfo = info;
            pattern = 1;
            flags = 0;
        }

        public AreaFormatInfo(PatternInfo info){
            fillType = 3;
            patternInfo = info;
            pattern = 1;
            flags = 0;
        }

        public AreaFormatInfo(TextureInfo info){
            fillType = 2;
            textureInfo = info;
            pattern = 1;
            flags = 0;
        }
    public void setPattern(short pattern)
    {
        this.pattern = pattern;
    }
    public short getPattern()
    {
        return pattern;
    }
    public boolean isAutoFormat()
    {
        return (flags&AUTOFORMAT) == AUTOFORMAT;
    }
    void setAutoFormat(boolean b)
    {
        // Sets or clears bit 1 only: flags 3 with false gives 3 & ~1 = 2, so ROUND is kept.
        flags= (short)(b? flags | AUTOFORMAT:flags & ~AUTOFORMAT);
    }
    public void setForeColor(int foreColor,GlobalWorksheet work)
    {
        // Passing -1 leaves the color, the flags and the worksheet colors unchanged.
        if(foreColor != -1)
        {
            setAutoFormat(false);//如果设置颜色那么自动不能再自动匹配
            this.foreColor = foreColor;
            work.addColor(foreColor);
        }
    }
    public void setRound(boolean flag)
    {
        flags = (short)(flag?flags|ROUND:flags&~ROUND);
    }
    public int getForeColor()
    {
        return foreColor;
    }
    public void setBackColor(int backColor,GlobalWorksheet work)
    {
        if(backColor != -1)
        {
            this.backColor = backColor;
            work.addColor(this.backColor);
        }
    }
    public int getBackColor()
    {
        return backColor;
    }

       /**
        * Applies the same reset as the gradient constructor. Earlier fill objects stay set, so
        * only fillType says which one applies.
        */
       public void setGradientInfo(GradientInfo info){
            fillType = 1;
            this.gradientInfo = info;
            pattern = 1;
            flags = 0;
        }
       public GradientInfo getGradientInfo(){
            return gradientInfo;
        }

        public void setPatternInfo(PatternInfo info){
            fillType = 3;
            this.patternInfo = info;
            pattern = 1;
            flags = 0;
        }
       public PatternInfo getPatternInfo(){
            return patternInfo;
        }

        public void setTextureInfo(TextureInfo info){
            fillType = 2;
            this.textureInfo = info;
            this.pattern = 1;
            flags = 0;
        }
       public TextureInfo getTextureInfo(){
            return textureInfo;
        }
}
