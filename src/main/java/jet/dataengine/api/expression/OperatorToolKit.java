/*
 * Classifies the integer operator codes of OperatorTypes by bit masks, and builds operator objects
 * from their text symbols. Each is* predicate ANDs the code with a mask and returns true only when
 * every bit of the mask is set. A code therefore passes any test whose mask bits it contains, not
 * just the test for its own constant. The category tests use literal masks, while the specific
 * tests use the OperatorTypes constant itself as the mask. createOPerator is the inverse of
 * OperatorTypes.getOpTypeValue: it turns each symbol that method returns into a new implementation
 * object.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import com.mirevo.dataservice.expression.tuple.op.BetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.InImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNotNullImpl;
import com.mirevo.dataservice.expression.tuple.op.IsNullImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.LessThanImpl;
import com.mirevo.dataservice.expression.tuple.op.LikeImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.MoreThanImpl;
import com.mirevo.dataservice.expression.tuple.op.NotBetweenImpl;
import com.mirevo.dataservice.expression.tuple.op.NotEqualsImpl;
import com.mirevo.dataservice.expression.tuple.op.NotImpl;
import com.mirevo.dataservice.expression.tuple.op.NotInImpl;
import com.mirevo.dataservice.expression.tuple.op.NotLikeImpl;
import com.mirevo.dataservice.expression.tuple.op.OrImpl;

import jet.dataengine.util.StringTools;

public class OperatorToolKit {

	/**
	 * Tests the 0x100000 bit, which both the condition pair 0x300000 and the logic pair 0x500000
	 * contain; for example, EQUALS is 0x21300010, and 0x21300010 & 0x100000 is 0x100000, so this
	 * returns true.
	 */
	public static boolean isBooleanOperator(int opType){
		return (opType & 0x100000) == 0x100000;
	}	

	/**
	 * Needs both 0x400000 and 0x100000, so AND (0x81500002), OR (0x81500004) and NOT (0x11500001)
	 * pass, while conditions such as EQUALS (0x21300010) lack 0x400000 and fail.
	 */
	public static boolean isLogicOperator(int opType){
		return (opType & 0x500000) == 0x500000;
	}	

	/**
	 * Tests only the 0x8000000 bit, so SELECT, SORT, PROJECT and EXTEND (0x18000001 to 0x18000008)
	 * pass, and so do CARTESTIAN and the join codes (0x28000400 to 0x28000808).
	 */
	public static boolean isRelationOperator(int opType){
		return (opType & 0x8000000) == 0x8000000;
	}
	
	/**
	 * The single-operand relation codes form the 0x18000000 family, for example PROJECT at
	 * 0x18000004; the binary ones in the next test use 0x28000000.
	 */
	public static boolean isSingleRelationOperator(int opType){
		return (opType & 0x18000000) == 0x18000000;
	}
	
	public static boolean isBinaryRelationOperator(int opType){
		return (opType & 0x28000000) == 0x28000000;
	}

	/**
	 * SELECT is 0x18000001; SORT (0x18000002) lacks the low bit and fails, so the four relation
	 * codes are told apart only by their lowest bits.
	 */
	public static boolean isSelect(int opType){
		return (opType & OperatorTypes.SELECT) == OperatorTypes.SELECT;
	}
	
	public static boolean isRelationSort(int opType){
		return (opType & OperatorTypes.SORT) == OperatorTypes.SORT;
	}	

	public static boolean isProject(int opType){
		return (opType & OperatorTypes.PROJECT) == OperatorTypes.PROJECT;
	}	

	public static boolean isExtend(int opType){
		return (opType & OperatorTypes.EXTEND) == OperatorTypes.EXTEND;
	}	

	
	public static boolean isCartesian(int opType){
		return (opType & OperatorTypes.CARTESTIAN) == OperatorTypes.CARTESTIAN;
	}	

	/**
	 * JOIN is 0x28000800, and THETA_JOIN, LEFT_OUTJOIN, RIGHT_OUTJOIN and FULL_OUTJOIN each add
	 * one low bit to it (0x28000801 to 0x28000808), so all four also pass this test; isThetaJoin
	 * needs bit 0x1 and rejects the outer joins.
	 */
	public static boolean isJoin(int opType){
		return (opType & OperatorTypes.JOIN) == OperatorTypes.JOIN;
	}	

	public static boolean isThetaJoin(int opType){
		return (opType & OperatorTypes.THETA_JOIN) == OperatorTypes.THETA_JOIN;
	}	

	/**
	 * Tests 0x1000000, the same bit as isGroupOperator; every condition and logic code carries it,
	 * for example ISNULL at 0x11300001 and AND at 0x81500002.
	 */
	public static boolean isTupleOperator(int opType){
		return (opType & 0x1000000) == 0x1000000;
	}	
	
	/**
	 * This test and the next three single-operand tests check only the bit 0x10000000, so they
	 * give the same answer for any code, for example true for ISNULL, NOT, SPECIALFUN and
	 * SORT_OPERATOR alike.
	 */
	public static boolean isSingleOperator(int opType){
		return (opType & 0x10000000) == 0x10000000;
	}
	
	public static boolean isSingleConditionOperator(int opType){
		return (opType & 0x10000000) == 0x10000000;
	}
	
	public static boolean isSingleLogicOperator(int opType){
		return (opType & 0x10000000) == 0x10000000;
	}
	
	public static boolean isSingleBooleanOperator(int opType){
		return (opType & 0x10000000) == 0x10000000;
	}

	/**
	 * Binary codes have 0x2 as the top hex digit: joins, arithmetic codes from 0x24000001 upward,
	 * and two-operand conditions such as IN.
	 */
	public static boolean isBinaryOperator(int opType){
		return (opType & 0x20000000) == 0x20000000;
	}
	
	/**
	 * Requires both the binary bit and the condition pair 0x300000; LIKE (0x21300004) passes,
	 * while ADD (0x24000001) has the binary bit but not 0x300000 and fails.
	 */
	public static boolean isBinaryConditionOperator(int opType){
		if((opType & 0x20000000) == 0x20000000
				&& (opType & 0x300000) == 0x300000
		){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Like isBinaryBooleanOperator, this checks only 0x20000000, so it is true for every binary
	 * code, arithmetic ones included.
	 */
	public static boolean isBinaryLogicOperator(int opType){
		return (opType & 0x20000000) == 0x20000000;
	}

	public static boolean isBinaryBooleanOperator(int opType){
		return (opType & 0x20000000) == 0x20000000;
	}

	/**
	 * Among the OperatorTypes codes, only BETWEEN (0x41300001) and NOT_BETWEEN (0x41300002) carry
	 * 0x40000000.
	 */
	public static boolean isTernaryOperator(int opType){
		return (opType & 0x40000000) == 0x40000000;
	}
	
	public static boolean isTernaryConditonOperator(int opType){
		return (opType & 0x40000000) == 0x40000000;
	}	

	public static boolean isTernaryBooleanOperator(int opType){
		return (opType & 0x40000000) == 0x40000000;
	}	
	
	/**
	 * The literal 0x80000000 is Integer.MIN_VALUE, so this is true exactly for negative codes; AND
	 * and OR pass, as do the results of convertOpType for 558891010 and 558891012.
	 */
	public static boolean isMultiLogicOperator(int opType){
		return (opType & 0x80000000) == 0x80000000;
	}	
	
	/**
	 * Needs both 0x200000 and 0x100000, so conditions (0x300000) pass and logic codes (0x500000)
	 * fail.
	 */
	public static boolean isConditionOperator(int opType){
		return (opType & 0x300000) == 0x300000;
	}

	public static boolean isSortOperator(int opType){
		return (opType & OperatorTypes.SORT_OPERATOR) == OperatorTypes.SORT_OPERATOR;
	}
	
	/**
	 * Tests 0x200000 alone; every condition code has it as part of 0x300000, so all of them pass.
	 */
	public static boolean isReferenceOperator(int opType){
		return (opType & 0x200000) == 0x200000;
	}	
	
	/**
	 * Tests the single bit 0x800000 of UNCHECKED_OPERTAOR; no other code declared in OperatorTypes
	 * has that bit set.
	 */
	public static boolean isAggregationOperator(int opType){
		return (opType & OperatorTypes.UNCHECKED_OPERTAOR) == OperatorTypes.UNCHECKED_OPERTAOR;
	}

	public static boolean isGroupOperator(int opType){
		return (opType & 0x1000000) == 0x1000000;
	}	
	
	/**
	 * 0x2000000 is a bit that SORT_OPERATOR (0x12000001) and TOPN_OPERATOR (0x12000002) both
	 * carry.
	 */
	public static boolean isSetOperator(int opType){
		return (opType & 0x2000000) == 0x2000000;
	}	
	
	/**
	 * IN is 0x21300001; every other binary condition differs from it in the low bits and lacks bit
	 * 0x1, so none of them contains all of its bits.
	 */
	public static boolean isIn(int opType){
		return (opType & OperatorTypes.IN) == OperatorTypes.IN;
	}	
	
	public static boolean isNotIn(int opType){
		return (opType & OperatorTypes.NOT_IN) == OperatorTypes.NOT_IN;
	}	
	
	public static boolean isLike(int opType){
		return (opType & OperatorTypes.LIKE) == OperatorTypes.LIKE;
	}	
	
	public static boolean isNotLike(int opType){
		return (opType & OperatorTypes.NOT_LIKE) == OperatorTypes.NOT_LIKE;
	}
	
	public static boolean isBetween(int opType){
		return (opType & OperatorTypes.BETWEEN) == OperatorTypes.BETWEEN;
	}
	
	public static boolean isNotBetween(int opType){
		return (opType & OperatorTypes.NOT_BETWEEN) == OperatorTypes.NOT_BETWEEN;
	}	
	
	public static boolean isTopNOperator(int opType){
		return (opType & OperatorTypes.TOPN_OPERATOR) == OperatorTypes.TOPN_OPERATOR;
	}	
	
	/**
	 * AND (0x81500002) and OR (0x81500004) differ only in their low bits, so neither one passes
	 * the other's test.
	 */
	public static boolean isAnd(int opType){
		return (opType & OperatorTypes.AND) == OperatorTypes.AND;
	}
	
	public static boolean isOr(int opType){
		return (opType & OperatorTypes.OR) == OperatorTypes.OR;
	}
	
	public static boolean isNot(int opType){
		return (opType & OperatorTypes.NOT) == OperatorTypes.NOT;
	}	

	/**
	 * ISNULL is 0x11300001; NOT_ISNULL (0x11300002) lacks bit 0x1 and fails here.
	 */
	public static boolean isNull(int opType){
		return (opType & OperatorTypes.ISNULL) == OperatorTypes.ISNULL;
	}
	
	public static boolean isNotNull(int opType){
		return (opType & OperatorTypes.NOT_ISNULL) == OperatorTypes.NOT_ISNULL;
	}	

	public static boolean isEquals(int opType){
		return (opType & OperatorTypes.EQUALS) == OperatorTypes.EQUALS;
	}
	
	public static boolean isNotEquals(int opType){
		return (opType & OperatorTypes.NOT_EQUALS) == OperatorTypes.NOT_EQUALS;
	}	

	public static boolean isLessThan(int opType){
		return (opType & OperatorTypes.LESS_THAN) == OperatorTypes.LESS_THAN;
	}	
	
	public static boolean isLessThanEquals(int opType){
		return (opType & OperatorTypes.LESS_THAN_EQUALS) == OperatorTypes.LESS_THAN_EQUALS;
	}	
	
	public static boolean isMoreThan(int opType){
		return (opType & OperatorTypes.MORE_THAN) == OperatorTypes.MORE_THAN;
	}	
	
	public static boolean isMoreThanEquals(int opType){
		return (opType & OperatorTypes.MORE_THAN_EUQALS) == OperatorTypes.MORE_THAN_EUQALS;
	}

	/**
	 * Each call builds a new instance. The name first goes through StringTools.trimBlankSpace and
	 * is then compared ignoring case, so "AND", "and" and "And" all yield an AndImpl. Every branch
	 * is an exact match, so the order of the checks does not decide between pairs such as "in" and
	 * "not in".
	 */
	public static IOperator createOPerator(String opName) throws ConditionException{
        
        String name = StringTools.trimBlankSpace(opName);
        
        if (OperatorTypes.opAND.equalsIgnoreCase(name)){
            return new AndImpl();
        }
        else if(OperatorTypes.opBETWEEN.equalsIgnoreCase(name)){
            return new BetweenImpl();
        }
        else if(OperatorTypes.opEQUALS.equalsIgnoreCase(name) || "==".equalsIgnoreCase(name)){
            return new EqualsImpl();        
        }
        else if(OperatorTypes.opIN.equalsIgnoreCase(name)){
            return new InImpl();
        }
        else if(OperatorTypes.opISNULL.equalsIgnoreCase(name)){
            return new IsNullImpl();
        }
        else if(OperatorTypes.opLESS_THAN.equalsIgnoreCase(name)){
            return new LessThanImpl();
        }
        else if(OperatorTypes.opLESS_THAN_EQUALS.equalsIgnoreCase(name)){
            return new LessThanEqualsImpl();
        }
        else if(OperatorTypes.opLIKE.equalsIgnoreCase(name)){
            return new LikeImpl();
        }
        else if(OperatorTypes.opMORE_THAN.equalsIgnoreCase(name)){
            return new MoreThanImpl();
        }
        else if(OperatorTypes.opMORE_THAN_EQUALS.equalsIgnoreCase(name)){
            return new MoreThanEqualsImpl();
        }
        else if(OperatorTypes.opNOT.equalsIgnoreCase(name)){
            return new NotImpl();
        }
        else if(OperatorTypes.opNOT_BETWEEN.equalsIgnoreCase(name)){
            return new NotBetweenImpl();
        }
        else if(OperatorTypes.opNOT_EQUALS.equalsIgnoreCase(name) || "<>".equalsIgnoreCase(name)){
            return new NotEqualsImpl();
        }
        else if(OperatorTypes.opNOT_IN.equalsIgnoreCase(name)){
            return new NotInImpl();
        }
        else if(OperatorTypes.opNOT_ISNULL.equalsIgnoreCase(name)){
            return new IsNotNullImpl();
        }
        else if(OperatorTypes.opNOT_LIKE.equalsIgnoreCase(name)){
            return new NotLikeImpl();
        }
        else if(OperatorTypes.opOR.equalsIgnoreCase(name)){
            return new OrImpl();
        }
        else{
            // Any name that matches no branch ends here, including a null trimmed name, since
            // equalsIgnoreCase returns false for null; the RuntimeException carries no message.
            throw new RuntimeException();
        }
	}
}
