/*
 * Changes one property of a report object, or only its edit flag, and can undo and redo that
 * change. A prepare method finds the property by name or takes the new value from a second
 * property. initProperty then saves the original value, its change-by source and edit flag, and
 * whether the current view holds that value for the target. doAtomicAction applies the change
 * (mode 5 for a value, mode 4 for a flag) and records the target's position path, so refresh can
 * find the live object and property again before undo or redo. getActionResultInfo then reports
 * the kind of update the change needs, including dependent filter containers and
 * conditional-formatting changes.
 */
package jet.reportLogic.action;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.objectLogic.OLEObjectLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportLogic.service.ServiceFactory;
import jet.reportset.JetRptReport;

public class PropertyAction extends AtomicAction implements Editable, PropertyEditable, UndoRedoable {
	private JetObject target;
    private JetObject root;
    /**
     * Child indexes from root to target, filled by editProperties and read by refresh.
     */
    private int[] positions;
    private JetProperty currentProperty;
    /**
     * Value restored by undo: the change-by value when the property had one, otherwise the
     * enumeration key or the unit string.
     */
    private Object originalValue;
    private Object newValue;
    private int oldEditFlag, newEditFlag;
    /**
     * hasChangeBy says originalValue came from a change-by source; changeByOther says the new
     * value is stored as a change-by value.
     */
    private boolean hasChangeBy, changeByOther;
    /**
     * Which change-by slot undo restores into: 2 for change-by-BL, 0 for change-by-object.
     */
    private int changeByBLMode;
    /**
     * Which slot editProperties writes a change-by value into: 0 for object, 2 for BL; any other
     * value writes neither.
     */
    private int changeByObjectMode;
    private boolean undoable, redoable;
    private OLEObjectLogic oleObjectLogic;
    private ViewLogic viewLogic ;
    /**
     * Becomes PROPERTY_LEVEL_USER when the view already held the original value for this target;
     * undo then writes the property back to the view instead of removing it.
     */
    private int formatLevel = 0;
    /**
     * editProperties records the edit into the view only when this is PROPERTY_LEVEL_USER.
     */
    private int level = 1;//normal request
    
    public static int PROPERTY_LEVEL_DEFAULT = 0;
    public static int PROPERTY_LEVEL_USER = 1;
	
	private JetRptReport curReport;
	/**
	 * Set by notifyPropertyChanged from the conditional formatting manager; true makes
	 * getActionResultInfo report type 63.
	 */
	private boolean formulaChanged=false;

    public PropertyAction() {
        super(-1);
    }

    /**
     * Shared setup for a value edit. It notifies conditional formatting, saves the original value
     * and edit flag, and works out formatLevel and the change-by mode that undo will use.
     */
    private void initProperty(Object component, Object target, Object property) {
        rstInfo.clear();
        actionType = 5;
        viewLogic = ObjectLogicFactory.getViewLogic();

        this.target = (JetObject)target;
        this.root = getCheckPosRoot(this.target);
        if(target instanceof JetRptOLEObject)
        	oleObjectLogic = ObjectLogicFactory.getOleObjectLogic();
        
        
        currentProperty = (JetProperty)property;
        
        notifyPropertyChanged(currentProperty);
        
        // Change-by-BL is checked first, so when both sources are set the BL value is the one
        // saved.
        if(currentProperty.isChangeByBL()) {
            hasChangeBy = true;
            originalValue = currentProperty.getChangeByBL();
        }
        else if(currentProperty.isChangeByOther()) {
            hasChangeBy = true;
            originalValue = currentProperty.getChangeByObject();
        }
        else {
            hasChangeBy = false;
            originalValue = currentProperty instanceof JetEnumeration ? ((JetEnumeration)currentProperty).getCurKey() :currentProperty.toUnitString();
        }

        oldEditFlag = currentProperty.getEditFlag();
        
        redoable = false;
        undoable = false;
        curReport=JetRptReport.getReport(this.target);
        if(curReport!=null){
            Hashtable viewCompProps=viewLogic.getViewCompProps(curReport,curReport.getCurViewName());
            // Hashtable.contains tests values, so formatLevel becomes user only when the original
            // value appears among the view's stored values for this target.
            if(viewCompProps.containsKey(target)){
                Hashtable table=(Hashtable)viewCompProps.get(this.target);
                if(null!=originalValue){
                	if( table.contains(originalValue))
                    formatLevel = PROPERTY_LEVEL_USER;
                }
            }
        }
        
        if(currentProperty.isChangeByOther()){
            changeByBLMode=0;
        }
        // This runs after the change-by-other check, so a property with both flags ends in mode 2,
        // matching the BL value saved above.
        if(currentProperty.isChangeByBL()){
            hasChangeBy=true;
            changeByBLMode=2;
        } 
        changeByObjectMode = 0;
    }
    
