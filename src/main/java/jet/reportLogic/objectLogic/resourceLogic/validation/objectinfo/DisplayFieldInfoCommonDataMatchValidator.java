/*
 * Checks that every name a display field maps to exists in its data set. The field's main name is
 * checked first. For a query data set that is the field name against the resource names; otherwise
 * it is the BL name against the BL names, each after trim and upper-casing. Next, each property
 * whose mark is true and whose value is non-empty is checked against the list its flag selects.
 * The first missing name ends the check with MappingNameNotFoundError. handleValidationError maps
 * the error types to exceptions of the same names.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;

public class DisplayFieldInfoCommonDataMatchValidator extends Validator {
    @SuppressWarnings("unchecked")
	protected ValidationError check(ValidationContext validationContext) {
        DisplayFieldInfoDataMatchValidationContext context = (DisplayFieldInfoDataMatchValidationContext)validationContext;
        DataSetInfo dataSetInfo = context.getDataSetInfo();
        Vector resourceNames = dataSetInfo.getAllResourceNames();
        Vector blNames = dataSetInfo.getAllBlNames();

        // Only one of the two main names is checked, chosen by the data set kind; a null name or
        // one that is empty after trimming is skipped.
        if(dataSetInfo.isQueryInfo()){
            String fieldName = context.getDisplayFieldInfo().getFieldName();
            if(fieldName != null){
                fieldName = fieldName.trim().toUpperCase();
                if(!fieldName.equals("")){
                    if(!resourceNames.contains(fieldName)){
                        return new MappingNameNotFoundError(fieldName);
                    }
                }
            }
        }
        else{
            String blName = context.getDisplayFieldInfo().getBLName();
            if(blName != null){
                blName = blName.trim().toUpperCase();
                if(!blName.equals("")){
                    if(!blNames.contains(blName)){
                        return new MappingNameNotFoundError(blName);
                    }
                }
            }
        }
        // Marks map property keys to Boolean values; only keys marked true are checked further,
        // and iteration order follows the map.
        Set set = context.getDisplayFieldInfo().getMarks().entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()){
            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            boolean bool = ((Boolean)entry.getValue()).booleanValue();
            if(!bool){
                continue;
            }
            
            // A property with no value or an empty value maps to nothing and is skipped.
            String value = (String)context.getDisplayFieldInfo().getProperty(key);
            if(value == null || value.equals(""))
                continue;
            
            // flag 0: resource mapping, flag 2: business logic column mapping
            if(context.getDisplayFieldInfo().getFlag(key) == 0){
                // Property values are upper-cased but not trimmed, unlike the main name, so " cust
                // " is looked up as " CUST " and does not match "CUST". The error reports the
                // value in its original case, and flags other than 0 and 2 are not checked.
                if(!resourceNames.contains(value.toUpperCase())){
                    return new MappingNameNotFoundError(value);
                }
            }
            else if(context.getDisplayFieldInfo().getFlag(key) == 2){
                if(!blNames.contains(value.toUpperCase())){
                    return new MappingNameNotFoundError(value);
                }
            }
        }

        return NoError.getInstance();
    }

    /**
     * Errors of any other type return without an exception.
     */
    protected void handleValidationError(ValidationError validationError) throws ValidationException {
        if(validationError instanceof MappingNameNotFoundError){
            throw new MappingNameNotFoundException();
        }
        else if(validationError instanceof PropertyChangeByObjectSqlTypeNotMatchError){
            throw new PropertyChangeByObjectSqlTypeNotMatchException();
        }
    }
    
    /**
     * Keeps the missing name, in whatever case the caller passed, and sets the message to that
     * name followed by " not found.".
     */
    public class MappingNameNotFoundError extends ValidationError{
        private String mappingName;
        
        public MappingNameNotFoundError (String mappingName){
            this.mappingName = mappingName;
            this.errorMessage = mappingName + " not found.";
        }
        
        public final String getLostMappingName (){
            return this.mappingName;
        }
    }

    public class MappingNameNotFoundException extends ValidationException{
        private static final long serialVersionUID = 4444829994476404640l;
    }
    
    public class PropertyChangeByObjectSqlTypeNotMatchError extends ValidationError{
        /**
         * The message gives the property name, its actual SQL type code, and the accepted codes in
         * the form built by formatSqlTypes.
         */
        public PropertyChangeByObjectSqlTypeNotMatchError(String propertyName,int sqlType,int[] desSqlTypes){
            this.errorMessage = "The sql type of the changebyObject of " + propertyName + " is " + sqlType + ", but the accepted " +
            		" sql types is " + this.formatSqlTypes(desSqlTypes);
        }

        /**
         * Joins the codes with commas and wraps them in brackets, so {4, 12} becomes "[4,12]". An
         * empty array yields an empty string with no brackets.
         */
        private String formatSqlTypes(int[] desSqlTypes) {
            String sqlTypeString = "";
            for (int i=0;i<desSqlTypes.length ;i++ ) {
                if(i < desSqlTypes.length-1){
                    sqlTypeString = sqlTypeString + desSqlTypes[i] +",";
                }
                else{
                    sqlTypeString = sqlTypeString + desSqlTypes[i];
                }
            }
            if(sqlTypeString.length() > 0) 
                sqlTypeString = "[" + sqlTypeString + "]";
            return sqlTypeString;
        }
        
        
    }
    public class PropertyChangeByObjectSqlTypeNotMatchException extends ValidationException{
        private static final long serialVersionUID = 1561897312658090783l;
    }
}
