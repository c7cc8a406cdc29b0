package jet.formula;

import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * The code generator of the formula parser. While a formula is parsed, each construct asks for
 * its code: an expression gets a symbol whose name is a Java expression of type DbValue, and a
 * statement adds lines to the block the parser collects. When a formula is parsed, finishParse
 * writes it as a method; the declare methods, schedule and CodeEnd then write the rest of a class
 * that extends ExecutableJavaFormula. With no stream only the checks are made.
 * <p>
 * A symbol's attribute says where its value lives: a constant, a database field, a local or a
 * global variable, another formula, a parameter or a system variable; temporaries and
 * expressions carry their Java code in their name. Values are DbValue objects, and the operators
 * are the static methods of JavaFormula.
 */
public class FormulatoJava {

	/** index ranges: a to b, a _to b, a to_ b, a _to_ b, upfrom a, upfrom_ a, upto a, upto_ a */
	public static final int RANGETO = 0;
	public static final int RANGE_TO = 1;
	public static final int RANGETO_ = 2;
	public static final int RANGE_TO_ = 3;
	public static final int RANGEUPFROM = 4;
	public static final int RANGEUPFROM_ = 5;
	public static final int RANGEUPTO = 6;
	public static final int RANGEUPTO_ = 7;

	/** the largest number of temporaries of each type any formula used */
	public int[] maxtmpcnt = new int[32];
	/** the summaries the formulas read, by index */
	public Vector aggdesc = new Vector();

	private String className;
	private PrintStream out;
	private String formulaName = "";
	/**
	 * Method bodies are indented from tab + 1, one level inside the method.
	 */
	private int tab = 1;
	/**
	 * Numbers the first-pass flags of for loops so nested loops get different names; it is never
	 * reset here.
	 */
	private int loopCount = 0;

	/** Java names given out, by the name they stand for */
	private Hashtable methodNames = new Hashtable();
	/**
	 * Field readers by field name; fields lists the readers to declare, each {id, field name,
	 * type}.
	 */
	private Hashtable fieldNames = new Hashtable();
	private Vector fields = new Vector();
	/**
	 * {name, type} of each temporary, each name once, for declareTempVar.
	 */
	private Vector temps = new Vector();
	/**
	 * Upper-cased names of the formulas written so far; describe calls the method of one of these
	 * and reads any other from the record.
	 */
	private Vector emitted = new Vector();
	/**
	 * The global initialisations of every formula, written into one instance initialiser by
	 * CodeEnd.
	 */
	private StringBuffer globalInits = new StringBuffer();

	public FormulatoJava(String className, PrintStream out) {
		this.className = className;
		this.out = out;
	}

	private void print(String s) {
		// With no stream nothing is written, but the checks are made and the names still given
		// out.
		if (out != null)
			out.print(s);
	}

	private void println(String s) {
		if (out != null)
			out.println(s);
	}

	public void setFormulaName(String name) {
		formulaName = name;
	}

	/** Goes back to the formula whose parse was interrupted by the parse of one it refers to. */
	public void restoreFormulaName(String name) {
		formulaName = name;
	}

	public int getTab() {
		return tab;
	}

	public void setTab(int tab) {
		this.tab = tab;
	}

	public int getLoopCount() {
		return loopCount;
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	/**
	 * A Java identifier made from a name: characters that may not stand in one become '_', and a
	 * name that cannot start one gets a leading '_'.
	 */
	public static String regulateName(String name) {
		// A null or empty name gives "_".
		if (name == null || name.length() == 0)
			return "_";
		StringBuffer sb = new StringBuffer(name.length() + 1);
		// E.g. "1st total" gives "_1st_total".
		if (!Character.isJavaIdentifierStart(name.charAt(0)))
			sb.append('_');
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			sb.append(Character.isJavaIdentifierPart(c) ? c : '_');
		}
		return sb.toString();
	}

	/** the Java name of a name in a table, numbered so that two names never meet */
	private static String uniqueName(Hashtable table, String prefix, String name) {
		String id = (String) table.get(name);
		if (id == null) {
			// The table's size numbers each new name, so names that regulate alike still differ:
			// "a b" then "a_b" give fml0_a_b and fml1_a_b.
			id = prefix + table.size() + "_" + regulateName(name);
			table.put(name, id);
		}
		return id;
	}

	private String methodName(String formula) {
		// Upper-cased, so formula names that differ only in case share one method.
		return uniqueName(methodNames, "fml", formula.toUpperCase());
	}

