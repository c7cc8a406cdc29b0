package jet.export.excel.imp.xlsx;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.WindowsOptions;
import jet.export.excel.imp.xlsx.util.Util;

/**
 * The view of a worksheet (its sheetViews element): grid lines, headings, zoom and frozen panes.
 */
public class WindowsOptionsImp implements WindowsOptions {
	private boolean showGridLines = true;
	private boolean showHeadings = true;
	private Color gridColor;
	private int zoom = 100;
	/** Frozen columns and rows, and the first cell of the scrolling pane; null when not frozen. */
	private int[] freeze;

	public void setIsShowGridLine(boolean given) {
		showGridLines = given;
	}

	public void setGridLineColor(Color given) {
		gridColor = given;
	}

	public void setIsShowRowColHeading(boolean given) {
		showHeadings = given;
	}

	/**
	 * rowCount and colCount are the first row and column of the scrolling pane, freezeTop and
	 * freezeLeft the rows and columns frozen above and left of it; a negative count unfreezes.
	 */
	public void setFreezePane(int rowCount, int colCount, int freezeTop, int freezeLeft) {
		if (rowCount < 0 || colCount < 0) {
			freeze = null;
			return;
		}
		// The frozen area can't be larger than what lies before the scrolling pane.
		freeze = new int[] { Math.min(freezeLeft, colCount), Math.min(freezeTop, rowCount), colCount, rowCount };
	}

	public void setZoomValue(int zoomValue) {
		zoom = zoomValue;
	}

	void write(XMLStreamWriter w) throws XMLStreamException {
		w.writeStartElement("sheetViews");
		// A pane is written only when at least one row or column is frozen, so a freeze of zero
		// rows and zero columns writes a plain sheetView. With a pane, sheetView is opened as a
		// start element so that pane can nest inside it.
		boolean hasPane = freeze != null && (freeze[0] > 0 || freeze[1] > 0);
		if (hasPane) {
			w.writeStartElement("sheetView");
		} else {
			w.writeEmptyElement("sheetView");
		}
		// These attributes must come right after sheetView is started and before pane, because
		// attributes are only accepted on the element just started.
		if (!showGridLines) {
			w.writeAttribute("showGridLines", "0");
		}
		if (!showHeadings) {
			w.writeAttribute("showRowColHeaders", "0");
		}
		if (gridColor != null) {
			// defaultGridColor="0" makes the view use colorId instead of the automatic grid color.
			w.writeAttribute("defaultGridColor", "0");
			w.writeAttribute("colorId", String.valueOf(nearestIndexedColor(gridColor)));
		}
		// 100 is the default and is left out; zero or a negative zoom is not written.
		if (zoom > 0 && zoom != 100) {
			w.writeAttribute("zoomScale", String.valueOf(zoom));
		}
		w.writeAttribute("workbookViewId", "0");
		if (hasPane) {
			w.writeEmptyElement("pane");
			if (freeze[0] > 0) {
				w.writeAttribute("xSplit", String.valueOf(freeze[0]));
			}
			if (freeze[1] > 0) {
				w.writeAttribute("ySplit", String.valueOf(freeze[1]));
			}
			// freeze[3] is 0-based and cell references are 1-based, so a scrolling pane starting
			// at row index 3 gives a row number of 4.
			w.writeAttribute("topLeftCell", Util.colNumToStr(freeze[2]) + (freeze[3] + 1));
			// Both rows and columns frozen gives bottomRight, only columns gives topRight, and
			// only rows gives bottomLeft.
			w.writeAttribute("activePane", freeze[0] > 0 && freeze[1] > 0 ? "bottomRight"
					: (freeze[0] > 0 ? "topRight" : "bottomLeft"));
			w.writeAttribute("state", "frozen");
			w.writeEndElement();
		}
		w.writeEndElement();
	}

	/**
	 * The grid line color of a sheet view is an index into the default palette of eight basic
	 * colors (8 black ... 15 cyan); the nearest one is taken.
	 */
	private static int nearestIndexedColor(Color c) {
		int[][] basic = { { 0, 0, 0 }, { 255, 255, 255 }, { 255, 0, 0 }, { 0, 255, 0 }, { 0, 0, 255 },
				{ 255, 255, 0 }, { 255, 0, 255 }, { 0, 255, 255 } };
		int best = 0;
		long bestDist = Long.MAX_VALUE;
		for (int i = 0; i < basic.length; i++) {
			// This is the squared RGB distance. Ties keep the earlier entry. Gray (128,128,128) is
			// 49152 from black and 48387 from white, so it maps to white, index 9.
			long dr = c.getRed() - basic[i][0], dg = c.getGreen() - basic[i][1], db = c.getBlue() - basic[i][2];
			long d = dr * dr + dg * dg + db * db;
			if (d < bestDist) {
				bestDist = d;
				best = i;
			}
		}
		return 8 + best;
	}
}
