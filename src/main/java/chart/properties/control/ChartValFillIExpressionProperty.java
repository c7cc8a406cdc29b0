/*
 * Holds the settings of one conditional chart fill as plain mutable state: the query info and
 * expression that pick the values, how fill color and transparency are given (a type code plus a
 * string, and a field name for transparency), the line-node properties, and an optional condition
 * label with its on/off flag. Each setter only stores its argument and each getter returns the
 * stored field, with no checks, so nulls and any int codes pass through unchanged.
 */
package chart.properties.control;

import chart.properties.ChartNodeProperties;

import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;

public class ChartValFillIExpressionProperty
{
	QueryInfo queryInfo;
	IExpression expression;
	int fillColorType;
	String fillColorStr;
	String transpStr;
	int transparencyType;
	String transparencyFieldName;

	/**
	 * Created with the object and never replaced, since there is no setter; callers change line
	 * settings by editing the instance that getLineNodeProperty returns.
	 */
	ChartNodeProperties lineNodeProperty = new ChartNodeProperties();

	String conditionLabel;
	boolean isUseConditionLabel;

	public String getFillColorStr()
	{
		return fillColorStr;
	}

	public void setFillColorStr(String fillColorStr)
	{
		this.fillColorStr = fillColorStr;
	}

	public String getTranspStr()
	{
		return transpStr;
	}

	public void setTranspStr(String transpStr)
	{
		this.transpStr = transpStr;
	}

	public ChartNodeProperties getLineNodeProperty()
	{
		return lineNodeProperty;
	}

	public String getConditionLabel()
	{
		return conditionLabel;
	}

	public void setConditionLabel(String conditionLabel)
	{
		this.conditionLabel = conditionLabel;
	}

	public boolean getIsUseConditionLabel()
	{
		return isUseConditionLabel;
	}

	public void setIsUseConditionLabel(boolean isUseConditionLabel)
	{
		this.isUseConditionLabel = isUseConditionLabel;
	}

	public int getFillColorType()
	{
		return fillColorType;
	}

	public void setFillColorType(int fillColorType)
	{
		this.fillColorType = fillColorType;
	}

	public int getTransparencyType()
	{
		return transparencyType;
	}

	public void setTransparencyType(int transparencyType)
	{
		this.transparencyType = transparencyType;
	}

	public String getTransparencyFieldName()
	{
		return transparencyFieldName;
	}

	public void setTransparencyFieldName(String transparencyFieldName)
	{
		this.transparencyFieldName = transparencyFieldName;
	}

	public void setIsUsePercentValue(boolean vol)
	{
	}

	public boolean getIsUsePercentValue()
	{
		return false;
	}

	public void setQueryInfo(QueryInfo info)
	{
		queryInfo = info;
	}

	public QueryInfo getQueryInfo()
	{
		return queryInfo;
	}

	public void setExpression(IExpression expr)
	{
		expression = expr;
	}

	public IExpression getExpression()
	{
		return expression;
	}
}
