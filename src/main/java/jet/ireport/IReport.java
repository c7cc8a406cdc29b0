/*
 * Declares what code can ask of a report: a control looked up by name, its guidelines and body,
 * its mode and action containers, the conditional-formatting manager with its formula and format
 * sets, and the measure sets defined on the fly by formula.
 */
package jet.ireport;

import java.util.List;

import jet.controls.JetObject;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;

public interface IReport
{
  public JetObject nameToObject(String name);
  
  public List getJetGuidelines();
  
  public IRptBody getIRptBody();
  
  public JetRptModeContainer getModeContainer();
  
  public JetRptActionContainer getActionContainer();
  
  //______________________Методы управления условным форматированием______________________
  
  public ConditionalFormattingManager getConditionalFormattingManager();
  
  public JetRptReportFormulaClassSet getConditionalFormatClassSet();
  
  /**
   * The only conditional-formatting getter here that takes a key, the name of the formula set.
   */
  public JetRptReportUFormulaSet getUFormulaSet(String name);
  
  public void removeAllJetUFormulaAndClass();
  
  public JetRptConditionalFormatSet getConditionalFormatSet();
  
  //_____________________Методы управления ранее определенными на лету мерами_____________________
  
  public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(String formula, 
    String dbFieldName, String dsName, String folderName, int serial);
  
  /**
   * Takes the same set type that getFlyFormulaMeasureSet looks up by formula, database field, data
   * set, folder and serial.
   */
  public void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set);
  
  public void removeFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet set);
}
