/*
 * Works out which report objects on-screen filter controls and parameter controls act on, and
 * converts filter controls to and from FilterControlInfo. It also attaches a default popup action
 * to parameter controls and finds parameter forms in a report body. A filter's entries become a
 * deduplicated list of QueryKeyInfoImpl keys. Candidate data containers are then found in one of
 * two ways: through the data sets of the owning report set and the objects that reference them, or
 * by walking the report body tree. A Hashtable keyed by DataSet caches each data set's match
 * result, so each data set is compared once per walk. Containers that inherit data take the result
 * of their enclosing container.
 */
package jet.reportLogic.objectLogic;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSliderCtrl;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.util.QueryKeyInfo;
import jet.util.QueryKeyInfoComparator;

class ControlObjectLogicImpl extends AbstractObjectLogicImpl implements ControlObjectLogic
{
    /**
     * True only when the parameter can be found through the universe by its data source name and
     * resource name, has no static value list, has an empty or null column, and has the type
     * string exactly "Boolean". A null universe or an unknown data source yields false rather than
     * an exception.
     */
    private boolean isPlainBooleanParameter(JetUUniverse currUniverse, JetRptRefParameterField param)
    {
        String dataSourceName = param.getDataSourceName();
        String parameterName = param.param.get();
        JetUDatabase database = (currUniverse == null)		        ? null :
                                currUniverse.getDatabase(dataSourceName);
        JetUParameter jparam  = (database == null)                  ? null :
                                database.getParameterByResourceName(parameterName);

        return  (jparam != null)                                && /* Parameter existed */
                (jparam.getValues() == null ||
                 jparam.getValues().size() == 0)                && /* No static list of values */
                (jparam.column.get() == null ||
                 jparam.column.get().length() == 0)             && /* No query defined as list of values */
                jparam.getType().equals("Boolean");                /* Parameter is ONLY Boolean Type */
    }

    /**
     * Uses the universe returned by JetUUniverse.GetCurrentUniverse(), so the result depends on
     * whichever universe is current at call time.
     */
    public boolean appliedParamCtrlDefAction(JetRptRefParameterField param)
    {
        return appliedParamCtrlDefAction(param, JetUUniverse.GetCurrentUniverse());
    }

    /**
     * Only a control whose current renderer reports render type 15 is touched. Any other control,
     * or one with no renderer, returns false and is left unchanged. Otherwise the result is
     * whatever addEventActionToCurrentRenderer reports.
     */
    public boolean appliedParamCtrlDefAction(JetRptRefParameterField param, JetUUniverse currUniverse)
    {
        if (param.getCurrentUsedRenderer()==null || 
            param.getCurrentUsedRenderer().getRenderType()!=15)
            return false;

        boolean applied = false;

        EventActionLogic actionLogic = ObjectLogicFactory.getEventActionLogic();
        ModeRendererLogic rendererLogic = ObjectLogicFactory.getModeRendererLogic();

        // The argument pairs a constant expression holding the parameter's display name with an
        // object expression that refers to this control itself.
        CusBatchSetParameterActionParam actionParam =
            actionLogic.createCustomSetParamActParam(actionLogic.createConstArgExp(param.param.getDispName()),
                                                     actionLogic.createJRObjArgExp(param));

        // The set-parameter argument is wrapped in a single custom atomic action whose label is
        // the constant "Other in report...". That action is then wrapped in one RptAction.
        CustomAtomicAction action =
            actionLogic.createCustomAction(3,
                                           "", 
                                           actionLogic.createConstArgExp("Other in report..."),
                                           1, null, null,
                                           new CustomActionParam[]{actionParam});
        action.setFunctionName("*Parameter");

        RptAction popupAction = actionLogic.createAction(new CustomAtomicAction[]{action});
        // A plain Boolean parameter registers the popup under event 17 and every other parameter
        // under event 16. Both calls pass an empty int array.
        if (isPlainBooleanParameter(currUniverse, param))
            applied =
                rendererLogic.addEventActionToCurrentRenderer(param, 17, new int[0], popupAction);
        else
            applied =
                rendererLogic.addEventActionToCurrentRenderer(param, 16, new int[0], popupAction);

        return applied;
    }

