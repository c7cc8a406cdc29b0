/*
 * Parses an SQL-style search condition from a token stream into a tree of CritNode objects, where
 * each leaf holds a Predicate built from row values, value expressions and named subquery
 * references. search_condition is the entry point; it passes a parent node down through
 * boolean_term, boolean_factor and search_condition_1, which add conjuncts as siblings and nest
 * each OR alternative in a new child node. Where the next token alone cannot choose a branch, a
 * lookahead guard sets a token budget and runs a matching scan method that walks the buffered
 * token chain from scanPos without moving token. Parsing and scanning share that token chain, the
 * nextKind cache and the nameFinder callback, which must be set before parsing. main runs the
 * parser over standard input or a named file and prints the resulting tree and its condition
 * string.
 */
package toolkit.db.sql;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Implements SQLSearchConditionParserConstants, which puts tokenImage in scope for
 * generateParseException; this class declares no such field itself.
 */
public class SQLSearchConditionParser implements SQLSearchConditionParserConstants {

    /** Main entry point. */
    public static void main(String args[]) {
        SQLSearchConditionParser  con;
        // With no arguments the parser reads standard input. With one argument the file is read
        // twice: first to echo its lines between brace lines, then again as the parser's input.
        if (args.length == 0) {
            System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from standard input . . .");
            con = new SQLSearchConditionParser(System.in);
            TestNameFinder1 finder1 = new TestNameFinder1();
            // nameFinder has to be assigned before search_condition runs, because mapping_name
            // calls it directly and predicate nodes receive it.
            con.nameFinder = finder1;
        } else if (args.length == 1) {
            System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from file " + args[0] + " . . .");
            try {
                System.out.println("{");
                BufferedReader reader = new BufferedReader(new FileReader(args[0]));
                String line;
                while((line = reader.readLine()) != null) {
                    System.out.println(line);
                }
                System.out.println("}");
                reader.close();
                // A new FileInputStream is opened because the BufferedReader above has already
                // read to the end and been closed.
                con = new SQLSearchConditionParser(new FileInputStream(args[0]));
                TestNameFinder1 finder = new TestNameFinder1();
                con.nameFinder = finder;
            } catch (FileNotFoundException e) {
                System.out.println("SQLSearchCondition Parser Version 0.01:  File " + args[0] + " not found.");
                return;
            }
            catch(IOException ex) {
                ex.printStackTrace();
                return;
            }
        } else {
            System.out.println("SQLSearchCondition Parser Version 0.0:  Usage is one of:");
            System.out.println("         java SQLSearchConditionParser < inputfile");
            System.out.println("OR");
            System.out.println("         java SQLSearchConditionParser inputfile");
            return;
        }
        // Every path that reaches this block has assigned con; every other path returns above.
        try {
           CritNode theRoot = new CritNode();
           theRoot.setInfo("Root");
           theRoot.setType(2);
           // search_condition stops once no further kind-55 token follows, and nothing checks for
           // end of input afterwards, so any tokens left after a complete condition are never
           // read.
           CritNode theTree = con.search_condition();
           System.out.println("SQLSearchCondition Parse Result:");
           theTree.printTree();
           System.out.println("/--------------------------------------------------------------");
           System.out.println(theTree.getConditionString());
           System.out.println("---------------------------------------------------------------/");
           System.out.println("SQLSearchCondition Parser Version 0.0:  SQLSearchCondition parsed successfully.");
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * Callback that mapping_name calls and that is passed to every SRCH and predicate CritNode and
     * to Predicate.isLocal; it must be non-null before parsing starts.
     */
    public NameFinder nameFinder = null;
    /**
     * Only source of new tokens. consumeToken, peekKind, getNextToken, getToken and scanToken read
     * from it only when token.next or scanPos.next is still empty.
     */
    public SQLSearchConditionParserTokenManager token_source;
    /**
     * Stays null when the parser is built from a token manager.
     */
    JavaCharStream charStream;
    /**
     * Last consumed token. Its next links hold tokens already fetched by peeks or lookahead scans,
     * which later consumes reuse instead of reading them again.
     */
    public Token token;
    /**
     * Set to token.next by peekKind before that method fetches anything, so it is null whenever
     * the peeked token had to be fetched.
     */
    public Token jj_nt;
    /**
     * Kind of token.next, or -1 when it has not been read yet. Every consume resets it, so a stale
     * kind is never reused.
     */
    private int nextKind;
    /**
     * Current position of a lookahead scan. Scan methods rewind it to a saved token before they
     * try another alternative.
     */
    private Token scanPos;
    /**
     * Furthest token the current scan has reached. Only steps past it use up budget.
     */
    private Token lastPos;
    /**
     * Number of new tokens the current scan may still read past lastPos before scanToken ends the
     * scan as a success.
     */
    private int lookaheadLimit;

// Column reference;
  final public ColumnReference column_reference() throws ParseException {
        // Two forms are accepted. The first is kind 52, then two kind-81 names each preceded by
        // kind 18, kept as table and column with modId set. The second is a run of kind-81 names
        // joined by kind 18, where the last name is the column and the earlier names fill table,
        // schema and catalog from right to left.
        ColumnReference col = new ColumnReference();
        // Slots 0 to 2 hold qualifiers and the final name goes to slot ind. For three names a, b,
        // c joined by kind 18, tok ends up as {a, b, c, null}, which gives sch=a, tab=b, col=c.
        Token tok[] = new Token[4];
        Token name = null;
        int ind = 0;
        for (int i = 0; i < 4; i++) tok[i] = null;

        // This pattern recurs in every switch: the next kind is fetched once through peekKind and
        // then reused from nextKind until a token is consumed.
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 52 :
                consumeToken(52);
                consumeToken(18);
                tok[0] = consumeToken(81);
                consumeToken(18);
                tok[1] = consumeToken(81);
                col.col = tok[1].image;
                col.tab = tok[0].image;
                col.modId = true;
                break;
            case 81 :
                // The two-token guard matches only when a kind-81 name is directly followed by
                // kind 18. The last name, which has no kind 18 after it, fails the guard and is
                // left for the consumeToken after the loop.
                while (lookaheadQualifiedName(2)) {
                    name = consumeToken(81);
                    consumeToken(18);
                    // Once three qualifiers are stored, ind stays at 3 and further qualifiers are
                    // consumed without being kept. With five names n1 to n5, n1, n2 and n3 fill
                    // slots 0 to 2, n4 is dropped, and n5 becomes the column.
                    if(ind<3){
                      tok[ind] = name;
                      ind++;
                    }
                }
                tok[ind] = consumeToken(81);
                // The highest filled slot holds the column. Testing from slot 3 downward maps the
                // names right to left onto col, tab, sch and cat.
                if( tok[3] != null){
                  col.col = tok[3].image;
                  col.tab = tok[2].image;
                  col.sch = tok[1].image;
                  col.cat = tok[0].image;
                }else if( tok[2] != null){
                  col.col = tok[2].image;
                  col.tab = tok[1].image;
                  col.sch = tok[0].image;
                }else if( tok[1] != null ){
                  col.col = tok[1].image;
                  col.tab = tok[0].image;
                }else if( tok[0] != null ){
                  col.col = tok[0].image;
                }
                break;
            default :
               // consumeToken(-1) advances and then throws the positioned error from
               // generateParseException for any token whose kind is not -1. The plain
               // ParseException after it is reached only if a token of kind -1 appears.
               consumeToken(-1);
               throw new ParseException();
        }
        {if (true) return col;}
    throw new Error("Missing return statement in function");
  }

// Mapping name;
  final public MappingName mapping_name() throws ParseException {
        // A mapping name is one marker, kind 19 or kind 84, recorded as hasAt or isSqlParam
        // respectively, followed by a kind-81 name.
        MappingName tab = new MappingName();
        String name = "";
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 19 :
                consumeToken(19);
                tab.hasAt = true;
                break;
            case 84 :
                consumeToken(84);
                tab.isSqlParam = true;
                break;
            default :
               consumeToken(-1);
               throw new ParseException();
        }
        name = consumeToken(81).image;
        tab.name = name;
        // If nameFinder returns a non-null MappingName, that object replaces the parsed one; a
        // null reply keeps the parsed object. A null nameFinder makes this call throw
        // NullPointerException.
        MappingName mapping = nameFinder.getFormulaMappingName( tab );
        if( mapping != null){{if (true) return mapping;}}else {{if (true) return tab;}}
    throw new Error("Missing return statement in function");
  }

// Set function specification;
  final public SetFunction set_function_specification() throws ParseException {
        SetFunction cond = new SetFunction();
        Token count = null;
        Token quantif = null;
        // With a budget of 3 the guard commits as soon as kinds 38, 15 and 20 match. The closing
        // kind 16 is enforced only by the consumeToken calls below, which throw if it is missing.
        if (lookaheadCountAll(3)) {
            consumeToken(38);
            consumeToken(15);
            consumeToken(20);
            consumeToken(16);
            cond.countAstId = true;
        } else {
            // Otherwise the function name is kind 31 or kind 38, followed by kind 15, an optional
            // kind-32 or kind-40 quantifier, exactly one value expression, and kind 16.
            switch (nextKind == -1 ? peekKind() : nextKind) {
                case 31 :
                case 38 :
                    switch (nextKind == -1 ? peekKind() : nextKind) {
                        case 31 :
                            count = consumeToken(31);
                            break;
                        case 38 :
                            count = consumeToken(38);
                            break;
                        default :
                           consumeToken(-1);
                           throw new ParseException();
                    }
                    consumeToken(15);
                    switch (nextKind == -1 ? peekKind() : nextKind) {
                        case 32 :
                        case 40 :
                            switch (nextKind == -1 ? peekKind() : nextKind) {
                                case 32 :
                                    quantif = consumeToken(32);
                                    break;
                                case 40 :
                                    quantif = consumeToken(40);
                                    break;
                                default :
                                   consumeToken(-1);
                                   throw new ParseException();
                            }
                            break;
                        // Without a quantifier, quantif stays null and cond.quant is never
                        // assigned.
                        default :
                    }
                    cond.valExp = value_expression();
                    consumeToken(16);
                    if( count != null )  cond.funcName = count.image;
                    if(quantif != null) cond.quant = quantif.image;
                    break;
                default:
                   consumeToken(-1);
                   throw new ParseException();
            }
        }
        {if (true) return cond;}
    throw new Error("Missing return statement in function");
  }

// Other functions;
  final public OtherFunction other_functions() throws ParseException {
        // A call is an optional kind-19 marker (recorded as atId), a name of kind 39, 58, 59 or
        // 81, kind 15, zero or more value expressions separated by kind 17, and kind 16.
        OtherFunction cond = new OtherFunction();
        Token name = null;
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 19 :
                consumeToken(19);
                cond.atId = true;
                break;
            default :
        }
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 39 :
                name = consumeToken(39);
                break;
            case 58 :
                name = consumeToken(58);
                break;
            case 59 :
                name = consumeToken(59);
                break;
            case 81 :
                name = consumeToken(81);
                break;
            default :
               consumeToken(-1);
               throw new ParseException();
        }
        consumeToken(15);
        // The case labels are the kinds that can begin a value expression. Any other kind means
        // the argument list is empty, and parsing goes straight to the closing kind 16.
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 15 :
            case 19 :
            case 21 :
            case 22 :
            case 31 :
            case 38 :
            case 39 :
            case 43 :
            case 52 :
            case 58 :
            case 59 :
            case 60 :
            case 67 :
            case 68 :
            case 69 :
            case 70 :
            case 78 :
            case 79 :
            case 80 :
            case 81 :
            case 84 :
                cond.addElement(value_expression());
                // Each kind 17 adds one more argument. The loop stops at the first other kind,
                // which must then be kind 16.
                moreArguments:
                while (true) {
                    switch (nextKind == -1 ? peekKind() : nextKind) {
                        case 17 :
                            break;
                        default :
                           break moreArguments;
                    }
                    consumeToken(17);
                    cond.addElement(value_expression());
                }
                break;
            default :
        }
        consumeToken(16);
        cond.funcName = name.image;
        {if (true) return cond;}
    throw new Error("Missing return statement in function");
  }

