/*
 * Rejects a crosstab DB field whose bound formula cannot be summarized. The formula is found by
 * the field's mapping name in query-based datasets, or otherwise by its business-logic column name
 * through the dataset scope. handleValidationError turns the resulting error into
 * FormulaInCrossTableCanNotSummaryException.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import jet.report.JetRptCTDBField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;

public class DBFieldInCrossTableValidator extends Validator {

	@Override
	protected ValidationError check(ValidationContext entity) {
		JetRptObjectDataMatchValidationContext context =
			(JetRptObjectDataMatchValidationContext)entity;
		// Every other report object passes unchecked.
		if(!(context.getJetRptObject() instanceof JetRptCTDBField))
		{
			return NoError.getInstance();
		}
		JetRptCTDBField ctField=(JetRptCTDBField)context.getJetRptObject();
		JetUFormula f = null;
		String blName = ctField.blColumnName.get();
		String mappingName=ctField.getFldName();
		if(context.getDataSetInfo().isQueryInfo())
		{
			// An unbound field has nothing to check, so an empty or null name passes.
			if(mappingName == null || mappingName.equals(""))
				return NoError.getInstance();
			JetUResourceEntity entity2 = (JetUResourceEntity)context.getJetRptDataSet().getResourceByName(mappingName);
			// A resource that is not a formula leaves f null and passes.
			if (entity2 instanceof JetUFormula)
				f = (JetUFormula)entity2;

		}
		else
		{
			if(blName == null || blName.equals(""))
				return NoError.getInstance();
			BLNode node=context.getDataSetInfo().getScope().getBLNodeByBLQualifyName(blName);
			// Only on-the-fly formula nodes carry a formula; other business-logic nodes pass.
			if(node instanceof JetRptFlyFormula)
				f = ((JetRptFlyFormula)node).getJetUFormula();
		}

		// The error names the formula by its instance name, not by the field's mapping name.
		if(f != null && f.canSummary() == false)
		{
			return new FormulaInCrossTableCanNotSummaryError(f.getInstName());
		}

		return NoError.getInstance();
	}


	@Override
	protected void handleValidationError(ValidationError error) throws ValidationException
	{
		// Other errors, NoError included, pass without throwing.
		if(error instanceof FormulaInCrossTableCanNotSummaryError)
		{
			throw new FormulaInCrossTableCanNotSummaryException();
		}
	}


	public class FormulaInCrossTableCanNotSummaryError extends ValidationError
	{
		private String formulaName;

		public FormulaInCrossTableCanNotSummaryError(String mappingName)
		{
			this.formulaName = mappingName;
			this.errorMessage = mappingName + " is a formula and can't do summary, so it can't be placed in cross table. ";
		}

		public final String getFormulaName()
		{
			return formulaName;
		}
	}

	public class FormulaInCrossTableCanNotSummaryException extends ValidationException{
		private static final long serialVersionUID = 6344602108609886038L;
	}

}
