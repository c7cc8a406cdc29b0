/*
 * Turns a list of PsqlJoin definitions and a query's tables into SQL text fragments. These are a
 * FROM list of nested JOIN ... ON clauses, the tables outside any such join, the self-join
 * conditions and a fully qualified select-column list. setDbQuery, addPsqlJoin and setSQLMapInfo
 * mark the cached strings dirty, and the getters rebuild them lazily through buildColumnLists.
 * buildColumnLists runs buildJoins first, so the outer-joined flags on tables are set before the
 * plain table list is made. buildJoinClauses groups connected joins into chains with the collect
 * and join helpers and renders each chain with appendOuterJoin.
 */
package jet.universe.psql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.JoinsIntf;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.JdbcDatabase;

public class JoinsImpl implements JoinsIntf
{			
	private static JRLogger LOG = JRLogger.getLogger(JetUFileQuery.class.getName());

    private static final String OUTER_PROPERTY = "jrpt.outer";
    private static boolean outerJoin = false;
    static {
        // Read once when the class loads. Only the value "true", in any case and ignoring
        // surrounding spaces, makes JOIN_TERM " OUTER JOIN "; if reading the property throws, the
        // error is logged at debug level and plain " JOIN " stays.
        try {
            String jrptouter = System.getProperty(OUTER_PROPERTY);
            if (jrptouter != null && jrptouter.trim().equalsIgnoreCase("true"))
                outerJoin = true;
        } catch (Throwable e) {
			LOG.debug(e);
        }
    }

    /**
     * Static initializers run in source order, so outerJoin is already set here; this keyword
     * follows the LEFT, RIGHT, FULL or INNER prefix, as in " LEFT" + " JOIN ".
     */
    public static final String JOIN_TERM = outerJoin ? " OUTER JOIN " : " JOIN ";
    public static final String LEFT_TERM = " LEFT";
    public static final String RIGHT_TERM = " RIGHT";
    public static final String FULL_TERM = " FULL OUTER";
    public static final String INNER_TERM = " INNER";
    public static final String ON_TERM = " ON ";

    private String quotePrefix="";
    private String quote="\"";
    private String quoteSuffix="";
    /**
     * Joins in the order they were added; buildJoins walks them in this order, and each outer-join
     * group starts from the earliest join not yet used.
     */
    private Vector psqlJoins=new Vector();
    private QueryIntf query=null;
    /**
     * Tables of the current query; buildJoins looks joined tables up here and sets their
     * self-join, outer-join and correlation-name state.
     */
    private Vector tableLinks = null;
    /**
     * Set whenever an input changes; each getter rebuilds when it is set or when its cached string
     * is still null.
     */
    private boolean dirty =false;
    private SQLMapInfo sqlMapInfo=null;
    private String joinedTables=null;
    private String nonJoinedTables=null;
    private String selfJoinConditions=null;
    private String selectedColumns=null;
    private JetUUniverse universe;
    private String correlationName;
    private String correlationNameOfTable;
	/**
	 * Inner-join spelling type reported by a JDBC connection, -1 otherwise; when it equals 2,
	 * inner joins are also written into the JOIN clause text.
	 */
	private int databaseType =-1;

    public JoinsImpl(JetUUniverse universe, String aConnectionName, String correlationNameOfTable) {
        this.universe = universe;
        this.correlationName = aConnectionName;
        this.correlationNameOfTable = correlationNameOfTable;
        JetUConnection conn = this.universe.getDatabase(correlationName).getConnection();
		// Only JDBC connections report a spelling type, so with other connection kinds inner joins
		// never enter the JOIN clause.
		if (conn instanceof JetUJDBCConnection) {
			databaseType = ((JetUJDBCConnection)conn).getInnerJoinSpellType();
		}
		dirty = true;
    }

    /**
     * All four getters return null until a query is set, because buildJoins and buildColumnLists
     * return before touching their strings while query is null.
     */
    public String getJoinedTables()
    {
        if(dirty || joinedTables==null)
            buildColumnLists();
        return joinedTables;
    }

    public String getNon_JoinedTables()
    {
        if(dirty || nonJoinedTables==null)
            buildColumnLists();
        return nonJoinedTables;
    }
    public String getSelectedColumns()
    {
        if(dirty || selectedColumns==null)
            buildColumnLists();
        return selectedColumns;
    }
    public String getSelfJoinConditions()
    {
        if(dirty || selfJoinConditions==null)
            buildColumnLists();
        return selfJoinConditions;
    }

