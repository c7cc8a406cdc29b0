/*
 * Lays out a rectangle container. init creates an ABSCompManager on the assigned layout manager
 * and sorts the template's children, in order: absolutely positioned ones go to that manager, and
 * all others are queued in unProcessedChildren. layoutManager must be assigned before init and
 * must be a BasicFlowLayoutManager. init(LayoutManager) ignores its argument, and doLayout here
 * returns null.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.rptengine.JReportEngine;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class ContainerCreator extends AbstractCreator {
    protected Record currentRecord;
    protected JetRptRectangle template;

    protected TOCNode conNode;

    public ContainerCreator() {
    }

    public ContainerCreator(JetRptRectangle container) {
        this.template = container;
    }

    /**
     * Requires template and layoutManager to be set; any layout manager that is not a
     * BasicFlowLayoutManager fails the cast on the next line.
     */
    public void init() throws JRScheduleException, JRStopEngineException {
        layoutManager.absManager = new ABSCompManager();
        layoutManager.absManager.setLayoutManager((BasicFlowLayoutManager) layoutManager);
        layoutManager.absManager.init();

        // Children are visited in template order, so unProcessedChildren keeps that order.
        for (int i = 0; i < template.getChildren().size(); i++) {
            JetRptObject child = (JetRptObject) template.getChildren().get(i);
            if (child instanceof JRObjectTemplate) {
                JRObjectTemplate portableObject = (JRObjectTemplate) child;
                if (FlowPropertyProcessor.isAbsolute(portableObject)) {
                    layoutManager.absManager.add(portableObject);
                } else {
                    unProcessedChildren.add(portableObject);
                }
            } else {
                // Children that are not JRObjectTemplate are never tested for absolute positioning
                // and are always queued.
                unProcessedChildren.add(child);
            }
        }

    }

    public void setGroup(Group g) {
    }

    public Group getGroup() {
        return null;
    }

    public JReportEngine getEngine() {
        return env.engine;
    }

    public Record getCurrentRecord() {
        return currentRecord;
    }

    public JRVisiableResult doLayout(boolean iterateLastTime) throws UserException, JRScheduleException, DSException, JRStopEngineException {
        return null;
    }

    /**
     * The passed layout manager is not used; init() relies on the layoutManager field.
     */
    public void init(LayoutManager lm) throws JRScheduleException, JRStopEngineException {
        init();
    }


    public JRObjectTemplate getTemplate() {
        return template;
    }

    public TOCNode getTOCNode() {
        return conNode;
    }
}