    /**
     * Returns false only when the control sits in a paragraph whose parent is a parameter form
     * with isTargetOthers() true. For example, param → paragraph → form(targetOthers) gives false,
     * while param → paragraph → body gives true. A control with no parent throws
     * IllegalArgumentException.
     */
    public boolean isParamCtrlFromCurrent(JetRptRefParameterField param)
    {
        JetContainable pr = param.getParent();
        if (pr == null)
            throw new IllegalArgumentException("No Parent");

        if (pr instanceof JetRptParagraph)
        {
            JetContainable prPr = ((JetRptParagraph)pr).getParent();

            if (prPr instanceof JetRptParamForm)
                return !((JetRptParamForm)prPr).isTargetOthers();
            else return true;
        }
        else return true;
    }

    /**
     * Forms are returned in depth-first child order starting at the report body. The capacity of
     * 10 only sizes the Vector.
     */
    public List getAllParameterForms(IReport ir)
    {
        Vector forms = new Vector(10);

        collectParameterForms(ir.getIRptBody(), forms);

        return forms;
    }

    /**
     * Recursion stops at a parameter form, so a form nested inside another form is never
     * collected. Every child is cast to JetObject, so a child of another type would throw
     * ClassCastException.
     */
    private void collectParameterForms(JetContainable con, List forms)
    {
        Vector children = con.getChildren();
        Iterator itr    = children.iterator();
        while (itr.hasNext())
        {
            JetObject ct = (JetObject)itr.next();
            // 262184 is the object type of a parameter form
            if ((ct instanceof JRObjectTemplate) &&
                (((JRObjectTemplate)ct).getObjectType() == 262184))
            {
                JetRptParamForm form = (JetRptParamForm)ct;
                forms.add(form);
            }
            else if (ct instanceof JetContainable)
            {
                collectParameterForms((JetContainable)ct, forms);
            }//#end else-if
        }//next ct
    }//end : collectParameterForms

    /**
     * Builds a new control whose class is chosen by info.isSlider(). It then copies the
     * properties, filter entries, special function, custom values and apply-to targets from the
     * info.
     */
    public OnScreenFilter createOnScreenFilter(FilterControlInfo info)
    {
        JetRptFilterControl control = null;
        if (info.isSlider())
        {
            control = new JetRptSliderCtrl();
            // Both branches mark the control editable before the info's properties are filled in,
            // so fillPropertiesToObject runs on an editable control.
            control.setEditable();

            JetRptSliderCtrl slider = (JetRptSliderCtrl)control;

            slider.setSliderType(info.getSliderType());
        }
        else
        {
            control = new JetRptFilterControl();
            control.setEditable();
        }

        fillPropertiesToObject(info, control);

        List OSFEntries = info.getOSFEntryList();

        control.setFilterEntries(OSFEntries);

        control.setSpecialFunction(info.getSpecialFunction());

        // With custom values disabled, an empty Vector is stored instead of the info's list, so
        // the control holds no custom values in that case.
        if (info.isEnableCusomizedValue())
            control.setCustomValue(true, info.getCustomizedValueList());
        else control.setCustomValue(false, new Vector(0));

        // setApplyToAll is only ever called with true here. When the filter is not apply-to-all,
        // each identifier from info.getIdentifies() is added with its own list of instance names.
        if (info.isApplyToAll()) control.setApplyToAll(true);
        else
        {
            Iterator it    = info.getIdentifies().iterator();
            while (it.hasNext())
            {
                String instCls = (String)it.next();

                control.addApplyToInstName(instCls, info.getApplyToInstNames(instCls));
            }//end while
        }

        return control;
    }//end : createOnScreenFilter method.

