package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * The FilterType codes of filter expressions are bit sets: 0x1000 marks a boolean condition,
 * 0x4000 one operand, 0x8000 two, 0x10000 three, 0x3000 with the sign bit a multi logic (AND,
 * OR); 0x400000 marks a variable, 0x200000 a column reference, 0x40000000 a list of values; the
 * sign bit without the boolean bit marks a calculated value such as a special function.
 */
public final class ExpTypes {

	private static final int BOOLEAN = 0x1000;

	private static final int SINGLE = 0x4000;

	private static final int BINARY = 0x8000;

	private static final int TERNARY = 0x10000;

	private static final int MULTI = 0x80003000;

	private static final int VARIABLE = 0x400000;

	private static final int REFERENCE = 0x200000;

	private static final int VARIABLE_LIST = 0x40000000;

	private static final int SPECIAL_FUNCTION = 0x80004000;

	/** Binary conditions are 0x49000 with the operator in the low bits, as EQUALS 0x4900C. */
	public static final int LESSTHAN = 0x49008;

	public static final int LESSTHANEQUALS = 0x49009;

	public static final int NOTEQUALS = 0x49013;

	private ExpTypes() {
	}

	public static boolean isBooleanEXP(int type) {
		// A variable may carry these bits too, so the variable bit is excluded in each test.
		return (type & BOOLEAN) != 0 && !isVariable(type);
	}

	public static boolean isSingleEXP(int type) {
		return (type & SINGLE) != 0 && !isVariable(type);
	}

	public static boolean isBinaryEXP(int type) {
		return (type & BINARY) != 0 && !isVariable(type);
	}

	public static boolean isTernaryEXP(int type) {
		return (type & TERNARY) != 0 && !isVariable(type);
	}

	public static boolean isMultiEXP(int type) {
		// All three bits must be set: AND is 0x80003001 and OR 0x80003002.
		return (type & MULTI) == MULTI;
	}

	public static boolean isVariable(int type) {
		return (type & VARIABLE) != 0;
	}

	public static boolean isReferenceEXP(int type) {
		// Both the variable and the reference bit must be set.
		return (type & (VARIABLE | REFERENCE)) == (VARIABLE | REFERENCE);
	}

	public static boolean isVariableListExp(int type) {
		return (type & (VARIABLE | VARIABLE_LIST)) == (VARIABLE | VARIABLE_LIST);
	}

	public static boolean isCalculateEXP(int type) {
		// The sign bit makes the type negative; AND and OR are negative as well but are left out
		// by their 0x1000 bit.
		return type < 0 && (type & BOOLEAN) == 0;
	}

	public static boolean isSpecFuncEXP(int type) {
		// The special function bits must all be set and the condition bit clear.
		return (type & SPECIAL_FUNCTION) == SPECIAL_FUNCTION && (type & BOOLEAN) == 0;
	}
}
