package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.controls.JetProperty;

/**
 * ResourceEntityInfo holds
 * data and build in field information which may be used in groups, summary and
 * wizard functions for example.
 */
public class ResourceEntityInfo {

	/**
	 * declare the types
	 */
	public static int TYPE_DBFIELD = 0;
	/**
	 * These type codes are public and not final, so any code can reassign them. Their values are
	 * not in declaration order.
	 */
	public static int TYPE_SUMMARY = 1;
	public static int TYPE_FORMULA = 2;
	public static int TYPE_PARAMETER = 8;
	public static int TYPE_SPECIALFIELD = 9;
	public static int TYPE_DIMENSION = 3;
	public static int TYPE_DETAILINFO = 4;
	public static int TYPE_MEASURE = 5;
	public static int TYPE_DYNAMIC_FORMULA = 6;
	public static int TYPE_DYNAMIC_MEASURE = 7;

	/**
	 * the container kinds
	 */
	public static final int CONTAINER_DATASOURCE = 1;
	public static final int CONTAINER_QUERY = 2;
	public static final int CONTAINER_BUSINESS_LOGIC = 3;
	public static final int CONTAINER_BUSINESS_VIEW = 4;

	/**
	 * whether can sort
	 */
	private boolean canSort;

	/**
	 * whether can filter
	 */
	private boolean canFilter;

	/**
	 * whether can search
	 */
	private boolean canSearch;

	/**
	 * whether can goto
	 */
	private boolean canGoto;

	/**
	 * the sql type
	 */
	private int sqlType;

	/**
	 * the baseSqlType
	 */
	private int baseSqlType;

	/**
	 * the display name
	 */
	protected String displayName;

	/**
	 * the resource type
	 */
	private int type;

	/**
	 * the mapping name
	 */
	private String mappingName;

	/**
	 * the datasource name and query name which the entity belongs to.
	 */
	private String datasourceName;
	private String queryName;

	/**
	 * the container
	 */
	private int container = -1;

	/**
	 * the specital field type
	 */
	private int specialFieldType = -1;

	/**
	 * This hashtable holds the resource's properties. The key of this
	 * hashtable is the property name. It's value is a JetProperty.
	 */
	private Hashtable resourceProperties;

	/**
	 * the data format
	 */
	private List dataFormat;
	
	/**
	 * the dynamic mesaure falg
	 */
	private boolean canBeUsedInDynamicMeasure = false;

	/**
	 * default constructor
	 * 
	 */
	public ResourceEntityInfo() {
		// doing nothing
	}

	/**
	 * is can filter
	 * 
	 * @return boolean
	 */
	public boolean isCanFilter() {
		return canFilter;
	}

	public void setCanFilter(boolean canFilter) {
		this.canFilter = canFilter;
	}
	
	/**
	 * is can search
	 * 
	 * @return boolean
	 */
	public boolean isCanSearch() {
		return canSearch;
	}

	public void setCanSearch(boolean canSearch) {
		this.canSearch = canSearch;
	}

	/**
	 * is can sort
	 * 
	 * @return boolean
	 */
	public boolean isCanSort() {
		return canSort;
	}

	public void setCanSort(boolean canSort) {
		this.canSort = canSort;
	}

	/**
	 * is can goto
	 * 
	 * @return boolean
	 */
	public boolean isCanGoto() {
		// Tracing is checked first, so the message string is built only when level 6 tracing is
		// on.
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DisplayName.isCanGoto()..., displayName: "
					+ displayName + " return: " + canGoto);
		return canGoto;
	}

	public void setCanGoto(boolean canGoto) {
		this.canGoto = canGoto;
	}

	/**
	 * get data format
	 * 
	 * @return List
	 */
	public List getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(List dataFormat) {
		this.dataFormat = dataFormat;
	}

	/**
	 * get display name
	 * 
	 * @return String
	 */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * get mapping name
	 * 
	 * @return String
	 */
	public String getMappingName() {
		return mappingName;
	}

	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	/**
	 * get sql type
	 * 
	 * @return int
	 */
	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	/**
	 * get base sql type
	 * 
	 * @return int
	 */
	public int getBaseSqlType() {
		return baseSqlType;
	}

	public void setBaseSqlType(int baseSqlType) {
		this.baseSqlType = baseSqlType;
	}

	/**
	 * get type
	 * 
	 * @return int
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * get container
	 * 
	 * @return int
	 */
	public int getContainer() {
		return container;
	}

	public void setContainer(int container) {
		this.container = container;
	}

	/**
	 * get datasource name
	 * 
	 * @return String
	 */
	public String getDatasourceName() {
		return datasourceName;
	}

	public void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}

	/**
	 * get query name
	 * 
	 * @return String
	 */
	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	
	/**
	 * get special field type
	 * 
	 * @return int
	 */
	public int getSpecialFieldType() {
		return specialFieldType;
	}

	public void setSpecialFieldType(int specialFieldType) {
		this.specialFieldType = specialFieldType;
	}

	/**
	 * Assigns a resource property map to this object.
	 * 
	 * @param aPropMap
	 *            Hashtable
	 */
	public void putResourceProperties(Hashtable aPropMap) {
		// The table is stored by reference, not copied.
		resourceProperties = aPropMap;
	}

	/**
	 * 
	 * @param aPropertyName
	 * @return JetProperty
	 */
	public JetProperty getProperty(String aPropertyName) {
		// This throws NullPointerException until putResourceProperties has been given a table. It
		// returns null for unknown names.
		return (JetProperty) resourceProperties.get(aPropertyName);
	}
	
	/**
	 * 
	 * @param aCondition
	 */
	public void setCanBeUsedInDynamicMeasure(boolean aCondition){
		canBeUsedInDynamicMeasure=aCondition;
	}
	
	/**
	 * 
	 * @return whether it can be used in a dynamic measure
	 */
	public boolean canBeUsedInDynamicMeasure(){
		return canBeUsedInDynamicMeasure;
	}

}
