package toolkit.db;

import java.util.Vector;

import toolkit.db.api.SQLMapInfo;

/**
 * A table of a statement, as the statement builder names it: by its name, its qualified name
 * (see PsqlTable.getQaulifiedName for the qualification patterns) and its correlation name.
 * The forms with a SQLMapInfo use the names it maps to.
 */
public interface TableIntf {

    String getTableName(boolean quote);

    String getCorrelationName();

    void setCorrelationName(String correlationName);

    /**
     * qualifyPattern takes PsqlTable.UNQUALIFIED, TWO_PART or THREE_PART, the values
     * QueryIntf.getQlfOpt returns.
     */
    String getQaulifiedName(int qualifyPattern);

    String getQaulifiedName(int qualifyPattern, SQLMapInfo mapInfo);

    /**
     * @return the table as it stands in a FROM clause: its qualified name, followed by its
     *         correlation name when it has one
     */
    String getTableRef(int qualifyPattern);

    String getTableRef(int qualifyPattern, SQLMapInfo mapInfo);

    /**
     * @return the names of the table's columns
     */
    Vector getColumnsVector();

    /**
     * The names come back as mapInfo maps them, looked up by the catalog's name in upper case.
     */
    Vector getColumnsVector(SQLMapInfo mapInfo);

    boolean isSelfJoined();

    void setSelfJoined(boolean selfJoined);

    boolean isOuterJoined();

    void setOuterJoined(boolean outerJoined);
}
