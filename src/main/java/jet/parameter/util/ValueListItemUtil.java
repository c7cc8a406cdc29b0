/*
 * Converts parameter values between forms. It re-types date and time values and arrays to a wanted
 * formula type. It turns a database value into the matching value list item class. It turns an
 * expression the user typed into such an item by evaluating it through a formula container,
 * checking the result type, wrapping it and recording the input. Failures during evaluation are
 * reported as an InvalidParameterException carrying a localized message.
 */
package jet.parameter.util;

import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.formula.formulaExecutor.ExternalInfoProvider;
import jet.formula.formulaExecutor.FormulaContainerImpl;
import jet.log.JRLogger;
import jet.parameter.UserInput;
import jet.parameter.runtime.valuelist.item.BooleanValueListItem;
import jet.parameter.runtime.valuelist.item.CurrencyValueListItem;
import jet.parameter.runtime.valuelist.item.DateValueListItem;
import jet.parameter.runtime.valuelist.item.DatetimeValueListItem;
import jet.parameter.runtime.valuelist.item.EvalueatedValueListItem;
import jet.parameter.runtime.valuelist.item.IntegerValueListItem;
import jet.parameter.runtime.valuelist.item.NumberValueListItem;
import jet.parameter.runtime.valuelist.item.StringValueListItem;
import jet.parameter.runtime.valuelist.item.TimeValueListItem;

/**
 * Provides a serials of static method to implemented parameter feature.
 *
 *
 */
public class ValueListItemUtil {

	private static JRLogger logger = JRLogger.getLogger(ValueListItemUtil.class.getName());

	/**
	 * Not all DbDateTime Type Value is compatible with desired type.
	 * This method converts incompatible date/time values to the desired type.
	 *
	 * @param value	Value to be converted.
	 * @param desType	Desired Type.
	 * @return	compatible value
	 */
	public static DbValue toCompatibleValue(DbValue value, int desType) {
		DbValue cmpValue = value;

		DbColDesc colDesc = value.getColDesc();
		// The current formula type comes from the SQL type plus the currency flag. The wanted SQL
		// type is set on a clone rather than on the descriptor of the value passed in.
		int type = DataTypeDef.SqlToFml(colDesc.getSqlType(), colDesc.isCurrency());
		colDesc = (DbColDesc) colDesc.clone();
		colDesc.setSqlType(DataTypeDef.FmlToSql(desType));

		switch (desType) {
			// date, time, datetime
			case 6 :
			case 7 :
			case 8 :
				// When the types already agree, the same object is returned; otherwise a new value
				// of the wanted type receives the same underlying date/time.
				if (type != desType) {
					cmpValue = DbValue.makeDbValue(colDesc);
					((DbDateTime) cmpValue).set(((DbDateTime) value).value);
				}
				break;

			// date/time arrays
			case 17 :
			case 18 :
			case 19 :
				if (type != desType) {
					cmpValue = fArray.getInstance(desType, colDesc);
					// A null element array counts as length zero. Each element is rebuilt with the
					// new descriptor and given the old element's value, and the null flag is
					// carried over at the end.
					int len = ((fArray) value).value == null ? 0 : ((fArray) value).value.length;
					DbValue[] items = null;
					Object obj;
					switch (desType) {
						case 17 :
						case 18 :
						case 19 :
							items = new DbDateTime[len];
							break;
						default :
							break;
					}
					for (int j = 0; j < len; j++) {
						items[j] = (DbDateTime) DbValue.makeDbValue(colDesc);
						obj = ((fArray) value).value[j];
						((DbDateTime) items[j]).set(((DbDateTime) obj).get());
					}
					((fArray) cmpValue).set(items);
					if (value.bNull)
						((fArray) cmpValue).bNull = true;
				}

				break;

			default :
				break;
		}
		return cmpValue;
	}

	/**
	 * Looks up the localized message for key and param and throws it, so it never returns
	 * normally; callers use it to abort.
	 */
	private static void FmlToSql(String key, Object[] param) throws InvalidParameterException {

		String errMsg = JResource.getMessage(key, param);
		throw new InvalidParameterException(errMsg);
	}

