package jet.export.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.ReportHeaderInfo;
import jet.util.Propertiable;

import org.junit.Test;

public class RTFExporterTest {

	/** a result of one page holding one paragraph text */
	private static Communicator oneTextPage(final String text) {
		final Map props = new HashMap();
		props.put("Background", null);
		props.put("Foreground", Color.red);
		props.put("FontFace", "Arial");
		props.put("FontSize", new Integer(5760 / 6));
		props.put("Bold", Boolean.TRUE);
		props.put("Italic", Boolean.FALSE);
		props.put("Underline", Boolean.FALSE);
		props.put("StrikeOut", Boolean.FALSE);
		props.put("SupersubScript", new Integer(0));
		final DSTemplatible template = (DSTemplatible) proxy(DSTemplatible.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("getObjectType"))
					return new Integer(524291);
				if (m.getName().equals("getPropertyByName") && props.containsKey(a[0]))
					return property(props.get(a[0]));
				return object(p, m, a);
			}
		});
		final Communicator[] comm = new Communicator[1];
		comm[0] = (Communicator) proxy(Communicator.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				String n = m.getName();
				if (n.equals("getEncoding"))
					return "Cp1252";
				if (n.equals("getResolution"))
					return new Integer(96);
				if (n.equals("getPageNum"))
					return new Integer(1);
				if (n.equals("getHeaderInfo"))
					return new ReportHeaderInfo();
				if (n.equals("getDataStream"))
					return new DataStream(comm[0]);
				if (n.equals("getPage")) {
					DSPage page = new DSPage(new DataStream(comm[0]), 1);
					// a letter page of 8.5 by 11 inches, half an inch of margins (units: 1/5760 inch)
					page.setPageArea(new Rectangle(0, 0, 48960, 63360));
					page.setPrintableArea(new Rectangle(2880, 2880, 43200, 57600));
					DSParagraphText t = new DSParagraphText();
					t.setTemplate(template);
					t.setText(text);
					t.setX(5760);
					t.setY(5760);
					t.setWidth(11520);
					t.setHeight(1440);
					page.add(t);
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
		return Proxy.newProxyInstance(RTFExporterTest.class.getClassLoader(), new Class[] { c }, h);
	}

	/** Object's own methods, and the zero value of any other */
	private static Object object(Object p, Method m, Object[] a) {
		if (m.getName().equals("equals"))
			return Boolean.valueOf(p == a[0]);
		if (m.getName().equals("hashCode"))
			return new Integer(System.identityHashCode(p));
		if (m.getName().equals("toString"))
			return "proxy";
		Class r = m.getReturnType();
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

	@Test
	public void exportsAPageAsOneRtfDocument() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new RTFExporter(oneTextPage("Total {net}"), null).exportToStream(out);
		String rtf = out.toString("ISO-8859-1");

		assertTrue(rtf, rtf.startsWith("{\\rtf1\\ansi\\ansicpg1252"));
		assertTrue(rtf, rtf.contains("\\f1\\fswiss\\fcharset0\\fprq2 Arial;}"));
		assertTrue(rtf, rtf.contains("{\\colortbl;\\red255\\green0\\blue0;}"));
		// the page's size and margins in twips
		assertTrue(rtf, rtf.contains("\\paperw12240\\paperh15840\\margl720\\margr720\\margt720\\margb720"));
		// the text box at the text's place, and the run in its font, size, weight and color;
		// braces of the text are escaped
		assertTrue(rtf, rtf.contains("\\shpleft1440\\shptop1440\\shpright4320\\shpbottom1800"));
		assertTrue(rtf, rtf.contains("{\\f1\\fs24\\b\\cf1 Total \\'7bnet\\'7d}"));
		int depth = 0;
		for (int i = 0; i < rtf.length(); i++) {
			char c = rtf.charAt(i);
			if (c == '\\') {
				i++;
			} else if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
			}
		}
		assertEquals("groups balanced", 0, depth);
		assertTrue(rtf.trim().endsWith("}"));
	}
}
