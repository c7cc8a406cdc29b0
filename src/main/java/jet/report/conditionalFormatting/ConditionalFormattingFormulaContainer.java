/*
 * Supplies the formula compiler with symbol information for the conditional formatting formulas of
 * one formattable object and its data set. Column types, formulas and parameters are looked up by
 * name among the data set's resources. A crosstab qualified name is first turned into a mapping
 * name through the aggregate children of the object's parent crosstab. getDbSQLType and getFormula
 * can create an on-the-fly Scope and keep it in a field that getMeasure reads, so getMeasure needs
 * one of them to have set it first. Global variables are not offered: the parser option turns them
 * off, the global container is a fresh empty table, and parseFormulas does nothing.
 */
package jet.report.conditionalFormatting;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

public class ConditionalFormattingFormulaContainer implements FormulaContainer {

    private JetRptDataSet dataSet;

    private VarsTable varsTable;

    private ConditionalFormatable aggFunc;

    private Scope scope;

    public ConditionalFormattingFormulaContainer(ConditionalFormatable funcObject, JetRptDataSet dataSet) {
        this.aggFunc = funcObject;
        this.dataSet = dataSet;
        // Each container gets its own empty variable table, which getGVarTable returns.
        this.varsTable = new VarsTable();
        this.varsTable.clear();
    }

    public ConditionalFormatable getObject() {
        return this.aggFunc;
    }

