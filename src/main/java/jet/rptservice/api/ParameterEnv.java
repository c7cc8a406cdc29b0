package jet.rptservice.api;

import java.util.Hashtable;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ParameterValueDesc;

/**
 * Returned by CatalogParameterEnvFactory and extended by ReportSetParameterEnv; the parameter
 * getters declare JRScheduleException.
 */
public interface ParameterEnv
{
	public boolean haveParameters() throws JRScheduleException;

	public Hashtable getAllParameters() throws JRScheduleException;

	/*
	 * This function will remove the parameter values from report set parameters.
	 * For temp sub report, all the parameter values will be removed.
	 */
	public Hashtable getAllParameters(boolean suppressReportSetParam) throws JRScheduleException;

	/**
	 * This method will be called when the on-value-changed method in script is called
	 * @param paramName the name of the parameter whose value was changed
	 * @param paramValue the new parameter value
	 * @return the array of visible params, it includes the parameter whose value was changed
	 */
	public ParamDesc[] paramValueChanged(String paramName, String paramValue) throws InvalidParameterException;


	/**
	 * Overload taking several values for one parameter. Like the others, it returns the visible
	 * params including the changed one.
	 */
	public ParamDesc[] paramValueChanged(String paramName, String[] paramValue) throws InvalidParameterException;

	/**
	 * This method will be called when the on-value-changed method in script is called
	 * @param paramName the name of the parameter whose value was changed
	 * @param paramValue the new parameter value
	 * @return the array of visible params, it includes the parameter whose value was changed
	 */
	public ParamDesc[] paramValueChanged(String paramName, ParameterValueDesc paramValue) throws InvalidParameterException;

	public void clear();
}
