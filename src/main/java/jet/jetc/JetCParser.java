/*
 * Builds a tree of report objects from JetC text. parse calls parseObject, which creates the root
 * class by reflection; parseMembers then alternates between parseChild, which creates, names and
 * adds each nested object and recurses, and parseProperty, which sets a named property from a
 * literal, a dotted name or an expression. Every object is registered in objectsByName under a
 * dotted name built from nameStack, and reference properties whose target is not yet registered
 * are queued in pendingRefs and bound once the whole input has been read. Tokens are read lazily
 * into a linked chain by consume, peekKind and a two-token lookahead; a mismatch builds a
 * ParseException from the choice points stamped at the current generation and static bit tables of
 * expected kinds.
 */
package jet.jetc;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import jet.controls.Integerable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;
import jet.report.JetRptArea;
import jet.report.JetRptChart2DCoordinatepaper;
import jet.report.JetRptChartCoordinatepaper;
import jet.report.JetRptObject;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.paragraph.build.JetRptParagraph;
import jet.udos.JBrowserTmpl;
import jet.udos.JHyperLinkTmpl;
import jet.udos.JRotatorTemplate;
import jet.util.LinkPar;

/**
 * EOF and tokenImage are not declared in this class and it has no superclass, so they come from
 * the implemented JetCParserConstants interface.
 */
class JetCParser implements JetCParserConstants {

	/**
	 * Holds every object created by this parser. The root is keyed by its bare instance name and
	 * each child by the names of its enclosing objects plus its own, so a label L inside page P
	 * inside root R is stored as "R.P.L".
	 */
	private Hashtable objectsByName;
	/**
	 * Instance names of the objects whose members are being parsed, outermost first; parseMembers
	 * pushes on entry and pops on exit.
	 */
	private Stack nameStack;
	/**
	 * SetReferenceStatement entries for reference properties whose target was not found when the
	 * property was read; parse binds them after the end of input.
	 */
	private Vector pendingRefs;
	/**
	 * Format version passed to parse; it selects unit rescaling, the subreport cache switch, the
	 * default fonts and, through anchorVersion, the link encoding.
	 */
	private int version;
	/**
	 * True when version is below 65553; parseMembers combines it with the object's type to set
	 * appendMode.
	 */
	boolean anchorVersion;
	/**
	 * Recomputed on each entry to parseMembers and read by parseProperty to decide linkMode.
	 */
	boolean appendMode;
	/**
	 * Set for each property: true only when appendMode holds and the property is named "Link". It
	 * selects the link-encoded forms of the value.
	 */
	boolean linkMode;


	/**
	 * Try the arg to main as the name of a file containing JetC code.
	 */
	public static void main(String args[]) {
		try {
			// Opens the file named by the first argument as the parser's input.
			JetCParser parser = new JetCParser(
				new DataInputStream(new FileInputStream(args[0])));

			// Passes back the version the constructor stored, so the file is parsed as version
			// 65540 input.
			parser.parse(parser.version);// Here the parser is invoked.
		} catch (FileNotFoundException | ParseException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			// no handling
		}
	}

	
   //*******************************************************************
   // Constructor. 
   //*******************************************************************
	/**
	 * Instantiate a parser that doesn't share a scanner with another parser.
	 */
	JetCParser(InputStream i) {
      	// Starts with an empty registry and name stack and the default version 65540. parse
      	// overwrites version and anchorVersion before reading anything.
      	objectsByName = new Hashtable();	
		nameStack = new Stack();
		pendingRefs = new Vector();
		version = 65540;
		anchorVersion = false;
		appendMode = false;
		linkMode = false;
				   
		// Lines and columns reported in tokens start at 1.
		charStream = new SimpleCharStream(i, 1, 1);
		tokenManager = new JetCParserTokenManager(charStream);
		// An empty sentinel token heads the chain; consume and peekKind always look at token.next,
		// so the first real token is fetched only when first needed.
		token = new Token();
		// -1 means the kind of the next token has not been peeked yet.
		nextKind = -1;
		generation = 0;
		// generation starts at 0 and only ever grows, so a choice point of -1 never matches it and
		// adds nothing to an error until its branch is actually reached.
		for (int i1 = 0; i1 < 29; i1++)choicePoints[i1] = -1;
		// One saved-lookahead chain per lookahead slot; only slot 0 exists, used by parseName.
		for (int i1 = 0; i1 < lookaheads.length; i1++)lookaheads[i1] = new LookaheadState();
	}


	/**
	 * Instantiate a parser that doesn't share a scanner with another parser.
	 */
	JetCParser(Reader r) {
      	// Same initialization as the InputStream constructor; only the character source differs.
      	objectsByName = new Hashtable();	
		nameStack = new Stack();
		pendingRefs = new Vector();
		version = 65540;
		anchorVersion = false;
		appendMode = false;
		linkMode = false; 
		
		charStream = new SimpleCharStream(r, 1, 1);
		tokenManager = new JetCParserTokenManager(charStream);
		token = new Token();
		nextKind = -1;
		generation = 0;
		for (int i = 0; i < 29; i++)choicePoints[i] = -1;
		for (int i = 0; i < lookaheads.length; i++)lookaheads[i] = new LookaheadState();
	}
	

  //*******************************************************************
  // bindReference  
  //*******************************************************************
	private void bindReference(JetReference ref, int seq) {
    }
    

  //*******************************************************************
  // qualifiedName
  //*******************************************************************
	// Builds the dotted prefix from the first seq entries of the
	// name stack; -1 uses the whole stack.
	private String qualifiedName(int seq) {
		// -1 selects the whole stack. With the stack [R, P], seq 1 gives "R.", seq -1 gives "R.P."
		// and seq 0 gives "". Every name is followed by a dot, so callers append the simple name
		// directly.
		if(-1 == seq)seq = nameStack.size();

		String prefix = "";
		for (int i = 0; i < seq; i++) {
			prefix += nameStack.elementAt(i) + ".";
		}
		return prefix;
	}