    /**
     * Quote prefix, quote and suffix passed to DbTools.quotedWhenNeed when column names are
     * written into self-join conditions and the select list.
     */
    public void setSupportInfo(String qp, String q, String qs)
    {
        quotePrefix=qp;
        quote=q;
        quoteSuffix=qs;
    }
    public void addPsqlJoin(PsqlJoin join)
    {
        psqlJoins.addElement(join);
        dirty=true;
    }
    /**
     * Needed before any getter returns text; it also takes the query's table links, which are used
     * both for join lookups and for the column list.
     */
    public void setDbQuery(QueryIntf aQuery)
    {
        query=aQuery;
        tableLinks = query.getTableLinksVector();
        dirty =true;
    }

    /**
     * Decides whether the parentheses around an inner join's left operand must be dropped. A
     * DbQuery is checked through its database, either by product name when a connection object is
     * set or by driver class name; other queries are checked through the universe connection's
     * driver.
     */
    public boolean isHSQL() {
    	boolean result=false;
		if(query instanceof DbQuery){
			JdbcDatabase db=((DbQuery) query).getDb();
			if(db!=null){
		        if(db.isSettingConnectionObject()){
		            Connection conn=db.getConnection();
		            String name=null;
		            try{
		                java.sql.DatabaseMetaData dmd = conn.getMetaData();
		                name = dmd.getDatabaseProductName();
		            }catch(SQLException e){
		                return result;
		            }
		            // A product name containing "HSQL" counts, while an SQLException when reading
		            // metadata gives false.
		            result=(name.indexOf("HSQL")!=-1);
		        } else {
		            result=(db.getJdbcDriver().indexOf("org.hsqldb")!=-1);
		        }
			}
		}else {
            JetUConnection conn = universe.getDatabase(correlationName).getConnection();
            if(conn instanceof JetUJDBCConnection) {
                result = (((JetUJDBCConnection)conn).getJdbcDriver().indexOf("org.hsqldb")!=-1);
            }
		}
		return result;
    };
    
    public void setSQLMapInfo(SQLMapInfo info)
    {
        this.sqlMapInfo = info;
        dirty = true;
    }

    /**
     * Rebuilds joinedTables and selfJoinConditions from scratch on every call and clears dirty.
     */
    private void buildJoins()
    {
        if (psqlJoins == null || query == null )
            return;
        joinedTables = "";
        selfJoinConditions = "";
        int join_nums = psqlJoins.size();
        Vector outerJoins = new Vector(20);
        Vector outerJoinTables = new Vector(20);
        Hashtable htJoinableTable = new Hashtable();
        for(int i=0;i<join_nums;i++)
        {
            PsqlJoin join = (PsqlJoin) psqlJoins.elementAt(i);
            // save self joins
            if(join.isSelfJoin() && join.getTableFrom() == join.getTableTo()) {
                TableIntf t = DbTableLink.getTableByName(tableLinks, join.getTableTo().getName(),join.getTableTo().getCorrelationName());
                if( t != null ) {
                    t.setSelfJoined(true);
                    String originalCorr = t.getTableName(false);
                    String corr = DbTools.getCorrelationNameOfTable(100,originalCorr);
                    t.setCorrelationName(corr);

                    if (!selfJoinConditions.equals(""))
                        selfJoinConditions += " AND ";
                    selfJoinConditions += join.getTableFrom().getNameCorr(sqlMapInfo) + '.' +
                                             DbTools.quotedWhenNeed(join.getColumnFrom().getName(sqlMapInfo),quotePrefix,quote,quoteSuffix) +
                                             join.getOperator()+
                                             corr + '.' +
                                             DbTools.quotedWhenNeed(join.getColumnTo().getName(sqlMapInfo),quotePrefix,quote,quoteSuffix);
                }
            }
            // save outer joins
            if ( ( join.isOuterJoin() && join.isSql92()) || ( !join.isOuterJoin() && databaseType == 2 )) {
                TableIntf t1 = DbTableLink.getTableByName(tableLinks, join.getTableFrom().getName(),join.getTableFrom().getCorrelationName());
                TableIntf t2 = DbTableLink.getTableByName(tableLinks, join.getTableTo().getName(),join.getTableTo().getCorrelationName());
                if (t1 != null && t2 != null) {
                    outerJoins.addElement(join);
                    // Maps each kept join to its query tables as {from, to}; the chain helpers
                    // compare tables by identity through this map.
                    htJoinableTable.put(join, new TableIntf[] { t1, t2 });
                    if ( !outerJoinTables.contains(t1)) {
                        t1.setOuterJoined(true);
                        outerJoinTables.addElement(t1);
                    }
                    if ( !outerJoinTables.contains(t2)) {
                        t2.setOuterJoined(true);
                        outerJoinTables.addElement(t2);
                    }
                }
            }
        }

        buildJoinClauses(outerJoins, outerJoinTables, htJoinableTable, universe, correlationName,correlationNameOfTable);
        dirty = false;
    }

