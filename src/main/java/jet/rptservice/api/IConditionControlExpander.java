package jet.rptservice.api;

import java.sql.SQLException;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.conditional.ConditionalControlObject;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Expands the conditional control object of a data container: runs the query its conditions
 * need and gives the result values of its controlled properties.
 */
public interface IConditionControlExpander {

	/**
	 * @param dcName the name (prefix) of the data container
	 * @param ctrlObjName the name of the conditional control object
	 * @return the expanded object, or null when the object or its query cannot be found
	 */
	public ConditionalControlObject expand(String dcName, String ctrlObjName)
			throws DSException, JRScheduleException, ConditionException, SQLException, JRStopEngineException;
}