// Literal;
  final public Literal literal() throws ParseException {
        Literal lit = new Literal();
        Token literalToken = null;
        OtherFunction oF =  null;
        // lit.type classifies the literal. Kinds 43 and 60 give 3; kind 70 and the escaped-call
        // form give 4; kind 79 gives 2; kind 80 gives 1. Kinds 67, 68 and 69 leave the type that
        // Literal starts with.
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 43 :
            case 60 :
                switch (nextKind == -1 ? peekKind() : nextKind) {
                    case 43 :
                        literalToken = consumeToken(43);
                        break;
                    case 60 :
                        literalToken = consumeToken(60);
                        break;
                    default :
                       consumeToken(-1);
                       throw new ParseException();
                }
                lit.type = 3;
                break;
            case 67 :
                literalToken = consumeToken(67);
                break;
            case 68 :
                literalToken = consumeToken(68);
                break;
            case 69 :
                literalToken = consumeToken(69);
                break;
            case 70 :
                literalToken = consumeToken(70);
                lit.type = 4;
                break;
            // Kind 78, a function call and kind 85 together form an escaped call. Its text is
            // rebuilt below from the parsed OtherFunction instead of being taken from a token
            // image.
            case 78 :
                consumeToken(78);
                oF = other_functions();
                consumeToken(85);
                lit.type = 4;
                break;
            case 79 :
                literalToken = consumeToken(79);
                lit.type = 2;
                break;
            case 80 :
                literalToken = consumeToken(80);
                lit.type = 1;
                break;
            default :
               consumeToken(-1);
               throw new ParseException();
        }
        // oF is set only on the kind-78 path, and every other path sets literalToken, so exactly
        // one of the two is non-null here.
        if( oF != null){
          lit.str = "{fn " + oF.toString() + "}";
        }else {
          lit.str =  literalToken.image;
        }
        {if (true) return lit;}
    throw new Error("Missing return statement in function");
  }

// Value expression;
  final public ValueExpression value_expression() throws ParseException {
        // Every value expression is parsed as a numeric expression and tagged type 1. Character
        // expressions are reached only through like_predicate.
        ValueExpression v = new ValueExpression();
        Object o = null;
        o = numeric_value_expression();
        v.obj = o;
        v.type = 1;
        {if (true) return v;}
    throw new Error("Missing return statement in function");
  }

// Value expression primary;
  final public ValueExpressionPrimary value_expression_primary() throws ParseException {
        ValueExpressionPrimary v = new ValueExpressionPrimary();
        // Kinds 31 and 38 and each literal kind start only one alternative, so a switch decides
        // them. The remaining forms share leading kinds such as 19, 52, 81 and 15, so they are
        // tried through guards in a fixed order.
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 31 :
            case 38 :
                // type records which alternative filled obj: 0 literal, 1 set function, 2 function
                // call, 8 mapping name, 4 grouped value expression, 3 column reference.
                v.obj = set_function_specification();
                v.type = 1;
                break;
            case 43 :
            case 60 :
            case 67 :
            case 68 :
            case 69 :
            case 70 :
            case 78 :
            case 79 :
            case 80 :
                v.obj = literal();
                v.type = 0;
                break;
            default :
                // A kind-81 name followed by kind 15 is a call, and that is checked first; a lone
                // kind-81 name fails this guard and becomes a column reference further down.
                // Likewise, a kind-19 marker followed by a call goes to other_functions, and one
                // without a call goes to mapping_name.
                if (lookaheadFunctionCall(3)) {
                    v.obj = other_functions();
                    v.type = 2;
                } else {
                    if (lookaheadMappingName(6)) {
                        v.obj = mapping_name();
                        v.type = 8;
                    } else {
                        // A kind-15 token followed by a value expression and kind 16 within ten
                        // new tokens is taken as a grouped expression. A longer group is also
                        // accepted once the ten-token budget runs out without a mismatch.
                        if (lookaheadParenthesizedValue(10)) {
                            consumeToken(15);
                            v.obj = value_expression();
                            v.type = 4;
                            consumeToken(16);
                        } else {
                            switch (nextKind == -1 ? peekKind() : nextKind) {
                                case 52 :
                                case 81 :
                                    v.obj = column_reference();
                                    v.type = 3;
                                    break;
                                default :
                                   consumeToken(-1);
                                   throw new ParseException();
                            }
                        }
                    }
                }
        }
        {if (true) return v;}
    throw new Error("Missing return statement in function");
  }

// Numeric value expression;
  final public NumericValueExpression numeric_value_expression() throws ParseException {
        // Terms joined by kind 21, 22 or 30 become one term plus a linked chain of
        // NumericValueExpression1 nodes, each holding the joining token's image in sign. For
        // example, three terms give two chained nodes, and the second has numExp1 null.
        NumericValueExpression n = new NumericValueExpression();
        n.term = term();
        n.numExp1 = numeric_value_expression_1();
        {if (true) return n;}
    throw new Error("Missing return statement in function");
  }

// Numeric value expression;
  final public NumericValueExpression1 numeric_value_expression_1() throws ParseException {
        // Returns null instead of an empty node when the next kind is not 21, 22 or 30. A null
        // numExp1 marks the end of the chain.
        NumericValueExpression1 n1 = null;
        Token sign = null;
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 21 :
            case 22 :
            case 30 :
                n1 = new NumericValueExpression1();
                switch (nextKind == -1 ? peekKind() : nextKind) {
                    case 21 :
                        sign = consumeToken(21);
                        break;
                    case 22 :
                        sign = consumeToken(22);
                        break;
                    case 30 :
                        sign = consumeToken(30);
                        break;
                    default :
                       consumeToken(-1);
                       throw new ParseException();
                }
                n1.term = term();
                n1.numExp1 = numeric_value_expression_1();
                n1.sign = sign.image;
                break;
            default :
                n1 = null;
        }
        {if (true) return n1;}
    throw new Error("Missing return statement in function");
  }

// Term;
  final public Term term() throws ParseException {
        // Products follow the same right-recursive shape as sums: one factor, then a Term1 chain
        // joined by kind 20 or kind 23, ending in null.
        Term t = new Term();
        t.fct = factor();
        t.term1 = term_1();
        {if (true) return t;}
    throw new Error("Missing return statement in function");
  }

