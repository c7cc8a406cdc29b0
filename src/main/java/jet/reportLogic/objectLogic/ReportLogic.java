package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IReport;
import jet.jetc.ReadFailureException;
import jet.report.JetRptFilterControl;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * Report-wide lookups and edits. Several methods document a deep view reaching sub and linked
 * reports, so their results may hold objects from reports other than the one passed in.
 */
public interface ReportLogic {

    /**
     * Accepted values of webctrlType for the int overloads of getAllWebControlsInForm and
     * getAllWebControlsNotInForm.
     */
    int GETWEBCTRL_ALL = 0;
    int GETWEBCTRL_INBODY = 1;
    int GETWEBCTRL_INCFG = 2;

    /**
     * Set current view in the report.
     *
     * @param viewname see the doc of setView() in JetRptReport.java.
     */
    void setCurrentView(JetRptReport rpt, String viewname);

    /**
     * @see jet.report.JetRptReport.getView().
     */
    JetRptView getView(JetRptReport rpt, String viewname);

    /**
     * The current view for the current report, especially in IDE, when user open report.
     */
    JetRptView getCurrentView(JetRptReport rpt);

    /**
     * Add a view for the report. A view will disable some report objects or show or hide them.
     * There is no way to disable any CBO in a view, instead, customer can use query filter.
     *
     * @param view user defined view(TreeSet)
     * @return JetRptView returnview. In Client side, user should use the view from server side,
     *         because it contains information about the real status of report objects.
     *         JetRptView view in client side only contains names of report objects which are disabled or hidden.
     */
    JetRptView addView(JetRptReport rpt, JetRptView view);

    /**
     * Remove a view for the report.
     *
     * @param view JetRptView view to delete. We can check the existence of input
     *             view by view's identifier.
     *
     *             return JetRptView returnview return the deleted view for reference.
     */
    JetRptView removeView(JetRptReport rpt, JetRptView view);

    /**
     * Create new view object.
     */
    JetRptView createView();

    /**
     * Returns list of QueryCBOs used in Hierarchy Network
     *
     * @param rpt     report to get DataContainers from
     */
    List getMappingFields(JetRptReport rpt);

    /**
     * Get all resource names used in this report;
     *
     */
    List getAllUsedResourceNames(JetRptReport rpt);

    /**
     * Returns list of db fields, each element is an instance of JetRptField, which
     * is used in report object such as group object, record section object etc.
     * It contains all db fields from all products
     */
    List getDbFields(JetRptReport rpt);

    List getDbFieldResources(JetRptReport rpt);

    /**
     * Returns list of names(List of String) of all formula objects from all users/products
     * of the report.
     */
    List getFmlNames(JetRptReport rpt);

    /**
     * There are many parameter sources:
     * 1) Parameter object in report
     * 2) Client side parameter in portal
     * 3) Server side parameter in portal
     * 4) jrv in client side
     * 5) jrv in server side
     * 6) command line
     * This function will only return parameter object in report.
     *
     * All parameters don't included in library in the report,
     * will be treated as default value for library.
     */
    Hashtable getParameters(JetRptReport rpt);

    /**
     * @param exceptForExport if parameter is come from CBO, and also a resource of query,
     *                        we should check the exceptForExport param:
     *                        1) true - if it is and used on runtime export, return null;
     *                        (this should only use when need invoke IReport.updateParameter())
     *                        2) false - return a object of JetRptParameter(JetRptParameterValue)
     *                        with Value=null;
     */
    Hashtable getParameters(JetRptReport rpt, boolean exceptForExport);

    /**
     * Return all parameters include both used and unused parameter
     *
     * @param returnNull4UnusedParas if a parameter is used in current report or its document,
     *                               will return the JetRptParameterValue instance,
     *                               and when set others(QueryParameter or DataContainerParameter),
     *                               using assert statement of Java to determine some error happened.
     *                               Simple speaking this mehtod will return one of JetRptParameter,
     *                               which will be only used in those could deal with the four(or 
     *                               whatever it will be in the feature) basic parameters!!!
     *                               <p/>
     *                               (this should only use when need invoke IReport.updateParameter())
     */
    Hashtable getParameters(JetRptReport rpt, boolean exceptForExport, boolean returnNull4UnusedParas);

    /**
     * returnNull4UnusedParas means the same here as in the three-argument getParameters.
     */
    Hashtable getParameters(JetUUniverse universe, IReport report, boolean containOptionalGroupParameter, boolean returnNull4UnusedParas);

    /**
     * Get all query parameters from all queries in Report object.
     */
    Hashtable getQueryParameters(JetRptReport rpt);

    /**
     * Adds containOptionalGroupParameter to the one-argument form, the same switch the universe
     * form of getParameters takes.
     */
    Hashtable getQueryParameters(JetRptReport rpt, boolean containOptionalGroupParameter);

    /**
     * Returns list of dataset. Each element is a instance of DataSet,
     * which is used by group objects, record section objects and con sec objects.
     */
    List getUsedDataSet(JetRptReport rpt);

