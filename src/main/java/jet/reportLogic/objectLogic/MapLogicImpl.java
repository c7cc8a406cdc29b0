/*
 * Converts between a map component and its info objects, and edits the map's areas. getMapInfo
 * reads the map's properties, data set, grouping, filter, areas, fields and conditions into a
 * MapInfo, and formatMap writes them back, rebuilding areas and fields when the info holds lists
 * for them. Property values pass through applyProperties and readProperties as strings, with a
 * parallel table of Boolean marks that tells a condition-driven value from a plain one.
 * Conditional settings live in two places that must change together: the condition table on
 * areaFml and the change-by values on each area's properties.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportset.DataSet;
import jet.util.HashVector;

/**
 *  处理关于地图对象的相关操作。
 *  <p>A map shows an image with areas; it groups its records by one field, and each area shows
 *  the group of its name. Conditions computed per area set the area's look.
 */
class MapLogicImpl extends DataContainerLogicImpl implements MapLogic {

    /**
     * The conditions are kept by name in the map's condition table; the properties they give each
     * area are set on the area of that name as values changed by the condition, and an area with
     * none gets back its plain look.
     */
    public void setConditionalSettings(JetRptMap rptMap, HashVector conditions,
            Hashtable conditionPropMap) throws ConditionException {
        Hashtable table = new Hashtable();
        // The i-th entry of conditions is used as the key, and its value is then looked up by that
        // key. Each value is stored as a one-element list of its string form, so key c1 with value
        // v becomes c1 -> ["v"].
        for (int i = 0; conditions != null && i < conditions.size(); i++) {
            Object key = conditions.get(i);
            List values = new Vector();
            values.add(String.valueOf(conditions.get(key)));
            table.put(key, values);
        }
        rptMap.areaFml.setMappingHash(table);
        JetRptArea[] areas = rptMap.getAreas(false);
        for (int i = 0; i < areas.length; i++) {
            // Settings are looked up by area name, so areas sharing a name get the same settings.
            Map settings = conditionPropMap == null ? null : (Map) conditionPropMap.get(areas[i].name.get());
            // Every condition-driven property is cleared first. An area missing from
            // conditionPropMap, or a property it no longer names, then falls back to its plain
            // value instead of keeping an old condition value.
            for (Iterator it = AreaInfo.getConditionDefault().keySet().iterator(); it.hasNext();) {
                JetProperty property = areas[i].nameToProperty((String) it.next());
                if (property != null)
                    property.setChangeByObject(null);
            }
            // A null iterator skips the loop for an area without settings; names the area has no
            // property for are ignored.
            for (Iterator it = settings == null ? null : settings.entrySet().iterator(); it != null && it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                JetProperty property = areas[i].nameToProperty((String) entry.getKey());
                if (property != null)
                    property.setChangeByObject(entry.getValue());
            }
        }
    }

    /**
     * @return the conditions by name, then the properties the conditions give each area by the
     *         area's name
     */
    public Object[] getConditionalSettings(JetRptMap rptMap) throws ConditionException {
        HashVector conditions = new HashVector();
        Map table = rptMap.areaFml.getMappingHash();
        // Reverses setConditionalSettings: each list in the condition table yields its first
        // element, or null when the list is null or empty.
        for (Iterator it = table == null ? null : table.entrySet().iterator(); it != null && it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            List values = (List) entry.getValue();
            conditions.put(entry.getKey(), values == null || values.isEmpty() ? null : values.get(0));
        }
        Hashtable settings = new Hashtable();
        JetRptArea[] areas = rptMap.getAreas(false);
        for (int i = 0; i < areas.length; i++) {
            Hashtable areaSettings = new Hashtable();
            // Only the condition-default property names are checked, and only those currently
            // driven by another object are reported, as strings.
            for (Iterator it = AreaInfo.getConditionDefault().keySet().iterator(); it.hasNext();) {
                String name = (String) it.next();
                JetProperty property = areas[i].nameToProperty(name);
                if (property != null && property.isChangeByOther())
                    areaSettings.put(name, String.valueOf(property.getChangeByObject()));
            }
            // Areas with no such property are left out; when two areas share a name, the later
            // one's entry replaces the earlier.
            if (!areaSettings.isEmpty())
                settings.put(areas[i].name.get(), areaSettings);
        }
        return new Object[] {conditions, settings};
    }

