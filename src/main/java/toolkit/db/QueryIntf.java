package toolkit.db;

import java.util.Vector;

/**
 * A query whose statement is built from table links.
 */
public interface QueryIntf {

    /**
     * @return the qualification pattern of table names, see PsqlTable
     */
    int getQlfOpt();

    /**
     * @return the tables of the query (TableIntf)
     */
    Vector getTableLinksVector();
}
