package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 * Nullable double column value. bNull marks SQL NULL, and value is meaningless while it is set.
 */
public class DbDouble extends DbNumber 
{
	public double value; //internal double value
	
	/**
	 * Constructor for the DbDouble object
	 */
	public DbDouble() {
	}

	/**
	 * Constructor for the DbDouble object
	 * 
     * @param	desc	column description
	 */
	public DbDouble(DbColDesc desc) {
		super(desc);
	}
	
	/**
	 * Constructor for the DbDouble object
	 *
	 * @param	_value	the value
	 */
	public DbDouble(double _value) {
		set(_value);
	}

	/**
	 * Get the value
	 * 
	 * @return		The value
	 */
    public double get() {
        return (value);
    }

	/**
	 * Set the value and clear the null flag
	 * @param	_value	value to be set
	 */
	public void set(double _value) {
	    value = _value;
		bNull = false;
	}

   @Override
   public void set(ResultSet resultSet, int index) throws SQLException {
       value = resultSet.getDouble(index);
       // getDouble returns 0.0 for SQL NULL, so the flag, not the value, tells null apart.
       bNull = resultSet.wasNull();
   }

   @Override
   public void set(JRHierarchicalDataset source, int index) throws SQLException {
       value = source.getDouble(index);
       bNull = source.wasNull();
   }

    @Override
    public String toString() {
        return((bNull) ? "NULL" : String.valueOf(value));
    }

	/**
	 * Returns a deep copied object of the this object.
	 * 
	 * @return		The object has been cloned.
	 */
	@Override
	public Object clone() {
		DbDouble clone = new DbDouble(desc);
		clone.bNull = this.bNull;
		clone.value = this.value;
		return (clone);
	}
	
	/**
	 * Compare the value with specified value
	 * 
	 * @param		n	The instance of DbNumber
	 * @return		<code>true</code> if the value is the same as the
	 *				specified value; <code>false</code> otherwise.
	 */
	@Override
	public boolean equals(DbNumber n) {
		// If they reference the same object
		if (this == n) {
		    return (true);
		}
		
		// If the other object is null
		if (n == null) {
			return (false);
		}
	
		// If their null flags are not the same
		if (n.bNull != bNull) {
			return (false);
		}
	
		// If their null flags are TRUE
		if (bNull) {
			// Past here both values are set; the other number is compared through doubleValue, so
			// a DbInteger 3 equals a DbDouble 3.0, and NaN never equals itself.
			return (true);
		}
	
		// Compare the fields
		return (this.value == n.doubleValue());
	}

	/**
	 * Compare the double value with the double value specified in <code>v
	 * </code>.
	 * The prerequisite is that the two objects have 
	 * the same class.
	 * 
	 * @param		v	Another value.
	 * @return		0 indicates this is identical with <code>v</code>.
	 *				Less than 0 indicates this is less than <code>v</code>,
	 *				otherwise larger than 0.
	 */
	@Override
	public int compareTo(DbValue v) {
		// Only another DbDouble may be passed; anything else throws ClassCastException.
		DbDouble cv = (DbDouble)v;

		// We leave NULL to the lower one
		if (cv.bNull) {
			if (bNull) {
				return (0);
			}
			else {
				return (1);
			}
		}
		else
		if (bNull) {
			if (cv.bNull) {
				return (0);	
			}
			else {
				return (-1);
			}	
		}
		else
		if (this.value == cv.value) {
			return (0);
		}
		else
		if (this.value < cv.value) {
			return (-1);
		}
		else {
			// NaN fails both tests above and ends here, so a NaN counts as bigger than any value,
			// and two NaNs each count as bigger than the other.
			return (1);
		}
	}

	/**
	 * Converts the value of this <code>DbDouble</code> object to a byte.
	 *
	 * @return		the numeric value represented by this object 
	 *				after conversion to type byte.
	 */
	@Override
	public byte byteValue() {
		// The cast goes through int first: 300.7 becomes 300, then 44 as a byte.
		return ((byte)value);
	}

	/**
	 * Converts the value of this <code>DbDouble</code> object to a short.
	 *
	 * @return		the numeric value represented by this object 
	 *				after conversion to type short.
	 */
	@Override
	public short shortValue() {
		return ((short)value);
	}
	
	/**
	 * Converts the value of this <code>DbDouble</code> object to an int.
	 *
	 * @return		the numeric value represented by this object 
	 *				after conversion to type int.
	 */
	@Override
	public int intValue() {
		// Values past the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE, and NaN gives
		// 0.
		return ((int)value);
	}

	/**
	 * Converts the value of this <code>DbDouble</code> object to a long.
	 *
	 * @return		the numeric value represented by this object
	 *				after conversion to type long.
	 */
	@Override
	public long longValue() {
		// Values past the long range clamp to Long.MAX_VALUE or Long.MIN_VALUE, and NaN gives 0.
		return ((long)value);
	}

	/**
	 * Converts the value of this <code>DbDouble</code> object to a float.
	 * 
	 * @return		the numeric value represented by this object
	 *				after conversion to type float.
	 */
	@Override
	public float floatValue() {
		return ((float)value);
	}
	
	/**
	 * Converts the value of this <code>DbDouble</code> object to a double.
	 * 
	 * @return		the numeric value represented by this object
	 *				after conversion to type double.
	 */
	@Override
	public double doubleValue() {
		return (value);
	}

	/**
	 * Set the value of this <code>DbDouble</code> object by the value
	 * of the specified DbNumber object .
	 * 
	 * @param		n	the specified object to hold the new value
	 */
	@Override
	public void setValue(DbNumber n) {

		// The flag is set first; a null source changes value only when it is a DbDouble.
		this.bNull = ((n == null) || n.bNull);
		
		if (n instanceof DbDouble) {
			this.value = ((DbDouble)n).value;
		}
		else
		if (!this.bNull) {
			// Other number types convert through doubleValue; a long beyond 2^53 may lose its
			// lowest digits.
			this.value = n.doubleValue();
		}
	}

	/**
	 * Converts and sets the value represented by the specified string, the
	 * specified string must represent a valid real number.
	 * 
	 * @param		str	string of one valid real number
	 * @throws		NumberFormatException if the string is not a valid number
	 */
	@Override
	public void setValue(String str) {
		// Java double syntax is accepted, such as "1e3" or "NaN", and surrounding blanks are
		// ignored; a null string throws NullPointerException.
		value = Double.parseDouble( str );
		bNull = false;
	}

}
