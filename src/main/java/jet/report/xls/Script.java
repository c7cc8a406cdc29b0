/*
 * Compiles one formula string into a byte string of formula tokens in postfix order. compile()
 * hands the text to the lexer XYylex1. yyparse(), a table-driven LALR loop, pulls tokens through
 * yylex() and, at each rule reduction, appends bytes to the shared buffer code through the write
 * helpers, with Biff writing the multi-byte values. Nested calls save and restore argCount on the
 * saved stack, and an IF fills in its jump operands through beginIf(), beginElse() and endIf().
 * Errors and warnings gather in text buffers; nothing in the class clears code, those buffers or
 * the counters between compile() calls.
 */
package jet.report.xls;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import util.RandomAccessStream;

/**
 * All parse and output state lives in instance fields, so compile() calls on one instance share
 * it; only the tables are static.
 */
public class Script {
	/**
	 * Left-hand nonterminal of each rule, indexed by rule number; yyparse() reads it after a
	 * reduction to choose the goto. For example yylhs[58] is 3, so a COUNT(...) call reduces to
	 * nonterminal 3, and yylhs[57] is 7, the empty count57 marker.
	 */
	final static short[] yylhs;
	
	/**
	 * Right-hand length of each rule: the empty marker rules such as rule 57 have 0, "expr : '('
	 * expr ')'" (rule 5) has 3, the COUNT rule 58 has 5 and the IF rule 260 has 10.
	 */
	final static short[] yylen;
	
	/**
	 * Per state, the rule to reduce by without looking at the next token, or 0 when the shift and
	 * reduce tables must be searched with a lookahead. yydefred[13] is 26, so state 13 reduces
	 * "expr : BOOL" at once.
	 */
	final static short[] yydefred;
	
	/**
	 * Default target state for each nonterminal after a reduction, taken whenever yygindex gives
	 * no matching slot for the uncovered state; yydgoto[3] is 26, the state every function call
	 * goes to.
	 */
	final static short[] yydgoto;
	
	/**
	 * Per state, the base that a token number is added to for that state's shift slot in yytable,
	 * valid only where yycheck at the same index equals the token; 0 means the state shifts
	 * nothing. In state 0, base -40 plus '(' (40) gives index 0, yycheck[0] is 40 and yytable[0]
	 * moves the parser to state 23.
	 */
	final static short[] yysindex;
	
	/**
	 * Per state, the base for reduce slots: base plus lookahead gives an index whose yytable entry
	 * is a rule number when yycheck agrees. In state 25 at end of input, 104 + 0 gives
	 * yycheck[104] = 0 and yytable[104] = 1, so rule 1, "formula : expr", is reduced.
	 */
	final static short[] yyrindex;
	
	/**
	 * Per nonterminal, the base that the uncovered state is added to for a non-default goto in
	 * yytable, checked against yycheck; 0 means yydgoto always decides. For nonterminal 3 it is 0,
	 * so a function call always goes to state 26.
	 */
	final static short[] yygindex;
	
	/**
	 * Packed targets of all three lookups: a state to shift to, a rule to reduce by, or a state to
	 * go to, depending on which base produced the index.
	 */
	final static short[] yytable;
	
	/**
	 * The key of each yytable slot: the token for shift and reduce slots, or the uncovered state
	 * for goto slots; the packing lets lookups overlap, so a key that does not match means the
	 * slot belongs to another entry.
	 */
	final static short[] yycheck;
	
	/**
	 * Token names by token number, read only by the debug output; single-character tokens sit at
	 * their character codes, such as '(' at 40, and the error token that recovery shifts sits at
	 * 256.
	 */
	final static String[] yyname;
	
	/**
	 * Text of each rule by number, printed only in the reduce trace when yydebug is set.
	 */
	final static String[] yyrule;