    /**
     * Starts a new connected group by clearing usedTables and seeding the chain with the first
     * unused join plus the joins linked to it; returns null once every join is used.
     */
    private Vector collectJoined(Vector unusedJoins, Vector unusedTables, Vector usedTables, Hashtable htJoinableTable) {
        usedTables.removeAllElements();
        if (unusedJoins.size() <= 0)
            return null;
        Vector chain = new Vector(20);
        PsqlJoin nextJoin = (PsqlJoin) unusedJoins.elementAt(0);
        TableIntf[] tables = (TableIntf[]) htJoinableTable.get(nextJoin);
        addJoin(new JoinedTable(nextJoin, tables[0], tables[1]),
                unusedJoins, unusedTables, usedTables, htJoinableTable, chain);
        return chain;
    }

    private void addJoin(JoinedTable nextJoined, Vector unusedJoins, Vector unusedTables, Vector usedTables,
                         Hashtable htJoinableTable, Vector chain) {
        markJoined(nextJoined, unusedJoins, unusedTables, usedTables, chain);
        joinLinked(nextJoined, unusedJoins, unusedTables, usedTables, htJoinableTable, chain);
    }

    /**
     * Moves one join from the unused lists into the chain and records both of its tables as used
     * in this group, without duplicates.
     */
    private void markJoined(JoinedTable nextJoined, Vector unusedJoins, Vector unusedTables,
                            Vector usedTables, Vector chain) {
        unusedJoins.removeElement(nextJoined.join);
        chain.addElement(nextJoined);
        unusedTables.removeElement(nextJoined.fromTable);
        unusedTables.removeElement(nextJoined.toTable);
        if (!usedTables.contains(nextJoined.fromTable))
            usedTables.addElement(nextJoined.fromTable);
        if (!usedTables.contains(nextJoined.toTable))
            usedTables.addElement(nextJoined.toTable);
    }

    /**
     * Scans unused joins from last to first, so removing the current element never shifts one
     * still to be visited. A join over the same two tables as nextJoined, in either direction,
     * joins the chain, and so does one linking either of nextJoined's tables to a table already
     * used; both kinds are later written as AND conditions.
     */
    private void joinLinked(JoinedTable nextJoined, Vector unusedJoins, Vector unusedTables,
                            Vector usedTables, Hashtable htJoinableTable, Vector chain) {
        TableIntf from, to;
        from = to = null;
        for (int i = unusedJoins.size() - 1; i >= 0; i--) {
            PsqlJoin join = (PsqlJoin) unusedJoins.elementAt(i);
            TableIntf[] tables = (TableIntf[]) htJoinableTable.get(join);
            if ((tables[0] == nextJoined.fromTable && tables[1] == nextJoined.toTable) || (tables[1] == nextJoined.fromTable && tables[0] == nextJoined.toTable)) {
                markJoined(new JoinedTable(join, tables[0], tables[1]),
                           unusedJoins, unusedTables, usedTables, chain);
                continue;
            }
            // k is read before the inner loop, so tables added during this pass are not compared
            // in it.
            int k = usedTables.size();
            for (int j = 0; j < k; j++) {
                TableIntf used = (TableIntf) usedTables.elementAt(j);

                if ((tables[0] == nextJoined.fromTable && tables[1] == used) || (tables[1] == nextJoined.fromTable && tables[0] == used) || (tables[0] == nextJoined.toTable && tables[1] == used) || (tables[1] == nextJoined.toTable && tables[0] == used)) {
                    markJoined(new JoinedTable(join, tables[0], tables[1]),
                               unusedJoins, unusedTables, usedTables, chain);
                }
            }
        }
    }

