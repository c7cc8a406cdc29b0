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
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSCrossTab;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.util.Propertiable;

import org.junit.Test;

public class RTFExporterTest {

	/** a result of one page holding one paragraph text */
	private static Communicator oneTextPage(String text) {
		Map props = new HashMap();
		props.put("Background", null);
		props.put("Foreground", Color.red);
		props.put("FontFace", "Arial");
		props.put("FontSize", new Integer(5760 / 6));
		props.put("Bold", Boolean.TRUE);
		props.put("Italic", Boolean.FALSE);
		props.put("Underline", Boolean.FALSE);
		props.put("StrikeOut", Boolean.FALSE);
		props.put("SupersubScript", new Integer(0));
		DSParagraphText t = new DSParagraphText();
		t.setTemplate(template(524291, props));
		t.setText(text);
		t.setX(5760);
		t.setY(5760);
		t.setWidth(11520);
		t.setHeight(1440);
		return onePage(t);
	}

	private static DSTemplatible template(final int type, final Map props) {
		return (DSTemplatible) proxy(DSTemplatible.class, new InvocationHandler() {
			public Object invoke(Object p, Method m, Object[] a) {
				if (m.getName().equals("getObjectType"))
					return new Integer(type);
				if (m.getName().equals("getPropertyByName") && props.containsKey(a[0]))
					return property(props.get(a[0]));
				return object(p, m, a);
			}
		});
	}

	/** a result of one letter page (8.5 by 11 inches, half an inch of margins) holding the object */
	private static Communicator onePage(final JRObjectResult object) {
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

	private static String export(Communicator comm) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new RTFExporter(comm, null).exportToStream(out);
		return out.toString("ISO-8859-1");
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
		String rtf = export(oneTextPage("Total {net}"));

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

	private static CTGridInfo grid(int col, int row, int colSpan, int rowSpan, Rectangle bounds) {
		CTGridInfo g = new CTGridInfo();
		g.xCoord = col;
		g.yCoord = row;
		g.setColSpan(colSpan);
		g.setRowSpan(rowSpan);
		g.bgRect = bounds;
		return g;
	}

	@Test
	public void writesACrosstabGridAsATableWithMergedCells() throws Exception {
		Map props = new HashMap();
		props.put("Hasborder", Boolean.TRUE);
		props.put("BorderColor", Color.blue);
		DSCrossTab ct = new DSCrossTab();
		ct.setTemplate(template(34, props));
		ct.setX(0);
		ct.setY(0);
		ct.setWidth(17280);
		ct.setHeight(2880);
		// a header one inch wide over two rows, beside two cells of two inches, a quarter inch high
		Vector row0 = new Vector();
		row0.add(grid(0, 0, 1, 2, new Rectangle(0, 0, 5760, 2880)));
		row0.add(grid(1, 0, 1, 1, new Rectangle(5760, 0, 11520, 1440)));
		Vector row1 = new Vector();
		row1.add(grid(1, 1, 1, 1, new Rectangle(5760, 1440, 11520, 1440)));
		Vector grids = new Vector();
		grids.add(row0);
		grids.add(row1);
		ct.setGridInfos(grids);

		String rtf = export(onePage(ct));

		int first = rtf.indexOf("\\trowd");
		int second = rtf.indexOf("\\trowd", first + 1);
		assertTrue(rtf, first > 0 && second > first && rtf.indexOf("\\trowd", second + 1) < 0);
		String r0 = rtf.substring(first, second);
		String r1 = rtf.substring(second);
		// the header starts a merge down in the first row and is merged into it in the second
		assertTrue(r0, r0.contains("\\trrh-360"));
		assertTrue(r0, r0.contains("\\clvmgf"));
		assertTrue(r1, r1.contains("\\clvmrg"));
		assertTrue(r0, r0.contains("\\cellx1440") && r0.contains("\\cellx4320"));
		assertTrue(r1, r1.contains("\\cellx1440") && r1.contains("\\cellx4320"));
		// the cells take the crosstab's border color
		assertTrue(rtf, rtf.contains("\\clbrdrl\\brdrs\\brdrw10\\brdrcf1"));
		assertTrue(rtf, rtf.contains("{\\colortbl;\\red0\\green0\\blue255;}"));
	}
}
