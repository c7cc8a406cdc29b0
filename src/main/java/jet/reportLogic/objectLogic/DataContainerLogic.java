package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.reportset.DataSet;
import jet.util.IntVector;

public interface DataContainerLogic {
	/**
	 * The three link kinds, 0 to 2, must stay distinct so a caller can tell them apart.
	 */
	final int DATACONTAINER_LINK_SUB_LINKS = 0;
	final int DATACONTAINER_LINK_PARAM_LINKS = 1;
	final int DATACONTAINER_LINK_SUB_RETURN_VALUES = 2;
	final int IEXPRESSION_BROWSER_FILTER = 4098;
	
	/**
	 * -1 lies outside every zero-based index, so it cannot be mistaken for a real position.
	 */
	int LAST_POSITION = -1;
	
	/**
	 * The DB field type (0) and the parameter type (1) sit apart from the formula kinds, 0x64 to
	 * 0x69 (100 to 105). A new field type must not reuse any of these values.
	 */
	final int FIELD_TYPE_DBFIELD = 0x00000000;
	/**
	 * The two record-pass kinds are adjacent, 0x68 and 0x69.
	 */
	final int FIELD_TYPE_FORMULA_REC_PASS1 = 0x00000068;
	final int FIELD_TYPE_FORMULA_REC_PASS2 = 0x00000069;
	
	final int FIELD_TYPE_FORMULA_PAGE = 0x00000065;
	final int FIELD_TYPE_FORMULA_CONSTANT = 0x00000064;
	final int FIELD_TYPE_FORMULA_GLOABLE = 0x00000066;
	
	final int FIELD_TYPE_FORMULA_GROUP = 0x00000067;
	
	final int FIELD_TYPE_PARAMETER = 0x00000001;
	
	/**
	 * These are the resourceType values that getDataControlType(JetRptObject, int) accepts, as its
	 * comment states.
	 */
	final int RESOURCE_MAPPING_NAME = 0;
	final int RESOURCE_BL_COLUMN_NAME = 1;

    /**
     * These match the 0 to 3 values documented on getDataContainerType. Renumbering them means
     * updating that comment too.
     */
    final int TYPE_BLANK_DATACONTAINER = 0;
    final int TYPE_QUERY_DATACONTAINER = 1;
    final int TYPE_BL_DATACONTAINER = 2;
    final int TYPE_MIXED_DATACONTAINER = 3;

    /**
     * These appear in both getDataControlType comments, which must change with them.
     */
    final int DCT_CONTROlEDBY_PARENT = 0;
    final int DCT_CONTROlEDBY_SELF = 1;
    final int DCT_UNCARED = 2;
	
	JetRptDataContainer getDataContainer(JetObject jetObject, boolean onlySQL);
	
	String getUsedDatasourceName(JetRptDataContainer dataContainer);
	
	String getUsedQueryName(JetRptDataContainer dataContainer);
	
	String getUsedCatalogName(JetRptDataContainer dataContainer);
	
	DataSet getUsedDataSet(JetRptDataContainer dataContainer);
	
	boolean isInheritDataSet(JetRptDataContainer dataContainer);
	
	/**
	 * 
	 * @param dataContainer
	 * @return	null if the data container without iExpression;
	 * 			or IExpression object
	 * @throws ConditionException
	 */
	IExpression getIExpression(JetRptDataContainer dataContainer) throws ConditionException;
	
	/**
	 * Normal, drill and browser expressions each have their own set, clear and get. The browser
	 * ones also take nodeIndex, so each node keeps a separate expression.
	 */
	IExpression clearIExpression(JetRptDataContainer dataContainer);
	
	IExpression setIExpression(JetRptDataContainer dataContainer, IExpression expression);
	
	IExpression setDrillIExpression(JetRptDataContainer dataContainer, IExpression expression);

	IExpression clearDrillIExpression(JetRptDataContainer dataContainer);
	
	IExpression getDrillIExpression(JetRptDataContainer dataContainer);
	
	IExpression setBrowserIExpression(JetRptDataContainer dataContainer, IExpression expression, int nodeIndex);
	
	IExpression clearBrowserIExpression(JetRptDataContainer dataContainer, int nodeIndex);
	
	IExpression getBrowserIExpression(JetRptDataContainer dataContainer, int nodeIndex);

	/**
	 * Every overload takes includeChild. The longer forms add link and parameter flags. The
	 * IntVector overload further down filters by field types instead.
	 */
	List getUsedMappingNames(JetRptDataContainer dataContainer, final boolean includeChild);
	
