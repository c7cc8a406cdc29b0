package toolkit.db;

/**
 * A column that a file query's statement selects: a selected column that also knows the place
 * (from 1) of its table in the statement's table list.
 */
public class StmtSelCol extends PsqlSelColumn {

    /**
     * This is -1 until a place is given; places count from 1.
     */
    public int tableIndex = -1;

    public StmtSelCol() {
    }

    public StmtSelCol(PsqlTable table, PsqlColumn col, int tableIndex) {
        super(table, col);
        this.tableIndex = tableIndex;
    }
}
