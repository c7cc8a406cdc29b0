/*
 * Resolves properties of a chart element whose value is bound to a data field rather than fixed in
 * the template. getPropertyByName checks the template property and, when it is flagged as changed
 * by another object, hands it to resolveProperty with the chart platform two levels up the parent
 * chain. resolveProperty takes the value from the chart's comp-level map when that map has
 * entries. Otherwise it uses a page-level lookup or the record from getSynRecord, and builds a
 * fresh property of the template's class from the value. The section is fetched from the chart on
 * first use and kept in a field.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;

import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

/**
 * Chart element placed on a coordinate paper.
 * @see DSChartCoordinatepaper
 * @see DSChartPlatform
 */
public class DSChartCoordinatePaperChild extends JRObjectResult {
	/** the section around the chart, found on first use */
	private DSSection section;

     
    /**
     * Returns the value of the specified property, resolving properties
     * that are bound to a data field.
     * @param name The property name.
     * @param record Not used.
     * @return The value of the specified property.
     */
    public Propertiable getPropertyByName(String name, Record record) {
        // Only template properties flagged isChangeByOther are resolved; any other name, or one
        // the template lacks, falls through to the inherited lookup.
        Propertiable prop = template.getPropertyByName(name);
        // The casts assume this element's parent is a DSChartCoordinatepaper whose parent is a
        // DSChartPlatform; any other tree fails with ClassCastException.
        if(prop != null && prop.isChangeByOther())
            return resolveProperty(prop, (DSChartPlatform)((DSChartCoordinatepaper)getParent()).getParent(), name);
        return super.getPropertyByName(name, null);      
    }

    /**
     * Resolve the dynamic property.
     * @param prop Property to resolve.
     * @param chart Calling chart.
     * @param name Property name.
     * @return Resolved property.
     */
    private Propertiable resolveProperty(Propertiable prop, DSChartPlatform chart,
                                         String name) {
        Propertiable propertiable = prop;
        Object obj = prop.getObject();
        String objField;
        // Field names are matched in upper case; when the map has entries but lacks this field,
        // the template property is returned unchanged.
        if((chart.compLevelValues != null) && (chart.compLevelValues.size() > 0)) {
            objField = obj.toString().toUpperCase();
            try {
                if(chart.compLevelValues.containsKey(objField)) {
                    prop = chart.initialProperty(name, objField, propertiable, 
                            chart.getCompLevelValue(objField));
                }
            } catch(JRInterruptedException jie) {
                if(JRLog.isError(2))
                    JRLog.error(2, "get JRInterruptedException ", jie);
                // The interruption is logged and rethrown so it reaches the caller; any other
                // exception is only logged, and the method returns whatever prop holds at that
                // moment.
                throw jie;
            } catch(Exception e) {
                if(JRLog.isError(2))
                    JRLog.error(2, e);
            }
        } else {
            try {
                Record currentRecord = chart.getSynRecord();
                DbValue dbvalue = null;
                objField = obj.toString().toUpperCase();
                int objInfo = 0;
                // The section is fetched once and cached; while getSection returns null, the
                // lookup is repeated on every call.
                if(this.section == null) this.section = chart.getSection();
                if(this.section != null)
                    objInfo = this.section.getObjectType();
                // For section object types 517 and 514 the chart's page-level value is tried
                // first; the record cell is used when that yields null or for any other section
                // type.
                if((objInfo == 517) || (objInfo == 514))
                    dbvalue = chart.getPagelevel(objField, objInfo);
                if(dbvalue == null) dbvalue = currentRecord.getCell(objField);
                int propType = 0;
                if(prop instanceof PropertyValue)
                    propType = ((PropertyValue)prop).getPropType();
                Propertiable backProperty = prop;
                // A new instance of the template property's class is made by reflection, so that
                // class needs an accessible no-argument constructor; the template stays untouched
                // and only its property type is carried over.
                prop = (Propertiable)propertiable.getClass().newInstance();
                if(prop instanceof PropertyValue)
                    ((PropertyValue)prop).resetPropertyType(propType);
                if(dbvalue.isNull() && JRLog.isAd())
                    JRLog.print("Trace info\nproperty "+name+", value "+objField+" is null");
                // A null field value falls back to the template's normal object, except for
                // Format, which goes on to the conversion below with the null value.
                if (dbvalue.isNull() && !name.equals("Format"))
                    prop.setObject(backProperty.getNormalObject());
                else {
                    if(dbvalue instanceof DbBinary) {
                        Image image = null;
                        byte[] bytes = ((DbBinary)dbvalue).get();
                        if(bytes != null)
                            image = Toolkit.getDefaultToolkit().createImage(bytes);
                        // The MediaTracker blocks until the image built from the bytes has loaded
                        // before it is stored; an interrupted wait is only logged and the image is
                        // stored anyway.
                        MediaTracker medTrack = new MediaTracker(new Canvas());
                        medTrack.addImage(image,0);
                        try{
                            medTrack.waitForID(0);
                        }catch(InterruptedException ie){
                            if(JRLog.isError(2))
                                JRLog.error(2, ie);
                        }
                        prop.setObject(image);
                    } else {
                        // Geometry properties read the field as a decimal number of inches and
                        // store the converted pixel count as text; a non-numeric value throws and
                        // is logged by the catch below.
                        if((name.equals("X")) || (name.equals("Y")) || (name.equals("Width")) || (name.equals("Height"))) {
                            prop.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(dbvalue.toString()).doubleValue())));
                        } else {
                            if(dbvalue instanceof DbChar) 
                                prop.set(getFormattedText((DbChar)dbvalue));
                            else prop.set(dbvalue.toString());
                        }
                    }
                }
                prop.setChangeByObject(prop.getObject());
            } catch(JRInterruptedException jie) {
                if(JRLog.isError(2))
                    JRLog.error(2, "get JRInterruptedException ", jie);
                throw jie;
            } catch(Exception e) {
                if(JRLog.isError(2))
                    JRLog.error(2, e);
            }
        }
        return prop;
    }
    
    public Object clone() {
        return dup(new DSChartCoordinatePaperChild());
    }
          
    public DSChartCoordinatePaperChild dup(DSChartCoordinatePaperChild newCoPaperChild) {
        // Only inherited state is copied; section stays null in the copy and is fetched again on
        // its first resolve.
        super.dup(newCoPaperChild);
        return newCoPaperChild;
    }
    
    public boolean isDirty(int page) {
        // The answer depends only on the page number and the communicator, not on this element's
        // own state.
        return getCommunicator().chartInDirtyPages(page);
    }
}
