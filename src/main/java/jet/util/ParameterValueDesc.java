package jet.util;

import java.sql.Timestamp;

import jet.parameter.UserInput;

/**
 * The value given to a parameter: what the user put in, and the time that relative date values
 * are taken from.
 */
public interface ParameterValueDesc {
	public UserInput[] getUserInputValue();

	/**
	 * The time that relative values, such as "today", refer to; null for now.
	 */
	public Timestamp getTimeBaseline();
}
