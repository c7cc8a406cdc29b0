package jet.connect;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import jet.util.RAFile;
import jet.util.RandomOutputable;

/**
 * One page of a DbBuffer: the rows getRecordPerPage() of them, kept column by column in columns.
 * Groupable and constant columns are shared by all pages of the buffer; groupable columns take
 * their values from the groups, so a page neither writes nor reads them. In the buffer's file a
 * page takes getRecordSize() * getRecordPerPage() bytes at its page number's place; the shared
 * and group level columns are not written there.
 */
public class DbPage {

    private DbBuffer buffer;
    private int pageNumber;

    /**
     * the column stores, in column order
     */
    public DbColumn columns[];

    public DbPage(DbBuffer buffer, int pageNumber) throws IOException {
        this.buffer = buffer;
        this.pageNumber = pageNumber;
        columns = buffer.makeColumns(this);
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    private DbColDesc desc(int i) {
        return columns[i].getColDesc();
    }

    private boolean shared(int i) {
        return desc(i).isGroupable() || desc(i).isConstant();
    }

    private boolean inFile(int i) {
        return !shared(i) && !desc(i).isGroupLevel();
    }

    /**
     * stores the record's values in the row slot
     */
    public void updateRecord(int row, Record record) {
        for (int i = 0; i < columns.length; i++) {
            if (!desc(i).isGroupable())
                columns[i].updateValue(row, record.getCell(i));
        }
    }

    /**
     * stores the value of one column of the record in the row slot
     */
    public void updateRecord(int row, Record record, int column) {
        columns[column].updateValue(row, record.getCell(column));
    }

    /**
     * sets the record to the values of the row slot; the values of groupable columns are left
     * to the groups
     */
    public void refreshRecord(int row, Record record, boolean refresh) {
        for (int i = 0; i < columns.length; i++) {
            if (!desc(i).isGroupable())
                columns[i].refreshValue(row, record.getCell(i));
        }
    }

    /**
     * sets one column of the record to its value in the row slot
     */
    public void refreshRecord(int row, Record record, int column) {
        columns[column].refreshValue(row, record.getCell(column));
    }

    /**
     * empties the page, so that it can be reused for another page number
     */
    public void clear() {
        for (int i = 0; i < columns.length; i++) {
            if (!shared(i))
                columns[i].clear();
        }
    }

    /**
     * frees the page's own column stores; the page cannot be used afterwards
     */
    public void clearMem() {
        for (int i = 0; i < columns.length; i++) {
            if (!shared(i))
                columns[i].clearMem();
        }
    }

    /**
     * the long variable (blob and array) columns, in column order
     */
    public DbColumn[] getBlobColumns() {
        Vector blobs = new Vector();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] instanceof DbLongVariable)
                blobs.addElement(columns[i]);
        }
        DbColumn[] result = new DbColumn[blobs.size()];
        blobs.copyInto(result);
        return result;
    }

    private long pageOffset() {
        return (long) buffer.getRecordSize() * buffer.getRecordPerPage() * pageNumber;
    }

    private byte[] toBytes() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(buffer.getRecordSize() * buffer.getRecordPerPage());
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < columns.length; i++) {
            if (inFile(i))
                columns[i].write(out);
        }
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * writes the page at its place in the buffer's file
     */
    public void refreshToFile(RAFile file) throws IOException {
        byte[] bytes = toBytes();
        synchronized (file) {
            file.seek(buffer.offsetBegine + pageOffset());
            file.write(bytes);
        }
    }

    /**
     * reads the page from its place in the buffer's file
     */
    public void readFromFile(RAFile file) throws IOException {
        synchronized (file) {
            file.seek(buffer.offsetBegine + pageOffset());
            read(file);
        }
    }

    /**
     * reads the page as refreshToFile writes it
     */
    public void read(DataInputStream in) throws IOException {
        read((DataInput) in);
    }

    private void read(DataInput in) throws IOException {
        for (int i = 0; i < columns.length; i++) {
            if (inFile(i))
                columns[i].read(in);
        }
    }

    /**
     * writes the page at its place in out, counted from offset
     */
    public void write(RandomOutputable out, long offset) throws IOException {
        out.seek(offset + pageOffset());
        out.write(toBytes());
    }
}
