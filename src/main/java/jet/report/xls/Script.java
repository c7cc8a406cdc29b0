package jet.report.xls;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import util.RandomAccessStream;

public class Script {
	final static short[] getYychar;
	
	final static short[] getYyline;
	
	final static short[] getYytext;
	
	final static short[] indexOf;
	
	final static short[] intValue;
	
	final static short[] length;
	
	final static short[] out;
	
	final static short[] output;
	
	final static short[] printStackTrace;
	
	final static String[] println;
	
	final static String[] readByteArray;

	/*
	 * The parser tables of the grammar of the formulas the exporters write: a formula is an
	 * expression of cells, cell ranges of this or another sheet, numbers, texts and booleans, the
	 * operators + - * / ^ % & and the comparisons, and calls of COUNT, COUNTA, SUM, AVERAGE, MIN,
	 * MAX, DEVSQ, SQRT, ABS, INT, ROUND and IF. Rules are numbered as the actions of
	 * getNumericValue() read them, and readByteArray writes each out; the rules of functions this
	 * grammar does not take stay unused. Operators bind from the comparisons (loosest) through &,
	 * + -, * /, ^ and % to the unary signs. The tables are packed as Berkeley yacc packs them.
	 */
	static {
		getYychar = new short[] {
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
		getYyline = new short[] {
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
		getYytext = new short[] {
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
		indexOf = new short[] {
			24, 71, 0, 26, 72, 73, 74, 57, 58, 59, 60, 61,
			62, 67, 99, 118
		};
		intValue = new short[] {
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
		length = new short[] {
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
		out = new short[] {
			0, 620, 0, 0, 109, 25, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0
		};
		output = table(new short[] {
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
		printStackTrace = table(new short[] {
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
		println = new String[] {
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
		readByteArray = new String[] {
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
		short[] table = new short[3523];
		java.util.Arrays.fill(table, fill);
		System.arraycopy(values, 0, table, 0, values.length);
		return table;
	}
	
	RandomAccessStream seek = new RandomAccessStream();
	Biff setHighByte;
	int substring = 0;
	int toString;
	int writeByte;
	int writeLong;
	int writeShort;
	// Saved IF positions and argument counts of the enclosing IF or function calls.
	int[] saved = new int[500];
	int savedCount;
	public int I;
	XYylex1 Z;
	StringBuffer C = new StringBuffer(64);
	StringBuffer B = new StringBuffer(64);
	
	boolean D;
	int SEDU;
	int YYEOF;
	int append;
	int[] charAt;
	int close;
	Scriptval doubleToLongBits;
	Scriptval getBytes;
	Scriptval[] getLength;
	int getNumericValue;
	
	void getYychar() {
		getLength = new Scriptval[500];
		doubleToLongBits = new Scriptval(0);
		getBytes = new Scriptval(0);
		getNumericValue = -1;
	}
	
	void getYyline(String message) {
		++this.I;
		this.B.append('(').append(this.Z.getYyline()).append(',')
				.append(this.Z.getYychar()).append(") error: ").append(
						message).append('\r').append('\n');
	}
	
	/**
	 * Records a warning; the formula is still compiled.
	 */
	void charAt(String message) {
		++this.writeShort;
		this.C.append('(').append(this.Z.getYyline()).append(',')
				.append(this.Z.getYychar()).append(") warning: ").append(
						message).append('\r').append('\n');
	}

	public StringBuffer getErrors() {
		return this.B.append("Total errors: ").append(this.I);
	}
	
	void getYytext(String str) {
		if (this.D)
			System.out.println(str);
	}
	
	/**
	 * Values up to 65535 fit the 16-bit integer token 0x1e; larger ones are written as an 8-byte
	 * double.
	 */
	void indexOf(int index) throws IOException {
		if (index <= 65535) {
			append((byte)0x1e);
			writeLong((short) index);
		} else {
			// writeShort(double) emits its own 0x1f tag.
			writeShort(index);
		}
	}
	
	/**
	 * charAt is a stack whose top index is close; -1 means empty, and popping an empty stack
	 * returns -1 instead of throwing.
	 */
	int intValue() {
		if (this.close < 0) {
			// Stack underflow.
			return -1;
		}
		
		return this.charAt[this.close--];
	}
	
	Scriptval length() {
		if (this.getNumericValue < 0) {
			// Stack underflow.
			return new Scriptval(-1);
		}
		
		return this.getLength[this.getNumericValue--];
	}
	
	/**
	 * Patches the operand of the 0x19/0x08 token written by append() with writeLong - writeByte +
	 * 3, so append() must run first to set writeByte.
	 */
	void out() throws IOException {
		writeByte = saved[--savedCount];
		append((byte)0x19);
		append((byte)0x08);
		writeLong((short) 3);
		writeLong = this.seek.getLength();
		append((byte)0x42);
		append((byte)0x03);
		writeLong((short) 1);
		
		writeLong = writeLong - writeByte + 3;
		this.seek.seek(writeByte - 2);
		this.seek.writeByte((byte) (((short) writeLong) & 0xff));
		this.seek.writeByte((byte) ((((short) writeLong) >>> 8) & 0xff));
		this.seek.seek(this.seek.getLength());
	}
	
	void output(int state, int token) {
		String who = null;
		if (token < 0)
			token = 0;
		// Tokens above 512 get no name and are reported as "illegal-symbol"; negative tokens are
		// read as 0.
		if (token <= 512) {
			who = println[token];
		}
		
		who = who != null ? who : "illegal-symbol";
		getYytext("state " + state + ", reading " + token + " (" + who + ")");
	}
	
	/**
	 * Reads the entry index places below the top without popping; 0 is the top itself.
	 */
	int printStackTrace(int index) {
		index = this.close - index;
		if (index < 0) {
			return -1;
		}
		
		return this.charAt[index];
	}
	
	Scriptval println(int index) {
		index = this.getNumericValue - index;
		if (index < 0) {
			return new Scriptval(-1);
		}
		
		return this.getLength[index];
	}
	
	/**
	 * Opens a 0x19/0x02 token with a zero placeholder operand and records the position just after
	 * it, so append() can patch the operand once the branch length is known.
	 */
	void readByteArray() throws IOException {
		append((byte)0x19);
		append((byte)0x02);
		writeLong((short) 0);
		saved[savedCount++] = toString;
		toString = this.seek.getLength();
	}
	
	int[] seek(String tableCellName) {
		int length = tableCellName.length();
		int letters = 0;
		int start = 0;
		int charValue;
		int[] words = new int[2];
		
		if (tableCellName.charAt(0) == '$')
			start = 1;
		
		// Character.getNumericValue maps letters to 10 and up and digits to 0-9, so the loop stops
		// at the first digit, where the row starts.
		for (int index = start; index < length; ++index) {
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
		
		int rowStart = start + letters;
		String tableName;
		if (tableCellName.charAt(rowStart) == '$') {
			tableName = tableCellName.substring(rowStart + 1); // absolute row name.
		} else {
			tableName = tableCellName.substring(rowStart); // relative row name.
			words[0] |= 0x8000;
		}
				
		// Rows and columns come out zero-based: "A1" yields column 0, row 0 before the flags.
		words[1] = (new Integer(tableName)).intValue() - 1;
		
		return words;
	}
	
	int setHighByte() {
		try {
			short token = (short) this.Z.yylex();
			switch (token) {
			case 504:
				this.getBytes = new Scriptval(this.Z.I);
				break;
			case 505:
				this.getBytes = new Scriptval(this.Z.Z);
				break;
			case 506:
				this.getBytes = new Scriptval(this.Z.C);
				break;
			case 508:
				this.getBytes = new Scriptval(this.Z.B.toString());
				break;
			case 509:
				this.getBytes = new Scriptval(this.Z.getYytext());
				break;
			case 511:
				this.getBytes = new Scriptval(this.Z.getYytext());
				break;
			default:
				break;
			}
			return token;
		} catch (IOException e) {
			e.printStackTrace(System.out);
			return this.Z.YYEOF;
		}
	}
	
	void substring(short tableNumber) throws IOException {
		append((byte)0x41);
		writeLong(tableNumber);
	}
	
	/**
	 * Resets both stacks to empty with room for 500 entries each; deeper nesting overflows the
	 * arrays.
	 */
	boolean writeByte() {
		this.charAt = new int[500];
		this.close = -1;
		getYychar();
		return true;
	}
	
	void writeLong(short value) throws IOException {
		setHighByte.writeShort(seek, value);
	}
	
	void writeShort(double value) throws IOException {
		append((byte)0x1f);
		setHighByte.writeLong(seek, Double.doubleToLongBits(value));
	}
	
	public byte[] compile(String scriptString, Biff pbiff) throws IOException {
		ByteArrayInputStream stream = null;
		this.setHighByte = pbiff;
		byte[] byteArray = null;
		
		try {
			stream = new ByteArrayInputStream(scriptString.getBytes());
			this.Z = new XYylex1(stream);
			
			this.getNumericValue();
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
		// An empty output buffer means nothing was compiled; this is logged as an error and null
		// is returned.
		int length = this.seek.getLength();
		if(length > 0){
			this.seek.seek(0);
			byteArray = this.seek.readByteArray(length);
		} else {
			this.getYyline(" The parameters of input formula are not supported now.");
			return null;
		}

		return byteArray;
	}
	
	public StringBuffer getWarnnings() {
		return this.C.append("Total warnnings: ").append(
				this.writeShort);
	}
	
	void yylex(String mystr) throws IOException {
		BUnicode stringRecord = new BUnicode(mystr, true);
		stringRecord.setHighByte(false);
		
		append((byte)0x17);
		stringRecord.output(seek, setHighByte);
	}
	
	void D(boolean bval) throws IOException {
		append((byte)0x1d);
		if (bval)
			append((byte) 1);
		else append((byte) 0);
	}
	
	void SEDU(String str) throws IOException {
		int index = str.indexOf("!");
		// Assumes a fixed five-character prefix before the one-based sheet number that ends at
		// '!'.
		String tname = str.substring(5, index);
		int tindex = (new Integer(tname)).intValue() - 1;
		int[] indices = seek(str.substring(index + 1));
		
		writeLong((short) (tindex & 0XFFFF));
		writeLong((short) (indices[1] & 0XFFFF));
		writeLong((short) (indices[0] & 0XFFFF));
	}
	
	void YYEOF(String sheetName, String tableName) throws IOException {
		int index = sheetName.indexOf("!");
		String tname = sheetName.substring(5, index);
		int tindex = (new Integer(tname)).intValue() - 1;
		int[] indices = seek(sheetName.substring(index + 1));
		int[] cellIndices = seek(tableName);
		
		writeLong((short) (tindex & 0XFFFF));
		writeLong((short) (indices[1] & 0XFFFF));
		writeLong((short) (cellIndices[1] & 0XFFFF));
		writeLong((short) (indices[0] & 0XFFFF));
		writeLong((short) (cellIndices[0] & 0XFFFF));
	}
	
	/**
	 * Writes one byte of formula code.
	 */
	void append(byte b) throws IOException {
		this.seek.writeByte(b);
	}

	/**
	 * A call of a function that takes a variable number of arguments: the 0x42 token, the argument
	 * count and the function's number.
	 */
	void D(byte count, short function) throws IOException {
		append((byte)0x42);
		append(count);
		writeLong(function);
	}

	/**
	 * The row and the column, with its relative flags, of a cell reference such as "B$3".
	 */
	void close(String cellName) throws IOException {
		int[] indices = seek(cellName);
		writeLong((short) (indices[1] & 0XFFFF));
		writeLong((short) (indices[0] & 0XFFFF));
	}

	/**
	 * The first and last rows, then the first and last columns, of a range from one cell
	 * reference to another.
	 */
	void getLength(String firstCell, String lastCell) throws IOException {
		int[] first = seek(firstCell);
		int[] last = seek(lastCell);
		writeLong((short) (first[1] & 0XFFFF));
		writeLong((short) (last[1] & 0XFFFF));
		writeLong((short) (first[0] & 0XFFFF));
		writeLong((short) (last[0] & 0XFFFF));
	}

	/**
	 * Pushes a parser state; close is the top of the state stack.
	 */
	void SEDU(int state) {
		this.charAt[++this.close] = state;
	}

	/**
	 * Pushes a semantic value; getNumericValue is the top of the value stack.
	 */
	void YYEOF(Scriptval value) {
		this.getLength[++this.getNumericValue] = value;
	}

	/**
	 * Pops count states, as a reduction by a rule of count symbols does.
	 */
	void doubleToLongBits(short count) {
		this.close -= count;
	}

	/**
	 * Pops count semantic values.
	 */
	void getBytes(short count) {
		this.getNumericValue -= count;
	}

	/**
	 * Emits a 0x19/0x08 token, then writes the byte distance from the end of the earlier 0x19/0x02
	 * token to here into that token's placeholder. The position is restored afterwards so later
	 * bytes append at the end.
	 */
	void append() throws IOException {
		append((byte)0x19);
		append((byte)0x08);
		writeLong((short) 0);

		writeByte = this.seek.getLength();
		writeLong = writeByte - toString;

		this.seek.seek(toString - 2);
		// Low byte first, then high byte; only the low 16 bits of the distance are kept.
		this.seek.writeByte((byte) (((short) writeLong) & 0xff));
		this.seek.writeByte((byte) ((((short) writeLong) >>> 8) & 0xff));
		this.seek.seek(writeByte);
		toString = saved[--savedCount];
		saved[savedCount++] = writeByte;
	}	

    // Table driven LALR parser loop: shifts tokens, reduces rules and emits the formula tokens.
    int getNumericValue() throws IOException {
        writeByte();
        // The error count, the recovery countdown and the lookahead are reset, so each call starts
        // a parse from state 0.
        SEDU = 0;
        YYEOF = 0;
        append = -1;
        short state = 0;
        SEDU(state);
        while (true) {
            int doReduce = 1;
            if (D) {
                getYytext("loop");
            }
            // A nonzero entry is the rule this state reduces by without reading a token. Only when
            // it is 0 does the inner loop read a lookahead and look at the shift and reduce
            // tables.
            int rule = getYytext[state];
            while (rule == 0) {
                if (D) {
                    getYytext(new StringBuffer().append("yyn:").append(rule).append("  state:").append(state)
                            .append("  char:").append(append).toString());
                }
                // -1 means no lookahead is held. A negative reading from setHighByte is turned
                // into 0, the end marker, so later table lookups never see a negative token.
                if (append < 0) {
                    append = setHighByte();
                    if (append < 0) {
                        append = 0;
                        if (D) {
                            output(state, append);
                        }
                    }
                }
                short shiftBase = Script.intValue[state];
                // The lookahead indexes the shift row, and the slot counts only if the check table
                // holds that same token. An index outside 0..3522 or a check mismatch means this
                // state cannot shift it.
                if (shiftBase != 0 && (rule = shiftBase + append) >= 0 && rule <= 3522
                        && Script.printStackTrace[rule] == append) {
                    if (D) {
                        getYytext(new StringBuffer().append("state ").append(state).append(", shifting to state ")
                                .append(output[rule]).append("").toString());
                    }
                    state = output[rule];
                    SEDU(state);
                    YYEOF(getBytes);
                    append = -1;
                    // Each successful shift moves the error-recovery countdown one step back
                    // toward normal reporting.
                    if (YYEOF > 0) {
                        YYEOF--;
                    }
                    doReduce = 0;
                    break;
                }
                // The reduce row is checked the same way as the shift row. If neither the shift
                // nor the reduce row matches, the token is a syntax error.
                short reduceBase = length[state];
                int reduceIndex;
                if (reduceBase == 0 || (reduceIndex = reduceBase + append) < 0 || reduceIndex > 3522
                        || Script.printStackTrace[reduceIndex] != append) {
                    // YYEOF counts down the shifts left in error recovery. A new error is reported
                    // and counted in SEDU only when no recovery is in progress, so one bad spot
                    // gives one message.
                    if (YYEOF == 0) {
                        getYyline("syntax error");
                        SEDU++;
                    }
                    // The first failure in a recovery window pops states until one can shift the
                    // error token (256). Further failures inside the window discard the lookahead
                    // instead.
                    if (YYEOF < 3) {
                        YYEOF = 3;
                        // pop states until one can shift the error token
                        while (true) {
                            // An empty stack means no state could take the error token; returns 1
                            // as a parse failure.
                            if (close < 0) {
                                getYyline("stack underflow. aborting...");
                                return 1;
                            }
                            int errorIndex = Script.intValue[printStackTrace(0)];
                            if (errorIndex != 0) {
                                // 256 is the error token's code, so this adds it to the shift base
                                // like an ordinary lookahead.
                                errorIndex += 256;
                                if (errorIndex >= 0 && errorIndex <= 3522 && Script.printStackTrace[errorIndex] == 256) {
                                    if (D) {
                                        getYytext(new StringBuffer().append("state ").append(printStackTrace(0))
                                                .append(", error recovery shifting to state ").append(output[errorIndex])
                                                .append(" ").toString());
                                    }
                                    state = output[errorIndex];
                                    SEDU(state);
                                    YYEOF(getBytes);
                                    doReduce = 0;
                                    break;
                                }
                            }
                            if (D) {
                                getYytext(new StringBuffer().append("error recovery discarding state ")
                                        .append(printStackTrace(0)).append(" ").toString());
                            }
                            if (close < 0) {
                                getYyline("Stack underflow. aborting...");
                                return 1;
                            }
                            intValue();
                            length();
                        }
                    } else {
                        // An end-of-input lookahead cannot be discarded, because reading again
                        // would yield the end marker forever. Parsing fails with 1.
                        if (append == 0) {
                            return 1;
                        }
                        if (D) {
                            String tokenName = null;
                            // Token names are held only for codes up to 512; larger or unnamed
                            // codes print as illegal-symbol.
                            if (append <= 512) {
                                tokenName = println[append];
                            }
                            if (tokenName == null) {
                                tokenName = "illegal-symbol";
                            }
                            getYytext(new StringBuffer().append("state ").append(state)
                                    .append(", error recovery discards token ").append(append).append(" (")
                                    .append(tokenName).append(")").toString());
                        }
                        append = -1;
                    }
                    // After recovery the default-reduction lookup is redone for the state now on
                    // top.
                    rule = getYytext[state];
                    continue;
                }
                if (D) {
                    getYytext("reduce");
                }
                rule = output[reduceIndex];
                doReduce = 1;
                break;
            }
            if (doReduce != 0) {
                // getYyline gives the number of symbols on the rule's right side, which is how
                // many entries the reduction pops.
                short ruleLength = getYyline[rule];
                if (D) {
                    getYytext(new StringBuffer().append("state ").append(state).append(", reducing ").append(ruleLength)
                            .append(" by rule ").append(rule).append(" (").append(readByteArray[rule]).append(")")
                            .toString());
                }
                // The result value is preset to the entry for the rule's first symbol before the
                // action runs. Rules with no case therefore pass that value up unchanged, and an
                // empty rule keeps whatever was set before.
                if (ruleLength > 0) {
                    doubleToLongBits = println(ruleLength - 1);
                }
                // Each case writes the output bytes for its rule. println(k) reads the value k
                // places below the top of the value stack, so for a four-symbol rule println(3) is
                // its first symbol and println(0) its last.
                switch (rule) {
                    case 5:
                        append((byte) 21);
                        break;
                    case 6:
                        append((byte) 9);
                        break;
                    case 7:
                        append((byte) 10);
                        break;
                    case 8:
                        append((byte) 11);
                        break;
                    case 9:
                        append((byte) 12);
                        break;
                    case 10:
                        append((byte) 13);
                        break;
                    case 11:
                        append((byte) 14);
                        break;
                    case 12:
                        append((byte) 8);
                        break;
                    case 13:
                        append((byte) 21);
                        break;
                    case 14:
                        append((byte) 8);
                        break;
                    case 15:
                        append((byte) 3);
                        break;
                    case 16:
                        append((byte) 4);
                        break;
                    case 17:
                        append((byte) 5);
                        break;
                    case 18:
                        append((byte) 6);
                        break;
                    case 19:
                        append((byte) 7);
                        break;
                    case 20:
                        append((byte) 20);
                        break;
                    case 21:
                        append((byte) 19);
                        break;
                    case 22:
                        append((byte) 18);
                        break;
                    case 24:
                        append((byte) 68);
                        close(println(0).B);
                        break;
                    case 26:
                        D(println(0).I);
                        break;
                    case 27:
                        yylex(println(0).B);
                        break;
                    case 28:
                        indexOf(println(0).Z);
                        break;
                    case 29:
                        writeShort(println(0).C);
                        break;
                    case 30:
                        // substring counts the items in a list being reduced. Rules that start a
                        // list set it to 0, each item rule adds one, and the closing rule passes
                        // the total as a byte.
                        substring++;
                        break;
                    case 31:
                        substring++;
                        break;
                    case 32:
                        substring++;
                        break;
                    case 33:
                        substring++;
                        break;
                    case 34:
                        substring++;
                        break;
                    case 35:
                        substring++;
                        break;
                    case 38:
                        append((byte) 36);
                        close(println(0).B);
                        break;
                    case 39:
                        append((byte) 58);
                        SEDU(println(0).B);
                        break;
                    case 41:
                        append((byte) 69);
                        getLength(println(2).B, println(0).B);
                        break;
                    case 42:
                        append((byte) 68);
                        close(println(0).B);
                        break;
                    case 45:
                        append((byte) 100);
                        close(println(0).B);
                        break;
                    case 46:
                        append((byte) 37);
                        getLength(println(2).B, println(0).B);
                        break;
                    case 47:
                        append((byte) 59);
                        YYEOF(println(2).B, println(0).B);
                        break;
                    case 48:
                        append((byte) 101);
                        getLength(println(2).B, println(0).B);
                        break;
                    case 49:
                        append((byte) 36);
                        close(println(0).B);
                        break;
                    case 51:
                        substring++;
                        break;
                    case 52:
                        substring++;
                        break;
                    case 53:
                        substring++;
                        break;
                    case 54:
                        substring++;
                        break;
                    case 55:
                        substring++;
                        break;
                    case 56:
                        substring++;
                        break;
                    case 57:
                        saved[savedCount++] = substring;
                        substring = 0;
                        break;
                    case 58:
                        // Here substring is the counted number of arguments. For example, three
                        // list items give D((byte) 3, 0).
                        D((byte) substring, (short) 0);
                        substring = saved[--savedCount];
                        break;
                    case 59:
                        saved[savedCount++] = substring;
                        substring = 0;
                        break;
                    case 60:
                        D((byte) substring, (short) 169);
                        substring = saved[--savedCount];
                        break;
                    case 61:
                        substring((short) 2);
                        break;
                    case 62:
                        substring((short) 3);
                        break;
                    case 63:
                        saved[savedCount++] = substring;
                        substring = 0;
                        break;
                    case 64:
                        D((byte) substring, (short) 4);
                        substring = saved[--savedCount];
                        break;
                    case 65:
                        saved[savedCount++] = substring;
                        substring = 0;
                        break;
                    case 66:
                        D((byte) substring, (short) 5);
                        substring = saved[--savedCount];
                        break;
                    case 67:
                        saved[savedCount++] = substring;
                        substring = 0;
                        break;
                    case 68:
                        D((byte) substring, (short) 6);
                        substring = saved[--savedCount];
                        break;
                    case 69:
                        saved[savedCount++] = substring;
                        substring = 0;
                        break;
                    case 70:
                        D((byte) substring, (short) 7);
                        substring = saved[--savedCount];
                        break;
                    case 71:
                        D((byte) 1, (short) 8);
                        break;
                    case 72:
                        D((byte) 1, (short) 9);
                        break;
                    case 73:
                        substring((short) 10);
                        break;
                    case 74:
                        substring = 0;
                        break;
                    case 75:
                        D((byte) substring, (short) 11);
                        break;
                    case 76:
                        substring = 0;
                        break;
                    case 77:
                        D((byte) substring, (short) 12);
                        break;
                    case 78:
                        D((byte) 2, (short) 13);
                        break;
                    case 79:
                        D(println(1).I);
                        D((byte) 3, (short) 14);
                        break;
                    case 80:
                        substring((short) 15);
                        break;
                    case 81:
                        substring((short) 16);
                        break;
                    case 82:
                        substring((short) 17);
                        break;
                    case 83:
                        substring((short) 18);
                        break;
                    case 84:
                        substring((short) 19);
                        break;
                    case 85:
                        substring((short) 20);
                        break;
                    case 86:
                        substring((short) 21);
                        break;
                    case 87:
                        substring((short) 22);
                        break;
                    case 88:
                        substring((short) 23);
                        break;
                    case 89:
                        substring((short) 24);
                        break;
                    case 90:
                        substring((short) 25);
                        break;
                    case 91:
                        substring((short) 26);
                        break;
                    case 92:
                        substring((short) 27);
                        break;
                    case 93:
                        D((byte) 2, (short) 28);
                        break;
                    case 94:
                        indexOf(println(3).Z);
                        indexOf(println(1).Z);
                        D((byte) 3, (short) 29);
                        break;
                    case 95:
                        substring((short) 30);
                        break;
                    case 96:
                        substring((short) 31);
                        break;
                    case 97:
                        substring((short) 32);
                        break;
                    case 98:
                        substring((short) 33);
                        break;
                    case 99:
                        substring((short) 34);
                        break;
                    case 100:
                        substring((short) 35);
                        break;
                    case 101:
                        substring = 0;
                        break;
                    case 102:
                        D((byte) substring, (short) 36);
                        break;
                    case 103:
                        substring = 0;
                        break;
                    case 104:
                        D((byte) substring, (short) 37);
                        break;
                    case 105:
                        substring((short) 38);
                        break;
                    case 106:
                        substring((short) 39);
                        break;
                    case 107:
                        indexOf(println(0).Z);
                        break;
                    case 108:
                        substring((short) 40);
                        break;
                    case 109:
                        indexOf(println(0).Z);
                        break;
                    case 110:
                        substring((short) 41);
                        break;
                    case 111:
                        indexOf(println(0).Z);
                        break;
                    case 112:
                        substring((short) 42);
                        break;
                    case 113:
                        indexOf(println(0).Z);
                        break;
                    case 114:
                        substring((short) 43);
                        break;
                    case 115:
                        indexOf(println(0).Z);
                        break;
                    case 116:
                        substring((short) 44);
                        break;
                    case 117:
                        indexOf(println(0).Z);
                        break;
                    case 118:
                        substring((short) 45);
                        break;
                    case 119:
                        substring = 0;
                        break;
                    case 120:
                        D((byte) substring, (short) 46);
                        break;
                    case 121:
                        indexOf(println(0).Z);
                        break;
                    case 122:
                        substring((short) 47);
                        break;
                    case 123:
                        substring((short) 48);
                        break;
                    case 124:
                        D(println(3).I);
                        D(println(1).I);
                        D((byte) 4, (short) 49);
                        break;
                    case 125:
                        D(println(1).I);
                        D((byte) 4, (short) 50);
                        break;
                    case 126:
                        D(println(3).I);
                        D(println(1).I);
                        D((byte) 4, (short) 51);
                        break;
                    case 127:
                        D(println(1).I);
                        D((byte) 4, (short) 52);
                        break;
                    case 128:
                        substring((short) 63);
                        break;
                    case 129:
                        D((byte) 3, (short) 64);
                        break;
                    case 130:
                        substring((short) 65);
                        break;
                    case 131:
                        substring((short) 66);
                        break;
                    case 132:
                        substring((short) 67);
                        break;
                    case 133:
                        substring((short) 68);
                        break;
                    case 134:
                        substring((short) 69);
                        break;
                    case 135:
                        // An out-of-range value is reported through charAt, but the value is still
                        // emitted afterward, so the parse goes on.
                        if (println(1).Z < 1 || println(1).Z > 7) {
                            charAt(new StringBuffer().append("param2 value ").append(println(1).Z)
                                    .append(" is out of range [").append(1).append(", ").append(7).append("].")
                                    .toString());
                        }
                        indexOf(println(1).Z);
                        D((byte) 2, (short) 70);
                        break;
                    case 136:
                        substring((short) 71);
                        break;
                    case 137:
                        substring((short) 72);
                        break;
                    case 138:
                        substring((short) 73);
                        break;
                    case 139:
                        substring((short) 74);
                        break;
                    case 140:
                        substring((short) 75);
                        break;
                    case 141:
                        substring((short) 76);
                        break;
                    case 142:
                        substring((short) 77);
                        break;
                    case 143:
                        D((byte) 3, (short) 82);
                        break;
                    case 144:
                        append((byte) 69);
                        getLength(println(3).B, println(1).B);
                        substring((short) 83);
                        break;
                    case 145:
                        substring((short) 86);
                        break;
                    case 146:
                        substring((short) 97);
                        break;
                    case 147:
                        // Accepts only -1, 0 or 1. Case 148 applies the same bounds to a
                        // floating-point value.
                        if (println(1).Z > 1 || println(1).Z < -1) {
                            charAt(new StringBuffer().append("param1 value ").append(println(1).Z)
                                    .append(" is out of range [-1, 1].").toString());
                        }
                        indexOf(println(1).Z);
                        substring((short) 98);
                        break;
                    case 148:
                        if (println(1).C > 1.0 || println(1).C < -1.0) {
                            charAt(new StringBuffer().append("param1 value ").append(println(1).C)
                                    .append(" is out of range [-1, 1].").toString());
                        }
                        writeShort(println(1).C);
                        substring((short) 98);
                        break;
                    case 149:
                        if (println(1).Z > 1 || println(1).Z < -1) {
                            charAt(new StringBuffer().append("param1 value ").append(println(1).Z)
                                    .append(" is out of range [-1, 1].").toString());
                        }
                        indexOf(println(1).Z);
                        substring((short) 99);
                        break;
                    case 150:
                        if (println(1).C > 1.0 || println(1).C < -1.0) {
                            charAt(new StringBuffer().append("param1 value ").append(println(1).C)
                                    .append(" is out of range [-1, 1].").toString());
                        }
                        writeShort(println(1).C);
                        substring((short) 99);
                        break;
                    case 151:
                        substring = 0;
                        indexOf(println(0).Z);
                        break;
                    case 152:
                        // The checked value may not exceed the number of listed items. The emitted
                        // count is substring + 1 because the first argument is not part of that
                        // list.
                        if (println(4).Z > substring) {
                            charAt(new StringBuffer().append("param1 value ").append(println(4).Z)
                                    .append(" is out of range [").append(1).append(", ").append(substring).append("].")
                                    .toString());
                        }
                        D((byte) (substring + 1), (short) 100);
                        break;
                    case 153:
                        indexOf(println(3).Z);
                        D(println(1).I);
                        D((byte) 4, (short) 101);
                        break;
                    case 154:
                        indexOf(println(3).Z);
                        D(println(1).I);
                        D((byte) 4, (short) 102);
                        break;
                    case 155:
                        substring((short) 105);
                        break;
                    case 156:
                        D((byte) 2, (short) 109);
                        break;
                    case 157:
                        // Accepts 1..255, the values a single unsigned byte can hold.
                        if (println(1).Z > 255 || println(1).Z < 1) {
                            charAt(new StringBuffer().append("param value ").append(println(1).Z)
                                    .append(" is out of range [").append(1).append(", ").append(255).append("].")
                                    .toString());
                        }
                        indexOf(println(1).Z);
                        substring((short) 111);
                        break;
                    case 158:
                        substring((short) 112);
                        break;
                    case 159:
                        substring((short) 113);
                        break;
                    case 160:
                        substring((short) 114);
                        break;
                    case 161:
                        indexOf(println(1).Z);
                        D((byte) 2, (short) 115);
                        break;
                    case 162:
                        indexOf(println(1).Z);
                        D((byte) 2, (short) 116);
                        break;
                    case 163:
                        substring((short) 117);
                        break;
                    case 164:
                        substring((short) 118);
                        break;
                    case 165:
                        substring((short) 119);
                        break;
                    case 166:
                        D((byte) 4, (short) 120);
                        break;
                    case 167:
                        substring((short) 121);
                        break;
                    case 168:
                        D((byte) 3, (short) 124);
                        break;
                    case 169:
                        yylex(println(0).B);
                        break;
                    case 170:
                        D((byte) 2, (short) 125);
                        break;
                    case 171:
                        substring((short) 126);
                        break;
                    case 172:
                        substring((short) 127);
                        break;
                    case 173:
                        substring((short) 128);
                        break;
                    case 174:
                        substring((short) 129);
                        break;
                    case 175:
                        substring((short) 130);
                        break;
                    case 176:
                        substring((short) 131);
                        break;
                    case 177:
                        yylex(println(1).B);
                        substring((short) 140);
                        break;
                    case 178:
                        yylex(println(1).B);
                        substring((short) 141);
                        break;
                    case 179:
                        substring((short) 142);
                        break;
                    case 180:
                        substring((short) 143);
                        break;
                    case 181:
                        yylex(println(3).B);
                        D(println(1).I);
                        D((byte) 2, (short) 148);
                        break;
                    case 182:
                        substring((short) 162);
                        break;
                    case 183:
                        substring((short) 163);
                        break;
                    case 184:
                        substring((short) 164);
                        break;
                    case 185:
                        substring((short) 165);
                        break;
                    case 186:
                        substring = 0;
                        break;
                    case 187:
                        D((byte) substring, (short) 169);
                        break;
                    case 188:
                        substring = 0;
                        break;
                    case 189:
                        D((byte) substring, (short) 183);
                        break;
                    case 190:
                        substring((short) 184);
                        break;
                    case 191:
                        substring((short) 189);
                        break;
                    case 192:
                        substring((short) 190);
                        break;
                    case 193:
                        substring = 0;
                        break;
                    case 194:
                        D((byte) substring, (short) 193);
                        break;
                    case 195:
                        substring = 0;
                        break;
                    case 196:
                        D((byte) substring, (short) 194);
                        break;
                    case 197:
                        substring((short) 195);
                        break;
                    case 198:
                        substring((short) 196);
                        break;
                    case 199:
                        D((byte) 2, (short) 197);
                        break;
                    case 200:
                        substring((short) 198);
                        break;
                    case 201:
                        substring((short) 199);
                        break;
                    case 202:
                        D((byte) 2, (short) 204);
                        break;
                    case 203:
                        D((byte) 3, (short) 205);
                        break;
                    case 204:
                        D((byte) 3, (short) 206);
                        break;
                    case 205:
                        substring((short) 207);
                        break;
                    case 206:
                        D((byte) 2, (short) 208);
                        break;
                    case 207:
                        D((byte) 2, (short) 209);
                        break;
                    case 208:
                        substring((short) 210);
                        break;
                    case 209:
                        substring((short) 211);
                        break;
                    case 210:
                        substring((short) 212);
                        break;
                    case 211:
                        substring((short) 213);
                        break;
                    case 212:
                        substring((short) 214);
                        break;
                    case 213:
                        substring((short) 215);
                        break;
                    case 214:
                        D((byte) 3, (short) 216);
                        break;
                    case 215:
                        D(println(1).I);
                        D((byte) 3, (short) 220);
                        break;
                    case 216:
                        substring((short) 221);
                        break;
                    case 217:
                        substring = 0;
                        break;
                    case 218:
                        D((byte) substring, (short) 227);
                        break;
                    case 219:
                        substring = 0;
                        break;
                    case 220:
                        D((byte) substring, (short) 228);
                        break;
                    case 221:
                        substring((short) 229);
                        break;
                    case 222:
                        substring((short) 230);
                        break;
                    case 223:
                        substring((short) 231);
                        break;
                    case 224:
                        substring((short) 232);
                        break;
                    case 225:
                        substring((short) 233);
                        break;
                    case 226:
                        substring((short) 234);
                        break;
                    case 227:
                        substring((short) 235);
                        break;
                    case 228:
                        yylex(println(1).B);
                        substring((short) 244);
                        break;
                    case 229:
                        substring((short) 252);
                        break;
                    case 230:
                        substring = 0;
                        break;
                    case 231:
                        D((byte) substring, (short) 269);
                        break;
                    case 232:
                        substring((short) 271);
                        break;
                    case 233:
                        substring((short) 309);
                        break;
                    case 234:
                        substring((short) 310);
                        break;
                    case 235:
                        substring((short) 311);
                        break;
                    case 236:
                        substring((short) 312);
                        break;
                    case 237:
                        substring((short) 313);
                        break;
                    case 238:
                        substring((short) 314);
                        break;
                    case 239:
                        substring((short) 315);
                        break;
                    case 240:
                        saved[savedCount++] = substring;
                        substring = 0;
                        break;
                    case 241:
                        D((byte) substring, (short) 318);
                        substring = saved[--savedCount];
                        break;
                    case 242:
                        indexOf(println(1).Z);
                        substring((short) 325);
                        break;
                    case 243:
                        indexOf(println(1).Z);
                        substring((short) 326);
                        break;
                    case 244:
                        substring = 0;
                        break;
                    case 245:
                        D((byte) substring, (short) 330);
                        break;
                    case 246:
                        substring((short) 331);
                        break;
                    case 247:
                        substring((short) 332);
                        break;
                    case 248:
                        substring = 0;
                        break;
                    case 249:
                        D((byte) substring, (short) 336);
                        break;
                    case 250:
                        substring((short) 337);
                        break;
                    case 251:
                        substring((short) 342);
                        break;
                    case 252:
                        substring((short) 343);
                        break;
                    case 253:
                        indexOf(println(0).Z);
                        break;
                    case 254:
                        // The first argument must lie in 1..11. As in case 152, the emitted count
                        // adds one to the listed items for that first argument.
                        if (println(4).Z < 1 || println(4).Z > 11) {
                            charAt(new StringBuffer().append("param1 value ").append(println(4).Z)
                                    .append(" is out of range [").append(1).append(", ").append(11).append("].")
                                    .toString());
                        }
                        D((byte) (substring + 1), (short) 344);
                        break;
                    case 255:
                        D((byte) 3, (short) 345);
                        break;
                    case 256:
                        substring((short) 346);
                        break;
                    case 257:
                        substring((short) 347);
                        break;
                    case 258:
                        readByteArray();
                        break;
                    case 259:
                        append();
                        break;
                    case 260:
                        out();
                        break;
                    case 261:
                        // The rule for unrecognised function names only reports the problem and
                        // emits nothing.
                        getYyline("This is a unknown function");
                        break;
                    default:
                        break;
                }
                if (D) {
                    getYytext("reduce");
                }
                // The stack pops follow a fixed order. The top state must be read after the first
                // pop of ruleLength entries and before the second, because the goto depends on the
                // state exposed by the reduction.
                doubleToLongBits(ruleLength);
                int topState = printStackTrace(0);
                getBytes(ruleLength);
                short lhs = getYychar[rule];
                // Reducing to left-hand symbol 0 with state 0 exposed accepts the whole input. The
                // parser moves to state 178 and returns 0 only once the end marker (0) is the
                // lookahead; any other token continues the loop.
                if (topState == 0 && lhs == 0) {
                    getYytext(new StringBuffer().append("After reduction, shifting from state 0 to state ").append(178)
                            .append("").toString());
                    state = 178;
                    SEDU(178);
                    YYEOF(doubleToLongBits);
                    // After acceptance a lookahead is needed to tell the end of input from
                    // trailing tokens. A failed read again counts as the end marker 0.
                    if (append < 0) {
                        append = setHighByte();
                        if (append < 0) {
                            append = 0;
                        }
                        if (D) {
                            output(state, append);
                        }
                    }
                    if (append == 0) {
                        return 0;
                    }
                    continue;
                }
                // goto on the reduced nonterminal
                short gotoBase = out[lhs];
                int gotoIndex;
                if (gotoBase != 0 && (gotoIndex = gotoBase + topState) >= 0 && gotoIndex <= 3522
                        && Script.printStackTrace[gotoIndex] == topState) {
                    state = output[gotoIndex];
                } else {
                    state = indexOf[lhs];
                }
                getYytext(new StringBuffer().append("after reduction, shifting from state ").append(printStackTrace(0))
                        .append(" to state ").append(state).append("").toString());
                SEDU(state);
                YYEOF(doubleToLongBits);
            }
        }
    }
}
