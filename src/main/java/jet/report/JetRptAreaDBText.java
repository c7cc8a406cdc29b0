/*
 * A report field bound to a data column by name that also holds its own child objects, and can
 * take its display and export properties from a matching JetRptMapDBField. When the UseDefault
 * flag is on, each style and export getter forwards to the map field that getBasedMapDBField finds
 * among the children of its holder two levels up. It matches on BL column name or on plain column
 * name; with the flag off, the inherited field behaviour is used. Two static caches are shared by
 * all instances: the property-group layout, and the property-name-to-index map, which appends
 * AutoConnector and UseDefault after the inherited entries. getUseDefaultCtrlPropNames reads the
 * group cache to decide which properties forbidenEditOnProps locks while UseDefault is on,
 * building the cache through a throwaway instance if it is empty.
 */
package jet.report;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.HashVector;

public class JetRptAreaDBText extends JetRptDBField implements JetContainable
{
    /**
     * Child objects owned by this field; add and remove keep each child's parent pointer in step
     * with its membership in this Vector.
     */
    Vector children = new Vector();

    @Override
    public Vector getChildren()
    {
        return children;
    }

    @Override
    public JetObject add(JetObject obj)
    {
        return add(obj, -1);
    }

    /**
     * Detaches obj from its current parent first, so it sits in one child list at a time, and that
     * parent's removal hook runs. An index of -1 appends; any other index inserts there, and
     * Vector throws ArrayIndexOutOfBoundsException past the size. If obj is already a child here,
     * it is removed before the insert, so the index counts positions in the shortened list: with
     * children [a, b, c], add(a, 2) gives [b, c, a].
     */
    public JetObject add(JetObject obj, int index)
    {
        if (obj.getParent() != null) {
            obj.getParent().remove(obj);
        }
        if (index == -1) {
            children.addElement(obj);
        } else {
            children.insertElementAt(obj, index);
        }
        obj.setParent(this);
        return obj;
    }

    /**
     * Does nothing with the message, so broadcasts sent here do not reach the children.
     */
    @Override
    public void broadcast(JetObject root, int msg)
    {
    }

    @Override
    public void beforeRemoved()
    {
        // Notifies super first, then each child in list order; the children stay attached, and
        // only their hooks run.
        super.beforeRemoved();
        int childrenCount = children.size();
        for (int i = 0; i < childrenCount; ++i)
        {
            JetObject child = (JetObject)(children.elementAt(i));
            child.beforeRemoved();
        }
    }

    @Override
    public JetObject remove(JetObject obj)
    {
        // Only a current child is detached; for any other object nothing changes, yet obj is still
        // returned.
        if (children.contains(obj)) {
            // The hook runs while obj still has this parent and is still in the list.
            obj.beforeRemoved();

            obj.setParent(null);
            children.removeElement(obj);
        }
        return obj;
    }

    @Override
    public String getInstancePrefix()
    {
        return "AreaDBText";
    }

    /**
     * Locks blColumnName and useDefault against change through the BL, Fmtt and other paths.
     * blColumnName starts empty, so getBasedMapDBField matches on the plain column name until a BL
     * column is set.
     */
    public JetRptAreaDBText()
    {
        // Object type code passed on as given.
        setObjectType(393514);
        autoConnector = new JetBoolean(this, "AutoConnector");
        useDefault = new JetBoolean(this, "UseDefault");
        useDefault.setCanChangeByBL(false);
        useDefault.setCanChangeByFmtt(false);
        useDefault.setCanChangeByOthers(false);
        blColumnName.set("");
        blColumnName.setCanChangeByBL(false);
        blColumnName.setCanChangeByFmtt(false);
        blColumnName.setCanChangeByOthers(false);
    }

    public void setBasedDBColumn(String s)
    {
        // Read by getBasedMapDBField when either side has no BL column name.
        sNColumnName = s;
    }

    public void setBasedDBBLColumn(String s)
    {
        // Takes priority in getBasedMapDBField whenever both this field and a map field have a
        // non-blank BL column name.
        blColumnName.set(s);
    }

    public String getBasedDBColumn()
    {
        return sNColumnName;
    }

    public String getBasedDBBLColumn()
    {
        return blColumnName.get();
    }

