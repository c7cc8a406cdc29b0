/*
 * Detail section of a report layout. Its tile, horizontal-tile and cache settings live in two
 * places: `JetBoolean` edit properties, which exist only after `setEditable`, and plain boolean
 * mirrors, which the `get...(JRObjectResult)` methods return. `toPrimitive` copies edit values
 * into the mirrors, and `setInt` writes the mirrors straight from integers. The class also copies
 * the panel together with the body objects attached to it (`dupWithShape`), and answers queries
 * about field children of object type 258, including unlinked ones and linked chains. Per-class
 * caches hold the property index map and the property group description.
 */
package jet.report;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.util.HashVector;

public class JetRptDetailPanel extends JetRptSection
{
    public JetBoolean tileDetail;
    public JetBoolean tileHorizontal;
    public JetBoolean cache;

    /**
     * Mirror values read by the getters; defaults are tile false, horizontal true and cache false,
     * matching the edit-field defaults.
     */
    public boolean bNTileDetailSection = false;
    public boolean bNTileHorizontal = true;
    public boolean bNCache;
    /**
     * Guards `getPrimProp` so the three extra entries are added only on its first call.
     */
    private boolean initialized = false;

    private Hashtable primProps = new Hashtable();
    // property-id table
    private static Hashtable propIds = new Hashtable();
    static
    {
        propIds.put("TileDetailSection", 19);
        propIds.put("TileHorizontal", 18);
        propIds.put("CacheSection", 148);
    }

    public JetRptDataSourceProperty dataSource;
    public JetNumber currentBlockIndex;
    public JetNumber itemsPerBlock;
    public JetVector bindingBackgroundColor;
    public JetBoolean removeBlankRow;

    public JetRptDetailPanel()
    {
        initProperties();
        // The constructor gives the panel a height of `convertSize(60)`; `initEditFields` sets the
        // same value again on the height property.
        this.iNHeight = convertSize(60);
        setObjectType(519);
    }

    public Hashtable getPrimProp()
    {
        if (!initialized)
        {
            initialized = true;

            // The parent's table replaces the initial empty one and receives the three entries;
            // later calls return that same table without adding them again.
            primProps = super.getPrimProp();
            primProps.put("TileDetailSection", 19);
            primProps.put("TileHorizontal", 18);
            primProps.put("CacheSection", 148);
        }
        return primProps;
    }

    public void setEditable()
    {
        super.setEditable();

        // The edit fields are created only here, so before `setEditable` runs, `tileDetail`,
        // `tileHorizontal` and `cache` are null.
        initEditFields();
    }

    public void toPrimitive(String prop)
    {
        // `cache` is created together with the other two edit fields, so a null `cache` means none
        // of them exists yet and there is nothing to copy.
        if (cache == null)
            return;
        String strProp = null;
        int propVal = 0, nKey;

        Integer sKey = (Integer)propIds.get(prop);
        // Property names outside the three handled here are left to the parent.
        if (sKey == null)
        {
            super.toPrimitive(prop);
            return;
        }

        nKey = sKey.intValue();
        switch (nKey)
        {
        case 19:
            bNTileDetailSection = tileDetail.get();
            break;
        case 18:
            bNTileHorizontal = tileHorizontal.get();
            break;
        case 148:
            bNCache = cache.get();
            break;
        }

        if (strProp != null)
            addPrimByF(strProp, nKey);
    }

    public String getInstancePrefix()
    {
        return "DetailPanel";
    }

