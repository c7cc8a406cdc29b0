/*
 * Parses the text of one report formula with a table-driven LALR parser. In the same pass it
 * drives a FormulatoJava generator to emit code, builds a tree of jet.formula.syntaxtree nodes
 * and, while the formula stays simple enough, an SqlwNode expression tree. parse() pulls tokens
 * from the lex instance, shifts and reduces through the short tables held in the class, and runs
 * one semantic action per reduced rule. The actions share the instance's operand stacks, code
 * blocks, temp counters, SQL stack and FormulaInfo. Function calls are resolved against tables
 * that registerFunctions builds from the built-in, summary and imported UDF classes, with
 * findBuiltIn choosing an overload. Errors are collected during the parse; at the end parse()
 * either throws FormulaSyntaxErrorException or stores the FormulaInfo on the JetRptFormula.
 */
package jet.formula;

import com.mirevo.util.loader.DynamicClassManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.ArrayElementExpression;
import jet.formula.syntaxtree.ArrayElements;
import jet.formula.syntaxtree.ArrayRange;
import jet.formula.syntaxtree.ArrayRangeExpression;
import jet.formula.syntaxtree.ArraySymbol;
import jet.formula.syntaxtree.AssignmentExpression;
import jet.formula.syntaxtree.BinaryExpression;
import jet.formula.syntaxtree.BoolConstant;
import jet.formula.syntaxtree.BreakStatement;
import jet.formula.syntaxtree.CompoundStatement;
import jet.formula.syntaxtree.ConstantExpression;
import jet.formula.syntaxtree.ContinueStatement;
import jet.formula.syntaxtree.ElsePart;
import jet.formula.syntaxtree.EmptyStatement;
import jet.formula.syntaxtree.Expression;
import jet.formula.syntaxtree.ExpressionStatement;
import jet.formula.syntaxtree.FloatConstant;
import jet.formula.syntaxtree.ForExpression;
import jet.formula.syntaxtree.ForIncrement;
import jet.formula.syntaxtree.ForInit;
import jet.formula.syntaxtree.ForStatement;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.Function;
import jet.formula.syntaxtree.FunctionExpression;
import jet.formula.syntaxtree.IfElseStatement;
import jet.formula.syntaxtree.IfPart;
import jet.formula.syntaxtree.ImportStatement;
import jet.formula.syntaxtree.IntConstant;
import jet.formula.syntaxtree.ParameterList;
import jet.formula.syntaxtree.ParenthesExpression;
import jet.formula.syntaxtree.Range;
import jet.formula.syntaxtree.ReturnStatement;
import jet.formula.syntaxtree.SelectCase;
import jet.formula.syntaxtree.SelectCaseList;
import jet.formula.syntaxtree.SelectLabel;
import jet.formula.syntaxtree.SelectList;
import jet.formula.syntaxtree.SelectStatement;
import jet.formula.syntaxtree.SpecialVarExpression;
import jet.formula.syntaxtree.SpecialVariable;
import jet.formula.syntaxtree.Statement;
import jet.formula.syntaxtree.StatementList;
import jet.formula.syntaxtree.StringConstant;
import jet.formula.syntaxtree.SubRange;
import jet.formula.syntaxtree.SubscriptExpression;
import jet.formula.syntaxtree.SumFunction;
import jet.formula.syntaxtree.Symbol;
import jet.formula.syntaxtree.TypeCastExpression;
import jet.formula.syntaxtree.UnaryExpression;
import jet.formula.syntaxtree.VarDeclStatement;
import jet.formula.syntaxtree.Variable;
import jet.formula.syntaxtree.VariableExpression;
import jet.formula.syntaxtree.VariableList;
import jet.formula.syntaxtree.WhileStatement;
import jet.formula.util.UDFInfoCollector;
import jet.log.JRLogger;

public class formula {

	private static JRLogger logger = JRLogger.getLogger(formula.class.getName());
	/**
	 * Built-in function table built from the Functions class, keyed by upper-case method name plus
	 * argument count (see registerFunctions). Rule 155 searches it first for unqualified calls. It
	 * stays null if registration fails in the static initializer.
	 */
	public static Hashtable functions1;
	/**
	 * Summary-function table built from SumaryFuncs, with the same layout as functions1. Rule 155
	 * falls back to it when the built-in lookup throws, and a match here turns the call into an
	 * aggregation.
	 */
	public static Hashtable functions2;
	// UDF name -> Hashtable of the UDF class's registered functions
	static Hashtable udfMethods;
	/**
	 * Qualifier of the UDF call being parsed; the empty string means an unqualified built-in call.
	 * Rule 156 saves it on savedOperands and clears it, so a call nested in the arguments starts
	 * unqualified, and rule 155 pops it back.
	 */
	private String udfName = "";

	private FormulatoJava generator;
	/**
	 * Besides tokens, parse() reads the lexer's sval, ival and nval fields for the last literal
	 * and its Ln/Col position for error entries, so these reflect whatever token the lexer read
	 * last.
	 */
	private lex lexer = new lex();
	private JetRptFormula rptFormula;
	/**
	 * Upper-cased once here and used in error entries, in generated symbol information and when
	 * comparing with the formula that declared a global variable.
	 */
	private String formulaName;

	/**
	 * Collects what the parse learns about the formula: referenced fields, formulas and functions,
	 * global and group-by flags, aggregations and the syntax tree. It is attached to rptFormula
	 * only when parsing reaches accept without errors.
	 */
	private FormulaInfo formulaState = new FormulaInfo();

	/**
	 * Human-readable error text built by addError; it is passed into every
	 * FormulaSyntaxErrorException that parse() throws, alongside the structured errorList.
	 */
	private StringBuffer errorLog = new StringBuffer(1024);
	/**
	 * Set by the first type-0 entry. From then on the semantic actions stop building syntax-tree
	 * nodes, and the accept step throws instead of storing results.
	 */
	private boolean hasErrors = false;
	/**
	 * Symbols taking part in the expression under construction. generator.pushOperand receives
	 * this stack with each emitted result, and statement-level rules clear it once a value has
	 * been materialized into a temp.
	 */
	private Stack operandStack = new Stack();
	/**
	 * Holds the outer operandStack while an array literal, an assignment or a function call works
	 * on a fresh one. Rule 156 also pushes the caller's udfName on top of the saved stack, so pops
	 * must come in the matching order.
	 */
	private Stack savedOperands = new Stack();
	private Vector mainBlock = new Vector();
	private Vector elseBlock = new Vector();
	/**
	 * Generated code lines are appended to currentBlock. It normally points at mainBlock, at
	 * elseBlock while a global declaration is parsed (rule 44), or at the temporary vectors of a
	 * for loop. mainBlock and elseBlock are handed to finishParse at accept.
	 */
	private Vector currentBlock = mainBlock;
	/**
	 * Per-data-type count of temporaries, indexed by the type code. Rules 155 and 160 also take a
	 * number from it as the host index of each referenced field or formula. Its 32 slots bound the
	 * type codes it can count.
	 */
	public int[] tmpcnt = new int[32];

	/**
	 * Wraps the report's global variable table. It holds locals, globals, imported UDF aliases and
	 * the fields referenced by the formula, together with their reference counts.
	 */
	private VarRegisterTable varTable;

	/**
	 * Operands and operators pushed by constants, field references and most binary operators. Once
	 * a rule clears buildSql (variables, functions, loops, declarations, IN, arrays) it stays
	 * false for the rest of the parse, and no root is stored at accept.
	 */
	private Stack sqlStack = new Stack();
	private boolean buildSql = true;
	private int unusedCounter = 1;
	/**
	 * Select-statement state. caseSymbol is the selector every label is compared with, and
	 * caseOpen tells the generator whether a case block is still open. caseFailed and caseDefault
	 * carry the test of a label whose statement was rejected, so the next label's test includes
	 * it.
	 */
	private SymbolInfo caseSymbol = null;
	private SymbolInfo caseDefault = null;
	private boolean caseFailed = false;
	private boolean caseOpen = false;
	/**
	 * Loop nesting depth. Loop rules raise and lower it, and the generator checks break and
	 * continue against it.
	 */
	private int nestDepth = 0;
	/**
	 * Kind of the last sub-range, set by rules 138 to 145 and read by rule 128 when the enclosing
	 * subscript is reduced.
	 */
	private int rangeKind = 0;
	/**
	 * Syntax nodes kept in parallel with the parse stack, sized by STACK_SIZE like the local state
	 * and value stacks in parse().
	 */
	private Symbol semStack[] = new Symbol[STACK_SIZE];
	/**
	 * SpecialVariable nodes cached by key in rule 160, so a key that was already resolved as a
	 * referenced field reuses the node built the first time.
	 */
	private Hashtable builtInSymbols = new Hashtable();
	/**
	 * Node produced by the last reduction. The main loop stores it in semStack on the next push,
	 * and at accept it is the root handed to formulaState.
	 */
	private Symbol syntaxNode = null;

	/**
	 * Read only in the constructor, to decide whether the global-related keywords are hidden from
	 * the lexer.
	 */
	private ParserOption parserOption;

	/**
	 * Used by rule 155 to test whether a UDF prototype is already recorded before adding it to
	 * formulaState.
	 */
	private UDFInfoCollector udfCollector = new UDFInfoCollector();

	/**
	 * Binds the parser to one formula and its generator and creates the variable table from the
	 * report's global table. When the container's ParserOption does not support globals, token
	 * codes 268, 306 and 307 are registered with the lexer as unpublished keywords; these are the
	 * same values as GLOBAL, REPORT and DATACONTAINER. The upper-cased formula name is also given
	 * to the generator.
	 */
	public formula(JetRptFormula rptFormula, FormulatoJava gen) {
		this.generator = gen;
		this.rptFormula = rptFormula;
		formulaName = rptFormula.getName().toUpperCase();
		varTable = new VarRegisterTable(rptFormula.getGVarTable());
		parserOption = rptFormula.getFormulaContainer().getParserOption();
		if (!parserOption.isSupportGlobal()) {
			lexer.addUnPublishedKeyWord(new Integer(TOKEN_268));
			lexer.addUnPublishedKeyWord(new Integer(TOKEN_306));
			lexer.addUnPublishedKeyWord(new Integer(TOKEN_307));
		}
		gen.setFormulaName(formulaName);
	}