    public DbColDesc getDbSQLType(String qualifyName) {
        String mappingName = qualifyName;
        boolean isCrosstabQualifyName = ReportTools.isCrosstabQualifyName(qualifyName);
        if (isCrosstabQualifyName) {
            JetRptObject rptObject = (JetRptObject) this.aggFunc;
            JetRptCTCrossTab crosstab = (JetRptCTCrossTab) rptObject.getParent();
            // Bracketed groups are taken in order as crosstab name, sub-item name and cell index,
            // and any further groups are ignored. For example, a name with groups
            // [CT1][Sales.Amount][2] gives "CT1", "Sales.Amount" and "2".
            Pattern p = Pattern.compile("\\[(.*?)\\]");
            Matcher m = p.matcher(qualifyName);
            String crossTabName = null;
            String subItemName = null;
            String cellIndex = null;
            int i = 0;
            while (m.find()) {
                if (i == 0)
                    crossTabName = m.group(1);
                else if (i == 1)
                    subItemName = m.group(1);
                else if (i == 2)
                    cellIndex = m.group(1);
                i = i + 1;
            }
            {
                // A blank cell index is treated as absent, so resolution falls to the name-based
                // branch below.
                if (cellIndex.trim().length() == 0)
                    cellIndex = null;
                if (cellIndex != null) {
                    // Finds the aggregate child whose index equals the parsed cell index, for
                    // example index 2 for the name above.
                    int index = Integer.parseInt(cellIndex);
                    Vector<Object> subItems = crosstab.getChildren();
                    for (int j = 0; j < subItems.size(); j++) {
                        Object subItem = subItems.get(j);
                        if (subItem instanceof JetRptCTAggInfo) {
                            JetRptCTAggInfo temp = (JetRptCTAggInfo) subItem;
                            if (temp.index.get() == index) {
                                if (aggFunc instanceof JetRptCTAggSpecialField) {
                                    // A special-field owner, or any aggregation other than Maximum
                                    // or Minimum, returns a descriptor built from the relative
                                    // field with the fixed arguments shown, and skips the resource
                                    // lookup.
                                    return new DbColDesc(temp.getRelativeField(), 3, 0, 0, 0);
                                } else {
                                    String aggName = temp.aggFunc.get();
                                    // Maximum and Minimum (case-insensitive) take the type of the
                                    // underlying field. The mapping name is the relative field or,
                                    // if that is empty, the mapping name of the business-layer
                                    // measure; the break then leads to the resource lookup below.
                                    if (aggName.equalsIgnoreCase("Maximum") || aggName.equalsIgnoreCase("Minimum")) {
                                        mappingName = temp.getRelativeField();
                                        if (mappingName == null || mappingName.equals("")) {
                                            String blName = temp.blColumnName.get();
                                            JetRptReport rpt = aggFunc.getRptReport();
                                            scope = new Scope(rpt, dataSet);

                                            MeasureInfo info = (MeasureInfo) scope.getBLNodeByBLQualifyName(blName);
                                            mappingName = info.getRefMappingName();
                                        }
                                        break;
                                    } else {
                                        return new DbColDesc(temp.getRelativeField(), 3, 0, 0, 0);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without a cell index, the mapping name is the last dot-separated segment of
                    // the sub-item, or of the crosstab name when the sub-item is blank. For
                    // example, "Sales.Amount" gives "Amount"; only the sub-item result is trimmed.
                    if (subItemName.trim().length() == 0) {
                        String[] partNames = crossTabName.split("\\.");
                        mappingName = partNames[partNames.length - 1];
                    } else {
                        String[] partNames = subItemName.split("\\.");
                        mappingName = partNames[partNames.length - 1].trim();
                    }
                }
            }
        }
        // Crosstab names return the descriptor of any resource found. Plain names return null for
        // parameters and formulas, as well as for unknown names.
        JetUResourceEntity entity = (JetUResourceEntity) dataSet.getResourceByName(mappingName);
        if (entity != null && isCrosstabQualifyName) {
            return entity.getColDesc();
        }
        DbColDesc desc = null;
        if (entity != null && !(entity instanceof JetUParameter) && !(entity instanceof JetUFormula)) {
            desc = entity.getColDesc();
        }
        return desc;
    }

    /**
     * Looks first for a formula resource in the data set, then for an on-the-fly formula with that
     * mapping name, and returns null if neither exists.
     */
    public JetRptFormula getFormula(String name) {
        JetRptFormula temp = null;
        JetUResourceEntity entity = (JetUResourceEntity) dataSet.getResourceByName(name);
        if (entity != null && entity instanceof JetUFormula) {
            temp = ((JetUFormula) entity).getRptFormula();
        }
        if (temp == null) {
            JetRptReport rpt = aggFunc.getRptReport();
            scope = new Scope(rpt, dataSet);
            JetRptFlyFormula otf = (JetRptFlyFormula) scope.getOnTheFlyFormulaByMappingName(name);
            if (otf != null) {
                temp = otf.getJetUFormula().getRptFormula();
            }
        }
        return temp;
    }

    public VarsTable getGVarTable() {
        return this.varsTable;
    }

    /**
     * The name must resolve to a parameter resource, because the entity is cast straight to
     * JetUParameter.
     */
    public SymbolInfo getParameterType(String name) {
        JetUResourceEntity entity = (JetUResourceEntity) dataSet.getResourceByName(name);
        JetUParameter parameter = (JetUParameter) entity;
        return parameter.getInfo();
    }

    public void parseFormulas(boolean isError) throws FormulaRingException, ParseFormulaFailedException {

    }

    public ParserOption getParserOption() {
        ParserOption option = new ParserOption();
        option.setSupportGlobal(false);
        return option;
    }

    /**
     * Reads the scope field set by getDbSQLType or getFormula. A measure node gets a SymbolInfo
     * whose type is the measure's SQL type converted by DataTypeDef.SqlToFml; any other node gives
     * null.
     */
    public SymbolInfo getMeasure(String name) {
        BLNode temp = scope.getBLNodeByBLQualifyName(name);
        if (temp instanceof MeasureInfo) {
            DataSetLogic logic = ObjectLogicFactory.getDataSetLogic();
            MeasureInfo info = (MeasureInfo) temp;
            int sqlType = logic.getDataSqlType(scope.getCatalog(), scope, info);
            sqlType = DataTypeDef.SqlToFml(sqlType, false);
            return new SymbolInfo(name, null, sqlType, -1, 6, -1, true);
        } else {
            return null;
        }
    }

    @Override
    public Hashtable getGlobalVarContainer() {
        // A new table on every call, so nothing put into it is kept.
        return new Hashtable();
    }

}
