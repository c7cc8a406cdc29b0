/*
 * Recursive-descent parser that turns the tokens of a SQL search condition into a tree. The
 * boolean structure becomes CritNode objects, and each leaf becomes a Predicate built from the
 * value, row and function objects of toolkit.db.sql. Parsing starts at search_condition and
 * descends through boolean_term and boolean_factor to predicate, and from there down to
 * value_expression_primary. Many choices are made by peeking at one token kind; at ambiguous spots
 * a lookahead method runs a scan method over buffered tokens without consuming them. Consumed and
 * scanned tokens share the one linked list that hangs off token, so tokens fetched during
 * lookahead are reused by consumeToken. main assigns nameFinder before calling search_condition,
 * which passes it into the nodes it builds.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import toolkit.db.sql.*;

public class SQLSearchConditionParser implements SQLSearchConditionParserConstants
{

    /**
     * Passed into the CritNode objects built by search_condition and boolean_factor and into
     * Predicate.isLocal. main assigns it right after constructing the parser and before the first
     * parse. Neither the constructors nor ReInit touch it, so a value set once carries over to
     * later parses.
     */
    public NameFinder nameFinder = null;
    
    /////////////////////////
    // Main
    /////////////////////////
    
    public static void main(String args[])
    {
    	// With no arguments the parser reads standard input. With one argument it first echoes the
    	// named file between braces and then parses a second, fresh stream over the same file.
    	// With more arguments it prints usage and returns.
    	SQLSearchConditionParser parser;
        if(args.length == 0)
        {
        	System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from standard input . . .");
        	parser = new SQLSearchConditionParser(System.in);
        	parser.nameFinder = new TestNameFinder1();
		}
        else
        if(args.length == 1)
        {
            System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from file " + args[0] + " . . .");
            try
            {
                
            	// print out the content of the input file in front of the matching
                String strLine;
                System.out.println("{");
                // The file is opened twice: this reader only echoes the text and is closed before
                // the FileInputStream below gives the parser the same bytes from the start.
                BufferedReader myInput = new BufferedReader(new FileReader(args[0]));  
                while ((strLine = myInput.readLine()) != null)   
                {
                	System.out.println (strLine);
                }
                System.out.println("}");
                myInput.close();
                
                parser = new SQLSearchConditionParser(new FileInputStream(args[0]));
                parser.nameFinder = new TestNameFinder1();
            }
            catch(FileNotFoundException e)
            {

                // A missing file ends main before any parsing; other read errors print a stack
                // trace and also return.
                System.out.println("SQLSearchCondition Parser Version 0.01:  File " + args[0] + " not found.");
                return;
            }
            catch(IOException e)
			{
				e.printStackTrace();
				return;
			}
        } else
        {
            System.out.println("SQLSearchCondition Parser Version 0.0:  Usage is one of:");
            System.out.println("         java SQLSearchConditionParser < inputfile");
            System.out.println("OR");
            System.out.println("         java SQLSearchConditionParser inputfile");
            return;
        }
        try
        {
        	CritNode criteria = null;		
        	CritNode newNode2 = new CritNode();
    		newNode2.setInfo( "Root" );
    		newNode2.setType( 2);
    		criteria = newNode2;
    		// Parsing stops at the first token that cannot continue the condition, and tokens
    		// after it are left unread. A ParseException from any level lands in the catch below,
    		// carrying its location message.
    		criteria = parser.search_condition();
       
    		System.out.println("SQLSearchCondition Parse Result:");
    		criteria.printTree(); 
    		System.out.println("/--------------------------------------------------------------");
    		System.out.println(criteria.getConditionString());   
    		System.out.println("---------------------------------------------------------------/");
    		System.out.println("SQLSearchCondition Parser Version 0.0:  SQLSearchCondition parsed successfully.");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
	
  	/**
  	 * Reads a column name in one of two shapes. Kind 52 starts a fixed form (52, 18, name, 18,
  	 * name) that fills tab and col and sets modId. Otherwise names joined by kind 18 are
  	 * collected: the loop takes a name and its kind 18 while the next two tokens are 81 then 18,
  	 * and the final name lands right after the stored qualifiers. The highest filled slot becomes
  	 * col, and the earlier slots fill tab, sch and cat from right to left.
  	 */
  	final public ColumnReference column_reference() throws ParseException
	{
		ColumnReference ret = new ColumnReference();
		Token[] tokens = new Token[4];
		int numOfTokens = 0;
		for(int i = 0; i<4; i++)
			tokens[i] = null;
		// The kind cached by the last peek is reused until a token is consumed; consumeToken and
		// getNextToken reset it to -1, so the next switch peeks again.
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 52:
			consumeToken(52);
			consumeToken(18);
			tokens[0] = consumeToken(81);
			consumeToken(18);
			tokens[1] = consumeToken(81);
			ret.col = tokens[1].image;
			ret.tab = tokens[0].image;
			ret.modId = true;
			break;
		case 81:
			while (lookaheadQualifierPrefix(2))
			{
				Token token = consumeToken(81);
				consumeToken(18);
				if(numOfTokens<3)
				{
					tokens[numOfTokens] = token;
					numOfTokens++;
				}
			}
			// Example: for 81 18 81 18 81 with names a, b, c the loop stores a and b, numOfTokens
			// is 2 and c goes to tokens[2], giving col=c, tab=b, sch=a with cat unset. With more
			// than three qualifiers, only the first three are kept, the rest are consumed and
			// dropped, and the last name lands in tokens[3].
			tokens[numOfTokens] = consumeToken(81);
			if(tokens[3] != null)
			{
				ret.col = tokens[3].image;
				ret.tab = tokens[2].image;
				ret.sch = tokens[1].image;
				ret.cat = tokens[0].image;
			}
			else
			if(tokens[2] != null)
			{
				ret.col = tokens[2].image;
				ret.tab = tokens[1].image;
				ret.sch = tokens[0].image;
			}
			else
			if(tokens[1] != null)
			{
				ret.col = tokens[1].image;
				ret.tab = tokens[0].image;
			}
			else
			if(tokens[0] != null)
			{
				ret.col = tokens[0].image;
			}
			break;
		default:
			// Unless some token carries kind -1, this call fails and throws the ParseException
			// from generateParseException, which names the line, column and text of the unexpected
			// token. The bare throw after it is a fallback.
			consumeToken(-1);
			throw new ParseException();
		}
		return ret;
	}

	/**
	 * Parses a kind 19 or kind 84 marker followed by a name. The marker decides the flag (hasAt
	 * for 19, isSqlParam for 84), and the name's text becomes ret.name. Input without one of the
	 * two markers is rejected before any name is read.
	 */
	final public MappingName mapping_name() throws ParseException
	{
		MappingName ret = new MappingName();
		String result = new String("");
		Token t = null;
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 19:
			consumeToken(19);
			ret.hasAt = true;
			break;
		case 84:
			consumeToken(84);
			ret.isSqlParam = true;
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		t = consumeToken(81);
		ret.name = t.image;
		return ret;
	}

	/**
	 * Parses two shapes. The four-token form 38 15 20 16 is detected by a three-token lookahead
	 * and only sets countAstId. Otherwise a function token of kind 31 or 38 is followed by kind
	 * 15, an optional quantifier of kind 32 or 40, one value expression and kind 16; the function
	 * and quantifier images are copied into funcName and quant.
	 */
	final public SetFunction set_function_specification() throws ParseException
	{
		SetFunction ret = new SetFunction();
		String result = new String("SETFUNCTION");
		Token t2 = null;
		Token t4 = null;
		// Example: for 38 15 20 16 the scan accepts once the third token matches, without looking
		// at the fourth. The consumeToken(16) below then checks it and throws a ParseException if
		// it is absent. Input such as 38 15 followed by a value fails the scan and falls through
		// to the general branch.
		if (lookaheadCountAll(3))
		{
			consumeToken(38);
			consumeToken(15);
			consumeToken(20);
			consumeToken(16);
			ret.countAstId = true;
		}
		else
		{
			switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
			{
			case 31:
			case 38:
				switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
				{
				case 31:
					t2 = consumeToken(31);
					break;
				case 38:
					t2 = consumeToken(38);
					break;
				default:
					consumeToken(-1);
					throw new ParseException();
				}
				consumeToken(15);
				switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
				{
				case 32:
				case 40:
					switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
					{
					case 32:
						t4 = consumeToken(32);
						break;
					case 40:
						t4 = consumeToken(40);
						break;
					default:
						consumeToken(-1);
						throw new ParseException();
					}
					break;
				default:
					break;
				}
				ret.valExp = value_expression();
				consumeToken(16);
				if(t2 != null)
					ret.funcName = t2.image;
				if(t4 != null)
					ret.quant = t4.image;
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
		}
		return ret;
	}

	/**
	 * Parses an optional kind 19 prefix (recorded in atId), a name token of kind 39, 58, 59 or 81,
	 * kind 15, zero or more value expressions separated by kind 17, and kind 16. The name's image
	 * is stored as funcName only after the closing token has been read.
	 */
	final public OtherFunction other_functions() throws ParseException
	{
		OtherFunction ret = new OtherFunction();
		Token t3 = null;
		Token t1 = null;
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 19:
			consumeToken(19);
			ret.atId = true;
			break;
		default:
			break;
		}
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 39:
			t3 = consumeToken(39);
			break;
		case 58:
			t3 = consumeToken(58);
			break;
		case 59:
			t3 = consumeToken(59);
			break;
		case 81:
			t3 = consumeToken(81);
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		consumeToken(15);
		// The argument list is entered only when the next kind can begin a value expression; any
		// other kind, such as an immediate kind 16, leaves the list empty. Example: for f 15 x 17
		// y 16 two elements are added, x then y.
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 15:
		case 19:
		case 21:
		case 22:
		case 31:
		case 38:
		case 39:
		case 43:
		case 52:
		case 58:
		case 59:
		case 60:
		case 67:
		case 68:
		case 69:
		case 70:
		case 78:
		case 79:
		case 80:
		case 81:
		case 84:
			ret.addElement(value_expression());
label_3:
			while (true)
			{
				switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
				{
				case 17:
					consumeToken(17);
					ret.addElement(value_expression());
					break;
				default:
					break label_3;
				}
			}
			break;
		default:
			break;
		}
		consumeToken(16);
		ret.funcName = t3.image;
		return ret;
	}

	/**
	 * Copies one literal token's text into ret.str and tags ret.type. Kind 70 and the
	 * escaped-function form give 4, 80 gives 1, 79 gives 2, and 43 or 60 give 3. Kinds 67, 68 and
	 * 69 leave type at the value Literal starts with.
	 */
	final public Literal literal() throws ParseException
	{
		Literal ret = new Literal();
		Token t = null;
		OtherFunction fn = null;
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 70:
			t = consumeToken(70);
			ret.type = 4;
			break;
		case 69:
			t = consumeToken(69);
			break;
		case 68:
			t = consumeToken(68);
			break;
		case 67:
			t = consumeToken(67);
			break;
		case 80:
			t = consumeToken(80);
			ret.type = 1;
			break;
		case 79:
			t = consumeToken(79);
			ret.type = 2;
			break;
		case 78:
			// Kind 78 opens an escaped function call that must end with kind 85. Its text is
			// rebuilt below from fn.toString() inside "{fn " and "}", not taken from the two
			// bracketing tokens, and t stays null on this path.
			consumeToken(78);
			fn = other_functions();
			consumeToken(85);
			ret.type = 4;
			break;
		case 43:
		case 60:
			switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
			{
			case 60:
				t = consumeToken(60);
				break;
			case 43:
				t = consumeToken(43);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			ret.type = 3;
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		// fn is non-null only on the kind 78 path, and every other successful case assigns t, so
		// the image read below never meets a null token.
		if(fn != null)
			ret.str = "{fn " + fn.toString() + "}";
		else
			ret.str = t.image;
		return ret;
	}

	/**
	 * Every value expression is parsed through the numeric chain, and type is set to 1
	 * unconditionally.
	 */
	final public ValueExpression value_expression() throws ParseException
	{
		ValueExpression ret = new ValueExpression();
		String result = new String("");
		ret.obj = numeric_value_expression();
		ret.type = 1;
		return ret;
	}

	/**
	 * Where one token decides, the primary is chosen by the next kind: 31 or 38 start a set
	 * function (type 1), and the literal kinds give type 0. For other kinds, syntactic lookahead
	 * is tried in order: a function call (type 2), a mapping name (type 8) and a parenthesized
	 * value (type 4). Failing those, a column reference on kind 52 or 81 gives type 3.
	 */
	final public ValueExpressionPrimary value_expression_primary() throws ParseException
	{
		ValueExpressionPrimary ret = new ValueExpressionPrimary();
		String result = new String("");
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 31:
		case 38:
			ret.obj = set_function_specification();
			ret.type = 1;
			break;
		case 43:
		case 60:
		case 67:
		case 68:
		case 69:
		case 70:
		case 78:
		case 79:
		case 80:
			ret.obj = literal();
			ret.type = 0;
			break;
		default:
			// The function check runs before the mapping-name check because both can begin with
			// kind 19 and a name; only the function form continues with kind 15. Example: 19 81 15
			// x ... is taken as a function, while 19 81 followed by a comparison token is taken as
			// a mapping name.
			if (lookaheadOtherFunctions(3))
			{
				ret.obj = other_functions();
				ret.type = 2;
				break;
			}
			else if (lookaheadMappingName(6))
			{
				ret.obj = mapping_name();
				ret.type = 8;
				break;
			}
			else if (lookaheadParenthesizedValue(10))
			{
				consumeToken(15);
				ret.obj = value_expression();
				ret.type = 4;
				consumeToken(16);
				break;
			}
			switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
			{
			case 52:
			case 81:
				ret.obj = column_reference();
				ret.type = 3;
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		}
		return ret;
	}

	/**
	 * Builds a right-leaning chain: the first term, then a linked list of operator and term links
	 * from numeric_value_expression_1. Example: for x op y op2 z, where the operators are of kind
	 * 21, 22 or 30, term holds x and numExp1 holds {sign op, term y, numExp1 {sign op2, term z,
	 * null}}.
	 */
	final public NumericValueExpression numeric_value_expression() throws ParseException
	{
		NumericValueExpression ret = new NumericValueExpression();
		ret.term = term();
		ret.numExp1 = numeric_value_expression_1();
		return ret;
	}

	/**
	 * Returns null when the next kind is not 21, 22 or 30, which ends the chain. The operator is
	 * kept only as its image text in sign; its kind is not stored.
	 */
	final public NumericValueExpression1 numeric_value_expression_1() throws ParseException
	{
		NumericValueExpression1 ret = null;
		Token t = null;
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 21:
		case 22:
		case 30:
			ret = new NumericValueExpression1();
			switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
			{
			case 30:
				t = consumeToken(30);
				break;
			case 21:
				t = consumeToken(21);
				break;
			case 22:
				t = consumeToken(22);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			ret.term = term();
			ret.numExp1 = numeric_value_expression_1();
			ret.sign = t.image;
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Same shape as numeric_value_expression one level down: a factor plus an optional chain of
	 * links from term_1, which returns null when no link follows.
	 */
	final public Term term() throws ParseException
	{
		Term ret = new Term();
		ret.fct = factor();
		ret.term1 = term_1();
		return ret;
	}

	final public Term1 term_1() throws ParseException
	{
		Term1 ret = null;
		Token t = null;
		// Kind 20 also serves as an optional marker around comparison operators in comp_op, so one
		// token is not enough here. The scan accepts kind 20 or 23 only when a whole factor and
		// its tail can follow within 20 new tokens. Example: in x 20 14 y the token after 20
		// cannot start a factor, so term_1 returns null and comp_op later reads the 20 as its left
		// marker.
		if (lookaheadTermTail(20))
		{
			ret = new Term1();
			switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
			{
			case 23:
				t = consumeToken(23);
				break;
			case 20:
				t = consumeToken(20);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			ret.fct = factor();
			ret.term1 = term_1();
			ret.sign = t.image;
		}
		return ret;
	}

	/**
	 * An optional leading token of kind 21 or 22 is read before the primary and kept as sign;
	 * without one, sign keeps its initial value.
	 */
	final public Factor factor() throws ParseException
	{
		Factor ret = new Factor();
		Token t = null;
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 22:
			t = consumeToken(22);
			break;
		case 21:
			t = consumeToken(21);
			break;
		default:
			break;
		}
		ret.numPrim = numeric_primary();
		if(t != null)
			ret.sign = t.image;
		return ret;
	}

	/**
	 * After the primary value, an optional suffix is kept as plain text in extra. Kind 34 must be
	 * followed by kind 48, giving the two images joined by one space, and kind 37 yields the text
	 * returned by collate_clause.
	 */
	final public NumericPrimary numeric_primary() throws ParseException
	{
		NumericPrimary ret = new NumericPrimary();
		Token t1 = null;
		Token t2 = null;
		ret.obj = value_expression_primary();
		ret.type = 0;
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 34:
			t1 = consumeToken(34);
			t2 = consumeToken(48);
			ret.extra = t1.image + " " + t2.image;
			break;
		case 37:
			ret.extra = collate_clause();
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Parallel to numeric_value_expression for LIKE operands: a factor plus a chain joined by kind
	 * 30. Unlike the numeric chain, only the factors are stored, not the joining token's text.
	 */
	final public CharValueExpression character_value_expression() throws ParseException
	{
		CharValueExpression ret = new CharValueExpression();
		ret.cf = character_factor();
		ret.charVal1 = character_value_expression_1();
		return ret;
	}

	/**
	 * A node is allocated first, but null is returned when the next kind is not 30, and that null
	 * marks the end of the chain.
	 */
	final public CharValueExpression1 character_value_expression_1() throws ParseException
	{
		CharValueExpression1 ret = new CharValueExpression1();
		String result = new String("");
		Token t = null;
		String s = new String("");
		String s2 = new String("");
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 30:
			consumeToken(30);
			ret.cf = character_factor();
			ret.charVal1 = character_value_expression_1();
			break;
		default:
			{
				ret = null;
			}
		}
		return ret;
	}

	/**
	 * An optional kind 37 collate clause after the primary is kept as text in cc.
	 */
	final public CharFactor character_factor() throws ParseException
	{
		CharFactor ret = new CharFactor();
		ret.cp = character_primary();
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 37:
			ret.cc = collate_clause();
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * Uses the same primary rule as numeric primaries and tags the result type 0, so LIKE operands
	 * accept literals, functions, columns and parenthesized values alike.
	 */
	final public CharPrimary character_primary() throws ParseException
	{
		CharPrimary ret = new CharPrimary();
		String result = new String("");
		ret.obj = value_expression_primary();
		ret.type = 0;
		return ret;
	}

	/**
	 * A row is either a parenthesized list of elements (type 1) or a single element, which leaves
	 * type unset. The list is tried first, so 15 x 16 becomes a one-element list rather than a
	 * parenthesized value. The list check stops after 10 new tokens, so any input whose first ten
	 * tokens fit commits to the list form.
	 */
	final public RowValueConstructor row_value_constructor() throws ParseException
	{
		RowValueConstructor ret = new RowValueConstructor();
		String result = new String("");
		if (lookaheadParenthesizedRowList(10))
		{
			consumeToken(15);
			ret.obj = row_value_constructor_list();
			consumeToken(16);
			ret.type = 1;
		}
		else if (lookaheadRowElement(20))
			ret.obj = row_value_constructor_element();
		else
		{
			consumeToken(-1);
			throw new ParseException();
		}
		return ret;
	}

	/**
	 * At least one element is read, and more follow while the next kind is 17. The method returns
	 * at the first other kind without consuming it.
	 */
	final public RowValueConstructorList row_value_constructor_list() throws ParseException
	{
		RowValueConstructorList ret = new RowValueConstructorList();
		String result = new String("");
		ret.addElement((RowValueConstructorElement)row_value_constructor_element());
		while (true)
		{
			switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
			{
			case 17:
				consumeToken(17);
				ret.addElement((RowValueConstructorElement)row_value_constructor_element());
				break;
			default:
				return ret;
			}
		}
	}

	/**
	 * A value expression is preferred, checked over up to 20 new tokens. Otherwise kind 54 gives
	 * type 1 and kind 41 gives type 2, and valExp stays null in those two cases.
	 */
	final public RowValueConstructorElement row_value_constructor_element() throws ParseException
	{
		RowValueConstructorElement ret = new RowValueConstructorElement();
		String result = new String("");
		if (lookaheadElementValue(20))
		{
			ret.valExp = value_expression();
			ret.type = 0;
		}
		else
			switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
			{
			case 54:
				consumeToken(54);
				ret.type = 1;
				break;
			case 41:
				consumeToken(41);
				ret.type = 2;
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
		return ret;
	}

	/**
	 * Consumes kind 37 and a column reference and returns " COLLATE " (with its surrounding
	 * spaces) followed by the reference's toString().
	 */
	final public String collate_clause() throws ParseException
	{
		String result = new String(" COLLATE ");
		Token t = null;
		consumeToken(37);
		ColumnReference reference = column_reference();
		return result + reference.toString();
	}

	/**
	 * A subquery here is just kind 19 followed by a name, and only the name's text is kept.
	 */
	final public Subquery subquery() throws ParseException
	{
		Token t = null;
		consumeToken(19);
		t = consumeToken(81);
		Subquery ret = new Subquery();
		ret.name = t.image;
		return ret;
	}

	/**
	 * Each predicate form has its own syntactic lookahead, tried in a fixed order; the first form
	 * whose scan succeeds is parsed for real, and the type codes 0 to 9 record which one it was.
	 * Order matters because forms share prefixes: a quantified comparison is a comparison followed
	 * by a quantifier and a subquery, so it is tested before the plain comparison. The plain
	 * comparison comes last, with a larger limit of 180 new tokens.
	 */
	final public Predicate predicate() throws ParseException
	{
		Predicate ret = new Predicate();
		Token t = null;
		// Each of these scans is bounded to 100 new tokens; a longer predicate is accepted on its
		// first 100 tokens, and any error after that is reported by the real parse. Example: x 53
		// 36 a 33 b matches the between scan before any later form is tried.
		if (lookaheadBetween(100))
		{
			ret.obj = between_predicate();
			ret.type = 2;
		}
		else if (lookaheadIn(100))
		{
			ret.obj = in_predicate();
			ret.type = 3;
		}
		else if (lookaheadLike(100))
		{
			ret.obj = like_predicate();
			ret.type = 4;
		}
		else if (lookaheadNull(100))
		{
			ret.obj = null_predicate();
			ret.type = 5;
		}
		else if (lookaheadQuantified(100))
		{
			ret.obj = quantified_comparison_predicate();
			ret.type = 1;
		}
		else if (lookaheadExists(100))
		{
			ret.obj = exists_predicate();
			ret.type = 6;
		}
		else if (lookaheadUnique(100))
		{
			ret.obj = unique_predicate();
			ret.type = 7;
		}
		else if (lookaheadMatch(100))
		{
			ret.obj = match_predicate();
			ret.type = 8;
		}
		else if (lookaheadOverlaps(100))
		{
			ret.obj = overlaps_predicate();
			ret.type = 9;
		}
		else if (lookaheadComparison(180))
		{
			ret.obj = comparison_predicate();
			ret.type = 0;
		}
		else
		{
			consumeToken(-1);
			throw new ParseException();
		}
		return ret;
	}

	/**
	 * Reads a row, an operator and a second row. Either side may be a parenthesized list, so
	 * row-valued comparisons parse here too.
	 */
	final public PredicateComparison comparison_predicate() throws ParseException
	{
		PredicateComparison ret = new PredicateComparison();
		String result = new String("");
		ret.rowVal1 = row_value_constructor();
		ret.operator = comp_op();
		ret.rowVal2 = row_value_constructor();
		return ret;
	}

	/**
	 * Reads an optional kind 20 or 29 before the operator, one operator token, and an optional
	 * kind 20 or 29 after it. The operator kind maps to type: 14 gives 0, 26 gives 1, 27 gives 2,
	 * 24 gives 3, 28 gives 4 and 25 gives 5. Its image goes to str, and the marker images go to
	 * loj and roj. Example: 29 14 20 gives type 0, loj from the 29 and roj from the 20.
	 */
	final public CompOprt comp_op() throws ParseException
	{
		
		CompOprt ret = new CompOprt();
		Token left = null;
		Token right = null;
		Token str = null;
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 20:
		case 29:
			switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
			{
			case 20:
				left = consumeToken(20);
				break;
			case 29:
				left = consumeToken(29);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		default:
			break;
		}
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 14:
			str = consumeToken(14);
			ret.type = 0;
			break;
		case 25:
			str = consumeToken(25);
			ret.type = 5;
			break;
		case 24:
			str = consumeToken(24);
			ret.type = 3;
			break;
		case 28:
			str = consumeToken(28);
			ret.type = 4;
			break;
		case 26:
			str = consumeToken(26);
			ret.type = 1;
			break;
		case 27:
			str = consumeToken(27);
			ret.type = 2;
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 20:
		case 29:
			switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
			{
			case 20:
				right = consumeToken(20);
				break;
			case 29:
				right = consumeToken(29);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		default:
			break;
		}
		ret.str = str.image;
		if(left != null)
			ret.loj = left.image;
		if(right != null)
			ret.roj = right.image;
		
		return ret;
	}

	/**
	 * Reads a row, an optional kind 53, kind 36, a lower row, kind 33 and an upper row. Because
	 * the kind 33 between the bounds is consumed here, boolean_term_1 does not take it for the
	 * kind 33 that joins factors. bNot records whether the kind 53 was present.
	 */
	final public PredicateBetween between_predicate() throws ParseException
	{
		PredicateBetween ret = new PredicateBetween();
		Token t = null;
		ret.rowVal1 = row_value_constructor();
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 53:
			t = consumeToken(53);
			break;
		default:
			break;
		}
		consumeToken(36);
		ret.rowVal2 = row_value_constructor();
		consumeToken(33);
		ret.rowVal3 = row_value_constructor();
		if(t != null)
		{
			ret.bNot = true;
		}
		return ret;
	}

	/**
	 * Reads a row, an optional kind 53 and kind 45, then either a kind 15 list closed by kind 16
	 * or a subquery starting with kind 19. Any other kind at that point fails with a
	 * ParseException.
	 */
	final public PredicateIn in_predicate() throws ParseException
	{
		PredicateIn ret = new PredicateIn();
		Token t = null;
		ret.rowVal = row_value_constructor();
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 53:
			t = consumeToken(53);
			break;
		default:
			break;
		}
		consumeToken(45);
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 15:
			consumeToken(15);
			ValueExpression valExp = value_expression();
			// An IN list holds at least one value. Values are added in source order to ret.valueList, and
			// a subquery form sets ret.subquery instead.
			ret.valueList.addElement(valExp);
label_4:
			while (true)
			{
				switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
				{
				case 17:
					consumeToken(17);
					ValueExpression valExp2 = value_expression();
					ret.valueList.addElement(valExp2);
					break;
				default:
					break label_4;
				}
			}
			consumeToken(16);
			break;
		case 19:
			ret.subquery = subquery();
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		if(t != null)
		{
			ret.bNot = true;
		}
		return ret;
	}

	/**
	 * Operands are character value expressions, read in order: subject, optional kind 53, kind 47,
	 * pattern, and an optional kind 42 escape expression. The escape expression is stored in
	 * charVal3, which stays null when it is absent.
	 */
	final public PredicateLike like_predicate() throws ParseException
	{
		PredicateLike ret = new PredicateLike();
		Token t = null;
		ret.charVal1 = character_value_expression();
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 53:
			t = consumeToken(53);
			break;
		default:
			break;
		}
		consumeToken(47);
		ret.charVal2 = character_value_expression();
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 42:
			consumeToken(42);
			ret.charVal3 = character_value_expression();
			break;
		default:
			break;
		}
		if(t != null)
			ret.bNot = true;
		return ret;
	}

	/**
	 * Reads a row, kind 46, an optional kind 53 and kind 54; bNot is set when the kind 53 is
	 * present.
	 */
	final public PredicateNull null_predicate() throws ParseException
	{
		PredicateNull ret = new PredicateNull();
		Token t = null;
		ret.rowVal = row_value_constructor();
		consumeToken(46);
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 53:
			t = consumeToken(53);
			break;
		default:
			break;
		}
		consumeToken(54);
		if(t != null)
			ret.bNot = true;
		return ret;
	}

	/**
	 * Reuses comp_op, so the markers accepted there are allowed here too. The quantifier is stored
	 * as a fixed spelling chosen by its kind, not as the token's image.
	 */
	final public PredicateQuantified quantified_comparison_predicate() throws ParseException
	{
		PredicateQuantified ret = new PredicateQuantified();
		ret.rowVal = row_value_constructor();
		ret.operator = comp_op();
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 65:
			consumeToken(65);
			ret.quantifier = "SOME";
			break;
		case 66:
			consumeToken(66);
			ret.quantifier = "ANY";
			break;
		case 32:
			consumeToken(32);
			ret.quantifier = "ALL";
			break;
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		ret.subquery = subquery();
		return ret;
	}

	/**
	 * Reads an optional kind 53, kind 63 and then a subquery; bNot reflects whether the kind 53
	 * was present.
	 */
	final public PredicateExists exists_predicate() throws ParseException
	{
		PredicateExists ret = new PredicateExists();
		Token t = null;
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 53:
			t = consumeToken(53);
			break;
		default:
			break;
		}
		consumeToken(63);
		ret.subquery = subquery();
		if(t != null)
		{
			ret.bNot = true;
		}
		return ret;
	}

	/**
	 * Same shape as exists_predicate, with kind 62 in place of kind 63.
	 */
	final public PredicateUnique unique_predicate() throws ParseException
	{
		PredicateUnique ret = new PredicateUnique();
		Token t = null;
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 53:
			t = consumeToken(53);
			break;
		default:
			break;
		}
		consumeToken(62);
		ret.subquery = subquery();
		if(t != null)
		{
			ret.bNot = true;
		}
		return ret;
	}

	/**
	 * Reads a row, kind 49, an optional kind 62, an optional match type of kind 64 or 44 whose
	 * image is kept in matchType, and then a subquery.
	 */
	final public PredicateMatch match_predicate() throws ParseException
	{
		PredicateMatch ret = new PredicateMatch();
		Token t = null;
		Token unique = null;
		ret.rowVal = row_value_constructor();
		consumeToken(49);
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 62:
			unique = consumeToken(62);
			break;
		default:
			break;
		}
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 64:
			t = consumeToken(64);
			break;
		case 44:
			t = consumeToken(44);
			break;
		default:
			break;
		}
		ret.subquery = subquery();
		if(unique != null)
			ret.bNot = true;
		if(t != null)
		{
			ret.matchType = t.image;
		}
		return ret;
	}

	/**
	 * Reads two rows joined by kind 56; no flags are recorded.
	 */
	final public PredicateOverlaps overlaps_predicate() throws ParseException
	{
		PredicateOverlaps ret = new PredicateOverlaps();
		ret.rowVal1 = row_value_constructor();
		consumeToken(56);
		ret.rowVal2 = row_value_constructor();
		return ret;
	}

	/**
	 * <pre>
	 * <h2>search_condition</h2>
	 *   nonterminal
	 * to build a search condition tree for recognizing the different
	 * productions of the search_condition
	 * </pre>
	*/
	final public CritNode search_condition() throws ParseException
	{
		// Each call builds a fresh node of type 2 labelled SRCH, so a parenthesized sub-condition
		// gets its own SRCH node under its parent. Example: A 33 B 55 C 33 D 55 E yields SRCH with
		// children A, B, OR1; OR1 has children C, D, OR2; OR2 has child E.
		CritNode criteria = new CritNode(nameFinder);
		criteria.setType( 2);
		criteria.setInfo( "SRCH");
		
		boolean_term( criteria);
		search_condition_1( criteria);
	    return  criteria;
	}
	
	/**
     * BNF Production:   search_condition_1
     * <pre>
     * parses the "or" part of the search condition;
     * every "or" creates a new crit node that is added to the given node
     * </pre>
     */
  final public void search_condition_1(CritNode criteria) throws ParseException
	{	
		CritNode localCriteria = null;
		
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		// OR
		
		case 55:
			consumeToken(55);
			
			// create a new or crit node 
			localCriteria = new CritNode();
			localCriteria.setType( 1);
			localCriteria.setInfo( "OR");
			
			// The OR node is attached before its terms are parsed, so it follows the preceding
			// terms in child order, and a later OR nests inside it rather than beside it.
			criteria.addChild( localCriteria);
			boolean_term( localCriteria);
			search_condition_1( localCriteria);
			
			break;
			
		default:
			break;
		}
	}
	
	/**
     * BNF Production:   boolean_term
     * <pre>
     * parses the "and" connected factors of the search condition
     * and adds a crit node for every factor to the given node
     * </pre>
     */
  final public void boolean_term(CritNode criteria) throws ParseException
	{
		
		
		// Factors joined by kind 33 are added side by side to the same node; the conjunction
		// itself gets no node of its own.
		boolean_factor( criteria);
		boolean_term_1( criteria);
	}
	
	/**
     * BNF Production:   boolean_term_1
     * <pre>
     * parses the remaining "and" factors of a boolean term
     * into the given node
     * </pre>
     */
  final public void boolean_term_1( CritNode criteria) throws ParseException
	{
		
		
		
		// Recursion ends at the first kind other than 33, and that token is left for
		// search_condition_1 or the caller.
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		// AND
		case 33:
			consumeToken(33);
			
			boolean_factor( criteria);

			// further "and" factors go into the same node
			boolean_term_1( criteria);
			break;
		
		default:
			break;
		}
		
	}
	
	/**
     * BNF Production:   boolean_factor
     * <pre>
     * parses a single factor of the search condition with an optional
     * leading "not" and an optional "is [not]" truth value
     * and adds it to the given node
     * </pre>
     */
  final public void boolean_factor( CritNode criteria) throws ParseException
	{
		// Builds one child for the factor and appends it to criteria at the end. A parenthesized
		// condition becomes a whole SRCH subtree, and any other factor becomes a leaf that holds
		// its Predicate in thePrd. A leading kind 53 sets notId on whichever node was built, and a
		// trailing kind 46 truth test is stored as text in truthValue.
		Token notToken = null;
		Token isToken = null;
		Token isNotToken = null;
		Token truthToken = null;
		CritNode localCriteria = null;
  		Predicate prd = null;
  		String info = null;

  		// optional leading not
  		if (lookaheadNot(200)) notToken = consumeToken(53);
		
		// nested search condition in parentheses ...
		if (lookaheadParenthesizedCondition(200))
		{
			
		  	// Reaching here means kind 15, a complete search condition and kind 16 fit within 200
		  	// new tokens. Input such as 15 x 16 14 y fails this scan, because x alone is no
		  	// predicate, and is handled by the predicate branch as a row list compared with y.
		  	consumeToken(15);
		  	
			localCriteria = search_condition();
			consumeToken(16);
	      	
			if(notToken != null)
			{
				// The NOT flag goes on the nested SRCH node itself.
				localCriteria.notId = true;
			}
			
		}
		
		//...or predicate
		else
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		// The listed kinds are those that can begin a predicate; any other kind ends in a
		// ParseException.
		case 15:
		case 19:
		case 21:
		case 22:
		case 31:
		case 38:
		case 39:
		case 41:
		case 43:
		case 52:
		case 53:
		case 54:
		case 58:
		case 59:
		case 60:
		case 62:
		case 63:
		case 67:
		case 68:
		case 69:
		case 70:
		case 78:
		case 79:
		case 80:
		case 81:
		case 84:


  			prd = predicate();
		  	localCriteria = new CritNode( nameFinder);
		  	
  			// The predicate is checked for locality, but the flag is set on the parent node
  			// criteria, not on the new leaf; one local predicate is enough to mark the parent.
  			if(prd.isLocal( nameFinder))
			{	
  				criteria.localId = true; 			
			}
  			
  			localCriteria.thePrd = prd;
			if(notToken != null)
			{
				localCriteria.notId = true;
			}
			
			break;
		
		default:
			consumeToken(-1);
			throw new ParseException();
		}
		
		// optional "is [not]" truth value
		switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
		{
		case 46:
			isToken = consumeToken(46);
			switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
			{
			case 53:
				isNotToken = consumeToken(53);
				break;
			default:
				break;
			}
			switch (lookaheadKind == -1 ? peekKind() : lookaheadKind)
			{
			case 43:
				truthToken = consumeToken(43);
				break;
			case 61:
				truthToken = consumeToken(61);
				break;
			case 60:
				truthToken = consumeToken(60);
				break;
			default:
				consumeToken(-1);
				throw new ParseException();
			}
			break;
			
		default:
			break;
		}
		
		
		// Example: a factor followed by 46 53 and a truth token with image T gets truthValue " IS
		// NOT T"; without the kind 53 it gets " IS T".
		if(isToken != null)
		{
			// append the is line to the new crit node
			localCriteria.truthValue = " IS ";
			if(isNotToken != null)
			{
				localCriteria.truthValue += "NOT " ;
			}
			localCriteria.truthValue += truthToken.image;
		}
  		
		
		if ( info != null ) 
    	{
    		localCriteria.setInfo( info);
    	}
		

    	// add the new node to the node passed from above
		criteria.addChild( localCriteria);
		
	}

  // Syntactic lookahead entry points: each returns true if the scanned production matches.

  private final boolean lookaheadQualifierPrefix(int xla)
  {
     // Each lookahead method follows the same steps: set the budget of new tokens, park both scan
     // cursors on the last consumed token, and run one scan method. A scan returns true on
     // mismatch, so its result is inverted. If the budget reaches zero on a matching token,
     // scanToken throws lookaheadSuccess, which counts as a match even though the rest of the rule
     // is unchecked. Example: with xla 2, tokens 81 18 succeed at the second token.
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanQualifierPrefix(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadCountAll(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanCountAll(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadOtherFunctions(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanOtherFunctionsRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadMappingName(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanMappingNameRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadParenthesizedValue(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanParenthesizedValue(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadTermTail(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanTermTailBody(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadParenthesizedRowList(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanParenthesizedRowList(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadRowElement(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanRowElementRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadElementValue(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanElementValue(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadBetween(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanBetweenRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadIn(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanInRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadLike(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanLikeRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadNull(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanNullRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadQuantified(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanQuantifiedRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadExists(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanExistsRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadUnique(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanUniqueRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadMatch(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanMatchRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadOverlaps(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanOverlapsRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadComparison(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanComparisonRule(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadNot(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     // The not scan reads a single token, so the budget of 200 is not reached and the answer comes
     // from the scan's own return value.
     try { return !scanNot(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  private final boolean lookaheadParenthesizedCondition(int xla)
  {
     lookaheadLimit = xla; lastPosition = scanPosition = token;
     try { return !scanParenthesizedCondition(); }
     catch(LookaheadSuccess ls) { return true; }
  }

  // The scan methods below return true when the tokens do NOT match the production.

  private final boolean scanBooleanTerm()
{
	// Sequences follow one pattern: each step returns true at its first mismatch, so the chain of
	// if statements stops the whole scan there without rewinding, and the caller decides whether
	// to restore scanPosition.
	if (scanBooleanFactor())
	return true;
	if (scanBooleanTermTail())
	return true;
	return false;
}

private final boolean scanLiteralRule()
{
	if (scanLiteral())
	return true;
	return false;
}

private final boolean scanNumericSuffix()
{
	if (scanToken(34))
	return true;
	if (scanToken(48))
	return true;
	return false;
}

private final boolean scanValueList()
{
	if (scanToken(15))
	return true;
	if (scanValueExpression())
	return true;
	// For repetition, the position is saved before each try; the first failed item rewinds to that
	// save and ends the loop, so zero or more kind 17 items are accepted.
	Token xsp;
	while (true) {
		xsp = scanPosition;
		if (scanCommaInListItem()) { scanPosition = xsp; break; }
	}
	if (scanToken(16))
	return true;
	return false;
}

private final boolean scanPredicate()
{
	Token xsp;
	// The alternatives are tried in the same order as in predicate(), rewinding scanPosition to
	// xsp before each new one. The scan fails only when the last alternative, the comparison, also
	// fails.
	xsp = scanPosition;
	if (scanBetweenRule()) {
	scanPosition = xsp;
	if (scanInRule()) {
	scanPosition = xsp;
	if (scanLikeRule()) {
	scanPosition = xsp;
	if (scanNullRule()) {
	scanPosition = xsp;
	if (scanQuantifiedRule()) {
	scanPosition = xsp;
	if (scanExistsRule()) {
	scanPosition = xsp;
	if (scanUniqueRule()) {
	scanPosition = xsp;
	if (scanMatchRule()) {
	scanPosition = xsp;
	if (scanOverlapsRule()) {
	scanPosition = xsp;
	if (scanComparisonRule()) return true;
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

private final boolean scanCollateRule()
{
	if (scanCollateClause())
	return true;
	return false;
}

private final boolean scanNumericPrimarySuffix()
{
	Token xsp;
	// The suffix is either a collate clause or the kind 34 and 48 pair, and failure of both counts
	// as failure here. scanNumericPrimary wraps this call in its own rewind, which makes the whole
	// suffix optional.
	xsp = scanPosition;
	if (scanCollateRule()) {
	scanPosition = xsp;
	if (scanNumericSuffix())
	return true;
	}
	return false;
}

private final boolean scanValueExpressionPrimary()
{
	Token xsp;
	xsp = scanPosition;
	// The order differs from value_expression_primary, which checks the set-function kinds before
	// literals. Because the literal kinds and kinds 31 and 38 do not overlap, either order picks
	// the same rule.
	if (scanLiteralRule()) {
	scanPosition = xsp;
	if (scanSetFunctionRule()) {
	scanPosition = xsp;
	if (scanOtherFunctionsRule()) {
	scanPosition = xsp;
	if (scanMappingNameRule()) {
	scanPosition = xsp;
	if (scanParenthesizedValue()) {
	scanPosition = xsp;
	if (scanColumnReferenceRule()) return true;
	}
	}
	}
	}
	}
	return false;
}

private final boolean scanSubqueryRule()
{
	if (scanSubquery())
	return true;
	return false;
}

private final boolean scanSetQuantifier()
{
	Token xsp;
	xsp = scanPosition;
	if (scanToken(40)) {
	scanPosition = xsp;
	if (scanToken(32))
	return true;
	}
	return false;
}

private final boolean scanOrTerm()
{
	if (scanToken(55))
	return true;
	if (scanBooleanTerm())
	return true;
	if (scanSearchConditionTail())
	return true;
	return false;
}

private final boolean scanSubquery()
{
	if (scanToken(19))
	return true;
	if (scanToken(81))
	return true;
	return false;
}

/**
 * Optional tail: a failed OR term is rewound and false is still returned, so zero trailing terms
 * is a match. Since scanOrTerm calls back into this method, any number of terms is covered.
 */
private final boolean scanSearchConditionTail()
{
	Token xsp;
	xsp = scanPosition;
	if (scanOrTerm()) {
	scanPosition = xsp;
	}
	return false;
}

private final boolean scanInPredicate()
{
	if (scanRowValueConstructor())
	return true;
	Token xsp;
	xsp = scanPosition;
	// Kind 53 is optional: on mismatch the cursor rewinds and scanning continues with kind 45.
	if (scanToken(53)) {
	scanPosition = xsp;
	}
	if (scanToken(45))
	return true;
	xsp = scanPosition;
	// The subquery form begins with kind 19 and the list form with kind 15, so at most one of the
	// two can match.
	if (scanSubqueryRule()) {
	scanPosition = xsp;
	if (scanValueList())
	return true;
	}
	return false;
}

private final boolean scanNumericPrimary()
{
	if (scanValueExpressionPrimary())
	return true;
	Token xsp;
	xsp = scanPosition;
	if (scanNumericPrimarySuffix()) {
	scanPosition = xsp;
	}
	return false;
}

private final boolean scanGeneralSetFunction()
{
	Token xsp;
	xsp = scanPosition;
	// Either kind 38 or kind 31 may open the general form, and the quantifier after kind 15 is
	// optional.
	if (scanToken(38)) {
	scanPosition = xsp;
	if (scanToken(31))
	return true;
	}
	if (scanToken(15))
	return true;
	xsp = scanPosition;
	if (scanSetQuantifier()) {
	scanPosition = xsp;
	}
	if (scanValueExpression())
	return true;
	if (scanToken(16))
	return true;
	return false;
}

private final boolean scanParamMarker()
{
	if (scanToken(84))
	return true;
	return false;
}

private final boolean scanSearchCondition()
{
	if (scanBooleanTerm())
	return true;
	if (scanSearchConditionTail())
	return true;
	return false;
}

private final boolean scanSign()
{
	Token xsp;
	xsp = scanPosition;
	if (scanToken(21)) {
	scanPosition = xsp;
	if (scanToken(22))
	return true;
	}
	return false;
}

private final boolean scanFactor()
{
	Token xsp;
	xsp = scanPosition;
	if (scanSign()) {
	scanPosition = xsp;
	}
	if (scanNumericPrimary())
	return true;
	return false;
}

private final boolean scanCollateClause()
{
	if (scanToken(37))
	return true;
	if (scanColumnReference())
	return true;
	return false;
}

private final boolean scanValueExpression()
{
	if (scanNumericValueExpression())
	return true;
	return false;
}

private final boolean scanCountAll()
{
	if (scanToken(38))
	return true;
	if (scanToken(15))
	return true;
	if (scanToken(20))
	return true;
	if (scanToken(16))
	return true;
	return false;
}

private final boolean scanBetweenPredicate()
{
	if (scanRowValueConstructor())
	return true;
	Token xsp;
	xsp = scanPosition;
	if (scanToken(53)) {
	scanPosition = xsp;
	}
	if (scanToken(36))
	return true;
	if (scanRowValueConstructor())
	return true;
	if (scanToken(33))
	return true;
	if (scanRowValueConstructor())
	return true;
	return false;
}

private final boolean scanMatchType()
{
	Token xsp;
	xsp = scanPosition;
	if (scanToken(64)) {
	scanPosition = xsp;
	if (scanToken(44))
	return true;
	}
	return false;
}

private final boolean scanSetFunction()
{
	Token xsp;
	xsp = scanPosition;
	if (scanCountAll()) {
	scanPosition = xsp;
	if (scanGeneralSetFunction())
	return true;
	}
	return false;
}

private final boolean scanDefault()
{
	if (scanToken(41))
	return true;
	return false;
}

/**
 * Same check as scanLeftJoinMarker (kind 29 or kind 20), applied after the operator.
 */
private final boolean scanRightJoinMarker()
{
	Token xsp;
	xsp = scanPosition;
	if (scanToken(29)) {
	scanPosition = xsp;
	if (scanToken(20))
	return true;
	}
	return false;
}

private final boolean scanElementValue()
{
	if (scanValueExpression())
	return true;
	return false;
}

private final boolean scanOverlapsPredicate()
{
	if (scanRowValueConstructor())
	return true;
	if (scanToken(56))
	return true;
	if (scanRowValueConstructor())
	return true;
	return false;
}

private final boolean scanNull()
{
	if (scanToken(54))
	return true;
	return false;
}

/**
 * An operator of kind 20 or 23, then a factor and a recursive tail; this is the rule behind
 * lookaheadTermTail in term_1.
 */
private final boolean scanTermTailBody()
{
	Token xsp;
	xsp = scanPosition;
	if (scanToken(20)) {
	scanPosition = xsp;
	if (scanToken(23))
	return true;
	}
	if (scanFactor())
	return true;
	if (scanTermTail())
	return true;
	return false;
}

private final boolean scanRowValueConstructorElement()
{
	Token xsp;
	xsp = scanPosition;
	// Mirrors row_value_constructor_element: a value expression first, then kind 54, then kind 41.
	if (scanElementValue()) {
	scanPosition = xsp;
	if (scanNull()) {
	scanPosition = xsp;
	if (scanDefault()) return true;
	}
	}
	return false;
}

private final boolean scanLessOrEqual()
{
	if (scanToken(28))
	return true;
	return false;
}

private final boolean scanAtSign()
{
	if (scanToken(19))
	return true;
	return false;
}

private final boolean scanMappingName()
{
	Token xsp;
	xsp = scanPosition;
	if (scanAtSign()) {
	scanPosition = xsp;
	if (scanParamMarker())
	return true;
	}
	if (scanToken(81))
	return true;
	return false;
}

private final boolean scanCharCollateRule()
{
	if (scanCollateClause())
	return true;
	return false;
}

private final boolean scanGreaterOrEqual()
{
	if (scanToken(25))
	return true;
	return false;
}

private final boolean scanTermTail()
{
	Token xsp;
	xsp = scanPosition;
	if (scanTermTailBody()) {
	scanPosition = xsp;
	}
	return false;
}

private final boolean scanCharacterPrimary()
{
	if (scanValueExpressionPrimary())
	return true;
	return false;
}

private final boolean scanOtherLiteral()
{
	if (scanToken(69))
	return true;
	return false;
}

private final boolean scanNotEqual()
{
	if (scanToken(27))
	return true;
	return false;
}

private final boolean scanMatchPredicate()
{
	if (scanRowValueConstructor())
	return true;
	if (scanToken(49))
	return true;
	Token xsp;
	xsp = scanPosition;
	if (scanToken(62)) {
	scanPosition = xsp;
	}
	xsp = scanPosition;
	if (scanMatchType()) {
	scanPosition = xsp;
	}
	if (scanSubquery())
	return true;
	return false;
}

private final boolean scanGreater()
{
	if (scanToken(24))
	return true;
	return false;
}

/**
 * The five-token form parsed by the kind 52 branch of column_reference.
 */
private final boolean scanModuleColumn()
{
	if (scanToken(52))
	return true;
	if (scanToken(18))
	return true;
	if (scanToken(81))
	return true;
	if (scanToken(18))
	return true;
	if (scanToken(81))
	return true;
	return false;
}

private final boolean scanFunctionEscape()
{
	if (scanToken(78))
	return true;
	if (scanOtherFunctions())
	return true;
	if (scanToken(85))
	return true;
	return false;
}

private final boolean scanCommaRowElement()
{
	if (scanToken(17))
	return true;
	if (scanRowValueConstructorElement())
	return true;
	return false;
}

private final boolean scanEquals()
{
	if (scanToken(14))
	return true;
	return false;
}

private final boolean scanDateTimeLiteral()
{
	Token xsp;
	xsp = scanPosition;
	if (scanToken(60)) {
	scanPosition = xsp;
	if (scanToken(43))
	return true;
	}
	return false;
}

private final boolean scanLess()
{
	if (scanToken(26))
	return true;
	return false;
}

private final boolean scanTerm()
{
	if (scanFactor())
	return true;
	if (scanTermTail())
	return true;
	return false;
}

private final boolean scanStringLiteral()
{
	if (scanToken(70))
	return true;
	return false;
}

private final boolean scanIntegerLiteral()
{
	if (scanToken(80))
	return true;
	return false;
}

private final boolean scanRowValueConstructorList()
{
	if (scanRowValueConstructorElement())
	return true;
	Token xsp;
	while (true) {
		xsp = scanPosition;
		if (scanCommaRowElement()) { scanPosition = xsp; break; }
	}
	return false;
}

private final boolean scanCharacterFactor()
{
	if (scanCharacterPrimary())
	return true;
	Token xsp;
	xsp = scanPosition;
	if (scanCharCollateRule()) {
	scanPosition = xsp;
	}
	return false;
}

private final boolean scanUniquePredicate()
{
	Token xsp;
	xsp = scanPosition;
	if (scanToken(53)) {
	scanPosition = xsp;
	}
	if (scanToken(62))
	return true;
	if (scanSubquery())
	return true;
	return false;
}

/**
 * Kind 29 or kind 20, the optional marker that scanCompOp allows before the operator.
 */
private final boolean scanLeftJoinMarker()
{
	Token xsp;
	xsp = scanPosition;
	if (scanToken(29)) {
	scanPosition = xsp;
	if (scanToken(20))
	return true;
	}
	return false;
}

/**
 * Mirrors comp_op: an optional marker, one of the six operator kinds, and an optional marker.
 */
private final boolean scanCompOp()
{
	Token xsp;
	xsp = scanPosition;
	if (scanLeftJoinMarker()) {
	scanPosition = xsp;
	}
	xsp = scanPosition;
	if (scanEquals()) {
	scanPosition = xsp;
	if (scanLess()) {
	scanPosition = xsp;
	if (scanGreater()) {
	scanPosition = xsp;
	if (scanNotEqual()) {
	scanPosition = xsp;
	if (scanGreaterOrEqual()) {
	scanPosition = xsp;
	if (scanLessOrEqual()) return true;
	}
	}
	}
	}
	}
	xsp = scanPosition;
	if (scanRightJoinMarker()) {
	scanPosition = xsp;
	}
	return false;
}

private final boolean scanRowElementRule()
{
	if (scanRowValueConstructorElement())
	return true;
	return false;
}

private final boolean scanQualifierPrefix()
{
	if (scanToken(81))
	return true;
	if (scanToken(18))
	return true;
	return false;
}

/**
 * Zero or more pairs of a name and kind 18, then a final name. The loop stops at the first pair
 * that does not match and rewinds to before it, so the trailing name is then matched by the kind
 * 81 check.
 */
private final boolean scanQualifiedName()
{
	Token xsp;
	while (true) {
		xsp = scanPosition;
		if (scanQualifierPrefix()) { scanPosition = xsp; break; }
	}
	if (scanToken(81))
	return true;
	return false;
}

private final boolean scanParenthesizedRowList()
{
	if (scanToken(15))
	return true;
	if (scanRowValueConstructorList())
	return true;
	if (scanToken(16))
	return true;
	return false;
}

private final boolean scanBooleanLiteral()
{
	if (scanToken(79))
	return true;
	return false;
}

private final boolean scanNumericTailBody()
{
	Token xsp;
	xsp = scanPosition;
	if (scanToken(21)) {
	scanPosition = xsp;
	if (scanToken(22)) {
	scanPosition = xsp;
	if (scanToken(30))
	return true;
	}
	}
	if (scanTerm())
	return true;
	if (scanNumericTail())
	return true;
	return false;
}

/**
 * Tries each literal shape in turn, rewinding between tries; the scan fails only when kind 67, the
 * last one checked, also fails.
 */
private final boolean scanLiteral()
{
	Token xsp;
	xsp = scanPosition;
	if (scanBooleanLiteral()) {
	scanPosition = xsp;
	if (scanIntegerLiteral()) {
	scanPosition = xsp;
	if (scanDateTimeLiteral()) {
	scanPosition = xsp;
	if (scanStringLiteral()) {
	scanPosition = xsp;
	if (scanFunctionEscape()) {
	scanPosition = xsp;
	if (scanOtherLiteral()) {
	scanPosition = xsp;
	if (scanToken(68)) {
	scanPosition = xsp;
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

private final boolean scanExistsPredicate()
{
	Token xsp;
	xsp = scanPosition;
	if (scanToken(53)) {
	scanPosition = xsp;
	}
	if (scanToken(63))
	return true;
	if (scanSubquery())
	return true;
	return false;
}

/**
 * Scan form of the truth test in boolean_factor: kind 46, an optional 53, then 60, 43 or 61.
 */
private final boolean scanTruthTest()
{
	if (scanToken(46))
	return true;
	Token xsp;
	xsp = scanPosition;
	if (scanToken(53)) {
	scanPosition = xsp;
	}
	xsp = scanPosition;
	if (scanToken(60)) {
	scanPosition = xsp;
	if (scanToken(43)) {
	scanPosition = xsp;
	if (scanToken(61)) return true;
	}
	}
	return false;
}

private final boolean scanComparisonPredicate()
{
	if (scanRowValueConstructor())
	return true;
	if (scanCompOp())
	return true;
	if (scanRowValueConstructor())
	return true;
	return false;
}

private final boolean scanCommaFunctionArgument()
{
	if (scanToken(17))
	return true;
	if (scanValueExpression())
	return true;
	return false;
}

private final boolean scanNumericTail()
{
	Token xsp;
	xsp = scanPosition;
	if (scanNumericTailBody()) {
	scanPosition = xsp;
	}
	return false;
}

private final boolean scanPredicateRule()
{
	if (scanPredicate())
	return true;
	return false;
}

private final boolean scanConcatenationBody()
{
	if (scanToken(30))
	return true;
	if (scanCharacterFactor())
	return true;
	if (scanCharacterTail())
	return true;
	return false;
}

/**
 * Same priority as row_value_constructor: the parenthesized list is tried before a single element.
 */
private final boolean scanRowValueConstructor()
{
	Token xsp;
	xsp = scanPosition;
	if (scanParenthesizedRowList()) {
	scanPosition = xsp;
	if (scanRowElementRule()) return true;
	}
	return false;
}

private final boolean scanAny()
{
	if (scanToken(66))
	return true;
	return false;
}

private final boolean scanComparisonRule()
{
	if (scanComparisonPredicate())
	return true;
	return false;
}

private final boolean scanSome()
{
	if (scanToken(65))
	return true;
	return false;
}

private final boolean scanAll()
{
	if (scanToken(32))
	return true;
	return false;
}

private final boolean scanFunctionArguments()
{
	if (scanValueExpression())
	return true;
	Token xsp;
	while (true) {
		xsp = scanPosition;
		if (scanCommaFunctionArgument()) { scanPosition = xsp; break; }
	}
	return false;
}

private final boolean scanOverlapsRule()
{
	if (scanOverlapsPredicate())
	return true;
	return false;
}

private final boolean scanCharacterTail()
{
	Token xsp;
	xsp = scanPosition;
	if (scanConcatenationBody()) {
	scanPosition = xsp;
	}
	return false;
}

private final boolean scanAtPrefix()
{
	if (scanToken(19))
	return true;
	return false;
}

private final boolean scanQuantifiedComparison()
{
	if (scanRowValueConstructor())
	return true;
	if (scanCompOp())
	return true;
	Token xsp;
	xsp = scanPosition;
	if (scanAll()) {
	scanPosition = xsp;
	if (scanSome()) {
	scanPosition = xsp;
	if (scanAny()) return true;
	}
	}
	if (scanSubquery())
	return true;
	return false;
}

/**
 * The inner scanSearchCondition recurses through the whole boolean grammar, so nested parentheses
 * are checked to any depth within the token budget.
 */
private final boolean scanParenthesizedCondition()
{
	if (scanToken(15))
	return true;
	if (scanSearchCondition())
	return true;
	if (scanToken(16))
	return true;
	return false;
}

/**
 * Qualified names start with kind 81 and the other form with kind 52, so at most one of the two
 * applies.
 */
private final boolean scanColumnReference()
{
	Token xsp;
	xsp = scanPosition;
	if (scanQualifiedName()) {
	scanPosition = xsp;
	if (scanModuleColumn()) return true;
	}
	return false;
}

private final boolean scanNumericValueExpression()
{
	if (scanTerm())
	return true;
	if (scanNumericTail())
	return true;
	return false;
}

private final boolean scanMatchRule()
{
	if (scanMatchPredicate())
	return true;
	return false;
}

private final boolean scanColumnReferenceRule()
{
	if (scanColumnReference())
	return true;
	return false;
}

private final boolean scanUniqueRule()
{
	if (scanUniquePredicate())
	return true;
	return false;
}

/**
 * Matches the shape consumed by other_functions. The argument list is optional as a whole, and
 * scanFunctionArguments repeats kind 17 items after the first.
 */
private final boolean scanOtherFunctions()
{
	Token xsp;
	xsp = scanPosition;
	if (scanAtPrefix()) {
	scanPosition = xsp;
	}
	xsp = scanPosition;
	if (scanToken(39)) {
	scanPosition = xsp;
	if (scanToken(58)) {
	scanPosition = xsp;
	if (scanToken(59)) {
	scanPosition = xsp;
	if (scanToken(81)) return true;
	}
	}
	}
	if (scanToken(15))
	return true;
	xsp = scanPosition;
	if (scanFunctionArguments()) {
	scanPosition = xsp;
	}
	if (scanToken(16))
	return true;
	return false;
}

private final boolean scanNullPredicate()
{
	if (scanRowValueConstructor())
	return true;
	if (scanToken(46))
	return true;
	Token xsp;
	xsp = scanPosition;
	if (scanToken(53)) {
	scanPosition = xsp;
	}
	if (scanToken(54))
	return true;
	return false;
}

private final boolean scanCharacterValueExpression()
{
	if (scanCharacterFactor())
	return true;
	if (scanCharacterTail())
	return true;
	return false;
}

private final boolean scanExistsRule()
{
	if (scanExistsPredicate())
	return true;
	return false;
}

private final boolean scanNot()
{
	if (scanToken(53))
	return true;
	return false;
}

private final boolean scanParenthesizedValue()
{
	if (scanToken(15))
	return true;
	if (scanValueExpression())
	return true;
	if (scanToken(16))
	return true;
	return false;
}

/**
 * Follows boolean_factor's order: an optional kind 53, then a parenthesized condition or a
 * predicate, then an optional truth test.
 */
private final boolean scanBooleanFactor()
{
	Token xsp;
	xsp = scanPosition;
	if (scanNot()) {
	scanPosition = xsp;
	}
	xsp = scanPosition;
	if (scanParenthesizedCondition()) {
	scanPosition = xsp;
	if (scanPredicateRule()) return true;
	}
	xsp = scanPosition;
	if (scanTruthTest()) {
	scanPosition = xsp;
	}
	return false;
}

private final boolean scanQuantifiedRule()
{
	if (scanQuantifiedComparison())
	return true;
	return false;
}

private final boolean scanMappingNameRule()
{
	if (scanMappingName())
	return true;
	return false;
}

private final boolean scanEscapeClause()
{
	if (scanToken(42))
	return true;
	if (scanCharacterValueExpression())
	return true;
	return false;
}

private final boolean scanNullRule()
{
	if (scanNullPredicate())
	return true;
	return false;
}

private final boolean scanOtherFunctionsRule()
{
	if (scanOtherFunctions())
	return true;
	return false;
}

private final boolean scanLikePredicate()
{
	if (scanCharacterValueExpression())
	return true;
	Token xsp;
	xsp = scanPosition;
	if (scanToken(53)) {
	scanPosition = xsp;
	}
	if (scanToken(47))
	return true;
	if (scanCharacterValueExpression())
	return true;
	xsp = scanPosition;
	if (scanEscapeClause()) {
	scanPosition = xsp;
	}
	return false;
}

private final boolean scanLikeRule()
{
	if (scanLikePredicate())
	return true;
	return false;
}

private final boolean scanSetFunctionRule()
{
	if (scanSetFunction())
	return true;
	return false;
}

private final boolean scanAndFactor()
{
	if (scanToken(33))
	return true;
	if (scanBooleanFactor())
	return true;
	if (scanBooleanTermTail())
	return true;
	return false;
}

private final boolean scanInRule()
{
	if (scanInPredicate())
	return true;
	return false;
}

/**
 * scanAndFactor calls back into this tail, so the pair covers any number of kind 33 factors; a
 * failed factor is rewound and still counts as a match.
 */
private final boolean scanBooleanTermTail()
{
	Token xsp;
	xsp = scanPosition;
	if (scanAndFactor()) {
	scanPosition = xsp;
	}
	return false;
}

private final boolean scanBetweenRule()
{
	if (scanBetweenPredicate())
	return true;
	return false;
}

private final boolean scanCommaInListItem()
{
	if (scanToken(17))
	return true;
	if (scanValueExpression())
	return true;
	return false;
}

/**
 * Thrown by scanToken to cut a scan short once the token budget is spent on matching tokens. It
 * extends Error, so it passes through the scan methods without being declared, and the lookahead
 * methods catch it and report a match.
 */
private static final class LookaheadSuccess extends Error { }
  /**
   * One instance exists per parser and is thrown each time; it carries no state.
   */
  final private LookaheadSuccess lookaheadSuccess = new LookaheadSuccess();

  /**
   * Advances scanPosition by one token and reports a mismatch as true. lastPosition marks the
   * furthest token reached: stepping past it costs one unit of lookaheadLimit and may pull a new
   * token from token_source into the shared list, where consumeToken later reuses it. Moving again
   * over tokens already reached after a rewind costs nothing.
   */
  private final boolean scanToken(int kind) {
    if (scanPosition == lastPosition) {
      lookaheadLimit--;
      if (scanPosition.next == null) {
        scanPosition = scanPosition.next = token_source.getNextToken();
        lastPosition = scanPosition;
      } else {
        scanPosition = scanPosition.next;
        lastPosition = scanPosition;
      }
    } else {
      scanPosition = scanPosition.next;
    }
    if (scanPosition.kind != kind) {
      return true;
    }
    // Success is declared only when the budget hits zero on a new, matching token. Example:
    // lookaheadCountAll(3) on 38 15 20 reaches zero at the 20 and throws, before the expected 16
    // is seen.
    if (lookaheadLimit == 0 && scanPosition == lastPosition) {
      throw lookaheadSuccess;
    }
    return false;
  }

  JavaCharStream charStream;

  /**
   * The last consumed token, with the rest of the list reached through next. The constructors
   * start it as a fresh Token, so the first real token is token.next.
   */
  public  Token token;
  /** Token manager. */
  public  SQLSearchConditionParserTokenManager token_source;
  public  Token jj_nt;
  /**
   * Kind of the token after token, cached by peekKind; -1 means it has not been looked at yet.
   */
  private  int lookaheadKind;
  /**
   * scanPosition, lastPosition and lookaheadLimit serve only the syntactic lookahead, and each
   * lookahead method resets them before scanning.
   */
  private  Token scanPosition;
  private  Token lastPosition;
  private  int lookaheadLimit;
  
  /** Constructor with InputStream. */
  public SQLSearchConditionParser(java.io.InputStream stream) {
     this(stream, null);
  }
  /** Constructor with InputStream and supplied encoding */
  public SQLSearchConditionParser(java.io.InputStream stream, String nativeCharacterEncoding) {

    // The one-argument constructor passes null as the encoding; an unsupported encoding name is
    // rethrown as an unchecked RuntimeException.
    try { charStream = new JavaCharStream(stream, nativeCharacterEncoding, 1, 1); } catch(java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source = new SQLSearchConditionParserTokenManager(charStream);
    token = new Token();
    lookaheadKind = -1;
  }

  /** Reinitialise. */
  public void ReInit(java.io.InputStream stream) {
    ReInit(stream, null);
  }
  /** Reinitialise. */
  public void ReInit(java.io.InputStream stream, String nativeCharacterEncoding) {
    // Resets the character stream and the token list but not nameFinder, so the parser can be
    // reused for another input with the same name finder.
    try { charStream.ReInit(stream, nativeCharacterEncoding, 1, 1); } catch(java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
    token_source.ReInit(charStream);
    token = new Token();
    lookaheadKind = -1;
  }

  /** Constructor. */
  public SQLSearchConditionParser(java.io.Reader stream) {
    charStream = new JavaCharStream(stream, 1, 1);
    token_source = new SQLSearchConditionParserTokenManager(charStream);
    token = new Token();
    lookaheadKind = -1;
  }

  /** Reinitialise. */
  public void ReInit(java.io.Reader stream) {
    charStream.ReInit(stream, 1, 1);
    token_source.ReInit(charStream);
    token = new Token();
    lookaheadKind = -1;
  }

  /** Constructor with token manager. */
  public SQLSearchConditionParser(SQLSearchConditionParserTokenManager tm) {
    // This constructor leaves charStream unset, and tokens come from the given manager directly.
    token_source = tm;
    token = new Token();
    lookaheadKind = -1;
  }

  /** Reinitialise. */
  public void ReInit(SQLSearchConditionParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    lookaheadKind = -1;
  }

  /**
   * Moves token one step along the list, fetching from token_source when the list ends, and clears
   * the cached kind. On a kind mismatch the move is undone before throwing, so
   * generateParseException sees the unexpected token as token.next.
   */
  private  Token consumeToken(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    lookaheadKind = -1;
    if (token.kind == kind) {
      return token;
    }
    token = oldToken;
    throw generateParseException();
  }

  /** Get the next Token. */
  final public Token getNextToken() {
    // Advances without checking the kind.
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    lookaheadKind = -1;
    return token;
  }

  /** Get the specific Token. */
  final public Token getToken(int index) {
    // Walks index tokens ahead without consuming them, filling the list from token_source as
    // needed; index 0 returns the starting token itself. While lookingAhead is true, the walk
    // starts from scanPosition instead of token.
    Token t = lookingAhead ? scanPosition : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  private  int peekKind() {
    // Reads token.next, fetching it if needed, and caches its kind in lookaheadKind; jj_nt keeps
    // that next token afterwards.
    if ((jj_nt = token.next) == null)
      return lookaheadKind = (token.next = token_source.getNextToken()).kind;
    else
      return lookaheadKind = jj_nt.kind;
  }

  public boolean lookingAhead = false;
  private boolean semanticLookahead;
  
  /** Generate ParseException. */
  public ParseException generateParseException() {
    // token.next is the token that failed to match, because consumeToken restores token before
    // this is called. For kind 0 the printed text comes from tokenImage[0] instead of the token's
    // own image.
    Token errortok = token.next;
    int line = errortok.beginLine, column = errortok.beginColumn;
    String mess = (errortok.kind == 0) ? tokenImage[0] : errortok.image;
    return new ParseException( "Parse error at line " + line + ", column " + column + ".  Encountered: " + mess);
  }

  /** Enable tracing. */
  final public void enable_tracing() {
  }

  /** Disable tracing. */
  final public void disable_tracing() {
  }

}
