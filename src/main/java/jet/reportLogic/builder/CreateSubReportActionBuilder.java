package jet.reportLogic.builder;

import java.io.File;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.util.DbValueComparer;

/**
 *
 * 用于创建子报表,仅创建一个Action, 并且Action中仅有一个AtomicAction
 */
public class CreateSubReportActionBuilder extends CreatingActionBuilder {

    private String subRptName;
    private String filePath;
    private String reportSetFile;
    private String subRptFileName;
    private List params;
    private List linkFields;
    private List linkSubFields;

    /**
     * 构造Builder
     * @param subRptName the display name of the subreport
     * @param filePath the folder of the report, or null
     * @param reportSetFile the report set file the subreport runs from
     * @param subRptFileName the report the subreport runs
     * @param params names of the parameters handed on to the subreport under the same name
     * @param linkFields the main report's fields of the links
     * @param linkSubFields the subreport's fields, one for each main report field
     */
    public CreateSubReportActionBuilder(String subRptName, String filePath, String reportSetFile, String subRptFileName,
            List params, List linkFields, List linkSubFields) {
        this.subRptName = subRptName;
        this.filePath = filePath;
        this.reportSetFile = reportSetFile;
        this.subRptFileName = subRptFileName;
        this.params = params;
        this.linkFields = linkFields;
        this.linkSubFields = linkSubFields;
    }

    @Override
    public Action build() {
        // The subreport is made only when the atomic action runs. The lists are held by reference,
        // so changes made to them before then still reach the subreport.
        getAction().addAtomicAction(new AtomicAction(AtomicAction.CREATEOBJECT) {
            protected Object doAtomicAction() {
                return createSubReport();
            }
        });
        return getAction();
    }

    private JetRptSubReport createSubReport() {
        Vector links = new Vector();
        if (linkFields != null) {
            for (int i = 0; i < linkFields.size(); i++) {
                // When linkSubFields is null or shorter than linkFields, the main field's own name
                // stands in for the subreport field. For example, fields {"id","name"} with sub
                // fields {"pid"} give links id→pid and name→name.
                String subField = linkSubFields != null && i < linkSubFields.size()
                        ? (String) linkSubFields.get(i) : (String) linkFields.get(i);
                // Every link uses the first operator of DbValueComparer.strOper.
                JetRptSubLink link = new JetRptSubLink((String) linkFields.get(i), DbValueComparer.strOper[0], subField);
                // an editable link holds its columns as the properties its template is saved with
                link.setEditable();
                links.add(link);
            }
        }
        Vector paramLinks = new Vector();
        if (params != null) {
            // Each parameter is passed on under the same name on both sides.
            for (int i = 0; i < params.size(); i++) {
                String pName = (String) params.get(i);
                JetRptParamLink link = new JetRptParamLink(pName, DbValueComparer.strOper[0], pName);
                link.setEditable();
                paramLinks.add(link);
            }
        }
        // Without a folder the file name is used as given. Otherwise it is resolved against the
        // folder, so "rpt" and "sub.cls" give "rpt/sub.cls" where the separator is '/'.
        String report = filePath == null ? subRptFileName : new File(filePath, subRptFileName).getPath();
        JetRptSubReport subReport = new JetRptSubReport(report, links, paramLinks, null);
        subReport.setEditable();
        // setEditable and afterInit run before the report set and display name are set. A null
        // reportSetFile or subRptName leaves that property as afterInit left it.
        subReport.afterInit();
        if (reportSetFile != null)
            subReport.reportSet.set(reportSetFile);
        if (subRptName != null)
            subReport.subDispName.set(subRptName);
        return subReport;
    }
}
