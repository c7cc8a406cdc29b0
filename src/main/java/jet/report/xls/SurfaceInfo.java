package jet.report.xls;

/**
* this class describes the feature of surface chart.<br>
* 图表组类的曲面图的特征
*/
public class SurfaceInfo extends ChartTypeInfo{

/**
* no color of surface<br>
* 曲面没有颜色
*/
public final static short NORMAL = 0;
/**
* color filling surface<br>
* 填充颜色的曲面
*/
public final static short FILLSUFACE = 1;

short style;
boolean contour;
/**
* 构造函数
* @param style short
* @param contour boolean
*/
public SurfaceInfo(short style,boolean contour){
	// Always built as a 3D chart with a fresh Info3D.
	super((short)0,true,new Info3D());
	// These are the same view values that setContour(true) applies; with contour false the
	// constructor leaves Info3D untouched.
	if(contour){
		info3D.setAnRot((short)0);
		info3D.setAnElev((short)90);
		info3D.setPcDist((short)0);
	}
	this.contour = contour;
	this.style = style;
}

public int getChartType(){
        return 8;
}

/**
* Returns style of the chart type.<br>
* 获取图表类型
* @return short
*/
public short getStyle(){
	return style;
}
/**
* Sets style of the chart<br>
* 设置图表的风格
* @param short
*/
public void setStyle(short style){
	this.style = style;
}

public boolean hasShadow(){
        return false;
}

/**
* Sets contour and change view angle of the chart bottom<br>
* 改变图表底部显示的角度
* @param contour boolean
*/
public void setContour(boolean contour){
	this.contour = contour;
	if(contour){
		info3D.setAnRot((short)0);
		info3D.setAnElev((short)90);
		info3D.setPcDist((short)0);
	}else{
		// Clearing contour always sets rotation 20, elevation 15 and distance 30, unlike the
		// constructor.
		info3D.setAnRot((short)20);
		info3D.setAnElev((short)15);
		info3D.setPcDist((short)30);
	}
}

/**
* Returns contour of the chart bottom.<br>
* 获取图表底部
* @return boolean
*/
public boolean getContour(){
	return contour;
}

int getFirstAxisSeriesNumber(){
        return getSeriesSize();
}

}