    /**
     * Updates an existing control in place; its class is never changed. When the info reports a
     * slider, the control is cast to JetRptSliderCtrl, so that path needs a control created as a
     * slider.
     */
    public void formatOnScreenFilter(OnScreenFilter osf, FilterControlInfo info)
    {
        JetRptFilterControl control = (JetRptFilterControl)osf;

        fillPropertiesToObject(info, control);

        if (info.isSlider())
        {
            JetRptSliderCtrl slider = (JetRptSliderCtrl)control;

            slider.setSliderType(info.getSliderType());
        }

        control.setFilterEntries(info.getOSFEntryList());

        control.setSpecialFunction(info.getSpecialFunction());

        // Unlike createOnScreenFilter, the info's custom value list is passed whether or not
        // custom values are enabled.
        control.setCustomValue(info.isEnableCusomizedValue(), info.getCustomizedValueList());
        {//clear apply-to list
            // The identifiers are copied into a new Vector before deletion, so delApplyToInstName
            // never changes the collection being iterated.
            List keys = new Vector(control.getAllIdentifies());
            Iterator it = keys.iterator();
            while (it.hasNext()) control.delApplyToInstName((String)it.next());
            keys.clear(); keys = null;
        }

        if (info.isApplyToAll()) control.setApplyToAll(true);
        else
        {
            // False is set explicitly because the existing control may have been apply-to-all
            // before this update.
            control.setApplyToAll(false);
            Iterator it    = info.getIdentifies().iterator();
            while (it.hasNext())
            {
                String instCls = (String)it.next();

                control.addApplyToInstName(instCls, info.getApplyToInstNames(instCls));
            }//end while
        }//end if.
    }

    /**
     * The reverse of createOnScreenFilter. The slider flag comes from the control's runtime class,
     * and per-identifier instance names are copied only when the control is not apply-to-all.
     */
    public FilterControlInfo getOnScreenFilterInfo(OnScreenFilter osf)
    {
        JetRptFilterControl ctrl = (JetRptFilterControl)osf;
        FilterControlInfo    info = new FilterControlInfo((ctrl instanceof JetRptSliderCtrl), ctrl.getFilterEntries());

        fillPropertiesToInfo(info, ctrl.getProperties());

        info.setSpecialFunction(ctrl.getSpecialFunction());

        info.enableCustomizedValue(ctrl.isUseCustomValue(), ctrl.getCustomValueList());

        if (ctrl.isApplyToAllDataContainer()) info.setApplyToAll(true);
        else
        {
            Iterator it    = ctrl.getAllIdentifies().iterator();
            while (it.hasNext())
            {
                String instCls = (String)it.next();

                info.appendApplyTo(instCls, ctrl.getApplyToInstNames(instCls));
            }//end while
        }//end if.

        return info;
    }

    public List getOnScreenFilterCanApplyTo(OnScreenFilter osf, IReport base)
    {
        return getOnScreenFilterCanApplyTo("~@IDCURRENT@~", osf,
                                           "~@IDCURRENT@~", base, null);
    }

    public List getOSFEntryCanApplyTo(OnScreenFilter.OSFEntry osfen, IReport base)
    {
        return getOSFEntryCanApplyTo("~@IDCURRENT@~", osfen,
                                     "~@IDCURRENT@~", base, null);
    }

    /**
     * Return the data containers of the report whose data set matches the entry
     * @param baseId String
     * @param osfen OnScreenFilter.OSFEntry
     * @param currentId String
     * @param base IReport
     * @param idComp QueryKeyInfoComparator
     * @return List
     */
    public List getOSFEntryCanApplyTo(String baseId, OnScreenFilter.OSFEntry osfen,
                                      String currentId, IReport base,
                                      QueryKeyInfoComparator idComp)
    {
        // A single-element key list built from this entry's catalog, data source and query name.
        // It goes through the same container search as a whole filter.
        Vector    DsList = new Vector(1);
        DsList.add(new QueryKeyInfoImpl(baseId, osfen.getCatalogName(),
                                        osfen.getDataSourceName(), osfen.getQueryName()));
        return getApplicableContainers(DsList, currentId, base, idComp);
    }