// Term;
  final public Term1 term_1() throws ParseException {
        Term1 t1 = null;
        Token sign = null;
        // A scan guard is used here instead of a switch because kind 20 can also start an
        // outer-join marker in comp_op. Kind 20 belongs to the term only when a factor follows it,
        // so for a term followed by kind 20 and then kind 26, term_1 returns null and comp_op
        // takes the kind 20.
        if (lookaheadTermTail(20)) {
            t1 = new Term1();
            switch (nextKind == -1 ? peekKind() : nextKind) {
                case 20 :
                    sign = consumeToken(20);
                    break;
                case 23 :
                    sign = consumeToken(23);
                    break;
                default :
                   consumeToken(-1);
                   throw new ParseException();
            }
            t1.fct = factor();
            t1.term1 = term_1();
            t1.sign = sign.image;
        }
        {if (true) return t1;}
    throw new Error("Missing return statement in function");
  }

// Factor;
  final public Factor factor() throws ParseException {
        // Takes at most one leading kind-21 or kind-22 token and keeps its image as text in
        // f.sign. Without one, sign is left unset.
        Factor f = new Factor();
        Token sign = null;
        NumericPrimary n = null;
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 21 :
            case 22 :
                switch (nextKind == -1 ? peekKind() : nextKind) {
                    case 21 :
                        sign = consumeToken(21);
                        break;
                    case 22 :
                        sign = consumeToken(22);
                        break;
                    default :
                       consumeToken(-1);
                       throw new ParseException();
                }
                break;
            default :
        }
        n = numeric_primary();
        f.numPrim = n;
        if(sign != null){
            f.sign = sign.image;
        }
        {if (true) return f;}
    throw new Error("Missing return statement in function");
  }

// Numeric primary;
  final public NumericPrimary numeric_primary() throws ParseException {
        NumericPrimary n = new NumericPrimary();
        n.obj = value_expression_primary();
        n.type = 0;
        // An optional suffix follows the primary. Either kind 34 then kind 48, stored as both
        // images separated by one space, or a kind-37 collate clause, stored as the text that
        // collate_clause builds.
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 34 :
                Token unicodeToken = consumeToken(34);
                Token quotedToken = consumeToken(48);
                n.extra = unicodeToken.image + " " + quotedToken.image;
                break;
            case 37 :
                String text = collate_clause();
                n.extra = text;
                break;
            default :
        }
        {if (true) return n;}
    throw new Error("Missing return statement in function");
  }

// Character value expression;
  final public CharValueExpression character_value_expression() throws ParseException {
        // Mirrors the numeric chain, with kind 30 as the only joining token and no sign text. Each
        // CharValueExpression1 link holds one factor.
        CharValueExpression charExp = new CharValueExpression();
        charExp.cf = character_factor();
        charExp.charVal1 = character_value_expression_1();
        {if (true) return charExp;}
    throw new Error("Missing return statement in function");
  }

// Character value expression;
  final public CharValueExpression1 character_value_expression_1() throws ParseException {
        // charExp1 is built before the next kind is known and is discarded when that kind is not
        // 30; the method then returns null to end the chain.
        CharValueExpression1 charExp1 = new CharValueExpression1();
        CharFactor cf = null;
        CharValueExpression1 charExp1_1 = null;
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 30 :
                consumeToken(30);
                cf =  character_factor();
                charExp1.cf = cf;
                charExp1_1 =  character_value_expression_1();
                charExp1.charVal1 = charExp1_1;
                {if (true) return charExp1;}
                break;
            default :
                {if (true) return null;}
        }
        throw new Error("Missing return statement in function");
  }

// Character factor;
  final public CharFactor character_factor() throws ParseException {
        // A character factor is one primary plus an optional kind-37 collate clause kept as text
        // in cc.
        CharFactor charExp = new CharFactor();
        CharPrimary cp = null;
        String cc = null;
        cp = character_primary();
        charExp.cp = cp;
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 37 :
                cc = collate_clause();
                charExp.cc = cc;
                break;
            default :
        }
        {if (true) return charExp;}
    throw new Error("Missing return statement in function");
  }

// Character primary;
  final public CharPrimary character_primary() throws ParseException {
        // Character primaries reuse value_expression_primary, so every primary the numeric path
        // accepts is accepted here too, always with type 0.
        CharPrimary prim = new CharPrimary();
        prim.obj = value_expression_primary();
        prim.type = 0;
        {if (true) return prim;}
    throw new Error("Missing return statement in function");
  }

// Row value constructor;
  final public RowValueConstructor row_value_constructor() throws ParseException {
        RowValueConstructor row = new RowValueConstructor();
        // The grouped form is tried first. A single element between kinds 15 and 16 therefore
        // becomes a one-element list of type 1 rather than a grouped value expression. The bare
        // element form leaves type at its default.
        if (lookaheadParenthesized(10)) {
            consumeToken(15);
            row.obj = row_value_constructor_list();
            consumeToken(16);
            row.type = 1;
        } else if (lookaheadRowElement(20)) {
            row.obj = row_value_constructor_element();
        } else {
            // Reached when neither guard matches; the error is raised at the next token.
            consumeToken(-1);
            throw new ParseException();
        }
        {if (true) return row;}
    throw new Error("Missing return statement in function");
  }

// Row value constructor list;
  final public RowValueConstructorList row_value_constructor_list() throws ParseException {
        // Elements separated by kind 17 are appended in source order. The list always holds at
        // least one element.
        RowValueConstructorList list = new RowValueConstructorList();
        RowValueConstructorElement val = null;
        val = row_value_constructor_element();
        list.addElement( val );
        moreElements:
        while (true) {
            switch (nextKind == -1 ? peekKind() : nextKind) {
                case 17 :
                    break;
                default :
                   break moreElements;
            }
            consumeToken(17);
            val = row_value_constructor_element();
            list.addElement( val );
        }
        {if (true) return list;}
    throw new Error("Missing return statement in function");
  }

// Row value constructor element;
  final public RowValueConstructorElement row_value_constructor_element() throws ParseException {
        RowValueConstructorElement elem = new RowValueConstructorElement();
        ValueExpression exp = null;
        // A value expression is tried first (type 0). Kinds 41 and 54 are stand-alone element
        // forms, typed 2 and 1.
        if ( lookaheadValueElement(20) ) {
            exp = value_expression();
            elem.valExp = exp;
            elem.type = 0;
        } else {
            switch (nextKind == -1 ? peekKind() : nextKind) {
                case 41 :
                    consumeToken(41);
                    elem.type = 2;
                    break;
                case 54 :
                    consumeToken(54);
                    elem.type = 1;
                    break;
                default :
                   consumeToken(-1);
                   throw new ParseException();
            }
        }
        {if (true) return elem;}
    throw new Error("Missing return statement in function");
  }

// Collate clause;
  final public String collate_clause() throws ParseException {
        // The collation name is parsed as a column reference and appended through
        // ColumnReference.toString after a fixed prefix that has spaces on both sides, so the
        // result can follow a primary's text directly.
        String str = " COLLATE ";
        ColumnReference col = null;
        consumeToken(37);
        col = column_reference();
        {if (true) return str + col.toString();}
    throw new Error("Missing return statement in function");
  }

  final public Subquery subquery() throws ParseException {
        // A subquery is only referenced, not parsed: kind 19 followed by a kind-81 name, and only
        // that name is kept.
        Token nameToken = null;
        consumeToken(19);
        nameToken = consumeToken(81);
        Subquery sub = new Subquery();
        sub.name = nameToken.image;
        {if (true) return sub;}
    throw new Error("Missing return statement in function");
  }

