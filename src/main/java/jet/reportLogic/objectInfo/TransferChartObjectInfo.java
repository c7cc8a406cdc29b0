/*
 * Carries a chart definition together with the settings used with it: category, series and motion
 * group infos, chart object properties, style sheet options, a dataset and a title field info.
 * Only the definition comes from the constructor. Every other field keeps its default until its
 * setter is called, and the methods only store and return values.
 */
package jet.reportLogic.objectInfo;

import chart.ChartDefinition;
import chart.properties.ChartPropertiesable;

import jet.reportset.DataSet;

public class TransferChartObjectInfo {
	private ChartDefinition chartDefinition;
	private GroupInfo categoryGpInfo;
	private GroupInfo seriesGpInfo;
	private GroupInfo motionGpInfo;
	private ChartPropertiesable chartObjectProps;

	/**
	 * The style sheet name returned until setCssName is called.
	 */
	private String cssName = "nullStyle*.css";
	private boolean urlCssName = false;
	private boolean inheritStyle = false;
	private boolean replaceCurrentStyle = false;
	
	private DataSet usedDataset;
	/**
	 * Written by setInheritDataSet, whose parameter is named needUpdate.
	 */
	private boolean inheritDataSet;

	private DisplayFieldInfo titleObjInfo;
	/**
	 * Starts true, so isTitleObjInfoUpdated reports true before any setter call; setTitleObjInfo
	 * leaves it unchanged.
	 */
	private boolean titleObjInfoUpdated = true;
	public TransferChartObjectInfo(ChartDefinition chartDef) {
		chartDefinition = chartDef;
	}
	public ChartDefinition getChartDefinition() {
		return chartDefinition;
	}
	public GroupInfo getCategoryGpInfo() {
		return categoryGpInfo;
	}
	public void setCategoryGpInfo(GroupInfo categoryGpInfo) {
		this.categoryGpInfo = categoryGpInfo;
	}
	public GroupInfo getSeriesGpInfo() {
		return seriesGpInfo;
	}
	public void setSeriesGpInfo(GroupInfo seriesGpInfo) {
		this.seriesGpInfo = seriesGpInfo;
	}
	public GroupInfo getMotionGpInfo() {
		return motionGpInfo;
	}
	public void setMotionGpInfo(GroupInfo motionGpInfo) {
		this.motionGpInfo = motionGpInfo;
	}
	public String getCssName() {
		return cssName;
	}
	public void setCssName(String cssName) {
		this.cssName = cssName;
	}
	public boolean isURLCSSName() {
		return urlCssName;
	}
	public void setURLCSSName(boolean urlCssName) {
		this.urlCssName = urlCssName;
	}
	public boolean isInheritStyle() {
		return inheritStyle;
	}
	public void setInheritStyle(boolean inheritStyle) {
		this.inheritStyle = inheritStyle;
	}
	public boolean isReplaceCurrentStyle() {
		return replaceCurrentStyle;
	}
	public void setReplaceCurrentStyle(boolean replaceCurrentStyle) {
		this.replaceCurrentStyle = replaceCurrentStyle;
	}
	public DataSet getUsedDataset() {
		return usedDataset;
	}
	public void setUsedDataset(DataSet usedDataset) {
		this.usedDataset = usedDataset;
	}
	public boolean isInheritDataSet() {
		return inheritDataSet;
	}
	public void setInheritDataSet(boolean needUpdate) {
		this.inheritDataSet = needUpdate;
	}
	public ChartPropertiesable getChartObjectProps() {
		return chartObjectProps;
	}
	public void setChartObjectProps(ChartPropertiesable chartObjProps) {
		this.chartObjectProps = chartObjProps;
	}
	public void setTitleObjInfo(DisplayFieldInfo titleObjInfo) {
		this.titleObjInfo = titleObjInfo;
	}
	public void setTitleObjInfoUpdated(boolean b){
		titleObjInfoUpdated = b;
	}
	public boolean isTitleObjInfoUpdated(){
		return titleObjInfoUpdated;
	}
	/**
	 * @return Returns the titleObjInfo.
	 */
	public DisplayFieldInfo getTitleObjInfo() {
		return titleObjInfo;
	}
}
