package chart;

import java.util.ArrayList;
import java.util.List;

import chart.graphics.ChartFillPattern;

/**
 * The conditional fill of one show value: its kind (2 by ranges; 1, 4 and 5 by expressions), its
 * parts (ChartShowValueSubCondition) in order, the fill and label of the values no part takes, and
 * for expressions, the index of the expression each value meets (by series, then category; -1
 * for none).
 */
public class ChartShowValueCondition
{
	private ChartShowValueInfo showValueInfo;
	private int conditionType;
	private List subConditions = new ArrayList();
	private ChartFillPattern otherColor;
	private String otherCusLabel;
	private List conditionIndexList;

	public ChartShowValueCondition(ChartShowValueInfo showValueInfo)
	{
		this.showValueInfo = showValueInfo;
	}

	public ChartShowValueInfo getShowValueInfo()
	{
		return showValueInfo;
	}

	public int getConditionType()
	{
		return conditionType;
	}

	public void setConditionType(int conditionType)
	{
		this.conditionType = conditionType;
	}

	public void addCondition(ChartShowValueSubCondition condition)
	{
		subConditions.add(condition);
	}

	public List getSubConditons()
	{
		return subConditions;
	}

	/**
	 * Returns the part at the given position.
	 */
	public ChartShowValueSubCondition getCondition(int index)
	{
		return (ChartShowValueSubCondition)subConditions.get(index);
	}

	/**
	 * Returns the part of the given expression index, or null when no part has it.
	 */
	public ChartShowValueSubCondition getSubCondition(int expressionIndex)
	{
		for(int i = 0; i < subConditions.size(); i++)
		{
			ChartShowValueSubCondition sub = (ChartShowValueSubCondition)subConditions.get(i);
			if(sub.getExpressionIndex() == expressionIndex)
				return sub;
		}
		return null;
	}

	public ChartFillPattern getOtherColor()
	{
		return otherColor;
	}

	public void setOtherColor(ChartFillPattern otherColor)
	{
		this.otherColor = otherColor;
	}

	public String getOtherCusLabel()
	{
		return otherCusLabel;
	}

	public void setOtherCusLabel(String otherCusLabel)
	{
		this.otherCusLabel = otherCusLabel;
	}

	/**
	 * Sets the expression index of each value: a list by series of lists by category of Integer.
	 */
	public void setConditionIndexList(List conditionIndexList)
	{
		this.conditionIndexList = conditionIndexList;
	}

	/**
	 * Returns the index of the expression the value of the series and category meets, or -1 when
	 * it meets none or is not known.
	 */
	public int getExpressionIndex(int series, int category)
	{
		if(conditionIndexList == null || series >= conditionIndexList.size())
			return -1;
		List categories = (List)conditionIndexList.get(series);
		if(categories == null || category >= categories.size() || categories.get(category) == null)
			return -1;
		return ((Number)categories.get(category)).intValue();
	}
}
