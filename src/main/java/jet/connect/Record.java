package jet.connect;

import jet.util.DbRecordable;
import jet.util.DbValueable;

/**
 * A row of a query result: its cells are reached by position, by column name or by column
 * description, and it can be refreshed from, or written back to, the buffer that holds it.
 */
public interface Record extends DbRecordable {

    int size();

    DbValue getCell(int index);

    DbValue getCell(String cellName);

    DbValue getCell(DbColDesc colDesc);

    DbValueable getValue(int index);

    DbValueable getValue(String cellName);

    DbValue[] getValueArray();

    int indexOfCell(String cellName);

    int getRecordIndex();

    void setRecordIndex(int recordIndex);

    void refresh(boolean lazy);

    void refresh(int cellNo);

    void refresh(String cellName);

    void refresh(DbColDesc colDesc);

    void update();

    void update(int cellNo);

    void update(String cellName);

    void update(DbColDesc colDesc);
}
