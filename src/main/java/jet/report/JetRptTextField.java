/*
 * A report label field that holds a literal text value and, optionally, the name of a runtime
 * source that replaces it. The "Text" property uses primitive id 46 and is handled here by
 * toPrimitive, setChangeBy, setPrimUnit and writePrim; any other property name is passed to the
 * superclass. getText returns the literal unless a source name has been set, in which case it asks
 * the JRObjectResult, passing the literal along. The text property exists only after setEditable,
 * so toPrimitive does nothing before that call. The index map and the property group descriptions
 * are cached in static fields and shared by every instance.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetMultiValue;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptTextField extends JetRptField {

    public JetString text;
    /**
     * Literal text, used directly whenever bFText is false; it starts empty, not null.
     */
    public String sNText = "";
    public String cFText;
    /**
     * When true, cFText holds the source name and getText must query the result instead of
     * returning sNText.
     */
    public boolean bFText = false; 

    /**
     * Makes getPrimProp add "Text" only on its first call, so the map it returns is built once per
     * instance.
     */
    private boolean primPropsLoaded = false; // the primitive property map is built only once

    private Hashtable primProps = new Hashtable();

    // maps property names to primitive ids
    private static Hashtable primIdMap = new Hashtable();
    static {
        // Id 46 must match the case labels in toPrimitive, setChangeBy and setPrimUnit and the
        // entry added in getPrimProp.
        primIdMap.put("Text", new Integer(46));
    }

    public JetRptTextField() {
        LABEL_STL();
        // Counts the one extra primitive, "Text", that this class adds to those of the superclass.
        primProSize++;
        setObjectType(257);
    }

    public Hashtable getPrimProp() {
        if(!primPropsLoaded) {
            primPropsLoaded = true;
            // The empty map set at construction is replaced by the superclass map, which then gets
            // the "Text" entry.
            primProps = super.getPrimProp();
            primProps.put("Text", new Integer(46));
        }
        return primProps;
    }

    public void setEditable() {
        super.setEditable();
        createTextProperty();
    }

    public void toPrimitive(String idp) {
        // The text property is null until setEditable has run, so nothing happens before then.
        if (this.text != null) {
            String prim = null;
            int primId = 0;

            Integer id = (Integer) (primIdMap.get(idp));
            if (id == null) {
                super.toPrimitive(idp);
                return;
            }
            primId = id.intValue();

            switch (((Integer) (primIdMap.get(idp))).intValue()) {
            case 46:
                // Copies the current value and the runtime change source; for example, if the
                // property was changed by "f1", bFText becomes true and "f1" is registered under
                // id 46 through addPrimByF.
                this.sNText = this.text.get();
                this.cFText = (String) (this.text.getRuntimeChangeBy());
                this.bFText = (this.cFText != null);
                if (this.bFText)
                    prim = this.cFText;
                break;
            default:
                break;
            }

            if (prim != null)
                addPrimByF(prim, primId);
        }
    }

    public String getInstancePrefix() {
        return "Label";
    }

    public String getPrefix() {
        return JResource.getMessage("Label");
    }

    public void afterInit() {
        qualifyName.set(getQualifyName());

        super.afterInit();
    }

    public String getText(JRObjectResult jrResult) {
        // With no source set, the literal is returned without consulting jrResult, so jrResult is
        // only used when bFText is true.
        return (!bFText) ? sNText : jrResult.getString(cFText, sNText);
    }

    public String getText(JRObjectResult jrResult, Record record) {
        return (!bFText) ? sNText : jrResult.getString(cFText, record, sNText);
    }

    /**
     * For "Text", records src as the change source, sets bFText and registers src with addPrimByF;
     * for any other name, the superclass handles the call.
     */
    public void setChangeBy(String idp, String src) {
        boolean isn = false;
        int primId = 0;
        Integer id = (Integer) (primIdMap.get(idp));
        if (id != null) {
            primId = id.intValue();
        } else {
            super.setChangeBy(idp, src);
            return;
        }
        switch (primId) {
        case 46:
            isn = true;
            this.bFText = true;
            this.cFText = src;
            break;
        default:
            break;
        }

        if (!isn)
            super.setChangeBy(idp, src);
        else
            addPrimByF(src, primId);
    }

    public void setPrimUnit(String idp, String src) {
        boolean isn = false;
        int primId = 0;
        Integer id = (Integer) (primIdMap.get(idp));
        if (id != null) {
            primId = id.intValue();
        } else {
            super.setPrimUnit(idp, src);
        }
        switch (primId) {
        case 46:
            // A primitive unit for "Text" becomes the literal value; bFText and cFText are left as
            // they are.
            this.sNText = src;
            isn = true;
            break;
        default:
            break;
        }

        if (!isn)
            super.setPrimUnit(idp, src);
    }

    //---------------[[      For writing control          ]] -----------------//
    public short writePrim(short currIndex, HashVector hvDetail, DataOutput out) throws IOException {
        Short idxSh;
        // The superclass writes its primitives first and returns the next free index. "Text"
        // reuses the index already stored in hvDetail, or else takes that next index. For example,
        // if the superclass returns 12 and there is no entry, "Text" gets 12 and 13 is returned.
        short primIds = super.writePrim(currIndex, hvDetail, out);

        idxSh = (Short) hvDetail.get("Text");
        if (idxSh == null) {
            idxSh = new Short(primIds++);
            hvDetail.put("Text", idxSh);
        }
        WriterTool.writePrimString(idxSh, bFText, sNText, cFText, out);

        return primIds;
    }

    //------------------------------------------------------------------------//

    private java.util.HashMap findIndecialMap() {
        java.util.HashMap indecialMap = new java.util.HashMap();
        java.util.HashMap superMap = super.getIndecialMap();
        indecialMap.putAll(superMap);
        // New entries continue after the superclass indexes. If the superclass map has 30 entries,
        // QualifyName gets 30 and IsMVSpecial gets 37.
        int index = superMap.size();

        indecialMap.put("QualifyName", new Integer(index++));
        indecialMap.put("Bind", new Integer(index++));
        indecialMap.put("Sortable", new Integer(index++));
        indecialMap.put("Filterable", new Integer(index++));
        indecialMap.put("BindColumn", new Integer(index++));
        indecialMap.put("FilterOptions", new Integer(index++));

        indecialMap.put("Text", new Integer(index++));
        indecialMap.put("IsMVSpecial", new Integer(index++));

        return indecialMap;
    }

    private static HashMap indecialMapCache = null;
    private static HashVector propGrpsDescCache = null;

    public java.util.HashMap getIndecialMap() {
        // The map is built once, using double-checked locking, and is stored in a static field, so
        // all instances share the same map object.
        if (indecialMapCache == null) {
            synchronized (this.getClass()) {
                if (indecialMapCache == null)
                    indecialMapCache = this.findIndecialMap();
            }
        }

        return indecialMapCache; // Already init.
    }

    public JetString qualifyName;
    public JetReference bind;
    public JetBoolean sortable;
    public JetBoolean filterable;
    public JetStringList bindColumn; // Dropdown
    public JetMultiValue filterOptions;

    protected JetBoolean isMVSpecial;

    /**
     * Creates the binding and filter properties, then makes LABEL_STL the default style and puts
     * it at the front of the style list. It is added only when it is not already in the list.
     */
    private void LABEL_STL() {
        qualifyName = new JetString(this, "QualifyName");
        bind = new JetReference(this, "Bind");
        sortable = new JetBoolean(this, "Sortable", false);
        filterable = new JetBoolean(this, "Filterable", false);
        bindColumn = new JetStringList(this, "BindColumn");
        filterOptions = new JetMultiValue(this, "FilterOptions");

        // Default Style Reference
        style.setDefault(LABEL_STL);
        if (style.getList() == null) {
            Vector vct = new Vector();
            vct.add(LABEL_STL);
            style.setList(vct);
        } else {
            if (!style.getList().contains(LABEL_STL))
                style.getList().insertElementAt(LABEL_STL, 0);
        }

        bindColumn.setList(new Vector());
        bindColumn.setEditorType(JetProperty.CHOICE_EDITOR);
        bindColumn.setCanChangeByOthers(false);
        // Every filter option is enabled, and the options are added in the order 0, 2, 3, 1, 4.
        filterOptions.addItem(0, true);
        filterOptions.addItem(2, true);
        filterOptions.addItem(3, true);
        filterOptions.addItem(1, true);
        filterOptions.addItem(4, true);
        filterOptions.setCanChangeByOthers(false);

        isMVSpecial = new JetBoolean(this, "IsMVSpecial", false);
        // IsMVSpecial cannot be changed by BL, by Fmtt or by others.
        isMVSpecial.setCanChangeByBL(false);
        isMVSpecial.setCanChangeByFmtt(false);
        isMVSpecial.setCanChangeByOthers(false);
    }



    private void createTextProperty() {
        text = new JetString(this, "Text");
    }

    // ---------------------------------------------------------------//

    public HashVector getPropGrpsDescDirectly() {
        // Returns null for non-editable instances. Editable ones build the groups once from a copy
        // of the superclass groups. This relies on those groups including "Others", "TextFormat"
        // and "Accessibility".
        if (bEditable) {

            // The property groups are built once and cached.
            if (propGrpsDescCache != null)
                return propGrpsDescCache;

            propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
            if (propGrpsDescCache == null)
                propGrpsDescCache = new HashVector();

            List lstT = (List) propGrpsDescCache.get("Others");
            lstT.add("FilterOptions");
            lstT.add("Sortable");
            lstT.add("Filterable");
            lstT.add("BindColumn");

            final String key_TOC = "TOC";
            List tL2 = new Vector(2);
            tL2.add("TOCAnchor");
            tL2.add("AnchorDispValue");

            propGrpsDescCache.put(key_TOC, tL2);

            final String key_textformat = "TextFormat";
            lstT = (List) propGrpsDescCache.get(key_textformat);

            // Text goes first and the group is moved to the front.
            lstT.remove("Format");
            // Removes "Format", puts "Text" first in the TextFormat group, and moves that group to
            // position 0.
            lstT.add(0, "Text");
            propGrpsDescCache.remove(key_textformat);
            propGrpsDescCache.putAt(key_textformat, lstT, 0);

            final String key_accessibility = "Accessibility";
            lstT = (List) propGrpsDescCache.get(key_accessibility);
            // The Accessibility group is placed at the end.
            propGrpsDescCache.remove(key_accessibility);
            // Removing the group and putting it back appends it after all other groups, including
            // the new TOC group.
            propGrpsDescCache.put(key_accessibility, lstT);

            return propGrpsDescCache;
        }
        return null;
    }

}