    @Override
    public DSTemplatible getBasedMapDBField()
    {
        // The holder is the grandparent, so this field must have a parent when called; only a
        // JetRptMap holder is searched, and any other holder yields null.
        JetObject holder = (JetObject)((JetObject)getParent()).getParent();
        if (holder instanceof JetRptMap) {
            Vector mapFldChildren = holder.getChildren();
            for (int i = 0; i < mapFldChildren.size(); ++i) {
                if (mapFldChildren.elementAt(i) instanceof JetRptMapDBField) {
                    JetRptMapDBField mapFld = (JetRptMapDBField)(mapFldChildren.elementAt(i));
                    String mapFldBLCol = mapFld.blColumnName.get();
                    String myBLCol = blColumnName.get();
                    // When both BL column names are non-blank, only they are compared, ignoring
                    // case, and a mismatch moves on to the next child without trying the column
                    // names. For example, map 'Sales.Amt' and own 'sales.amt' match.
                    if (mapFldBLCol.trim().length() > 0 &&
                        myBLCol.trim().length() > 0) {
                        if (mapFldBLCol.equalsIgnoreCase(myBLCol)) {
                            return mapFld;
                        }
                    } else {
                        // Otherwise the plain column names are compared, ignoring case, and only
                        // if the map field's name is non-blank; the first matching child in list
                        // order wins.
                        String mapFldCol = mapFld.sNColumnName;
                        String myCol = sNColumnName;
                        if (mapFldCol.trim().length() > 0 &&
                            mapFldCol.equalsIgnoreCase(myCol)) {
                            return mapFld;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public Hashtable getDefaultProperties()
    {
        Hashtable dft = null;
        // Returns null when no map field matches; otherwise the defaults come from that map
        // field's AreaDBText settings.
        JetRptMapDBField mapFld = (JetRptMapDBField)getBasedMapDBField();
        if (mapFld == null) return null;
        return mapFld.getAreaDBTextDefSettings();
    }

    @Override
    public void afterInit()
    {
        super.afterInit();
    }

    public void forbidenEditOnProps()
    {
        // Acts only when UseDefault is on, setting edit flag 0 on every property named by
        // getUseDefaultCtrlPropNames, each looked up through nameToProperty.
        if (useDefault.booleanValue()) {
            List forbidenedProps = getUseDefaultCtrlPropNames();
            for (Iterator it = forbidenedProps.iterator();
                 it.hasNext();)
            {
                String propName = (String)(it.next());
                nameToProperty(propName).setEditFlag(0);
            }
        }
    }

    public static List getUseDefaultCtrlPropNames()
    {
        List forbidenedProps = new Vector();
        // When the shared cache is empty, a throwaway instance is made editable, because
        // getPropGrpsDescDirectly returns null otherwise; it fills the cache and is then
        // destroyed.
        if (propGrpsDescCache == null) {
            JetRptAreaDBText genericTxt = new JetRptAreaDBText();
            genericTxt.setEditable();
            genericTxt.getPropGrpsDescDirectly();
            genericTxt.fullDestory();
        }
        for (int i = 0; i < propGrpsDescCache.size(); ++i) {
            String grpName = (String)(propGrpsDescCache.get(i));
            // After getPropGrpsDescDirectly, General holds only UseDefault, so UseDefault never
            // lands in this list; names in JetRptMapDBField.unDefPropKeys are left out as well.
            if (grpName.equals("General")) continue;
            List grpPropNames = (List)(propGrpsDescCache.get(grpName));
            for (int k = 0; k < grpPropNames.size(); ++k)
            {
                String propName = (String)(grpPropNames.get(k));
                if (JetRptMapDBField.unDefPropKeys.contains(propName)) continue;
                forbidenedProps.add(propName);
            }
        }
        // Sorted by name; each call builds a new list from the cache rather than returning a
        // shared one.
        Collections.sort(forbidenedProps);
        return forbidenedProps;
    }

    @Override
    public boolean getInvisible(JRObjectResult ror)
    {
        // The same pattern holds for every getter below. With UseDefault on, the value comes from
        // the map field found by getBasedMapDBField, which searches the holder again on each call;
        // with it off, the inherited value is used.
        return useDefault.booleanValue() ? getBasedMapDBField().getInvisible(ror) : super.getInvisible(ror);
    }

    @Override
    public Color getBackground(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getBackground(ror) : super.getBackground(ror);
    }

    @Override
    public boolean getExportToCSV(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getExportToCSV(ror) : super.getExportToCSV(ror);
    }

    @Override
    public boolean getExportToXLS(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getExportToXLS(ror) : super.getExportToXLS(ror);
    }

    @Override
    public boolean getInvisible(JRObjectResult ror, Record row)
    {
        // The row-aware forms cast to JetRptMapDBField to call its two-argument overload with the
        // same row.
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getInvisible(ror, row) : super.getInvisible(ror, row);
    }

    @Override
    public Color getBackground(JRObjectResult ror, Record row)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getBackground(ror, row) : super.getBackground(ror, row);
    }

    @Override
    public boolean getExportToCSV(JRObjectResult ror, Record row)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getExportToCSV(ror, row) : super.getExportToCSV(ror, row);
    }

    @Override
    public boolean getExportToXLS(JRObjectResult ror, Record row)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getExportToXLS(ror, row) : super.getExportToXLS(ror, row);
    }

    @Override
    public boolean getShadow(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getShadow(ror) : super.getShadow(ror);
    }

    @Override
    public int getBorderWidth(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getBorderWidth(ror) : super.getBorderWidth(ror);
    }

    @Override
    public int getTopLine(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getTopLine(ror) : super.getTopLine(ror);
    }

    @Override
    public int getBottomLine(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getBottomLine(ror) : super.getBottomLine(ror);
    }

    @Override
    public int getLeftLine(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getLeftLine(ror) : super.getLeftLine(ror);
    }

    @Override
    public int getRightLine(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getRightLine(ror) : super.getRightLine(ror);
    }

    @Override
    public Color getBorderColor(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getBorderColor(ror) : super.getBorderColor(ror);
    }

    @Override
    public Color getShadowColor(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getShadowColor(ror) : super.getShadowColor(ror);
    }

    @Override
    public boolean getShadow(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getShadow(ror, currData) : super.getShadow(ror, currData);
    }

    @Override
    public Color getBorderColor(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getBorderColor(ror, currData) : super.getBorderColor(ror, currData);
    }

    @Override
    public Color getShadowColor(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getShadowColor(ror, currData) : super.getShadowColor(ror, currData);
    }

    @Override
    public boolean getShadowChBy()
    {
        // The ChBy flags follow the same switch, so whichever side supplies a value also supplies
        // its flag.
        return useDefault.booleanValue() ? getBasedMapDBField().getShadowChBy() : super.getShadowChBy();
    }

    @Override
    public boolean getBorderColorChBy()
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getBorderColorChBy() : super.getBorderColorChBy();
    }

    @Override
    public boolean getShadowColorChBy()
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getShadowColorChBy() : super.getShadowColorChBy();
    }

    @Override
    public String getFontFace(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getFontFace(ror) : super.getFontFace(ror);
    }

    @Override
    public int getFontSize(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getFontSize(ror) : super.getFontSize(ror);
    }

    @Override
    public boolean getBold(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getBold(ror) : super.getBold(ror);
    }

    @Override
    public boolean getItalic(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getItalic(ror) : super.getItalic(ror);
    }

    @Override
    public boolean getStrikeOut(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getStrikeOut(ror) : super.getStrikeOut(ror);
    }

    @Override
    public boolean getUnderline(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getUnderline(ror) : super.getUnderline(ror);
    }

    @Override
    public int getMaxWidth(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getMaxWidth(ror) : super.getMaxWidth(ror);
    }

    @Override
    public boolean getAutoFit(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getAutoFit(ror) : super.getAutoFit(ror);
    }

    @Override
    public boolean getWordWrap(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getWordWrap(ror) : super.getWordWrap(ror);
    }

    @Override
    public int getPatternStyle(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getPatternStyle(ror) : super.getPatternStyle(ror);
    }

    @Override
    public Color getPatternColor(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getPatternColor(ror) : super.getPatternColor(ror);
    }

    @Override
    public Color getForeground(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getForeground(ror) : super.getForeground(ror);
    }

    @Override
    public String getFormat(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getFormat(ror) : super.getFormat(ror);
    }

    @Override
    public String getFontFace(JRObjectResult ror, Record currData)
    {
        // Like the other row-aware getters, this one forwards the row data, so the per-row value is
        // used.
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getFontFace(ror, currData) : super.getFontFace(ror, currData);
    }

    @Override
    public boolean getBold(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getBold(ror, currData) : super.getBold(ror, currData);
    }

    @Override
    public boolean getItalic(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getItalic(ror, currData) : super.getItalic(ror, currData);
    }

    @Override
    public boolean getStrikeOut(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getStrikeOut(ror, currData) : super.getStrikeOut(ror, currData);
    }

    @Override
    public boolean getUnderline(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getUnderline(ror, currData) : super.getUnderline(ror, currData);
    }

    @Override
    public boolean getAutoFit(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getAutoFit(ror, currData) : super.getAutoFit(ror, currData);
    }

    @Override
    public boolean getWordWrap(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getWordWrap(ror, currData) : super.getWordWrap(ror, currData);
    }

    @Override
    public Color getPatternColor(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getPatternColor(ror, currData) : super.getPatternColor(ror, currData);
    }

    @Override
    public Color getForeground(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getForeground(ror, currData) : super.getForeground(ror, currData);
    }

    @Override
    public String getFormat(JRObjectResult ror, Record currData)
    {
        return useDefault.booleanValue() ? ((JetRptMapDBField)getBasedMapDBField()).getFormat(ror, currData) : super.getFormat(ror, currData);
    }

    @Override
    public boolean getFontFaceChBy()
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getFontFaceChBy() : super.getFontFaceChBy();
    }