    /**
     * @return each name that more than one area of the map has, with those areas
     */
    public Hashtable getSameNameAreas(JetRptMap rptMap) {
        // Areas are bucketed by name in map order. Buckets with fewer than two areas are then
        // removed through the iterator, which removes them from the table. Areas named A, B, A
        // give A -> [first A, second A].
        Hashtable byName = new Hashtable();
        JetRptArea[] areas = rptMap.getAreas(false);
        for (int i = 0; i < areas.length; i++) {
            Vector same = (Vector) byName.get(areas[i].name.get());
            if (same == null) {
                same = new Vector();
                byName.put(areas[i].name.get(), same);
            }
            same.add(areas[i]);
        }
        for (Iterator it = byName.values().iterator(); it.hasNext();) {
            if (((Vector) it.next()).size() < 2)
                it.remove();
        }
        return byName;
    }

    /**
     * A map with its default area only.
     */
    public JetRptMap createMapObject() {
        JetRptMap map = new JetRptMap();
        map.setEditable();
        basicComponentLogic.add(map, createDefaultArea());
        return map;
    }

    public JetRptArea createDefaultArea() {
        return createAreaObject(new AreaInfo(AreaInfo.AREATYPE_DEFAULT, null));
    }

    public JetRptMap createMapObject(MapInfo mapInfo) {
        JetRptMap map = new JetRptMap();
        map.setEditable();
        formatMap(map, mapInfo);
        // formatMap may already have built the areas from the info, so a default area is added
        // only when none of them is the default one.
        if (map.getDefaultArea() == null)
            basicComponentLogic.add(map, createDefaultArea());
        return map;
    }

    /**
     * The area of the info, with its texts. A property marked in the info is one changed by
     * another object.
     */
    public JetRptArea createAreaObject(AreaInfo areaInfo) {
        JetRptArea area = new JetRptArea();
        area.setEditable();
        applyProperties(area, areaInfo.getProperties(), areaInfo.getMarks());
        List texts = areaInfo.getAreaTextInfos();
        for (int i = 0; texts != null && i < texts.size(); i++) {
            AreaTextInfo textInfo = (AreaTextInfo) texts.get(i);
            // Texts of the data-column type become data-bound area texts; every other type becomes
            // a plain area text.
            JetRptField text = textInfo.getTextInfoType() == AreaTextInfo.AREATEXT_DBCOLUMN
                    ? simpleComponentLogic.createAreaDBText(textInfo)
                    : simpleComponentLogic.createAreaText(textInfo);
            basicComponentLogic.add(area, text);
        }
        return area;
    }

    private static void applyProperties(JetRptObject object, Hashtable properties, Hashtable marks) {
        for (Iterator it = properties.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            JetProperty property = object.nameToProperty((String) entry.getKey());
            // Unknown names and reference properties are skipped, so a link to another object is
            // never overwritten from a table of strings.
            if (property == null || property instanceof JetReference)
                continue;
            // A value marked TRUE is stored as the change-by object. Any other mark, a missing
            // mark or a null marks table stores it as the plain unit value and clears the
            // change-by object, so an old condition value cannot shadow it.
            if (marks != null && Boolean.TRUE.equals(marks.get(entry.getKey()))) {
                property.setChangeByObject(entry.getValue());
            } else {
                property.setUnitValue((String) entry.getValue());
                property.setChangeByObject(null);
            }
        }
    }

    private static void readProperties(JetRptObject object, Hashtable properties, Hashtable marks) {
        // Inverse of applyProperties: each value is read as a string, and its mark records whether
        // it came from the change-by object, so writing both tables back restores the same split.
        for (Iterator it = object.getProperties().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            JetProperty property = (JetProperty) entry.getValue();
            if (property instanceof JetReference)
                continue;
            boolean changed = property.isChangeByOther();
            String value = changed ? String.valueOf(property.getChangeByObject()) : property.toUnitString();
            // Only a null unit string can be null here; it leaves the property out of both tables
            // so they stay in step.
            if (value != null) {
                properties.put(entry.getKey(), value);
                marks.put(entry.getKey(), Boolean.valueOf(changed));
            }
        }
    }

