/*
 * Splits an RTF character stream into tokens: braces, semicolons, control words, the "\*" marker
 * and runs of text. getNextToken starts each token on the stream and skips a set of leading
 * characters. It then calls matchLiteral, which either finishes a fixed literal or runs moveNfa, a
 * state machine that keeps the longest match in matchKind and matchLength; characters read past
 * the match are pushed back. Each match is returned through makeToken and applyToken, which remap
 * kinds and read extra data for some control words, or it is chained as a special token onto the
 * next returned token.
 */
package jet.textobj.rtf;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;

public class RTFRawLexerTokenManager implements RTFRawLexerConstants
{	char[] readChars( int length )throws IOException
	{	if( length<0 )
			throw new IOException("Invalid length: "+length);
		// Reads exactly length chars that directly follow the token; an IOException from readChar,
		// such as end of input, propagates, and a length of 0 gives an empty array.
		CharArrayWriter data=new CharArrayWriter();
		for( int i=0;i<length;i++ )
			data.write(input.readChar());
		return data.toCharArray();
	}
	/**
	 * Each char is cut to its low 8 bits, so this only suits byte-valued input.
	 */
	byte[] readBytes( int length )throws IOException
	{	if( length<0 )
			throw new IOException("Invalid length: "+length);
		ByteArrayOutputStream data=new ByteArrayOutputStream();
		for( int i=0;i<length;i++ )
			data.write((byte)input.readChar());
		return data.toByteArray();
	}
	// state to resume in when a literal match stops early
	private final int stopLiteralState(int pos,long active0)
	{	switch(pos)
		{	case 0:
				if((active0&8L)!=0L)
					return 5;
				return -1;
			default :
				return -1;
		}
	}
	/**
	 * Resumes the machine at the state stopLiteralState gives, one position past pos; a start
	 * state of -1 matches no case in moveNfa, so the scan stops after one step.
	 */
	private final int startNfa(int pos,long active0)
	{	return moveNfa(stopLiteralState(pos,active0),pos+1);
	}
	/**
	 * Records a literal match of the given kind ending at pos and returns the next position
	 * without reading on, so these literals never extend.
	 */
	private final int setState(int pos,int kind)
	{	matchKind=kind;
		matchLength=pos;
		return pos+1;
	}
	/**
	 * Records a match, then reads one more char and continues in the machine so a longer match can
	 * still replace it; at end of input the recorded match stands.
	 */
	private final int startNfaAfterMatch(int pos,int kind,int state)
	{	matchKind=kind;
		matchLength=pos;
		try{curChar=input.readChar();}
		catch(java.io.IOException e){return pos+1;}
		return moveNfa(state,pos+1);
	}
	/**
	 * ';', '{' and '}' are whole tokens of kinds 8, 4 and 5; a backslash may start the two-char
	 * "\*" literal; any other char starts the machine in state 0.
	 */
	private final int matchLiteral()
	{	switch(curChar)
		{	case ';':
				return setState(0,8);
			case '\\':
				return anyOf(8L);
			case '{':
				return setState(0,4);
			case '}':
				return setState(0,5);
			default :
				return moveNfa(0,0);
		}
	}
	/**
	 * Reads the char after the backslash: '*' completes kind 3 at position 1, and any other char
	 * resumes the machine in state 5 via stopLiteralState; at end of input it returns 1 with no
	 * match.
	 */
	private final int anyOf(long active0)
	{	try{curChar=input.readChar();}
		catch(java.io.IOException e)
		{	stopLiteralState(0,active0);
			return 1;
		}
		switch(curChar)
		{	case '*':
				if((active0&8L)!=0L)
					return setState(1,3);
				break;
			default :
				break;
		}
		return startNfa(0,active0);
	}
	/**
	 * stateMarks keeps the scanCount at which each state was last added, so a state enters the
	 * next-step set at most once per step without clearing the array.
	 */
	private final void markState(int state)
	{	if(stateMarks[state]!=scanCount)
		{	stateStack[stackTop++]=state;
			stateMarks[state]=scanCount;
		}
	}
	private final void pushRange(int from,int to)
	{	int i=from;
		do
		{	stateStack[stackTop++]=stateIndex[i];
		}while(i++!=to);
	}
	private final void markPair(int one,int two)
	{	markState(one);
		markState(two);
	}
	/**
	 * markRange(0,3) adds states 1 to 4 through stateIndex.
	 */
	private final void markRange(int from,int to)
	{	int i=from;
		do
		{	markState(stateIndex[i]);
		}while(i++!=to);
	}
	private final void markAdjacent(int replica)
	{	markState(stateIndex[replica]);
		markState(stateIndex[replica+1]);
	}
	/**
	 * Indexed by bits 6–7 of the low byte of a char at or above 128; only blocks 2 and 3 are set,
	 * so 0x0100 (low byte 0) is rejected.
	 */
	static final long[] highMasks={0L,0L,-1L,-1L};
	// runs the state machine from startState; returns the position after the last char read
	private final int moveNfa(int startState,int curPos)
	{	int startsAt=0;
		stackTop=8;
		int sp=1;
		stateStack[0]=startState;
		// The lowest kind seen at this char wins, so 6 beats 7.
		int kind=Integer.MAX_VALUE;
		while(true)
		{	if(++scanCount==Integer.MAX_VALUE)
				resetMarks();
			// Below 64 the char selects bit curChar of a 64-bit mask; from 64 to 127 it uses
			// curChar&63, so 'A' (65) tests bit 1.
			if(curChar<64)
			{	long temp=1L<<curChar;
				do
				{	switch(stateStack[--sp])
					{	case 0:
							if((0xf7ffffffffffd9ffL&temp)!=0L)
							{	if(kind>7)
									kind=7;
								markState(7);
							}
							else if(curChar=='\t'&&kind>6)
								kind=6;
							break;
						case 2:
							if(curChar=='-')
								markState(3);
							break;
						case 3:
							if((0x3ff000000000000L&temp)!=0L)
							{	if(kind>6)
									kind=6;
								markPair(3,4);
							}
							break;
						case 4:
							if(curChar==' '&&kind>6)
								kind=6;
							break;
						case 5:
							if((0xfc00fbffffffffffL&temp)!=0L&&kind>6)
								kind=6;
							break;
						case 6:
							if(curChar=='\t'&&kind>6)
								kind=6;
							break;
						case 7:
							if((0xf7ffffffffffd9ffL&temp)!=0L)
							{	if(kind>7)
									kind=7;
								markState(7);
							}
							break;
						default :
							break;
					}
				}while(sp!=startsAt);
			}
			else if(curChar<128)
			{	long temp=1L<<(curChar&63);
				do
				{	switch(stateStack[--sp])
					{	case 0:
							if((0xd7ffffffefffffffL&temp)!=0L)
							{	if(kind>7)
									kind=7;
								markState(7);
							}
							else if(curChar=='\\')
								markPair(1,5);
							break;
						case 1:
							if((0x7fffffe00000000L&temp)!=0L)
							{	if(kind>6)
									kind=6;
								markRange(0,3);
							}
							break;
						case 5:
							if((0x7fffffe00000000L&temp)!=0L)
							{	if(kind>6)
									kind=6;
								markRange(0,3);
							}
							else if((0xf8000001f8000001L&temp)!=0L&&kind>6)
								kind=6;
							break;
						case 7:
							if((0xd7ffffffefffffffL&temp)!=0L)
							{	if(kind>7)
									kind=7;
								markState(7);
							}
							break;
						default :
							break;
					}
				}while(sp!=startsAt);
			}
			else
			{	int hiWord=(curChar&0xff)>>6;
				long temp=1L<<(curChar&63);
				do
				{	switch(stateStack[--sp])
					{	case 0:
						case 7:
							if((highMasks[hiWord]&temp)!=0L)
							{	if(kind>7)
									kind=7;
								markState(7);
							}
							break;
						case 5:
							if((highMasks[hiWord]&temp)!=0L&&kind>6)
								kind=6;
							break;
						default :
							break;
					}
				}while(sp!=startsAt);
			}
			// Each step that matches overwrites matchLength with a larger position, which keeps
			// the longest match.
			if(kind!=Integer.MAX_VALUE)
			{	matchKind=kind;
				matchLength=curPos;
				kind=Integer.MAX_VALUE;
			}
			++curPos;
			// Swaps the halves; if no state was added, the scan ends and returns the position
			// after the last char examined.
			if((sp=stackTop)==(startsAt=8-(stackTop=startsAt)))
				return curPos;
			try{curChar=input.readChar();}
			catch(java.io.IOException e){return curPos;}
		}
	}
	static final int[] stateIndex={1,2,3,4};
	public static final java.lang.String[] jjstrLiteralImages={"",null,null,null,"{","}",null,null,";",};
	public static final java.lang.String[] lexStateNames={"DEFAULT"};
	/**
	 * Bit n set means kind n is returned; 497 sets bits 0, 4, 5, 6, 7 and 8.
	 */
	static final long[] regularMask={497L};
	static final long[] extraMask={14L};
	/**
	 * Only bit 3 is set, so the "\*" match is kept as a special token.
	 */
	static final long[] specialMask={8L};
	private ASCII_CharStream input;
	private final int[] stateMarks=new int[8];
	private final int[] stateStack=new int[16];
	StringBuffer image;
	int imageStart;
	int scanPos;
	protected char curChar;
	public RTFRawLexerTokenManager(ASCII_CharStream str)
	{	this.input=str;
	}
	public RTFRawLexerTokenManager(ASCII_CharStream stream,int lexState)
	{	this(stream);
		SwitchTo(lexState);
	}
	/**
	 * Clears stateMarks, so marks left from the previous stream cannot match.
	 */
	public void ReInit(ASCII_CharStream stream)
	{	stackTop=0;
		matchLength=0;
		lexState=initialState;
		input=stream;
		resetMarks();
	}
	/**
	 * The first increment makes scanCount MIN_VALUE+2, which never equals a cleared mark.
	 */
	private final void resetMarks()
	{	scanCount=-2147483647;
		int i=8;
		while(i-->0)
			stateMarks[i]=Integer.MIN_VALUE;
	}
	public void ReInit(ASCII_CharStream stream,int lexState)
	{	ReInit(stream);
		SwitchTo(lexState);
	}
	/**
	 * Only state 0 exists; any other value throws and leaves the state unchanged.
	 */
	public void SwitchTo(int lexState)
	{	if(lexState>=1||lexState<0)
			throw new TokenMgrError("Error: Ignoring invalid lexical state : "+lexState+". State unchanged.",2);
		else
			this.lexState=lexState;
	}
	/**
	 * The image comes from jjstrLiteralImages or, where that entry is null, from the stream text
	 * of this token.
	 */
	private final Token makeToken()
	{	Token t=Token.newToken(matchKind);
		t.kind=matchKind;
		String curTokenImage=jjstrLiteralImages[matchKind];
		t.image=(curTokenImage==null?input.GetImage():curTokenImage);
		t.beginLine=input.getBeginLine();
		t.beginColumn=input.getBeginColumn();
		t.endLine=input.getEndLine();
		t.endColumn=input.getEndColumn();
		return t;
	}
	int lexState=0;
	int initialState=0;
	int stackTop;
	int scanCount;
	int matchLength;
	int matchKind;
	public final Token getNextToken()
	{	Token specialToken=null;
		int curPos=0;
		while(true)
		{	Token matchedToken;
			try
			{	curChar=input.BeginToken();
			}
			catch(java.io.IOException e)
			{	matchKind=0;//EOF
				matchedToken=makeToken();
				matchedToken.specialToken=specialToken;
				return matchedToken;
			}
			image=null;
			imageStart=0;
			// End of input while skipping restarts the loop, so the branch above returns the EOF
			// token.
			try
			{	while(curChar<=13&&(0x2400L&1L<<curChar)!=0L)
					curChar=input.BeginToken();
			}
			catch(java.io.IOException e)
			{	continue;
			}
			matchKind=Integer.MAX_VALUE;
			matchLength=0;
			curPos=matchLiteral();
			if(matchKind!=Integer.MAX_VALUE)
			{	if(matchLength+1<curPos)
					input.backup(curPos-matchLength-1);
				if((regularMask[matchKind>>6]&1L<<(matchKind&63))!=0L)
				{	matchedToken=makeToken();
					matchedToken.specialToken=specialToken;
					applyToken(matchedToken);
					return matchedToken;
				}
				// Each new special token points back to the previous one and the previous one's
				// next points forward.
				if((specialMask[matchKind>>6]&1L<<(matchKind&63))!=0L)
				{	matchedToken=makeToken();
					if(specialToken==null)
						specialToken=matchedToken;
					else
					{	matchedToken.specialToken=specialToken;
						specialToken.next=matchedToken;
						specialToken=matchedToken;
					}
				}
				continue;
			}
			// No kind matched: one char is read ahead to tell end of input from a bad char before
			// throwing.
			int error_line=input.getEndLine();
			int error_column=input.getEndColumn();
			String error_after=null;
			boolean EOFSeen=false;
			try
			{	input.readChar();
				input.backup(1);
			}
			catch(java.io.IOException e1)
			{	EOFSeen=true;
				error_after=curPos<=1?"":input.GetImage();
				if(curChar=='\n'||curChar=='\r')
				{	++error_line;
					error_column=0;
				}
				else
					++error_column;
			}
			if(!EOFSeen)
			{	input.backup(1);
				error_after=curPos<=1?"":input.GetImage();
			}
			throw new TokenMgrError(EOFSeen,lexState,error_line,error_column,error_after,curChar,0);
		}
	}
	/**
	 * Switches on matchKind, not token.kind: kinds 4, 7 and 8 become 3, 2 and 1, and kind 6 also
	 * parses the keyword and may read trailing data.
	 */
	final void applyToken(Token token)
	{	switch(matchKind)
		{	case 4:
				if(image==null)
					image=new StringBuffer(jjstrLiteralImages[4]);
				else
					image.append(jjstrLiteralImages[4]);
				token.kind=3;
				break;
			case 5:
				if(image==null)
					image=new StringBuffer(jjstrLiteralImages[5]);
				else
					image.append(jjstrLiteralImages[5]);
				token.kind=5;
				break;
			case 6:
				if(image==null)
					image=new StringBuffer(new String(input.GetSuffix(imageStart+(scanPos=matchLength+1))));
				else
					image.append(new String(input.GetSuffix(imageStart+(scanPos=matchLength+1))));
				token.kind=6;
				KwdToken kwd=(KwdToken)token;
				kwd.init();
				// specialToken is the nearest preceding special token, so only a "\*" right before
				// the keyword sets isExt.
				if(kwd.specialToken!=null&&kwd.specialToken.kind==3)
					kwd.isExt=true;
				int id=kwd.getId();
				// Running out of input while reading keyword data becomes a TokenMgrError.
				try
				{	switch(id)
					{	case 12:
							char ch[]=new char[1];
							byte[] b=readBytes(2);
							// String(byte[],int) with hibyte 0 keeps each byte's value, and the
							// two chars are parsed as hex into one char; a parse failure is not
							// caught here.
							ch[0]=(char)Integer.parseInt(new String(b,0),16);
							kwd.image=new String(ch);
							break;
						case 107:
							// A negative param makes readChars throw, which also becomes a
							// TokenMgrError.
							char[] data=readChars(kwd.param);
							kwd.bdata=data;
							break;
						case 945:
							// Turns the keyword into a text token whose image is the char with
							// code param.
							kwd.kind=2;
							kwd.image=""+(char)kwd.param;
							break;
						default :
							break;
					}
				}
				catch(IOException ex)
				{	throw new TokenMgrError("Can't get enough bytes for token:"+kwd,0);
				}
				break;
			case 7:
				if(image==null)
					image=new StringBuffer(new String(input.GetSuffix(imageStart+(scanPos=matchLength+1))));
				else
					image.append(new String(input.GetSuffix(imageStart+(scanPos=matchLength+1))));
				token.kind=2;
				break;
			case 8:
				if(image==null)
					image=new StringBuffer(jjstrLiteralImages[8]);
				else
					image.append(jjstrLiteralImages[8]);
				token.kind=1;
				break;
			default :
				break;
		}
	}
}