    /**
     * Return the data containers of the report whose data set matches one of the filter entries
     * @param baseId String
     * @param osf OnScreenFilter
     * @param currentId String
     * @param base IReport
     * @param idComp QueryKeyInfoComparator
     * @return List
     */
    public List getOnScreenFilterCanApplyTo(String baseId, OnScreenFilter osf,
                                            String currentId, IReport base,
                                            QueryKeyInfoComparator idComp)
    {
        // Duplicate entries are removed by collectQueryKeys before the search, so each distinct
        // query is compared only once per container.
        return getApplicableContainers(collectQueryKeys(baseId, osf.getFilterEntries()),
                                  currentId, base, idComp);
    }

    /**
     * Keys are deduplicated on "catalog|dataSource|query" while keeping first-seen order. For
     * example, entries (C,DS1,Q1), (C,DS1,Q1), (C,DS1,Q2) give two keys. The catalog is part of
     * this string but is ignored by the default comparator. A null catalog, data source or query
     * name makes concat throw NullPointerException.
     */
    private List collectQueryKeys(String baseId, List osfEntries)
    {
        List   Fes = new Vector(osfEntries.size());
        Set       ckFilter = new HashSet();
        Iterator       itr = osfEntries.iterator();
        while (itr.hasNext())
        {
            OnScreenFilter.OSFEntry ent = (OnScreenFilter.OSFEntry)itr.next();

            String catalog = ent.getCatalogName();
            String dsName  = ent.getDataSourceName();
            String queName = ent.getQueryName();

            String georeg = catalog.concat("|")
                                   .concat(dsName)
                                   .concat("|")
                                   .concat(queName);
            if (ckFilter.contains(georeg)) continue;
            ckFilter.add(georeg);
            Fes.add(new QueryKeyInfoImpl(baseId, catalog, dsName, queName));
        }//next osfEntry.
        ckFilter.clear(); ckFilter = null;
        
        return Fes;
    }//end : collectQueryKeys method

    /**
     * param DsList is a list and element is a row of type QueryKeyInfo
     * @param DsList List
     * @param currentId String
     * @param base IReport
     * @param idComp QueryKeyInfoComparator
     * @return List
     */
    private List getApplicableContainers(List DsList, String currentId,
                                    IReport base, QueryKeyInfoComparator idComp)
    {
        // The default comparator matches on data source name and query name only.
        if (idComp == null) idComp = new DefaultQueryKeyInfoComparator();

        // A report that belongs to a report set is searched through the set's data sets and their
        // referencing objects. A report with no set, and any other IReport, is searched by walking
        // its body tree.
        if (base instanceof JetRptReport)
        {
            JetRptReportSet rs = ((JetRptReport)base).getReportset();
            if (rs == null) return getContainersInBody(DsList, currentId, base, idComp);

            // The array is copied into a Vector so it can be passed as the Iterable parameter of
            // getContainersOfDataSets.
            DataSet[] DsUse = rs.getAllDataSet();
            List      dsUse = new Vector(DsUse.length);

            DataSet[] dsUserr = DsUse;
            for (int i = 0; i < dsUserr.length; i++)
                dsUse.add(dsUserr[i]);

            return getContainersOfDataSets(DsList, dsUse, currentId, base, idComp);
        }
        else return getContainersInBody(DsList, currentId, base, idComp);
    }

