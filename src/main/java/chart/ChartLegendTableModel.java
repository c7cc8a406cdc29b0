/*
 * Turns the platform's data sets into legend labels. collectLabels gathers each data set's legend
 * labels, or surface labels, assigns fill indexes that run across data sets, and marks line-series
 * entries; it also decides whether value text applies, then filterLabels rewrites the texts.
 * createChildrenLabels clears the legend's children, builds capped ChartLabels with cloned,
 * colored icons, adds them to the legend and, for a lone 1D data set, calls addValueText for
 * value, percent and total text. setMaxNumsOfLabel must be called first, since the cap otherwise
 * stays at the int default of 0 and no labels are made.
 */
package chart;

import chart.data.Chart1DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartIcon;
import chart.properties.ChartLegendProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChartLegendTableModel {

	// legend
	private ChartLegend legend;
	// legend properties
	private ChartLegendProperties properties;
	// data set model
	private ChartDataSetModel dataSetModel;
	// chart platform
	private ChartPlatform platform;
	// label series children
	private List seriesLabels;
	// labels children
	private ChartLabel[] labels;
	/**
	 * Set only by addValueText.
	 */
	private ChartLabel totalValueLabel;
	// maximum value of row/column
	private int maxNumsOfLabel;

	/**
	 * Set by collectLabels; true only for exactly one Chart1DDataSet with no custom fills and no
	 * surface type.
	 */
	boolean bindedLineStyles;
	boolean categoryType;
	/**
	 * Both type flags are overwritten for each data set, so the last data set decides them;
	 * coordinatePaperType leaves every icon without a color.
	 */
	boolean coordinatePaperType;

	public ChartLegendTableModel(ChartLegend legend) {
		this.legend = legend;
		this.platform = legend.getChartPlatform();
	}

	public List getSeriesLabels() {
		return seriesLabels;
	}

	public ChartLabel[] getLabels() {
		return labels;
	}

	public ChartLabel getTotalValueLabel() {
		return totalValueLabel;
	}

	/**
	 * goal: set max display number of label series row/column
	 * 
	 * @param number
	 */
	public void setMaxNumsOfLabel(int number) {
		maxNumsOfLabel = number;
	}

	public void createChildrenLabels() {
		dataSetModel = legend.getChartPlatform().getDataSetModel();
		// Children are removed from the last index down, so the indexes still to be removed stay
		// valid.
		for (int i = legend.getComponentCount() - 1; i >= 0; i--) {
			legend.remove(i);
		}
		int labelCount;
		List labelsList = collectLabels();
		if (labelsList.size() > maxNumsOfLabel) {
			labelCount = maxNumsOfLabel;
		} else {
			labelCount = labelsList.size();
		}
		labels = new ChartLabel[labelCount];
		for (int i = 0; i < labelCount; i++) {
			// Each label gets its own icon clone, with the line and node-mark flags cleared; they
			// are set again further down only for line-series icons.
			ChartIcon labelIcon = (ChartIcon) legend.getProperties().getLabelStyle().getIcon().clone();
			labelIcon.setIsLineIcon(false);
			labelIcon.setIsNodeMark(false);
			labels[i] = new ChartLabel(((ChartLegendLabel) labelsList.get(i)).getLabelText());
			ChartFillPattern[] tempFills = platform.getProperties().getPatterns();
			if (coordinatePaperType) // null pattern for clearing frame border
			{
				labelIcon.setColor(null);
			} else {
				// A custom fill is used as given and flagged as a condition, which setLabelStyle
				// keeps. A label with no pattern takes the platform palette entry at its fill
				// index modulo the palette size, e.g. index 7 with 5 patterns takes pattern 2.
				// Otherwise the label's own pattern is used, such as a 3D effect fill.
				if ((((ChartLegendLabel) labelsList.get(i)).isCustomFill())) {
					labelIcon.setColor(((ChartLegendLabel) labelsList.get(i)).getFillPattern());
					labelIcon.setUseCondition(true);
				} else if (((ChartLegendLabel) labelsList.get(i)).getFillPattern() == null) {
					labelIcon.setColor(tempFills[((ChartLegendLabel) labelsList.get(i)).getIndex()
							% tempFills.length]);
				} else {
					labelIcon.setColor(((ChartLegendLabel) labelsList.get(i)).getFillPattern());
				}
				if ((((ChartLegendLabel) labelsList.get(i)).getIsLineLegend() == true)) {
					labelIcon.setIsLineSeriesIcon(true);
				}
			}
			labels[i].setIcon(labelIcon);

		}

		boolean showLine = legend.getProperties().isShowLineForLineChart();
		boolean showShape = legend.getProperties().getInheritShapeFromNode();

		Vector lineIndex = platform.getChartCoordinatePaper().getLineChartSizeInfo();

		// Only when the coordinate paper reports line chart info and the legend shows lines or
		// shapes; line-series icons then become line icons, node marks, or both.
		if (lineIndex != null && (showLine || showShape)) {

			legend.getChartPlatform().getChartCoordinatePaper()
					.getProperties().getGraphProperties().getLineStyles();
			legend.getChartPlatform().getProperties().getBindedLineStyles();
			int totalLine = 0;
			int[][] lines = new int[lineIndex.size()][2];
			for (int k = 0; k < lines.length; k++) {
				lines[k] = (int[]) lineIndex.get(k);
			}

			for (int i = 0; i < labels.length; i++) {
				if (labels[i].getIcon() != null && labels[i].getIcon().getIsLineSeriesIcon()) {
					if (showLine) {
						labels[i].getIcon().setIsLineIcon(true);
					}
					if (showShape) {
						labels[i].getIcon().setIsNodeMark(true);
					}
				}
			}
		}

		 
		for (int i = 0; i < labels.length; i++) {
			// The legend index equals the array position, and labels are added to the legend in
			// that order.
			labels[i].setLegendIndex(i);
			legend.add(labels[i]);
		}

		//currently just for Singular data.
		if (bindedLineStyles) {
			// The cast holds because bindedLineStyles is cleared for any data set that is not a
			// Chart1DDataSet.
			addValueText((Chart1DDataSet) dataSetModel.getChartDataSet(0));
		}
	}

	/**
	 * Build Series label for surface chart
	 * @return
	 */
	List createSurfaceLabels() {
		// Each platform surface label is wrapped as a legend label; the data set's own legend
		// labels are not used.
		List list = new ArrayList();
		List surfLabels = platform.getSurfaceLegendLabels();

		for (int i = 0; i < surfLabels.size(); i++) {
			list.add(new ChartLegendLabel(surfLabels.get(i), false));
		}
		return list;
	}

	List collectLabels() {
		List seriesLabelList;
		List list = new ArrayList();
		List dataSetList = dataSetModel.getChartDataSets();
		// isBind starts true only for a single data set, and is cleared by a surface type, a
		// non-1D data set or any custom fill.
		boolean isBind = dataSetList.size() == 1;
		// fillIndex runs across all data sets and skips custom-fill labels. Sets with 3 and 2
		// plain labels get indexes 0 to 2 and 3 to 4.
		int fillIndex = 0;
		int chartType = 0;
		int primType = 0;
		int subType = 0;
		boolean skipRepeatLabelFilter = false;
		for (int i = 0; i < dataSetList.size(); i++) {
			ChartDataSet dataSet = (ChartDataSet) dataSetList.get(i);
			chartType = dataSet.getChartDataSetInfo().getChartType();
			primType = ChartTypeInfo.getPrimType(chartType);
			subType = ChartTypeInfo.getSubType(chartType);
			boolean isSurface = primType == 7;
			coordinatePaperType = primType == 6 && subType == 512;
			categoryType = primType == 6;
			skipRepeatLabelFilter = primType == 4;
			if (isSurface) {
				seriesLabelList = createSurfaceLabels();
				isBind = false;
			} else {
				seriesLabelList = dataSet.getLegnedLabels();
			}

			if (dataSet instanceof Chart1DDataSet) {
				ChartLegendLabel first = null;
				for (int j = 0; j < seriesLabelList.size(); j++) {
					ChartLegendLabel current = (ChartLegendLabel) seriesLabelList.get(j);
					if (first != null && first.isCustomFill() && !current.isCustomFill()) {
						isBind = false;
					}
					if (!current.isCustomFill()) {
						current.setIndex(fillIndex);
						fillIndex++;
					} else {
						isBind = false;
					}
					if (primType == 2) {
						current.setIsLineLegend(true);
					}
					list.add(current);
					first = current;
				}
			} else {
				isBind = false;
				boolean use3DLegend = false;
				// With 3D effect on, each plain label of such a set gets a 3D version of the
				// palette pattern at its fill index, so createChildrenLabels uses that pattern
				// instead of the palette.
				if (dataSet instanceof Chart3DDataSet
						&& primType == 9
						&& platform.getChartCoordinatePaper().getProperties().getGraphProperties()
								.isUse3DEffect()) {
					use3DLegend = true;
				}

				ChartLegendLabel current;
				for (int j = 0; j < seriesLabelList.size(); j++) {
					current = (ChartLegendLabel) seriesLabelList.get(j);
					if (!current.isCustomFill()) {
						current.setIndex(fillIndex);
						if (use3DLegend) {
							ChartFillPattern[] patterns = platform.getProperties().getPatterns();
							current.setFillPattern(ChartGraphicsUtil
									.get3DEffectFill(patterns[fillIndex % patterns.length]));
						}
						fillIndex++;
					}
					list.add(current);
				}
			}
		}
		bindedLineStyles = isBind;
		// Filtering runs once on the combined list, using the type flags left by the last data
		// set.
		this.filterLabels(list, coordinatePaperType, skipRepeatLabelFilter);
		return list;
	}

	/**
	 * apply the data set filter or the legend filter to the label texts
	 * @param list
	 */
	void filterLabels(List list, boolean coordinateSpecialForSurface,
			boolean dontRepeatFilterForSurface) {
		// Uses the data set filter, the series filter first and then the category filter, only
		// when neither flag is set and the label filter source is 0; otherwise the legend's own
		// filter is used. Each filter receives the label text and its fill index.
		boolean useDSLabelsFilter =
				!(coordinateSpecialForSurface || dontRepeatFilterForSurface)
						&& legend.getProperties().getLabelFilterSource() == 0;
		if (useDSLabelsFilter) {
			ChartDataFilter filter = this.dataSetModel.getSeriesFilter();
			if (filter == null) {
				filter = this.dataSetModel.getCategoryFilter();
			}
			if (filter != null) {
				String content;
				for (int i = 0; i < list.size(); i++) {
					content = filter.filter(((ChartLegendLabel) list.get(i)).getLabel(),
							((ChartLegendLabel) list.get(i)).getIndex());
					((ChartLegendLabel) list.get(i)).setLabel(content);
				}
			}
		} else {
			ChartDataFilter filter = legend.getProperties().getLegendFilter();
			String content;
			if (filter != null) {
				for (int i = 0; i < list.size(); i++) {
					content = filter.filter(((ChartLegendLabel) list.get(i)).getLabel(),
							((ChartLegendLabel) list.get(i)).getIndex());
					((ChartLegendLabel) list.get(i)).setLabel(content);
				}
			}
		}
	}

	void addValueText(Chart1DDataSet dataSet) {
		if (dataSet == null || labels == null)
		{
			return;
		}
		Number[][] originValues = dataSet.getOriginValues();
		// Only the first row is checked for emptiness; the other rows are read as they come.
		if (originValues == null || originValues.length < 1 || originValues[0].length < 1) {
			return;
		}
		boolean showValues = legend.getProperties().isShowValues();
		boolean showPercent = legend.getProperties().isShowPercent();

		if (!showValues && !showPercent) {
			// just return 
			return;
		}
		ChartDataFilter valueFilter = legend.getProperties().getValueFormat();
		ChartDataFilter percentFilter = legend.getProperties().getPercentFormat();

		float[] valueCount = null;
		float total = 0;
		// Per-label amounts come from the first row per column, from column sums over all rows for
		// primary type 4, or from row sums. Row sums are dropped when the row count differs from
		// the label count. Null cells count as 0.
		if (dataSet.getModle().isOneGroupForBar()) {
			valueCount = new float[originValues[0].length];
			for (int i = 0; i < valueCount.length; i++) {
				valueCount[i] = (originValues[0][i] == null ? 0 : originValues[0][i].floatValue());
				total += (originValues[0][i] == null ? 0 : originValues[0][i].floatValue());
			}
		} else if (ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType()) == 4) {
			valueCount = new float[originValues[0].length];
			for (int i = 0; i < valueCount.length; i++) {
				valueCount[i] = 0;
				for (int j = 0; j < originValues.length; j++) {
					valueCount[i] += (originValues[j][i] == null ? 0 : originValues[j][i]
							.floatValue());
					total += (originValues[j][i] == null ? 0 : originValues[j][i].floatValue());
				}
			}
		}else{
			valueCount = new float[originValues.length];
			if (valueCount.length != this.labels.length) {
				return;
			}
			for (int i = 0; i < valueCount.length; i++) {
				valueCount[i] = 0;
				for (int j = 0; j < originValues[i].length; j++) {
					valueCount[i] += (originValues[i][j] == null ? 0 : originValues[i][j]
							.floatValue());
					total += (originValues[i][j] == null ? 0 : originValues[i][j].floatValue());
				}
			}
		}

		String content;
		// The first two branches size valueCount by the column count, which can exceed
		// labels.length, so only the labels that exist get text.
		for (int i = 0; i < valueCount.length && i < labels.length; i++) {
			// Example with rows [1, 2] and [3, null] summed per row: amounts 3 and 3, total 6.
			// With no formats, each label gets ":  3  50.0%", since 3.0 equals its int value and 3
			// / 6 * 100 gives 50.0.
			content = ":";
			if (showValues) {
				if (valueFilter != null) {
					Float tmp = new Float(valueCount[i]);
					content += "  " + valueFilter.filter(tmp);
				} else if (valueCount[i] == (int) valueCount[i]) {
					content += "  " + (int) valueCount[i];
				} else {
					content += "  " + valueCount[i];
				}
			}
			if (showPercent) {
				if (percentFilter != null) {
					content += "  " + percentFilter.filter(new Float(valueCount[i] / total));
				} else {
					//default percent format
					content += "  " + (valueCount[i] / total * 100) + "%";
				}
			}
			labels[i].setText(labels[i].getText() + content);
		}
		// The total shows the raw float, e.g. "TotalValue:   6.0  100%", and ignores the value
		// format.
		content = "TotalValue: ";
		if (showValues) {
			content += "  " + total;
		}
		if (showPercent) {
			content += "  100%";
		}
		totalValueLabel = new ChartLabel(content);
		// The total label's legend index is one past the last series label.
		totalValueLabel.setLegendIndex(this.labels.length);
		legend.add(totalValueLabel);
	}
}