    public void prepareToEditProperty(Object component, Object target, Object property, Object newProperty){
        // Returns before any setup; on a fresh action currentProperty stays null, so
        // doAtomicAction and undo just return target.
        if(property == null || newProperty == null) return;

        initProperty(component,target, property);

        changeByOther = ((JetProperty)newProperty).isChangeByOther();
        // The new value is always taken as the unit string of newProperty.
        newValue = ((JetProperty)newProperty).toUnitString();
        newEditFlag = ((JetProperty)newProperty).getEditFlag();
    }
    
    public void prepareToEditProperty(Object component, Object target, String propertyName, Object value, boolean changeBy){
        JetProperty prop=((JetObject)target).nameToProperty(propertyName);
        
        //if no this property, just return
        if(null==prop)return;
        
        // Uses change-by-object mode 0 and the property's current edit flag as defaults.
        prepareToEditProperty(component, target, propertyName, value, changeBy, 0, prop.getEditFlag());
    }

    public void prepareToEditProperty(Object component, Object target, String propertyName, Object value, boolean changeBy, int editFlag){
        prepareToEditProperty(component, target, propertyName, value, changeBy, 0, editFlag);
    }
    
    public void prepareToEditProperty(Object component, Object target, String propertyName, Object value, boolean changeBy, int changeByObjectMode, int editFlag){
    	// Requests that give no level count as user edits and are recorded in the view.
    	prepareToEditProperty(component, target, propertyName, value, changeBy, changeByObjectMode, editFlag, PROPERTY_LEVEL_USER);
    }
    
    public void prepareToEditProperty(Object component, Object target, String propertyName, Object value, boolean changeBy, int changeByObjectMode, int editFlag, int level){
        JetProperty prop=((JetObject)target).nameToProperty(propertyName);

        //if no this property, just return
        if(null==prop)return;
        
        initProperty(component,target,prop);
        if(oleObjectLogic != null && currentProperty == null)
        	currentProperty = oleObjectLogic.getOLEObjectParameter((JetRptOLEObject)target, propertyName);
        
        this.changeByOther = changeBy;
        newValue = value;
        newEditFlag=editFlag;
        
        this.changeByObjectMode = changeByObjectMode;
        this.level  = level;
    }
    
    /**
     * Flag-only mode saves just the old and new edit flags; no root, path or original value is
     * captured.
     */
    public void prepareToSetPropertyFlag(Object component, Object target, String propName, int editFlag){
        this.actionType = 4;
        this.target = (JetObject)target;
        this.currentProperty = ((JetObject)target).nameToProperty(propName);
        //if no this property, just return
        if(null==currentProperty)return;
        oldEditFlag = currentProperty.getEditFlag();
        newEditFlag = editFlag;
    }

    protected Object doAtomicAction() {
        if(currentProperty == null) return target;
        switch(actionType) {
            case 4 : edit(); break;
            case 5 : editProperties(); break;
        }
        undoable = true;
        return this.target;
    }
    
    protected Vector getActionResultInfo(){
        if (currentProperty == null) return rstInfo;
        ActionResultInfo result = new ActionResultInfo(target);
        rstInfo.add(result);
        
        JetObject parent = (JetObject) target.getParent();
        
        // Type 31 is kept when the value is stored as a change-by value and no conditional
        // formatting changed. A formula change gives 63; otherwise the property action service
        // picks the type from the property name.
        int type = 31;
        if (formulaCompile())
        	 type = 63;
        else if (!changeByOther) {
            type = ServiceFactory.getPropertyActionType()
                    .getPropertyActionType(currentProperty.getName(), target);
            // Report-level edits report type 3 with the report body as the parent.
            if (target instanceof JetRptReport) {
                type = 3;
                parent = ((JetRptReport) target).getRptBody();
            }
            
            // For these filter control properties, the data containers that
            // getOnScreenFilterControls returns for this control are reported as well.
            if (target instanceof JetRptFilterControl){
                if(currentProperty.getName().equals("ApplyToAll")
                        || currentProperty.getName().equals("ApplyToInsts")
                        || currentProperty.getName().equals("dsName")
                        || currentProperty.getName().equals("queryName")
                        || currentProperty.getName().equals("DataResourceType")){                                                		                		                
                    recordFilterResults((JetRptFilterControl)target);
                }                
            }
        }
        result.setActionType(type);
        result.setParentcomponent(parent);

        return rstInfo;
    }
    
    /**
     * Each dependent container is reported with operation 3 and type 31, under its own parent.
     */
    private void recordFilterResults(JetRptFilterControl baseControl){
        List baseControls = new ArrayList();
        baseControls.add(baseControl);
        List dependentControls = getOnScreenFilterControls(
                ObjectLogicFactory.getBasicComponentLogic().getIReportOf(
                        baseControl), baseControls);

        if (dependentControls != null) {
            ActionResultInfo dResult;
            for (JetRptDataContainer dContainer : (List<JetRptDataContainer>) dependentControls) {
                dResult = new ActionResultInfo(dContainer);
                dResult.setOperation(3);
                dResult.setActionType(31);
                dResult.setParentcomponent((JetObject)dContainer.getParent());
                rstInfo.add(dResult);
            }
        }        
    }
    
