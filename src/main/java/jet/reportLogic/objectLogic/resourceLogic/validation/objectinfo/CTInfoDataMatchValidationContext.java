/*
 * Holds a cross-table info object with its data set info. At construction it pulls out the field
 * name and business-logic column name, trimmed and upper-cased, so CTInfoDataMatchValidator can
 * look them up in the data set's name vectors as they are. A CTHdFldInfo gives its field name
 * through get_fldname and a CTSumFldInfo through get_relativeField. Any other CTInfo subtype
 * leaves both names null, which the validator treats as nothing to check.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.ValidationContext;

import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;

public class CTInfoDataMatchValidationContext implements ValidationContext{

	private CTInfo ctInfo;
	private String fieldName;
	private String blColumnName;
	
	private DataSetInfo dataSetInfo = null;
	
	public CTInfoDataMatchValidationContext(CTInfo ctInfo, DataSetInfo dataSetInfo)
    {
	    this.ctInfo = ctInfo;
	    
	    this.dataSetInfo = dataSetInfo;
	    
	    // Names are normalized once here rather than in the validator; a null name stays null
	    // instead of being replaced with an empty string.
	    if (ctInfo instanceof CTHdFldInfo){
	        this.fieldName = ((CTHdFldInfo)ctInfo).get_fldname();
	        if(this.fieldName!=null)
	            this.fieldName = this.fieldName.trim().toUpperCase();
	        this.blColumnName = ((CTHdFldInfo)ctInfo).get_blColumnName();
	        if(this.blColumnName!=null)
	            this.blColumnName = this.blColumnName.trim().toUpperCase();
	    }
	    else if (ctInfo instanceof CTSumFldInfo){
	        this.fieldName = ((CTSumFldInfo)ctInfo).get_relativeField();
	        if(this.fieldName!=null)
	            this.fieldName = this.fieldName.trim().toUpperCase();
	        this.blColumnName = ((CTSumFldInfo)ctInfo).get_blColumnName();
	        if(this.blColumnName!=null)
	            this.blColumnName = this.blColumnName.trim().toUpperCase();
	    }
    }
	
	public DataSetInfo getDataSetInfo(){
		return this.dataSetInfo;
	}
	
	public String getFieldName (){
	    return this.fieldName;
	}
	
	public String getBlColumnName (){
	    return this.blColumnName;
	}
	
	public CTInfo getCTInfo() {
	    return ctInfo;
    }
	
}
