package chart;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditional fills (ChartShowValueCondition) of all show values of a chart.
 */
public class ChartShowValueConditionControl
{
	private List conditions = new ArrayList();

	public void addCondition(ChartShowValueCondition condition)
	{
		conditions.add(condition);
	}

	public List getConditions()
	{
		return conditions;
	}

	/**
	 * Returns the conditional fill of the given show value, or null when it has none.
	 */
	public ChartShowValueCondition getCondition(ChartShowValueInfo info)
	{
		for(int i = 0; i < conditions.size(); i++)
		{
			ChartShowValueCondition condition = (ChartShowValueCondition)conditions.get(i);
			if(condition.getShowValueInfo() != null && condition.getShowValueInfo().isEqual(info))
				return condition;
		}
		return null;
	}
}