	/**
	 * Transform <code>UserInput</code> object to a EvalueatedValueListItem object.
	 * 
	 * @param userInput
	 * @param rptName
	 * @param fmlContainer
	 * @param fmlInfo
	 * @return the evaluated item, or null if the input is not an expression
	 */
	public static EvalueatedValueListItem toValueListItem(UserInput userInput, String rptName, FormulaContainerImpl fmlContainer, ExternalInfoProvider fmlInfo) throws InvalidParameterException{
		
		if( null == userInput || !userInput.isExpression()){
			return null;
		}
		
		DbValue cmpValue = null;
	
		int type = -1;
		try {
			cmpValue = fmlContainer.executeFormulaByExp(userInput.getUserInput(), fmlInfo, rptName);
			type = DataTypeDef.SqlToFml(cmpValue.getSqlType(), cmpValue.isCurrency());
			if (!DataTypeDef.isAssignableFrom(34, type)){
				FmlToSql("PARAM_INCOMPATIBLE_TYPE", new Object[]{ DataTypeDef.toString(type), userInput.getUserInput(), rptName} ); 
			} 
		}
		catch(ExecFormulaFailedException e){	
				logger.error("PARAM_EXEC_EXPRESSION_FAIL:", e);
				FmlToSql("PARAM_EXEC_EXPRESSION_FAIL", new Object[]{ userInput.getUserInput() }); 				
		} catch (ParseFormulaFailedException e) {
			FmlToSql("PARAM_PARSE_EXPRESSION_FAIL", new Object[]{userInput.getUserInput(), e.toString()});
		}
	
		// Reached only after a successful evaluation, since every failure path throws; the wrapped
		// value is then stamped with the original input text, flag, name and selected date.
		EvalueatedValueListItem evValueListItem = toValueListItem(cmpValue); 
		evValueListItem.setUserInput(userInput.getUserInput(), userInput.isExpression(), userInput.getExpressionName(), 
					 userInput.getSelectedDate());
		
		return evValueListItem;
	}
	
	/**
	 * Transform a <code>DbValue</code> to a <code>EvalueatedValueListItem</code>
	 * by copying its actual value.
	 * 
	 * @param value
	 * @return the item, or null if the type is not supported
	 */
	public static EvalueatedValueListItem toValueListItem(DbValue value){
		DbValue item = null;
		boolean isOK=true;
		DbColDesc colDesc = value.getColDesc();
		// Formula types 1 to 8 map to the integer, number, currency, boolean, string, date, time
		// and datetime items; any other type, the array types included, gives null.
		int type = DataTypeDef.SqlToFml(colDesc.getSqlType(), colDesc.isCurrency());
		switch (type) {     		
			case 1:
				item = new IntegerValueListItem(colDesc);    		
				break;
			case 3:
				item = new CurrencyValueListItem(colDesc);				
				break;
			case 2:
				item = new NumberValueListItem(colDesc);
				break;
			case 4:
				item = new BooleanValueListItem(colDesc);
				break;
			case 5:
				item = new StringValueListItem(colDesc);
				break;
			case 6:
				item = new DateValueListItem(colDesc);
				break;
			case 7:
				item = new TimeValueListItem(colDesc);
				break;
			case 8:
				item = new DatetimeValueListItem(colDesc);
				break; 
			default:
				isOK = false;
		}
		
		if(isOK){
			item.set(value);  
			return (EvalueatedValueListItem) item;
		}
		else{
			return null;
		}
	}
	
    /**
     * Fields are joined with semicolons in a fixed order. For input "today()", flag true, name
     * "Today" and no selected date, this gives "today();true;Today;null".
     */
    public static String toString(UserInput input){
    	return input.getUserInput() + ";" + input.isExpression() + ";" 
    		   + input.getExpressionName() + ";" +input.getSelectedDate();
    }
    
    public static String format(DbValue val, String formatStr, String pattern, Locale locale){		
		// Only the format string and the pattern come from the caller; every other descriptor
		// argument is an empty string, an empty vector, zero or false.
		ParamDesc pdesc = new ParamDesc("", formatStr,"", new Vector(), new Vector(), pattern, 0, 0, 0,"", new Vector(),new Vector(),"", false);
		return pdesc.getDisplayValue(val, locale);		 
    }
}
