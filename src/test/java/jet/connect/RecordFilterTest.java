/*
 * Builds records from a two-column DbRecordModel and checks what RecordFilter.compare returns for
 * expressions naming columns with "@". The column descriptors reach the filter through a Hashtable
 * keyed by column name.
 */
package jet.connect;

import static org.junit.Assert.assertEquals;

import java.sql.Types;
import java.util.Hashtable;

import org.junit.Test;

public class RecordFilterTest {

    /**
     * Cell 0 holds NAME and cell 1 AGE; a null name leaves cell 0 as createRecord made it, so a
     * filter can meet a missing value.
     */
    private static Record record(DbRecordModel model, String name, int age) {
        Record r = model.createRecord();
        if (name != null)
            ((DbChar) r.getCell(0)).set(name);
        ((DbInteger) r.getCell(1)).set(age);
        return r;
    }

    @Test
    public void andOrAndInAreEvaluatedOnTheRecord() {
        DbColDesc[] descs = {new DbColDesc("NAME", Types.VARCHAR, 20, 0, 1),
            new DbColDesc("AGE", Types.INTEGER, 10, 0, 1)};
        DbRecordModel model = new DbRecordModel(descs, null);
        Hashtable cols = new Hashtable();
        cols.put("NAME", descs[0]);
        cols.put("AGE", descs[1]);

        // The && takes the whole bracketed || as its right side: bob 40 passes 40 > 30, bob 10
        // passes 10 <= 10, bob 20 fails both, and ann fails the name.
        RecordFilter f = new RecordFilter("@NAME == 'bob' && (@AGE > 30 || @AGE <= 10)", cols);
        assertEquals(true, f.compare(record(model, "bob", 40)));
        assertEquals(true, f.compare(record(model, "bob", 10)));
        assertEquals(false, f.compare(record(model, "bob", 20)));
        assertEquals(false, f.compare(record(model, "ann", 40)));
        // A record whose NAME was never set does not match the name test.
        assertEquals(false, f.compare(record(model, null, 40)));

        RecordFilter in = new RecordFilter("@NAME IN ('ann', 'bob')", cols);
        assertEquals(true, in.compare(record(model, "ann", 1)));
        assertEquals(false, in.compare(record(model, "eve", 1)));

        // UserName is no column; its value comes from setSpecFields, here under key Integer 0 with
        // "eve".
        RecordFilter user = new RecordFilter("@NAME == UserName", cols);
        Hashtable spec = new Hashtable();
        spec.put(Integer.valueOf(0), "eve");
        user.setSpecFields(spec);
        assertEquals(true, user.compare(record(model, "eve", 1)));
    }

    /** A field whose name holds the letters "in" is compared, not taken for an IN test. */
    @Test
    public void aFieldNamedWithInIsCompared() {
        DbColDesc[] descs = {new DbColDesc("NAME", Types.VARCHAR, 20, 0, 1),
            new DbColDesc("MINAGE", Types.INTEGER, 10, 0, 1)};
        Hashtable cols = new Hashtable();
        // Only MINAGE is given to the filter; its name holds "IN", the case this test guards.
        cols.put("MINAGE", descs[1]);
        RecordFilter f = new RecordFilter("@MINAGE > 30", cols);
        assertEquals(true, f.compare(record(new DbRecordModel(descs, null), "bob", 40)));
        assertEquals(false, f.compare(record(new DbRecordModel(descs, null), "bob", 20)));
    }
}
