/*
 * Report engine for a report that runs inside a subreport report set; it creates and configures
 * view engines for subreports. createViewEngine resolves the report and view names and takes the
 * view itself on first use, or a deep copy with a fresh alias on later uses. It then builds a
 * JSubReportEngine that inherits threading, security, user and encoding settings from the top
 * engine's report set engine, and registers it with a new ReportViewCenter. Each view engine gets
 * a key built from names when the report set is shared, or chained from the parent view's key
 * otherwise.
 */
package jet.rptservice.engine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.Tools;
import jet.util.JFieldValueNLSManager;

public class JSubRSReportEngine extends JRSReportEngine {

    private JSubRptSetEngine subRptSetEngine;
    public JSubRSReportEngine(JetRptReport report, JSubRptSetEngine subRptSetEngine) {
        this.report = report;
        this.subRptSetEngine = subRptSetEngine;
    }

    /**
     * Blank names fall back to defaults: first the report set's current report id, then that
     * report's current view. The resolved view name keys both htViewEngine and the report center,
     * so a later call for the same view replaces the earlier entries.
     */
    JSubReportEngine createViewEngine(JetRptSubReport subrpt,
            JReportEngine topEngine,
            ReportViewCenter topRptViewCenter)
    {
        JRLog.trace(6, "JSubRSReportEngine.createViewEngine()...");

        JReportEngine mainEngine = topEngine;
        JSubReportEngine subEngine = null;
        JetRptReport srcRep = null;
        String rptName = rptCenter.getRptName();
        String viewName = subrpt.view.get();
        if (rptName == null || rptName.trim().length() == 0)
        {
            rptName = subRptSetEngine.getReportSet().getCurReportId();
        }
        if (viewName == null || viewName.trim().length() == 0)
        {
            viewName = subRptSetEngine.getReportSet().getReport(rptName).getCurViewName();
        }
        JRLog.trace(6, "rptName: " + rptName + " viewName: " + viewName);
        srcRep = subRptSetEngine.rptSet.getReportView(rptName, viewName);
        JetRptReport view = null;
        // On first use the source view is used directly under its fixed alias. Later uses deep
        // copy it, rebuild its naming system, re-run afterInit and take a new alias number from
        // the main engine's set, so copies get their own objects and aliases.
        if (!subRptSetEngine.hasRegisted(srcRep))
        {
            view = srcRep;
            subRptSetEngine.registReportView(view);
            view.setRuntimeReportAlias(JRptSetEngine.getFixedAlias(view));
        }
        else
        {
            int aliasNo = mainEngine.getRptSetEngine().genAliasNo();
            view = (JetRptReport) srcRep.deepDupWithName();
            view.createNamingSystem();
            view.afterInit();
            view.setRuntimeReportAlias(String.valueOf(aliasNo));
        }
        subEngine = new JSubReportEngine(subRptSetEngine.universe, view, null, subRptSetEngine.getDataService());

        // The view engine table is created lazily on first use.
        if (htViewEngine == null)
        {
            htViewEngine = new Hashtable();
        }
        htViewEngine.put(viewName, subEngine);
        // These settings are read from the top engine's report set engine, not from the sub report
        // set engine.
        subEngine.setSingleThread(rptSetEngineOf(mainEngine).isSingleThread());
        subEngine.setDHTML(rptSetEngineOf(mainEngine).isDHTML());
        subEngine.setSecurityContext(rptSetEngineOf(mainEngine).getSecurityContext());
        subEngine.setSecurityData(rptSetEngineOf(mainEngine).getEngineEnv().getSecurityData());
        subEngine.setServerInfo(rptSetEngineOf(mainEngine).getServerInfo());
        subEngine.setUserName(rptSetEngineOf(mainEngine).getUserName());
        subEngine.setEncoding(rptSetEngineOf(mainEngine).getEncoding());
        subEngine.setThreadPriority(rptSetEngineOf(mainEngine).getPriority());

        ReportViewCenter rptViewCenter = null;
        rptViewCenter = new ReportViewCenter(subEngine, rptCenter, viewName, srcRep);
        rptCenter.setReportViewCenter(viewName, rptViewCenter);

        // The key is stored on the new view center; buildEngineKeyWord reads the key of the passed
        // top view center as the parent part.
        String keyWord = buildEngineKeyWord(subrpt, topRptViewCenter);
        rptViewCenter.setEngineKeyWord(keyWord);
        String reportSetName = rptSetEngineOf(mainEngine).getReportSetCenter().getRptSetName();
        if (rptCenter.getRptSetCenter().getRptSetName().equals(Tools.getFileNameWithoutPath(reportSetName)))
        {
            JReportEngine engine = rptSetEngineOf(mainEngine).getViewEngine(rptName, viewName);
            if (engine != null){
            }

        }
        JRLog.trace(6, "End of JSubRSReportEngine.createViewEngine(), return: " + subEngine);
        return subEngine;
    }

    private JRptSetEngine rptSetEngineOf(JReportEngine topEngine)
    {
        return topEngine.getRptSetEngine();
    }
    // Builds the engine key: shared views use report set, report and view names; others chain to the parent key.
    private String buildEngineKeyWord(JetRptSubReport subrpt, ReportViewCenter topRptViewCenter)
    {
        // With a shared set S, report R and view V, the key is "1"+sep+S+sep+R+sep+V. Unshared,
        // with parent key P and instance I, it is P+sep+"2"+sep+I. When P begins with "0" the
        // parent part is dropped, giving "2"+sep+I. The separator is the char built from
        // splitChar.
        String keyWord = null;
        int splitChar = 7;
        char split = (char) splitChar;
        String type;
        if (subRptSetEngine.isShared())
        {
            type = "1";
            String rptName = rptCenter.getRptName();
            String viewName = subrpt.view.get();
            if ((rptName == null) || (rptName.trim().length() == 0))
            {
                rptName = subRptSetEngine.getReportSet().getCurReportId();
            }
            if ((viewName == null) || (viewName.trim().length() == 0))
            {
                viewName = subRptSetEngine.getReportSet().getReport(rptName).getCurViewName();
            }
            keyWord = type + split + subRptSetEngine.getReportSetCenter().getRptSetName() + split + rptName + split + viewName;
        }
        else
        {
            type = "" + 2;
            String parentKey = topRptViewCenter.getEngineKeyWord() + split;
            if (parentKey.startsWith("" + 0))
            {
                parentKey = "";
            }
            keyWord = parentKey + type + split + subrpt.getInstName();
        }
        return keyWord;
    }

    @Override
    public JRptSetEngine getRptSetEngine()
    {
        return subRptSetEngine;
    }

    /**
     * After cleanup, getRptSetEngine returns null, so this engine must not be used again.
     */
    public void cleanup()
    {
        super.clearMem();
        subRptSetEngine = null;
    }
    @Override
    public JFieldValueNLSManager getNLSManager(String reportAlias) {
        JRLog.trace(6, "JSubRSReportEngine.getNLSManager()...");
        // The lookup ignores reportAlias and goes through the main view engine: its report name
        // selects the report engine, and its view name selects the manager.
        JReportEngine engine = ((JSubRptSetEngine)getRptSetEngine()).getMainViewEngine();
        ReportViewCenter viewCenter = engine.getReportViewCenter();
        String rptName = viewCenter.getRptCenter().getRptName();
        String viewName = viewCenter.getViewName();
        JFieldValueNLSManager sess = engine.getRptSetEngine().getReportEngine(rptName).getNLSManager(viewName);
        JRLog.trace(6, "End of JSubRSReportEngine.getNLSManager(), return: " + sess);
        return sess;
    }
}
