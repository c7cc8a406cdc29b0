package jet.universe.psql;

import toolkit.db.PsqlJoin;
import toolkit.db.TableIntf;

/**
 * A join of a query together with the statement tables it joins, as the FROM clause builder
 * chains them.
 */
class JoinedTable {

    final PsqlJoin join;
    final TableIntf fromTable;
    final TableIntf toTable;

    /**
     * All three are fixed at construction; nothing here checks the tables against the join's
     * sides.
     */
    JoinedTable(PsqlJoin join, TableIntf fromTable, TableIntf toTable) {
        this.join = join;
        this.fromTable = fromTable;
        this.toTable = toTable;
    }
}
