/*
 * Describes a business-level column by its business name, its type (logic or view), its column
 * name and its display name, copying the display name into the superclass displayName field as
 * well.
 */
package jet.reportLogic.objectInfo;

public class BusinessEntityInfo extends ResourceEntityInfo{
    
    public static final int TYPE_BUSINESS_LOGIC = 1;
    public static final int TYPE_BUSINESS_VIEW = 2;
    
    private String businessColumnName;    
    private String businessDisplayName;
    private String businessQualifyDisplayName;
    private String businessName;
    /**
     * The constructor always overwrites this initial value, and the type is stored without being
     * checked.
     */
    private int businessType=TYPE_BUSINESS_VIEW;
    
    public BusinessEntityInfo(String businessName,int businessType,String businessColumnName, String businessDisplayName) {
        this.businessName = businessName;
        this.businessType = businessType;
        this.businessColumnName = businessColumnName;
        this.businessDisplayName = businessDisplayName;
        // Mirrors the display name into the inherited field, so code that reads
        // ResourceEntityInfo's displayName sees the same value.
        super.displayName= businessDisplayName;
    }
    
    public String getBusinessColumnName() {
        return businessColumnName;
    }
    
    public String getBusinessDisplayName() {
        return businessDisplayName;
    }
    
    /**
     * Stays null until setBusinessQualifyDisplayName is called.
     */
    public String getBusinessQualifyDisplayName(){
        return businessQualifyDisplayName;
    }
    
    public void setBusinessQualifyDisplayName(String qualifyStr){
        businessQualifyDisplayName=qualifyStr;
    }
    
    public String getBusinessName() {
        return this.businessName;
    }
}
