/*
 * Declares the integer codes of the expression operators. Each code comes with a display name (n
 * prefix), and conditions and logic operators also come with the symbol (op prefix) that
 * OperatorToolKit.createOPerator parses. The codes are bit fields: OperatorToolKit's single,
 * binary, ternary and multi tests read the top hex digit, its family tests read the next digits,
 * and the low bits pick the member. getOpTypeName and getOpTypeValue map a code back to its name
 * or symbol, and convertOpType rewrites two extra codes onto AND and OR.
 */
package jet.dataengine.api.expression;

public final class OperatorTypes {
	
	
	/**
	 * SELECT is 0x18000001; SORT, PROJECT and EXTEND follow as 0x18000002, 0x18000004 and
	 * 0x18000008, each using one low bit.
	 */
	public final static int SELECT = 402653185;
	public final static String nSELECT = "SELECT";
	
	public final static int SORT = 402653186;
	public final static String nRELATIONSORT = "RELATION SORT";
	
	public final static int PROJECT = 402653188;
	public final static String nPROJECT = "PROJECT"; 

	public final static int EXTEND = 402653192;
	public final static String nEXTEND = "EXTEND"; 
	
	
	/**
	 * CARTESTIAN is 0x28000400; the join codes below use 0x800 instead and add one low bit per
	 * kind (JOIN 0x28000800, THETA_JOIN 0x28000801, LEFT_OUTJOIN 0x28000802).
	 */
	public final static int CARTESTIAN = 671089664;
	public final static String nCARTESIAN = "CARTESIAN";
	/** The same code as CARTESTIAN, under the name the filter converter uses. */
	public final static int CARTESIAN = CARTESTIAN;
	
	public final static int JOIN = 671090688;
	public final static String nJOIN = "JOIN";
	
	public final static int THETA_JOIN = 671090689;
	public final static String nTHETA_JOIN = "THETA JOIN";
	
	public final static int LEFT_OUTJOIN = 671090690;
	public final static String nLEFT_OUTJOIN = "LEFT OUT JOIN";
	
	public final static int RIGHT_OUTJOIN = 671090692; 
	public final static String nRIGHT_OUTJOIN = "RIGHT OUT JOIN";
	
	public final static int FULL_OUTJOIN = 671090696; 
	public final static String nFULL_OUTJOIN = "FULL OUT JOIN";
	
	
	/**
	 * The arithmetic codes double their low part from ADD at 0x24000001 through SUB 0x24000002 and
	 * MULTIPLY 0x24000004 up to ROUND at 0x24000080. PLUS, MINUS, TIMES and DIVIDES hold the same
	 * values, so a switch case on ADD also matches PLUS.
	 */
	public final static int ADD = 603979777;
	public final static int PLUS = ADD;

	public final static int SUB = 603979778;
	public final static int MINUS = SUB;
	
	public final static int MULTIPLY = 603979780;
	public final static int TIMES = MULTIPLY;

	public final static int DIVISION = 603979784;
	public final static int DIVIDES = DIVISION;
	
	public final static int DIV = 603979792;
	
	public final static int MOD = 603979808;
	
	public final static int POWER = 603979840;
	
	public final static int ROUND = 603979904;	
	/**
	 * Joins two strings; a binary calculation (0x24000100) that the operator factory does not
	 * build.
	 */
	public final static int STRING_CONCAT = 603980032;


	/**
	 * SPECIALFUN is 0x14000001, a single-operand code; getOpTypeName names it, but getOpTypeValue
	 * has no symbol for it.
	 */
	public final static int SPECIALFUN = 335544321;	
	public final static String nSPECIALFUN = "SPECIAL FUNCTION";
	/**
	 * The unary plus, a single calculation (0x14000002) that the operator factory does not build.
	 */
	public final static int SINGLE_ADD = 335544322;
	
