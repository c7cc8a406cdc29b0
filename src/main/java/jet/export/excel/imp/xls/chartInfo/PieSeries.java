/*
 * Pie series that adds per-point explosion and percent-label settings and a series start angle.
 * Point settings go into the inherited properties map under the index returned by modifyIndex. An
 * existing PropertyStore is reused, so explosion and percent flags set for the same point end up
 * in one entry.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.PieTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

class PieSeries extends Series1V implements PieTypeSeriesInfo {
    /**
     * PieTypeImp reads this only from the first series added to a chart.
     */
    private int startAngle;

    PieSeries(String title, GlobalWorksheet workbook) {
        super(title, workbook);
    }

    public void setExplodedPercent(int index, short per) {
        index = modifyIndex(index);
        Integer key = new Integer(index);
        PropertyStore ps = (PropertyStore) properties.get(key);
        if (ps == null) {
            ps = new PropertyStore(index);
        }
        ps.setExplosion(per);
        // The put is needed for a newly created store; for an existing one it just replaces the
        // entry with itself.
        properties.put(key, ps);
    }

    public void setIsShowPercent(int index, boolean isShow) {
        index = modifyIndex(index);
        Integer key = new Integer(index);
        PropertyStore ps = (PropertyStore) properties.get(key);
        if (ps == null) {
            ps = new PropertyStore(index);
        }
        ps.showPercent = isShow;
        properties.put(key, ps);
    }

    public void setStartAngle(int angle) {
        this.startAngle = angle;
    }
    
    public int getStartAngle() {
        return startAngle;
    }
}
