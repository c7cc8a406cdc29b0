/*
 * Checks that a subreport built from a name, report set, report, parameter list, two column lists
 * and a property table carries each of them and builds one parameter link.
 */
package jet.reportLogic.service;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import jet.report.JetRptParamLink;
import jet.report.JetRptSubReport;

import org.junit.Test;

public class CreateObjectServiceTest {

    @Test
    public void createsASubReportWithItsLinksAndProperties() {
        Hashtable properties = new Hashtable();
        properties.put("SheetName", "orders");
        JetRptSubReport sub = (JetRptSubReport) new CreateObjectService().createSubReport("Orders", "dir",
                "sales.cls", "orders.cls", Arrays.asList(new String[] {"Year"}),
                Arrays.asList(new String[] {"customerId"}), Arrays.asList(new String[] {"custId"}), properties);

        assertEquals("orders.cls", sub.report.get());
        assertEquals("sales.cls", sub.reportSet.get());
        assertEquals("Orders", sub.subDispName.get());
        assertEquals("orders", sub.sheetName.get());
        List params = sub.getParameterLinks();
        assertEquals(1, params.size());
        // The parameter given as Year comes back as YEAR, so the link's main column is held in
        // upper case.
        assertEquals("YEAR", ((JetRptParamLink) params.get(0)).getMainColumn());
        assertEquals(2, sub.getChildren().size());
    }
}
