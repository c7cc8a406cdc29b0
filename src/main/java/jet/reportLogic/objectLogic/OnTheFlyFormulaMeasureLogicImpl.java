/*
 * Handles on-the-fly formulas and dynamic measures at report or group level by passing each
 * request to a Scope. Adding, modifying and deleting items, and checking grammar, each build a new
 * OnTheFlyFormulaCompilerContext on that scope for the one call. Lookups read straight from the
 * scope. This class keeps no state between calls. Most methods turn the display names they receive
 * into qualified names with scope.getQualifiedDisplayName before use, but the mapping-name and
 * BL-qualify-name lookups pass their names through unchanged.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.exception.ParseFormulaFailedException;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.OnTheFlyFormulaCompilerContext;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.businesslogic.BLNode;

public class OnTheFlyFormulaMeasureLogicImpl implements OnTheFlyFormulaMeasureLogic {

    public JetRptFlyFormula addOnTheFlyFormula(Scope reportOrGroupLevel, String displayName, String formulaText) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException {
        // The context is built from the same scope that qualifies the name, so the formula is
        // compiled and stored against that report or group level.
        OnTheFlyFormulaCompilerContext ctx = new OnTheFlyFormulaCompilerContext(reportOrGroupLevel);
        return ctx.addOnTheFlyFormula(reportOrGroupLevel.getQualifiedDisplayName(displayName), formulaText);
    }

    public boolean checkOnTheFlyFormulaMeasureDisplayNameExists(Scope reportOrGroupLevel, String displayName) {
        // The scope qualifies the name before the lookup, so the same plain name can exist
        // separately at different levels.
        return  reportOrGroupLevel.checkOnTheFlyFormulaMeasureQualifiedDisplayNameExists(reportOrGroupLevel.getQualifiedDisplayName(displayName));
    }

    public void delOnTheFlyFormula(Scope reportOrGroupLevel, String qualifiedDisplayName) {
        OnTheFlyFormulaCompilerContext ctx = new OnTheFlyFormulaCompilerContext(reportOrGroupLevel);
        // The argument is passed through getQualifiedDisplayName like a plain display name before
        // the context deletes by qualified name.
        ctx.delFlyFormulaByQualifiedDisplayName(reportOrGroupLevel.getQualifiedDisplayName(qualifiedDisplayName));
    }

    public BLNode getBLNode(Scope reportOrGroupLevel, String expr) {
        // The expression is treated as a display name: it is qualified by the scope and then used
        // as a key for the BL node lookup.
        return reportOrGroupLevel.getBLNodeByQualifiedDisplayName(reportOrGroupLevel.getQualifiedDisplayName(expr));
    }

    public JetRptFlyFormulaClass getJetRptFlyFormulaClass(Scope reportOrGroupLevel) {
        return reportOrGroupLevel.getJetRptFlyFormulaClass();
    }

    public Vector getJetRptFlyFormulaList(Scope reportOrGroupLevel) {
        return reportOrGroupLevel.getOnTheFlyFormulaList();
    }

    public Vector getJetRptFlyMeasureList(Scope reportOrGroupLevel) {
        return reportOrGroupLevel.getDynamicMeasureList();
    }

    public JetRptFlyFormula modifyOnTheFlyFormula(Scope scope, String qualifiedDisplayName, String newDisplayName, String formulaText) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException {
        OnTheFlyFormulaCompilerContext ctx = new OnTheFlyFormulaCompilerContext(scope);
        // The current name and the new name are both qualified by the same scope, so a rename
        // stays within one level.
        return ctx.modifyFlyFormula(scope.getQualifiedDisplayName(qualifiedDisplayName), scope.getQualifiedDisplayName(newDisplayName), formulaText);
    }

    public JetRptFlyMeasure addOnTheFlyMeasure(Scope reportOrGroupLevel, String displayName, String expression, String measureTypeStr) throws DisplayNameAlreadyExistsException {
        OnTheFlyFormulaCompilerContext ctx = new OnTheFlyFormulaCompilerContext(reportOrGroupLevel);
        // The context takes the measure type first, then the qualified name, then the expression,
        // which differs from this method's parameter order.
        return ctx.addDynamicMeasure(measureTypeStr, reportOrGroupLevel.getQualifiedDisplayName(displayName), expression);
    }

    public void delOnTheFlyMeasure(Scope reportOrGroupLevel, String qualifiedDisplayName) {
        OnTheFlyFormulaCompilerContext ctx = new OnTheFlyFormulaCompilerContext(reportOrGroupLevel);
        ctx.delDynamicMeasureByQualifiedDisplayName(reportOrGroupLevel.getQualifiedDisplayName(qualifiedDisplayName));
    }

    public JetRptFlyMeasure modifyOnTheFlyMeasure(Scope scope, String qualifiedDisplayName, String newDisplayName,  String formulaText, String type) throws DisplayNameAlreadyExistsException {
        OnTheFlyFormulaCompilerContext ctx = new OnTheFlyFormulaCompilerContext(scope);
        // The type string goes first and both names are qualified, as in addOnTheFlyMeasure and
        // modifyOnTheFlyFormula.
        return ctx.modifyDynamicMeasure(type, scope.getQualifiedDisplayName(qualifiedDisplayName), scope.getQualifiedDisplayName(newDisplayName), formulaText);
    }

    public JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scope, String flyFormulaMappingName) {
        // The mapping name is used as given, without scope qualification.
        return scope.getOnTheFlyFormulaByMappingName(flyFormulaMappingName);
    }

    public BLNode getBLNodeByBLQualifyName(Scope scope, String blQualifyName) {
        return scope.getBLNodeByBLQualifyName(blQualifyName);
    }

	public void checkOnTheFlyFormulaGrammar(Scope scope, String content, String scopeType)
			throws ParseFormulaFailedException {
		OnTheFlyFormulaCompilerContext ctx = new OnTheFlyFormulaCompilerContext(scope);
		// Parse errors in the content reach the caller as ParseFormulaFailedException; scopeType
		// is forwarded unchanged.
		ctx.checkOnTheFlyFormulaGrammar(content, scopeType);
	}
    
}