    /**
     * param DsList is a list and element is a row of type QueryKeyInfo
     * @param DsList List
     * @param currentId String
     * @param base IReport
     * @param idComp QueryKeyInfoComparator
     * @return List
     */
    private List getContainersInBody(List DsList, String currentId,
                                    IReport base, QueryKeyInfoComparator idComp)
    {
        // The body's own data set is tested first. Its result becomes the inherited flag for
        // top-level containers, and stays false when the body has no data set or is not a
        // JetRptReportBody.
        List       res    = new Vector();
        IRptBody   body   = base.getIRptBody();

        Hashtable  column = new Hashtable();
        if (body instanceof JetRptReportBody)
        {
            JetRptReportBody rpb = (JetRptReportBody)body;

            boolean added = false;
            DataSet  used  = (DataSet)rpb.dataSet.getObject();
            if (used != null)
            {
                added = containsQueryKey(DsList, new QueryKeyInfoImpl(currentId, used.getCatalogName(),
                                                            used.getDataSourceName(), used.getQueryName()), idComp);
                // The result is cached under the DataSet object, so later containers bound to the
                // same data set reuse it in isContainerDataSetListed instead of comparing again.
                column.put(used, added);
            }

            collectContainers(rpb, res, DsList, currentId, idComp, added, column);
        }
        else collectContainers(body, res, DsList, currentId, idComp, false, column);

        column.clear(); column = null; body = null;
        return res;
    }

    /**
     * dsListInColumn carries the match result of the nearest enclosing data container. Sections
     * and new tables are added when they match and are searched deeper with their own result.
     * Charts, cross tabs and maps are added when they match but are not searched. Other data
     * containers and plain containers are searched with the parent's flag unchanged. Children that
     * are not JetContainable are skipped.
     */
    private void collectContainers(JetContainable cont, List res, List DsList, String currentId,
                               QueryKeyInfoComparator idComp,
                               boolean dsListInColumn, Hashtable column)
    {
        Iterator  itr = cont.getChildren().iterator();
        while (itr.hasNext())
        {
            JetObject ct = (JetObject)itr.next();
            if (!(ct instanceof JetContainable)) continue;

            if (ct instanceof JetRptDataContainer)
            {
                JetRptDataContainer dc = (JetRptDataContainer)ct;

                if ((dc instanceof JetRptSectionObject)              ||
                    (dc instanceof JetRptNewTable))
                {
                    // Passing found as the inherited flag means children of a matching section
                    // that inherit data are added too, while those of a non-matching section are
                    // not.
                    boolean found = isContainerDataSetListed(dc, dsListInColumn, DsList, currentId, idComp, column);
                    if (found) res.add(dc);

                    collectContainers(dc, res, DsList, currentId, idComp, found, column);
                }
                else if ((dc instanceof JetRptChartPlatform) ||
                         (dc instanceof JetRptCTCrossTab)    ||
                         (dc instanceof JetRptGMap))
                {
                    boolean found = isContainerDataSetListed(dc, dsListInColumn, DsList, currentId, idComp, column);
                    if (found) res.add(dc);
                }
                else collectContainers(dc, res, DsList, currentId, idComp, dsListInColumn, column);
            }
            else collectContainers((JetContainable)ct, res, DsList, currentId, idComp, dsListInColumn, column);
        }//next ct.
    }//end : collectContainers

    /**
     * A container that does not inherit is judged by its own data set, using the shared cache. One
     * with no data set gives false. An inheriting container simply returns the flag passed in from
     * its parent. For example, two tables bound to the same DataSet: the first calls
     * containsQueryKey and stores Boolean.TRUE or FALSE, and the second reads that stored value.
     */
    private boolean isContainerDataSetListed(JetRptDataContainer dc,
                                              boolean dsListInColumn, List DsList, 
                                              String currentId, QueryKeyInfoComparator idComp, 
                                              Map column)
    {
        boolean added    = false;
        boolean inherits = dc.dataInherit.booleanValue();
        if (!inherits)
        {
            Object o = dc.dataSet.getObject();
            if (o != null)
            {
                DataSet used = (DataSet)o;
                Boolean b   = (Boolean)column.get(used);
                if (b == null)
                {
                    added = containsQueryKey(DsList, new QueryKeyInfoImpl(currentId, used.getCatalogName(),
                                                                used.getDataSourceName(), used.getQueryName()), idComp);
                    column.put(used, Boolean.valueOf(added));
                }
                else added = b.booleanValue();
            }//end_if : o!=null
        }//end if.
        else added = dsListInColumn;
        return added;
    }//end : isContainerDataSetListed

