package jet.connect;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 *DbDate : Class for access java.sql.Date
 **/
public class DbDate extends DbDateTime {

    /**
     * constructor
     */
    public DbDate() {
    }

    /**
     *@param    desc : column description
     */
    public DbDate(DbColDesc desc) {
        super(desc);
    }

    /**
     *@param    d : the value; null sets the value null
     */
    public DbDate(Date d) {
        setDate(d);
    }

    /**
     * return the value as a java.sql.Date, or null when the value is null
     */
    public Date getDate() {
        // A new Date each call, so changing the returned object leaves this value unchanged.
        return bNull ? null : new Date(value);
    }

    /**
     *@param    d : the value; null sets the value null
     */
    public void setDate(Date d) {
        // On null only the flag changes; the old milliseconds stay, hidden by the flag.
        if (d == null) {
            bNull = true;
        } else {
            value = d.getTime();
            bNull = false;
        }
    }

    @Override
    public void set(ResultSet rs, int pos) throws SQLException {
        Date d = rs.getDate(pos);
        // wasNull reports on the last column read, so it must come right after getDate.
        setDate(rs.wasNull() ? null : d);
    }

    @Override
    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException {
        Date d = dataset.getDate(pos);
        setDate(dataset.wasNull() ? null : d);
    }

    @Override
    public String toString() {
        if (bNull)
            return "NULL";
        // Printed as yyyy-mm-dd in the JVM's default time zone.
        return new Date(value).toString();
    }

    @Override
    public Object clone() {
        DbDate d = new DbDate(desc);
        d.bNull = bNull;
        d.value = value;
        return d;
    }

    /**
     * set value by parsing a String in the yyyy-[m]m-[d]d form
     */
    @Override
    public void setValue(String stringExpr) {
        // Surrounding blanks are trimmed; any other form throws IllegalArgumentException, and a
        // null string throws NullPointerException.
        setDate(Date.valueOf(stringExpr.trim()));
    }
}
