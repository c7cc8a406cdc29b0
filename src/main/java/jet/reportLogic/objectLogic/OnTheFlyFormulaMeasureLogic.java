/*
 * Declares the work on the on-the-fly formulas and measures of a Scope: adding, changing,
 * deleting, listing and looking them up, and checking formula grammar. Add and modify take a plain
 * display name and throw DisplayNameAlreadyExistsException when it is already taken. Delete and
 * modify find the item by its qualified display name. Only the formula operations declare
 * ParseFormulaFailedException; none of the measure operations declares a parse failure.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.exception.ParseFormulaFailedException;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.businesslogic.BLNode;

/**
 * Logic of the on-the-fly formulas and measures of a report or group scope.
 */
public interface OnTheFlyFormulaMeasureLogic {
	JetRptFlyFormula addOnTheFlyFormula(Scope reportOrGroupLevel, String displayName, String formulaText) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException;

	/**
	 * Lets a caller test a display name before adding an item, instead of catching
	 * DisplayNameAlreadyExistsException.
	 */
	boolean checkOnTheFlyFormulaMeasureDisplayNameExists(Scope reportOrGroupLevel, String displayName);

	void delOnTheFlyFormula(Scope reportOrGroupLevel, String qualifiedDisplayName);

	BLNode getBLNode(Scope reportOrGroupLevel, String expr);

	JetRptFlyFormulaClass getJetRptFlyFormulaClass(Scope reportOrGroupLevel);

	Vector getJetRptFlyFormulaList(Scope reportOrGroupLevel);

	Vector getJetRptFlyMeasureList(Scope reportOrGroupLevel);

	JetRptFlyFormula modifyOnTheFlyFormula(Scope scope, String qualifiedDisplayName, String newDisplayName, String formulaText) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException;

	JetRptFlyMeasure addOnTheFlyMeasure(Scope reportOrGroupLevel, String displayName, String expression, String measureTypeStr) throws DisplayNameAlreadyExistsException;

	void delOnTheFlyMeasure(Scope reportOrGroupLevel, String qualifiedDisplayName);

	/**
	 * The arguments after the new name come in the same order as the expression and measureTypeStr
	 * of addOnTheFlyMeasure.
	 */
	JetRptFlyMeasure modifyOnTheFlyMeasure(Scope scope, String qualifiedDisplayName, String newDisplayName, String formulaText, String type) throws DisplayNameAlreadyExistsException;

	JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scope, String flyFormulaMappingName);

	BLNode getBLNodeByBLQualifyName(Scope scope, String blQualifyName);

	void checkOnTheFlyFormulaGrammar(Scope scope, String content, String scopeType) throws ParseFormulaFailedException;
}
