package jet.ie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSTemplate;
import jet.datastream.DSTemplatible;
import jet.datastream.PropertyValue;
import jet.datastream.ReportHeaderInfo;

import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSTSaveLoadTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A view's result written by the writer of version 1 reads back: its page, template and records. */
	@Test
	public void savedResultLoadsBack() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:rst")) {
			Statement st = c.createStatement();
			st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20))");
			st.execute("INSERT INTO T VALUES (1, 'pen'), (2, NULL)");
			ResultSet rs = st.executeQuery("SELECT ID, NAME FROM T");
			AttributeContainer container = new AttributeContainer();
			RelationMetaData meta = RelationMetaDataFactory.create("T", rs, container);
			Relation4ResultSetPool pool = new Relation4ResultSetPool(null, null, container,
					new RelationOption(new QueryOption(), meta.getAttributes(), null), null, new FetchMessage());
			pool.fetchData(rs);
			final JDbBufferCursor cursor = new DbBufferDataAdapterRelation(pool, true, new DbValue[0]).createCursor();

			DSTemplate label = DSTemplate.makeTemplate(0x101, false);
			PropertyValue text = new PropertyValue(6);
			text.setObject("Orders");
			label.addProperty("Text", text);
			final Hashtable templates = new Hashtable();
			templates.put(new Short((short) 0), label);
			final DSPage page = new DSPage(null, 1);
			page.setPageArea(new Rectangle(0, 0, 600, 800));
			page.setPrintableArea(new Rectangle(20, 30, 560, 740));
			final ReportHeaderInfo header = new ReportHeaderInfo();
			header.setPaperArea(new Rectangle(0, 0, 600, 800));
			header.setPrintableArea(new Rectangle(20, 30, 560, 740));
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

			String name = new File(dir.getRoot(), "orders").getPath();
			RSTExporter exporter = RSTExporterFactory.createRSTExporter(1, name);
			Hashtable infos = new Hashtable();
			Vector views = new Vector();
			views.add(new String[] { "view1", "all orders", "Orders" });
			infos.put("sales", views);
			exporter.setReportInfos(infos);
			exporter.setReportAttachInfos(new Hashtable());
			exporter.setCommunicators("sales", "view1", result);
			exporter.saveRSTFile();

			RSTLoadControler loader = new RSTLoadControler(name + ".rst");
			assertEquals("Orders", ((String[]) ((Vector) loader.getReportInfos().get("sales")).get(0))[2]);
			Communicator back = loader.getCommunicator("sales", "view1");
			assertEquals(1, back.getPageNum());
			assertEquals(new Rectangle(20, 30, 560, 740), back.getPage(1).getPrintableArea());
			assertEquals(new Rectangle(20, 30, 560, 740), back.getHeaderInfo(0).getPrintableArea());
			assertEquals("fr", back.getLocale().getLanguage());
			DSTemplatible template = (DSTemplatible) back.getTemplates(0).get(new Short((short) 0));
			assertEquals(0x101, template.getObjectType());
			assertEquals("Orders", template.getPropertyByName("Text").getObject());
			JDbBufferCursor records = back.getDbBuffer(0);
			assertEquals(2, records.size());
			JRecord record = records.createRecord();
			record.setPosition(0);
			assertEquals("pen", record.getCell("NAME").toString());
			record.setPosition(1);
			assertTrue(record.getCell("NAME").isNull());
			assertEquals("2", record.getCell("ID").toString());
			loader.clear();
		}
	}

	@Test
	public void unknownWriterVersionIsRefused() {
		try {
			RSTExporterFactory.createRSTExporter(2, new File(dir.getRoot(), "x").getPath());
			fail("version 2 has no writer");
		} catch (VersionException e) {
			assertEquals(407201, e.getErrorKey());
		}
	}
}
