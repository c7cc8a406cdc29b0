/*
 * Converts numeric DbValue holders to double when a Number parameter's fetched column type differs
 * from its declared one.
 */
package jet.parameter.runtime.valuelist;

import jet.connect.DbDecimal;
import jet.connect.DbReal;
import jet.connect.DbValue;

class DbValueConverter {
	
	/**
	 * DbReal goes through its value's string form and DbDecimal through doubleValue; any other
	 * type yields 0.
	 */
	double toDouble( DbValue dbValue )
	{
		double result = 0;
		if(dbValue instanceof DbReal){
			result=Double.valueOf(String.valueOf(((DbReal)dbValue).value)).doubleValue();
		} else if(dbValue instanceof DbDecimal){
			result = ((DbDecimal)dbValue).doubleValue();
		}
		
		return result;
	}

}