	private static String javaString(String s) {
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			default:
				if (c < 32 || c > 126)
					sb.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
				else
					sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	// ------------------------------------------------------------------
	// symbols

	/** Names a new temporary: t&lt;type&gt;_&lt;number&gt; of the formula being parsed. */
	public String assignSymName(SymbolInfo symbol) {
		// The name rests on the type, the host and the formula only, so symbols alike in these
		// share one temporary.
		String name = "t" + symbol.getDataType() + "_" + symbol.getHost() + "_" + regulateName(formulaName);
		boolean known = false;
		// Each name is kept once, so declareTempVar declares it once.
		for (int i = 0; i < temps.size() && !known; i++)
			known = ((Object[]) temps.elementAt(i))[0].equals(name);
		if (!known)
			temps.addElement(new Object[] { name, new Integer(symbol.getDataType()) });
		return name;
	}

	/**
	 * The Java expression that reads a symbol that names a value: a field of the record, a local
	 * or global variable, a formula, a parameter or a system variable.
	 */
	public String describe(SymbolInfo sym) {
		String name = sym.getSymName();
		switch (sym.getAttr()) {
		case SymbolInfo.DBFLD: {
			// One reader per field, shared by every formula that reads it.
			String id = (String) fieldNames.get(name);
			if (id == null) {
				id = uniqueName(fieldNames, "fld", name);
				fields.addElement(new Object[] { id, name, new Integer(sym.getDataType()) });
			}
			// The field is converted to the symbol's type on each read.
			return "conv(" + id + ".getDBField(rec, this), " + sym.getDataType() + ")";
		}
		case SymbolInfo.LVAR:
			return "l_" + regulateName(name);
		case SymbolInfo.GVAR:
			return "g_" + regulateName(name);
		case SymbolInfo.FMLFLD:
		case SymbolInfo.CONSTFML:
			// A formula already written is called directly; any other, including one written
			// later, is read from the record by name.
			if (emitted.contains(name.toUpperCase()))
				return methodName(name) + "()";
			return "conv(rec.getCell(" + javaString(name) + "), " + sym.getDataType() + ")";
		case SymbolInfo.PARFLD:
			return "param(" + javaString(name) + ", " + sym.getDataType() + ")";
		case SymbolInfo.SYSGVAR:
			return "__sys__" + name + "()";
		default:
			return name;
		}
	}

	/** the Java expression of type DbValue for a symbol */
	private String ref(SymbolInfo s) {
		switch (s.getAttr()) {
		case SymbolInfo.CONST:
			switch (s.getDataType()) {
			case 1:
				// The L suffix lets values beyond int range compile as long literals.
				return "cint(" + s.getSymName() + (s.getSymName().endsWith("L") ? "" : "L") + ")";
			case 2:
				return "cnum(" + s.getSymName() + ")";
			case 4:
				return "cbool(" + s.getSymName() + ")";
			default:
				// Other constant types are taken to be Java literals already, as stringConstant
				// makes them.
				return "cstr(" + s.getSymName() + ")";
			}
		case SymbolInfo.DBFLD:
		case SymbolInfo.LVAR:
		case SymbolInfo.GVAR:
		case SymbolInfo.FMLFLD:
		case SymbolInfo.PARFLD:
		case SymbolInfo.CONSTFML:
		case SymbolInfo.SYSGVAR:
			return describe(s);
		default:
			return s.getSymName();
		}
	}

	/** the Java variable a symbol can be assigned to */
	private String target(SymbolInfo s) throws Exception {
		switch (s.getAttr()) {
		case SymbolInfo.LVAR:
		case SymbolInfo.GVAR:
			return describe(s);
		case SymbolInfo.TEMP:
			return s.getSymName();
		default:
			// Only variables and temporaries can be assigned; fields, formulas, parameters and
			// constants cannot.
			throw new Exception("'" + s.getSymName() + "' cannot be assigned to.\n");
		}
	}

	private static SymbolInfo expr(int type, String code, boolean isSum) {
		// The code goes in the name and the value stays null, so pushOperand adds nothing for a
		// bare expression.
		return new SymbolInfo(code, null, type, -1, SymbolInfo.OTHERS, -1, isSum);
	}

	private static void need(SymbolInfo s) throws Exception {
		if (s == null)
			throw new Exception("Missing operand.\n");
	}

	private static String typeName(SymbolInfo s) {
		return DataTypeDef.toString(s.getDataType());
	}

	private static boolean isNumeric(int t) {
		return t >= 1 && t <= 3;
	}

	private static boolean isText(int t) {
		return t == 5 || t == 10;
	}

	private static boolean isDateTime(int t) {
		return t >= 6 && t <= 8;
	}

	// ------------------------------------------------------------------
	// constants

	public SymbolInfo intConstant(long v) {
		return new SymbolInfo(String.valueOf(v), String.valueOf(v), 1, -1, SymbolInfo.CONST, -1, true);
	}

	public SymbolInfo floatConstant(double v) {
		return new SymbolInfo(String.valueOf(v), String.valueOf(v), 2, -1, SymbolInfo.CONST, -1, true);
	}

	/** The symbol's value keeps the text itself, its name the Java literal. */
	public SymbolInfo stringConstant(String s) {
		return new SymbolInfo(javaString(s), s, 5, -1, SymbolInfo.CONST, -1, true);
	}

	public SymbolInfo boolConstant(boolean b) {
		return new SymbolInfo(String.valueOf(b), String.valueOf(b), 4, -1, SymbolInfo.CONST, -1, true);
	}

	// ------------------------------------------------------------------
	// operators

	/**
	 * The type of a + b and the other arithmetic operators (op as in JavaFormula.arith): numbers
	 * widen to the wider of the two, so two integers give an integer, and % gives at least a
	 * number; text joins anything with +;
	 * a date, time or datetime moves by a number, and two of them subtract to an integer.
	 */
	private int arithType(SymbolInfo a, int op, SymbolInfo b) throws Exception {
		need(a);
		need(b);
		int x = a.getDataType(), y = b.getDataType();
		// A variance operand takes the other's type.
		if (DataTypeDef.isVariance(x))
			x = y;
		if (DataTypeDef.isVariance(y))
			y = x;
		if (isNumeric(x) && isNumeric(y)) {
			// Integer division (6) always gives an integer.
			if (op == 6)
				return 1;
			// Codes 1 < 2 < 3 order integer, number and currency by width, so max takes the wider:
			// integer + number gives number. % (4) on two integers gives number.
			int t = Math.max(x, y);
			return op == 4 && t == 1 ? 2 : t;
		}
		// With +, one text operand gives a string whatever the other is; text + text gives a
		// string too.
		if (op == 0 && (isText(x) || isText(y)))
			return 5;
		// The date comes first: date + number gives the date's type, number + date fails.
		if (isDateTime(x) && isNumeric(y) && (op == 0 || op == 1))
			return x;
		// Both of the same type: date - date gives an integer, date - datetime fails.
		if (isDateTime(x) && x == y && op == 1)
			return 1;
		// x is still variance here only when both operands were.
		if (DataTypeDef.isVariance(x))
			return 0;
		throw new Exception("The operator cannot be applied to " + typeName(a) + " and " + typeName(b) + ".\n");
	}

	private SymbolInfo arith(SymbolInfo a, int op, SymbolInfo b) throws Exception {
		int type = arithType(a, op, b);
		// The result counts as a sum only when both operands do.
		return expr(type, "arith(" + ref(a) + ", " + op + ", " + ref(b) + ", " + type + ")", a.IsSum() && b.IsSum());
	}

	public SymbolInfo ADD(SymbolInfo a, SymbolInfo b) throws Exception {
		return arith(a, 0, b);
	}

	public SymbolInfo SUBTRACT(SymbolInfo a, SymbolInfo b) throws Exception {
		return arith(a, 1, b);
	}

	public SymbolInfo MULTIPLY(SymbolInfo a, SymbolInfo b) throws Exception {
		return arith(a, 2, b);
	}

	public SymbolInfo DIVIDE(SymbolInfo a, SymbolInfo b) throws Exception {
		return arith(a, 3, b);
	}

	public SymbolInfo PERCENT(SymbolInfo a, SymbolInfo b) throws Exception {
		return arith(a, 4, b);
	}

	public SymbolInfo Exponentiation(SymbolInfo a, SymbolInfo b) throws Exception {
		return arith(a, 5, b);
	}

	public SymbolInfo IntegerDivide(SymbolInfo a, SymbolInfo b) throws Exception {
		return arith(a, 6, b);
	}

	/**
	 * Compares a and b (0 &gt;, 1 &lt;, 2 ==, 3 !=, 4 &gt;=, 5 &lt;=): numbers with numbers, text with
	 * text, dates and times with each other, and booleans for equality.
	 */
	public SymbolInfo compare(SymbolInfo a, int op, SymbolInfo b) throws Exception {
		need(a);
		need(b);
		int x = a.getDataType(), y = b.getDataType();
		// Booleans compare only with == and !=; a variance side allows any comparison.
		boolean ok = DataTypeDef.isVariance(x) || DataTypeDef.isVariance(y) || isNumeric(x) && isNumeric(y)
				|| isText(x) && isText(y) || isDateTime(x) && isDateTime(y) || x == 4 && y == 4 && (op == 2 || op == 3);
		if (!ok)
			throw new Exception("Cannot compare " + typeName(a) + " with " + typeName(b) + ".\n");
		return expr(4, "cmp(" + ref(a) + ", " + op + ", " + ref(b) + ")", a.IsSum() && b.IsSum());
	}

	/** a &amp;&amp; b (0), a || b (1), !a (2, b null) on booleans */
	public SymbolInfo logicalOp(SymbolInfo a, int op, SymbolInfo b) throws Exception {
		need(a);
		// ! (2) takes no b; a b given with it is still checked.
		if (op != 2)
			need(b);
		if (a.getDataType() != 4 && !DataTypeDef.isVariance(a.getDataType()) || b != null && b.getDataType() != 4
				&& !DataTypeDef.isVariance(b.getDataType()))
			throw new Exception("A logical operator needs boolean operands.\n");
		String code = "logic(" + ref(a) + ", " + op + ", " + (b == null ? "null" : ref(b)) + ")";
		return expr(4, code, a.IsSum() && (b == null || b.IsSum()));
	}

	/** -a (op 0) and +a (op 1) on numbers */
	public SymbolInfo unaryOp(SymbolInfo a, int op) throws Exception {
		need(a);
		if (!isNumeric(a.getDataType()) && !DataTypeDef.isVariance(a.getDataType()))
			throw new Exception("A sign needs a number, not " + typeName(a) + ".\n");
		return expr(a.getDataType(), "unary(" + ref(a) + ", " + op + ")", a.IsSum());
	}

	/** a in array or range */
	public SymbolInfo IN(SymbolInfo a, SymbolInfo set) throws Exception {
		need(a);
		need(set);
		int t = set.getDataType();
		if (!DataTypeDef.isArray(t) && !DataTypeDef.isRange(t))
			throw new Exception("in needs an array or a range, not " + typeName(set) + ".\n");
		return expr(4, "in(" + ref(a) + ", " + ref(set) + ")", a.IsSum() && set.IsSum());
	}

	public SymbolInfo parenthesize(SymbolInfo a) {
		// No code is needed: every operator's code is a method call that groups its own operands.
		return a;
	}

	/**
	 * An explicit conversion: between basic types other than binary and image, and between
	 * arrays.
	 */
	public SymbolInfo cast(SymbolInfo a, int type) throws Exception {
		need(a);
		int from = a.getDataType();
		// Binary (9) and image (11) convert only to themselves; arrays convert to any array,
		// ranges only to their own type.
		boolean ok = from == type || DataTypeDef.isVariance(from)
				|| DataTypeDef.isBasic(from) && DataTypeDef.isBasic(type) && from != 9 && from != 11 && type != 9
						&& type != 11
				|| DataTypeDef.isArray(from) && DataTypeDef.isArray(type);
		if (!ok)
			throw new Exception("Cannot convert " + typeName(a) + " to " + DataTypeDef.toString(type) + ".\n");
		SymbolInfo r = expr(type, "conv(" + ref(a) + ", " + type + ")", a.IsSum());
		// Precision and scale pass from the source unchanged.
		r.setPrecise(a.getPrecise());
		r.setScale(a.getScale());
		return r;
	}

	/**
	 * target = source. The source must fit the target's type: the same type, any number into a
	 * number, text into text, a date into a datetime, or a variance value. The result is the
	 * target marked as an assignment, whose value is the statement.
	 */
	public SymbolInfo convert(SymbolInfo target, SymbolInfo source) throws Exception {
		need(target);
		need(source);
		int to = target.getDataType(), from = source.getDataType();
		// Looser than isAssignableFrom: any number fits any number, narrowing included (currency
		// into integer), and so do numeric arrays.
		boolean ok = DataTypeDef.isAssignableFrom(to, from) || DataTypeDef.isVariance(from)
				|| isNumeric(to) && isNumeric(from)
				|| DataTypeDef.isArray(to) && DataTypeDef.isArray(from)
						&& isNumeric(DataTypeDef.elementType(to)) && isNumeric(DataTypeDef.elementType(from));
		if (!ok)
			throw new Exception("Cannot assign " + typeName(source) + " to " + typeName(target) + ".\n");
		// A clone, so the target symbol keeps its state; the clone's value is the Java statement.
		SymbolInfo r = (SymbolInfo) target.clone();
		r.setValue(target(target) + " = conv(" + ref(source) + ", " + to + ");");
		r.setGhost(SymbolInfo.ASSIGN);
		r.setSum(source.IsSum());
		return r;
	}

	/** return s */
	public SymbolInfo RETURN(SymbolInfo s) {
		SymbolInfo r = (SymbolInfo) s.clone();
		r.setValue("return " + ref(s) + ";");
		r.setGhost(SymbolInfo.RETURN);
		return r;
	}

	/**
	 * Adds the statement a symbol stands for to the block: an assignment, a return, or a break or
	 * continue. A symbol that only names a value adds nothing.
	 */
	public void pushOperand(Stack operandStack, SymbolInfo sym, Vector block) {
		if (sym == null || sym.getValue() == null)
			return;
		// Only assignments, returns, break and continue add a line; any other value, such as a
		// condition's test, adds nothing.
		if (sym.getGhost() == SymbolInfo.ASSIGN || sym.getGhost() == SymbolInfo.RETURN)
			block.addElement(sym.getValue());
		else if (sym.getValue().equals("break") || sym.getValue().equals("continue"))
			block.addElement(sym.getValue() + ";");
	}

	// ------------------------------------------------------------------
	// statements

	/** The Java test of a boolean value, to be put in an if, while or for. */
	public SymbolInfo toCondition(SymbolInfo s) throws Exception {
		need(s);
		if (s.getDataType() != 4 && !DataTypeDef.isVariance(s.getDataType()))
			throw new Exception("A condition must be boolean, not " + typeName(s) + ".\n");
		SymbolInfo r = expr(4, "isTrue(" + ref(s) + ")", s.IsSum());
		// The value is the test as well, so readers of the name and of the value get the same
		// text.
		r.setValue(r.getSymName());
		return r;
	}

	public String conditionName(SymbolInfo condition) {
		return condition.getSymName();
	}

	public void beginIfStmt(SymbolInfo condition, Vector block) {
		// Takes a symbol from toCondition, whose name is already the isTrue test; the loops below
		// wrap their condition in isTrue themselves.
		block.addElement("if (" + condition.getSymName() + ") {");
	}

	public void closeThenStmts(Vector block) {
		block.addElement("} else {");
	}

	public void closeElseStmts(Vector block) {
		block.addElement("}");
	}

	/**
	 * Puts result = source, or a null value of the result's type, at a position of the block: how
	 * the branches of an if give the statement's value.
	 */
	public void insertIfElseResult(SymbolInfo result, SymbolInfo source, Vector block, int position) {
		int type = result.getDataType();
		// A missing source gives a null value of the result's type, so a branch without a value
		// leaves the result null rather than holding an earlier value.
		String line = result.getSymName() + " = "
				+ (source == null ? "DataTypeDef.makeData(" + type + ")" : "conv(" + ref(source) + ", " + type + ")") + ";";
		// The position is clamped to 0..size, so one out of range inserts at an end instead of
		// throwing.
		block.insertElementAt(line, Math.max(0, Math.min(position, block.size())));
	}

	public void beginWhileLoopStatement(SymbolInfo condition, Vector block) {
		block.addElement("while (isTrue(" + ref(condition) + ")) {");
	}

	public void endWhileLoopStatement(Stack operandStack, Vector block) {
		block.addElement("}");
	}

	public void beginLoopWhileStatement(Vector block) {
		block.addElement("do {");
	}

	public void endLoopWhileStatement(SymbolInfo condition, Vector block) {
		block.addElement("} while (isTrue(" + ref(condition) + "));");
	}

	/**
	 * Opens for (init; condition; increment): the increment runs at the top of every pass but the
	 * first, so continue reaches it, then the condition's code and its test.
	 */
	public void buildForLoop(Vector conditionBlock, String condition, Vector incrementBlock, Vector block) {
		String first = "first" + loopCount++;
		// The flag is cleared in the for's own update, which Java runs on continue too, so the
		// increment is skipped only on the first pass; e.g. the third loop uses first2.
		block.addElement("for (boolean " + first + " = true; ; " + first + " = false) {");
		block.addElement("if (!" + first + ") {");
		block.addAll(incrementBlock);
		block.addElement("}");
		block.addAll(conditionBlock);
		// With no condition only break ends the loop.
		if (condition != null)
			block.addElement("if (!(" + condition + ")) break;");
	}

	public void closeForStatement(Vector block) {
		block.addElement("}");
	}

	public void checkBreakStatement(int nestDepth) throws Exception {
		if (nestDepth <= 0)
			throw new Exception("break is only allowed in a loop.\n");
	}

	public void checkContinueStatement(int nestDepth) throws Exception {
		if (nestDepth <= 0)
			throw new Exception("continue is only allowed in a loop.\n");
	}

	/** A case value must be a single value. */
	public void checkCaseList(SymbolInfo item) throws Exception {
		need(item);
		if (DataTypeDef.isArray(item.getDataType()) || DataTypeDef.isRange(item.getDataType()))
			throw new Exception("A case value cannot be " + typeName(item) + ".\n");
	}

	/** the open cases, innermost last: the cases so far of the select of each */
	private Stack openCases = new Stack();
	/** the cases so far of the select whose last case closed at a nesting depth, by depth */
	private Hashtable closedAtDepth = new Hashtable();
	private SymbolInfo caseStatement;

	/** A case needs a statement. */
	public void checkCaseStatement(SymbolInfo statement) throws Exception {
		if (statement == null)
			throw new Exception("A case needs a statement.\n");
		caseStatement = statement;
	}

	/**
	 * Opens a case of a select: the first as if, the next ones as else if, default as else. A case
	 * follows one of the same select when a case closed at its depth since that select began;
	 * otherwise, or when the parser starts a select (caseOpen false), it is a first case.
	 */
	public void buildCaseStatement(String kind, SymbolInfo label, Vector block, boolean caseOpen) {
		Integer depth = new Integer(openCases.size());
		// A case continues a select only when a case closed at this depth and the parser says a
		// select is open.
		Vector cases = caseOpen ? (Vector) closedAtDepth.get(depth) : null;
		boolean first = cases == null;
		if (first)
			cases = new Vector();
		openCases.push(cases);
		// A closing record one level deeper belongs to a select nested in the previous case; it is
		// dropped so that select cannot continue into one opened later at that depth.
		closedAtDepth.remove(new Integer(depth.intValue() + 1));
		if (kind.equals("default"))
			block.addElement(first ? "{" : "else {");
		else
			block.addElement((first ? "" : "else ") + "if (isTrue(" + ref(label) + ")) {");
	}

	/**
	 * Closes a case. The value of a select is that of its last case's statement, so each case
	 * that gives a value passes it on to the last case's symbol: the line written here for a case
	 * is rewritten when a later case of the same select closes.
	 */
	public void endCaseStatement(Vector block, boolean caseOpen) {
		// A close with no open case uses a new, empty list.
		Vector cases = openCases.isEmpty() ? new Vector() : (Vector) openCases.pop();
		SymbolInfo value = caseStatement;
		caseStatement = null;
		// Only a temporary that gives a value takes part; a return leaves the method and passes
		// nothing on.
		if (value != null && value.getGhost() != SymbolInfo.RETURN && value.getAttr() == SymbolInfo.TEMP) {
			// A placeholder line, rewritten when a later case of the same select closes; the last
			// case's stays empty.
			block.addElement("");
			cases.addElement(new Object[] { block, new Integer(block.size() - 1), value });
			// Each earlier case's placeholder becomes an assignment to this case's temporary: with
			// three cases, closing the third rewrites the lines of the first two as t = conv(their
			// value, type).
			for (int i = 0; i < cases.size() - 1; i++) {
				Object[] c = (Object[]) cases.elementAt(i);
				String line = value.getSymName() + " = conv(" + ref((SymbolInfo) c[2]) + ", " + value.getDataType() + ");";
				((Vector) c[0]).setElementAt(line, ((Integer) c[1]).intValue());
			}
		}
		block.addElement("}");
		// Recorded at the depth after the pop, where the next case of this select opens; the
		// deeper record is dropped, as the select's inner cases are done.
		closedAtDepth.put(new Integer(openCases.size()), cases);
		closedAtDepth.remove(new Integer(openCases.size() + 1));
	}

	// ------------------------------------------------------------------
	// arrays, functions and summaries

	/**
	 * array = [items]: the array (or range) temporary gets the items, which must fit its element
	 * type.
	 */
	public SymbolInfo buildArray(SymbolInfo array, Vector items) throws Exception {
		int element = DataTypeDef.elementType(array.getDataType());
		StringBuffer code = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			SymbolInfo item = (SymbolInfo) items.elementAt(i);
			need(item);
			int t = item.getDataType();
			// Any number fits a numeric element, narrowing included.
			if (!DataTypeDef.isAssignableFrom(element, t) && !(isNumeric(element) && isNumeric(t)))
				throw new Exception("An element of " + DataTypeDef.toString(array.getDataType()) + " cannot be "
						+ typeName(item) + ".\n");
			code.append(i > 0 ? ", " : "").append(ref(item));
		}
		SymbolInfo r = (SymbolInfo) array.clone();
		// E.g. integer[] (12) with 1 and 2 gives <name> = array(12, new DbValue[] {cint(1L),
		// cint(2L)});
		r.setValue(array.getSymName() + " = array(" + array.getDataType() + ", new DbValue[] {" + code + "});");
		r.setGhost(SymbolInfo.ASSIGN);
		return r;
	}