	/*
	 * The parser tables of the grammar of the formulas the exporters write: a formula is an
	 * expression of cells, cell ranges of this or another sheet, numbers, texts and booleans, the
	 * operators + - * / ^ % & and the comparisons, and calls of COUNT, COUNTA, SUM, AVERAGE, MIN,
	 * MAX, DEVSQ, SQRT, ABS, INT, ROUND and IF. Rules are numbered as the actions of
	 * yyparse() read them, and yyrule holds the text of each; the rules of functions this
	 * grammar does not take stay unused. Operators bind from the comparisons (loosest) through &,
	 * + -, * /, ^ and % to the unary signs. The tables are packed as Berkeley yacc packs them.
	 */
	static {
		// Nonterminal numbers follow yydgoto's order: 0 is formula, 1 expr, 3 function, 4 args, 5
		// arg, 6 area, and 7 to 15 are the empty markers count57 to count69, count240, ifthen and
		// ifelse.
		yylhs = new short[] {
			-1, 0, 0, 2, 2, 1, 1, 1, 1, 1, 1, 1,
			1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1,
			1, 2, 1, 1, 1, 1, 4, 4, 2, 2, 2, 2,
			5, 5, 2, 1, 2, 2, 2, 2, 2, 2, 6, 6,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 7, 3, 8,
			3, 2, 2, 9, 3, 10, 3, 11, 3, 12, 3, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 3, 2, 2, 2, 3, 3, 2, 3, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			13, 3, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
			2, 2, 2, 2, 2, 2, 14, 15, 3, 3
		};
		// The IF rule's length of 10 counts its empty markers ifthen and ifelse, so the reduction
		// pops their values together with the three expressions and the punctuation.
		yylen = new short[] {
			2, 1, 2, 0, 0, 3, 3, 3, 3, 3, 3, 3,
			3, 0, 0, 3, 3, 3, 3, 3, 2, 2, 2, 1,
			1, 0, 1, 1, 1, 1, 1, 3, 0, 0, 0, 0,
			1, 1, 0, 1, 0, 0, 0, 0, 0, 0, 3, 3,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0,
			5, 0, 0, 0, 5, 0, 5, 0, 5, 0, 5, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 4, 0, 0, 0, 4, 4, 0, 6, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 10, 4
		};
		// The trace COUNT then '(' runs state 0 to 1 to 27, and yydefred[27] is 57, so the count57
		// marker reduces as soon as the '(' is shifted, before any argument is read; states 28 to
		// 32 do the same for count59 to count69.
		yydefred = new short[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 26, 28, 29, 27, 24, 39, 0, 0, 0, 0, 0,
			0, 0, 23, 57, 59, 63, 65, 67, 69, 0, 0, 0,
			0, 240, 0, 0, 0, 22, 21, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 20, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 30, 37, 5, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 85, 89,
			90, 0, 0, 0, 0, 0, 261, 0, 58, 60, 64, 66,
			68, 70, 0, 241, 0, 46, 47, 31, 92, 0, 0, 0,
			0, 260
		};
		yydgoto = new short[] {
			24, 71, 0, 26, 72, 73, 74, 57, 58, 59, 60, 61,
			62, 67, 99, 118
		};
		// The bases -437 and -420 of states 100 and 101 reach a matching slot only for CELL (509):
		// -437 + 509 = 72 and -420 + 509 = 89, where yycheck holds 509, so those two states shift
		// nothing but a plain cell reference.
		yysindex = new short[] {
			-40, -34, -30, -8, 26, 27, 28, 51, 60, 61, 63, 66,
			67, 0, 0, 0, 0, 0, 0, 74, -28, -28, -28, -28,
			0, 569, 0, 0, 0, 0, 0, 0, 0, -28, -28, -28,
			-28, 0, -28, -16, 569, 0, 0, 391, -28, -28, -28, -28,
			-28, -28, -28, -28, -28, -28, -28, -28, 0, -16, -16, -16,
			-16, -16, -16, 460, 486, 497, 316, -16, 569, -47, -18, 569,
			-37, 0, 0, 0, -12, -12, -12, -12, -12, -12, -29, 108,
			108, -35, -35, -9, -22, -21, -7, -3, 14, 16, 0, 0,
			0, -28, 32, 40, -437, -420, 0, -16, 0, 0, 0, 0,
			0, 0, 528, 0, -28, 0, 0, 0, 0, 569, 71, -28,
			557, 0
		};
		yyrindex = new short[] {
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 104, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 117, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 78, 248, 379, 44,
			0, 0, 0, 0, 86, 99, 112, 121, 134, 144, 64, 49,
			75, 9, 36, 1, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 79, 0, 0,
			0, 0
		};
		yygindex = new short[] {
			0, 620, 0, 0, 109, 25, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0
		};
		yytable = table(new short[] {
			23, 19, 56, 21, 102, 22, 27, 103, 56, 17, 28, 100,
			23, 53, 51, 21, 52, 22, 54, 104, 105, 20, 103, 103,
			23, 56, 50, 21, 56, 22, 53, 51, 29, 52, 106, 54,
			18, 103, 107, 19, 101, 103, 19, 19, 19, 19, 19, 17,
			19, 15, 17, 17, 17, 17, 17, 108, 17, 109, 103, 55,
			103, 19, 19, 19, 12, 55, 30, 31, 32, 17, 17, 17,
			113, 111, 18, 16, 103, 18, 18, 18, 18, 18, 55, 18,
			112, 36, 7, 15, 36, 114, 15, 33, 15, 15, 15, 19,
			18, 18, 18, 9, 34, 35, 12, 36, 1, 12, 37, 38,
			12, 15, 15, 15, 11, 16, 39, 119, 16, 2, 16, 16,
			16, 8, 258, 259, 12, 12, 12, 7, 115, 0, 7, 0,
			0, 0, 6, 16, 16, 16, 0, 0, 9, 0, 0, 9,
			10, 56, 7, 7, 7, 0, 53, 0, 0, 11, 0, 54,
			11, 0, 0, 9, 9, 9, 8, 0, 0, 8, 88, 89,
			90, 91, 92, 93, 11, 11, 11, 6, 98, 0, 6, 0,
			0, 8, 8, 8, 0, 10, 0, 0, 10, 0, 0, 0,
			0, 0, 6, 6, 6, 0, 0, 0, 0, 0, 55, 0,
			10, 10, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
			12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 19, 19, 19, 0, 0, 0,
			0, 0, 17, 17, 17, 0, 0, 0, 0, 24, 24, 0,
			0, 24, 24, 24, 24, 24, 0, 24, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 18, 18, 18, 24, 24, 24, 0,
			0, 0, 0, 0, 0, 0, 15, 15, 15, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 12, 12, 12,
			0, 0, 0, 0, 0, 0, 24, 0, 16, 16, 16, 0,
			0, 0, 0, 0, 0, 56, 50, 7, 7, 7, 53, 51,
			97, 52, 0, 54, 0, 0, 0, 0, 9, 9, 9, 0,
			0, 0, 0, 0, 48, 47, 49, 0, 0, 11, 11, 11,
			0, 0, 0, 0, 0, 0, 8, 8, 8, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 6, 6, 6, 0, 0,
			0, 0, 55, 0, 0, 10, 10, 10, 39, 39, 0, 0,
			39, 39, 39, 39, 39, 0, 39, 0, 56, 50, 0, 0,
			75, 53, 51, 0, 52, 0, 54, 39, 39, 39, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 48, 47, 49, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 13, 14, 15, 0,
			16, 17, 0, 18, 19, 39, 0, 0, 13, 14, 15, 0,
			16, 17, 0, 18, 19, 55, 0, 0, 13, 14, 15, 0,
			16, 69, 0, 70, 19, 56, 50, 0, 0, 94, 53, 51,
			0, 52, 0, 54, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 24, 24, 24, 48, 47, 49, 56, 50, 0, 0, 95,
			53, 51, 0, 52, 0, 54, 56, 50, 0, 0, 96, 53,
			51, 0, 52, 0, 54, 0, 48, 47, 49, 0, 0, 0,
			0, 0, 55, 0, 0, 48, 47, 49, 0, 0, 0, 0,
			0, 56, 50, 0, 0, 116, 53, 51, 0, 52, 0, 54,
			0, 0, 0, 0, 55, 0, 0, 0, 0, 44, 45, 46,
			48, 47, 49, 55, 0, 0, 56, 50, 0, 0, 121, 53,
			51, 0, 52, 0, 54, 0, 56, 50, 0, 0, 0, 53,
			51, 0, 52, 0, 54, 48, 47, 49, 25, 0, 55, 0,
			0, 0, 0, 0, 0, 48, 47, 49, 0, 0, 0, 0,
			0, 0, 0, 0, 40, 41, 42, 43, 0, 0, 0, 0,
			39, 39, 39, 55, 0, 63, 64, 65, 66, 0, 68, 0,
			44, 45, 46, 55, 76, 77, 78, 79, 80, 81, 82, 83,
			84, 85, 86, 87, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 110, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 44, 45, 46,
			117, 0, 0, 0, 0, 0, 0, 120, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 44,
			45, 46, 0, 0, 0, 0, 0, 0, 0, 0, 44, 45,
			46, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 44, 45, 46, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 44, 45,
			46, 0, 0, 0, 0, 0, 0, 0, 0, 0, 44, 45,
			46
		}, (short) 0);
		yycheck = table(new short[] {
			40, 0, 37, 43, 41, 45, 40, 44, 37, 0, 40, 58,
			40, 42, 43, 43, 45, 45, 47, 41, 41, 61, 44, 44,
			40, 37, 38, 43, 37, 45, 42, 43, 40, 45, 41, 47,
			0, 44, 41, 38, 58, 44, 41, 42, 43, 44, 45, 38,
			47, 0, 41, 42, 43, 44, 45, 41, 47, 41, 44, 94,
			44, 60, 61, 62, 0, 94, 40, 40, 40, 60, 61, 62,
			509, 41, 38, 0, 44, 41, 42, 43, 44, 45, 94, 47,
			44, 41, 0, 38, 44, 509, 41, 40, 43, 44, 45, 94,
			60, 61, 62, 0, 40, 40, 38, 40, 0, 41, 40, 40,
			44, 60, 61, 62, 0, 38, 40, 44, 41, 0, 43, 44,
			45, 0, 44, 44, 60, 61, 62, 41, 103, -1, 44, -1,
			-1, -1, 0, 60, 61, 62, -1, -1, 41, -1, -1, 44,
			0, 37, 60, 61, 62, -1, 42, -1, -1, 41, -1, 47,
			44, -1, -1, 60, 61, 62, 41, -1, -1, 44, 57, 58,
			59, 60, 61, 62, 60, 61, 62, 41, 67, -1, 44, -1,
			-1, 60, 61, 62, -1, 41, -1, -1, 44, -1, -1, -1,
			-1, -1, 60, 61, 62, -1, -1, -1, -1, -1, 94, -1,
			60, 61, 62, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267,
			268, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267,
			268, 257, 258, 259, 260, 261, 262, 263, 264, 265, 266, 267,
			268, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, 269, 270, 271, -1, -1, -1,
			-1, -1, 269, 270, 271, -1, -1, -1, -1, 37, 38, -1,
			-1, 41, 42, 43, 44, 45, -1, 47, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, 269, 270, 271, 60, 61, 62, -1,
			-1, -1, -1, -1, -1, -1, 269, 270, 271, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, 269, 270, 271,
			-1, -1, -1, -1, -1, -1, 94, -1, 269, 270, 271, -1,
			-1, -1, -1, -1, -1, 37, 38, 269, 270, 271, 42, 43,
			44, 45, -1, 47, -1, -1, -1, -1, 269, 270, 271, -1,
			-1, -1, -1, -1, 60, 61, 62, -1, -1, 269, 270, 271,
			-1, -1, -1, -1, -1, -1, 269, 270, 271, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, 269, 270, 271, -1, -1,
			-1, -1, 94, -1, -1, 269, 270, 271, 37, 38, -1, -1,
			41, 42, 43, 44, 45, -1, 47, -1, 37, 38, -1, -1,
			41, 42, 43, -1, 45, -1, 47, 60, 61, 62, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, 60, 61, 62, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, 504, 505, 506, -1,
			508, 509, -1, 511, 512, 94, -1, -1, 504, 505, 506, -1,
			508, 509, -1, 511, 512, 94, -1, -1, 504, 505, 506, -1,
			508, 509, -1, 511, 512, 37, 38, -1, -1, 41, 42, 43,
			-1, 45, -1, 47, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, 269, 270, 271, 60, 61, 62, 37, 38, -1, -1, 41,
			42, 43, -1, 45, -1, 47, 37, 38, -1, -1, 41, 42,
			43, -1, 45, -1, 47, -1, 60, 61, 62, -1, -1, -1,
			-1, -1, 94, -1, -1, 60, 61, 62, -1, -1, -1, -1,
			-1, 37, 38, -1, -1, 41, 42, 43, -1, 45, -1, 47,
			-1, -1, -1, -1, 94, -1, -1, -1, -1, 269, 270, 271,
			60, 61, 62, 94, -1, -1, 37, 38, -1, -1, 41, 42,
			43, -1, 45, -1, 47, -1, 37, 38, -1, -1, -1, 42,
			43, -1, 45, -1, 47, 60, 61, 62, 0, -1, 94, -1,
			-1, -1, -1, -1, -1, 60, 61, 62, -1, -1, -1, -1,
			-1, -1, -1, -1, 20, 21, 22, 23, -1, -1, -1, -1,
			269, 270, 271, 94, -1, 33, 34, 35, 36, -1, 38, -1,
			269, 270, 271, 94, 44, 45, 46, 47, 48, 49, 50, 51,
			52, 53, 54, 55, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, 97, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, 269, 270, 271,
			112, -1, -1, -1, -1, -1, -1, 119, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 269,
			270, 271, -1, -1, -1, -1, -1, -1, -1, -1, 269, 270,
			271, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, 269, 270, 271, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 269, 270,
			271, -1, -1, -1, -1, -1, -1, -1, -1, -1, 269, 270,
			271
		}, (short) -1);
		yyname = new String[] {
			"$end", null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, "'%'", "'&'", null, "'('", "')'", "'*'", "'+'", "','",
			"'-'", null, "'/'", null, null, null, null, null, null, null, null, null, null, "':'", null,
			"'<'", "'='", "'>'", null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, "'^'", null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, "error", "COUNT", "COUNTA", "SUM", "AVERAGE", "MIN", "MAX",
			"SQRT", "ABS", "INT", "ROUND", "DEVSQ", "IF", "LE", "GE", "NE", "UMINUS", null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, "BOOL", "INTEGER", "DOUBLE", null, "STRING", "CELL", "NAME",
			"SHEETCELL", "UNKNOWN"
		};
		yyrule = new String[] {
			"$accept : formula", "formula : expr", "formula : '=' expr", "unused :", "unused :",
			"expr : '(' expr ')'", "expr : expr '<' expr", "expr : expr LE expr", "expr : expr '=' expr",
			"expr : expr GE expr", "expr : expr '>' expr", "expr : expr NE expr", "expr : expr '&' expr",
			"unused :", "unused :", "expr : expr '+' expr", "expr : expr '-' expr", "expr : expr '*' expr",
			"expr : expr '/' expr", "expr : expr '^' expr", "expr : expr '%'", "expr : '-' expr",
			"expr : '+' expr", "expr : function", "expr : CELL", "unused :", "expr : BOOL",
			"expr : STRING", "expr : INTEGER", "expr : DOUBLE", "args : arg", "args : args ',' arg",
			"unused :", "unused :", "unused :", "unused :", "arg : expr", "arg : area", "unused :",
			"expr : SHEETCELL", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"area : CELL ':' CELL", "area : SHEETCELL ':' CELL", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "count57 :",
			"function : COUNT '(' count57 args ')'", "count59 :", "function : COUNTA '(' count59 args ')'",
			"unused :", "unused :", "count63 :", "function : SUM '(' count63 args ')'", "count65 :",
			"function : AVERAGE '(' count65 args ')'", "count67 :", "function : MIN '(' count67 args ')'",
			"count69 :", "function : MAX '(' count69 args ')'", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "function : SQRT '(' expr ')'", "unused :", "unused :",
			"unused :", "function : ABS '(' expr ')'", "function : INT '(' expr ')'", "unused :",
			"function : ROUND '(' expr ',' expr ')'", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"count240 :", "function : DEVSQ '(' count240 args ')'", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :", "unused :",
			"unused :", "unused :", "unused :", "unused :", "unused :", "ifthen :", "ifelse :",
			"function : IF '(' expr ifthen ',' expr ifelse ',' expr ')'",
			"function : UNKNOWN '(' args ')'"
		};
	}

