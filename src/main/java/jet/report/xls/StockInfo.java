package jet.report.xls;

/**
* this class describes the feature of stock chart.<br>
* 图表组类的股价图的特征
*/
public class StockInfo extends ChartTypeInfo{

/**
* add drop lines <br>
* 垂直线
*/
public final static short DROPLINE = 0;
/**
*  add high-low lines <br>
* 高下线
*/
public final static short HILOLINE = 1;
/**
* add series lines <br>
* 序列线
*/
public final static short SERIESLINE = 2;

/**
* no mark style<br>
* 没有标记类型
*/
public final static short NONE = 0;
/**
* square mark style<br>
* 方形标记
*/
public final static short SQUARE = 1;
/**
* Diamond mark style<br>
* 菱形标记
*/
public final static short DIAMOND = 2;
/**
* Triangle mark style<br>
* 三角形标记 
*/
public final static short TRIANGLE = 3;
/**
* <b>X</b> mark style<br>
* <b>X</b>标记类型
*/
public final static short X = 4;
/**
* star mark style<br>
* *标记类型
*/
public final static short STAR = 5;
/**
* DOWJONES mark style<br>
* DOWJONES标记类型
*/
public final static short DOWJONES = 6;
/**
* deviation mark style<br>
* 偏差标记类型
*/
public final static short DEVIATION = 7;
/**
* circle mark style<br>
* 环形标记类型
*/
public final static short CIRCLE = 8;
/**
* plus sign mark style <br>
* 加号标记类型
*/
public final static short PLUSSIGN = 9;

/**
 * Line style, expected to be DROPLINE, HILOLINE or SERIESLINE; the mark style uses the separate
 * NONE to PLUSSIGN codes, which reuse the numbers 0 to 2.
 */
private short style;
private short markStyle;

/**
* 构造函数
* @param g short [jet.report.xls.ChartGroup]
* @param s boolean
* @param i3d jet.report.xls.Info3D
* @param style short [jet.report.xls.StockLine]
*/
public StockInfo(short g,boolean s,Info3D i3d,short style){
	super(g,s,i3d);
    this.style = style;
	// The mark style always starts as NONE, and the style argument is stored without a range
	// check.
	this.markStyle = 0;
}

public int getChartType()
{
	// This is the fixed chart type code for stock charts; SurfaceInfo returns 8 for its own type.
	return 13;
}

/**
* Returns style of the chart type.<br>
* 获取图表类型的风格
* @return short
*/
public short getStyle(){
	return style;
}
/**
* Sets line style of the chart<br>
* 设置线形图的风格
* @param short
*/
public void setStyle(short style){
	this.style = style;
}

/**
* Returns mark style of the chart type.<br>
* 获取图表类型的标记风格
* @return short
*/
public short getMarkStyle(){
	return this.markStyle;
}

/**
* Sets mark style of the chart<br>
* 设置图表的标记风格
* @param short
*/
public void setMarkStyle(short markStyle){
	// Any short is accepted; nothing limits it to NONE through PLUSSIGN.
	this.markStyle = markStyle;
}

public boolean hasShadow(){
        return false;
}

int getFirstAxisSeriesNumber(){
        // Every series counts toward the first axis.
        return getSeriesSize();
}

}
