/*
 * Requires the category, series and show values that are summaries or measures to have a numeric
 * SQL type; entities of any other kind pass. A summary is judged by its own SQL type, while a
 * measure's type comes from the data-set logic using the context's universe and scope. Each
 * failure clears the item's effective flag and records this validator.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.MeasureInfo;

public class V2 extends ChartValidator {

  protected ValidationError check(ValidationContext context) {
    ChartValidationContext realContext = (ChartValidationContext) context;
    
    // The category and series are checked only while still effective, so an earlier failure keeps
    // its validator.
    if (realContext.hasCategory && realContext.categoryEffective ) {
    	  if(!isNumericItem(realContext,realContext.categoryEntity)){
    		  realContext.categoryEffective = false;
    	  	  realContext.categoryValidator = this;
    	  }
    	}

    if (realContext.hasSeries && realContext.seriesEffective ) {
    	if(!isNumericItem(realContext,realContext.seriesEntity)){
    		realContext.seriesEffective = false;
    		realContext.seriesValidator = this;
    	}
    }
    
    for(int i=0;i<realContext.showValuesCount;i++){
    	// Each show value is checked only while its own item is still effective,
    	// so an item that has already failed keeps its validator.
    	if(realContext.showValuesEffective[i] ){
    		if(!isNumericItem(realContext,realContext.showValuesEntity[i])){
    			realContext.showValuesEffective[i] = false;
   	  	  		realContext.showValuesValidator[i]= this;
    		}
    	}
    }
    
    return new ChartValidationError();

  }

  
  /**
   * Returns true for anything that is neither a JetUSummary nor a MeasureInfo, including null.
   */
  private boolean isNumericItem(ChartValidationContext realContext,Object item){
	  boolean flag=true;
	if(item instanceof JetUSummary){
		return Types.isNumeric(Types.sqlTypeToType(((JetUSummary)item).getSqlType()))?true:false;
	}else if(item instanceof MeasureInfo){
		// A measure carries no SQL type itself, so the type is looked up through the data-set
		// logic for this context's universe and scope.
		DataSetLogic dsl =ObjectLogicFactory.getDataSetLogic();
		MeasureInfo mi=(MeasureInfo) item;
		return Types.isNumeric(Types.sqlTypeToType(dsl.getDataSqlType(realContext.getDataSetInfo().getUniverse(),realContext.getDataSetInfo().getScope(),mi)))?true:false;
	}
	return flag;
  }
  
  
  public String getDescription() {
    return "If a resource item is summary, it must be numeric type.";
  }

}