    /**
     * All subreports.
     */
    List getAllSubReport(IReport report);

    /**
     * Get all report linked by link report obj.
     */
    List getAllLinkReport(IReport report);

    List getAllDetailReport(IReport report);

    /**
     * All db fields contained in subreport.
     */
    List getAllRptDBFields(IReport report);

    /**
     * Dirty resource names for nested resource support.
     */
    Vector getDirRefResouceNames(JetRptReport rpt);

    /**
     * To get dir ref rptdb names.
     */
    Vector getDirRefRptDbNames(JetRptReport rpt);

    /**
     * All forms contained in report.
     */
    List getAllForms(IReport report);

    /**
     * All refobjs which not in webforms.
     */
    List getAllRptFieldsNotInForm(IReport report);

    /**
     * All webctrls in currected webform.
     */
    List getAllWebControlsInForm(JetRptForm form);

    /**
     * All webctrls in report.
     */
    List getAllWebControlsInForm(IReport report);

    /**
     * webctrlType takes one of the GETWEBCTRL_ constants above.
     */
    List getAllWebControlsInForm(IReport rpt, int webctrlType);

    /**
     * All webctrls not in webform.
     * Recurse structure.
     */
    List getAllWebControlsNotInForm(IReport report);

    /**
     * Takes the same webctrlType values as getAllWebControlsInForm.
     */
    List getAllWebControlsNotInForm(IReport rpt, int webctrlType);

    JetRptReport getSubOrLinkReport(JetRptObject fo);

    /**
     * To get report where report object is located.
     *
     * @param fo the report object.
     * @return report contains report object, if report object is in a subreport then return subreport. or a linked report
     *         if report object is in a linked report.
     */
    JetRptReport getReport(JetRptObject fo);

    boolean hasRecSecInSubReport(JetRptReport rpt);

    /**
     * To support drill to detail.
     * Get all available group.
     *
     * @return key is the report hierarchy, and value is the refObj of group which in the report hierarchy.
     */
    Hashtable getDividedAvailableGroupFields(JetRptReport reportOrGroupLevel);

    /**
     * Get a vector of Parameter names which one group parameter refers to other parameter as the group field.
     *
     * @param repSection report or a top section.
     * @return vector of availabe parameter names.
     */
    Vector getAvailableFieldsForGroupParameter(JetRptReport repSection);

    /**
     * Get available group field names for selection of Group parameter,
     * group field references parameter only when the parameter references a resource which query contains the <B>group field</B>.
     *
     * @param reportOrGroupLevel report or a top section of report.
     * @return available group field names.
     */
    Vector getAvailableGroupFields(JetRptReport reportOrGroupLevel);

    boolean isSecurity(JetRptReport report);

    /**
     * Find the root report, the report who is not placed in any other report as subreport or linkreport.
     *
     * @param refObj the object under rootreport.
     * @return return root report.
     *         if refObj is JetRptReport, it will be it self instead of its parent will be found.
     */
    JetRptReport getRootReport(JetRptObject refObj);

    /**
     * Deep clone report, and also all sub report will be clone with same name
     *
     * @return the new report also with same name of the input.
     */
    JetRptReport deepDupReportWithName(JetRptReport report);


    /**
     * Get all fonts used in one report(deep view, including the fonts used in sub and linkReport).
     *
     * @param report JetRptReport to analysis.
     * @return all fonts used in one report(deep view, including the fonts used in sub and linkReport).
     */
    Stack getFontNames(JetRptReport report) throws ReadFailureException;

    /**
     * Get the parameter names needed for return value function.
     * @param report report to get params.
     */
    Vector getRtnVlParamNames(JetRptReport report);

    BurstingSchema[] getBurstingSchemas(JetRptReport report);

    BurstingSchema getBurstingSchema(JetRptReport report, String name);

    boolean isBurstingReport(JetRptReport report);

    BurstingSchema addBurstingSchema(JetRptReport report, BurstingSchema bs);

    BurstingSchema removeBurstingSchema(JetRptReport report, BurstingSchema bs);

    /**
     * To get a Vector of JetRptDataContainer which can bind the chart.
     */
    Vector getBindChartDataContainerList(IReport report, JetRptChartPlatform elem);

    Vector getBindChartDataContainerList(IReport report, JetObject fastGroup, ChartDefinition chartDefinition, GroupInfo gi, GroupInfo ggi, boolean detailFst, JetRptDataSet groupDataSet, IExpression firstExp, Vector xNames, Vector yNames, Vector yChartTypes);


    Hashtable getUnmatchedChartBindDataContainerList(JetRptReport report);

    boolean isPortletReport(JetRptReport report);

    boolean hasPageLevelSecurity(JetRptReport report);

    List getDatacontainerUsedSpecialDateSet(IReport report);

    boolean appendBuildInFilterControl(JetRptReport report, JetRptFilterControl tempBLNodeGroupFilterControl);
}