	/**
	 * SORT_OPERATOR is 0x12000001 and TOPN_OPERATOR is 0x12000002, so isSortOperator rejects TOP
	 * N.
	 */
	public final static int SORT_OPERATOR = 301989889;
	public final static String nSORT = "SORT";
	
	
	public final static int TOPN_OPERATOR = 301989890;
	public final static String nTOPN = "TOP N";
	
	
	/**
	 * ISNULL is 0x11300001: the single top digit, the tuple bit 0x1000000 and the condition pair
	 * 0x300000.
	 */
	public final static int ISNULL = 288358401;
	public final static String nISNULL = "ISNULL";	
	public final static String opISNULL = "is null";	
	
	
	public final static int NOT_ISNULL = 288358402;
	public final static String nNOT_ISNULL = "NOT ISNULL";	
	public final static String opNOT_ISNULL = "is not null";
	/**
	 * Single conditions (0x11300004 and 0x11300008) that test a value against a constant and
	 * against a data type; the operator factory builds neither.
	 */
	public final static int COSTANT_EQUALS = 288358404;
	public final static int DATATYPE_EQUALS = 288358408;
	
	
	/**
	 * The binary conditions share 0x21300000 and use one low bit each, from IN at 0x21300001
	 * through LESS_THAN_EQUALS at 0x21300200 and REGEX at 0x21300400.
	 */
	public final static int IN = 556793857;
	public final static String nIN = "IN";
	public final static String opIN = "in";	
	
	
	public final static int NOT_IN = 556793858;
	public final static String nNOT_IN = "NOT IN";	
	public final static String opNOT_IN = "not in";
	
	
	public final static int LIKE = 556793860;
	public final static String nLIKE = "LIKE";
	public final static String opLIKE = "like";	
	
	
	public final static int NOT_LIKE = 556793864;
	public final static String nNOT_LIKE = "NOT LIKE";	
	public final static String opNOT_LIKE = "not like";
	
	
	/**
	 * createOPerator also accepts "==", but getOpTypeValue only ever returns "=".
	 */
	public final static int EQUALS = 556793872;
	public final static String nEQUALS = "EQUALS";
	public final static String opEQUALS = "=";
	
	
	public final static int NOT_EQUALS = 556793888;
	public final static String nNOT_EQUALS = "NOT EQUALS";
	public final static String opNOT_EQUALS = "!=";
	
	
	public final static int MORE_THAN = 556793920;
	/**
	 * GREATER_THAN, GREATER_EQUALS and LESS_EQUALS hold the same values as their MORE_THAN and
	 * LESS_THAN counterparts.
	 */
	public final static int GREATER_THAN = MORE_THAN;
	public final static String nMORE_THAN = "MORE THAN";
	public final static String opMORE_THAN = ">";
	
	
	public final static int MORE_THAN_EUQALS = 556793984;
	public final static int GREATER_EQUALS = MORE_THAN_EUQALS;
	public final static String nMORE_THAN_EQUALS = "MORE THAN EQUALS";
	public final static String opMORE_THAN_EQUALS = ">=";
	
	
	public final static int LESS_THAN = 556794112;
	public final static String nLESS_THAN  = "LESS THAN";
	public final static String opLESS_THAN = "<";
	
	public final static int LESS_THAN_EQUALS = 556794368;
	public final static int LESS_EQUALS = LESS_THAN_EQUALS;
	/**
	 * Matches a value against a regular expression; a binary condition (0x21300400) that the
	 * operator factory does not build.
	 */
	public final static int REGEX = 556794880;
	public final static String nLESS_THAN_EQUALS  = "LESS THAN EQUALS";
	public final static String opLESS_THAN_EQUALS = "<=";
	
	
	
	/**
	 * UNCHECKED_OPERTAOR is 0x800000, the only bit that isAggregationOperator tests.
	 */
	public final static int UNCHECKED_OPERTAOR = 8388608;
	
	/**
	 * BETWEEN is 0x41300001, the condition pair under the ternary top digit; NOT_BETWEEN is
	 * 0x41300002.
	 */
	public final static int BETWEEN = 1093664769;
	public final static String nBETWEEN = "BETWEEN";
	public final static String opBETWEEN = "between";
	
	
	public final static int NOT_BETWEEN = 1093664770;
	public final static String nNOT_BETWEEN = "NOT BETWEEN";
	public final static String opNOT_BETWEEN = "not between";	
	
