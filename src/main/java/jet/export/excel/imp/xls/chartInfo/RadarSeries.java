package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.RadarTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * Radar series that records per-point markers in the inherited properties map. It also keeps its
 * own copy of the last shadow flag set, which RadarTypeImp reads when the series is added.
 */
class RadarSeries extends Series1V implements RadarTypeSeriesInfo {
    private boolean shadow;

    RadarSeries(String title, GlobalWorksheet workbook) {
        super(title, workbook);
        this.shadow = false;
    }

    public void setLineMarkInfo(int index, MarkInfo line) {
        index = modifyIndex(index);
        Integer key = new Integer(index);
        PropertyStore ps = (PropertyStore) properties.get(key);
        if (ps == null) {
            ps = new PropertyStore(index);
        }
        // The cast requires this package's Mark implementation of MarkInfo.
        ps.mark = (Mark) line;
        properties.put(key, ps);
    }

    public void setIsShadow(int index, boolean shadow) {
        // The index is ignored for the local flag, so it holds the latest call for any point,
        // while the superclass still gets the index.
        this.shadow = shadow;
        super.setIsShadow(index, shadow);
    }

    boolean isShadow() {
        return shadow;
    }
}
