/*
 * Base class for creators, which turn a report template object into laid-out results: subclasses
 * supply init, doLayout and getTemplate, and the base class holds the state they share. That state
 * is the layout manager, the execution environment, the parent container, a state code, a stop
 * flag, a formula, a list of names and size hints. setLinkReport reads a result's template link
 * and attaches either a linked-report target or a URL, both resolved through the engine's
 * communicator. Link failures are logged, and the report name involved is recorded once in the
 * communicator's error list.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptField;
import jet.report.SubReportLinks;
import jet.rptengine.JCommunicator;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

public abstract class AbstractCreator {
    /**
     * Result codes held in stateCode; the numeric values do not follow the order of declaration,
     * so compare against the constants rather than by ordering.
     */
    public static final int FINISHED = 0;
    public static final int BREAKED = 3;
    public static final int FINISHED_BREAKED = 2;
    public static final int UNFINISHED_UNBREAKED = 1;
    public static final int BREAKED_IN_WIDTH = 4;

    private JavaFormula javaFormula = null;

    /**
     * Children still waiting to be laid out; ContainerCreator.init fills it with the children that
     * are not absolutely positioned.
     */
    protected java.util.ArrayList unProcessedChildren = new java.util.ArrayList();
    public LayoutManager layoutManager;
    public ExecuteEnv env;
    protected AbstractCreator parent;
    /**
     * A creator reports BREAKED (3) until a subclass calls setStateCode.
     */
    protected int stateCode = BREAKED;
    /**
     * Set only by stop() and read by isStopped(); no shown code clears it again.
     */
    protected boolean bStopping = false;

    protected java.util.ArrayList fNames = null;

    /**
     * Starts true and is changed only through setIterateLastTime.
     */
    private boolean iterateLastTime = true;

    private int possibleMaxHeight = 0;

    private int possibleMaxWidth = 0;

    public int getPossibleMaxHeight() {
        return possibleMaxHeight;
    }

    public void setPossibleMaxHeight(int possibleMaxHeight) {
        this.possibleMaxHeight = possibleMaxHeight;
    }

    public int getPossibleMaxWidth() {
        return possibleMaxWidth;
    }

    public void setPossibleMaxWidth(int possibleMaxWidth) {
        this.possibleMaxWidth = possibleMaxWidth;
    }

    /**
     * Returns null in the base class; subclasses that produce children override it.
     */
    public JRObjectResult createAChild() {
        return null;
    }

    public abstract JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException,
            DSException, JRStopEngineException;


    public void finish() throws JRStopEngineException {
    }


    public int getStateCode() {
        return stateCode;
    }


    public boolean isStopped() {
        return bStopping;
    }


    public void stop() {
        bStopping = true;
    }


    /**
     * Empty hook in the base class.
     */
    protected void informeChildrenStop() {

    }


    public boolean isPublic() {
        return true;
    }


    public String getAUL() {
        return null;
    }


    /**
     * The setter only accepts a ContainerCreator, although the field is typed as AbstractCreator.
     */
    public void setParentCreator(ContainerCreator parent) {
        this.parent = parent;
    }


    public abstract void init(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException;


    public abstract JRObjectTemplate getTemplate();


    /**
     * Sets the link (linked report or URL) of the given result from its template's link property.
     */
    public void setLinkReport(JRVisiableResult visbleResult, ExecuteEnv env,JRecord jdsRecord) {

        // With a null result there is nothing to attach a link to.
        if (visbleResult == null) {
            return;
        }

        // The result's template must be a JRObjectTemplate, or this cast throws
        // ClassCastException.
        JRObjectTemplate template = (JRObjectTemplate) visbleResult.getTemplate();
        if (!template.isLinkable()) {
            return;
        }

        // In pipe mode no link is attached.
        if (env.engine.isPipe()) {
            return;
        }

        // Declared outside the try so the catch can record which linked report failed; it stays
        // null for URL links or when the failure happens before the name is parsed.
        String rptName = null;
        try {
            JetLink link = (JetLink) template.getLinkProperty();
            if (link != null) {
                SubReportLinks linkReport = (SubReportLinks) link.getValue();
                if (link.linkReport()) {
                    // A report link is set only when a report name is present and the engine is
                    // not in DHTML mode.
                    if ((linkReport.rptName != null) && (linkReport.rptName.length() != 0) && !env.engine.isDHTML) {
                        rptName = JetRptField.parseRptName(link.getReportName())[0];
                        // One-element array used as an out parameter: getLinkedReport writes the
                        // target page into pages[0].
                        int[] pages = new int[1];
                        int commIdx = ((JCommunicator) env.engine.getCommunicator()).
                                getLinkedReport(template, jdsRecord, env.engine, pages);

                        // The communicator's returned index goes first, -1 in the second slot, and
                        // the page filled in above goes last.
                        visbleResult.setLink(commIdx, -1, pages[0]);
                    }
                } else {
                    // URL branch: the first argument is -1 and the last is whatever setLinkedInfo
                    // returns for this record.
                    String urlValue = linkReport.urlValue;
                    if (urlValue != null && urlValue.length() > 0) {
                        visbleResult.setLink(-1, -1, ((JCommunicator) env.engine.getCommunicator()).
                                setLinkedInfo(link, jdsRecord, env.engine));
                    }
                }
            }
        } catch (JRInterruptedException jrie) {
            if (JRLog.isError(2)) {
                JRLog.error(
                        2,
                        "get JRInterruptedException ",
                        jrie);
            }

            // Rethrown after logging so the interruption is not swallowed by the generic catch
            // below.
            throw jrie;

        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(
                        2,
                        e);
            }

            // Each failing report name is added once; for example, two records failing on the same
            // linked report log twice but notify the listener only the first time.
            if ((rptName != null) &&
                (!((JCommunicator) env.engine.getCommunicator()).getErrSubReport().contains(rptName))) {
                ((JCommunicator) env.engine.getCommunicator()).
                        getErrSubReport().
                        add(rptName);

                if (env.getRptListener() != null) {
                    this.env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
                }
            }
        }
    }


    public ArrayList getFNames() {
        return fNames;
    }


    public void setFNames(ArrayList names) {
        fNames = names;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void clear() {
    }

    public jet.formula.JavaFormula getJavaFormula() {
        return javaFormula;
    }


    public void setJavaFormula(jet.formula.JavaFormula formula) {
        javaFormula = formula;
    }

    public boolean isIterateLastTime() {
        return iterateLastTime;
    }


    public void setIterateLastTime(boolean iterateLastTime) {
        this.iterateLastTime = iterateLastTime;
    }
}
