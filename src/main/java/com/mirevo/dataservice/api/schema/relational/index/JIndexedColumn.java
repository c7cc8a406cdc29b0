/*
 * Declares the general search contract of an indexed column: for each of ten key types there are
 * four searches, first, next, previous and last, each taking a key and an int condition code and
 * returning a boolean, plus a getter for that type with no arguments. The getters take no key, so
 * what they return depends on state the implementing object keeps. Typed subinterfaces extend this
 * one, so each of them still carries every overload declared here.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public interface JIndexedColumn extends JIndexed {
    /**
     * Overloads are picked at compile time by the key's static type: findFirst(5, c) selects int,
     * 5L long, 5.0f float, 5.0 double; a byte or short argument widens to the int version.
     */
    public boolean findFirst(int value, int condition) throws DSException;

    public boolean findNext(int value, int condition) throws DSException;

    public boolean findPrevious(int value, int condition) throws DSException;

    public boolean findLast(int value, int condition) throws DSException;

    /**
     * The getters differ only in return type, which Java cannot overload on, so each key type
     * needs its own getter name.
     */
    public int getInt() throws DSException;

    public boolean findFirst(long value, int condition) throws DSException;

    public boolean findNext(long value, int condition) throws DSException;

    public boolean findPrevious(long value, int condition) throws DSException;

    public boolean findLast(long value, int condition) throws DSException;

    public long getLong() throws DSException;

    public boolean findFirst(float value, int condition) throws DSException;

    public boolean findNext(float value, int condition) throws DSException;

    public boolean findPrevious(float value, int condition) throws DSException;

    public boolean findLast(float value, int condition) throws DSException;

    public float getFloat() throws DSException;

    public boolean findFirst(double value, int condition) throws DSException;

    public boolean findNext(double value, int condition) throws DSException;

    public boolean findPrevious(double value, int condition) throws DSException;

    public boolean findLast(double value, int condition) throws DSException;

    public double getDouble() throws DSException;

    /**
     * A bare null key matches every reference-typed overload (BigDecimal, BigInteger, String,
     * Date, Time, Timestamp) and will not compile; cast it, as in (Date) null, to choose one.
     */
    public boolean findFirst(BigDecimal value, int condition) throws DSException;

    public boolean findNext(BigDecimal value, int condition) throws DSException;

    public boolean findPrevious(BigDecimal value, int condition) throws DSException;

    public boolean findLast(BigDecimal value, int condition) throws DSException;

    public BigDecimal getBigDecimal() throws DSException;

    public boolean findFirst(BigInteger value, int condition) throws DSException;

    public boolean findNext(BigInteger value, int condition) throws DSException;

    public boolean findPrevious(BigInteger value, int condition) throws DSException;

    public boolean findLast(BigInteger value, int condition) throws DSException;

    public BigInteger getBigInteger() throws DSException;

    public boolean findFirst(String value, int condition) throws DSException;

    public boolean findNext(String value, int condition) throws DSException;

    public boolean findPrevious(String value, int condition) throws DSException;

    public boolean findLast(String value, int condition) throws DSException;

    public String getString() throws DSException;

    public boolean findFirst(Date value, int condition) throws DSException;

    public boolean findNext(Date value, int condition) throws DSException;

    public boolean findPrevious(Date value, int condition) throws DSException;

    public boolean findLast(Date value, int condition) throws DSException;

    public Date getDate() throws DSException;

    public boolean findFirst(Time value, int condition) throws DSException;

    public boolean findNext(Time value, int condition) throws DSException;

    public boolean findPrevious(Time value, int condition) throws DSException;

    public boolean findLast(Time value, int condition) throws DSException;

    public Time getTime() throws DSException;

    public boolean findFirst(Timestamp value, int condition) throws DSException;

    public boolean findNext(Timestamp value, int condition) throws DSException;

    public boolean findPrevious(Timestamp value, int condition) throws DSException;

    public boolean findLast(Timestamp value, int condition) throws DSException;

    public Timestamp getTimestamp() throws DSException;

    /**
     * Named codes for the int condition argument; as a member of an interface this nested type is
     * implicitly static, and its fields are constants that callers inline at compile time.
     */
    public static interface ConditionTypes {
        /**
         * Codes run 1 to 7 with 5 unused and no code 0; since the parameter is a plain int,
         * nothing in these signatures stops other values from being passed.
         */
        public static final int MORE_THAN = 7;
        public static final int NO_LESS_THAN = 6;
        public static final int NOT_EQUALS = 4;
        public static final int EQUALS = 3;
        public static final int NO_MORE_THAN = 2;
        public static final int LESS_THAN = 1;
    }
}
