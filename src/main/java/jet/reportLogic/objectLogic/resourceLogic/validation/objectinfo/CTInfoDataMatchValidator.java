/*
 * Checks that a cross-table field's mapped name exists in its data set and, when that name
 * resolves to a formula, that the formula can be summarized. check takes one of two paths, chosen
 * by whether the data set info is a query. A non-query data set checks the business-logic column
 * name against getAllBlNames and resolves it through the scope's BL nodes. A query data set checks
 * the field name against getAllResourceNames and resolves it through the data set's resources.
 * Either path may yield a formula, which is then tested with canSummary. handleValidationError
 * turns the two error types into their matching exceptions.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.Vector;

import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;

public class CTInfoDataMatchValidator extends Validator{

    protected ValidationError check(ValidationContext validationContext) {
    	CTInfoDataMatchValidationContext context = (CTInfoDataMatchValidationContext) validationContext;
		
		// 是否存在公式
		JetUFormula fomula = null;
		
		DataSetInfo dataSetInfo = context.getDataSetInfo();
		Vector resourceNames = dataSetInfo.getAllResourceNames();
		Vector blNames = dataSetInfo.getAllBlNames();

    	// A null or empty name on either path skips the existence check and leaves the formula
    	// null, so check returns NoError.
    	if (!dataSetInfo.isQueryInfo()){
    		String blColumnName = context.getBlColumnName();
    		if(blColumnName!=null && !blColumnName.equals("")){
    			if(!blNames.contains(blColumnName))
    				return new MappingNameNotFoundError(blColumnName);
    			else{
    				// Only on-the-fly formula nodes supply a formula; any other BL node passes
    				// without the summary test.
    				BLNode blNode = dataSetInfo.getScope().getBLNodeByBLQualifyName(blColumnName);
    				if(blNode instanceof JetRptFlyFormula){
    					JetRptFlyFormula otf = (JetRptFlyFormula)blNode;
    					fomula = otf.getJetUFormula();
    				}
    			}
    		}
		}
		else{
	        String fieldName = context.getFieldName();
	        if(fieldName!=null && !fieldName.equals("")){
	            if(!resourceNames.contains(fieldName))
	                return new MappingNameNotFoundError(fieldName);
	            else{
	            	// Looked up with the same upper-cased name that matched the resource list;
	            	// only JetUFormula resources go on to the summary test.
	            	JetUResourceEntity res = (JetUResourceEntity)context.getDataSetInfo().getDataSet().getResourceByName(fieldName);
            		if(res instanceof JetUFormula){
            			fomula = (JetUFormula)res;
            		}
            	}
	        } 
		}
		
		// 存在公式时，需要验证公式能否做汇总。不能做汇总，则报不能放入交叉表中错误
		if(fomula!=null && !fomula.canSummary()){
			// The error reports the formula's instance name, not the mapped name that was looked
			// up.
			return new FormulaInCrossTableCanNotSummaryError(fomula.getInstName());
		}
    	
        return NoError.getInstance();
    }

    /**
     * Any other ValidationError, NoError included, returns without throwing.
     */
    protected void handleValidationError(ValidationError validationError) throws ValidationException {
    	// 公式不能放汇总在交叉表中处理
        if (validationError instanceof FormulaInCrossTableCanNotSummaryError){
    		throw new FormulaInCrossTableCanNotSummaryException();
        }
        else if (validationError instanceof MappingNameNotFoundError){
    		throw new MappingNameNotFoundException();
        }
    }

    public class MappingNameNotFoundException extends ValidationException{
		private static final long serialVersionUID = 4444829994476404640L;
	}

    /**
     * Stores the missing name as the context normalized it and sets the message to that name
     * followed by " not found.".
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
    
    public class FormulaInCrossTableCanNotSummaryException extends ValidationException{
		private static final long serialVersionUID = 6344602108609886038L;
	}

    public class FormulaInCrossTableCanNotSummaryError extends ValidationError{
		private String formulaName;
    	
    	public FormulaInCrossTableCanNotSummaryError (String formulaName){
        	this.formulaName = formulaName;
    		this.errorMessage = formulaName + " is a formula and can't do summary, so " +
    				"it can't be placed in cross table. ";
        }
        
        public final String getFormulaName (){
            return this.formulaName;
        }
    }
}