    /**
     * @param DsList List and its element is type of QueryKeyInfo
     * @param DsUse Iterable and its element is type of DataSet
     * @param currentId String
     * @param base IReport
     * @param idComp QueryKeyInfoComparator
     * @return List
     */
    private List getContainersOfDataSets(List DsList, Iterable DsUse, String currentId,
                              IReport base, QueryKeyInfoComparator idComp)
    {
        // For each data set that matches a key, looks at the objects that reference it. A data
        // container is kept only if it belongs to base and does not inherit data. Inheriting
        // containers are reached through collectInheritingContainers instead. Each matching data
        // set is cast to JetRptDataSet.
        List       instIds   = new Vector();

        Iterator  dsUseitr = DsUse.iterator();
        while (dsUseitr.hasNext())
        {
            DataSet dfd = (DataSet)dsUseitr.next();

            if (!containsQueryKey(DsList, new QueryKeyInfoImpl(currentId, dfd.getCatalogName(),
                                                     dfd.getDataSourceName(), dfd.getQueryName()), idComp)) continue;

            List  references = ((JetRptDataSet)dfd).getRefObjects();

            if ((references == null) || (references.size() == 0)) continue;

            Iterator    itr   = references.listIterator();
            while (itr.hasNext())
            {
                JetObject inst = (JetObject)itr.next();

              if (!(inst instanceof JetRptDataContainer)) continue;
              JetRptDataContainer dc = (JetRptDataContainer)inst;

              IReport ir = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(dc);
              // The check uses reference identity, so containers in other reports that reference
              // the same data set are excluded.
              if ((ir != base) ||
                  dc.dataInherit.booleanValue()) continue;

              // Uses the same kind split as collectContainers: sections and new tables are kept
              // and searched for inheriting children, charts, cross tabs and maps are kept alone,
              // and any other data container is only searched.
              if ((dc instanceof JetRptSectionObject)             ||
                  (dc instanceof JetRptNewTable))
              {
                  instIds.add(dc);
                  collectInheritingContainers(dc, instIds);
              }
              else if ((dc instanceof JetRptChartPlatform) ||
                       (dc instanceof JetRptCTCrossTab)    ||
                       (dc instanceof JetRptGMap))
                  instIds.add(dc);
              else collectInheritingContainers(dc, instIds);
            }//#end while-itr
        }//#end while-dsUseitr

        return instIds;
    }//end : getContainersOfDataSets

    /**
     * Examines only children that are JetRptDataContainer, so plain containers and their subtrees
     * are not searched. By Java's dangling-else rule, the else belongs to the inner if. As a
     * result, a child that inherits but is not one of the five kinds is searched without being
     * added. Children that do not inherit are skipped together with their subtrees.
     */
    private void collectInheritingContainers(JetRptDataContainer dc, List instIds)
    {

        Iterator inst = dc.getChildren().iterator();
        while (inst.hasNext())
        {
            JetObject obj = (JetObject)inst.next();
            if (!(obj instanceof JetRptDataContainer)) continue;

            if (((JetRptDataContainer)obj).dataInherit.booleanValue())
              if ((obj instanceof JetRptSectionObject)           ||
                  (obj instanceof JetRptNewTable)                ||
                  (obj instanceof JetRptChartPlatform)           ||
                  (obj instanceof JetRptCTCrossTab)              ||
                  (obj instanceof JetRptGMap))
              {
                  instIds.add((JetRptDataContainer)obj);
                  // Among the kinds that are added, only sections and new tables are searched
                  // further. Charts, cross tabs and maps are treated as leaves.
                  if ((obj instanceof JetRptSectionObject)        ||
                      (obj instanceof JetRptNewTable))
                    collectInheritingContainers((JetRptDataContainer)obj, instIds);
              }
              else collectInheritingContainers((JetRptDataContainer)obj , instIds);

        }//#end while-inst
    }//end: collectInheritingContainers(JetRptDataContainer dc) method.

