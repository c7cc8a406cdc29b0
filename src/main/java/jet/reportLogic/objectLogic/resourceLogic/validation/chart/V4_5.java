/*
 * Chart rule that turns off a category or series bound to a summary or measure and records this
 * validator as the reason; it always returns a ChartValidationError and changes only the context's
 * flags.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.universe.JetUSummary;
import jet.universe.businesslogic.MeasureInfo;

public class V4_5 extends ChartValidator
{

	@Override
	protected ValidationError check(ValidationContext context)
	{
		ChartValidationContext cvc=(ChartValidationContext)context;


		// Skipped when the slot is absent or an earlier validator already disabled it, so that
		// first validator stays recorded.
		if(cvc.hasCategory&&cvc.categoryEffective)
		{
			if((cvc.categoryEntity instanceof JetUSummary)||(cvc.categoryEntity instanceof MeasureInfo))
			{
				cvc.categoryEffective=false;
				cvc.categoryValidator=this;
			}
		}


		if(cvc.hasSeries&&cvc.seriesEffective)
		{
			if((cvc.seriesEntity instanceof JetUSummary)||(cvc.seriesEntity instanceof MeasureInfo))
			{
				cvc.seriesEffective=false;
				cvc.seriesValidator=this;
			}
		}

		return new ChartValidationError();
	}

	@Override
	public String getDescription()
	{
		return "Can not insert summary into category and series";
	}

}
