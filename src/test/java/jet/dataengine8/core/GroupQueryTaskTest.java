/*
 * Checks that a group query task turns six sales records into one root group whose subgroups break
 * on REGION, in ascending order, each with the right number of records. RowsTask returns the
 * prepared pool from getCrroectResult, and the GroupQueryTask takes it as the upstream task that
 * supplies its rows. After execute, the test waits for the whole group tree before it reads the
 * subgroups.
 */
package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.sql.Types;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.query.GroupQuery;

import org.junit.Test;

public class GroupQueryTaskTest {

    /** Hands the group query its rows, as a raw data query's task would. */
    static class RowsTask extends AQueryTask {
        /**
         * The rows this task yields as its result; they are all appended before the task is built.
         */
        private final RelationPool rows;

        RowsTask(JQuery query, RelationPool rows) throws DSException {
            super("rows", query, new DataEngineOption());
            this.rows = rows;
        }

        /**
         * Nothing to run, because the result already exists in the pool.
         */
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

    private static DbColDesc region() {
        return new DbColDesc("REGION", Types.VARCHAR, 20, 0, 1);
    }

    @Test
    public void recordsAreGroupedByRegionInAscendingOrder() throws Exception {
        // column 0 is where the leaf groups note their positions
        RelationPool pool = new RelationPool("SALES", new RelationMetaData(new JAttribute[] {
                new Attribute("LEAF", Types.INTEGER, 10, 0, 4, 1, false),
                new Attribute("REGION", Types.VARCHAR, 20, 0, 20, 1, false),
                new Attribute("AMOUNT", Types.INTEGER, 10, 0, 4, 1, false) }));
        PooledRecord rec = (PooledRecord) pool.createRecord();
        // Six records in three regions: east at indexes 1, 4 and 5, west at 0 and 2, north at 3.
        String[] regions = { "west", "east", "west", "north", "east", "east" };
        for (int i = 0; i < regions.length; i++) {
            // Column 0 (LEAF) starts as null so that the leaf groups have a cell in which to note
            // record positions.
            rec.putNull(Types.INTEGER);
            rec.putString(regions[i]);
            // AMOUNT holds the record's index, which keeps each record distinct.
            rec.putInt(i);
            pool.appendRecord(rec);
        }
        // Marks the end of appending, before any grouping reads the pool.
        pool.appendFinished();

        // every level reads REGION: the root takes the first record's value, its subgroups break
        // on REGION, and each holds one leaf of its records
        GroupModel top = new GroupModel(region(), null, null, GroupConstant.ORIGINAL, 0, 0, 0, null);
        // ASCENDING on this level orders the subgroups by region text: east, north, west.
        GroupModel region = new GroupModel(region(), null, top, GroupConstant.ASCENDING, 0, 0, 0, null);
        new LeafGroupModel(region(), null, region, GroupConstant.ORIGINAL, 0, 0, 0, null);
        DataEngineImpl engine = new DataEngineImpl(new DataEngineOption());
        GroupQuery query = (GroupQuery) engine.createGroupQuery(2);
        query.setGroupModel(top);
        query.setOption(new GroupQueryOption());

        GroupQueryTask task = new GroupQueryTask(query, new DataEngineOption(), new RowsTask(query, pool), false);
        task.execute();
        Group root = (Group) task.getResult();
        // The whole tree must be ready before getSubgroups is read, or the subgroups and their
        // counts could be incomplete.
        root.waitWholeReady();

        Vector groups = root.getSubgroups();
        StringBuffer seen = new StringBuffer();
        for (int i = 0; i < groups.size(); i++) {
            Group g = (Group) groups.elementAt(i);
            seen.append(g.getGroupValue().toString()).append('=').append(g.sizeOfRecords()).append(';');
        }
        // The expected value follows from the counts above: east=3, north=1, west=2, in ascending
        // order.
        assertEquals("east=3;north=1;west=2;", seen.toString());
    }
}
