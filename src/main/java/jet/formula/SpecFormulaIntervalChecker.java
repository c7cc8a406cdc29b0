/*
 * Validates a user-entered interval for a column of a given SQL type. check parses the text with
 * the parser for that type and requires a positive value within the type's range. It keeps the
 * parsed number for getResult and a message for getMsg, and both are overwritten on each call.
 */
package jet.formula;

import java.math.BigDecimal;

public class SpecFormulaIntervalChecker {
	private static final String SUCCESS = "success";
	private static final String ILLEGAL_INPUT = "The input is illgeal or out of bound. ";
	private static final int MAX_INTERVAL = 0xFE;
	/**
	 * Holds the range message for the last type checked, or "success" once the value passes; the
	 * range message stays if parsing fails.
	 */
	String msg;
	/**
	 * Set only when a value passes, and null after a parse failure, so read it only when check
	 * returned true.
	 */
	Number result;
	
	public boolean check(int dataType, String input) {
		// For example, CHAR with "300" parses as a short but exceeds 254, so check returns false.
		// SMALLINT with "40000" overflows Short and throws NumberFormatException, so check also
		// returns false with result null.
		boolean valid = true;
		try{
			switch(dataType) {
				// 127, allowed to set single byte
				case java.sql.Types.TINYINT:	
					msg = "The input is illgeal or out of bound. interval must > 0 and <= "+Byte.MAX_VALUE;
					Byte bytemf = Byte.parseByte(input);
					if(bytemf > 0 && bytemf <= Byte.MAX_VALUE){
						result = new Byte(bytemf);
						msg = SUCCESS; 
					}else {
						valid = false;
					}
					break;
					
				case java.sql.Types.INTEGER:
					msg = "The input is illgeal or out of bound. interval must > 0 and <= "+Integer.MAX_VALUE;
					Integer integermf = Integer.parseInt(input);
					if(integermf>0 && integermf <= Integer.MAX_VALUE){
						result = new Integer(integermf);
						msg = SUCCESS; 
					}else {
						valid = false;
					}
					break;
	
				// character types allow at most 254
				case java.sql.Types.CHAR:
				case java.sql.Types.VARCHAR:
				case java.sql.Types.LONGVARCHAR:
					msg = "The input is illgeal or out of bound. interval must > 0 and <= "+MAX_INTERVAL;
					Short smallintmf = Short.parseShort(input);
					if(smallintmf>0 && smallintmf <= MAX_INTERVAL){
						result = new Short(smallintmf);
						msg = SUCCESS; 
					}else {
						valid = false;
					}
					break;
					
				case java.sql.Types.SMALLINT:
					msg = "The input is illgeal or out of bound. interval must > 0 and <= "+Short.MAX_VALUE;
					Short shortmf = Short.parseShort(input);
					if(shortmf>0 && shortmf <= Short.MAX_VALUE){
						result = new Short(shortmf);
						msg = SUCCESS; 
					}else {
						valid = false;
					}
					break;
					
				// date and time intervals are given as long values too
				case java.sql.Types.BIGINT:
				case java.sql.Types.DATE:
				case java.sql.Types.TIME:
				case java.sql.Types.TIMESTAMP:
					msg = "The input is illgeal or out of bound. interval must > 0 and <= "+Long.MAX_VALUE;
					Long longmf = Long.parseLong(input);
					if(longmf>0 && longmf <= Long.MAX_VALUE){
						result = new Long(longmf);
						msg = SUCCESS; 
					}else {
						valid = false;
					}
					break;
					
				case java.sql.Types.DOUBLE:
					msg = "The input is illgeal or out of bound. interval must >= "+Double.MIN_VALUE+" and <= "+Double.MAX_VALUE;
					Double doublemf = Double.parseDouble(input);
					// Double.MIN_VALUE is the smallest positive double, so zero and negatives
					// fail; "Infinity" parses but is rejected.
					if(doublemf>=Double.MIN_VALUE && doublemf <= Double.MAX_VALUE && !Double.isInfinite(doublemf) && !Double.isNaN(doublemf)){
						result = new Double(doublemf);
						msg = SUCCESS; 
					}else {
						valid = false;
					}
					break;
				
				case java.sql.Types.DECIMAL:
				case java.sql.Types.NUMERIC:
					msg = "The input is illgeal or out of bound. ";
					// Only positive decimals are accepted.
					BigDecimal decimalmf = new BigDecimal(input);
					// signum rejects zero as well as negatives; non-numeric text makes the
					// BigDecimal constructor throw NumberFormatException.
					if(decimalmf.signum() > 0){
						result = decimalmf;
						msg = SUCCESS; 
					}else {
						valid = false;
					}
					break;
				
				case java.sql.Types.REAL:
				case java.sql.Types.FLOAT:
					msg = "The input is illgeal or out of bound. interval must >= "+Float.MIN_VALUE+" and <= "+Float.MAX_VALUE;
					Float floatmf = Float.parseFloat(input);
					if(floatmf >= Float.MIN_VALUE && floatmf <= Float.MAX_VALUE && !Float.isInfinite(floatmf) && !Float.isNaN(floatmf)){
						result = new Float(floatmf);
						msg = SUCCESS; 
					}else {
						valid = false;
					}
					break;
					
				default:
					// Unlisted types throw instead of returning false; the catch below does not
					// take this, since it is not a NumberFormatException.
					throw new RuntimeException("unsupport dataType :["+dataType+"]");
			}
		}
		catch(NumberFormatException e){
			result = null;
			valid = false;
		}
		return valid;
	}
	
	public String getMsg(){
		return msg;
	}
	
	public Number getResult(){
		return result;
	}
	
}
