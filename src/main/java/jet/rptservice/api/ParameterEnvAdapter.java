package jet.rptservice.api;

import java.util.List;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * The parameters of a report set engine's reports, as a parameter form asks for them.
 */
public interface ParameterEnvAdapter extends ParameterEnv {

	/** The parameters of the named reports, their values applied, in the form's order. */
	public List getReportParameters(String[] rptNames) throws JRScheduleException;

	/** Whether a parameter of the reports takes its values from a bound column. */
	public boolean hasBindColumnParam();
}
