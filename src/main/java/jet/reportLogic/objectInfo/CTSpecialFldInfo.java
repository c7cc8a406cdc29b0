package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;

/**
 * Info of a special aggregation of a crosstab, one shown by a JetRptCTAggSpecialField: its
 * properties are those of the special field.
 */
public class CTSpecialFldInfo extends CTSumFldInfo {

    public CTSpecialFldInfo(JetRptCTCrossTab crosstab, JetRptCTAggInfo aggInfo, Vector rows, Vector columns) {
        super(crosstab, aggInfo, rows, columns);
    }

    /** Only the special fields of the index are looked at. */
    @Override
    protected JetRptCTAggField findAggField(JetRptCTCrossTab crosstab, int index, int xDepth, int yDepth) {
        Vector children = crosstab.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptCTAggSpecialField && ((JetRptCTAggSpecialField) obj).index.get() == index) {
                return (JetRptCTAggField) obj;
            }
        }
        return null;
    }
}
