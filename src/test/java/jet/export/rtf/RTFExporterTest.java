package jet.export.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.bean.ExportInfo;
import jet.bean.RtfParameter;
import jet.bean.TableReport;
import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSCrossTab;
import jet.datastream.DSParagraphText;
import jet.export.OnePageResult;
import jet.report.JetRptDBField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUField;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class RTFExporterTest {

	/** a result of one page holding one paragraph text */
	private static Communicator oneTextPage(String text) {
		Map props = new HashMap();
		props.put("Background", null);
		props.put("Foreground", Color.red);
		props.put("FontFace", "Arial");
		// 5760 units are one inch, or 1440 twips; a sixth of that, 960, is 240 twips or 12 points,
		// written \fs24 in half points.
		props.put("FontSize", new Integer(5760 / 6));
		props.put("Bold", Boolean.TRUE);
		props.put("Italic", Boolean.FALSE);
		props.put("Underline", Boolean.FALSE);
		props.put("StrikeOut", Boolean.FALSE);
		props.put("SupersubScript", new Integer(0));
		DSParagraphText t = new DSParagraphText();
		t.setTemplate(OnePageResult.template(524291, props));
		t.setText(text);
		t.setX(5760);
		t.setY(5760);
		// At 4 units a twip, x and y of 5760 give left and top 1440, the width 11520 a right edge
		// of 1440 + 2880 = 4320, and the height 1440 a bottom of 1440 + 360 = 1800.
		t.setWidth(11520);
		t.setHeight(1440);
		return OnePageResult.onePage(t);
	}

	private static String export(Communicator comm) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new RTFExporter(comm, null).exportToStream(out);
		return out.toString("ISO-8859-1");
	}

	@Test
	public void exportsAPageAsOneRtfDocument() throws Exception {
		String rtf = export(oneTextPage("Total {net}"));

		assertTrue(rtf, rtf.startsWith("{\\rtf1\\ansi\\ansicpg1252"));
		assertTrue(rtf, rtf.contains("\\f1\\fswiss\\fcharset0\\fprq2 Arial;}"));
		// The colour table opens with an empty entry for the auto colour, so red is \cf1.
		assertTrue(rtf, rtf.contains("{\\colortbl;\\red255\\green0\\blue0;}"));
		// the page's size and margins in twips
		assertTrue(rtf, rtf.contains("\\paperw12240\\paperh15840\\margl720\\margr720\\margt720\\margb720"));
		// the text box at the text's place, and the run in its font, size, weight and color;
		// braces of the text are escaped
		assertTrue(rtf, rtf.contains("\\shpleft1440\\shptop1440\\shpright4320\\shpbottom1800"));
		// \'7b and \'7d are the hex escapes of the text's { and }, so they cannot open or close an
		// RTF group.
		assertTrue(rtf, rtf.contains("{\\f1\\fs24\\b\\cf1 Total \\'7bnet\\'7d}"));
		// A backslash skips the next character, so an escaped \{ or \} is not counted as a group.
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
		ct.setTemplate(OnePageResult.template(34, props));
		ct.setX(0);
		ct.setY(0);
		ct.setWidth(17280);
		ct.setHeight(2880);
		// a header one inch wide over two rows, beside two cells of two inches, a quarter inch high
		Vector row0 = new Vector();
		// The header spans both rows, so only row 0 lists it; row 1 holds just the cell beside it.
		row0.add(grid(0, 0, 1, 2, new Rectangle(0, 0, 5760, 2880)));
		row0.add(grid(1, 0, 1, 1, new Rectangle(5760, 0, 11520, 1440)));
		Vector row1 = new Vector();
		row1.add(grid(1, 1, 1, 1, new Rectangle(5760, 1440, 11520, 1440)));
		Vector grids = new Vector();
		grids.add(row0);
		grids.add(row1);
		ct.setGridInfos(grids);

		String rtf = export(OnePageResult.onePage(ct));

		int first = rtf.indexOf("\\trowd");
		int second = rtf.indexOf("\\trowd", first + 1);
		// There is one \trowd for each grid row, so exactly two.
		assertTrue(rtf, first > 0 && second > first && rtf.indexOf("\\trowd", second + 1) < 0);
		String r0 = rtf.substring(first, second);
		String r1 = rtf.substring(second);
		// the header starts a merge down in the first row and is merged into it in the second
		assertTrue(r0, r0.contains("\\trrh-360"));
		assertTrue(r0, r0.contains("\\clvmgf"));
		assertTrue(r1, r1.contains("\\clvmrg"));
		// 5760 units give \cellx1440 and 5760 + 11520 = 17280 give \cellx4320; both rows need both
		// edges so the columns line up.
		assertTrue(r0, r0.contains("\\cellx1440") && r0.contains("\\cellx4320"));
		assertTrue(r1, r1.contains("\\cellx1440") && r1.contains("\\cellx4320"));
		// the cells take the crosstab's border color
		assertTrue(rtf, rtf.contains("\\clbrdrl\\brdrs\\brdrw10\\brdrcf1"));
		// Blue is the only colour used, so it is entry 1, as \brdrcf1 refers to it.
		assertTrue(rtf, rtf.contains("{\\colortbl;\\red0\\green0\\blue255;}"));
	}

	/** The RTF of a table report's run holds its column labels and the values of its rows. */
	@Test
	public void exportsATableRunToRtf() throws Exception {
		TableReport run = new TableReport("rtfrun");
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			assertTrue(run.engine.exportToRtf(info, new RtfParameter()));
			String rtf = out.toString("ISO-8859-1");
			assertTrue(rtf, rtf.startsWith("{\\rtf1"));
			// the text boxes' runs, in the order of the page
			Matcher m = Pattern.compile("\\\\shptxt \\{\\\\pard\\\\plain [^{]*\\{[^ ]* ([^}]*)\\}").matcher(rtf);
			List texts = new ArrayList();
			while (m.find())
				texts.add(m.group(1));
			// The labels come first, then id and name for each row; subList needs at least eight
			// boxes.
			assertEquals("[Id, Name, 1, alpha, 2, beta, 3, gamma]", texts.subList(0, 8).toString());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A table cell whose colour a column of its row gives is exported in the colour of each row's
	 * value: the row reads its record from the table's own data after the run, and the query
	 * fetches the column, which only the colour names.
	 */
	@Test
	public void exportsACellInTheColourItsRowGives() throws Exception {
		TableReport run = new TableReport("rtfcolour") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				// Column C is red for ID 2 and black otherwise, and only the cell's colour refers
				// to it.
				catalog.GetQueryByResourceName("ds", "q").getPsqlQuery().setUserDefinedQueryStmt(
						"SELECT ID, NAME, CASE WHEN ID = 2 THEN '#ff0000' ELSE '#000000' END AS C FROM T");
				// A VARCHAR of 7 holds '#rrggbb'.
				catalog.getDatabase("ds").getMapTable().addElement(new JetUField("C", "", new DbColDesc("C", Types.VARCHAR, 7, 0, 1), 3));
				return catalog;
			}

			protected void shape(JetRptNewTable table) throws Exception {
				JetRptTableCell cell = null;
				for (int i = 0; cell == null; i++)
					if (table.getChildren().get(i) instanceof JetRptTableDetail)
						cell = (JetRptTableCell) ((JetContainable) table.getChildren().get(i)).getChildren().get(0);
				JetRptDBField field = ObjectLogicFactory.getSimpleComponentLogic().createDBField("NAME");
				ObjectLogicFactory.getBasicComponentLogic().add(cell, field);
				((JetProperty) field.getPropertyByName("Foreground")).setChangeByObject("C");
			}
		};
		try {
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			assertTrue(run.engine.exportToRtf(info, new RtfParameter()));
			String rtf = out.toString("ISO-8859-1");
			// the colour table holds the red of row 2 after the black of the others, and row 2's
			// name is in it
			assertTrue(rtf, rtf.contains("{\\colortbl;\\red0\\green0\\blue0;\\red255\\green0\\blue0;"));
			// Colours enter the table as first met: alpha's black is \cf1 and beta's red is \cf2.
			assertTrue(rtf, rtf.contains("\\cf1 alpha}") && rtf.contains("\\cf2 beta}"));
		} finally {
			run.connection.close();
		}
	}
}