	/**
	 * A packed table of the parser, filled up to the table size the parser loop checks against.
	 */
	private static short[] table(short[] values, short fill) {
		// 3523 slots cover indices 0 to 3522, the bound each lookup in yyparse() checks before
		// indexing, so an index that passes the check stays inside the array.
		short[] table = new short[3523];
		// yycheck is padded with -1, which a lookahead (0 or more by the time it is looked up)
		// never equals, so padded slots never match; yytable is padded with 0.
		java.util.Arrays.fill(table, fill);
		System.arraycopy(values, 0, table, 0, values.length);
		return table;
	}
	
	/**
	 * Output buffer of formula bytes; every write helper appends here, and beginElse() and endIf()
	 * seek back into it to overwrite jump operands, then seek to the end again so appending goes
	 * on.
	 */
	RandomAccessStream code = new RandomAccessStream();
	/**
	 * Set by compile() from its argument; writeShort(), writeNumber() and writeString() pass their
	 * values through it.
	 */
	Biff biff;
	/**
	 * Arguments counted so far for the innermost open variable-argument call; each marker pushes
	 * it onto saved and resets it, and the matching function rule writes it and pops the outer
	 * count back.
	 */
	int argCount = 0;
	/**
	 * Offset just after the zero operand that beginIf() wrote for the innermost open IF;
	 * beginElse() measures the then branch from here.
	 */
	int branchStart;
	/**
	 * Offset just after the zero operand that beginElse() wrote; endIf() overwrites the two bytes
	 * before it.
	 */
	int patchPos;
	/**
	 * Scratch distance computed by beginElse() and endIf() before it is written into an operand.
	 */
	int jumpLength;
	int warningCount;
	// Saved IF positions and argument counts of the enclosing IF or function calls.
	int[] saved = new int[500];
	/**
	 * Number of entries in saved: a push is saved[savedCount++] and a pop saved[--savedCount], so
	 * argument counts and IF offsets share one LIFO stack and rely on the grammar nesting them
	 * properly.
	 */
	int savedCount;
	/**
	 * Incremented by each yyerror() call: syntax errors, recovery aborts, unknown functions and
	 * compile()'s empty-output case; it is public and never reset.
	 */
	public int errorCount;
	/**
	 * Created anew by each compile() call; yylex() reads tokens from it and yyerror() and
	 * warning() read its line and column.
	 */
	XYylex1 lexer;
	StringBuffer warnings = new StringBuffer(64);
	StringBuffer errors = new StringBuffer(64);
	
	/**
	 * When true, debug() prints the parser trace to System.out; when false, the trace lines are
	 * dropped.
	 */
	boolean yydebug;
	/**
	 * Syntax errors reported during one yyparse() run, reset to 0 at its start.
	 */
	int yynerrs;
	/**
	 * 0 outside error recovery; set to 3 when recovery starts and lowered by one on each later
	 * shift.
	 */
	int yyerrflag;
	/**
	 * Current lookahead token number, or -1 when none is held and the next pass must call yylex().
	 */
	int yychar;
	/**
	 * Parser states, top at stateTop; the top state selects the next shift or reduce.
	 */
	int[] stateStack;
	int stateTop;
	/**
	 * Value pushed for a reduced rule's left side.
	 */
	Scriptval yyval;
	/**
	 * Value of the latest token from yylex(); each shift pushes it onto valueStack.
	 */
	Scriptval yylval;
	/**
	 * Values kept in step with stateStack: each shift and goto pushes one of each, and each
	 * reduction drops the same count from both.
	 */
	Scriptval[] valueStack;
	int valueTop;
	
	/**
	 * Both the value stack and the state stack hold 500 entries and the push methods do not check
	 * the bound, so deeper nesting throws ArrayIndexOutOfBoundsException, which compile() catches
	 * and prints.
	 */
	void initValues() {
		valueStack = new Scriptval[500];
		yyval = new Scriptval(0);
		yylval = new Scriptval(0);
		valueTop = -1;
	}
	
	/**
	 * Appends one line "(line,column) error: message" ending in CR LF, with the position from the
	 * lexer, so the lexer must exist; compile() creates it before parsing.
	 */
	void yyerror(String message) {
		++this.errorCount;
		this.errors.append('(').append(this.lexer.getYyline()).append(',')
				.append(this.lexer.getYychar()).append(") error: ").append(
						message).append('\r').append('\n');
	}
	
	/**
	 * Records a warning; the formula is still compiled.
	 */
	void warning(String message) {
		// Same line layout as yyerror(), with "warning" and its own counter.
		++this.warningCount;
		this.warnings.append('(').append(this.lexer.getYyline()).append(',')
				.append(this.lexer.getYychar()).append(") warning: ").append(
						message).append('\r').append('\n');
	}

	public StringBuffer getErrors() {
		// The total is appended to the stored buffer itself, so each call adds another "Total
		// errors" line to it.
		return this.errors.append("Total errors: ").append(this.errorCount);
	}
	
	void debug(String str) {
		// Every trace message passes through here, so yydebug alone turns the trace on or off.
		if (this.yydebug)
			System.out.println(str);
	}
	
	/**
	 * Values up to 65535 take the 0x1e byte and a two-byte operand, so 42 gives 0x1e then
	 * writeShort(42); 70000 goes to writeNumber() and is written as 70000.0 after its 0x1f byte.
	 */
	void writeInteger(int value) throws IOException {
		if (value <= 65535) {
			writeByte((byte)0x1e);
			writeShort((short) value);
		} else {
			// writeNumber(double) emits its own 0x1f tag.
			writeNumber(value);
		}
	}
	
	/**
	 * stateStack is a stack whose top index is stateTop; -1 means empty, and popping an empty stack
	 * returns -1 instead of throwing.
	 */
	int popState() {
		if (this.stateTop < 0) {
			// Stack underflow.
			return -1;
		}
		
		return this.stateStack[this.stateTop--];
	}
	
	/**
	 * Like popState(), an empty value stack gives a new Scriptval(-1) instead of an exception.
	 */
	Scriptval popValue() {
		if (this.valueTop < 0) {
			// Stack underflow.
			return new Scriptval(-1);
		}
		
		return this.valueStack[this.valueTop--];
	}
	
	/**
	 * Patches the operand of the 0x19/0x08 token written by beginElse() with jumpLength - patchPos +
	 * 3, so beginElse() must run first to set patchPos.
	 */
	void endIf() throws IOException {
		// Takes the offset that beginElse() pushed; any IF nested in either branch has already
		// pushed and popped its own entries, so the top is this IF's.
		patchPos = saved[--savedCount];
		// A second 0x19/0x08 token, this one with the fixed operand 3.
		writeByte((byte)0x19);
		writeByte((byte)0x08);
		writeShort((short) 3);
		// Offset where the closing call begins; it becomes the end point of the distance written
		// into beginElse()'s operand.
		jumpLength = this.code.getLength();
		// These four writes produce the same bytes as writeFunctionVar((byte) 3, (short) 1), the
		// closing three-argument call of the IF.
		writeByte((byte)0x42);
		writeByte((byte)0x03);
		writeShort((short) 1);
		
		// If beginElse() left patchPos at 27 and the closing call starts at 34, the operand
		// becomes 34 - 27 + 3 = 10.
		jumpLength = jumpLength - patchPos + 3;
		// The two bytes before patchPos are beginElse()'s zero operand, overwritten low byte
		// first.
		this.code.seek(patchPos - 2);
		this.code.writeByte((byte) (((short) jumpLength) & 0xff));
		this.code.writeByte((byte) ((((short) jumpLength) >>> 8) & 0xff));
		// Back to the end so later tokens follow the IF.
		this.code.seek(this.code.getLength());
	}
	
