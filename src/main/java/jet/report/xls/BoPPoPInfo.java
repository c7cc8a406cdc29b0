package jet.report.xls;

//ChartTypeInfo分类图
public class BoPPoPInfo extends ChartTypeInfo {

    //type
    public static final byte NORMALPIE = 0;
    public static final byte PIEOFPIE = 1;
    public static final byte BAROFPIE = 2;

    //split type
    private static final short SPLIT_TYPE_POSITION = 0;//拖过位置
    private static final short SPLIT_TYPE_VALUE = 1;//超出值
    private static final short SPLIT_TYPE_PERCENT = 2;//低于值

    byte style; //0-normal pie;1-pie of pie;2-bar of pie
    byte autoSplit;//是否自动拆分
    short splitType;//bopop options
    short splitPos;//prosition of last treated as secondary
    short splitPercent;//below for second
    short pie2Size;//pie of pie:size if the secondary axis as a percentage of the primary
    //bar of pie:size of the secondary axis,绘图区域的百分比

    short gap;//second space and primary space gap width
    short shadow;

    double splitValue;


    public BoPPoPInfo(short index, boolean cat, Info3D info3d,
                      byte style) {
        super(index, cat, info3d);
        this.style = style;

        // Defaults: automatic split by position, with the last 2 points going to the secondary
        // chart, a 33 percent threshold, a secondary size of 75 and a gap of 100.
        autoSplit = 1;
        splitType = 0;
        this.splitPos = 2;
        splitPercent = 33;
        pie2Size = 75;
        gap = 100;
    }


    public int getChartType() {
        return 9;
    }


    //是否自动拆分
    public boolean isAutoSplit() {
        return autoSplit == 1;
    }


    public void setAutoSplit(boolean switch_) {
        autoSplit = (byte) (switch_ ? 1 : 0);
    }


    public boolean hasShadow() {
        return shadow == 1 ? true : false;
    }


    public void setShadow(boolean switch_) {
        shadow = (short) (switch_ ? 1 : 0);
    }


    short getSplitType() {
        return splitType;
    }


    private void setSplitType(short splitType) {
        this.splitType = splitType;
    }


    //拆分位置
    public short getSplitPos() {
        return splitPos;
    }


    //设定拆分位置
    public void setSplitPos(short splitPos) {
        // Each split setter also switches splitType, so the most recent setter call decides which
        // split criterion is in effect.
        this.splitPos = splitPos;
        setSplitType(SPLIT_TYPE_POSITION);
    }


    //由百分比拆分
    public short getSplitPercent() {
        return splitPercent;
    }


    //设定拆分百分比
    public void setSplitPercent(short splitPer) {
        // Stored as given; no range check on the percentage.
        this.splitPercent = splitPer;
        setSplitType(SPLIT_TYPE_PERCENT);
    }


    public short getPie2Size() {
        return pie2Size;
    }


    public void setPie2Size(short pie2Size) {
        this.pie2Size = pie2Size;
    }


    public short getGap() {
        return gap;
    }


    public void setGap(short gap) {
        this.gap = gap;
    }


    public double getSplitValue() {
        return splitValue;
    }


    //由值拆分
    public void setSplitValue(double splitValue) {
        // Unlike position and percent, this value has no default set in the constructor, so it
        // stays 0.0 until set.
        this.splitValue = splitValue;
        setSplitType(SPLIT_TYPE_VALUE);
    }


    //bopop图表的类型
    public short getStyle() {
        return (short) style;
    }


    public void setStyle(byte style) {
        this.style = style;
    }


    //parent series size
    int getFirstAxisSeriesNumber() {
        return this.getSeriesSize();
    }
}
