package jet.connect;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 *DbChar : Class for access character values (CHAR, VARCHAR, LONGVARCHAR, CLOB) in java
 **/
public class DbChar extends DbValue {
    /**
     * the string value
     */
    public String value;

    /**
     * constructor
     */
    public DbChar() {
    }

    /**
     * constructor
     *@param      desc : column description
     */
    public DbChar(DbColDesc desc) {
        super(desc);
    }

    /**
     * constructor
     *@param      s : the value; null sets the value null
     */
    public DbChar(String s) {
        set(s);
    }

    /**
     * return column's String value
     */
    public String get() {
        return value;
    }

    /**
     * @param      s : a String, null sets the value null
     */
    public void set(String s) {
        // The field and the flag change together, so a null string always reads back as null.
        value = s;
        bNull = (s == null);
    }

    /**
     * return the value's bytes in the column's encoding (the default one when the column names
     * none); null when the value is null
     */
    public byte[] getRaw() {
        // Either test marks null, so a value field left null by a read also yields null bytes.
        if (bNull || value == null)
            return null;
        // With no description, or an empty encoding name, the platform default encoding is used.
        String enc = encoding();
        if (enc != null) {
            try {
                return value.getBytes(enc);
            } catch (UnsupportedEncodingException ex) {
                // falls back to the default encoding
            }
        }
        return value.getBytes();
    }

    /**
     * set the value from bytes in the column's encoding; null sets the value null
     */
    public void setRaw(byte[] raw) {
        // A null array must not reach new String, so it becomes a null value first.
        if (raw == null) {
            set((String) null);
            return;
        }
        String enc = encoding();
        if (enc != null) {
            try {
                set(new String(raw, enc));
                // Returning here skips the default-encoding decode below.
                return;
            } catch (UnsupportedEncodingException ex) {
                // falls back to the default encoding
            }
        }
        set(new String(raw));
    }

    private String encoding() {
        // An empty name counts as none, matching the "" that DbColDesc starts with.
        if (desc == null || desc.getEncodingName() == null || desc.getEncodingName().length() == 0)
            return null;
        return desc.getEncodingName();
    }

    @Override
    public void set(ResultSet rs, int pos) throws SQLException {
        value = rs.getString(pos);
        // The value test also catches a driver that returns null without setting wasNull.
        bNull = rs.wasNull() || value == null;
    }

    @Override
    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException {
        value = dataset.getString(pos);
        bNull = dataset.wasNull() || value == null;
    }

    @Override
    public void set(DbValue op) {
        if (op == null) {
            bNull = true;
            return;
        }
        bNull = op.bNull;
        // When op is null the old value stays, hidden by the flag; a value of another type is
        // copied as its toString text.
        if (!bNull)
            value = (op instanceof DbChar) ? ((DbChar) op).value : op.toString();
    }

    @Override
    public String toString() {
        if (bNull)
            return "NULL";
        return value;
    }

    @Override
    public Object clone() {
        DbChar c = new DbChar(desc);
        c.bNull = bNull;
        c.value = value;
        return c;
    }

    @Override
    public boolean equals(DbValue op) {
        if (this == op)
            return true;
        if (!(op instanceof DbChar))
            return false;
        if (op.bNull != bNull)
            return false;
        // With both values null this is true without touching value, which may itself be null.
        return bNull || value.equals(((DbChar) op).value);
    }

    /**
     * compare value, DbChar null value as lower; the column's ignore-case setting decides
     * whether case counts.
     */
    @Override
    public int compareTo(DbValue op) {
        // Throws ClassCastException when op is not a DbChar.
        DbChar c = (DbChar) op;
        if (c.bNull)
            return bNull ? 0 : 1;
        if (bNull)
            return -1;
        // Only this column's ignore-case setting counts; op's description is not consulted.
        int r = (desc != null && desc.isIgnoreCase()) ? value.compareToIgnoreCase(c.value)
                : value.compareTo(c.value);
        // Reduced to -1, 0 or 1, like the other value types.
        return Integer.signum(r);
    }

    @Override
    public void setValue(String stringExpr) {
        set(stringExpr);
    }
}
