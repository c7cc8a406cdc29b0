/*
 * Flags a parameter reference field whose parameter name is not a key of the report's parameter
 * map. check looks for an enclosing JetRptParamForm; a form that targets others passes, and
 * otherwise the name is looked up among the parameters the report logic returns for the report.
 * handleValidationError turns the resulting error into ParamNotUsedInRptException.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

public class ParamControlValidator extends Validator {

	/**
	 * Only JetRptRefParameterField objects are checked; a field with no enclosing form is still
	 * checked, and a null report skips the check.
	 */
	@Override
	protected ValidationError check(ValidationContext context) {
		JetRptObjectDataMatchValidationContext jroc = (JetRptObjectDataMatchValidationContext) context;
		JetRptReport rpt = jroc.getDataSetInfo().getReport();
		JetRptObject item = jroc.getJetRptObject();

		if (item instanceof JetRptRefParameterField) {
			JetRptRefParameterField jRefParamField = (JetRptRefParameterField) item;
			JetRptParamForm jForm = findParamForm(jRefParamField);
			if (jForm != null && jForm.isTargetOthers()) {
				return NoError.getInstance();
			} else {
				if (rpt != null && !isParamUsedInReport(jRefParamField.param.get(), rpt)) {
					return new ParamNotUsedInRptError(rpt.getInstName(), jRefParamField.param.get());
				}
			}
		}
		return NoError.getInstance();
	}
	/**
	 * Matches the name exactly, case included, against the keys of the map the report logic
	 * returns with both flags set.
	 */
	private  boolean isParamUsedInReport(String paramName, JetRptReport rpt) {
		return ObjectLogicFactory.getReportLogic().getParameters(rpt, true, true).containsKey(paramName);
	}
	/**
	 * Walks up the containers and returns the nearest JetRptParamForm, or null once the top is
	 * reached.
	 */
	@SuppressWarnings("unchecked")
	private JetRptParamForm findParamForm(JetRptRefParameterField jRefParamField) {
		JetContainable parent = jRefParamField.getParent();
		while (parent != null) {
			if (parent instanceof JetRptParamForm) {
				return (JetRptParamForm) parent;
			}
			parent = ((JetObject) parent).getParent();
		}
		return null;
	}
	@Override
	protected void handleValidationError(ValidationError error) throws ValidationException {
		if (error instanceof ParamNotUsedInRptError) {
			throw new ParamNotUsedInRptException();
		}
	}

	/**
	 * Its message names the parameter and the report instance, such as "P1 not used in Report1".
	 */
	public class ParamNotUsedInRptError extends ValidationError {
		private String paramName;

		private String instName;

		public ParamNotUsedInRptError(String instName, String paramName) {
			this.paramName = paramName;
			this.instName = instName;
			this.errorMessage = paramName + " not used in " + instName;
		}
	}

	public class ParamNotUsedInRptException extends ValidationException {
		private static final long serialVersionUID = 961076341321060269L;
	}
}
