/*
 * Builds, styles and hit-tests the chart legend. init caps the entry count with the layout
 * manager's limit, has ChartLegendTableModel create the labels, keeps text-only copies of them,
 * then applies label and icon styles. locate reapplies those styles and runs the layout manager.
 * setIconStyle also sends per-data-set icon style arrays to the platform's render info, and
 * getHintValue maps a point to the text of the label under it. init must run before locate, paint,
 * getHintValue or getLabelsShapes, since labels stays null until then.
 */
package chart;

import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartComponentProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartNodeProperties;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class ChartLegend extends ChartComponent {
	// visible or invisible
	public static final int NONE = 0;
	// position
	public static final int NORTH = 1;
	public static final int EAST = 2;
	public static final int SOUTH = 3;
	public static final int WEST = 4;
	/**
	 * Alignment values; CENTER is the text alignment that setLabelStyle gives every series label.
	 * L_T shares the value 0 with NONE.
	 */
	public static final int L_T = 0;
	public static final int CENTER = 1;
	public static final int R_B = 2;

	private ChartPlatform platform;

	private ChartLegendProperties properties;
	private ChartLegendLM layoutManager;

	private ChartLegendTableModel tableModel;

	private List seriesLabels;
	private ChartLabel[] labels; // display labels
	private ChartLabel[] originalLabels; // original labels
	/**
	 * Holds the property icon style list after setIconStyle, or an array read from the icons by
	 * getIconStyleList.
	 */
	private int[] iconStyles;
	private boolean hasBackground;
	/**
	 * Rebuilt on every getHintValue call and set to null when no label is hit.
	 */
	public String[] hintText;
	private ChartLabel totalValueLabel;

	/**
	 * 
	 * @param platform
	 */
	public ChartLegend(ChartPlatform platform) {
		// platform is set first because the table model constructor reads it back through
		// getChartPlatform.
		this.platform = platform;
		properties = new ChartLegendProperties();
		// build table model
		tableModel = new ChartLegendTableModel(this);

		layoutManager = new ChartLegendLM(this);
	}

	/**
	 * 
	 * @param platform
	 * @param properties
	 */
	public ChartLegend(ChartPlatform platform, ChartLegendProperties properties) {
		this.platform = platform;
		this.properties = properties;
		// build table model
		tableModel = new ChartLegendTableModel(this);

		layoutManager = new ChartLegendLM(this);
	}

	public void init() {
		this.setBackground(properties.getBackground());
		// build children
		int maxNumsOfLabels = layoutManager.getMaxNumsOfLabels();
		// The layout manager's limit caps how many labels the table model creates, and entries
		// past it are dropped.
		tableModel.setMaxNumsOfLabel(maxNumsOfLabels);
		tableModel.createChildrenLabels();
		seriesLabels = tableModel.getSeriesLabels();
		labels = tableModel.getLabels();
		totalValueLabel = tableModel.getTotalValueLabel();
		// set original labels
		originalLabels = new ChartLabel[labels.length];
		// The copies carry only the text as it stands after creation, including any value text,
		// and later restyling of the display labels does not reach them; getHintValue reports
		// these texts.
		for (int i = 0; i < labels.length; i++) {
			originalLabels[i] = new ChartLabel(labels[i].getText());
		}

		// With auto size on and no placement, the legend falls back to EAST so layout has a side
		// to place it on.
		if (properties.isAutoSize()) {
			if (properties.getPlacement() == ChartLegend.NONE) {
				properties.setPlacement(ChartLegend.EAST);
			}
		}
		setLabelStyle();
		setIconStyle();
	}

	public void createChildren(ChartComponentProperties properties) {
	}

	public void setIconStyle() {

		// Line and node-mark icons take their shape from the line node list, using a counter that
		// only they advance. With two nodes and such icons at labels 1, 3 and 4, those labels get
		// nodes 0, 1 and 0.
		boolean shapeInherit = properties.getInheritShapeFromNode() || properties.isShowLineForLineChart();
		List lineNodeList = platform.getChartCoordinatePaper().getProperties()
				.getGraphProperties().getLineNodeList();
		int lineIndex = 0;
		iconStyles = properties.getIconStyleList();
		for (int i = 0; i < labels.length; i++) {
			if (shapeInherit
					&& (labels[i].getIcon().getIsLineIcon() || labels[i].getIcon()
							.getIsNodeMark())) {
				ChartNodeProperties np = (ChartNodeProperties) lineNodeList.get(lineIndex
						% lineNodeList.size());
				labels[i].setIconStyle(np.getShapeStyle());
				lineIndex++;
			} else {
				// Other labels cycle through the property style list by label index; with [5, 7],
				// labels 0 to 3 get 5, 7, 5, 7. A null or empty list gives style 0.
				if (iconStyles == null || iconStyles.length == 0) {
					labels[i].setIconStyle(0);
				} else {
					labels[i].setIconStyle(iconStyles[i % iconStyles.length]);
				}

			}
		}
		// This must come after the loop because it reads the styles just assigned.
		buildIconStyleList();
	}

	/**
	 * Splits the flat label styles into one array per data set, in data set order. Each data set
	 * takes as many consecutive labels as it has legend series labels, capped at labels.length.
	 * Example: sets with 3 and 4 series and 5 labels give arrays of length 3 (labels 0 to 2) and
	 * length 4 with only the first two filled (labels 3 and 4), leaving the rest 0.
	 */
	private void buildIconStyleList() {
		ChartDataSetModel dataSetModel = platform.getDataSetModel();
		List dataSetList = dataSetModel.getChartDataSets();
		List iconStyleList = new ArrayList();
		int size = dataSetList.size();
		int leftSize = 0;
		for (int i = 0; i < size; i++) {
			ChartDataSet dataset = (ChartDataSet) dataSetList.get(i);
			int loop;
			if (dataset.getLegendSeriesLabels().size() > labels.length) {
				loop = labels.length;
			} else {
				loop = dataset.getLegendSeriesLabels().size();
			}
			int[] iconStyles = new int[loop];
			for (int j = 0; j < loop; j++) {
				// The running offset can pass the label count once earlier data sets have used up
				// the labels.
				if ((j + leftSize) < labels.length) {
					iconStyles[j] = labels[j + leftSize].getIconStyle();
				}
			}
			iconStyleList.add(iconStyles);
			leftSize += loop;
		}
		platform.getChartRenderInfo().setLegendIconStyleList(iconStyleList);
	}

	/**
	 * The array is rebuilt from the icons when it is missing or shorter than the label list;
	 * otherwise the stored array is returned as is.
	 */
	public int[] getIconStyleList() {
		if (iconStyles == null || iconStyles.length < labels.length) {
			iconStyles = new int[labels.length];
			for (int i = 0; i < labels.length; i++) {
				iconStyles[i] = labels[i].getIcon().getIconStyle();
			}
		}
		return iconStyles;
	}

	public void setLabelStyle() {

		ChartLabelProperties tmplp;
		boolean shapeInherit = properties.getInheritShapeFromNode() || properties.isShowLineForLineChart();
		List lineNodeList = platform.getChartCoordinatePaper().getProperties()
				.getGraphProperties().getLineNodeList();
		int lineIndex = 0;
		for (int i = 0; i < labels.length; i++) {
			// Each label gets its own clone of the template, so the per-label icon changes below
			// do not leak into the shared legend style.
			tmplp = (ChartLabelProperties) properties.getLabelStyle().clone();
			if (shapeInherit
					&& (labels[i].getIcon().getIsLineIcon() || labels[i].getIcon()
							.getIsNodeMark())) {
				ChartNodeProperties np = (ChartNodeProperties) lineNodeList.get(lineIndex
						% lineNodeList.size());
				ChartColorPattern clr = new ChartColorPattern(np.getNFillClr());
				// Node transparency is a percentage, so 40 becomes an alpha of 0.4.
				clr.setAlpha(np.getNFillClrTrans() / 100f);
				// A label colored by a condition keeps its own color and only carries the
				// condition flag over.
				if (!labels[i].getIcon().getUseCondition()) {
					tmplp.getIcon().setColor(clr);
				}
				else
				{
					tmplp.getIcon().setUseCondition(true);
					tmplp.getIcon().setColor(labels[i].getIcon().getColor());
				}
				ChartPenStyle pen = new ChartPenStyle();
				pen.setDashPattern(np.getBorderStyle());
				pen.setPenWidth(np.getBorderThickness());
				pen.setPenColor(new ChartColorPattern(np.getBorderClr()));
				pen.setTransparency(np.getBorderClrTrans());
				tmplp.getIcon().setPen(pen);
				lineIndex++;
			} else {
				tmplp.getIcon().setColor(labels[i].getIcon().getColor());
				tmplp.getIcon().setPen(labels[i].getIcon().getPen());
			}
			tmplp.getIcon().setIsLineIcon(labels[i].getIcon().getIsLineIcon());
			tmplp.getIcon().setIsNodeMark(labels[i].getIcon().getIsNodeMark());
			tmplp.getIcon().setLineStylePen(labels[i].getIcon().getLineStylePen());
			tmplp.setText(labels[i].getText());
			tmplp.setBackground(null);
			tmplp.setTextAlignment(CENTER);
			labels[i].setProperties(tmplp);
			// The line color cycles through the platform's legend fill patterns by label index,
			// e.g. label 5 with 4 patterns takes pattern 1.
			labels[i].getIcon().setLineColor(
					platform.getFillPatternsForLegend()[i % platform.getFillPatternsForLegend().length]);
			labels[i].background = null;
		}
		// The total label is styled from the same template, but with alignment 4 instead of CENTER
		// and no icon settings.
		if (totalValueLabel != null) {
			tmplp = (ChartLabelProperties) properties.getLabelStyle().clone();
			tmplp.setText(totalValueLabel.getText());
			tmplp.setBackground(null);
			tmplp.setTextAlignment(4);
			totalValueLabel.setProperties(tmplp);
			totalValueLabel.background = null;
		}
	}

	/**
	 * Applies one icon and text setup to every label. The pen comes from a clone of the given
	 * icon, while the size and color are read from the icon itself; the line style pen is copied
	 * only when the icon is a line icon.
	 */
	public void setLabelStyle(ChartIcon icon, ChartTextStyle chartTextstyle, int iconAlign,
			int textAlign, int iconTextGap) {
		for (int i = 0; i < labels.length; i++) {
			labels[i].setIconAlignment(iconAlign);
			labels[i].setTextAlignment(textAlign);
			labels[i].setIconTextGap(iconTextGap);
			ChartIcon ico = (ChartIcon) icon.clone();
			labels[i].getIcon().setPen(ico.getPen());
			labels[i].getIcon().setIconWidth(icon.getIconWidth());
			labels[i].getIcon().setIconHeight(icon.getIconHeight());
			labels[i].setChartTextStyle(chartTextstyle);
			labels[i].getIcon().setColor(icon.getColor());
			labels[i].getIcon().setIsLineIcon(icon.getIsLineIcon());
			if (icon.getIsLineIcon()) {
				labels[i].getIcon().setLineStylePen(icon.getLineStylePen());
			}
		}
	}

	public void locate() {
		// locate children
		setLabelStyle();
		setIconStyle();
		layoutManager.doLayout();

		return;
	}

	public void doLayout() {
	}

	public void paint(Graphics2D g) {
		// Paints only when the platform shows the legend, and the background is reread from
		// properties on each paint so property changes show up.
		if (this.platform.getProperties().isShowLegend()) {
			this.background = this.properties.getBackground();
			super.paint(g);
			super.paintBorder(g);
		}
	}

	/**
	 * For positive input this gives the truncated value plus one, even for whole numbers: 2.6
	 * rounds to 3, which differs from 2, so 3; 2.3 rounds to 2, which equals 2, so 3; 2.0 also
	 * gives 3.
	 */
	public static int ceil(double d) {
		if (Math.round(d) != (int) d) {
			return (int) Math.round(d);
		}
		return (int) d + 1;
	}

	public List getLegendSeriesLabels() {
		return seriesLabels;
	}

	public ChartLabel[] getLabels() {
		return labels;
	}

	public int getPrePlacement() {
		return properties.getPlacement();
	}

	public int getPreferredPlacement() {
		return properties.getPlacement();
	}

	public ChartPlatform getChartPlatform() {
		return platform;
	}

	public ChartLegendProperties getProperties() {
		return properties;
	}

	public void setProperties(ChartLegendProperties properties) {
		this.properties = properties;
	}

	public ChartObject getChartObject(int x, int y) {
		// The hit test uses the legend bounds only, not the individual labels.
		if (this.getBounds().contains(x, y)) {
			return this;
		} else {
			return null;
		}
	}

	public boolean contains(int x, int y) {
		return false;
	}

	/**
	 * The label scan stops at the first label containing the point and returns its original text.
	 * The total value label, when hit, overrides that result. Null is returned when tips are off
	 * or nothing is hit.
	 */
	public String[] getHintValue(int x, int y) {
		if (!properties.isShowTips()) {
			return null;
		}

		hintText = new String[1];
		ChartLabel[] labels = getLabels();
		ChartLabel[] oriLabels = getOriLabels();
		int length = oriLabels.length;

		// plot relative position
		int xRelativePlot = x - this.getBounds().x;
		int yRelativePlot = y - this.getBounds().y;

		for (int i = 0; i < length; i++) {
			if (labels[i].contains(x, y)) {
				hintText[0] = oriLabels[i].getText();
				break;
			}
		}
		if (totalValueLabel != null && totalValueLabel.contains(x, y)) {
			hintText[0] = totalValueLabel.getText();
		}
		if (hintText[0] == null) {
			hintText = null;
		}
		return hintText;
	}

	public ChartLabel[] getOriLabels() {
		return originalLabels;
	}

	public ChartLabel getTotalValueLabel() {
		return totalValueLabel;
	}

	/**
	 * Gives one closed rectangle per label from its position and size, in the same order as
	 * getLabels.
	 */
	public Shape[] getLabelsShapes() {
		int length = labels.length;
		GeneralPath[] shapes = new GeneralPath[length];
		for (int i = 0; i < length; i++) {
			shapes[i] = new GeneralPath();
			shapes[i].reset();
			float x = labels[i].x;
			float y = labels[i].y;
			float width = labels[i].getWidth();
			float height = labels[i].getHeight();

			// calculate 4 corners of label
			shapes[i].moveTo(x, y);
			shapes[i].lineTo(x + width, y);
			shapes[i].lineTo(x + width, y + height);
			shapes[i].lineTo(x, y + height);
			shapes[i].lineTo(x, y);
			shapes[i].closePath();
		}
		return shapes;
	}
}
