/*
 * Holds one filter condition, made of a column name, an operator code and a value, and tests it
 * against a Record's cells. Static helpers turn operator symbols into the codes below, either as
 * written or with the sides swapped. canCompare tells whether two JDBC types fall in the same
 * comparable family. compare handles IN by text matching and the other operators through the
 * value's ordering. getValueString renders the value as an SQL literal for toString.
 */
package jet.util;

import java.sql.Types;
import java.util.StringTokenizer;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;

public class DbValueComparer {
	
	
	public static final String[] opers = { "Equal,NotEquals,Less,Great,LessEqual,GreatEqual,IN" };
	public static final int EQUALS = 0;
	public static final int NOTEQUALS = 1;
	public static final int LESS = 2;
	public static final int GREAT = 3;
	public static final int LESSEQUALS = 4;
	public static final int GREATEQUALS = 5;
	public static final int IN = 6;
	/**
	 * Indexed by the operator codes above, so strOper[LESS] is "<" and strOper[IN] is "IN".
	 */
	public static final String[] strOper = {
		"=",
		"<>",
		"<",
		">",
		"<=",
		">=",
		"IN"
	};
	/**
	 * Set directly by callers; compare, getOperString and toString expect a column name, a value
	 * and a valid operator code to be present.
	 */
	public String columnName;
	public DbValue value;
	public int operator;
	private int  SEDU = -1;
	
	
	/**
		 * Returns the operator code for the given symbol with the operands swapped,
		 * so "<" maps to GREAT and ">" to LESS.
		 * @return int
		 * @param operStr java.lang.String
		 */
		public static int getOperatorForName(String operStr)
		{
			if ( operStr.equals("=") ) return EQUALS;
			if ( operStr.equals("<>") ) return NOTEQUALS;
			// The sides are swapped because the symbol is read with the value on the left: "5 <
			// col" means the column is greater, so the result is GREAT.
			if ( operStr.equals("<") ) return GREAT;
			if ( operStr.equals(">") ) return LESS;
			if ( operStr.equals("<=") ) return GREATEQUALS;
			if ( operStr.equals(">=") ) return LESSEQUALS;
			if ( operStr.equalsIgnoreCase("IN") ) return IN;
			// Unknown symbols throw; no default code is returned.
			throw new RuntimeException();
		}
		/**
		 * Returns the operator code for the given symbol as written.
		 * @return int
		 * @param operStr java.lang.String
		 */
		public static int getOperatorForNameLeft(String operStr)
		{
			if ( operStr.equals("=") ) return EQUALS;
			if ( operStr.equals("<>") ) return NOTEQUALS;
			if ( operStr.equals(">") ) return GREAT;
			if ( operStr.equals("<") ) return LESS;
			if ( operStr.equals(">=") ) return GREATEQUALS;
			if ( operStr.equals("<=") ) return LESSEQUALS;
			if ( operStr.equalsIgnoreCase("IN") ) return IN;
			throw new RuntimeException();
		}
		public boolean compare(Record row) {
			int j = row.indexOfCell(columnName);
			// A missing column makes the condition false rather than throwing.
			if (j == -1) return false;
			DbValue d1 = row.getCell(j);
	
			if (operator == IN) {
				String all = value.toString();
				// A parenthesised list such as ('a','b') loses its brackets and is split on
				// commas. Each item then loses its first and last character, giving a and b to
				// compare with the cell text.
				if (all.startsWith("(")) {
					all = all.substring(1, all.length()-1);
					StringTokenizer st = new StringTokenizer(all, ",");
					String current = d1.toString();
	
					while (st.hasMoreTokens()) {
						String val = st.nextToken();
						val = val.substring(1, val.length()-1);
						if (val.equals(current)) return true;
					}
				} else {
					// Otherwise the cell itself is taken as a |-separated list; for example, cell
					// "x|y|z" with value "y" matches.
					StringTokenizer st = new StringTokenizer(d1.toString(), "|");
					while (st.hasMoreTokens()) {
						if (st.nextToken().equals(all)) return true;
					}
				}
				return false;
			}
	
			int comp;
			// Numeric cells compare through DbNumber, which needs the stored value to be a
			// DbNumber as well, or the cast fails.
			if (d1 instanceof DbNumber) {
				comp = ((DbNumber)d1).compare((DbNumber)value);
			} else {
				comp = d1.compareTo(value);
			}
			switch (operator) {
				case EQUALS :
					return comp == 0;
				case NOTEQUALS :
					return comp != 0;
				// Only results of exactly -1 or 1 count as less or greater, so the comparisons
				// must return -1, 0 or 1.
				case LESS :
					return comp == -1;
				case GREAT :
					return comp == 1;
				case LESSEQUALS :
					return (comp == 0) || (comp == -1);
				case GREATEQUALS :
					return (comp == 0 ) || (comp == 1);
				default :
					throw new Error("Unknow operator " + operator);
			}
		}
		public String getColumnName() {
			return columnName;
		}
		public String getOperString() {
			return strOper[operator];
		}
		public DbValue getValue() {
			return value;
		}
		public String getValueString() {
			String val = value.toString();
	
			if (JetObject.isNeedQuotes(value.getSqlType())) {
				StringBuffer buf = new StringBuffer(val);
				// Each single quote is doubled for SQL, and n counts the insertions so far to
				// shift later positions; for example, O'Brien becomes O''Brien.
				int pos = val.indexOf('\'');
				int n = 0;
				while (pos != -1) {
					buf.insert(pos+n, '\'');
					n++;
					pos = val.indexOf('\'', pos+1);
				}
				String val2 = new String(buf);
	
				pos = val2.indexOf('"');
				n = 0;
				while (pos != -1) {
					buf.insert(pos+n, '"');
					n++;
					pos = val2.indexOf('"', pos+1);
				}
				
				val = "'" + val2 + "'";
			}
			return val;
		}
		public static boolean canCompare(int type, int type2) {
			// True only when both types fall in the same family: date/time, numeric, character or
			// bit; any other type gives false.
			boolean r = false;
			switch (type) {
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				switch (type2) {
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
	
					r = true;
				}
				break;
			case Types.TINYINT:
			case Types.BIGINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.FLOAT:
			case Types.REAL:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				switch (type2) {
				case Types.TINYINT:
				case Types.BIGINT:
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.FLOAT:
				case Types.REAL:
				case Types.DOUBLE:
				case Types.NUMERIC:
				case Types.DECIMAL:
	
					r = true;
				}
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				switch (type2) {
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
	
					r = true;
				}
				break;
	
			case Types.BIT:
				switch (type2) {
				case Types.BIT:
	
					r = true;
				}
				break;
	
			default:
			}
	
			return r;
		}
		public String toString() {
			return "dbvaluecom:" + columnName + " " + getOperString() + " " + getValueString();
		}
	}
