/*
 * Round-trips report run data through the RSD format. RSDSaveControler collects report names, the
 * user, view and data-set info, bindings, parameters, precision flags, record indexes, report sets
 * and JDBC result sets; write() stores them, and RSDLoadControler reads them back after
 * openFile(). Other tests cover zipped report sets, binary and large-object cells written by
 * RSDTools, and a file whose header belongs to another kind being refused. Data comes from
 * in-memory H2 databases, and files go to a per-test temporary folder.
 */
package jet.ie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReportSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSDSaveLoadTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void savedResultFileLoadsBack() throws Exception {
		String name = new File(dir.getRoot(), "run").getPath();
		RSDSaveControler saver = new RSDSaveControler(name);
		saver.setReportNames(new String[] {"sales"});
		saver.setUserID("admin");
		Vector views = new Vector();
		views.add("view1");
		Map info = new HashMap();
		info.put("report1", views);
		// Slot 0 ties this view info to the first report name, and the data sets, bindings, report
		// set and result set below use the same slot.
		saver.setRptInfos(0, info);
		Vector dataSets = new Vector();
		dataSets.add("orders");
		saver.setDataSetinfos(0, dataSets);
		// Bindings form a ragged array whose second row has one cell, and they must read back with
		// the same shape.
		saver.setBindInfo(0, "orders", new String[][] {{"a", "b"}, {"c"}});
		Map params = new HashMap();
		// A BigDecimal with scale 2 makes the map comparison after loading check the scale too,
		// because BigDecimal.equals treats 1.50 and 1.5 as different.
		params.put("from", new BigDecimal("1.50"));
		params.put("region", "east");
		saver.setParameter(params);
		saver.setPrecision("report1", "view1", true);
		Vector index = new Vector();
		// The entry keyed by slot 0, sales, orders and id carries 7, which getIndex returns after
		// loading.
		index.add(new RSDRptInfo(0, "sales", "orders", "id", 7));
		saver.setIndexInfo(index);
		JetRptReportSet set = new JetRptReportSet();
		set.setInstName("sales");
		saver.setRptSet(0, set);
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:rsd");
		Statement st = conn.createStatement();
		st.execute("create table orders(id int, item varchar(20))");
		// The second row's item is NULL, so the loaded result has to keep a null cell.
		st.execute("insert into orders values (1, 'pen'), (2, null)");
		saver.setResultSet(0, "orders", st.executeQuery("select id, item from orders order by id"));
		saver.write();
		saver.clear();
		conn.close();

		// The saver got the name without an extension, and the file is opened with ".rsd" added.
		// In the zipped test the name already ends in ".rsd" and is opened as it is.
		RSDLoadControler loader = new RSDLoadControler(name + ".rsd");
		loader.openFile();
		assertArrayEquals(new String[] {"sales"}, loader.getReportNames());
		assertEquals("admin", loader.getUserID());
		assertEquals(views, loader.getRptInfo(0).get("report1"));
		assertEquals(dataSets, loader.getDataSetInfo(0));
		assertArrayEquals(new String[][] {{"a", "b"}, {"c"}}, loader.getBindInfo(0, "orders"));
		assertEquals(params, loader.getParameters());
		assertTrue(loader.getPrecision("report1", "view1"));
		assertEquals(7, loader.getIndex(0, "sales", "orders", "id", null));
		// Slot 1 was never given an index entry, so the lookup gives -1, and the result set for
		// slot 1 below is null.
		assertEquals(-1, loader.getIndex(1, "sales", "orders", "id", null));
		// No universe was set before writing, so none comes back.
		assertNull(loader.getUniverse());
		assertEquals("sales", loader.getReportSet(0).getInstName());
		ResultSet rs = loader.getResultSet(0, "orders");
		// H2 stores unquoted names in upper case, so the column created as item comes back as
		// ITEM.
		assertEquals("ITEM", rs.getMetaData().getColumnName(2));
		assertTrue(rs.next());
		assertEquals(1, rs.getInt(1));
		assertEquals("pen", rs.getString(2));
		assertTrue(rs.next());
		assertNull(rs.getString(2));
		assertFalse(rs.next());
		assertNull(loader.getResultSet(1, "orders"));
		loader.clear();
	}

	/** A zipped file keeps its report sets deflated, and they load back. */
	@Test
	public void zippedReportSetLoadsBack() throws Exception {
		String name = new File(dir.getRoot(), "zipped.rsd").getPath();
		RSDSaveControler saver = new RSDSaveControler(name);
		saver.hasToZip(true);
		saver.setReportNames(new String[] {"sales"});
		JetRptReportSet set = new JetRptReportSet();
		set.setInstName("sales");
		saver.setRptSet(0, set);
		saver.write();
		RSDLoadControler loader = new RSDLoadControler(name);
		loader.openFile();
		assertEquals("sales", loader.getReportSet(0).getInstName());
		loader.clear();
	}

	/** Binary and large-object cells keep their content through a write and a read. */
	@Test
	public void binaryCellsReadBack() throws Exception {
		// A database name different from the first test's keeps the two tests' tables apart,
		// because a named H2 memory database is shared within the JVM while it is open.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:rsdbin");
		Statement st = conn.createStatement();
		st.execute("create table files(code varbinary(4), data blob, note clob)");
		st.execute("insert into files values (X'01020304', X'0506', 'long text')");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// RSDTools writes and reads one result set on its own, without a whole RSD file, and the
		// bytes written here are read straight back.
		RSDTools tools = new RSDTools(dir.getRoot().getPath());
		tools.writeResultSet(new DataOutputStream(bytes), st.executeQuery("select code, data, note from files"));
		conn.close();

		ResultSet rs = tools.loadResultSet(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), 0, null);
		assertTrue(rs.next());
		assertArrayEquals(new byte[] {1, 2, 3, 4}, rs.getBytes(1));
		// The BLOB cell comes back from getObject as a plain byte array, which the cast requires.
		assertArrayEquals(new byte[] {5, 6}, (byte[]) rs.getObject(2));
		assertEquals("long text", rs.getString(3));
	}

	@Test
	public void otherFileIsRefused() throws Exception {
		File file = dir.newFile("other.rsd");
		try (java.io.DataOutputStream out = new java.io.DataOutputStream(new FileOutputStream(file))) {
			// A UTF string and an int form a header of another kind. openFile must reject it with
			// a VersionException, and the loader is still cleared afterwards.
			out.writeUTF("DHTML Result With PLS");
			out.writeInt(131873);
		}
		RSDLoadControler loader = new RSDLoadControler(file.getPath());
		try {
			loader.openFile();
			fail("a file of another kind opened");
		} catch (VersionException e) {
			loader.clear();
		}
	}
}
