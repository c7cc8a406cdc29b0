/*
 * Declares lookups and formatting helpers over report data sets. They list the data containers
 * bound to a data set, collect the resource, parameter, formula, database field and business logic
 * column names it uses, and resolve a name to a resource entity or business logic node. They also
 * derive data formats, SQL type codes, alignments and field style properties to apply to report
 * fields. Many methods form overload chains that start from a form taking only the data set and
 * then add an int resource type, a report, or boolean switches. Results are raw Vectors and
 * Hashtables, so element types are set by the implementation and callers must cast each element.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JException;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.util.IntVector;

public interface DataSetLogic {
	/**
	 * There are eight int codes here, 0 to 8, and each is distinct. Interface fields are already
	 * public static final, so the explicit static here adds nothing, and every code is inlined
	 * into callers at compile time.
	 */
	static final int VALID_RESOURCE = 0;
	final int PARAMETER = 1;
	final int FORMULA = 2;
	final int DBFIELD = 3;

	/**
	 * As with codes 0 to 3, nothing in the int parameters restricts which value a caller passes
	 * where a resource type is asked for.
	 */
	final int TEMPLATE_MAPPING_NAME = 4;
	final int TEMPLATE_RESOURCE = 5;
	final int VALID_MAPPING_NAME = 6;
	final int VALID_BL_COLUMN_NAME = 7;

	final int COMPONENT_RESOURCES = 8;

	Vector getDataContainers(DataSet dataset);
	
	Vector getAllDataContainers(DataSet dataset);
	
	/**
	 * 
	 * @param dataset
	 *            DataSet object
	 * @return all resource names that using in the data set and the relative data
	 *         sets including global data set and USB drill down link set
	 */
	Vector getUsedResouceNames(DataSet dataset);

	/**
	 * These overloads of getUsedResouceNames add an indraDim switch, an IReport, or both. The
	 * one-argument form above documents what the result covers.
	 */
	Vector getUsedResouceNames(DataSet dataset,
			boolean indraDim);

	Vector getUsedResouceNames(DataSet dataset, IReport ireport);

	Vector getUsedResouceNames(DataSet dataset, IReport ireport,
			boolean indraDim);

	/**
	 * 
	 * @param dataset
	 *            ParameterNames DataSet object
	 * @return all parameter names that using in the data set, not including the
	 *         relative data sets
	 */
	Vector getUsedParameterNames(DataSet dataset);

	/**
	 * 
	 * @param dataSet
	 *            ParameterNames DataSet object
	 * @return all parameter names that using in the data set, including parameter
	 *         template data set
	 */
	Vector getParameterNamesInDataset(DataSet dataSet);

	/**
	 * The boolean currentOnly is the only switch here. The result is a Hashtable rather than the
	 * Vector of names that the neighbouring methods return.
	 */
	Hashtable getParametersInDataset(DataSet dataSet,
			boolean currentOnly);

	/**
	 * 
	 * @param dataSet
	 *            ParameterNames DataSet object
	 * @return all resource names that using in the data set, including component
	 *         data set here
	 */
	Vector getResourceNamesInDataset(DataSet dataSet);

	Vector getUsedDBFildNames(DataSet dataSet);

	Vector getUsedFormulaNames(DataSet dataset);

	JetUResourceEntity getResourceByName(DataSet dataset, String resourceName);

	Vector getResourceNames(DataSet dataset);

	/**
	 * getResourceNames forms a chain that grows from the data set alone up to a resource type, an
	 * IntVector of types, indraDim and onlyCurrent. Every overload spells the parameter
	 * resourceTye.
	 */
	Vector getResourceNames(DataSet dataset, int resourceTye);

	Vector getResourceNames(DataSet dataset, int resourceTye,
			boolean indraDim);

	/**
	 * These take the same switch as DataContainerLogic.getResourceNamesForRLFilter, which spells
	 * it isCubeable instead of isCubable.
	 */
	Vector getResourceNamesForRLFilter(DataSet dataset, int resourceTye);

	Vector getResourceNamesForRLFilter(DataSet dataset, int resourceTye,
			boolean isCubable);

	Vector getResourceNames(DataSet dataset, int resourceTye,
			IntVector type, boolean indraDim);

	Vector getResourceNames(DataSet dataset, int resourceTye,
			IntVector type, boolean indraDim,
			boolean onlyCurrent);

	/**
	 * The database field, formula and parameter name lists each have a form taking only the data
	 * set and a form that also takes an int resourceType.
	 */
	Vector getDbFieldNames(DataSet dataset);

	Vector getDbFieldNames(DataSet dataset, int resourceType);

	Vector getFormulaNames(DataSet dataset);

	Vector getFormulaNames(DataSet dataset, int resourceType);

	Vector getParameterNames(DataSet dataset);

	Vector getParameterNames(DataSet dataset, int resourceType);

	Vector getDHTMLViews(DataSet dataSet);

	void addDHTMLView(DataSet dataSet, JetRptDHTMLView dhtmlView);

	/**
	 * BL column names come in plain, formula and database field variants, each with an optional
	 * resourceType. Only the plain variant also accepts an IReport.
	 */
	Vector getBlColumnNames(DataSet dataSet);

	Vector getBlColumnNames(DataSet dataSet, int resourceType);

	Vector getBlColumnNames(DataSet dataSet, int resourceType,
			IReport report);

	Vector getBlColumnNamesForFml(DataSet dataSet);

	Vector getBlColumnNamesForFml(DataSet dataSet, int resourceType);

	Vector getBlColumnNamesForDbField(DataSet dataSet);

	Vector getBlColumnNamesForDbField(DataSet dataSet,
			int resourceType);

	/**
	 * @param dataSet
	 * @return String[] -- [0] : all joins. 
	 * 					   [1] : BL Filter;
	 * 					   [2] : BLF Filter;
	 *                     [3] : References column.
	 * @throws JException  
	 */
	String[] getJoins(JetRptOnDemandDataSet dataSet) throws JException;

	Vector getDHTMLRefMappingNames(DataSet dataSet);
	
	Vector getUsedMappingNames(DataSet dataSet);

	/**
	 * getDataFormat has six overloads. Three are keyed by data set and m_strKey, with an optional
	 * date flag or trueFormula. One goes through the universe, its id, an alias and a table
	 * reference. One uses a resource entity and a view id. The last adds the report, the table
	 * type and withDate.
	 */
	Vector getDataFormat(DataSet dataSet, String m_strKey);

	Vector getDataFormat(DataSet dataSet, String m_strKey,
			boolean haveDate);

	Vector getDataFormat(DataSet dataSet, String m_strKey,
			String trueFormula);

	Vector getDataFormat(JetUUniverse universe,
			String universe_id, String alias, String cur_table_ref,
			String resource_ref_name);

	Vector getDataFormat(JetUResourceEntity resourceEntity,
			String dhtmlView_ref_id);

	Vector getDataFormat(IReport report,
			JetUUniverse universe, String universe_id,
			String alias, String cur_table_ref, int cur_table_type,
			String resource_ref_name, boolean withDate);

	/**
	 * An int type code is returned by three routes: universe strings; the same strings plus
	 * report, table type and withDate; or a Scope with a DataElementInfo.
	 */
	int getDataSqlType(JetUUniverse universe, String universe_id,
			String alias, boolean bBizModelPrefix, String cur_table_ref);

	int getDataSqlType(JetUUniverse universe,
			IReport report, String universe_id, String alias,
			String cur_table_ref, int cur_table_type,
			String resource_ref_name, boolean withDate);

	int getDataSqlType(JetUUniverse universe, Scope scope,
			DataElementInfo dataElement);

	/**
	 * Takes a function name and the int type of its value and returns an int type.
	 */
	int getFuncSqlType(String funcName, int valueType);

	BLNode getRefDataElement(DataSet dataSet, String field_ref_id);

	BLNode getRefDataElementByBLQualifyName(JetUUniverse universe,
			IReport report, String universeId, String table_name, String column_physical_name, int businessViewType,
			String column_internal_id);

	/**
	 * The business logic can be reached from a data set, from a universe id plus alias, or from a
	 * JetUQueriable. getQueryName and getDatabase read from that same JetUQueriable.
	 */
	JBusinessLogic getBusinessLogic(DataSet dataSet);

	JBusinessLogic getBusinessLogic(JetUUniverse universe,
			String universeId, String alias_name);

	JBusinessLogic getBusinessLogic(JetUQueriable bizModel);

	String getQueryName(final JetUQueriable bizModel);

	JetUDatabase getDatabase(final JetUQueriable bizModel);

	void setDataFormat(DataSet dataSet, JetRptObject dbFld);

	void setFieldStyle(DataSet dataSet, BLNode blNode,
			JetRptField fld);

	void setFieldStyle(DataSet dataSet, String fieldName,
			JetRptField fld);

	void setFieldStyle(DataSet dataSet, String dataFormatName,
			String nowFormat, JetRptField fld);

	/**
	 * All four getFieldStyleProps overloads return a Hashtable, which is the type
	 * setFieldStyleProps takes as attrs. A lookup result therefore has the right type to apply to
	 * a JetRptField. Each overload takes a caller-supplied fontgs Vector.
	 */
	Hashtable getFieldStyleProps(DataSet dataSet,
			String resource_ref_name, Vector fontgs, boolean haveDate);

	Hashtable getFieldStyleProps(DataSet dataSet,
			String dhtmlvie_ref_id, boolean attributeOnly, Vector fontgs,
			boolean haveDate);

	Hashtable getFieldStyleProps(JetUUniverse universe,
			String universe_id, String alias_name, String type_name,
			boolean attributeOnly, Vector fontgs, boolean haveDate);

	Hashtable getFieldStyleProps(JetUResourceEntity resourceEntity,
			Vector fontgs, boolean haveDate);

	void setFieldStyleProps(JetRptField fld, Hashtable attrs);

	boolean isFromBl(JetObject obj);

	/**
	 * Accepts either a data set or an already resolved JBusinessLogic.
	 */
	Vector getAllBlNodes(DataSet dataSet);

	Vector getAllBlNodes(JBusinessLogic bl);

	boolean isUniformDataSet(DataSet dataSet1, DataSet dataSet2);

	/**
	 * The default format and alignment getters come in pairs: one form takes a data set, a prompt
	 * and the current format, the other takes a resource entity and a prompt.
	 */
	String getDefaultFormat(DataSet dataset, String prompt,
			String nowFormat);

	String getDefaultFormat(JetUResourceEntity resourceEntity,
			String prompt);

	String getDefaultHAlignment(DataSet dataset, String prompt,
			String nowFormat);

	String getDefaultHAlignment(JetUResourceEntity resourceEntity,
			String prompt);

	String getDefaultVAlignment(DataSet dataset, String prompt,
			String nowFormat);

	String getDefaultVAlignment(JetUResourceEntity resourceEntity,
			String prompt);

	/**
	 * setFieldPropertiesWidthDataType and setFieldPropertiesWithDataType are different methods.
	 * This one takes a DataSet and key, while the other takes a resource entity and resource name.
	 */
	void setFieldPropertiesWidthDataType(DataSet dataset,
			String m_strKey, String nowFormat, JetRptField dbField);

	Hashtable getUsedParameters(DataSet dataSet);

	boolean hasRecSec(DataSet dataSet);

	boolean hasColSec(DataSet dataSet);

	void setFieldStyle(JetUResourceEntity resourceEntity,
			String resource_ref_name, JetRptField fld);

	void setFieldPropertiesWithDataType(
			JetUResourceEntity resourceEntity, String resource_ref_name,
			JetRptField dbField);

	JBusinessView getBusinessView(JetUUniverse universe,
			String universeId, String alias_name);

	/**
	 * Both getResourceEntity overloads share the universe and table arguments. They end with
	 * either a DataElementInfo or a resource name plus the haveDate flag.
	 */
	JetUResourceEntity getResourceEntity(JetUUniverse universe,
			IReport report, String universeId, String alias_name, String cur_table_ref, int cur_table_type,
			DataElementInfo dataElement);
	
	JetUResourceEntity getResourceEntity(JetUUniverse universe,
			IReport report, String universeId, String alias_name, String cur_table_ref, int cur_table_type,
			String resource_ref_name, boolean haveDate);

	int getDataSqlTypeForGroupName(JetUUniverse universe,
			IReport report, JetRptSystemField sys_fld);
	
	/**
	 * A Vector returned by getUsedResouceNames fits this List parameter, since Vector implements
	 * List.
	 */
	Map getUsedResources(DataSet dataSet, List usedResourceNames);
	
	boolean isBeUsedByDataContainer(DataSet dataSet);
}
