/*
 * Collects the settings for a new chart and turns them into a composite action holding one
 * prepared ChartAction. Every constructor ends in the seven-argument one, which stores the fields
 * and rejects a display field whose type is not 343; omitted groups, display field and name
 * default to null, and omitted flags to false. build() only prepares the chart action and queues
 * it; it never calls create() itself.
 */
package jet.reportLogic.builder;

import chart.ChartDefinition;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ChartAction;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;

public class CreateChartActionBuilder extends CreatingActionBuilder
{
	private ChartDefinition chartDefinition;
	private GroupInfo primaryGroup;
	private GroupInfo secondaryGroup;
	/**
	 * Set only by the constructor that takes three groups, after delegation; every other path
	 * leaves it null.
	 */
	private GroupInfo tertiaryGroup;
	private DisplayFieldInfo displayField;
	private String chartName;
	private boolean withFieldType;
	/**
	 * Forwarded unchanged to prepareToCreate; only the constructor taking it explicitly and the
	 * main constructor can make it true.
	 */
	private boolean prepared;
	
	
	public CreateChartActionBuilder(ChartDefinition chartDefinition)
	{
		// Definition only: all groups, the display field and the name are null, and both flags are
		// false.
		this(chartDefinition, null, null, null, null, false, false);
	}

	public CreateChartActionBuilder(ChartDefinition chartDefinition, 
									GroupInfo primaryGroup, 
									GroupInfo secondaryGroup,
									String chartName, 
									boolean withFieldType)
	{
		this(chartDefinition, primaryGroup, secondaryGroup, null, chartName, withFieldType, false);
	}
	public CreateChartActionBuilder(ChartDefinition chartDefinition, 
									GroupInfo primaryGroup, 
									GroupInfo secondaryGroup,
									DisplayFieldInfo displayField,
									String chartName, 
									boolean withFieldType)
	{
		this(chartDefinition, primaryGroup, secondaryGroup, displayField, chartName, withFieldType, false);
	}
	
	public CreateChartActionBuilder(ChartDefinition chartDefinition, 
									GroupInfo primaryGroup, 
									GroupInfo secondaryGroup,
									String chartName, 
									boolean withFieldType,
									boolean prepared)
	{
		this(chartDefinition, primaryGroup, secondaryGroup, null, chartName, withFieldType, prepared);
	}
	
	public CreateChartActionBuilder(ChartDefinition chartDefinition, DisplayFieldInfo displayField)
	{
		this(chartDefinition, null, null, displayField, null, false, false);
	}
	
	public CreateChartActionBuilder(ChartDefinition chartDefinition, 
									GroupInfo primaryGroup, 
									GroupInfo secondaryGroup,											
									DisplayFieldInfo displayField,
									String chartName, 
									boolean withFieldType,
									boolean prepared)
	{
		this.chartDefinition = chartDefinition;
		this.chartName = chartName;
		this.withFieldType = withFieldType;
		this.primaryGroup = primaryGroup;
		this.secondaryGroup = secondaryGroup;
		this.prepared = prepared;
		this.displayField = displayField;
		// 只接受类型为343的显示字段
		if (displayField != null && displayField.getFieldType() != 343)
		{
			throw new ActionBuilderException(new ClassCastException());
		}
	}
	
	public CreateChartActionBuilder(ChartDefinition chartDefinition,
	                                GroupInfo primaryGroup,
	                                GroupInfo secondaryGroup,
	                                GroupInfo tertiaryGroup,
	                                DisplayFieldInfo displayField,
	                                String chartName, boolean withFieldType)
	{
		this(chartDefinition, primaryGroup, secondaryGroup, displayField, chartName, withFieldType, false);
		// Assigned after this() returns, since the delegated constructor has no tertiary
		// parameter.
		this.tertiaryGroup = tertiaryGroup;
	}
	@Override
	public Action build()
	{				
		ChartAction action = new ChartAction();
		
		// All eight settings are forwarded as stored, including nulls left by the shorter
		// constructors.
		action.prepareToCreate(chartDefinition, primaryGroup, secondaryGroup, tertiaryGroup, displayField, chartName, withFieldType, prepared);
		getAction().addAtomicAction(action);
		
		return getAction();
	}
}
