/*
 * Lays out tables for CSV export, registering no colors and handling no charts or subtotal
 * summaries. Cell spans are computed only for fields and single-field paragraphs. Each table is
 * laid out once from the column count and cell data held by the base class, unless tableExpTable
 * already contains it.
 */
package jet.export.excel.reLayout;

import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.relayout.table.exp.CsvTable;

public class CSVTableLayout extends BaseTableLayout implements CsvTable {

    public CSVTableLayout() {
    }

    public void register(DSTableObject table) {
        // Only tables whose template passes isNoRegister reach the base registration.
        if (isNoRegister(table.getTemplate())) {
            super.register(table);
        }
    }

    protected void registerTableCellColor(java.util.List children) {}

    public Object[][] getTableObject(DSTableObject tableObj) {
        try {
            // A JRStopEngineException becomes a null result instead of being thrown.
            return getTableObject(tableObj, null);
        } catch (JRStopEngineException ex) {
            return null;
        }
    }


    /**
     * Types with bit 0x100 set are handled as DSField and type 262178 as a paragraph; every other
     * type spans one cell.
     */
    protected int getObjSpan(int type, JRObjectResult rslt, boolean dirH) {
        int sp = 1;
        if ((type & 0x100) == 0x100) {
            sp = getFieldSp((DSField) rslt, dirH);
        } else if (type  == 262178) {
            sp = getParagraphSp((DSParagraph)rslt, dirH);
        }

        return sp;
    }


    int getParagraphSp(DSParagraph p, boolean isH) {
        int sp = 1;
        java.util.List children = p.getChildren();
        if (children.size() == 1) {
            JRObjectResult rslt = (JRObjectResult) children.get(0);
            int type = rslt.getObjectType();
            if ((type & 0x100) == 0x100) {
                if (isH) {
                    // The span reaches from the start to the child's index, so a field at row
                    // index 2 gives 3.
                    sp = getRowIndex(rslt) + 1;
                } else {
                    sp = getColumnIndex(rslt) + 1;
                }
            }
        }
        return sp;
    }



    protected void layout(DSTemplatible table) {
        if (tableExpTable == null || !tableExpTable.containsKey(table)) {
            // The entries are removed, so this table's stored count and cell data are used by this
            // single layoutTable call.
            Integer i = (Integer)tableCellColCountTable.remove(table);
            Hashtable ht = (Hashtable)tableCellPsTable.remove(table);
            layoutTable(table, i, ht);
        }
    }


    protected boolean hasSummary(JRObjectResult obj) {
        return false;
    }

    protected void getSubRSum(JRObjectResult dsTableHeader) {}

    protected int[] getChartIndex(JRObjectResult chart){
        return null;
    }

    protected boolean treatSubSummary(JRObjectResult summaryContainer, int sumOfs, int fromIdx, int tolIdx, String title) throws JRStopEngineException{
        return false;
    }
}