	/** Checks a[index]: a must be an array and index a number. */
	public SymbolInfo arrayIndex(SymbolInfo array, SymbolInfo index) throws Exception {
		need(array);
		need(index);
		if (!DataTypeDef.isArray(array.getDataType()))
			throw new Exception("'" + array.getSymName() + "' is not an array.\n");
		if (!isNumeric(index.getDataType()))
			throw new Exception("An array index must be a number, not " + typeName(index) + ".\n");
		return new SymbolInfo(null, null, 5, -1, SymbolInfo.OTHERS, -1, true);
	}

	public SymbolInfo arrayElement(SymbolInfo array, SymbolInfo index) {
		// The element type is the array code minus 11, e.g. 17 gives 6, date.
		return expr(array.getDataType() - 11, "elem(" + ref(array) + ", " + ref(index) + ")", array.IsSum());
	}

	public SymbolInfo arraySubRange(SymbolInfo array, SymbolInfo from, SymbolInfo to, int kind) throws Exception {
		need(array);
		if (!DataTypeDef.isArray(array.getDataType()))
			throw new Exception("'" + array.getSymName() + "' is not an array.\n");
		int type = array.getDataType();
		return expr(type, "subRange(" + ref(array) + ", " + ref(from) + ", " + ref(to) + ", " + kind + ", " + type + ")",
				array.IsSum());
	}

