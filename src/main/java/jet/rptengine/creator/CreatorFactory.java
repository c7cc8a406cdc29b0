/*
 * Picks the creator for a template. getANewCreator switches on the template's object type code and
 * builds the matching creator subclass, casting the template to the type that creator expects.
 * Codes with no case cause a UserException built with error number 300001 and the template's text.
 * getCreator first asks the engine's communicator for a creator already stored for the template.
 * If none is found, it builds a new one and stores it there, so later calls for that template can
 * reuse it. Lookup failures are logged and treated the same as no stored creator.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.gmap.JetRptGMap;
import jet.report.lc.JetRptConfig;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.rptengine.JCommunicator;
import jet.rptengine.SectionPanelCreator;
import jet.table.TableCreator;

public class CreatorFactory {
    public CreatorFactory() {
    }
    
    public static AbstractCreator getANewCreator(JRObjectTemplate template, ExecuteEnv env) throws UserException{
        AbstractCreator c = null;
        // dispatch on the template's object type code
        switch(template.getObjectType()){
            // Each case casts the template to the class its creator takes, so a template whose
            // type code does not match its class throws ClassCastException here.
            case 33:{
                c = new SubReportCreator((JetRptSubReport) template, env);
                break;
            }
            case 34:{
                c = new CrosstabCreator((JetRptCTCrossTab) template, env);
                break;
            }
            case 40:{
                c = new MapCreator((JetRptMap) template, env);
                break;
            }
            case 45:{
                c = new JDSSectionObjectCreator((JetRptSectionObject) template, env);
                break;
            }
            case 46:{
                c = new TabularCreator((JetRptTabular) template, env);
                break;
            }
            case 47:{
                c = new TabularCellCreator((JetRptTabularCell) template, env);
                break;
            }
            case 71:
            {
                c = new ChartCreator((JetRptChartPlatform) template, env);
                break;
            }
            // Several separate codes (128, 4096, 65540 to 65542, 262183 to 262185, 1048577,
            // 1048578) all map to the generic SimpleComponentCreator.
            case 128:{
                c = new SimpleComponentCreator(template, env);
                break;
            }
            case 256:
            case 257:
            case 258:
            case 259:
            case 260:
            case 261:
            case 262:
            case 263:
            case 264:
            case 265:
            case 266:
            case 393473:
            case 393513:
            case 393514:
            {
                c = new JFieldCreator((JetRptField) template, env);
                break;
            }
            case 513:
            case 514:
            case 515:
            case 516:
            case 517:
            case 518:
            case 519:
            case 2561:
            case 2562:
            case 2563:
            case 2564:
            {
                c = new SectionPanelCreator(template, env);
                break;
            }
            // This code goes to TextBoxCreator through a JetRptConfig cast, while 262181 goes to
            // it through a JetRptTextBox cast.
            case 2565: {
                c = new TextBoxCreator((JetRptConfig) template, env);
                break;
            }
            case 4096:
            {
                c = new SimpleComponentCreator(template, env);
                break;
            }
            case 65540:
            case 65541:
            case 262184:
            case 262185: {
                c = new SimpleComponentCreator(template, env);
                break;
            }
            case 65542: {
                c = new SimpleComponentCreator(template, env);
                break;
            }
            case 262177:
            {
                c = new ReportBodyCreator((JetRptReportBody) template, env);
                break;
            }
            case 262178:
            {
                c = new ParagraphCreator((JetRptParagraph) template, env);
                break;
            }
            case 262179:
            {
                c = new TableCreator((JetRptNewTable) template, env);
                break;
            }
            case 262181:
            {
                c = new TextBoxCreator((JetRptTextBox) template, env);
                break;
            }
            case 262183:
            {
                c = new SimpleComponentCreator(template, env);
                break;
            }
            case 1048577:
            {
                c = new SimpleComponentCreator(template, env);
                break;
            }
            case 1048578:
            {
                c = new SimpleComponentCreator(template, env);
                break;
            }
            case 33554465:
            {
                c = new GMapCreator((JetRptGMap) template, env);
                break;
            }
            // An unlisted code leaves c null, which leads to the exception below.
            default: {
                break;
            }
        }
        if (c != null) {
            return c;
        }
        throw new UserException(300001, new Object[]{template.toString()}, null);
    }
    

    public  static AbstractCreator getCreator(JRObjectTemplate template, ExecuteEnv env) throws UserException{
        AbstractCreator c = null;
        // Any exception from the stored-creator lookup is logged, if error level 2 is enabled, and
        // otherwise ignored, so a new creator is built instead.
        try {
            c = (AbstractCreator)((JCommunicator)env.engine.getCommunicator()).getObjectCreater(template);
        } catch (Exception e) {
            if (JRLog.isError(2))
            {
                JRLog.error(2,e);
            }
        }
        if (c != null) {
            return c;
        }
        
        
        // getANewCreator either returns a creator or throws, so an unknown type code propagates
        // its UserException from here.
        c = CreatorFactory.getANewCreator(template, env);

        if (c != null) {
            ((JCommunicator)env.engine.getCommunicator()).setObjectCreater(template, c);
            return c;
        }
        throw new UserException(300001, new Object[]{template.toString()}, null);

    }

    /**
     * Returns the communicator's form creator.
     */
    public static FormCreator getFormCreator(ExecuteEnv env){
        return ((JCommunicator)env.engine.getCommunicator()).getFormCreator();
    }

}
