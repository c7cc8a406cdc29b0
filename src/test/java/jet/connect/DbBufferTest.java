/*
 * Drives DbBuffer as a paged row store read like a JDBC result set. One test copies twenty H2 rows
 * of mixed types, including null names and long character-large-object text, into a small buffer
 * and reads them all back. The other tests fill one-column integer buffers by hand and check
 * absolute, relative, previous, first, last, isFirst and isLast. Each buffer is filled with
 * addRecord, closed with finish before reading and released with clearMem.
 */
package jet.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;

import org.junit.Test;

import toolkit.db.gui.JdbcDatabase;
import toolkit.db.gui.MappingSQLType;

public class DbBufferTest {

    /**
     * Rows fetched over JDBC into a buffer of 3 rows a page and 3 cached pages, so that most
     * pages go to the buffer's file and come back from it.
     */
    @Test
    public void rowsFetchedOverJdbcSurvivePaging() throws Exception {
        JdbcDatabase db = new JdbcDatabase("jdbc:h2:mem:dbbuffer", "sa", "", "org.h2.Driver", 3, 0);
        db.connect();
        Connection c = db.getConnection();
        // Right after connect, the connection must use read-committed isolation.
        assertEquals(Connection.TRANSACTION_READ_COMMITTED, c.getTransactionIsolation());
        {
            Statement st = c.createStatement();
            st.execute("create table t(id int, name varchar(20), amount decimal(10,2), d date, note clob)");
            // Rows with ids 0, 5, 10 and 15 get a null name. The amount is the id plus 0.25, the
            // day of the date is 10 plus the id, and the note grows by 100 characters a row, up to
            // 1900.
            for (int i = 0; i < 20; i++)
                st.execute("insert into t values(" + i + ", " + (i % 5 == 0 ? "null" : "'n" + i + "'")
                        + ", " + i + ".25, date '2020-01-" + (10 + i) + "', '" + "x".repeat(i * 100) + "')");
            ResultSet rs = st.executeQuery("select * from t order by id");
            ResultSetMetaData md = rs.getMetaData();
            DbColDesc[] descs = new DbColDesc[md.getColumnCount()];
            // Column descriptions come from the result set's metadata, with each SQL type mapped
            // through MappingSQLType.
            for (int i = 0; i < descs.length; i++)
                descs[i] = new DbColDesc(md.getColumnName(i + 1), MappingSQLType.mapColType(md.getColumnType(i + 1)),
                        md.getPrecision(i + 1), md.getScale(i + 1), md.isNullable(i + 1));
            DbRecordModel model = new DbRecordModel(descs, null);
            DbBuffer buffer = new DbBuffer(true, model, 0, 3, 3);
            // One record object is refilled for every row before addRecord, so the reads below
            // show whether each row's own values come back.
            Record record = model.currentRecord;
            while (rs.next()) {
                // JDBC columns are 1-based while cells are 0-based, hence i + 1.
                for (int i = 0; i < descs.length; i++)
                    record.getCell(i).set(rs, i + 1);
                buffer.addRecord(record);
            }
            // finish comes after the last addRecord and before any reading.
            buffer.finish();

            assertEquals(20, buffer.countRecords());
            for (int i = 0; i < 20; i++) {
                assertTrue(buffer.next());
                assertEquals(i, buffer.getInt(0));
                String name = buffer.getString(1);
                // wasNull reports on the last value read, here the name just fetched.
                assertEquals(i % 5 == 0, buffer.wasNull());
                if (i % 5 != 0)
                    assertEquals("n" + i, name);
                assertEquals(new BigDecimal(i + ".25"), buffer.getBigDecimal(2));
                assertEquals(java.sql.Date.valueOf("2020-01-" + (10 + i)), buffer.getDate(3));
                assertEquals("x".repeat(i * 100), buffer.getString(4));
            }
            assertFalse(buffer.next());
            // Negative positions count from the end, so -3 among 20 rows lands on row 18, whose id
            // is 17.
            assertTrue(buffer.absolute(-3));
            assertEquals(17, buffer.getInt(0));
            buffer.clearMem();
        }
        db.disconnect();
        // disconnect must also close the connection that getConnection handed out.
        assertTrue(c.isClosed());
    }

    /** A buffer of rows 0 to 4 moved about as a result set; an empty one has no last row. */
    @Test
    public void movesToTheRowsAsked() throws Exception {
        DbRecordModel model = new DbRecordModel(new DbColDesc[] { new DbColDesc("ID", Types.INTEGER, 10, 0, 1) }, null);
        DbBuffer buffer = new DbBuffer(true, model, 0, 3, 3);
        // An empty buffer has no last row to move to.
        assertFalse(buffer.last());
        for (int i = 0; i < 5; i++) {
            ((DbInteger) model.currentRecord.getCell(0)).set(i);
            buffer.addRecord(model.currentRecord);
        }
        buffer.finish();
        // Positions are 1-based, so row 5 holds value 4.
        assertTrue(buffer.absolute(5));
        assertEquals(4, buffer.getInt(0));
        assertTrue(buffer.previous());
        assertEquals(3, buffer.getInt(0));
        // relative(1) from value 3 steps one row forward, to 4.
        assertTrue(buffer.relative(1));
        assertEquals(4, buffer.getInt(0));
        buffer.clearMem();
    }

    /** Reading rows 0 to 2 of a finished buffer: only the last row read is the last. */
    @Test
    public void isLastOnTheLastRowRead() throws Exception {
        DbRecordModel model = new DbRecordModel(new DbColDesc[] { new DbColDesc("ID", Types.INTEGER, 10, 0, 1) }, null);
        DbBuffer buffer = new DbBuffer(true, model, 0, 3, 3);
        for (int i = 0; i < 3; i++) {
            ((DbInteger) model.currentRecord.getCell(0)).set(i);
            buffer.addRecord(model.currentRecord);
        }
        buffer.finish();
        assertTrue(buffer.next());
        assertTrue(buffer.next());
        // After two next calls the buffer sits on value 1, the second of three rows, which is not
        // the last.
        assertFalse(buffer.isLast());
        assertTrue(buffer.next());
        assertTrue(buffer.isLast());
        buffer.clearMem();
    }

    /** The first row, once read, is the first. */
    @Test
    public void isFirstOnTheFirstRowRead() throws Exception {
        DbRecordModel model = new DbRecordModel(new DbColDesc[] { new DbColDesc("ID", Types.INTEGER, 10, 0, 1) }, null);
        DbBuffer buffer = new DbBuffer(true, model, 0, 3, 3);
        for (int i = 0; i < 2; i++) {
            ((DbInteger) model.currentRecord.getCell(0)).set(i);
            buffer.addRecord(model.currentRecord);
        }
        buffer.finish();
        assertTrue(buffer.first());
        assertTrue(buffer.isFirst());
        assertTrue(buffer.next());
        assertFalse(buffer.isFirst());
        buffer.clearMem();
    }
}
