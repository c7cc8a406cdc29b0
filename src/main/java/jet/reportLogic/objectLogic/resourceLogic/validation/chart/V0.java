/*
 * Checks that each category, series and show-value name still exists in the data set, comparing
 * names after trimming and upper-casing. A missing name clears that item's effective flag and
 * records this validator on it.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import java.util.Vector;

import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class V0 extends ChartValidator
{
  protected ValidationError check(ValidationContext context)
  {
    ChartValidationContext realContext=(ChartValidationContext)context;
    
    ObjectLogicFactory.getDataSetLogic();
    // get all blnames from scope
    Vector vec; 
    // Takes resource names for query info and business-logic names otherwise, matching how the
    // context resolved its entities.
    if (((ChartValidationContext)context).getDataSetInfo().isQueryInfo())
      vec = ((ChartValidationContext) context).getDataSetInfo().getAllResourceNames();
    else
      vec = ((ChartValidationContext) context).getDataSetInfo().getAllBlNames();

    // Normalizes the list in place so the contains checks ignore case and surrounding spaces; for
    // example " Sales " and "SALES" match.
    for(int i=0;i<vec.size();++i){
    	vec.set(i, ((String) vec.get(i)).trim().toUpperCase());
    }
    
    if (realContext.hasCategory && realContext.categoryEffective)
    {
      if(!vec.contains(realContext.category.trim().toUpperCase()))
      {
        realContext.categoryEffective = false;
        realContext.categoryValidator = this;
      }
    }
    if ( realContext.hasSeries&&realContext.seriesEffective)
    {
      if(!vec.contains(realContext.series.trim().toUpperCase()))
      {
        realContext.seriesEffective = false;
        realContext.seriesValidator = this;
      }
    }
    
    // Show values are tested even when already not effective, so a missing one overwrites any
    // validator stored earlier.
    for (int i = 0; i < realContext.showValuesCount; i ++)
    {
      if (!vec.contains(realContext.showValues[i].trim().toUpperCase()))
      {
        realContext.showValuesEffective[i] = false;
        realContext.showValuesValidator[i] = this;
      }
    }


    return new ChartValidationError();
  }

  public String getDescription()
  {
    return "Resource item does not exists in new dataset";
  }

}
