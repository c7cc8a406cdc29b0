/*
 * Turns a SQL query into a tree of nodes by recursive descent. The constructor splits the whole
 * text into tokens, ending with an EOF token, before any grammar rule runs. Each rule method then
 * moves the shared cursor pos through that list and creates a node. close gives the node the
 * source text from its first token to the last one consumed and appends it to its parent.
 * Subqueries, function arguments and other value expressions are skipped token by token and kept
 * only as text. Where one token cannot decide the rule, a method saves pos, tries a reading and
 * restores pos when it fails.
 */
package toolkit.db.query.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a SQL query and builds its tree:
 *
 * <pre>
 * QueryStatement: SELECT [SetQuantifier] SelectListContainer FromClause [WhereClause]
 *                 [GroupByClause] [HavingClause] {SortSpecification}
 * SearchCondition: BooleanTerm {OR BooleanTerm}
 * BooleanTerm:     BooleanFactor {AND BooleanFactor}
 * BooleanFactor:   [NOT] ( "(" SearchCondition ")" | ExplicitBoolean | Predicate ) [IS [NOT] TRUE|FALSE|UNKNOWN]
 * </pre>
 *
 * Value expressions are kept as their text. A join of the FROM clause is a QualifiedJoinClause
 * or CrossJoinClause whose children are the two tables (or joins) and the ON condition.
 */
public class QueryParser {

	// node ids
	static final int QUERY_STATEMENT = 0;
	static final int SET_QUANTIFIER = 1;
	static final int SELECT_LIST = 2;
	static final int DERIVED_COLUMN = 3;
	static final int ASTERISK = 4;
	static final int ALL_COLUMNS = 5;
	static final int COLUMN_REFERENCE = 6;
	static final int JR_COLUMN_REFERENCE = 7;
	static final int LOCAL_COLUMN_REFERENCE = 8;
	static final int FROM_CLAUSE = 9;
	static final int TABLE_REFERENCE = 10;
	static final int LOCAL_TABLE_REFERENCE = 11;
	static final int QUALIFIED_JOIN = 12;
	static final int CROSS_JOIN = 13;
	static final int WHERE_CLAUSE = 14;
	static final int SEARCH_CONDITION = 15;
	static final int BOOLEAN_TERM = 16;
	static final int BOOLEAN_FACTOR = 17;
	static final int EXPLICIT_BOOLEAN = 18;
	static final int PREDICATE = 19;
	static final int COMPARISON_PREDICATE = 20;
	static final int MATCH_PREDICATE = 21;
	static final int GROUP_BY = 22;
	static final int GROUPING_COLUMN = 23;
	static final int HAVING = 24;
	static final int SORT_SPECIFICATION = 25;
	static final int COLLATE = 26;

	// token kinds; the join keywords keep the numbers ASTQualifiedJoinClause reads
	static final int EOF = 0;
	static final int FULL = 23;
	static final int INNER = 28;
	static final int LEFT = 32;
	static final int RIGHT = 47;
	static final int UNION = 55;
	/**
	 * The plain kinds start at 100, above EOF and the join keyword numbers, so a kind test never
	 * mistakes an identifier or operator for a join word.
	 */
	static final int IDENTIFIER = 100;
	static final int QUOTED_IDENTIFIER = 101;
	static final int STRING = 102;
	static final int NUMBER = 103;
	static final int OPERATOR = 104;
	static final int PUNCTUATION = 105;
	static final int KEYWORD = 106;

	/**
	 * Each word here becomes a KEYWORD token instead of an IDENTIFIER, so isName rejects it: a
	 * column named FIRST or MODULE must be written quoted, as "FIRST" or [FIRST].
	 */
	private static final String[] KEYWORDS = {"SELECT", "FROM", "WHERE", "GROUP", "BY", "HAVING",
		"ORDER", "ASC", "DESC", "AND", "OR", "NOT", "IS", "NULL", "TRUE", "FALSE", "UNKNOWN",
		"BETWEEN", "IN", "LIKE", "ESCAPE", "EXISTS", "UNIQUE", "MATCH", "PARTIAL", "OVERLAPS",
		"ALL", "SOME", "ANY", "DISTINCT", "AS", "JOIN", "OUTER", "CROSS", "NATURAL", "ON",
		"USING", "MODULE", "COLLATE", "NULLS", "FIRST", "LAST"};

	private static final Map<String, Integer> KINDS = new HashMap<String, Integer>();

	static {
		for (String k : KEYWORDS)
			KINDS.put(k, KEYWORD);
		// These five words get kinds of their own, so the join and MATCH code can test
		// peek().kind. Being put after the loop, they would win over the same word in KEYWORDS. A
		// word absent from KINDS is an IDENTIFIER.
		KINDS.put("FULL", FULL);
		KINDS.put("INNER", INNER);
		KINDS.put("LEFT", LEFT);
		KINDS.put("RIGHT", RIGHT);
		KINDS.put("UNION", UNION);
	}

