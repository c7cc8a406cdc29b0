/*
 * Pairs a display field with its data set info for the display-field validators. The data set is
 * read from the info once at construction, and getJetRptDataSet returns that stored reference.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.ValidationContext;

import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportset.JetRptDataSet;

public class DisplayFieldInfoDataMatchValidationContext implements ValidationContext {

	
	private DisplayFieldInfo displayFieldInfo;
    private JetRptDataSet dataSet;
    
	private DataSetInfo dataSetInfo = null;
	
    public DisplayFieldInfo getDisplayFieldInfo(){
        return this.displayFieldInfo;
    }

    public DisplayFieldInfoDataMatchValidationContext(DisplayFieldInfo displayFieldInfo,DataSetInfo dataSetInfo) {
        this.displayFieldInfo = displayFieldInfo;
        // dataSetInfo must be non-null, because getDataSet is called on it before it is stored.
        this.dataSet = dataSetInfo.getDataSet();
        
        this.dataSetInfo = dataSetInfo;
        
    }
	
	public JetRptDataSet getJetRptDataSet(){
	    return dataSet;
	}
	
	public DataSetInfo getDataSetInfo(){
		return this.dataSetInfo;
	}
	

}
