/*
 * Round-trips report results through the RST format. An RSTExporter from RSTExporterFactory takes
 * report and view infos plus one Communicator per view, saveRSTFile writes name.rst, and
 * RSTLoadControler returns a Communicator whose pages, templates, records and groups are compared
 * with what went in. One test feeds a proxy Communicator built over a hand-made group query;
 * another saves a real table report of many pages and compares every page's content. The last two
 * check the refused writer version and how an enumeration property is written and read.
 */
package jet.ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.bean.TableReport;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.DataEngineImpl;
import jet.dataengine8.core.GroupQueryTask;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine8.query.GroupQuery;
import jet.datastream.Communicator;
import jet.datastream.DSContainable;
import jet.datastream.DSDBField;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.datastream.PropertyValue;
import jet.datastream.ReportHeaderInfo;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.Propertiable;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSTSaveLoadTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Hands the group query its rows, as a raw data query's task would. */
	static class RowsTask extends AQueryTask {
		/**
		 * The pool is returned unchanged as the task's result, and doTask does nothing, so the
		 * rows must be complete before the group query reads them.
		 */
		private final RelationPool rows;

		RowsTask(JQuery query, RelationPool rows) throws DSException {
			super("rows", query, new DataEngineOption());
			this.rows = rows;
		}

		protected void doTask() {
		}

		protected Object getCrroectResult() {
			return rows;
		}

		protected void onClose() {
		}

		protected int getQueryId() {
			return 1;
		}

		protected DbValue[] getConstantFormulaValues() {
			return new DbValue[0];
		}

		public FetchMessage getFetchMessage() {
			return new FetchMessage();
		}
	}

	/**
	 * A view's result written by the writer of version 1 reads back: its page, template, records
	 * and the group tree of the records.
	 */
	@Test
	public void savedResultLoadsBack() throws Exception {
		// cell 0 of the group query's records, before REGION, is where the leaf groups note their positions
		RelationPool pool = new RelationPool("SALES", new RelationMetaData(new JAttribute[] {
				new Attribute("REGION", Types.VARCHAR, 20, 0, 20, 1, false) }));
		// One record object is filled and appended three times, giving rows west, east, west in
		// that order.
		PooledRecord rec = (PooledRecord) pool.createRecord();
		String[] regions = { "west", "east", "west" };
		for (int i = 0; i < regions.length; i++) {
			rec.putString(regions[i]);
			pool.appendRecord(rec);
		}
		// appendFinished closes the pool before any grouping starts.
		pool.appendFinished();
		// Column index 1 points the group column at REGION, past cell 0, which the leaf groups
		// use.
		DbColDesc region = new DbColDesc("REGION", Types.VARCHAR, 20, 0, 1);
		region.setColIndex(1);
		// The top model keeps the original order, byRegion under it sorts ascending so east comes
		// before west, and the leaf model under byRegion keeps the records of each region in their
		// original order.
		GroupModel top = new GroupModel(region, null, null, GroupConstant.ORIGINAL, 0, 0, 0, null);
		GroupModel byRegion = new GroupModel(region, null, top, GroupConstant.ASCENDING, 0, 0, 0, null);
		LeafGroupList leaves = new LeafGroupList(new LeafGroupModel(region, null, byRegion, GroupConstant.ORIGINAL, 0, 0, 0, null));
		GroupQuery query = (GroupQuery) new DataEngineImpl(new DataEngineOption()).createGroupQuery(2);
		query.setGroupModel(top);
		query.setOption(new GroupQueryOption());
		// The group query gets its rows from RowsTask and not from a database, so the pool built
		// above is the whole input.
		GroupQueryTask task = new GroupQueryTask(query, new DataEngineOption(), new RowsTask(query, pool), false);
		// The whole group tree is awaited before the buffer is taken, so the cursor holds all
		// three records.
		task.execute();
		((Group) task.getResult()).waitWholeReady();
		final JDbBufferCursor cursor = ((GroupImpl) task.getResult()).getDbBuffer();
		// The cursor is rewound and given the leaf group list before it goes to the writer, so the
		// records are written together with their groups.
		cursor.beforeFirst();
		cursor.getRecordModel().setGroupable(leaves);

		// Template 0 holds one property, Text = "Sales", which is checked after loading.
		DSTemplate label = DSTemplate.makeTemplate(0x101, false);
		PropertyValue text = new PropertyValue(6);
		text.setObject("Sales");
		label.addProperty("Text", text);
		final Hashtable templates = new Hashtable();
		// Templates are keyed by Short, and the loaded table is read with the same Short key.
		templates.put(new Short((short) 0), label);
		final DSPage page = new DSPage(null, 1);
		page.setPageArea(new Rectangle(0, 0, 600, 800));
		page.setPrintableArea(new Rectangle(20, 30, 560, 740));
		final ReportHeaderInfo header = new ReportHeaderInfo();
		header.setPaperArea(new Rectangle(0, 0, 600, 800));
		header.setPrintableArea(new Rectangle(20, 30, 560, 740));
		// The proxy answers the listed methods with the values built above and returns null for
		// every other one, so the writer sees a single French page with these templates, areas and
		// records.
		Communicator result = (Communicator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { Communicator.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getTemplates": return templates;
					case "getPageNum": return 1;
					case "getPage": return page;
					case "getHeaderInfo": return header;
					case "getDbBuffer": return cursor;
					case "getLocale": return Locale.FRENCH;
					case "getFromEncoding": case "getToEncoding": case "getSubIdx": return 0;
					case "isPreDefinedCol": case "isHighPrecision": return false;
					default: return null;
					}
				});

		String name = new File(dir.getRoot(), "sales").getPath();
		// 1 is the writer version; asking for 2 is refused in a later test.
		RSTExporter exporter = RSTExporterFactory.createRSTExporter(1, name);
		Hashtable infos = new Hashtable();
		Vector views = new Vector();
		// Each view entry is a string triple, and element 2, "Sales", is checked after loading.
		views.add(new String[] { "view1", "by region", "Sales" });
		infos.put("sales", views);
		exporter.setReportInfos(infos);
		exporter.setReportAttachInfos(new Hashtable());
		exporter.setCommunicators("sales", "view1", result);
		// The exporter adds the .rst extension to the name it was given, which is why the loader
		// opens name + ".rst".
		exporter.saveRSTFile();

		RSTLoadControler loader = new RSTLoadControler(name + ".rst");
		assertEquals("Sales", ((String[]) ((Vector) loader.getReportInfos().get("sales")).get(0))[2]);
		Communicator back = loader.getCommunicator("sales", "view1");
		assertEquals(1, back.getPageNum());
		assertEquals(new Rectangle(20, 30, 560, 740), back.getPage(1).getPrintableArea());
		assertEquals(new Rectangle(20, 30, 560, 740), back.getHeaderInfo(0).getPrintableArea());
		assertEquals("fr", back.getLocale().getLanguage());
		// The template comes back with the same object type and property as written.
		DSTemplatible template = (DSTemplatible) back.getTemplates(0).get(new Short((short) 0));
		assertEquals(0x101, template.getObjectType());
		assertEquals("Sales", template.getPropertyByName("Text").getObject());
		JDbBufferCursor records = back.getDbBuffer(0);
		// The three records come back in the order they were appended, so position 1 is the second
		// row, east.
		assertEquals(3, records.size());
		JRecord record = records.createRecord();
		record.setPosition(1);
		assertEquals("east", record.getCell("REGION").toString());
		// In ascending order east comes first, so branch 0 lies under the east group with its
		// single record, and branch 1 lies under west with the other two.
		DSLeafGroup east = back.getGroupBranch(0, 0).getParent();
		assertEquals("east", east.getGroupValue().toString());
		assertEquals(1, east.sizeOfRecords());
		assertEquals(2, back.getGroupBranch(0, 1).getParent().sizeOfRecords());
		loader.clear();
	}

	/** The words of the paragraph runs and the values of the database fields in the result, in order. */
	static void contents(Object o, List found) {
		if (o instanceof DSParagraphText)
			found.add(((DSParagraphText) o).getText());
		if (o instanceof DSDBField)
			found.add(((DSDBField) o).getValue().toString());
		// The walk goes depth-first through the children of every DSContainable, so the list keeps
		// the order of the layout.
		Vector children = o instanceof DSContainable ? ((DSContainable) o).getChildren() : null;
		for (int i = 0; children != null && i < children.size(); i++)
			contents(children.elementAt(i), found);
	}

	/**
	 * A table report over 200 rows, with a text box in its page header, saved by the writer of
	 * version 1, opens with all its pages, as the run laid them out: the box's words and the
	 * rows, each once. The run keeps 4 pages in memory; the others come back from its temporary
	 * file, where a result finds its template by its index alone.
	 */
	@Test(timeout = 60000)
	public void resultOverManyPagesLoadsBack() throws Exception {
		// shape adds rows 4 to 200 (X + 3 for X from 1 to 197), named row4 to row200, and puts a
		// text box holding one paragraph into every page header panel.
		TableReport run = new TableReport("rstpages") {
			protected void shape(JetRptNewTable table) throws Exception {
				connection.createStatement().execute("INSERT INTO T SELECT X + 3, 'row' || (X + 3) FROM SYSTEM_RANGE(1, 197)");
				for (int i = 0; i < report.getChildren().size(); i++) {
					if (report.getChildren().get(i) instanceof JetRptPagePanel) {
						Vector panels = ((JetRptPagePanel) report.getChildren().get(i)).getChildren();
						for (int j = 0; j < panels.size(); j++) {
							if (panels.get(j) instanceof JetRptPageHeaderPanel) {
								JetRptTextBox box = new JetRptTextBox();
								box.width.set(9600);
								box.height.set(1200);
								JetRptParagraph paragraph = new JetRptParagraph();
								ObjectLogicFactory.getBasicComponentLogic().add((JetContainable) panels.get(j), box);
								ObjectLogicFactory.getBasicComponentLogic().add(box, paragraph);
								// The segment's words come back as three runs, "boxed ", "words "
								// and "here", as the assertion on the first five values shows.
								ObjectLogicFactory.getBasicComponentLogic().add(paragraph, new JetRptParaTextSegment("boxed words here"));
							}
						}
					}
				}
			}
		};
		try {
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			String name = new File(run.home, "result").getPath();
			RSTExporter exporter = RSTExporterFactory.createRSTExporter(1, name);
			// Report and view names are given only through setCommunicators, and no report infos
			// are set.
			exporter.setCommunicators("Report", "View", comm);
			exporter.saveRSTFile();
			RSTLoadControler loader = new RSTLoadControler(name + ".rst");
			Communicator back = loader.getCommunicator("Report", "View");
			assertTrue(comm.getPageNum() > 4);
			assertEquals(comm.getPageNum(), back.getPageNum());
			List laidOut = new ArrayList();
			List loaded = new ArrayList();
			// Pages are numbered from 1. Each page of the live run and of the loaded result is
			// flattened the same way, so equal lists mean the same words and values in the same
			// order.
			for (int p = 1; p <= comm.getPageNum(); p++) {
				contents(comm.getPage(p), laidOut);
				contents(back.getPage(p), loaded);
			}
			assertEquals(laidOut, loaded);
			// Each page adds the box's three runs, and each of the 200 rows adds its id and its
			// name: 3 per page, plus 2 × 200 = 400.
			assertEquals(3 * back.getPageNum() + 400, loaded.size());
			// Page 1 begins with the header box and then the first row, id 1 with the name alpha.
			assertEquals("[boxed , words , here, 1, alpha]", loaded.subList(0, 5).toString());
			// The last value is the name of row 200, the last row inserted.
			assertEquals("row200", loaded.get(loaded.size() - 1));
			loader.clear();
		} finally {
			run.connection.close();
		}
	}

	@Test
	public void unknownWriterVersionIsRefused() {
		try {
			// Only version 1 has a writer, so the factory must throw before anything is written.
			RSTExporterFactory.createRSTExporter(2, new File(dir.getRoot(), "x").getPath());
			fail("version 2 has no writer");
		} catch (VersionException e) {
			// The error key tells this refusal apart from other VersionExceptions.
			assertEquals(407201, e.getErrorKey());
		}
	}

	/** An enumeration property of a template is written as an enumeration and reads back as one. */
	@Test
	public void enumerationPropertyKeepsItsType() throws Exception {
		JetEnumeration align = new JetEnumeration(null, "Alignment");
		align.set(2);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// A short of 1 goes before the single declaration, which is written under index 0, the
		// position of Alignment in the names array passed to readProperties.
		out.writeShort(1);
		WriterTool.writePropDecl(new Short((short) 0), align, out);
		DSTemplate template = DSTemplate.makeTemplate(0x101, false);
		template.readProperties(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())),
				new String[] { "Alignment" });
		Propertiable back = template.getPropertyByName("Alignment");
		assertEquals(3, back.getPropType());
		// The value comes back as the Integer 2 that was set, not as a JetEnumeration object.
		assertEquals(Integer.valueOf(2), back.getObject());
	}
}
