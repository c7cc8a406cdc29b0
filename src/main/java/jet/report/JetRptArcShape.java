/*
 * Defines an arc shape report object that keeps its start and arc angles in two int fields (0 and
 * 180 by default) and, once setEditable has run, mirrors them in two JetNumber controls. setInt
 * writes the ints directly, and toPrimitive copies a control's value back into its int, so the
 * ints are what getStartAngle, getArcAngle and writePrim read. The angles are registered under ids
 * 109 and 110 in the primitive property table and appended to the parent's index map. The index
 * map and property-group description are built once and kept in static fields shared by every
 * instance.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptArcShape extends JetRptGTBox {

    /**
     * Editing controls for the two angles; they stay null until setEditable calls initAngles.
     */
    public JetNumber startAngle;
    public JetNumber arcAngle;
    /**
     * Angle values read by the getters and writePrim; the constructor sets them to 0 and 180.
     */
    public int iNStartAngle;
    public int iNArcAngle;

    private boolean primPropLoaded = false;
    private Hashtable primPropTable = new Hashtable();
    /**
     * Maps the two angle property names to their ids; toPrimitive and setInt use it to decide
     * whether a name is handled here or by the parent.
     */
    private static Hashtable propIds = new Hashtable();

    static {
        propIds.put("StartAngle", new Integer(109));
        propIds.put("ArcAngle", new Integer(110));
    }

    public JetRptArcShape() {
        super();
        // Accounts for the two angle primitives this class adds on top of the parent's.
        primProSize += 2;
        this.iNStartAngle = 0;
        this.iNArcAngle = 180;
        setObjectType(18);
        // default style
        style.setDefault(ARCSHAPE_STL);
        // Puts the arc style first in the style list, creating the list when absent and not adding
        // it a second time when it is already there.
        if (style.getList() == null) {
            Vector vecStyle = new Vector();
            vecStyle.add(ARCSHAPE_STL);
            style.setList(vecStyle);
        } else if (!style.getList().contains(ARCSHAPE_STL)) {
            style.getList().insertElementAt(ARCSHAPE_STL, 0);
        }
        closeAllPropertyChangeByOfGeometryObject();
    }

    public Hashtable getPrimProp() {
        // Built on the first call as the parent's table plus the two angle ids, then reused on
        // later calls.
        if (!primPropLoaded) {
            primPropLoaded = true;
            primPropTable = super.getPrimProp();
            primPropTable.put("StartAngle", new Integer(109));
            primPropTable.put("ArcAngle", new Integer(110));
        }
        return primPropTable;
    }

    public void setEditable() {
        super.setEditable();
        // The angle controls are created after the parent's setup and start at the values of the
        // int fields.
        initAngles();
        closeAllPropertyChangeByOfGeometryObject();
    }

    public void toPrimitive(String name) {
        // The controls exist only after setEditable; before that the call does nothing, not even
        // for parent property names.
        if (arcAngle != null) {
            Integer iId;
            String primDef = null;
            int propId = 0;
            int num = 0;

            iId = (Integer) propIds.get(name);
            if (iId == null) {
                super.toPrimitive(name);
                return;
            } else
                // found property - set and update
                propId = iId.intValue();
            // Copies the edited control value into the matching int field so that writePrim and
            // the getters see it.
            switch (propId) {
                case 109:
                    this.iNStartAngle = startAngle.get();
                    break;
                case 110:
                    this.iNArcAngle = arcAngle.get();
                    break;
            }
            if (primDef != null)
                addPrimByF(primDef, propId);
        }
    }

    public String getInstancePrefix() {
        return "ArcShape"; //$NON-NLS-1$
    }

    public String getPrefix() {
        // Arc Shape
        return JResource.getMessage("ArcShape");
    }

    /**
     * Returns the start angle.
     * @return the start angle
     */
    public int getStartAngle(JRObjectResult jrobj) {
        return this.iNStartAngle;
    }

    /**
     * Returns the arc angle.
     * @return the arc angle
     */
    public int getArcAngle(JRObjectResult jrobj) {
        return this.iNArcAngle;
    }

    public void setInt(String propName, int val, int iUnit) {
        Integer iId;
        int propId = 0;
        boolean bFound = false;

        // For the two angle names the value goes straight into the int field; the controls, if
        // they exist, are not updated here.
        iId = (Integer) propIds.get(propName);
        if (iId != null)
            propId = iId.intValue(); // found in property list
        else
            super.setInt(propName, val, iUnit); // allow set properties at it's
        // parent
        switch (propId) {
            case 109:
                this.iNStartAngle = val;
                bFound = true;
                break;
            case 110:
                this.iNArcAngle = val;
                bFound = true;
                break;
        }
        if (bFound == false)
            super.setInt(propName, val, iUnit);
    }

    public short writePrim(short vId, HashVector hv, DataOutput ds)
    throws IOException {
        Short cs;

        // The parent writes its primitives first and returns the next free id, and the angle ids
        // continue from there.
        vId = super.writePrim(vId, hv, ds);

        // An id already registered in hv under the name is reused; otherwise the next id is taken
        // and recorded. Example: the parent returns 20 and hv holds neither name, so StartAngle
        // gets 20, ArcAngle gets 21, and 22 is returned.
        cs = (Short) hv.get("StartAngle");
        if (cs == null) {
            cs = new Short(vId++);
            hv.put("StartAngle", cs);
        }
        WriterTool.writePrimUnit(cs, false, iNStartAngle, null, ds,
                                 5);

        cs = (Short) hv.get("ArcAngle");
        if (cs == null) {
            cs = new Short(vId++);
            hv.put("ArcAngle", cs);
        }
        WriterTool.writePrimUnit(cs, false, iNArcAngle, null, ds,
                                 5);

        return vId;
    }

    /**
     * Static, so one map serves every arc shape.
     */
    private static HashMap indecialMapCache = null;

    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap indecial = new HashMap();

                    // The angle indices follow the parent's entries: with n entries in the parent
                    // map, StartAngle is n and ArcAngle is n+1.
                    HashMap superMap = super.getIndecialMap();
                    indecial.putAll(superMap);
                    int size = superMap.size();
                    indecial.put("StartAngle", new Integer(size++));
                    indecial.put("ArcAngle", new Integer(size++));

                    indecialMapCache = indecial;
                }

            }
        }
        return indecialMapCache;
    }

    /**
     * The controls are seeded from the int fields, so values set earlier through setInt carry over
     * into editing.
     */
    private void initAngles() {
        startAngle = new JetNumber(this, "StartAngle");
        arcAngle = new JetNumber(this, "ArcAngle");
        startAngle.set(iNStartAngle);
        arcAngle.set(iNArcAngle);
    }

    private static HashVector propGroupsCache = null;

    /**
     * Returns property group HashVector for
     * Property Dialog/Report Wizard
     *
     * @return Returns property group HashVector for
     * Property Dialog/Report Wizard
     */
    public HashVector getPropGrpsDesc() {
        // Only editable instances get a description; others get null. The first call builds the
        // static cache, and later calls return that same object, so changes made to it are seen by
        // every arc shape.
        if (bEditable == true) {
            if (propGroupsCache != null)
                return propGroupsCache;

            propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if (propGroupsCache == null)
                propGroupsCache = new HashVector();
            // Drops the box and Excel groups and the XLS export entry, then adds an ArcProperty
            // group holding the angles and the border settings.
            propGroupsCache.remove("BoxProperty");
            ((List) propGroupsCache.get("Others")).remove("ExportToXLS");

            propGroupsCache.remove("Excel");
            String name = "ArcProperty";
            List list = new Vector(5);
            propGroupsCache.put(name, list);
            list.add("StartAngle");
            list.add("ArcAngle");
            list.add("BorderColor");
            list.add("BorderStyle");
            list.add("BorderWidth");
            String name2 = "Accessibility";
            List oldlist = (List) propGroupsCache.get(name2);

            // Removing and re-adding Accessibility places it after the ArcProperty group.
            propGroupsCache.remove(name2);
            propGroupsCache.put(name2, oldlist);
            return propGroupsCache;
        }

        return null;
    }
}
