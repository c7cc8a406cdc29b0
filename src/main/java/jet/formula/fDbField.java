/*
 * Binds a named database field to a reusable DbValue holder so that formulas can read that field
 * from each Record. The constructor preallocates a holder whose class matches a scalar type code.
 * Each getDBField call finds the cell, copies its content into that same holder and returns it, so
 * the returned object changes on the next call. The column position is cached after the first
 * lookup and cleared by updateColumnIndex, and a formula can map the name to a real or dynamic
 * name first. Array cells go through setArrayValue, which replaces the holder with an fArray
 * subclass.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;


public class fDbField {
	private String dbFieldName = "";
	/**
	 * -1 means the position is not resolved yet and the cell is found by name.
	 */
	private int columnIndex = -1;
	/**
	 * Reused for every record; setArrayValue swaps in a new object.
	 */
	private DbValue fieldValue = null;
	private int fieldType;
	/**
	 * Optional; when it is non-null it supplies dynamic names in getDBField.
	 */
	private JavaFormula formula;
	public fDbField(String fieldName, int fieldType) {
		this(fieldName, fieldType, null);

	}
	
	/**
	 * Scalar codes map to holders, for example 1 to DbBigInt and 5 to DbChar; a code outside 1 to
	 * 11 leaves fieldValue null.
	 */
	public fDbField(String fieldName, int fieldType, JavaFormula formula) {
		this.formula = formula;
		this.dbFieldName = fieldName;
		this.fieldType = fieldType;
		switch (fieldType) {
		case 1:
			fieldValue = new DbBigInt();
			break;
		case 2:
			fieldValue = new DbDouble();
			break;
		case 3:
			fieldValue = new fCurrency();
			break;
		case 4:
			fieldValue = new DbBit();
			break;
		case 5:
			fieldValue = new DbChar();
			break;
		case 10:
			fieldValue = new fText();
			break;
		case 6:
			fieldValue = new DbDate();
			break;
		case 7:
			fieldValue = new DbTime();
			break;
		case 8:
			fieldValue = new DbTimestamp();
			break;
		case 9:
			fieldValue = new DbBinary();
			break;
		case 11:
			fieldValue = new fImage();
			break;
		}
	}

	public Object clone() {
		return null;
	}

	public DbValue getDBField(Record record) {
		return getDBField(record, dbFieldName);
	}

	/**
	 * Maps the name through the given formula's current executing formula and falls back to this
	 * field's own name when that mapping returns null; the dynamic-name step in the overload below
	 * still runs afterwards.
	 */
	public DbValue getDBField(Record record, JavaFormula formula) {
		
		String cellName = formula.getCurrentExecutingFormula().getRealDbFieldName(dbFieldName); 
		if (cellName == null)
		{
			cellName = dbFieldName;
		}
		return getDBField(record, cellName);
	}

	/**
	 * Synchronized because both the cached index and the shared holder are written here.
	 */
	synchronized protected DbValue getDBField(Record record, String fieldName) {
		int index = -1;
		String acName = null;
		// A dynamic name bypasses the cache and is looked up by name on every call; otherwise the
		// cached columnIndex is used.
		if (formula != null)
		{
			acName = formula.getCurrentExecutingFormula().getDynamicName(fieldName);
		}		
		if (acName != null)
		{
			 index = record.indexOfCell(acName);
		}
		else 
		{
			acName = fieldName;
			index = columnIndex;
		}
		DbValue value = null;
		// A negative index, either not cached yet or a dynamic name that indexOfCell did not find,
		// falls back to lookup by name.
		if (index >= 0) {

			value = record.getCell(index);

		} else {
			value = record.getCell(acName);
		}
		// A decimal cell fills a currency holder through its BigDecimal, with the null flag copied
		// across only when it is set; any other numeric holder takes the value through setValue.
		if (value instanceof DbDecimal) {
			if (fieldValue instanceof fCurrency) {
				((fCurrency) fieldValue).set(((DbDecimal) value).get());
				if (value.bNull) {
					((fCurrency) fieldValue).bNull =true;
				}
			} else {
				((DbNumber) fieldValue).setValue((DbNumber) value);
			}
		} else if ((value instanceof DbNumber)) {
			
			((DbNumber) fieldValue).setValue((DbNumber) value);
		} else if(value instanceof DbArray){
            // An array cell replaces the holder instead of filling it.
            setArrayValue(value);
		}else {
			fieldValue.set(value);
		}

		// Caches the position from the cell's descriptor on the first call, so later calls skip
		// the name lookup until updateColumnIndex clears it.
		if (columnIndex < 0) {
			(fieldValue).setColDesc(value.getColDesc());
			columnIndex = fieldValue.getColDesc().getColIndex();
		}
		return fieldValue;
	}

	/**
	 * Only clears the cache; the record is not read.
	 */
	synchronized public void updateColumnIndex(Record record) {
		columnIndex = -1;
	}
	
	/**
	 * Converts a driver-level DbArray into a new fArray subclass whose elements are formula
	 * values, and stores it as the holder.
	 */
	public void setArrayValue(DbValue arValue)
	{
		// A null array skips conversion; the holder is rebuilt through getInstance with this
		// field's type code and flagged null.
		if(arValue.bNull){
			fieldValue = fArray.getInstance(fieldType, arValue.getColDesc());
			fieldValue.bNull = true;
			return;
		}
		
		// Works on a clone, so the cell's own descriptor is not touched.
		DbColDesc colDesc = (DbColDesc)arValue.getColDesc().clone();
		// array types are numbered 11 above their scalar formula types
		int fmlType = 11+ DataTypeDef.SqlToFml(colDesc.getSqlType(), colDesc.isCurrency());
		Object valueArray = ((DbArray)arValue).getValue();
		DbValue [] resultArray = null;
	
		// For example, a column that SqlToFml maps to 5 gives 16, so its strings become DbChar
		// elements of an fStrArray. Date, time and timestamp arrays are expected as long values,
		// each wrapped in the matching java.sql type.
		switch(fmlType){
		case 16 : {
			 fieldValue = new fStrArray();
			 String [] arV  = (String[]) valueArray;
			 DbChar [] ar = new DbChar[arV.length];
			 for(int i=0; i <arV.length; i++){
				 ar[i] = new DbChar();
				 ((DbChar)ar[i]).set(arV[i]);
			 }
			 resultArray = ar;
			 break;
		}
		case 21 : {
			fieldValue = new fTextArray();
			String [] arV  = (String[]) valueArray;
			fText [] ar = new fText[arV.length];
			 for(int i=0; i <arV.length; i++){
				 ar[i] = new fText();
				 ((fText)ar[i]).set(arV[i]);
			 }
			resultArray = ar;
			 
			break;
		}
		case 17 : {
			fieldValue = new fDateArray();
			long[] ar  = (long[]) valueArray;
			DbDate[] arD = new DbDate[ar.length]; 
			 for(int i=0; i <ar.length; i++){
				 arD[i] = new DbDate();
				 ((DbDate)arD[i]).setDate(new Date(ar[i]));
			 }
			 resultArray = arD;
			break;
		}
		case 18 : {
			fieldValue = new fTimeArray();
			long[] ar  = (long[]) valueArray;
			DbTime[] arT = new DbTime[ar.length]; 
			 for(int i=0; i <ar.length; i++){
				 arT[i] = new DbTime();
				 ((DbTime)arT[i]).setTime(new Time(ar[i]));
			 }
			 resultArray = arT;
			break;
		}
		case 19 : {
			fieldValue = new fDateTimeArray();
			long [] ar = (long[]) valueArray;
			DbTimestamp[] arT = new DbTimestamp[ar.length]; 
			 for(int i=0; i <ar.length; i++){
				 arT[i] = new DbTimestamp();
				 ((DbTimestamp)arT[i]).set(new Timestamp(ar[i]));
			 }
			 resultArray = arT;

			break;
		}
		case 12 : {
			fieldValue = new fIntArray();
			// The SQL type code picks which primitive array the driver value is cast to (long,
			// int, byte or short), and each element is widened into a DbBigInt; an unlisted code
			// leaves resultArray null and the new fIntArray empty.
			switch(colDesc.getSqlType()){
			case -5 : {
				long [] ar = (long[]) valueArray;
				resultArray = new DbBigInt[ar.length];
				 for(int i=0; i <ar.length; i++){
					 resultArray[i] = new DbBigInt();
					 ((DbBigInt)resultArray[i]).set(ar[i]);
				 }
				break;
			}
			case 4 :{
				int [] ar = (int[]) valueArray;
				resultArray = new DbBigInt[ar.length];
				 for(int i=0; i <ar.length; i++){
					 resultArray[i] = new DbBigInt();
					 ((DbBigInt)resultArray[i]).set(ar[i]);
				 }
				break;
			}
			case -6 : {
				byte [] ar = (byte[]) valueArray;
				resultArray = new DbBigInt[ar.length];
				 for(int i=0; i <ar.length; i++){
					 resultArray[i] = new DbBigInt();
					 ((DbBigInt)resultArray[i]).set(ar[i]);
				 }
				break;
			}
			case 5 : {
				short [] ar = (short[]) valueArray;
				resultArray = new DbBigInt[ar.length];
				 for(int i=0; i <ar.length; i++){
					 resultArray[i] = new DbBigInt();
					 ((DbBigInt)resultArray[i]).set(ar[i]);
				 }
				break;
			}
			}
			break;
		}
		case 14 : {
			fieldValue = new fCurArray();
			// Whole-number sources become currency through their decimal string, so they convert
			// exactly; BigDecimal sources are passed through unchanged.
			switch(colDesc.getSqlType()){
			case -5 : {
				long [] arSrc = (long[]) valueArray;
				fCurrency[] ar = new fCurrency[arSrc.length];
				 for(int i=0; i <arSrc.length; i++){
					 ar[i] = new fCurrency();
					 ((fCurrency)ar[i]).set(new BigDecimal(new Long(arSrc[i]).toString()));
				 }
				 resultArray = ar;
				break;
			}
			case 4 :{
				int [] arSrc = (int[]) valueArray;
				fCurrency[] ar = new fCurrency[arSrc.length];
				 for(int i=0; i <arSrc.length; i++){
					 ar[i] = new fCurrency();
					 ((fCurrency)ar[i]).set(new BigDecimal(new Integer(arSrc[i]).toString()));
				 }
				 resultArray = ar;
				break;
			}
			case -6 : {
				byte [] arSrc = (byte[]) valueArray;
				fCurrency[] ar = new fCurrency[arSrc.length];
				 for(int i=0; i <arSrc.length; i++){
					 ar[i] = new fCurrency();
					 ((fCurrency)ar[i]).set(new BigDecimal(new Byte(arSrc[i]).toString()));
				 }
				 resultArray = ar;
				break;
			}
			case 5 : {
				short [] arSrc = (short[]) valueArray;
				fCurrency[] ar = new fCurrency[arSrc.length];
				 for(int i=0; i <arSrc.length; i++){
					 ar[i] = new fCurrency();
					 ((fCurrency)ar[i]).set(new BigDecimal(new Short(arSrc[i]).toString()));
				 }
				 resultArray = ar;
				break;
			}
			// Doubles go through their string form, so 0.1 becomes exactly 0.1.
			case 8 :{
				double [] arSrc = (double[])valueArray;
				fCurrency[] ar = new fCurrency[arSrc.length];
				 for(int i=0; i <arSrc.length; i++){
					 ar[i] = new fCurrency();
					 ((fCurrency)ar[i]).set(new BigDecimal(new Double(arSrc[i]).toString()));
				 }
				 resultArray = ar;
				break;
			}
			// Float.toString keeps the short form, so 0.1f becomes 0.1 rather than its longer
			// binary expansion.
			case 6 :
			case 7 : {
				float [] arSrc = (float[])valueArray;
				fCurrency[] ar = new fCurrency[arSrc.length];
				 for(int i=0; i <arSrc.length; i++){
					 ar[i] = new fCurrency();
					 ((fCurrency)ar[i]).set(new BigDecimal(new Float(arSrc[i]).toString()));
				 }
				 resultArray = ar;
				break;
			}
			case 3:
			case 2 : {
				BigDecimal [] arSrc = (BigDecimal[])valueArray;
				fCurrency[] ar = new fCurrency[arSrc.length];
				 for(int i=0; i <arSrc.length; i++){
					 ar[i] = new fCurrency();
					 ((fCurrency)ar[i]).set(arSrc[i]);
				 }
				 resultArray = ar;
				break;
			}
			
			}
			break;
			
		}
		case 15 : {
			fieldValue = new fBoolArray();
			boolean[] arSrc = (boolean[]) valueArray;
			DbBit [] ar =new DbBit[arSrc.length];
			 for(int i=0; i <ar.length; i++){
				 ar[i] = new DbBit();
				 ((DbBit)ar[i]).set(arSrc[i]);
			 }
			 resultArray = ar;
			
			break;
		}			
		case 13 : {
			fieldValue = new fNumArray();
			// Every source ends up as a DbDouble; BigDecimal values are narrowed by doubleValue,
			// so digits beyond double precision are lost.
			switch(colDesc.getSqlType()){
			case 3:
			case 2 : {
				BigDecimal [] arSrc = (BigDecimal[])valueArray;
				DbDouble[] ar = new DbDouble[arSrc.length];
				 for(int i=0; i <arSrc.length; i++){
					 ar[i] = new DbDouble();
					 ((DbDouble)ar[i]).set(arSrc[i].doubleValue());
				 }
				 resultArray = ar;
				break;
			}
			case 8 :{
				double [] arSrc = (double[])valueArray;
				DbDouble[] ar = new DbDouble[arSrc.length];
				 for(int i=0; i <arSrc.length; i++){
					 ar[i] = new DbDouble();
					 ((DbDouble)ar[i]).set(arSrc[i]);
				 }
				 resultArray = ar;
				break;
			}
			case 6 :
			case 7 : {
				float [] arSrc = (float[])valueArray;
				DbDouble[] ar = new DbDouble[arSrc.length];
				 for(int i=0; i <arSrc.length; i++){
					 ar[i] = new DbDouble();
					 ((DbDouble)ar[i]).set(arSrc[i]);
				 }
				 resultArray = ar;
				break;
			}
			
			
			}
			break;
		}
		}
		// Elements are installed only when a case built them; a type with no case leaves the
		// previous holder in place.
		if(resultArray != null)
		{
			((fArray)fieldValue).set(resultArray);
		}
		// The null state is checked again after conversion and applied to the new holder.
		if (arValue.isNull()) {
			fieldValue.setNull();
		}
		
	}
}
