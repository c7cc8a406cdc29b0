/*
 * Builds the context the data-match validators read: the report object, its data set info, and two
 * name lists taken from the object's data container, one of mapping names and one of BL column
 * names, both trimmed and upper-cased in the constructor.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.ValidationContext;

import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptObject;
import jet.report.JetRptRefParameterField;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportset.JetRptDataSet;

public class JetRptObjectDataMatchValidationContext implements
		ValidationContext {
	private JetRptObject jetRptObject;
	/**
	 * Names that DBFieldInTable looks up in the data set, stored trimmed and upper-cased.
	 */
	@SuppressWarnings("unchecked")
	private Vector mappingNameList;
	@SuppressWarnings("unchecked")
	private Vector blNameList;
	private DataSetInfo dataSetInfo = null;

	public JetRptObject getJetRptObject() {
		return jetRptObject;
	}

	/**
	 * Returns the stored Vector itself, so a caller's changes show up in the context.
	 */
	@SuppressWarnings("unchecked")
	public Vector getMappingNameList() {
		return mappingNameList;
	}

	public Vector getBlNameList() {
		return blNameList;
	}
	public DataSetInfo getDataSetInfo() {
		return dataSetInfo;
	}
	public JetRptDataSet getJetRptDataSet(){
		return dataSetInfo.getDataSet();
	}

	@SuppressWarnings("unchecked")
	public JetRptObjectDataMatchValidationContext(JetRptObject jetRptObject, DataSetInfo dataSetInfo) {
		this.dataSetInfo = dataSetInfo;
		this.jetRptObject = jetRptObject;

		DataContainerInfo dataContainerInfo;
		// A crosstab aggregate field takes its data container info from its aggregate info; any
		// other object uses itself.
		if (jetRptObject instanceof JetRptCTAggField) {
			JetRptCTAggField jJetRptCTAggField = (JetRptCTAggField) jetRptObject;
			dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(jJetRptCTAggField.getAggInfo(), false, false, false);
		} else {
			dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(this.jetRptObject, false, false, false);
		}
		mappingNameList = dataContainerInfo.getMappingNames(false);
		blNameList = dataContainerInfo.getBlColumnNames(false);
		if (jetRptObject instanceof JetRptRefParameterField) {
			JetRptRefParameterField jRefParamField = (JetRptRefParameterField) jetRptObject;
			mappingNameList.add(jRefParamField.param.get());
		}
		// A table column's non-empty bound name goes to the BL list when the data set's resource
		// type is non-zero, otherwise to the mapping list.
		if (jetRptObject instanceof JetRptTableColumn) {
			String bindDataName = ((JetRptTableColumn) jetRptObject).getBindDataName();
			if (!bindDataName.equals("")) {
				if (dataSetInfo.getDataSet().getDataResourceType()!=0)
					blNameList.add(bindDataName);
				else
					mappingNameList.add(bindDataName);
			}
		}
		// Normalising runs after the additions above so added names are upper-cased too, turning "
		// Total " into "TOTAL".
		for(int i=0;i<mappingNameList.size();i++){
			String tempName = (String) mappingNameList.get(i);
			mappingNameList.set(i, tempName.trim().toUpperCase());
		}
		for(int i=0;i<blNameList.size();i++){
			String tempName = (String) blNameList.get(i);
			blNameList.set(i, tempName.trim().toUpperCase());
		}
	}
}
