/*
 * Captures the link settings of a report field, picture or area. The constructor copies the link
 * property, sub-link containers, parameter links, transfer-style flag and data set, then splits
 * the linked report name into report set, report and view parts. It also builds a de-duplicated
 * list of target component names and a map from each target to its sub-links. Report and view
 * names left empty fall back to the report set's current ones on first request, and that result is
 * cached.
 */
package jet.rptservice.pub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLinkContainer;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;

/**
 * Link information of a report object.
 */
public class LinkInfo {
   /**
    * Instance name of the object the link was read from.
    */
   private String parentComponentName = null;
   private String rptSetName;
   private String rptName;
   private String viewName;
   /**
    * Distinct target component instance names from all sub-link containers, never null after
    * construction.
    */
   private Vector targetName;
   private JetLink linkProperty;
   private List subLinkContainers; // store JetRptSubLinkContainer
   private HashMap subLinksByComponent; // map: compInstId -> List of sub-links
   private List paramLinks; // store JetRptLinkParam
   private boolean transferStyle;
   private DataSet dataSet;

   /**
    * Order matters: initFromObject must run first because the later steps read linkProperty and
    * subLinkContainers. For an object that is not a field, picture or area those stay null, so no
    * names are parsed and the target list and sub-link map come out empty.
    */
   public LinkInfo(JetRptObject object) {
      initFromObject(object);
      loadParentComponentName(object);
      parseReportName(linkProperty);
      collectTargetNames(subLinkContainers);
      collectSubLinks(subLinkContainers);
   }

   private void initFromObject(JetRptObject object) {
      this.dataSet = ReportTools.getDataSet(object);
      if (object instanceof JetRptField) {
         JetRptField field = (JetRptField) object;
         this.subLinkContainers = field.getSubLinkContainers();
         this.linkProperty = field.getLinkProperty();
         this.paramLinks = field.getParameterLinks();
         this.transferStyle = field.transferStyle.get();
      } else if (object instanceof JetRptPicture) {
         JetRptPicture pic = (JetRptPicture) object;
         this.subLinkContainers = pic.getSubLinkContainers();
         this.linkProperty = pic.getLinkProperty();
         this.paramLinks = pic.getParameterLinks();
         this.transferStyle = pic.transferStyle.get();
      } else if (object instanceof JetRptArea) {
         // When the area's UseDefault property is true, the link settings come from the area it is
         // based on rather than from the area itself.
         JetRptArea area = resolveArea((JetRptArea) object);
         this.subLinkContainers = area.getSubLinkContainers();
         this.linkProperty = area.getLinkProperty();
         this.paramLinks = area.getParameterLinks();
         this.transferStyle = area.transferStyle.get();
      }
   }

   private JetRptArea resolveArea(JetRptArea area) {
      JetBoolean use = (JetBoolean) area.getPropertyByName("UseDefault");
      return (use.booleanValue()) ? (JetRptArea) area.getBasedArea() : area;
   }

   private void loadParentComponentName(JetRptObject object) {
      this.parentComponentName = object.getInstName();
   }

   private void parseReportName(JetLink link) {
      String reportName;
      String[] temp;
      // With no link property the three name fields stay null, and the getters then treat them as
      // the default report and view.
      if (link != null) {
         reportName = link.getReportName();
         temp = JetRptField.parseRptName(reportName);
         // The parsed array holds the report set, report and view names at indexes 0, 1 and 2.
         rptSetName = temp[0];
         rptName = temp[1];
         viewName = temp[2];
      }
   }

   private void collectTargetNames(List subLinkContainers) {
      this.targetName = new Vector();

      if (subLinkContainers == null || subLinkContainers.isEmpty()) {
         return;
      }

      for (int i = 0; i < subLinkContainers.size(); i++) {
         JetRptSubLinkContainer container = (JetRptSubLinkContainer) subLinkContainers.get(i);

         Vector vec = container.targetCompInst.get();
         if (vec == null || vec.isEmpty()) {
            continue;
         }
         // Removing before adding keeps each name once and moves a repeated name to the end; for
         // example [A, B] plus [A, C] becomes [B, A, C].
         this.targetName.removeAll(vec);
         this.targetName.addAll(vec);
      }
   }

   /**
    * Collect all SubLinks according to target component.
    * regardless if there is/are duplicate sub-link(s)
    * to <tt>subLinksByComponent</tt> field.
    * 
    * @param containers
    */
   private void collectSubLinks(List containers) {
      // The map is created even when there are no containers, so getSubLinks returns null rather
      // than throwing.
      this.subLinksByComponent = new HashMap();

      if (containers == null || containers.isEmpty()) {
         return;
      }

      // group all sub-links by target component
      for (int i = 0; i < containers.size(); i++) {
         JetRptSubLinkContainer container = (JetRptSubLinkContainer) containers.get(i);
         List links = container.getSubLinks();
         if (links == null || links.isEmpty()) {
            continue;
         }

         Vector targetCompInsts = container.targetCompInst.get();
         if (targetCompInsts == null || targetCompInsts.isEmpty()) {
            continue;
         }

         // Every target of a container receives that container's whole sub-link list, and a target
         // named by two containers gets both lists concatenated, duplicates included.
         for (int j = 0; j < targetCompInsts.size(); j++) {
            String targetInstName = (String) targetCompInsts.get(j);
            ArrayList target = null;
            if (this.subLinksByComponent.containsKey(targetInstName)) {
               target = (ArrayList) this.subLinksByComponent.get(targetInstName);
            } else {
               target = new ArrayList();
               this.subLinksByComponent.put(targetInstName, target);
            }
            target.addAll(links);
         }
      }
   }

   public String getRptSetName() {
      return rptSetName;
   }

   public String getRptName(JetRptReportSet rptSet) {
      // An empty report name means the default report, which is the report set's current report
      // id; it is stored, so later calls ignore their rptSet argument.
      if (rptName == null || rptName.equals("")) // default report
      {
         rptName = rptSet.getCurReportId();
      }
      return rptName;
   }

   public String getViewName(JetRptReportSet rptSet) {
      if (viewName == null || viewName.equals("")) // default view
      {
         // Goes through getRptName so that the default report is resolved before its current view
         // is looked up.
         viewName = rptSet.getReport(getRptName(rptSet)).getCurViewName();
      }
      return viewName;
   }

   public Vector getTargetName() {
      return targetName;
   }

   public List getSubLinks(String targetInstName) {
      // Returns null for a target that no container with sub-links named.
      return (this.subLinksByComponent == null) ? null : (List) this.subLinksByComponent.get(targetInstName);
   }

   public List getParamLinks() {
      return paramLinks;
   }

   public String getParentComponentName() {
      return parentComponentName;
   }

   public boolean isTransferStyle() {
      return transferStyle;
   }

   public DataSet getDataSet() {
      return dataSet;
   }

}
