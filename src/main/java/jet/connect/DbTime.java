package jet.connect;

import java.sql.Time;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 *DbTime : Class for access java.sql.Time
 **/
public class DbTime extends DbDateTime {

    /**
     * constructor
     */
    public DbTime() {
    }

    /**
     *@param    desc : column description
     */
    public DbTime(DbColDesc desc) {
        super(desc);
    }

    /**
     *@param    d : the value; null sets the value null
     */
    public DbTime(Time d) {
        setTime(d);
    }

    /**
     * return the value as a java.sql.Time, or null when the value is null
     */
    public Time getTime() {
        return bNull ? null : new Time(value);
    }

    /**
     *@param    d : the value; null sets the value null
     */
    public void setTime(Time d) {
        if (d == null) {
            bNull = true;
        } else {
            value = d.getTime();
            bNull = false;
        }
    }

    @Override
    public void set(ResultSet rs, int pos) throws SQLException {
        Time d = rs.getTime(pos);
        setTime(rs.wasNull() ? null : d);
    }

    @Override
    public void set(JRHierarchicalDataset dataset, int pos) throws SQLException {
        Time d = dataset.getTime(pos);
        setTime(dataset.wasNull() ? null : d);
    }

    @Override
    public String toString() {
        if (bNull)
            return "NULL";
        return new Time(value).toString();
    }

    @Override
    public Object clone() {
        DbTime d = new DbTime(desc);
        d.bNull = bNull;
        d.value = value;
        return d;
    }

    /**
     * set value by parsing a String in the hh:mm:ss form
     */
    @Override
    public void setValue(String stringExpr) {
        setTime(Time.valueOf(stringExpr.trim()));
    }
}