    public String getPrefix()
    {
        return JResource.getMessage("DetailPanel");
    }

//--------------------------------------------------------------------------
// The following get methods return the object's properties.
    public boolean getTileDetailSection(JRObjectResult objResult)
    {
        return bNTileDetailSection;
    }
    public boolean getTileHorizontal(JRObjectResult objResult)
    {
        return bNTileHorizontal;
    }
    public boolean getCacheSection(JRObjectResult objResult)
    {
        return bNCache;
    }
//--------------------------------------------------------------------------
    public void setInt(String prop, int intVal, int cause)
    {
        boolean m_bhasConvert = false;

        int id = 0;
        Integer nProp = (Integer)propIds.get(prop);
        if (nProp != null)
            id = nProp.intValue();
        else
        {
            super.setInt(prop, intVal, cause);
        }

        // Any nonzero value counts as true; for example `setInt("TileHorizontal", 2, c)` sets
        // `bNTileHorizontal` to true.
        switch (id)
        {
        case 19:
            bNTileDetailSection = (intVal != 0);
            m_bhasConvert = true;
            break;
        case 18:
            bNTileHorizontal = (intVal != 0);
            m_bhasConvert = true;
            break;
        case 148:
            bNCache = (intVal != 0);
            m_bhasConvert = true;
            break;
        }
        if (!m_bhasConvert)
            super.setInt(prop, intVal, cause);
    }

//--------resize about---------------------------------------------------------------------
    public Vector dupWithShape()
    {
        // The result holds the panel copy first, followed by copies of every body object whose top
        // and bottom attachments both point to this panel.
        Vector vcpy = new Vector();
        JetRptReportPanel reportPanel = JetRptReportPanel.getReportPanel(this);
        Object topAttachObj;
        Object bottomAttachObj;

        JetRptDetailPanel detailCpy = (JetRptDetailPanel)this.deepDup();

        detailCpy.setInstName(this.getInstName());
        vcpy.addElement(detailCpy);

        Vector children = reportPanel.getBodyObjects();
        JetObject objTemp = null, objChild = null;
        int childCount = children.size();
        // Walks the body objects from last to first, so the attached copies appear in reverse of
        // the body order.
        for (int i = childCount; --i >= 0;)
        {
            objTemp = (JetObject)children.elementAt(i);
            // Every body object is cast to `JetRptGeometryObject`, so the body list must contain
            // only geometry objects.
            topAttachObj = ((JetRptGeometryObject)objTemp).topAttachObject;
            bottomAttachObj = ((JetRptGeometryObject)objTemp).bottomAttachObject;
            if (topAttachObj == this && bottomAttachObj == this)
            {
                objChild = objTemp.deepDup();
                objChild.setInstName(objTemp.getInstName());
                if (((JetRptGeometryObject)objChild).topAttach != null)
                {
                    ((JetRptGeometryObject)objChild).topAttach.
                    setObject((JetObject)detailCpy);
                }
                if (((JetRptGeometryObject)objChild).bottomAttach != null)
                {
                    ((JetRptGeometryObject)objChild).bottomAttach.
                    setObject((JetObject)detailCpy);
                }
                ((JetRptGeometryObject)objChild).topAttachObject = detailCpy;
                ((JetRptGeometryObject)objChild).bottomAttachObject = detailCpy;
                vcpy.addElement(objChild);
            }
        }
        return vcpy;
    }
//--------------------------------------------------------------------------

    // used by Detail Panel, to mark a clone recycled or not
    private boolean recycled;

    public void setRecycled(boolean recylced)
    {
        this.recycled = recylced;
    }

    public boolean canBeRecycled()
    {
        return recycled;
    }

    // whether the data in this panel is refreshed or not
    private boolean refreshed;

    public void setRefreshed(boolean refreshed)
    {
        this.refreshed = refreshed;
    }

    public boolean isRefreshed()
    {
        return refreshed;
    }

