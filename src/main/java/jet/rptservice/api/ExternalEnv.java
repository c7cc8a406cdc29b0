/*
 * Lets outside code supply slider qualify names and slider and link expressions for an engine
 * passed as a plain Object.
 */
package jet.rptservice.api;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

public interface ExternalEnv
{
	public List getSliderBLQualifyNames(Object engine, String name);
	public IExpression getSliderExpression(Object engine, String propName);
	public IExpression getLinkExpression(Object engine, String propName);
}
