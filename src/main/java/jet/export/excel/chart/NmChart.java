/*
 * Collects the charts of a report page before Excel export and hands them back as placement
 * records for worksheets. register walks the page's sections and bodies, descending through
 * containers, sub-reports and tables. For each chart it builds an ExcelChartWriter and stores the
 * result under a key from getKey: an error image for charts the writer cannot convert, a ChartInfo
 * for the rest. The key carries a per-key occurrence counter, so readyWrite has to reset the
 * counters between the registration pass and the addChart pass for the suffixes to start again at
 * _0. addChart queues one XlsChart per chart and getCurPageChartInfo drains that queue, while
 * group tracking, field handling and dynamic chart data go through protected hooks that do nothing
 * here.
 */
package jet.export.excel.chart;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.Chart;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.VisibleRowTable;

public class NmChart
  implements Chart
{
  /**
   * Page index used as the last component of keys made during register; it is set at the start of
   * each register call.
   */
  private int templatePageIdx;
  /**
   * Occurrence count per base key, so charts sharing template index, position and page still get
   * distinct suffixes; cleared by readyWrite.
   */
  private Hashtable keyCount = new Hashtable();
  /**
   * Key to the error Image for charts ExcelChartWriter could not convert; lookups check this map
   * before supportChart.
   */
  protected Hashtable notSupportChart = new Hashtable();

  /**
   * Key to the ChartInfo built for charts that converted without error.
   */
  protected Hashtable supportChart = new Hashtable();
  protected Communicator commu;
  /**
   * Group context passed to the field and chart hooks for static and grouped rows and sections;
   * nullGroup is passed instead for the null-group row and section types.
   */
  protected GroupInfo curGroup;
  protected GroupInfo nullGroup;
  protected static int LogError = 2;

  protected static boolean isError = JRLog.isError(LogError);
  /**
   * Set when any searched sub-report or container is reported as split by the cache; nothing here
   * resets it, and beSplit reads it.
   */
  private boolean split = false;

  protected ExcelCache excelCache;
  private ChartFactory chartFactory;
  /**
   * Queued XlsChart records, created lazily and set back to null each time getCurPageChartInfo
   * drains them.
   */
  protected List readyWriter;

  public NmChart(ExcelCache cache)
  {
    this.excelCache = cache;
  }
  @Override
  public void setCommunicator(Communicator commu) {
    this.commu = commu;
  }

  @Override
  public Object getChartInfo(DSChartPlatform chart, int templateIndex) {
    String key = getKey(chart, templateIndex);
    if (this.notSupportChart.containsKey(key)) {
      return this.notSupportChart.get(key);
    }
    return this.supportChart.get(key);
  }

  @Override
  public void readyWrite()
  {
    this.keyCount.clear();
  }

  @Override
  public void register(DSPage page, int templatePageIdx)
  {
    this.templatePageIdx = templatePageIdx;
    for (int i = 0; i < page.size(); i++) {
      JRObjectResult obj = resolveReference(page.getObject(i));
      if (isExportable(obj)) {
        int type = obj.getObjectType();

        if ((type & 0x200) == 512) {
          searchContainer((DSSection)obj, -1);
        } else if (type == 262177) {
          DSBody body = (DSBody)obj;
          searchContainer(body, body.getDataStream().getSubIndex());
        }
      }
    }
  }

  /**
   * Resolves each child through references and hands the exportable ones to add with the caller's
   * sub index.
   */
  private void searchContainer(DSContainer body, int subIdx) {
    List children = body.getChildren();
    children = childList(children);

    int size = children.size();

    for (int i = 0; i < size; i++) {
      JRObjectResult childDyInfo = resolveReference((JRObjectResult)children.get(i));

      if (isExportable(childDyInfo)) {
        int type = childDyInfo.getObjectType();

        add(childDyInfo, type, subIdx);
      }
    }
  }

  private List childList(List children) {
    return children;
  }
  /**
   * Types without bit 0x20 are handled only when they equal 71, which is cast to DSChartPlatform;
   * the chart is converted at once and stored under its key. Types with bit 0x20 are dispatched:
   * 40, 36 and 33554465 are skipped, 34 goes to the cross-tab hook, 45 to the sub-report walk, and
   * 262179 to the table walk. Every other one is searched as a plain container, and a split flag
   * from the cache on a sub-report or container sets split.
   */
  private void add(JRObjectResult result, int type, int subIdx) {
    if ((type & 0x20) != 32)
    {
      if (type == 71) {
        DSChartPlatform chart = (DSChartPlatform)result;
        String key = getKey(chart, this.templatePageIdx);
        ExcelChartWriter writer = new ExcelChartWriter(this.chartFactory, this.excelCache);
        writer.createChartInfo(chart);
        if (writer.isError()) {
          this.notSupportChart.put(key, writer.getErrorImage());
        } else
        {
          DynamicChartInfo info = getDyInfo(chart, subIdx, chart.getTemplateIndex());

          this.supportChart.put(key, writer.getChartInfo());

          if (info != null)
          {
            // getDyInfo returns null in this class, so this hook is reached only when a subclass
            // supplies dynamic data.
            addToNeedHandleTable(key, writer.getChartInfo(), info, getChartData(chart));
          }
        }
      }
    }
    else switch (type)
      {
      case 40:
      case 36:
        break;
      case 34:
        searchCrossTab((DSCrossTab)result);
        break;
      case 45:
        searchSectionObj((DSSubReport)result);
        if (this.excelCache.isSplit(result)) {
          this.split = true;
        }
        break;
      case 262179:
        searchNewTable((DSTableObject)result);
        break;
      case 33554465:
        break;
      default:
        searchContainer((DSContainer)result, subIdx);
        if (this.excelCache.isSplit((DSContainer)result))
          this.split = true;
        break;
      }
  }

  /**
   * Hook for charts found outside rows and sections that carry dynamic data; it does nothing in
   * this class.
   */
  protected void addToNeedHandleTable(String key, ChartInfo chart, DynamicChartInfo info, ChartDataInfo chartDataInfo)
  {
  }

  /**
   * Hook for cross tabs; this class does not search them for charts.
   */
  protected void searchCrossTab(DSCrossTab crossTab)
  {
  }

  /**
   * The base key joins template index, x, y and page index with '*', and the suffix counts how
   * often that base was seen since the last readyWrite. Example: template 3 at x 100, y 200 on
   * page 0 gives 3*100*200*0_0, and a second chart with the same values gives 3*100*200*0_1.
   */
  protected String getKey(DSChartPlatform chart, int templatePageIdx)
  {
    String key = chart.getTemplateIndex() + "*" + chart.getX() + "*" + chart.getY() + "*" + templatePageIdx;
    if (this.keyCount.get(key) != null) {
      int i = ((Integer)this.keyCount.get(key)).intValue() + 1;
      this.keyCount.put(key, new Integer(i));
      key = key + '_' + i;
    } else {
      this.keyCount.put(key, new Integer(0));
      key = key + '_' + 0;
    }
    return key;
  }

  /**
   * Returns null here, meaning no dynamic chart data; callers then skip the group and table hooks.
   */
  protected DynamicChartInfo getDyInfo(DSChartPlatform chart, int templatePageIdx, int templateIdx)
  {
    return null;
  }

  /**
   * Returns null in this class; the result is only forwarded to the hooks.
   */
  protected ChartDataInfo getChartData(DSChartPlatform chartData)
  {
    return null;
  }

  /**
   * Tables with no children are skipped before the template hook runs. VisibleRowTable yields
   * logic objects in order. Type 1 is a group marker that pushes or pops the group context. Any
   * other object is a row routed by its data-stream type: 16777217 as a static row, 16777220 and
   * 16777221 as null-group rows, and the rest as grouped rows.
   */
  protected void searchNewTable(DSTableObject obj)
  {
    int sectionIdx = obj.getSubIdx();

    if (obj.getChildren().size() == 0) {
      return;
    }

    handleTableTemplate(obj);

    VisibleRowTable visibleRowTable = VisibleRowTable.getInstance(obj, this.excelCache, (byte)1);

    while (visibleRowTable.hasMoreChild())
    {
      LogicObj child = visibleRowTable.nextChild();

      if (child.getType() == 1) {
        LogicGroup logicGroup = (LogicGroup)child;

        DSGroup group = logicGroup.getGroup();

        // isGpBegin and isGpEnd both return isGroupType here, so in this class any marker passing
        // isGroupType reaches putToGroups, and popGroups only runs if a subclass narrows
        // isGpBegin.
        if (isGpBegin(group.getObjectType(), group))
          putToGroups(group);
        else if (isGpEnd(group.getObjectType(), group))
          popGroups();
      }
      else {
        LogicRow logicRow = (LogicRow)child;
        switch (logicRow.getDSObjectType()) {
        case 16777217:
          addStaticLogicRow(logicRow, sectionIdx);
          break;
        case 16777220:
        case 16777221:
          addNullGroupLogicRow(logicRow, sectionIdx);
          break;
        default:
          addGroupLogicRow(logicRow, sectionIdx);
        }
      }
    }
  }

  private void addGroupLogicRow(LogicRow row, int sectionIdx) {
    addLogicRow(row, this.curGroup, true, sectionIdx);
  }
  private void addStaticLogicRow(LogicRow row, int sectionIdx) {
    addLogicRow(row, this.curGroup, false, sectionIdx);
  }
  private void addNullGroupLogicRow(LogicRow row, int sectionIdx) {
    addLogicRow(row, this.nullGroup, true, sectionIdx);
  }
  /**
   * Visits every exportable object in every cell of the row. Types with bit 0x100 are cast to
   * fields for the group hook, and type 71 charts are registered with the given group. Anything
   * else goes back through add, so nested containers are searched too. Static rows pass
   * needHandleTable false, so their charts are stored but get no dynamic data.
   */
  private void addLogicRow(LogicRow logicRow, GroupInfo curGroup, boolean needHandleTable, int sectionIdx) {
    while (logicRow.hasMoreChild()) {
      List children = logicRow.nextChild().getChildren();
      for (int j = 0; j < children.size(); j++) {
        JRObjectResult obj = (JRObjectResult)children.get(j);
        if (isExportable(obj)) {
          int objType = obj.getObjectType();

          if ((objType & 0x100) == 256) {
            addToCurGroup((DSField)obj, curGroup, sectionIdx);
          }
          else if (objType == 71) {
            registerChart((DSChartPlatform)obj, needHandleTable, curGroup, sectionIdx);
          }
          else
            add(obj, objType, sectionIdx);
        }
      }
    }
  }

  private void appendRow(DSTableRow row, int sectionIdx) {
    addRow(row, this.curGroup, true, sectionIdx);
  }
  private void clearRow(DSTableRow row, int sectionIdx) {
    addRow(row, this.curGroup, false, sectionIdx);
  }
  private void addNullGroupRow(DSTableRow row, int sectionIdx) {
    addRow(row, this.nullGroup, true, sectionIdx);
  }
  /**
   * Same dispatch as addLogicRow but over DSTableRow cells, skipping a cell that is not exportable
   * before looking at its children.
   */
  private void addRow(DSTableRow row, GroupInfo curGroup, boolean needHandleTable, int sectionIdx) {
    int j;
    DSTableCell cell;
    List children = row.getChildren();
    if (children.size() == 0) {
      return;
    }
    for (int i = 0; i < children.size(); i++) {
      cell = (DSTableCell)children.get(i);
      if (!isExportable(cell))
        continue;
      List cellChildren = cell.getChildren();
      for (j = 0; j < cellChildren.size(); j++) {
        JRObjectResult obj = (JRObjectResult)cellChildren.get(j);
        if (isExportable(obj)) {
          int objType = obj.getObjectType();
          if ((objType & 0x100) == 256)
            addToCurGroup((DSField)obj, curGroup, sectionIdx);
          else if (objType == 71)
            registerChart((DSChartPlatform)obj, needHandleTable, curGroup, sectionIdx);
          else
            add(obj, objType, sectionIdx);
        }
      }
    }
  }

  /**
   * Walks the sub-report's children in the order from toOrderedArray, using the sub-report's sub
   * index. Group-type objects open or close the group context. Among the rest, only exportable
   * objects with bit 0x200 set are handled, as sections: 519 is static, 2561 to 2564 use
   * nullGroup, and the other section types are grouped.
   */
  protected void searchSectionObj(DSSubReport report)
  {
    int subIdx;
    JRObjectResult obj;
    int objType;
    DSSection section;

    JRObjectResult[] childrenOb = toOrderedArray(report.getChildren());
    int size = 0;
    if (childrenOb != null)
      size = childrenOb.length;
    if (size == 0) {
      return;
    }
    subIdx = report.getSubIdx();
    for (int i = 0; i < size; i++)
    {
      // The template hook is called again before every child.
      handleReportTemplate(report);

      obj = childrenOb[i];

      objType = obj.getObjectType();
      // Group types are checked before isExportable, so group markers are followed even when the
      // cache would not export them.
      if (isGroupType(objType)) {
        if (isGpBegin(objType, obj))
          putToGroups((DSGroup)obj);
        else if (isGpEnd(objType, obj))
          popGroups();
      }
      else if (isExportable(obj) && (objType & 0x200) == 512)
          switch (objType) {
          case 519:
            section = (DSSection)obj;

            addStaticSection(section, subIdx);
            break;
          case 2561:
          case 2562:
          case 2563:
          case 2564:
            section = (DSSection)obj;

            addNullGroupSection(section, subIdx);
            break;
          default:
            section = (DSSection)obj;

            addGroupSection(section, subIdx);
            break;
          }
    }
  }

  /**
   * Children are reordered so fields and charts come before nested objects, then dispatched like
   * table cells; needHandleTable false, used for static sections, keeps charts away from the
   * dynamic-data hook.
   */
  private void addSection(DSSection section, GroupInfo curGroup, boolean needHandleTable, int sectionIdx)
  {
    List children = section.getChildren();
    children = order(children);
    for (int k = 0; k < children.size(); k++) {
      JRObjectResult obj = (JRObjectResult)children.get(k);
      obj = resolveReference(obj);

      if (isExportable(obj)) {
        int objType = obj.getObjectType();
        if ((objType & 0x100) == 256) {
          addToCurGroup((DSField)obj, curGroup, sectionIdx);
        }
        else if (objType == 71) {
          registerChart((DSChartPlatform)obj, needHandleTable, curGroup, sectionIdx);
        }
        else
          add(obj, objType, sectionIdx);
      }
    }
  }
  // Fields and charts first, all other objects after them.
  private List order(List children) {
    // Relative order inside each of the two groups is kept, and the returned list holds the
    // resolved objects rather than the references.
    List ret = new Vector(children.size());
    List other = new Vector();
    int size = children.size();
    for (int i = 0; i < size; i++) {
      JRObjectResult result = resolveReference((JRObjectResult)children.get(i));
      int type = result.getObjectType();
      if (((type & 0x100) == 256) || (type == 71))
        ret.add(result);
      else {
        other.add(result);
      }
    }
    ret.addAll(other);
    return ret;
  }

  /**
   * The key is taken before conversion, so each chart uses one counter step whether or not it
   * converts. A converted chart is always stored in supportChart, but its dynamic data reaches the
   * group hook only when needHandleTable is set and getDyInfo returns non-null.
   */
  private void registerChart(DSChartPlatform chart, boolean needHandleTable, GroupInfo curGroup, int sectionIdx)
  {
    String key = getKey(chart, this.templatePageIdx);
    ExcelChartWriter writer = createWriter(chart);
    if (writer.isError()) {
      this.notSupportChart.put(key, writer.getErrorImage());
    } else {
      this.supportChart.put(key, writer.getChartInfo());
      if (needHandleTable)
      {
        DynamicChartInfo info = getDyInfo(chart, sectionIdx, chart.getTemplateIndex());
        if (info != null)
          addToCurGroup(key, writer.getChartInfo(), info, curGroup, getChartData(chart));
      }
    }
  }

  private void addNullGroupSection(DSSection section, int sectionIdx)
  {
    addSection(section, this.nullGroup, true, sectionIdx);
  }

  /**
   * Hook that ties a converted chart with dynamic data to its group; empty here.
   */
  protected void addToCurGroup(String key, ChartInfo chartInfo, DynamicChartInfo info, GroupInfo groupInfo, ChartDataInfo chartData)
  {
  }

  private ExcelChartWriter createWriter(DSChartPlatform chart)
  {
    ExcelChartWriter writer = new ExcelChartWriter(this.chartFactory, this.excelCache);
    writer.createChartInfo(chart);
    return writer;
  }

  /**
   * Hook for fields met while walking rows and sections; empty here.
   */
  protected void addToCurGroup(DSField field, GroupInfo curGroup, int sectionIdx)
  {
  }

  private void addStaticSection(DSSection section, int sectionIdx)
  {
    addSection(section, this.curGroup, false, sectionIdx);
  }

  private void addGroupSection(DSSection section, int sectionIdx)
  {
    addSection(section, this.curGroup, true, sectionIdx);
  }

  /**
   * Group stack hooks; this class keeps no group stack of its own.
   */
  protected void popGroups()
  {
  }

  protected void putToGroups(DSGroup group) {
  }

  // Objects of type 2564 are placed from the position of the first one on, in reverse order.
  private JRObjectResult[] toOrderedArray(List children) {
    int i = children.size();
    if (i == 0) {
      return null;
    }
    JRObjectResult[] childrenOb = new JRObjectResult[i];
    boolean success = false;
    if (success) {
      for (int j = 0; j < i; j++) {
        childrenOb[j] = resolveReference((JRObjectResult)children.get(j));
      }
      return childrenOb;
    }
    Vector errorObj = null;
    int firstErrPos = -1;
    for (int j = 0; j < i; j++) {
      JRObjectResult obj = resolveReference((JRObjectResult)children.get(j));
      if (obj.getObjectType() == 2564)
      {
        if (firstErrPos == -1)
          firstErrPos = j;
        if (errorObj == null)
          errorObj = new Vector();
        errorObj.add(obj); } else {
        childrenOb[j] = obj;
      }
    }
    if (errorObj != null) {
      for (int k = errorObj.size() - 1; k >= 0; k--) {
        childrenOb[firstErrPos] = ((JRObjectResult)errorObj.get(k));
        firstErrPos++;
      }
    }
    return childrenOb;
  }

  private void handleReportTemplate(DSSubReport report) {
    handleSceneOb(getReportTemplate(report));
  }

  private void handleTableTemplate(DSTableObject obj) {
    handleSceneOb(getTableTemplate(obj));
  }
  protected void handleSceneOb(DSTemplatible sceneOb) {}

  private DSTemplatible getReportTemplate(DSSubReport report)
  {
    return report.getTemplate();
  }
  private DSTemplatible getTableTemplate(DSTableObject tableOb) {
    return tableOb.getTemplate();
  }

  /**
   * No dynamic charts are reported in this class.
   */
  @Override
  public boolean hasDynamicChart() {
    return false;
  }

  /**
   * Always false here; no chart-to-object bindings are tracked.
   */
  @Override
  public boolean hasChartBindTo(JRObjectResult obj) {
    return false;
  }

  // Follows references until a chart or a non-reference object is reached.
  private JRObjectResult resolveReference(JRObjectResult obj)
  {
    JRObjectResult ret = obj;
    int type = ret.getObjectType();
    while ((type == 8192) && 
      (!(((DSReference)ret).getRefData() instanceof DSChartPlatform))) {
      ret = ((DSReference)ret).getRefData();
      type = ret.getObjectType();
    }

    return ret;
  }
  /**
   * An object passes only when the cache exports it and its type is not one of the codes listed
   * below.
   */
  private final boolean isExportable(JRObjectResult obj) {
    boolean ret = this.excelCache.isExport(obj);

    if (ret) {
      // Object types that are never searched for charts.
      switch (obj.getObjectType()) {
      case 18:
      case 19:
      case 20:
      case 22:
      case 23:
      case 40:
      case 128:
      case 129:
      case 65540:
      case 65541:
      case 65542:
      case 262184:
      case 262185:
      case 33554465:
        return false;
      }
    }
    return ret;
  }

  /**
   * The group object is ignored here; a subclass can use it to tell a group start from its end.
   */
  protected boolean isGpBegin(int type, JRObjectResult group)
  {
    return isGroupType(type);
  }
  /**
   * True when bits 4, 8 and 32 are all set, since 0x2C is 44: 44 and 47 pass, while 36 fails
   * because 36 & 44 is 36.
   */
  private boolean isGroupType(int type) {
    return (type & 0x2C) == 44;
  }

  protected boolean isGpEnd(int type, JRObjectResult group)
  {
    return isGroupType(type);
  }

  @Override
  public boolean beSplit()
  {
    return this.split;
  }

  /**
   * Dynamic data for one chart, filled through the setters, with names upper-cased when stored;
   * detail stays true until y1 or y2 is set.
   */
  class DynamicChartInfo
  {
    String seriesName;
    String category;
    String bindKey;
    boolean detail = true;
    String[] y1SeriesValue;
    String[] y2SeriesValue;
    List y1;
    List y2;
    DSTemplatible chartTemplatible;
    private boolean catSpFun;
    private boolean serSpFun;

    @Override
    public String toString()
    {
      return "Ser(" + this.seriesName + ")Cat(" + this.category + ")bind(" + this.bindKey + ")isDetail(" + this.detail + ")templatible(" + this.chartTemplatible + ")";
    }

    public boolean needDynamic() {
      return true;
    }

    public boolean hasCatSpFun() {
      return this.catSpFun;
    }

    public boolean hasSerSpFun() {
      return this.serSpFun;
    }

    public void setChartTemplatible(DSTemplatible templatible)
    {
      this.chartTemplatible = templatible;
    }

    public void setBindKey(String bindKey) {
      this.bindKey = bindKey;
    }

    /**
     * A non-empty attr is appended after a space and marks a special function. Example:
     * setSeriesName("sales", "sum") stores SALES SUM and sets serSpFun, while an empty attr leaves
     * SALES and does not touch the flag.
     */
    public void setSeriesName(String seriesName, String attr)
    {
      if (seriesName != null)
        this.seriesName = seriesName.toUpperCase();
      else {
        this.seriesName = null;
      }
      if ((attr == null) || (attr.length() == 0))
        return;
      this.seriesName += " ";
      this.seriesName += attr.toUpperCase();
      this.serSpFun = true;
    }

    /**
     * Same rule as setSeriesName, setting catSpFun instead.
     */
    public void setCategory(String category, String attr) {
      if (category != null)
        this.category = category.toUpperCase();
      else {
        this.category = null;
      }
      if ((attr == null) || (attr.length() == 0))
        return;
      this.category += " ";
      this.category += attr.toUpperCase();
      this.catSpFun = true;
    }

    /**
     * Supplying explicit y values turns detail off, and no setter turns it back on.
     */
    public void setY1(List y1)
    {
      this.detail = false;
      this.y1 = y1;
    }

    public void setY2(List y2) {
      this.detail = false;
      this.y2 = y2;
    }

    public void setY1SeriesValue(String[] y1SeriesValue)
    {
      this.y1SeriesValue = y1SeriesValue;
    }

    public void setY2SeriesValue(String[] y2SeriesValue) {
      this.y2SeriesValue = y2SeriesValue;
    }
  }

  /**
   * Name and sp are upper-cased on construction; a null argument leaves the field null.
   */
  class GroupInfo
  {
    private String name;
    private String sp;

    GroupInfo(String name, String sp)
    {
      if (name != null)
        this.name = name.toUpperCase();
      if (sp != null)
        this.sp = sp.toUpperCase();
    }

    public String getName()
    {
      return this.name;
    }

    public String getSp() {
      return this.sp;
    }
  }

  /**
   * Field and group callbacks from the writer are ignored in this class.
   */
  @Override
  public void addField(DSField field, String s, int sectionIdx, int colIdx, DSTemplatible sceneOb, DSGroup group, int k)
  {
  }

  @Override
  public void handleGroup(DSGroup group, DSTemplatible sceneOb)
  {
  }

  /**
   * The lookup key comes from getKey with sectionIdx as the page component, and it advances the
   * occurrence counter, so charts have to arrive after readyWrite in their registration order. An
   * unsupported key queues an image record, a supported one queues its ChartInfo, and a key in
   * neither map is only logged.
   */
  @Override
  public void addChart(DSChartPlatform chart, LocInfo location, short sheetNum, String chartKey, int sectionIdx, int colIdx)
  {
    String key = getKey(chart, sectionIdx);
    if (this.notSupportChart.containsKey(key))
    {
      addToReadyWriter(new XlsChart(sheetNum, (Image)this.notSupportChart.get(key), location));
    }
    else if (this.supportChart.containsKey(key))
    {
      addToReadyWriter(new XlsChart(sheetNum, (ChartInfo)this.supportChart.get(key), location));
    }
    else
    {
      JRLog.error(LogError, "This is chart(" + chart + ") is missing");
    }
  }

  /**
   * Null records are ignored; the list is created on first use.
   */
  protected void addToReadyWriter(ExcelChartInfo xlsChart)
  {
    if (xlsChart != null) {
      if (this.readyWriter == null)
        this.readyWriter = new ArrayList();
      this.readyWriter.add(xlsChart);
    }
  }

  @Override
  public List getCurPageChartInfo()
  {
    if (this.readyWriter != null) {
      List ret = new ArrayList(this.readyWriter.size());
      for (int i = 0; i < this.readyWriter.size(); i++) {
        ret.add(this.readyWriter.get(i));
      }
      this.readyWriter = null;
      return ret;
    }
    return null;
  }

  @Override
  public List getAllChartInfo() {
    return getCurPageChartInfo();
  }

  @Override
  public void setChartFactory(ChartFactory chartFactory)
  {
    this.chartFactory = chartFactory;
  }

  /**
   * Placement record for one chart: its sheet number and location, plus either a ChartInfo or an
   * Image for a chart that could not be converted. imageFlag is set only by the Image constructor
   * and tells readers which of the two is filled.
   */
  private class XlsChart
    implements ExcelChartInfo
  {
    private short sheetNum;
    private ChartInfo chartInfo;
    private boolean imageFlag = false;
    private Image image;
    private LocInfo locInfo;

    XlsChart(short sheetNum, ChartInfo chartInfo, LocInfo locInfo)
    {
      this.sheetNum = sheetNum;
      this.locInfo = locInfo;
      this.chartInfo = chartInfo;
    }

    XlsChart(short sheetNum, Image image, LocInfo locInfo) {
      this.sheetNum = sheetNum;
      this.locInfo = locInfo;
      this.image = image;
      this.imageFlag = true;
    }
    @Override
    public short getSheetNum() {
      return this.sheetNum;
    }

    @Override
    public boolean isImage()
    {
      return this.imageFlag;
    }

    @Override
    public ChartInfo getChartInfo()
    {
      return this.chartInfo;
    }

    @Override
    public Image getImage()
    {
      return this.image;
    }

    @Override
    public LocInfo getLocInfo()
    {
      return this.locInfo;
    }
  }
}