// Predicate;
  final public Predicate predicate() throws ParseException {
        // Every alternative runs its own scan from token, and the first guard that matches wins,
        // so this order decides between forms that could both match. Comparison is tried last and
        // gets the largest budget. A guard that runs out of budget counts as a match, so a very
        // long operand can commit to a form that the full parse then rejects.
        Predicate pred = new Predicate();
        Object o = null;
        // Each failed guard rescans the first operand from token. Tokens already fetched stay
        // linked after token and are not read again from token_source, but up to ten guards may
        // walk the same tokens.
        if (lookaheadBetween(100)) {
            o = between_predicate();
            pred.obj = o;
            // pred.type codes the chosen form: 2 between_predicate, 3 in_predicate, 4
            // like_predicate, 5 null_predicate, 1 quantified_comparison_predicate, 6
            // exists_predicate, 7 unique_predicate, 8 match_predicate, 9 overlaps_predicate, 0
            // comparison_predicate.
            pred.type = 2;
        } else {
            if (lookaheadIn(100)) {
                o = in_predicate();
                pred.obj = o;
                pred.type = 3;
            } else {
                if (lookaheadLike(100)) {
                    o = like_predicate();
                    pred.obj = o;
                    pred.type = 4;
                } else {
                    if (lookaheadNull(100)) {
                        o = null_predicate();
                        pred.obj = o;
                        pred.type = 5;
                    } else {
                        if (lookaheadQuantified(100)) {
                            o = quantified_comparison_predicate();
                            pred.obj = o;
                            pred.type = 1;
                        } else {
                            if (lookaheadExists(100)) {
                                o = exists_predicate();
                                pred.obj = o;
                                pred.type = 6;
                            } else {
                                if (lookaheadUnique(100)) {
                                    o = unique_predicate();
                                    pred.obj = o;
                                    pred.type = 7;
                                } else {
                                    if (lookaheadMatch(100)) {
                                        o = match_predicate();
                                        pred.obj = o;
                                        pred.type = 8;
                                    } else {
                                        if (lookaheadOverlaps(100)) {
                                            o = overlaps_predicate();
                                            pred.obj = o;
                                            pred.type = 9;
                                        } else {
                                            if (lookaheadComparison(180)) {
                                                o = comparison_predicate();
                                                pred.obj = o;
                                                pred.type = 0;
                                            } else {
                                                consumeToken(-1);
                                                throw new ParseException();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        {if (true) return pred;}
    throw new Error("Missing return statement in function");
  }

  final public PredicateComparison comparison_predicate() throws ParseException {
        // Operand, operator, operand. Each operand may be a single element or a grouped list, and
        // both sides are parsed by the same method.
        PredicateComparison comp = new PredicateComparison();
        comp.rowVal1 = row_value_constructor();
        comp.operator = comp_op();
        comp.rowVal2 = row_value_constructor();
        {if (true) return comp;}
    throw new Error("Missing return statement in function");
  }

// Comparison operator;
  final public CompOprt comp_op() throws ParseException {
        CompOprt v = new CompOprt();
        Token outerLeft = null;
        Token outerRight = null;
        Token op = null;
        // An operator may carry a kind-20 or kind-29 marker on either side, kept as loj and roj.
        // The operator kinds 14, 26, 27, 24, 28 and 25 map to types 0 through 5 in that order.
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 20 :
            case 29 :
                switch (nextKind == -1 ? peekKind() : nextKind) {
                    case 20 :
                        outerLeft = consumeToken(20);
                        break;
                    case 29 :
                        outerLeft = consumeToken(29);
                        break;
                    default :
                       consumeToken(-1);
                       throw new ParseException();
                }
                break;
            default :
        }
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 14 :
                op = consumeToken(14);
                v.type = 0;
                break;
            case 24 :
                op = consumeToken(24);
                v.type = 3;
                break;
            case 25 :
                op = consumeToken(25);
                v.type = 5;
                break;
            case 26 :
                op = consumeToken(26);
                v.type = 1;
                break;
            case 27 :
                op = consumeToken(27);
                v.type = 2;
                break;
            case 28 :
                op = consumeToken(28);
                v.type = 4;
                break;
            default:
               consumeToken(-1);
               throw new ParseException();
        }
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 20 :
            case 29 :
                switch (nextKind == -1 ? peekKind() : nextKind) {
                    case 20 :
                        outerRight = consumeToken(20);
                        break;
                    case 29 :
                        outerRight = consumeToken(29);
                        break;
                    default :
                       consumeToken(-1);
                       throw new ParseException();
                }
                break;
            default :
        }
        // op cannot be null here, because the operator switch either assigns it or throws.
        v.str = op.image;
        if( outerLeft != null) v.loj = outerLeft.image;
        if( outerRight != null ) v.roj = outerRight.image;
        {if (true) return v;}
    throw new Error("Missing return statement in function");
  }

// Between Predicate;
  final public PredicateBetween between_predicate() throws ParseException {
        PredicateBetween between = new PredicateBetween();
        Token ntok = null;
        between.rowVal1 =  row_value_constructor();
        // An optional kind-53 token between the first operand and kind 36 sets bNot. Kind 33,
        // which also joins boolean factors in boolean_term_1, is consumed here first: for A 36 B
        // 33 C 33 D this predicate takes A, B and C, and the second kind 33 starts the next
        // factor.
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 53 :
                ntok = consumeToken(53);
                break;
            default :
        }
        consumeToken(36);
        between.rowVal2 =  row_value_constructor();
        consumeToken(33);
        between.rowVal3 = row_value_constructor();
        if ( ntok != null) between.bNot = true;
        {if (true) return between;}
    throw new Error("Missing return statement in function");
  }

// In Predicate;
  final public PredicateIn in_predicate() throws ParseException {
        // The list branch needs at least one value expression, and values are appended to
        // in.valueList in source order. The other branch is a kind-19 subquery reference.
        PredicateIn in = new PredicateIn();
        Token ntok = null;
        ValueExpression val = null;
        in.rowVal =  row_value_constructor();
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 53 :
                ntok = consumeToken(53);
                break;
            default :
        }
        consumeToken(45);
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 15 :
                consumeToken(15);
                val = value_expression();
                in.valueList.addElement(val);
                moreValues:
                while (true) {
                    switch (nextKind == -1 ? peekKind() : nextKind) {
                        case 17 :
                            break;
                        default :
                           break moreValues;
                    }
                    consumeToken(17);
                    val = value_expression();
                    in.valueList.addElement(val);
                }
                consumeToken(16);
                break;
            case 19 :
                in.subquery =  subquery();
                break;
            default :
               consumeToken(-1);
               throw new ParseException();
        }
        if ( ntok != null) in.bNot = true;
        {if (true) return in;}
    throw new Error("Missing return statement in function");
  }

// Like Predicate;
  final public PredicateLike like_predicate() throws ParseException {
        // The operand, the pattern and the optional escape operand after kind 42 are all character
        // expressions. Without kind 42, charVal3 stays unset.
        PredicateLike like = new PredicateLike();
        Token ntok = null;
        like.charVal1 = character_value_expression();
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 53 :
                ntok = consumeToken(53);
                break;
            default :
        }
        consumeToken(47);
        like.charVal2 = character_value_expression();
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 42 :
                consumeToken(42);
                like.charVal3 = character_value_expression();
                break;
            default :
        }
        if ( ntok != null) like.bNot = true;
        {if (true) return like;}
    throw new Error("Missing return statement in function");
  }

// Null Predicate;
  final public PredicateNull null_predicate() throws ParseException {
        // Here the optional kind 53 comes after kind 46, whereas in between, in and like it comes
        // before the keyword.
        PredicateNull pn = new PredicateNull();
        Token ntok = null;
        pn.rowVal = row_value_constructor();
        consumeToken(46);
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 53 :
                ntok = consumeToken(53);
                break;
            default :
        }
        consumeToken(54);
        if ( ntok != null) pn.bNot = true;
        {if (true) return pn;}
    throw new Error("Missing return statement in function");
  }

// Quantified Comparison predicate;
  final public PredicateQuantified quantified_comparison_predicate() throws ParseException {
        // The quantifier token itself is not kept; its kind is translated to the fixed text ALL,
        // SOME or ANY.
        PredicateQuantified quantif = new PredicateQuantified();
        quantif.rowVal = row_value_constructor();
        quantif.operator = comp_op();
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 32 :
                consumeToken(32);
                quantif.quantifier = "ALL";
                break;
            case 65 :
                consumeToken(65);
                quantif.quantifier = "SOME";
                break;
            case 66 :
                consumeToken(66);
                quantif.quantifier = "ANY";
                break;
            default :
               consumeToken(-1);
               throw new ParseException();
        }
        quantif.subquery = subquery();
        {if (true) return quantif;}
    throw new Error("Missing return statement in function");
  }

// Exists predicate;
  final public PredicateExists exists_predicate() throws ParseException {
        // If boolean_factor has already taken a leading kind 53, this method sees kind 63 first
        // and bNot stays false; the negation is then recorded on the CritNode's notId instead.
        PredicateExists exists = new PredicateExists();
        Token ntok = null;
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 53 :
                ntok = consumeToken(53);
                break;
            default :
        }
        consumeToken(63);
        exists.subquery = subquery();
        if( ntok != null){
           exists.bNot = true;
        }
        {if (true) return exists;}
    throw new Error("Missing return statement in function");
  }

// Unique predicate;
  final public PredicateUnique unique_predicate() throws ParseException {
        // Same shape as exists_predicate, keyed on kind 62. A kind 53 taken earlier by
        // boolean_factor likewise ends up in notId rather than in bNot.
        PredicateUnique unique = new PredicateUnique();
        Token ntok = null;
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 53 :
                ntok = consumeToken(53);
                break;
            default :
        }
        consumeToken(62);
        unique.subquery = subquery();
        if( ntok != null){
           unique.bNot = true;
        }
        {if (true) return unique;}
    throw new Error("Missing return statement in function");
  }

// Match predicate;
  final public PredicateMatch match_predicate() throws ParseException {
        // After kind 49, an optional kind-62 token sets bNot, and an optional kind-44 or kind-64
        // token is kept verbatim in matchType. Both come before the subquery reference.
        PredicateMatch match = new PredicateMatch();
        Token ntok = null;
        Token type = null;
        match.rowVal =  row_value_constructor();
        consumeToken(49);
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 62 :
                ntok = consumeToken(62);
                break;
            default :
        }
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 44 :
            case 64 :
                switch (nextKind == -1 ? peekKind() : nextKind) {
                    case 44 :
                        type = consumeToken(44);
                        break;
                    case 64 :
                        type = consumeToken(64);
                        break;
                    default :
                       consumeToken(-1);
                       throw new ParseException();
                }
                break;
            default :
        }
        match.subquery = subquery();
        if( ntok != null){
            match.bNot = true;
        }
        if( type != null){
            match.matchType = type.image;
        }
        {if (true) return match;}
    throw new Error("Missing return statement in function");
  }

// Overlaps predicate;
  final public PredicateOverlaps overlaps_predicate() throws ParseException {
        // Two operands joined by kind 56, with no optional negation.
        PredicateOverlaps overlaps = new PredicateOverlaps();
        overlaps.rowVal1 = row_value_constructor();
        consumeToken(56);
        overlaps.rowVal2 = row_value_constructor();
        {if (true) return overlaps;}
    throw new Error("Missing return statement in function");
  }