    protected boolean isUndoRedoImplement() {
        return true;
    }
    
    public void edit() {
        currentProperty.setEditFlag(newEditFlag);
    }

    public void editProperties() {
        // The path is recorded before the change so refresh can find the target again by position.
        positions = checkPos(root, target);
        String styleName=null;
        if(!(currentProperty instanceof JetReference)){
        	currentProperty.toUnitString();
        }
        // OLE objects are handed to OLE logic with the new value and the change-by flag; the edit
        // flag and view recording below are skipped for them.
        if(oleObjectLogic != null)
        	oleObjectLogic.setOLEObjectParameter((JetRptOLEObject)target, currentProperty.getName(), newValue, changeByOther);
        else {
            currentProperty.setEditFlag(newEditFlag);
            // A change-by value goes into exactly one slot and clears the other; a plain edit
            // clears both so the unit value or object takes effect.
            if(changeByOther) {
                if(changeByObjectMode==0) {
                    currentProperty.setChangeByObject(newValue);
                    currentProperty.setChangeByBL(null);
                }else if(changeByObjectMode==2){
                    currentProperty.setChangeByBL(newValue);
                    currentProperty.setChangeByObject(null);
                }
            }
            else {            	
                currentProperty.setChangeByBL(null);
                currentProperty.setChangeByObject(null);
                // Strings and null go through setUnitValue; any other value is set as an object.
                if(newValue instanceof String || newValue == null)
                    currentProperty.setUnitValue((String)newValue);
                else
                    currentProperty.setObject(newValue);
            }
            
            //record property which edit by user
            if(level == PROPERTY_LEVEL_USER){
                if(target instanceof JetRptObject){
                    if(styleName!=null){
                        //save style name as property value
                        viewLogic.setProperty((JetRptObject) target,
                                currentProperty, styleName);
                    }else{
                        viewLogic.setProperty((JetRptObject) target,
                                currentProperty);
                    }
                }
            }             
        }        
    }

    /**
     * Puts the values saved by initProperty back on the live property that refresh found. It
     * restores the edit flag, then either the change-by slot chosen by changeByBLMode or the plain
     * value, and then rewrites or removes the view entry according to formatLevel. Conditional
     * formatting is notified first, as on the forward edit.
     */
    public Object undo() {
        if(currentProperty == null) return this.target;
        rstInfo.clear();
        refresh();
        switch(actionType) {
            case 4 : currentProperty.setEditFlag(oldEditFlag); break;
            case 5 :
                notifyPropertyChanged(currentProperty);
                if(oleObjectLogic != null)
                	oleObjectLogic.setOLEObjectParameter((JetRptOLEObject)target, currentProperty.getName(), originalValue, hasChangeBy);
                else {
                    currentProperty.setEditFlag(oldEditFlag);
                    if(hasChangeBy) {
                        if(changeByBLMode==0) {
                            currentProperty.setChangeByObject(originalValue);
                            currentProperty.setChangeByBL(null);
                        }else if(changeByBLMode==2){
                            currentProperty.setChangeByBL(originalValue);
                            currentProperty.setChangeByObject(null);
                        }
                    }
                    else {
                        currentProperty.setChangeByObject(null);
                        currentProperty.setChangeByBL(null);
                        if(originalValue instanceof String || originalValue == null){
                            currentProperty.setUnitValue((String)originalValue);
                        }
                        else
                            currentProperty.setObject(originalValue);
                    }

                    if(formatLevel == PROPERTY_LEVEL_USER && target instanceof JetRptObject) {
                        viewLogic.setProperty((JetRptObject) target,
                                currentProperty);
                    }else{
                        if (target instanceof JetRptObject)
                            viewLogic.removeViewProperty(
                                    (JetRptObject) target, currentProperty);
                    }
                }
                break;
        }
        undoable = false;
        redoable = true;
        return target;
    }

    private void notifyPropertyChanged(JetProperty currentProperty) {
        IReport repInstance = ObjectLogicFactory.getBasicComponentLogic()
                .getIReportOf(currentProperty.getParent());
        if (repInstance != null)
            formulaChanged = repInstance.getConditionalFormattingManager()
                    .notifyObjectPropertyChanged(
                            currentProperty.getParent(),
                            currentProperty.getName());
    }

    /**
     * Redo runs the forward change again on the refreshed target, which sets undoable again.
     */
    public Object redo() {
        rstInfo.clear();
        refresh();
        doAtomicAction();
        redoable = false;
        return target;
    }

    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return this.undoable;
    }

    public boolean isRedoable() {
        return this.redoable;
    }

    private void refresh() {
        if(root != null) {
            JetObject obj = getObjAtPos(root, positions);
            // The object found at the path replaces target only when its class name matches; the
            // property is then looked up again by name so the edit reaches the live object.
            this.target = obj.getClass().getName().equals(this.target.getClass().getName()) ? obj : this.target;
            this.currentProperty = target.nameToProperty(this.currentProperty.getName());
        }
    }

	public boolean formulaCompile() {
		return formulaChanged;
	}
}
