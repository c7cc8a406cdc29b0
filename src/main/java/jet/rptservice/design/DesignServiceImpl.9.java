package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;

/**
 * Each open report set's engine is looked up by report-set id in NAME_TYPE_DETAILINFO. Every
 * public method that does this lookup throws 250001 when the id is unknown.
 */
public class DesignServiceImpl
  implements DesignService
{
  private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();

  public ReportViewInfo getReportInfo(String rptSetId, String rptName)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.getReportInfo()..., rptSetId: " + rptSetId + " rptName: " + rptName);
    }

    // When no report engine is open for rptName, the report definition is taken from the report
    // set instead. 250002 is thrown only when neither exists.
    JREngine engine = (JREngine)this.NAME_TYPE_DETAILINFO.get(rptSetId);
    if (engine == null) {
      throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
    }

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();

    JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptName);
    JetRptReport rpt = null;
    if (rptEngine == null) {
      rpt = rptSetEngine.getReportSet().getReport(rptName);
      if (rpt == null)
        throw new JRSInvalidParameterException(250002, new String[] { rptName }, null);
    }
    else {
      rpt = rptEngine.getViewEngine().getReport();
    }

    String title = rpt.getInstName();
    String description = rpt.getDescription();
    String remark = rpt.getDisplayName();

    ReportViewInfo reportViewInfo = new ReportViewInfo(title, description, remark);
    return reportViewInfo;
  }

  public void save(String rptSetId, boolean aggrFilter, boolean aggrSort)
    throws JRScheduleException
  {
    JREngine engine = (JREngine)this.NAME_TYPE_DETAILINFO.get(rptSetId);
    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 73729, new String[] { rptSetId }, e);
      throw e;
    }

    // Saving writes back to the set's current full file name, with the same aggregation flags.
    String fileName = engine.getReportSet().getFullFileName();
    saveAs(rptSetId, aggrFilter, aggrSort, fileName);
  }

  public void saveAs(String rptSetId, boolean aggrFilter, boolean aggrSort, String fileName)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.saveAs()..., rptSetId: " + rptSetId + " saveFilter: " + aggrFilter + " saveSort: " + aggrSort + " fileName: " + fileName);
    }

    JREngine engine = (JREngine)this.NAME_TYPE_DETAILINFO.get(rptSetId);
    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 73729, new String[] { rptSetId }, e);
      throw e;
    }

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    JetRptReportSet rs = rptSetEngine.getReportSet();

    DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
    // With either flag set, the browse-time filters and sorts held by each view are written into
    // the report set's data containers before saving. Every view writes into the same objects in
    // rs, so when two views share a container name, the view visited last wins.
    if (aggrFilter || aggrSort) {
      String[] rptNameArr = rptSetEngine.getReportNames();

      for (int i = 0; i < rptNameArr.length; i++) {
        JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNameArr[i]);

        String[] rptViewNames = rptEngine.getViewNames();

        for (int j = 0; j < rptViewNames.length; j++) {
          ReportViewCenter rptViewCenter = rptEngine.getReportCenter().getReportViewCenter(rptViewNames[j]);

          String[] dataContainerNameArr = rptViewCenter.getAllDataContainerNames();
          ArrayList allDataContainerName = new ArrayList(Arrays.asList(dataContainerNameArr));

          if (aggrFilter) {
            Map dcFilterMap = rptViewCenter.getBrowseFilters();
            if (dcFilterMap != null) {
              String[] filterDcNameArr = (String[])dcFilterMap.keySet().toArray(new String[0]);
              for (int k = 0; k < filterDcNameArr.length; k++) {
                JetObject dcObject = rs.nameToObject(filterDcNameArr[k]);
                if ((dcObject == null) || (!(dcObject instanceof JetRptDataContainer)))
                  continue;
                IBooleanExpression iExpression = rptViewCenter.getBrowseFilter(filterDcNameArr[k]);

                CvIExpression cvt = new CvIExpression();
                JetFilterExpression fe = null;
                try {
                  // A conversion failure is logged and does not stop the loop over the other
                  // containers.
                  fe = cvt.cvIExpresstion(iExpression);
                } catch (ConditionException e) {
                  JRLog.error(2, 220019, new Object[] { iExpression }, e);
                }

                ((JetFilterExpLogic)dataContainerLogic).setBrowserJetFilterExpression((JetRptDataContainer)dcObject, fe, 4098);
              }

            }

            // Containers in the view that have no browse filter get their browse filter cleared.
            // This way the saved file carries only the filters currently shown.
            ArrayList alreadyFilterDcName = dcFilterMap == null ? new ArrayList() : new ArrayList(dcFilterMap.keySet());
            ArrayList needClearFilterDcName = new ArrayList(allDataContainerName);
            needClearFilterDcName.removeAll(alreadyFilterDcName);

            if (!needClearFilterDcName.isEmpty()) {
              for (Iterator it = needClearFilterDcName.iterator(); it.hasNext(); ) {
                JetObject dcObject = rs.nameToObject((String)it.next());
                if ((dcObject == null) || (!(dcObject instanceof JetRptDataContainer)))
                  continue;
                dataContainerLogic.clearBrowserIExpression((JetRptDataContainer)dcObject, 4098);
              }
            }

          }

          // Without aggrSort the sort handling is skipped for this view. Filters have already been
          // handled above.
          if (!aggrSort) continue;
          Map dcSortMap = rptViewCenter.getRptSortContainers();
          if (dcSortMap != null) {
            String[] sortDcNameArr = (String[])dcSortMap.keySet().toArray(new String[0]);
            for (int k = 0; k < sortDcNameArr.length; k++) {
              JetObject container = rs.nameToObject(sortDcNameArr[k]);
              if ((container == null) || (!ReportTools.supportBrowseAction(container)))
                continue;
              JetRptSortContainer sortContainer = rptViewCenter.getBrowseSortContainer(sortDcNameArr[k]);
              beforeSave((JetRptDataContainer)container, sortContainer);
            }
          }

          // Containers with no browse sort in this view lose their existing sort container.
          // Passing null to beforeSave only removes it.
          ArrayList alreadySortDcName = dcSortMap == null ? new ArrayList() : new ArrayList(dcSortMap.keySet());
          ArrayList needClearSortDcName = new ArrayList(allDataContainerName);
          needClearSortDcName.removeAll(alreadySortDcName);

          if (needClearSortDcName.isEmpty()) continue;
          for (Iterator it = needClearSortDcName.iterator(); it.hasNext(); ) {
            JetObject dcObject = rs.nameToObject((String)it.next());
            if ((dcObject == null) || (!(dcObject instanceof JetRptDataContainer)))
              continue;
            beforeSave((JetRptDataContainer)dcObject, null);
          }

        }

      }

    }

    // Filter-control selections are copied on every save, whatever the flags. All views share the
    // same report object, so the last view's values are the ones saved.
    String[] rptNameArr = rptSetEngine.getReportNames();
    for (int i = 0; i < rptNameArr.length; i++) {
      JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNameArr[i]);

      String[] rptViewNames = rptEngine.getViewNames();

      for (int j = 0; j < rptViewNames.length; j++) {
        ReportViewCenter rptViewCenter = rptEngine.getReportCenter().getReportViewCenter(rptViewNames[j]);

        List filterCtrlList = new ArrayList();
        JetRptReport rpt = rptEngine.getReport();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rpt, JetRptFilterControl.class, filterCtrlList);
        // This continues with the next view, not the next report.
        if ((filterCtrlList == null) || (filterCtrlList.isEmpty())) continue;
        for (int k = 0; k < filterCtrlList.size(); k++) {
          JetRptFilterControl control = (JetRptFilterControl)filterCtrlList.get(k);

          List ctrlValue = rptViewCenter.getFilterCtrlValue(control);
          // An empty or missing value list is stored as null rather than an empty array.
          String[] selectValues = (ctrlValue == null) || (ctrlValue.isEmpty()) ? null : (String[])ctrlValue.toArray(new String[0]);

          control.setCurrentSelects(selectValues);
        }

      }

    }

    // A ".clx" file is self-contained. Deep copies of the report set and universe are saved, with
    // images embedded into the copy and the universe bound to it. The live rs stays unchanged.
    // clearMem runs in finally, so the copy is released even when the write fails.
    if (fileName.endsWith(".clx")) {
      JetRptReportSet set = (JetRptReportSet)rs.deepDupWithName();
      JetUUniverse universe = (JetUUniverse)rptSetEngine.getUniverse().deepDupWithName();

      if (JRLog.isTrace(6)) {
        JRLog.trace(6, "save self contain, universe: " + universe);
      }

      ObjectLogicFactory.getReportSetLogic().setImageEmbeded(set, rptSetEngine.getUniverse().getFilePath());

      set.setBoundUniverse(universe);
      try {
        set.beforeSave();
        ReportLoader.save(set, set.getInstName(), fileName);
      } catch (WriteFailureException e) {
        throw new JRScheduleException(e);
      } finally {
        set.clearMem();
      }
    } else {
      try {
        // Any other extension saves the live report set in place.
        rs.beforeSave();
        ReportLoader.save(rs, rs.getInstName(), fileName);
      } catch (WriteFailureException e) {
        throw new JRScheduleException(e);
      }
    }

    // These are updated only after a successful write. WriteFailureException leaves before
    // reaching them.
    rs.setFullFileName(fileName);

    engine.setReportName(fileName);
  }

  // Replaces the data container's current sort container with the given one, or just removes it when null.
  private JetRptSortContainer beforeSave(JetRptDataContainer container, JetRptSortContainer sortContainer)
  {
    // Only the first sort-container child is looked at and removed. Any further ones stay.
    JetRptSortContainer sc = blColumnName(container);
    if (sc != null) {
      booleanValue(container);
    }

    if (sortContainer == null)
      return null;
    return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().add(container, sortContainer);
  }

  /**
   * Returns the first child that is a JetRptSortContainer. Returns null when there are no children
   * or none match.
   */
  private JetRptSortContainer blColumnName(JetRptDataContainer container)
  {
    Vector children = container.getChildren();
    for (int i = 0; (children != null) && (i < children.size()); i++) {
      Object one = children.elementAt(i);
      if (one instanceof JetRptSortContainer) {
        return (JetRptSortContainer)one;
      }
    }
    return null;
  }

  /**
   * Removes the first JetRptSortContainer child and returns what remove returns. Returns null when
   * none is found.
   */
  private JetRptSortContainer booleanValue(JetRptDataContainer container) {
    Vector children = container.getChildren();
    for (int i = 0; (children != null) && (i < children.size()); i++) {
      Object one = children.elementAt(i);
      if (one instanceof JetRptSortContainer) {
        return (JetRptSortContainer)ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)one);
      }
    }
    return null;
  }

  /**
   * Saves the live universe under the given name. The engine's catalog name changes only if the
   * write succeeds.
   */
  public void saveCatalogAs(String rptSetId, String catalogFileName)
    throws JRScheduleException
  {
    JREngine engine = (JREngine)this.NAME_TYPE_DETAILINFO.get(rptSetId);
    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 86017, new String[] { rptSetId }, e);
      throw e;
    }
    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    JetUUniverse universe = rptSetEngine.getUniverse();
    try {
      ReportLoader.save(universe, universe.getInstName(), catalogFileName);
    } catch (WriteFailureException e) {
      throw new JRScheduleException(e);
    }

    engine.setCatName(catalogFileName);
  }

  /**
   * Returns the upper-cased resource names of the formulas and fields of the object's data set
   * whose SQL type is among the property's matching types. Formulas are listed before fields, and
   * duplicates are kept.
   */
  public String[] getChangeByResourceNames(String rptSetId, String rptName, String rptViewId, String dcObjectName, String propertyName)
    throws JRScheduleException
  {
    JREngine engine = (JREngine)this.NAME_TYPE_DETAILINFO.get(rptSetId);
    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 86017, new String[] { rptSetId }, e);
      throw e;
    }

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptName);
    if (rptEngine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250002, new String[] { rptName }, null);
      JRLog.error(2, 86018, new String[] { rptName }, e);
      throw e;
    }

    String activeViewName = rptEngine.getReport().getCurViewName();

    ReportViewCenter viewCenter = rptEngine.getReportCenter().getReportViewCenter(activeViewName).getRptViewEngine(rptViewId).getReportViewCenter();

    JetRptObject dco = (JetRptObject)viewCenter.getReportView().nameToObject(dcObjectName);

    DataSet set = ReportTools.getDataSet(dco);

    DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
    // For control type 0 the data set comes from the object's parent instead of the object itself.
    if (dataContainerLogic.getDataControlType(dco, propertyName) == 0)
    {
      JetRptObject crossing = (JetRptObject)dco.getParent();
      set = ReportTools.getDataSet(crossing);
    }

    // null, not an empty array, means no data set could be found.
    if (set == null) {
      return null;
    }

    JReportEngine jRptEngine = viewCenter.getReportViewEngine();
    String dataSource = set.getDataSourceName();
    String queryName = set.getQueryName();

    JetProperty property = dco.nameToProperty(propertyName);
    if (property == null) {
      throw new JRSInvalidParameterException(250021, new String[] { propertyName }, null);
    }

    int[] types = property.getMatchingSqlType();

    JetUUniverse universe = rptSetEngine.getUniverse();
    Vector formulas = universe.getDatabase(dataSource).getAllFomulasValidToQuery(queryName);

    Vector fields = universe.getQueriableByResourceName(dataSource, queryName).getFields();

    Vector catItems = new Vector();
    if ((formulas != null) && (formulas.size() > 0)) {
      catItems.addAll(formulas);
    }
    if ((fields != null) && (fields.size() > 0)) {
      catItems.addAll(fields);
    }

    Vector ret = new Vector();
    for (int i = 0; (catItems != null) && (i < catItems.size()); i++) {
      Object obj = catItems.elementAt(i);
      // Anything that is neither a formula nor a DB field keeps type 0. It then matches only if
      // the property accepts type 0.
      int sqlType = 0;
      if (obj instanceof JetUFormula) {
        JetUFormula formula = (JetUFormula)obj;

        // Formulas are dropped when any summary they reference is invalid for this object, or when
        // they have no column description.
        if (!(cacheReportView(jRptEngine, dco, universe, dataSource, queryName, formula)))
          continue;
        sqlType = formula.getColDesc().getSqlType();
      } else if (obj instanceof JetUDBField) {
        sqlType = ((JetUDBField)obj).getSqlType();
      }

      boolean bRet = false;
      for (int j = 0; j < types.length; j++) {
        if (types[j] != sqlType)
          continue;
        bRet = true;
        break;
      }

      if (!(bRet)) continue;
      // Summaries additionally need every group-by name to be valid for the object.
      if (obj instanceof JetUSummary) {
        if (canRedo(jRptEngine, (JetUSummary)obj, dco))
          ret.addElement(((JetUResourceEntity)obj).getResourceName().toUpperCase());
      }
      else {
        ret.addElement(((JetUResourceEntity)obj).getResourceName().toUpperCase());
      }
    }

    return (String[])ret.toArray(new String[0]);
  }

  // A formula is usable only if every summary it references is valid for the object and it has a column description.
  private boolean cacheReportView(JReportEngine engine, JetRptObject dco, JetUUniverse universe, String dataSource, String queryName, JetUFormula formula)
  {
    Vector summaries = new Vector();
    canUndo(universe, dataSource, queryName, formula, summaries);
    boolean bRet = true;
    for (int i = 0; i < summaries.size(); i++) {
      JetUSummary summary = (JetUSummary)summaries.elementAt(i);
      if (!(canRedo(engine, summary, dco))) {
        bRet = false;
        break;
      }
    }
    if (!(bRet)) {
      return false;
    }
    if (formula.getColDesc() == null) {
      JRLog.error(3, "DbColDesc of formula " + formula + " is null.");
      return false;
    }
    return true;
  }

  /**
   * A summary with no group-by entries is rejected and logged. Otherwise every group-by name,
   * upper-cased, must pass the engine's break-name check.
   */
  private boolean canRedo(JReportEngine jRptEngine, JetUSummary summary, JetRptObject chartObject)
  {
    Vector groupByVector = summary.getGroupByVector();
    if ((groupByVector == null) || (groupByVector.size() == 0)) {
      JRLog.error(3, "group by vector of " + summary + " does not exist");
      return false;
    }
    boolean bValid = true;

    for (int p = 0; p < (groupByVector.size()); p++) {
      if (!(jRptEngine.checkBreakNameValidationInTemplate(chartObject, groupByVector.elementAt(p).toString().toUpperCase()))) {
        bValid = false;
        break;
      }
    }

    return bValid;
  }

  // Collects the summaries referenced by the formula, following nested formulas.
  private void canUndo(JetUUniverse universe, String dataSource, String queryName, JetUFormula formula, Vector summaries)
  {
    // Names that don't resolve in the universe are skipped. A summary is added at most once.
    // Referenced formulas are walked recursively, so summaries used only indirectly are collected
    // too.
    Vector refrerencedFormulas = formula.getFormulaInfo().refFormula;
    for (int p = 0; (refrerencedFormulas != null) && (p < refrerencedFormulas.size()); p++) {
      String refrerencedFormulaName = (String)refrerencedFormulas.elementAt(p);
      JetUResourceEntity resourceEntity = universe.getResourceByName(dataSource, queryName, refrerencedFormulaName);
      if (resourceEntity == null)
      {
        continue;
      }
      if ((resourceEntity instanceof JetUSummary) && (!(summaries.contains(resourceEntity)))) {
        summaries.add((JetUSummary)resourceEntity);
      }
      else if (resourceEntity instanceof JetUFormula)
        canUndo(universe, dataSource, queryName, (JetUFormula)resourceEntity, summaries);
    }
  }

  public String[] getDetailReportDataSourceNames(String rptSetId, String rptName, String sourceField, String masterDirPath)
    throws JRScheduleException
  {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "DesignService.getDetailReportDataSourceNames()..., fieldName = " + sourceField);
    }

    JREngine engine = (JREngine)this.NAME_TYPE_DETAILINFO.get(rptSetId);

    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 86017, new String[] { rptSetId }, e);
      throw e;
    }

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();

    JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptName);
    if (rptEngine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250002, new String[] { rptName }, null);
      JRLog.error(2, 86018, new String[] { rptName }, e);
      throw e;
    }

    String activeViewName = rptEngine.getReport().getCurViewName();
    JetRptField hyperlinkField = (JetRptField)rptEngine.getReportCenter().getReportViewCenter(activeViewName).getReportView().nameToObject(sourceField);

    MasterDetailInfo mdinfo = null;
    try {
      mdinfo = new MasterDetailInfo(hyperlinkField);
    }
    catch (JRScheduleException e) {
      throw e;
    }

    JetRptReportSet set = null;
    // masterDirPath must not be null. A trailing separator is appended only when it is missing,
    // e.g. "/rpt" becomes "/rpt/", while "/rpt/" is kept as is.
    masterDirPath = (masterDirPath.endsWith(File.separator)) ? masterDirPath : masterDirPath + File.separator;

    String[] ret = null;
    try {
      // The detail report set is loaded from the master's directory under the name recorded in the
      // hyperlink field's master/detail info.
      set = ReportTools.loadReportSet(masterDirPath + mdinfo.getDetailRptSetName(), "", false, null);
    } catch (ReadFailureException rf) {
      throw new JRScheduleException(rf);
    }

    // Returns the distinct data source names in first-seen order. The result is null, not empty,
    // when the set has no data sets.
    String[] ids = set.getDataSetIds();
    if ((ids != null) && (ids.length > 0)) {
      Vector tempDS = new Vector();
      for (int i = 0; i < ids.length; i++) {
        String dataSourceName = set.getDataSet(ids[i]).getDataSourceName();
        if (!(tempDS.contains(dataSourceName))) {
          tempDS.addElement(dataSourceName);
        }
      }
      ret = (String[])tempDS.toArray(new String[0]);
    }
    set.clearMem();

    return ret;
  }

  public String[] getUsedDataSets(String rptSetId, String rptName, String formula)
    throws JRScheduleException
  {
    ReportViewCenter viewCenter = charAt(rptSetId, rptName);
    ReportViewCenter checkedCenter = checkOnTheFlyFormulaGrammar(viewCenter, formula);
    Vector usedDataSet = checkedCenter.getUsedDataSet();
    return (String[])usedDataSet.toArray(new String[0]);
  }

  public String[] getRelevantReports(String rptSetId, String[] usedDataSet)
    throws JRScheduleException
  {
    JREngine engine = (JREngine)this.NAME_TYPE_DETAILINFO.get(rptSetId);
    if (engine == null) {
      JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
      JRLog.error(2, 86017, new String[] { rptSetId }, e);
      throw e;
    }

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    String[] rptNames = rptSetEngine.getReportNames();

    // Only each report's current view is checked. A report is added once, at its first matching
    // data set.
    Vector ret = new Vector();
    for (int i = 0; i < rptNames.length; i++) {
      JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNames[i]);

      String activeViewName = rptEngine.getReport().getCurViewName();
      ReportViewCenter viewCenter = rptEngine.getReportCenter().getReportViewCenter(activeViewName);
      Vector originUsedDataSets = viewCenter.getUsedDataSet();
      for (int j = 0; j < usedDataSet.length; j++) {
        if (originUsedDataSets.contains(usedDataSet[j])) {
          ret.addElement(rptNames[i]);
          break;
        }
      }
    }

    return (String[])ret.toArray(new String[0]);
  }

  public ReportRst refreshReport(String rptSetId, String rptName)
    throws JRScheduleException
  {
    return null;
  }
}
