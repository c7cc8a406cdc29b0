package chart;

import java.awt.Rectangle;

import chart.properties.ChartLegendProperties;

/**
 * Lays out the labels of a legend: in a row, wrapped into more rows, when the legend stands
 * above or below the paper (NORTH, SOUTH), in a column otherwise. An auto sized legend takes
 * the size its labels need; a fixed one shows as many labels as fit.
 */
public class ChartLegendLM
{
	private ChartLegend legend;

	public ChartLegendLM(ChartLegend legend)
	{
		this.legend = legend;
	}

	private boolean isHorizontal()
	{
		int placement = legend.getProperties().getPlacement();
		return placement == ChartLegend.NORTH || placement == ChartLegend.SOUTH;
	}

	/**
	 * Returns how many labels the legend can show: all of them when it is auto sized, else as
	 * many rows of the label text's height as fit in its bounds (times the labels of a row).
	 */
	public int getMaxNumsOfLabels()
	{
		ChartLegendProperties p = legend.getProperties();
		if (p.isAutoSize() || legend.height <= 0)
			return Integer.MAX_VALUE;
		ChartLabel sample = new ChartLabel("Xy", p.getLabelStyle());
		sample.locate();
		int rowHeight = sample.height + p.getLabelVSpacing();
		int rows = Math.max(1, (legend.height + p.getLabelVSpacing()) / Math.max(1, rowHeight));
		if (!isHorizontal())
			return rows;
		int columnWidth = sample.width + p.getLabelHSpacing();
		return rows * Math.max(1, (legend.width + p.getLabelHSpacing()) / Math.max(1, columnWidth));
	}

	/**
	 * Places the labels (and the total value label) inside the legend's bounds, and sizes an
	 * auto sized legend to them.
	 */
	public void doLayout()
	{
		ChartLabel labels[] = legend.getLabels();
		if (labels == null)
			return;
		ChartLabel total = legend.getTotalValueLabel();
		int count = labels.length + (total != null ? 1 : 0);
		ChartLabel all[] = new ChartLabel[count];
		System.arraycopy(labels, 0, all, 0, labels.length);
		if (total != null)
			all[labels.length] = total;
		ChartLegendProperties p = legend.getProperties();
		int hGap = p.getLabelHSpacing();
		int vGap = p.getLabelVSpacing();
		for (int i = 0; i < count; i++)
			all[i].locate();
		Rectangle bounds = legend.getBounds();
		int maxWidth = bounds.width > 0 && !p.isAutoSize() ? bounds.width : Integer.MAX_VALUE;
		int x = 0;
		int y = 0;
		int rowHeight = 0;
		int usedWidth = 0;
		for (int i = 0; i < count; i++) {
			ChartLabel label = all[i];
			if (isHorizontal()) {
				if (x > 0 && x + label.width > maxWidth) {
					x = 0;
					y += rowHeight + vGap;
					rowHeight = 0;
				}
				label.setLocation(bounds.x + x, bounds.y + y);
				x += label.width + hGap;
				rowHeight = Math.max(rowHeight, label.height);
				usedWidth = Math.max(usedWidth, x - hGap);
			} else {
				label.setLocation(bounds.x, bounds.y + y);
				y += label.height + vGap;
				usedWidth = Math.max(usedWidth, label.width);
			}
		}
		int usedHeight = isHorizontal() ? y + rowHeight : Math.max(0, y - vGap);
		if (p.isAutoSize())
			legend.setSize(usedWidth, usedHeight);
		while (legend.getComponentCount() > 0)
			legend.remove(0);
		for (int i = 0; i < count; i++)
			legend.add(all[i]);
	}
}
