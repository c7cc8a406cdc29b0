/*
 * Chart validation rule for dynamic summaries among a chart's show values. When the chart inherits
 * its dataset from a section or table cell parent, all dynamic summaries must share one
 * non-negative level, and no other show value may appear with them. Without that inheritance, no
 * dynamic summary is allowed at all. A failure clears the context's effective flags instead of
 * stopping validation.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.report.JetRptSection;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptTableCell;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class V3 extends ChartValidator
{

	/**
	 * Inheritance value used instead of chart.dataInherit when useOverride was set by the
	 * one-argument constructor.
	 */
	private boolean overrideInherit;
	private boolean useOverride;
	@Override
	public String getDescription()
	{
		return
			"If a resource item is dynamic summary, "
			+ " the chart must be placed in a banded object and its "
			+ " dataset must inherit from the banded object and the "
			+ " category and series come from the banded object; "

			+ " If a chart's dataset inherit from banded object,"
			+ "and it's show values contain one dynamic summary,"
			+ " then all showvalues must all be dynamic summary"
			+ " and have the same level and can't contain category and series";
	}

	public V3()
	{
		useOverride=false;
	}

	public V3(boolean override)
	{
		overrideInherit=override;
		useOverride=true;
	}

	@Override
	protected ValidationError check(ValidationContext context)
	{
		ChartValidationContext cvc=(ChartValidationContext)context;
		JetRptChartPlatform chart=(JetRptChartPlatform)cvc.getJetRptObject();

		boolean validateSubject=false;

		boolean dataInherit=false;
		if(useOverride)
		{
			dataInherit=overrideInherit;
		}
		else
		{
			dataInherit=chart.dataInherit.get();
		}

		if(dataInherit
				&&(chart.getParent() instanceof JetRptSection
						||chart.getParent() instanceof JetRptTableCell))
		{
			int sumryLevel=Integer.MIN_VALUE;
			boolean sameLevel=true;
			boolean validateHasSummry=false;
			// Example: levels [1,1] pass and [1,2] fail on the second value. A static or
			// non-summary value before a dynamic one fails at once, and one after it is caught
			// once the loop ends.
			for(int i=0;i<cvc.showValuesCount;i++)
			{
				Object u=cvc.showValuesEntity[i];
				JetUResourceEntity ur=(JetUResourceEntity)u;
				if(ur instanceof JetUSummary)
				{
					JetUSummary usmry=(JetUSummary)ur;
					if(usmry.getFormulaInfo().aggdesc.isDynamicSummary())
					{
						validateHasSummry=true;
						if(!sameLevel)
						{
							markEffectiveInvalid(cvc);
							return new ChartValidationError();
						}
						else
						{
							String grpBy=usmry.getGroupByFld();
							// The group-by field holds the level as a number; Integer.parseInt
							// throws NumberFormatException if it is null or not numeric.
							int diff=Integer.parseInt(grpBy);
							if(diff<0)
							{
								markEffectiveInvalid(cvc);
								return new ChartValidationError();
							}
							// The first dynamic summary fixes the level that every later one must
							// equal.
							if(sumryLevel==Integer.MIN_VALUE)
								sumryLevel=diff;
							if(sumryLevel!=diff)
							{
								markEffectiveInvalid(cvc);
								return new ChartValidationError();
							}
						}
					}
					else
					{
						sameLevel=false;
					}
				}
				else
				{
					sameLevel=false;
				}
			}
			if(validateHasSummry==false||sameLevel==false)
			{
				// Reached only when a dynamic summary was followed by a non-dynamic value, since
				// the other failures return inside the loop.
				if(validateHasSummry==true&&sameLevel==false)
					markEffectiveInvalid(cvc);
			}
		}
		else
		{
			for(int i=0;i<cvc.showValuesCount;i++)
			{
				Object u=cvc.showValuesEntity[i];
				JetUResourceEntity ur=(JetUResourceEntity)u;
				if(ur instanceof JetUSummary)
				{
					JetUSummary usmry=(JetUSummary)ur;
					if(usmry.getFormulaInfo().aggdesc.isDynamicSummary())
					{
						markEffectiveInvalid(cvc);
						return new ChartValidationError();

					}

				}
			}
		}

		return new ChartValidationError();
	}

	/**
	 * Only flags still set are cleared and recorded with this validator, so a slot already
	 * disabled keeps the validator that disabled it first.
	 */
	private void markEffectiveInvalid(ChartValidationContext cvc)
	{
		if(cvc.categoryEffective)
		{
			cvc.categoryEffective=false;
			cvc.categoryValidator=this;
		}

		if(cvc.seriesEffective)
		{
			cvc.seriesEffective=false;
			cvc.seriesValidator=this;
		}

		for(int i=0;i<cvc.showValuesCount;i++)
		{
			if(cvc.showValuesEffective[i])
			{
				cvc.showValuesEffective[i]=false;
				cvc.showValuesValidator[i]=this;
			}
		}
	}

}
