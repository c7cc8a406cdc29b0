/*
 * Builds a crosstab from four records and checks the header layout, the total columns, the counts
 * in the cells and the column bind values. The columns are grouped by region, then by city, and
 * the rows by year, with Count as the only aggregate. Def and CrossDef hand the builder field
 * names and sort orders, and rec makes records whose values 0, 1 and 2 are region, city and year.
 * The same build runs with totals after their group and with totals on the left.
 */
package jet.crosstab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.util.DbRecordable;
import jet.util.DbValueable;
import org.junit.Test;

public class CTBuilderTest {

    static class Def implements CTHdrDef {
        final String name;
        final int order;
        Def(String name, int order) { this.name = name; this.order = order; }
        public String getFldName() { return name; }
        /**
         * Region and city use order 0 and year uses 1; the results show East before West and 2021
         * before 2020.
         */
        public int getSortOrder() { return order; }
    }

    static class CrossDef implements CTCrossTabDef {
        CTHdrDef[] cols, rows;
        CrossDef(CTHdrDef[] cols, CTHdrDef[] rows) { this.cols = cols; this.rows = rows; }
        public CTHdrDef[] getColDefs() { return cols; }
        public CTHdrDef[] getRowDefs() { return rows; }
        /**
         * A single aggregate slot, so each cell's results hold one value, read as valAt(0).
         */
        public CTAggDef[] getAggDefs() { return new CTAggDef[1]; }
        public Object getXTotalDesc() { return "All"; }
        public Object getYTotalDesc() { return "All"; }
    }

    /** counts the records of a cell */
    static class Count implements CTAggregater {
        long n;
        public void reset() { n = 0; }
        public void aggregate(DbRecordable record) { n++; }
        public void aggregate(DbValueable[] values) { n++; }
        public DbValueable[] getResults() { return new DbValueable[] { new DbBigInt(n) }; }
        /**
         * clone gives a new counter at zero instead of copying n.
         */
        public Object clone() { return new Count(); }
    }

    private static DbRecordable rec(final String region, final String city, final long year) {
        final DbValueable[] values = { new DbChar(region), new DbChar(city), new DbBigInt(year) };
        return new DbRecordable() {
            public DbValueable getValue(int index) { return values[index]; }
        };
    }

    private static CTCrossTab build(boolean totalOnLeft) {
        CTBuilder b = new CTBuilder(new CrossDef(new CTHdrDef[] { new Def("region", 0), new Def("city", 0) },
                new CTHdrDef[] { new Def("year", 1) }), new Count(), totalOnLeft, true);
        // The column headers read record indexes 0 and 1 (region, city) and the row header reads
        // index 2 (year).
        b.setHeaderIndexes(new int[] { 0, 1 }, new int[] { -1, -1 }, new int[] { 2 }, new int[] { -1 });
        // column widths: the root and the regions take defaults, a city the year of its first record
        b.setBindIndexes(new int[][][] { { { -1 } }, { { -1 } }, { { 2 } } },
                new Object[][][] { { { 300 } }, { { 200 } }, { { 100 } } },
                new int[][][] { {}, {}, {} }, new Object[][][] { {}, {}, {} });
        // East has three records (c1 in 2021 and c2 in 2020 and 2021), West one, four in all.
        b.add(rec("West", "c3", 2020));
        b.add(rec("East", "c2", 2020));
        b.add(rec("East", "c1", 2021));
        b.add(rec("East", "c2", 2021));
        return b.build();
    }

    private static String text(CTHdrCell cell) {
        return cell == null ? "-" : (cell.getType() ? "" : "T:") + cell.getValue();
    }

    @Test
    public void headersSortedWithGroupTotalsAfterAndCellsCounted() {
        CTCrossTab ct = build(false);
        CTHdrCell[][] x = ct.getxHdr();
        // Six columns: c1, c2, East total, c3, West total, grand total; "-" marks a level-0 slot
        // with no cell of its own under a region that spans.
        String[] level0 = { "East", "-", "-", "West", "-", "T:All" };
        String[] level1 = { "c1", "c2", "T:East", "c3", "T:West", "-" };
        for (int i = 0; i < 6; i++) {
            assertEquals(level0[i], text(x[0][i]));
            assertEquals(level1[i], text(x[1][i]));
        }
        // rows: grand total on top, then the years descending
        assertEquals("T:All", text(ct.getyHdr()[0][0]));
        assertEquals("2021", text(ct.getyHdr()[0][1]));
        CTGroup[][] body = ct.getBody();
        // The body is indexed [column][row]; column 5 is the grand total and row 0 the total row,
        // so it counts all 4 records.
        assertEquals("4", body[5][0].valAt(0).toString());   // grand total
        assertEquals("3", body[2][0].valAt(0).toString());   // East total
        // Column 1 is East c2 and row 1 is 2021, where exactly one record falls.
        assertEquals("1", body[1][1].valAt(0).toString());   // East c2, 2021
        assertNull(body[3][1]);                               // West c3 has no 2021 record
        assertEquals(1, body[2][0].xnode().getLayer());
        // A city's width is the year of its first record: c1's only record is from 2021, while
        // East takes its default of 200 and the root 300.
        assertEquals(2021, ((int[]) body[0][0].xnode().getColBindValues()[0])[0]);  // c1
        assertEquals(200, ((int[]) body[2][0].xnode().getColBindValues()[0])[0]);   // East
        assertEquals(300, ((int[]) ct.getxRoot().getColBindValues()[0])[0]);
        assertTrue(body[5][0].xnode().isRoot());
    }

    @Test
    public void totalsOnLeftComeFirstInTheirGroup() {
        // With totals on the left, the grand total comes first, then East with its total before
        // its cities.
        CTHdrCell[][] x = build(true).getxHdr();
        assertEquals("T:All", text(x[0][0]));
        assertEquals("East", text(x[0][1]));
        assertEquals("T:East", text(x[1][1]));
        assertFalse(x[1][2].getNode().isRoot());
        assertEquals("c1", text(x[1][2]));
    }
}