// Search condition;
  final public CritNode search_condition() throws ParseException {
        // Each call creates a new SRCH node of type 2 that owns the conditions inside it. Nested
        // groups reached from boolean_factor call this method again and get their own node.
        CritNode searchNode = new CritNode(nameFinder);
        searchNode.setType(2);
        searchNode.setInfo("SRCH");
        boolean_term(searchNode);
        search_condition_1(searchNode);
        {if (true) return searchNode;}
    throw new Error("Missing return statement in function");
  }

  /**
   * Each kind 55 adds an OR node of type 1 under parent and parses the next conjunction into it.
   * Recursing with the OR node as the new parent nests later alternatives, so A 55 B 55 C gives
   * SRCH{A, OR{B, OR{C}}}.
   */
  final public void search_condition_1(CritNode parent) throws ParseException {
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 55 :
                consumeToken(55);
                // OR nodes are built without nameFinder, unlike SRCH nodes and predicate nodes.
                CritNode orNode = new CritNode();
                orNode.setType(1);
                orNode.setInfo("OR");
                parent.addChild(orNode);
                boolean_term(orNode);
                search_condition_1(orNode);
                break;
            default :
        }
  }

// Boolean term;
  final public void boolean_term(CritNode parent) throws ParseException {
        // Factors joined by kind 33 are all added to the same parent, so a conjunction is a run of
        // siblings rather than a node of its own. For A 33 B 55 C the SRCH node gets A, B and then
        // the OR node holding C.
        boolean_factor(parent);
        boolean_term_1(parent);
  }

// Boolean term;
  final public void boolean_term_1(CritNode parent) throws ParseException {
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 33 :
                consumeToken(33);
                boolean_factor(parent);
                boolean_term_1(parent);
                break;
            default :
        }
  }