	/**
	 * NOT is 0x11500001, a single-operand code with the logic pair 0x500000, so isLogicOperator
	 * accepts it along with AND and OR. The symbols "Not", "And" and "Or" are mixed case, but
	 * createOPerator compares them ignoring case.
	 */
	public final static int NOT = 290455553;
	public final static String nNOT = "NOT";
	public final static String opNOT = "Not"; 
	
	
	/**
	 * AND is negative because the top digit 8 sets the sign bit; read as unsigned hex it is
	 * 0x81500002, and OR below is 0x81500004.
	 */
	public final static int AND = -2125463550;
	public final static String nAND = "AND";
	public final static String opAND = "And";  
	
	public final static int OR = -2125463548;
	public final static String nOR = "OR";
	public final static String opOR = "Or";
	

	
	/**
	 * Maps a code to its display name. Aliases such as CARTESIAN or GREATER_THAN share the value
	 * of a listed case and so get the same name. Arithmetic codes, STRING_CONCAT, REGEX and any
	 * other unlisted value reach the default branch.
	 */
	public static String getOpTypeName(int opType) throws ConditionException{
		
		String opName = "UNKNOWN OP TYPE";
		
		switch(opType){
			case SELECT:{
				opName = OperatorTypes.nSELECT;
				break;
			}
			// SORT (0x18000002) and SORT_OPERATOR (0x12000001) are distinct values that both yield
			// the name "SORT".
			case SORT:{
				opName = OperatorTypes.nSORT;
				break;
			}
			case PROJECT:{
				opName = OperatorTypes.nPROJECT;
				break;
			}
			case EXTEND:{
				opName = OperatorTypes.nEXTEND;
				break;
			}
			
			case CARTESTIAN:{
				opName = OperatorTypes.nCARTESIAN;
				break;
			}
			case JOIN:{
				opName = OperatorTypes.nJOIN;
				break;
			}
			case THETA_JOIN:{
				opName = OperatorTypes.nTHETA_JOIN;
				break;
			}
			case LEFT_OUTJOIN:{
				opName = OperatorTypes.nLEFT_OUTJOIN;
				break;
			}
			case RIGHT_OUTJOIN:{
				opName = OperatorTypes.nRIGHT_OUTJOIN;
				break;
			}
			case FULL_OUTJOIN:{
				opName = OperatorTypes.nFULL_OUTJOIN;
				break;
			}
			case SPECIALFUN:{
				opName = OperatorTypes.nSPECIALFUN;
				break;
			}
			case SORT_OPERATOR:{
				opName = OperatorTypes.nSORT;
				break;
			}
			case TOPN_OPERATOR:{
				opName = OperatorTypes.nTOPN;
				break;
			}
			case ISNULL:{
				opName = OperatorTypes.nISNULL;
				break;
			}
			case NOT_ISNULL:{
				opName = OperatorTypes.nNOT_ISNULL;
				break;
			}
			case IN:{
				opName = OperatorTypes.nIN;
				break;
			}
			case NOT_IN:{
				opName = OperatorTypes.nNOT_IN;
				break;
			}
			case LIKE:{
				opName = OperatorTypes.nLIKE;
				break;
			}
			case NOT_LIKE:{
				opName = OperatorTypes.nNOT_LIKE;
				break;
			}
			
			
			case EQUALS:{
				opName = OperatorTypes.nEQUALS;
				break;
			}
			
			
			case NOT_EQUALS:{
				opName = OperatorTypes.nNOT_EQUALS;
				break;
			}
			case MORE_THAN:{
				opName = OperatorTypes.nMORE_THAN;
				break;
			}
			case MORE_THAN_EUQALS:{
				opName = OperatorTypes.nMORE_THAN_EQUALS;
				break;
			}
			case LESS_THAN:{
				opName = OperatorTypes.nLESS_THAN;
				break;
			}
			case LESS_THAN_EQUALS:{
				opName = OperatorTypes.nLESS_THAN_EQUALS;
				break;
			}
			
			case BETWEEN:{
				opName = OperatorTypes.nBETWEEN;
				break;
			}
			case NOT_BETWEEN:{
				opName = OperatorTypes.nNOT_BETWEEN;
				break;
			}
			
			case AND:{
				opName = OperatorTypes.nAND;
				break;
			}
			case OR:{
				opName = OperatorTypes.nOR;
				break;
			}
			case NOT:{
				opName = OperatorTypes.nNOT;
				break;
			}
			// With assertions disabled, as the JVM runs by default, an unknown code falls through
			// and the method returns "UNKNOWN OP TYPE"; with -ea it throws AssertionError instead.
			default:{
				assert false : "operator type error";
			}
		}
		return opName;
	}

