/*
 * Checks whether a summary field placed on a section may sit in the band that holds it. Only
 * fields whose root is a SectionObjectInfo and whose resource is a JetUSummary are examined;
 * everything else gets NoError. When the parent is a type 1 header or footer, the band's parent is
 * treated as a GroupInfo. There a static summary must group by that group's field and match its
 * special-function key, while a dynamic summary's integer level must not be positive or deeper
 * than the group nesting. In type 0 or 2 headers and footers and in detail bands, the rules in
 * check decide which summaries may be placed. handleValidationError maps each error type to its
 * exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.dataengine.api.SpecialFormulaTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

// 检查在组和分段上放置汇总的检查。
public class DisplayFieldInfoInBandedObjectValidator extends Validator {
    protected ValidationError check(ValidationContext validationContext) {
        DisplayFieldInfoDataMatchValidationContext context = (DisplayFieldInfoDataMatchValidationContext)validationContext;
        Object root = context.getDisplayFieldInfo().getRoot();
        // 只对放置在分段上的字段对象进行分析。
        if(!(root instanceof SectionObjectInfo)){
            return NoError.getInstance();
        }
        // Without a field name there is no resource to look up, so the field passes.
        String fieldName = context.getDisplayFieldInfo().getFieldName();
        if(fieldName == null){
            return NoError.getInstance();
        }
        JetUResourceEntity resource = (JetUResourceEntity)context.getJetRptDataSet().getResourceByName(fieldName);
        if(resource instanceof JetUSummary){//汇总
            JetUSummary summaryResource = (JetUSummary)resource;
            String groupByField = summaryResource.getGroupByFld();
            // For a dynamic summary, the group-by string holds an integer level rather than a
            // field name, and the branches below parse it.
            boolean dynamicOrStatic = summaryResource.getFormulaInfo().aggdesc.isDynamicSummary(); //whether dynamic or static. 
            Object parentObj = context.getDisplayFieldInfo().getParent();
            // Header or footer type 1 means a group band; its parent is cast to GroupInfo, so a
            // type 1 band whose parent is not a GroupInfo would throw ClassCastException.
            if((parentObj instanceof HeaderInfo && ((HeaderInfo)parentObj).getHeaderType() == 1) || (parentObj instanceof FooterInfo && ((FooterInfo)parentObj).getFooterType() == 1)){
                GroupInfo groupInfo = null;
                if(parentObj instanceof HeaderInfo){
                    groupInfo = (GroupInfo)((HeaderInfo)parentObj).getParent();
                }
                else{
                    groupInfo = (GroupInfo)((FooterInfo)parentObj).getParent();
                }
                String groupFieldName = groupInfo.getGroupFieldName();
                if(!dynamicOrStatic){
                    if(groupByField != null && !groupByField.trim().equals("")){//以组为Group by的依据的汇总。
                        // The comparison ignores case and surrounding spaces, so a summary grouped
                        // by " region " fits a group on "REGION". A static summary with no
                        // group-by skips this and goes straight to the special-function test.
                        if(!groupFieldName.trim().toUpperCase().equals(groupByField.trim().toUpperCase())){
                            return new StaticSummaryNotMatchInGroupPanelError(fieldName,groupFieldName,groupByField);
                        }
                    }
                    //Special Function。
                    SpecialFunction specType = groupInfo.getSpecialFunction();
                    if(specType != null){
                        // The group's special function is turned into a key with the same tool the
                        // summary's key is compared against. A resource whose key is empty passes;
                        // otherwise a mismatch puts the group's key in the "required" slot and the
                        // resource's key in the "current" slot.
                        String specFuncKey = SumrySpecKeyTool.getSpecKey(SpecialFormulaTools.buildSpecFormulaInfo(specType));
                        String resourceSpecFunckey = summaryResource.getSpecFuncKey();
                        // An empty special-function key on the resource is skipped.
                        if(!"".equals(resourceSpecFunckey) && !specFuncKey.equals(resourceSpecFunckey)){
                            return new StaticSummaryNotMatchInGroupPanelError(fieldName,specFuncKey,resourceSpecFunckey);
                        }
                    }
                }
                else{//动态汇总
                    // Integer.parseInt throws NumberFormatException if a dynamic summary's
                    // group-by is null or not numeric.
                    int level = Integer.parseInt(groupByField);
                    if(level > 0)
                        return new DynamicSummaryInSectionObjectMustLessThanZeroError(fieldName);
                    // Level 0 passes without a depth test; only negative levels are compared with
                    // the nesting depth.
                    if(level < 0){
                        int groupLevel = this.getGroupLevel(groupInfo);
                        // For a group nested in one outer group, getGroupLevel returns 2, so the
                        // lowest allowed level is -2: -1 and -2 pass, and -3 fails with -2
                        // reported as the allowed minimum.
                        if(level < 0 - groupLevel)
                            return new DynamicSummaryNotMatchInGroupPanelError(fieldName,level,0 - groupLevel);
                    }
                    
                }
            }
            else if((parentObj instanceof HeaderInfo && ((HeaderInfo)parentObj).getHeaderType() == 2) 
                    || (parentObj instanceof FooterInfo && ((FooterInfo)parentObj).getFooterType() == 2) 
                    || (parentObj instanceof HeaderInfo && ((HeaderInfo)parentObj).getHeaderType() == 0) 
                    || (parentObj instanceof FooterInfo && ((FooterInfo)parentObj).getFooterType() == 0) 
                    || (parentObj instanceof DetailInfo)){ //在分段、报告页眉、报告页脚、明细上放置汇总。
                // The && keeps parseInt from running for static summaries. A dynamic summary at
                // level 0 is the only dynamic case that passes in these bands.
                if(dynamicOrStatic && Integer.parseInt(groupByField) == 0){//动态汇总。
                    return NoError.getInstance();
                }
                // A static summary with no group-by is rejected only in type 0 headers and
                // footers; in type 2 bands and detail bands it passes.
                if(groupByField == null || groupByField.trim().equals("")){//不是动态汇总。
                    if((parentObj instanceof HeaderInfo && ((HeaderInfo)parentObj).getHeaderType() == 0)
                            || (parentObj instanceof FooterInfo && ((FooterInfo)parentObj).getFooterType() == 0))
                        return new CanNotContainSummaryError(fieldName);
                }
                else{
                    // Reached by a static summary with a group-by field, or a dynamic summary with
                    // a nonzero level. Both are rejected in these bands.
                    return new CanNotContainSummaryError(fieldName);
                }
            }
            
        }
        return NoError.getInstance();
    }

    /**
     * Counts the GroupInfo ancestors above the given group, stopping at a SectionObjectInfo, at
     * any other type, or at null. One is then added for the group itself, so a group directly
     * under a section gives 1 and a group inside two outer groups gives 3.
     */
    private int getGroupLevel(GroupInfo groupInfo) {
        int level = 0;
        Object parent = groupInfo.getParent();
        while(parent != null){
            if(parent instanceof SectionObjectInfo){
                break;
            }
            if(parent instanceof GroupInfo){
                level ++;
                parent = ((GroupInfo)parent).getParent();
            }
            else{
                break;
            }
            
        }
        return level + 1;
    }

    /**
     * NoError and any other error type return without throwing.
     */
    protected void handleValidationError(ValidationError validationError) throws ValidationException {
        if(validationError instanceof StaticSummaryNotMatchInGroupPanelError){
            throw new StaticSummaryNotMatchInGroupPanelException();
        }
        else if(validationError instanceof DynamicSummaryNotMatchInGroupPanelError){
            throw new DynamicSummaryNotMatchInGroupPanelException();
        }
        else if(validationError instanceof CanNotContainSummaryError){
            throw new CanNotContainSummaryException();
        }
        else if(validationError instanceof DynamicSummaryInSectionObjectMustLessThanZeroError){
            throw new DynamicSummaryInSectionObjectMustLessThanZeroException();
        }
    }
    
    public class StaticSummaryNotMatchInGroupPanelError extends ValidationError{
        private String requiredGroupByFieldName;
        private String currentFieldName;
        private String mappingName;
        
        /**
         * Both call sites pass the mapped field name first, then the expected value (the group
         * field or the group's special-function key), then the summary's own value.
         */
        public StaticSummaryNotMatchInGroupPanelError (String mappingName,String requiredGroupByFieldName,String currentFieldName){
            this.setRequiredGroupByFieldName(requiredGroupByFieldName);
            this.setCurrentFieldName(currentFieldName);
            this.setMappingName(mappingName);
            this.errorMessage = "The " + mappingName + " summary's group by " + currentFieldName + "," +
            		"but the required group by is " + requiredGroupByFieldName;
        }

        private void setRequiredGroupByFieldName(String requiredGroupByFieldName) {
            this.requiredGroupByFieldName = requiredGroupByFieldName;
        }
        
        public String getRequiredGroupByFieldName(){
            return this.requiredGroupByFieldName;
        }

        private void setCurrentFieldName(String currentFieldName) {
            this.currentFieldName = currentFieldName;
        }
        
        public String getCurrentFieldName(){
            return this.currentFieldName;
        }

        private void setMappingName(String mappingName) {
            this.mappingName = mappingName;
        }
        
        public String getMappingName(){
            return this.mappingName;
        }
    }
    
    public class StaticSummaryNotMatchInGroupPanelException extends ValidationException{
        private static final long serialVersionUID = 6528253715570834425L;
    }
    
    public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError{
        private String mappingName;
        private int currentLevel;
        private int allowedMinLevel;
        
        /**
         * currentLevel is the summary's parsed level and allowedMinLevel is the negated group
         * depth, for example -3 and -2.
         */
        public DynamicSummaryNotMatchInGroupPanelError (String mappingName,int currentLevel,int allowedMinLevel){
            this.setAllowedMinLevel(allowedMinLevel);
            this.setCurrentLevel(currentLevel);
            this.setMappingName(mappingName);
            this.errorMessage = "The " + mappingName + " is dynamic summary and it's level is  " + currentLevel + "," +
                    "but the minimal allowed level is " + allowedMinLevel;
        }
        
        private void setMappingName(String mappingName){
            this.mappingName = mappingName;
        }
        
        public String getMappingName(){
            return this.mappingName;
        }
        
        private void setCurrentLevel(int currentLevel) {
            this.currentLevel = currentLevel;
        }
        
        public int getCurrentLevel(){
            return this.currentLevel;
        }

        private void setAllowedMinLevel(int allowedMinLevel) {
            this.allowedMinLevel = allowedMinLevel;
        }       
        
        public int getAllowedMinLevel(){
            return this.allowedMinLevel;
        }
    }
    
    public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException{
        private static final long serialVersionUID = 8082850847366315703L;
    }
    
    /**
     * Raised for summaries that the band holding them does not accept, as decided in check's
     * second branch.
     */
    public class CanNotContainSummaryError extends ValidationError{
        private String mappingName;
        
        public CanNotContainSummaryError (String mappingName){
            this.setMappingName(mappingName);
            this.errorMessage = mappingName + " is summary and can't be placed here.";
        }
        
        private void setMappingName(String mappingName){
            this.mappingName = mappingName;
        }
        
        public String getMappingName(){
            return this.mappingName;
        }
    }
    
    public class CanNotContainSummaryException extends ValidationException{
        private static final long serialVersionUID = 3328040403184233786L;
    }
    
    /**
     * Raised when a dynamic summary in a group band has a positive level. Its message text matches
     * CanNotContainSummaryError, so callers can only tell the two apart by type.
     */
    public class DynamicSummaryInSectionObjectMustLessThanZeroError extends ValidationError{
        private String mappingName;
        
        public DynamicSummaryInSectionObjectMustLessThanZeroError (String mappingName){
            this.setMappingName(mappingName);
            this.errorMessage = mappingName + " is summary and can't be placed here.";
        }
        
        private void setMappingName(String mappingName){
            this.mappingName = mappingName;
        }
        
        public String getMappingName(){
            return this.mappingName;
        }
    }
    
    public class DynamicSummaryInSectionObjectMustLessThanZeroException extends ValidationException{
        private static final long serialVersionUID = -6136489307361566647L;
    }

}
