package jet.rptservice.api;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.ParameterValueDesc;

/**
 * Form-side counterpart of ParameterEnv. Here getAllParameters returns a ParamDesc array rather
 * than a Hashtable and takes no suppress flag.
 */
public interface ParameterFormEnv
{
	ParamDesc[] getAllParameters() throws JRScheduleException;

	/**
	 * This method will be called when the on-value-changed method in script is called
	 * @param paramName the name of the parameter whose value was changed
	 * @param paramValue the new parameter value
	 * @return the array of visible params, it includes the parameter whose value was changed
	 */
	public ParamDesc[] paramValueChanged(String paramName, String paramValue) throws InvalidParameterException;


	/**
	 * Overload taking several values for one parameter; it still returns the visible params
	 * including the changed one.
	 */
	public ParamDesc[] paramValueChanged(String paramName, String[] paramValue) throws InvalidParameterException;

	/**
	 * This method will be called when the on-value-changed method in script is called
	 * @param paramName the name of the parameter whose value was changed
	 * @param paramValue the new parameter value
	 * @return the array of visible params, it includes the parameter whose value was changed
	 */
	public ParamDesc[] paramValueChanged(String paramName, ParameterValueDesc paramValue) throws InvalidParameterException;


	/**
	 * call this function when the form is closed.
	 */
	public void clear();

	/**
	 * This list includes the parameters whose value are changed after this call it will be cleared
	 */
	public String[] updateParams();
}
