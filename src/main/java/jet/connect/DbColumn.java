package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;

/**
 * The values of one column on a page of a DbBuffer: a fixed number of slots, one a row. A page
 * writes its columns to the buffer's file one after the other, each taking the same number of
 * bytes a row that DbBuffer.makeRecordPerPage reckons for the column's type.
 */
public abstract class DbColumn {

    /**
     * The store keeps the description it is given rather than a copy.
     */
    protected DbColDesc desc;

    /**
     * the number of slots
     */
    protected int COUNT;

    protected DbColumn(DbColDesc desc, int count) {
        this.desc = desc;
        // COUNT fixes how many slots write and read handle, so a page must be read with the count
        // it was written with.
        this.COUNT = count;
    }

    /**
     * factory method: the column store for the values of desc
     *@param    desc : the column description
     *@param    count : the number of slots
     */
    public static DbColumn makeDbColumn(DbColDesc desc, int count) {
        // Checked before the SQL type, so an array of any type goes to the variable-length store.
        if (desc.isArray())
            return new DbLongVariable(desc, count);
        switch (desc.getSqlType()) {
            // DATE and TIME share the long store with BIGINT, as DbDateTime keeps its value as
            // milliseconds in a long.
            case Types.BIGINT:
            case Types.DATE:
            case Types.TIME:
                return new DbLongColumnBuffer(desc, count);
            case Types.TIMESTAMP:
                return new DbTimestampColumnBuffer(desc, count);
            case Types.LONGVARBINARY:
            case Types.LONGVARCHAR:
            case Types.BLOB:
            case Types.CLOB:
                return new DbLongVariable(desc, count);
            default:
                // Every other type, CHAR and DECIMAL among them, goes to the general value store.
                return new DbValueColumnBuffer(desc, count);
        }
    }

    public DbColDesc getColDesc() {
        return desc;
    }

    /**
     * store the value op in slot i
     */
    public abstract void updateValue(int i, DbValue op);

    /**
     * set op to the value in slot i
     */
    public abstract void refreshValue(int i, DbValue op);

    /**
     * makes every slot null
     */
    public abstract void clear();

    /**
     * writes all slots, in the fixed layout of the column's type
     */
    public abstract void write(DataOutput out) throws IOException;

    /**
     * reads all slots written by write
     */
    public abstract void read(DataInput in) throws IOException;

    /**
     * frees the slots; the column cannot be used afterwards
     */
    public abstract void clearMem();
}
