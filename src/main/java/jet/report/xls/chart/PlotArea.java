package jet.report.xls.chart;

import jet.report.xls.Biff;

/**
 * PlotArea record: marks the Frame that follows as the plot area's; it has no body.
 */
public class PlotArea extends Biff {

    /**
     * Empty body; its meaning lies only in coming before the Frame.
     */
    public PlotArea() {
        length = 0;
    }

    public final int opcode() {
        return PLOTAREA;
    }
}
