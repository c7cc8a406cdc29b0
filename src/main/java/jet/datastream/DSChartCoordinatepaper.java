/*
 * Represents a chart's coordinate paper container, whose properties may be bound to data fields.
 * readProperties reads stored properties only for newer or unversioned streams. getPropertyByName
 * resolves a flagged template property against the parent DSChartPlatform. The value comes from
 * the chart's comp-level map when it has entries, otherwise from a page-level lookup or the record
 * from getSynRecord, and is turned into a new property of the template's class. The DSSection is
 * fetched from the chart on first resolve and cached in a field.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * Coordinate paper of a chart.
 * @see DSChartPlatform
 */
public class DSChartCoordinatepaper extends DSContainer {
	/** the section around the chart, found on first use */
	private DSSection section;

    
	/**
	 * The DataInput is cast to VersionControlable, so callers must pass a stream implementing it;
	 * for older versions nothing is read here and inherited properties stay as they were.
	 */
	protected void readProperties(DataInput ds, DSDataStreamable parent)
			                                     throws IOException, JRStopEngineException {
        
		// properties are only stored from this stream version on; 0 means unversioned
		if ( ((VersionControlable)ds).getVersion() >= 262672
		     || ((VersionControlable)ds).getVersion() == 0 ) {
            super.readProperties(ds, parent);
        }
	}

    /**
     * Returns the value of the specified property, resolving properties
     * that are bound to a data field.
     * @param name The property name.
     * @param record Not used.
     * @return The value of the specified property.
     */
    public Propertiable getPropertyByName(String name, Record record) {
        // Only properties flagged isChangeByOther in the template are resolved; other names, or
        // names the template lacks, go to the inherited lookup.
        Propertiable prop = template.getPropertyByName(name);
        // The parent must be a DSChartPlatform; the cast fails with ClassCastException otherwise.
        if(prop != null && prop.isChangeByOther())
            return resolveProperty(prop, (DSChartPlatform)getParent(), name);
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
        // When the comp-level map has entries it is the only source; a field missing from it
        // leaves the template property as the result.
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
                // JRInterruptedException is rethrown after logging; other failures are only logged
                // and prop is returned as it stood, which is still the template property if the
                // failure came before the new instance was made.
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
                // Cached after the first successful lookup; a null section is asked for again on
                // every call.
                if(this.section == null) this.section = chart.getSection();
                if(this.section != null)
                    objInfo = this.section.getObjectType();
                // Section object types 517 and 514 try the chart's page-level value first; a null
                // result, or any other type, falls back to the record cell.
                if((objInfo == 517) || (objInfo == 514))
                    dbvalue = chart.getPagelevel(objField, objInfo);
                if(dbvalue == null) dbvalue = currentRecord.getCell(objField);
                int propType = 0;
                if(prop instanceof PropertyValue)
                    propType = ((PropertyValue)prop).getPropType();
                Propertiable backProperty = prop;
                // Built by reflection from the template's class, which therefore needs an
                // accessible no-argument constructor; the original property type is copied onto
                // the new instance.
                prop = (Propertiable)propertiable.getClass().newInstance();
                if(prop instanceof PropertyValue)
                    ((PropertyValue)prop).resetPropertyType(propType);
                if(dbvalue.isNull() && JRLog.isAd())
                    JRLog.print("Trace info\nproperty "+name+", value "+objField+" is null");
                // For a null value, every name except Format takes the template's normal object;
                // Format continues into the conversion with the null value.
                if (dbvalue.isNull() && !name.equals("Format"))
                    prop.setObject(backProperty.getNormalObject());
                else {
                    if(dbvalue instanceof DbBinary) {
                        Image image = null;
                        byte[] bytes = ((DbBinary)dbvalue).get();
                        if(bytes != null)
                            image = Toolkit.getDefaultToolkit().createImage(bytes);
                        // Waits until the image created from the bytes has loaded, so a fully
                        // decoded image is stored; an interrupted wait is logged and the image is
                        // stored regardless.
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
                        // For example, a Width field holding "1.5" is parsed as 1.5 inches and
                        // stored as the pixel count Unit.convertInchToPixel returns, written as
                        // text.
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
        return dup(new DSChartCoordinatepaper());
    }
          
    public DSChartCoordinatepaper dup(DSChartCoordinatepaper newCoPaper) {
        // The section field is not copied, so the copy looks up its own section on first resolve.
        super.dup(newCoPaper);
        return newCoPaper;
    }
    
    public boolean isDirty(int page) {
        // Depends only on the page number and the communicator, not on this container's own state.
        return getCommunicator().chartInDirtyPages(page);
    }
}