    // get the instances of Fields inside this client object which is deeply cloned
    public JetRptDBField[] getDBFields(String[] instNamesOfWantedDBFields)
    {
        // A null name array returns null; otherwise the array holds only the names that were
        // found, in the order they were requested.
        JetRptDBField[] dbFields = null;

        if (instNamesOfWantedDBFields != null)
        {
            int dbFieldsCount = instNamesOfWantedDBFields.length;
            Vector children = this.getChildren();

            Vector dbFieldsVect = new Vector();

            Hashtable htDBFieldsTemp = new Hashtable();

            // Scans children from last to first and records each type-258 child under the
            // requested name it matches; with duplicate names, the child with the lowest index is
            // put last and wins.
            for (int h = children.size(); --h >= 0 && dbFieldsCount >= 0;)
            {
                JetObject objTemp = (JetObject)children.elementAt(h);

                if (objTemp instanceof JRObjectTemplate &&
                        ((JRObjectTemplate)objTemp).getObjectType() == 258)
                {
                    for (int i = instNamesOfWantedDBFields.length; --i >= 0;)
                    {
                        if (objTemp.getInstName().equals(instNamesOfWantedDBFields[i]))
                        {
                            htDBFieldsTemp.put(instNamesOfWantedDBFields[i], objTemp);
                            --dbFieldsCount;
                            break;
                        }
                    }
                }
            }

            // Rebuilds the order from the request: with names ["a","b"] and children [field b,
            // field a], the result is [field a, field b]; a name with no match is skipped.
            for (int i = 0; i < instNamesOfWantedDBFields.length; i++)
            {
                JetObject objTemp = (JetObject)htDBFieldsTemp.get(instNamesOfWantedDBFields[i]);
                if (objTemp != null)
                {
                    dbFieldsVect.addElement(objTemp);
                }
            }

            dbFields = new JetRptDBField[dbFieldsVect.size()];
            dbFieldsVect.copyInto(dbFields);
        }

        return dbFields;
    }

    // get messy DBFields inside this section
    public Vector getMessyDBFields()
    {
        Vector children = this.getChildren();
        Vector messyDBFields = new Vector();

        for (int h = 0; h < children.size(); h++)
        {
            JetObject objTemp = (JetObject)children.elementAt(h);

            // Keeps only type-258 children that are neither summaries nor formulas.
            if (objTemp instanceof JRObjectTemplate &&
                    ((JRObjectTemplate)objTemp).getObjectType() == 258)
            {
                JetRptDBField dbFieldTemp = (JetRptDBField)objTemp;
                if (!dbFieldTemp.beSummary() && !dbFieldTemp.beFormula())
                {
                    // A field is collected only when it has neither a previous nor a next link,
                    // that is, when it belongs to no chain.
                    if (dbFieldTemp.prev.getObject() == null && dbFieldTemp.next.getObject() == null)
                    {
                        messyDBFields.addElement(dbFieldTemp.getInstName());
                    }
                }
            }
        }
        return messyDBFields;
    }

    // get all relative DBFields inside this section
    // all relative dbFields are relative with each other with relativeDBFields.next(prev)
    public Vector getRelativeDBFields()
    {
        Vector children = this.getChildren();

        Vector relativeDBFields = new Vector();

        JetRptDBField dbFieldTemp = null;

        for (int h = 0; h < children.size(); h++)
        {
            JetObject objTemp = (JetObject)children.elementAt(h);

            if (objTemp instanceof JRObjectTemplate &&
                    ((JRObjectTemplate)objTemp).getObjectType() == 258)
            {
                dbFieldTemp = (JetRptDBField)objTemp;
                if (!dbFieldTemp.beSummary() && !dbFieldTemp.beFormula())
                {
                    // Stops at the first plain (non-summary, non-formula) field that has a
                    // previous or next link.
                    if (dbFieldTemp.prev.getObject() != null || dbFieldTemp.next.getObject() != null)
                    {
                        break;
                    }
                }
                // Clears the candidate for every type-258 child that did not cause the break, so
                // the variable is null when the loop ends without a break.
                dbFieldTemp = null;
            }
        }

        // walk back to the first field of the chain, then collect the chain
        if (dbFieldTemp != null)
        {
            // A found field may sit in the middle of its chain, so the code follows `prev` links
            // back to the head before collecting.
            while (true)
            {
                if (dbFieldTemp.prev.getObject() != null)
                    dbFieldTemp = (JetRptDBField)dbFieldTemp.prev.getObject();
                else
                    break;
            }

            // Collects instance names from the head along the `next` links; only this first chain
            // is returned, and any other chains in the section are left out.
            while (true)
            {
                relativeDBFields.addElement(dbFieldTemp.getInstName());
                dbFieldTemp = (JetRptDBField)dbFieldTemp.next.getObject();
                if (dbFieldTemp == null)
                    break;
            }
        }

        return relativeDBFields;
    }

