/*
 * Converts a report field's old link settings, first turning the pop-up window choice into a link
 * target frame, then moving sub-links that the universe cannot resolve into link conditions. The
 * universe comes from the field's root report set or else the global current universe. When no
 * universe is found, the frame is still set but the links are left as they are.
 */
package jet.upgrade;

import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JetLink;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSubLink;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * Upgrades the link settings of a report field.
 */
public class UpgradeRptField8To910Impl implements UpgradeRpt
{    
    /* (non-Javadoc)
     * @see jet.upgrade.UpgradeRpt#upgrade(jet.report.JetRptObject)
     */
    @Override
    public JetRptObject upgrade(JetRptObject rptField)
    {

        // The caller must pass a JetRptField; the cast fails for any other object.
        JetRptField field = (JetRptField)rptField;
        
        updateLinkTargetFrame(field);
        upgradeLinks(field);
        return field;
    }


    // ////////////////Link /////////////////////////////
    private void updateLinkTargetFrame(JetRptField field)
    {
        int linkType = 0;
        String details = field.detailRpt.get();
        // Runs only for a linkable field of link type 0, or a field whose detail report name is
        // not blank. Pop-up value 0 maps to frame 4, 2 maps to 2, and any other value maps to 0.
        if ((field.isLinkable() && field.getLinkProperty().getLinkType() == 0) || details.trim().length() > 0)
        {
            int popWindow = ((JetEnumeration) field.getPropertyByName("PopUpNewWindow")).intValue();

            if (popWindow == 0)   // open in Main
            {
                linkType = 4;
            } else if (popWindow == 2)   // open in new window
            {
                linkType = 2;
            } else
            // open in
            // Frame...
            {
                linkType = 0;
            }
            field.linkURLTargetFrame.set(new Integer(linkType));
        }
    }
    
    private void upgradeLinks(JetRptField field)
    {
        JetLink jetLink = field.getLinkProperty();
        if (field.isLinkable() 
                && (jetLink.getLinkType() == 2
                || jetLink.getLinkType() == 0))
        {
          // The field's root decides the universe, so a field outside a report set falls back to
          // the current universe.
          JetObject root = JetObject.getRoot(field);
          JetUUniverse universe = null;
          if (root instanceof JetRptReportSet)
          {
            universe = ((JetRptReportSet)root).getUniverse();
          }
          else
          {
            // use the current universe/datasource instead
            universe = JetUUniverse.GetCurrentUniverse();
          }
          if (universe==null)
            return;

            Vector linklinks = jetLink.getLink().links;
            Vector conditions = new Vector();
            int index = 0;
            // The loop advances only when a sub-link is kept, because removing an entry shifts the
            // next one into the same index.
            while (index < linklinks.size())
            {
                JetRptSubLink subLink = (JetRptSubLink) linklinks.get(index);
                if (universe.getAnyResourceByName(subLink.getSubColumn()) != null)
                    index++;           
                else
                {   // remove it ,and change it to condition
                    conditions.add(JetLink.getString(subLink));
                    linklinks.remove(index);
                }
            }

            JetMappingTable table = (JetMappingTable) field.nameToProperty("LinkTargetCompCondition");
            table.addMapping(String.valueOf(0), conditions);
   
            JetVector jetStrs = (JetVector) field.nameToProperty("LinkTargetComponent");
            Vector strs = jetStrs.get();
            // Example: targets ["A", "B"] become "A;B", stored through the view logic, and "A"
            // becomes the default target instance.
            StringBuffer buf = new StringBuffer();
            if (strs.size() > 0)
            {
                String first = (String) strs.get(0);
                buf.append(first);
                for (int i = 1; i < strs.size(); i++)
                    buf.append(";").append(strs.get(i));  
                
                jetStrs.set(buf.toString());
                ObjectLogicFactory.getViewLogic().setProperty(field, jetStrs, false);
                JetString linkTarget =  (JetString) field.nameToProperty("LinkDefTargetCompInst");
                linkTarget.set(first);
            }
        }
    }
}
