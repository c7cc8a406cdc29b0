/*
 * Gives SliderValueCollector a template built from dynamic proxies, whose SliderType property
 * returns 1 from getObject. It then checks how cleanupSelectedValues treats a selected value that
 * is not among the slider's values.
 */
package jet.rptengine.util;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import jet.datastream.DSTemplatible;
import jet.util.Propertiable;

import org.junit.Test;

public class SliderValueCollectorTest {

	/** A text range slider whose last selected value is gone keeps the other selected values. */
	@Test
	public void textRangeKeepsTheSelectedValuesBeforeAMissingOne() {
		final Propertiable sliderType = (Propertiable) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Propertiable.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Every other Propertiable method returns null, so only getObject carries
						// a value.
						return "getObject".equals(method.getName()) ? Integer.valueOf(1) : null;
					}
				});
		SliderValueCollector collector = new SliderValueCollector();
		collector.setTemplate((DSTemplatible) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { DSTemplatible.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						return "getPropertyByName".equals(method.getName()) && "SliderType".equals(args[0]) ? sliderType : null;
					}
				}));
		List slider = collector.convertStrToDbValue(Arrays.asList("a", "b", "d"), "String");
		List selected = collector.convertStrToDbValue(Arrays.asList("a", "b", "c"), "String");
		// The slider holds a, b, d and the selection a, b, c, so the result must be the slider's
		// first two converted values, a and b, with c dropped.
		assertEquals(slider.subList(0, 2), collector.cleanupSelectedValues(selected, slider));
	}
}