// Boolean factor;
  final public void boolean_factor(CritNode parent) throws ParseException {
        Token tok = null;
        Token iOr = null;
        Token isNot = null;
        Token trueFalse = null;
        String srchString = null;
        CritNode factorNode;
        // scanNot reads a single token and never uses up the 200-token budget, so this guard only
        // tests whether the next kind is 53. The token is consumed here and later recorded as
        // notId on whichever node this factor produces.
        if (lookaheadNot(200)) {
            tok = consumeToken(53);
        }
        // A kind-15 token starts a nested condition only when the scan finds a complete search
        // condition followed by kind 16. Otherwise, for example for a list of values separated by
        // kind 17, parsing falls through to predicate through case 15, where row_value_constructor
        // takes the group.
        if (lookaheadParenthesizedCondition(200)) {
            consumeToken(15);
            // The nested SRCH node itself becomes this factor's node, so each grouping adds
            // exactly one level to the tree.
            factorNode = search_condition();
            consumeToken(16);
            if( tok != null) {
               factorNode.notId = true;
            }
        } else {
            // These labels are the kinds that can start a predicate. They include 53, for a second
            // negation before kind 62 or 63, and 41 and 54, which start row elements.
            switch (nextKind == -1 ? peekKind() : nextKind) {
                case 15 :
                case 19 :
                case 21 :
                case 22 :
                case 31 :
                case 38 :
                case 39 :
                case 41 :
                case 43 :
                case 52 :
                case 53 :
                case 54 :
                case 58 :
                case 59 :
                case 60 :
                case 62 :
                case 63 :
                case 67 :
                case 68 :
                case 69 :
                case 70 :
                case 78 :
                case 79 :
                case 80 :
                case 81 :
                case 84 :
                    Predicate prd = predicate();
                    factorNode = new CritNode(nameFinder);
                    // A predicate that isLocal reports as local marks the parent node, not the new
                    // factor node, through localId.
                    if( prd.isLocal(nameFinder)){
                        parent.localId = true;
                    }
                    factorNode.thePrd = prd;
                    if( tok != null) {
                        factorNode.notId = true;
                    }
                    break;
                default :
                   consumeToken(-1);
                   throw new ParseException();
            }
        }
        // An optional truth test may follow any factor: kind 46, optional kind 53, then kind 43,
        // 60 or 61. For kinds 46, 53, 60 truthValue becomes " IS NOT " followed by that last
        // token's image. A kind 46 that null_predicate has already consumed never reaches this
        // point.
        switch (nextKind == -1 ? peekKind() : nextKind) {
            case 46 :
                iOr = consumeToken(46);
                switch (nextKind == -1 ? peekKind() : nextKind) {
                    case 53 :
                        isNot = consumeToken(53);
                        break;
                    default :
                }
                switch (nextKind == -1 ? peekKind() : nextKind) {
                    case 43 :
                        trueFalse = consumeToken(43);
                        break;
                    case 60 :
                        trueFalse = consumeToken(60);
                        break;
                    case 61 :
                        trueFalse = consumeToken(61);
                        break;
                    default :
                       consumeToken(-1);
                       throw new ParseException();
                }
                break;
            default :
        }
        if( iOr != null){
            factorNode.truthValue = " IS ";
            if( isNot != null){
                factorNode.truthValue += "NOT ";
            }
            factorNode.truthValue += trueFalse.image;
        }
        if( srchString != null ) factorNode.setInfo(srchString);
        // Every factor, whether a group or a predicate, becomes exactly one child of parent.
        parent.addChild(factorNode);
  }

  // Syntactic lookahead guards: each returns true when the tokens ahead match the scanned production.
  final private boolean lookaheadQualifiedName(int limit) {
    // Every guard follows the same protocol: set the budget, start both scan markers at token, and
    // run the scan. A false result means the tokens matched; a LookaheadSuccess thrown by
    // scanToken means the budget ran out with no mismatch, which also counts as a match. token
    // never moves, so parsing resumes from the same place.
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // With a budget of 2 this succeeds on the second token exactly when a kind-81 name is
      // followed by kind 18.
      return !scanQualifierPrefix();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadCountAll(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // Succeeds after three matching tokens; see set_function_specification for the unchecked
      // fourth token.
      return !scanCountAll();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadFunctionCall(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // With a budget of 3, a call is accepted once its name, kind 15 and the next token match,
      // before the argument list has been checked in full.
      return !scanFunctionPrimary();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadMappingName(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // A mapping name needs at most two new tokens, so the budget of 6 is never used up and the
      // result is a plain match or mismatch.
      return !scanMappingPrimary();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadParenthesizedValue(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // The budget of 10 counts only new tokens; tokens re-read after a rewind inside the scan are
      // not counted.
      return !scanParenthesizedValue();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadTermTail(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // The budget of 20 lets the scan look past kind 20 or 23 into the following factor, which is
      // what separates a product from an outer-join marker.
      return !scanTermTail();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadParenthesized(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // A grouped row list longer than ten new tokens is accepted without being fully checked.
      return !scanParenthesizedRowList();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadRowElement(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // The budget of 20 applies to the single-element form, tried only after the grouped form has
      // missed.
      return !scanElementConstructor();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadValueElement(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      return !scanExpressionElement();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadBetween(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // Each predicate guard may read up to 100 new tokens past token, enough to get through long
      // operands before it reaches the keyword that tells the forms apart.
      return !scanBetweenAlternative();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadIn(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      return !scanInAlternative();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadLike(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      return !scanLikeAlternative();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadNull(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      return !scanNullAlternative();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadQuantified(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      return !scanQuantifiedAlternative();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadExists(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      return !scanExistsAlternative();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadUnique(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      return !scanUniqueAlternative();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadMatch(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      return !scanMatchAlternative();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadOverlaps(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      return !scanOverlapsAlternative();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadComparison(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // The comparison guard gets 180 tokens because it is the last alternative, and a mismatch
      // here is a parse error.
      return !scanComparisonAlternative();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadNot(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // Matches exactly when the next kind is 53.
      return !scanNot();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  final private boolean lookaheadParenthesizedCondition(int limit) {
    lookaheadLimit = limit;
    lastPos = scanPos = token;
    try {
      // A group longer than 200 new tokens is accepted without its closing kind 16 being checked.
      return !scanParenthesizedCondition();
    } catch (LookaheadSuccess success) {
      return true;
    }
  }

  // Scan methods: each returns true when the tokens ahead do NOT match.
  final private boolean scanBooleanTerm() {
    // Scan methods follow the parse methods without building objects. true means a mismatch, and
    // any method that tries alternatives resets scanPos to its saved start before each new try.
    if (scanBooleanFactor()) return true;
    if (scanOptionalAndFactor()) return true;
    return false;
  }

  final private boolean scanLiteralPrimary() {
    if (scanLiteral()) return true;
    return false;
  }

  final private boolean scanUnicodeSuffix() {
    if (scanToken(34)) return true;
    if (scanToken(48)) return true;
    return false;
  }

  final private boolean scanInValueList() {
    if (scanToken(15)) return true;
    if (scanValueExpression()) return true;
    Token savedPos;
    // Repeat-until-mismatch loop: savedPos records the position after the last complete item, and
    // scanPos is rewound there once an item fails, so a partly matched item consumes nothing.
    do {
      savedPos = scanPos;
    } while (!scanCommaInValue());
    scanPos = savedPos;
    if (scanToken(16)) return true;
    return false;
  }

  final private boolean scanPredicate() {
    // Tries the same ten forms in the same order as predicate, resetting scanPos to start before
    // each. It returns true only when all ten miss.
    Token start = scanPos;
    if (scanBetweenAlternative()) {
      scanPos = start;
      if (scanInAlternative()) {
        scanPos = start;
        if (scanLikeAlternative()) {
          scanPos = start;
          if (scanNullAlternative()) {
            scanPos = start;
            if (scanQuantifiedAlternative()) {
              scanPos = start;
              if (scanExistsAlternative()) {
                scanPos = start;
                if (scanUniqueAlternative()) {
                  scanPos = start;
                  if (scanMatchAlternative()) {
                    scanPos = start;
                    if (scanOverlapsAlternative()) {
                      scanPos = start;
                      if (scanComparisonAlternative()) return true;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  final private boolean scanCollateSuffix() {
    if (scanCollateClause()) return true;
    return false;
  }

  final private boolean scanNumericPrimarySuffix() {
    Token start = scanPos;
    // The kind-37 suffix is tried first, then the pair of kinds 34 and 48; numeric_primary chooses
    // between them by the next kind instead.
    if (scanCollateSuffix()) {
      scanPos = start;
      if (scanUnicodeSuffix()) return true;
    }
    return false;
  }

  final private boolean scanValueExpressionPrimary() {
    // Tries alternatives in the order literal, set function, call, mapping name, group, column.
    // The parser's switch checks set functions before literals, which gives the same result
    // because their leading kinds are disjoint.
    Token start = scanPos;
    if (scanLiteralPrimary()) {
      scanPos = start;
      if (scanSetFunctionPrimary()) {
        scanPos = start;
        if (scanFunctionPrimary()) {
          scanPos = start;
          if (scanMappingPrimary()) {
            scanPos = start;
            if (scanParenthesizedValue()) {
              scanPos = start;
              if (scanColumnPrimary()) return true;
            }
          }
        }
      }
    }
    return false;
  }

  final private boolean scanInSubquery() {
    if (scanSubquery()) return true;
    return false;
  }

  final private boolean scanSetQuantifier() {
    Token start = scanPos;
    if (scanToken(40)) {
      scanPos = start;
      if (scanToken(32)) return true;
    }
    return false;
  }

  final private boolean scanOrTerm() {
    if (scanToken(55)) return true;
    if (scanBooleanTerm()) return true;
    if (scanOptionalOrTerm()) return true;
    return false;
  }

  final private boolean scanSubquery() {
    if (scanToken(19)) return true;
    if (scanToken(81)) return true;
    return false;
  }

  final private boolean scanOptionalOrTerm() {
    Token start = scanPos;
    // Optional parts always return false. If the part misses, scanPos is rewound to start, so the
    // caller continues as if it were absent.
    if (scanOrTerm()) scanPos = start;
    return false;
  }

  final private boolean scanInPredicate() {
    if (scanRowValueConstructor()) return true;
    Token beforeNot = scanPos;
    // Optional kind 53: on a miss the position is restored, and on a hit the token stays consumed.
    if (scanToken(53)) scanPos = beforeNot;
    if (scanToken(45)) return true;
    Token beforeList = scanPos;
    // The subquery reference is tried before the value list.
    if (scanInSubquery()) {
      scanPos = beforeList;
      if (scanInValueList()) return true;
    }
    return false;
  }

  final private boolean scanNumericPrimary() {
    if (scanValueExpressionPrimary()) return true;
    // A primary with an optional suffix; a missed suffix leaves scanPos just after the primary.
    Token start = scanPos;
    if (scanNumericPrimarySuffix()) scanPos = start;
    return false;
  }

  final private boolean scanSetFunctionCall() {
    Token start = scanPos;
    // The name is tried as kind 38 and then as kind 31 from the same position.
    if (scanToken(38)) {
      scanPos = start;
      if (scanToken(31)) return true;
    }
    if (scanToken(15)) return true;
    Token beforeQuantifier = scanPos;
    if (scanSetQuantifier()) scanPos = beforeQuantifier;
    if (scanValueExpression()) return true;
    if (scanToken(16)) return true;
    return false;
  }

  final private boolean scanParamMarker() {
    if (scanToken(84)) return true;
    return false;
  }

  final private boolean scanSearchCondition() {
    if (scanBooleanTerm()) return true;
    if (scanOptionalOrTerm()) return true;
    return false;
  }

  final private boolean scanSign() {
    Token start = scanPos;
    if (scanToken(21)) {
      scanPos = start;
      if (scanToken(22)) return true;
    }
    return false;
  }

  final private boolean scanFactor() {
    Token start = scanPos;
    // A missing sign token is simply skipped.
    if (scanSign()) scanPos = start;
    if (scanNumericPrimary()) return true;
    return false;
  }

  final private boolean scanCollateClause() {
    if (scanToken(37)) return true;
    if (scanColumnReference()) return true;
    return false;
  }

  final private boolean scanValueExpression() {
    if (scanNumericValueExpression()) return true;
    return false;
  }

  /**
   * Four fixed kinds in sequence: 38, 15, 20 and 16.
   */
  final private boolean scanCountAll() {
    if (scanToken(38)) return true;
    if (scanToken(15)) return true;
    if (scanToken(20)) return true;
    if (scanToken(16)) return true;
    return false;
  }

  final private boolean scanBetweenPredicate() {
    if (scanRowValueConstructor()) return true;
    // Same sequence as between_predicate: operand, optional kind 53, kind 36, operand, kind 33,
    // operand.
    Token beforeNot = scanPos;
    if (scanToken(53)) scanPos = beforeNot;
    if (scanToken(36)) return true;
    if (scanRowValueConstructor()) return true;
    if (scanToken(33)) return true;
    if (scanRowValueConstructor()) return true;
    return false;
  }

  final private boolean scanMatchType() {
    Token start = scanPos;
    if (scanToken(64)) {
      scanPos = start;
      if (scanToken(44)) return true;
    }
    return false;
  }

  final private boolean scanSetFunction() {
    Token start = scanPos;
    if (scanCountAll()) {
      scanPos = start;
      if (scanSetFunctionCall()) return true;
    }
    return false;
  }

  final private boolean scanDefaultKeyword() {
    if (scanToken(41)) return true;
    return false;
  }

  final private boolean scanRightJoinMarker() {
    Token start = scanPos;
    if (scanToken(29)) {
      scanPos = start;
      if (scanToken(20)) return true;
    }
    return false;
  }

  final private boolean scanExpressionElement() {
    if (scanValueExpression()) return true;
    return false;
  }

  final private boolean scanOverlapsPredicate() {
    if (scanRowValueConstructor()) return true;
    if (scanToken(56)) return true;
    if (scanRowValueConstructor()) return true;
    return false;
  }

  final private boolean scanNullKeyword() {
    if (scanToken(54)) return true;
    return false;
  }

  final private boolean scanTermTail() {
    Token start = scanPos;
    // Tries kind 20 and then kind 23, then requires a factor, then an optional further tail.
    if (scanToken(20)) {
      scanPos = start;
      if (scanToken(23)) return true;
    }
    if (scanFactor()) return true;
    if (scanOptionalTermTail()) return true;
    return false;
  }

  final private boolean scanRowValueElement() {
    // Order matches the parser: value expression, then kind 54, then kind 41.
    Token start = scanPos;
    if (scanExpressionElement()) {
      scanPos = start;
      if (scanNullKeyword()) {
        scanPos = start;
        if (scanDefaultKeyword()) return true;
      }
    }
    return false;
  }

  final private boolean scanGreaterOrEqual() {
    if (scanToken(28)) return true;
    return false;
  }

  final private boolean scanMappingAtMarker() {
    if (scanToken(19)) return true;
    return false;
  }

  final private boolean scanMappingName() {
    // Accepts kind 19 or kind 84, then a kind-81 name.
    Token start = scanPos;
    if (scanMappingAtMarker()) {
      scanPos = start;
      if (scanParamMarker()) return true;
    }
    if (scanToken(81)) return true;
    return false;
  }

  final private boolean scanCharacterCollate() {
    if (scanCollateClause()) return true;
    return false;
  }

  final private boolean scanNotEqual() {
    if (scanToken(25)) return true;
    return false;
  }

  final private boolean scanOptionalTermTail() {
    Token start = scanPos;
    if (scanTermTail()) scanPos = start;
    return false;
  }

  final private boolean scanCharacterPrimary() {
    if (scanValueExpressionPrimary()) return true;
    return false;
  }

  final private boolean scanFloatLiteral() {
    if (scanToken(69)) return true;
    return false;
  }

  final private boolean scanGreaterThan() {
    if (scanToken(27)) return true;
    return false;
  }

  final private boolean scanMatchPredicate() {
    if (scanRowValueConstructor()) return true;
    if (scanToken(49)) return true;
    Token beforeUnique = scanPos;
    if (scanToken(62)) scanPos = beforeUnique;
    Token beforeType = scanPos;
    if (scanMatchType()) scanPos = beforeType;
    if (scanSubquery()) return true;
    return false;
  }

  final private boolean scanLessOrEqual() {
    if (scanToken(24)) return true;
    return false;
  }

  /**
   * Fixed five-token outer-join form: 52, 18, 81, 18, 81.
   */
  final private boolean scanOuterJoinColumn() {
    if (scanToken(52)) return true;
    if (scanToken(18)) return true;
    if (scanToken(81)) return true;
    if (scanToken(18)) return true;
    if (scanToken(81)) return true;
    return false;
  }

  final private boolean scanFunctionEscape() {
    if (scanToken(78)) return true;
    // Kind 78, a full function scan, then kind 85.
    if (scanOtherFunction()) return true;
    if (scanToken(85)) return true;
    return false;
  }

  final private boolean scanCommaRowElement() {
    if (scanToken(17)) return true;
    if (scanRowValueElement()) return true;
    return false;
  }

  final private boolean scanLessThan() {
    if (scanToken(14)) return true;
    return false;
  }

  final private boolean scanBooleanLiteral() {
    // Kind 60 is tried first, then kind 43.
    Token start = scanPos;
    if (scanToken(60)) {
      scanPos = start;
      if (scanToken(43)) return true;
    }
    return false;
  }

  final private boolean scanEquals() {
    if (scanToken(26)) return true;
    return false;
  }

  final private boolean scanTerm() {
    if (scanFactor()) return true;
    if (scanOptionalTermTail()) return true;
    return false;
  }

  final private boolean scanEscapeLiteral() {
    if (scanToken(70)) return true;
    return false;
  }

  final private boolean scanNumberLiteral() {
    if (scanToken(80)) return true;
    return false;
  }

  final private boolean scanRowValueList() {
    // One element, then as many kind-17-led elements as match.
    if (scanRowValueElement()) return true;
    Token savedPos;
    do {
      savedPos = scanPos;
    } while (!scanCommaRowElement());
    scanPos = savedPos;
    return false;
  }

  final private boolean scanCharacterFactor() {
    if (scanCharacterPrimary()) return true;
    Token start = scanPos;
    if (scanCharacterCollate()) scanPos = start;
    return false;
  }

  final private boolean scanUniquePredicate() {
    Token start = scanPos;
    if (scanToken(53)) scanPos = start;
    if (scanToken(62)) return true;
    if (scanSubquery()) return true;
    return false;
  }

  final private boolean scanLeftJoinMarker() {
    Token start = scanPos;
    if (scanToken(29)) {
      scanPos = start;
      if (scanToken(20)) return true;
    }
    return false;
  }

  final private boolean scanCompOp() {
    // An optional marker, then one operator tried in the order 14, 26, 24, 27, 25, 28 against the
    // same position, then an optional marker.
    Token start = scanPos;
    if (scanLeftJoinMarker()) scanPos = start;
    Token beforeOperator = scanPos;
    if (scanLessThan()) {
      scanPos = beforeOperator;
      if (scanEquals()) {
        scanPos = beforeOperator;
        if (scanLessOrEqual()) {
          scanPos = beforeOperator;
          if (scanGreaterThan()) {
            scanPos = beforeOperator;
            if (scanNotEqual()) {
              scanPos = beforeOperator;
              if (scanGreaterOrEqual()) return true;
            }
          }
        }
      }
    }
    Token afterOperator = scanPos;
    if (scanRightJoinMarker()) scanPos = afterOperator;
    return false;
  }

  final private boolean scanElementConstructor() {
    if (scanRowValueElement()) return true;
    return false;
  }

  final private boolean scanQualifierPrefix() {
    // One kind-81 name immediately followed by kind 18.
    if (scanToken(81)) return true;
    if (scanToken(18)) return true;
    return false;
  }

  final private boolean scanQualifiedColumn() {
    Token savedPos;
    // Consumes as many kind-81/kind-18 pairs as match and rewinds to just before the first
    // incomplete pair, so that the final kind 81 can then be read as the column name.
    do {
      savedPos = scanPos;
    } while (!scanQualifierPrefix());
    scanPos = savedPos;
    if (scanToken(81)) return true;
    return false;
  }

  final private boolean scanParenthesizedRowList() {
    if (scanToken(15)) return true;
    if (scanRowValueList()) return true;
    if (scanToken(16)) return true;
    return false;
  }

  final private boolean scanStringLiteral() {
    if (scanToken(79)) return true;
    return false;
  }

  final private boolean scanNumericTail() {
    Token start = scanPos;
    // Tries kinds 21, 22 and 30, then requires a term, then an optional further tail.
    if (scanToken(21)) {
      scanPos = start;
      if (scanToken(22)) {
        scanPos = start;
        if (scanToken(30)) return true;
      }
    }
    if (scanTerm()) return true;
    if (scanOptionalNumericTail()) return true;
    return false;
  }

  final private boolean scanLiteral() {
    // Tries literal kinds in this order: 79, 80, the 60/43 pair, 70, the kind-78 escaped call, 69,
    // 68, 67.
    Token start = scanPos;
    if (scanStringLiteral()) {
      scanPos = start;
      if (scanNumberLiteral()) {
        scanPos = start;
        if (scanBooleanLiteral()) {
          scanPos = start;
          if (scanEscapeLiteral()) {
            scanPos = start;
            if (scanFunctionEscape()) {
              scanPos = start;
              if (scanFloatLiteral()) {
                scanPos = start;
                if (scanToken(68)) {
                  scanPos = start;
                  if (scanToken(67)) return true;
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  final private boolean scanExistsPredicate() {
    Token start = scanPos;
    if (scanToken(53)) scanPos = start;
    if (scanToken(63)) return true;
    if (scanSubquery()) return true;
    return false;
  }

  final private boolean scanTruthTest() {
    // Kind 46, optional kind 53, then kind 60, 43 or 61.
    if (scanToken(46)) return true;
    Token beforeNot = scanPos;
    if (scanToken(53)) scanPos = beforeNot;
    Token beforeValue = scanPos;
    if (scanToken(60)) {
      scanPos = beforeValue;
      if (scanToken(43)) {
        scanPos = beforeValue;
        if (scanToken(61)) return true;
      }
    }
    return false;
  }

  final private boolean scanComparisonPredicate() {
    if (scanRowValueConstructor()) return true;
    if (scanCompOp()) return true;
    if (scanRowValueConstructor()) return true;
    return false;
  }

  final private boolean scanCommaArgument() {
    if (scanToken(17)) return true;
    if (scanValueExpression()) return true;
    return false;
  }

  final private boolean scanOptionalNumericTail() {
    Token start = scanPos;
    if (scanNumericTail()) scanPos = start;
    return false;
  }

  final private boolean scanPredicateFactor() {
    if (scanPredicate()) return true;
    return false;
  }

  final private boolean scanCharTail() {
    if (scanToken(30)) return true;
    if (scanCharacterFactor()) return true;
    if (scanOptionalCharTail()) return true;
    return false;
  }

  final private boolean scanRowValueConstructor() {
    Token start = scanPos;
    if (scanParenthesizedRowList()) {
      scanPos = start;
      if (scanElementConstructor()) return true;
    }
    return false;
  }

  final private boolean scanAnyQuantifier() {
    if (scanToken(66)) return true;
    return false;
  }

  final private boolean scanComparisonAlternative() {
    if (scanComparisonPredicate()) return true;
    return false;
  }

  final private boolean scanSomeQuantifier() {
    if (scanToken(65)) return true;
    return false;
  }

  final private boolean scanAllQuantifier() {
    if (scanToken(32)) return true;
    return false;
  }

  final private boolean scanFunctionArguments() {
    if (scanValueExpression()) return true;
    Token savedPos;
    do {
      savedPos = scanPos;
    } while (!scanCommaArgument());
    scanPos = savedPos;
    return false;
  }

  final private boolean scanOverlapsAlternative() {
    if (scanOverlapsPredicate()) return true;
    return false;
  }

  final private boolean scanOptionalCharTail() {
    Token start = scanPos;
    if (scanCharTail()) scanPos = start;
    return false;
  }

  final private boolean scanFunctionAtMarker() {
    if (scanToken(19)) return true;
    return false;
  }

  final private boolean scanQuantifiedPredicate() {
    if (scanRowValueConstructor()) return true;
    if (scanCompOp()) return true;
    Token beforeQuantifier = scanPos;
    // The quantifier kinds are tried in the order 32, 65, 66.
    if (scanAllQuantifier()) {
      scanPos = beforeQuantifier;
      if (scanSomeQuantifier()) {
        scanPos = beforeQuantifier;
        if (scanAnyQuantifier()) return true;
      }
    }
    if (scanSubquery()) return true;
    return false;
  }

  final private boolean scanParenthesizedCondition() {
    if (scanToken(15)) return true;
    if (scanSearchCondition()) return true;
    if (scanToken(16)) return true;
    return false;
  }

  final private boolean scanColumnReference() {
    Token start = scanPos;
    // The qualified-name form is tried before the kind-52 form.
    if (scanQualifiedColumn()) {
      scanPos = start;
      if (scanOuterJoinColumn()) return true;
    }
    return false;
  }

  final private boolean scanNumericValueExpression() {
    if (scanTerm()) return true;
    if (scanOptionalNumericTail()) return true;
    return false;
  }

  final private boolean scanMatchAlternative() {
    if (scanMatchPredicate()) return true;
    return false;
  }

  final private boolean scanColumnPrimary() {
    if (scanColumnReference()) return true;
    return false;
  }

  final private boolean scanUniqueAlternative() {
    if (scanUniquePredicate()) return true;
    return false;
  }

  final private boolean scanOtherFunction() {
    Token start = scanPos;
    // An optional kind-19 marker, a name of kind 39, 58, 59 or 81, then kind 15, optional
    // arguments and kind 16.
    if (scanFunctionAtMarker()) scanPos = start;
    Token beforeName = scanPos;
    if (scanToken(39)) {
      scanPos = beforeName;
      if (scanToken(58)) {
        scanPos = beforeName;
        if (scanToken(59)) {
          scanPos = beforeName;
          if (scanToken(81)) return true;
        }
      }
    }
    if (scanToken(15)) return true;
    Token beforeArguments = scanPos;
    if (scanFunctionArguments()) scanPos = beforeArguments;
    if (scanToken(16)) return true;
    return false;
  }

  final private boolean scanNullPredicate() {
    if (scanRowValueConstructor()) return true;
    if (scanToken(46)) return true;
    Token beforeNot = scanPos;
    if (scanToken(53)) scanPos = beforeNot;
    if (scanToken(54)) return true;
    return false;
  }

  final private boolean scanCharValueExpression() {
    if (scanCharacterFactor()) return true;
    if (scanOptionalCharTail()) return true;
    return false;
  }

  final private boolean scanExistsAlternative() {
    if (scanExistsPredicate()) return true;
    return false;
  }

  final private boolean scanNot() {
    if (scanToken(53)) return true;
    return false;
  }

  final private boolean scanParenthesizedValue() {
    if (scanToken(15)) return true;
    if (scanValueExpression()) return true;
    if (scanToken(16)) return true;
    return false;
  }

  final private boolean scanBooleanFactor() {
    Token start = scanPos;
    // Optional kind 53, then a group or a predicate, then an optional truth test. These are the
    // same three parts that boolean_factor parses.
    if (scanNot()) scanPos = start;
    Token beforeFactor = scanPos;
    if (scanParenthesizedCondition()) {
      scanPos = beforeFactor;
      if (scanPredicateFactor()) return true;
    }
    Token afterFactor = scanPos;
    if (scanTruthTest()) scanPos = afterFactor;
    return false;
  }

  final private boolean scanQuantifiedAlternative() {
    if (scanQuantifiedPredicate()) return true;
    return false;
  }

  final private boolean scanMappingPrimary() {
    if (scanMappingName()) return true;
    return false;
  }

  final private boolean scanEscapeClause() {
    if (scanToken(42)) return true;
    if (scanCharValueExpression()) return true;
    return false;
  }

  final private boolean scanNullAlternative() {
    if (scanNullPredicate()) return true;
    return false;
  }

  final private boolean scanFunctionPrimary() {
    if (scanOtherFunction()) return true;
    return false;
  }

  final private boolean scanLikePredicate() {
    if (scanCharValueExpression()) return true;
    // Operand, optional kind 53, kind 47, pattern, and an optional kind-42 escape clause.
    Token beforeNot = scanPos;
    if (scanToken(53)) scanPos = beforeNot;
    if (scanToken(47)) return true;
    if (scanCharValueExpression()) return true;
    Token beforeEscape = scanPos;
    if (scanEscapeClause()) scanPos = beforeEscape;
    return false;
  }

  final private boolean scanLikeAlternative() {
    if (scanLikePredicate()) return true;
    return false;
  }

  final private boolean scanSetFunctionPrimary() {
    if (scanSetFunction()) return true;
    return false;
  }

  final private boolean scanAndFactor() {
    if (scanToken(33)) return true;
    if (scanBooleanFactor()) return true;
    if (scanOptionalAndFactor()) return true;
    return false;
  }

  final private boolean scanInAlternative() {
    if (scanInPredicate()) return true;
    return false;
  }

  final private boolean scanOptionalAndFactor() {
    Token start = scanPos;
    // Lets the conjunction chain end at any point without the scan failing.
    if (scanAndFactor()) scanPos = start;
    return false;
  }

  final private boolean scanBetweenAlternative() {
    if (scanBetweenPredicate()) return true;
    return false;
  }

  final private boolean scanCommaInValue() {
    if (scanToken(17)) return true;
    if (scanValueExpression()) return true;
    return false;
  }

  /**
   * While this is true, getToken counts from scanPos instead of token.
   */
  public boolean lookingAhead = false;
  private boolean semanticLookahead;

  public SQLSearchConditionParser(InputStream stream) {
    this(stream, null);
  }

  public SQLSearchConditionParser(InputStream stream, String encoding) {
    try {
      // UnsupportedEncodingException is a checked exception. Wrapping it in RuntimeException keeps
      // the constructor free of a throws clause.
      charStream = new JavaCharStream(stream, encoding, 1, 1);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
    token_source = new SQLSearchConditionParserTokenManager(charStream);
    // token starts as a placeholder that is not itself parsed; the first real token is read as its
    // successor.
    token = new Token();
    // Marks the cached next kind as unknown.
    nextKind = -1;
  }

  public void ReInit(InputStream stream) {
    ReInit(stream, null);
  }

  /**
   * ReInit reuses the existing charStream and token manager, so it needs a parser that was built
   * from a stream or reader. On a parser built from a token manager, charStream is null and this
   * call throws NullPointerException.
   */
  public void ReInit(InputStream stream, String encoding) {
    try {
      charStream.ReInit(stream, encoding, 1, 1);
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
    token_source.ReInit(charStream);
    // A new placeholder drops every token buffered from the previous input.
    token = new Token();
    nextKind = -1;
  }

  public SQLSearchConditionParser(Reader reader) {
    charStream = new JavaCharStream(reader, 1, 1);
    token_source = new SQLSearchConditionParserTokenManager(charStream);
    token = new Token();
    nextKind = -1;
  }

  public void ReInit(Reader reader) {
    charStream.ReInit(reader, 1, 1);
    token_source.ReInit(charStream);
    token = new Token();
    nextKind = -1;
  }

  /**
   * The token manager is used as given, and charStream stays null.
   */
  public SQLSearchConditionParser(SQLSearchConditionParserTokenManager token_source) {
    this.token_source = token_source;
    token = new Token();
    nextKind = -1;
  }

  public void ReInit(SQLSearchConditionParserTokenManager token_source) {
    this.token_source = token_source;
    token = new Token();
    nextKind = -1;
  }

  /**
   * Advances to token.next, reusing a token already buffered by peekKind or a scan before asking
   * token_source for a new one. On a kind mismatch token is restored, so generateParseException
   * reports the unexpected token that is still in token.next.
   */
  final private Token consumeToken(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) {
      token = token.next;
    } else {
      token = token.next = token_source.getNextToken();
    }
    // Any consume clears the cached kind, including one that is about to fail.
    nextKind = -1;
    if (token.kind == kind) {
      return token;
    }
    token = oldToken;
    throw generateParseException();
  }

  /**
   * Extending Error lets it pass through scan methods that declare no checked exceptions; only the
   * lookahead methods catch it.
   */
  private static final class LookaheadSuccess extends Error {}

  /**
   * One shared instance is thrown for every successful lookahead, so no new throwable or stack
   * trace is built for each scan.
   */
  final private LookaheadSuccess lookaheadSuccess = new LookaheadSuccess();

  /**
   * Moves scanPos forward one token. At the frontier (scanPos equals lastPos) the step costs one
   * unit of lookaheadLimit and advances lastPos, fetching from token_source if nothing is
   * buffered. Behind the frontier, after a rewind, buffered tokens are re-read at no cost. With a
   * budget of 3 on kinds 38, 15, 20, the budget drops to 2, 1 and 0, and the third match throws.
   */
  final private boolean scanToken(int kind) {
    if (scanPos == lastPos) {
      lookaheadLimit--;
      if (scanPos.next == null) {
        lastPos = scanPos = scanPos.next = token_source.getNextToken();
      } else {
        lastPos = scanPos = scanPos.next;
      }
    } else {
      scanPos = scanPos.next;
    }
    // Returns true on a mismatch, so callers can chain their checks as if (scanX()) return true.
    if (scanPos.kind != kind) return true;
    // A match that spends the last unit of budget at the frontier ends the whole scan as a
    // success, however much of the production is still unchecked.
    if (lookaheadLimit == 0 && scanPos == lastPos) throw lookaheadSuccess;
    return false;
  }

  /**
   * Advances with no kind check, unlike consumeToken.
   */
  final public Token getNextToken() {
    if (token.next != null) {
      token = token.next;
    } else {
      token = token.next = token_source.getNextToken();
    }
    nextKind = -1;
    return token;
  }

  final public Token getToken(int index) {
    // An index of 0 returns the starting token itself. Each further step reuses a buffered
    // successor or fetches and links a new one, so looking far ahead fills the same chain that
    // consumeToken walks later.
    Token t = lookingAhead ? scanPos : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) {
        t = t.next;
      } else {
        t = t.next = token_source.getNextToken();
      }
    }
    return t;
  }

  final private int peekKind() {
    // Reads token.next without consuming it, fetching and linking it if needed, and stores its
    // kind in nextKind.
    if ((jj_nt = token.next) == null) {
      return nextKind = (token.next = token_source.getNextToken()).kind;
    }
    return nextKind = jj_nt.kind;
  }

  /** Generate ParseException. */
  public ParseException generateParseException() {
    // Reports the line, column and text of token.next, the token that failed to match. A kind-0
    // token is shown by its tokenImage entry instead of its own image.
    Token next = token.next;
    int line = next.beginLine;
    int column = next.beginColumn;
    String found = next.kind == 0 ? tokenImage[0] : next.image;
    return new ParseException("Parse error at line " + line + ", column " + column + ".  Encountered: "
        + found);
  }

  final public void enable_tracing() {
  }

  final public void disable_tracing() {
  }

}