    /**
     * @param DsList List and its element is type of QueryKeyInfo
     * @param dSet QueryKeyInfo
     * @param idComp QueryKeyInfoComparator
     * @return boolean
     */
    private boolean containsQueryKey(List DsList, QueryKeyInfo dSet,
                           QueryKeyInfoComparator idComp)
    {
        boolean res = false;
        Iterator ptitr = DsList.iterator();
        while (ptitr.hasNext())
        {
            QueryKeyInfo wait = (QueryKeyInfo)ptitr.next();
            boolean result = idComp.isEquals(wait, dSet);
            if (result)
            {
                res = true;
                break;
            }//end if.
        }//end while-ptitr
        return res;
    }//end : containsQueryKey boolean method.

    /**
     * return a list and every element is type of JetRptDataContainer
     * @param osfc OnScreenFilter
     * @param base IReport
     * @param apply boolean
     * @return List
     */
    public List getOnScreenFilterAppliedTo(OnScreenFilter osfc, IReport base,
                                           boolean apply)
    {
        return getAppliedContainers("~@IDCURRENT@~", osfc,
                      "~@IDCURRENT@~", base, apply, new DefaultQueryKeyInfoComparator());
    }

    /**
     * @param baseId String
     * @param osfc OnScreenFilter
     * @param appliedInst Map
     * @param idComp QueryKeyInfoComparator
     * @return Map: every value is a list, and its element is type of JetRptDataContainer
     */
    public Map getOnScreenFilterAppliedTo(String baseId, OnScreenFilter osfc,
                                          Map appliedInst, QueryKeyInfoComparator idComp)
    {
        if (idComp == null) idComp = new DefaultQueryKeyInfoComparator();
        Map m = new Hashtable(appliedInst.size());
        Iterator   itr = appliedInst.entrySet().iterator();
        while (itr.hasNext())
        {
            Map.Entry  e = (Map.Entry)itr.next();
            m.put(e.getKey(),
                  getAppliedContainers(baseId, osfc, (String)e.getKey(), (IReport)e.getValue(), true, idComp));
        }//next entry.
        return m;
    }

    /**
     * Same mapping as above, but apply is false, so listed containers are returned without data
     * set filtering. A new default comparator is created for each entry.
     */
    public Map getOnScreenFilterAppliedTo(String baseId, OnScreenFilter osfc, Map appliedInst)
    {
        Map m = new Hashtable(appliedInst.size());
        Iterator itr = appliedInst.entrySet().iterator();
        while (itr.hasNext())
        {
            Map.Entry  e = (Map.Entry)itr.next();
            m.put(e.getKey(), getAppliedContainers(baseId, osfc, (String)e.getKey(),
                                     (IReport)e.getValue(), false, new DefaultQueryKeyInfoComparator()));
        }//next entry.

        return m;
    }