	/**
	 * result = name(args): a built-in function, or one of the imported class of udfName.
	 */
	public SymbolInfo FUNCTION(SymbolInfo result, String name, SymbolInfo[] args, String udfName) throws Exception {
		StringBuffer code = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			need(args[i]);
			code.append(i > 0 ? ", " : "").append(ref(args[i]));
		}
		// With no udfName the call goes to formulafunctions, the built-ins; otherwise to the
		// object udf_ plus the regulated name.
		String target = udfName == null || udfName.length() == 0 ? "formulafunctions" : "udf_" + regulateName(udfName);
		SymbolInfo r = (SymbolInfo) result.clone();
		r.setValue(result.getSymName() + " = conv(call(" + target + ", " + javaString(name) + ", new DbValue[] {" + code
				+ "}), " + result.getDataType() + ");");
		r.setGhost(SymbolInfo.ASSIGN);
		return r;
	}

	/** result = the summary with the given index in aggdesc */
	public SymbolInfo aggregate(SymbolInfo result, int index, SymbolInfo[] args) {
		SymbolInfo r = (SymbolInfo) result.clone();
		// index is a position in the aggdesc Vector, which declareAggDesc writes as the generated
		// aggdesc array in the same order.
		r.setValue(result.getSymName() + " = conv(aggValue(aggdesc[" + index + "]), " + result.getDataType() + ");");
		r.setGhost(SymbolInfo.ASSIGN);
		return r;
	}

	// ------------------------------------------------------------------
	// the class

	/** Writes the start of the class. */
	public void FormulaClass() {
		println("import jet.connect.*;");
		println("import jet.formula.*;");
		println("");
		println("public class " + className + " extends ExecutableJavaFormula {");
	}

	/**
	 * Writes a parsed formula as a method: its locals, then its statements. The initialisation of
	 * the globals it declares runs once, when the object is made.
	 */
	public void finishParse(Vector elseBlock, Vector mainBlock, VarRegisterTable varTable, String expression) {
		String name = formulaName.toUpperCase();
		// Marked here, so formulas parsed later call this method instead of reading the record.
		if (!emitted.contains(name))
			emitted.addElement(name);
		// The global initialisations go to the class's instance initialiser, not the method, so
		// they run once per object.
		for (int i = 0; i < elseBlock.size(); i++)
			globalInits.append("\t\t").append(elseBlock.elementAt(i)).append('\n');
		println("");
		println("\t// formula " + formulaName + ":");
		// Each line of the source, whatever its line end, goes in a comment line of its own.
		String[] lines = (expression == null ? "" : expression).split("\r\n|\r|\n");
		for (int i = 0; i < lines.length; i++)
			println("\t//   " + lines[i]);
		println("\tpublic DbValue " + methodName(name) + "() {");
		Vector locals = varTable.localTable.getVars();
		for (int i = 0; i < locals.size(); i++) {
			SymbolInfo l = (SymbolInfo) locals.elementAt(i);
			// Locals are declared in the method, so each call starts them at null.
			println("\t\tDbValue l_" + regulateName(l.getSymName()) + " = DataTypeDef.makeData(" + l.getDataType() + ");");
		}
		// Lines hold no indent of their own: one starting with } closes a level before it is
		// written and one ending with { opens one after, so "} else {" stays at its if's depth.
		int depth = tab + 1;
		for (int i = 0; i < mainBlock.size(); i++) {
			String line = (String) mainBlock.elementAt(i);
			if (line.startsWith("}"))
				depth--;
			StringBuffer indent = new StringBuffer();
			for (int k = 0; k < depth; k++)
				indent.append('\t');
			println(indent + line);
			if (line.endsWith("{"))
				depth++;
		}
		println("\t}");
	}

	/** Writes the global variables of the formulas and the objects of the imported classes. */
	public void declareVar(VarsTable gvt) {
		println("");
		Vector vars = gvt.getVars();
		for (int i = 0; i < vars.size(); i++) {
			SymbolInfo v = (SymbolInfo) vars.elementAt(i);
			if (v.getAttr() == SymbolInfo.GVAR)
				println("\tpublic DbValue g_" + regulateName(v.getSymName()) + " = " + initial(v.getDataType()) + ";");
		}
		for (Enumeration e = gvt.getUserObjs(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String cls = gvt.checkUserObj(key);
			// A class name without a package is taken from jet.formula.javaformula.
			if (cls.indexOf('.') < 0)
				cls = "jet.formula.javaformula." + cls;
			// The key's first character is left out of the field name.
			println("\tpublic Object udf_" + regulateName(key.substring(1)) + " = new " + cls + "();");
		}
	}

	/**
	 * The value a global variable declared without one starts at, as the parser counts it
	 * initiated: zero, an empty string or false; a null value of the other types.
	 */
	private static String initial(int type) {
		switch (type) {
		case DataTypeDef.INTEGER:
			return "cint(0)";
		case DataTypeDef.NUMBER:
		case DataTypeDef.CURRENCY:
			// A zero number or currency is made by converting an integer zero.
			return "conv(cint(0), " + type + ")";
		case DataTypeDef.STRING:
			return "cstr(\"\")";
		case DataTypeDef.BOOLEAN:
			return "cbool(false)";
		default:
			return "DataTypeDef.makeData(" + type + ")";
		}
	}

	/** Writes the readers of the database fields the formulas use. */
	public void declareField() {
		for (int i = 0; i < fields.size(); i++) {
			Object[] f = (Object[]) fields.elementAt(i);
			println("\tfDbField " + f[0] + " = new fDbField(" + javaString((String) f[1]) + ", " + f[2] + ", this);");
		}
	}

	/** Writes the descriptions of the summaries the formulas read. */
	public void declareAggDesc() {
		println("\tAggDesc[] aggdesc = {");
		for (int i = 0; i < aggdesc.size(); i++) {
			AggDesc d = (AggDesc) aggdesc.elementAt(i);
			println("\t\tnew AggDesc(" + javaString(d.fieldname) + ", " + javaString(d.groupname) + ", " + d.aggCode
					+ ", " + d.onFml + ", " + (d.specFunc == null ? "(String) null" : javaString(d.specFunc)) + "),");
		}
		println("\t};");
	}

	/** Writes the temporaries of each formula. */
	public void declareTempVar(VarsTable gvt) {
		for (int i = 0; i < temps.size(); i++) {
			Object[] t = (Object[]) temps.elementAt(i);
			println("\tDbValue " + t[0] + " = DataTypeDef.makeData(" + t[1] + ");");
		}
	}

	/**
	 * Writes schedule, which runs a formula by index, and gives each formula written here its
	 * index; a formula that was not written gets -1.
	 */
	public void schedule(Vector formulas) {
		Vector names = new Vector();
		println("");
		println("\tpublic DbValue schedule(int index) {");
		println("\t\tswitch (index) {");
		for (int i = 0; i < formulas.size(); i++) {
			JetRptFormula f = (JetRptFormula) formulas.elementAt(i);
			String name = f.getName().toUpperCase();
			// A formula with no info, or not written here, gets no case; its callee is -1.
			if (f.formulainfo == null || !emitted.contains(name)) {
				if (f.formulainfo != null)
					f.formulainfo.callee = -1;
				continue;
			}
			// Indexes count only the formulas written, so they run from 0 without gaps and match
			// the order of formulaNames.
			f.formulainfo.callee = names.size();
			println("\t\tcase " + names.size() + ":");
			println("\t\t\treturn " + methodName(name) + "();");
			names.addElement(f.getName());
		}
		println("\t\t}");
		// An index with no case gives null.
		println("\t\treturn null;");
		println("\t}");
		println("");
		print("\tprotected String[] formulaNames() {\n\t\treturn new String[] {");
		for (int i = 0; i < names.size(); i++)
			print((i > 0 ? ", " : "") + javaString((String) names.elementAt(i)));
		println("};");
		println("\t}");
	}

	/** Writes the initialisation of the globals and ends the class. */
	public void CodeEnd() {
		println("");
		// An instance initialiser written last, so it runs after the field initialisers before it,
		// as Java runs them in textual order; every new object, clones included, runs it.
		println("\t{");
		print(globalInits.toString());
		println("\t}");
		println("}");
	}
}
