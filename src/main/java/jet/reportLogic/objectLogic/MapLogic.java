/*
 * Contract for report map objects (JetRptMap) and their areas. It covers creating maps and areas,
 * reading them into MapInfo/AreaInfo and applying MapInfo back, map grouping info, conditional
 * settings, and listing, appending or removing areas, including area texts used for summaries.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptArea;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.util.HashVector;

/**
 *  处理关于地图对象的相关操作。
 */
public interface MapLogic extends DataContainerLogic {

    /**
     * Both conditional-settings methods declare ConditionException, so callers must handle
     * condition errors on read as well as on write.
     */
    void setConditionalSettings(JetRptMap rptMap, HashVector conditions,
            Hashtable conditionPropMap) throws ConditionException;

    Object[] getConditionalSettings(JetRptMap rptMap)
            throws ConditionException;

    Hashtable getSameNameAreas(JetRptMap rptMap);

    JetRptMap createMapObject();

    JetRptArea createDefaultArea();

    JetRptMap createMapObject(MapInfo mapInfo);

    JetRptArea createAreaObject(AreaInfo areaInfo);

    AreaInfo getAreaInfo(JetRptArea rptArea);

    MapInfo getMapInfo(JetRptMap rptMap);

    void formatMap(JetRptMap rptMap, MapInfo mapInfo);

    void setGroupInfo(MapGroupInfo groupInfo, JetRptMap rptMap);

    MapGroupInfo getGroupInfo(JetRptMap rptMap);

    int appendAllAreas(JetRptMap rptMap, List areas);

    List getAllAreas(JetRptMap rptMap, boolean cascadeToAncestor);

    int removeAllAreas(JetRptMap rptMap);

    int removeAllAreas(JetRptMap rptMap, boolean currentMapOnly);

    boolean canGoToDetail(JetRptMap rptMap);

    Hashtable[] getDefaultSettingsOn(JetRptObject object);

    List getAreaDBTextsForSummary(JetRptMap currentMap, JetRptMapDBField mapDBField);

    List getAreaTextsUsedInMap(JetRptMap currentMap);
}
