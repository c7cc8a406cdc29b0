/*
 * Builds one Action that edits renderer properties of report objects through ModeRendererAction
 * steps. Each table is keyed by report object and holds a per-object Hashtable keyed by property
 * name: new values, Boolean changeByOther flags and Integer flag values. build() visits every
 * object and skips those that are not a JRObjectTemplate or have no current render in their
 * JetRptMode. For each remaining property it either lets specailCase handle the change or queues a
 * renderer edit.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.mode.JetRptMode;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ModeRendererAction;

public class EditRenderersPropertiesBuilder extends EditingPropertyActionBuilder {
    private IReport report;
    //<-JetRptObject,其值Hashtable<-String(propertyName),Object(propertyValue)>>,同理booleanValues,flagValue
    private Hashtable values;
    private Hashtable booleanValues;
    private Hashtable flagValues;

    public EditRenderersPropertiesBuilder(Object report, Hashtable values,
                                          Hashtable booleanValues) {
        // Here values and booleanValues must already be keyed by object; flagValues starts empty,
        // so every flag value comes out as 0.
        this.report = (IReport) report;
        this.values = values;
        this.booleanValues = booleanValues;
        this.flagValues = new Hashtable();
    }

    /**
     * 只有objects中的JRObjectTemplate会被处理
     * @param report
     * @param objects
     * @param values
     * @param booleanValues
     */
    public EditRenderersPropertiesBuilder(Object report, Vector objects,
                                          Hashtable values,
                                          Hashtable booleanValues) {
        this(report, objects, values, booleanValues, new Hashtable());
    }

    public EditRenderersPropertiesBuilder(Object report, Vector objects,
                                          Hashtable values,
                                          Hashtable booleanValues,
                                          Hashtable flagValues) {
        this.report = (IReport) report;
        this.values = new Hashtable();
        this.booleanValues = new Hashtable();
        this.flagValues = new Hashtable();
        // Every object is mapped to the same three inner tables, so all objects receive identical
        // values, and a change to one inner table affects all of them.
        for (int i = 0, total = objects.size(); i < total; i++) {
            this.values.put(objects.get(i), values);
            this.booleanValues.put(objects.get(i), booleanValues);
            this.flagValues.put(objects.get(i), flagValues);
        }
    }

    @Override
    public Action build() {
        // Hashtable enumeration order is unspecified, so the order of actions across objects is
        // not fixed.
        Enumeration keyobj = values.keys(); //jet object
        while (keyobj.hasMoreElements()) {
            JetRptObject object = (JetRptObject) keyobj.nextElement();
            Hashtable objValue = (Hashtable) values.get(object);
            // Objects with no inner table, or that are not a JRObjectTemplate, are skipped without
            // error.
            if (objValue == null ||!(object instanceof JRObjectTemplate)) {
               continue;
             }

            Enumeration tempNamesEnumeration = objValue.keys();
            while (tempNamesEnumeration.hasMoreElements()) {
                String tempName = (String) tempNamesEnumeration.nextElement();
                JetRptMode mode = ((JRObjectTemplate) object).getJetRptMode();
                // The mode is checked for each property; when there is no current render, every
                // name for this object is skipped.
                if (mode == null || mode.getCurrentRender() == null)
                    continue; //没有render就一定没有renderer
                //Hashtable<-Object<rendererType>(<-)String(propertyname>,
                //Boolean(isChangeByOther)>;
                Hashtable objBoolean = (Hashtable) booleanValues.get(object);
                //Hashtable<-Object<rendererType>(<-)String(propertyname>,
                //Integer(flagValue)>;
                Hashtable objFlag = (Hashtable) flagValues.get(object);
                boolean changeByOther;
                // A missing Boolean for the name makes changeByOther false, whereas
                // EditPropertyActionBuilder falls back to the property's own setting.
                if (objBoolean != null && objBoolean.get(tempName) != null) {
                    changeByOther = ( (Boolean) objBoolean.get(tempName)).
                                    booleanValue();
                }
                else {
                    changeByOther = false;
                }

                int flagValue = 0;
                // Example: with changeByOther true and a flag table holding 2 for the name,
                // flagValue is 2; with changeByOther false it is always 0.
                if (changeByOther && objFlag != null) { //0代表不设置flag
                    flagValue = objFlag.get(tempName) == null ? 0 :
                                ( ( (Integer) objFlag.get(tempName)).intValue());
                }
                // specailCase is called with strict set to false here, and a ModeRendererAction is
                // queued only when it returns false.
                boolean special = specailCase(report,object,tempName,objValue.get(tempName),changeByOther,false);
                if( !special) {
                	ModeRendererAction action = new ModeRendererAction();
                    action.prepareToEditRendererProperty(object,tempName,objValue.get(tempName),changeByOther,flagValue);
                    getAction().addAtomicAction(action);
                }
            }
        }
        return getAction();
    }

}
