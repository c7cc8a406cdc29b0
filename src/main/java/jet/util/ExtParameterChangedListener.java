package jet.util;

import java.util.Vector;

import jet.exception.InvalidParameterException;

/**
 * Is told when the user changes the value of a parameter, and gives the parameters whose choices
 * depend on it, with their new choices.
 */
public interface ExtParameterChangedListener {
	/**
	 * Returns the dependent parameters with their new choices; the element type of the Vector is
	 * set by the implementation.
	 */
	public Vector paramValueChanged(String paramName, String chosenValue);

	/**
	 * This form is for a parameter that takes several values at once.
	 */
	public Vector paramValueChanged(String paramName, String[] chosenValues) throws InvalidParameterException;

	public Vector paramValueChanged(String paramName, ParameterValueDesc paramValueDesc) throws InvalidParameterException;
}