	/** words that end a table alias or a select item */
	private static final String[] CLAUSE_WORDS = {"FROM", "WHERE", "GROUP", "HAVING", "ORDER",
		"ON", "USING", "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "NATURAL", "UNION"};

	private final String sql;
	private final List<Token> tokens = new ArrayList<Token>();
	/**
	 * Index of the next unread token; next never moves it past the final EOF token, so it stays
	 * within tokens.
	 */
	private int pos;

	private QueryParser(String sql) throws ParseException {
		this.sql = sql;
		// Tokenizing up front means a bad character, quote or comment fails with a ParseException
		// before any grammar rule runs.
		tokenize();
	}

	/**
	 * @return the tree of the query in sql
	 * @throws ParseException when sql is no query this parser reads
	 */
	public static ASTQueryStatement parse(String sql) throws ParseException {
		QueryParser p = new QueryParser(sql);
		ASTQueryStatement statement = p.queryStatement();
		// Only the single token after the statement is checked. EOF passes, and so does one ';',
		// which makes no node.
		if (p.peek().kind != EOF && !p.peek().image.equals(";"))
			throw p.error("end of query");
		return statement;
	}

	// ---- lexer ----

	private void tokenize() throws ParseException {
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			// A -- comment runs up to the newline, which is left for the whitespace branch; one on
			// the last line runs to the end of the text.
			if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-') {
				while (i < n && sql.charAt(i) != '\n')
					i++;
				continue;
			}
			if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*') {
				int close = sql.indexOf("*/", i + 2);
				if (close < 0)
					throw new ParseException("Unterminated comment at " + i);
				i = close + 2;
				continue;
			}
			int start = i;
			int kind;
			// A name starts with a letter or '_' and may go on with letters, digits, '_', '$' and
			// '#'. The upper-cased text is looked up in KINDS, so keywords match in any case,
			// while the token keeps the text as written.
			if (Character.isLetter(c) || c == '_') {
				while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_$#".indexOf(sql.charAt(i)) >= 0))
					i++;
				Integer k = KINDS.get(sql.substring(start, i).toUpperCase());
				kind = k == null ? IDENTIFIER : k.intValue();
			} else if (c == '"' || c == '[' || c == '\'') {
				// Single quotes make a STRING, and double quotes and square brackets a
				// QUOTED_IDENTIFIER; the image keeps its quote characters. A doubled closing quote
				// stays inside, so 'it''s' is one token of seven characters. ']' has no doubled
				// form, so the first one ends a bracketed name.
				char close = c == '[' ? ']' : c;
				i++;
				while (true) {
					if (i >= n)
						throw new ParseException("Unterminated quote at " + start);
					if (sql.charAt(i) == close) {
						if (close != ']' && i + 1 < n && sql.charAt(i + 1) == close) {
							i += 2;
							continue;
						}
						i++;
						break;
					}
					i++;
				}
				kind = c == '\'' ? STRING : QUOTED_IDENTIFIER;
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
				while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.'))
					i++;
				if (i < n && (sql.charAt(i) == 'E' || sql.charAt(i) == 'e')) {
					i++;
					if (i < n && (sql.charAt(i) == '+' || sql.charAt(i) == '-'))
						i++;
					while (i < n && Character.isDigit(sql.charAt(i)))
						i++;
				}
				kind = NUMBER;
			} else if ("<>!=|".indexOf(c) >= 0) {
				i++;
				// Two-character operators are an operator character followed by '=', or '<>' and
				// '||', so '<=' and '!=' are one token each. A lone '!' stays a token of its own,
				// and valueExpression stops at it.
				if (i < n && (sql.charAt(i) == '=' || (c == '<' && sql.charAt(i) == '>') || (c == '|' && sql.charAt(i) == '|')))
					i++;
				kind = OPERATOR;
			} else if ("+-*/%".indexOf(c) >= 0) {
				i++;
				kind = OPERATOR;
			} else if ("(),.;@:?{}".indexOf(c) >= 0) {
				i++;
				kind = PUNCTUATION;
			} else {
				// Any other character, such as '&', fails here; the number given is the zero-based
				// offset in the text.
				throw new ParseException("Unexpected character '" + c + "' at " + i);
			}
			Token t = new Token();
			t.kind = kind;
			t.image = sql.substring(start, i);
			t.start = start;
			t.end = i;
			t.beginLine = 1;
			t.beginColumn = start + 1;
			// Tokens are also chained through next, in text order.
			if (!tokens.isEmpty())
				tokens.get(tokens.size() - 1).next = t;
			tokens.add(t);
		}
		// The closing EOF token has an empty image and sits at offset n, so lookahead and textFrom
		// always have a token to read.
		Token eof = new Token();
		eof.kind = EOF;
		eof.image = "";
		eof.start = eof.end = n;
		eof.beginLine = 1;
		eof.beginColumn = n + 1;
		tokens.add(eof);
	}

	private Token peek() {
		return tokens.get(pos);
	}

	private Token peek(int ahead) {
		// Lookahead past the end returns the EOF token instead of throwing an index error.
		return tokens.get(Math.min(pos + ahead, tokens.size() - 1));
	}

	private boolean at(String word) {
		// Matches a word or punctuation case-insensitively, but never a string literal or quoted
		// name, so 'FROM' and "FROM" are not the keyword.
		return peek().kind != STRING && peek().kind != QUOTED_IDENTIFIER && peek().image.equalsIgnoreCase(word);
	}

	private boolean atAhead(int ahead, String word) {
		Token t = peek(ahead);
		return t.kind != STRING && t.kind != QUOTED_IDENTIFIER && t.image.equalsIgnoreCase(word);
	}

	private Token next() {
		Token t = tokens.get(pos);
		// At EOF the cursor stays put and EOF is returned again, so any loop that calls next must
		// test for EOF itself, as primary and parenthesized do.
		if (t.kind != EOF)
			pos++;
		return t;
	}

	private Token expect(String word) throws ParseException {
		if (!at(word))
			throw error("\"" + word + "\"");
		return next();
	}

	private boolean isName(Token t) {
		return t.kind == IDENTIFIER || t.kind == QUOTED_IDENTIFIER;
	}

	private Token name() throws ParseException {
		if (!isName(peek()))
			throw error("a name");
		return next();
	}

	private ParseException error(String expected) {
		// The message names the token found, or <EOF>, and its column from beginColumn.
		Token t = peek();
		return new ParseException("Encountered \"" + (t.kind == EOF ? "<EOF>" : t.image) + "\" at column "
				+ t.beginColumn + ", expected " + expected);
	}

	/** @return the source text of the tokens from number from to the current position */
	private String textFrom(int from) {
		// Nothing consumed since from gives an empty text.
		if (from >= pos)
			return "";
		// The text is cut from the source, so spaces and comments between the tokens stay as
		// written: for a, +, b read from "a  +b" the result is "a  +b".
		return sql.substring(tokens.get(from).start, tokens.get(pos - 1).end);
	}

	/**
	 * A rule closes its node only after its sub-rules have returned, so children are closed before
	 * their parents; the node is appended as the parent's last child. A null parent leaves the
	 * node unattached, which tableReference and tablePrimary use to attach it later.
	 */
	private <T extends SimpleNode> T close(T node, int from, SimpleNode parent) {
		node.text = textFrom(from);
		if (parent != null) {
			node.jjtSetParent(parent);
			parent.jjtAddChild(node, parent.jjtGetNumChildren());
		}
		node.jjtClose();
		return node;
	}

	// ---- query ----

	private ASTQueryStatement queryStatement() throws ParseException {
		int from = pos;
		ASTQueryStatement qs = new ASTQueryStatement(this, QUERY_STATEMENT);
		expect("SELECT");
		// ALL or DISTINCT right after SELECT becomes the first child of the statement.
		if (at("ALL") || at("DISTINCT")) {
			int f = pos;
			ASTSetQuantifier q = new ASTSetQuantifier(this, SET_QUANTIFIER);
			q.setQuantifier(next());
			close(q, f, qs);
		}
		selectList(qs);
		fromClause(qs);
		if (at("WHERE")) {
			// f is taken before WHERE is consumed, so the clause's text starts with the word
			// WHERE, while its search condition's text does not.
			int f = pos;
			next();
			ASTWhereClause w = new ASTWhereClause(this, WHERE_CLAUSE);
			searchCondition(w);
			close(w, f, qs);
		}
		if (at("GROUP")) {
			int f = pos;
			next();
			expect("BY");
			ASTGroupByClause g = new ASTGroupByClause(this, GROUP_BY);
			// A grouping item must be a column reference, optionally followed by COLLATE. For
			// GROUP BY a + 1, the reference a is read and parse then fails at the '+', expecting
			// the end of the query.
			do {
				int gf = pos;
				ASTGroupingColumnReference gc = new ASTGroupingColumnReference(this, GROUPING_COLUMN);
				columnReference(gc);
				if (at("COLLATE"))
					collate(gc);
				close(gc, gf, g);
			} while (comma());
			close(g, f, qs);
		}
		if (at("HAVING")) {
			int f = pos;
			next();
			ASTHavingClause h = new ASTHavingClause(this, HAVING);
			searchCondition(h);
			close(h, f, qs);
		}
		if (at("ORDER")) {
			// ORDER BY has no node of its own: each sort specification becomes a direct child of
			// the statement, after the other clauses.
			next();
			expect("BY");
			do {
				sortSpecification(qs);
			} while (comma());
		}
		// The statement's text runs from SELECT to its last token and never includes a trailing
		// ';'.
		return close(qs, from, null);
	}

	private boolean comma() {
		if (peek().image.equals(",")) {
			next();
			return true;
		}
		return false;
	}

	private void selectList(SimpleNode parent) throws ParseException {
		int from = pos;
		ASTSelectListContainer list = new ASTSelectListContainer(this, SELECT_LIST);
		// A bare '*' must be the whole select list. No comma is read after it, so in SELECT *, a
		// the comma is left and fromClause fails expecting FROM.
		if (peek().image.equals("*")) {
			next();
			close(new ASTAsterisk(this, ASTERISK), from, list);
		} else {
			do {
				derivedColumn(list);
			} while (comma());
		}
		close(list, from, parent);
	}

	private void derivedColumn(SimpleNode parent) throws ParseException {
		int from = pos;
		ASTDerivedColumn dc = new ASTDerivedColumn(this, DERIVED_COLUMN);
		// name . * is the all-columns form, such as t.*; the three tokens are consumed and the
		// qualifier is kept as written.
		if (isName(peek()) && peek(1).image.equals(".") && peek(2).image.equals("*")) {
			ASTAllColumnsOfOneTable all = new ASTAllColumnsOfOneTable(this, ALL_COLUMNS);
			all.setQualifier(next().image);
			next();
			next();
			close(all, from, dc);
		} else {
			int exprStart = pos;
			// A plain column reference gets a node of its own. Anything else, such as price * 2 or
			// a function call, is skipped and kept only as the expression text.
			if (isColumnReferenceOnly())
				columnReference(dc);
			else
				valueExpression();
			dc.setExpression(textFrom(exprStart));
		}
		if (dc.getExpression() == null)
			dc.setExpression(textFrom(from));
		// An alias follows AS, which then requires a name, or is any name that is not a clause
		// word, as in SELECT a total FROM t. Quoted names never count as clause words.
		if (at("AS")) {
			next();
			dc.setAlias(name());
		} else if (isName(peek()) && !isClauseWord(peek())) {
			dc.setAlias(next());
		}
		close(dc, from, parent);
	}

	private boolean isClauseWord(Token t) {
		for (String w : CLAUSE_WORDS) {
			if (t.kind != QUOTED_IDENTIFIER && t.image.equalsIgnoreCase(w))
				return true;
		}
		return false;
	}

	/** whether a column reference, with nothing more, stands at the current position */
	private boolean isColumnReferenceOnly() {
		// Reads a column reference ahead and looks at the token after it; pos is restored in
		// finally whatever the outcome. In a.b, x the next token is ',', so the result is true; in
		// a.b + 1 it is '+', and in f(x) the '(' after f, so both give false.
		int save = pos;
		try {
			columnReferenceTokens();
			String n = peek().image;
			// A following name counts because it may be an alias; keywords and join words count
			// because they may start the next clause.
			return peek().kind == EOF || n.equals(",") || n.equals(")") || isName(peek()) || at("AS")
					|| peek().kind == KEYWORD || peek().kind == FULL || peek().kind == INNER
					|| peek().kind == LEFT || peek().kind == RIGHT || peek().kind == UNION;
		} catch (ParseException ex) {
			return false;
		} finally {
			pos = save;
		}
	}

	private void columnReferenceTokens() throws ParseException {
		// Mirrors columnReference without making nodes, so the lookahead and the skipped value
		// expressions accept the same forms.
		if (peek().image.equals("@") || peek().image.equals(":")) {
			next();
			name();
			return;
		}
		if (at("MODULE")) {
			next();
			expect(".");
			name();
			expect(".");
			name();
			return;
		}
		name();
		int parts = 1;
		// At most four parts are read. A dot must be followed by a name to be taken, so the '.' of
		// t.* is left unread.
		while (peek().image.equals(".") && isName(peek(1)) && parts < 4) {
			next();
			next();
			parts++;
		}
	}

	/** a column reference: [[[catalog.]schema.]table.]column, MODULE.table.column or @name */
	private ASTColumnReferenceAbstract columnReference(SimpleNode parent) throws ParseException {
		int from = pos;
		if (peek().image.equals("@") || peek().image.equals(":")) {
			ASTJRColumnReference jr = new ASTJRColumnReference(this, JR_COLUMN_REFERENCE);
			jr.setPrefix(next());
			jr.setColumnName(name());
			return close(jr, from, parent);
		}
		if (at("MODULE")) {
			ASTLocalColumnReference lc = new ASTLocalColumnReference(this, LOCAL_COLUMN_REFERENCE);
			next();
			expect(".");
			lc.setTableName(name());
			expect(".");
			lc.setColumnName(name());
			return close(lc, from, parent);
		}
		// Parts are filled from the last. With c.s.t.col the column is col, the table t, the
		// schema s and the catalog c; with t.col only column and table are set. A fifth part is
		// not read.
		List<Token> parts = new ArrayList<Token>();
		parts.add(name());
		while (peek().image.equals(".") && isName(peek(1)) && parts.size() < 4) {
			next();
			parts.add(next());
		}
		ASTColumnReference cr = new ASTColumnReference(this, COLUMN_REFERENCE);
		int n = parts.size();
		cr.setColumnName(parts.get(n - 1));
		if (n > 1)
			cr.setTable(parts.get(n - 2));
		if (n > 2)
			cr.setSchema(parts.get(n - 3));
		if (n > 3)
			cr.setCatalog(parts.get(n - 4));
		return close(cr, from, parent);
	}

	/**
	 * Collation names take up to three parts, filled from the last like column references. Here a
	 * dot must be followed by a name, or a ParseException follows.
	 */
	private void collate(SimpleNode parent) throws ParseException {
		int from = pos;
		expect("COLLATE");
		ASTCollateClause c = new ASTCollateClause(this, COLLATE);
		List<Token> parts = new ArrayList<Token>();
		parts.add(name());
		while (peek().image.equals(".") && parts.size() < 3) {
			next();
			parts.add(name());
		}
		int n = parts.size();
		c.setName(parts.get(n - 1));
		if (n > 1)
			c.setSchema(parts.get(n - 2));
		if (n > 2)
			c.setCatalog(parts.get(n - 3));
		close(c, from, parent);
	}

	private void sortSpecification(SimpleNode parent) throws ParseException {
		int from = pos;
		ASTSortSpecification s = new ASTSortSpecification(this, SORT_SPECIFICATION);
		// A number followed by a comma, the end or a keyword is taken as a column position and
		// stored as an int in nullOrdering, with no key. Before ';' it is not: ORDER BY 2; goes
		// the other way and gives key "2".
		if (peek().kind == NUMBER && (peek(1).image.equals(",") || peek(1).kind == EOF || peek(1).kind == KEYWORD)) {
			s.nullOrdering = Integer.parseInt(next().image);
		} else {
			int f = pos;
			if (isColumnReferenceOnly())
				columnReference(s);
			else
				valueExpression();
			s.key = textFrom(f);
		}
		// The COLLATE clause becomes a child node, and its text, with a leading space, starts
		// suffix; NULLS and the next word are appended after it. So x COLLATE c DESC NULLS LAST
		// gives key x, ordering " DESC" and suffix " COLLATE c NULLS LAST".
		if (at("COLLATE")) {
			int f = pos;
			collate(s);
			s.suffix = " " + textFrom(f);
		}
		if (at("ASC") || at("DESC"))
			s.ordering = " " + next().image.toUpperCase();
		if (at("NULLS")) {
			next();
			String which = next().image.toUpperCase();
			s.suffix = (s.suffix == null ? "" : s.suffix) + " NULLS " + which;
		}
		close(s, from, parent);
	}

	// ---- FROM ----

	private void fromClause(SimpleNode parent) throws ParseException {
		int from = pos;
		expect("FROM");
		ASTFromClause fc = new ASTFromClause(this, FROM_CLAUSE);
		// Comma-separated references become siblings under the FROM node, each a table or a tree
		// of joins.
		do {
			tableReference(fc);
		} while (comma());
		close(fc, from, parent);
	}

	/** a table, or a join of tables; the node is added to parent */
	private SimpleNode tableReference(SimpleNode parent) throws ParseException {
		// Joins are built left-deep: a JOIN b ON x JOIN c ON y gives a join of (the join of a and
		// b) with c. Each join node is closed with no parent and its text starts at from, the
		// first table, so the outer join's text covers the whole chain. Only the final tree is
		// adopted by parent.
		int from = pos;
		SimpleNode left = tablePrimary();
		while (true) {
			if (at("CROSS")) {
				next();
				expect("JOIN");
				ASTCrossJoinClause cj = new ASTCrossJoinClause(this, CROSS_JOIN);
				adopt(cj, left);
				SimpleNode right = tablePrimary();
				adopt(cj, right);
				left = close(cj, from, null);
			} else if (at("JOIN") || at("NATURAL") || peek().kind == INNER || peek().kind == LEFT
					|| peek().kind == RIGHT || peek().kind == FULL || peek().kind == UNION) {
				ASTQualifiedJoinClause qj = new ASTQualifiedJoinClause(this, QUALIFIED_JOIN);
				// NATURAL comes first, then an optional join type token (INNER, LEFT, RIGHT, FULL
				// or UNION) with OUTER skipped; a plain JOIN sets no type.
				if (at("NATURAL")) {
					next();
					qj.setNatural(true);
				}
				if (!at("JOIN")) {
					qj.setJoinType(next());
					if (at("OUTER"))
						next();
				}
				expect("JOIN");
				// Children are added in order: the left side, the right side, then the ON
				// condition or the USING columns; with neither, the join has only two children.
				adopt(qj, left);
				SimpleNode right = tablePrimary();
				adopt(qj, right);
				if (at("ON")) {
					next();
					searchCondition(qj);
				} else if (at("USING")) {
					next();
					expect("(");
					do {
						columnReference(qj);
					} while (comma());
					expect(")");
				}
				left = close(qj, from, null);
			} else {
				break;
			}
		}
		adopt(parent, left);
		return left;
	}

	private void adopt(SimpleNode parent, SimpleNode child) {
		// Links child to parent without closing it, for nodes already closed with no parent.
		child.jjtSetParent(parent);
		parent.jjtAddChild(child, parent.jjtGetNumChildren());
	}

	private SimpleNode tablePrimary() throws ParseException {
		int from = pos;
		// A parenthesized reference is parsed into a throwaway FROM node, then detached so the
		// caller can adopt it; its text is reset to include the parentheses.
		if (peek().image.equals("(")) {
			next();
			ASTFromClause group = new ASTFromClause(this, FROM_CLAUSE);
			SimpleNode inner = tableReference(group);
			expect(")");
			inner.jjtSetParent(null);
			inner.text = textFrom(from);
			return inner;
		}
		ASTTableReferenceAbstract t;
		if (at("MODULE")) {
			next();
			expect(".");
			t = new ASTLocalTableReference(this, LOCAL_TABLE_REFERENCE);
			t.setTableName(name());
		} else {
			ASTTableReference tr = new ASTTableReference(this, TABLE_REFERENCE);
			List<Token> parts = new ArrayList<Token>();
			parts.add(name());
			// Up to three parts are read, filled from the last as table, schema and catalog.
			// Unlike in column references, a dot here must be followed by a name.
			while (peek().image.equals(".") && parts.size() < 3) {
				next();
				parts.add(name());
			}
			int n = parts.size();
			tr.setTableName(parts.get(n - 1));
			if (n > 1)
				tr.setSchema(parts.get(n - 2));
			if (n > 2)
				tr.setCatalog(parts.get(n - 3));
			t = tr;
		}
		// Aliases follow the same rule as in derivedColumn, so in FROM t x JOIN u the x is an
		// alias, and JOIN, not being a name, ends the reference.
		if (at("AS")) {
			next();
			t.setAlias(name());
		} else if (isName(peek()) && !isClauseWord(peek())) {
			t.setAlias(next());
		}
		return close(t, from, null);
	}

	// ---- conditions ----

	private ASTSearchCondition searchCondition(SimpleNode parent) throws ParseException {
		// OR-separated terms become children, and AND binds tighter in booleanTerm: a=1 OR b=2 AND
		// c=3 gives two terms, the second holding two factors. The whole condition's text is also
		// kept as its expression.
		int from = pos;
		ASTSearchCondition sc = new ASTSearchCondition(this, SEARCH_CONDITION);
		booleanTerm(sc);
		while (at("OR")) {
			next();
			booleanTerm(sc);
		}
		sc.setExpression(textFrom(from));
		return close(sc, from, parent);
	}

	private void booleanTerm(SimpleNode parent) throws ParseException {
		int from = pos;
		ASTBooleanTerm bt = new ASTBooleanTerm(this, BOOLEAN_TERM);
		booleanFactor(bt);
		while (at("AND")) {
			next();
			booleanFactor(bt);
		}
		close(bt, from, parent);
	}

	private void booleanFactor(SimpleNode parent) throws ParseException {
		int from = pos;
		ASTBooleanFactor bf = new ASTBooleanFactor(this, BOOLEAN_FACTOR);
		// NOT is kept as prefix and left out of the body text, as is an IS [NOT]
		// TRUE/FALSE/UNKNOWN test read after the body.
		if (at("NOT"))
			bf.setPrefix(next());
		int bodyStart = pos;
		if (!parenthesizedCondition(bf)) {
			// A truth value stands alone only when no comparison follows: TRUE = x is read as a
			// comparison predicate instead.
			if ((at("TRUE") || at("FALSE") || at("UNKNOWN")) && !isComparisonOperator(peek(1))) {
				int f = pos;
				ASTExplicitBoolean eb = new ASTExplicitBoolean(this, EXPLICIT_BOOLEAN);
				eb.setValue(next());
				close(eb, f, bf);
			} else {
				predicate(bf);
			}
		}
		bf.setBody(textFrom(bodyStart));
		// IS is taken here only before a truth value; IS NULL and IS NOT NULL have already been
		// read by predicate.
		if (at("IS") && (atAhead(1, "TRUE") || atAhead(1, "FALSE") || atAhead(1, "UNKNOWN")
				|| atAhead(1, "NOT") && (atAhead(2, "TRUE") || atAhead(2, "FALSE") || atAhead(2, "UNKNOWN")))) {
			int f = pos;
			next();
			if (at("NOT"))
				next();
			next();
			bf.setPostfix(textFrom(f));
		}
		close(bf, from, parent);
	}

	/**
	 * reads "(" search condition ")" when that stands here and is not the start of a value
	 * expression
	 */
	private boolean parenthesizedCondition(SimpleNode parent) throws ParseException {
		// A '(' before SELECT is a subquery and is left for predicate. Otherwise the condition is
		// read into a probe node, so a failed attempt leaves parent untouched.
		if (!peek().image.equals("(") || atAhead(1, "SELECT"))
			return false;
		int save = pos;
		try {
			next();
			ASTSearchCondition probe = new ASTSearchCondition(this, SEARCH_CONDITION);
			searchCondition(probe);
			expect(")");
			Token t = peek();
			// The ')' must be followed by something that can end a boolean factor; if it is not,
			// the parentheses belonged to a value. For (a + b) > 3 the inner reading already fails
			// at ')' expecting a predicate, pos is restored, and predicate reads the whole
			// comparison.
			boolean ends = t.kind == EOF || t.image.equals(")") || at("AND") || at("OR") || at("IS")
					|| at("WHERE") || at("GROUP") || at("HAVING") || at("ORDER") || t.image.equals(";")
					|| at("JOIN") || t.kind == INNER || t.kind == LEFT || t.kind == RIGHT
					|| t.kind == FULL || t.kind == UNION || at("CROSS") || at("NATURAL") || t.image.equals(",");
			if (!ends) {
				pos = save;
				return false;
			}
			// The probe's single child, the inner search condition, is moved to parent; the probe
			// itself is dropped.
			SimpleNode sc = (SimpleNode) probe.jjtGetChild(0);
			sc.jjtSetParent(parent);
			parent.jjtAddChild(sc, parent.jjtGetNumChildren());
			return true;
		} catch (ParseException ex) {
			pos = save;
			return false;
		}
	}

	/**
	 * Only these seven count as comparisons; '||' is an ordinary operator that valueExpression
	 * passes over.
	 */
	private static boolean isComparisonOperator(Token t) {
		return t.kind == OPERATOR && (t.image.equals("=") || t.image.equals("<>") || t.image.equals("!=")
				|| t.image.equals("<") || t.image.equals("<=") || t.image.equals(">") || t.image.equals(">="));
	}

	private void predicate(SimpleNode parent) throws ParseException {
		int from = pos;
		// EXISTS and UNIQUE take a parenthesized subquery, skipped as tokens; its text, with the
		// parentheses, becomes the right expression.
		if (at("EXISTS") || at("UNIQUE")) {
			ASTPredicate p = new ASTPredicate(this, PREDICATE);
			Token op = next();
			p.type = op.image.equalsIgnoreCase("EXISTS") ? ASTPredicate.TYPE_EXISTS : ASTPredicate.TYPE_UNIQUE;
			p.operator = op.image.toUpperCase();
			int f = pos;
			parenthesized();
			p.setRightExpression(textFrom(f));
			close(p, from, parent);
			return;
		}
		int leftStart = pos;
		valueExpression();
		String left = textFrom(leftStart);
		boolean not = false;
		// NOT here only negates BETWEEN, IN or LIKE; it is folded into the operator text, such as
		// NOT IN.
		if (at("NOT") && (atAhead(1, "BETWEEN") || atAhead(1, "IN") || atAhead(1, "LIKE"))) {
			next();
			not = true;
		}
		if (isComparisonOperator(peek())) {
			ASTComparisonPredicate cp = new ASTComparisonPredicate(this, COMPARISON_PREDICATE);
			cp.setLeftExpression(left);
			cp.setCompOp(next());
			// A quantifier such as ANY is kept apart, and the right side, for example (SELECT
			// ...), is skipped as a value expression.
			if (at("ALL") || at("SOME") || at("ANY"))
				cp.setQuantifier(next());
			int f = pos;
			valueExpression();
			cp.setRightExpression(textFrom(f));
			close(cp, from, parent);
			return;
		}
		if (at("MATCH")) {
			ASTMatchPredicate mp = new ASTMatchPredicate(this, MATCH_PREDICATE);
			mp.setLeftExpression(left);
			next();
			if (at("UNIQUE"))
				mp.setUnique(next());
			if (at("PARTIAL") || peek().kind == FULL)
				mp.setQuantifier(next());
			int f = pos;
			parenthesized();
			mp.setRightExpression(textFrom(f));
			close(mp, from, parent);
			return;
		}
		ASTPredicate p = new ASTPredicate(this, PREDICATE);
		p.setLeftExpression(left);
		int f;
		if (at("BETWEEN")) {
			next();
			p.type = ASTPredicate.TYPE_BETWEEN;
			p.operator = not ? "NOT BETWEEN" : "BETWEEN";
			// f is set before the lower bound and the AND is consumed here. So a BETWEEN 1 AND 2
			// AND b = 3 keeps "1 AND 2" as the right expression, and only the second AND joins
			// factors.
			f = pos;
			valueExpression();
			expect("AND");
			valueExpression();
		} else if (at("IN")) {
			next();
			p.type = ASTPredicate.TYPE_IN;
			p.operator = not ? "NOT IN" : "IN";
			f = pos;
			// The IN list or subquery is skipped whole; its text keeps the parentheses.
			parenthesized();
		} else if (at("LIKE")) {
			next();
			p.type = ASTPredicate.TYPE_LIKE;
			p.operator = not ? "NOT LIKE" : "LIKE";
			f = pos;
			valueExpression();
			if (at("ESCAPE")) {
				next();
				valueExpression();
			}
		} else if (at("IS") && (atAhead(1, "NULL") || atAhead(1, "NOT") && atAhead(2, "NULL"))) {
			next();
			p.type = ASTPredicate.TYPE_NULL;
			// The operator is chosen before NOT is consumed; IS NULL forms have no right
			// expression.
			p.operator = at("NOT") ? "IS NOT NULL" : "IS NULL";
			if (at("NOT"))
				next();
			next();
			close(p, from, parent);
			return;
		} else if (at("OVERLAPS")) {
			next();
			p.type = ASTPredicate.TYPE_OVERLAPS;
			p.operator = "OVERLAPS";
			f = pos;
			valueExpression();
		} else {
			throw error("a predicate");
		}
		p.setRightExpression(textFrom(f));
		close(p, from, parent);
	}

	// ---- value expressions, kept as text ----

	private void valueExpression() throws ParseException {
		primary();
		// Operators between primaries are taken until a comparison, a lone '!' or a token that is
		// no operator. So a * -b + 1 is one expression, while a = b stops before '='.
		while (peek().kind == OPERATOR && !isComparisonOperator(peek()) && !peek().image.equals("!")) {
			next();
			primary();
		}
	}

	private void primary() throws ParseException {
		Token t = peek();
		if (t.kind == OPERATOR && (t.image.equals("+") || t.image.equals("-"))) {
			next();
			primary();
			return;
		}
		if (t.image.equals("(")) {
			parenthesized();
			return;
		}
		// A brace group such as {fn f(x)} is skipped by counting braces; the first token read is
		// the '{' itself, so depth is one after it.
		if (t.image.equals("{")) {
			int depth = 0;
			do {
				Token u = next();
				if (u.kind == EOF)
					throw error("\"}\"");
				if (u.image.equals("{"))
					depth++;
				else if (u.image.equals("}"))
					depth--;
			} while (depth > 0);
			return;
		}
		if (t.kind == STRING || t.kind == NUMBER || at("NULL") || at("TRUE") || at("FALSE") || t.image.equals("?")) {
			next();
			return;
		}
		if (t.image.equals("@") || t.image.equals(":") || at("MODULE")) {
			columnReferenceTokens();
			return;
		}
		// A name, or a word such as LEFT, followed by '(' is a function call whose arguments are
		// skipped; a name without '(' is read as a column reference.
		if (isName(t) || (t.kind != EOF && t.kind != STRING && t.kind != PUNCTUATION && t.kind != OPERATOR
				&& peek(1).image.equals("("))) {
			if (peek(1).image.equals("(")) {
				next();
				parenthesized();
			} else {
				columnReferenceTokens();
			}
			return;
		}
		throw error("a value");
	}

	/** skips "(" ... ")", nested parentheses included */
	private void parenthesized() throws ParseException {
		// Depth counting matches nested parentheses; parentheses inside string literals are part
		// of the STRING token and are not counted.
		expect("(");
		int depth = 1;
		while (depth > 0) {
			Token t = next();
			if (t.kind == EOF)
				throw error("\")\"");
			if (t.image.equals("("))
				depth++;
			else if (t.image.equals(")"))
				depth--;
		}
	}
}
