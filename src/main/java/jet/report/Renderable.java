package jet.report;

import jet.report.mode.common.RptRenderer;

/**
 * A report object that is drawn by the current renderer of its mode.
 */
public interface Renderable {

	/**
	 * The renderer the object is drawn with at present, under its mode.
	 */
	RptRenderer getCurrentUsedRenderer();
}
