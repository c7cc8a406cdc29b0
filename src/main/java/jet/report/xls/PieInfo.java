/*
 * Holds a pie chart's settings on top of ChartTypeInfo: a style bit field, a start angle, a donut
 * hole size, an exploded percent and four data-label flags. getDataLabel folds the four flags into
 * one short code. Bit 0 of style is the shadow flag, and it is reported only for charts that are
 * not 3D.
 */
package jet.report.xls;

import com.mirevo.util.JRLog;

public class PieInfo extends ChartTypeInfo {
    public static final short NORMAL = 0; //不扩展
    public static final short  SHOWLDRLINES = 2; //扩展，显示标示线
    short style;
    short anStart = 0; //于正 y 轴所成的角度:0~360度
    short pcDonut = 0;//mindonutHole~maxdonutHole(0~89)
    short explodedPercent; //扩展的百分比:0~400 perhaps 100

    /**
     * Delegates to the four-argument constructor, and subtype takes no part in the result.
     */
    public PieInfo(short subtype,boolean is3D, Info3D info3D,short style,short explodedPercent) {
        this(is3D, info3D, style, explodedPercent);
    }
    public PieInfo(boolean is3D, Info3D info3D,short style,short explodedPercent) {
        super((short)0,is3D, info3D);
        this.style = style;
        this.explodedPercent = explodedPercent;
    }

    private boolean showSeriesName = false;
    private boolean showCategoryName = false;
    private boolean showValue = false;
    private boolean showPercent = false;
    public void setShowSeriesName(boolean show){
        showSeriesName = show;
    }
    boolean isShowSeriesName(){
        return showSeriesName;
    }
    public void setShowCategoryName(boolean show){
        showCategoryName = show;
    }
    boolean isShowCategoryName(){
        return showCategoryName;
    }

    public void setShowValue(boolean show){
        showValue = show;
    }
    boolean isShowValue(){
        return showValue;
    }
    public void setShowPercent(boolean show){
        showPercent = show;
    }
    boolean isShowPercent(){
        return showPercent;
    }
    /**
     * Percent takes precedence. With percent set, the code is 0x16 only when category name is also
     * set and neither value nor series name is; every other percent case gives 0x02. Without
     * percent, category alone gives 0x10, value with or without category gives 0x01, and series
     * name alone gives 0, the same as no flag.
     */
    public short getDataLabel(){
        short s = 0;
        if(isShowPercent()){
            if(isShowCategoryName()){
                if(isShowValue() || isShowSeriesName()){
                    s = 0x02;
                }else{
                    s = 0x16;
                }
            }else{
                s = 0x02;
            }
        }else{
            if(isShowCategoryName()){
                if(isShowValue()){
                    s = 0x01;
                }else{
                    s = 0x10;
                }
            }else if(isShowValue()){
                s = 0x01;
            }else if(isShowSeriesName()){
                s = 0x00;
            }else{
                s = 0x00;
            }
        }
        return s;
    }

    public int getChartType(){
        return 1;
    }

    public short getAnStart() {
        return anStart;
    }

    public void setAnstart(short anstart) {
        this.anStart = anstart;
    }

    public short getPcDonut() {
        return pcDonut;
    }

    public void setPcDonut(short pcDonut) {
        this.pcDonut = pcDonut;
    }
    /**
     * 用法：<br>
     * 配置后返回该style如果同时配置了对触的扩展，则应该进行配置,位运算 & 判断
     */
    public short getStyle() {
        return style;
    }

    public void setStyle(short style) {
        this.style = style;
    }

    public short getExplodedPercent() {
        return explodedPercent;
    }

    public void setExplodedPercent(short explodedPercent) {
        this.explodedPercent = explodedPercent;
    }
    public boolean hasShadow() {
        // Shadow is bit 0 of style, and a 3D chart reports false whatever that bit holds.
        if(!is3D){
            return (style & 1) == 1;
        }else{
            return false;
        }
    }
    /**
     * 注意:3D charttype没有阴影的设置，这两者是互斥的
     * @param b boolean
     */
    public void setHasShadow(boolean b){
        // style & -2 clears bit 0, so style 3 with false becomes 2. The bit is changed even for a
        // 3D chart, where the only other effect is a logged error.
        this.style =  (style = (short) (b?style | 1:style&-2));
        if(is3D){
            if(JRLog.isError(2))
                JRLog.error(2,
                            new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
        }
    }

    /**
     * Counts every series from getSeriesSize as belonging to the first axis.
     */
    int getFirstAxisSeriesNumber(){
        //perhaps only one series in pie-chart
        return getSeriesSize();
    }
}
