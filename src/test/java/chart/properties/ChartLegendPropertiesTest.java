/*
 * Checks that a cloned legend has a label style of its own, so editing the copy leaves the
 * original's text alone.
 */
package chart.properties;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChartLegendPropertiesTest {

    @Test
    public void editingTheCopysLabelStyleLeavesTheOriginal()
    {
        ChartLegendProperties legend = new ChartLegendProperties();
        legend.getLabelStyle().setText("original");
        ChartLegendProperties copy = (ChartLegendProperties) legend.clone();

        // Only the copy's text changes, so the original must still read "original".
        copy.getLabelStyle().setText("copy");

        assertEquals("original", legend.getLabelStyle().getText());
        assertEquals("copy", copy.getLabelStyle().getText());
    }
}