	void yylexdebug(int state, int token) {
		// Negative tokens are shown as 0, and numbers above 512 or without a name in yyname are
		// shown as illegal-symbol.
		String who = null;
		if (token < 0)
			token = 0;
		if (token <= 512) {
			who = yyname[token];
		}
		
		who = who != null ? who : "illegal-symbol";
		debug("state " + state + ", reading " + token + " (" + who + ")");
	}
	
	int peekState(int index) {
		// index counts down from the top: 0 is the top state, 1 the one below it, and going below
		// the bottom gives -1.
		index = this.stateTop - index;
		if (index < 0) {
			return -1;
		}
		
		return this.stateStack[index];
	}
	
	Scriptval peekValue(int index) {
		// Same counting as peekState(); below the bottom it returns a new Scriptval(-1).
		index = this.valueTop - index;
		if (index < 0) {
			return new Scriptval(-1);
		}
		
		return this.valueStack[index];
	}
	
	/**
	 * Opens a 0x19/0x02 token with a zero placeholder operand and records the position just after
	 * it, so beginElse() can patch the operand once the branch length is known.
	 */
	void beginIf() throws IOException {
		writeByte((byte)0x19);
		writeByte((byte)0x02);
		writeShort((short) 0);
		// The enclosing IF's branchStart is saved so that beginElse() can bring it back; this IF's
		// own start replaces it.
		saved[savedCount++] = branchStart;
		branchStart = this.code.getLength();
	}
	
	/**
	 * Turns a cell reference into {column word, row}: letters give a 1-based base-26 column and
	 * digits a 1-based row, both stored 0-based. "B$3" gives column 2 - 1 = 1 with the
	 * relative-column flag, 0x4001, and row 2; "$AA10" gives column 27 - 1 = 26 with the
	 * relative-row flag, 0x801A, and row 9. An empty name makes charAt(0) throw.
	 */
	int[] parseCell(String tableCellName) {
		int length = tableCellName.length();
		int letters = 0;
		int start = 0;
		int charValue;
		int[] words = new int[2];
		
		// A leading '$' makes the column absolute, so the scan starts after it.
		if (tableCellName.charAt(0) == '$')
			start = 1;
		
		for (int index = start; index < length; ++index) {
			// Character.getNumericValue gives 10 to 35 for letters of either case, 0 to 9 for
			// digits and -1 for '$', so the scan stops at the first digit or '$'; a letter adds
			// charValue - 9, so 'A' is 1 and 'Z' 26.
			charValue = Character.getNumericValue(tableCellName.charAt(index));
			if (charValue > 9)
				words[0] = words[0] * 26 + (charValue - 9);
			else break;
			++letters;
		}
		
		// 0x4000 marks a relative column, 0x8000 a relative row.
		if (start == 0)
			words[0] = (words[0] - 1) | 0x4000;
		else --words[0];
		
		// rowStart is the index just after the letters; a name made only of letters makes
		// charAt(rowStart) throw StringIndexOutOfBoundsException.
		int rowStart = start + letters;
		String tableName;
		if (tableCellName.charAt(rowStart) == '$') {
			tableName = tableCellName.substring(rowStart + 1); // absolute row name.
		} else {
			tableName = tableCellName.substring(rowStart); // relative row name.
			words[0] |= 0x8000;
		}
				
		// A row text that is not a decimal integer makes new Integer throw NumberFormatException,
		// which leaves yyparse() and is caught and printed in compile().
		words[1] = (new Integer(tableName)).intValue() - 1;
		
		return words;
	}
	
	int yylex() {
		// Copies the lexer's value for the token into yylval, which the shift step pushes with the
		// token; tokens with no value leave yylval as it was.
		try {
			short token = (short) this.lexer.yylex();
			switch (token) {
			case XYylex1.BOOL:
				this.yylval = new Scriptval(this.lexer.bval);
				break;
			case XYylex1.INTEGER:
				this.yylval = new Scriptval(this.lexer.ival);
				break;
			case XYylex1.DOUBLE:
				this.yylval = new Scriptval(this.lexer.dval);
				break;
			case XYylex1.STRING:
				this.yylval = new Scriptval(this.lexer.sval.toString());
				break;
			case XYylex1.CELL:
				this.yylval = new Scriptval(this.lexer.getYytext());
				break;
			case XYylex1.SHEETCELL:
				this.yylval = new Scriptval(this.lexer.getYytext());
				break;
			default:
				break;
			}
			return token;
		} catch (IOException e) {
			e.printStackTrace(System.out);
			return this.lexer.YYEOF;
		}
	}
	
	void writeFunction(short tableNumber) throws IOException {
		// A call with a fixed argument count: the 0x41 byte and the function's number, with no
		// count byte, since the number alone fixes how many operands it takes.
		writeByte((byte)0x41);
		writeShort(tableNumber);
	}
	
	boolean initStacks() {
		// Stacks are rebuilt on every parse, so nothing from an earlier yyparse() run stays on
		// them.
		this.stateStack = new int[500];
		this.stateTop = -1;
		initValues();
		return true;
	}
	
	void writeShort(short value) throws IOException {
		// Every two-byte operand goes through biff, including the zero operands that beginIf() and
		// beginElse() write and later overwrite by hand.
		biff.writeShort(code, value);
	}
	
	void writeNumber(double value) throws IOException {
		// The double's IEEE 754 bit pattern from Double.doubleToLongBits, written by
		// biff.writeLong() after the 0x1f byte.
		writeByte((byte)0x1f);
		biff.writeLong(code, Double.doubleToLongBits(value));
	}
	
	/**
	 * Returns the formula bytes, or null when nothing was written; a syntax error does not stop it
	 * returning the bytes already written, so failure shows only in errorCount and getErrors().
	 */
	public byte[] compile(String scriptString, Biff pbiff) throws IOException {
		ByteArrayInputStream stream = null;
		this.biff = pbiff;
		byte[] byteArray = null;
		
		try {
			// getBytes() uses the platform default charset, so how non-ASCII text reaches the
			// lexer depends on that charset.
			stream = new ByteArrayInputStream(scriptString.getBytes());
			this.lexer = new XYylex1(stream);
			
			// The result of yyparse() is not checked; an abort or error still reaches the length
			// check below.
			this.yyparse();
			stream.close();
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException ex) {
				ex.printStackTrace(System.out);
			}
		}
		// An empty code buffer means nothing was compiled; this is logged as an error and null
		// is returned.
		int length = this.code.getLength();
		if(length > 0){
			// The writes left the position at the end, so it is moved back to 0 before reading
			// everything back.
			this.code.seek(0);
			byteArray = this.code.readByteArray(length);
		} else {
			this.yyerror(" The parameters of input formula are not supported now.");
			return null;
		}

