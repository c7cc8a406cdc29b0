/*
 * Holds a numeric property whose value may be an Integer, Long, Float or Double, with defaultValue
 * reported while isnull is true. Every setter stores a new boxed number, clears isnull and fires a
 * PropertyChangeEvent carrying the old and new values. The public set overloads then also call the
 * no-argument propertyChanged. The Number accessors read whichever of value or defaultValue
 * applies, and getMatchingSqlType returns eight java.sql.Types numeric codes.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

import jet.convert.NumberInfo;

public class JetNumber extends JetProperty implements Integerable, NumberInfo 
{
	
	private Vector propertyChoice = null;

	public JetNumber(){}

	/**
 * Constructor method.
 * @param	p	The parent component.
 * @param	n	The name of this property.
 */
	public JetNumber(JetObject p, String n)
	{
		super(p, n);
		value = new Integer(0);
		defaultValue = new Integer(0);
	}

	/**
	* Constructor method. Initializes the default value and the value.
	* @param	p	The parent component.
	* @param	name	The name of this property.
	* @param	v	The default value and also the value.
	*/
	public JetNumber(JetObject p, String name, int v) {
		super(p, name);
		// defaultValue is assigned first, so the constructor leaves value equal to the default
		// with isnull false.
		defaultValue = new Integer(v);
		setValue(v);
	}

	public void set(int v)
	{
		setValue(v);
		propertyChanged();
	}

	public void set(long v) {
		setValue(v);
		propertyChanged();
	}

	public void set(float v) {
		setValue(v);
		propertyChanged();
	}

	public void set(double v) {
		setValue(v);
		propertyChanged();
	}

	public void set(String value1) {
		Object oldv = value;
		// Null or empty input keeps the old value but still clears isnull and notifies.
		// Unparseable text throws NumberFormatException before any state changes.
		if ((value1 != null) && (!(value1.length() == 0))) {
			// A dot selects floating point. "2.5" is kept as Float, while "3.0E40" exceeds
			// Float.MAX_VALUE and becomes Double. Values below Float.MIN_VALUE, the smallest
			// positive float, such as "-1.5", also become Double.
			if (value1.indexOf(".") != -1) {
				double dValue = Double.parseDouble(value1);

				if ((dValue > java.lang.Float.MAX_VALUE)
						|| (dValue < java.lang.Float.MIN_VALUE))
					value = new Double(dValue);
				else
					value = new Float((float) dValue);
			} else {
				// Without a dot the text must be a whole number. "42" fits an int and becomes
				// Integer, while "5000000000" exceeds Integer.MAX_VALUE and becomes Long. Exponent
				// forms such as "1e5" throw here.
				long longValue = Long.parseLong(value1);

				if ((longValue > java.lang.Integer.MAX_VALUE)
						|| (longValue < java.lang.Integer.MIN_VALUE))
					value = new Long(longValue);
				else
					value = new Integer((int) longValue);
			}
		}
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, oldv, value));
		propertyChanged();
	}

	public int intValue() {
		return isnull ? ((Number)defaultValue).intValue() : ((Number)value).intValue();
	}

	public long longValue() {
		return isnull ? ((Number)defaultValue).longValue() : ((Number)value).longValue();
	}

	public float floatValue() {
		return isnull ? ((Number)defaultValue).floatValue() : ((Number)value).floatValue();
	}

	public double doubleValue() {
		return isnull ? ((Number)defaultValue).doubleValue() : ((Number)value).doubleValue();
	}

/**
 * Returns the string value of this property.
 * @return	string type represent of a value.
 */


	public String toString() {
		return isnull? defaultValue.toString() : value.toString();
	}

	public int get() { 
		return isnull ? ((Number) defaultValue).intValue() : ((Number)value).intValue();
	}

	public void setValue(int newV) {
		Object oldv = value;
		value = new Integer(newV);
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, oldv, value));
	}

	void setValue(long newV) {
		Object oldv = value;
		value = new Long(newV);
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, oldv, value));
	}

	void setValue(float newV) {
		Object oldv = value;
		value = new Float(newV);
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, oldv, value));
	}
	void setValue(double newV) {
		Object oldv = value;
		value = new Double(newV);
		isnull = false;
		propertyChanged(new PropertyChangeEvent(this, name, oldv, value));
	}

        /**
         * Unlike get and intValue, returns 0 rather than the default value while isnull is true.
         */
        public int getInt() {
            return isnull ? 0 : ((Number) value).intValue();
        }

        public void setInt(int newV) {
            Object oldv = value;
            this.value = new Integer(newV);
            this.isnull = false;
            propertyChanged(new PropertyChangeEvent(this, name, oldv, value));
        }
        
    
	public boolean addToAtomicAction(String s) {
		try{
			// Only tests whether s parses as an int and stores nothing, so "3.5" and out-of-range
			// numbers return false.
			Integer.parseInt( s);
			return true;
		}catch(NumberFormatException e){}
		return false;
	}

    public int[] getMatchingSqlType() {
        return new int[] {java.sql.Types.SMALLINT, java.sql.Types.INTEGER,
                        java.sql.Types.BIGINT, java.sql.Types.NUMERIC,
                        java.sql.Types.DECIMAL, java.sql.Types.FLOAT,
                        java.sql.Types.REAL, java.sql.Types.DOUBLE };
    }

	
 /**
     * Get method for the property choice.
     * 
     * @return Returns the propertyChoice.
     */
    public Vector getPropertyChoice() {
        // Null until setPropertyChoice is called, and the Vector is held by reference rather than
        // copied.
        return propertyChoice;
    }

    /**
     * Set method for the property choice.
     * 
     * @param propertyChoice
     *            The propertyChoice to set.
     */
    public void setPropertyChoice(Vector propertyChoice) {
        this.propertyChoice = propertyChoice;
    }
}
