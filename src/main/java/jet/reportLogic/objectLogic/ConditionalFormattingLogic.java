/*
 * Declares how an object's conditional formatting is read and written as a Vector of infos; both
 * calls may throw ConditionException, and two more calls remove and add the object's format list.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.report.conditionalFormatting.ConditionalFormatable;

/**
 * Reads and writes the conditional formatting of an object.
 */
public interface ConditionalFormattingLogic {
	Vector getConditionalFormatting(ConditionalFormatable obj) throws ConditionException;

	void setConditionalFormatting(ConditionalFormatable obj,Vector infos) throws ConditionException;

	void removeConditionalFormatList(ConditionalFormatable obj);

	void addConditionalFormatList(ConditionalFormatable obj);
}
