package jet.util;

import java.util.Hashtable;

/**
 * Implemented by the class a report set names to give its parameters their value lists when the
 * lists are not loaded automatically. The class needs a public constructor without arguments.
 */
public interface ImportParamValues {

	/**
	 * Returns, for the parameters asked, the parameter name (upper case) to the Vector of its
	 * values. For a parameter whose values are shown under other names, the Vector holds the
	 * Vector of values at 0 and, optionally, the Vector of the names shown at 1.
	 * 
	 * @param paramNames the names of the parameters to give values
	 */
	Hashtable promptValues(String[] paramNames);
}