	/**
	 * Maps a code to the symbol that createOPerator parses, so createOPerator(getOpTypeValue(c))
	 * builds the matching operator for each of the seventeen codes listed here. Relation, join,
	 * arithmetic and sort codes have no symbol and take the default.
	 */
	public static String getOpTypeValue(int opType) throws ConditionException{
		
		String opValue = "UNKNOWN OP TYPE";
		
		switch(opType){			
			case ISNULL:{
				opValue = OperatorTypes.opISNULL;
				break;
			}
			case NOT_ISNULL:{
				opValue = OperatorTypes.opNOT_ISNULL;
				break;
			}
			case IN:{
				opValue = OperatorTypes.opIN;
				break;
			}
			case NOT_IN:{
				opValue = OperatorTypes.opNOT_IN;
				break;
			}
			case LIKE:{
				opValue = OperatorTypes.opLIKE;
				break;
			}
			case NOT_LIKE:{
				opValue = OperatorTypes.opNOT_LIKE;
				break;
			}
			
			
			case EQUALS:{
				opValue = OperatorTypes.opEQUALS;
				break;
			}
			
			
			case NOT_EQUALS:{
				opValue = OperatorTypes.opNOT_EQUALS;
				break;
			}
			case MORE_THAN:{
				opValue = OperatorTypes.opMORE_THAN;
				break;
			}
			case MORE_THAN_EUQALS:{
				opValue = OperatorTypes.opMORE_THAN_EQUALS;
				break;
			}
			case LESS_THAN:{
				opValue = OperatorTypes.opLESS_THAN;
				break;
			}
			case LESS_THAN_EQUALS:{
				opValue = OperatorTypes.opLESS_THAN_EQUALS;
				break;
			}
			
			case BETWEEN:{
				opValue = OperatorTypes.opBETWEEN;
				break;
			}
			case NOT_BETWEEN:{
				opValue = OperatorTypes.opNOT_BETWEEN;
				break;
			}
			
			case AND:{
				opValue = OperatorTypes.opAND;				
				break;
			}
			case OR:{
				opValue = OperatorTypes.opOR;
				break;
			}
			case NOT:{
				opValue = OperatorTypes.opNOT;
				break;
			}
			default:{
				// As in getOpTypeName, this returns "UNKNOWN OP TYPE" when assertions are off and
				// throws AssertionError when they are on.
				assert false : "operator type error";
			}
		}
		return opValue;
	}
    
    /**
     * Rewrites 558891012 (0x21500004) to OR and 558891010 (0x21500002) to AND, and returns any
     * other code unchanged. Both inputs have the binary top digit, so isMultiLogicOperator rejects
     * them; after conversion they are negative and pass, with the low bits 0x4 and 0x2 unchanged.
     */
    public static int convertOpType(int opType)
    {
        int newopType;
        switch(opType){
            case 558891012: //older OR code, mapped to OR
            {
                newopType = OperatorTypes.OR;
                break;
            }
            case 558891010: //older AND code, mapped to AND
            {
                newopType = OperatorTypes.AND;
                break;
            }
            default :
            {
                newopType = opType;
                break;
            }
        }
        
        return newopType;
        
    }
	
}