    private static HashMap indecialMapCache = null;

    public HashMap getIndecialMap()
    {
        if (indecialMapCache == null)
        {
            synchronized(getClass())
            {
                if (indecialMapCache == null)
                {
                    HashMap _indecialMap = new HashMap();
                    HashMap _super_indecialMap = super.getIndecialMap();
                    _indecialMap.putAll(_super_indecialMap);
                    // Eight names follow the parent's entries: with n parent entries, DataSource
                    // is n and BindingBackgroundColor is n+7.
                    int indecix = _super_indecialMap.size();
                    _indecialMap.put("DataSource", indecix++);
                    _indecialMap.put("TileDetailSection", indecix++);
                    _indecialMap.put("CacheSection", indecix++);
                    _indecialMap.put("currentBlockIndex", indecix++);
                    _indecialMap.put("RemoveBlankRow", indecix++);
                    _indecialMap.put("TileHorizontal", indecix++);
                    _indecialMap.put("itemsPerBlock", indecix++);
                    _indecialMap.put("BindingBackgroundColor", indecix++);
                    indecialMapCache = _indecialMap;
                }
            }
        }

        return indecialMapCache;
    }

    private void initProperties()
    {
        dataSource = new JetRptDataSourceProperty(this, "DataSource");
        // `currentBlockIndex` starts at 0 and `itemsPerBlock` starts at -1.
        currentBlockIndex = new JetNumber(this, "currentBlockIndex", 0);
        itemsPerBlock = new JetNumber(this, "itemsPerBlock", -1);
        bindingBackgroundColor = new JetVector(this, "BindingBackgroundColor");
        removeBlankRow = new JetBoolean(this, "RemoveBlankRow", false);


        dataSource.setTransient(true);
    }

    private void initEditFields()
    {
        // Defaults false, true and false match the initial values of the three mirror booleans.
        tileDetail = new JetBoolean(this, "TileDetailSection", false);
        tileHorizontal = new JetBoolean(this, "TileHorizontal", true);
        cache = new JetBoolean(this, "CacheSection", false);
        tileDetail.setCanChangeByOthers(false);
        tileDetail.setEditFlag(1);
        tileHorizontal.setCanChangeByOthers(false);
        tileHorizontal.setEditFlag(0);
        cache.setCanChangeByOthers(false);

        height.setUnitValue(convertSize(60));

        tileDetail.setTransient(true);
        tileHorizontal.setTransient(true);
        cache.setTransient(true);
    }

    /**
     * keep a static field for seeing if the static properties all inited already.
     */
    private static HashVector propGrpsDescCache = null;

    public HashVector getPropGrpsDesc()
    {
        // Non-editable panels have no property description; for editable ones the first result is
        // cached statically and returned to later callers.
        if (!bEditable)
            return null; // else
        if(propGrpsDescCache != null)
            return propGrpsDescCache;
        HashVector propGrpsDescCacheTemp = super.getPropGrpsDesc();

        propGrpsDescCache = duplicatePropGrpsDesc(propGrpsDescCacheTemp);
        if (propGrpsDescCache == null)
        {
            propGrpsDescCache = new HashVector();
        }

        //get the Others property group
        List propGroupOthers = (List)propGrpsDescCache.get("Others");

        propGroupOthers.add("TileDetailSection");
        propGroupOthers.add("TileHorizontal");
        propGroupOthers.add("CacheSection");

        // RemoveBlankRow is inserted directly after ExportToXLS; if ExportToXLS is absent,
        // `indexOf` returns -1 and the insert goes to position 0.
        propGroupOthers.add(propGroupOthers.indexOf("ExportToXLS") + 1, "RemoveBlankRow");
        propGroupOthers.add("currentBlockIndex");
        propGroupOthers.add("itemsPerBlock");

        // MergeToNextPanel is dropped from the Others group for detail panels.
        propGroupOthers.remove("MergeToNextPanel");

        return propGrpsDescCache;
    }
}
