/*
 * Maps property names of report objects to their BL counterparts and back. Each report class has a
 * small table from a column property name to a BL property name, found under the class's fully
 * qualified name with dots replaced by underscores. Lookups walk the object's class and then its
 * superclasses, stopping before Object, and use the first class with a matching entry, so a
 * subclass table hides its parent's. The typed overloads resolve the name they find to a property
 * on the owner object, returning null if it is absent or not of the expected kind.
 */
package jet.controls;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.util.JStringToolKit;

public class ColumnableMapping {
    
    public static final String SP_REPLACE_PACKAGE = "_";
    public static final String SP_PACKAGE = ".";
    
    private static Hashtable joinColsMap = new Hashtable(4);
    private static Hashtable relativeFieldMap = new Hashtable(1);
    private static Hashtable orderByMap = new Hashtable(1);
    private static Hashtable columnNameMap = new Hashtable(1);
    private static Hashtable dbFieldMap = new Hashtable(2);
    private static Hashtable groupSortMap = new Hashtable(2);
    private static Hashtable mapColumnNameMap = new Hashtable(1);
    private static Hashtable pictureMap = new Hashtable(4);
    private static Hashtable subLinkMap = new Hashtable(2);
    private static Hashtable parameterMap = new Hashtable(1);
    private static Hashtable sectionMap = new Hashtable(1);
    private static Hashtable newTableMap = new Hashtable(2);
    static {
        joinColsMap.put("DetailJoin", "BLDetailJoin");
        joinColsMap.put("MasterJoin", "BLMasterJoin");
        joinColsMap.put("DetailCols", "BLDetailCols");
        joinColsMap.put("MasterCols", "BLMasterCols");
        relativeFieldMap.put("RelativeField", "BLColumnName");
        orderByMap.put("Orderby", "BLOrderBy");
        columnNameMap.put("ColumnName", "BLColumnName");
        dbFieldMap.put("DBFieldName", "BLDBFieldName");
        dbFieldMap.put("Expression1", "BLExpression1");
        groupSortMap.put("GroupBy", "BLColumnName");
        groupSortMap.put("SortBy", "BLSortBy");
        mapColumnNameMap.put("ColumnName", "BLColumnName");
        parameterMap.put("Parameter", "BLParameter");
        pictureMap.put("DetailJoin", "BLDetailJoin");
        pictureMap.put("MasterJoin", "BLMasterJoin");
        pictureMap.put("DetailCols", "BLDetailCols");
        pictureMap.put("MasterCols", "BLMasterCols");
        subLinkMap.put("MainColumn", "BLMainColumn");
        subLinkMap.put("SubColumn", "BLSubColumn");
        sectionMap.put("SortBy", "BLSortBy");
        newTableMap.put("SortBy", "BLSortBy");
    }
    /**
     * Keys use underscores instead of dots; lookupTable converts a class name before reading this
     * table.
     */
    private static Hashtable tableMaps = new Hashtable(12);
    static {
        tableMaps.put("jet_report_JetRptField", joinColsMap);
        tableMaps.put("jet_report_JetRptCTAggInfo", relativeFieldMap);
        tableMaps.put("jet_report_JetRptCTHdDBField", orderByMap);
        tableMaps.put("jet_report_JetRptDBField", columnNameMap);
        tableMaps.put("jet_report_JetRptGroupFilter", dbFieldMap);
        tableMaps.put("jet_report_JetRptGroupPanel", groupSortMap);
        tableMaps.put("jet_report_JetRptMap", mapColumnNameMap);
        tableMaps.put("jet_report_JetRptPicture", pictureMap);
        tableMaps.put("jet_report_JetRptSubLink", subLinkMap);
        tableMaps.put("jet_report_JetRptParameterField", parameterMap);
        tableMaps.put("jet_report_JetRptSectionObject", sectionMap);
        tableMaps.put("jet_report_JetRptNewTable", newTableMap);
    }

    /**
     * Reverse direction: takes the BL property's name and returns the owner's column property that
     * maps to it.
     */
    public static JetColumnable getColumnNameByBLColumnName(JetObject ownerObj, JetBLColumnable modelBLCol) {
        String columnPropName = getColumnNameByBLColumnName(ownerObj, ((JetProperty) modelBLCol).getName());
        if (columnPropName == null) return null;
        JetProperty prop = ownerObj.nameToProperty(columnPropName);
        return (prop instanceof JetColumnable) ? (JetColumnable)prop : null;
    }

    public static String getColumnNameByBLColumnName(JetObject destObj, String name) {
        Vector services = classChain(destObj);
        Hashtable styleMap = null;
        String key = null;
        String className = null;
        String modelBLPropName = null;

        int i = 0;
        for (i = 0; i < services.size(); i++) {
            Class c = (Class) services.get(i);
            className = c.getName();
            styleMap = lookupTable(className);
            // The first class whose table holds the BL name as a value decides the result, and its
            // keys are scanned to find the one mapping to it. Example: for a JetRptGroupPanel,
            // BLSortBy yields SortBy.
            if (styleMap != null && styleMap.containsValue(name)) {
                Enumeration keys = styleMap.keys();
                while (keys.hasMoreElements()) {
                    key = (String)keys.nextElement();
                    modelBLPropName = (String)styleMap.get(key);
                    if (name.equals(modelBLPropName)) {
                        return (String)key;
                    }
                }
                break;
            }
        }
        return null;
    }

    public static JetBLColumnable getBLColumnNameByColumnName(JetObject ownerObj, JetColumnable destColumn) {
        String blColumnPropName = getBLColumnNameByColumnName(ownerObj, ((JetProperty) destColumn).getName());
        if (blColumnPropName == null) return null;
        JetProperty prop = ownerObj.nameToProperty(blColumnPropName);
        return (prop instanceof JetBLColumnable) ? (JetBLColumnable)prop : null;
    }

    /**
     * Returns the BL name mapped from thisPropName in the most specific class table that has it,
     * or null. Example: on jet.report.JetRptSubLink, MainColumn gives BLMainColumn.
     */
    public static String getBLColumnNameByColumnName(JetObject ownerObj, String thisPropName) {
        Vector services = classChain(ownerObj);
        String className = null;
        Hashtable styleMaps = null;
        for (int i = 0; i < services.size(); i++) {
            Class c = (Class) services.get(i);
            className = c.getName();
            styleMaps = lookupTable(className);
            if (styleMaps != null) {
                String key = thisPropName;
                if (styleMaps.containsKey(key)) {
                    return (String)styleMaps.get(key);
                }
            }
        }
        return null;
    }

    /**
     * Lists the object's runtime class followed by its superclasses, excluding Object.
     */
    private static Vector classChain(JetObject ownerObj) {
        Vector v = new Vector();
        Class c = ownerObj.getClass();
        do {
            v.add(c);
            c = c.getSuperclass();
        } while (c != Object.class);
        return v;
    }

    private static Hashtable lookupTable(String className) {
        // Example: jet.report.JetRptMap becomes jet_report_JetRptMap.
        className = JStringToolKit.replaceAll(className, SP_PACKAGE, SP_REPLACE_PACKAGE);
        Object obj = tableMaps.get(className);
        return obj != null ? (Hashtable)obj : null;
    }

}