  //*******************************************************************
  // findObject 
  //*******************************************************************
	// Search the hash table for a control instance of the specified
	// name, from the innermost scope outwards. If found, return the
	// control, otherwise return null.
	private JetObject findObject(String name) {
		Object obj = null;

		// Starts from the innermost scope so that a nearer object hides one of the same name
		// further out.
		int seq = nameStack.size();

		// With the stack [R, P] and name "L", this tries "R.P.L", then "R.L", and stops. The empty
		// prefix is never tried, so the root's bare key is not found here; callers queue unmatched
		// names in pendingRefs instead.
		while (seq > 0 && ((obj = objectsByName.get(qualifiedName(seq) + name)) == null)) {
			seq--;
		}
		return (JetObject) obj;
	}


  //*******************************************************************
  // parse
  //*******************************************************************
  protected final JetObject parse(int version) throws ParseException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Must be stored before parseObject runs, because parseMembers, parseProperty, parseChild
		// and applyDefaultFonts all read the version fields.
		this.version = version;
		anchorVersion = version < 65553;
		
		// The input must be exactly one object clause followed by end of input; anything left over
		// fails at consume(EOF).
		JetObject obj = parseObject();
		consume(EOF);

		// A JetRootable root gets createNamingSystemB before any pending reference is bound.
		if (obj instanceof JetRootable)obj.createNamingSystemB();

		// Binding only happens here, after the whole tree exists, so a property may name an object
		// declared later in the text.
		for (int i = 0; i < pendingRefs.size(); i++) {
			SetReferenceStatement ref = (SetReferenceStatement) pendingRefs.elementAt(i);

			// A null value comes from a property given an expression, which leaves no text; it
			// clears the reference. Otherwise setInstanceName resolves the name, and a false
			// result becomes error 200021 carrying the property name, the value, and the line and
			// column saved when it was queued.
			if (ref.value == null)ref.ref.setObject(null);
			else if (!ref.ref.setInstanceName(ref.value))throw new ParseException(200021, new String[]{ ref.ref.getName(), ref.value + "", ref.row + "", ref.col + "" }, null);
		}

	return obj;
	}

	
  //*******************************************************************
  // parseObject
  //*******************************************************************
/**
 * The first method called by the parser.
 */	   
	private final JetObject parseObject() throws ParseException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		String superClass = null;

		// The header is a kind-21 token and a kind-72 instance name, optionally followed by a
		// kind-28 token and a dotted class name.
		consume(21);
		Token objectName = consume(72);
		switch ((nextKind == -1) ? peekKind() : nextKind) {

			case 28: {
				consume(28);
				superClass = parseName();
				break;
			}
			default: {
				// Each default branch stamps its slot with the current generation. If the next
				// consume fails before any other token is consumed, generateParseError adds this
				// slot's row of the token sets to the expected kinds.
				choicePoints[0] = generation;
				break;
			}
		}
		String instanceName = objectName.image;
		String className = superClass;
		// Without an explicit class the root is created as jet.report.JetRptReportPanel.
		if (className == null)className = "jet.report.JetRptReportPanel";

		// The named class must have an accessible no-argument constructor and be a JetObject;
		// reflection failures propagate out of parse.
		JetObject obj = (JetObject) Class.forName(className).newInstance();
		obj.setEditable();		
		obj.setInstName(instanceName);
		
		// The root is stored without a prefix, unlike children, whose keys carry the enclosing
		// names.
		objectsByName.put(instanceName, obj);

		// The member list sits between a kind-77 and a kind-78 token.
		consume(77);
		parseMembers(obj);
		consume(78);
		return obj;
	}

	// Parse the members of a clause. The name stack is kept in step
	// with the nesting so that children get fully qualified names.
	private final void parseMembers(JetObject obj) throws ParseException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// True only for a JetRptArea when the input predates 65553.
		appendMode = anchorVersion && (obj instanceof JetRptArea);
		// Pushed before any member is read, so children registered and references looked up inside
		// this clause are qualified by this object's name; the pop below mirrors it.
		nameStack.push(obj.getInstName());
		label_2: while (true) {
			// The list goes on while the next token is 12, a child, or 13, a property. Any other
			// kind ends it and is left for the caller, which expects the closing 78.
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 12:
				case 13: {
					break;
				}
				default: {
					choicePoints[1] = generation;
					break label_2;
				}
			}
			switch ((nextKind == -1) ? peekKind() : nextKind) {

				case 12: {
					parseChild(obj);
					break;
				}
				case 13: {
					parseProperty(obj);
					break;
				}
				default: {
					choicePoints[2] = generation;
					// Expecting kind -1 makes consume fail, and the ParseException it throws is
					// built from the choice points stamped at this generation.
					consume(-1);
					throw new ParseException();
				}
			}
		}
		nameStack.pop();
	}

	
  //*******************************************************************
  // parseProperty
  //*******************************************************************
