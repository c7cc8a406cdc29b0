/*
 * A user-defined formula kept in a report. It stores a display name, the expression text and a
 * generated mapping name, and holds its compiled form as a JetRptUFormula registered through the
 * basic component logic. Construction and modify both build that formula from the same mapping
 * name and the data source name taken from the scope, and getJetUFormula reads it back as child 0.
 * The parent is cast to JetRptFlyFormulaMeasureSet, which supplies the prefix of the qualified
 * name and serves as the business-logic container.
 */
package jet.report.onTheFlyFormula;

import com.mirevo.common.UUID;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.report.conditionalFormatting.JetRptUFormula;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUFormula;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;

public class JetRptFlyFormula extends JetRptContainer implements BLNode, DataElementInfo {
    private JetString formulaExpression, mappingName,nameValue;

    public static final String MAPPING_NAME_PREFIX = "FY_";

    public String getInstancePrefix() {
        return "FlyFormula";
    }

    /**
     * Identity equality: two formulas with equal fields are still different objects.
     */
    public final boolean equals(Object o) {
        return this == o;
    }

    public String getQualifiedDisplayName() {
        return getDisplayName();
    }

    public String getName() {
        return nameValue.get();
    }

    public String getBLQualifyName() {
        // The parent must be a JetRptFlyFormulaMeasureSet or the cast fails. With getRCName
        // returning Sales and display name Margin, the result is Sales.Margin.
        JetRptFlyFormulaMeasureSet p = (JetRptFlyFormulaMeasureSet) getParent();
        return p.getRCName() + "." + getQualifiedDisplayName();
    }

    public String getMappingName() {
        return mappingName.get();
    }

    public String getFormulaExpression() {
        return formulaExpression.get();
    }

    public JetRptFlyFormula() {
        this.formulaExpression = new JetString(this, "FormulaExpression");
        this.mappingName = new JetString(this, "MappingName");

        // displayName is inherited. Both the scope constructor and modify give Name the same text
        // as DisplayName.
        displayName = new JetString(this, "DisplayName");
        nameValue = new JetString(this, "Name");
    }

    /**
     * Filled only by the scope constructor. A formula made with the no-argument constructor keeps
     * an empty name, which modify then passes to its new JetRptUFormula.
     */
    private String dataSourceName = "";
    public JetRptFlyFormula(Scope scope, String displayName, String formulaExpression, String javaSource){
        this();
        this.dataSourceName = scope.getDataSourceName();
        this.formulaExpression.set(formulaExpression);
        this.displayName.set(displayName);
        this.nameValue.set(displayName);
        // The result is FY_ plus a random UUID with its dashes turned into underscores, such as
        // FY_1b4e28ba_2fa1_11d2_883f_0016d3cca427.
        this.mappingName.set(MAPPING_NAME_PREFIX +
                             UUID.randomUUID().toString().replace('-','_'));

        JetRptUFormula f = new JetRptUFormula(mappingName.get(),
                                            "",
                                            javaSource,
                                            dataSourceName);
        // Registers the formula through the component logic; getJetUFormula and modify later treat
        // child 0 as that formula.
        ObjectLogicFactory.getBasicComponentLogic().add(this, f);
    }

    void modify(String displayName, String expression, String javaSource){
        // The old formula is removed before its replacement is added. The replacement reuses the
        // same mapping name, so the name stays fixed across edits while the Java source changes.
        ObjectLogicFactory.getBasicComponentLogic().remove(getJetUFormula());
        JetRptUFormula f = new JetRptUFormula(mappingName.get(),
                                            "",
                                            javaSource,
                                            dataSourceName);
        ObjectLogicFactory.getBasicComponentLogic().add(this, f);

        this.formulaExpression.set(expression);
        this.displayName.set(displayName);
        this.nameValue.set(displayName);
    }

    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
            HashMap map = new HashMap();
            HashMap parent = super.getIndecialMap();
            map.putAll(parent);
            int index = parent.size();
            // Appended after the parent's entries: with 20 parent entries, MappingName is 20,
            // FormulaExpression 21 and Name 22.
            map.put("MappingName", new Integer(index++));

            map.put("FormulaExpression", new Integer(index++));
            map.put("Name", new Integer(index++));

            indecialMapCache = map;
            }
            }
        }
        return indecialMapCache;
    }

    public JetUFormula getJetUFormula() {
        return (JetUFormula)this.getChildren().get(0);
    }
  
    public boolean canBeBrowse() {
        return false;
    }

    public void clear() {
    }

    public BLContainer getBLParent(){
        return (JetRptFlyFormulaMeasureSet)getParent();
    }

    /***************************************************************************
     * BLObject implements
     **************************************************************************/
    public JBusinessLogic getBusinessLogic() {
        throw new Error("Not Implemented");
    }

    public String getComment() {
        throw new Error("Not Implemented");
    }

    public int getElementType() {
        return 7;
    }

    public BLNode getNextNode() {
        throw new Error("Not Implemented");
    }

    public BLNode getPreviousNode() {
        throw new Error("Not Implemented");
    }

    public boolean isSimilar(BLNode aNode) {
        throw new Error("Not Implemented");
    }

    public void setBLParent(BLContainer aContainer) {
        throw new Error("Not Implemented");
    }

    public void setDescription(String aDescription) {
        throw new Error("Not Implemented");
    }

    public void setName(String newName) throws BLDupleNameException,
            BLIlegalNameException {
        throw new Error("Not Implemented");
    }

    public void setNextNode(BLNode aNode) {
        throw new Error("Not Implemented");
    }

    public void setPreviousNode(BLNode aNode) {
        throw new Error("Not Implemented");
    }

    /***************************************************************************
     * DataElementInfo implements
     **************************************************************************/
    public String getPrompt() {
        throw new Error("Not Implemented");
    }

    public String getRefMappingName() {
        return this.getMappingName();
    }

    public void setPrompt(String prompt) {
        throw new Error("Not Implemented");
    }

    public void setRefMappingName(String refMappingName) {
        throw new Error("Not Implemented");
    }

    public String getQualifyDisplayName() {
        return getQualifiedDisplayName();
    }
}