	/**
	 * Builds a lookup table from the public methods of c. Each usable method becomes an array
	 * {return type code, method name, parameter type codes...}, filed under its upper-cased name
	 * followed by its parameter count. For example, a method named round with two DbValue
	 * parameters is filed under ROUND2. Methods declared by Object, returning a non-DbValue type
	 * or taking any non-DbValue parameter are skipped. Any exception is logged at debug level and
	 * the result is null.
	 */
	public static final Hashtable registerFunctions(Class c) {
		try {
			Method methods[] = c.getMethods();
			Hashtable functions = new Hashtable();
			Class method_arg_types[];
			Class result_type;
			Method meth;
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getDeclaringClass() == Object.class)
					continue;
				meth = methods[i];
				method_arg_types = meth.getParameterTypes();
				result_type = meth.getReturnType();
				if (!(DbValue.class.isAssignableFrom(result_type)))
					continue;
				boolean validMethod = true;
				// {return type, method name, parameter type 1, ...}
				Object fun[] = new Object[method_arg_types.length + 2];
				// DataTypeDef.ClassToDataType turns each DbValue subclass into the integer type
				// code that parse() and findBuiltIn compare.
				fun[0] = new Integer(DataTypeDef.ClassToDataType(result_type));
				fun[1] = meth.getName();
				for (int j = 0; j < method_arg_types.length; j++) {
					if (!(DbValue.class.isAssignableFrom(method_arg_types[j]))) {
						validMethod = false;
						break;
					} else {
						fun[j + 2] = new Integer(DataTypeDef
								.ClassToDataType(method_arg_types[j]));
					}
				}
				if (!validMethod)
					continue;
				// The arity is part of the key, so overloads that differ only in argument count
				// never share an entry.
				String name = methods[i].getName().toUpperCase()
						+ method_arg_types.length;
				// The first method for a key is stored as a bare Object[]. The second one turns
				// the entry into a Vector holding both, and later ones are appended; findBuiltIn
				// tells the two forms apart with instanceof Vector.
				Object oldFun = functions.get(name);
				if (oldFun == null) {
					functions.put(name, fun);
				} else if (oldFun instanceof Vector) {
					((Vector) oldFun).addElement(fun);
				} else {
					Vector methodList = new Vector(6);
					methodList.addElement(oldFun);
					methodList.addElement(fun);
					functions.put(name, methodList);
				}
			}
			return functions;

		} catch (Exception e) {
			logger.debug(e);
			return null;
		}

	}

	static {
		// Runs once at class load. A failure is only logged, leaving the table null, so every
		// formula instance then sees the same missing table.
		functions1 = null;
		functions2 = null;
		udfMethods = new Hashtable(10);
		try {
			functions1 = registerFunctions(Functions.class);
			functions2 = registerFunctions(SumaryFuncs.class);
		} catch (Exception e) {
			logger.debug(e);
		}
	}

	/**
	 * Resolves a call by name and argument type codes against one registration table and returns
	 * the chosen {return type, name, parameter types...} array. Because the key includes the
	 * argument count, a wrong count fails with FML_19 just like an unknown name. Overloads are
	 * filtered by DataTypeDef.isAssignableFrom at each position, and an exact type match is then
	 * preferred over the first assignable entry. For example, arguments typed 2 and 2, with
	 * overloads (1,1) and (2,2) both assignable, select (2,2). Every failure throws an Exception
	 * carrying a localized message, which rule 155 reports.
	 */
	static Object[] findBuiltIn(String name, int argTypes[], Hashtable table)
			throws Exception {
		// Example: a call abs(x) looks up ABS1, whatever case the formula used.
		Object fun = table.get(name.toUpperCase() + argTypes.length);
		if (fun == null) {
			throw new Exception(JResource.getMessage("FML_19",
					new Object[] { name, name }));
		}
		Object selectedFun = null;
		boolean isOK = true;

		if (fun instanceof Vector) {
			Vector overloadedFunctions = (Vector) fun;
			int size = overloadedFunctions.size();
			Vector coincideFuns = new Vector(6);

			// collect the overloads whose parameters accept the argument types
			for (int j = 0; j < size; j++) {
				Object funcItem[] = (Object[]) overloadedFunctions
						.elementAt(j);
				boolean isAssignable = true;
				for (int ii = 0; ii < argTypes.length; ii++) {
					if (!DataTypeDef.isAssignableFrom(
							((Integer) funcItem[ii + 2]), argTypes[ii])) {
						isAssignable = false;
						break;
					}
				}
				if (isAssignable)
					coincideFuns.addElement((Object) funcItem);
			}

			// The exact-match pass only looks at assignable candidates, and the order of
			// coincideFuns follows registration order, so the fallback is the earliest assignable
			// overload.
			isOK = coincideFuns.size() > 0;
			if (isOK) {
				size = coincideFuns.size();
				// prefer an overload whose parameter types match exactly
				for (int i = 0; i < size; i++) {
					boolean isMatched = true;
					Object funcItem[] = (Object[]) coincideFuns.elementAt(i);
					for (int ii = 0; (ii < argTypes.length) && isMatched; ii++) {
						isMatched = isMatched
								&& (((Integer) funcItem[ii + 2]).intValue() == argTypes[ii]);
					}
					if (isMatched) {
						selectedFun = (Object) coincideFuns.elementAt(i);
						break;
					}
				}

				// otherwise take the first assignable one
				if (selectedFun == null) {
					selectedFun = (Object) coincideFuns.elementAt(0);
				}
			}

			else {
				// The message is the FML_20 text followed by the argument type names separated by
				// " , " and a closing " )". For example, types 2 and 5 give both type names in
				// that order.
				String errorText = JResource.getMessage("FML_20", name);

				for (int ii = 0; ii < argTypes.length; ii++) {
					errorText += DataTypeDef.toString(argTypes[ii]);
					if (ii < argTypes.length - 1) {
						errorText += " , ";
					}
				}
				errorText += " )'\n";
				throw new Exception(errorText);
			}
		}

		else {
			// With a single candidate every position is checked rather than stopping at the first
			// mismatch, so a call failing at positions 1 and 3 carries two FML_21 messages in one
			// exception.
			Object funcItem[] = (Object[]) fun;
			String error_msg = "";

			for (int ii = 0; ii < argTypes.length; ii++) {
				if (!DataTypeDef.isAssignableFrom(((Integer) funcItem[ii + 2]),
						argTypes[ii])) {
					error_msg += JResource.getMessage("FML_21", new Object[] {
							new Integer(ii + 1), name });
					isOK = false;
				}
			}
			if (isOK) {
				selectedFun = (Object) funcItem;
			} else {
				throw new Exception(error_msg);
			}
		}

		return (Object[]) selectedFun;
	}

	/**
	 * Creates a compiler temporary of the given type, precision and scale, numbered per type
	 * through tmpcnt. The first type-3 temp of a formula gets number 0 and the next one 1. The
	 * generator then derives its name from the symbol. The type code indexes the 32-slot tmpcnt
	 * array.
	 */
	private final SymbolInfo newTempSymbol(int type, int precise, int scale) {

		SymbolInfo symbol = new SymbolInfo(null, null, type, -1, 8,
				tmpcnt[type]++, true, precise, scale);
		symbol.setSymName(generator.assignSymName(symbol));
		return symbol;
	}

	/**
	 * Folds this formula's temp counts into generator.maxtmpcnt as a running maximum and zeroes
	 * them. For example, a stored maximum of 4 and a count of 6 leave 6. parse() calls it once at
	 * accept, before finishParse.
	 */
	private final void flushTmpCounts() {
		for (int i = 0; i < 32; i++) {
			generator.maxtmpcnt[i] = generator.maxtmpcnt[i] > tmpcnt[i] ? generator.maxtmpcnt[i]
					: tmpcnt[i];
			tmpcnt[i] = 0;
		}
	}

	/**
	 * Registers a declared variable in varTable and hands the caller a clone rather than the
	 * registered instance. A global declaration (inDecl) creates a GSymbolInfo carrying this
	 * formula's name and the given scope, marks the whole formula global and group-by, and goes
	 * into the global table. Otherwise a local SymbolInfo is stored. A name already present in the
	 * respective table logs FML_22 or FML_23 and returns null, which later rules treat as a failed
	 * value.
	 */
	private final SymbolInfo declareSymbol(boolean inDecl, String name,
			int type, int precise, int scale, int scope) {
		SymbolInfo symbol;
		if (inDecl) {
			formulaState.isGlobal = true;
			formulaState.isGroupby = true;
			symbol = new GSymbolInfo(formulaName, name, null, type, -1, 4, -1,
					true, precise, scale);
			symbol.setScope(scope);
			if (!varTable.putGVar((GSymbolInfo) symbol)) {
				reportError(JResource.getMessage("FML_22", name));
				return null;
			}
		} else {
			symbol = new SymbolInfo(name, null, type, -1, 3, -1, true,
					precise, scale);
			if (!varTable.putLVar(symbol)) {
				reportError(JResource.getMessage("FML_23", name));
				return null;
			}
		}
		return (SymbolInfo) symbol.clone();
	}

	/**
	 * One FormulaError per addError call, errors and warnings alike. At accept a non-empty list
	 * makes parse() throw even when it holds only warnings; a final true argument to the exception
	 * marks that case.
	 */
	private Vector errorList = new Vector(); // collected FormulaError entries

	/**
	 * The numbered token codes from 257 to 307 hold the same values as the named constants below;
	 * the constructor uses TOKEN_268, TOKEN_306 and TOKEN_307 from this group.
	 */
	static short TOKEN_257 = 257;

	static short TOKEN_258 = 258;

	static short TOKEN_259 = 259;

	static short TOKEN_260 = 260;

	static short TOKEN_261 = 261;

	static short TOKEN_262 = 262;

	static short TOKEN_263 = 263;

	static short TOKEN_264 = 264;

	static short TOKEN_265 = 265;

	static short TOKEN_266 = 266;

	static short TOKEN_267 = 267;

	static short TOKEN_268 = 268;

	static short TOKEN_269 = 269;

	static short TOKEN_270 = 270;

	static short TOKEN_271 = 271;

	static short TOKEN_272 = 272;

	static short TOKEN_273 = 273;

	static short TOKEN_274 = 274;

	static short TOKEN_275 = 275;

	static short TOKEN_276 = 276;

	static short TOKEN_277 = 277;

	static short TOKEN_278 = 278;

	static short TOKEN_279 = 279;

	static short TOKEN_280 = 280;

	static short TOKEN_281 = 281;

	static short TOKEN_282 = 282;

	static short TOKEN_283 = 283;

	static short TOKEN_284 = 284;

	static short TOKEN_285 = 285;

	static short TOKEN_286 = 286;

	static short TOKEN_287 = 287;

	static short TOKEN_288 = 288;

	static short TOKEN_289 = 289;

	static short TOKEN_290 = 290;

	static short TOKEN_291 = 291;

	static short TOKEN_292 = 292;

	static short TOKEN_293 = 293;

	static short TOKEN_294 = 294;

	static short TOKEN_295 = 295;

	static short TOKEN_296 = 296;

	static short TOKEN_297 = 297;

	static short TOKEN_298 = 298;

	static short TOKEN_299 = 299;

	static short TOKEN_300 = 300;

	static short TOKEN_301 = 301;

	static short TOKEN_302 = 302;

	static short TOKEN_303 = 303;

	static short TOKEN_304 = 304;

	static short TOKEN_305 = 305;

	static short TOKEN_306 = 306;

	static short TOKEN_307 = 307;

	static short TOKEN_MEASURE = 308;

	static short TOKEN_PARAMETER = 256;

	// token codes of the parse tables, one per keyword, literal kind and operator
	static final short IDENT = 257;
	static final short INTEGER = 258;
	static final short NUMBER = 259;
	static final short CURRENCY = 260;
	static final short STRING = 261;
	static final short BOOLEAN = 262;
	static final short DATE = 263;
	static final short TIME = 264;
	static final short DATETIME = 265;
	static final short LONGSTRING = 266;
	static final short IMAGE = 267;
	static final short GLOBAL = 268;
	static final short RANGE = 269;
	static final short BINARY = 270;
	static final short IF = 271;
	static final short THEN = 272;
	static final short ELSE = 273;
	static final short RETURN = 274;
	static final short TO = 275;
	static final short IN = 276;
	static final short LIKE = 277;
	static final short BREAK = 278;
	static final short IMPORT = 279;
	static final short FROM = 280;
	static final short FOR = 281;
	static final short DO = 282;
	static final short WHILE = 283;
	static final short CONTINUE = 284;
	static final short SELECT = 285;
	static final short CASE = 286;
	static final short DEFAULT = 287;
	static final short _TO = 288;
	static final short TO_ = 289;
	static final short _TO_ = 290;
	static final short UPFROM = 291;
	static final short UPFROM_ = 292;
	static final short UPTO = 293;
	static final short UPTO_ = 294;
	static final short STR = 295;
	static final short TRUE = 296;
	static final short FALSE = 297;
	static final short INT = 298;
	static final short DEC = 299;
	static final short GE = 300;
	static final short LE = 301;
	static final short EQ = 302;
	static final short NE = 303;
	static final short AND = 304;
	static final short OR = 305;
	static final short REPORT = 306;
	static final short DATACONTAINER = 307;

	/**
	 * Shorthand for a type-0 entry, which also sets hasErrors.
	 */
	private final void reportError(String error) {
		addError(error, 0);
	}

	// type 0 is an error, any other type a warning
	private final void addError(String error, int type) {
		String errorType;
		if (type == 0) {
			hasErrors = true;
			errorType = JResource.getMessage("FML_24");
		} else {
			errorType = JResource.getMessage("FML_WARN");
		}

		errorLog.append(formulaName).append("(").append(lexer.Ln()).append(
				",").append(lexer.Col()).append(errorType).append(error);

		// The same position, message and type are also kept as a FormulaError in errorList, which
		// is passed to FormulaSyntaxErrorException together with the text.
		FormulaError fe = new FormulaError(formulaName, lexer.Ln(), lexer
				.Col(), error, type);
		errorList.add(fe);
	}

	static short UDF_CLASS_CODE = 166;

	/**
	 * Resolves the class behind an imported alias and registers its DbValue methods under the
	 * alias in udfMethods. A class name without a dot is taken from the jet.formula.javaformula
	 * package. DynamicClassManager is tried before Class.forName; if both fail, FML_26 is logged
	 * with the report home path and nothing is registered. An alias already known to varTable only
	 * yields a warning and keeps the earlier class. A rejected putUserObj logs FML_25 as an error.
	 */
	private void registerUdf(String name, String className) {
		if (className.indexOf('.') < 0)
			className = "jet.formula.javaformula." + className;
		Class cls;
		DynamicClassManager manager = DynamicClassManager.getInstance();
		try {
			cls = manager.getClass(className);
		} catch (Exception e1) {
			try {
				cls = Class.forName(className);
			} catch (Exception e2) {
				reportError(JResource.getMessage("FML_26", new Object[] {
						className, ReportEnv.homePath, File.separator,
						File.separator }));
				return;
			}
		}

		if (varTable.getUserObj(name) != null) {
			addError(JResource.getMessage("FML_25", name), 1);
			return;
		}

		if (varTable.putUserObj(name, className)) {
			udfMethods.put(name, registerFunctions(cls));
		} else {
			reportError(JResource.getMessage("FML_25", name));
		}
	}

	/**
	 * Recognizes the marker symbols that rules 31 and 32 create for break and continue, comparing
	 * their value case-insensitively; a null value counts as no jump. The loop and if/else rules
	 * use it to replace a branch result with a fresh type-5 temp.
	 */
	private boolean isJumpStatement(SymbolInfo sym) {
		String value = sym.getValue();
		if (value == null)
			return false;
		value = value.toLowerCase();
		if (value.equals("break") || value.equals("continue"))
			return true;
		return false;

	}

	/**
	 * Exception list consulted when reduceRule holds -2 for a state. It is a sequence of pairs: a
	 * (-1, state) pair opens the entries of one state and is followed by (token, rule) pairs. The
	 * pair whose token is negative ends that state's entries and supplies its default rule.
	 * parse() finds the header, then the lookahead's pair, and a negative rule in the chosen pair
	 * means accept.
	 */
	short sysVarTable[] = { -1, 0, 0, 42, 59, 42, -2, 46, -1, 1, 0, -1, -2, 0, -1, 23, 59, 42, 125, 42, -2, 46, -1, 53,
			46, 154, 40, 156, -2, 153, -1, 55, 0, 42, 59, 42, -2, 46, -1, 87, 0, 42, 273, 42, 286, 42, 287, 42, 59, 42,
			125, 42, -2, 46, -1, 156, 59, 42, 125, 42, -2, 46, -1, 206, 0, 42, 273, 42, 286, 42, 287, 42, 59, 42, 125,
			42, -2, 46, -1, 243, 0, 42, 273, 42, 286, 42, 287, 42, 59, 42, 125, 42, -2, 46, -1, 255, 286, 42, 287, 42,
			125, 42, -2, 46, -1, 264, 0, 42, 273, 42, 286, 42, 287, 42, 59, 42, 125, 42, -2, 46 };
	/**
	 * Exclusive upper bound that parse() checks on every computed actionTable index before using
	 * it.
	 */
	static short MAX_ACTION = 666;

	/**
	 * Packed transition table shared by shifts and gotos. A shift for state s on token t is tried
	 * at stateBase[s] + t, and a goto for nonterminal n from exposed state s at gotoBase[n] + s +
	 * 1. An entry is valid only if checkSymbol of the state it names equals t, or -n for a goto.
	 */
	short actionTable[] = { 37, 263, 19, 40, 249, 182, 178, 36, 120, 208, 39, 265, 38, 256, 257, 172, 123, 87, 244, 180,
			95, 234, 226, 154, 170, 89, 56, 254, 113, 119, 233, 54, 4, 238, 273, 239, 156, 213, 183, 96, 105, 106, 107,
			108, 73, 247, 121, 41, 85, 71, 69, 261, 70, 109, 72, 45, 276, 237, 44, 192, 93, 92, 55, 42, 270, 177, 111,
			78, 209, 79, 275, 210, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 143,
			258, 23, 245, 236, 264, 248, 194, 166, 165, 85, 75, 73, 74, 155, 164, 207, 71, 69, 163, 70, 162, 72, 161,
			160, 168, 159, 171, 114, 173, 125, 176, 116, 151, 73, 78, 112, 79, 205, 71, 69, 94, 70, 88, 72, 118, 58, 59,
			60, 61, 62, 63, 64, 65, 67, 68, 152, 78, 66, 79, 188, 189, 190, 191, 153, 117, 85, 75, 175, 74, 157, 169,
			52, 240, 195, 196, 197, 198, 199, 200, 201, 202, 203, 225, 256, 257, 224, 144, 85, 75, 167, 74, 46, 223,
			204, 110, 142, 43, 90, 215, 216, 217, 218, 243, 228, 86, 20, 221, 37, 181, 262, 40, 272, 246, 235, 36, 214,
			30, 39, 211, 38, 37, 232, 212, 40, 231, 179, 124, 36, 57, 18, 39, 268, 38, 255, 16, 53, 220, 253, 54, 222,
			241, 242, 115, 206, 25, 24, 29, 3, 230, 47, 250, 54, 22, 219, 150, 15, 26, 17, 14, 21, 49, 48, 27, 28, 227,
			44, 13, 12, 11, 10, 269, 91, 271, 33, 34, 35, 31, 32, 44, 9, 8, 251, 7, 6, 50, 51, 277, 260, 5, 2, 278, 73,
			266, 184, 84, 158, 71, 69, 1, 70, 0, 72, 0, 122, 252, 73, 185, 186, 187, 0, 71, 69, 153, 70, 78, 72, 79, 0,
			80, 81, 82, 83, 76, 77, 0, 0, 73, 0, 78, 0, 79, 71, 69, 73, 70, 149, 72, 73, 71, 69, 0, 70, 71, 72, 0, 85,
			75, 72, 74, 78, 84, 79, 0, 0, 0, 0, 78, 0, 79, 85, 75, 73, 74, 174, 0, 0, 71, 69, 0, 70, 0, 72, 84, 0, 80,
			81, 82, 83, 76, 77, 85, 75, 0, 74, 78, 0, 79, 85, 75, 0, 74, 85, 75, 0, 74, 0, 80, 81, 82, 83, 76, 77, 0, 0,
			193, 0, 0, 0, 0, 0, 37, 0, 0, 40, 0, 85, 75, 36, 74, 0, 39, 0, 38, 0, 0, 0, 0, 0, 0, 0, 0, 53, 98, 99, 97,
			100, 0, 101, 102, 103, 104, 54, 73, 0, 53, 0, 0, 71, 69, 0, 70, 0, 72, 0, 229, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 44, 33, 34, 35, 31, 32, 0, 0, 0, 0, 145, 146, 147, 148, 33, 34, 35, 31, 32, 0, 0, 0, 0, 259, 0, 0,
			0, 0, 85, 75, 0, 74, 0, 0, 0, 267, 0, 0, 0, 0, 0, 0, 0, 0, 274, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 84, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 84, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 81, 82, 83, 76, 77, 0,
			0, 0, 0, 0, 84, 0, 0, 80, 81, 82, 83, 76, 77, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 81, 82, 83,
			76, 0, 0, 80, 81, 82, 83, 84, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 81,
			82, 83, 0, 0, 0, 0, 0, 0, 53, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 33, 34, 35, 31, 32 };
	/**
	 * Per-state offset into actionTable for shifts. NO_ACTION (-1000) marks states that skip the
	 * shift attempt and go straight to their reduction.
	 */
	short stateBase[] = { -33, -1000, 3, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000,
			-1000, -1000, -1000, -1000, -231, -124, 257, -256, 91, 366, -33, -1000, -1000, 2, 1, 89, -1000, -248, -1000,
			-1000, -1000, -1000, -1000, 163, 366, 366, 366, 366, -1000, -8, -1000, -1000, -1000, 20, 84, 76, -1000,
			-1000, -1000, 80, -1000, -249, -33, -264, 78, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000, -1000,
			-1000, -1000, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 366, 176, -1000,
			-33, -234, 257, -23, -1000, -1000, -1000, -234, -1000, 243, 73, 71, 70, 68, 66, 62, 56, 55, -43, -43, -43,
			-43, -1000, 366, -233, 366, -267, 366, -33, 366, -1000, 19, -1000, -1000, -1000, -1000, -289, -72, -293,
			289, 289, -43, -43, -43, -43, -43, 313, 278, 394, 394, 394, 394, 394, 394, 285, -55, 7, -1000, 366, 366,
			366, 366, -1000, 0, -1000, -1000, -8, -1000, -1000, -33, 54, -1000, 366, 366, 366, 366, 366, 366, 366, 366,
			366, 257, -1000, -1000, 85, -1000, 63, -274, 27, 257, -249, -1000, -1000, -56, -1000, -1000, -1000, 366,
			366, 366, 366, 257, 257, 257, 257, 366, -1000, -1000, -43, -43, -43, -43, -43, -43, -43, -43, 257, -22,
			-1000, -33, -1000, 76, -1000, 366, -1000, -236, -1000, 48, 257, 257, 257, 257, -2, -1000, 257, -90, -58,
			-1000, -1000, 366, 366, -254, -1000, -1000, 257, 47, -1000, -46, 53, -294, -234, -273, -1000, 45, 257, 257,
			-33, -1000, -236, -10, -297, -1000, -1000, 52, -1000, -1000, -114, -1000, -33, 366, 6, 366, -1000, -1000,
			-1000, -59, -1000, -33, -1000, -1000, -1000, 12, 257, -1000, 257, 366, -1000, -1000, -1000, 366, 257, 257 };
	/**
	 * Per-nonterminal offset into actionTable for gotos. actionTable[gotoBase[n]] itself is the
	 * default target, used when the computed slot fails its check.
	 */
	short gotoBase[] = { 0, 287, 278, 236, 32, 277, 272, 271, 269, 268, 258, 257, 256, 255, 247, 244, 243,
			242, 239, 55, 2, 234, 233, 28, 232, 231, 63, 228, 226, 27, 222, 220, 218, 217, 215, 214, 211, 210, 205, 204,
			202, 30, 201, 200, 198, 194, 193, 192, 191, 186, 47, 185, 184, 183, 182, 181, 180, 178, 175, 174, 171, 161,
			160, 156, 153, 133, 29 };
	/**
	 * Nonterminal produced by each rule, indexed by rule number; it selects the goto row after the
	 * reduction.
	 */
	short ruleLhs[] = { 0, 1, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 9, 16, 16, 17, 17, 18, 18, 12, 12, 24, 21,
			25, 22, 23, 13, 14, 27, 15, 28, 28, 29, 30, 30, 31, 31, 4, 5, 36, 6, 32, 32, 32, 38, 38, 33, 33, 33, 33, 33,
			33, 33, 33, 33, 33, 33, 34, 39, 34, 40, 40, 35, 35, 35, 37, 37, 41, 43, 41, 42, 42, 44, 44, 7, 8, 47, 45,
			48, 48, 46, 46, 10, 11, 49, 49, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20,
			20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 53, 54, 20, 20, 20, 57, 19, 52,
			52, 58, 58, 58, 58, 58, 58, 58, 58, 55, 55, 59, 59, 61, 61, 60, 26, 56, 50, 62, 63, 63, 63, 51, 64, 65, 65,
			66, 66 };
	/**
	 * Number of stack entries each rule pops after its action runs. Length-0 rules such as 26, 28,
	 * 33 and 44 act in the middle of a construct without consuming anything, which is why their
	 * actions can rewrite slots of symbols already on the stack.
	 */
	short ruleLength[] = { 0, 1, 1, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 9, 1, 1, 1, 1, 1, 1, 1, 1, 0, 5, 0, 5, 3, 2,
			2, 0, 8, 2, 1, 2, 3, 2, 1, 3, 0, 4, 0, 6, 0, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 5, 0, 2, 0,
			2, 1, 1, 3, 2, 0, 5, 0, 3, 0, 1, 1, 2, 0, 7, 0, 1, 0, 2, 2, 3, 1, 3, 1, 1, 1, 1, 1, 3, 3, 3, 3, 3, 3, 3, 3,
			3, 3, 2, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 1, 4, 0, 0, 6, 1, 3, 0, 4, 1, 1, 3, 3,
			3, 3, 2, 2, 2, 2, 1, 1, 0, 2, 1, 3, 2, 1, 1, 4, 1, 0, 1, 3, 2, 1, 3, 1, 1, 1 };
	/**
	 * Symbol that must have been read to enter each state: a token code for states entered by a
	 * shift, the negated nonterminal for states entered by a goto. Both lookups in parse() verify
	 * their candidate state against it.
	 */
	short checkSymbol[] = { -1000, -1, -2, -3, -4, -5, -6, -7, -8, -9, -10, -11, -12, -13, -14, -15, 256, 279, -32, -20, -45,
			281, 274, 123, -21, -22, 278, 284, 285, 268, -38, 298, 299, 295, 296, 297, 40, 33, 45, 43, 36, -50, -26,
			-51, 91, -19, -56, 271, 283, 282, 306, 307, -62, 257, 64, 59, 257, -33, 258, 259, 260, 261, 262, 263, 264,
			265, 270, 266, 267, 43, 45, 42, 47, 37, 94, 92, 304, 305, 60, 62, 300, 301, 302, 303, 276, 91, -46, 273, 40,
			-20, -49, -3, 59, 59, 40, 268, -20, 260, 258, 259, 261, 263, 264, 265, 266, -20, -20, -20, -20, 61, -53, 46,
			40, -23, 40, -25, 40, -64, -65, -66, 257, 295, -3, 280, -34, 40, -20, -20, -20, -20, -20, -20, -20, -20,
			-20, -20, -20, -20, -20, -20, -20, -20, -52, -20, -58, 291, 292, 293, 294, -3, -16, -4, -19, -26, 257, 125,
			59, -26, 41, 41, 41, 41, 41, 41, 41, 41, 41, -57, -20, -50, 257, -20, 282, -20, -3, -63, -20, 46, 295, -35,
			91, 269, 298, 93, 275, 288, 289, 290, -20, -20, -20, -20, 59, -3, 41, -20, -20, -20, -20, -20, -20, -20,
			-20, -20, -54, 41, -24, 41, 283, 41, 44, -66, -36, 93, -39, -20, -20, -20, -20, -17, -4, -20, -27, -55, -59,
			-60, 44, 275, -47, -3, -23, -20, -37, -41, 257, -40, 44, 59, 123, 93, -61, -20, -20, -48, 272, 44, -42, 91,
			41, 298, -18, -4, -19, -28, -29, -30, 286, 287, 44, -3, -41, 61, -44, 298, 41, 125, -29, -3, -31, -20, 58,
			-20, -43, 93, -3, 58, 44, -20, -20 };
	/**
	 * Default action per state: a rule number to reduce by, -2 to consult sysVarTable with the
	 * lookahead, or 0 for a syntax error that starts recovery.
	 */
	short reduceRule[] = { -2, -2, 1, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 0, 0, 79, 85, 0, 0, -2, 24, 25, 0, 0,
			0, 47, 0, 91, 92, 93, 94, 95, 0, 0, 0, 0, 0, 125, 126, 127, 129, 132, 0, 0, 0, 28, 49, 50, 0, -2, 0, -2, 0,
			62, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, -2,
			42, 87, 0, 89, 31, 32, 0, 48, 0, 0, 0, 0, 0, 0, 0, 0, 0, 106, 114, 115, 116, 134, 0, 0, 0, 0, 0, 46, 157,
			160, 161, 163, 164, 165, 3, 0, 67, 0, 97, 98, 99, 100, 101, 102, 103, 104, 105, 107, 108, 109, 110, 111,
			112, 113, 0, 136, 137, 0, 0, 0, 0, 86, 0, 18, 19, 0, 153, 88, -2, 0, 96, 0, 0, 0, 0, 0, 0, 0, 0, 0, 130,
			133, 156, 0, 26, 0, 0, 0, 158, 0, 43, 44, 0, 69, 63, 128, 0, 0, 0, 0, 142, 143, 144, 145, 42, 90, 33, 117,
			118, 119, 120, 121, 122, 123, 124, 135, 148, 81, -2, 30, 0, 155, 0, 162, 0, 68, 65, 138, 139, 140, 141, 0,
			20, 21, 0, 0, 146, 147, 0, 0, 83, 27, 29, 159, 45, 70, 75, 0, 0, 42, 0, 131, 149, 150, 152, -2, 84, 0, 72,
			77, 64, 66, 0, 22, 23, 0, 36, -2, 0, 0, 0, 82, 71, 73, 0, 78, -2, 34, 35, 37, 0, 40, 39, 151, 0, 76, 17, 38,
			0, 74, 41 };
	/**
	 * Depth of the parse stacks (symbolTable, semanticTable and semStack). A push past 200 entries
	 * throws ArrayIndexOutOfBoundsException, which bounds how deeply a formula can nest.
	 */
	static short STACK_SIZE = 200;
	/**
	 * Sentinel in stateBase for states that do not shift.
	 */
	static short NO_ACTION = -1000;

	// table driven LALR parser; semantic actions generate code and build the syntax tree
	public void parse() throws FormulaSyntaxErrorException {
		// The whole formula text goes to the lexer; rule 16 compares the lexer position with the
		// length of this same text to detect end of input.
		lexer.set(rptFormula.expr.get());
		// Declaration state carried between reductions. varType, precise and scale are set by the
		// type rules 51 to 69 and read when each declared name is reduced. returnSumRef decides
		// the attribute the return symbol gets at accept. globalDecl and scope come from rules 46
		// to 50.
		int varType = -1;
		boolean returnSumRef = true;
		boolean globalDecl = false;
		int precise = -1, scale = -1;
		int scope = 1;

		Object value = null;
		Object semanticTable[] = new Object[STACK_SIZE];
		short symbolTable[] = new short[STACK_SIZE];
		short state = 0;
		int lookahead = -1;

		int stackp = -1;

		// For-loop state. Rules 18 and 19 redirect emitted code into tmpForBlock and rules 20 and
		// 21 into tmpForExpr. Rules 22 and 23 restore the enclosing block from savedCurrentBlock
		// and join the pieces with buildForLoop.
		Vector tmpForBlock = null;
		String loopVar = null;
		Vector tmpForExpr = null;
		Stack savedCurrentBlock = new Stack();

		while (true) {
			// Push step: the state just reached, with the value and syntax node of the symbol that
			// led to it, fills the new top slot.
			stackp++;
			symbolTable[stackp] = state;
			semanticTable[stackp] = value;
			semStack[stackp] = syntaxNode;

			short base = stateBase[state];
			// Only states with a real base try to shift. The lookahead is read lazily: -1 means no
			// token is buffered, and a negative lexer result becomes 0, the end marker.
			if (base > NO_ACTION) {
				try {
					if (lookahead < 0 && (lookahead = lexer.getToken()) < 0) {
						lookahead = 0;
					}
				} catch (FormulaLexemErrorException e) {
					reportError(e.getMessage());
					if ((lookahead = lexer.ttype) < 0) {
						lookahead = 0;
					}
				}
				short actionIndex;
				short nextState;
				// Shift test: base + lookahead must fall inside actionTable, and the state found
				// there must have been entered by this very token. For example, base 10 and token
				// 59 try slot 69. The shifted value is the lexer's sval, so identifiers and string
				// literals reach the actions as Strings.
				if ((actionIndex = (short) (base + (short) lookahead)) >= 0
						&& actionIndex < MAX_ACTION
						&& checkSymbol[nextState = actionTable[actionIndex]] == lookahead) {
					// shift
					value = lexer.sval;
					lookahead = -1;
					state = nextState;
					continue;
				}
			}

			short rule;
			// No shift was possible, so the state's default reduction is taken; for -2 the
			// lookahead is looked up in sysVarTable, and a token is read here if none is buffered.
			if ((rule = reduceRule[state]) == -2) {
				if (lookahead < 0) {
					try {
						if ((lookahead = lexer.getToken()) < 0) {
							lookahead = 0;
						} else {
							value = lexer.sval;
						}
					} catch (FormulaLexemErrorException e) {
						reportError(e.getMessage());
						if ((lookahead = lexer.ttype) < 0) {
							lookahead = 0;
						} else {
							value = lexer.sval;
						}
					}
				}
				int i;
				// Skips to the (-1, state) header pair, then walks the (token, rule) pairs until
				// the lookahead or the negative terminator is found.
				for (i = 0; sysVarTable[i] != -1 || sysVarTable[i + 1] != state; i += 2) {
				}
				i += 2;
				for (int k = i; sysVarTable[k] >= 0 && sysVarTable[k] != lookahead; k = i) {
					i += 2;
				}
				if ((rule = sysVarTable[i + 1]) < 0) {
					// accept
					if (hasErrors) {
						throw new FormulaSyntaxErrorException(formulaName,
								errorLog.toString(), errorList);
					}

					SymbolInfo returnSymbol;
					// value is the semantic result of the whole formula. Unless it is a basic or
					// array type, or if it is type 20 or 22, the parse fails with an explicit
					// message.
					if (value != null) {
						returnSymbol = (SymbolInfo) value;
						int retSymbolType = returnSymbol.getDataType();
						if (!DataTypeDef.isBasic(retSymbolType)
								&& !DataTypeDef.isArray(retSymbolType)
								|| retSymbolType == 20 || retSymbolType == 22) {
							reportError("Formula return type "
									+ DataTypeDef.toString(retSymbolType)
									+ " is not acceptable. "
									+ "Only basic formula type is "
									+ "acceptable.\n");

							throw new FormulaSyntaxErrorException(formulaName,
									errorLog.toString(), errorList);
						}
						// A ghost of -101 skips the RETURN wrapper, and setInfo only relabels the
						// symbol. Attribute 9 is used while returnSumRef is still true, 6
						// otherwise.
						if (returnSymbol.getGhost() != -101) {
							returnSymbol = generator.RETURN(returnSymbol);
							generator.pushOperand(operandStack, returnSymbol,
									currentBlock);
						}
						returnSymbol.setInfo(formulaName, null, retSymbolType,
								-1, returnSumRef ? 9 : 6, -1,
								returnSymbol.IsSum());
					} else {
						// With no result value, a type-5 temp is returned, and the emitted code
						// first sets its DbChar bNull flag, so the formula yields a null value of
						// that type.
						SymbolInfo temp = newTempSymbol(5, -1, -1);
						returnSymbol = generator.RETURN(temp);
						String header = "((DbChar)" + returnSymbol.getSymName()
								+ ").bNull = true;\n";
						returnSymbol.setValue(header + returnSymbol.getValue());
						generator.pushOperand(operandStack, returnSymbol,
								currentBlock);
						returnSymbol.setInfo(formulaName, null, returnSymbol
								.getDataType(), -1, returnSumRef ? 9 : 6, -1,
								returnSymbol.IsSum());
					}
					formulaState.formulatype = returnSymbol;
					// Temp counts are folded into the generator before finishParse, which receives
					// both code blocks, the variable table and the source text.
					flushTmpCounts();
					generator.finishParse(elseBlock, mainBlock, varTable,
							rptFormula.expr.get());

					// The SQL tree is kept only if no rule disabled buildSql. Rules 3 and 90
					// discard earlier trees, so the top is the tree of the last statement.
					if (buildSql && sqlStack.size() > 0) {
						formulaState.root = (SqlwNode) sqlStack.pop();
					}
					formulaState.setSyntaxTree(syntaxNode);
					formulaState.parseOK = true;
					// formulainfo is set before the warnings check, so a parse with warnings only
					// still publishes its results to rptFormula before throwing.
					rptFormula.formulainfo = formulaState;
					// only warnings are left at this point
					if (errorList.size() > 0) {
						throw new FormulaSyntaxErrorException(formulaName,
								errorLog.toString(), errorList, !hasErrors);
					}
					return;
				}
			}

			// reduceRule 0 means the state has no valid move for the lookahead. Tokens are skipped
			// up to a statement end, and a lexer error during the skip is logged, with its token
			// type taken as the lookahead.
			if (rule == 0) {
				// error recovery: skip to the next ';' or '}'
				do {
					try {
						lookahead = lexer.getToken();
					} catch (FormulaLexemErrorException e) {
						reportError(e.getMessage());
						lookahead = lexer.ttype;
					}
				} while (lookahead != -1 && lookahead != 59 && lookahead != 125);
				if (lookahead < 0) {
					lookahead = 0;
				}
				// Recovery then reduces as rule 16, whose action logs FML_28 and stops the parse
				// if the skip reached the end of the text.
				rule = 16;
			}
			// value starts as null for every reduction, so an action that does not assign it
			// produces a null semantic value.
			value = null;

			// The goto uses the state exposed after popping the rule's symbols, so for rule 3
			// (length 3) it is symbolTable[stackp - 3]. For example, if that state is 5 and
			// gotoBase of the left side is 40, slot 46 is tried. The new state is chosen before
			// the action runs, and the action still sees the unpopped stack.
			short rule_selected = rule;
			short nonterm_put = ruleLhs[rule];
			short gotoIndex = (short) (gotoBase[nonterm_put]
					+ symbolTable[stackp - ruleLength[rule_selected]] + 1);
			// When the computed slot is out of range or belongs to another nonterminal, the
			// nonterminal's default goto at actionTable[gotoBase[n]] is taken.
			if (gotoIndex >= MAX_ACTION
					|| checkSymbol[state = actionTable[gotoIndex]] != -nonterm_put) {
				state = actionTable[gotoBase[nonterm_put]];
			}

			switch (rule_selected) {
			// Root rule: the statement list becomes a FormulaSymbol bound to the formula
			// container, which ends up as the syntax tree stored at accept.
			case 1: {
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new FormulaSymbol(formulaName,
							(StatementList) semStack[stackp - 0], rptFormula
									.getFormulaContainer());
				}
				break;
			}
			case 2: {
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					StatementList list = new StatementList();
					list.addStatement((Statement) semStack[stackp - 0]);
					syntaxNode = list;
				}
				break;
			}
			// Appends a statement to the top-level list. The list's value becomes the new
			// statement's, with its sum flag ANDed with the earlier value's. FML_27 is logged when
			// the list so far ends in a return, shown by ghost -101 or a trailing ReturnStatement
			// node. A null statement value leaves the list's value unchanged.
			case 3: {
				if (semanticTable[stackp - 0] == null) {
					value = semanticTable[stackp - 2];
				} else {
					if (semanticTable[stackp - 2] != null) {
						((SymbolInfo) semanticTable[stackp - 0])
								.setSum(((SymbolInfo) semanticTable[stackp - 0]).IsSum()
										&& ((SymbolInfo) semanticTable[stackp - 2]).IsSum());
						if (((SymbolInfo) semanticTable[stackp - 2]).getGhost() == -101) {
							reportError(JResource.getMessage("FML_27"));
						} else {
							StatementList list = (StatementList) semStack[stackp - 2];
							if (null != list) {
								ArrayList statements = list.getStatements();
								if (statements.size() > 0
										&& statements.get(statements.size() - 1) instanceof ReturnStatement) {
									reportError(JResource.getMessage("FML_27"));
								}
							}
						}
					}
					value = semanticTable[stackp - 0];
					if (buildSql) {
						// Keeps only the newest SQL tree: the top is saved, the one beneath is
						// discarded and the top is pushed back.
						Object top = sqlStack.pop();
						if (!sqlStack.empty()) {
							sqlStack.pop();
						}
						sqlStack.push(top);
					}
				}
				syntaxNode = null;
				if (!hasErrors) {
					// A statement without a node leaves the list as it was.
					if (semStack[stackp - 0] == null) {
						syntaxNode = (StatementList) semStack[stackp - 2];
						break;
					}
					StatementList list = (StatementList) semStack[stackp - 2];
					if (list != null) {
						list.addStatement((Statement) semStack[stackp - 0]);
					}
					syntaxNode = list;
				}
				break;
			}
			// An empty statement has a null value, which the list rules treat as contributing
			// nothing.
			case 4:
				value = null;
				syntaxNode = new EmptyStatement();
				break;
			// Rules 5 to 15 pass a single statement's value and node up unchanged; the node is
			// dropped once any error exists.
			case 5:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = (Statement) semStack[stackp - 0];
				}
				break;
			case 6:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = (Statement) semStack[stackp - 0];
				}
				break;
			case 7:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = (Statement) semStack[stackp - 0];
				}
				break;
			case 8:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = (Statement) semStack[stackp - 0];
				}
				break;
			case 9:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = (Statement) semStack[stackp - 0];
				}
				break;
			case 10:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = (Statement) semStack[stackp - 0];
				}
				break;
			case 11:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = (Statement) semStack[stackp - 0];
				}
				break;
			case 12:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = (Statement) semStack[stackp - 0];
				}
				break;
			case 13:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = (Statement) semStack[stackp - 0];
				}
				break;
			case 14:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = (Statement) semStack[stackp - 0];
				}
				break;
			case 15:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = (Statement) semStack[stackp - 0];
				}
				break;
			// Reached through error recovery. At end of input the parse stops at once with
			// everything collected so far; otherwise parsing resumes after the skipped tokens.
			case 16:
				reportError(JResource.getMessage("FML_28"));
				value = null;
				syntaxNode = null;
				if (lexer.getCurrentPosition() >= rptFormula.expr.get().length()) {
					throw new FormulaSyntaxErrorException(formulaName,
							errorLog.toString(), errorList);
				}
				break;
			// Closes a for statement after its body. The generator closes the loop that
			// buildForLoop began, the nesting depth drops, and the ForStatement node takes init,
			// condition, increment and body from slots 6, 4, 2 and 0.
			case 17: {
				generator.closeForStatement(currentBlock);
				nestDepth--;
				syntaxNode = null;
				if (!hasErrors) {
					ForInit init = (ForInit) semStack[stackp - 6];
					ForExpression expression = (ForExpression) semStack[stackp - 4];
					ForIncrement increment = (ForIncrement) semStack[stackp - 2];
					Statement statement = (Statement) semStack[stackp - 0];
					syntaxNode = new ForStatement(init, expression, increment,
							statement);
				}
				break;
			}
			// For-loop start without an init expression (rule 19 handles one). SQL building stops,
			// the enclosing block is saved, and code emitted from here until rule 22 or 23 lands
			// in a fresh tmpForBlock. nestDepth counts the loop for the break and continue checks.
			case 18: {
				buildSql = false;
				value = null;
				savedCurrentBlock.push(currentBlock);
				tmpForBlock = new Vector();
				loopVar = null;
				currentBlock = tmpForBlock;
				nestDepth++;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ForInit(null);
				}
				break;
			}
			case 19: {
				buildSql = false;
				value = semanticTable[stackp - 0];
				savedCurrentBlock.push(currentBlock);
				tmpForBlock = new Vector();
				loopVar = null;
				currentBlock = tmpForBlock;
				nestDepth++;
				syntaxNode = null;
				if (!hasErrors) {
					AssignmentExpression expression = (AssignmentExpression) semStack[stackp - 0];
					syntaxNode = new ForInit(expression);
				}
				break;
			}
			// Empty for condition: loopVar stays null for buildForLoop, and the increment that
			// follows is emitted into a fresh tmpForExpr.
			case 20: {
				value = null;
				tmpForExpr = new Vector();
				currentBlock = tmpForExpr;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ForExpression(null);
				}
				break;
			}
			// Turns the loop condition into a named condition. Unless it has ghost -100 or
			// attribute 8, 3, 4 or 10, it is first copied into a temp whose code goes into
			// tmpForBlock. toCondition and conditionName then give the name that buildForLoop
			// tests. A failed conversion stores null and logs the message. The increment parsed
			// next is emitted into tmpForExpr.
			case 21: {
				value = semanticTable[stackp - 0];
				if (semanticTable[stackp - 0] != null) {
					SymbolInfo condition = (SymbolInfo) semanticTable[stackp - 0];
					SymbolInfo converted;
					try {
						int attr = condition.getAttr();
						SymbolInfo prepared;
						if (condition.getGhost() != -100 && attr != 8
								&& attr != 3 && attr != 4 && attr != 10) {
							SymbolInfo tmp = newTempSymbol(condition
									.getDataType(), condition.getPrecise(),
									condition.getScale());
							prepared = generator.convert(tmp, condition);
							generator.pushOperand(operandStack, prepared,
									tmpForBlock);
						} else {
							prepared = condition;
							operandStack.removeAllElements();
						}
						converted = generator.toCondition(prepared);
						loopVar = generator.conditionName(converted);
					} catch (Exception e) {
						converted = null;
						reportError(e.getMessage());
					}
					semanticTable[stackp - 0] = converted;
				}
				tmpForExpr = new Vector();
				currentBlock = tmpForExpr;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ForExpression((Expression) semStack[stackp - 0]);
				}
				break;
			}
			// Both increment variants restore the enclosing block and emit the assembled loop
			// header there. The body parsed next goes into the restored block until rule 17 closes
			// the loop.
			case 22: {
				value = null;
				currentBlock = (Vector) savedCurrentBlock.pop();
				generator.buildForLoop(tmpForBlock, loopVar, tmpForExpr,
						currentBlock);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ForIncrement(null);
				}
				break;
			}
			case 23: {
				value = semanticTable[stackp - 0];
				currentBlock = (Vector) savedCurrentBlock.pop();
				generator.buildForLoop(tmpForBlock, loopVar, tmpForExpr,
						currentBlock);
				syntaxNode = null;
				if (!hasErrors) {
					AssignmentExpression expression = (AssignmentExpression) semStack[stackp - 0];
					syntaxNode = new ForIncrement(expression);
				}
				break;
			}
			// Rules 24 and 25 pass value and node through; unlike most pass-through rules they
			// keep the node even after an error.
			case 24:
				value = semanticTable[stackp - 0];
				syntaxNode = semStack[stackp - 0];
				break;
			case 25:
				value = semanticTable[stackp - 0];
				syntaxNode = semStack[stackp - 0];
				break;
			// Runs after the while condition and before the body. A condition of data type 4 opens
			// the loop in the generator and counts the nesting; any other type logs
			// FML_CONDITION_EXP_ERR. A null condition left by an earlier error does nothing.
			case 26: {
				SymbolInfo condition = (SymbolInfo) semanticTable[stackp - 1];
				if (condition != null) {
					if (4 == condition.type) {
						generator.beginWhileLoopStatement(condition,
								currentBlock);
						nestDepth++;
						semanticTable[stackp - 1] = condition;
						break;
					}
					reportError(JResource.getMessage("FML_CONDITION_EXP_ERR"));
				}
				break;
			}
			// Finishes a while loop. With a valid condition (slot 3) the loop is closed, and the
			// statement's value is the body's, replaced by a type-5 temp when the body is a bare
			// break or continue. A null condition makes the whole value null.
			case 27: {
				if (semanticTable[stackp - 3] == null) {
					value = null;
				} else {
					SymbolInfo body = (SymbolInfo) semanticTable[stackp - 0];
					if (body == null) {
						value = null;
					} else if (isJumpStatement(body)) {
						value = newTempSymbol(5, -1, -1);
					} else {
						value = body;
					}
					nestDepth--;
					generator.endWhileLoopStatement(operandStack, currentBlock);
				}
				syntaxNode = null;
				if (!hasErrors) {
					Statement statement = (Statement) semStack[stackp - 0];
					Expression expression = (Expression) semStack[stackp - 2];
					syntaxNode = new WhileStatement(expression, statement, 0);
				}
				break;
			}
			// Opens a loop whose condition follows the body, counting it in nestDepth before the
			// body is parsed.
			case 28:
				nestDepth++;
				generator.beginLoopWhileStatement(currentBlock);
				break;
			// Finishes the loop opened by rule 28. A missing body value becomes a placeholder
			// symbol whose ghost is the current block size. A real body result gets that size as
			// its ghost unless it is -101, recording where the statement ends for an enclosing
			// if/else.
			case 29: {
				SymbolInfo condition = (SymbolInfo) semanticTable[stackp - 0];
				if (condition == null) {
					value = null;
				} else {
					SymbolInfo body = (SymbolInfo) semanticTable[stackp - 2];
					if (body == null) {
						value = new SymbolInfo(null, null, 0, currentBlock
								.size(), 5, -1, true);
					} else if (isJumpStatement(body)) {
						value = newTempSymbol(5, -1, -1);
					} else {
						if (body.getGhost() != -101) {
							body.setGhost(currentBlock.size());
						}
						value = body;
					}
					nestDepth--;
					generator.endLoopWhileStatement(condition, currentBlock);
				}
				syntaxNode = null;
				if (!hasErrors) {
					Statement statement = (Statement) semStack[stackp - 2];
					Expression expression = (Expression) semStack[stackp - 0];
					syntaxNode = new WhileStatement(expression, statement, 1);
				}
				break;
			}
			// Passes the middle symbol's value and node up, discarding the surrounding tokens.
			case 30:
				value = (SymbolInfo) semanticTable[stackp - 1];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = semStack[stackp - 1];
				}
				break;
			// The generator validates break against nestDepth, and any exception becomes a logged
			// error with a null value. On success the operand stack is cleared and a marker symbol
			// whose value is break is emitted and becomes the statement value, which
			// isJumpStatement recognizes later.
			case 31: {
				try {
					generator.checkBreakStatement(nestDepth);
					SymbolInfo jump = new SymbolInfo(null, null, 1, -1, 5, -1,
							true);
					jump.setValue("break");
					operandStack.removeAllElements();
					generator.pushOperand(operandStack, jump, currentBlock);
					value = jump;
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BreakStatement();
				}
				break;
			}
			// Same handling as rule 31, for continue.
			case 32: {
				try {
					generator.checkContinueStatement(nestDepth);
					SymbolInfo jump = new SymbolInfo(null, null, 1, -1, 5, -1,
							true);
					jump.setValue("continue");
					operandStack.removeAllElements();
					generator.pushOperand(operandStack, jump, currentBlock);
					value = jump;
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ContinueStatement();
				}
				break;
			}
			// Midaction after the select expression: the selector value one slot down is kept in
			// caseSymbol for the label comparisons in rules 40 and 41.
			case 33:
				caseSymbol = (SymbolInfo) semanticTable[stackp - 1];
				break;
			// Closes the select statement: caseOpen is reset, the value is the case list's, and
			// the node uses the symbol name of the selector from slot 5.
			case 34: {
				value = semanticTable[stackp - 1];
				caseOpen = false;
				syntaxNode = null;
				if (!hasErrors) {
					SymbolInfo selector = (SymbolInfo) semanticTable[stackp - 5];
					SelectCaseList list = (SelectCaseList) semStack[stackp - 1];
					syntaxNode = new SelectStatement(selector.getSymName(), list);
				}
				break;
			}
			// Appends one case to the list; the case's value replaces the list's unless it is
			// null.
			case 35: {
				SymbolInfo expression = (SymbolInfo) semanticTable[stackp - 1];
				SymbolInfo tempSymbol = (SymbolInfo) semanticTable[stackp - 0];

				if (tempSymbol == null) {
					value = expression;
				} else {
					value = tempSymbol;
				}

				syntaxNode = null;
				if (!hasErrors) {
					SelectCase selectCase = (SelectCase) semStack[stackp - 0];
					SelectCaseList list = (SelectCaseList) semStack[stackp - 1];
					if (list == null) {
						list = new SelectCaseList(selectCase);
					} else {
						list.addSelectCase(selectCase);
					}
					syntaxNode = list;
				}
				break;
			}
			case 36: {
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					SelectCase selectCase = (SelectCase) semStack[stackp - 0];
					syntaxNode = new SelectCaseList(selectCase);
				}
				break;
			}
			// Completes one case label with its statement. checkCaseStatement vets the statement;
			// on success the case block is ended and left open for the next label. On failure the
			// last emitted line is removed, and the label's test is kept in caseDefault with
			// caseFailed set, so rules 40 and 41 include it in the next label's test.
			case 37: {
				SymbolInfo statementSym = (SymbolInfo) semanticTable[stackp - 0];
				SymbolInfo labelSym = (SymbolInfo) semanticTable[stackp - 1];
				try {
					generator.checkCaseStatement(statementSym);
					caseOpen = true;
					caseFailed = false;
					generator.endCaseStatement(currentBlock, caseOpen);
					value = statementSym;
				} catch (Exception e) {
					reportError(e.getMessage());
					if (currentBlock.size() > 0) {
						currentBlock.remove(currentBlock.size() - 1);
					}
					caseOpen = false;
					caseDefault = labelSym;
					caseFailed = true;
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					SelectLabel label = (SelectLabel) semStack[stackp - 1];
					Statement statement = (Statement) semStack[stackp - 0];
					syntaxNode = new SelectCase(label, statement);
				}
				break;
			}
			// A label with a test emits a case through buildCaseStatement, passing whether a
			// previous case is still open; a null label left by an error emits nothing.
			case 38: {
				SymbolInfo label = (SymbolInfo) semanticTable[stackp - 1];
				if (label != null) {
					generator.buildCaseStatement("case", label, currentBlock,
							caseOpen);
					caseOpen = true;
				}
				value = label;
				syntaxNode = null;
				if (!hasErrors) {
					SelectList list = (SelectList) semStack[stackp - 1];
					syntaxNode = new SelectLabel(list);
				}
				break;
			}
			// The default label emits its case with no test and marks a case as open.
			case 39:
				generator.buildCaseStatement("default", null, currentBlock,
						caseOpen);
				caseOpen = true;
				value = null;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new SelectLabel(null);
				}
				break;
			// First value of a label: it is compared with the selector using comparison code 2,
			// the code rule 111 also uses. After a failed case the remembered test is combined in
			// with logicalOp code 1, as rule 105 does.
			case 40: {
				SymbolInfo item = (SymbolInfo) semanticTable[stackp - 0];
				try {
					generator.checkCaseList(item);
					value = generator.compare(item, 2, caseSymbol);
					if (caseFailed) {
						value = generator.logicalOp((SymbolInfo) value, 1,
								caseDefault);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					Expression expression = (Expression) semStack[stackp - 0];
					syntaxNode = new SelectList(expression);
				}
				break;
			}
			// Each further value of a label is compared with the selector and combined with the
			// tests so far. For example, values a, b and c yield ((test a op test b) op test c),
			// all with logicalOp code 1.
			case 41: {
				SymbolInfo previous = (SymbolInfo) semanticTable[stackp - 2];
				SymbolInfo item = (SymbolInfo) semanticTable[stackp - 0];
				try {
					generator.checkCaseList(item);
					SymbolInfo match = generator.compare(item, 2, caseSymbol);
					value = generator.logicalOp(previous, 1, match);
					if (caseFailed) {
						value = generator.logicalOp((SymbolInfo) value, 1,
								caseDefault);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					SelectList list = (SelectList) semStack[stackp - 2];
					Expression expression = (Expression) semStack[stackp - 0];
					if (list == null) {
						list = new SelectList(expression);
					} else {
						list.addExpression(expression);
					}
					syntaxNode = list;
				}
				break;
			}
			// Import of a UDF class under an alias. The alias is registered upper-cased, and the
			// class actually bound to it (the earlier one if the alias already existed) is
			// recorded as a referenced UDF class and as "alias;class" import info. This formula is
			// noted as the alias's defining formula.
			case 43: {
				String udfAlias = (String) semanticTable[stackp - 2];
				String upperAlias = udfAlias.toUpperCase();
				registerUdf(upperAlias, (String) semanticTable[stackp - 0]);
				String userObj = varTable.getUserObj(upperAlias);
				formulaState.addRefUDFClass(userObj);
				formulaState.addImportInfo(udfAlias + ";" + userObj);
				varTable.addDefiningFormula(upperAlias, formulaName);
				value = null;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ImportStatement(upperAlias, userObj);
				}
				break;
			}
			// Midaction before the declared names. Global declarations emit their code into
			// elseBlock instead of mainBlock and clear returnSumRef, and any declaration turns off
			// SQL building.
			case 44:
				if (globalDecl) {
					currentBlock = elseBlock;
					returnSumRef = false;
				}
				buildSql = false;
				break;
			// After the declaration list, emission returns to mainBlock. For globals, the list's
			// value is cast to GSymbolInfo and its name recorded as a referenced global of the
			// chosen scope.
			case 45:
				value = semanticTable[stackp - 0];
				currentBlock = mainBlock;
				if (globalDecl && !hasErrors) {
					formulaState.addRefGlobalVar(scope, ((GSymbolInfo) value)
							.getSymName());
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new VarDeclStatement((VariableList) semStack[stackp - 0]);
				}
				break;
			// Rules 46 to 50 set the declaration flags: 46 local, 47 global with scope 1, 48
			// global keeping the current scope, 49 and 50 scope 0 or 1.
			case 46:
				globalDecl = false;
				break;
			case 47:
				globalDecl = true;
				scope = 1;
				break;
			case 48:
				globalDecl = true;
				break;
			case 49:
				scope = 0;
				break;
			case 50:
				scope = 1;
				break;
			// Rules 51 to 61 map each type keyword to a data type code from 1 to 11 (54 gives 5
			// and 55 gives 4). The code is read when each name is declared.
			case 51:
				varType = 1;
				break;
			case 52:
				varType = 2;
				break;
			case 53:
				varType = 3;
				break;
			case 54:
				varType = 5;
				break;
			case 55:
				varType = 4;
				break;
			case 56:
				varType = 6;
				break;
			case 57:
				varType = 7;
				break;
			case 58:
				varType = 8;
				break;
			case 59:
				varType = 9;
				break;
			case 60:
				varType = 10;
				break;
			case 61:
				varType = 11;
				break;
			// Rule 62 clears precision and scale. Rules 63 and 66 read them from the lexer's last
			// integer literal, and rule 65 clears only the scale.
			case 62:
				precise = -1;
				scale = -1;
				break;
			case 63:
				precise = (int) lexer.ival;
				break;
			case 65:
				scale = -1;
				break;
			case 66:
				scale = (int) lexer.ival;
				break;
			// Array and range declarations shift the element type by 11 and 22, the same offsets
			// that rule 131 checks with isArray and isRange. For example, type 3 becomes 14 or 25.
			case 68:
				varType += 11;
				break;
			case 69:
				varType += 22;
				break;
			// Starts a variable list; the node is given the container's global-variable container.
			case 70: {
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					VariableList list = new VariableList();
					list.setGlobalVarContainer(rptFormula.getFormulaContainer()
							.getGlobalVarContainer());
					list.addVariable(semStack[stackp - 0]);
					syntaxNode = list;
				}
				break;
			}
			// Extends the list; its value is the newest non-null declared symbol, falling back to
			// the earlier one.
			case 71: {
				value = semanticTable[stackp - 0] == null ? semanticTable[stackp - 2]
						: semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					VariableList list = (VariableList) semStack[stackp - 2];
					list.addVariable(semStack[stackp - 0]);
					syntaxNode = list;
				}
				break;
			}
			// Declaration without an initializer: the upper-cased name is registered through
			// declareSymbol with the current type, precision, scale and scope, and a duplicate
			// yields null.
			case 72: {
				String varName = ((String) semanticTable[stackp - 1]).toUpperCase();
				value = declareSymbol(globalDecl, varName, varType, precise,
						scale, scope);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new Variable(varName, globalDecl, varType,
							precise, scale);
				}
				break;
			}
			// Midaction before an initializer. The name in slot 2 is replaced by its declared
			// symbol, so rule 74 finds the symbol in slot 4 once the initial value has been
			// parsed. The name is already in varTable while the initializer is parsed, so a lookup
			// of it there succeeds.
			case 73:
				semanticTable[stackp - 2] = declareSymbol(globalDecl,
						((String) semanticTable[stackp - 2]).toUpperCase(),
						varType, precise, scale, scope);
				break;
			// The variable is marked uninitialized for the conversion, and the converted result is
			// marked initialized afterwards. The node records the converted symbol's name, type
			// and precision together with the initializer expression.
			case 74: {
				SymbolInfo variable = (SymbolInfo) semanticTable[stackp - 4];
				SymbolInfo initValue = (SymbolInfo) semanticTable[stackp - 0];
				try {
					variable.setIsInitiated(false);
					SymbolInfo assigned = generator.convert(variable, initValue);
					generator.pushOperand(operandStack, assigned, currentBlock);
					assigned.setIsInitiated(true);
					value = assigned;
					syntaxNode = null;
					if (!hasErrors) {
						syntaxNode = new Variable(assigned.getSymName(),
								globalDecl, assigned.getDataType(), assigned
										.getPrecise(), assigned.getScale(),
								(Expression) semStack[stackp - 0]);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				break;
			}
			// Turns a basic element type into its array type (+11); a range type at this point is
			// rejected with FML_29.
			case 76:
				if (DataTypeDef.isBasic(varType)) {
					varType += 11;
				}
				if (DataTypeDef.isRange(varType)) {
					reportError(JResource.getMessage("FML_29", DataTypeDef
							.toString(varType)));
				}
				break;
			// Expression statement. Unless the value has ghost -100, it is copied into a fresh
			// temp whose code is emitted. The operand stack is then cleared, so the next statement
			// starts without pending operands.
			case 79: {
				if (semanticTable[stackp - 0] == null) {
					value = null;
				} else {
					SymbolInfo expr = (SymbolInfo) semanticTable[stackp - 0];
					expr.getAttr();
					SymbolInfo result;
					try {
						if (expr.getGhost() == -100) {
							result = expr;
						} else {
							SymbolInfo tmp = newTempSymbol(expr.getDataType(),
									expr.getPrecise(), expr.getScale());
							result = generator.convert(tmp, expr);
							generator.pushOperand(operandStack, result,
									currentBlock);
						}
					} catch (Exception e) {
						reportError(e.getMessage());
						result = null;
					}
					operandStack.removeAllElements();
					value = result;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ExpressionStatement((Expression) semStack[stackp - 0]);
				}
				break;
			}
			// Combines the if part (slot 1) and else part (slot 0) into one result temp. Each
			// part's ghost records the block position where that branch ended, and
			// insertIfElseResult places an assignment to the shared temp at those positions. Ghost
			// -101 marks a branch whose assignment is skipped. If both branches are skipped, the
			// result itself gets ghost -101.
			case 80: {
				if (semanticTable[stackp - 1] == null) {
					value = null;
					syntaxNode = null;
				} else {
					syntaxNode = null;
					if (!hasErrors) {
						IfPart ifPart = (IfPart) semStack[stackp - 1];
						ElsePart elsePart = (ElsePart) semStack[stackp - 0];
						syntaxNode = new IfElseStatement(ifPart, elsePart);
					}
					SymbolInfo thenSym = (SymbolInfo) semanticTable[stackp - 1];
					SymbolInfo elseSym = (SymbolInfo) semanticTable[stackp - 0];
					int thenType = thenSym.getDataType();
					int elseType = elseSym.getDataType();
					int thenGhost = thenSym.getGhost();
					int elseGhost = elseSym.getGhost();
					int thenPrecise = thenSym.getPrecise();
					int thenScale = thenSym.getScale();
					int elsePrecise = elseSym.getPrecise();
					int elseScale = elseSym.getScale();
					SymbolInfo result;
					// Both branches of variance type: a type-5 temp receives an assignment with no
					// source in each branch. The else position is incremented because the first
					// insertion shifted everything after it by one line.
					if (DataTypeDef.isVariance(thenType)) {
						if (DataTypeDef.isVariance(elseType)) {
							result = newTempSymbol(5, -1, -1);
							generator.insertIfElseResult(result, null,
									currentBlock, thenGhost);
							generator.insertIfElseResult(result, null,
									currentBlock, ++elseGhost);
						} else {
							// Only the then branch is of variance type. A jumping else uses a
							// type-5 temp inserted at elseGhost, which is one line before the
							// shifted end, just ahead of the break or continue. Otherwise the temp
							// takes the else type and value and goes at elseGhost + 1.
							SymbolInfo source;
							int position;
							if (isJumpStatement(elseSym)) {
								result = newTempSymbol(5, -1, -1);
								source = null;
								position = elseGhost;
							} else {
								result = newTempSymbol(elseType, elsePrecise,
										elseScale);
								source = elseSym;
								position = elseGhost + 1;
							}
							generator.insertIfElseResult(result, null,
									currentBlock, thenGhost);
							if (elseGhost != -101) {
								generator.insertIfElseResult(result, source,
										currentBlock, position);
							}
							result.setSum(elseSym.IsSum());
						}
					} else if (DataTypeDef.isVariance(elseType)) {
						SymbolInfo source;
						int position;
						if (isJumpStatement(thenSym)) {
							result = newTempSymbol(5, -1, -1);
							source = null;
							position = thenGhost - 1;
						} else {
							result = newTempSymbol(thenType, thenPrecise,
									thenScale);
							source = thenSym;
							position = thenGhost;
						}
						if (thenGhost != -101) {
							generator.insertIfElseResult(result, source,
									currentBlock, position);
							generator.insertIfElseResult(result, null,
									currentBlock, ++elseGhost);
						} else {
							generator.insertIfElseResult(result, null,
									currentBlock, elseGhost);
						}
						result.setSum(thenSym.IsSum());
					} else if (thenType != elseType) {
						reportError(JResource.getMessage("FML_30",
								new Object[] { DataTypeDef.toString(thenType),
										DataTypeDef.toString(elseType) }));
						result = null;
					} else {
						// Same types: the temp takes the larger precision and scale of the two, so
						// then (10,2) and else (12,1) give a temp with (12,2). Example of
						// positions: if the then branch ends at 3 and the else at 6, the then
						// assignment is inserted at 3, which moves the else end to 7, so elseGhost
						// is incremented before the second insertion.
						boolean thenSkipped = true;
						boolean elseSkipped = true;
						int maxPrecise = thenPrecise < elsePrecise ? elsePrecise
								: thenPrecise;
						int maxScale = thenScale < elseScale ? elseScale
								: thenScale;
						SymbolInfo source;
						int position;
						if (isJumpStatement(thenSym)) {
							result = newTempSymbol(5, -1, -1);
							source = null;
							position = thenGhost - 1;
						} else {
							result = newTempSymbol(thenType, maxPrecise,
									maxScale);
							source = thenSym;
							position = thenGhost;
						}
						if (thenGhost != -101) {
							thenSkipped = false;
							generator.insertIfElseResult(result, source,
									currentBlock, position);
						}
						// A jumping else inserts one line before its end, which is elseGhost - 1,
						// or elseGhost itself when the then insertion already shifted it. If the
						// else branch is skipped and does not jump, source and position keep the
						// then values but nothing is inserted.
						if (isJumpStatement(elseSym)) {
							source = null;
							position = thenSkipped ? elseGhost - 1 : elseGhost;
						} else if (elseGhost != -101) {
							source = elseSym;
							if (thenSkipped) {
								position = elseGhost;
							} else {
								elseGhost++;
								position = elseGhost;
							}
						}
						if (elseGhost != -101) {
							elseSkipped = false;
							generator.insertIfElseResult(result, source,
									currentBlock, position);
						}
						if (thenSkipped && elseSkipped) {
							result.setGhost(-101);
						}
						result.setSum(thenSym.IsSum() && elseSym.IsSum());
					}
					value = result;
				}
				// The if/else statement ends the expression work, so pending operands are
				// discarded.
				operandStack.removeAllElements();
				break;
			}
			// Midaction after the if condition. The condition is copied into a temp unless it has
			// ghost -100 or attribute 8, 3, 4 or 10, then turned into a condition and opened with
			// beginIfStmt. The converted symbol replaces slot 1, so rule 82 reads it from slot 4.
			// If statements disable SQL building.
			case 81: {
				buildSql = false;
				if (semanticTable[stackp - 1] != null) {
					SymbolInfo condition = (SymbolInfo) semanticTable[stackp - 1];
					SymbolInfo converted;
					try {
						int attr = condition.getAttr();
						SymbolInfo prepared;
						if (condition.getGhost() != -100 && attr != 8
								&& attr != 3 && attr != 4 && attr != 10) {
							SymbolInfo tmp = newTempSymbol(condition
									.getDataType(), condition.getPrecise(),
									condition.getScale());
							prepared = generator.convert(tmp, condition);
							generator.pushOperand(operandStack, prepared,
									currentBlock);
						} else {
							prepared = condition;
							operandStack.removeAllElements();
						}
						converted = generator.toCondition(prepared);
						generator.beginIfStmt(converted, currentBlock);
					} catch (Exception e) {
						converted = null;
						reportError(e.getMessage());
					}
					semanticTable[stackp - 1] = converted;
				}
				break;
			}
			// Closes the then branch. A null condition makes the whole value null without closing
			// anything. A missing then value becomes a placeholder whose ghost is the current
			// block size; otherwise the then result's ghost becomes that size unless it is -101.
			// Its sum flag is ANDed with the condition's.
			case 82: {
				if (semanticTable[stackp - 4] == null) {
					value = null;
					syntaxNode = null;
					break;
				}
				SymbolInfo condition = (SymbolInfo) semanticTable[stackp - 4];
				SymbolInfo thenSym = (SymbolInfo) semanticTable[stackp - 0];
				if (semanticTable[stackp - 0] == null) {
					value = new SymbolInfo(null, null, 0, currentBlock.size(),
							5, -1, condition.IsSum());
				} else {
					if (thenSym.getGhost() != -101) {
						thenSym.setGhost(currentBlock.size());
					}
					thenSym.setSum(condition.IsSum() && thenSym.IsSum());
					value = thenSym;
				}
				generator.closeThenStmts(currentBlock);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new IfPart((Expression) semStack[stackp - 4],
							(Statement) semStack[stackp - 0]);
				}
				break;
			}
			// Empty else: a placeholder with the current block size as ghost lets rule 80 insert
			// the else assignment at the right place.
			case 85:
				value = new SymbolInfo(null, null, 0, currentBlock.size(), 5,
						-1, true);
				generator.closeElseStmts(currentBlock);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ElsePart();
				}
				break;
			// Else with a statement: like rule 85, the ghost records where the else code ends
			// unless the statement's ghost is -101.
			case 86: {
				if (semanticTable[stackp - 0] == null) {
					value = new SymbolInfo(null, null, 0, currentBlock.size(),
							5, -1, true);
				} else {
					if (((SymbolInfo) semanticTable[stackp - 0]).getGhost() != -101) {
						((SymbolInfo) semanticTable[stackp - 0])
								.setGhost(currentBlock.size());
					}
					value = semanticTable[stackp - 0];
				}
				generator.closeElseStmts(currentBlock);
				syntaxNode = null;
				if (!hasErrors) {
					Statement statement = (Statement) semStack[stackp - 0];
					syntaxNode = new ElsePart(statement);
				}
				break;
			}
			// Return statement. A value with attribute 1 or 5 and a ghost other than -100 is first
			// copied into a temp, and the RETURN wraps the temp. Other values are returned
			// directly after the operand stack is cleared. A conversion failure logs the message
			// and gives a null value.
			case 87: {
				if (semanticTable[stackp - 0] == null) {
					value = null;
					break;
				}
				SymbolInfo returned = (SymbolInfo) semanticTable[stackp - 0];
				int attr = returned.getAttr();
				SymbolInfo result;
				try {
					if (returned.getGhost() != -100 && (attr == 1 || attr == 5)) {
						SymbolInfo tmp = newTempSymbol(returned.getDataType(),
								returned.getPrecise(), returned.getScale());
						SymbolInfo converted = generator.convert(tmp, returned);
						generator.pushOperand(operandStack, converted,
								currentBlock);
						result = generator.RETURN(converted);
						generator.pushOperand(operandStack, result,
								currentBlock);
					} else {
						operandStack.removeAllElements();
						result = generator.RETURN(returned);
						generator.pushOperand(operandStack, result,
								currentBlock);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					result = null;
				}
				value = result;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ReturnStatement((Expression) semStack[stackp - 0]);
				}
				break;
			}
			// A braced block passes the inner list's value up and wraps its node as a
			// CompoundStatement.
			case 88:
				value = semanticTable[stackp - 1];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new CompoundStatement((StatementList) semStack[stackp - 1]);
				}
				break;
			case 89: {
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					StatementList list = new StatementList();
					list.addStatement((Statement) semStack[stackp - 0]);
					syntaxNode = list;
				}
				break;
			}
			// Statement list inside a block: the same value, sum and FML_27 handling as rule 3,
			// but without the ReturnStatement node check. The SQL stack again keeps only the
			// newest tree.
			case 90: {
				if (semanticTable[stackp - 0] == null) {
					value = semanticTable[stackp - 2];
					syntaxNode = null;
					if (!hasErrors) {
						syntaxNode = (StatementList) semStack[stackp - 2];
					}
					break;
				}
				if (semanticTable[stackp - 2] != null) {
					((SymbolInfo) semanticTable[stackp - 0])
							.setSum(((SymbolInfo) semanticTable[stackp - 0]).IsSum()
									&& ((SymbolInfo) semanticTable[stackp - 2]).IsSum());
					if (((SymbolInfo) semanticTable[stackp - 2]).getGhost() == -101) {
						reportError(JResource.getMessage("FML_27"));
					}
				}
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					StatementList list = (StatementList) semStack[stackp - 2];
					if (list != null) {
						list.addStatement((Statement) semStack[stackp - 0]);
					}
					syntaxNode = list;
				}
				if (buildSql) {
					Object top = sqlStack.pop();
					if (!sqlStack.empty()) {
						sqlStack.pop();
					}
					sqlStack.push(top);
				}
				break;
			}
			// Literal constants: the generator builds a constant symbol, the node records the
			// literal, and while SQL is being built a leaf SqlwNode of kind 20 carries its text.
			// Numbers are taken from the lexer's ival and nval, strings are quoted, so abc becomes
			// 'abc'.
			case 91:
				value = generator.intConstant(lexer.ival);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ConstantExpression(new IntConstant(
							lexer.ival));
				}
				if (buildSql) {
					sqlStack.push(new SqlwNode(String.valueOf(lexer.ival),
							(short) 20));
				}
				break;
			case 92:
				value = generator.floatConstant(lexer.nval);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ConstantExpression(new FloatConstant(
							lexer.nval));
				}
				if (buildSql) {
					sqlStack.push(new SqlwNode(String.valueOf(lexer.nval),
							(short) 20));
				}
				break;
			case 93:
				value = generator.stringConstant((String) semanticTable[stackp - 0]);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ConstantExpression(new StringConstant(
							lexer.sval));
				}
				if (buildSql) {
					sqlStack.push(new SqlwNode("'"
							+ (String) semanticTable[stackp - 0] + "'",
							(short) 20));
				}
				break;
			case 94:
				value = generator.boolConstant(true);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ConstantExpression(new BoolConstant(true));
				}
				if (buildSql) {
					sqlStack.push(new SqlwNode("true", (short) 20));
				}
				break;
			case 95:
				value = generator.boolConstant(false);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ConstantExpression(new BoolConstant(false));
				}
				if (buildSql) {
					sqlStack.push(new SqlwNode("false", (short) 20));
				}
				break;
			// Parentheses are handed to the generator, and a ParenthesExpression keeps them in the
			// tree; no SQL node is pushed.
			case 96:
				value = generator.parenthesize((SymbolInfo) semanticTable[stackp - 1]);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ParenthesExpression((Expression) semStack[stackp - 1]);
				}
				break;
			// Binary arithmetic delegates typing and code to the generator, and a thrown exception
			// becomes a logged error with a null value. The tree operator code (3 to 7, 17, 18)
			// and the SqlwNode operator code (0 to 4) are separate numberings.
			case 97: {
				try {
					value = generator.ADD((SymbolInfo) semanticTable[stackp - 2],
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 3);
				}
				// The right operand is on top of sqlStack, so for a + b the node is built from b
				// as the popped top and a as the one beneath, in that order.
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 0, below));
				}
				break;
			}
			case 98: {
				try {
					value = generator.SUBTRACT(
							(SymbolInfo) semanticTable[stackp - 2],
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 4);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 1, below));
				}
				break;
			}
			case 99: {
				try {
					value = generator.MULTIPLY(
							(SymbolInfo) semanticTable[stackp - 2],
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 5);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 2, below));
				}
				break;
			}
			case 100: {
				try {
					value = generator.DIVIDE(
							(SymbolInfo) semanticTable[stackp - 2],
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 6);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 3, below));
				}
				break;
			}
			case 101: {
				try {
					value = generator.PERCENT(
							(SymbolInfo) semanticTable[stackp - 2],
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 7);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 4, below));
				}
				break;
			}
			// Exponentiation and integer division emit code and a tree node but push no SqlwNode.
			case 102: {
				try {
					value = generator.Exponentiation(
							(SymbolInfo) semanticTable[stackp - 2],
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					value = null;
					reportError(e.getMessage());
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 17);
				}
				break;
			}
			case 103: {
				try {
					value = generator.IntegerDivide(
							(SymbolInfo) semanticTable[stackp - 2],
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					value = null;
					reportError(e.getMessage());
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 18);
				}
				break;
			}
			// Binary logical operators use logicalOp codes 0 and 1, tree codes 15 and 16, and
			// SqlwNode codes 12 and 13.
			case 104: {
				try {
					value = generator.logicalOp(
							(SymbolInfo) semanticTable[stackp - 2], 0,
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 15);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 12, below));
				}
				break;
			}
			case 105: {
				try {
					value = generator.logicalOp(
							(SymbolInfo) semanticTable[stackp - 2], 1,
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 16);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 13, below));
				}
				break;
			}
			// Unary logical operator: logicalOp code 2 with no second operand, and an SqlwNode
			// whose left side is null.
			case 106: {
				try {
					value = generator.logicalOp(
							(SymbolInfo) semanticTable[stackp - 0], 2, null);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new UnaryExpression((Expression) semStack[stackp - 0], 2);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(null, (short) 14, top));
				}
				break;
			}
			// Comparison rules 107 to 112 pass compare codes 1, 0, 4, 5, 2 and 3. Each rule pairs
			// its code with its own tree operator (9 to 13, 8) and SqlwNode operator (6, 7, 10, 9,
			// 8, 11).
			case 107: {
				try {
					value = generator.compare(
							(SymbolInfo) semanticTable[stackp - 2], 1,
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 9);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 6, below));
				}
				break;
			}
			case 108: {
				try {
					value = generator.compare(
							(SymbolInfo) semanticTable[stackp - 2], 0,
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 8);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 7, below));
				}
				break;
			}
			case 109: {
				try {
					value = generator.compare(
							(SymbolInfo) semanticTable[stackp - 2], 4,
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 10);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 10, below));
				}
				break;
			}
			case 110: {
				try {
					value = generator.compare(
							(SymbolInfo) semanticTable[stackp - 2], 5,
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 11);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 9, below));
				}
				break;
			}
			case 111: {
				try {
					value = generator.compare(
							(SymbolInfo) semanticTable[stackp - 2], 2,
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 12);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 8, below));
				}
				break;
			}
			case 112: {
				try {
					value = generator.compare(
							(SymbolInfo) semanticTable[stackp - 2], 3,
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 13);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					SqlwNode below = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(top, (short) 11, below));
				}
				break;
			}
			// IN disables SQL building after its code is emitted.
			case 113: {
				try {
					value = generator.IN((SymbolInfo) semanticTable[stackp - 2],
							(SymbolInfo) semanticTable[stackp - 0]);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new BinaryExpression((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], 14);
				}
				buildSql = false;
				break;
			}
			// Unary operator with unaryOp code 0. Its SqlwNode uses operator 1, the same code the
			// subtraction rule uses, with a null left side.
			case 114: {
				try {
					SymbolInfo operand = (SymbolInfo) semanticTable[stackp - 0];
					value = generator.unaryOp(operand, 0);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new UnaryExpression((Expression) semStack[stackp - 0], 1);
				}
				if (buildSql) {
					SqlwNode top = (SqlwNode) sqlStack.pop();
					sqlStack.push(new SqlwNode(null, (short) 1, top));
				}
				break;
			}
			// Unary operator with unaryOp code 1; it has no SQL form.
			case 115: {
				try {
					SymbolInfo operand = (SymbolInfo) semanticTable[stackp - 0];
					value = generator.unaryOp(operand, 1);
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new UnaryExpression((Expression) semStack[stackp - 0], 0);
				}
				break;
			}
			// Casts in rules 116 to 124 target types 3, 3, 1, 2, 5, 6, 7, 8 and 10. A value
			// already of the target type is copied into a fresh temp of that type, keeping its
			// precision and scale; any other value goes through generator.cast.
			case 116: {
				try {
					SymbolInfo operand = (SymbolInfo) semanticTable[stackp - 0];
					if (operand.type == 3) {
						SymbolInfo tmp = newTempSymbol(3, operand.precise,
								operand.scale);
						SymbolInfo converted = generator.convert(tmp, operand);
						generator.pushOperand(operandStack, converted,
								currentBlock);
						value = converted;
					} else {
						value = generator.cast(
								(SymbolInfo) semanticTable[stackp - 0], 3);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new TypeCastExpression(3,
							(Expression) semStack[stackp - 0]);
				}
				break;
			}
			case 117: {
				try {
					SymbolInfo operand = (SymbolInfo) semanticTable[stackp - 0];
					if (operand.type == 3) {
						SymbolInfo tmp = newTempSymbol(3, operand.precise,
								operand.scale);
						SymbolInfo converted = generator.convert(tmp, operand);
						generator.pushOperand(operandStack, converted,
								currentBlock);
						value = converted;
					} else {
						value = generator.cast(
								(SymbolInfo) semanticTable[stackp - 0], 3);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new TypeCastExpression(3,
							(Expression) semStack[stackp - 0]);
				}
				break;
			}
			case 118: {
				try {
					SymbolInfo operand = (SymbolInfo) semanticTable[stackp - 0];
					if (operand.type == 1) {
						SymbolInfo tmp = newTempSymbol(1, operand.precise,
								operand.scale);
						SymbolInfo converted = generator.convert(tmp, operand);
						generator.pushOperand(operandStack, converted,
								currentBlock);
						value = converted;
					} else {
						value = generator.cast(
								(SymbolInfo) semanticTable[stackp - 0], 1);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new TypeCastExpression(1,
							(Expression) semStack[stackp - 0]);
				}
				break;
			}
			case 119: {
				try {
					SymbolInfo operand = (SymbolInfo) semanticTable[stackp - 0];
					if (operand.type == 2) {
						SymbolInfo tmp = newTempSymbol(2, operand.precise,
								operand.scale);
						SymbolInfo converted = generator.convert(tmp, operand);
						generator.pushOperand(operandStack, converted,
								currentBlock);
						value = converted;
					} else {
						value = generator.cast(
								(SymbolInfo) semanticTable[stackp - 0], 2);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new TypeCastExpression(2,
							(Expression) semStack[stackp - 0]);
				}
				break;
			}
			case 120: {
				try {
					SymbolInfo operand = (SymbolInfo) semanticTable[stackp - 0];
					if (operand.type == 5) {
						SymbolInfo tmp = newTempSymbol(5, operand.precise,
								operand.scale);
						SymbolInfo converted = generator.convert(tmp, operand);
						generator.pushOperand(operandStack, converted,
								currentBlock);
						value = converted;
					} else {
						value = generator.cast(
								(SymbolInfo) semanticTable[stackp - 0], 5);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new TypeCastExpression(5,
							(Expression) semStack[stackp - 0]);
				}
				break;
			}
			case 121: {
				try {
					SymbolInfo operand = (SymbolInfo) semanticTable[stackp - 0];
					if (operand.type == 6) {
						SymbolInfo tmp = newTempSymbol(6, operand.precise,
								operand.scale);
						SymbolInfo converted = generator.convert(tmp, operand);
						generator.pushOperand(operandStack, converted,
								currentBlock);
						value = converted;
					} else {
						value = generator.cast(
								(SymbolInfo) semanticTable[stackp - 0], 6);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new TypeCastExpression(6,
							(Expression) semStack[stackp - 0]);
				}
				break;
			}
			case 122: {
				try {
					SymbolInfo operand = (SymbolInfo) semanticTable[stackp - 0];
					if (operand.type == 7) {
						SymbolInfo tmp = newTempSymbol(7, operand.precise,
								operand.scale);
						SymbolInfo converted = generator.convert(tmp, operand);
						generator.pushOperand(operandStack, converted,
								currentBlock);
						value = converted;
					} else {
						value = generator.cast(
								(SymbolInfo) semanticTable[stackp - 0], 7);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new TypeCastExpression(7,
							(Expression) semStack[stackp - 0]);
				}
				break;
			}
			case 123: {
				try {
					SymbolInfo operand = (SymbolInfo) semanticTable[stackp - 0];
					if (operand.type == 8) {
						SymbolInfo tmp = newTempSymbol(8, operand.precise,
								operand.scale);
						SymbolInfo converted = generator.convert(tmp, operand);
						generator.pushOperand(operandStack, converted,
								currentBlock);
						value = converted;
					} else {
						value = generator.cast(
								(SymbolInfo) semanticTable[stackp - 0], 8);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new TypeCastExpression(8,
							(Expression) semStack[stackp - 0]);
				}
				break;
			}
			case 124: {
				try {
					SymbolInfo operand = (SymbolInfo) semanticTable[stackp - 0];
					if (operand.type == 10) {
						SymbolInfo tmp = newTempSymbol(10, operand.precise,
								operand.scale);
						SymbolInfo converted = generator.convert(tmp, operand);
						generator.pushOperand(operandStack, converted,
								currentBlock);
						value = converted;
					} else {
						value = generator.cast(
								(SymbolInfo) semanticTable[stackp - 0], 10);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new TypeCastExpression(10,
							(Expression) semStack[stackp - 0]);
				}
				break;
			}
			// Function call used as an expression; function calls disable SQL building.
			case 125:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new FunctionExpression((Function) semStack[stackp - 0]);
				}
				buildSql = false;
				break;
			// Variable reference: the node uses the symbol name, and SQL building stops.
			case 126:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new VariableExpression(((SymbolInfo) value)
							.getSymName());
				}
				buildSql = false;
				break;
			case 127:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					// Special variables keep their own node and SQL state; other names become
					// variable expressions and stop SQL building.
					if (semStack[stackp - 0] instanceof SpecialVariable) {
						syntaxNode = new SpecialVarExpression((SpecialVariable) semStack[stackp - 0]);
						break;
					}
					syntaxNode = new VariableExpression(((SymbolInfo) value)
							.getSymName());
					buildSql = false;
				}
				break;
			// Array element or slice. A Vector subscript means a sub-range from rules 138 to 145,
			// built with the rangeKind they left. Otherwise a single index is checked by
			// arrayIndex on a clone, and a check result whose type is not 5 is inserted at the
			// bottom of the operand stack. The element is then copied into a temp, and a clone of
			// that temp is also pushed as an operand.
			case 128: {
				SymbolInfo array = (SymbolInfo) semanticTable[stackp - 3];
				SymbolInfo element;
				try {
					if (semanticTable[stackp - 1] != null
							&& semanticTable[stackp - 1] instanceof Vector) {
						SymbolInfo from = (SymbolInfo) ((Vector) semanticTable[stackp - 1])
								.firstElement();
						SymbolInfo to = (SymbolInfo) ((Vector) semanticTable[stackp - 1])
								.lastElement();
						element = generator.arraySubRange(array, from, to,
								rangeKind);
					} else {
						SymbolInfo index = (SymbolInfo) semanticTable[stackp - 1];
						SymbolInfo checked = generator.arrayIndex(
								(SymbolInfo) array.clone(), index);
						if (checked.getDataType() != 5) {
							operandStack.add(0, checked);
						}
						element = generator.arrayElement(array, index);
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					element = null;
				}
				if (element == null) {
					value = null;
				} else {
					try {
						SymbolInfo tmp = newTempSymbol(element.getDataType(),
								element.getPrecise(), element.getScale());
						SymbolInfo tmpCopy = (SymbolInfo) tmp.clone();
						SymbolInfo converted = generator.convert(tmp, element);
						generator.pushOperand(operandStack, converted,
								currentBlock);
						operandStack.push(tmpCopy);
						value = converted;
					} catch (Exception e) {
						reportError(e.getMessage());
						value = null;
					}
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ArrayElementExpression(
							(Expression) semStack[stackp - 3],
							(SubscriptExpression) semStack[stackp - 1]);
				}
				buildSql = false;
				break;
			}
			// Before an array literal, the outer operand stack is saved and a fresh one collects
			// the elements' operands.
			case 129: {
				savedOperands.push(operandStack);
				operandStack = new Stack();
				buildSql = false;
				break;
			}
			// Materializes the first element into a temp when operands are pending and its
			// attribute is not 8, 4, 3 or 10; otherwise the element is used as is and pending
			// operands are dropped.
			case 130: {
				if (semanticTable[stackp - 0] != null) {
					SymbolInfo item = (SymbolInfo) semanticTable[stackp - 0];
					int attr = item.getAttr();
					try {
						SymbolInfo converted;
						if (operandStack.size() > 0 && attr != 8 && attr != 4
								&& attr != 3 && attr != 10) {
							SymbolInfo tmp = newTempSymbol(item.getDataType(),
									item.getPrecise(), item.getScale());
							converted = generator.convert(tmp, item);
							generator.pushOperand(operandStack, converted,
									currentBlock);
						} else {
							converted = item;
							operandStack.removeAllElements();
						}
						semanticTable[stackp - 0] = converted;
					} catch (Exception e) {
						semanticTable[stackp - 0] = null;
						reportError(e.getMessage());
					}
				}
				break;
			}
			// Array literal or range. A Vector tail means an array literal: its type is the first
			// element's type + 11, and the first element is put at the front of the items.
			// Otherwise two bounds form a range typed first + 22. A type that DataTypeDef rejects
			// logs FML_17. The outer operand stack is restored on every path, with a copy of the
			// built array pushed onto it.
			case 131: {
				if (semanticTable[stackp - 3] == null) {
					value = null;
					operandStack = (Stack) savedOperands.pop();
				} else {
					SymbolInfo first = (SymbolInfo) semanticTable[stackp - 3];
					try {
						SymbolInfo arrayType;
						Vector items;
						if (semanticTable[stackp - 1] != null
								&& semanticTable[stackp - 1] instanceof Vector) {
							arrayType = newTempSymbol(first.getDataType() + 11,
									-1, -1);
							if (!DataTypeDef.isArray(arrayType.getDataType())) {
								throw new Exception(JResource.getMessage(
										"FML_17", DataTypeDef.toString(arrayType
												.getDataType())));
							}
							items = (Vector) semanticTable[stackp - 1];
							items.insertElementAt(semanticTable[stackp - 3], 0);
						} else {
							arrayType = newTempSymbol(first.getDataType() + 22,
									-1, -1);
							if (!DataTypeDef.isRange(arrayType.getDataType())) {
								throw new Exception(JResource.getMessage(
										"FML_17", DataTypeDef.toString(arrayType
												.getDataType())));
							}
							items = new Vector(2);
							items.addElement(semanticTable[stackp - 3]);
							items.addElement(semanticTable[stackp - 1]);
						}
						SymbolInfo array = generator.buildArray(arrayType, items);
						SymbolInfo arrayCopy = (SymbolInfo) array.clone();
						generator.pushOperand(operandStack, array, currentBlock);
						operandStack = (Stack) savedOperands.pop();
						if (arrayCopy != null) {
							operandStack.push(arrayCopy);
						}
						value = array;
					} catch (Exception e) {
						operandStack = (Stack) savedOperands.pop();
						reportError(e.getMessage());
						value = null;
					}
				}
				syntaxNode = null;
				if (!hasErrors) {
					ArrayRange range = (ArrayRange) semStack[stackp - 0];
					range.addExpression((Expression) semStack[stackp - 3]);
					syntaxNode = new ArrayRangeExpression(range);
				}
				break;
			}
			case 132:
				value = semanticTable[stackp - 0];
				syntaxNode = semStack[stackp - 0];
				break;
			// Qualified UDF call: the node keeps the qualifier from slot 2, and udfName is cleared
			// for the following code.
			case 133: {
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					String uName = (String) semanticTable[stackp - 2];
					syntaxNode = new FunctionExpression(uName,
							(Function) semStack[stackp - 0]);
				}
				buildSql = false;
				udfName = "";
				break;
			}
			// Before an assignment's right side: the top operand is dropped (the lookup of the
			// target name pushes its symbol there unless it was already present), and the rest is
			// saved while the right side gets a fresh stack.
			case 134: {
				if (!operandStack.empty()) {
					operandStack.pop();
				}
				savedOperands.push(operandStack);
				operandStack = new Stack();
				buildSql = false;
				break;
			}
			// Assignment: the source is converted into the target and emitted, and the value is
			// the updated target. The operand stack saved by rule 134 is restored after the node
			// is built.
			case 135: {
				SymbolInfo target = (SymbolInfo) semanticTable[stackp - 3];
				SymbolInfo source = (SymbolInfo) semanticTable[stackp - 0];
				try {
					target = generator.convert(target, source);
					generator.pushOperand(operandStack, target, currentBlock);
					value = target;
				} catch (Exception e) {
					reportError(e.getMessage());
					value = null;
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new AssignmentExpression(target.getSymName(),
							(Expression) semStack[stackp - 0]);
				}
				operandStack = (Stack) savedOperands.pop();
				break;
			}
			// Subscript wrappers: rule 136 holds a single index expression, rule 137 a sub-range.
			case 136:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new SubscriptExpression((Expression) semStack[stackp - 0]);
				}
				break;
			case 137:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new SubscriptExpression((SubRange) semStack[stackp - 0]);
				}
				break;
			// Two-bound sub-ranges store both bounds in a Vector and record one of four range
			// kinds in rangeKind for rule 128.
			case 138: {
				Vector bounds = new Vector(2);
				bounds.addElement(semanticTable[stackp - 2]);
				bounds.addElement(semanticTable[stackp - 0]);
				value = bounds;
				rangeKind = FormulatoJava.RANGETO;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new SubRange((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], rangeKind);
				}
				break;
			}
			case 139: {
				Vector bounds = new Vector(2);
				bounds.addElement(semanticTable[stackp - 2]);
				bounds.addElement(semanticTable[stackp - 0]);
				value = bounds;
				rangeKind = FormulatoJava.RANGE_TO;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new SubRange((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], rangeKind);
				}
				break;
			}
			case 140: {
				Vector bounds = new Vector(2);
				bounds.addElement(semanticTable[stackp - 2]);
				bounds.addElement(semanticTable[stackp - 0]);
				value = bounds;
				rangeKind = FormulatoJava.RANGETO_;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new SubRange((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], rangeKind);
				}
				break;
			}
			case 141: {
				Vector bounds = new Vector(2);
				bounds.addElement(semanticTable[stackp - 2]);
				bounds.addElement(semanticTable[stackp - 0]);
				value = bounds;
				rangeKind = FormulatoJava.RANGE_TO_;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new SubRange((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], rangeKind);
				}
				break;
			}
			// One-bound sub-ranges store the single bound twice, so rule 128 gets it from both
			// firstElement and lastElement. The node still pairs slot 2 with slot 0.
			case 142: {
				Vector bounds = new Vector(2);
				bounds.addElement(semanticTable[stackp - 0]);
				bounds.addElement(semanticTable[stackp - 0]);
				value = bounds;
				rangeKind = FormulatoJava.RANGEUPFROM;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new SubRange((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], rangeKind);
				}
				break;
			}
			case 143: {
				Vector bounds = new Vector(2);
				bounds.addElement(semanticTable[stackp - 0]);
				bounds.addElement(semanticTable[stackp - 0]);
				value = bounds;
				rangeKind = FormulatoJava.RANGEUPFROM_;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new SubRange((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], rangeKind);
				}
				break;
			}
			case 144: {
				Vector bounds = new Vector(2);
				bounds.addElement(semanticTable[stackp - 0]);
				bounds.addElement(semanticTable[stackp - 0]);
				value = bounds;
				rangeKind = FormulatoJava.RANGEUPTO;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new SubRange((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], rangeKind);
				}
				break;
			}
			case 145: {
				Vector bounds = new Vector(2);
				bounds.addElement(semanticTable[stackp - 0]);
				bounds.addElement(semanticTable[stackp - 0]);
				value = bounds;
				rangeKind = FormulatoJava.RANGEUPTO_;
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new SubRange((Expression) semStack[stackp - 2],
							(Expression) semStack[stackp - 0], rangeKind);
				}
				break;
			}
			// Rules 146 to 149 wrap element lists and ranges into tree nodes, with 148 giving an
			// empty element list.
			case 146:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ArrayRange((ArraySymbol) semStack[stackp - 0]);
				}
				break;
			case 147:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ArrayRange((Range) semStack[stackp - 0]);
				}
				break;
			case 148:
				value = new Vector(0);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ArraySymbol();
				}
				break;
			case 149:
				value = semanticTable[stackp - 0];
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ArraySymbol((ArrayElements) semStack[stackp - 0]);
				}
				break;
			// First element of an array literal: null values are kept as null entries, and others
			// are materialized like rule 130. The Vector built here grows in rule 151 and is read
			// by rule 131.
			case 150: {
				ArrayElements elements = null;
				if (!hasErrors) {
					elements = new ArrayElements();
				}
				Vector infoVector = new Vector(10);
				if (semanticTable[stackp - 0] == null) {
					infoVector.addElement(semanticTable[stackp - 0]);
				} else {
					SymbolInfo tempSymbol = (SymbolInfo) semanticTable[stackp - 0];
					int attr = tempSymbol.getAttr();
					SymbolInfo newSymbolInfo;
					try {
						if (operandStack.size() > 0 && attr != 8 && attr != 4
								&& attr != 3 && attr != 10) {
							SymbolInfo tmp = newTempSymbol(tempSymbol
									.getDataType(), tempSymbol.getPrecise(),
									tempSymbol.getScale());
							newSymbolInfo = generator.convert(tmp, tempSymbol);
							generator.pushOperand(operandStack, newSymbolInfo,
									currentBlock);
						} else {
							newSymbolInfo = tempSymbol;
							operandStack.removeAllElements();
						}
					} catch (Exception e) {
						newSymbolInfo = null;
						reportError(e.getMessage());
					}
					infoVector.addElement(newSymbolInfo);
					if (!hasErrors) {
						elements.addElement(semStack[stackp - 0]);
					}
				}
				value = infoVector;
				if (!hasErrors) {
					syntaxNode = elements;
				}
				break;
			}
			// Appends one element to the Vector from slot 2; the materialization is the same as
			// rule 150, and the element node is added only while no error exists.
			case 151: {
				ArrayElements elements = null;
				if (!hasErrors) {
					elements = (ArrayElements) semStack[stackp - 2];
				}
				Vector itemList = (Vector) semanticTable[stackp - 2];
				if (semanticTable[stackp - 0] == null) {
					itemList.addElement(semanticTable[stackp - 0]);
				} else {
					SymbolInfo tempSymbol = (SymbolInfo) semanticTable[stackp - 0];
					int attr = tempSymbol.getAttr();
					SymbolInfo newSymbolInfo;
					try {
						if (operandStack.size() > 0 && attr != 8 && attr != 4
								&& attr != 3 && attr != 10) {
							SymbolInfo tmp = newTempSymbol(tempSymbol
									.getDataType(), tempSymbol.getPrecise(),
									tempSymbol.getScale());
							newSymbolInfo = generator.convert(tmp, tempSymbol);
							generator.pushOperand(operandStack, newSymbolInfo,
									currentBlock);
						} else {
							newSymbolInfo = tempSymbol;
							operandStack.removeAllElements();
						}
					} catch (Exception e) {
						newSymbolInfo = null;
						reportError(e.getMessage());
					}
					itemList.addElement(newSymbolInfo);
					if (!hasErrors) {
						elements.addElement(semStack[stackp - 0]);
					}
				}
				value = itemList;
				if (!hasErrors) {
					syntaxNode = elements;
				}
				break;
			}
			// Range bound: materialized into a temp under the same conditions as array elements.
			case 152: {
				if (semanticTable[stackp - 0] == null) {
					value = null;
					break;
				}
				SymbolInfo tempSymbol = (SymbolInfo) semanticTable[stackp - 0];
				int attr = tempSymbol.getAttr();
				try {
					SymbolInfo newSymbol;
					if (operandStack.size() > 0 && attr != 8 && attr != 4
							&& attr != 3 && attr != 10) {
						SymbolInfo tmp = newTempSymbol(tempSymbol.getDataType(),
								tempSymbol.getPrecise(), tempSymbol.getScale());
						newSymbol = generator.convert(tmp, tempSymbol);
						generator.pushOperand(operandStack, newSymbol,
								currentBlock);
					} else {
						newSymbol = tempSymbol;
						operandStack.removeAllElements();
					}
					value = newSymbol;
				} catch (Exception e) {
					value = null;
					reportError(e.getMessage());
				}
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new Range((Expression) semStack[stackp - 0]);
				}
				break;
			}
			// Plain identifier. Locals are found before globals. The found symbol is pushed on the
			// operand stack once, and the value is a clone, so later changes apply to the clone
			// rather than to the table entry. An unknown name logs FML_31. The value text is set
			// from generator.describe.
			case 153: {
				String name = ((String) semanticTable[stackp - 0]).toUpperCase();
				SymbolInfo lVar = varTable.getLVar(name);
				SymbolInfo sym;
				if (lVar != null) {
					if (!operandStack.contains(lVar)) {
						operandStack.push(lVar);
					}
					sym = (SymbolInfo) lVar.clone();
				} else {
					// A global referenced here loses its sum flag on the clone. A declaring
					// formula other than this one is recorded as referenced.
					sym = varTable.getGVar(name);
					if (sym != null) {
						if (!operandStack.contains(sym)) {
							operandStack.push(sym);
						}
						sym = (SymbolInfo) sym.clone();
						sym.setSum(false);
						String declareFormula = ((GSymbolInfo) sym)
								.getDeclareFormula();
						if (declareFormula != null
								&& !formulaName.equals(declareFormula)) {
							formulaState.addRefFormula(declareFormula);
						}
						if (sym.getAttr() == 10) {
							// system variable; the page related ones make the formula global
							formulaState.setUseSysVar(true);
							if (!name.equals("FETCHDATE")
									&& !name.equals("FETCHTIME")
									&& !name.equals("PRINTDATE")
									&& !name.equals("PRINTTIME")
									&& !name.equals("RECORDNUMBER")
									&& !name.equals("GLOBALPAGENUMBER")
									&& !name.equals("PAGENUMBER")
									&& !name.equals("TOTALRECORDS")
									&& !name.equals("TOTALFETCHEDRECORDS")) {
								formulaState.isGlobal = formulaState.isGlobal;
								formulaState.isGroupby = formulaState.isGroupby;
							} else {
								formulaState.setUsePageVar(true);
								formulaState.isGlobal = true;
								formulaState.isGroupby = true;
								returnSumRef = false;
							}
							formulaState.addRefSysVar(name);
						} else {
							formulaState.isGlobal = true;
							formulaState.isGroupby = true;
							returnSumRef = false;
							formulaState.addRefGlobalVar(sym.getScope(), name);
						}
						// A global declared in another formula makes that formula's FormulaInfo be
						// fetched with this generator. The generator's formula name is then reset
						// to this formula, and the other formula's state is merged. A syntax error
						// there logs FML_31; other exceptions are ignored.
						try {
							if (declareFormula != null
									&& !declareFormula
											.equalsIgnoreCase(formulaName)) {
								FormulaInfo formulaInfo = rptFormula
										.getFormula(declareFormula)
										.getFormulaInfo(generator);
								generator.restoreFormulaName(formulaName);
								formulaState.mergeState(formulaInfo.getState());
							}
						} catch (FormulaSyntaxErrorException e) {
							reportError(JResource.getMessage("FML_31",
									declareFormula));
						} catch (Exception e) {
						}
					} else {
						reportError(JResource.getMessage("FML_31",
								(String) semanticTable[stackp - 0]));
					}
				}
				if (sym != null) {
					sym.setValue(generator.describe(sym));
				}
				value = sym;
				break;
			}
			// Qualifier of a UDF call. The alias is upper-cased into udfName, FML_31 is logged if
			// no import registered it, and a defining formula other than this one is recorded as
			// referenced through the UDF.
			case 154: {
				udfName = ((String) semanticTable[stackp - 0]).toUpperCase();
				if (varTable.getUserObj(udfName) == null) {
					reportError(JResource.getMessage("FML_31", udfName));
				}
				String definedFormula = varTable.getDefiningFormula(udfName);
				if (definedFormula != null
						&& !definedFormula.equalsIgnoreCase(formulaName)) {
					formulaState.addRefFormulaByUDF(definedFormula);
				}
				value = udfName;
				break;
			}
			// Function call with its argument Vector in slot 1. The qualifier popped from
			// savedOperands was pushed by rule 156, and the caller's operand stack beneath it is
			// popped at the end. A null argument, left by an earlier error, skips all lookups.
			case 155: {
				// 1 - built-in or UDF function, 2 - summary function, -1 - error
				int sum_val = 0;
				if (semanticTable[stackp - 3] == null) {
					sum_val = -1;
				}
				String sename = (String) semanticTable[stackp - 3];
				boolean isAllochtonRefs = true;
				Vector methodList = (Vector) semanticTable[stackp - 1];
				int varNum = methodList.size();
				int varTypes[] = new int[varNum];
				SymbolInfo[] symbols = new SymbolInfo[varNum];
				Object[] func = null;
				SymbolInfo resultType = null;
				// The sum flag of the result is true only if every argument's sum flag is true; a
				// summary function overrides it to true.
				udfName = (String) savedOperands.pop();

				for (int k = 0; k < varNum; k++) {
					symbols[k] = (SymbolInfo) methodList.elementAt(k);
					if (symbols[k] == null) {
						sum_val = -1;
						break;
					}
					isAllochtonRefs = isAllochtonRefs && symbols[k].IsSum();
				}

				if (sum_val != -1) {
					// Unqualified calls try functions1 first. NEXT and PREV additionally need a
					// first argument with attribute 2, 6 or 9, otherwise they fall through to the
					// summary lookup. isnorecord sets a flag on formulaState.
					if (udfName.equals("")) {
						try {
							for (int k = 0; k < varNum; k++) {
								varTypes[k] = symbols[k].getDataType();
							}
							func = findBuiltIn(sename, varTypes, functions1);
							sum_val = 1;
							if (!sename.equalsIgnoreCase("NEXT")
									&& !sename.equalsIgnoreCase("PREV")) {
								if (sename.equalsIgnoreCase("isnorecord")) {
									formulaState.setIsNoRecordCalled(true);
								}
							} else {
								int symAttr = symbols[0].getAttr();
								if (symAttr != 2 && symAttr != 6 && symAttr != 9) {
									throw new Exception();
								}
								formulaState.setNextPrev(true);
							}
							formulaState.addRefBuildInFunctions(sename
									.toUpperCase());
						} catch (Exception e) {
							// not a built-in function, try the summary functions
							try {
								// A summary function needs a first argument with attribute 2 or 6.
								// With two or more arguments the last parameter type is forced to
								// 5 for the lookup. If this lookup also fails, both messages are
								// logged.
								if (symbols[0].getAttr() != 2
										&& symbols[0].getAttr() != 6) {
									throw new Exception(JResource.getMessage(
											"FML_32", symbols[0].getSymName()));
								}
								if (varNum > 1) {
									varTypes[varNum - 1] = 5;
								}
								func = findBuiltIn(sename, varTypes, functions2);
								sum_val = 2;
								isAllochtonRefs = true;
							} catch (Exception e1) {
								reportError(e.getMessage());
								if (e1.getMessage() != null) {
									reportError(e1.getMessage());
								}
								sum_val = -1;
							}
						}
					} else {
						// A qualified call looks only in the table registered for its alias.
						try {
							for (int k = 0; k < varNum; k++) {
								varTypes[k] = symbols[k].getDataType();
							}
							func = findBuiltIn(sename, varTypes,
									(Hashtable) udfMethods.get(udfName));
							sum_val = 1;
						} catch (Exception e) {
							reportError(e.getMessage());
							sum_val = -1;
						}
					}
				}

				// A function declared with a variance return type takes its result type from the
				// first argument; otherwise the declared return type is used.
				if (sum_val != -1) {
					if (DataTypeDef.isVariance((Integer) func[0])) {
						resultType = newTempSymbol(symbols[0].getDataType(), -1,
								-1);
					} else {
						resultType = newTempSymbol((Integer) func[0], -1, -1);
					}
					resultType.setSum(isAllochtonRefs);
				}
				syntaxNode = null;
				Object[] funcInfo = null;
				// The prototype array is {udfName, return type, name, parameter types...}. It is
				// recorded once per formula for UDF calls, using udfCollector to detect
				// duplicates.
				if (!hasErrors) {
					funcInfo = new Object[func.length + 1];
					funcInfo[0] = udfName;
					System.arraycopy(func, 0, funcInfo, 1, func.length);
					if (udfName.length() > 0
							&& !udfCollector.containsPrototype(formulaState
									.getUDFPrototypes(), funcInfo)) {
						formulaState.addUDFPrototype(funcInfo);
					}
				}
				SymbolInfo result;
				try {
					switch (sum_val) {
					case 1: {
						if (!hasErrors) {
							syntaxNode = new Function(resultType.getDataType(),
									sename, (ParameterList) semStack[stackp - 1],
									funcInfo);
						}
						// convert arguments to the formal parameter types
						for (int k = 0; k < varNum; k++) {
							// Example: a type-2 argument passed to a parameter declared as type 3
							// is cast and copied into a fresh type-3 temp. Variance parameters
							// take the argument as it is.
							int paramType = (Integer) func[k + 2];
							if (!DataTypeDef.isVariance(paramType)
									&& varTypes[k] != paramType) {
								try {
									SymbolInfo tmp = newTempSymbol(paramType,
											-1, -1);
									symbols[k] = generator.cast(symbols[k],
											paramType);
									SymbolInfo conver = generator.convert(tmp,
											symbols[k]);
									generator.pushOperand(operandStack, conver,
											currentBlock);
									symbols[k] = conver;
								} catch (Exception ex) {
									throw ex;
								}
							}
						}
						result = generator.FUNCTION(resultType, (String) func[1],
								symbols, udfName);
						break;
					}
					// Aggregation. The first argument loses one field reference count because it
					// is aggregated rather than read directly. With a second argument, its value
					// (set to the argument's name by rules 158 and 159) is the group-by key.
					case 2: {
						if (!hasErrors) {
							syntaxNode = new SumFunction(resultType.getDataType(),
									sename, (ParameterList) semStack[stackp - 1],
									funcInfo);
						}
						varTable.decFldRefCnt(symbols[0].getSymName());
						boolean numericGroupby = false;
						String aggKey;
						if (varNum > 1) {
							symbols[varNum - 1].getValue().toUpperCase();
							aggKey = symbols[1].getValue().toUpperCase();
							SymbolInfo groupbyFld = varTable.getMetFld(aggKey);
							if (groupbyFld == null) {
								// the group-by key may be a formula, a db field or a parameter
								try {
									// A key is resolved first as a formula. The generator's loop
									// count and tab are saved around the nested getFormulaInfo and
									// restored afterwards, the result is registered as a
									// referenced field with its own host number, and its global,
									// group-by and group names are merged.
									int temploopcount = generator.getLoopCount();
									int temptabnumber = generator.getTab();
									FormulaInfo formulaInfo = rptFormula
											.getFormula(aggKey).getFormulaInfo(
													generator);
									generator.setLoopCount(temploopcount);
									generator.setTab(temptabnumber);
									groupbyFld = formulaInfo.formulatype;
									formulaState.addRefFormula(aggKey);
									groupbyFld.setHost(tmpcnt[groupbyFld
											.getDataType()]++);
									SymbolInfo newS = (SymbolInfo) groupbyFld
											.clone();
									varTable.putMetFld(newS);
									formulaState.isGlobal = formulaState.isGlobal ? true
											: formulaInfo.isGlobal;
									formulaState.isGroupby = formulaState.isGroupby ? true
											: formulaInfo.isGroupby;
									int size = formulaInfo.GroupbyNames.size();
									for (int j = 0; j < size; j++) {
										String groupbyName = (String) formulaInfo.GroupbyNames
												.elementAt(j);
										if (!formulaState.GroupbyNames
												.contains(groupbyName)) {
											formulaState.GroupbyNames
													.addElement(groupbyName);
										}
									}
									generator.restoreFormulaName(formulaName);
								} catch (Exception fore) {
									generator.restoreFormulaName(formulaName);
									try {
										groupbyFld = rptFormula
												.getDbFieldInfo(aggKey);
										if (groupbyFld.getDataType() == 0) {
											reportError(JResource.getMessage(
													"FML_41", new Object[] {
															aggKey,
															DataTypeDef
																	.toString(groupbyFld
																			.getDataType()) }));
										}
										formulaState.addRefDbField(aggKey);
										groupbyFld.setHost(tmpcnt[groupbyFld
												.getDataType()]++);
										varTable.putMetFld(groupbyFld);
									} catch (Exception dbfe) {
										try {
											groupbyFld = (SymbolInfo) rptFormula
													.getParameterInfo(aggKey)
													.clone();
											formulaState.addRefParameter(aggKey);
											groupbyFld.setHost(tmpcnt[groupbyFld
													.getDataType()]++);
											groupbyFld.setSymName(aggKey);
											varTable.putMetFld(groupbyFld);
										} catch (Exception pmfe) {
											try {
												Integer.parseInt(aggKey);
												numericGroupby = true;
											} catch (Exception nfe) {
											}
											groupbyFld = new SymbolInfo(aggKey,
													null, 5, -1, 2, -1, true);
										}
									}
								}
							}

							// The group-by field must have attribute 2, 7 or 6, else FML_33. An
							// attribute-6 field that carries the sum flag is rejected with FML_34.
							int groupbyFldAttr = groupbyFld.getAttr();
							if (groupbyFldAttr != 2 && groupbyFldAttr != 7
									&& groupbyFldAttr != 6) {
								throw new Exception(JResource.getMessage(
										"FML_33", sename));
							}
							if (groupbyFldAttr == 6 && groupbyFld.IsSum()) {
								throw new Exception(JResource.getMessage(
										"FML_34", new Object[] { sename, aggKey }));
							}

							int colAttr = symbols[varNum - 1].getAttr();
							if (colAttr == 2 || colAttr == 7 || colAttr == 6) {
								varTable.decFldRefCnt(symbols[varNum - 1]
										.getSymName());
							}
						} else {
							// Without a group argument the aggregation is report-wide under the
							// key REPORT. Each key is added to GroupbyNames once.
							aggKey = "REPORT";
						}
						if (!formulaState.GroupbyNames.contains(aggKey)) {
							formulaState.GroupbyNames.addElement(aggKey);
						}

						// An array first argument cannot be aggregated and logs FML_43.
						if (DataTypeDef.isArray(symbols[0].type)) {
							throw new Exception(JResource.getMessage("FML_43",
									new Object[] { sename,
											symbols[0].getSymName() }));
						}

						Aggregation[] aggregation;
						// With three or more arguments, the value of the third is passed to
						// Aggregation.mapCode as an extra parameter.
						if (varNum > 2) {
							aggregation = Aggregation.mapCode(sename,
									symbols[0].getSymName(), aggKey, symbols[0]
											.getAttr() == 6, symbols[2]
											.getValue(), numericGroupby);
						} else {
							aggregation = Aggregation.mapCode(sename,
									symbols[0].getSymName(), aggKey, symbols[0]
											.getAttr() == 6, numericGroupby);
						}

						// Equal aggregation descriptors are shared through indexOf, so cuattr is
						// the index of the existing or newly added entry in generator.aggdesc.
						AggDesc aggDesc = aggregation[0].getAggDesc();
						int cuattr = generator.aggdesc.indexOf(aggDesc);
						if (cuattr == -1) {
							generator.aggdesc.addElement(aggDesc);
							cuattr = generator.aggdesc.size() - 1;
						}

						// Aggregations are registered from the last to the first, reusing entries
						// already present. A new compound aggregation gets the aggidx of each base
						// aggregation after the first set to that aggregation's index in
						// refAggregation.
						for (int length = aggregation.length - 1; length >= 0; length--) {
							int index = formulaState.refAggregation
									.indexOf(aggregation[length]);
							if (index == -1) {
								formulaState.addRefAggregation(aggregation[length]);
								if (aggregation[length] instanceof CompondAggregation) {
									Aggregation[] baseAggs = ((CompondAggregation) aggregation[length])
											.getUsedAggs();
									for (int k = 1; k < baseAggs.length; k++) {
										baseAggs[k].getAggDesc().aggidx = formulaState.refAggregation
												.indexOf(baseAggs[k]);
									}
								}
							} else {
								aggregation[length] = (Aggregation) formulaState.refAggregation
										.elementAt(index);
							}
						}

						formulaState.isGroupby = true;
						result = generator.aggregate(resultType, cuattr, symbols);
						break;
					}
					default:
						result = null;
						break;
					}
					// The result is emitted with the call's own operand stack, and then the
					// caller's stack is restored. A clone of the result goes on that stack, so the
					// enclosing expression sees the call as one operand.
					generator.pushOperand(operandStack, result, currentBlock);
					operandStack = (Stack) savedOperands.pop();
					if (result != null) {
						operandStack.push(result.clone());
					}
				} catch (Exception e) {
					reportError(e.getMessage());
					result = null;
					if (savedOperands.size() > 0) {
						operandStack = (Stack) savedOperands.pop();
					}
				}
				value = result;
				break;
			}
			// Function name read. The name is upper-cased, and the caller's operand stack and then
			// the current qualifier are pushed on savedOperands, to be popped by rule 155 in
			// reverse order. Clearing udfName makes a call nested in the arguments unqualified
			// unless it has its own qualifier.
			case 156: {
				value = ((String) semanticTable[stackp - 0]).toUpperCase();
				savedOperands.push(operandStack);
				savedOperands.push(udfName);
				udfName = "";
				operandStack = new Stack();
				buildSql = false;
				break;
			}
			// An empty argument list yields an empty Vector, so rule 155 sees zero arguments.
			case 157:
				value = new Vector(0);
				syntaxNode = null;
				if (!hasErrors) {
					syntaxNode = new ParameterList();
				}
				break;
			// First argument. Values with attribute 1 or 5 are copied into a temp whose code is
			// emitted; others are used directly after pending operands are dropped. A null
			// argument stays as a null entry, which rule 155 treats as a failure.
			case 158: {
				ParameterList list = null;
				if (!hasErrors) {
					list = new ParameterList();
					syntaxNode = list;
				}
				Vector expListVector = new Vector(10);
				if (semanticTable[stackp - 0] == null) {
					expListVector.addElement(semanticTable[stackp - 0]);
				} else {
					if (!hasErrors) {
						list.addParameter(semStack[stackp - 0]);
					}
					SymbolInfo tempSymbol = (SymbolInfo) semanticTable[stackp - 0];
					SymbolInfo newSymbol = null;
					switch (tempSymbol.getAttr()) {
					case 1:
					case 5:
						try {
							SymbolInfo tmp = newTempSymbol(tempSymbol
									.getDataType(), tempSymbol.getPrecise(),
									tempSymbol.getScale());
							newSymbol = generator.convert(tmp, tempSymbol);
							generator.pushOperand(operandStack, newSymbol,
									currentBlock);
						} catch (Exception ex) {
							reportError(ex.getMessage());
							newSymbol = null;
						}
						break;
					default:
						operandStack.removeAllElements();
						newSymbol = tempSymbol;
						break;
					}
					// the parameter name is kept as the symbol value
					if (newSymbol != null) {
						newSymbol.setValue(tempSymbol.getSymName());
					}
					expListVector.addElement(newSymbol);
				}
				value = expListVector;
				break;
			}
			// Further arguments are appended to the Vector from slot 2 with the same handling as
			// rule 158, including storing the original symbol name as the value.
			case 159: {
				Vector expListVector = (Vector) semanticTable[stackp - 2];
				ParameterList list = null;
				if (!hasErrors) {
					list = (ParameterList) semStack[stackp - 2];
				}
				if (semanticTable[stackp - 0] == null) {
					expListVector.addElement(semanticTable[stackp - 0]);
				} else {
					if (!hasErrors) {
						list.addParameter(semStack[stackp - 0]);
						syntaxNode = list;
					}
					SymbolInfo tempSymbol = (SymbolInfo) semanticTable[stackp - 0];
					SymbolInfo newSymbol = null;
					switch (tempSymbol.getAttr()) {
					case 1:
					case 5:
						try {
							SymbolInfo tmp = newTempSymbol(tempSymbol
									.getDataType(), tempSymbol.getPrecise(),
									tempSymbol.getScale());
							newSymbol = generator.convert(tmp, tempSymbol);
							generator.pushOperand(operandStack, newSymbol,
									currentBlock);
						} catch (Exception ex) {
							reportError(ex.getMessage());
							newSymbol = null;
						}
						break;
					default:
						operandStack.removeAllElements();
						newSymbol = tempSymbol;
						break;
					}
					if (newSymbol != null) {
						newSymbol.setValue(tempSymbol.getSymName());
					}
					expListVector.addElement(newSymbol);
				}
				value = expListVector;
				break;
			}
			// Reference to a report field by key. A key already registered as a referenced field
			// only gets its reference count raised and reuses its cached node. Otherwise the key
			// is resolved in order as a formula, db field, parameter or measure, and registered
			// with a per-type host number.
			case 160: {
				String subKey = (String) semanticTable[stackp - 0];
				SymbolInfo sym = varTable.getMetFld(subKey);
				// USERNAME is looked up like a plain identifier in rule 153: local first, then
				// global, pushing the symbol once and returning a clone. It skips the
				// referenced-field handling below and pushes no SQL node.
				if (subKey.equalsIgnoreCase("USERNAME")) {
					String temp = ((String) semanticTable[stackp - 0])
							.toUpperCase();
					SymbolInfo lVar = varTable.getLVar(temp);
					SymbolInfo var;
					if (lVar != null) {
						if (!operandStack.contains(lVar)) {
							operandStack.push(lVar);
						}
						var = (SymbolInfo) lVar.clone();
					} else {
						var = varTable.getGVar(temp);
						if (var != null) {
							if (!operandStack.contains(var)) {
								operandStack.push(var);
							}
							var = (SymbolInfo) var.clone();
							var.setSum(false);
							String declareFormula = ((GSymbolInfo) var)
									.getDeclareFormula();
							if (declareFormula != null
									&& !formulaName.equals(declareFormula)) {
								formulaState.addRefFormula(declareFormula);
							}
							formulaState.isGlobal = formulaState.isGlobal;
							formulaState.isGroupby = formulaState.isGroupby;
							if (var.getAttr() == 10) {
								formulaState.setUseSysVar(true);
							}
						} else {
							reportError(JResource.getMessage("FML_31",
									(String) semanticTable[stackp - 0]));
						}
					}
					if (var != null) {
						var.setValue(generator.describe(var));
					}
					value = var;
					break;
				}
				if (sym != null) {
					varTable.incFldRefCnt(subKey);
					syntaxNode = (Symbol) builtInSymbols.get(subKey);
				} else {
					// 0 - formula, 1 - db field, 2 - parameter, 3 - measure
					int quoteType;
					// The generator is shared with the nested parse of the referenced formula, so
					// its loop count and tab are saved and restored around getFormulaInfo, and its
					// formula name is reset afterwards.
					try {
						quoteType = 0;
						int tempLoopCount = generator.getLoopCount();
						int tempTab = generator.getTab();
						FormulaInfo formulaInfo = rptFormula.getFormula(subKey)
								.getFormulaInfo(generator);
						generator.setLoopCount(tempLoopCount);
						generator.setTab(tempTab);
						sym = formulaInfo.formulatype;
						formulaState.addRefFormula(subKey);
						sym.setHost(tmpcnt[sym.getDataType()]++);
						// The return sum reference survives only while every referenced formula
						// returns attribute 9.
						returnSumRef = returnSumRef && sym.getAttr() == 9;
						SymbolInfo newS = (SymbolInfo) sym.clone();
						varTable.putMetFld(newS);
						formulaState.isGlobal = formulaState.isGlobal
								|| formulaInfo.isGlobal;
						formulaState.isGroupby = formulaState.isGroupby
								|| formulaInfo.isGroupby;
						formulaState.mergeState(formulaInfo.getState());
						int len = formulaInfo.GroupbyNames.size();
						for (int j = 0; j < len; j++) {
							String groupbyName = (String) formulaInfo.GroupbyNames
									.elementAt(j);
							if (!formulaState.GroupbyNames.contains(groupbyName)) {
								formulaState.GroupbyNames.addElement(groupbyName);
							}
						}
						generator.restoreFormulaName(formulaName);
					} catch (Exception fore) {
						generator.restoreFormulaName(formulaName);
						// As a db field, a data type of 0 logs FML_41. The reference clears
						// returnSumRef.
						try {
							quoteType = 1;
							sym = rptFormula.getDbFieldInfo(subKey);
							if (sym.getDataType() == 0) {
								reportError(JResource.getMessage("FML_41",
										new Object[] {
												subKey,
												DataTypeDef.toString(sym
														.getDataType()) }));
							}
							formulaState.addRefDbField(subKey);
							sym.setHost(tmpcnt[sym.getDataType()]++);
							varTable.putMetFld(sym);
							returnSumRef = false;
						} catch (Exception dbfe) {
							try {
								quoteType = 2;
								sym = (SymbolInfo) rptFormula.getParameterInfo(
										subKey).clone();
								formulaState.addRefParameter(subKey);
								sym.setHost(tmpcnt[sym.getDataType()]++);
								sym.setSymName(subKey);
								varTable.putMetFld(sym);
							} catch (Exception pmfe) {
								// As a last resort the key is tried as a measure, which also makes
								// the formula group-by. No match at all logs FML_35 and leaves sym
								// null.
								quoteType = 3;
								sym = rptFormula.getMeasureInfo(subKey);
								if (sym != null) {
									formulaState.addRefMeasure(subKey);
									sym.setHost(tmpcnt[sym.getDataType()]++);
									sym.setSymName(subKey);
									varTable.putMetFld(sym);
									formulaState.isGroupby = true;
									returnSumRef = false;
								} else {
									reportError(JResource.getMessage("FML_35",
											subKey));
									sym = null;
								}
							}
						}
					}
					// The node records which of the four kinds matched and the resolved data type,
					// and it is cached for later references to the same key.
					syntaxNode = null;
					if (!hasErrors) {
						SpecialVariable variable = new SpecialVariable(subKey);
						variable.setType(quoteType);
						variable.setDatatype(sym.getDataType());
						syntaxNode = variable;
						builtInSymbols.put(subKey, variable);
					}
				}

				// An unresolved key stops SQL building and gives a null value.
				if (sym == null) {
					value = null;
					buildSql = false;
					break;
				}
				// The resolved field is pushed as an operand and returned as a clone; while SQL is
				// built it becomes a leaf SqlwNode of kind 21 named by the key.
				operandStack.push(sym);
				value = sym.clone();
				if (buildSql) {
					sqlStack.push(new SqlwNode(subKey, (short) 21));
				}
				break;
			}
			// Rules 161 to 165 produce names. Rule 162 joins a qualifier and a name with a dot,
			// for example a and b giving a.b, or uses the name alone when the qualifier is null.
			// Rules 164 and 165 upper-case the name.
			case 161:
				value = semanticTable[stackp - 0];
				break;
			case 162:
				if (semanticTable[stackp - 2] != null) {
					value = semanticTable[stackp - 2] + "."
							+ semanticTable[stackp - 0];
					break;
				}
				value = semanticTable[stackp - 0];
				break;
			case 163:
				value = semanticTable[stackp - 0];
				break;
			case 164:
				value = ((String) semanticTable[stackp - 0]).toUpperCase();
				break;
			case 165:
				value = ((String) semanticTable[stackp - 0]).toUpperCase();
				break;
			default:
				break;
			}

			// pop the right hand side of the reduced rule
			for (int len = ruleLength[rule_selected]; len > 0; len--) {
				// Clearing the popped slots drops references to values and nodes that are no
				// longer on the stack.
				int index = stackp--;
				semanticTable[index] = null;
				semStack[index] = null;
			}
		}
	}
}
