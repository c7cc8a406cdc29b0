package com.mirevo.jdbc.util;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * Moves Java objects read from an object data source into record values.
 */
public class DataTools {

    /**
     * Sets the value from the object: null makes it null, a value of the same kind is taken as
     * it is (a date, time or timestamp from any java.util.Date, a decimal from a BigDecimal, a
     * bit from a Boolean, binary from bytes), anything else by its text.
     */
    public static void setObject(DbValue val, Object obj) {
        if (obj == null) {
            val.setNull();
        } else if (obj instanceof DbValue) {
            // Another record value is copied through set.
            val.set((DbValue) obj);
        } else if (val instanceof DbTimestamp && obj instanceof java.util.Date) {
            ((DbTimestamp) val).setTimestamp(obj instanceof Timestamp ? (Timestamp) obj
                    : new Timestamp(((java.util.Date) obj).getTime()));
        } else if (val instanceof DbDate && obj instanceof java.util.Date) {
            ((DbDate) val).setDate(new java.sql.Date(((java.util.Date) obj).getTime()));
        } else if (val instanceof DbTime && obj instanceof java.util.Date) {
            ((DbTime) val).setTime(new Time(((java.util.Date) obj).getTime()));
        } else if (val instanceof DbDecimal && obj instanceof BigDecimal) {
            ((DbDecimal) val).set((BigDecimal) obj);
        } else if (val instanceof DbBit && obj instanceof Boolean) {
            ((DbBit) val).set(((Boolean) obj).booleanValue());
        } else if (val instanceof DbBinary && obj instanceof byte[]) {
            ((DbBinary) val).set((byte[]) obj);
        } else {
            // Everything else goes in as text and is parsed by the value; for example, Integer 42
            // goes in as "42".
            val.setValue(obj.toString());
        }
    }
}
