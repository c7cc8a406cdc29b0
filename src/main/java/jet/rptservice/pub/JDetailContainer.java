/*
 * Turns one master row and its master/detail link settings into filter data for the detail query:
 * a join comparer, optional extra conditions with logic codes, and parameter values keyed by
 * detail name. Every value is taken from a clone of a cell of the current master row, and detail
 * column and parameter names are upper-cased. Parts whose settings are missing or differ in size
 * stay null and are only traced.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.reportset.DataSet;
import jet.util.DbValueComparer;

public class JDetailContainer {

    public final static int LOGIC_INVALID_VALUE = -1;
    public final static int LOGIC_AND = 0;

    public final static int LOGIC_OR = 1;
    public final static int LOGIC_END = 2;

    private DbValueComparer join;
    private Vector conditions;
    private int[] logics = null;
    private HashMap paramValues;
    private DataSet dataSet;

    /**
     * @param info
     * @param curRow
     */
    public JDetailContainer(MasterDetailInfo info, JRecord curRow) {
        join = new DbValueComparer();// Join
        // The comparer tests the detail join column against the master row's join cell using the
        // translated operator.
        join.columnName = info.getDetailJoin().toUpperCase();
        join.operator = convertOperator(info.getJoinOp());
        join.value = (DbValue) curRow.getCell(info.getMasterJoin()).clone();
        // end Join

        Vector masterCols = info.getMasterCols();
        Vector detailCols = info.getDetailCols();
        Vector ops = info.getOps();
        Vector logics = info.getLogics();
        // add record check
        if ((masterCols != null) && (detailCols != null) && (ops != null)
                && (logics != null)) {
            // Extra conditions are built only when all four lists exist and have equal length;
            // otherwise conditions and logics stay null.
            int cnt = masterCols.size();
            if ((detailCols.size() == cnt) && (ops.size() == cnt)
                    && (logics.size() == cnt)) {
                this.logics = new int[cnt];
                for (int i = 0; i < cnt; i++) {
                    // Logic and operator codes arrive as numeric strings; a non-numeric entry
                    // throws NumberFormatException.
                    this.logics[i] = Integer.parseInt((String) logics
                            .elementAt(i));
                }

                conditions = new Vector();
                // Condition i pairs detail column i with master column i and operator i, so the
                // order across the lists has to match.
                for (int i = 0; i < cnt; i++) {
                    DbValueComparer dbValueNamedCxt = new DbValueComparer();
                    dbValueNamedCxt.columnName = ((String) detailCols
                            .elementAt(i)).toUpperCase();
                    dbValueNamedCxt.operator = convertOperator(Integer
                            .parseInt((String) ops.elementAt(i)));
                    dbValueNamedCxt.value = (DbValue) curRow.getCell(
                            (String) masterCols.elementAt(i)).clone();
                    conditions.addElement(dbValueNamedCxt);
                }
            } else {
		JRLog.trace(6,
			"condition is invalid. size: " + cnt + "," +
			detailCols.size() + "," + ops.size() + "," + logics.size());
            }
        } else {
            JRLog.trace(6,
		"condition is null. " + masterCols + "," + detailCols + "," + ops + "," + logics);
        }

        Vector paraInMaster = info.getParaInMaster();
        Vector paraInDetail = info.getParaInDetail();
        if ((paraInMaster != null) && (paraInDetail != null)) {
            int cnt = paraInMaster.size();
            // Parameter i takes its value from master column paraInMaster[i] and is stored under
            // the upper-cased name paraInDetail[i]; a repeated name keeps the last value.
            if (paraInDetail.size() == cnt) {
                paramValues = new HashMap();
                for (int i = 0; i < cnt; i++) {
                    String paramMask = (String) paraInMaster.elementAt(i);
                    String name = ((String) paraInDetail.elementAt(i)).toUpperCase();
                    DbValue dbValue = (DbValue) curRow.getCell(paramMask).clone();
                    paramValues.put(name, dbValue);
                }
            } else {
                JRLog.trace(6,
                    "para in master(detail) is invalid. size: " + cnt
                            + "," + paraInDetail.size());
            }
        } else {
	    JRLog.trace(6,
	        "para in master(detail) is null. " + paraInMaster + "," + paraInDetail);
        }
    }

    public DbValueComparer getJoin() {
        return join;
    }

    public Vector getCondition() {
        return conditions;
    }

    public int[] getLogics() {
        return logics;
    }

    public Map getParamValues() {
        return paramValues;
    }

    // maps a master/detail join operator code to the comparer's operator code
    private int convertOperator(int op) {
        // Translation: 0 becomes 2, 1 becomes 4, 2 becomes 3, 3 becomes 5, 4 becomes 1, 5 becomes
        // 0, and any other code gives -1; e.g. a join op of 1 yields comparer operator 4.
        int operator = -1;
        switch (op) {
        case 0:
            operator = 2;
            break;

        case 1:
            operator = 4;
            break;

        case 2:
            operator = 3;
            break;

        case 3:
            operator = 5;
            break;

        case 4:
            operator = 1;
            break;

        case 5:
            operator = 0;
            break;
        }
        return operator;
    }

    /**
     * @param dataSet
     *            The dataSet to set.
     */
    public void setDataSet(DataSet dataSet) {
        // Held for callers; the constructor does not use it.
        this.dataSet = dataSet;
    }

    /**
     * @return Returns the dataSet.
     */
    public DataSet getDataSet() {
        return dataSet;
    }
}
