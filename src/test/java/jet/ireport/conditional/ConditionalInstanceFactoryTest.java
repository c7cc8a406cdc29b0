/*
 * Builds controlled properties, items holding lists of them, and an object holding items, all
 * through the factory, and checks isEquals at each level. An item matches another when their
 * properties pair off one to one in any order, so [red, half] matches [half, red] but not [red,
 * red].
 */
package jet.ireport.conditional;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import jet.controls.QueryInfoImpl;

import org.junit.Test;

public class ConditionalInstanceFactoryTest {

    @Test
    public void itemsCompareTheirPropertiesInAnyOrderOneToOne() {
        ControlledProperty red = ConditionalInstanceFactory.createControlledPropertyInst(0, "red");
        ControlledProperty half = ConditionalInstanceFactory.createControlledPropertyInst(1, "50");
        ControlledProperty listed = ConditionalInstanceFactory.createControlledPropertyInst(0, "Color", true, 2,
            new QueryInfoImpl("cat", null, "q1"));
        ConditionalControlItem a = ConditionalInstanceFactory.createConditionalControlItemInst(null, Arrays.asList(red, half));
        ConditionalControlItem b = ConditionalInstanceFactory.createConditionalControlItemInst(null, Arrays.asList(half, red));
        ConditionalControlItem c = ConditionalInstanceFactory.createConditionalControlItemInst(null, Arrays.asList(red, red));
        assertTrue(a.isEquals(b));
        assertFalse(a.isEquals(c));
        assertFalse(red.isEquals(listed));
        // The two query infos differ only in their second argument, null against "Data Source 1",
        // yet the properties match, so that argument takes no part in this comparison.
        assertTrue(listed.isEquals(ConditionalInstanceFactory.createControlledPropertyInst(0, "Color", true, 2,
            new QueryInfoImpl("cat", "Data Source 1", "q1"))));
        ConditionalControlObject o = ConditionalInstanceFactory.createConditionalControlObjectInst(
            Collections.singletonList(a), Collections.singletonList(red));
        assertTrue(o.isEquals(ConditionalInstanceFactory.createConditionalControlObjectInst(
            Collections.singletonList(b), Collections.singletonList(red))));
    }
}
