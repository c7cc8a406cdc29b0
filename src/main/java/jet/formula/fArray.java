/*
 * Holds a formula-level array as an array of DbValue elements, together with the null flag from
 * DbValue and an "all" flag that stands for every value instead of a list. getInstance picks the
 * concrete subclass for an array type code and attaches the column descriptor. The set overloads
 * fill or replace the element array, and getArray converts the elements back into a plain Java
 * array of the matching element type. set(DbValue[]) clears the all flag and setIsAll clears the
 * null flag.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbValue;

public abstract class fArray extends DbValue{
    /**
     * Element storage, shared by reference with whatever array was passed to set; it is null after
     * set(null), and in that case bNull is true.
     */
    public DbValue[] value;
    public fArray() {}

    /**
     * Creates size empty slots that stay null until filled, and marks the value non-null; the
     * slots must be filled before toString, equals or getArray reads them.
     */
    public fArray(int size) {
    	value = new DbValue[size];
    	bNull = false; 
    }

    protected fArray(int size, boolean bNull) {
    	value = new DbValue[size];
    	this.bNull = bNull; 
    }

    public String toString()
    {
        // Null takes precedence over ALL. Elements 1 and 2 print as "[1, 2]", while a single
        // element prints bare without brackets.
        if (bNull) return "null";
        
        if (all) return "ALL";
        
        if (value.length == 1)
        {
        	return value[0].toString();
        }
        
        String ret = "[";
        
        for(int i = 0; i < value.length; i++)
        {
        	ret += value[i].toString() + (i==value.length-1 ? "" : ", ");
        }
        
        ret += ']';
        
        return ret;
    }
    
    public void set(ResultSet result, int iFieldIndex) {}
    
    /**
     * Keeps the caller's array reference as is; passing null makes the value null, and any call
     * clears the all flag.
     */
    public void set(DbValue[] value) {
        this.value = value;
        bNull = (this.value == null);
        all = false;
    }
 
    /**
     * When true, getArray returns an empty array and equals ignores the elements.
     */
    private boolean all = false;
    
    public boolean isAll(){
    	return all;
    }
    
    /**
     * Both marking and unmarking all clear the null flag.
     */
    public void setIsAll(boolean isAll){
    	all = isAll;
    	this.bNull = false;
    }

    /**
     * Ignores values of any other concrete class; otherwise it shares the source's element array
     * reference and copies both flags.
     */
    public void set(DbValue dbval) {
        if (!(dbval instanceof fArray)) return;
        if (!getClass().equals(dbval.getClass())) return;
        this.value = ((fArray)dbval).value;
        bNull = dbval.bNull;
        all = ((fArray)dbval).all;
    }

    /**
     * Checks run in order: class, then null flags (two nulls are equal), then all flags (two ALL
     * values are equal whatever their elements), then length and element-by-element equality in
     * index order.
     */
    public boolean equals(DbValue dbval) {
    	if (!(dbval instanceof fArray)) return false;
        if (!getClass().equals(dbval.getClass())) return false;
        if (dbval.bNull && bNull) return true;
        if ((dbval.bNull != bNull)) return false; 
        
        fArray pval = (fArray)dbval;
        if ((all != pval.all)) return false;

        if (all && pval.all) return true;
        if ((null == this.value) || (null == pval.value)) return false;
        if (this.value.length != pval.value.length) return false;
        int i = 0;
        for(DbValue elem : value)
        {
        	if (!elem.equals(pval.value[i++])) return false;
        }
        
        return true; 
    }

    public int compareTo(DbValue dbval) {
       return 0; 
    }
 
    public void setValue(String s) {} 

	/**
	 * Returns null for a null value and for any type code without a case below, and an empty array
	 * for ALL. Each case casts every element to one expected class, so a mismatched element throws
	 * ClassCastException.
	 */
	public Object getArray(int returnType, boolean ticks) {
		Object arr = null;
		if (bNull) return null;
		int size;
		if (isAll())
		{
			size = 0;
		}
		else
		{
			size = value.length;
		}
		switch (returnType) {
		// Codes match getInstance; for example, 12 (fIntArray) yields long[] and 16 or 21 yields
		// String[].
		case 12: {
			arr = new long[size];
			
			for (int index = 0; index < size; index++)
				((long[]) arr)[index] = ((DbBigInt)value[index]).value;
			
			break;
		}
		case 13: {
			arr = new double[size];
			
			for (int index = 0; index < size; index++)
				((double[]) arr)[index] = ((DbNumber)value[index]).doubleValue();
			
			break;
		}
		case 14: {
			BigDecimal[] arrResult = new BigDecimal[size];
			
			for (int index = 0; index < size; index++)
				arrResult[index] = ((fCurrency)value[index]).value;


			arr = arrResult;

			break;
		}
		case 15: {
			arr = new boolean[size];
			
			for (int index = 0; index < size; index++)
				((boolean[]) arr)[index] = ((DbBit)value[index]).value;
			
			break;
		}
		case 16: {
			arr = new String[size];
			
			for (int index = 0; index < size; index++)
				((String[]) arr)[index] = ((DbChar)value[index]).value;

			break;
		}
		case 21: {
			arr = new String[size];
			
			for (int index = 0; index < size; index++)
				((String[]) arr)[index] = ((DbChar)value[index]).value;

			break;

		}
		// With ticks, dates come back as the long from get() instead of java.sql.Date objects;
		// codes 18 and 19 follow the same pattern for Time and Timestamp.
		case 17: {
			if (ticks) {

				
				arr = new long[size];
				
				for (int index = 0; index < size; index++)
					((long[]) arr)[index] = ((DbDate)value[index]).get();
				

			} else {
				arr = new Date[size];
				
				for (int index = 0; index < size; index++)
					((Date[]) arr)[index] = ((DbDate)value[index]).getDate();
			}
			break;
		}
		case 18: {
			if (ticks) {
				arr = new long[size];
				
				for (int index = 0; index < size; index++)
					((long[]) arr)[index] = ((DbTime)value[index]).get();

			} else {
				arr = new Time[size];
				
				for (int index = 0; index < size; index++)
					((Time[]) arr)[index] = new Time(((DbTime)value[index]).get());
				
			}
			break;
		}
		case 19: {
			if (ticks) {
				long[] arrResult = new long[size];
				for (int index = 0; index < size; index++)
				{
					arrResult[index] = ((DbDateTime)value[index]).get();
				}


				arr = arrResult;
			} else {
				Timestamp[] arrResult = new Timestamp[size];
				for (int index = 0; index < size; index++)
				{
					arrResult[index] = new Timestamp(((DbDateTime)value[index]).get());
				}



				arr = arrResult;
			}
			break;
		}
		default:
			break;
		}
		return arr;
	}
    
	/**
	 * Defaults ticks to false, so date and time codes return java.sql objects.
	 */
	public Object getArray(int returnType) {
		return getArray(returnType, false);
	}
	
    /**
     * Maps a type code to its concrete subclass (16 gives fStrArray) and attaches colDesc. Codes
     * 20 and 22 get a subclass here but have no getArray case, so getArray returns null for them.
     */
    public static fArray getInstance(int valueType, DbColDesc colDesc)
	{
		fArray val = null;
		switch (valueType) {
		case 12:
			val = new fIntArray();
			break;
		case 13:
			val = new fNumArray();
			break;
		case 14:
			val = new fCurArray();
			break;
		case 15:
			val = new fBoolArray();
			break;
		case 16:
			val = new fStrArray();
			break;
		case 21:
			val = new fTextArray();
			break;
		case 17:
			val = new fDateArray();
			break;
		case 18:
			val = new fTimeArray();
			break;
		case 19:
			val = new fDateTimeArray();
			break;
		case 20:
			val = new fBinaryArray();
			break;
		case 22:
			val = new fImageArray();
			break;
		}
		val.setColDesc(colDesc);
		return val;
	}

	public static void main(String[] args) {
    	fIntArray  v1 =  new fIntArray();
    	
    	fStrArray v2 =  new fStrArray();
    	
    	boolean b = v1.equals(v2);
    	
	}
    
}