/**
 * Parse a <tt>name : ( value | reference )</tt> member.
 */  
	private final void parseProperty(JetObject obj) throws ParseException {
		String value = null;
		Token propertyName = null;
		// A property starts with kind 13, and its name may be any of the kinds 21, 32 or 72.
		consume(13);
		switch ((nextKind == -1) ? peekKind() : nextKind) {
			case 21: {
				propertyName = consume(21);
				break;
			}
			case 32: {
				propertyName = consume(32);
				break;
			}
			case 72: {
				propertyName = consume(72);
				break;
			}
			default: {
				choicePoints[3] = generation;
				consume(-1);
				throw new ParseException();
			}
		}
		consume(84);
		// The value after the kind-84 separator is a literal's text, a dotted name, or an
		// expression, which is checked token by token but leaves value null.
		switch ((nextKind == -1) ? peekKind() : nextKind) {
			case 29:
			case 44:
			case 59:
			case 64:
			case 68:
			case 70:
			case 71: {
				value = parseLiteral();
				break;
			}
			case 72: {
				value = parseName();
				break;
			}
			case 97:
			case 98:
			case 99:
			case 100: {
				// Expressions are parsed but leave no value.
				parseExpression();
				break;
			}
			default: {
				choicePoints[3] = generation;
				consume(-1);
				throw new ParseException();
			}
		}
        // Each property ends with a kind-81 token.
        consume(81);
		
		String prname = propertyName.image;
		JetProperty property = null;
		
		// "TOCAnchor" bypasses nameToProperty and reads the anchor field directly, so it is only
		// valid on a JetRptObject; any other object throws ClassCastException.
		if(prname.equals("TOCAnchor"))property = ((JetRptObject)obj).anchor;
		else property = obj.nameToProperty(prname);
			   	
		// A name the object does not know yields null, and the property is skipped without error.
		if (null != property) {   
			linkMode = appendMode && prname.equals("Link");
		   
		    if (property instanceof JetReference) {
		        // The literal text "null" clears the reference at once. Any other name is resolved
		        // through findObject, or queued with the name token's begin line and end column
		        // for the error report in parse.
		        if ("null".equals(value)) {
					((JetReference) property).setReference(null);
			    } else {
			    	JetObject object = findObject(value);
	                if (object != null) {
		              ((JetReference) property).setReference(object);
		            } else {
		            	pendingRefs.addElement(new SetReferenceStatement((JetReference) property, value, propertyName.beginLine, propertyName.endColumn));
		            }
                } 
		    } else if (value != null && value.startsWith("$$")) {
		        if(linkMode)property.set("1:<0><" + value.substring(2).trim().toUpperCase() + LinkPar.BL_DELIM + ">");
		        else property.loadFullChangeBy(value.substring(2));
		        
		    } else if ((version == 65540) && (property instanceof JetUnitNumber)) {
		        int raw = 0;
		        // Null or empty text counts as 0; non-numeric text throws NumberFormatException
		        // out of the parser.
		        if ((value != null) && (value.length() != 0)) raw = (Integer.parseInt(value));
		        // Scales by 5760/65535 in double arithmetic and rounds: 65535 becomes 5760 and
		        // 1000 becomes round(87.89) = 88.
		        int scaled = (int) Math.round(raw * 5760.0 / 65535.0);
		        ((Integerable)property).setInt(scaled);
		        
		    } else {
		        // In link mode the value is prefixed with "1:<-1><" + LinkPar.BL_DELIM + ">"
		        // before it is stored.
		        if(linkMode)property.setUnitValue("1:<-1><" + LinkPar.BL_DELIM + ">" + value);
		        else property.setUnitValue(value);
		    }
		}
	}

	
  //*******************************************************************
  // parseChild
  //*******************************************************************
	private final void parseChild(JetObject obj) throws ParseException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		Token objectName = null;
		// A child is kind 12, a dotted class name, an instance name of kind 71 or 72, and then the
		// kind-84 separator.
		consume(12);
		String className = parseName();

		switch ((nextKind == -1) ? peekKind() : nextKind) {

			case 71: {
				objectName = consume(71);
				break;
			}
			case 72: {
				objectName = consume(72);
				break;
			}
			default: {
				choicePoints[4] = generation;
				consume(-1);
				throw new ParseException();
			}
		}
		consume(84);
		
		String instanceName = objectName.image;
		// Instantiate an object of the named class
		JetObject child = (JetObject) Class.forName(className).newInstance();
		child.setEditable();
		
    	// Subreports read from input of version 65549 or older have their cache switched off.
    	if ((version <= 65549) && (child instanceof JetRptSubReport))((JetRptSubReport)child).cache.set(false);		
		// Defaults are applied before the child's own properties are parsed, so properties given
		// explicitly in the text override them.
		applyDefaultFonts(child, version);
		// A quoted name has its outer quotes removed, so "\"My Label\"" becomes My Label, and that
		// unquoted form is both the instance name and the registry key.
		if(instanceName.startsWith("\"") && instanceName.endsWith("\""))instanceName = instanceName.substring(1, instanceName.length() - 1);
		
		child.setInstName(instanceName);
	
 		// The key is the dotted names of all enclosing objects plus this name. A second child with
 		// the same qualified name replaces the first in the table, though both are still added to
 		// the parent.
 		objectsByName.put(qualifiedName(-1) + instanceName, child);

		((JetContainable) obj).add(child);
		// After the member list, a child clause also needs the kind-81 terminator, which the root
		// clause does not take.
		consume(77);
		parseMembers(child);
		consume(78);
		consume(81);
	}
	

  //*******************************************************************
  // parseName
  //*******************************************************************	
	private final String parseName() throws ParseException {
		// Reads a dotted name such as a.b.c. The two-token lookahead only continues when an 83 is
		// followed by a 72, so an 83 that is not followed by a name is left unconsumed.
		String name = consume(72).image;
		while (isLookahead(2)) {
			consume(83);
			Token image = consume(72);
			name += "." + image.image;
		}
		return name;
	}

  //*******************************************************************
  // parseNameList
  //*******************************************************************
	
	private final void parseNameList() throws ParseException {
		// Reads names separated by kind-82 tokens; the names are checked and consumed but not
		// returned.
		parseName();
		label_3: while (true) {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 82: {
					break;
				}
				default: {
					choicePoints[5] = generation;
					break label_3;
				}
			}
			consume(82);
			parseName();
		}
	}

	
  //*******************************************************************
  // parseExpression
  //*******************************************************************
	private final void parseExpression() throws ParseException {
		// Top of a precedence chain running conditional, logical or, logical and, bit or, bit xor,
		// bit and, equality, relational, shift, additive, multiplicative and unary. Nothing is
		// evaluated; tokens are only checked. The assignment operand recurses into
		// parseExpression, so chained assignments group to the right.
		parseConditional();
		switch ((nextKind == -1) ? peekKind() : nextKind) {
			case 84:
			case 110:
			case 111:
			case 112:
			case 113:
			case 114:
			case 115:
			case 116:
			case 117:
			case 118:
			case 119:
			case 120: {
				parseAssignOp();
				parseExpression();
				break;
			}
			default: {
				choicePoints[6] = generation;
				break;
			}
		}
	}

	
  //*******************************************************************
  // parseAssignOp
  //*******************************************************************
	private final void parseAssignOp() throws ParseException {
		// Twelve operator kinds. Kind 84 is also the property separator, so "x : -1 : 2" would
		// parse as an assignment.
		switch ((nextKind == -1) ? peekKind() : nextKind) {

			case 84: {
				consume(84);
				break;
			}
			case 110: {
				consume(110);
				break;
			}
			case 111: {
				consume(111);
				break;
			}
			case 112: {
				consume(112);
				break;
			}
			case 113: {
				consume(113);
				break;
			}
			case 114: {
				consume(114);
				break;
			}
			case 115: {
				consume(115);
				break;
			}
			case 116: {
				consume(116);
				break;
			}
			case 117: {
				consume(117);
				break;
			}
			case 118: {
				consume(118);
				break;
			}
			case 119: {
				consume(119);
				break;
			}
			case 120: {
				consume(120);
				break;
			}
			default: {
				choicePoints[7] = generation;
				consume(-1);
				throw new ParseException();
			}
		}
	}

	
  //*******************************************************************
  // parseConditional
  //*******************************************************************
	private final void parseConditional() throws ParseException {
		// Reads a form of "a 89 expression 90 conditional", where the last part recurses so nested
		// forms group to the right.
		parseLogicalOr();
		switch ((nextKind == -1) ? peekKind() : nextKind) {
			case 89: {
				consume(89);
				parseExpression();
				consume(90);
				parseConditional();
				break;
			}
			default: {
				choicePoints[8] = generation;
				break;
			}
		}
	}

	
  //*******************************************************************
  // parseLogicalOr
  //*******************************************************************
	private final void parseLogicalOr() throws ParseException {
		// Each binary level below follows one pattern: parse the tighter level, then loop while
		// the next kind is one of this level's operators, consuming it and parsing another
		// operand, so the operators group to the left.
		parseLogicalAnd();
		label_4: while (true) {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 95: {
					break;
				}
				default: {
					choicePoints[9] = generation;
					break label_4;
				}
			}
			consume(95);
			parseLogicalAnd();
		}
	}

	
  //*******************************************************************
  // parseLogicalAnd
  //*******************************************************************	
	private final void parseLogicalAnd() throws ParseException {
		// The kind-96 operator at this level.
		parseBitOr();
		label_5: while (true) {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 96: {
					break;
				}
				default: {
					choicePoints[10] = generation;
					break label_5;
				}
			}
			consume(96);
			parseBitOr();
		}
	}

	
  //*******************************************************************
  // parseBitOr 
  //*******************************************************************
	private final void parseBitOr() throws ParseException {
		// The kind-104 operator at this level.
		parseBitXor();
		label_6: while (true) {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 104: {
					break;
				}
				default: {
					choicePoints[11] = generation;
					break label_6;
				}
			}
			consume(104);
			parseBitXor();
		}
	}

	
  //*******************************************************************
  // parseBitXor
  //*******************************************************************		
	private final void parseBitXor() throws ParseException {
		// The kind-105 operator at this level.
		parseBitAnd();
		label_7: while (true) {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 105: {
					break;
				}
				default: {
					choicePoints[12] = generation;
					break label_7;
				}
			}
			consume(105);
			parseBitAnd();
		}
	}

	
  //*******************************************************************
  // parseBitAnd
  //*******************************************************************
	private final void parseBitAnd() throws ParseException {
		// The kind-103 operator at this level.
		parseEquality();
		label_8: while (true) {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 103: {
					break;
				}
				default: {
					choicePoints[13] = generation;
					break label_8;
				}
			}
			consume(103);
			parseEquality();
		}
	}

	
  //*******************************************************************
  // parseEquality
  //*******************************************************************
	private final void parseEquality() throws ParseException {
		// Kinds 91 and 94 at this level.
		parseRelational();
		label_9: while (true) {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 91:
				case 94: {
					break;
				}
				default: {
					choicePoints[14] = generation;
					break label_9;
				}
			}
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 91: {
					consume(91);
					break;
				}
				case 94: {
					consume(94);
					break;
				}
				default: {
					choicePoints[15] = generation;
					consume(-1);
					throw new ParseException();
				}
			}
			parseRelational();
		}
	}

	
  //*******************************************************************
  // parseRelational
  //*******************************************************************	
	private final void parseRelational() throws ParseException {
		// Kinds 85, 86, 92 and 93 at this level.
		parseShift();
		label_10: while (true) {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 85:
				case 86:
				case 92:
				case 93: {
					break;
				}
				default: {
					choicePoints[16] = generation;
					break label_10;
				}
			}
			switch ((nextKind == -1) ? peekKind() : nextKind) {

				case 85: {
					consume(85);
					break;
				}
				case 86: {
					consume(86);
					break;
				}
				case 92: {
					consume(92);
					break;
				}
				case 93: {
					consume(93);
					break;
				}
				default: {
					choicePoints[17] = generation;
					consume(-1);
					throw new ParseException();
				}
			}
			parseShift();
		}
	}

	
  //*******************************************************************
  // parseShift
  //*******************************************************************
	private final void parseShift() throws ParseException {
		// Kinds 107, 108 and 109 at this level.
		parseAdditive();
		label_11: while (true) {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 107:
				case 108:
				case 109: {
					break;
				}
				default: {
					choicePoints[18] = generation;
					break label_11;
				}
			}
			switch ((nextKind == -1) ? peekKind() : nextKind) {

				case 107: {
					consume(107);
					break;
				}
				case 108: {
					consume(108);
					break;
				}
				case 109: {
					consume(109);
					break;
				}
				default: {
					choicePoints[19] = generation;
					consume(-1);
					throw new ParseException();
				}
			}
			parseAdditive();
		}
	}

	
  //*******************************************************************
  // parseAdditive
  //*******************************************************************
	private final void parseAdditive() throws ParseException {
		// Kinds 99 and 100 at this level; the same kinds are also accepted as unary prefixes in
		// parseUnary.
		parseMultiplicative();

		label_12: while (true) {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 99:
				case 100: {
					break;
				}
				default: {
					choicePoints[20] = generation;
					break label_12;
				}
			}
			switch ((nextKind == -1) ? peekKind() : nextKind) {

				case 99: {
					consume(99);
					break;
				}
				case 100: {
					consume(100);
					break;
				}
				default: {
					choicePoints[21] = generation;
					consume(-1);
					throw new ParseException();
				}
			}
			parseMultiplicative();
		}
	}

	
  //*******************************************************************
  // parseMultiplicative
  //*******************************************************************
	private final void parseMultiplicative() throws ParseException {
		// Kinds 101, 102 and 106 at this level.
		parseUnary();
		label_13: while (true) {
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 101:
				case 102:
				case 106: {
					break;
				}
				default: {
					choicePoints[22] = generation;
					break label_13;
				}
			}
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 101: {
					consume(101);
					break;
				}
				case 102: {
					consume(102);
					break;
				}
				case 106: {
					consume(106);
					break;
				}
				default: {
					choicePoints[23] = generation;
					consume(-1);
					throw new ParseException();
				}
			}
			parseUnary();
		}
	}

	
  //*******************************************************************
  // parseUnary
  //*******************************************************************
	private final void parseUnary() throws ParseException {
		// An operand must be a 97 or 98 followed by a literal, or one or more 99/100 prefixes
		// before such an operand. A bare literal or name is rejected here, which is why
		// parseProperty only enters expressions on kinds 97 to 100.
		switch ((nextKind == -1) ? peekKind() : nextKind) {
			case 97: {
				parseTypePrefixed();
				break;
			}
			case 98: {
				parseValuePrefixed();
				break;
			}
			case 99:
			case 100: {
				switch ((nextKind == -1) ? peekKind() : nextKind) {

					case 99: {
						consume(99);
						break;
					}
					case 100: {
						consume(100);
						break;
					}
					default: {
						choicePoints[24] = generation;
						consume(-1);
						throw new ParseException();
					}
				}
				parseUnary();
				break;
			}
			default: {
				choicePoints[25] = generation;
				consume(-1);
				throw new ParseException();
			}
		}
	}

	
  //*******************************************************************
  // parseTypePrefixed
  //*******************************************************************
	private final void parseTypePrefixed() throws ParseException {
		// Consumes the kind-97 marker; the literal after it is parsed and discarded.
		consume(97);
		parseLiteral();
	}

	
  //*******************************************************************
  // parseValuePrefixed
  //*******************************************************************
	private final void parseValuePrefixed() throws ParseException {
		// Consumes the kind-98 marker; the literal after it is parsed and discarded.
		consume(98);
		parseLiteral();
	}

	// Parses a literal and returns its text.
	
  //*******************************************************************
  // parseLiteral
  //*******************************************************************	
	private final String parseLiteral() throws ParseException {
		Token literal = null;
		String strlit = null;
		// Kinds 29 and 59 go through parseIdentifier, 44 through parseWord, 64, 68 and 70 are
		// taken directly, and 71 goes through parseStringLiteral, which may merge several tokens.
		switch ((nextKind == -1) ? peekKind() : nextKind) {
			case 29:
			case 59: {
				literal = parseIdentifier();
				break;
			}
			case 44: {
				literal = parseWord();
				break;
			}
			case 64: {
				literal = consume(64);
				break;
			}
			case 68: {
				literal = consume(68);
				break;
			}
			case 70: {
				literal = consume(70);
				break;
			}
			case 71: {
				strlit = parseStringLiteral();
				break;
			}
			default: {
				choicePoints[26] = generation;
				consume(-1);
				throw new ParseException();
			}
		}
		// For a string literal the merged, unquoted text is returned; for every other kind, the
		// raw token image.
		return (strlit != null) ? strlit : literal.image;
	}

	
  //*******************************************************************
  // parseWord
  //*******************************************************************
	private final Token parseWord() throws ParseException {
		// Reads a single kind-44 token.
		return consume(44);
	}

	
  //*******************************************************************
  // parseIdentifier
  //*******************************************************************
	private final Token parseIdentifier() throws ParseException {
		Token identifier;
		// Kinds 29 and 59 are both accepted and returned unchanged.
		switch ((nextKind == -1) ? peekKind() : nextKind) {
			case 29: {
				identifier = consume(29);

				break;
			}
			case 59: {
				identifier = consume(59);

				break;
			}
			default: {
				choicePoints[27] = generation;
				consume(-1);
				throw new ParseException();
			}
		}
		return identifier;
	}

	
  //*******************************************************************
  // parseStringLiteral
  //*******************************************************************
	// Concatenates adjacent string literals, dropping the quotes; a
	// trailing \n escape becomes a newline.
	private final String parseStringLiteral() throws ParseException {
		String strLit = "";
		while (true) {
			Token strlit = consume(71);
			// Drops the first and last character of each image, so every kind-71 image must be at
			// least two characters long.
			String part = strlit.image.substring(1, strlit.image.length() - 1);
			// Only a \n at the very end of a piece becomes a newline, and an escape elsewhere
			// stays as written. The tokens "ab" and "c\n" merge into ab followed by c and a real
			// newline.
			if(part.endsWith("\\n"))part = part.substring(0, part.length() - 2) + "\n";
			strLit += part;
			// Adjacent kind-71 tokens keep being appended until a different kind follows.
			switch ((nextKind == -1) ? peekKind() : nextKind) {
				case 71: {
					break;
				}
				default: {
					choicePoints[28] = generation;
            		return strLit;
				}
			}
		}
	}

	
 //*********************************************************************   
 // SERVICE METHODS FOR PARSER
 //*********************************************************************
	
  //*******************************************************************
  // isLookahead
  //*******************************************************************
	private final boolean isLookahead(int amount) {
		// Scanning starts at the current token without moving it. scanAhead returns true on a
		// mismatch, hence the negation, and a full match ends by throwing LookaheadSuccess. The
		// finally block saves the scan so an error raised later can replay it.
		lookahead = amount;
		scanPos = token;
		lastScanPos = token;
		try {
			return !scanAhead();
		} catch (LookaheadSuccess ls) {
			return true;
		} finally {
			saveLookahead(0, amount);
		}
	}

	
  //*******************************************************************
  // scanAhead
  //*******************************************************************
	
	private final boolean scanAhead() {
				// Checks for an 83 followed by a 72. A true result from either step means a
				// mismatch and ends the scan early.
				if (scanToken(83)) {
					return true;
				}

				if (scanToken(72)) {
					return true;
				}
		
		return false;
	}

	
  //*******************************************************************
  // PRIVATE
  //*******************************************************************
	/* Character stream read by the token manager. */
	SimpleCharStream charStream;
	/* Token manager. */
	private JetCParserTokenManager tokenManager;
	/* Current token. */
	private Token token;
	/* Next token. */
	private Token tempToken;
	/**
	 * Cached by peekKind; consume and advance reset it to -1 because the token has moved.
	 */
	private int nextKind;// kind of the next token, -1 if not yet read.
	private int generation;// (Almost) unique identifier for current expansion.
	private final int choicePoints[] = new int[29];// Contains choice points for error report.
	  
	private Token scanPos, lastScanPos;// Positions of the lookahead scan.
	private int lookahead;// Tokens still to scan in the current lookahead.
	/**
	 * peekAhead starts from scanPos instead of token when set.
	 */
	private boolean useScanPos;// peekAhead starts from scanPos when set.
	private boolean recovering;
	private final LookaheadState lookaheads[] = new LookaheadState[1];// Saved lookahead positions for error reporting.
	private boolean recording;// scanning with token recording.
	/**
	 * Reset every 101 successful consumes, when expired saved lookaheads drop their first token.
	 */
	private int sinceReset;// tokens consumed since the last cleanup of lookaheads.

  //*******************************************************************
  // consume
  //*******************************************************************
	
	/** Consumes the next token, which must be of the given kind. */
	private final Token consume(int kind) throws ParseException {
		Token oldToken;
		// Tokens already fetched during lookahead are reused from the chain; the token manager is
		// only asked for one at the end of the chain.
		if ((oldToken = token).next != null)token = token.next;
		else token = token.next = tokenManager.getNextToken();
		nextKind = -1;
		if (token.kind == kind) {
			// Each successful consume raises generation, so choice points stamped before it no
			// longer contribute to an error report.
			generation++;
			if (++sinceReset > 100) {
				sinceReset = 0;
				for (int i = 0; i < lookaheads.length; i++) {
					LookaheadState ls = lookaheads[i];
					while (ls != null) {
						// Saved lookaheads whose expiry generation has passed drop their token
						// reference, so old parts of the chain are no longer held from them.
						if (ls.gen < generation)ls.first = null;
                        ls = ls.next;
					}
				}
			}
			return token;
		}
		// On a mismatch the parser stays on the previous token, and the expected kind goes into
		// the error through failKind.
		token = oldToken;
		failKind = kind;
		throw generateParseError();
	}
	

	/**
	 * Extends Error rather than Exception, so it can escape scanToken and scanAhead without throws
	 * clauses and be caught in isLookahead.
	 */
	static private final class LookaheadSuccess extends Error {}

	
	/**
	 * One preallocated instance is thrown on every successful lookahead.
	 */
	private final LookaheadSuccess lookaheadSuccess = new LookaheadSuccess();

  //*******************************************************************
  // scanToken
  //*******************************************************************
	
	private final boolean scanToken(int kind) {
		// At the frontier of the scan, one token of the lookahead budget is spent and the scan
		// advances, fetching a new token if needed. Behind the frontier, as during error replay,
		// it only walks the chain.
		if (scanPos == lastScanPos) {
			lookahead--;
			if (scanPos.next == null)
				lastScanPos = scanPos = scanPos.next = tokenManager.getNextToken();
			else
				lastScanPos = scanPos = scanPos.next;
		} else
			scanPos = scanPos.next;
		// While replaying for an error, counts how far scanPos lies past the current token and
		// records the expected kind at that position.
		if (recording) {
			int i = 0;
			Token t = token;
			while (t != null && t != scanPos) {
				i++;
				t = t.next;
			}
			if (t != null)recordToken(kind, i);
		}
		// True reports a mismatch. When the last budgeted token matches at the frontier,
		// LookaheadSuccess ends the whole scan.
		if (scanPos.kind != kind)
			return true;
		if (lookahead == 0 && scanPos == lastScanPos)
			throw lookaheadSuccess;
		return false;
	}

	
  //*******************************************************************
  // advance
  //*******************************************************************
	/** Consumes the next token whatever its kind. */
	private final Token advance() {
		// Moves on like consume but checks no kind; it still bumps generation and clears nextKind.
		if (token.next != null)token = token.next;
		else token = token.next = tokenManager.getNextToken();
		nextKind = -1;
		generation++;
		return token;
	}

	
  //*******************************************************************
  // peekAhead
  //*******************************************************************
	/** Retrieve a token at the given position beyond the current one. */
	private final Token peekAhead(int offset) {
		// Walks offset tokens forward, fetching as needed; offset 0 returns the starting token.
		Token t = useScanPos ? scanPos : token;
		for (int i = 0; i < offset; i++)
			if (t.next != null)
				t = t.next;
			else
				t = t.next = tokenManager.getNextToken();
		return t;
	}

	
  //*******************************************************************
  // peekKind
  //*******************************************************************
	private final int peekKind() {
		// Fetches at most one token beyond the current one and caches its kind, so the repeated
		// switches at one position read nextKind instead of the chain.
		if ((tempToken = token.next) == null)
			return nextKind = (token.next = tokenManager.getNextToken()).kind;
		else
			return nextKind = tempToken.kind;
	}

	
 //*******************************************************************
 // PRIVATE
 //*******************************************************************
	
	static final class LookaheadState {
		/**
		 * Generation up to which this saved lookahead is still replayed; saveLookahead computes it
		 * from the tokens the scan used.
		 */
		int gen;
		/**
		 * Token the scan started from.
		 */
		Token first;
		/**
		 * Number of tokens the scan was asked to match.
		 */
		int amount;
		LookaheadState next;
	}

	/**
	 * Token-kind sequences reported as expected, each an int array; single kinds come from the bit
	 * tables, longer ones from replayed lookaheads.
	 */
	private Vector expectedSets = new Vector();
	private int[] expectedSet;
	private int failKind = -1;// kind expected by the last failed consume.
	/**
	 * Kinds recorded so far along the replayed lookahead path; its 100 slots match the position
	 * limit in recordToken.
	 */
	private int currentPath[] = new int[100];// currently expected ordinals.
	/**
	 * Number of valid entries in currentPath.
	 */
	private int pathLength;

	/**
	 * Each table has 29 entries, one per choicePoints slot. Bit j of entry i in table N marks
	 * token kind 32*N + j as expected when slot i is current.
	 */
	static private int tokenSet0[];
	static private int tokenSet1[];
	static private int tokenSet2[];
	static private int tokenSet3[];

	
	static {
		initTokenSet0();
		initTokenSet1();
		initTokenSet2();
		initTokenSet3();
	}

	
	static private void initTokenSet0() {
		tokenSet0 = new int[]{ 0x10000000, 0x3000, 0x3000, 0x20000000,
			0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
			0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
			0x0, 0x0,
			0x20000000, 0x20000000, 0x0, };
	}

	
	static private void initTokenSet1() {
		tokenSet1 = new int[]{ 0x0, 0x0, 0x0, 0x8001000,
			0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
			0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
			0x0, 0x0,
			0x8001000, 0x8000000, 0x0, };
	}

	
	static private void initTokenSet2() {
		tokenSet2 = new int[]{ 0x0, 0x0, 0x0, 0x1d1, 0x180, 0x40000, 0x100000, 0x100000, 0x2000000, 0x80000000,
			0x0, 0x0, 0x0, 0x0, 0x48000000, 0x48000000, 0x30600000, 0x30600000,
			0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0,
			0xd1, 0x0, 0x80, };
	}

	
	static private void initTokenSet3() {
		tokenSet3 = new int[]{ 0x0, 0x0, 0x0, 0x1e, 0x0, 0x0, 0x1ffc000, 0x1ffc000, 0x0, 0x0,
			0x1, 0x100, 0x200, 0x80, 0x0, 0x0, 0x0, 0x0, 0x3800, 0x3800,
			0x18, 0x18, 0x460, 0x460, 0x18, 0x1e, 0x0, 0x0, 0x0, };
	}

	
  //*******************************************************************
  // recordToken
  //*******************************************************************	
	/* Records the kind of a token at the given position of the current path. */
	private void recordToken(int kind, int pos) {
		// Positions of 100 or more are ignored. A position one past the path's end extends it. Any
		// other position first saves the current path as an expected sequence, unless an equal one
		// is already listed, and then cuts the path back to that position with the new kind. A
		// position of 0 only saves.
		if (pos >= 100)return;
		if (pos == pathLength + 1) {
			currentPath[pathLength++] = kind;
		} else if (pathLength != 0) {
			expectedSet = new int[pathLength];
			for (int i = 0; i < pathLength; i++) {
				expectedSet[i] = currentPath[i];
			}
			Enumeration e = expectedSets.elements();
			boolean exists = false;
			while (e.hasMoreElements()) {
				int oldentry[] = (int[]) ((int[]) e.nextElement());
				if (oldentry.length == expectedSet.length) {
					exists = true;
					for (int i = 0; i < expectedSet.length; i++) {
						if (oldentry[i] != expectedSet[i]) {
							exists = false;
							break;
						}
					}// END for (int i = 0; i < expectedSet.length; i++)
					if (exists)
						break;
				}// END if (oldentry.length == expectedSet.length)
			}// END while (e.hasMoreElements())

	
			if (!exists)
				expectedSets.addElement(expectedSet);
			if (pos != 0)currentPath[(pathLength = pos) - 1] = kind;
		}// END if (pos == pathLength + 1) { (pathLength != 0)
	}

	
  //*******************************************************************
  // generateParseError
  //*******************************************************************
	private ParseException generateParseError() {
		// Rebuilt from scratch for each error; the 121 flags cover kinds 0 to 120.
		expectedSets.removeAllElements();
		boolean[] la1tokens = new boolean[121];
		for (int i = 0; i < 121; i++) {
			la1tokens[i] = false;
		}
		// The kind the failed consume wanted is always listed, and failKind is reset so it does
		// not leak into a later error.
		if (failKind >= 0) {
			la1tokens[failKind] = true;
			failKind = -1;
		}
		for (int i = 0; i < 29; i++) {
			// Only choice points stamped at the current generation count, meaning no token has
			// been consumed since their branch was chosen.
			if (choicePoints[i] == generation) {
				for (int j = 0; j < 32; j++) {
					if ((tokenSet0[i] & (1 << j)) != 0)
						la1tokens[j] = true;
					if ((tokenSet1[i] & (1 << j)) != 0)
						la1tokens[32 + j] = true;
					if ((tokenSet2[i] & (1 << j)) != 0)
						la1tokens[64 + j] = true;
					if ((tokenSet3[i] & (1 << j)) != 0)
						la1tokens[96 + j] = true;
				}
			}
		}
		// Every flagged kind becomes its own one-kind sequence.
		for (int i = 0; i < 121; i++) {
			if (la1tokens[i]) {
				expectedSet = new int[1];
				expectedSet[0] = i;
				expectedSets.addElement(expectedSet);
			}
		}
		// Replays the saved lookaheads with recording on to add multi-token sequences, then
		// recordToken(0, 0) saves the last path.
		pathLength = 0;// Set up error handling.
		processLookaheads();
		recordToken(0, 0);
		int[][] exptokseq = new int[expectedSets.size()][];
		for (int i = 0; i < expectedSets.size(); i++) {
			exptokseq[i] = (int[]) expectedSets.elementAt(i);
		}
		// token is the last token consumed successfully; the exception reports from it, using
		// tokenImage for kind names.
		return new ParseException(token, exptokseq, tokenImage);
	}

	
  //*******************************************************************
  // resetRound
  //*******************************************************************
	private final void resetRound() {
	}

	
  //*******************************************************************
  // resetRow
  //*******************************************************************

	private final void resetRow() {
	}

	
  //*******************************************************************
  // processLookaheads
  //*******************************************************************
	private final void processLookaheads() {
		// recording makes scanToken feed recordToken during the replay and is switched off
		// afterwards.
		recording = true;
		for (int i = 0; i < 1; i++) {
			LookaheadState ls = lookaheads[i];
			do {
				// Only saved lookaheads whose expiry generation lies ahead of the current one are
				// replayed, each from its saved start token with its saved budget.
				if (ls.gen > generation) {
					lookahead = ls.amount;
					scanPos = ls.first;
					lastScanPos = ls.first;
					switch (i) {
						case 0 : {
							scanAhead();
							break;
						}
						default : {
							break;
						}
					}// END switch (i)
				}// END if (ls.gen > generation) 
                ls = ls.next;
			} while (ls != null);
		}
		recording = false;
	}

	
  //*******************************************************************
  // saveLookahead
  //*******************************************************************
	private final void saveLookahead(int offset, int amount) {
		LookaheadState ls = lookaheads[offset];
		// Skips entries still live and reuses the first expired one; if every entry is live, a new
		// one is appended.
		while (ls.gen > generation) {
			if (ls.next == null) {
				ls = ls.next = new LookaheadState();
				break;
			} else {
                ls = ls.next;
			}
		}
		// The expiry is generation plus the tokens the scan consumed from its budget. With amount
		// 2 and a mismatch on the first token, lookahead is 1 and the entry expires after the next
		// consume; a full match leaves 0 and lasts two consumes.
		ls.gen = (generation + amount) - lookahead;
		ls.first = token;
		ls.amount = amount;
	}
    
	
   //*****************************************************************  	
   // STATIC SERVICE METHODS  
   //*****************************************************************
	static void applyDefaultFonts(JetObject child, int version) {
		// Input of version 65568 or newer gets no defaults; older input has font properties preset
		// by object type.
		if (version >= 65568) return;
		Hashtable defaultFonts = new Hashtable(4);

		// The first matching instanceof branch decides, so a class matching several branches gets
		// only the first one's defaults.
		if (child instanceof JetRptChartCoordinatepaper) {
			defaultFonts.put("AxisYFontFace", "Default");
			defaultFonts.put("AxisZFontFace", "Default");
			defaultFonts.put("AxisXFontFace", "Default");
			defaultFonts.put("HintFontFace", "Default");
			
		} else if (child instanceof JetRptChart2DCoordinatepaper) {
			defaultFonts.put("AxisXFontFace", "Default");
			defaultFonts.put("AxisY1FontFace", "Default");
			defaultFonts.put("AxisY2FontFace", "Default");
			defaultFonts.put("HintFontFace", "Default");
		
		} else if (child instanceof JetRptChartPaper) {
			defaultFonts.put("AxisXLabelTextFontName", "Default");
			defaultFonts.put("AxisYLabelTextFontName", "Default");
			defaultFonts.put("AxisY2LabelTextFontName", "Default");
			defaultFonts.put("AxisZLabelTextFontName", "Default");
			defaultFonts.put("HintTextFontName", "Dialog");
			
		} else if ((child instanceof JetRptChartLabel) || (child instanceof JetRptChartLegend)) {
			defaultFonts.put("LabelTextFontName", "Default");
            										
        } else if (child instanceof JetRptParagraph)defaultFonts.put("FontFace", "TimesRoman");
        
		else if (child instanceof JBrowserTmpl) {
			// The table is replaced by a new, smaller one; the defaults are set the same way.
			defaultFonts = new Hashtable(1);
			defaultFonts.put("fontFace", "Default");
		
		} else if (child instanceof JHyperLinkTmpl)defaultFonts.put("fontFace", "Dialog");
		else if (child instanceof JRotatorTemplate)defaultFonts.put("FontFace", "Dialog");
		
		else if (child instanceof JRObjectTemplate) {
			// A JRObjectTemplate whose getObjectType() returns 4096 gets no defaults at all.
			if (((JRObjectTemplate) child).getObjectType() != 4096) defaultFonts.put("FontFace", "Default");
			else defaultFonts = null;
			
		} else
			defaultFonts.put("FontFace", "Default");
		
		// Null means no defaults for this child.
		if (null != defaultFonts)applyProperties(defaultFonts, child);
	}

	
  //*******************************************************************
  // applyProperties
  //*******************************************************************
	private static void applyProperties(Hashtable defaultFonts, JetObject child) {
		// Hashtable iteration order is unspecified, so the properties are set in no defined order.
		// Names the child does not know are skipped, and each value is passed to set as a string.
		for (Map.Entry entry : (Set<Map.Entry>) defaultFonts.entrySet()) {
			JetProperty prop = child.nameToProperty((String) entry.getKey());
			if(null == prop) continue;
			prop.set((String) entry.getValue());
		}
	}

}
