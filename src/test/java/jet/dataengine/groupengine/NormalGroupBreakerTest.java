/*
 * Checks that the group breaker of a level grouped by one column and ordered by another takes the
 * level's name from the group column. A one-record fake buffer holding REGION "east" and RANK 2 is
 * wired through a group query and a data buffer. The breaker's name for that record must then be
 * "east".
 */
package jet.dataengine.groupengine;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.core.DataEngineImpl;
import jet.dataengine8.dbbuffer.DbBufferDataEmpty;
import jet.dataengine8.dbbuffer.RecordFake;
import jet.dataengine8.query.GroupQuery;

import org.junit.Test;

public class NormalGroupBreakerTest {

    /** A level grouped by REGION and ordered by RANK is named by its region. */
    @Test
    public void groupNameIsReadFromTheGroupColumn() throws Exception {
        DbColDesc region = new DbColDesc("REGION", Types.VARCHAR, 20, 0, 1);
        DbColDesc rank = new DbColDesc("RANK", Types.INTEGER, 10, 0, 1);
        // The cells follow the column order, so cell 0 is the VARCHAR region and cell 1 the
        // integer rank, which is why the two casts below differ.
        RecordFake record = new RecordFake(new RecordModelInfo(new DbColDesc[] { region, rank }));
        ((DbChar) record.getCell(0)).set("east");
        ((DbInteger) record.getCell(1)).set(2);
        GroupModel model = new GroupModel(region, rank, null, GroupConstant.ASCENDING, 0, 0, 0, null);
        GroupQuery query = (GroupQuery) new DataEngineImpl(new DataEngineOption()).createGroupQuery(2);
        query.setGroupModel(model);
        // The buffer is built only for what its constructor does to the model; the assertion then
        // reads model.breaker, which must be set by this point.
        new DataBuffer(query, null, new DbBufferDataEmpty(record), null);

        assertEquals("east", model.breaker.execGroupName(record).toString());
    }
}