		return byteArray;
	}
	
	public StringBuffer getWarnnings() {
		// Like getErrors(), appends to the stored buffer, so each call adds another total line.
		return this.warnings.append("Total warnnings: ").append(
				this.warningCount);
	}
	
	void writeString(String mystr) throws IOException {
		// The text goes through BUnicode with setHighByte(false), and its bytes follow the 0x17
		// byte.
		BUnicode stringRecord = new BUnicode(mystr, true);
		stringRecord.setHighByte(false);
		
		writeByte((byte)0x17);
		stringRecord.output(code, biff);
	}
	
	void writeBoolean(boolean bval) throws IOException {
		// The 0x1d byte, then one byte: 1 for true, 0 for false.
		writeByte((byte)0x1d);
		if (bval)
			writeByte((byte) 1);
		else writeByte((byte) 0);
	}
	
	void writeSheetCell(String str) throws IOException {
		// The text from offset 5 up to '!' is read as a 1-based sheet number and written 0-based,
		// then parseCell() reads the part after '!'; the order written is sheet, row, column. Text
		// without '!' makes substring(5, -1) throw StringIndexOutOfBoundsException.
		int index = str.indexOf("!");
		String tname = str.substring(5, index);
		int tindex = (new Integer(tname)).intValue() - 1;
		int[] indices = parseCell(str.substring(index + 1));
		
		writeShort((short) (tindex & 0XFFFF));
		writeShort((short) (indices[1] & 0XFFFF));
		writeShort((short) (indices[0] & 0XFFFF));
	}
	
	void writeSheetArea(String sheetName, String tableName) throws IOException {
		// Only the first end carries a sheet, which covers the whole range; after the sheet number
		// the layout is the one writeArea() uses: first row, last row, first column, last column.
		int index = sheetName.indexOf("!");
		String tname = sheetName.substring(5, index);
		int tindex = (new Integer(tname)).intValue() - 1;
		int[] indices = parseCell(sheetName.substring(index + 1));
		int[] cellIndices = parseCell(tableName);
		
		writeShort((short) (tindex & 0XFFFF));
		writeShort((short) (indices[1] & 0XFFFF));
		writeShort((short) (cellIndices[1] & 0XFFFF));
		writeShort((short) (indices[0] & 0XFFFF));
		writeShort((short) (cellIndices[0] & 0XFFFF));
	}
	
	/**
	 * Writes one byte of formula code.
	 */
	void writeByte(byte b) throws IOException {
		this.code.writeByte(b);
	}

	/**
	 * A call of a function that takes a variable number of arguments: the 0x42 token, the argument
	 * count and the function's number.
	 */
	void writeFunctionVar(byte count, short function) throws IOException {
		writeByte((byte)0x42);
		// count is one byte, so a count from argCount keeps only its low eight bits: 300 arguments
		// would be written as 44.
		writeByte(count);
		writeShort(function);
	}

	/**
	 * The row and the column, with its relative flags, of a cell reference such as "B$3".
	 */
	void writeCell(String cellName) throws IOException {
		int[] indices = parseCell(cellName);
		writeShort((short) (indices[1] & 0XFFFF));
		writeShort((short) (indices[0] & 0XFFFF));
	}

	/**
	 * The first and last rows, then the first and last columns, of a range from one cell
	 * reference to another.
	 */
	void writeArea(String firstCell, String lastCell) throws IOException {
		int[] first = parseCell(firstCell);
		int[] last = parseCell(lastCell);
		writeShort((short) (first[1] & 0XFFFF));
		writeShort((short) (last[1] & 0XFFFF));
		writeShort((short) (first[0] & 0XFFFF));
		writeShort((short) (last[0] & 0XFFFF));
	}

	/**
	 * Pushes a parser state; stateTop is the top of the state stack.
	 */
	void pushState(int state) {
		// No capacity check: the 501st push throws ArrayIndexOutOfBoundsException.
		this.stateStack[++this.stateTop] = state;
	}

	/**
	 * Pushes a semantic value; valueTop is the top of the value stack.
	 */
	void pushValue(Scriptval value) {
		this.valueStack[++this.valueTop] = value;
	}

	/**
	 * Pops count states, as a reduction by a rule of count symbols does.
	 */
	void dropStates(short count) {
		// No underflow check; yyparse() passes the reduced rule's length, whose symbols were
		// pushed by earlier shifts and gotos.
		this.stateTop -= count;
	}

	/**
	 * Pops count semantic values.
	 */
	void dropValues(short count) {
		this.valueTop -= count;
	}

	/**
	 * Ends the then branch: writes a 0x19/0x08 token with a zero operand, writes the then branch's
	 * length, including this new token, into beginIf()'s operand, and swaps the top of saved from
	 * the outer branchStart to this IF's patchPos for endIf().
	 */
	void beginElse() throws IOException {
		writeByte((byte)0x19);
		writeByte((byte)0x08);
		writeShort((short) 0);

		patchPos = this.code.getLength();
		// If the then branch began at offset 20 and this token ends at 27, the value written is 27
		// - 20 = 7.
		jumpLength = patchPos - branchStart;

		// branchStart - 2 is the first of the two operand bytes beginIf() wrote; the value goes in
		// low byte first.
		this.code.seek(branchStart - 2);
		this.code.writeByte((byte) (((short) jumpLength) & 0xff));
		this.code.writeByte((byte) ((((short) jumpLength) >>> 8) & 0xff));
		this.code.seek(patchPos);
		// Restoring the outer branchStart lets an enclosing IF's beginElse() measure from its own
		// start, and pushing patchPos hands this IF's second operand position to endIf().
		branchStart = saved[--savedCount];
		saved[savedCount++] = patchPos;
	}	

    // Table driven LALR parser loop: shifts tokens, reduces rules and emits the formula tokens.
    int yyparse() throws IOException {
        // Starts in state 0 with that state pushed, so the first goto has a state to uncover.
        initStacks();
        yynerrs = 0;
        yyerrflag = 0;
        // -1 means no lookahead yet; tokens are read only when a state needs one.
        yychar = -1;
        short state = 0;
        pushState(state);
        while (true) {
            // After the inner loop, 1 means a rule was found to reduce and 0 means a token was
            // shifted.
            int doReduce = 1;
            if (yydebug) {
                debug("loop");
            }
            // A nonzero default reduction skips the lookahead search; the inner loop runs only
            // while the state needs the next token to decide.
            int rule = yydefred[state];
            while (rule == 0) {
                if (yydebug) {
                    debug(new StringBuffer().append("yyn:").append(rule).append("  state:").append(state)
                            .append("  char:").append(yychar).toString());
                }
                // -1 means no lookahead is held. A negative reading from yylex is turned
                // into 0, the end marker, so later table lookups never see a negative token.
                if (yychar < 0) {
                    yychar = yylex();
                    if (yychar < 0) {
                        yychar = 0;
                        if (yydebug) {
                            yylexdebug(state, yychar);
                        }
                    }
                }
                // Shift lookup: in state 0, '-' (45) gives index 5 with yycheck[5] = 45 and moves
                // to state 22, and '=' (61) gives index 21 and moves to state 20.
                short shiftBase = Script.yysindex[state];
                if (shiftBase != 0 && (rule = shiftBase + yychar) >= 0 && rule <= 3522
                        && Script.yycheck[rule] == yychar) {
                    if (yydebug) {
                        debug(new StringBuffer().append("state ").append(state).append(", shifting to state ")
                                .append(yytable[rule]).append("").toString());
                    }
                    // A shift pushes the target state and yylval, then clears yychar so the next
                    // pass reads a fresh token.
                    state = yytable[rule];
                    pushState(state);
                    pushValue(yylval);
                    yychar = -1;
                    if (yyerrflag > 0) {
                        yyerrflag--;
                    }
                    doReduce = 0;
                    break;
                }
                // Reduce lookup on the same lookahead; when neither table matches, the token is a
                // syntax error in this state.
                short reduceBase = yyrindex[state];
                int reduceIndex;
                if (reduceBase == 0 || (reduceIndex = reduceBase + yychar) < 0 || reduceIndex > 3522
                        || Script.yycheck[reduceIndex] != yychar) {
                    // yyerrflag counts down the shifts left in error recovery. A new error is reported
                    // and counted in yynerrs only when no recovery is in progress, so one bad spot
                    // gives one message.
                    if (yyerrflag == 0) {
                        yyerror("syntax error");
                        yynerrs++;
                    }
                    // Below 3, states are popped until one can shift error; at 3, no token has
                    // been shifted since the last recovery, so the lookahead itself is thrown away
                    // instead.
                    if (yyerrflag < 3) {
                        yyerrflag = 3;
                        // pop states until one can shift the error token
                        while (true) {
                            if (stateTop < 0) {
                                yyerror("stack underflow. aborting...");
                                return 1;
                            }
                            // The top state's shift base plus 256, the error token; a matching
                            // yycheck slot means this state can shift error.
                            int errorIndex = Script.yysindex[peekState(0)];
                            if (errorIndex != 0) {
                                errorIndex += 256;
                                if (errorIndex >= 0 && errorIndex <= 3522 && Script.yycheck[errorIndex] == 256) {
                                    if (yydebug) {
                                        debug(new StringBuffer().append("state ").append(peekState(0))
                                                .append(", error recovery shifting to state ").append(yytable[errorIndex])
                                                .append(" ").toString());
                                    }
                                    state = yytable[errorIndex];
                                    pushState(state);
                                    // The error token is pushed with whatever yylval holds at this
                                    // point.
                                    pushValue(yylval);
                                    // If the new state has a default reduction, the inner loop
                                    // ends with doReduce still 0; the outer loop's next pass
                                    // rereads yydefred and reduces then.
                                    doReduce = 0;
                                    break;
                                }
                            }
                            if (yydebug) {
                                debug(new StringBuffer().append("error recovery discarding state ")
                                        .append(peekState(0)).append(" ").toString());
                            }
                            if (stateTop < 0) {
                                yyerror("Stack underflow. aborting...");
                                return 1;
                            }
                            // Drop the top state and its value and try the state below.
                            popState();
                            popValue();
                        }
                    } else {
                        // At end of input there is no token left to throw away, so the parse ends
                        // with 1.
                        if (yychar == 0) {
                            return 1;
                        }
                        if (yydebug) {
                            String tokenName = null;
                            if (yychar <= 512) {
                                tokenName = yyname[yychar];
                            }
                            if (tokenName == null) {
                                tokenName = "illegal-symbol";
                            }
                            debug(new StringBuffer().append("state ").append(state)
                                    .append(", error recovery discards token ").append(yychar).append(" (")
                                    .append(tokenName).append(")").toString());
                        }
                        yychar = -1;
                    }
                    // Re-read the current state's default and keep searching, with the same
                    // lookahead after a shift of error or a new one after a discard.
                    rule = yydefred[state];
                    continue;
                }
                if (yydebug) {
                    debug("reduce");
                }
                // For a reduce slot, yytable holds the rule number.
                rule = yytable[reduceIndex];
                doReduce = 1;
                break;
            }
            if (doReduce != 0) {
                // yylen gives the number of symbols on the rule's right side, which is how
                // many entries the reduction pops.
                short ruleLength = yylen[rule];
                if (yydebug) {
                    debug(new StringBuffer().append("state ").append(state).append(", reducing ").append(ruleLength)
                            .append(" by rule ").append(rule).append(" (").append(yyrule[rule]).append(")")
                            .toString());
                }
                if (ruleLength > 0) {
                    // The left side's value defaults to the first right-hand symbol's value; for
                    // an empty rule yyval keeps what the previous reduction set.
                    yyval = peekValue(ruleLength - 1);
                }
                // Each case writes the output bytes for its rule. peekValue(k) reads the value k
                // places below the top of the value stack, so for a four-symbol rule peekValue(3) is
                // its first symbol and peekValue(0) its last.
                switch (rule) {
                    // Operator and parenthesis rules reduce after their operands' bytes are
                    // written, so each appends one byte and the output is postfix. 1+2*3 gives 1,
                    // 2, 3, case 17's byte, then case 15's, since '*' binds tighter; (1+2)*3 gives
                    // 1, 2, case 15's byte, case 5's byte, 3, then case 17's.
                    case 5:
                        writeByte((byte) 21);
                        break;
                    case 6:
                        writeByte((byte) 9);
                        break;
                    case 7:
                        writeByte((byte) 10);
                        break;
                    case 8:
                        writeByte((byte) 11);
                        break;
                    case 9:
                        writeByte((byte) 12);
                        break;
                    case 10:
                        writeByte((byte) 13);
                        break;
                    case 11:
                        writeByte((byte) 14);
                        break;
                    case 12:
                        writeByte((byte) 8);
                        break;
                    case 13:
                        writeByte((byte) 21);
                        break;
                    case 14:
                        writeByte((byte) 8);
                        break;
                    case 15:
                        writeByte((byte) 3);
                        break;
                    case 16:
                        writeByte((byte) 4);
                        break;
                    case 17:
                        writeByte((byte) 5);
                        break;
                    case 18:
                        writeByte((byte) 6);
                        break;
                    case 19:
                        writeByte((byte) 7);
                        break;
                    // Postfix percent: A1% writes A1's bytes, then 20.
                    case 20:
                        writeByte((byte) 20);
                        break;
                    // Unary signs follow their operand: -A1 writes A1's bytes then 19, and +A1
                    // writes them then 18.
                    case 21:
                        writeByte((byte) 19);
                        break;
                    case 22:
                        writeByte((byte) 18);
                        break;
                    // A lone cell: the 68 byte, then the row and the flagged column from
                    // writeCell().
                    case 24:
                        writeByte((byte) 68);
                        writeCell(peekValue(0).sval);
                        break;
                    // Constants write their own tag and value from the token just shifted: rule 26
                    // BOOL, 27 STRING, 28 INTEGER and 29 DOUBLE.
                    case 26:
                        writeBoolean(peekValue(0).bval);
                        break;
                    case 27:
                        writeString(peekValue(0).sval);
                        break;
                    // An INTEGER above 65535 comes out as a double through writeInteger().
                    case 28:
                        writeInteger(peekValue(0).ival);
                        break;
                    case 29:
                        writeNumber(peekValue(0).dval);
                        break;
                    case 30:
                        // argCount counts the items in a list being reduced. Rules that start a
                        // list set it to 0, each item rule adds one, and the closing rule passes
                        // the total as a byte.
                        argCount++;
                        break;
                    // Each further argument adds one, so COUNT(A1, B1, 3) ends with argCount 3
                    // after one "args : arg" and two of these reductions.
                    case 31:
                        argCount++;
                        break;
                    case 32:
                        argCount++;
                        break;
                    case 33:
                        argCount++;
                        break;
                    case 34:
                        argCount++;
                        break;
                    case 35:
                        argCount++;
                        break;
                    case 38:
                        writeByte((byte) 36);
                        writeCell(peekValue(0).sval);
                        break;
                    // A cell on another sheet: the 58 byte, then sheet, row and column from
                    // writeSheetCell().
                    case 39:
                        writeByte((byte) 58);
                        writeSheetCell(peekValue(0).sval);
                        break;
                    case 41:
                        writeByte((byte) 69);
                        writeArea(peekValue(2).sval, peekValue(0).sval);
                        break;
                    case 42:
                        writeByte((byte) 68);
                        writeCell(peekValue(0).sval);
                        break;
                    case 45:
                        writeByte((byte) 100);
                        writeCell(peekValue(0).sval);
                        break;
                    // A range of two plain cells: peekValue(2) is the first CELL and peekValue(0)
                    // the second, written after the 37 byte.
                    case 46:
                        writeByte((byte) 37);
                        writeArea(peekValue(2).sval, peekValue(0).sval);
                        break;
                    // A range whose first end names a sheet; the second CELL is taken on that same
                    // sheet by writeSheetArea().
                    case 47:
                        writeByte((byte) 59);
                        writeSheetArea(peekValue(2).sval, peekValue(0).sval);
                        break;
                    case 48:
                        writeByte((byte) 101);
                        writeArea(peekValue(2).sval, peekValue(0).sval);
                        break;
                    case 49:
                        writeByte((byte) 36);
                        writeCell(peekValue(0).sval);
                        break;
                    case 51:
                        argCount++;
                        break;
                    case 52:
                        argCount++;
                        break;
                    case 53:
                        argCount++;
                        break;
                    case 54:
                        argCount++;
                        break;
                    case 55:
                        argCount++;
                        break;
                    case 56:
                        argCount++;
                        break;
                    // Nested calls keep separate counts. In SUM(1, COUNT(A1, B1)), SUM's marker
                    // saves 0, the 1 counts 1, COUNT's marker saves 1 and restarts at 0, COUNT
                    // writes 2 and pops 1 back, and the COUNT call as SUM's second argument makes
                    // SUM write 2.
                    case 57:
                        saved[savedCount++] = argCount;
                        argCount = 0;
                        break;
                    case 58:
                        // Here argCount is the counted number of arguments. For example, three
                        // list items give writeFunctionVar((byte) 3, 0).
                        writeFunctionVar((byte) argCount, (short) 0);
                        argCount = saved[--savedCount];
                        break;
                    case 59:
                        saved[savedCount++] = argCount;
                        argCount = 0;
                        break;
                    // COUNTA follows COUNT's pattern with function number 169.
                    case 60:
                        writeFunctionVar((byte) argCount, (short) 169);
                        argCount = saved[--savedCount];
                        break;
                    case 61:
                        writeFunction((short) 2);
                        break;
                    case 62:
                        writeFunction((short) 3);
                        break;
                    // SUM, AVERAGE, MIN and MAX (rules 63 to 70) follow COUNT's save, count, write
                    // and restore pattern with function numbers 4, 5, 6 and 7.
                    case 63:
                        saved[savedCount++] = argCount;
                        argCount = 0;
                        break;
                    case 64:
                        writeFunctionVar((byte) argCount, (short) 4);
                        argCount = saved[--savedCount];
                        break;
                    case 65:
                        saved[savedCount++] = argCount;
                        argCount = 0;
                        break;
                    case 66:
                        writeFunctionVar((byte) argCount, (short) 5);
                        argCount = saved[--savedCount];
                        break;
                    case 67:
                        saved[savedCount++] = argCount;
                        argCount = 0;
                        break;
                    case 68:
                        writeFunctionVar((byte) argCount, (short) 6);
                        argCount = saved[--savedCount];
                        break;
                    case 69:
                        saved[savedCount++] = argCount;
                        argCount = 0;
                        break;
                    case 70:
                        writeFunctionVar((byte) argCount, (short) 7);
                        argCount = saved[--savedCount];
                        break;
                    case 71:
                        writeFunctionVar((byte) 1, (short) 8);
                        break;
                    case 72:
                        writeFunctionVar((byte) 1, (short) 9);
                        break;
                    case 73:
                        writeFunction((short) 10);
                        break;
                    case 74:
                        argCount = 0;
                        break;
                    case 75:
                        writeFunctionVar((byte) argCount, (short) 11);
                        break;
                    case 76:
                        argCount = 0;
                        break;
                    case 77:
                        writeFunctionVar((byte) argCount, (short) 12);
                        break;
                    case 78:
                        writeFunctionVar((byte) 2, (short) 13);
                        break;
                    case 79:
                        writeBoolean(peekValue(1).bval);
                        writeFunctionVar((byte) 3, (short) 14);
                        break;
                    case 80:
                        writeFunction((short) 15);
                        break;
                    case 81:
                        writeFunction((short) 16);
                        break;
                    case 82:
                        writeFunction((short) 17);
                        break;
                    case 83:
                        writeFunction((short) 18);
                        break;
                    case 84:
                        writeFunction((short) 19);
                        break;
                    // SQRT, ABS and INT (rules 85, 89 and 90) take one argument whose bytes
                    // already come before the call, so they use the fixed-count form with numbers
                    // 20, 24 and 25.
                    case 85:
                        writeFunction((short) 20);
                        break;
                    case 86:
                        writeFunction((short) 21);
                        break;
                    case 87:
                        writeFunction((short) 22);
                        break;
                    case 88:
                        writeFunction((short) 23);
                        break;
                    case 89:
                        writeFunction((short) 24);
                        break;
                    case 90:
                        writeFunction((short) 25);
                        break;
                    case 91:
                        writeFunction((short) 26);
                        break;
                    // Both ROUND operands are written before this fixed call numbered 27:
                    // ROUND(A1, 2) gives A1's reference bytes, the integer 2 from writeInteger(),
                    // then 0x41 and 27.
                    case 92:
                        writeFunction((short) 27);
                        break;
                    case 93:
                        writeFunctionVar((byte) 2, (short) 28);
                        break;
                    case 94:
                        writeInteger(peekValue(3).ival);
                        writeInteger(peekValue(1).ival);
                        writeFunctionVar((byte) 3, (short) 29);
                        break;
                    case 95:
                        writeFunction((short) 30);
                        break;
                    case 96:
                        writeFunction((short) 31);
                        break;
                    case 97:
                        writeFunction((short) 32);
                        break;
                    case 98:
                        writeFunction((short) 33);
                        break;
                    case 99:
                        writeFunction((short) 34);
                        break;
                    case 100:
                        writeFunction((short) 35);
                        break;
                    case 101:
                        argCount = 0;
                        break;
                    case 102:
                        writeFunctionVar((byte) argCount, (short) 36);
                        break;
                    case 103:
                        argCount = 0;
                        break;
                    case 104:
                        writeFunctionVar((byte) argCount, (short) 37);
                        break;
                    case 105:
                        writeFunction((short) 38);
                        break;
                    case 106:
                        writeFunction((short) 39);
                        break;
                    case 107:
                        writeInteger(peekValue(0).ival);
                        break;
                    case 108:
                        writeFunction((short) 40);
                        break;
                    case 109:
                        writeInteger(peekValue(0).ival);
                        break;
                    case 110:
                        writeFunction((short) 41);
                        break;
                    case 111:
                        writeInteger(peekValue(0).ival);
                        break;
                    case 112:
                        writeFunction((short) 42);
                        break;
                    case 113:
                        writeInteger(peekValue(0).ival);
                        break;
                    case 114:
                        writeFunction((short) 43);
                        break;
                    case 115:
                        writeInteger(peekValue(0).ival);
                        break;
                    case 116:
                        writeFunction((short) 44);
                        break;
                    case 117:
                        writeInteger(peekValue(0).ival);
                        break;
                    case 118:
                        writeFunction((short) 45);
                        break;
                    case 119:
                        argCount = 0;
                        break;
                    case 120:
                        writeFunctionVar((byte) argCount, (short) 46);
                        break;
                    case 121:
                        writeInteger(peekValue(0).ival);
                        break;
                    case 122:
                        writeFunction((short) 47);
                        break;
                    case 123:
                        writeFunction((short) 48);
                        break;
                    case 124:
                        writeBoolean(peekValue(3).bval);
                        writeBoolean(peekValue(1).bval);
                        writeFunctionVar((byte) 4, (short) 49);
                        break;
                    case 125:
                        writeBoolean(peekValue(1).bval);
                        writeFunctionVar((byte) 4, (short) 50);
                        break;
                    case 126:
                        writeBoolean(peekValue(3).bval);
                        writeBoolean(peekValue(1).bval);
                        writeFunctionVar((byte) 4, (short) 51);
                        break;
                    case 127:
                        writeBoolean(peekValue(1).bval);
                        writeFunctionVar((byte) 4, (short) 52);
                        break;
                    case 128:
                        writeFunction((short) 63);
                        break;
                    case 129:
                        writeFunctionVar((byte) 3, (short) 64);
                        break;
                    case 130:
                        writeFunction((short) 65);
                        break;
                    case 131:
                        writeFunction((short) 66);
                        break;
                    case 132:
                        writeFunction((short) 67);
                        break;
                    case 133:
                        writeFunction((short) 68);
                        break;
                    case 134:
                        writeFunction((short) 69);
                        break;
                    case 135:
                        // An out-of-range value is reported through warning, but the value is still
                        // emitted afterward, so the parse goes on.
                        if (peekValue(1).ival < 1 || peekValue(1).ival > 7) {
                            warning(new StringBuffer().append("param2 value ").append(peekValue(1).ival)
                                    .append(" is out of range [").append(1).append(", ").append(7).append("].")
                                    .toString());
                        }
                        writeInteger(peekValue(1).ival);
                        writeFunctionVar((byte) 2, (short) 70);
                        break;
                    case 136:
                        writeFunction((short) 71);
                        break;
                    case 137:
                        writeFunction((short) 72);
                        break;
                    case 138:
                        writeFunction((short) 73);
                        break;
                    case 139:
                        writeFunction((short) 74);
                        break;
                    case 140:
                        writeFunction((short) 75);
                        break;
                    case 141:
                        writeFunction((short) 76);
                        break;
                    case 142:
                        writeFunction((short) 77);
                        break;
                    case 143:
                        writeFunctionVar((byte) 3, (short) 82);
                        break;
                    case 144:
                        writeByte((byte) 69);
                        writeArea(peekValue(3).sval, peekValue(1).sval);
                        writeFunction((short) 83);
                        break;
                    case 145:
                        writeFunction((short) 86);
                        break;
                    case 146:
                        writeFunction((short) 97);
                        break;
                    case 147:
                        if (peekValue(1).ival > 1 || peekValue(1).ival < -1) {
                            warning(new StringBuffer().append("param1 value ").append(peekValue(1).ival)
                                    .append(" is out of range [-1, 1].").toString());
                        }
                        writeInteger(peekValue(1).ival);
                        writeFunction((short) 98);
                        break;
                    case 148:
                        if (peekValue(1).dval > 1.0 || peekValue(1).dval < -1.0) {
                            warning(new StringBuffer().append("param1 value ").append(peekValue(1).dval)
                                    .append(" is out of range [-1, 1].").toString());
                        }
                        writeNumber(peekValue(1).dval);
                        writeFunction((short) 98);
                        break;
                    case 149:
                        if (peekValue(1).ival > 1 || peekValue(1).ival < -1) {
                            warning(new StringBuffer().append("param1 value ").append(peekValue(1).ival)
                                    .append(" is out of range [-1, 1].").toString());
                        }
                        writeInteger(peekValue(1).ival);
                        writeFunction((short) 99);
                        break;
                    case 150:
                        if (peekValue(1).dval > 1.0 || peekValue(1).dval < -1.0) {
                            warning(new StringBuffer().append("param1 value ").append(peekValue(1).dval)
                                    .append(" is out of range [-1, 1].").toString());
                        }
                        writeNumber(peekValue(1).dval);
                        writeFunction((short) 99);
                        break;
                    case 151:
                        argCount = 0;
                        writeInteger(peekValue(0).ival);
                        break;
                    case 152:
                        // The checked value may not exceed the number of listed items. The emitted
                        // count is argCount + 1 because the first argument is not part of that
                        // list.
                        if (peekValue(4).ival > argCount) {
                            warning(new StringBuffer().append("param1 value ").append(peekValue(4).ival)
                                    .append(" is out of range [").append(1).append(", ").append(argCount).append("].")
                                    .toString());
                        }
                        writeFunctionVar((byte) (argCount + 1), (short) 100);
                        break;
                    case 153:
                        writeInteger(peekValue(3).ival);
                        writeBoolean(peekValue(1).bval);
                        writeFunctionVar((byte) 4, (short) 101);
                        break;
                    case 154:
                        writeInteger(peekValue(3).ival);
                        writeBoolean(peekValue(1).bval);
                        writeFunctionVar((byte) 4, (short) 102);
                        break;
                    case 155:
                        writeFunction((short) 105);
                        break;
                    case 156:
                        writeFunctionVar((byte) 2, (short) 109);
                        break;
                    case 157:
                        if (peekValue(1).ival > 255 || peekValue(1).ival < 1) {
                            warning(new StringBuffer().append("param value ").append(peekValue(1).ival)
                                    .append(" is out of range [").append(1).append(", ").append(255).append("].")
                                    .toString());
                        }
                        writeInteger(peekValue(1).ival);
                        writeFunction((short) 111);
                        break;
                    case 158:
                        writeFunction((short) 112);
                        break;
                    case 159:
                        writeFunction((short) 113);
                        break;
                    case 160:
                        writeFunction((short) 114);
                        break;
                    case 161:
                        writeInteger(peekValue(1).ival);
                        writeFunctionVar((byte) 2, (short) 115);
                        break;
                    case 162:
                        writeInteger(peekValue(1).ival);
                        writeFunctionVar((byte) 2, (short) 116);
                        break;
                    case 163:
                        writeFunction((short) 117);
                        break;
                    case 164:
                        writeFunction((short) 118);
                        break;
                    case 165:
                        writeFunction((short) 119);
                        break;
                    case 166:
                        writeFunctionVar((byte) 4, (short) 120);
                        break;
                    case 167:
                        writeFunction((short) 121);
                        break;
                    case 168:
                        writeFunctionVar((byte) 3, (short) 124);
                        break;
                    case 169:
                        writeString(peekValue(0).sval);
                        break;
                    case 170:
                        writeFunctionVar((byte) 2, (short) 125);
                        break;
                    case 171:
                        writeFunction((short) 126);
                        break;
                    case 172:
                        writeFunction((short) 127);
                        break;
                    case 173:
                        writeFunction((short) 128);
                        break;
                    case 174:
                        writeFunction((short) 129);
                        break;
                    case 175:
                        writeFunction((short) 130);
                        break;
                    case 176:
                        writeFunction((short) 131);
                        break;
                    case 177:
                        writeString(peekValue(1).sval);
                        writeFunction((short) 140);
                        break;
                    case 178:
                        writeString(peekValue(1).sval);
                        writeFunction((short) 141);
                        break;
                    case 179:
                        writeFunction((short) 142);
                        break;
                    case 180:
                        writeFunction((short) 143);
                        break;
                    case 181:
                        writeString(peekValue(3).sval);
                        writeBoolean(peekValue(1).bval);
                        writeFunctionVar((byte) 2, (short) 148);
                        break;
                    case 182:
                        writeFunction((short) 162);
                        break;
                    case 183:
                        writeFunction((short) 163);
                        break;
                    case 184:
                        writeFunction((short) 164);
                        break;
                    case 185:
                        writeFunction((short) 165);
                        break;
                    case 186:
                        argCount = 0;
                        break;
                    case 187:
                        writeFunctionVar((byte) argCount, (short) 169);
                        break;
                    case 188:
                        argCount = 0;
                        break;
                    case 189:
                        writeFunctionVar((byte) argCount, (short) 183);
                        break;
                    case 190:
                        writeFunction((short) 184);
                        break;
                    case 191:
                        writeFunction((short) 189);
                        break;
                    case 192:
                        writeFunction((short) 190);
                        break;
                    case 193:
                        argCount = 0;
                        break;
                    case 194:
                        writeFunctionVar((byte) argCount, (short) 193);
                        break;
                    case 195:
                        argCount = 0;
                        break;
                    case 196:
                        writeFunctionVar((byte) argCount, (short) 194);
                        break;
                    case 197:
                        writeFunction((short) 195);
                        break;
                    case 198:
                        writeFunction((short) 196);
                        break;
                    case 199:
                        writeFunctionVar((byte) 2, (short) 197);
                        break;
                    case 200:
                        writeFunction((short) 198);
                        break;
                    case 201:
                        writeFunction((short) 199);
                        break;
                    case 202:
                        writeFunctionVar((byte) 2, (short) 204);
                        break;
                    case 203:
                        writeFunctionVar((byte) 3, (short) 205);
                        break;
                    case 204:
                        writeFunctionVar((byte) 3, (short) 206);
                        break;
                    case 205:
                        writeFunction((short) 207);
                        break;
                    case 206:
                        writeFunctionVar((byte) 2, (short) 208);
                        break;
                    case 207:
                        writeFunctionVar((byte) 2, (short) 209);
                        break;
                    case 208:
                        writeFunction((short) 210);
                        break;
                    case 209:
                        writeFunction((short) 211);
                        break;
                    case 210:
                        writeFunction((short) 212);
                        break;
                    case 211:
                        writeFunction((short) 213);
                        break;
                    case 212:
                        writeFunction((short) 214);
                        break;
                    case 213:
                        writeFunction((short) 215);
                        break;
                    case 214:
                        writeFunctionVar((byte) 3, (short) 216);
                        break;
                    case 215:
                        writeBoolean(peekValue(1).bval);
                        writeFunctionVar((byte) 3, (short) 220);
                        break;
                    case 216:
                        writeFunction((short) 221);
                        break;
                    case 217:
                        argCount = 0;
                        break;
                    case 218:
                        writeFunctionVar((byte) argCount, (short) 227);
                        break;
                    case 219:
                        argCount = 0;
                        break;
                    case 220:
                        writeFunctionVar((byte) argCount, (short) 228);
                        break;
                    case 221:
                        writeFunction((short) 229);
                        break;
                    case 222:
                        writeFunction((short) 230);
                        break;
                    case 223:
                        writeFunction((short) 231);
                        break;
                    case 224:
                        writeFunction((short) 232);
                        break;
                    case 225:
                        writeFunction((short) 233);
                        break;
                    case 226:
                        writeFunction((short) 234);
                        break;
                    case 227:
                        writeFunction((short) 235);
                        break;
                    case 228:
                        writeString(peekValue(1).sval);
                        writeFunction((short) 244);
                        break;
                    case 229:
                        writeFunction((short) 252);
                        break;
                    case 230:
                        argCount = 0;
                        break;
                    case 231:
                        writeFunctionVar((byte) argCount, (short) 269);
                        break;
                    case 232:
                        writeFunction((short) 271);
                        break;
                    case 233:
                        writeFunction((short) 309);
                        break;
                    case 234:
                        writeFunction((short) 310);
                        break;
                    case 235:
                        writeFunction((short) 311);
                        break;
                    case 236:
                        writeFunction((short) 312);
                        break;
                    case 237:
                        writeFunction((short) 313);
                        break;
                    case 238:
                        writeFunction((short) 314);
                        break;
                    case 239:
                        writeFunction((short) 315);
                        break;
                    // DEVSQ's marker, with the same save and reset as count57.
                    case 240:
                        saved[savedCount++] = argCount;
                        argCount = 0;
                        break;
                    // Writes DEVSQ as a variable call numbered 318 and pops the outer count back.
                    case 241:
                        writeFunctionVar((byte) argCount, (short) 318);
                        argCount = saved[--savedCount];
                        break;
                    case 242:
                        writeInteger(peekValue(1).ival);
                        writeFunction((short) 325);
                        break;
                    case 243:
                        writeInteger(peekValue(1).ival);
                        writeFunction((short) 326);
                        break;
                    case 244:
                        argCount = 0;
                        break;
                    case 245:
                        writeFunctionVar((byte) argCount, (short) 330);
                        break;
                    case 246:
                        writeFunction((short) 331);
                        break;
                    case 247:
                        writeFunction((short) 332);
                        break;
                    case 248:
                        argCount = 0;
                        break;
                    case 249:
                        writeFunctionVar((byte) argCount, (short) 336);
                        break;
                    case 250:
                        writeFunction((short) 337);
                        break;
                    case 251:
                        writeFunction((short) 342);
                        break;
                    case 252:
                        writeFunction((short) 343);
                        break;
                    case 253:
                        writeInteger(peekValue(0).ival);
                        break;
                    case 254:
                        if (peekValue(4).ival < 1 || peekValue(4).ival > 11) {
                            warning(new StringBuffer().append("param1 value ").append(peekValue(4).ival)
                                    .append(" is out of range [").append(1).append(", ").append(11).append("].")
                                    .toString());
                        }
                        writeFunctionVar((byte) (argCount + 1), (short) 344);
                        break;
                    case 255:
                        writeFunctionVar((byte) 3, (short) 345);
                        break;
                    case 256:
                        writeFunction((short) 346);
                        break;
                    case 257:
                        writeFunction((short) 347);
                        break;
                    // ifthen reduces after the condition's bytes, so beginIf()'s token lies
                    // between the condition and the then branch.
                    case 258:
                        beginIf();
                        break;
                    // ifelse reduces after the then branch and before the second ',', closing the
                    // then branch.
                    case 259:
                        beginElse();
                        break;
                    // The whole IF reduces after the else branch; endIf() writes the second jump's
                    // distance and the closing three-argument call.
                    case 260:
                        endIf();
                        break;
                    // An unknown function name is reported, but parsing goes on, so compile() can
                    // still return bytes for the formula.
                    case 261:
                        yyerror("This is a unknown function");
                        break;
                    default:
                        break;
                }
                if (yydebug) {
                    debug("reduce");
                }
                // States are dropped before peeking, so topState is the state under the rule's
                // symbols, the one the goto starts from.
                dropStates(ruleLength);
                int topState = peekState(0);
                // Values are dropped by the same count, keeping both stacks level.
                dropValues(ruleLength);
                short lhs = yylhs[rule];
                // Reducing to left-hand symbol 0 with state 0 exposed accepts the whole input. The
                // parser moves to the final state 24 (state 0's goto on formula, yydgoto[0]) and
                // returns 0 only once the end marker (0) is the lookahead; any other token
                // continues the loop.
                if (topState == 0 && lhs == 0) {
                    debug(new StringBuffer().append("After reduction, shifting from state 0 to state ").append(24)
                            .append("").toString());
                    state = 24;
                    pushState(24);
                    pushValue(yyval);
                    // A lookahead is needed here to tell end of input from more text after a
                    // complete formula.
                    if (yychar < 0) {
                        yychar = yylex();
                        if (yychar < 0) {
                            yychar = 0;
                        }
                        if (yydebug) {
                            yylexdebug(state, yychar);
                        }
                    }
                    if (yychar == 0) {
                        return 0;
                    }
                    // Any other token returns to the loop in state 24, whose tables hold no
                    // entries and no default, so it becomes a syntax error.
                    continue;
                }
                // goto on the reduced nonterminal
                short gotoBase = yygindex[lhs];
                int gotoIndex;
                // Here yycheck must hold the uncovered state, not a token, for the slot to be this
                // nonterminal's goto.
                if (gotoBase != 0 && (gotoIndex = gotoBase + topState) >= 0 && gotoIndex <= 3522
                        && Script.yycheck[gotoIndex] == topState) {
                    state = yytable[gotoIndex];
                } else {
                    // No matching slot: the default goto, for example state 26 after any function
                    // rule, whose default reduction is rule 23, "expr : function", which writes
                    // nothing.
                    state = yydgoto[lhs];
                }
                debug(new StringBuffer().append("after reduction, shifting from state ").append(peekState(0))
                        .append(" to state ").append(state).append("").toString());
                // The goto pushes the new state with yyval, the value of the reduced left side.
                pushState(state);
                pushValue(yyval);
            }
        }
    }
}