    /**
     * @param baseId String
     * @param osfc OnScreenFilter
     * @param appliedInstIdCls String: applied to instance id class
     * @param base IReport
     * @param apply boolean
     * @param idComp QueryKeyInfoComparator
     * @return List and its element is type of JetRptDataContainer
     */
    private List getAppliedContainers(String baseId, OnScreenFilter  osfc, String appliedInstIdCls,
                        IReport base, boolean apply, QueryKeyInfoComparator idComp)
    {
        if (osfc.isApplyToAllDataContainer())
            return getOnScreenFilterCanApplyTo
                   (baseId, osfc, appliedInstIdCls, base, idComp);

        // The list is iterated directly, so getApplyToInstNames must return a non-null list for
        // appliedInstIdCls.
        List conList = osfc.getApplyToInstNames(appliedInstIdCls);
        List tempResult; {
            List  containers = new Vector();
            Iterator container = conList.iterator();
            while (container.hasNext())
            {
                String str = (String)container.next();
                // Names that do not resolve, or that resolve to something other than a data
                // container, are dropped.
                JetObject obj = base.nameToObject(str);
                if ((obj != null)&&(obj instanceof JetRptDataContainer))
                    containers.add((JetRptDataContainer)obj);
            }//next container.
            BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
            tempResult = new Vector(containers.size());
            container = containers.iterator();
            while (container.hasNext())
            {
                JetRptDataContainer cont = (JetRptDataContainer)container.next();
                IReport ir = componentLogic.getIReportOf(cont);
                // Both the report and its body must be the same objects as base's, compared by
                // reference.
                if ((ir          == base       ) &&
                    (ir.getIRptBody() == base.getIRptBody())) tempResult.add(cont);
            }
            containers.clear();
            containers = null;
        }//end tempResult;

        if (apply)
        {
            // keep only the containers whose data set matches one of the filter entries
            List osfCS  = collectQueryKeys(baseId, osfc.getFilterEntries());
            Hashtable column = new Hashtable();
            DataContainerLogic dclg = ObjectLogicFactory.getDataContainerLogic();

            List temp = new Vector(tempResult.size());
            Iterator i = tempResult.iterator();
            while(i.hasNext()){
                JetRptDataContainer cont = (JetRptDataContainer)i.next();
                // The data set comes from DataContainerLogic.getUsedDataSet rather than the
                // container's own dataSet field, unlike the body walk. A container with no data
                // set is dropped. The candidate key's owner id is appliedInstIdCls.
                DataSet  used = dclg.getUsedDataSet(cont);
                boolean added = false;
                if (used != null){
                    Boolean b   = (Boolean)column.get(used);
                    if (b == null){
                        added = containsQueryKey(osfCS, new QueryKeyInfoImpl(appliedInstIdCls, used.getCatalogName(),
                                                                   used.getDataSourceName(), used.getQueryName()), idComp);
                        column.put(used, Boolean.valueOf(added));
                    }else
                        added = b.booleanValue();
                }
                if(added) temp.add(cont);
            }
            osfCS.clear();
            column.clear(); column = null;
            tempResult = temp;
        }//end : apply == true
        return tempResult;
    }//end getAppliedContainers method.

    /**
     * Two keys are equal when their data source names and their query names are both equal, with
     * null equal only to null. Catalog and owner id are ignored. For example, (A, X, DS1, Q1) and
     * (B, Y, DS1, Q1) are equal, while (A, X, DS1, Q2) is not equal to either.
     */
    class DefaultQueryKeyInfoComparator implements QueryKeyInfoComparator
    {
        public DefaultQueryKeyInfoComparator()
        {

        }

        public boolean isEquals(QueryKeyInfo dsOne, QueryKeyInfo dsAnother)
        {
            String sds = dsOne.getDataSourceName();
            String ds = dsAnother.getDataSourceName();

            String sqn = dsOne.getQueryName();
            String qn = dsAnother.getQueryName();

            boolean sres = sds == null ? ds == null : sds.equals(ds);
            return sres && (sqn == null ? qn == null : sqn.equals(qn));
        }//end isEquals method;
    }//end class DefaultQueryKeyInfoComparator

    /**
     * A read-only holder of the four key parts. The constructor overwrites every field
     * initializer, including with null, so the initial field values are never returned.
     */
    class QueryKeyInfoImpl  implements QueryKeyInfo
    {
        private String ownerId = null;

        private String catalogName = "";

        private String dataSourceName = "Data Source 1";

        private String queryName  = "";

        public QueryKeyInfoImpl(String ownrId, String catlog, String ds, String que)
        {
            ownerId = ownrId;
            catalogName    = catlog;
            dataSourceName = ds;
            queryName      = que;
        }

        public String getOwnerId()
        {
            return ownerId;
        }

        public String getCatalogName()
        {
            return catalogName;
        }

        public String getDataSourceName()
        {
            return dataSourceName;
        }

        public String getQueryName()
        {
            return queryName;
        }
    }
}
