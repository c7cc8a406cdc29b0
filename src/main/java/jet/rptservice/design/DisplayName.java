/*
 * Holds the record for one named report field: its names, SQL types, allowed actions, formula,
 * aggregation, resource properties and related business-logic names. Package classes fill most
 * fields through protected setters, a few setters are public, and other code reads the values
 * through public getters. Nothing is computed here, so each getter returns the value last set, or
 * the field's default when nothing was set.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.controls.JetProperty;
import jet.universe.businesslogic.BLNode;

public class DisplayName {
    /**
     * These codes are distinct ints from 0 to 9 but are declared out of numeric order; being
     * public static and not final, any class can reassign them, and checks against getNameType
     * compare with whatever they hold at that moment.
     */
    public static int NAME_TYPE_DBFIELD = 0;
    public static int NAME_TYPE_SUMMARY = 1;
    public static int NAME_TYPE_FORMULA = 2;
    public static int NAME_TYPE_PARAMETER = 8;
    public static int NAME_TYPE_SPECIALFIELD = 9;
    public static int NAME_TYPE_DIMENSION = 3;
    public static int NAME_TYPE_DETAILINFO = 4;
    public static int NAME_TYPE_MEASURE = 5;
    public static int NAME_TYPE_DYNAMIC_FORMULA = 6;
    public static int NAME_TYPE_DYNAMIC_MEASURE = 7;

    private String mappingName;
    private String displayName;
    private String blColumnName;
    private String blDisplayName;
    private String blQualifiedDispName;
    private boolean canSort;
    private boolean canFilter;
    private boolean canSearch;
    private boolean canGoto;
    private int sqlType;
    private List dataFormat;
    /**
     * Stays null until putResourceProperties runs, and getProperty relies on it being set.
     */
    private Hashtable resourceProperties;
    private int baseSqlType;
    /**
     * Left unset, this is 0, which equals NAME_TYPE_DBFIELD, so a fresh instance reads as that
     * type.
     */
    private int nameType;
    private boolean fromBl;
    private String aggFunc;
    private String basedQualifiedDispName;
    private String fmlExp;
    private String blName;
    private String datasourceName;
    private String queryName;
    private String cfStr;
    /**
     * Stays -1 until setSpecialFieldType is called, and any int given there is stored unchecked.
     */
    private int specialFieldType = -1;
    /**
     * Like dataContainerResource, this starts true, while the other boolean flags start false
     * until their setters run.
     */
    private boolean canBeUsedInDynamicMeasure = true;
	private BLNode node = null;

    private boolean dataContainerResource = true;

    public String getBlColumnName() {
        return blColumnName;
    }

    protected void setBlColumnName(String blColumnName) {
        this.blColumnName = blColumnName;
    }

    public String getBlDisplayName() {
        return blDisplayName;
    }

    protected void setBlDisplayName(String blDisplayName) {
        this.blDisplayName = blDisplayName;
    }

    public boolean isCanFilter() {
        return canFilter;
    }

    protected void setCanFilter(boolean canFilter) {
        this.canFilter = canFilter;
    }

    public boolean isCanSearch() {
        return canSearch;
    }

    protected void setCanSearch(boolean canSearch) {
        this.canSearch = canSearch;
    }

    public boolean isCanSort() {
        return canSort;
    }

    protected void setCanSort(boolean canSort) {
        this.canSort = canSort;
    }

    public boolean isCanGoto() {
    	// The isTrace check comes first so the message string is built only when level-6 tracing
    	// is on; the returned flag is the same either way.
    	if (JRLog.isTrace(6))
    		JRLog.trace(6, "DisplayName.isCanGoto()..., displayName: " + this.displayName + " return: " + this.canGoto );
        return canGoto;
    }

    protected void setCanGoto(boolean canGoto) {
        this.canGoto = canGoto;
    }

    public List getDataFormat() {
        return this.dataFormat;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list show through
     * getDataFormat.
     */
    public void setDataFormat(List format) {
        this.dataFormat = format;
    }

    public String getDisplayName() {
        return displayName;
    }

    protected void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMappingName() {
        return mappingName;
    }

    protected void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }

    public int getSqlType() {
        return sqlType;
    }

    protected void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }


    public int getBaseSqlType() {
        return baseSqlType;
    }

    protected void setBaseSqlType(int baseSqlType) {
        this.baseSqlType = baseSqlType;
    }

    public int getNameType() {
        return nameType;
    }

    /**
     * Any int is accepted here; nothing checks it against the NAME_TYPE codes.
     */
    protected void setNameType(int nameType) {
        this.nameType = nameType;
    }

    public String getBlQualifiedDispName() {
        return blQualifiedDispName;
    }

    protected void setBlQualifiedDispName(String blDispName) {
        this.blQualifiedDispName = blDispName;
    }

    public boolean isFromBl() {
        return this.fromBl;
    }

    protected void setFromBl(boolean fromBl) {
        this.fromBl = fromBl;
    }

    public String getAggFunc() {
        return this.aggFunc;
    }

    public void setAggFunc(String func) {
        this.aggFunc = func;
    }

    public String getBasedQualifiedDispName() {
        return this.basedQualifiedDispName;
    }

    public void setBasedQualifiedDispName(String dispName) {
        this.basedQualifiedDispName = dispName;
    }

    public String getFmlExp() {
        return this.fmlExp;
    }

    public void setFmlExp(String fmlExp) {
        this.fmlExp = fmlExp;
    }

    protected String getBlName() {
        return this.blName;
    }

    protected void setBlName(String blName) {
        this.blName = blName;
    }

    protected String getDatasourceName() {
        return this.datasourceName;
    }

    protected void setDatasourceName(String datasourceName) {
        this.datasourceName = datasourceName;
    }

    protected String getQueryName() {
        return this.queryName;
    }

    protected void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public String getCFStr() {
        return this.cfStr;
    }

    protected void setCFStr(String cfstr) {
        this.cfStr = cfstr;
    }

    public int getSpecialFieldType() {
        return specialFieldType;
    }

    public void setSpecialFieldType(int specialFieldType) {
        this.specialFieldType = specialFieldType;
    }

    /**
     * Keeps the caller's table itself, so entries the caller adds or removes later are seen by
     * getProperty.
     */
    protected void putResourceProperties(Hashtable sumDisplayNameProp) {
        this.resourceProperties = sumDisplayNameProp;
    }

    /**
     * Looks the name up and casts the hit: an absent key gives null, a null name or a table never
     * set by putResourceProperties throws NullPointerException, and a stored value of another type
     * throws ClassCastException.
     */
    public JetProperty getProperty(String name) {
        return (JetProperty) resourceProperties.get(name);
    }

    public void setCanBeUsedInDynamicMeasure(boolean canBeUsedInDynamicMeasure) {
        this.canBeUsedInDynamicMeasure = canBeUsedInDynamicMeasure;
    }

    public boolean canBeUsedInDynamicMeasure() {
        return canBeUsedInDynamicMeasure;
    }

    public BLNode getNode() {
		return node;
	}

	public void setNode(BLNode node) {
		this.node = node;
	}

    /**
     * Only package classes and subclasses can clear this flag from its default of true.
     */
    protected void setIsDataContainerResource(boolean dataContainerResource) {
        this.dataContainerResource = dataContainerResource;
    }

    public boolean isDataContainerResource() {
        return dataContainerResource;
    }
}
