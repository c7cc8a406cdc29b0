/*
 * Holds one SQL array column value as a plain Java array whose element class follows desc.sqlType.
 * That type may start as Types.ARRAY and is narrowed to the element's SQL type on load. Values
 * arrive from a JDBC or hierarchical result set through set(Array), from parsed strings through
 * setValues, or directly through set(int, Object) and setValue(Object, int). DATE, TIME and
 * TIMESTAMP elements are stored as long milliseconds, and TIMESTAMP fractions of a second are kept
 * in a parallel nanos array. toSqlArray rebuilds date objects from these and wraps the result in a
 * JArray. Each switch in the class uses the same sqlType codes, so the stored array class must
 * match the current sqlType.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import jet.datasource.JRHierarchicalDataset;
import jet.universe.resultfile.JArray;

import toolkit.db.gui.MappingSQLType;

public class DbArray extends DbValue
{
    /**
     * Java array of elements whose class is chosen by sqlType: String[], BigDecimal[], boolean[],
     * byte[], short[], int[], long[], float[] or double[]; date and time types use a long[] of
     * epoch milliseconds.
     */
    private Object data = null;
    /**
     * Timestamp.getNanos values, index-aligned with data; filled only for TIMESTAMP, and readers
     * check its length before using an entry.
     */
    int nanos[] = null;

    public DbArray()
    {
    }

    public DbArray(DbColDesc col)
    {
        super(col);
    }

    /**
     * The Java array of the items, as set.
     */
    public Object get()
    {
        return data;
    }

    /**
     * Stores obj as is, without copying it or touching bNull. While the descriptor still says
     * ARRAY, type is mapped to a column type and replaces it, so later switches pick the element
     * branch; once narrowed, type is ignored.
     */
    public void set(int type, Object obj)
    {
        if (desc.sqlType == Types.ARRAY)
            desc.setSqlType(MappingSQLType.mapColType(type));
        data = obj;
    }

    /**
     * Copies the driver's array into data by the descriptor's element type, so sqlType must
     * already be narrowed from ARRAY; with an unmatched type, data keeps its old value. The casts
     * require the driver to return the exact array class, e.g. int[] for INTEGER, or a
     * ClassCastException is thrown. nanos is written only in the TIMESTAMP branch.
     */
    public void set(Array array) throws SQLException
    {
        switch (desc.sqlType)
        {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            // make a shallow copy
            String sArray[] = ((String[])array.getArray());
            data = sArray.clone();
            break;

        case Types.DATE:
            // Dates are flattened to milliseconds; toSqlArray turns them back into Date objects.
            java.util.Date[] dt = ((java.util.Date[])array.getArray());
            data = new long[dt.length];
            for (int i = 0; i < dt.length; i++)
                ((long[])data)[i] = dt[i].getTime();
            break;

        case Types.TIME:
            Time[] tm = ((Time[])array.getArray());
            data = new long[tm.length];
            for (int i = 0; i < tm.length; i++)
                ((long[])data)[i] = tm[i].getTime();
            break;

        // Timestamp.getTime keeps whole milliseconds and getNanos the full fraction of the second,
        // so for 12:00:00.123456789 data gets millis ending in 123 and nanos gets 123456789;
        // toSqlArray restores the exact value from both.
        case Types.TIMESTAMP:
            Timestamp[] ts = ((Timestamp[])array.getArray());
            data = new long[ts.length];
            nanos = new int[ts.length];
            for (int i = 0; i < ts.length; i++)
            {
                ((long[])data)[i] = ts[i].getTime();
                nanos[i] = ts[i].getNanos();
            }
            break;

        case Types.NUMERIC:
        case Types.DECIMAL:
            // Only the array is copied and the BigDecimal elements are shared, which is enough
            // since BigDecimal is immutable.
            data = ((BigDecimal[])array.getArray()).clone();
            break;

        case Types.BIT:
            data = ((boolean[])array.getArray()).clone();
            break;

        case Types.TINYINT:
            data = ((byte[])array.getArray()).clone();
            break;

        case Types.SMALLINT:
            data = ((short[])array.getArray()).clone();
            break;

        case Types.INTEGER:
            data = ((int[])array.getArray()).clone();
            break;

        case Types.BIGINT:
            data = ((long[])array.getArray()).clone();
            break;

        case Types.REAL:
        case Types.FLOAT:
            data = ((float[])array.getArray()).clone();
            break;

        case Types.DOUBLE:
            data = ((double[])array.getArray()).clone();
            break;

        } // switch
    }

    /**
     * Returns an empty string for a null value, otherwise the elements in order, each followed by
     * a space, inside brackets: int {1, 2} gives "[ 1 2 ]". A type outside the switch yields "[
     * ]".
     */
    public String toString()
    {
        if (bNull)
            return "";
        String str = "[ ";
        long[] dt = null;
        int i = 0;
        switch (desc.sqlType)
        {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            String sArray[] = ((String[])data);
            for (i = 0; i < sArray.length; i++) {
               str += sArray[i] + " ";
            }
            break;

        case Types.DATE:
        case Types.TIME:
            dt = (long[])data;
            for (i = 0; i < dt.length; i++)
                str += new java.util.Date(dt[i]) + " ";
            break;

        case Types.TIMESTAMP:
            dt = (long[])data;
            // The nanos are used only when there is one per element; otherwise each timestamp
            // prints from its milliseconds alone.
            if (nanos == null || dt.length != nanos.length) {
                for (i = 0; i < dt.length; i++)
                    str += new java.util.Date(dt[i]) + " ";
            }
            else {
                for (i = 0; i < dt.length; i++) {
                    str += new java.util.Date(dt[i] + nanos[i]/1000000) + " ";
                }
            }
            break;

        case Types.NUMERIC:
        case Types.DECIMAL:
            BigDecimal bg[] = ((BigDecimal[])data);
            for (i = 0; i < bg.length; i++)
                str += bg[i] + " ";
            break;

        case Types.BIT:
            boolean bo[] = ((boolean[])data);
            for (i = 0; i < bo.length; i++)
                str += bo[i] + " ";
            break;

        case Types.TINYINT:
            byte by[] = ((byte[])data);
            for (i = 0; i < by.length; i++)
                str += by[i] + " ";
            break;

        case Types.SMALLINT:
            short st[] = ((short[])data);
            for (i = 0; i < st.length; i++)
                str += st[i] + " ";
            break;

        case Types.INTEGER:
            int in[] = ((int[])data);
            for (i = 0; i < in.length; i++)
                str += in[i] + " ";
            break;

        case Types.BIGINT:
            long lo[] = ((long[])data);
            for (i = 0; i < lo.length; i++)
                str += lo[i] + " ";
            break;

        case Types.REAL:
        case Types.FLOAT:
            float fl[] = ((float[])data);
            for (i = 0; i < fl.length; i++)
                str += fl[i] + " ";
            break;

        case Types.DOUBLE:
            double db[] = ((double[])data);
            for (i = 0; i < db.length; i++)
                str += db[i] + " ";
            break;

        } // switch
        return str + ']';
    }

    /**
     * Reads column i; a SQL NULL sets bNull and leaves data untouched. Otherwise the array's base
     * type narrows a generic ARRAY descriptor before set(Array), which needs the element type to
     * choose its branch.
     */
    public void set(ResultSet rs, int i) throws SQLException
    {
        Array array = rs.getArray(i);
        if (rs.wasNull())
            bNull = true;
        else
        {
            if (desc.sqlType == Types.ARRAY)
                desc.setSqlType(MappingSQLType.mapColType(array.getBaseType()));
            set(array);
            bNull = false;
        }
    }

    /**
     * Unlike the ResultSet version, the descriptor is not narrowed here, so its sqlType must
     * already be the element type for set(Array) to fill data.
     */
    public void set(JRHierarchicalDataset rs, int i) throws SQLException
    {
        Array array = rs.getArray(i);
        if (rs.wasNull())
            bNull = true;
        else
        {
            set(array);
            bNull = false;
        }
    }

    /**
     * Shares the other value's data and nanos arrays rather than copying them, so later element
     * changes show in both; dbval must be a DbArray or the cast throws.
     */
    public void set(DbValue dbval)
    {
        bNull = dbval.bNull;
        data = ((DbArray)dbval).data;
        nanos = ((DbArray)dbval).nanos;
    }

    /**
     * Two values are equal when both are null, or when both have the same element sqlType and
     * arrays of the same length that match element by element. A cast failure from data not
     * matching sqlType is caught and reported as not equal. Types outside the switch, including a
     * still unnarrowed ARRAY, compare equal only through the identity and both-null checks above
     * it.
     */
    public boolean equals(DbValue dbval)
    {
        if (!(dbval instanceof DbArray))
            return false;
        DbArray dbarr = (DbArray)dbval;
        if (bNull != dbval.bNull)
            return false;
        // From here on both sides are non-null; an identical object needs no element walk.
        if ((this == dbval) || bNull)
            return true;
        if ((desc == null) || (dbval.desc == null) ||
            (desc.sqlType != dbval.desc.sqlType))
            return false;
        // The same array instance, including both being null, needs no element walk; after this
        // only one side can be null.
        if (data == dbarr.data)
            return true;
        if ((data == null) || (dbarr.data == null))
            return false;
        int i;
        try
        {
            switch (desc.sqlType)
            {
            case Types.TIMESTAMP:
                long[] dtStamp = (long[])data;
                long[] dt2Stamp = (long[])dbarr.data;
                if (dtStamp.length != dt2Stamp.length)
                    return false;

                i = dtStamp.length;
                while (i-- > 0) {
                    // A missing or short nanos array counts as 0 at that index, so a timestamp
                    // with nanos {0} equals one with no nanos when the millis match.
                    int dtStampNano = (nanos != null && i < nanos.length) ? nanos[i] :0;
                    int dtStamp2Nano = (dbarr.nanos != null && i < dbarr.nanos.length) ? dbarr.nanos[i] :0;
                    if (dtStampNano != dtStamp2Nano){
                         return false;
                    }
                    if (dtStamp[i] != dt2Stamp[i]) return false;
                }
                break;

            case Types.DATE:
            case Types.TIME:
                long[] dt = (long[])data;
                long[] dt2 = (long[])dbarr.data;
                if (dt.length != dt2.length)
                    return false;
                i = dt.length;
                while (i-- > 0)
                    if (dt[i] != dt2[i])
                        return false;
                break;

            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                String str[] = (String[])data;
                String str2[] = (String[])dbarr.data;
                if (str.length != str2.length)
                    return false;
                i = str.length;
                while (i-- > 0)
                {
                    // Reference equality covers two null elements; a single null makes the arrays
                    // differ.
                    if (str[i] == str2[i])
                        continue;
                    if ((str[i] == null) || (str2[i] == null))
                        return false;
                    if (!str[i].equals(str2[i]))
                        return false;
                }
                break;

            case Types.NUMERIC:
            case Types.DECIMAL:
                BigDecimal bg[] = (BigDecimal[])data;
                BigDecimal bg2[] = (BigDecimal[])dbarr.data;
                if (bg.length != bg2.length)
                    return false;
                i = bg.length;
                while (i-- > 0)
                {
                    if (bg[i] == bg2[i])
                        continue;
                    if ((bg[i] == null) || (bg2[i] == null))
                        return false;
                    // BigDecimal.equals also compares scale, so 1.0 and 1.00 count as different
                    // here.
                    if (!bg[i].equals(bg2[i]))
                        return false;
                }
                break;

            case Types.BIT:
                boolean bo[] = (boolean[])data;
                boolean bo2[] = (boolean[])dbarr.data;
                if (bo.length != bo2.length)
                    return false;
                i = bo.length;
                while (i-- > 0)
                    if (bo[i] != bo2[i])
                        return false;
                break;

            case Types.TINYINT:
                byte by[] = (byte[])data;
                byte by2[] = (byte[])dbarr.data;
                if (by.length != by2.length)
                    return false;
                i = by.length;
                while (i-- > 0)
                    if (by[i] != by2[i])
                        return false;
                break;

            case Types.SMALLINT:
                short st[] = (short[])data;
                short st2[] = (short[])dbarr.data;
                if (st.length != st2.length)
                    return false;
                i = st.length;
                while (i-- > 0)
                    if (st[i] != st2[i])
                        return false;
                break;

            case Types.INTEGER:
                int in[] = (int[])data;
                int in2[] = (int[])dbarr.data;
                if (in.length != in2.length)
                    return false;
                i = in.length;
                while (i-- > 0)
                    if (in[i] != in2[i])
                        return false;
                break;

            case Types.BIGINT:
                long lo[] = (long[])data;
                long lo2[] = (long[])dbarr.data;
                if (lo.length != lo2.length)
                    return false;
                i = lo.length;
                while (i-- > 0)
                    if (lo[i] != lo2[i])
                        return false;
                break;

            case Types.REAL:
            case Types.FLOAT:
                float fl[] = (float[])data;
                float fl2[] = (float[])dbarr.data;
                if (fl.length != fl2.length)
                    return false;
                i = fl.length;
                // Primitive comparison: NaN never equals itself, and 0.0 equals -0.0; the same
                // holds for the DOUBLE branch.
                while (i-- > 0)
                    if (fl[i] != fl2[i])
                        return false;
                break;

            case Types.DOUBLE:
                double db[] = (double[])data;
                double db2[] = (double[])dbarr.data;
                if (db.length != db2.length)
                    return false;
                i = db.length;
                while (i-- > 0)
                    if (db[i] != db2[i])
                        return false;
                break;

            default:
                return false;

            } // switch
        }
        catch (Throwable ex)
        {
            return false;
        }
        return true;
    }

    // Not implemented
    public int compareTo(DbValue val)
    {
        // Always returns 0, so any two array values order as equal.
        return 0;
    }

    // Not implemented
    public void setValue(String s)
    {
        // not implemented
    }

    /**
     * Stores obj without copying it or checking its class against sqlType. length only decides
     * nullness: 0 or a negative length marks the value null while still keeping obj.
     */
    public void setValue(Object obj, int length)
    {
        data = obj;
        if (length > 0)
            bNull = false;
        else
            bNull = true;
    }

    /**
     * Replaces the timestamp fractions without copying; the array is expected to line up with data
     * index by index.
     */
    public void setNanos(int []nanos)
    {
        this.nanos = nanos;
    }

    public Object getValue()
    {
        return data;
    }

    public int[] getNanos()
    {
        return nanos;
    }

    /**
     * DATE, TIME and TIMESTAMP elements are rebuilt as Date, Time and Timestamp objects from the
     * stored milliseconds; every other type passes data through unchanged. The JArray is tagged
     * with desc.sqlType, which is the element type.
     */
    public Array toSqlArray()
    {
        Array result = null;
        Object converted = null;
        switch (desc.sqlType)
        {
        case Types.DATE:
            long[] longs = (long[])data;
            java.util.Date[] dates = new java.util.Date[longs.length];
            for (int i = 0; i < longs.length; i++)
            {
                dates[i] = new java.util.Date(longs[i]);
            }
            converted = dates;
            break;
        case Types.TIME:
            longs = (long[])data;
            Time[] times = new Time[longs.length];
            for (int i = 0; i < longs.length; i++)
            {
                times[i] = new Time(longs[i]);
            }
            converted = times;
            break;
        case Types.TIMESTAMP:
            longs = (long[])data;
            Timestamp[] timestamps = new Timestamp[longs.length];
            for (int i = 0; i < longs.length; i++)
            {
                timestamps[i] = new Timestamp(longs[i]);
                // setNanos replaces the whole fraction of the second, milliseconds included, so
                // stored nanos restore the exact time; without an entry the element keeps the
                // millisecond precision from the constructor.
                if (nanos != null && nanos.length > i)
                   timestamps[i].setNanos(nanos[i]);
            }
            converted = timestamps;
            break;
        default:
            converted = data;
        }
        result = new JArray(converted, desc.sqlType);
        return result;
    }

    /**
     * Copies the descriptor reference and bNull and makes a fresh top-level array for each element
     * type, so element edits on the clone do not reach this value; BigDecimal and String elements
     * themselves are shared. A sqlType outside the switch leaves the clone's data null.
     */
    public Object clone()
    {
        DbArray dbarr = new DbArray(desc);
        dbarr.bNull = bNull;
        if (!bNull)
        {
            Object o = null;

            switch (desc.sqlType)
            {
            case Types.DATE:
            case Types.TIME:
                o = ((long[])data).clone();
                break;

            case Types.TIMESTAMP:
                o = ((long[])data).clone();
                // nanos is copied only in this branch, so a clone of a non-TIMESTAMP value has no
                // nanos.
                dbarr.nanos = (nanos != null ? ((int[])nanos).clone() : null);
                break;

            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                o = ((String[])data).clone();
                break;

            case Types.NUMERIC:
            case Types.DECIMAL:
                o = ((BigDecimal[])data).clone();
                break;

            case Types.BIT:
                o = ((boolean[])data).clone();
                break;

            case Types.TINYINT:
                o = ((byte[])data).clone();
                break;

            case Types.SMALLINT:
                o = ((short[])data).clone();
                break;

            case Types.INTEGER:
                o = ((int[])data).clone();
                break;

            case Types.BIGINT:
                o = ((long[])data).clone();
                break;

            case Types.REAL:
            case Types.FLOAT:
                o = ((float[])data).clone();
                break;

            case Types.DOUBLE:
                o = ((double[])data).clone();
                break;

            } // switch
            dbarr.data = o;
        }
        else
            dbarr.data = null;
        return dbarr;
    }

    /**
     * Parses each string into an element of the descriptor's type, with dateFormat used as a
     * SimpleDateFormat pattern for the date types. A null or empty input marks the value null and
     * keeps the descriptor flagged as an array. A ParseException from a date string propagates to
     * the caller.
     */
    public void setValues(String values[], String dateFormat)
        throws ParseException
    {
        if (values == null || values.length == 0) {
            bNull = true;
            desc.setArray(true);
            return;
        }

        bNull = false;
        // The array flag is cleared while makeDbValue runs, so it returns a single-element value
        // whose setValue parsing is reused for every string; the flag is set back at the end.
        desc.setArray(false);
        DbValue dbVal = DbValue.makeDbValue(desc);

        int i;
        switch (desc.sqlType)
        {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            // The caller's array is kept by reference, not copied.
            data = values;
            break;
        case Types.NUMERIC:
        case Types.DECIMAL:
            BigDecimal bg[] = new BigDecimal[values.length];
            // When the element value is not the expected class, the array keeps its defaults:
            // nulls here, zeros or false in the primitive branches.
            if (dbVal instanceof DbDecimal)
            {
                DbDecimal dec = (DbDecimal)dbVal;
                for (i = 0; i < values.length; i++)
                {
                    dec.setValue(values[i]);
                    // One parser instance is reused, so each element is read back before the next
                    // string is parsed.
                    bg[i] = dec.get();
                }
            }
            data = bg;
            break;
        case Types.BIT:
            boolean bo[] = new boolean[values.length];
            if (dbVal instanceof DbBit)
            {
                DbBit bit = (DbBit)dbVal;
                for (i = 0; i < values.length; i++)
                {
                    bit.setValue(values[i]);
                    bo[i] = bit.get();
                }
                data = bo;
            }
            break;
        case Types.BIGINT:
            long lo[] = new long[values.length];
            if (dbVal instanceof DbBigInt)
            {
                DbBigInt bigint = (DbBigInt)dbVal;
                for (i = 0; i < values.length; i++)
                {
                    bigint.setValue(values[i]);
                    lo[i] = bigint.get();
                }
            }
            data = lo;
            break;
        case Types.TINYINT:
            byte by[] = new byte[values.length];
            if (dbVal instanceof DbTinyInt)
            {
                DbTinyInt tint = (DbTinyInt)dbVal;
                for (i = 0; i < values.length; i++)
                {
                    tint.setValue(values[i]);
                    by[i] = tint.byteValue();
                }
            }
            data = by;
            break;
        case Types.SMALLINT:
            short st[] = new short[values.length];
            if (dbVal instanceof DbSmallInt)
            {
                DbSmallInt sint = (DbSmallInt)dbVal;
                for (i = 0; i < values.length; i++)
                {
                    sint.setValue(values[i]);
                    st[i] = sint.shortValue();
                }
            }
            data = st;
            break;
        case Types.INTEGER:
            int in[] = new int[values.length];
            if (dbVal instanceof DbInteger)
            {
                DbInteger dint = (DbInteger)dbVal;
                for (i = 0; i < values.length; i++)
                {
                    dint.setValue(values[i]);
                    in[i] = dint.intValue();
                }
            }
            data = in;
            break;
        case Types.FLOAT:
        case Types.REAL:
            float fl[] = new float[values.length];
            if (dbVal instanceof DbReal)
            {
                DbReal real = (DbReal)dbVal;
                for (i = 0; i < values.length; i++)
                {
                    real.setValue(values[i]);
                    fl[i] = real.floatValue();
                }
            }
            data = fl;
            break;
        case Types.DOUBLE:
            double db[] = new double[values.length];
            if (dbVal instanceof DbDouble)
            {
                DbDouble d = (DbDouble)dbVal;
                for (i = 0; i < values.length; i++)
                {
                    d.setValue(values[i]);
                    db[i] = d.doubleValue();
                }
            }
            data = db;
            break;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            long dt[] = new long[values.length];
            int nn[] = new int[values.length];
            // The same parsed milliseconds feed all three date types; only a DbTimestamp element
            // also yields nanos, so other date values leave nanos as it was.
            SimpleDateFormat frm = new SimpleDateFormat(dateFormat);
            if (dbVal instanceof DbTimestamp)
            {
                DbTimestamp tm = (DbTimestamp)dbVal;
                for (i = 0; i < values.length; i++)
                {
                    tm.set(frm.parse(values[i]).getTime());
                    dt[i] = tm.get();
                    nn[i] = tm.getNanos();
                }
                nanos = nn;
            }
            else if (dbVal instanceof DbDateTime)
            {
                DbDateTime date = (DbDateTime)dbVal;
                for (i = 0; i < values.length; i++)
                {
                    date.set(frm.parse(values[i]).getTime());
                    dt[i] = date.get();
                }
            }
            data = dt;
            break;
        }
        desc.setArray(true);
    }
}
