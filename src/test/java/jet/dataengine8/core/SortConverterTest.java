/*
 * Checks how SortConverter turns a group model into a sort expression. The chain from groups()
 * mixes ascending, original and descending levels and ends in a leaf with a sort group of its own.
 * describe prints each sort entry as its column name and sort type. The results show that region
 * ascending gives 1 and city descending gives 2.
 */
package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import jet.connect.DbColDesc;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;

import org.junit.Test;

public class SortConverterTest {

    /**
     * Builds the chain region (ascending) to kind (original) to city (descending) to a leaf
     * (ascending) and returns the top level.
     */
    private static GroupModel groups() {
        GroupModel region = new GroupModel(column("region"), null, null, GroupConstant.ASCENDING, 0, 0, 0, null);
        GroupModel kept = new GroupModel(column("kind"), null, region, GroupConstant.ORIGINAL, 0, 0, 0, null);
        GroupModel city = new GroupModel(column("city"), null, kept, GroupConstant.DESCENDING, 0, 0, 0, null);
        LeafGroupModel leaf = new LeafGroupModel(null, null, city, GroupConstant.ASCENDING, 0, 0, 0, null);
        // The leaf's own sort group, on amount, follows the group levels in the sort.
        leaf.setSortGroupInLeaf(new GroupModel(column("amount"), null, null, GroupConstant.ASCENDING, 0, 0, 0, null));
        return region;
    }

    private static DbColDesc column(String name) {
        return new DbColDesc(name, Types.VARCHAR, 20, 0, 1);
    }

    /**
     * Reads the sort operator's information collector and writes "name type;" for each entry, in
     * the collector's order.
     */
    private static String describe(ISortExpression sort) throws Exception {
        ISortInformationCollector infos = (ISortInformationCollector) ((ISortOperator) sort.getOperator())
                .getOperatorInformation();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < infos.size(); i++) {
            ISortInformation info = infos.getSortInformation(i);
            buffer.append(info.getReference().getName()).append(' ').append(info.getSortType()).append(';');
        }
        return buffer.toString();
    }

    @Test
    public void theLevelsAndTheLeafSortGiveTheGroupOrder() throws Exception {
        // kind is missing because its level keeps the original order, and the leaf adds nothing
        // except its amount sort.
        assertEquals("region 1;city 2;amount 1;", describe(SortConverter.convert(null, groups())));
    }

    @Test
    public void aLevelOutsideTheMappingNamesEndsThePushedSort() throws Exception {
        // Of the group levels, only region is among the mapping names, so the sort stops after it
        // and amount is never reached.
        assertEquals("region 1;", describe(SortConverter.convert(groups(), new String[] { "region", "amount" })));
    }
}
