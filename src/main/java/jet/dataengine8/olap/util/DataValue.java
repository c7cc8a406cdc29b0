package jet.dataengine8.olap.util;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.util.DSLog;
import jet.dataengine8.util.JBoolean;

/**
 * Define Working Data
 */
public final class DataValue
{
    private final DSLog log = DSLog.getDSLog(this.getClass().getName());

    /**
     * Shared instance with type 0, so isNull() is true. It is still mutable through set, and a
     * change reaches every holder of this constant.
     */
    public static final DataValue NullDataValue = new DataValue(0, 0L);

    /**
     * ====working data type definte====
     */
    private int dataType = 0;

    /**
     * ====working data definite====
     */

    private double doubleValue = 0;

    private long longValue = 0;

    private Object value = null;

    /**
     * indicator of null value
     */
    private boolean nullValue = true;

    /**
     * create DataValue for boolean
     *
     * @param _type    value dataType
     * @param _bValue boolean value
     * @return DataValue
     */
    public static DataValue create(int _type, boolean _bValue)
    {
        return new DataValue(_type, _bValue ? 1L : 0L);
    }

    /**
     * for all other Data Type
     */
    public DataValue(int _type, Object _object)
    {
        set(_type, _object);
    }

    /**
     * for long Data Type
     */
    public DataValue(int _type, long _lValue)
    {
        set(_type, _lValue);
    }

    /**
     * for double Data Type
     */
    public DataValue(int _type, double _dValue)
    {
        set(_type, _dValue);

    }

    /**
     * set an object value
     *
     * @param _o Object
     */
    public void set(int _type, Object _o)
    {
        this.dataType = _type;
        // The value is null when the type is 0 or the object is null. In that case longValue and
        // doubleValue keep whatever the previous set left there.
        nullValue = _type == 0 || _o == null;

        value = _o;

        if (!nullValue)
        {
            // Only the codes checked by getByte, getShort, getInt, getLong, getFloat and getDouble
            // are unpacked. For those, the object must be a Number or a ClassCastException
            // follows. Every other code unpacks a Number object and zeroes both primitives otherwise.
            switch (_type)
            {
                case -6:
                case -5:
                case 4:
                case 5:
                    longValue = ((Number) _o).longValue();
                    doubleValue = ((Number) _o).doubleValue();
                    break;
                case 6:
                case 8:
                    longValue = ((Number) _o).longValue();
                    doubleValue = ((Number) _o).doubleValue();
                    break;
                default:
                    if (_o instanceof Number)
                    {
                        longValue = ((Number) _o).longValue();
                        doubleValue = ((Number) _o).doubleValue();
                    }
                    else
                    {
                        longValue = 0;
                        doubleValue = 0;
                    }
                    break;
            }
        }
    }

    /**
     * set a boolean value
     *
     * @param _bValue boolean
     */
    public void set(int _type, boolean _bValue)
    {
        this.dataType = _type;
        longValue = 0;
        doubleValue = 0;

        value = _bValue ? Boolean.TRUE : Boolean.FALSE;
        nullValue = _type == 0;
    }

    /**
     * set a long value
     *
     * @param _lValue value long
     */
    public void set(int _type, long _lValue)
    {
        this.dataType = _type;

        longValue = _lValue;
        doubleValue = _lValue;

        value = new Long(_lValue);
        nullValue = _type == 0;
    }

    /**
     * set a double value
     *
     * @param _dValue value double
     */
    public void set(int _type, double _dValue)
    {
        this.dataType = _type;
        // The cast truncates toward zero: 2.9 stores 2 and -2.9 stores -2, while doubleValue keeps
        // the exact value.
        longValue = (long) _dValue;
        doubleValue = _dValue;

        value = new Double(_dValue);
        nullValue = _type == 0;
    }

    /**
     * get data type
     *
     * @return int
     */
    public int getDataType()
    {
        return dataType;
    }

    public Object getObject()
    {
        return value;
    }

    /**
     * get Object value by _type
     *
     * @param _type dataType to be casted
     * @return Object
     */
    public Object getObject(int _type)
    {
        // The requested type only feeds the conversion check. The stored object is returned
        // unchanged, never converted.
        if (nullValue)
        {
            return null;
        }

        checkConvert(dataType, _type);

        return value;
    }

    /**
     * get byte value
     *
     * @return byte
     */
    public byte getByte()
    {
        // A null value reads as 0 from every numeric getter instead of throwing.
        if (nullValue)
        {
            return 0;
        }

        checkConvert(dataType, -6);

        // Narrowing keeps the low 8 bits, so a stored long of 300 reads as 44.
        return (byte) longValue;
    }

    /**
     * get short value
     *
     * @return short value
     */
    public short getShort()
    {
        if (nullValue)
        {
            return 0;
        }

        checkConvert(dataType, 5);

        return (short) longValue;
    }

    /**
     * get integer value
     *
     * @return int
     */
    public int getInt()
    {
        if (nullValue)
        {
            return 0;
        }

        checkConvert(dataType, 4);

        return (int) longValue;
    }

    /**
     * get long value
     *
     * @return long
     */
    public long getLong()
    {
        if (nullValue)
        {
            return 0;
        }

        checkConvert(dataType, -5);

        return longValue;
    }

    /**
     * get float value
     *
     * @return float
     */
    public float getFloat()
    {
        if (nullValue)
        {
            return 0;
        }

        checkConvert(dataType, 6);

        return (float) doubleValue;
    }

    /**
     * get double value
     *
     * @return double
     */
    public double getDouble()
    {
        if (nullValue)
        {
            return 0;
        }

        checkConvert(dataType, 8);

        return doubleValue;
    }

    /**
     * get boolean value
     *
     * @return boolean
     */
    public boolean getBoolean()
    {
        checkConvert(dataType, -7);
        if (value instanceof Boolean)
        {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number)
        {
            return ((Number) value).longValue() != 0;
        }
        return ((JBoolean) value).booleanValue();
    }

    public void dump(int _level)
    {
        final String TAG = "DataValue";
        for (int i = 0; i < _level; i++)
        {
            log.indent(TAG);
        }
        log.debug("type: " + Types.getDataTypeName(dataType));
        // Numeric codes print their primitive copy and other codes print the object. Indent and
        // de-indent calls are paired once per level.
        switch (dataType)
        {
            case -6:
            case -5:
            case 4:
            case 5:
                log.debug("value: " + longValue);
                break;
            case 6:
            case 8:
                log.debug("value: " + doubleValue);
                break;
            default:
                log.debug("value: " + value);
                break;
        }
        for (int i = 0; i < _level; i++)
        {
            log.deIndent(TAG);
        }
    }

    public boolean isNull()
    {
        return nullValue || this.dataType == 0;
    }

    private void checkConvert(int _fromDataType, int _toDataType)
    {
        // Only conversions to or from code -7, the code getBoolean asks for, are refused. Every
        // other mismatch passes, and the getters then narrow or widen silently.
        if (_fromDataType != _toDataType)
        {
            //check if a boolean type involves
            if (_toDataType == -7 || _fromDataType == -7)
            {
                throw new RuntimeException("cannot convert " + Types.getDataTypeName(_fromDataType)
                        + " type to "+  Types.getDataTypeName(_toDataType) + " type");
            }
        }
    }
}
