package chart;

import chart.util.ChartRenderTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

	/**
	 * Builds the conditional fills from the properties a chart hands to the applet viewer: under
	 * ChartRenderTools.conditionalShowValueInfoKey a map a show value, with its names, chart
	 * type, axis, value type and fill type, and its ranges (fill types other than 1, 4 and 5) or
	 * expressions, the index of the expression each item meets, and the fill of the other items.
	 */
	public void initAppletP(HashMap map)
	{
		List infos = (List)map.get(ChartRenderTools.conditionalShowValueInfoKey);
		for(int i = 0; infos != null && i < infos.size(); i++)
		{
			Map info = (Map)infos.get(i);
			ChartShowValueInfo showValue = new ChartShowValueInfo();
			showValue.setValueOrignName((String)info.get("ValueOrignName"));
			showValue.setValueDisplayName((String)info.get("ValueDisplayName"));
			showValue.setChartType(intValue(info.get("ChartType")));
			showValue.setAxisType(intValue(info.get("AxisType")));
			showValue.setValueType(intValue(info.get("ValueType")));
			ChartShowValueCondition condition = new ChartShowValueCondition(showValue);
			int fillType = intValue(info.get("FillType"));
			condition.setConditionType(fillType);
			if(fillType == 1 || fillType == 4 || fillType == 5)
			{
				List expressions = (List)info.get(ChartRenderTools.conditionalFillByExpressionKey);
				for(int j = 0; expressions != null && j < expressions.size(); j++)
				{
					Map expression = (Map)expressions.get(j);
					ChartShowValueSubCondition sub = new ChartShowValueSubCondition();
					sub.setFillColor(ChartRenderTools.mapPattern(String.valueOf(expression.get("Color"))));
					sub.setLegendText((String)expression.get("Expression"));
					sub.setExpressionIndex(intValue(expression.get("ExpressionIndex")));
					condition.addCondition(sub);
				}
				condition.setConditionIndexList((List)info.get(ChartRenderTools.conditionalExpressionIndexListKey));
			}
			else
			{
				List ranges = (List)info.get(ChartRenderTools.conditionalFillByRangeKey);
				for(int j = 0; ranges != null && j < ranges.size(); j++)
				{
					Map range = (Map)ranges.get(j);
					ChartShowValueSubCondition sub = new ChartShowValueSubCondition();
					sub.setStartValueType(intValue(range.get("StartValueType")));
					sub.setStartValue(floatValue(range.get("StartValue")));
					sub.setEndValueType(intValue(range.get("EndValueType")));
					sub.setEndValue(floatValue(range.get("EndValue")));
					sub.setFillColor(ChartRenderTools.mapPattern(String.valueOf(range.get("FillColor"))));
					sub.setLegendText((String)range.get("ShowLabel"));
					sub.setExpressionIndex(j);
					condition.addCondition(sub);
				}
			}
			if(info.get("OtherColor") != null)
				condition.setOtherColor(ChartRenderTools.mapPattern(String.valueOf(info.get("OtherColor"))));
			addCondition(condition);
		}
	}

	private static int intValue(Object value)
	{
		if(value instanceof Number)
			return ((Number)value).intValue();
		return value == null ? 0 : Integer.parseInt(value.toString().trim());
	}

	private static float floatValue(Object value)
	{
		if(value instanceof Number)
			return ((Number)value).floatValue();
		return value == null || value.toString().trim().length() == 0 ? 0F : Float.parseFloat(value.toString().trim());
	}
}