    /**
     * Takes the highest-index unused join touching newTable and adds it with addJoin, which also
     * pulls in its linked joins; returns false when no such join exists.
     */
    private boolean joinTable(TableIntf newTable, Vector unusedJoins, Vector unusedTables, Vector usedTables, Hashtable htJoinableTable, Vector chain) {
        TableIntf from, to;
        from = to = null;
        for (int i = unusedJoins.size() - 1; i >= 0; i--) {
            PsqlJoin join = (PsqlJoin) unusedJoins.elementAt(i);
            TableIntf[] tables = (TableIntf[]) htJoinableTable.get(join);
            if (tables[0] == newTable || tables[1] == newTable) {
                addJoin(new JoinedTable(join, tables[0], tables[1]),
                        unusedJoins, unusedTables, usedTables, htJoinableTable, chain);
                return true;
            }
        }
        return false;
    }

    /**
     * Tries to extend from the to table of the previous chain's first join, then from its from
     * table.
     */
    private boolean joinFrom(JoinedTable lastJoined, Vector unusedJoins, Vector unusedTables, Vector usedTables, Hashtable htJoinableTable, Vector chain) {
        // at first try to join current clause to new one
        if (!(joinTable(lastJoined.toTable, unusedJoins, unusedTables, usedTables, htJoinableTable, chain) || joinTable(lastJoined.fromTable, unusedJoins, unusedTables, usedTables, htJoinableTable, chain))) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when no joins remain, and an empty chain when no remaining join touches a used
     * table; the empty chain ends the current group in buildJoinClauses. Failing both ends of
     * lastJoined, it tries each used table in order until one joins.
     */
    private Vector collectChain(JoinedTable lastJoined, Vector unusedJoins, Vector unusedTables, Vector usedTables, Hashtable htJoinableTable) {
        if (unusedJoins.size() <= 0) {
            return null;
        }
        Vector chain = new Vector(20);
        if (!joinFrom(lastJoined, unusedJoins, unusedTables, usedTables, htJoinableTable, chain)) {
            int usedCount = usedTables.size();
            for (int i = 0; i < usedCount && !joinTable((TableIntf) usedTables.elementAt(i), unusedJoins, unusedTables, usedTables, htJoinableTable, chain); i++);
        }
        return chain;
    }

    private void appendOuterJoin(JoinedTable jt, Vector usedTables, StringBuffer buffer, JetUUniverse universe, String connectionName, String nodeName) {
        PsqlJoin join = jt.join;
        boolean isReversTable= false;
        PsqlTable psqlTbl;
        // When the from table is already in the text, the join brings in its to table, and the
        // existing text is wrapped in parentheses so that it nests as the left operand.
        if (usedTables.contains(jt.fromTable)) {
            psqlTbl = join.getTableTo();

            buffer.insert(0,'(');
            buffer.append(')');
        } else
            if (usedTables.contains(jt.toTable)) {
                // Reversed case: the to table is already present, so the from table is the one
                // written on the right.
                isReversTable=true;
                psqlTbl = join.getTableFrom();
                buffer.insert(0,'(');
                buffer.append(')');
            } else {
                // At the start of a group neither table is present, so the from table is written
                // first, without parentheses.
                psqlTbl = join.getTableTo();
                buffer.append(join.getTableFrom().getTableRef(query.getQlfOpt(), quotePrefix, quote, quoteSuffix, sqlMapInfo));
                usedTables.addElement(jt.fromTable);
            }
        // For inner joins on HSQL, the parentheses just added are removed again. For outer joins,
        // a reversed join swaps LEFT and RIGHT: with A LEFT B where only B is present, the output
        // is (...) RIGHT JOIN A, which keeps A as the preserved side.
        if (!join.isOuterJoin()) {
			if(isHSQL() && buffer.charAt(0)=='(' && buffer.charAt(buffer.length()-1)==')'){
				buffer=buffer.deleteCharAt(0);
				buffer=buffer.deleteCharAt(buffer.length()-1);
			}
            buffer.append(INNER_TERM);
        } else
            if (join.isFullOuterJoin())
                buffer.append(FULL_TERM);
            else
                if (join.isLeftOuterJoin())
                    buffer.append(isReversTable ? RIGHT_TERM : LEFT_TERM);
                else
                    buffer.append(isReversTable ? LEFT_TERM : RIGHT_TERM);
        buffer.append(JOIN_TERM);
        buffer.append(psqlTbl.getTableRef(query.getQlfOpt(), quotePrefix, quote, quoteSuffix, sqlMapInfo));
        buffer.append(ON_TERM);
        appendJoinCondition(jt, buffer, universe, connectionName, nodeName);
        // Records the table just written so that later joins, in this group or the next, treat it
        // as present.
        usedTables.addElement(isReversTable ? jt.fromTable : jt.toTable);
    }

    /**
     * Wraps the condition text that ExpressionToolKit renders for the join's expression in
     * parentheses, so that AND-ed conditions keep their own grouping.
     */
    private void appendJoinCondition(JoinedTable jt, StringBuffer buffer, JetUUniverse universe, String connectionName, String nodeName)
    {
        PsqlJoin join = jt.join;

        buffer.append('(');
        buffer.append(ExpressionToolKit.getJoinCondition((IUnCheckedExpression)jt.join.getJoinCondition(), universe, connectionName, nodeName));
        buffer.append(')');
    }

    /**
     * Only the first chain member gets its own JOIN ... ON clause; the rest link tables already in
     * the group and only extend that ON clause with AND.
     */
    private void appendJoinChain(Vector chain, Vector usedTables, StringBuffer buffer, JetUUniverse universe, String connectionName, String nodeName)
    {
        JoinedTable jt = null;
        jt = (JoinedTable) chain.elementAt(0);
        appendOuterJoin(jt, usedTables, buffer, universe, connectionName, nodeName);
        int k = chain.size();
        for (int i = 1; i < k; i++) {
            jt = (JoinedTable) chain.elementAt(i);
            buffer.append(" AND ");
            appendJoinCondition(jt, buffer, universe, connectionName, nodeName);
        }

    }

    /**
     * Each pass of the while loop builds one comma-separated FROM item from a connected group:
     * collectJoined seeds it, then chains from collectChain are appended until null or empty. For
     * example, LEFT joins A-B, B-C and D-E give "(A LEFT JOIN B ON (c1)) LEFT JOIN C ON (c2), D
     * LEFT JOIN E ON (c3)".
     */
    private void buildJoinClauses(Vector outerJoins, Vector outerJoinTables, Hashtable dbtlt, JetUUniverse universe, String connectionName, String nodeName)
    {
        if (outerJoins.size() <= 0)
            return;
        int jCnt = 0;
        joinedTables = "";
        Vector unusedJoins = (Vector) outerJoins.clone();
        Vector unusedTables = (Vector) outerJoinTables.clone();
        Vector usedTables = new Vector(20);
        Vector chain = null;
        Vector usedTablesForJoin = new Vector(40);
        Vector originalTables = null;
        jCnt = unusedJoins.size();
        while (jCnt > 0) {
            StringBuffer buffer = new StringBuffer();
            chain = collectJoined(unusedJoins, unusedTables, usedTables, dbtlt);
            for (; chain != null && chain.size() > 0; chain = collectChain(
                    (JoinedTable) chain.elementAt(0), unusedJoins, unusedTables, usedTables, dbtlt))
                appendJoinChain(chain, usedTablesForJoin, buffer, universe, connectionName, nodeName);

            // A comma separates each group from the one before.
            if(joinedTables.length()>0)
				buffer.insert(0,", ");

            joinedTables+=buffer.toString();
            jCnt = unusedJoins.size();
        }

        dirty = false;
    }

    /**
     * Runs buildJoins first because it marks outer-joined tables; those tables already appear in
     * joinedTables, so only the others go into nonJoinedTables. Every table's columns go into
     * selectedColumns as qualified name, a dot and the column, quoted when needed.
     */
    private void buildColumnLists()
    {
        if (dirty || joinedTables == null || selfJoinConditions == null)
            buildJoins();

        if (psqlJoins == null || query == null)
            return;
            nonJoinedTables = "";
            selectedColumns = "";

            int qlfOpt = query.getQlfOpt();
            Vector unusedTables = tableLinks;
            int tCnt = unusedTables.size();
            for(int i=0;i<tCnt;i++)
            {
                TableIntf link = (TableIntf) unusedTables.elementAt(i);
                if (!link.isOuterJoined()) {
                    String ref = link.getTableRef(qlfOpt,sqlMapInfo);
                    if(!nonJoinedTables.equals(""))
                        nonJoinedTables+=',';
                    nonJoinedTables+=ref;
                }

                Vector columns = link.getColumnsVector(sqlMapInfo);
                int cols = columns.size();

                for(int j=0;j<cols;j++)
                {
                String col = (String) columns.elementAt(j);
                    String s = link.getQaulifiedName(qlfOpt, sqlMapInfo)+'.';
                    s+=DbTools.quotedWhenNeed(col, quotePrefix, quote, quoteSuffix);
                    if(!selectedColumns.equals(""))
                        selectedColumns+=',';

                    selectedColumns+=s;
                }
            }

    }

}