    @Override
    public boolean getBoldChBy()
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getBoldChBy() : super.getBoldChBy();
    }

    @Override
    public boolean getItalicChBy()
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getItalicChBy() : super.getItalicChBy();
    }

    @Override
    public boolean getStrikeOutChBy()
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getStrikeOutChBy() : super.getStrikeOutChBy();
    }

    @Override
    public boolean getUnderlineChBy()
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getUnderlineChBy() : super.getUnderlineChBy();
    }

    @Override
    public boolean getForegroundChBy()
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getForegroundChBy() : super.getForegroundChBy();
    }

    @Override
    public String getDisplayNull(JRObjectResult ror)
    {
        return useDefault.booleanValue() ? getBasedMapDBField().getDisplayNull(ror) : super.getDisplayNull(ror);
    }

    @Override
    public String getDisplayNull(JRObjectResult ror, Record row)
    {
        // Unlike the other row-aware getters, this one calls the row form directly on the result
        // of getBasedMapDBField, without a cast.
        return useDefault.booleanValue() ? getBasedMapDBField().getDisplayNull(ror, row) : super.getDisplayNull(ror, row);
    }

    /**
     * Created in the constructor; its name is appended to the Others group and given an index
     * after the inherited ones.
     */
    private JetBoolean autoConnector;
    /**
     * The switch read by every delegating getter and by forbidenEditOnProps; it cannot be changed
     * through the BL, Fmtt or other paths.
     */
    private JetBoolean useDefault;
    /**
     * Maps each group name to an ordered list of property names, and get(int) yields the group
     * names in order. It is shared by all instances and built once by getPropGrpsDescDirectly.
     */
    private static HashVector propGrpsDescCache = null;

    @Override
    public HashVector getPropGrpsDesc()
    {
        // Both forms return the shared cache, or null for an instance that is not editable.
        return getPropGrpsDescDirectly();
    }

    @Override
    public HashVector getPropGrpsDescDirectly()
    {
        // An instance that is not editable gets null and leaves the cache unbuilt.
        if (bEditable == false) return null;
        // Once built, the same HashVector goes to every instance, so a caller that changes it
        // changes it for all of them.
        if (propGrpsDescCache != null) return propGrpsDescCache;

        propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
        if (propGrpsDescCache == null) propGrpsDescCache = new HashVector();

        List others = (List)(propGrpsDescCache.get("Others"));
        // Others is rebuilt with exactly these six names in this order, whatever super put there.
        others.clear();
        others.add("Invisible");
        others.add("DataMappingFile");
        others.add("DisplayNull");
        others.add("ColumnName");
        others.add("CacheValue");
        others.add("AutoConnector");
        List textFormat = (List)(propGrpsDescCache.get("TextFormat"));
        // TransWhileToHtml is dropped from TextFormat, and the CSS, TOC and Excel groups are
        // removed altogether.
        textFormat.remove("TransWhileToHtml");
        propGrpsDescCache.remove("CSS");
        propGrpsDescCache.remove("TOC");
        propGrpsDescCache.remove("Excel");

        // move the Accessibility group to the end
        String rmName = "Accessibility";
        List moveToLast = (List)(propGrpsDescCache.get(rmName));
        propGrpsDescCache.remove(rmName);
        propGrpsDescCache.put(rmName, moveToLast);

        // General is replaced by a one-entry list holding only UseDefault;
        // getUseDefaultCtrlPropNames skips this group by name.
        rmName = "General";
        moveToLast = new Vector(1);
        moveToLast.add("UseDefault");
        propGrpsDescCache.put(rmName, moveToLast);
        return propGrpsDescCache;
    }

    /**
     * Maps property name to index; shared by all instances and built once by getIndecialMap.
     */
    private static HashMap indecialMapCache = null;

    @Override
    public HashMap getIndecialMap()
    {
        if (indecialMapCache == null) {
            // Checked again inside the lock on the class object, so threads racing on the first
            // call build the map only once.
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap indecialMap = new HashMap();

                    HashMap superMap = super.getIndecialMap();
                    // Inherited entries are copied first, so they keep their indices.
                    indecialMap.putAll(superMap);
                    int superSize = superMap.size();

                    // New indices continue after the inherited entries: if super's map has 40
                    // entries, AutoConnector gets 40 and UseDefault gets 41.
                    int currIndex = superSize;
                    indecialMap.put("AutoConnector", currIndex++);
                    indecialMap.put("UseDefault", currIndex++);
                    indecialMapCache = indecialMap;
                }
            }
        }
        return indecialMapCache;
    }
}
