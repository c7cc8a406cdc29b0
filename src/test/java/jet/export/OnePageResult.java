package jet.export;

import java.awt.Color;
import java.awt.Rectangle;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jet.datastream.Communicator;
import jet.datastream.DSEntry;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.util.Propertiable;

/**
 * A result of one letter page holding a paragraph with one red bold Arial text, as an engine
 * hands it to the exporters: results, templates and properties answer what is set and the zero
 * value of all else.
 */
public class OnePageResult {

	/** a result of one page holding one paragraph text */
	public static Communicator oneTextPage(String text) {
		Map props = new HashMap();
		// Background is mapped to null on purpose. The template still answers a property for it,
		// and that property's getObject returns null.
		props.put("Background", null);
		props.put("Foreground", Color.red);
		props.put("FontFace", "Arial");
		// 5760 / 6 = 960.
		props.put("FontSize", new Integer(5760 / 6));
		props.put("Bold", Boolean.TRUE);
		props.put("Italic", Boolean.FALSE);
		props.put("Underline", Boolean.FALSE);
		props.put("StrikeOut", Boolean.FALSE);
		props.put("SupersubScript", new Integer(0));
		DSParagraphText t = new DSParagraphText();
		t.setTemplate(template(524291, props));
		t.setText(text);
		// In the 1/5760-inch units of the page: 5760 is 1 inch from the top and left, 11520 is 2
		// inches wide and 1440 is a quarter inch tall.
		t.setX(5760);
		t.setY(5760);
		t.setWidth(11520);
		t.setHeight(1440);
		DSParagraph paragraph = new DSParagraph();
		Map paragraphProps = new HashMap();
		paragraphProps.put("Spacing_type", Boolean.FALSE);
		paragraph.setTemplate(template(262178, paragraphProps));
		// The paragraph has the same rectangle as its text.
		paragraph.setX(5760);
		paragraph.setY(5760);
		paragraph.setWidth(11520);
		paragraph.setHeight(1440);
		paragraph.add(t);
		return onePage(paragraph);
	}

	/** a template of the object type that answers the properties given */
	public static DSTemplatible template(final int type, final Map props) {
		// The proxy implements DSEntry only, so the cast holds only while DSEntry is a
		// DSTemplatible.
		return (DSTemplatible) proxy(DSEntry.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("getObjectType"))
					return new Integer(type);
				// containsKey rather than a null check, so a name mapped to null is still
				// answered.
				if (m.getName().equals("getPropertyByName") && props.containsKey(a[0]))
					return property(props.get(a[0]));
				return object(p, m, a);
			}
		});
	}

	/** a result of one letter page (8.5 by 11 inches, half an inch of margins) holding the object */
	public static Communicator onePage(final JRObjectResult object) {
		// The one-element array lets the handler reach its own proxy, which does not exist yet
		// when the handler is created. getDataStream and getPage build DataStreams over it.
		final Communicator[] comm = new Communicator[1];
		comm[0] = (Communicator) proxy(Communicator.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				String n = m.getName();
				if (n.equals("getEncoding"))
					return "Cp1252";
				if (n.equals("getLocale"))
					return Locale.US;
				if (n.equals("getResolution"))
					return new Integer(96);
				if (n.equals("getPageNum"))
					return new Integer(1);
				if (n.equals("getHeaderInfo"))
					return new ReportHeaderInfo();
				if (n.equals("getDataStream"))
					return new DataStream(comm[0]);
				if (n.equals("getPage")) {
					// Every call builds a new page and adds the same object to it.
					DSPage page = new DSPage(new DataStream(comm[0]), 1);
					// units are 1/5760 inch
					page.setPageArea(new Rectangle(0, 0, 48960, 63360));
					page.setPrintableArea(new Rectangle(2880, 2880, 43200, 57600));
					page.add(object);
					return page;
				}
				return object(p, m, a);
			}
		});
		return comm[0];
	}

	private static Propertiable property(final Object value) {
		return (Propertiable) proxy(Propertiable.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("getObject"))
					return value;
				return object(p, m, a);
			}
		});
	}

	private static Object proxy(Class c, InvocationHandler h) {
		return Proxy.newProxyInstance(OnePageResult.class.getClassLoader(), new Class[] { c }, h);
	}

	/** Object's own methods, and the zero value of any other */
	private static Object object(Object p, Method m, Object[] a) {
		// Equality and hash go by identity, so the proxies stay usable as map keys.
		if (m.getName().equals("equals"))
			return Boolean.valueOf(p == a[0]);
		if (m.getName().equals("hashCode"))
			return new Integer(System.identityHashCode(p));
		if (m.getName().equals("toString"))
			return "proxy";
		Class r = m.getReturnType();
		// boolean answers false and the other primitives answer a zero of their type. void and
		// every reference type answer null.
		if (r == boolean.class)
			return Boolean.FALSE;
		if (r.isPrimitive() && r != void.class)
			return castZero(r);
		return null;
	}

	private static Object castZero(Class r) {
		if (r == short.class)
			return new Short((short) 0);
		if (r == byte.class)
			return new Byte((byte) 0);
		if (r == long.class)
			return new Long(0);
		if (r == float.class)
			return new Float(0);
		if (r == double.class)
			return new Double(0);
		return new Integer(0);
	}
}