    public AreaInfo getAreaInfo(JetRptArea rptArea) {
        AreaInfo info = new AreaInfo();
        Hashtable properties = new Hashtable();
        Hashtable marks = new Hashtable();
        readProperties(rptArea, properties, marks);
        info.resetAllProperties(properties, marks);
        info.setInstName(rptArea.getInstName());
        List texts = new Vector();
        DataSet dataSet = getUsedDataSet(rptArea);
        Vector children = rptArea.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            // Data texts are tested first, so a child matching both types is read as a data text;
            // children of other types are left out.
            if (child instanceof JetRptAreaDBText)
                texts.add(simpleComponentLogic.createAreaTextInfo((JetRptAreaDBText) child, dataSet));
            else if (child instanceof JetRptAreaText)
                texts.add(simpleComponentLogic.createAreaTextInfo((JetRptAreaText) child));
        }
        info.setAreaTextInfo(texts);
        return info;
    }

    /**
     * The properties, data, grouping, filter, areas, fields and conditions of the map.
     */
    public MapInfo getMapInfo(JetRptMap rptMap) {
        MapInfo info = new MapInfo();
        Hashtable properties = new Hashtable();
        Hashtable marks = new Hashtable();
        readProperties(rptMap, properties, marks);
        info.resetAllProperties(properties, marks);
        // The data set the map uses, possibly inherited, describes its fields, while the info
        // records only the inherit flag and the map's own data set.
        DataSet dataSet = getUsedDataSet(rptMap);
        info.resetDataSetInfo(rptMap.dataInherit.get(), (DataSet) rptMap.dataSet.getObject());
        info.resetGroupInfo(getGroupInfo(rptMap));
        info.setFilterInfo(getFilter(rptMap));
        List areas = new Vector();
        JetRptArea[] rptAreas = rptMap.getAreas();
        for (int i = 0; i < rptAreas.length; i++)
            areas.add(getAreaInfo(rptAreas[i]));
        info.resetAreaInfos(areas);
        List others = new Vector();
        Vector children = rptMap.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (children.elementAt(i) instanceof JetRptField)
                others.add(simpleComponentLogic.createFieldInfo((JetRptField) children.elementAt(i), dataSet));
        }
        info.resetOtherInfos(others);
        // ConditionException is rethrown unchecked with its message, so getMapInfo declares no
        // checked exception.
        try {
            Object[] settings = getConditionalSettings(rptMap);
            info.setConditionalSettingsDirectly((HashVector) settings[0], (Hashtable) settings[1]);
        } catch (ConditionException e) {
            throw new IllegalStateException(e.getMessage());
        }
        return info;
    }

    private IExpression getFilter(JetRptMap rptMap) {
        try {
            return getIExpression(rptMap);
        } catch (ConditionException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Gives the map the settings of the info: what the info does not hold stays as it is.
     */
    public void formatMap(JetRptMap rptMap, MapInfo mapInfo) {
        applyProperties(rptMap, mapInfo.getProperties(), mapInfo.getMarks());
        rptMap.dataInherit.set(mapInfo.isInheritDataSet());
        // Inheriting clears the map's own data set name; otherwise the info's data set object is
        // stored.
        if (mapInfo.isInheritDataSet())
            rptMap.dataSet.set((String) null);
        else
            rptMap.dataSet.setObject(mapInfo.getDataSet());
        // A null group info leaves the current grouping as it is, while the filter below is set
        // from the info in every case.
        if (mapInfo.getGroupInfo() != null)
            setGroupInfo(mapInfo.getGroupInfo(), rptMap);
        setIExpression(rptMap, mapInfo.getFilterInfo());
        if (mapInfo.getAreaInfos() != null) {
            // Only this map's own areas are removed, without first emptying maps nested in them.
            // New areas are then built from the info and appended in list order.
            removeAllAreas(rptMap, true);
            List areas = new Vector();
            for (int i = 0; i < mapInfo.getAreaInfos().size(); i++)
                areas.add(createAreaObject((AreaInfo) mapInfo.getAreaInfos().get(i)));
            appendAllAreas(rptMap, areas);
        }
        if (mapInfo.getOtherInfos() != null) {
            // The loop walks a copy of the children, so removing fields cannot shift the positions
            // still to be visited.
            Vector children = new Vector(rptMap.getChildren());
            for (int i = 0; i < children.size(); i++) {
                if (children.elementAt(i) instanceof JetRptField)
                    basicComponentLogic.remove((JetRptField) children.elementAt(i));
            }
            for (int i = 0; i < mapInfo.getOtherInfos().size(); i++) {
                Object other = mapInfo.getOtherInfos().get(i);
                // Only DisplayFieldInfo entries become fields; other entries are ignored.
                if (other instanceof DisplayFieldInfo)
                    basicComponentLogic.add(rptMap, simpleComponentLogic.createField((DisplayFieldInfo) other));
            }
        }
        // Conditions come last because setConditionalSettings writes onto the areas the map holds
        // at that moment. Run before the areas were rebuilt, it would leave the new areas without
        // their settings.
        Object[] settings = mapInfo.getConditionalSettings();
        try {
            setConditionalSettings(rptMap, (HashVector) settings[0], (Hashtable) settings[1]);
        } catch (ConditionException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Groups the map by the field of the info: in its order, or on its sorted records.
     */
    public void setGroupInfo(MapGroupInfo groupInfo, JetRptMap rptMap) {
        // groupBy is always set and both sort lists are cleared first, so nothing is left over
        // from an earlier sorted grouping.
        rptMap.groupBy.set(groupInfo.getGroupBy());
        rptMap.sortBy.clear();
        rptMap.sortOrder.clear();
        // Group type 1 with a sort list fills sortBy and sortOrder in step, one entry per
        // SortInfo. Type 1 with a null list falls to the else branch and is stored as type 0 with
        // a group order.
        if (groupInfo.getGroupType() == 1 && groupInfo.getSortInfos() != null) {
            for (int i = 0; i < groupInfo.getSortInfos().size(); i++) {
                SortInfo sort = (SortInfo) groupInfo.getSortInfos().get(i);
                rptMap.sortBy.add(sort.getFieldName());
                rptMap.sortOrder.add(GroupConstant.getStringForOrder(sort.getSortType()));
            }
            rptMap.groupType.set(1);
        } else {
            rptMap.groupOrder.set(GroupConstant.getStringForOrder(groupInfo.getGroupOrder()));
            rptMap.groupType.set(0);
        }
    }

    /**
     * @return the grouping of the map with its summary fields, null when it groups by nothing
     */
    public MapGroupInfo getGroupInfo(JetRptMap rptMap) {
        String groupBy = rptMap.groupBy.get();
        // An unset or empty groupBy means the map is not grouped, and its summary fields are not
        // read either.
        if (groupBy == null || groupBy.length() == 0)
            return null;
        MapGroupInfo info;
        if (rptMap.groupType.get() == 1) {
            Vector sorts = new Vector();
            Vector sortBy = rptMap.sortBy.get();
            Vector sortOrder = rptMap.sortOrder.get();
            for (int i = 0; i < sortBy.size(); i++) {
                // Fields and orders are paired by index. A field past the end of sortOrder gets
                // the order GroupConstant gives for null, so with two fields and one order the
                // second field takes that fallback.
                String order = i < sortOrder.size() ? (String) sortOrder.elementAt(i) : null;
                sorts.add(new SortInfo((String) sortBy.elementAt(i), GroupConstant.getOrderForString(order)));
            }
            info = new MapGroupInfo(groupBy, sorts);
        } else {
            info = new MapGroupInfo(groupBy, GroupConstant.getOrderForString(rptMap.groupOrder.get()));
        }
        DataSet dataSet = getUsedDataSet(rptMap);
        JetRptMapDBField[] summaries = rptMap.getSummaries();
        Vector summaryInfos = new Vector();
        for (int i = 0; i < summaries.length; i++)
            summaryInfos.add(simpleComponentLogic.createFieldInfo(summaries[i], dataSet));
        info.setSummaryInfos(summaryInfos);
        return info;
    }

    /**
     * @return how many of the areas were added
     */
    public int appendAllAreas(JetRptMap rptMap, List areas) {
        int count = 0;
        // The list may mix AreaInfo and JetRptArea entries: infos are built into areas first, and
        // anything else is skipped and not counted. A null list returns 0.
        for (int i = 0; areas != null && i < areas.size(); i++) {
            Object area = areas.get(i);
            if (area instanceof AreaInfo)
                area = createAreaObject((AreaInfo) area);
            if (area instanceof JetRptArea) {
                basicComponentLogic.add(rptMap, (JetRptArea) area);
                count++;
            }
        }
        return count;
    }

    /**
     * The areas of the map; with cascadeToAncestor also those of the maps it lies in, the inner
     * ones first.
     */
    public List getAllAreas(JetRptMap rptMap, boolean cascadeToAncestor) {
        List areas = new ArrayList();
        // Walks up from the map itself through parents while they are report objects; ancestors
        // that are not maps add nothing. Without cascadeToAncestor the loop stops after the first
        // map, which is rptMap itself.
        for (Object current = rptMap; current instanceof JetRptObject; current = ((JetRptObject) current).getParent()) {
            if (current instanceof JetRptMap) {
                JetRptArea[] own = ((JetRptMap) current).getAreas();
                for (int i = 0; i < own.length; i++)
                    areas.add(own[i]);
                if (!cascadeToAncestor)
                    break;
            }
        }
        return areas;
    }

    public int removeAllAreas(JetRptMap rptMap) {
        return removeAllAreas(rptMap, false);
    }

    /**
     * Removes the areas of the map, and unless currentMapOnly those of the maps inside it.
     *
     * @return how many areas were removed
     */
    public int removeAllAreas(JetRptMap rptMap, boolean currentMapOnly) {
        int count = 0;
        JetRptArea[] areas = rptMap.getAreas();
        for (int i = 0; i < areas.length; i++) {
            // Maps nested in an area are emptied first, all the way down, and their counts are
            // added before the area itself goes. A map with two areas, one holding a map with
            // three areas, gives 3 + 2 = 5.
            if (!currentMapOnly) {
                List inner = getPosterityMaps(areas[i]);
                for (int j = 0; j < inner.size(); j++)
                    count += removeAllAreas((JetRptMap) inner.get(j), false);
            }
            basicComponentLogic.remove(areas[i]);
            count++;
        }
        return count;
    }

    /**
     * Descends through containers but stops at each map it meets, so it returns only the outermost
     * maps on each branch; deeper maps are reached by the recursion in removeAllAreas.
     */
    private List getPosterityMaps(JetContainable container) {
        List maps = new ArrayList();
        Vector children = container.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptMap)
                maps.add(child);
            else if (child instanceof JetContainable)
                maps.addAll(getPosterityMaps((JetContainable) child));
        }
        return maps;
    }

    /**
     * A map can go to the detail of an area when it reads data and groups it.
     */
    public boolean canGoToDetail(JetRptMap rptMap) {
        String groupBy = rptMap.groupBy.get();
        // Needs both a data set in use and a non-empty group field.
        return getUsedDataSet(rptMap) != null && groupBy != null && groupBy.length() > 0;
    }

    /**
     * The default settings of the map holding the object: those of its default area, of its
     * label, then of each of its summary fields.
     */
    public Hashtable[] getDefaultSettingsOn(JetRptObject object) {
        Object current = object;
        // The object itself counts if it is a map; otherwise the nearest enclosing map is used.
        // With none, the result is an empty array.
        while (current instanceof JetRptObject && !(current instanceof JetRptMap))
            current = ((JetRptObject) current).getParent();
        if (!(current instanceof JetRptMap))
            return new Hashtable[0];
        JetRptMap map = (JetRptMap) current;
        JetRptMapDBField[] summaries = map.getSummaries();
        // Slot 0 holds the default area's settings, slot 1 the label's, and slot 2 + i those of
        // summary i. A missing area or label gives an empty table, so the slots never shift; three
        // summaries give an array of length 5.
        Hashtable[] settings = new Hashtable[2 + summaries.length];
        settings[0] = map.getDefaultArea() == null ? new Hashtable() : map.getDefaultArea().getAreaDefSettings();
        settings[1] = map.getLabel() == null ? new Hashtable() : map.getLabel().getAreaTextDefSettings();
        for (int i = 0; i < summaries.length; i++)
            settings[2 + i] = summaries[i].getAreaDBTextDefSettings();
        return settings;
    }

    /**
     * The data texts of the map's areas that show the summary field.
     */
    public List getAreaDBTextsForSummary(JetRptMap currentMap, JetRptMapDBField mapDBField) {
        List texts = new ArrayList();
        JetRptArea[] areas = currentMap.getAreas();
        for (int i = 0; i < areas.length; i++) {
            JetRptAreaDBText[] dbTexts = areas[i].getAllAreaDBTexts();
            for (int j = 0; dbTexts != null && j < dbTexts.length; j++) {
                // Summary fields are matched by identity, not by equality.
                if (dbTexts[j].getBasedMapDBField() == mapDBField)
                    texts.add(dbTexts[j]);
            }
        }
        return texts;
    }

    /**
     * The texts of the map's areas.
     */
    public List getAreaTextsUsedInMap(JetRptMap currentMap) {
        List texts = new ArrayList();
        JetRptArea[] areas = currentMap.getAreas();
        for (int i = 0; i < areas.length; i++) {
            // Each area contributes at most its one area text; areas without one are skipped.
            if (areas[i].getAreaText() != null)
                texts.add(areas[i].getAreaText());
        }
        return texts;
    }
}
