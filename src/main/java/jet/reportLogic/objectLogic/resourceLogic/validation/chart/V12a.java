/*
 * Applies the rules for a chart with exactly one show value. A non-dynamic summary grouped by a
 * field forces the category to be that field and to carry a matching special-function key. A
 * summary with no group field rejects the series. A non-summary rejects the series and must itself
 * be numeric. Charts with zero or several show values pass unchanged.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class V12a extends  ChartValidator{
   
  protected ValidationError check(ValidationContext context)
  {
    ChartValidationContext realContext=(ChartValidationContext) context;

    int subCount=realContext.showValuesCount;
    
    if(subCount == 1) {
      if(realContext.showValuesEntity[0] instanceof JetUSummary)
       {
          JetUSummary sumry =(JetUSummary) realContext.showValuesEntity[0]; 
          // A null or blank group-by field sends the summary to the else branch, which rejects the
          // series instead.
          if(sumry.getGroupByFld() != null && !sumry.getGroupByFld().trim().equals("") )
          {
              //If it is a dynamic summary ,it can be used.....
              if (!sumry.getFormulaInfo().aggdesc.isDynamicSummary())
              {
                  // noMoreSub is the summary's special-function key, compared with
                  // categorySpecFunc below.
                  String groupbyfield =  sumry.getGroupByFld();
                  String noMoreSub =  sumry.getSpecFuncKey();
                  
                  if (realContext.hasCategory &&  realContext.categoryEffective)
                  {
                      // Names are compared after trimming and upper-casing, so "region " matches
                      // "REGION".
                      if(!realContext.category.trim().toUpperCase().equals(groupbyfield.trim().toUpperCase()))
                      {
                          realContext.categoryEffective = false;
                          realContext.categoryValidator = this;
                      }
                      else
                      {
                          // When either side has a special function, the category key must match
                          // the summary key ignoring case; a null category key with a summary key
                          // always fails. The test against "" compares contents.
                          if (realContext.categorySpecFunc!=null||!"".equals(noMoreSub))
                          {
                              if (realContext.categorySpecFunc == null || !realContext.categorySpecFunc.equalsIgnoreCase(noMoreSub))
                              {
                                  realContext.categoryEffective = false;
                                  realContext.categoryValidator = this;
                              }
                          }
                      }
                  }
              }
          }
          else
          {
             // A summary without a group field only affects the series; the category is not
             // checked in this case.
             if(realContext.hasSeries &&realContext.seriesEffective )
             {
               realContext.seriesEffective=false;
               realContext.seriesValidator=this;
             }
          }
       }
      else
      {
        if(realContext.hasSeries && realContext.seriesEffective)
        {
          realContext.seriesEffective=false;
          realContext.seriesValidator=this;
        }
        // Runs only while the show value is still effective, reading the column SQL type through a
        // JetUResourceEntity cast; a non-numeric type fails the item.
        if(realContext.showValuesEffective [0]&&!Types.isNumeric(Types.sqlTypeToType(((JetUResourceEntity)realContext.showValuesEntity[0]).getColDesc().getSqlType())))
        {
          realContext.showValuesEffective [0]=false ;
          realContext.showValuesValidator[0]=this;
        }

      }
        
    }    
    
    return new ChartValidationError();    
  }
  
 
  
  public String getDescription()  {
    return "ShowValues contains only one item: "+
    "i.If the item is not a summary, it must be numeric type and this chart can\u2019t contain series; "+
    "ii.\tIf the item is a summary "+
    "1.\tIf the summary is group by none, this chart can\u2019t contain series. "+
    "2.\tIf the summary is group by field, the category must be this field.";
  }

}