	List getUsedMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks);
	
	List getUsedMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks, final boolean includeParams);

	List getUsedDBMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks);
	
	List getResourceNamesForRLFilter(JetRptDataContainer dataContainer, final boolean includeChild);
	
	List getResourceNamesForRLFilter(JetRptDataContainer dataContainer, final boolean includeChild, final boolean isCubeable);
	
	List getUsedFormulaMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks);
	
	List getUsedFormulaMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks, final boolean includeParams);
	
	/**
	 * 
	 * @param dataContainer
	 * @param includeChild
	 * @param includeLinks
	 * @return	Hashtable object
	 * 			key: mapping list, get LinkTarget also.
	 * 			value: List, the list's element is of FSubLink type.
	 */
	Hashtable getUsedParameterMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, final boolean includeLinks);
	
	/**
	 * will not contain drill down/up container
	 * @param dataContainer
	 * @param onlyFirstLevel
	 */
	List getPosterityDataContainer(JetRptDataContainer dataContainer, final boolean onlyFirstLevel);
	
	/**
	 * The Object[] result has no declared element types, so callers must know each slot's type
	 * before casting.
	 */
	Object[] formatDataContainerLink(JetRptDataContainer dataContainer, List components, List componentsInFDPs, List compsNotInMastenLinks);
	
	/**
	 * link to child group subreport, parent subreport, main/sub breakdown
	 * @param dataContainer
	 * @return null if no link target
	 */
	JetRptDataContainer getDataContainerLinkTarget(JetRptDataContainer dataContainer);
	
	/**
	 * 
	 * @param dataContainer
	 * @return	List use the information to determine is it need include another data container, in an drill up link
	 * 			The list contain the mapping names(String object) that are used in the given data container's iExpression
	 */
	List getUsedMappingNamesInIExpression(JetRptDataContainer dataContainer);
	
	List getUsedMappingNamesInDrillIExpression(JetRptDataContainer dataContainer);
	
	List getUsedMappingNamesInBrowserIExpression(JetRptDataContainer dataContainer);
	
	/**
	 * 
	 * @param dataContainer
	 * @return 
	 * 			0 if it's a blank data container
	 * 			1 if it's a query based data container
	 * 			2 if it's a business logic based data container
	 * 			3 if it's a mixed data container
	 */
	
	int getDataContainerType(JetRptDataContainer dataContainer);
	
	/**
	 * 
	 * @param jetObject
	 * @param name --db mapping name or bl column name
	 * @return see interface constants
	 * 			DCT_CONTROlEDBY_PARENT = 0
	 * 			DCT_CONTROlEDBY_SELF = 1
	 * 			DCT_UNCARED = 2
	 */
	int getDataControlType(JetRptObject jetObject, String name);
	
	/**
	 * 
	 * @param jetObject
	 * @param resourceType -- see RESOURCE_MAPPING_NAME or RESOURCE_BL_COLUMN_NAME
	 * @return see interface constants
	 * 			DCT_CONTROlEDBY_PARENT = 0
	 * 			DCT_CONTROlEDBY_SELF = 1
	 * 			DCT_UNCARED = 2
	 */
	int getDataControlType(JetRptObject jetObject, int resourceType);
	
	boolean isBlankDataContainer(JetRptDataContainer dataContainer);
	
	boolean isParallel(JetRptDataContainer dataContainer);
	
	/**
	 * 
	 * @param dataContainer -- data container that sort container valid
	 */
	List getUsedMappingNamesInSortContainer(JetRptDataContainer dataContainer);
	
	JetRptSortContainer getSortContainer(JetRptDataContainer dataContainer);
	
	/**
	 * Takes a plain Object, so any value can be tested without a cast first.
	 */
	boolean isDataContainerComponent(final Object object);

	List getUsedMappingNames(JetRptDataContainer dataContainer, final boolean includeChild, IntVector types);
	
	JetRptDataContainer getBindDataContainer(JetObject jetObject);
	
	boolean isBindDataContainer(JetRptObject jetObject);
	
	List getChildBindableDataContainer(JetRptDataContainer dataContainer);
	
	/**
	 * query fields for ConditionFM
	 * @param fgf
	 * @param isWhereCondition
	 */
	List getAvailableRscListForConditionFM(JetRptField fgf, boolean isWhereCondition);
	
	boolean hasPageLevelSecurity(JetRptDataContainer dataContainer);
	
	/**
	 * Whether the data container bounded to speical dataset like cube
	 * @param dataContainer
	 * @return the type of the special dataset
	 */
	int boundedSpecialDataset(JetRptDataContainer dataContainer);
	
	/**
	 * Remove the dataset that bound to the data container
	 * @param dataContainer
	 */
	void removeboundedSpecialDataSet(JetRptDataContainer dataContainer);
	
	void removeResourceAttrs(JetRptDataContainer dataContainer);
	
	boolean addResourceAttrsBack(JetRptDataContainer dataContainer);
	
	void removeAllActionInMtoAItemFromActionContainer(JetRptDataContainer dataContainer);
	
	void appendAllActionInMtoAItemToActionContainer(JetRptDataContainer dataContainer);

	/**
	 * 
	 * @param dataContainer
	 * @param messageElements.  References to action that would be removed
	 * 							All referenced elements are removed from {@code messageElements}
	 */
	void resetMessageToActionItems(JetRptDataContainer dataContainer, List messageElements);
	
	/**
	 * 
	 * @param dataContainer
	 * @param includeSubContainers
	 * @return a Map storing original selected resource and resource valid in data container
	 */
	Map getUsedResouceNames(JetRptDataContainer dataContainer, boolean includeSubContainers);
	
	/**
	 * Both methods return a JetRptSortContainer, so a caller can keep whatever they hand back.
	 */
	JetRptSortContainer setSortContainer(JetRptDataContainer datacontainer, JetRptSortContainer sortcontainer);
	JetRptSortContainer removeSortContainer(JetRptDataContainer datacontainer);
}
